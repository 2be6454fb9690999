package cnc.image.editor.custom;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.widget.ImageView;

import unnamed.GestureCallback;
import unnamed.IndexedValueListener;
import unnamed.PointAndIndexListener;
import unnamed.SwipeTouchListener;

/**
 * Image view that draws the captions over its picture: a top and a bottom text in meme mode, or
 * one text in the middle. Text is wrapped to the caption bounds and drawn with a black outline.
 * Caption sizes are in the units of the shown bitmap; scaleRatio maps them onto the source bitmap
 * in renderCaption. A tap reports onPointMoved and a swipe onItemSelected(direction).
 */
public class CaptionImageView extends ImageView {
	private String fontName = "impact.ttf";
	private Typeface fontTf;
	private String text = "";
	private String text2 = "";
	private boolean isMeme = true;
	private int textColor = Color.WHITE;
	private float textSize = 22.0f;
	private float scaleRatio = 1.0f;
	private final Rect captionBounds = new Rect();
	private PointAndIndexListener changeDirection;
	private IndexedValueListener drawCaption;
	private final TextPaint paint = new TextPaint(Paint.ANTI_ALIAS_FLAG);

	public CaptionImageView(Context context) {
		super(context);
		init();
	}

	public CaptionImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public CaptionImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {
		setOnTouchListener(new SwipeTouchListener(new GestureCallback() {
			@Override
			public void onTap(float x, float y) {
				if (changeDirection != null) {
					changeDirection.onPointMoved(x, y);
				}
			}

			@Override
			public void onSwipe(int direction) {
				if (changeDirection != null) {
					changeDirection.onItemSelected(direction);
				}
			}
		}));
	}

	public void setFontName(String fontName) {
		this.fontName = fontName;
		fontTf = null;
		invalidate();
	}

	public String getFontName() {
		return fontName;
	}

	public Typeface getFontTf() {
		if (fontTf == null) {
			fontTf = Typeface.createFromAsset(getContext().getAssets(), "fonts/" + fontName);
		}
		return fontTf;
	}

	public void setText(String text) {
		this.text = text;
		invalidate();
	}

	public String getText() {
		return text;
	}

	public void setText2(String text2) {
		this.text2 = text2;
		invalidate();
	}

	public String getText2() {
		return text2;
	}

	public void setIsMeme(boolean isMeme) {
		this.isMeme = isMeme;
		invalidate();
	}

	public boolean isMeme() {
		return isMeme;
	}

	public void setTextColor(int textColor) {
		this.textColor = textColor;
		invalidate();
	}

	public int getTextColor() {
		return textColor;
	}

	public void setTextSize(float textSize) {
		this.textSize = textSize;
		invalidate();
	}

	public float getTextSize() {
		return textSize;
	}

	public void setScaleRatio(float scaleRatio) {
		this.scaleRatio = scaleRatio;
	}

	/**
	 * Left, top and right margins, and the line the bottom caption ends on.
	 */
	public void setCaptionBounds(int left, int top, int right, int bottom) {
		captionBounds.set(left, top, right, bottom);
		invalidate();
	}

	public void setChangeDirection(PointAndIndexListener listener) {
		changeDirection = listener;
	}

	public void setDrawCaption(IndexedValueListener listener) {
		drawCaption = listener;
	}

	/**
	 * Redraws the captions and reports through the draw-caption listener when they are too tall
	 * for the picture: top and bottom together over half of it, or a centre text over all of it
	 * less the margins.
	 */
	public void updateCaption() {
		invalidate();
		Drawable drawable = getDrawable();
		if (drawable == null || drawCaption == null) {
			return;
		}
		int width = drawable.getIntrinsicWidth();
		int height = drawable.getIntrinsicHeight();
		StaticLayout first = layout(text, width);
		StaticLayout second = layout(isMeme ? text2 : "", width);
		int used = first.getHeight() + second.getHeight();
		if (used > (isMeme ? height / 2 : height - 2 * captionBounds.top)) {
			drawCaption.onValueChanged(first.getLineCount() + second.getLineCount(), textSize);
		}
	}

	/**
	 * Returns a new bitmap: src with the captions drawn at its own scale.
	 */
	public Bitmap renderCaption(Bitmap src) {
		Bitmap result = src.copy(Bitmap.Config.ARGB_8888, true);
		Canvas canvas = new Canvas(result);
		canvas.scale(scaleRatio, scaleRatio);
		drawCaptions(canvas, (int) (src.getWidth() / scaleRatio), (int) (src.getHeight() / scaleRatio));
		return result;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		Drawable drawable = getDrawable();
		if (drawable == null || drawable.getIntrinsicWidth() <= 0) {
			return;
		}
		RectF shown = new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
		getImageMatrix().mapRect(shown);
		canvas.save();
		canvas.translate(getPaddingLeft() + shown.left, getPaddingTop() + shown.top);
		float scale = shown.width() / drawable.getIntrinsicWidth();
		canvas.scale(scale, scale);
		drawCaptions(canvas, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
		canvas.restore();
	}

	private StaticLayout layout(String caption, int width) {
		paint.setTypeface(getFontTf());
		paint.setTextSize(textSize);
		int textWidth = Math.max(1, width - captionBounds.left - captionBounds.right);
		return new StaticLayout(caption == null ? "" : caption, paint, textWidth, Layout.Alignment.ALIGN_CENTER, 1.0f, 0.0f, false);
	}

	private void drawCaptions(Canvas canvas, int width, int height) {
		if (isMeme) {
			drawLayout(canvas, layout(text, width), captionBounds.top);
			StaticLayout bottom = layout(text2, width);
			int bottomLine = captionBounds.bottom > 0 ? captionBounds.bottom : height - captionBounds.top;
			drawLayout(canvas, bottom, bottomLine - bottom.getHeight());
		} else {
			StaticLayout center = layout(text, width);
			drawLayout(canvas, center, (height - center.getHeight()) / 2);
		}
	}

	private void drawLayout(Canvas canvas, StaticLayout layout, int top) {
		canvas.save();
		canvas.translate(captionBounds.left, top);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(textSize / 8);
		paint.setColor(Color.BLACK);
		layout.draw(canvas);
		paint.setStyle(Paint.Style.FILL);
		paint.setColor(textColor);
		layout.draw(canvas);
		canvas.restore();
	}
}
