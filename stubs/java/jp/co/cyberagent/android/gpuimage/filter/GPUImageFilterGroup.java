/* Stand-in for GPUImage for Android's GPUImageFilterGroup (jp.co.cyberagent.android.gpuimage.filter; OpenGL ES is
 * not available here): keeps its parameters and renders nothing (see GPUImage). */
package jp.co.cyberagent.android.gpuimage.filter;

import java.util.List;

public class GPUImageFilterGroup extends GPUImageFilter {
    private final List<GPUImageFilter> filters;

    public GPUImageFilterGroup(List<GPUImageFilter> filters) {
        this.filters = filters;
    }
}
