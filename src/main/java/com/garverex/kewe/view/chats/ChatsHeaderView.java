/*
 * Header row for a chats list: it inflates item_chats_header into itself, binds a title and a
 * count text view, and exposes setters for the title, for the count shown as decimal text, and for
 * the count's background drawable.
 */
package com.garverex.kewe.view.chats;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.garverex.kewe.R;

public class ChatsHeaderView extends FrameLayout {
    @BindView(R.id.title)
    TextView mTitle;
    @BindView(R.id.count)
    TextView mCount;

    public ChatsHeaderView(@NonNull Context context) {
        super(context);
        init();
    }

    public ChatsHeaderView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    /**
     * Both constructors call this, and the inflate must attach the layout to this view before
     * ButterKnife.bind runs, because the title and count ids are looked up among this view's
     * children.
     */
    private void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.item_chats_header, this, true);
        ButterKnife.bind(this);
    }

    public void setTitle(String text) {
        mTitle.setText(text);
    }

    public void setCount(int count) {
        mCount.setText(String.valueOf(count));
    }

    public void setCountBackgroundResource(int resId) {
        mCount.setBackgroundResource(resId);
    }
}
