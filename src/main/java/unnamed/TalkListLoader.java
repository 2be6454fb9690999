/*
 * Loads one page of talks for a feed such as hot talks, a tag board, a location, fresh, news feed
 * or nearby, and caches them in the tags board and talk tables. applyExtras stores type, page, tag
 * and tagboard_content_type for release, while createRequest rereads the extras to build the URL.
 * parseResponse turns the JSON array into a SimpleTalkList marked simple_talk, and release writes
 * the rows and notifies observers of both the simple talk URI and the tags board URI.
 */
package unnamed;

import android.content.ContentValues;
import android.content.Context;
import android.database.DatabaseUtils;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.renvavan.ubox.R;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class TalkListLoader extends ApiRequest<SimpleTalkList> {

	private static final String logTag = TalkListLoader.class.getSimpleName();

	private int page;
	private String type;
	private String tag;
	private String contentType;

	public TalkListLoader(Context context) {
		super(context);
	}

	@Override
	public void applyExtras(final Bundle params) {
		type = params.getString("type");
		page = params.getInt("page", 0);

		tag = params.getString("tag");
		contentType = params.getString("tagboard_content_type");
	}

	@Override
	public void release() {
		if (request == null || request.getResult() == null) {
			return;
		}

		final int recommendedWidth = context.getResources().getDimensionPixelSize(R.dimen.url_title_font_size);
		final List<Talk> talks = request.getResult().getTalks();

		// Board rows are keyed by a combined type: type tag with content type popular becomes
		// tag_popular, and with no content type the plain type is used.
		String talkType = type;

		if (!TextUtils.isEmpty(contentType)) {
			talkType += "_" + contentType;
		}
		contentType = talkType;

		// Page 0 or 1 clears the board rows of this combined type; when a tag is given the delete
		// is narrowed to it, escaped, compared with the tag column for tag feeds and with
		// location_name for every other type.
		if (page <= 1) {
			String where = "type='" + talkType + "'";

			if (!TextUtils.isEmpty(tag)) {
				if ("tag".equals(type)) {
					where = where + " and tag=" + DatabaseUtils.sqlEscapeString(tag);
				} else {
					where = where + " and location_name="
							+ DatabaseUtils.sqlEscapeString(tag);
				}
			}

			context.getContentResolver().delete(TagsBoardTable.contentUri, where, null);
		}
		// Save to tag_boards table
		final ContentValues[] tagBoardValues = new ContentValues[talks.size()];
		final ContentValues[] talkValues = new ContentValues[talks.size()];

		for (int index = 0; index < talks.size(); index++) {
			final Talk talk = talks.get(index);
			talk.setLoadType("simple_talk");

			final String talkId = talk.getTalkId();
			// vote orders talks across pages: page 3, index 4 gives (3 - 1) * 20 + 5 = 45.
			final int vote = (page - 1) * 20 + (index + 1);
			final ContentValues values = new ContentValues();
			values.put("_id", talkId);
			values.put("type", talkType);

			// Tag feeds store the tag; location feeds store it too, plus the talk's own location
			// name, the column the first-page delete compares against for non-tag boards.
			if ("tag".equals(type)) {
				values.put("tag", tag);
			} else if ("location".equals(type)) {
				values.put("tag", tag);
				values.put("location_name", talk.getLocationName());
			}

			values.put("vote", vote);

			String where = "_id=?" + " AND "
					+ "type='"
					+ talkType + "'";
			// The board update matches both the id and the combined type, and only values that
			// updated no row are queued for the bulk insert below.
			int row = context.getContentResolver().update(TagsBoardTable.contentUri, values, where,
					new String[] { talkId });
			if (row == 0) {
				tagBoardValues[index] = values;
			}

			final ContentValues talkValue = talk.toContentValues();
			final TalkPost content = talk.getContent();
			final String imageUrl = content.getImageUrl();
			final String topText = content.getTopText();
			final String texType = content.getType();
			// Image
			if (!TextUtils.isEmpty(imageUrl)
					&& "image".equals(texType)
					&& !TextUtils.isEmpty(topText) && !TextUtils.isEmpty(talk.getTalkId())) {
				// Image posts that have an image URL, top text and a talk id also get url_size,
				// the pixel size of the url_title_font_size dimension read at the start of
				// release.
				talkValue.put("url_size", recommendedWidth);
			}
			final String talkWhere = "_id=?";
			// The talk itself is upserted by id and is queued for insert through the simple talk
			// URI only when no row was updated.
			row = context.getContentResolver().update(TalkTable.contentUri, talkValue, talkWhere,
					new String[] { talkId });
			if (row == 0) {
				talkValues[index] = talkValue;
			}
		}

		context.getContentResolver().bulkInsert(TagsBoardTable.contentUri, tagBoardValues);
		UboxLog.debug(logTag, " insert top tag to tag_boards table");
		context.getContentResolver().bulkInsert(TalkTable.simpleTalkUri, talkValues);
		UboxLog.debug(logTag, " insert talk connection to talk table");
		context.getContentResolver().notifyChange(TalkTable.simpleTalkUri, null);
		context.getContentResolver().notifyChange(TagsBoardTable.contentUri, null);
	}

	@Override
	protected ApiRequest2<SimpleTalkList> createRequest() {
		final String accessToken = AccessTokenStore.getInstance(context).getAccessToken();
		final String feedType = getExtras().getString("type");

		String strUrl = null;

		if ("hot_talks".equals(feedType)) {
			strUrl = "http://api.backend.example/api2/popular/hot_talks.json/?auth_token=" + accessToken;
		} else if ("tag".equals(feedType)) {
			final String type = getExtras().getString("tagboard_content_type");
			final String uid = getExtras().getString("user_id");
			String params = "";
			if (!TextUtils.isEmpty(type)) {
				// The content type sets the sort flags and user filter: popular sorts by
				// popularity over all users, lastest sorts by time over all users, and your sets
				// neither flag and sends the user_id extra; any other value adds nothing.
				if ("popular".equals(type)) {
					params = "&is_sorted_by_popularity=1"
							+ "&is_sorted_by_time=0"
							+ "&user_id=all";
				} else if ("your".equals(type)) {
					params = "&is_sorted_by_popularity=0"
							+ "&is_sorted_by_time=0"
							+ "&user_id=" + uid;
				} else if ("lastest".equals(type)) {
					params = "&is_sorted_by_popularity=0"
							+ "&is_sorted_by_time=1"
							+ "&user_id=all";
				}
			}

			final String tag = getExtras().getString("tag");
			final String tmpUrl = "http://api.backend.example/api2/tags/talkrooms.json/?auth_token={token}&tag=";
			final String tmpUrl0 = tmpUrl.replace("{token}", accessToken);
			strUrl = tmpUrl0 + Uri.encode(tag);
			strUrl = strUrl + params;
		} else if ("location".equals(feedType)) {
			// Location talks default lat and lng to 0 when absent and write them into the template
			// with String.valueOf.
			double lat = getExtras().getDouble("lat", 0);
			double lng = getExtras().getDouble("lng", 0);
			strUrl = "http://api.backend.example/api2/locations/talks.json/?auth_token={token}&lng={lng}&lat={lat}";
			strUrl = strUrl.replace("{token}", accessToken);
			strUrl = strUrl.replace("{lng}", String.valueOf(lng));
			strUrl = strUrl.replace("{lat}", String.valueOf(lat));

		} else if ("fresh".equals(feedType)) {
			strUrl = "http://api.backend.example/api2/feed/fresh.json/?auth_token=" + accessToken;
		} else if ("news_feeds".equals(feedType)) {
			strUrl = "http://api.backend.example/feed/new_feeds.json/?auth_token=" + accessToken;

		} else if ("nearby".equals(feedType)) {
			Double lat = getExtras().getDouble("location_lat");
			Double lng = getExtras().getDouble("location_long");
			final String tmpUrl = "http://api.backend.example/api2/feed/location.json/?lng"
						+ "={lng}&lat={lat}&auth_token=";
			strUrl = tmpUrl.replace("{lng}", lng.toString()).replace("{lat}", lat.toString()) + accessToken;
		}

		// append page param
		if (getExtras().getInt("page", 0) > 0) {
			strUrl = strUrl + "&" + "page" + "=" + getExtras().getInt("page");
		}
		// append country if not logged
		if (TextUtils.isEmpty(accessToken)) {
			String userCountry = SettingsStore.getInstance().getUserCountry();
			strUrl = strUrl + "&" + "country" + "=" + Uri.encode(userCountry);
		}

		UboxLog.debug(logTag, "get list talk: " + strUrl);
		if (TextUtils.isEmpty(strUrl)) {
			return null;
		}
		ApiRequest2<SimpleTalkList> request = new ApiRequest2<SimpleTalkList>(strUrl, this);
		request.setRetryCount(0);
		return request;
	}

	public SimpleTalkList parseJson(final String jsonString) throws JSONException {
		JSONArray jsonArray = new JSONArray(jsonString);
		return new SimpleTalkList(jsonArray, "simple_talk");
	}

	@Override
	public Object parseResponse(final String response) throws JSONException {
		return parseJson(response);
	}
}
