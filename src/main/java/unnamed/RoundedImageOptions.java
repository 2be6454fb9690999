package unnamed;

/**
 * Display options with the given corner radius in pixels; other flags fixed.
 */
public class RoundedImageOptions extends ImageDisplayOptions {
    public RoundedImageOptions(int cornerRadiusPx) {
        super(cornerRadiusPx, true, false, false);
    }
}
