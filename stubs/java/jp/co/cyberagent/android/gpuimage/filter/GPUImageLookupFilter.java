/* Stand-in for GPUImage for Android's GPUImageLookupFilter (jp.co.cyberagent.android.gpuimage.filter; OpenGL ES is
 * not available here): keeps its parameters and renders nothing (see GPUImage). */
package jp.co.cyberagent.android.gpuimage.filter;

public class GPUImageLookupFilter extends GPUImageTwoInputFilter {
}
