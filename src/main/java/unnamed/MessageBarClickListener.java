/*
 * Hides BaseActivity's message bar with the slide-out animation when its text is tapped. Unlike
 * hideMessageBar, it does not check visibility first.
 */
package unnamed;

import android.view.View;
import android.view.animation.AnimationUtils;

import com.renvavan.ubox.R;

class MessageBarClickListener implements android.view.View.OnClickListener {
	final BaseActivity activity;

	MessageBarClickListener(BaseActivity baseactivity) {
		activity = baseactivity;
	}

	public void onClick(View view) {
		activity.messageBar.startAnimation(AnimationUtils.loadAnimation(activity, R.anim.bottom_to_top_out));
		activity.messageBar.setVisibility(View.GONE);
	}
}
