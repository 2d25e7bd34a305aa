// Stand-in for GPUImage's GPUImageTransformFilter: keeps a 4x4 transform (OpenGL's column-major
// order, the identity at first) and whether it ignores the picture's aspect ratio.
package jp.co.cyberagent.android.gpuimage;

import android.opengl.Matrix;

public class GPUImageTransformFilter extends GPUImageFilter {
    private final float[] mTransform = new float[16];
    private boolean mIgnoreAspectRatio;

    public GPUImageTransformFilter() {
        Matrix.setIdentityM(mTransform, 0);
    }

    public void setIgnoreAspectRatio(boolean ignoreAspectRatio) {
        mIgnoreAspectRatio = ignoreAspectRatio;
    }

    public void setTransform3D(float[] transform) {
        System.arraycopy(transform, 0, mTransform, 0, 16);
    }
}
