/*
 * Callback receiving a changed float value together with its index.
 */
package unnamed;

public interface IndexedValueListener {
    /**
     * When value changed.
     */
    public abstract void onValueChanged(int index, float value);

}
