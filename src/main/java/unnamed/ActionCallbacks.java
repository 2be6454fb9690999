/*
 * Five callbacks reporting an action's start, integer progress, pause, stop and reset.
 */
package unnamed;

public interface ActionCallbacks {
    void onStart();
    void onProgress(int progress);
    void onPause();
    void onStop();
    void onReset();
}
