/*
 * Callback that receives a new start and end time each time a range changes.
 */
package unnamed;

public interface TouchMarkerListener {
	void onTimeRangeChanged(int startTime, int endTime);
}
