/*
 * Single-method callback for finished work, passing no result.
 */
package unnamed;

public interface TaskCallback {
	void onComplete();
}
