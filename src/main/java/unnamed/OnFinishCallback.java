/*
 * Single no-argument callback, invoked to report that some work has finished.
 */
package unnamed;

public interface OnFinishCallback {
	void onFinish();
}
