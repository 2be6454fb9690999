/*
 * Auto-mirroring delegate for API 19 and up that reads and writes Drawable's own auto-mirrored
 * flag directly.
 */
package unnamed;

import android.annotation.TargetApi;
import android.graphics.drawable.Drawable;

@TargetApi(19)
class DrawableCompatKitKat implements DrawableCallback {
	public boolean isDrawableHit(Drawable drawable) {
		return drawable.isAutoMirrored();
	}

	public void onDrawableUpdated(Drawable drawable, boolean mirrored) {
		drawable.setAutoMirrored(mirrored);
	}
}
