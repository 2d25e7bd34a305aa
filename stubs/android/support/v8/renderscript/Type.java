// Stand-in for the support RenderScript Type: the size of a two-dimensional allocation.
package android.support.v8.renderscript;

public class Type {
    final int mWidth;
    final int mHeight;

    Type(int width, int height) {
        mWidth = width;
        mHeight = height;
    }
}
