/*
 * Loads one page of home talks for a feed type and caches it in two tables: the tags board table
 * holds each talk's id, type, tag, location name and ordering value, and the home talk table holds
 * the talk itself. applyExtras stores the type and page that release uses, createRequest picks the
 * endpoint from the type extra and adds paging and country parameters, and parseResponse turns the
 * JSON array into a HomeTalkList. On the first page release clears the matching board rows before
 * inserting, so later pages add to what page one wrote.
 */
package unnamed;

import android.content.ContentValues;
import android.content.Context;
import android.database.DatabaseUtils;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class HomeTalkLoader extends ApiRequest<HomeTalkList> {

	private static final String logTag = HomeTalkLoader.class.getSimpleName();

	private String type;
	private int page;

	public HomeTalkLoader(Context context) {
		super(context);
	}

	@Override
	public void applyExtras(final Bundle params) {
		type = params.getString("type");
		page = params.getInt("page", 0);
	}

	@Override
	public void release() {
		if (request == null || request.getResult() == null) {
			return;
		}

		final List<HomeTalk> talks = request.getResult().getTalks();
		// A missing page (0) is handled as page 1, so it both clears old board rows and yields
		// vote values starting at 1.
		if (page == 0) {
			page = 1;
		}
		String select = "type='" + type + "'";
		// For tag and location feeds the delete is narrowed to the tag or location name of the
		// first returned talk, escaped with sqlEscapeString; with no talks, or for other types,
		// every board row of this type is removed.
		if (page == 1) {
			if ("tag".equals(type) && talks.size() > 0) {
				String tag = talks.get(0).getTag();
				select = select + " AND tag=" + DatabaseUtils.sqlEscapeString(tag);
			} else if ("location".equals(type) && talks.size() > 0) {
				String locationName = talks.get(0).getLocationName();
				select = select + " AND location_name=" + DatabaseUtils.sqlEscapeString(locationName);
			}

			context.getContentResolver().delete(TagsBoardTable.contentUri, select, null);
		}

		final ContentValues[] tagBoardValues = new ContentValues[talks.size()];
		final ContentValues[] talkValues = new ContentValues[talks.size()];

		int index = 0;
		for (HomeTalk talk : talks) {
			final String talkId = talk.getId();
			// vote is the talk's running position across pages: page 2, index 0 gives (2 - 1) * 20
			// + 1 = 21.
			final int vote = (page - 1) * 20 + (index + 1);

			final ContentValues values = new ContentValues();
			values.put("_id", talkId);
			values.put("type", type);
			values.put("tag", talk.getTag());
			values.put("location_name", talk.getLocationName());
			values.put("vote", vote);

			tagBoardValues[index] = values;

			final ContentValues talkValue = talk.toContentValues();
			final String talkWhere = "_id=?";
			// Talk rows are upserted: the row with this id is updated first, and the values are
			// queued for the bulk insert only when no row was updated.
			int row = context.getContentResolver().update(HomeTalkTable.contentUri, talkValue, talkWhere,
					new String[] { talkId });
			if (row == 0) {
				talkValues[index] = talkValue;
			}
			index++;
		}

		UboxLog.debug(logTag, " insert talk connection to user table");
		context.getContentResolver().bulkInsert(TagsBoardTable.contentUri, tagBoardValues);

		UboxLog.debug(logTag, " insert home favorite to tag_boards table");
		context.getContentResolver().bulkInsert(HomeTalkTable.contentUri, talkValues);

		UboxLog.debug(logTag, " insert talk connection to talk table");

		context.getContentResolver().notifyChange(HomeTalkTable.contentUri, null);
	}

	@Override
	protected ApiRequest2<HomeTalkList> createRequest() {
		final String accessToken = AccessTokenStore.getInstance(context).getAccessToken();
		final String type = getExtras().getString("type");
		final int page = getExtras().getInt("page", 0);
		String strUrl = null;

		// Each known type maps to its own endpoint; home_nearby instead fills the lng and lat
		// placeholders from the location_long and location_lat extras, which default to 0.0 when
		// absent.
		if ("news_trending".equals(type)) {
			strUrl = "http://api.backend.example/popular/home/trending.json/?auth_token=" + accessToken;
		} else if ("hot_talks".equals(type)) {
			strUrl = "http://api.backend.example/popular/home/hot_talks.json/?auth_token=" + accessToken;
		} else if ("home_fresh".equals(type)) {
			strUrl = "http://api.backend.example/api2/feed/home/fresh.json/?auth_token=" + accessToken;
		} else if ("common_tags".equals(type)) {
			strUrl = "http://api.backend.example/api2/feed/home/common_tags.json/?auth_token=" + accessToken;
		} else if ("home_news_feeds".equals(type)) {
			strUrl = "http://api.backend.example/api2/feed/home/news_feed.json/?auth_token=" + accessToken;
		} else if (type.equals("home_nearby")) {
			Double lat = getExtras().getDouble("location_lat");
			Double lng = getExtras().getDouble("location_long");
			final String tmpUrl = "http://api.backend.example/api2/feed/nearby.json/?lng={lng}&lat={lat}&auth_token=";
			strUrl = tmpUrl.replace("{lng}", lng.toString()).replace("{lat}", lat.toString()) + accessToken;
		}
		// append page param
		if (page > 0) {
			strUrl = strUrl + "&" + "page" + "=" + page;
		}
		// append country if not logged
		if (TextUtils.isEmpty(accessToken)) {
			String userCountry = SettingsStore.getInstance().getUserCountry();
			strUrl = strUrl + "&" + "country" + "=" + Uri.encode(userCountry);
		}
		UboxLog.debug(logTag, "Get home talk type " + type + " url: " + strUrl);

		ApiRequest2<HomeTalkList> request = new ApiRequest2<HomeTalkList>(strUrl, this);
		request.setRetryCount(0);
		request.addQueryParam("Content-Type", "application/x-www-form-urlencoded");

		return request;
	}

	public HomeTalkList parseJson(final String jsonString) throws JSONException {
		JSONArray jsonArray = new JSONArray(jsonString);
		return new HomeTalkList(jsonArray);
	}

	@Override
	public Object parseResponse(final String response) throws JSONException {
		return parseJson(response);
	}
}
