/*
 * Shows a profile placeholder built from the item_profile_empty layout, which every constructor
 * inflates into this view. setMyProfile then fills its text with the own-profile message and
 * colours the accent phrase inside it.
 */
package com.garverex.kewe.mvp.profile;

import android.content.Context;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garverex.kewe.R;

public class UserProfileEmptyView extends LinearLayout {

    public UserProfileEmptyView(Context context) {
        super(context);
        init();
    }

    public UserProfileEmptyView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public UserProfileEmptyView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.item_profile_empty, this, true);
    }

    public void setMyProfile() {
        String fullText = getContext().getString(R.string.me_no_photos);
        String accent = getContext().getString(R.string.me_no_photos_accent);
        SpannableString spannable = new SpannableString(fullText);
        // The accent string must occur inside the full text. If it does not, indexOf gives -1 and
        // setSpan rejects the range. For example, with a full text of "No photos yet" and an
        // accent of "photos", start is 3 and end is 9.
        int start = fullText.indexOf(accent);
        int end = start + accent.length();
        spannable.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.accent)), start, end, 0);

        TextView tv = (TextView) findViewById(R.id.empty_text);
        tv.setText(spannable);
    }
}
