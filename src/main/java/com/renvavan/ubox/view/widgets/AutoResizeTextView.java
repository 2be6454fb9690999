/*
 * A TextView that shrinks its text size so the text fits within the available width minus padding.
 * Each text change, width change and measure pass calls autoFit. autoFit measures the text at the
 * maximum size and runs a binary search with a scratch Paint when the text is too wide. The result
 * is clamped to the minimum and applied in pixels.
 */
package com.renvavan.ubox.view.widgets;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

public class AutoResizeTextView extends TextView {
	private static final String TAG = AutoResizeTextView.class.getSimpleName();

	private float minTextSize, maxTextSize, precision;
	private Paint paint;

	public AutoResizeTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initFields();
	}

	public AutoResizeTextView(Context context) {
		super(context);
		initFields();
	}

	private void initFields() {
		minTextSize = 8;
		// The upper bound is the size at construction, for example from XML, in px; minTextSize 8
		// is also used as px.
		maxTextSize = this.getTextSize();		
		precision = 0.5f;		
		paint = new Paint();
	}

	public float getMinTextSize() {
		return minTextSize;
	}

	public void setMinTextSize(int minTextSize) {
		this.minTextSize = minTextSize;
	}

	public float getMaxTextSize() {
		return maxTextSize;
	}

	public void setMaxTextSize(int maxTextSize) {
		this.maxTextSize = maxTextSize;
	}

	public float getPrecision() {
		return precision;
	}

	public void setPrecision(float precision) {
		this.precision = precision;
	}

	private void autoFit(String text, int textWidth) {
		if (textWidth > 0) {
			final Context context = this.getContext();
			final Resources r = context == null ? Resources.getSystem() : context.getResources();
			int width = textWidth - this.getPaddingLeft() - this.getPaddingRight();
			// The text is measured at full size first, and the search runs only when it is wider
			// than the content width.
			float newTextSize = maxTextSize;			
			final float threshold = maxTextSize;

			paint.set(this.getPaint());
			
			paint.setTextSize(newTextSize);
			if (paint.measureText(text) > width) {
				newTextSize = findTextSize(r, text, width, 0, threshold);
				if (newTextSize < minTextSize) {
					newTextSize = minTextSize;
				}
			}

			// The size is always applied, so shorter text grows back to maxTextSize.
			this.setTextSize(TypedValue.COMPLEX_UNIT_PX, newTextSize);
		}
	}

	// binary search for the text size whose measured width matches textWidth
	private float findTextSize(Resources r, String text, float textWidth,
			float min, float max) {
		// The lower bound starts at 0 and the upper at maxTextSize, which is too wide. The search
		// returns the lower bound once the range is narrower than precision. For example, 0..40
		// with the best fit near 30 gives 20 fits, then 20..40, then 30 and so on, until the range
		// is within 0.5 px. applyDimension with PX returns the value unchanged.
		float middle = (min + max) / 2;
		float textSizeInPx = middle;

		paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PX,
				textSizeInPx, r.getDisplayMetrics()));

		float current = paint.measureText(text);
		if ((max - min) < precision) {
			return min;
		} else if (current > textWidth) {
			return this.findTextSize(r, text, textWidth, min, middle);
		} else if (current < textWidth) {
			return this.findTextSize(r, text, textWidth, middle, max);
		} else {
			return middle;
		}
	}

	@Override
	protected void onTextChanged(final CharSequence text, final int start,
			final int before, final int after) {
		super.onTextChanged(text, start, before, after);
		// getWidth is 0 before layout, so autoFit does nothing here until onSizeChanged or
		// onMeasure supplies a width.
		this.autoFit(text.toString(), this.getWidth());
	}

	@Override
	protected void onSizeChanged(final int w, final int h, final int oldw,
			final int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		if (w != oldw) {
			this.autoFit(this.getText().toString(), w);
		}
	}

	@Override
	protected void onMeasure(final int widthMeasureSpec,
			final int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// A spec size of 0 leaves the current size as is, because autoFit ignores widths of 0 or
		// less.
		final int parentWidth = View.MeasureSpec.getSize(widthMeasureSpec);		
		this.autoFit(this.getText().toString(), parentWidth);
	}
}
