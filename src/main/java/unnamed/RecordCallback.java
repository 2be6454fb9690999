/*
 * Callbacks through which a voice recorder reports recording errors, status, start, finish,
 * playback toggling, play and delete events for an audio file path.
 */
package unnamed;

public interface RecordCallback {
	public void onRecordError(String path, int error, int extra);

	public void onRecordStatus(String path, String status);

	public void onRecordFinished(boolean isAvailable, String path, long duration);

	public void onRecordStart(String path);

	public void onRecordToggled(boolean isPlaying);

	public void onRecordPlay(String path);

	public void onRecordDelete(String path);
}
