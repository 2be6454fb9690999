/*
 * One-shot layout listener: on the first global layout of the content frame, it removes itself and
 * calls attachFragments, so the fragments are added only once and only after the views exist.
 */
package unnamed;

import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

class GlobalLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
	final BaseActivity activity;
	private final FrameLayout layout;

	GlobalLayoutListener(BaseActivity activity, FrameLayout layout) {
		this.activity = activity;
		this.layout = layout;
	}

	public void onGlobalLayout() {
		layout.getViewTreeObserver().removeGlobalOnLayoutListener(this);
		activity.attachFragments();
	}
}
