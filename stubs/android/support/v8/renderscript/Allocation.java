// Stand-in for the support RenderScript Allocation: holds ARGB pixels in memory, copied from and to
// bitmaps.
package android.support.v8.renderscript;

import android.graphics.Bitmap;

public class Allocation {
    final Type mType;
    final int[] mPixels;

    Allocation(Type type) {
        mType = type;
        mPixels = new int[type.mWidth * type.mHeight];
    }

    public static Allocation createFromBitmap(RenderScript rs, Bitmap bitmap) {
        Allocation allocation = new Allocation(new Type(bitmap.getWidth(), bitmap.getHeight()));
        bitmap.getPixels(allocation.mPixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        return allocation;
    }

    public static Allocation createTyped(RenderScript rs, Type type) {
        return new Allocation(type);
    }

    public Type getType() {
        return mType;
    }

    public void copyTo(Bitmap bitmap) {
        bitmap.setPixels(mPixels, 0, mType.mWidth, 0, 0, mType.mWidth, mType.mHeight);
    }

    /**
     * This stub does nothing here, whereas the support library's destroy releases the allocation's
     * memory.
     */
    public void destroy() {
    }
}
