/*
 * Fetches the tags the current user shares with another user and caches them. createRequest builds
 * the request from the token and user_id extras, parseResponse turns the JSON object body into
 * CommonTags, and release swaps the cached row for this pair of users, then notifies observers.
 */
package unnamed;

import android.content.ContentValues;
import android.content.Context;
import android.os.Bundle;

import org.json.JSONException;
import org.json.JSONObject;

public class CommonTagsLoader extends ApiRequest<CommonTags> {
	private String userId;
	
	
	@Override
	public Object parseResponse(String body) throws JSONException {
		
		return parseCommonTags(body);
	}

	public CommonTagsLoader(Context context) {
		super(context);
	}

	@Override
	public void applyExtras(Bundle extras) {

		// Kept for release, which uses it both to scope the delete and to stamp the stored row.
		userId = extras.getString("user_id");
	}

	@Override
	public void release() {
		if (request != null && request.getResult() != null) {
			// replace the stored common tags between the current user and this user
			String where = "uid = ? and fid = ?";
			String[] whereArgs = new String[] {
				String.valueOf(SettingsStore.getInstance().getMyId()), String.valueOf(userId)
			};
			// Deleting first means the insert below replaces, rather than adds to, earlier results
			// for this uid/fid pair.
			context.getContentResolver().delete(CommonTagsTwoUsersTable.contentUri, where, whereArgs);
			CommonTags tags = request.getResult();
			// Stamping both ids ties the new row to the same uid/fid pair the delete just cleared.
			tags.setUserId(SettingsStore.getInstance().getMyId());
			tags.setFriendId(userId);
			ContentValues[] contentValues = new ContentValues[] {
				tags.toContentValues()	
			};
			context.getContentResolver().bulkInsert(CommonTagsTwoUsersTable.contentUri, contentValues);
			
			context.getContentResolver().notifyChange(CommonTagsTwoUsersTable.contentUri, null);
		}
	}

	@Override
	protected ApiRequest2<CommonTags> createRequest() {
		String token = getExtras().getString("token");
		String userId = getExtras().getString("user_id");
		String url = "http://ws.app.example/api2/users/{id}/common_tags.json/?auth_token=";
		// The token is appended before the placeholder is replaced. For example, id 42 and token
		// abc give users/42/common_tags.json with auth_token=abc.
		url = (url + token).replace("{id}", userId);
		return new ApiRequest2<CommonTags>(0, url, this);
	}

	public CommonTags parseCommonTags(String content) throws JSONException {
		JSONObject jsonObject = new JSONObject(content);
		CommonTags commonTags = new CommonTags(jsonObject);
		return commonTags;
	}
}
