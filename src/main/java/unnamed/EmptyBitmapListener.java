package unnamed;

import android.graphics.Bitmap;

/**
 * Ignores every load result, failures included; for fire-and-forget loads.
 */
public class EmptyBitmapListener implements ImageLoadingListener2 {
    @Override
    public void display(Bitmap bitmap, ImageInfo imageInfo, ImageFailReason imageFailReason) {
    }
}
