/*
 * Forwards indexed coordinates and the real pointer count to the MotionEvent, replacing the base
 * class's single-pointer answers; instances are created through MotionEventWrapper.obtain.
 */
package unnamed;

import android.view.MotionEvent;

public class MultiTouchEventWrapper extends MotionEventWrapper {

	protected MultiTouchEventWrapper (MotionEvent event) {
		super(event);
	}

	@Override
	public float getXAt(int pointerIndex) {
		return event.getX(pointerIndex);
	}

	@Override
	public float getYAt(int pointerIndex) {
		return event.getY(pointerIndex);
	}

	@Override
	public int getPointerCount() {
		return event.getPointerCount();
	}
}
