/*
 * Mutable caption text settings; new instances are black, size 20 and visible.
 */
package unnamed;

import android.graphics.Color;

public class TextStyle {
	
	public float textSize = 20;
	
	public int textColor = Color.BLACK;
	public String text;
	public String fontPath = "";
	public String caption = "";
	public boolean visible = true;
}
