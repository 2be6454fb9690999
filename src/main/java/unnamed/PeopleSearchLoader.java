/*
 * Runs a user search for the SearchString extra and caches the found users locally. parsePeople
 * turns the JSON array into a UserList. release then clears the previous friend_type 8 mapping
 * rows, updates or queues each user row, builds one friendship row and one mapping row per user,
 * and bulk-inserts the three arrays. The find-friend URI is notified last so its observers reload
 * from the database.
 */
package unnamed;

import android.content.ContentValues;
import android.content.Context;
import android.database.DatabaseUtils;
import android.net.Uri;
import android.os.Bundle;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class PeopleSearchLoader extends ApiRequest<UserList> {

    @Override
    public Object parseResponse(String jsonString) throws JSONException {
        return parsePeople(jsonString);
    }

    public PeopleSearchLoader(Context context) {
        super(context);
    }

    @Override
    public void applyExtras(Bundle extras) {

    }

    @Override
    public void release() {
        if (request == null || request.getResult() == null)
            return;

        List<Friend> result = request.getResult().getUsers();
        UboxLog.debug(TAG, "List search people : " + result.size());
        // Mapping rows of type 8 hold search results; deleting them first makes each search
        // replace the previous result set.
        String where = "friend_type" + " = 8";
        context.getContentResolver().delete(FriendTypeMappingTable.contentUri, where, null);
        ContentValues[] userValues = new ContentValues[result.size()];
        ContentValues[] friendshipValues = new ContentValues[result.size()];
        ContentValues[] friendValues = new ContentValues[result.size()];
        for (int i = 0; i < result.size(); i++) {
            Friend item = result.get(i);
            // Every result is tagged search_tags before toContentValues, so the saved user row
            // carries that type.
            item.setType("search_tags");

            ContentValues value = item.toContentValues();
            String whereClause = "_id=" + DatabaseUtils.sqlEscapeString(String.valueOf(item.getId()));
            int count = context.getContentResolver().update(UserTable.contentUri, value, whereClause, null);
            // Existing users are updated in place; only rows the update missed go into userValues,
            // and the other slots stay null.
            if(count == 0){
                userValues[i] = value;
            }

            value = new ContentValues();
            value.put("friend_id", item.getId());
            value.put("friend_type", 8);
            friendValues[i] = value;

            // The friendship row is built against the current user's id from SettingsStore and is
            // always bulk-inserted, with no update attempted first.
            friendshipValues[i] = item.toFriendshipValues(SettingsStore.getInstance().getMyId());
        }

        context.getContentResolver().bulkInsert(UserTable.contentUri, userValues);
        context.getContentResolver().bulkInsert(FriendshipTable.contentUri, friendshipValues);
        context.getContentResolver().bulkInsert(FriendTypeMappingTable.contentUri, friendValues);

        context.getContentResolver().notifyChange(UserTable.findFriendUri, null);


    }

    @Override
    protected ApiRequest2<UserList> createRequest() {
        String accessToken = getExtras().getString("token");
        String searchTag = getExtras().getString("SearchString");
        // The search text is URI-encoded, and the token is put in by replacing {token}.
        String url = "http://ws.uboxapp.com/users/search.json?auth_token={token}&search=" + Uri.encode(searchTag);
        url = url.replace("{token}", accessToken);
        ApiRequest2<UserList> request = new ApiRequest2<UserList>(url, this);
        request.setMethod(0);
        return request;
    }

    public UserList parsePeople(String jsonString) throws JSONException {
        JSONArray json = new JSONArray(jsonString);
        return new UserList(json);
    }


}
