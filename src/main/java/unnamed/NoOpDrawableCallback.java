/*
 * Reports every drawable as not hit and ignores every update.
 */
package unnamed;

import android.graphics.drawable.Drawable;

class NoOpDrawableCallback implements DrawableCallback {
    NoOpDrawableCallback() {
    }

    public boolean isDrawableHit(Drawable drawable) {
        return false;
    }

    public void onDrawableUpdated(Drawable drawable, boolean setScaleType) {
    }
}
