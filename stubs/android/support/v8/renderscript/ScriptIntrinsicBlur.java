// Stand-in for the support RenderScript ScriptIntrinsicBlur: a Gaussian blur of every ARGB channel,
// done in Java in two passes (rows, then columns), with edge pixels repeated past the border.
package android.support.v8.renderscript;

public class ScriptIntrinsicBlur {
    private float mRadius = 5f;
    private Allocation mInput;

    public static ScriptIntrinsicBlur create(RenderScript rs, Element element) {
        return new ScriptIntrinsicBlur();
    }

    public void setRadius(float radius) {
        mRadius = radius;
    }

    public void setInput(Allocation input) {
        mInput = input;
    }

    public void forEach(Allocation output) {
        int width = mInput.mType.mWidth;
        int height = mInput.mType.mHeight;
        int r = (int) Math.ceil(mRadius);
        // The kernel reaches about three standard deviations.
        double sigma = Math.max(mRadius / 3.0, 0.5);
        float[] kernel = new float[2 * r + 1];
        float sum = 0;
        for (int i = -r; i <= r; i++) {
            kernel[i + r] = (float) Math.exp(-(i * i) / (2 * sigma * sigma));
            sum += kernel[i + r];
        }
        for (int i = 0; i < kernel.length; i++) {
            kernel[i] /= sum;
        }
        int[] rows = new int[width * height];
        blur(mInput.mPixels, rows, width, height, kernel, r, 1, width);
        blur(rows, output.mPixels, height, width, kernel, r, width, 1);
    }

    /**
     * Blurs along lines of the given length: step is the distance between neighbours on a line,
     * lineStep the distance between the starts of two lines.
     */
    private static void blur(int[] in, int[] out, int length, int lines, float[] kernel, int r,
                             int step, int lineStep) {
        for (int line = 0; line < lines; line++) {
            int start = line * lineStep;
            for (int i = 0; i < length; i++) {
                float a = 0, red = 0, green = 0, blue = 0;
                for (int k = -r; k <= r; k++) {
                    int j = Math.min(Math.max(i + k, 0), length - 1);
                    int c = in[start + j * step];
                    float w = kernel[k + r];
                    a += w * (c >>> 24);
                    red += w * ((c >> 16) & 0xff);
                    green += w * ((c >> 8) & 0xff);
                    blue += w * (c & 0xff);
                }
                out[start + i * step] = (Math.round(a) << 24) | (Math.round(red) << 16)
                        | (Math.round(green) << 8) | Math.round(blue);
            }
        }
    }

    public void destroy() {
    }
}
