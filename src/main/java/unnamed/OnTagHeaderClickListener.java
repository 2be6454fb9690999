/*
 * Two click callbacks for a tag header: its follower part and its topic part.
 */
package unnamed;

public interface OnTagHeaderClickListener {
    void onFollowerClick();

    void onTopicClick();
}
