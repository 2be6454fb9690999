package unnamed;

/**
 * Levels 11 to 18 have no auto-mirroring, so this behaves like the no-op delegate.
 */
class DrawableCompatHoneycomb extends NoOpDrawableCallback {
}
