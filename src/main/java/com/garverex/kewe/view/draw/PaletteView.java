/*
 * Builds a horizontal row of clickable color swatches and tracks which one is selected. init
 * creates one centered swatch per PaletteColor constant, in declaration order, each inside its own
 * wrapper layout. A tap first marks that swatch selected through setSelectedColor, using the color
 * resource id. It then passes the resolved color value to the registered OnColorSelectListener, if
 * one is set. Callers can also mark a swatch selected directly by passing a color resource id.
 */
package com.garverex.kewe.view.draw;

import android.content.Context;
import android.support.annotation.ColorRes;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.garverex.kewe.R;

public class PaletteView extends LinearLayout {

    public interface OnColorSelectListener {
        /**
         * Receives a resolved color value, not a resource id.
         */
        void onColorSelect(int color);
    }

    /**
     * Each constant pairs a color resource, used for selection and for the listener, with the
     * drawable shown as its swatch. Declaration order fixes both the on-screen order and the index
     * that setSelectedColor matches against.
     */
    public enum PaletteColor {
        RED(R.color.draw_red, R.drawable.xml_draw_red),
        ORANGE(R.color.draw_orange, R.drawable.xml_draw_orange),
        YELLOW(R.color.draw_yellow, R.drawable.xml_draw_yellow),
        GREEN(R.color.draw_green, R.drawable.xml_draw_green),
        BLUE(R.color.draw_blue, R.drawable.xml_draw_blue),
        VIOLET(R.color.draw_violet, R.drawable.xml_draw_violet),
        PINK(R.color.draw_pink, R.drawable.xml_draw_pink),
        BLACK(R.color.draw_black, R.drawable.xml_draw_black);

        private int color, drawable;

        PaletteColor(int color, int drawable) {
            this.color = color;
            this.drawable = drawable;
        }

        public int getColor() {
            return color;
        }

        public int getDrawable() {
            return drawable;
        }
    }

    private OnColorSelectListener mOnColorSelectListener;

    public void setOnColorSelectListener(OnColorSelectListener listener) {
        mOnColorSelectListener = listener;
    }

    public PaletteView(Context context) {
        super(context);
        init();
    }

    public PaletteView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public PaletteView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        setOrientation(HORIZONTAL);
        // The weight sum equals the number of swatches (8), and each wrapper gets weight 1, so any
        // leftover width is shared equally among them.
        setWeightSum(PaletteColor.values().length);

        int size = getResources().getDimensionPixelSize(R.dimen.draw_palette_item_size);

        for (final PaletteColor color : PaletteColor.values()) {
            LinearLayout wrapper = new LinearLayout(getContext());
            ImageView item = new ImageView(getContext());

            // The wrapper, not the ImageView, is the direct child whose selected state
            // setSelectedColor toggles. Its gravity centers the fixed-size swatch inside it.
            LayoutParams param1 = new LayoutParams(size, size, 1);
            param1.gravity = Gravity.CENTER;
            wrapper.setGravity(Gravity.CENTER);
            wrapper.setLayoutParams(param1);

            LayoutParams param2 = new LayoutParams(size, size);
            param2.gravity = Gravity.CENTER;
            item.setLayoutParams(param2);
            item.setImageResource(color.getDrawable());
            item.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Selection is updated with the resource id before the listener receives the
                    // resolved color.
                    setSelectedColor(color.getColor());
                    if (mOnColorSelectListener != null) {
                        mOnColorSelectListener.onColorSelect(getResources().getColor(color.getColor()));
                    }
                }
            });

            wrapper.addView(item);
            addView(wrapper);
        }
    }

    /**
     * Finds the enum index of the given resource and marks only the child at that index selected,
     * which relies on children having been added in enum order. An id that matches no constant
     * leaves idx at 0, so RED becomes selected.
     */
    public void setSelectedColor(@ColorRes int colorRes) {
        int idx = 0;
        for (int i = 0; i < PaletteColor.values().length; ++i) {
            final PaletteColor color = PaletteColor.values()[i];
            if (color.getColor() == colorRes) {
                idx = i;
                break;
            }
        }

        for (int i = 0; i < getChildCount(); ++i) {
            getChildAt(i).setSelected(i == idx);
        }
    }

}
