/*
 * Base for the editor's bottom panels. The constructor inflates the given layout once into
 * rootView. show() puts that view into the activity's panel layout with a slide-in animation, and
 * hide() removes it. Subclasses such as CropMenu bind their controls to rootView.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;

import cnc.image.editor.EditImageActivity;

public class EditMenu {

	protected EditImageActivity activity;
	protected View rootView;

	private boolean shown = false;

	public View inflateView(int resId) {
		return LayoutInflater.from(activity).inflate(resId, null);
	}


    public EditMenu(EditImageActivity activity, int resId) {
		super();
		this.activity = activity;
		rootView = inflateView(resId);
	}

	public void show() {
		// Runs only when the view is not already attached. removeAllViews replaces whatever panel
		// was showing, so only one menu is visible at a time.
		if (rootView != null && rootView.getParent() == null) {
			FrameLayout panelLayout = activity.getPanelLayout();
			panelLayout.removeAllViews();
			Animation animation = AnimationUtils.loadAnimation(activity,
					AnimationResIds.slide_in_bottom);
			rootView.startAnimation(animation);
			panelLayout.addView(rootView);
			shown = true;
		}
	}

	public void hide() {
		if (rootView != null) {
			FrameLayout panelLayout = activity.getPanelLayout();
			panelLayout.removeView(rootView);
			shown = false;
		}
    }
}
