package unnamed;

import android.graphics.drawable.Drawable;

/**
 * What DrawableCompat forwards to: isDrawableHit reads and onDrawableUpdated sets a drawable's
 * auto-mirrored flag.
 */
interface DrawableCallback {
	boolean isDrawableHit(Drawable drawable);

	void onDrawableUpdated(Drawable drawable, boolean mirrored);
}
