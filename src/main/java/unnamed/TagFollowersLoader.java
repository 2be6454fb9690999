/*
 * Loads the followers of a tag or location and caches them in the tag follower table.
 * createRequest picks an endpoint from the type and tagboard_content_type extras, parseResponse
 * turns the JSON array into a TagFollowerList, and release writes its rows for the current tag and
 * content type. release relies on applyExtras having set the page, tag and contentType fields,
 * which scope its delete and are passed with each follower when its values are built.
 */
package unnamed;

import android.content.ContentValues;
import android.content.Context;
import android.database.DatabaseUtils;
import android.net.Uri;
import android.os.Bundle;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class TagFollowersLoader extends ApiRequest<TagFollowerList> {

	private static final String logTag = TagFollowersLoader.class.getSimpleName();

	private int page;
	private String tag;
	private String contentType;

	public TagFollowersLoader(Context context) {
		super(context);
	}

	@Override
	public void applyExtras(final Bundle params) {
		page = params.getInt("page", 0);
		tag = params.getString("tag");
		contentType = params.getString("tagboard_content_type");
	}

	@Override
	public void release() {
		if (request == null || request.getResult() == null) {
			return;
		}
		String where = "tag=" + DatabaseUtils.sqlEscapeString(tag) + " AND "
				+ "type='" + contentType + "'";
		final List<TagFollower> followers = request.getResult().getFollowers();
		// Page 0 or 1 replaces this tag's followers for this content type; later pages only add
		// rows, and no row is updated first, so each page goes straight to the bulk insert.
		if (page <= 1) {
			context.getContentResolver().delete(TagFollowerTable.contentUri, where, null);
		}
		final ContentValues[] values = new ContentValues[followers.size()];
		for (int i = 0, size = followers.size(); i < size; i++) {
			values[i] = followers.get(i).toContentValues(tag, contentType);
		}
		context.getContentResolver().bulkInsert(TagFollowerTable.contentUri, values);
		UboxLog.debug(logTag, " insert tag followers to table");
		context.getContentResolver().notifyChange(TagFollowerTable.contentUri, null);
	}

	@Override
	protected ApiRequest2<TagFollowerList> createRequest() {
		final String accessToken = AccessTokenStore.getInstance(context).getAccessToken();
		final String type = getExtras().getString("type");
		final String tag = Uri.encode(getExtras().getString("tag"));

		String strUrl = null;

		// For tag pages the content type chooses between the search endpoint, which also needs the
		// SearchString and gender extras, the gender endpoint and the plain follower list; any
		// other type is handled as a location and sends the lat and lng extras.
		if ("tag".equals(type)) {
			final String dataType = getExtras().getString("tagboard_content_type");
			final String gender = getExtras().getString("gender");
			if ("search".equals(dataType)) {
				final String searchString = Uri.encode(getExtras().getString("SearchString"));
				strUrl = "http://api.backend.example/tags/followers/search.json?auth_token={token}&search={search}"
						+ "&gender={gender}&tag=";
				strUrl = strUrl.replace("{token}", accessToken);
				strUrl = strUrl.replace("{gender}", gender);
				strUrl = strUrl.replace("{search}", searchString);
				// The tag is appended last, already URI-encoded, because each template ends with
				// an empty tag= parameter.
				strUrl += tag;

			} else if ("gender".equals(dataType)) {
				strUrl = "http://api.backend.example/tags/followers/gender.json?auth_token={token}"
						+ "&gender={gender}&tag=";
				strUrl = strUrl.replace("{token}", accessToken);
				strUrl = strUrl.replace("{gender}", gender);
				strUrl += tag;
			} else {
				strUrl = "http://api.backend.example/tags/followers.json?auth_token={token}&tag=";
				strUrl = strUrl.replace("{token}", accessToken);
				strUrl += tag;
			}
		} else {
			Double lat = getExtras().getDouble("lat");
			Double lng = getExtras().getDouble("lng");
			final String tmpUrl = "http://api.backend.example/api2/locations/followers.json/?auth_token={token}&lng={lng}&lat={lat}&tag=";
			final String tmpUrl0 = tmpUrl.replace("{token}", accessToken)
					.replace("{lng}", lng.toString())
					.replace("{lat}", lat.toString());
			strUrl = tmpUrl0 + tag;
		}
		// append page param
		if (getExtras().getInt("page", 0) > 0) {
			// Only a page above 0 is sent; page 0 or no page leaves the page parameter off.
			strUrl = strUrl + "&" + "page" + "=" + getExtras().getInt("page");
		}
		ApiRequest2<TagFollowerList> request = new ApiRequest2<TagFollowerList>(strUrl, this);
		request.setRetryCount(0);
		request.addQueryParam("Content-Type", "application/x-www-form-urlencoded");
		return request;
	}

	public TagFollowerList parseJson(final String jsonString) throws JSONException {
		JSONArray jsonArray = new JSONArray(jsonString);
		return new TagFollowerList(jsonArray);
	}

	@Override
	public Object parseResponse(final String response) throws JSONException {
		return parseJson(response);
	}

}
