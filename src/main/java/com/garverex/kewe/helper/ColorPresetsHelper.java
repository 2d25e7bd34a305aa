/*
 * Keeps seven drawing colour presets in the app's default shared preferences, with one int stored
 * per slot under a key made from a fixed prefix and the slot index. load reads every slot and
 * falls back to a per-slot resource colour when nothing is stored yet. save writes all seven back
 * in one apply.
 */
package com.garverex.kewe.helper;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.preference.PreferenceManager;

import com.garverex.kewe.R;

public class ColorPresetsHelper {
    /**
     * The key for a slot is this prefix plus its index; slot 3, for example, lives under
     * drawing_color_preset_3.
     */
    private static final String KEY_PRESET_PREFIX = "drawing_color_preset_";
    public static final int PRESETS_COUNT = 7;
    private Context mContext;
    private SharedPreferences mSharedPreferences;

    public ColorPresetsHelper(Context context) {
        mContext = context;
        mSharedPreferences = PreferenceManager.getDefaultSharedPreferences(mContext);
    }

    public int[] load() {
        // The order of these resource IDs decides which default colour each slot gets.
        int[] defaultColors = new int[7];
        defaultColors[0] = R.color.draw_red;
        defaultColors[1] = R.color.draw_orange;
        defaultColors[2] = R.color.draw_yellow;
        defaultColors[3] = R.color.draw_green;
        defaultColors[4] = R.color.draw_blue;
        defaultColors[5] = R.color.draw_violet;
        defaultColors[6] = R.color.draw_pink;

        int[] presets = new int[7];
        Resources res = mContext.getResources();
        for (int i = 0; i < 7; i++) {
            presets[i] = mSharedPreferences.getInt(KEY_PRESET_PREFIX + i, res.getColor(defaultColors[i]));
        }
        return presets;
    }

    /**
     * The array needs at least seven entries; a shorter one throws before apply runs, so nothing
     * is written.
     */
    public void save(int[] presets) {
        SharedPreferences.Editor edit = mSharedPreferences.edit();
        for (int i = 0; i < 7; i++) {
            edit.putInt(KEY_PRESET_PREFIX + i, presets[i]);
        }
        edit.apply();
    }
}
