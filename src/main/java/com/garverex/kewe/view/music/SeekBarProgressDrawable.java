package com.garverex.kewe.view.music;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.Drawable;

import com.garverex.kewe.R;

/**
 * Progress layer over SeekBarBackgroundDrawable: the given drawable clipped by level (gravity and
 * orientation as for ClipDrawable), drawn as a bar as thin as the track and centred on it.
 */
public class SeekBarProgressDrawable extends ClipDrawable {

    private float mBarHeight;

    public SeekBarProgressDrawable(Drawable drawable, int gravity, int orientation, Context context) {
        super(drawable, gravity, orientation);
        mBarHeight = context.getResources().getDimension(R.dimen.dip) * 2;
    }

    @Override
    protected void onBoundsChange(Rect bounds) {
        int top = (int) (bounds.centerY() - mBarHeight / 2);
        super.onBoundsChange(new Rect(bounds.left, top, bounds.right, top + (int) Math.ceil(mBarHeight)));
    }
}
