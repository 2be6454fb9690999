/*
 * Callbacks that AudioDownloadTask drives: progress in percent, then either completion with the
 * file or an error.
 */
package unnamed;

import java.io.File;

public interface DownloadCallback {
    public void onProgress(int progress);

    public void onComplete(File file, FileLoadListener listener);
    
    public void onError();
}
