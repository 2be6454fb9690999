/*
 * Loads one page of public notifications and stores each item twice: once in the public
 * notification table and once as a state row keyed by the same id. parsePublicNotifications reads
 * the JSON array into NotificationPublicList. release clears the public table when the page is 1
 * or less, updates rows that already exist and bulk-inserts the rest, then notifies the joined
 * public-with-state URI. createRequest builds the URL from the token and page extras.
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

public class PublicNotificationLoader extends ApiRequest<NotificationPublicList> {

    @Override
    public Object parseResponse(String jsonString) throws JSONException {
        return parsePublicNotifications(jsonString);
    }

    public PublicNotificationLoader(Context context) {
        super(context);
    }

    @Override
    public void applyExtras(Bundle extras) {

    }

    @Override
    public void release() {
        if (request == null || request.getResult() == null)
            return;
        // getInt returns 0 for a missing page, and 0 is handled like page 1, so the old public
        // rows are removed.
        int page = extras.getInt("page");

        if(page <= 1){
            context.getContentResolver().delete(NotificationPublicTable.contentUri, null, null);
        }
        ArrayList<NotificationPublic> list = request.getResult().getItems();
        ContentValues[] values = new ContentValues[list.size()];
        ContentValues[] valuesTalkStates = new ContentValues[list.size()];
        for(int i = 0; i< list.size();i++){
            NotificationPublic item = list.get(i);
            ContentValues value = item.toContentValues();
            String whereClause = "_id=" + DatabaseUtils.sqlEscapeString(String.valueOf(item.getNotificationId()));
            // An update count of 0 means the id is new, so the row is queued for bulk insert;
            // matched ids leave a null slot in values.
            if(context.getContentResolver().update(NotificationPublicTable.contentUri, value, whereClause, null) <= 0){
                values[i] = value;
            }

            // The state row reuses the notification id as its _id and takes its state from the
            // item, with the same update-or-insert step.
            whereClause = "_id=" + DatabaseUtils.sqlEscapeString(String.valueOf(item.getNotificationId()));
            value = new ContentValues();
            value.put("_id", item.getNotificationId());
            value.put("state", item.getState());
            if(context.getContentResolver().update(TalkNotificationStateTable.contentUri, value, whereClause, null) <= 0){
                valuesTalkStates[i] = value;
            }
        }

        context.getContentResolver().bulkInsert(NotificationPublicTable.contentUri, values);
        context.getContentResolver().bulkInsert(TalkNotificationStateTable.contentUri, valuesTalkStates);

        // Observers of the joined public-with-state URI are told once, after both bulk inserts.
        context.getContentResolver().notifyChange(NotificationPublicTable.notificationPublicJoinTalkStateUri, null);
    }

    @Override
    protected ApiRequest2<NotificationPublicList> createRequest() {
        String accessToken = getExtras().getString("token");
        int page = getExtras().getInt("page");
        String url = "http://ws.uboxapp.com/api2/notifications/public.json/?auth_token={token}&page=";
        url = url.replace("{token}", accessToken);
        // The page is added after page= as a decimal number; with page 3 the URL ends in page=3.
        url += page;

        ApiRequest2<NotificationPublicList> request = new ApiRequest2<NotificationPublicList>(url, this);
        request.setMethod(0);
        // the access token is masked before logging
        UboxLog.debug(TAG, TextUtils.isEmpty(accessToken) ? url : url.replace(accessToken, "***"));
        return request;
    }

    public NotificationPublicList parsePublicNotifications(String jsonString) throws JSONException {
        JSONArray json = new JSONArray(jsonString);
        return new NotificationPublicList(json);
    }
}
