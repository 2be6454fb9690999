/*
 * Receives taps with their coordinates and swipes with a direction code.
 */
package unnamed;

public interface GestureCallback {
	void onTap(float x, float y);
	void onSwipe(int direction);
}
