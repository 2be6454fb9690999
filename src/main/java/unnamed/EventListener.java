/*
 * Callback pair that reports an action's new value, or its status and failure message.
 */
package unnamed;

public interface EventListener {
    public void onValueChanged(String action, Object resultValue);
    public void onStatusChanged(String action, int status, String failMessage);
}
