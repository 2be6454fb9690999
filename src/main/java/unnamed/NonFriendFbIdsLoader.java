/*
 * Sends a list of ids to the backend and stores the ids it returns as one comma-separated setting.
 * createRequest splits the ID extra on semicolons and adds each id as a repeated array-style query
 * parameter; parseResponse passes the body through unchanged, and release parses it as a JSON
 * array.
 */
package unnamed;

import android.content.Context;
import android.os.Bundle;

import java.util.StringTokenizer;

import org.json.JSONArray;
import org.json.JSONException;

public class NonFriendFbIdsLoader extends ApiRequest<String> {

	public NonFriendFbIdsLoader(Context context) {
		super(context);
	}

	@Override
	public void applyExtras(final Bundle params) {

	}

	@Override
	public void release() {
		if (request == null || request.getResult() == null) {
			return;
		}
		String response = request.getResult();
		StringBuilder builder = new StringBuilder();
		JSONArray jsonArray;
		try {
			jsonArray = new JSONArray(response);

			// Each element is followed by a comma, so ["1","2"] is stored as "1,2,"; a body that
			// is not a JSON array leaves the setting unchanged.
			for (int i = 0; i < jsonArray.length(); i++) {
				builder.append(jsonArray.getString(i)).append(",");
			}
			SettingsStore.getInstance().setString("list_non_friend_fb_ids", builder.toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	protected ApiRequest2<String> createRequest() {
		final String accessToken = AccessTokenStore.getInstance(context).getAccessToken();
		final String list = getExtras().getString("ID");

		StringBuilder builder = new StringBuilder();
		builder.append("http://api.backend.example/friendships/non_facebook_users.json/?auth_token=")
				.append(accessToken);

		StringTokenizer tokenizer = new StringTokenizer(list, ";");
		int index = 0;
		// Only the first 200 ids are sent; any after that are dropped.
		while (tokenizer.hasMoreElements() && index < 200) {
			String name = (String) tokenizer.nextElement();
			builder.append("&facebook_id[]=").append(name);
			index++;
		}
		String strUrl = builder.toString();
		ApiRequest2<String> request = new ApiRequest2<String>(strUrl, this);
		request.setRetryCount(0);
		return request;
	}

	@Override
	public Object parseResponse(final String response) {
		return parseString(response);
	}

	public String parseString(final String jsonString) {
		return jsonString;
	}
}
