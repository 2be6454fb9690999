/*
 * Callback for the back key, with no argument and no result.
 */
package unnamed;

public interface BackKeyListener {
    void onBackKey();
}
