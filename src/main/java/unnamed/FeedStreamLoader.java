/*
 * Fetches a page of the feed stream from the backend and caches it through the content resolver.
 * createRequest builds the URL from the stored access token and the page extra, parseResponse
 * turns the body, a JSON array, into a StreamEventList, and release writes that result into the
 * stream and talk tables. applyExtras must run before release, because release reads the page
 * field it sets to decide whether the stream table is cleared first.
 */
package unnamed;

import android.content.ContentValues;
import android.content.Context;
import android.os.Bundle;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class FeedStreamLoader extends ApiRequest<StreamEventList> {

	private static final String logTag = FeedStreamLoader.class.getSimpleName();

	private int page;

	public FeedStreamLoader(Context context) {
		super(context);
	}

	@Override
	public void applyExtras(final Bundle params) {
		page = params.getInt("page", 0);
	}

	@Override
	public void release() {
		if (request == null || request.getResult() == null) {
			return;
		}
		final StreamEventList events = request.getResult();

		// Page 0 (also the default when no page extra is given) or page 1 replaces the cached
		// stream: the stream table is cleared by a delete with no selection before this page is
		// inserted, while later pages only append.
		if (page <= 1) {
			String where = null;
			context.getContentResolver().delete(StreamTable.contentUri, where, null);
		}
		
		final int size = events.getItems().size();
		final List<StreamEvent> items = events.getItems();
		
		ContentValues[] streamValues = new ContentValues[size];
		
		ContentValues[] talkValues = new ContentValues[size];
		
		for (int index = 0; index < size; index++) {
			final StreamEvent event = items.get(index);
			if (event.talk != null) {
				final ContentValues values = event.talk.toContentValues();
				values.put("privacy", "public");
				final String select = "_id=?";
				// Embedded talks are upserted: the talk row with the same id is updated with
				// privacy forced to public, and the values are queued for the bulk insert below
				// only when no row matched.
				int row = context.getContentResolver().update(TalkTable.contentUri, values, select,
						new String[] { event.talk.getTalkId() });
				if (row <= 0) {
					talkValues[index] = values;
				}
			}
			
			streamValues[index] = event.toContentValues();
			
		}
		
		context.getContentResolver().bulkInsert(TalkTable.contentUri, talkValues);
		
		context.getContentResolver().bulkInsert(StreamTable.contentUri, streamValues);

		context.getContentResolver().notifyChange(StreamTable.contentUri, null);
	}

	@Override
	protected ApiRequest2<StreamEventList> createRequest() {
		final String accessToken = AccessTokenStore.getInstance(context).getAccessToken();
		final int page = getExtras().getInt("page", 0);
		String strUrl = "http://api.backend.example/api2/feed/stream.json/?auth_token=" + accessToken;
		strUrl = strUrl + "&page=" + page;

		ApiRequest2<StreamEventList> request = new ApiRequest2<StreamEventList>(strUrl, this);

		UboxLog.debug(logTag, "get stream url: " + strUrl);
		request.setRetryCount(0);
		request.addQueryParam("Content-Type", "application/x-www-form-urlencoded");
		return request;
	}

	public StreamEventList parseJson(final String jsonString) throws JSONException {
		JSONArray jsonArray = new JSONArray(jsonString);
		return new StreamEventList(jsonArray);
	}

	@Override
	public Object parseResponse(final String response) throws JSONException {
		return parseJson(response);
	}
}
