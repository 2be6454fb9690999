/*
 * Pinch-zoom handler for TouchImageView that keeps the view's currentScale between minScale and
 * maxScale and applies each step to the view's matrix.
 */
package unnamed;

import android.view.ScaleGestureDetector;

import com.renvavan.ubox.view.widgets.TouchImageView;

public class ZoomScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {
    final TouchImageView touchImageView;

    private ZoomScaleListener(TouchImageView touchImageView) {
        this.touchImageView = touchImageView;
    }

    public ZoomScaleListener(TouchImageView touchImageView, ZoomScaleListener ignored) {
        this(touchImageView);
    }

    public boolean onScaleBegin(ScaleGestureDetector detector) {
        // Sets the view's mode to 2 for the gesture; returning true lets the detector continue.
        this.touchImageView.mode = 2;
        return true;
    }

    public boolean onScale(ScaleGestureDetector detector) {
        float mScaleFactor = detector.getScaleFactor();
        float origScale = this.touchImageView.currentScale;
        // Example: with currentScale 2, maxScale 3 and a step of 2, the product is 4. The scale is
        // clamped to 3 and the step reset to 3/2 = 1.5, so the matrix grows only as far as the
        // clamp allows.
        this.touchImageView.currentScale *= mScaleFactor;
        if(this.touchImageView.currentScale > this.touchImageView.maxScale) {
            this.touchImageView.currentScale = this.touchImageView.maxScale;
            mScaleFactor = this.touchImageView.maxScale / origScale;
        } else if(this.touchImageView.currentScale < this.touchImageView.minScale) {
            this.touchImageView.currentScale = this.touchImageView.minScale;
            mScaleFactor = this.touchImageView.minScale / origScale;
        }
        // Zoom around the gesture focus only while the content is larger than the view in both directions
        if(this.touchImageView.contentWidth * this.touchImageView.currentScale > this.touchImageView.viewWidth && this.touchImageView.contentHeight * this.touchImageView.currentScale > this.touchImageView.viewHeight) {
            this.touchImageView.matrix.postScale(mScaleFactor, mScaleFactor, detector.getFocusX(), detector.getFocusY());
        } else {
            // Otherwise the image scales about the view's centre.
            this.touchImageView.matrix.postScale(mScaleFactor, mScaleFactor, this.touchImageView.viewWidth / 2, this.touchImageView.viewHeight / 2);
        }
        this.touchImageView.fixTranslation();
        // Returning true makes the detector measure the next step from this event.
        return true;
    }
}
