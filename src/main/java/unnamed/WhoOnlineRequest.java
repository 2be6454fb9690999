/*
 * Fetches online status for users and writes each count into the online column of the user row
 * whose _id matches. createRequest uses the token extra, and applyExtras does nothing. release
 * counts the rows actually changed and notifies find-friend observers only when at least one
 * changed.
 */
package unnamed;

import android.content.ContentValues;
import android.content.Context;
import android.database.DatabaseUtils;
import android.os.Bundle;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;

public class WhoOnlineRequest extends ApiRequest<StringCountList> {
    @Override
    public Object parseResponse(String response) throws JSONException {
        return parseOnlineStatus(response);
    }

    public WhoOnlineRequest(Context _context) {
        super(_context);
    }

    @Override
    public void applyExtras(Bundle _extras) {

    }

    @Override
    public void release() {
        if (request == null || request.getResult() == null) {
            return;
        }
        StringCountList onlineList = request.getResult();
        ArrayList<StringCount> items = onlineList.getItems();
        // Counts changed user rows; for example, items ("7", 1) and ("9", 0) with only user 7
        // stored give 1, which triggers the notification.
        int result = 0;
        for (int i = 0; i < items.size(); i++) {
            StringCount element = items.get(i);
            ContentValues value = new ContentValues();
            value.put("online", element.count);

            // The item text is the user id; it is escaped with sqlEscapeString and compared to
            // _id.
            String condition = "_id" + " = " + DatabaseUtils.sqlEscapeString(String.valueOf(element.text));
            int resultUpdate = context.getContentResolver().update(UserTable.contentUri, value, condition, null);
            if (resultUpdate > 0)
                result++;
        }
        // With no matching rows nothing changed, so observers are not told.
        if (result > 0)
            this.context.getContentResolver().notifyChange(UserTable.findFriendUri, null);

    }

    @Override
    protected ApiRequest2<StringCountList> createRequest() {
        String token = getExtras().getString("token");
        String baseUrl = "http://api.example/api2/friendships/who_online.json/?auth_token=" + token;
        ApiRequest2<StringCountList> apiRequest = new ApiRequest2<StringCountList>(baseUrl, this);
        apiRequest.setMethod(0);
        // the query string carries the auth token and is kept out of the log
        UboxLog.debug(TAG, baseUrl.split("\\?")[0]);

        return apiRequest;
    }

    /**
     * Requires a JSON array; a non-array body throws JSONException.
     */
    public StringCountList parseOnlineStatus(String jsonString) throws JSONException {
        JSONArray jsonArray = new JSONArray(jsonString);
        return new StringCountList(jsonArray);

    }

}
