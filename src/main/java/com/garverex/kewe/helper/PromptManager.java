/*
 * Decides when each in-app prompt type may be shown, keeping launch count, launch date and
 * per-type dismiss and finish data in one private SharedPreferences file. Callers record launches
 * with incrementLaunchCount and initLaunchDate, ask isPromptVisible, and then report the outcome
 * through finishPrompt or dismissPrompt. The launch count and launch date are shared by all prompt
 * types, so finishing or dismissing any prompt restarts the wait for every other type. Per-type
 * keys are built by appending the enum constant's name to a key prefix.
 */
package com.garverex.kewe.helper;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import java.util.Date;
import java.util.Map;

public class PromptManager {

    /**
     * Each constant's name() is part of its stored keys, so renaming a constant leaves its saved
     * state under the old key.
     */
    public enum PromptType {
        RATING,
        GET_MORE,
        RECOMMENDED,
        CONNECT,
        PRO,
        GDPR
    }

    private static final String PREFS_PROMPT_MANAGER = "prompt_manager";

    private static final String PREF_LAUNCH_COUNT = "launch_count";
    private static final String PREF_LAUNCH_DATE = "launch_date";
    /**
     * Prefixes completed with a PromptType name, for example dismissed_count_RATING.
     */
    private static final String PREF_DISMISSED_COUNT = "dismissed_count_";
    private static final String PREF_DISMISSED_DATE = "dismissed_date_";
    private static final String PREF_FINISHED_DATE = "finished_date_";

    /**
     * A prompt needs at least PROMPT_DAYS days since the launch date and PROMPT_LAUNCHES counted
     * launches; PROMPT_DAYS also scales the wait after dismissals.
     */
    private static final int PROMPT_DAYS = 7;
    private static final int PROMPT_LAUNCHES = 10;

    Context mContext;

    public PromptManager(Context context) {
        mContext = context;
        debug();
    }

    /**
     * Logs every stored preference and the derived day counts; the constructor calls it, so each
     * new instance writes this to the log.
     */
    public void debug() {
        Map<String, ?> map = getPreferences().getAll();

        Log.d("PromptManager", "launch count: " + getLaunchCount());
        Log.d("PromptManager", "days since launch: " + getDaysSinceLaunch());

        for (Map.Entry<String, ?> entry : map.entrySet()) {
            Log.d("PromptManager", entry.getKey() + ": " + entry.getValue());
        }

        for (PromptType type : PromptType.values()) {
            Log.d("PromptManager", "days since dismiss " + type.name() + ": " + getDaysSinceDismiss(type));
        }
    }

    private int getLaunchCount() {
        return getPreferences().getInt(PREF_LAUNCH_COUNT, 0);
    }

    public void incrementLaunchCount() {
        getPreferences().edit().putInt(PREF_LAUNCH_COUNT, getLaunchCount() + 1).apply();
    }

    public int getDaysSinceLaunch() {
        Date now = new Date();
        long currentTime = now.getTime();
        // With no stored launch date the default is now, so the result stays 0 until
        // initLaunchDate or resetLaunchDate stores a date.
        long launchDate = getPreferences().getLong(PREF_LAUNCH_DATE, currentTime);
        // Whole days by integer division by 86,400,000 ms; for example, 36 hours elapsed gives 1.
        return (int) ((currentTime - launchDate) / (1000 * 60 * 60 * 24));
    }

    public void initLaunchDate(Date date) {
        // Only the first call stores a date; later calls keep the original launch date.
        if (getPreferences().getLong(PREF_LAUNCH_DATE, 0) == 0) {
            getPreferences().edit().putLong(PREF_LAUNCH_DATE, date.getTime()).apply();
        }
    }

    private void resetLaunch() {
        resetLaunchCount();
        resetLaunchDate(new Date());
    }

    private void resetLaunchCount() {
        getPreferences().edit().putInt(PREF_LAUNCH_COUNT, 0).apply();
    }

    public void resetLaunchDate(Date date) {
        getPreferences().edit().putLong(PREF_LAUNCH_DATE, date.getTime()).apply();
    }

    public void resetDismissedDate(PromptType type, Date date) {
        long dismissedDate = getPreferences().getLong(PREF_DISMISSED_DATE + type.name(), 0);
        // Only moves an existing dismiss date; a type that was never dismissed stays without one.
        if (dismissedDate > 0) {
            getPreferences().edit().putLong(PREF_DISMISSED_DATE + type.name(), date.getTime()).apply();
        }
    }

    public int getDaysSinceDismiss(PromptType type) {
        Date now = new Date();
        long currentTime = now.getTime();
        // A never-dismissed type defaults to now and gives 0 days, which still meets the zero-day
        // threshold that isPromptVisible uses for it.
        long dismissedTime = getPreferences().getLong(PREF_DISMISSED_DATE + type.name(), currentTime);
        return (int) ((currentTime - dismissedTime) / (1000 * 60 * 60 * 24));
    }

    public boolean isPromptVisible(PromptType type) {
        long finishedDate = getPreferences().getLong(PREF_FINISHED_DATE + type.name(), 0);
        int dismissedCount = getPreferences().getInt(PREF_DISMISSED_COUNT + type.name(), 0);
        // Count mapping: 0 stays 0, 1 becomes 2 and 2 becomes 3, so with PROMPT_DAYS at 7 the wait
        // after one dismissal is 14 days and after two is 21.
        dismissedCount = dismissedCount > 0 ? dismissedCount + 1 : dismissedCount;
        int daysSinceDismiss = getDaysSinceDismiss(type);

        // Visible only if the type was never finished, the dismiss wait has passed, 7 days have
        // passed since the launch date and at least 10 launches were counted.
        return finishedDate == 0 && daysSinceDismiss >= PROMPT_DAYS * dismissedCount && getDaysSinceLaunch() >= PROMPT_DAYS && getLaunchCount() >= PROMPT_LAUNCHES;
    }

    public void finishPrompt(PromptType type) {
        // Sets the launch count to zero and the launch date to now, then stores a finish time,
        // which keeps this type hidden until clear() runs.
        resetLaunch();
        getPreferences().edit().putLong(PREF_FINISHED_DATE + type.name(), new Date().getTime()).apply();
    }

    public void dismissPrompt(PromptType type) {
        resetLaunch();
        int dismissedCount = getPreferences().getInt(PREF_DISMISSED_COUNT + type.name(), 0);
        // The dismiss time and the incremented count are written in one edit, so both are applied
        // together.
        getPreferences().edit().putLong(PREF_DISMISSED_DATE + type.name(), new Date().getTime()).putInt(PREF_DISMISSED_COUNT + type.name(), dismissedCount + 1).apply();
    }

    private SharedPreferences getPreferences() {
        return mContext.getSharedPreferences(PREFS_PROMPT_MANAGER, Context.MODE_PRIVATE);
    }

    public void clear() {
        // Removes every key, including launch count and date, so all prompt types start from no
        // stored data.
        getPreferences().edit().clear().apply();
    }

}
