/*
 * Callback for an upload's retry, which is given the request bundle, or for its cancellation.
 */
package unnamed;

import android.os.Bundle;

public interface UploadActionListener {
    void onRetry(Bundle request);

    void onCancel();
}
