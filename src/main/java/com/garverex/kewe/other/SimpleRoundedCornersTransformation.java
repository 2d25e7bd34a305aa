package com.garverex.kewe.other;

import android.content.Context;

/**
 * All four corners rounded (music covers).
 */
public class SimpleRoundedCornersTransformation extends RoundedCornersTransformation {

    /**
     * The three-argument parent constructor already means CornerType.ALL, and the inherited getId
     * gives matching cache keys.
     */
    public SimpleRoundedCornersTransformation(Context context, int radius, int margin) {
        super(context, radius, margin, CornerType.ALL);
    }
}
