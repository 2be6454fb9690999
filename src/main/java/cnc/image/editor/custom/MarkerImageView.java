/*
 * Shows a horizontal track with two draggable marker icons: a start marker on the left and an end
 * marker on the right. Under each icon is a minutes:seconds label worked out from its x position
 * relative to duration. A touch down picks the marker under the finger by x. A move drags it,
 * keeping startX and endX in [minMargin, maxMargin] with at least one icon width between them. A
 * lift clears the selection and reports both times to the listener. init measures a "00:00" label
 * to set minMargin; onDraw sets maxMargin and a default end position the first time it draws with
 * a width.
 */
package cnc.image.editor.custom;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import unnamed.ColorResIds;
import unnamed.DimenResIds;
import unnamed.DrawableIds;
import unnamed.TouchMarkerListener;

public class MarkerImageView extends ImageView {

	private Bitmap leftOnBitmap;
	private Bitmap rightOnBitmap;

	private Bitmap leftOffBitmap;
	private Bitmap rightOffBitmap;

	/**
	 * Left edges of the start and end icons in view pixels.
	 */
	private float startX = 0;
	private float endX = 0;

	private TouchMarkerListener touchListener;

	private float textMargin = 10.0f;

	private Paint textPaint = new Paint();

	/**
	 * Whole seconds; setDuration(95500) stores 95 because the integer division drops the fraction.
	 */
	private long duration = 1;

	private boolean leftActive = false;
	private boolean rightActive = false;

	private float lastTouchX = 0f;

	private int activeColor = 0xffffffff;
	private int inactiveColor = 0x00000000;

	/**
	 * Drag limits for the icons; maxMargin equals minMargin until onDraw or getMaxMargin sets it.
	 */
	private float minMargin = 0.0f;
	private float maxMargin = 0.0f;

	Rect textBounds = new Rect();

	public MarkerImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	public MarkerImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public MarkerImageView(Context context) {
		super(context);
		init();
	}

	public void setDuration(long duration) {
		this.duration = duration / 1000;
		invalidate();
	}

	public void setTouchMarkerListener(TouchMarkerListener listener) {
		this.touchListener = listener;
	}

	public float getMinMargin() {
		return minMargin;
	}

	/**
	 * Keeps the right icon and its label inside the view. For width 500, icon 40 and text 60:
	 * textLimit = 440, (440 - 460) / 2 + 440 = 430, and min(460, 430) = 430.
	 */
	public float getMaxMargin() {
		int width = getWidth();
		final int iconWidth = rightOffBitmap.getWidth();
		final int textLimit = width - textBounds.width();
		maxMargin = Math.min(width - iconWidth, (textLimit - (width - iconWidth)) / 2.0f + textLimit);
		return maxMargin;
	}

	/**
	 * Maps the track from minMargin to maxMargin minus one icon width onto 0..duration. For
	 * duration 100, minMargin 10, maxMargin 430 and icon 40, startX 200 gives 100 × 190 / 380 =
	 * 50.
	 */
	public int getStartTime() {
		return (int) (duration * (startX - minMargin) / (maxMargin - minMargin - leftOffBitmap.getWidth()));
	}

	public int getEndTime() {
		// Subtracts one icon width so an end icon touching the start icon reads the same time;
		// endX 430 in the example above gives 100.
		return (int) (duration * (endX - minMargin - leftOffBitmap.getWidth()) / (maxMargin - minMargin - leftOffBitmap.getWidth()));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		int width = getWidth();

		if (width <= 0)
			return;

		textPaint.getTextBounds("00:00", 0, ("00:00").length(), textBounds);
		int textHeight = textBounds.height();

		// endX below 10 is treated as not yet placed: it is set one default-length dimension plus
		// an icon width past startX.
		if (endX < 10) {
			int max = width - rightOffBitmap.getWidth();
			int textLimit = width - textBounds.width();
			maxMargin = Math.min(max, (textLimit - max) / 2.0f + textLimit);

			endX = startX + getResources().getDimension(DimenResIds.photo_editor_clipped_music_default_length) + leftOffBitmap.getWidth();
		}

		if (leftActive) {
			canvas.drawBitmap(leftOnBitmap, startX, 0, textPaint);
			canvas.drawBitmap(rightOffBitmap, endX, 0, textPaint);
		} else {
			if (rightActive) {
				canvas.drawBitmap(leftOffBitmap, startX, 0, textPaint);
				canvas.drawBitmap(rightOnBitmap, endX, 0, textPaint);
			} else {
				canvas.drawBitmap(leftOffBitmap, startX, 0, textPaint);
				canvas.drawBitmap(rightOffBitmap, endX, 0, textPaint);
			}
		}

		int startTime = getStartTime();
		int endTime = getEndTime();

		// Times are in seconds, so /60 and %60 give the two fields, e.g. 125 becomes "02:05".
		int seconds = startTime / 60;
		int milliseconds = startTime % 60;

		String text = "";

		if (seconds < 10)
			text += "0" + seconds;
		else
			text += seconds;

		text += ":";

		if (milliseconds < 10)
			text += "0" + milliseconds;
		else
			text += milliseconds;

		String text2 = "";

		seconds = endTime / 60;
		milliseconds = endTime % 60;

		if (seconds < 10)
			text2 += "0" + seconds;
		else
			text2 += seconds;

		text2 += ":";

		if (milliseconds < 10)
			text2 += "0" + milliseconds;
		else
			text2 += milliseconds;

		// Centres each label under its icon using integer halves, then places it textMargin below
		// the icon.
		float textX = (startX + leftOffBitmap.getWidth() / 2) - textBounds.width() / 2;
		float textY = textHeight + textMargin + leftOnBitmap.getHeight();

		float textX2 = (endX + rightOffBitmap.getWidth() / 2) - textBounds.width() / 2;
		float textY2 = textHeight + textMargin + rightOnBitmap.getHeight();

		// Only the selected marker's label uses activeColor.
		if (leftActive) {
			textPaint.setColor(activeColor);
			canvas.drawText(text, textX, textY, textPaint);
			textPaint.setColor(inactiveColor);
			canvas.drawText(text2, textX2, textY2, textPaint);
		} else if (rightActive) {
			textPaint.setColor(inactiveColor);
			canvas.drawText(text, textX, textY, textPaint);
			textPaint.setColor(activeColor);
			canvas.drawText(text2, textX2, textY2, textPaint);
		} else {
			textPaint.setColor(inactiveColor);
			canvas.drawText(text, textX, textY, textPaint);
			textPaint.setColor(inactiveColor);
			canvas.drawText(text2, textX2, textY2, textPaint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// getAction is compared without masking, so multi-pointer actions fall through and are
		// ignored.
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			updateActiveMarker(event.getX(), event.getY());
			lastTouchX = event.getX();
		} else if (event.getAction() == MotionEvent.ACTION_MOVE) {
			final float deltaX = event.getX() - lastTouchX;
			if (leftActive) {

				startX += deltaX;

				// Keeps the start icon at or after minMargin and at least one icon width left of
				// the end icon.
				if (startX < minMargin) {
					startX = minMargin;
				}

				if (startX >= endX - leftOffBitmap.getWidth()) {
					startX = endX - leftOffBitmap.getWidth();
				}

				invalidate();
			} else if (rightActive) {

				endX += deltaX;

				// The lower clamp runs last, so it wins when maxMargin is closer than one icon
				// width past startX.
				if (endX >= maxMargin)
					endX = maxMargin;

				if (endX <= startX + leftOffBitmap.getWidth())
					endX = startX + leftOffBitmap.getWidth();

				invalidate();
			}
			lastTouchX = event.getX();
		} else if (event.getAction() == MotionEvent.ACTION_UP) {
			leftActive = false;
			rightActive = false;

			if (touchListener != null) {
				// The listener hears only on lift, not during the drag.
				touchListener.onTimeRangeChanged(getStartTime(), getEndTime());
			}

			invalidate();
		}
		return true;
	}

	/**
	 * Hit test on x only; touchY is unused. If both icons cover the touch, both flags are set and
	 * the move handler favours the left one.
	 */
	private void updateActiveMarker(float touchX, float touchY) {
		if (touchX >= startX && touchX <= startX + leftOnBitmap.getWidth()) {
			leftActive = true;
		} else {
			leftActive = false;
		}

		if (touchX >= endX && touchX <= endX + rightOnBitmap.getWidth()) {
			rightActive = true;
		} else {
			rightActive = false;
		}
	}

	@SuppressLint("NewApi")
	private void init() {
		// Draws in a software layer on Android versions that have layer types.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			setLayerType(View.LAYER_TYPE_SOFTWARE, null);
		}

		leftOnBitmap = BitmapFactory.decodeResource(getResources(), DrawableIds.photo_editor_marker_left_on);
		rightOnBitmap = BitmapFactory.decodeResource(getResources(), DrawableIds.photo_editor_marker_right_on);

		leftOffBitmap = BitmapFactory.decodeResource(getResources(), DrawableIds.photo_editor_marker_left_off);
		rightOffBitmap = BitmapFactory.decodeResource(getResources(), DrawableIds.photo_editor_marker_right_off);

		textMargin = getResources().getDimension(
				DimenResIds.photo_editor_marker_text_image_margin);

		textPaint.setAntiAlias(true);
		textPaint.setColor(0xffffffff);
		textPaint.setTextSize(getResources().getDimension(DimenResIds.photo_editor_text_size_caption));

		inactiveColor = getResources().getColor(ColorResIds.photo_editor_text__selected_color);
		activeColor = 0xffffffff;

		textPaint.getTextBounds("00:00", 0, ("00:00").length(), textBounds);

		// Moves startX far enough right that a label centred on the left icon does not cross the
		// view edge, e.g. text 60 and icon 40 give 10.
		minMargin = Math.max(0.0f, (textBounds.width() - leftOffBitmap.getWidth()) / 2.0f);
		startX = minMargin;
		maxMargin = minMargin;
	}
}
