/*
 * Animates a list row's left margin from a start value to an end value. On every frame it forces
 * the row to full screen width and records the current margin in the holder's slideOffset, so the
 * gesture callbacks can tell whether the row is open.
 */
package unnamed;

import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.RelativeLayout;

class ListItemSlideAnimation extends Animation {
	private NotificationPublicHolder holder;
	private int startMargin;
	private int endMargin;

	final NotificationPublicAdapter adapter;

	public ListItemSlideAnimation(NotificationPublicAdapter adapter, NotificationPublicHolder holder, int startMargin, int endMargin) {
		super();
		this.adapter = adapter;
		this.holder = holder;
		this.startMargin = startMargin;
		this.endMargin = endMargin;
	}

	@Override
	protected void applyTransformation(float interpolatedTime, Transformation t) {
		super.applyTransformation(interpolatedTime, t);
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) holder.layoutInfo.getLayoutParams();
		params.width = adapter.screenWidth;
		if (interpolatedTime < 1.f) {
			// This is linear interpolation, truncated toward zero: going from 0 to -300 at time
			// 0.5 gives -150. The final frame sets endMargin exactly, so truncation cannot leave
			// the row short.
			int margin = startMargin + (int) ((endMargin - startMargin) * interpolatedTime);
			params.setMargins(margin, 0, 0, 0);
			holder.slideOffset = margin;
		} else {
			params.setMargins(endMargin, 0, 0, 0);
			holder.slideOffset = endMargin;
		}
		holder.layoutInfo.requestLayout();
	}
}
