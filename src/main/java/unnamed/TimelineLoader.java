/*
 * Loads one page of a user's timeline and stores the talks plus a per-user board of their ids.
 * createRequest picks the own feed when the user is the current one and the public feed otherwise,
 * and parseResponse turns the JSON array into a SimpleTalkList tagged simple_talk. release upserts
 * talks and board rows, then notifies on the simple-talk URI.
 */
package unnamed;

import android.content.ContentValues;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.renvavan.ubox.R;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class TimelineLoader extends ApiRequest<SimpleTalkList> {
	private String userId;
	private int page;
	private String timelineContentType;
	
	
	@Override
	public Object parseResponse(String body) throws JSONException {
		return parseTimeline(body);
	}

	public TimelineLoader(Context context) {
		super(context);
	}

	@Override
	public void applyExtras(Bundle extras) {
		userId = extras.getString("user_id");
		// The raw page is kept; release treats 0 and 1 alike as the first page.
		page = extras.getInt("page");
		timelineContentType = extras.getString("timeline_content_type");
	}

	@Override
	public void release() {
		if (request == null || request.getResult() == null) {
			return;
		}
		int urlSize = context.getResources().getDimensionPixelSize(R.dimen.url_title_font_size);
		// The prefixed value is used by both the delete and every board row. For example, public
		// becomes timeline_public.
		timelineContentType = "timeline_" + timelineContentType;
		String where = "user_id=? and type=?";
		// Only the first page wipes this user's board rows of that type, so later pages add to
		// what page one stored.
		if (page <= 1) {
			context.getContentResolver().delete(TagsBoardTable.contentUri, where,
					new String[] { String.valueOf(userId), timelineContentType });
		}
		SimpleTalkList simpleTalkList = request.getResult();
		List<Talk> simpleTalks = simpleTalkList.getTalks();
		ContentValues[] talkArray = new ContentValues[simpleTalks.size()];
		ContentValues[] tagsBoardArray = new ContentValues[simpleTalks.size()];
		for (int i = 0; i < simpleTalks.size(); i++) {
			Talk simpleTalk = simpleTalks.get(i);
			simpleTalk.setLoadType("simple_talk");
			ContentValues value = simpleTalk.toContentValues();
			TalkPost talkPost = simpleTalk.getContent();
			String imageUrl = talkPost.getImageUrl();
			String topTitle = talkPost.getTopText();
			String type = talkPost.getType();
			String id = simpleTalk.getTalkId();
			// url_size, the url_title_font_size dimension in pixels, is added only for image talks
			// whose image URL, top text and id are all non-empty.
			if (!TextUtils.isEmpty(imageUrl) && "image".equals(type) && !TextUtils.isEmpty(topTitle)
				&& !TextUtils.isEmpty(id)) {	
				value.put("url_size", urlSize);
			}
			String where2 = TalkTable._ID + "=?";
			// Only talks with no existing row are queued for the bulk insert, so slots for updated
			// talks stay null.
			int n = context.getContentResolver().update(TalkTable.contentUri, value, where2,
					new String[] { String.valueOf(simpleTalk.getTalkId()) });
				
			if (n == 0) {
				talkArray[i] = value;
			}
			// save timeline id to tags board
			ContentValues tagsBoardValue = new ContentValues();
			tagsBoardValue.put(TagsBoardTable._ID, simpleTalk.getTalkId());
			tagsBoardValue.put("type", timelineContentType);
			tagsBoardValue.put("user_id", userId);
			// Matching on both id and type means a board row of another type for the same talk is
			// not touched.
			String where3 = TagsBoardTable._ID + "=?" + " and "
					+ "type=?";
			n = context.getContentResolver().update(TagsBoardTable.contentUri, tagsBoardValue, where3,
					new String[] { String.valueOf(simpleTalk.getTalkId()), timelineContentType });
			if (n == 0) {
				tagsBoardArray[i] = tagsBoardValue;
			}
		}
		context.getContentResolver().bulkInsert(TalkTable.contentUri, talkArray);
		context.getContentResolver().bulkInsert(TagsBoardTable.contentUri, tagsBoardArray);
		context.getContentResolver().notifyChange(TalkTable.simpleTalkUri, null);
	}

	@Override
	protected ApiRequest2<SimpleTalkList> createRequest() {
		int DEFAULT_TIMELINE_PAGE = 1;
		String token = getExtras().getString("token");
		String userId = getExtras().getString("user_id");
		String timelineContentType = getExtras().getString("timeline_content_type");
		int page = getExtras().getInt("page");
		// Pages below 1 are raised to 1. This includes the 0 that getInt returns for a missing
		// extra.
		if (page < DEFAULT_TIMELINE_PAGE) {
			page = DEFAULT_TIMELINE_PAGE;
		}
		String url;
		// For the own timeline, the token, requested type and page fill the placeholders. For
		// anyone else, the type is fixed to public and no token is sent. The user id is always
		// appended last.
		if (SettingsStore.getInstance().getMyId().equals(userId)) {
			url = "http://ws.app.example/api2/feed/timeline.json?auth_token={token}&type={type}"
					+ "&page={page}&user_id=";
			url = url.replace("{token}", token).replace("{type}", timelineContentType)
					.replace("{page}", String.valueOf(page)) + userId;
		} else {
			url = "http://ws.app.example/api2/feed/timeline.json?type={type}&page={page}&user_id=";
			url = url.replace("{type}", "public")
					.replace("{page}", String.valueOf(page)) + userId;
		}
		// keep the access token out of the log
		String logUrl = TextUtils.isEmpty(token) ? url : url.replace(token, "***");
		UboxLog.debug(TAG, "get timeline url " + logUrl);
		return new ApiRequest2<SimpleTalkList>(0, url, this);
	}

	public SimpleTalkList parseTimeline(String content) throws JSONException {
		JSONArray jsonArray = new JSONArray(content);
		SimpleTalkList simpleTalkList = new SimpleTalkList(jsonArray, "simple_talk");
		return simpleTalkList;	
	}

}
