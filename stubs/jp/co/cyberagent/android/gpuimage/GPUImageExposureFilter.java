// Stand-in for GPUImage's GPUImageExposureFilter: keeps its exposure (0 is unchanged).
package jp.co.cyberagent.android.gpuimage;

public class GPUImageExposureFilter extends GPUImageFilter {
    private float mExposure;

    public GPUImageExposureFilter(float exposure) {
        mExposure = exposure;
    }

    public void setExposure(float exposure) {
        mExposure = exposure;
    }
}
