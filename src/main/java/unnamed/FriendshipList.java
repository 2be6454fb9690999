/*
 * Converts a JSON array of friendship records into Friend objects. Each record gives the friend id
 * and status, an optional "_id" as the friendship id, and optional name and avatar details from a
 * nested friend_info object.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class FriendshipList {
	private static final String TAG = FriendshipList.class.getSimpleName();

	private List<Friend> friendships = new ArrayList<Friend>();

	public FriendshipList(JSONArray data) {
		if (data != null) {
			try {

				// One try covers the whole loop, so the first bad record stops parsing. Friends
				// added before that record stay in the list.
				for (int i = 0; i < data.length(); i++) {
					JSONObject friendshipJSONData = data.getJSONObject(i);
					UboxLog.debug("friendshipJSONData : ", friendshipJSONData.toString());
					
					Friend friend = new Friend();
					// friend_id and status are required, and getString throws if either is
					// missing, ending the loop at this record.
					friend.setId(friendshipJSONData.getString("friend_id"));
					friend.setFriendshipStatus(friendshipJSONData.getString("status"));
					if (!friendshipJSONData.isNull("_id")) {
						friend.setFriendshipId(friendshipJSONData.getString("_id"));
					}
					// Inside friend_info, name, avatar and avatar_thumb are all required. A
					// missing one aborts parsing here and this friend is not added.
					if (!friendshipJSONData.isNull("friend_info")) {
						JSONObject friendInfoJSONData = friendshipJSONData.getJSONObject("friend_info");
						friend.setName(friendInfoJSONData.getString("name"));
						friend.setAvatar(friendInfoJSONData.getString("avatar"));
						friend.setAvatarThumb(friendInfoJSONData.getString("avatar_thumb"));
						
					}

					this.friendships.add(friend);
				}

			} catch (Exception e) {
				e.printStackTrace();
				UboxLog.debug(TAG, "Error when parse json");
			}
		}
	}

	public List<Friend> getFriendships() {
		return this.friendships;
	}
}
