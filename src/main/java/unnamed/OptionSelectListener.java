/*
 * Callback for a chosen option, giving its list position and a string key.
 */
package unnamed;

public interface OptionSelectListener {
    void onOptionSelected(int position, String key);
}
