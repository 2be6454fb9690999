/*
 * Callback that receives one message string.
 */
package unnamed;

public interface MessageListener {

    public void onMessage(String message);

}
