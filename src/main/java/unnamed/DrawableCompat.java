/*
 * Picks one DrawableCallback implementation by API level, once, in a static initializer. Both
 * public methods forward every auto-mirror set and query to that single delegate.
 */
package unnamed;

import android.graphics.drawable.Drawable;
import android.os.Build;

public class DrawableCompat {
	
	static DrawableCallback delegate;
	
	static {
		
		final int version = Build.VERSION.SDK_INT;
		
		// Level 19 and up gets the KitKat variant, levels 11 to 18 get the Honeycomb one, and
		// anything older gets a no-op.
		if(version >= 19) {
			
			delegate = new DrawableCompatKitKat();
		} else if(version >= 11) {
			
			delegate = new DrawableCompatHoneycomb();
		} else {
			
			delegate = new NoOpDrawableCallback();
		}
	}
	
	public static void setAutoMirrored(Drawable drawable, boolean mirrored) {
		
		delegate.onDrawableUpdated(drawable, mirrored);
	}
	
	public static boolean isAutoMirrored(Drawable drawable) {
		
		return delegate.isDrawableHit(drawable);
	}
}
