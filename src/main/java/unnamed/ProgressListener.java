/*
 * Receives the running total of bytes written to a progress stream.
 */
package unnamed;

public interface ProgressListener {

    void onProgress(long progress);

}
