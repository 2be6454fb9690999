/*
 * Downloads a user's followers, friendships or followings and merges them into the local user,
 * friendship and type-mapping tables. applyExtras and createRequest read the same type and user_id
 * extras, and parseResponse turns the JSON array body into a UserList. release writes each friend,
 * then sends one change notification.
 */
package unnamed;

import android.content.ContentValues;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class FriendListLoader extends ApiRequest<UserList> {

	// 4: followers, 7: friendships, 10: followings
	private int listType;
	private String userId;
	
	
	@Override
	public Object parseResponse(String body) throws JSONException {
		return parseFriendList(body);
	}
	
	public FriendListLoader(Context context) {
		super(context);
	}

	@Override
	public void applyExtras(Bundle extras) {
		// createRequest reads the same type extra, so the list fetched and the list stored always
		// agree.
		listType = extras.getInt("type");
		userId = extras.getString("user_id");
	}

	@Override
	public void release() {
		if (request == null || request.getResult() == null) {
			return;
		}
		UserList userList = request.getResult();
		List<Friend> friends = userList.getUsers();
		String where;
		where = "uid=?";
		// Clearing this user's friendship rows first drops friends that are missing from the new
		// response.
		context.getContentResolver().delete(FriendshipTable.contentUri, where,
				new String[] { String.valueOf(userId) });
		// These are three parallel arrays indexed like friends. A slot in the first two stays null
		// when an update matched an existing row.
		ContentValues[] users = new ContentValues[friends.size()];
		ContentValues[] friendshipArray = new ContentValues[friends.size()];
		ContentValues[] friendTypeMappings = new ContentValues[friends.size()];
		for (int i = 0; i < friends.size(); i++) {
			Friend friend = friends.get(i);
			String id = friend.getId();
			// The type is set before toContentValues below, so it takes effect in the written
			// values. Type 7 leaves the parsed type unchanged.
			if (listType == 4) {
				friend.setType("type_followers");	
			}
			if (listType == 10) {
				friend.setType("type_followings");	
			}
			String whereUser = UserTable._ID + "=?";
			ContentValues value = friend.toContentValues();
			// Updates by _ID first. The values are queued for the bulk insert only when no row
			// matched.
			int n = context.getContentResolver().update(UserTable.contentUri, value, whereUser,
					new String[] { String.valueOf(id) });
			if (n == 0) {
				users[i] = value;
			}
			String whereFriendship = "uid=? AND fid=?";
			ContentValues friendshipValues = friend.toFriendshipStatusValues();
			n = context.getContentResolver().update(FriendshipTable.contentUri, friendshipValues, whereFriendship,
					new String[] { String.valueOf(userId), String.valueOf(id) });
			if (n == 0) {
				friendshipValues = friend.toFriendshipValues(userId);
				friendshipArray[i] = friendshipValues;
			}
			// Every friend gets a mapping row whatever the updates returned. For a type other than
			// 4, 7 or 10, the row holds only friend_id.
			ContentValues friendTypeMappingValues = new ContentValues();
			friendTypeMappingValues.put("friend_id", id);
			if (listType == 4) {
				friendTypeMappingValues.put("friend_type", 4);
			} else if (listType == 7) {
				friendTypeMappingValues.put("friend_type", 7);
			} else if (listType == 10) {
				friendTypeMappingValues.put("friend_type", 10);
			}
			friendTypeMappings[i] = friendTypeMappingValues;
		}

		context.getContentResolver().bulkInsert(UserTable.contentUri, users);
		context.getContentResolver().bulkInsert(FriendshipTable.contentUri, friendshipArray);
		context.getContentResolver().bulkInsert(FriendTypeMappingTable.contentUri, friendTypeMappings);
		// Observers are told once, after all three inserts, and on the find-friend URI rather than
		// on the tables written.
		context.getContentResolver().notifyChange(UserTable.findFriendUri, null);
	}

	@Override
	protected ApiRequest2<UserList> createRequest() {
		AccessTokenStore accessTokenStore = AccessTokenStore.getInstance(context);
		String token = accessTokenStore.getAccessToken();
		String userId = getExtras().getString("user_id");
		// A null or empty id or token becomes an empty string before replace and concatenation. An
		// unknown type leaves url empty.
		if (TextUtils.isEmpty(userId)) {
			userId = "";
		}
		if (TextUtils.isEmpty(token)) {
			token = "";
		}
		int type = getExtras().getInt("type");
		String url = "";
		if (type == 4) {
			url = "http://ws.app.example/users/{id}/followers.json/?auth_token=";
			url = url.replace("{id}", userId) + token;
		} else if (type == 7) {
			url = "http://ws.app.example/users/{id}/friendships.json/?auth_token=";
			url = url.replace("{id}", userId) + token;
		} else if (type == 10) {
			url = "http://ws.app.example/users/{id}/followings.json/?auth_token=";
			url = url.replace("{id}", userId) + token;
		}
		return new ApiRequest2<UserList>(0, url, this);
	}

	public UserList parseFriendList(String content) throws JSONException {
		JSONArray jsonArray = new JSONArray(content);
		UserList userList = new UserList(jsonArray);
		return userList;
	}

}
