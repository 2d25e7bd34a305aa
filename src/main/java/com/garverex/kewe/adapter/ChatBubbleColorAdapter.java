package com.garverex.kewe.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckedTextView;

import com.garverex.kewe.R;
import com.garverex.kewe.data.entity.ChatBubbleColor;

import java.util.List;

/**
 * Rows of bubble colours: the name with a swatch of the colour beside it. Each row is a
 * CheckedTextView, so a single-choice ListView marks the chosen colour.
 */
public class ChatBubbleColorAdapter extends ArrayAdapter<ChatBubbleColor> {

    public ChatBubbleColorAdapter(Context context, List<ChatBubbleColor> colors) {
        super(context, 0, colors);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.item_chat_bubble_color, parent, false);
        }

        ChatBubbleColor item = getItem(position);
        CheckedTextView textView = (CheckedTextView) convertView;
        textView.setText(item.title);
        textView.setCompoundDrawablesWithIntrinsicBounds(item.color, 0, 0, 0);

        return convertView;
    }
}
