/*
 * Fetches one page of a talk's activity log from the web service, parses the JSON array into an
 * ItemList, and merges the items into the activity log table through the content resolver.
 * applyExtras keeps the bundle that release later reads for the page number and talk id, so it has
 * to have been given before release runs.
 */
package unnamed;

import android.content.ContentValues;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;

public class ActivityLoader extends ApiRequest<ItemList> {
	private Bundle bundle;
	public ActivityLoader(Context context) {
		super(context);
	}

	@Override
	public void applyExtras(Bundle extras) {
		this.bundle = extras;
	}

	@Override
	public void release() {
		// Nothing is written when no request was made or no result was parsed.
		if (null == request || null == request.getResult()) {
			return;
		}
		int page = bundle.getInt("page");
		String talkId = bundle.getString("_id");
        String whereClause = "talk_id=?";
		// Bundle.getInt returns 0 for a missing page, so an absent page also clears the log, just
		// as page 1 does.
		if (page <= 1) {
			// first page: clear the stored activity of this talk
			context.getContentResolver().delete(
                    TalkRoomActivityLogTable.contentUri, 
                    whereClause,
                    new String[] { String.valueOf(talkId) });
		}
		
		ArrayList<TalkItem> items = request.getResult().getItems();
		ContentValues[] values = new ContentValues[items.size()];
		
		for (int i=0;i<items.size();i++) {
			TalkItem item = items.get(i);
			item.talkId = talkId;
			ContentValues contentItem = item.toContentValues();
			
			String existItemWhereClause = "talk_id=? and actor=? and date=?";
			// An item counts as already stored when a row matches its talk, actor and date. Such
			// rows are updated in place, and only items with no matching row go into the array for
			// the bulk insert.
			if (context.getContentResolver().update(
                    TalkRoomActivityLogTable.contentUri,
                    contentItem,
                    existItemWhereClause,
                    new String[] {
                            String.valueOf(talkId),
                            String.valueOf(item.actor),
                            String.valueOf(item.date) }) <= 0) {
				values[i] = contentItem;
			}
		}
		
		context.getContentResolver().bulkInsert(
                TalkRoomActivityLogTable.contentUri,
                values);
		
		context.getContentResolver().notifyChange(
                TalkRoomActivityLogTable.contentUri,
                null);
	}

	@Override
	protected ApiRequest2<ItemList> createRequest() {
		String accessToken = getExtras().getString("token");
		String talkId = "";
		if(!TextUtils.isEmpty(getExtras().getString("_id"))){
			talkId=getExtras().getString("_id");
        }

		int page = getExtras().getInt("page");
		
		// With talk id 42, token abc and page 3, the path gets 42 in place of {id} and the query
		// ends in auth_token=abc&page=3. An empty or missing _id leaves the id segment empty.
		String urlPattern = 
			"http://ws.talkservice.example/conferences/{id}/activity.json/?auth_token={token}&page=".replace("{token}", accessToken).replace("{id}", talkId)+page;
		ApiRequest2<ItemList> request = new ApiRequest2<ItemList>(
				urlPattern,
				this);
		request.setMethod(0);
		UboxLog.debug(TAG, "load activity of talk " + talkId + ", page " + page);
		return request;
	}

	@Override
	public Object parseResponse(String data) throws JSONException {
		return parseItems(data);
	}

	public ItemList parseItems(String data) throws JSONException{
		JSONArray resArr = new JSONArray(data);
		
		
		ItemList itemList = new ItemList(resArr);
		
		return itemList;
	}
}
