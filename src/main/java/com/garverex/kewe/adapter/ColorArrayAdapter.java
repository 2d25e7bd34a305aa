/*
 * Builds the rows of a color choice list. Each row shows its label, a swatch from bubble_colors at
 * the same position, and a check mark only on the row whose position equals the index passed in.
 */
package com.garverex.kewe.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckedTextView;

import com.garverex.kewe.R;

public class ColorArrayAdapter extends ArrayAdapter<CharSequence> {
    /**
     * The checked position, fixed at construction, so marking a different row needs a new adapter.
     */
    private int mIndex;

    public ColorArrayAdapter(Context context, int resource, CharSequence[] objects,
                             int index) {

        super(context, resource, objects);

        mIndex = index;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Resources res = getContext().getResources();

        LayoutInflater inflater = LayoutInflater.from(getContext());
        // Recycled rows are reused as they are. Every part is set again below, so a reused row
        // never keeps another row's label, check mark or color.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_preference_color_list, parent, false);
        }

        CharSequence item = getItem(position);

        // Labels and colors are paired only by position. If bubble_colors has fewer entries than
        // the labels, getResourceId returns 0, and setting background resource 0 clears the
        // swatch.
        TypedArray colors = res.obtainTypedArray(R.array.bubble_colors);
        int color = colors.getResourceId(position, 0);
        // The typed array is recycled as soon as the single id is read, as TypedArray requires.
        colors.recycle();

        ((CheckedTextView) convertView.findViewById(R.id.text)).setText(item);
        ((CheckedTextView) convertView.findViewById(R.id.text)).setChecked(mIndex == position);
        convertView.findViewById(R.id.color).setBackgroundResource(color);

        return convertView;
    }
}
