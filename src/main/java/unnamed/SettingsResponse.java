/*
 * Reads eight privacy and Open Graph switches from a settings JSON object, one key per getter,
 * each time the getter is called. Every getter uses optInt with a fallback of 1, so a missing key,
 * or a value org.json can't read as a number, counts as switched on.
 */
package unnamed;

import org.json.JSONObject;

/**
 * Privacy and Open Graph switches of the settings call, each 0 or 1 (1 when absent).
 */
public class SettingsResponse {
    /**
     * Stored as given and never checked, so a null object makes every getter throw
     * NullPointerException.
     */
    private final JSONObject json;

    public SettingsResponse(JSONObject json) {
        this.json = json;
    }

    public int getPublicFriend() {
        return json.optInt("allow_public_friend_list", 1);
    }

    public int getPublicPhone() {
        return json.optInt("allow_public_phone_id", 1);
    }

    public int getFacebookVote() {
        return json.optInt("open_graph_vote_talk", 1);
    }

    public int getFacebookRetag() {
        return json.optInt("open_graph_recreate_talk", 1);
    }

    public int getFacebookFollowChat() {
        return json.optInt("open_graph_follow_talk", 1);
    }

    public int getFacebookFollowUser() {
        return json.optInt("open_graph_follow_user", 1);
    }

    public int getFacebookFollowTag() {
        return json.optInt("open_graph_follow_tag", 1);
    }

    public int getFacebookComment() {
        return json.optInt("open_graph_post_comment", 1);
    }
}
