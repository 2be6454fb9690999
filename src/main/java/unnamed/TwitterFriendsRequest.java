/*
 * Matches Twitter ids against server accounts and replaces the local user, friendship and
 * friend-type rows stored under each Twitter id with rows under the server id. createRequest posts
 * the ids and optional names, and parseFriends builds a UserList. release first calls
 * loadRealNames to collect the real names and avatars saved for friend type 3, so they can be
 * copied onto the new friend-type rows. The deletes run per user inside the loop, and the three
 * bulk inserts run once afterwards.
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

public class TwitterFriendsRequest extends ApiRequest<UserList> {
    protected static final String    LOG_TAG = TwitterFriendsRequest.class.getSimpleName();
    /**
     * Stored real names keyed by friend_id and looked up here by Twitter id; filled by
     * loadRealNames and kept for the life of the instance.
     */
    private                 HashMap<String, String> realNames;
    /**
     * Same keys as realNames, but filled even when the real name is empty, so a value may be null.
     */
    private                 HashMap<String, String> realAvatars;

    @Override
    public Object parseResponse(String response) throws JSONException {
        return parseFriends(response);
    }

    public TwitterFriendsRequest(Context context1) {
        super(context1);
        realNames = new HashMap<String, String>();
        realAvatars = new HashMap<String, String>();
    }

    @Override
    public void release() {
        if (request == null || request.getResult() == null) {
            return;
        }

        UserList userList = (UserList) request.getResult();
        // Each array has one slot per returned user, and every slot is filled in the loop below.
        ContentValues[] userValues = new ContentValues[userList.getUserCount()];
        ContentValues[] friendshipValues = new ContentValues[userList.getUserCount()];
        ContentValues[] friendTypeValues = new ContentValues[userList.getUserCount()];

        loadRealNames();

        String condition;
        for (int i = 0; i < userList.getUserCount(); i++) {
            condition = "friend_id" + "='" + "{id}" + "'";
            Friend user = userList.getUser(i);
            String id = user.getId();
            String twitterId = user.getTwitterId();

            ContentValues value = new ContentValues();
            value.put("_id", user.getId());
            value.put("avatar", user.getAvatar());
            value.put("cover", user.getCover());
            value.put("name", user.getName());
            value.put("note", user.getNote());
            value.put("address", user.getAddress());
            value.put("following_status", user.getFollowingStatus());

            userValues[i] = value;

            ContentValues typeValue = new ContentValues();
            typeValue.put("friend_id", user.getId());
            typeValue.put("friend_type", 3);
            // Name and avatar are copied together, and only when a non-empty real name was stored
            // for this Twitter id.
            if (realNames.containsKey(twitterId)) {
                typeValue.put("friend_real_name", realNames.get(twitterId));
                typeValue.put("friend_real_avatar", realAvatars.get(twitterId));
            }

            condition = condition.replace("{id}", id);

            // Only the account age decides here: more than 7 days is "old", otherwise "new", even
            // when a real name was already stored.
            if (TimeFormatter.daysSince(user.getCreatedDate()) > 7)
                typeValue.put("friend_status", "old");
            else
                typeValue.put("friend_status", "new");

            friendTypeValues[i] = typeValue;
            ContentValues value2 = new ContentValues();
            value2.put("uid", SettingsStore.getInstance().getMyId());
            value2.put("fid", user.getId());
            value2.put("friendship_status", user.getFriendshipStatus());
            value2.put("friendship_id", user.getFriendshipId());
            friendshipValues[i] = value2;

            // stale rows are keyed by the twitter id
            condition = condition.replace("'" + id + "'", DatabaseUtils.sqlEscapeString(user.getTwitterId()));
            // Trace with id 42 and Twitter id 555: friend_id='42' has become friend_id='555' for
            // the friend-type table, then becomes _id='555' for the user table and fid='555' for
            // the friendship table.
            context.getContentResolver().delete(FriendTypeMappingTable.contentUri, condition, null);
            condition = condition.replace("friend_id", "_id");
            context.getContentResolver().delete(UserTable.contentUri, condition, null);
            condition = condition.replace("_id", "fid");
            // This match has no uid term, so friendship rows with that fid are removed whatever
            // their uid.
            context.getContentResolver().delete(FriendshipTable.contentUri, condition, null);
        }
        // The inserts follow all deletes, so a delete for a later user cannot hit a freshly
        // inserted row.
        context.getContentResolver().bulkInsert(UserTable.contentUri, userValues);
        context.getContentResolver().bulkInsert(FriendshipTable.contentUri, friendshipValues);
        context.getContentResolver().bulkInsert(FriendTypeMappingTable.contentUri, friendTypeValues);
        context.getContentResolver().notifyChange(UserTable.findFriendUri, null);
    }

    /**
     * Collects friend-type rows with friend_type 3 into the two maps; returns early on a null or
     * empty cursor and closes any cursor it got back.
     */
    private void loadRealNames() {
        String condition = "friend_type" + "=" + 3;
        String friendId, realName, realAvatar;

        Cursor cursor = context.getContentResolver().query(FriendTypeMappingTable.contentUri, null, condition, null, null);
        if (cursor == null) return;
        if (!cursor.moveToFirst()) {
            cursor.close();
            return;
        }

        do {
            int idFriendId = cursor.getColumnIndex("friend_id");
            int idRealName = cursor.getColumnIndex("friend_real_name");
            int idRealAvatar = cursor.getColumnIndex("friend_real_avatar");

            if (idFriendId > -1 && idRealName > -1 && idRealAvatar > -1) {
                friendId = cursor.getString(idFriendId);
                realName = cursor.getString(idRealName);
                realAvatar = cursor.getString(idRealAvatar);

                // continue inside a do-while still runs the moveToNext check, so an empty
                // friend_id skips only that row.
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
        // nothing to do
    }

    @Override
    protected ApiRequest2<UserList> createRequest() {
        String token = getExtras().getString("token");
        String url = "http://api.example/api2/friendships/twitter.json?auth_token=" + token;

        ApiRequest2<UserList> request = new ApiRequest2<UserList>(url, this);

        // The twitterIds extra is required, because StringTokenizer throws on null; empty tokens
        // between ';' are dropped.
        String idsString = getExtras().getString("twitterIds");
        StringTokenizer tokenizer = new StringTokenizer(idsString, ";");
        while (tokenizer.hasMoreElements()) {
            request.addPostParam("twitter_id[]", tokenizer.nextElement().toString());
        }
        // Optional names become one post parameter each, in the order given.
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
