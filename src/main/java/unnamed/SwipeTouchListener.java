/*
 * Turns a down/up pair of touch events into either a swipe with a direction code or a tap, and
 * reports it to an optional GestureCallback. Moves between down and up are not tracked; only the
 * two end points count.
 */
package unnamed;

import android.graphics.PointF;
import android.view.MotionEvent;
import android.view.View;

public class SwipeTouchListener implements View.OnTouchListener {
	private GestureCallback callback;
	/**
	 * A distance in pixels, compared squared. A move of (10, 10) gives 200, below 225, so it is a
	 * tap; a move of (12, 10) gives 244, so it is a swipe.
	 */
	private int minSwipeDistance = 15;
	private PointF downPoint = new PointF();

	public SwipeTouchListener() {
	}

	public SwipeTouchListener(GestureCallback callback) {
		this.callback = callback;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN: {
				downPoint.x = event.getX();
				downPoint.y = event.getY();
				break;
			}
			case MotionEvent.ACTION_UP: {
				PointF upPoint = new PointF(event.getX(), event.getY());

				final boolean isSwipe = ((upPoint.x - downPoint.x) * (upPoint.x - downPoint.x)
						+ (upPoint.y - downPoint.y) * (upPoint.y - downPoint.y)) >= minSwipeDistance * minSwipeDistance;
				if (isSwipe) {
					int direction = getSwipeDirection(downPoint, upPoint);
					DebugLog.log("CaptionImageView.onTouchEvent", "direction movement=" + direction + ", up = 0, down = 1, left = 2, right = 3");
					if (callback != null) {
						callback.onSwipe(direction);
					}
				} else if (callback != null) {
					callback.onTap(event.getX(), event.getY());
				}
				break;
			}
		}

		// Every event is consumed, including moves that are otherwise ignored.
		return true;
	}

	// Returns 0 for up, 1 for down, 2 for left, 3 for right.
	public static int getSwipeDirection(PointF downPoint, PointF upPoint) {
		// The larger axis decides the direction, and a tie goes horizontal. Screen y grows
		// downward, so a negative dy means up. For example, dx -30 with dy 10 gives left (2), and
		// dx 5 with dy -20 gives up (0).
		final float dx = upPoint.x - downPoint.x;
		final float dy = upPoint.y - downPoint.y;
		final float dxa = Math.abs(dx);
		final float dya = Math.abs(dy);

		int direction = 0;
		if(dy*dx >= 0) {
			if(dx < 0) {
				if(dxa >= dya) {
					direction = 2;
				} else {
					direction = 0;
				}
			} else {
				if(dxa >= dya) {
					direction = 3;
				} else {
					direction = 1;
				}
			}
		} else {
			if(dx < 0) {
				if(dxa >= dya) {
					direction = 2;
				} else {
					direction = 1;
				}
			} else {
				if(dxa >= dya) {
					direction = 3;
				} else {
					direction = 0;
				}
			}
		}

		return direction;
	}
}
