/*
 * Draws a circular progress indicator: the background wheel image is drawn first, then the filled
 * wheel image, cut down to a pie slice matching the percentage, is drawn over it. The view sizes
 * itself to the background image's intrinsic size and keeps two offscreen bitmaps of that size,
 * one holding the slice as a mask and one where the filled image is masked. setPercent stores the
 * value and invalidates, and each onDraw clears both bitmaps and rebuilds the layers.
 */
package com.renvavan.ubox.view.widgets;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.graphics.Paint.Style;
import android.graphics.PorterDuff;
import android.graphics.PorterDuff.Mode;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.View;

import com.renvavan.ubox.R;

public class CircleProgress extends View {

	private static final Bitmap.Config BITMAP_CONFIG = Bitmap.Config.ARGB_8888;

	private Paint maskPaint;
	private Bitmap progressBitmap;
	private Canvas progressCanvas;
	private Bitmap compositeBitmap;
	private Canvas compositeCanvas;
	private TextPaint textPaint;
	
	private Drawable backgroundDrawable;
	private Drawable progressDrawable;
	private int width;
	private int height;
	private int percent = 0;

	private Rect bounds;

	public CircleProgress(Context ctx) {
		super(ctx);
		initView();
	}
	
	public CircleProgress(Context ctx, AttributeSet attrs) {
		super(ctx, attrs);
		initView();
	}
	
	public CircleProgress(Context ctx, AttributeSet attrs, int defStyle) {
		super(ctx, attrs, defStyle);
		initView();
	}


	private void initView() {
		maskPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		// DST_IN keeps destination pixels only where the drawn source is opaque, so drawing the
		// arc bitmap with this paint trims the filled wheel to the arc's shape.
		maskPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
		backgroundDrawable = getContext().getResources().getDrawable(R.drawable.circle_progress_bars);
		progressDrawable = getContext().getResources().getDrawable(R.drawable.circle_progress_bars_filled);
		// All sizes come from the background drawable, and the filled drawable is stretched to the
		// same bounds.
		width = backgroundDrawable.getIntrinsicWidth();
		height = backgroundDrawable.getIntrinsicHeight();
		bounds = new Rect(0, 0, width, height);
		backgroundDrawable.setBounds(bounds);
		progressDrawable.setBounds(bounds);
		progressBitmap = Bitmap.createBitmap(width, height, BITMAP_CONFIG);
		progressCanvas = new Canvas(progressBitmap);
		compositeBitmap = Bitmap.createBitmap(width, height, BITMAP_CONFIG);
		compositeCanvas = new Canvas(compositeBitmap);
		textPaint = new TextPaint(TextPaint.ANTI_ALIAS_FLAG | TextPaint.DEV_KERN_TEXT_FLAG);
		textPaint.setTextAlign(Align.LEFT);
		textPaint.setStrokeWidth(3);
		textPaint.setTextSize(getContext().getResources().getDimension(R.dimen.common_textsize_medium));
		textPaint.setStyle(Style.FILL);
		textPaint.setColor(Color.BLACK);
	}
	
	@Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// Replaces whatever super measured, so the layout's width and height requests are ignored.
		setMeasuredDimension(width, height);
    };
    
	@Override
	protected void onDraw(Canvas canvas) {
		// Both offscreen bitmaps keep their pixels between frames, so they are cleared first;
		// otherwise a smaller percent would leave the old, larger slice visible.
		progressCanvas.drawColor(Color.TRANSPARENT, Mode.CLEAR);
		compositeCanvas.drawColor(Color.TRANSPARENT, Mode.CLEAR);

		// draw the background of the wheel
		backgroundDrawable.draw(canvas);

		drawProgressArc();
		drawLayers(canvas);
	}

	/**
	 * Draw the progress arc onto the mask bitmap, starting at the top
	 */
	private void drawProgressArc() {
		// Integer arithmetic: percent 25 gives a 90 degree sweep and 33 gives 118 (11880 / 100).
		// Starting at -90 puts one edge of the slice at twelve o'clock, and the slice grows
		// clockwise. The percent is used as given, without clamping.
		progressCanvas.drawArc(new RectF(bounds),// bounds of arc
				-90,// start angle
				percent*360/100,// sweep angle
				true,// use center
				new Paint());// paint used
	}

	/**
	 * Draw the filled wheel masked by the progress arc
	 */
	private void drawLayers(Canvas canvas) {
		progressDrawable.draw(compositeCanvas);
		// draw the mask on the composite bitmap
		// the wheel must already be on the composite
		compositeCanvas.drawBitmap(progressBitmap, 0, 0, maskPaint);
		// draw the composite on the original canvas
		canvas.drawBitmap(compositeBitmap, 0, 0, null);

	}

	public int getPercent() {
    	return percent;
    }
	
	public void setPercent(int percent) {
    	this.percent = percent;
    	invalidate();
    }
	

}
