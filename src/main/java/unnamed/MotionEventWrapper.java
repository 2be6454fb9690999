/*
 * Gives touch code a single pointer interface. obtain returns the multi-pointer subclass, or this
 * single-pointer version if that subclass fails verification. In this version only pointer index 0
 * is accepted and the pointer count is always 1.
 */
package unnamed;

import android.view.MotionEvent;

public class MotionEventWrapper {
	protected MotionEvent event;

	protected MotionEventWrapper(MotionEvent event) {
		this.event = event;
	}

	public static MotionEventWrapper obtain(MotionEvent event) {
		MotionEventWrapper wrapper;
		try {
			wrapper = new MultiTouchEventWrapper(event);
		} catch (VerifyError e) {
			wrapper = new MotionEventWrapper(event);
		}
		return wrapper;
	}

	public int getAction() {
		return event.getAction();
	}

	public float getX() {
		return event.getX();
	}

	public float getXAt(int pointerIndex) {
		checkPointerIndex(pointerIndex);
		return getX();
	}

	public float getY() {
		return event.getY();
	}

	public float getYAt(int pointerIndex) {
		checkPointerIndex(pointerIndex);
		return getY();
	}

	public int getPointerCount() {
		return 1;
	}

	private void checkPointerIndex(int pointerIndex) {
		if (pointerIndex > 0) {
			throw new IllegalArgumentException("Invalid pointer index for Donut/Cupcake");
		}
	}
}
