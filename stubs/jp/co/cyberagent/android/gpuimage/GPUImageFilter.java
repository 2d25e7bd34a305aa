// Stand-in for GPUImageFilter of the GPUImage fork this app was built with (jp.co.cyberagent, with
// movie writing; served by no registry): a filter that leaves the picture as it is. This stand-in
// renders nothing, so filters only keep their settings.
package jp.co.cyberagent.android.gpuimage;

public class GPUImageFilter {

    public GPUImageFilter() {
    }
}
