/*
 * Adapts a list of DialogItems to one-line text rows and colours each row by its red flag.
 */
package com.garverex.kewe.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.garverex.kewe.R;

import java.util.ArrayList;
import java.util.List;

public class DialogItemsAdapter extends BaseAdapter{

    private List<DialogItem> mItems = new ArrayList<>();

    public DialogItemsAdapter() {
    }

    /**
     * The list reference is kept as given, and no change notification is sent.
     */
    public void setItems(List<DialogItem> items) {
        mItems = items;
    }

    @Override
    public int getCount() {
        return mItems.size();
    }

    @Override
    public Object getItem(int position) {
        return mItems.get(position);
    }

    /**
     * Positions double as ids, so an id does not stay with its item when the list changes.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public @NonNull
    View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
        Context context = parent.getContext();
        // Reuses a recycled row when one is given; the root of simple_list_item_1 is a TextView,
        // which the cast below relies on.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_1, parent, false);
        }

        DialogItem item = mItems.get(position);
        TextView tv = (TextView) convertView;
        tv.setText(item.title);
        // Both branches set a colour because a reused row would otherwise keep the colour of the
        // item it last showed.
        if (item.red) {
            tv.setTextColor(context.getResources().getColor(R.color.accent_negative));
        } else {
            tv.setTextColor(context.getResources().getColor(R.color.text_bold));
        }

        return convertView;
    }

    public static class DialogItem {
        /**
         * A string resource id, which TextView.setText(int) looks up.
         */
        public int title;
        public boolean red;

        public DialogItem(int title, boolean red) {
            this.title = title;
            this.red = red;
        }
    }
}
