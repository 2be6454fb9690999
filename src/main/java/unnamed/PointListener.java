/*
 * Callbacks for selecting an item by index and moving a point.
 */
package unnamed;

public interface PointListener {

	public abstract void onItemSelected(int index);

	public abstract void onPointMoved(float x, float y);

}
