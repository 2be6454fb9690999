/*
 * Shows an image fitted and centred in the view, then lets the user pan it by dragging and zoom it
 * through a ScaleGestureDetector that is fed every touch event. onMeasure sets the fitted base
 * size and the matrix, onTouchEvent moves the matrix, and fixTranslation clamps it to the view.
 * The public scale, size and matrix fields are the state these steps share with the scale
 * listener.
 */
package com.renvavan.ubox.view.widgets;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

import unnamed.ZoomScaleListener;

/**
 * Image view with pinch zoom (ZoomScaleListener) and drag. The image starts fitted and centred;
 * mode is 0 idle, 1 drag, 2 zoom.
 */
public class TouchImageView extends ImageView {
    public int mode = 0;
    public float currentScale = 1f;
    public float minScale = 1f;
    public float maxScale = 3f;
    /**
     * contentWidth and contentHeight are the fitted size at scale 1; multiplied by currentScale
     * they give the size on screen.
     */
    public float contentWidth, contentHeight, viewWidth, viewHeight;
    public Matrix matrix = new Matrix();

    private final PointF last = new PointF();
    private final ScaleGestureDetector scaleDetector;

    public TouchImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        scaleDetector = new ScaleGestureDetector(context, new ZoomScaleListener(this, null));
        setScaleType(ScaleType.MATRIX);
        setImageMatrix(matrix);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        scaleDetector.onTouchEvent(event);
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
        case MotionEvent.ACTION_DOWN:
            last.set(event.getX(), event.getY());
            mode = 1;
            break;
        case MotionEvent.ACTION_MOVE:
            if (mode == 1) {
                // An axis can only be dragged while the scaled image is larger than the view along
                // it; otherwise its step is 0 and the image stays put on that axis.
                float dx = contentWidth * currentScale <= viewWidth ? 0 : event.getX() - last.x;
                float dy = contentHeight * currentScale <= viewHeight ? 0 : event.getY() - last.y;
                matrix.postTranslate(dx, dy);
                fixTranslation();
                last.set(event.getX(), event.getY());
            }
            break;
        case MotionEvent.ACTION_UP:
        case MotionEvent.ACTION_POINTER_UP:
            mode = 0;
            break;
        }
        setImageMatrix(matrix);
        invalidate();
        return true;
    }

    /**
     * Keeps the image edges from leaving the view; an image smaller than the view stays inside it.
     */
    public void fixTranslation() {
        float[] values = new float[9];
        matrix.getValues(values);
        float fixX = fix(values[Matrix.MTRANS_X], viewWidth, contentWidth * currentScale);
        float fixY = fix(values[Matrix.MTRANS_Y], viewHeight, contentHeight * currentScale);
        if (fixX != 0 || fixY != 0) {
            matrix.postTranslate(fixX, fixY);
        }
    }

    private static float fix(float trans, float viewSize, float contentSize) {
        float min = Math.min(0, viewSize - contentSize);
        float max = Math.max(0, viewSize - contentSize);
        // The allowed range is [min, max]: view 1000 and content 1500 give [-500, 0], so a
        // translation of -600 returns +100; content 600 gives [0, 400], so 450 returns -50.
        return trans < min ? min - trans : trans > max ? max - trans : 0;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        viewWidth = MeasureSpec.getSize(widthMeasureSpec);
        viewHeight = MeasureSpec.getSize(heightMeasureSpec);
        Drawable drawable = getDrawable();
        // Fitting runs only while unzoomed, so a relayout during zoom keeps the user's matrix.
        if (currentScale != 1f || drawable == null || drawable.getIntrinsicWidth() <= 0 || drawable.getIntrinsicHeight() <= 0) {
            return;
        }
        // Example: a 1080x1920 view and a 540x540 image give scale 2, content 1080x1080 and a
        // vertical offset of 420.
        float scale = Math.min(viewWidth / drawable.getIntrinsicWidth(), viewHeight / drawable.getIntrinsicHeight());
        contentWidth = scale * drawable.getIntrinsicWidth();
        contentHeight = scale * drawable.getIntrinsicHeight();
        matrix.setScale(scale, scale);
        matrix.postTranslate((viewWidth - contentWidth) / 2, (viewHeight - contentHeight) / 2);
        setImageMatrix(matrix);
    }
}
