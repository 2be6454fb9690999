package unnamed;

import android.content.Intent;
import android.graphics.drawable.Drawable;

/**
 * One app offered as an image source: its label and icon, the intent that starts it, and type 1
 * (camera) or 0 (gallery).
 */
public class ChooserItem {
	public CharSequence label;
	public Drawable icon;
	public Intent intent;
	public int type;
}
