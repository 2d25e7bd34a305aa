/*
 * Stores tutorial flags in a private shared-preferences file and animates tooltip views in and
 * out. Two global flags control the tutorials dialog and whether any tutorial shows at all, and
 * each TutorialItem has its own "tutorial_"-prefixed flag that defaults to shown. showTooltip
 * fades in an overlay, the tooltip item and a foreground after a short delay, and wires an overlay
 * click to hideTooltip. hideTooltip fades the same views out and then calls the dismiss listener.
 */
package com.garverex.kewe.helper;

import android.animation.Animator;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import android.view.animation.OvershootInterpolator;

import com.garverex.kewe.fragment.OnTutorialDismissListener;
import com.garverex.kewe.other.SimpleAnimatorListener;

public class TutorialHelper {

    private static final String PREFS_GLOBAL = "global";
    private static final String KEY_TOGGLE_TUTORIALS_DIALOG_VISIBILITY = "tutorials_dialog_visible";
    private static final String KEY_TOGGLE_TUTORIALS_ENABLED = "tutorials_enabled";
    private static final String KEY_TUTORIAL_PREFIX = "tutorial_";

    /**
     * Called once per hideTooltip call, either after the foreground's fade ends or at once when
     * there is no foreground; when null, no callback happens.
     */
    private OnTutorialDismissListener mOnDismissListener;
    private SharedPreferences mPreferences;

    public TutorialHelper(Context context) {
        mPreferences = context.getSharedPreferences(PREFS_GLOBAL, Context.MODE_PRIVATE);
    }

    public void setTutorialsDialogVisible(boolean visible) {
        mPreferences.edit().putBoolean(KEY_TOGGLE_TUTORIALS_DIALOG_VISIBILITY, visible).apply();
    }

    public boolean isTutorialsDialogVisible() {
        // Defaults to true, so the dialog counts as visible until false has been stored.
        return mPreferences.getBoolean(KEY_TOGGLE_TUTORIALS_DIALOG_VISIBILITY, true);
    }

    public void setTutorialsEnabled(boolean enabled) {
        mPreferences.edit().putBoolean(KEY_TOGGLE_TUTORIALS_ENABLED, enabled).apply();
    }

    public boolean areTutorialsEnabled() {
        // Defaults to false, so tutorials stay off until setTutorialsEnabled(true) or
        // resetTutorials runs.
        return mPreferences.getBoolean(KEY_TOGGLE_TUTORIALS_ENABLED, false);
    }

    public boolean isTutorialVisible(TutorialItem item) {
        // The key is built from the enum constant's name, e.g. FOLLOW gives "tutorial_FOLLOW". An
        // item that was never hidden counts as visible, but only while the global flag is on.
        return areTutorialsEnabled() && mPreferences.getBoolean(KEY_TUTORIAL_PREFIX + item, true);
    }

    public void hideTutorial(TutorialItem item) {
        mPreferences.edit().putBoolean(KEY_TUTORIAL_PREFIX + item, false).apply();
    }

    /**
     * Puts every per-item flag and the global flag into one editor, so all of them are written
     * together by a single asynchronous apply.
     */
    public void resetTutorials() {
        SharedPreferences.Editor editor = mPreferences.edit();
        for (TutorialItem item : TutorialItem.values()) {
            editor.putBoolean(KEY_TUTORIAL_PREFIX + item, true);
        }
        editor.putBoolean(KEY_TOGGLE_TUTORIALS_ENABLED, true);
        editor.apply();
    }

    public void showTooltip(View overlay, final View item, final View foreground,
                            final TutorialItem type) {
        // Passes hideOnClose as true, so closing the tooltip marks that tutorial as seen.
        showTooltip(overlay, item, foreground, type, true);
    }

    public void showTooltip(final View overlay, final View item, final View foreground,
                            final TutorialItem type, final boolean hideOnClose) {
        // Posting on the item view delays the entrance by 200 ms and runs it on the UI thread.
        item.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (overlay != null) {
                    overlay.setVisibility(View.VISIBLE);
                    // Alpha is reset to 0 so the fade always starts from invisible.
                    // setListener(null) clears any end listener left by hideTooltip, which would
                    // otherwise set the view GONE when this animation ends.
                    overlay.setAlpha(0f);
                    overlay.animate()
                            .alpha(1f)
                            .setDuration(400)
                            .setListener(null);
                }
                item.setVisibility(View.VISIBLE);
                item.setAlpha(0f);
                // Starts at half scale; the overshoot interpolator makes the tooltip grow slightly
                // past full size before it settles.
                item.setScaleX(0.5f);
                item.setScaleY(0.5f);
                item.animate()
                        .alpha(1f)
                        .scaleX(1f)
                        .scaleY(1f)
                        .setDuration(500)
                        .setListener(null)
                        .setInterpolator(new OvershootInterpolator());
                if (foreground != null) {
                    foreground.setVisibility(View.VISIBLE);
                    foreground.setAlpha(0f);
                    foreground.animate()
                            .alpha(1f)
                            .setDuration(400)
                            .setListener(null);
                }
            }
        }, 200);

        // The click listener is set at once rather than inside the delayed block.
        if (overlay != null) {
            overlay.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // With hideOnClose false the tooltip closes, but its flag stays true, so it
                    // can show again later.
                    if (hideOnClose) {
                        hideTutorial(type);
                    }
                    hideTooltip(overlay, item, foreground);
                }
            });
        }
    }

    /**
     * Overlay and foreground may be null and are then skipped; item must be non-null. The fades
     * use the animator's default duration, and each view is set GONE only when its own fade ends.
     */
    public void hideTooltip(final View overlay, final View item, final View foreground) {
        if (overlay != null) {
            overlay.animate()
                    .alpha(0f)
                    .setListener(new SimpleAnimatorListener() {
                        @Override
                        public void onAnimationEnd(Animator animator) {
                            overlay.setVisibility(View.GONE);
                        }
                    });
        }
        item.animate()
                .alpha(0f)
                .setListener(new SimpleAnimatorListener() {
                    @Override
                    public void onAnimationEnd(Animator animator) {
                        item.setVisibility(View.GONE);
                    }
                });
        if (foreground != null) {
            foreground.animate()
                    .alpha(0f)
                    .setListener(new SimpleAnimatorListener() {
                        @Override
                        public void onAnimationEnd(Animator animator) {
                            foreground.setVisibility(View.GONE);
                            // The dismiss callback is tied to the foreground's fade, so it fires
                            // when the foreground disappears, not when the overlay or item does.
                            if (mOnDismissListener != null) {
                                mOnDismissListener.onDismiss();
                            }
                        }
                    });
        } else if (mOnDismissListener != null) {
            mOnDismissListener.onDismiss();
        }
    }

    public void setOnDismissListener(OnTutorialDismissListener onDismissListener) {
        mOnDismissListener = onDismissListener;
    }

    /**
     * Each constant's name forms its preference key, so renaming a constant changes its key and
     * drops any stored hidden flag for it.
     */
    public enum TutorialItem {
        DROPDOWN_MENU,
        POST_ACTIONS,
        CREATE_POST,
        INVITE_FRIENDS,
        PROMOTE_PROFILE,
        BLOCK_USER,
        NEW_MESSAGE,
        FOLLOW,
        CREATE_NEW_STORY,
        COLOR_PICKER_GREYSCALE,
        COLOR_PICKER_HUE,
        FONT_WEIGHT,
        ALL_STORIES,
        MULTIPLE_STORIES,
        SELECT_STORIES,
        SELECT_SECOND_STORIES,
        PLAY_STORIES,
        CAMERA_MODE
    }
}
