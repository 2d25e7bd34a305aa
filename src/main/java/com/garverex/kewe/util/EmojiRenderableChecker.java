package com.garverex.kewe.util;

import android.graphics.Paint;

/**
 * Tells whether the device's fonts can draw an emoji (newer emoji show as boxes on older devices).
 */
public class EmojiRenderableChecker {

    private final Paint mPaint = new Paint();

    public boolean isRenderable(String emoji) {
        return emoji != null && mPaint.hasGlyph(emoji);
    }
}
