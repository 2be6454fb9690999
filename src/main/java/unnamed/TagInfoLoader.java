/*
 * Fetches the information record for a tag or location and stores it as one row of the tag info
 * table keyed by the tag. createRequest chooses the tag or location endpoint from the type extra,
 * parseResponse parses the body as a single JSON object into a SearchTag, and release upserts it
 * using the tag and coordinates saved by applyExtras.
 */
package unnamed;

import android.content.ContentValues;
import android.content.Context;
import android.database.DatabaseUtils;
import android.net.Uri;
import android.os.Bundle;

import org.json.JSONException;
import org.json.JSONObject;

public class TagInfoLoader extends ApiRequest<SearchTag> {

	private String tag;
	private Double lng;
	private Double lat;

	public TagInfoLoader(Context context) {
		super(context);
	}

	@Override
	public void applyExtras(final Bundle params) {
		tag = params.getString("tag");
		lng = params.getDouble("lng");
		lat = params.getDouble("lat");
	}

	@Override
	public void release() {
		if (request == null || request.getResult() == null) {
			return;
		}

		final SearchTag tags = request.getResult();
		final ContentValues values = tags.toContentValues();
		values.put("tag", tag);

		final String where = "tag=" + DatabaseUtils.sqlEscapeString(tag);

		// Coordinates are written only when the parsed result's type is location; for other types
		// the location_lng and location_lat columns are left out of the values.
		if ("location".equals(tags.type)) {
			values.put("location_lng", lng);
			values.put("location_lat", lat);
		}
		// Upsert by tag: rows whose tag equals the escaped tag are updated, and the values are
		// inserted only when no row was updated.
		long row = context.getContentResolver().update(TagInfoTable.contentUri, values, where,
				null);
		if (row == 0) {
			context.getContentResolver().insert(TagInfoTable.contentUri, values);
		}
		UboxLog.debug(TAG, " insert tag info to tag_info table");
		context.getContentResolver().notifyChange(TagInfoTable.contentUri, null);
	}

	@Override
	protected ApiRequest2<SearchTag> createRequest() {
		final String accessToken = AccessTokenStore.getInstance(context).getAccessToken();

		final String type = getExtras().getString("type");

		String strUrl = null;

		final String tag = Uri.encode(getExtras().getString("tag"));

		if ("tag".equals(type)) {
			strUrl = "http://api.backend.example/api2/tags/information.json/?auth_token={token}&tag=";
			strUrl = strUrl.replace("{token}", accessToken);
			strUrl += tag;
		} else {
			// Location lookups send the lat and lng extras, which default to 0.0 when absent,
			// followed by the encoded tag.
			Double lat = getExtras().getDouble("lat");
			Double lng = getExtras().getDouble("lng");
			strUrl = "http://api.backend.example/api2/locations/information.json?auth_token={token}&lng={lng}&lat={lat}&tag=";
			strUrl = strUrl.replace("{token}", accessToken)
					.replace("{lng}", lng.toString())
					.replace("{lat}", lat.toString());
			strUrl += tag;
		}

		UboxLog.debug(TAG, "get tag info: " + strUrl);
		ApiRequest2<SearchTag> request = new ApiRequest2<SearchTag>(strUrl, this);
		request.setRetryCount(0);
		request.addQueryParam("Content-Type", "application/x-www-form-urlencoded");

		return request;
	}

	public SearchTag parseJson(final String jsonString) throws JSONException {
		JSONObject jsonObject = new JSONObject(jsonString);
		return new SearchTag(jsonObject);
	}

	@Override
	public Object parseResponse(final String response) throws JSONException {
		return parseJson(response);
	}
}
