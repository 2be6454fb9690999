/*
 * Fills a User2 from one database cursor row. The id comes from the plain "_id" column, and every
 * other field from a column name built by UboxUris.joinWithUnderscore with "users" and the field
 * name. Each lookup is independent: a column absent from the query returns index -1, and the
 * inherited field keeps its default. Count fields are read as long and the following status as
 * int.
 */
package unnamed;

import android.database.Cursor;

public class CursorUser extends User2 {

	/**
	 * Reads only the row the cursor is on, so the caller must position the cursor before
	 * constructing. The constructor does not move it.
	 */
	public CursorUser(Cursor cursor) {
		int _idIdx = cursor.getColumnIndex("_id");
		if (_idIdx > -1) {
			this.id = cursor.getString(_idIdx);
		}

		int nameIdx = cursor.getColumnIndex(UboxUris.joinWithUnderscore(
				"users", "name"));
		if (nameIdx > -1) {
			this.name = cursor.getString(nameIdx);
		}

		int noteIdx = cursor.getColumnIndex(UboxUris.joinWithUnderscore(
				"users", "note"));
		if (noteIdx > -1) {
			this.note = cursor.getString(noteIdx);
		}

		int avatarIdx = cursor.getColumnIndex(UboxUris.joinWithUnderscore(
				"users", "avatar"));
		if (avatarIdx > -1) {
			this.avatar = cursor.getString(avatarIdx);
		}

		int addressIdx = cursor.getColumnIndex(UboxUris.joinWithUnderscore(
				"users", "address"));
		if (addressIdx > -1) {
			this.address = cursor.getString(addressIdx);
		}

		int coverIdx = cursor.getColumnIndex(UboxUris.joinWithUnderscore(
				"users", "cover"));
		if (coverIdx > -1) {
			this.cover = cursor.getString(coverIdx);
		}

		int followingStatusIdx = cursor.getColumnIndex(UboxUris
				.joinWithUnderscore("users",
						"following_status"));
		if (followingStatusIdx > -1) {
			this.followingStatus = cursor.getInt(followingStatusIdx);
		}

		int totalFriendsIdx = cursor.getColumnIndex(UboxUris
				.joinWithUnderscore("users",
						"total_friends"));
		if (totalFriendsIdx > -1) {
			this.totalFriends = cursor.getLong(totalFriendsIdx);
		}

		int totalMutualFriendsIdx = cursor.getColumnIndex(UboxUris
				.joinWithUnderscore("users",
						"total_mutual_friends"));
		if (totalMutualFriendsIdx > -1) {
			this.totalMutualFriends = cursor.getLong(totalMutualFriendsIdx);
		}

		int totalTagTopicsIdx = cursor.getColumnIndex(UboxUris
				.joinWithUnderscore("users",
						"total_tag_topics"));
		if (totalTagTopicsIdx > -1) {
			this.totalTagTopics = cursor.getLong(totalTagTopicsIdx);
		}

		int totalTagLocationsIdx = cursor.getColumnIndex(UboxUris
				.joinWithUnderscore("users",
						"total_tag_locations"));
		if (totalTagLocationsIdx > -1) {
			this.totalTagLocations = cursor.getLong(totalTagLocationsIdx);
		}

		int totalFollowersIdx = cursor.getColumnIndex(UboxUris
				.joinWithUnderscore("users",
						"total_followers"));
		if (totalFollowersIdx > -1) {
			this.totalFollowers = cursor.getLong(totalFollowersIdx);
		}
	}

	/**
	 * Prints id, name and avatar, with the avatar value labelled "avatar_thumb".
	 */
	@Override
	public String toString() {
		return "{" + "id: " + this.id + ", name: " + this.name + ", " + "avatar_thumb: " + this.avatar + "} ";
	}
}
