/*
 * Animates a view by rotating it from one angle to another about its own centre while moving it by
 * fixed pixel offsets. The constructor stores the raw values, initialize resolves them against the
 * view and parent sizes, and applyTransformation interpolates both angle and offset for each
 * frame, so initialize must run first. The constructor's first four arguments are the start and
 * end X and Y offsets, not angles.
 */
package unnamed;

import android.view.animation.Animation;
import android.view.animation.Transformation;

public class RotateTranslateAnimation extends Animation {
	private int startXType = ABSOLUTE;
	private int endXType = ABSOLUTE;
	private int startYType = ABSOLUTE;
	private int endYType = ABSOLUTE;

	private float startXValue = 0.0f;
	private float endXValue = 0.0f;
	private float startYValue = 0.0f;
	private float endYValue = 0.0f;

	private int pivotXType = ABSOLUTE;
	private int pivotYType = ABSOLUTE;
	private float pivotXValue = 0.0f;
	private float pivotYValue = 0.0f;

	private float startX;
	private float startY;
	private float endX;
	private float endY;
	private float startDegrees;
	private float endDegrees;
	private float pivotX;
	private float pivotY;

	public RotateTranslateAnimation(float fromXDegress, float toXDegress, float fromYDegress, float toYDegress,
			float fromDegrees, float toDegrees) {
		this.startXValue = fromXDegress;
		this.endXValue = toXDegress;

		this.startYValue = fromYDegress;
		this.endYValue = toYDegress;

		this.startXType = ABSOLUTE;
		this.endXType = ABSOLUTE;

		this.startYType = ABSOLUTE;
		this.endYType = ABSOLUTE;

		this.startDegrees = fromDegrees;
		this.endDegrees = toDegrees;

		// Pivot values of 0.5 relative to self put the pivot at the view's centre: a 200 by 100
		// view rotates about (100, 50).
		this.pivotXValue = 0.5f;
		this.pivotXType = RELATIVE_TO_SELF;
		this.pivotYValue = 0.5f;
		this.pivotYType = RELATIVE_TO_SELF;
	}

	@Override
	protected void applyTransformation(float interpolatedTime, Transformation transformation) {
		// Linear interpolation: from 0 to 90 degrees at interpolatedTime 0.5 gives 45.
		float degrees = this.startDegrees + ((this.endDegrees - this.startDegrees) * interpolatedTime);
		if ((this.pivotX == 0.0f) && (this.pivotY == 0.0f)) {
			transformation.getMatrix().setRotate(degrees);
		} else {
			// Rotation is applied first and the translation is post-multiplied, so the offset
			// moves the view in the parent's axes rather than along the rotated ones.
			transformation.getMatrix().setRotate(degrees, this.pivotX, this.pivotY);
		}
		float nextX = startX;
		float nextY = startY;
		if (startX != endX) {
			// Moving X from 0 to 100 at interpolatedTime 0.25 gives 25; equal start and end leave
			// the start value as is.
			nextX = startX + ((endX - startX) * interpolatedTime);
		}
		if (startY != endY) {
			nextY = startY + ((endY - startY) * interpolatedTime);
		}
		transformation.getMatrix().postTranslate(nextX, nextY);
	}

	@Override
	public void initialize(int width, int height, int parentWidth, int parentHeight) {
		super.initialize(width, height, parentWidth, parentHeight);
		// ABSOLUTE values resolve to themselves, so the offsets are used as pixels unchanged.
		startX = resolveSize(startXType, startXValue, width, parentWidth);
		endX = resolveSize(endXType, endXValue, width, parentWidth);
		startY = resolveSize(startYType, startYValue, height, parentHeight);
		endY = resolveSize(endYType, endYValue, height, parentHeight);
		this.pivotX = resolveSize(pivotXType, pivotXValue, width, parentWidth);
		this.pivotY = resolveSize(pivotYType, pivotYValue, height, parentHeight);
	}
}
