/*
 * Loads one page of tag notifications into NotificationTagTable. createRequest builds the URL from
 * the token and page extras. parseTagNotifications reads the JSON array into TalkItemList. release
 * clears the table for page 1 or less, updates rows that match on tag and type, bulk-inserts the
 * rest, and notifies the table URI.
 */
package unnamed;

import android.content.ContentValues;
import android.content.Context;
import android.database.DatabaseUtils;
import android.os.Bundle;
import android.text.TextUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;

public class TagNotificationLoader extends ApiRequest<TalkItemList> {

    @Override
    public Object parseResponse(String jsonString) throws JSONException {
        return parseTagNotifications(jsonString);
    }

    public TagNotificationLoader(Context context) {
        super(context);
    }
    @Override
    public void applyExtras(Bundle extras) {

    }

    @Override
    public void release() {
        if (request == null || request.getResult() == null)
            return;
        // A missing page reads as 0 and, like page 1, clears all tag notifications first.
        int page = extras.getInt("page");
        if(page <= 1){
            context.getContentResolver().delete(NotificationTagTable.contentUri, null, null);
        }
        ArrayList<TagSummary> list = request.getResult().getItems();
        ContentValues[] values = new ContentValues[list.size()];
        for(int i = 0; i< list.size();i++){
            TagSummary item = list.get(i);
            ContentValues value = item.toContentValues();
            // tags are free text, so they are escaped before going into the selection
            String whereClause = "tag=" + DatabaseUtils.sqlEscapeString(String.valueOf(item.tag))
                    + " and type=" + DatabaseUtils.sqlEscapeString(String.valueOf(item.type));
            // Rows are matched on tag and type together, so the same tag under another type is a
            // separate row; matched items leave null slots in values.
            if(context.getContentResolver().update(NotificationTagTable.contentUri, value, whereClause, null) <= 0){
                values[i] = value;
            }
        }

        // Only the items the update missed are inserted here, in one bulk call.
        context.getContentResolver().bulkInsert(NotificationTagTable.contentUri, values);

        // The plain table URI is notified, because no join URI is involved for tag notifications.
        context.getContentResolver().notifyChange(NotificationTagTable.contentUri, null);
    }

    @Override
    protected ApiRequest2<TalkItemList> createRequest() {
        String accessToken = getExtras().getString("token");
        int page = getExtras().getInt("page");
        String url = "http://ws.uboxapp.com/api2/notifications/tag.json/?auth_token={token}&page=";

        url = url.replace("{token}",accessToken);
        // The page is appended after page=, so a missing page extra sends page=0.
        url+=page;


        ApiRequest2<TalkItemList> request = new ApiRequest2<TalkItemList>(url, this);
        request.setMethod(0);
        // the access token is masked before logging
        UboxLog.debug(TAG, TextUtils.isEmpty(accessToken) ? url : url.replace(accessToken, "***"));
        return request;
    }

    public TalkItemList parseTagNotifications(String jsonString) throws JSONException {
        JSONArray json = new JSONArray(jsonString);
        return new TalkItemList(json);
    }
}
