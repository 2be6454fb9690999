/*
 * Matches a list of Facebook ids against server accounts and rewrites the local user, friendship
 * and friend-type rows for each match. createRequest posts the ids and optional names, and
 * parseFriends turns the JSON array into a UserList. release replaces the rows that were stored
 * under each Facebook id with rows under the server user id. Before that, loadRealNames reads the
 * real names and avatars already saved for friend type 2 into the two maps, so release can copy
 * them onto the new friend-type rows.
 */
package unnamed;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.os.Bundle;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.StringTokenizer;

import org.json.JSONArray;
import org.json.JSONException;

public class FacebookFriendsRequest extends ApiRequest<UserList> {
    protected static final String    LOG_TAG = FacebookFriendsRequest.class.getSimpleName();
    /**
     * Real names from stored friend-type rows, keyed by their friend_id and looked up here by
     * Facebook id; filled by loadRealNames and never cleared, so entries stay across calls on the
     * same instance.
     */
    private                 HashMap<String, String> realNames;
    /**
     * Same keys as realNames, but an entry is added even when the stored name is empty, and its
     * value may be null.
     */
    private                 HashMap<String, String> realAvatars;
    @Override
    public Object parseResponse(String response) throws JSONException {
        return parseFriends(response);
    }

    public FacebookFriendsRequest(Context _context) {
        super(_context);
        realNames = new HashMap<String, String>();
        realAvatars = new HashMap<String, String>();
    }

    @Override
    public void release() {
        String condition;
        if (request == null || request.getResult() == null) {
            return;
        }
        UserList userList = (UserList) request.getResult();

        // Each of the three arrays has one slot per returned user; every slot is filled in the
        // loop, and the arrays are inserted in bulk only after all deletes have run.
        ContentValues[] userValues = new ContentValues[userList.getUserCount()];
        ContentValues[] friendshipValues = new ContentValues[userList.getUserCount()];
        ContentValues[] friendTypeValues = new ContentValues[userList.getUserCount()];

        loadRealNames();

        for (int i = 0; i < userList.getUserCount(); i++) {
            // The template is rebuilt for each user; {id} is replaced below and the result is then
            // rewritten several times to target each table in turn.
            condition = "friend_id" + "='" + "{id}" + "'";
            Friend user = userList.getUser(i);
            String id = user.getId();
            String facebookId = user.getFacebookId();

            ContentValues value = new ContentValues();
            value.put("_id", id);
            value.put("avatar", user.getAvatar());
            value.put("cover", user.getCover());
            value.put("name", user.getName());
            value.put("note", user.getNote());
            value.put("address", user.getAddress());
            value.put("following_status", user.getFollowingStatus());
            userValues[i] = value;

            ContentValues typeValue = new ContentValues();
            typeValue.put("friend_id", id);
            typeValue.put("friend_type", 2);
            // Name and avatar are copied only when a non-empty real name was stored for this
            // Facebook id; a saved avatar alone is not carried over.
            if (realNames.containsKey(facebookId)) {
                typeValue.put("friend_real_name", realNames.get(facebookId));
                typeValue.put("friend_real_avatar", realAvatars.get(facebookId));
            }

            condition = condition.replace("{id}", id);

            // An account created within the last 7 days is "new" unless a real name was already
            // stored for it; for example, a 3-day-old account with no saved name is new, and the
            // same account with a saved name is old.
            if ((TimeFormatter.daysSince(user.getCreatedDate()) <= 7) && !realNames.containsKey(facebookId))
                typeValue.put("friend_status", "new");
            else
                typeValue.put("friend_status", "old");

            friendTypeValues[i] = typeValue;
            ContentValues value2 = new ContentValues();
            value2.put("uid", SettingsStore.getInstance().getMyId());
            value2.put("fid", id);
            value2.put("friendship_status", user.getFriendshipStatus());
            value2.put("friendship_id", user.getFriendshipId());
            friendshipValues[i] = value2;

            // stale rows are keyed by the facebook id
            condition = condition.replace("'" + id + "'", DatabaseUtils.sqlEscapeString(facebookId));
            // Trace with id 42 and Facebook id 1001: friend_id='42' has become friend_id='1001'
            // for the friend-type table, then becomes _id='1001' for the user table, then
            // fid='1001' AND uid=? with the current user id for the friendship table.
            context.getContentResolver().delete(FriendTypeMappingTable.contentUri, condition, null);
            condition = condition.replace("friend_id", "_id");
            context.getContentResolver().delete(UserTable.contentUri, condition, null);

            condition = condition.replace("_id", "fid");
            condition += " AND " +
                    "uid" + "=?";
            context.getContentResolver().delete(FriendshipTable.contentUri, condition, new String[]{SettingsStore.getInstance().getMyId()});
        }
        // Inserts run after every delete, so a delete for a later user in the loop cannot remove a
        // row inserted for an earlier one.
        context.getContentResolver().bulkInsert(UserTable.contentUri, userValues);
        context.getContentResolver().bulkInsert(FriendshipTable.contentUri, friendshipValues);
        context.getContentResolver().bulkInsert(FriendTypeMappingTable.contentUri, friendTypeValues);
        context.getContentResolver().notifyChange(UserTable.findFriendUri, null);
    }

    /**
     * Reads every friend-type row with friend_type 2 into the two maps, keyed by friend_id; a null
     * cursor or an empty result leaves the maps unchanged.
     */
    private void loadRealNames() {
        String condition = "friend_type" + "=" + 2;
        String friendId, realName, realAvatar;

        Cursor cursor = context.getContentResolver().query(FriendTypeMappingTable.contentUri, null, condition, null, null);
        if (cursor == null) return;
        if (!cursor.moveToFirst()) {
            cursor.close();
            return;
        }

        do {
            // Column indexes are looked up for each row, and a row is skipped if any of the three
            // columns is absent.
            int idFriendId = cursor.getColumnIndex("friend_id");
            int idRealName = cursor.getColumnIndex("friend_real_name");
            int idRealAvatar = cursor.getColumnIndex("friend_real_avatar");

            if (idFriendId > -1 && idRealName > -1 && idRealAvatar > -1) {
                friendId = cursor.getString(idFriendId);
                realName = cursor.getString(idRealName);
                realAvatar = cursor.getString(idRealAvatar);

                // In a do-while, continue jumps to the moveToNext check, so a row with an empty
                // friend_id is skipped without ending the loop.
                if (TextUtils.isEmpty(friendId)) continue;

                if (!TextUtils.isEmpty(realName))
                    this.realNames.put(friendId, realName);
                realAvatars.put(friendId, realAvatar);
            }

        } while (cursor.moveToNext());
        cursor.close();
    }

    @Override
    public void applyExtras(Bundle _extras) {
    }

    @Override
    protected ApiRequest2<UserList> createRequest() {
        String token = getExtras().getString("token");
        String url = "http://api.example/api2/friendships/facebook.json?auth_token=" + token;

        ApiRequest2<UserList> request = new ApiRequest2<UserList>(url, this);

        // The facebookIds extra is required, because StringTokenizer throws on null; empty tokens
        // between separators are dropped.
        String idsFacebook = getExtras().getString("facebookIds");
        StringTokenizer tokenizer = new StringTokenizer(idsFacebook, ";");
        while (tokenizer.hasMoreElements()) {
            request.addPostParam("facebook_id[]", tokenizer.nextElement().toString());
        }

        // Names are optional, are split the same way, and each becomes a separate post parameter
        // in the order given.
        if (getExtras().containsKey("name")) {
            String name = getExtras().getString("name");
            StringTokenizer t = new StringTokenizer(name, ";");
            while (t.hasMoreElements())
                request.addPostParam("name[]=", (String) t.nextElement());
        }
        request.setMethod(1);
        request.addQueryParam("Content-Type", "application/x-www-form-urlencoded");
        return request;
    }

    /**
     * A body that is not a JSON array throws JSONException.
     */
    public UserList parseFriends(String jsonString) throws JSONException {
        JSONArray jsonArray = new JSONArray(jsonString);
        return new UserList(jsonArray);
    }
}
