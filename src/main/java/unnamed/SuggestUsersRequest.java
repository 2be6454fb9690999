/*
 * Loads users suggested for following and merges them into the local user, friendship and
 * notification tables. applyExtras captures the current user id, and createRequest builds the
 * request from the token extra. release updates rows that already exist in place and collects only
 * the missing ones for bulk insert, then notifies the notification URI.
 */
package unnamed;

import android.content.ContentValues;
import android.content.Context;
import android.database.DatabaseUtils;
import android.os.Bundle;

import org.json.JSONArray;
import org.json.JSONException;

public class SuggestUsersRequest extends ApiRequest<UserList> {
    /**
     * Current user id from SettingsStore; set in applyExtras and used as uid in every friendship
     * match and new friendship row in release.
     */
    private String userId;

    @Override
    public Object parseResponse(String response) throws JSONException {
        return parseSuggestions(response);
    }

    public SuggestUsersRequest(Context _context) {
        super(_context);
    }

    @Override
    public void applyExtras(Bundle _extras) {
        userId = SettingsStore.getInstance().getMyId();
    }

    @Override
    public void release() {
        if (request != null && request.getResult() != null) {
            UserList userList = (UserList) request.getResult();

            ContentValues[] userValues = new ContentValues[userList.getUserCount()];
            ContentValues[] friendshipValues = new ContentValues[userList.getUserCount()];
            ContentValues[] notificationValues = new ContentValues[userList.getUserCount()];
            ContentValues value;

            for (int i = 0; i < userList.getUserCount(); i++) {
                Friend user = userList.getUser(i);
                String friendId = user.getId();

                // Each suggested user gets a notification row, whether or not its user or
                // friendship rows already existed.
                notificationValues[i] = user.toNotificationValues();

                value = new ContentValues();
                value.put("_id", user.getId());
                value.put("avatar", user.getAvatar());
                value.put("avatar_thumb", user.getAvatarThumb());
                value.put("cover", user.getCover());
                value.put("name", user.getName());
                value.put("note", user.getNote());
                value.put("following_status", user.getFollowingStatus());
                value.put("array_tags", user.getTags());

                String condition = "_id" + "=?";
                int result = context.getContentResolver().update(UserTable.contentUri, value, condition, new String[]{user.getId()});
                // Only users whose _id matched no row are queued for insert; slots for updated
                // users stay null in userValues.
                if (result <= 0) {
                    userValues[i] = value;
                }

                ContentValues value2;
                // Matches by uid and fid, both escaped and inlined. Only the status values are
                // written to an existing row; if nothing matched, a full friendship row is built
                // for insertion instead.
                condition = "uid" + "=" + DatabaseUtils.sqlEscapeString(String.valueOf(userId)) + " AND " +
                        "fid" + "=" + DatabaseUtils.sqlEscapeString(String.valueOf(friendId));
                value2 = user.toFriendshipStatusValues();
                result = context.getContentResolver().update(FriendshipTable.contentUri, value2, condition, null);
                if (result == 0) {
                    friendshipValues[i] = user.toFriendshipValues(userId);
                }
            }
            // The inserts run after the loop, so each user's update-or-insert choice is made
            // before anything new is written.
            context.getContentResolver().bulkInsert(UserTable.contentUri, userValues);
            context.getContentResolver().bulkInsert(FriendshipTable.contentUri, friendshipValues);
            context.getContentResolver().bulkInsert(NotificationsTable.contentUri, notificationValues);

            // Only the notification URI is notified, even though user and friendship rows may also
            // have changed.
            context.getContentResolver().notifyChange(NotificationsTable.userNotificationUri, null);
        }
    }

    @Override
    protected ApiRequest2<UserList> createRequest() {
        String token = getExtras().getString("token");
        String baseUrl = "http://api.example/users/suggest_users_to_follow.json/?auth_token=" + token;
        ApiRequest2<UserList> apiRequest = new ApiRequest2<UserList>(baseUrl,
                this);
        apiRequest.setMethod(0);
        apiRequest.addQueryParam("Content-Type",
                "application/x-www-form-urlencoded");
        return apiRequest;
    }

    /**
     * Expects a JSON array; the list is built with the type_start_suggest_user marker.
     */
    public UserList parseSuggestions(String jsonString) throws JSONException {
        JSONArray jsonArray = new JSONArray(jsonString);
        return new UserList(jsonArray, "type_start_suggest_user");
    }
}
