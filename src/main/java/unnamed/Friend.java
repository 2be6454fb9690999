/*
 * Friend is a user record that also carries friendship, tag and location data. It is built from a
 * database cursor row or from a JSON object, and turned back into ContentValues for several
 * tables. The cursor constructor copies only the columns the query actually returned. The JSON
 * constructor lets the parent parse first, then adds friendship and geo fields. toContentValues
 * picks its column set from the inherited `type` field, while the "type" value read from rows and
 * JSON is kept separately in type2.
 */
package unnamed;

import android.content.ContentValues;
import android.database.Cursor;
import android.provider.BaseColumns;

import org.json.JSONArray;
import org.json.JSONObject;

public class Friend extends User2 {

	private String friendshipId;
	private String friendshipStatus;
	public boolean checked = false;
	/**
	 * type2 holds the "type" column or JSON key; it is separate from the inherited `type` that
	 * toContentValues uses to choose which columns to write.
	 */
	private String type2, tag, tags, geoAddress, friendStatus,
			friendRealName, friendRealAvatar;
	/**
	 * These stay 0.0 unless JSON supplies geo_loc, and toContentValues then writes 0.0 rather than
	 * leaving the columns out.
	 */
	private double lat, lng;
	private int position;

	public Friend() {
		super();
	}

	/**
	 * Every column is optional: getColumnIndex returns -1 for a column the cursor lacks, and the
	 * field then keeps its default. Names are looked up by table and column parts, so one
	 * constructor serves joins of users, friendships and friend_type_mapping. queryType matters
	 * only when it is 2, which also reads array_tags.
	 */
	public Friend(Cursor c, int queryType) {
		super();

		int index = c.getColumnIndex(BaseColumns._ID);
		if (index > -1) {
			id = c.getString(index);
		}

		index = c.getColumnIndex(UboxUris
				.joinWithUnderscore("users", "name"));
		if (index > -1) {
			name = c.getString(index);
		}

		index = c.getColumnIndex(UboxUris.joinWithUnderscore("users", "note"));
		if (index > -1) {
			note = c.getString(index);
		}

		index = c.getColumnIndex(UboxUris.joinWithUnderscore(
				"users", "avatar"));
		if (index > -1) {
			avatar = c.getString(index);
		}

		index = c.getColumnIndex(UboxUris.joinWithUnderscore(
				"users", "avatar_thumb"));
		if (index > -1) {
			avatarThumb = c.getString(index);
		}

		index = c.getColumnIndex(UboxUris.joinWithUnderscore(
				"users", "address"));
		if (index > -1) {
			address = c.getString(index);
		}

		index = c.getColumnIndex(UboxUris.joinWithUnderscore(
				"users", "city"));
		if (index > -1) {
			city = c.getString(index);
		}

		index = c.getColumnIndex(UboxUris.joinWithUnderscore(
				"users", "country"));
		if (index > -1) {
			country = c.getString(index);
		}

		index = c.getColumnIndex(UboxUris.joinWithUnderscore(
				"users", "cover"));
		if (index > -1) {
			cover = c.getString(index);
		}

		index = c.getColumnIndex(UboxUris.joinWithUnderscore(
				"users", "following_status"));
		if (index > -1) {
			// following_status is read as an int, unlike most of the string columns around it.
			followingStatus = c.getInt(index);
		}

		index = c.getColumnIndex(UboxUris.joinWithUnderscore(
				"users", "total_friends"));
		if (index > -1) {
			totalFriends = c.getLong(index);
		}

		index = c.getColumnIndex(UboxUris.joinWithUnderscore(
				"users", "total_mutual_friends"));
		if (index > -1) {
			totalMutualFriends = c.getLong(index);
		}

		index = c.getColumnIndex(UboxUris.joinWithUnderscore(
				"users", "total_tag_topics"));
		if (index > -1) {
			totalTagTopics = c.getLong(index);
		}

		index = c.getColumnIndex(UboxUris.joinWithUnderscore(
				"users", "total_tag_locations"));
		if (index > -1) {
			totalTagLocations = c.getLong(index);
		}

		index = c.getColumnIndex(UboxUris.joinWithUnderscore(
				"users", "total_followers"));
		if (index > -1) {
			totalFollowers = c.getLong(index);
		}

		index = c.getColumnIndex(UboxUris.joinWithUnderscore(
				"users", "total_followings"));
		if (index > -1) {
			totalFollowings = c.getLong(index);
		}

		index = c.getColumnIndex(UboxUris.joinWithUnderscore(
				"friendships", "friendship_id"));
		if (index > -1) {
			friendshipId = c.getString(index);
		}
		
		index = c.getColumnIndex(UboxUris.joinWithUnderscore(
				"friendships", "friendship_status"));
		if (index > -1) {
			friendshipStatus = c.getString(index);
		}

		index = c.getColumnIndex(UboxUris.joinWithUnderscore(
				"users", "tag"));
		if (index > -1) {
			tag = c.getString(index);
		}

		index = c.getColumnIndex(UboxUris.joinWithUnderscore(
				"users", "type"));
		if (index > -1) {
			type2 = c.getString(index);
		}
		
		index = c.getColumnIndex(UboxUris.joinWithUnderscore(
				"users", "geo_address"));
		if (index > -1) {
			geoAddress = c.getString(index);
		}

		index = c.getColumnIndex(UboxUris.joinWithUnderscore(
				"friend_type_mapping", "friend_status"));
		if (index > -1) {
			friendStatus = c.getString(index);
		}
		
		index = c.getColumnIndex(UboxUris.joinWithUnderscore(
				"friend_type_mapping", "friend_real_name"));
		if (index > -1) {
			friendRealName = c.getString(index);
		}
		
		index = c.getColumnIndex(UboxUris.joinWithUnderscore(
				"friend_type_mapping", "friend_real_avatar"));
		if (index > -1) {
			friendRealAvatar = c.getString(index);
		}
		
		index = c.getColumnIndex(UboxUris.joinWithUnderscore(
				"users", "phone"));
		if (index > -1) {
			phone = c.getString(index);
		}
		
		index = c.getColumnIndex(UboxUris.joinWithUnderscore(
				"users", "sex"));
		if (index > -1) {
			sex = c.getInt(index);
		}
		
		index = c.getColumnIndex(UboxUris.joinWithUnderscore(
				"users", "birth_day"));
		if (index > -1) {
			birthday = c.getString(index);
		}
		
		index = c.getColumnIndex(UboxUris.joinWithUnderscore(
				"users", "online"));
		if (index > -1) {
			online = c.getInt(index);
		}
		
		// The "level" column is stored in totalStars, not in a level field.
		index = c.getColumnIndex(UboxUris.joinWithUnderscore(
				"users", "level"));
		if (index > -1) {
			totalStars = c.getInt(index);
		}
		
		// the tag list is only part of the full query
		if(2 == queryType){
			index = c.getColumnIndex(UboxUris.joinWithUnderscore(
					"users", "array_tags"));
			if (index > -1) {
				tags = c.getString(index);
			}
		}
	}

	/**
	 * The parent constructor parses obj first, then this one adds the friendship fields. Values
	 * nested under "user" are read after the top-level ones and override them. For example, a
	 * top-level friendship_status of "a" and user.friendship_status of "b" leave "b". Any
	 * exception is logged and swallowed, so fields set before the failure stay set and the rest
	 * keep their defaults.
	 */
	public Friend(JSONObject obj) {
		super(obj);
		try {
			if (obj != null) {

				if (!obj.isNull("friendship_id")) {
					friendshipId = obj.getString("friendship_id");
				}
				if (!obj.isNull("following_status")) {
					followingStatus = obj.getInt("following_status");
				}
				if (!obj.isNull("friendship_status")) {
					friendshipStatus = obj.getString("friendship_status");
				}

				// getJSONObject throws if "user" is present but not an object, which ends parsing
				// at this point through the catch below.
				if (!obj.isNull("user")) {
					JSONObject userObj = obj.getJSONObject("user");
					if (userObj != null && !userObj.isNull("friendship_status")) {
						friendshipStatus = userObj
								.getString("friendship_status");
					}
					if (userObj != null && !userObj.isNull("friendship_id")) {
						friendshipId = userObj.getString("friendship_id");
					}
					if (userObj != null && !userObj.isNull("following_status")) {
						followingStatus = userObj.getInt("following_status");
					}
				}
				if (!obj.isNull("type")) {
					type2 = obj.getString("type");
				}
				if (!obj.isNull("tag")) {
					tag = obj.getString("tag");
				}
				if (!obj.isNull("geo_address")) {
					geoAddress = obj.getString("geo_address");
				}
				// lat and lng are read only from the nested geo_loc object; a missing key leaves
				// that coordinate at 0.0.
				if (!obj.isNull("geo_loc")) {
					JSONObject geoObj = obj.getJSONObject("geo_loc");
					if (geoObj != null && !geoObj.isNull("lat")) {
						lat = geoObj.getDouble("lat");
					}
					if (geoObj != null && !geoObj.isNull("lng")) {
						lng = geoObj.getDouble("lng");
					}
				}
			}
		} catch (Exception e) {
			UboxLog.error("Friend", "Error when parse friend json");
			e.printStackTrace();
		}
	}

	/**
	 * Only the "type_start_suggest_user" shape is parsed, and the parent constructor that takes
	 * obj is not called. Any other type, or a null obj, gives an object with only default values.
	 */
	public Friend(JSONObject obj, String type) {
		if (obj != null) {

			try {

				if ("type_start_suggest_user".equals(type)) {

					if (!obj.isNull("user")) {
						JSONObject userObj = obj.getJSONObject("user");
						if (!userObj.isNull("_id")) {
							id = userObj.getString("_id");
						}
						if (!userObj.isNull("name")) {
							name = userObj.getString("name");
						}
						if (!userObj.isNull("note")) {
							note = userObj.getString("note");
						}
						if (!userObj.isNull("avatar_thumb")) {
							avatarThumb = userObj.getString("avatar_thumb");
						}
					}
					if (!obj.isNull("tags")) {
						JSONArray tagsObj = obj.getJSONArray("tags");
						int size = tagsObj.length();
						// tags are stored as one string of "{tag}" entries
						tags = "";
						for (int i = 0; i < size; i++) {
							String tag = "{" + tagsObj.getString(i) + "}";
							tags = tags + tag;
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
				UboxLog.error("Friend", "Error when parse friend json");
			}
		}
	}

	public String getFriendshipId() {
		return friendshipId;
	}

	public void setFriendshipId(String friendshipId) {
		this.friendshipId = friendshipId;
	}

	public String getFriendshipStatus() {
		return friendshipStatus;
	}

	public void setFriendshipStatus(String friendshipStatus) {
		this.friendshipStatus = friendshipStatus;
	}

	/**
	 * Which branch runs depends on the inherited `type`. "cover_info" returns the parent's values
	 * unchanged. "search_tags" adds tag, geo and online columns to them. Followers and followings
	 * get a fixed set that includes following_status but leaves out phone, birth_day and the
	 * social ids. Every other type gets a set with those columns but without following_status.
	 */
	@Override
	public ContentValues toContentValues() {

		ContentValues values = null;
		if ("cover_info".equals(type)) {
			values = super.toContentValues();
		} else if ("search_tags".equals(type)) {
			values = super.toContentValues();
			// This overwrites any "type" key the parent already put with type2.
			values.put("type", type2);
			values.put("tag", tag);
			values.put("lat", lat);
			values.put("lng", lng);
			values.put("geo_address", geoAddress);
			values.put("online", online);
		} else if ("type_followers".equals(type)
				|| "type_followings".equals(type)) {

			values = new ContentValues();
			values.put("_id", id);
			values.put("address", address);
			values.put("area_code", areaCode);
			values.put("avatar", avatar);
			values.put("cover", cover);
			values.put("name", name);
			values.put("note", note);
			values.put("sex", sex);
			values.put("avatar_thumb", avatarThumb);
			values.put("following_status", followingStatus);
			values.put("online", online);
			values.put("type", type2);
			values.put("tag", tag);
			values.put("lat", lat);
			values.put("lng", lng);
			values.put("geo_address", geoAddress);

		} else {
			values = new ContentValues();
			values.put("_id", id);
			values.put("address", address);
			values.put("area_code", areaCode);
			values.put("avatar", avatar);
			values.put("birth_day", birthday);
			values.put("cover", cover);
			values.put("facebook_id", facebookId);
			values.put("name", name);
			values.put("note", note);
			values.put("phone", phone);
			values.put("sex", sex);
			values.put("twitter_id", twitterId);
			values.put("avatar_thumb", avatarThumb);
			values.put("online", online);
			values.put("type", type2);
			values.put("tag", tag);
			values.put("lat", lat);
			values.put("lng", lng);
			values.put("geo_address", geoAddress);

		}

		return values;
	}

	/**
	 * The same id is written as both _id and actor_id. type 1, page 1 and the connection type
	 * "interest" are fixed for every friend.
	 */
	public ContentValues toNotificationValues() {
		ContentValues values = new ContentValues();
		values.put("type", 1);
		values.put("_id", id);
		values.put("actor_id", id);
		values.put("actor_image", avatar);
		values.put("actor_image_thumb", avatarThumb);
		values.put("actor_name", name);
		values.put("actor_note", note);
		values.put("notify_conn_type", "interest");
		values.put("page", 1);

		return values;
	}

	/**
	 * uid comes from the caller and this friend's id goes in as fid, so one row links the two
	 * users with the friendship status and id.
	 */
	public ContentValues toFriendshipValues(String uid) {
		ContentValues values = new ContentValues();
		values.put("uid", uid);
		values.put("fid", id);
		values.put("friendship_status", friendshipStatus);
		values.put("friendship_id", friendshipId);

		return values;
	}

	/**
	 * Only the two friendship columns are written, for updating a row whose uid and fid are
	 * already set.
	 */
	public ContentValues toFriendshipStatusValues() {
		ContentValues values = new ContentValues();
		values.put("friendship_status", friendshipStatus);
		values.put("friendship_id", friendshipId);
		return values;
	}

	/**
	 * Returns type2, the parsed "type" value, not the inherited field that selects columns in
	 * toContentValues.
	 */
	public String getType() {
		return type2;
	}

	public String getTag() {
		return tag;
	}

	public String getTags() {
		return tags;
	}

	public String getGeoAddress() {
		return geoAddress;
	}

	public String getFriendStatus() {
		return friendStatus;
	}

	public String getFriendRealName() {
		return friendRealName;
	}

	public String getFriendRealAvatar() {
		return friendRealAvatar;
	}

	/**
	 * position is set only through setPosition; nothing in this class assigns it otherwise.
	 */
	public int getPosition() {
		return position;
	}

	public void setPosition(int position) {
		this.position = position;
	}
}
