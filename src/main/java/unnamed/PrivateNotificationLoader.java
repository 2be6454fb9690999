/*
 * Loads one page of private notifications and mirrors it into two local tables. createRequest puts
 * the token and page extras into the URL, and parseNotifications reads a JSON array into
 * NotificationPrivateList. For page 1 or less, release first clears the private table. It then
 * updates or inserts each item's notification row and its state row, both keyed by the same
 * notification id, and finally notifies the joined private-with-state URI.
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

public class PrivateNotificationLoader extends ApiRequest<NotificationPrivateList> {

    @Override
    public Object parseResponse(String jsonString) throws JSONException {
        return parseNotifications(jsonString);
    }

    public PrivateNotificationLoader(Context context) {
        super(context);
    }

    @Override
    public void applyExtras(Bundle extras) {

    }

    @Override
    public void release() {
        if (request == null || request.getResult() == null)
            return;

        // A missing page extra reads as 0, which also counts as a first page and clears the table;
        // later pages only add or update rows.
        int page = extras.getInt("page");
        if(page <= 1){
            context.getContentResolver().delete(NotificationPrivateTable.contentUri, null, null);
        }

        ArrayList<NotificationPrivate> list = request.getResult().getItems();
        ContentValues[] values = new ContentValues[list.size()];
        ContentValues[] valuesTalkState = new ContentValues[list.size()];
        for(int i = 0; i< list.size();i++){
            NotificationPrivate item = list.get(i);
            ContentValues value = item.toContentValues();
            String whereClause = "_id=" + DatabaseUtils.sqlEscapeString(String.valueOf(item.getNotificationId()));

            // Rows the update matched stay out of the insert array and leave null slots there;
            // three items of which one already exists give one null and two rows to insert.
            if(context.getContentResolver().update(NotificationPrivateTable.contentUri, value, whereClause, null) <= 0){
                values[i] = value;
            }

            // The state row goes into TalkNotificationStateTable under the same notification id as
            // the private row.
            whereClause = "_id=" + DatabaseUtils.sqlEscapeString(String.valueOf(item.getNotificationId()));
            value = new ContentValues();
            value.put("_id", item.getNotificationId());
            value.put("state", item.state);
            if(context.getContentResolver().update(TalkNotificationStateTable.contentUri, value, whereClause, null) <= 0){
                valuesTalkState[i] = value;
            }
        }

        context.getContentResolver().bulkInsert(NotificationPrivateTable.contentUri, values);
        context.getContentResolver().bulkInsert(TalkNotificationStateTable.contentUri, valuesTalkState);

        // Only the joined URI is notified, not the plain private table URI.
        context.getContentResolver().notifyChange(NotificationPrivateTable.notificationPrivateJoinTalkStateUri, null);
    }

    @Override
    protected ApiRequest2<NotificationPrivateList> createRequest() {
        String accessToken = getExtras().getString("token");
        int page = getExtras().getInt("page");
        String url = "http://ws.uboxapp.com/api2/notifications/private.json/?auth_token={token}&page=";
        url = url.replace("{token}", accessToken);
        // The page number follows page= directly, so a missing page extra sends page=0.
        url += page;

        ApiRequest2<NotificationPrivateList> request = new ApiRequest2<NotificationPrivateList>(url, this);
        request.setMethod(0);
        // the access token is masked before logging
        UboxLog.debug(TAG, TextUtils.isEmpty(accessToken) ? url : url.replace(accessToken, "***"));
        return request;
    }

    public NotificationPrivateList parseNotifications(String jsonString) throws JSONException {
        JSONArray json = new JSONArray(jsonString);
        return new NotificationPrivateList(json);
    }
}
