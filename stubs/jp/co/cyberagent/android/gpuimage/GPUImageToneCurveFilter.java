// Stand-in for GPUImage's GPUImageToneCurveFilter: keeps the tone curves read from a Photoshop .acv
// file (big-endian shorts: version, curve count, then per curve a point count and (output, input)
// pairs from 0 to 255), as points from 0 to 1.
package jp.co.cyberagent.android.gpuimage;

import android.graphics.PointF;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class GPUImageToneCurveFilter extends GPUImageFilter {
    private final List<PointF[]> mCurves = new ArrayList<>();

    /** A file that cannot be read leaves the curves it had; the stream is closed either way. */
    public void setFromCurveFileInputStream(InputStream input) {
        try (DataInputStream in = new DataInputStream(input)) {
            in.readShort();
            int count = in.readShort();
            List<PointF[]> curves = new ArrayList<>();
            for (int i = 0; i < count; i++) {
                PointF[] points = new PointF[in.readShort()];
                for (int j = 0; j < points.length; j++) {
                    float y = in.readShort() / 255f;
                    float x = in.readShort() / 255f;
                    points[j] = new PointF(x, y);
                }
                curves.add(points);
            }
            mCurves.clear();
            mCurves.addAll(curves);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
