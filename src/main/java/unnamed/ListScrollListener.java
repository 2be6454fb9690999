/*
 * Callback interface with one no-argument method, onReady, to signal readiness.
 */
package unnamed;

public interface ListScrollListener {
    void onReady();
}
