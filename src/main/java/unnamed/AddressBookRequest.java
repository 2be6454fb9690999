/*
 * Uploads the user's address-book phone numbers, and optionally names, to the address-book
 * endpoint and stores the matched users it returns. createRequest turns the ';'-separated "phones"
 * and "name" extras into repeated POST params, and parseFriendList reads the JSON array reply into
 * a UserList. release() first calls loadExistingFriends to collect the names and avatars already
 * stored by phone. It then writes each returned user into the user, friendship and friend-type
 * tables, dropping earlier rows keyed by the phone number, and notifies the find-friend URI.
 */
package unnamed;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.StringTokenizer;

import org.json.JSONArray;
import org.json.JSONException;

public class AddressBookRequest extends ApiRequest<UserList> {
    protected static final String TAG = AddressBookRequest.class.getSimpleName();
    /**
     * Maps a phone number to the name of an already stored friend row; filled only by
     * loadExistingFriends and never cleared, so calling release again on the same instance adds to
     * the old entries.
     */
    private HashMap<String, String> realNames = new HashMap<String, String>();
    /**
     * Maps a phone number to the stored avatar; unlike realNames it is filled even when the avatar
     * is empty, as long as the phone is not.
     */
    private HashMap<String, String> realAvatars = new HashMap<String, String>();

    @Override
    public Object parseResponse(String responseBody) throws JSONException {
        return parseFriendList(responseBody);
    }

    public AddressBookRequest(Context context) {
        super(context);
    }

    @Override
    public void release() {
        // Does nothing until a result exists; the three arrays are sized to the user count, and
        // index i in each holds rows for the same user.
        if (request != null && request.getResult() != null) {
            String myId = SettingsStore.getInstance().getMyId();
            UserList users = request.getResult();
            ContentValues[] array = new ContentValues[users.getUserCount()];
            ContentValues[] friendships = new ContentValues[users.getUserCount()];
            ContentValues[] friendTypeValues = new ContentValues[users.getUserCount()];

            // Has to run before the loop, because the loop reads realNames and realAvatars to fill
            // each friend-type row.
            loadExistingFriends();

            for (int i = 0; i < users.getUserCount(); i++) {
                Friend user = users.getUser(i);
                ContentValues values = new ContentValues();
                String id = user.getId();
                String phone = user.getPhone();
                values.put("_id", user.getId());
                values.put("avatar", user.getAvatar());
                values.put("cover", user.getCover());
                values.put("name", user.getName());
                values.put("note", user.getNote());
                values.put("address", user.getAddress());
                values.put("following_status", user.getFollowingStatus());
                array[i] = values;

                ContentValues friendTypeContent = new ContentValues();
                friendTypeContent.put("friend_id", id);
                friendTypeContent.put("friend_type", 1);
                // Both real fields depend on the name map, so a stored friend with an avatar but
                // an empty name passes on nothing; for example, a stored friend "Ann" with phone
                // 555 gives the returned user with phone 555 friend_real_name "Ann".
                if (realNames.containsKey(phone)) {
                    friendTypeContent.put("friend_real_name", realNames.get(phone));
                    friendTypeContent.put("friend_real_avatar", realAvatars.get(phone));
                }

                // Exactly 7 days since creation still counts as "new"; 8 days or more gives "old".
                int registeredDaysAgo = TimeFormatter.daysSince(user.getCreatedDate());
                if (registeredDaysAgo > 7) {
                    friendTypeContent.put("friend_status", "old");
                } else {
                    friendTypeContent.put("friend_status", "new");
                }
                friendTypeValues[i] = friendTypeContent;

                ContentValues friendshipValues = new ContentValues();
                friendshipValues.put("uid", myId);
                friendshipValues.put("fid", user.getId());
                String frStatus = user.getFriendshipStatus();
                friendshipValues.put("friendship_status", frStatus);
                friendshipValues.put("friendship_id", user.getFriendshipId());
                friendships[i] = friendshipValues;

                // Remove earlier rows that were stored under the phone number instead of the user id
                context.getContentResolver().delete(FriendTypeMappingTable.contentUri, "friend_id" + "=?",
                        new String[]{phone});
                context.getContentResolver().delete(UserTable.contentUri, "_id" + "=?",
                        new String[]{phone});

                // The friendship delete matches the phone number as fid and the current user's id
                // as uid, so only this user's phone-keyed friendship is removed.
                String friendshipWhere = "fid" + "=?" + " AND " + "uid" + "=?";
                context.getContentResolver().delete(FriendshipTable.contentUri, friendshipWhere,
                        new String[]{phone, SettingsStore.getInstance().getMyId()});

                // Deletes any user row whose phone column matches; String.valueOf turns a null
                // phone into the text "null".
                String findPhoneWhere = "phone" + "=?";
                context.getContentResolver().delete(UserTable.contentUri, findPhoneWhere,
                        new String[]{String.valueOf(user.getPhone())});
            }
            // Inserts run only after every delete in the loop, so a phone-based delete cannot
            // remove a row inserted for another user in this batch; with zero users the arrays are
            // empty.
            context.getContentResolver().bulkInsert(UserTable.contentUri, array);
            context.getContentResolver().bulkInsert(FriendshipTable.contentUri, friendships);
            context.getContentResolver().bulkInsert(FriendTypeMappingTable.contentUri, friendTypeValues);
            context.getContentResolver().notifyChange(UserTable.findFriendUri, null);
        }
    }

    private void loadExistingFriends() {
        // Builds the literal filter friend_type=1, the same type that release writes on every
        // mapping row.
        String friendTypeWhere = new StringBuilder().append("friend_type")
                .append("=").append(1).toString();
        Cursor friends = context.getContentResolver().query(UserTable.findFriendUri, null,
                friendTypeWhere, null, null);
        if (friends != null && friends.moveToFirst()) {
            do {
                Friend existingFriend = new Friend(friends, 0);
                if (existingFriend != null) {
                    String phone = existingFriend.getPhone();
                    String realName = existingFriend.getName();
                    String realAvatar = existingFriend.getAvatar();
                    // Rows without a phone are skipped entirely, and a name is kept only when it
                    // is non-empty.
                    if (!TextUtils.isEmpty(phone)) {
                        if (!TextUtils.isEmpty(realName)) {
                            realNames.put(phone, realName);
                        }
                        realAvatars.put(phone, realAvatar);
                    }
                }
            } while (friends.moveToNext());
            friends.close();
        }
    }

    @Override
    public void applyExtras(Bundle extras) {
    }

    @Override
    protected ApiRequest2<UserList> createRequest() {
        // The token goes into the URL query string, so every later step that prints the URL has to
        // strip it, as is done below.
        String token = getExtras().getString("token");
        StringBuilder queryString = new StringBuilder();
        String path = "/api2/friendships/address_book.json/";
        queryString.append("?auth_token=");
        queryString.append(token);
        path += queryString.toString();
        String url = "http://ws.example" + path;
        ApiRequest2<UserList> request = new ApiRequest2<UserList>(url, AddressBookRequest.this);
        String phoneNumbers = getExtras().getString("phones");
        // The "phones" extra is required, since a null string makes StringTokenizer throw;
        // StringTokenizer skips empty pieces, so "111;;222" gives two phone[] params, 111 and 222.
        StringTokenizer tokenizer = new StringTokenizer(phoneNumbers, ";");
        while (tokenizer.hasMoreElements()) {
            String key = "phone";
            key += "[]";
            String value = tokenizer.nextElement().toString();
            request.addPostParam(key, value);
        }

        // Names are optional and are split on ';' the same way, each added under the key exactly
        // as built here.
        if (getExtras().containsKey("name")) {
            String friendNames = getExtras().getString("name");
            tokenizer = new StringTokenizer(friendNames, ";");
            while (tokenizer.hasMoreElements()) {
                String key = "name";
                key += "[]=";
                request.addPostParam(key, (String)(tokenizer.nextElement()));
            }
        }

        // The auth token in the query string is left out of the log
        String loggedUrl = url.substring(0, url.indexOf('?'));
        // The URL always contains '?' from the auth_token part, so indexOf never returns -1 here.
        UboxLog.debug(AddressBookRequest.this.getClass().getName() + loggedUrl, loggedUrl);
        request.setMethod(1);
        request.addQueryParam("Content-Type", "application/x-www-form-urlencoded");
        return request;
    }

    /**
     * Expects a top-level JSON array; any other shape throws JSONException from the JSONArray
     * constructor.
     */
    public UserList parseFriendList(String jsonStr) throws JSONException {
        JSONArray json = new JSONArray(jsonStr);
        return new UserList(json);
    }
}
