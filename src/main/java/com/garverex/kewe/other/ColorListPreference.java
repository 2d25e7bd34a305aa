/*
 * List preference whose dialog shows its entries through ColorArrayAdapter with the stored choice
 * marked.
 */
package com.garverex.kewe.other;

import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.preference.ListPreference;
import android.util.AttributeSet;

import com.garverex.kewe.R;
import com.garverex.kewe.adapter.ColorArrayAdapter;

public class ColorListPreference extends ListPreference {

    public ColorListPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onPrepareDialogBuilder(AlertDialog.Builder builder) {
        String key = getKey();
        SharedPreferences prefs = getSharedPreferences();
        String value = prefs.getString(key, null);

        // With no stored value the first entry is marked; a stored value missing from the entry
        // values gives findIndexOfValue's -1.
        final int index = value == null ? 0 : findIndexOfValue(value);

        final CharSequence[] entries = getEntries();

        // Passing this as the click listener lets ListPreference handle the chosen row as it would
        // a normal list row.
        builder.setAdapter(new ColorArrayAdapter(getContext(), R.layout.item_preference_color_list, entries, index), this);

        super.onPrepareDialogBuilder(builder);
    }
}
