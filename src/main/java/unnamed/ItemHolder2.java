/*
 * Plain mutable holder that pairs a position and a selection flag with an arbitrary value.
 */
package unnamed;

public class ItemHolder2 {

	public int position;
	public boolean selected;
	public Object value;
}
