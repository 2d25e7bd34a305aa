/*
 * Wraps a given sticker view in a FrameLayout, stretching it to the parent's width, centering it
 * and giving it the grid padding as a margin on all four sides. getStickerView returns child 0,
 * which is that view because the constructor adds no other child.
 */
package com.garverex.kewe.view.story;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.annotation.NonNull;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import com.garverex.kewe.R;

@SuppressLint("ViewConstructor")
public class StoryDynamicStickerGridItemView extends FrameLayout {
    public StoryDynamicStickerGridItemView(@NonNull Context context, View stickerView) {
        super(context);
        LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        lp.gravity = Gravity.CENTER;
        int padding = getContext().getResources()
                .getDimensionPixelSize(R.dimen.dynamic_sticker_grid_padding);
        lp.leftMargin = padding;
        lp.rightMargin = padding;
        lp.topMargin = padding;
        lp.bottomMargin = padding;
        stickerView.setLayoutParams(lp);
        addView(stickerView);
    }

    public View getStickerView() {
        return getChildAt(0);
    }
}
