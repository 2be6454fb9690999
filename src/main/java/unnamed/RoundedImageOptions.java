package unnamed;

import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

/**
 * Fades an image in over the given milliseconds when it comes from the network, not from the
 * disk or memory cache.
 */
public class RoundedImageOptions extends FadeInBitmapDisplayer {
    public RoundedImageOptions(int durationMillis) {
        super(durationMillis, true, false, false);
    }
}
