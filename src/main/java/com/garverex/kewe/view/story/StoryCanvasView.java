package com.garverex.kewe.view.story;

import android.content.Context;
import android.util.AttributeSet;

import com.garverex.kewe.view.draw.CanvasView;
import com.garverex.kewe.view.draw.Stroke;

/**
 * The drawing layer of a story: fills its parent (CanvasView is square) and keeps stroke widths
 * relative to the canvas, the inverse of Stroke.setStrokeWidthRelative.
 */
public class StoryCanvasView extends CanvasView {

    public StoryCanvasView(Context context) {
        super(context);
    }

    public StoryCanvasView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), MeasureSpec.getSize(heightMeasureSpec));
    }

    @Override
    protected float normalizeStrokeWidth(float strokeWidth) {
        return Stroke.getStrokeWidthPx(strokeWidth, 1);
    }
}
