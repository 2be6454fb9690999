/*
 * Callback interface with one method, onBecomeFan, which takes no arguments.
 */
package unnamed;

public interface FriendActionListener {
    void onBecomeFan();
}
