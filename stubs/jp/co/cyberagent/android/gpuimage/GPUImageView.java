// Stand-in for GPUImage's GPUImageView: a view showing a picture through a filter. Nothing is
// rendered, so it shows the picture unfiltered, and a capture is the picture unfiltered.
package jp.co.cyberagent.android.gpuimage;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;

public class GPUImageView extends FrameLayout {
    private final GPUImage mGPUImage;
    private final ImageView mImageView;

    public GPUImageView(Context context) {
        this(context, null);
    }

    public GPUImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mGPUImage = new GPUImage(context);
        mImageView = new ImageView(context);
        addView(mImageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setFilter(GPUImageFilter filter) {
        mGPUImage.setFilter(filter);
    }

    public void setImage(Bitmap bitmap) {
        mGPUImage.setImage(bitmap);
        mImageView.setImageBitmap(bitmap);
    }

    public void setScaleType(GPUImage.ScaleType scaleType) {
        mImageView.setScaleType(ImageView.ScaleType.valueOf(scaleType.name()));
    }

    public void requestRender() {
        mGPUImage.requestRender();
    }

    public Bitmap capture() throws InterruptedException {
        return mGPUImage.getBitmapWithFilterApplied();
    }
}
