// Stand-in for GPUImage's GPUImageFilterGroup: filters applied one after another, in list order.
package jp.co.cyberagent.android.gpuimage;

import java.util.ArrayList;
import java.util.List;

public class GPUImageFilterGroup extends GPUImageFilter {
    private final List<GPUImageFilter> mFilters = new ArrayList<>();

    public GPUImageFilterGroup() {
    }

    public void addFilter(GPUImageFilter filter) {
        mFilters.add(filter);
    }

    /** The list itself: changes made to it change the group. */
    public List<GPUImageFilter> getFilters() {
        return mFilters;
    }

    /** Rebuilds the flat list that rendering walks; nothing is rendered here, so nothing to do. */
    public void updateMergedFilters() {
    }
}
