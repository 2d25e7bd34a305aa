// Stand-in for GPUImage's GPUImageContrastFilter: keeps its contrast (1.2 unless set; 1 is
// unchanged).
package jp.co.cyberagent.android.gpuimage;

public class GPUImageContrastFilter extends GPUImageFilter {
    private float mContrast = 1.2f;

    public void setContrast(float contrast) {
        mContrast = contrast;
    }
}
