/*
 * Holds one int written through setValue; no method here reads it.
 */
package unnamed;

public class ValueHolder {

    private static final String TAG = ValueHolder.class.getSimpleName();
    private int value;

    public void setValue(int value) {
        this.value = value;
    }
}
