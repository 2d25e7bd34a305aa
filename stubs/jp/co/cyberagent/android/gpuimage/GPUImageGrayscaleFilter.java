// Stand-in for GPUImage's GPUImageGrayscaleFilter: would turn the picture to grey.
package jp.co.cyberagent.android.gpuimage;

public class GPUImageGrayscaleFilter extends GPUImageFilter {
}
