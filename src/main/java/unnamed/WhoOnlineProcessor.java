/*
 * Asks which users are online in a talk room and sets online to 1 on each returned user's stored
 * row. createRequest takes the room id from the extras, the JSON array body is parsed into a
 * UserList, and release updates users one at a time and then notifies the talk and joiners URIs.
 */
package unnamed;

import android.content.ContentValues;
import android.content.Context;
import android.os.Bundle;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class WhoOnlineProcessor extends ApiRequest<UserList> {

    public WhoOnlineProcessor(Context context) {
        super(context);
    }

    @Override
    public void applyExtras(Bundle values) {
        // no extra for who online
    }

    /**
     * Marks the returned users as online in the database.
     */
    @Override
    public void release() {
        if (request != null) {
            if (request.getResult() != null) {
                UserList userList = request.getResult();
                List<Friend> myFriends = userList.getUsers();
                // One ContentValues is reused; clear empties it on each pass so only the online
                // column is written.
                ContentValues contentValues = new ContentValues();
                for (int i = 0; i < myFriends.size(); i++) {
                    String userId = myFriends.get(i).getId();
                    contentValues.clear();
                    contentValues.put("online", 1);
                    String where = "_id=?";
                    // Users not stored locally match no row and are not inserted; users missing
                    // from the reply keep their current value, since this loop never writes 0.
                    context.getContentResolver().update(UserTable.contentUri, contentValues, where,
                            new String[] {
                                userId
                            });
                }
                // The users table itself is not notified; observers of the talk and joiners URIs
                // are told instead.
                context.getContentResolver().notifyChange(TalkTable.contentUri, null);
                context.getContentResolver().notifyChange(UserTable.talksJoinersUri, null);
            }

        }
    }

    @Override
    protected ApiRequest2<UserList> createRequest() {

        String talkId = getExtras().getString("ID");
        String authToken = AccessTokenStore.getInstance(context).getAccessToken();

        String strUrl = "http://api.service.example/conferences/{id}/who-online.json?auth_token=";

        // The token is appended after the id placeholder is filled.
        strUrl = strUrl.replace("{id}", talkId) + authToken;

        ApiRequest2<UserList> request = new ApiRequest2<UserList>(strUrl, this);
        request.setMethod(0);
        return request;
    }

    @Override
    public Object parseResponse(String response) throws JSONException {
        return parseResponse20(response);
    }

    public UserList parseResponse20(String response) throws JSONException {
        JSONArray json = new JSONArray(response);
        return new UserList(json);
    }
}
