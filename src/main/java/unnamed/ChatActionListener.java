/*
 * Callbacks for cancelling, for accepting or denying a friendship by its id, and for following a
 * user by id.
 */
package unnamed;

public interface ChatActionListener {

    public void onCancel();

    public void onAccept(String friendshipId);

    public void onDeny(String friendshipId);

    public void onFollow(String userId);
}
