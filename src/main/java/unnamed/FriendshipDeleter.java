/*
 * Sends a request removing a friendship by its id. When the reply is 204, it blanks the local
 * friendship status between the current user and the other user. The body is never parsed into a
 * result, so release depends only on the status code.
 */
package unnamed;

import android.content.ContentValues;
import android.content.Context;
import android.os.Bundle;

public class FriendshipDeleter extends ApiRequest<String> {

	private String userId;
	private String friendshipId;
	
	
	@Override
	public Object parseResponse(String body) {
		return parseBody(body);
	}

	public FriendshipDeleter(Context context) {
		super(context);
	}

	@Override
	public void applyExtras(Bundle extras) {
		userId = extras.getString("user_id");
		// Here _id carries the friendship id, while user_id carries the other user's id.
		friendshipId = extras.getString("_id");
	}

	@Override
	public void release() {
		if (request == null) {
			return;
		}
		// 204: No Content, the friendship was deleted
		if (request.getStatusCode() != 204) {
			return;
		}
		
		ContentValues friendshipValues = new ContentValues();
		// The status is blanked rather than the row deleted, so the uid/fid row remains with its
		// friendship_id.
		friendshipValues.put("friendship_status", "");
		friendshipValues.put("friendship_id", friendshipId);
		String where = "uid=? AND fid=?"; 
		String[] whereArgs = new String[] {
			String.valueOf(SettingsStore.getInstance().getMyId()), String.valueOf(userId)
		};
		context.getContentResolver().update(FriendshipTable.contentUri, friendshipValues, where, whereArgs);
		
		context.getContentResolver().notifyChange(UserTable.findFriendUri, null);
	}
	
	public String parseBody(String body) {
		return null;
	}

	@Override
	protected ApiRequest2<String> createRequest() {
		AccessTokenStore accessTokenStore = AccessTokenStore.getInstance(context);
		String token = accessTokenStore.getAccessToken();
		String id = getExtras().getString("_id");
		String url = "http://ws.app.example/friendships/{id}.json?auth_token=";
		url = url.replace("{id}", id) + token;
		return new ApiRequest2<String>(3, url, this);
	}

}
