// Stand-in for GPUImage of the GPUImage fork this app was built with (jp.co.cyberagent, with movie
// writing; served by no registry): holds a picture, a filter and a renderer, and renders nothing;
// the GL view it is given is left empty, and a "filtered" picture comes back unfiltered.
package jp.co.cyberagent.android.gpuimage;

import android.content.Context;
import android.graphics.Bitmap;
import android.opengl.GLSurfaceView;

import java.util.List;

public class GPUImage {

    public enum ScaleType {
        CENTER_INSIDE
    }

    public interface ResponseListener<T> {
        void response(T item);
    }

    protected GPUImageRenderer mRenderer;
    private GLSurfaceView mGlSurfaceView;
    private Bitmap mCurrentBitmap;

    public GPUImage(Context context) {
        mRenderer = new GPUImageRenderer(new GPUImageFilter());
    }

    public void setGLSurfaceView(GLSurfaceView view) {
        mGlSurfaceView = view;
    }

    /** Nothing is drawn, so there is nothing to redraw. */
    public void requestRender() {
    }

    public void setFilter(GPUImageFilter filter) {
        mRenderer.setFilter(filter);
    }

    public void setImage(Bitmap bitmap) {
        mCurrentBitmap = bitmap;
    }

    public void deleteImage() {
        mCurrentBitmap = null;
    }

    /** A copy of the picture, unfiltered. */
    public Bitmap getBitmapWithFilterApplied() {
        return mCurrentBitmap.copy(Bitmap.Config.ARGB_8888, true);
    }

    /** Answers once per filter, in list order, with a copy of the picture, unfiltered. */
    public static void getBitmapForMultipleFilters(Bitmap bitmap, List<GPUImageFilter> filters,
                                                   ResponseListener<Bitmap> listener) {
        for (int i = 0; i < filters.size(); i++) {
            listener.response(bitmap.copy(Bitmap.Config.ARGB_8888, true));
        }
    }
}
