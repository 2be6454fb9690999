/*
 * Asks the server for the private chat id between the current user and a friend, and stores it in
 * a table keyed by that pair. applyExtras takes the friend id from the extras and the current
 * user's id from the settings store. parseResponse21 extracts the id field, and release updates
 * the existing pair row or inserts one when none matched.
 */
package unnamed;

import android.content.ContentValues;
import android.content.Context;
import android.os.Bundle;

import org.json.JSONException;
import org.json.JSONObject;

public class PrivateTalkIdProcessor extends ApiRequest<String> {
    String userId;
    String friendId;

    public PrivateTalkIdProcessor(Context context) {
        super(context);
    }

    @Override
    public void applyExtras(Bundle values) {
        friendId = values.getString("ID");
        userId = SettingsStore.getInstance().getMyId();
    }

    @Override
    public void release() {
        if (request != null) {
            if (request.getResult() != null) {
                // fid comes first in the where clause, so the selection arguments below are the
                // friend id, then the user id.
                String where = "fid=?" + " AND " + "uid=?";

                String privateChatId = request.getResult();
                ContentValues values = new ContentValues();
                values.put("private_chat_id",
                        privateChatId);
                int effectedRows = context.getContentResolver().update(
                        PrivateChatTwoUsersTable.contentUri, values, where, new String[] {
                            friendId, userId
                        });

                // No stored pair yet: the same values plus both ids form a new row, so a later
                // call updates this row instead of adding another.
                if (effectedRows == 0) {
                    values.put("uid", userId);
                    values.put("fid", friendId);
                    context.getContentResolver().insert(PrivateChatTwoUsersTable.contentUri,
                            values);
                }
            }

        }
    }

    @Override
    protected ApiRequest2<String> createRequest() {
        String userId = getExtras().getString("ID");
        String authToken = AccessTokenStore.getInstance(context).getAccessToken();

        String strUrl = "http://api.service.example/conferences/private_chat/{id}.json/?auth_token=";
        strUrl = strUrl.replace("{id}", userId);
        // Logged before the token is appended, so the token is not in the log.
        UboxLog.info(TAG, "Get private talk id between 2 users url: " + strUrl);
        strUrl = strUrl + authToken;
        ApiRequest2<String> request = new ApiRequest2<String>(strUrl, this);
        request.setMethod(0);
        return request;
    }

    @Override
    public Object parseResponse(String response) throws JSONException {
        return parseResponse21(response);
    }

    public String parseResponse21(String response) throws JSONException {
        JSONObject json = new JSONObject(response);
        // A missing or JSON-null id gives null, and release then writes nothing.
        if (json == null || json.isNull("id")) {
            return null;
        }
        return json.getString("id");
    }
}
