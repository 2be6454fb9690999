/*
 * Fetches one user's profile and writes it into the user, friend-type mapping and friendship
 * tables. createRequest reads the token and _id extras and also sets userId, which release uses to
 * match the user row. parseUser marks the parsed Friend with type cover_info. release finishes
 * with a notification on the find-friend URI.
 */
package unnamed;

import android.content.ContentValues;
import android.content.Context;
import android.os.Bundle;

import org.json.JSONException;
import org.json.JSONObject;

public class UserLoader extends ApiRequest<Friend> {
	private SettingsStore settings;
	private String userId;
	
	
	@Override
	public Object parseResponse(String body) throws JSONException {
		return parseUser(body);
	}

	public UserLoader(Context context) {
		super(context);
		// The settings instance is fetched once here, then reused in release for the current
		// user's id.
		settings = SettingsStore.getInstance();
	}

	@Override
	protected ApiRequest2<Friend> createRequest() {
		String token = getExtras().getString("token");
		userId = getExtras().getString("_id");
		String url = "http://ws.app.example/users/{id}.json/?auth_token=";
		url = url.replace("{id}", userId);
		return new ApiRequest2<Friend>(0, url + token, this);
	}

	@Override
	public void release() {
		if (request != null && request.getResult() != null) {
			Friend friend = request.getResult();
			ContentValues value = friend.toContentValues(); 
			int n = context.getContentResolver().update(UserTable.contentUri, value, UserTable._ID + " = ?",
				new String[]{userId});
			// The user row is inserted only when the update by id matched nothing.
			if (n <= 0) {
				ContentValues[] userArray = new ContentValues[] {
					value
				};
				context.getContentResolver().bulkInsert(UserTable.contentUri, userArray);
			}
			ContentValues friendTypeMappingValues = new ContentValues();
			friendTypeMappingValues.put("friend_id",
					friend.getId());
			friendTypeMappingValues.put("friend_type",
					6);
			ContentValues[] friendTypeArray = new ContentValues[] { friendTypeMappingValues };
			// A mapping row with friend_type 6 is inserted on every call, with no update or delete
			// beforehand.
			context.getContentResolver().bulkInsert(
					FriendTypeMappingTable.contentUri, friendTypeArray);
			ContentValues friendshipValues = new ContentValues();
			friendshipValues.put("uid",
					settings.getMyId());
			friendshipValues.put("fid",
					friend.getId());
			friendshipValues.put("friendship_id",
					friend.getFriendshipId());
			friendshipValues.put("friendship_status",
					friend.getFriendshipStatus());
			String where = "uid=? and fid=?";
			String[] whereArgs = new String[] {
					String.valueOf(settings.getMyId()),
					String.valueOf(friend.getId()) };
			// The friendship between the current user and this user is updated first and inserted
			// only when no uid/fid row exists.
			n = context.getContentResolver().update(
					FriendshipTable.contentUri, friendshipValues, where,
					whereArgs);
			if (n <= 0) {
				ContentValues[] friendshipArray = new ContentValues[] { friendshipValues };
				context.getContentResolver().bulkInsert(
						FriendshipTable.contentUri, friendshipArray);
			}
		}
		// This call sits outside the result check, so observers are notified even when there was
		// no result.
		context.getContentResolver().notifyChange(UserTable.findFriendUri, null);
	}

	@Override
	public void applyExtras(Bundle extras) {
		userId = extras.getString("_id");
	}
	
	public Friend parseUser(String body) throws JSONException {
		JSONObject jsonObject = new JSONObject(body);
		Friend friend = new Friend(jsonObject);
		friend.setType("cover_info");
		return friend;
	}

}
