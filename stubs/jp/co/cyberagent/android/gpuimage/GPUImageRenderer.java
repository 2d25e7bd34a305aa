// Stand-in for GPUImage's GPUImageRenderer: the GLSurfaceView renderer holding the filter. It draws
// nothing; a draw only runs the tasks queued with runOnDraw.
package jp.co.cyberagent.android.gpuimage;

import android.opengl.GLSurfaceView;

import java.util.LinkedList;
import java.util.Queue;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class GPUImageRenderer implements GLSurfaceView.Renderer {
    private final Queue<Runnable> mRunOnDraw = new LinkedList<>();
    private GPUImageFilter mFilter;
    private int mImageWidth;
    private int mImageHeight;

    public GPUImageRenderer(GPUImageFilter filter) {
        mFilter = filter;
    }

    public void setFilter(GPUImageFilter filter) {
        mFilter = filter;
    }

    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
    }

    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {
    }

    @Override
    public void onDrawFrame(GL10 gl) {
        Runnable task;
        while ((task = poll()) != null) {
            task.run();
        }
    }

    protected void runOnDraw(Runnable runnable) {
        synchronized (mRunOnDraw) {
            mRunOnDraw.add(runnable);
        }
    }

    protected void setImageWidth(int width) {
        mImageWidth = width;
    }

    protected void setImageHeight(int height) {
        mImageHeight = height;
    }

    /** Fits the picture to the output size when drawing; nothing is drawn here. */
    protected void adjustImageScaling() {
    }

    private Runnable poll() {
        synchronized (mRunOnDraw) {
            return mRunOnDraw.poll();
        }
    }
}
