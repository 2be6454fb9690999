/*
 * Sends a friend request to one or more users and keeps the local friendship rows in step with it.
 * applyExtras first marks each target's row for the chosen user as "requested" with an "updating"
 * _status. createRequest then posts the ids and a message. release either writes the server's
 * statuses and friendship ids back or, when there is no result and the status is not 201, clears
 * the rows again. The friendId extra is a semicolon-separated list that all three steps split the
 * same way, and userId is set in applyExtras for release to use.
 */
package unnamed;

import android.content.ContentValues;
import android.content.Context;
import android.database.DatabaseUtils;
import android.os.Bundle;

import com.renvavan.ubox.R;

import java.util.List;
import java.util.StringTokenizer;

import org.json.JSONArray;
import org.json.JSONException;

public class AddFriendRequest extends ApiRequest<FriendshipList> {
    protected static final String LOG_TAG = AddFriendRequest.class.getSimpleName();
    /**
     * Owner side of every friendship row touched here; set in applyExtras, so applyExtras must run
     * before release or String.valueOf turns the null into a uid match against 'null'.
     */
    private                 String userId;

    @Override
    public Object parseResponse(String response) throws JSONException {
        return parseFriendRequest(response);
    }

    public AddFriendRequest(Context _context) {
        super(_context);
    }

    @Override
    public void applyExtras(Bundle _extras) {
        // Ids are split on ';' and StringTokenizer drops empty tokens, so "12;;34" yields only 12
        // and 34; a missing friendId extra makes the tokenizer throw.
        String friendIds = _extras.getString("friendId");
        if (_extras.containsKey("user_id")) {
            userId = _extras.getString("user_id");
        } else {
            // Without a user_id extra the rows are keyed to the signed-in user.
            userId = SettingsStore.getInstance().getMyId();
        }
        StringTokenizer tokenizer = new StringTokenizer(friendIds, ";");
        while (tokenizer.hasMoreElements()) {
            updateFriendship(tokenizer.nextElement().toString(), userId, "updating", "requested", "");
        }
    }

    @Override
    public void release() {
        if (request != null && request.getResult() != null) {
            FriendshipList friendships = (FriendshipList) request.getResult();
            List<Friend> friendships1 = friendships.getFriendships();
            for (int i = 0; i < friendships1.size(); i++) {
                Friend friend = friendships1.get(i);
                ContentValues contentValues = new ContentValues();
                contentValues.put("following_status", 0x01);
                // The server's returned list, not the requested ids, drives this branch, so a
                // requested id missing from the response keeps its "updating" marker.
                int resultUpdate = context.getContentResolver().update(UserTable.contentUri, contentValues, "_id" + "=?", new String[]{friend.getId()});
                UboxLog.debug(LOG_TAG, "Update user database " + resultUpdate);
                // An empty _status clears the pending flag set in applyExtras, and the server's
                // status and friendship id replace the placeholder values.
                updateFriendship(friend.getId(), userId, "", friend.getFriendshipStatus(), friend.getFriendshipId());
            }
        } else {
            // Reached only when there is no parsed result; a null request or a 201 reply leaves
            // the "updating" rows as they are, while any other status resets all three columns to
            // empty.
            if (request != null && request.getStatusCode() != 201) {
                String friendIds = extras.getString("friendId");
                StringTokenizer tokenizer = new StringTokenizer(friendIds, ";");
                while (tokenizer.hasMoreElements()) {
                    // Add friend fail
                    updateFriendship(tokenizer.nextElement().toString(), userId, "", "", "");
                }
            }
        }
        // Listeners on the find-friend URI are told at the end of every call, including when
        // nothing was written.
        this.context.getContentResolver().notifyChange(UserTable.findFriendUri, null);
    }

    /**
     * Matches the row by fid and uid, both escaped with sqlEscapeString and inlined into the
     * selection; the affected count is only logged, so a missing row is not created here.
     */
    private void updateFriendship(String fid, String uid, String status, String friendshipStatus, String friendshipId) {
        ContentValues contentValues = new ContentValues();
        contentValues.put("friendship_status", friendshipStatus);
        contentValues.put("_status", status);
        contentValues.put("friendship_id", friendshipId);

        String condition = "fid" + "=" + DatabaseUtils.sqlEscapeString(String.valueOf(fid)) + " AND " +
                "uid" + "=" + DatabaseUtils.sqlEscapeString(String.valueOf(uid));
        int resultUpdate = context.getContentResolver().update(FriendshipTable.contentUri, contentValues, condition, null);

        UboxLog.debug(LOG_TAG, "Friendship updated " + resultUpdate);
    }

    @Override
    protected ApiRequest2<FriendshipList> createRequest() {
        String token = getExtras().getString("token");
        String ids = getExtras().getString("friendId");

        String stringUrl = "http://api.example/friendships/users.json/?auth_token=" + token;

        String message = getExtras().getString("message");

        // A null or empty message falls back to the default string resource.
        if (message == null || "".equals(message)) {
            message = context.getString(R.string.msg_default_add_friend);
        }

        UboxLog.debug(LOG_TAG, "message add friend =" + message);
        // the query string carries the auth token and is kept out of the log
        UboxLog.debug(LOG_TAG, "url " + stringUrl.split("\\?")[0]);

        ApiRequest2<FriendshipList> apiRequest = new ApiRequest2<FriendshipList>(stringUrl, this);
        // Each id becomes its own friend_ids[] post parameter; for example "12;34" posts
        // friend_ids[]=12 and friend_ids[]=34, followed by one message parameter.
        StringTokenizer tokenizer = new StringTokenizer(ids, ";");
        String id;
        while (tokenizer.hasMoreElements()) {
            id = tokenizer.nextElement().toString();
            apiRequest.addPostParam("friend_ids[]", id);
        }
        apiRequest.addPostParam("message", message);
        apiRequest.setMethod(1);

        apiRequest.addQueryParam("Content-Type", "application/x-www-form-urlencoded");
        return apiRequest;
    }

    /**
     * The body must be a JSON array; anything else makes the JSONArray constructor throw
     * JSONException.
     */
    public FriendshipList parseFriendRequest(String jsonString) throws JSONException {
        JSONArray jsonArray = new JSONArray(jsonString);
        FriendshipList friendships = new FriendshipList(jsonArray);
        return friendships;
    }
}
