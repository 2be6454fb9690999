/*
 * Deletes one friendship on the server and clears the matching local row afterwards. applyExtras
 * keeps the friendshipId extra for release. createRequest builds the URL from that id and the
 * token in AccessTokenStore. release clears friendship_status and friendship_id only when the
 * server answers 204.
 */
package unnamed;

import android.content.ContentValues;
import android.content.Context;
import android.database.DatabaseUtils;
import android.os.Bundle;
import android.text.TextUtils;

public class DeleteFriendshipRequest extends ApiRequest<Friend> {
    protected static final String LOG_TAG = DeleteFriendshipRequest.class.getSimpleName();
    private                 String friendshipId;

    @Override
    public Object parseResponse(String response) {
        return parseFriendship(response);
    }

    public DeleteFriendshipRequest(Context _context) {
        super(_context);
    }

    @Override
    public void applyExtras(Bundle _extras) {
        friendshipId = _extras.getString("friendshipId");
    }

    @Override
    public void release() {
        // 204 (No Content) is the only status treated as success; on any other status, or with no
        // request, the local row is left unchanged but observers are still notified.
        if (request != null && request.getStatusCode() == 204) {
            //Delete successful ==> Update from database

            String condition = "friendship_id" + "="
                    + DatabaseUtils.sqlEscapeString(String.valueOf(friendshipId));

            ContentValues contentValues = new ContentValues();
            contentValues.put("friendship_status", "");
            contentValues.put("friendship_id", "");
            int resultUpdate = context.getContentResolver().update(FriendshipTable.contentUri, contentValues, condition, null);
            UboxLog.debug(LOG_TAG, "Delete friendship " + resultUpdate + " friendship id = " + friendshipId);

        }
        this.context.getContentResolver().notifyChange(UserTable.findFriendUri, null);
    }

    @Override
    protected ApiRequest2<Friend> createRequest() {
        // A missing or empty extra leaves the id as an empty string, so the path becomes
        // /friendships/.json.
        String friendshipId = "";
        if (!TextUtils.isEmpty(getExtras().getString("friendshipId"))) {
            friendshipId = getExtras().getString("friendshipId");
        }

        String token = AccessTokenStore.getInstance(context).getAccessToken();
        UboxLog.debug(LOG_TAG, "friendship id = " + friendshipId);

        String baseUrl = "http://api.example/friendships/{friendshipId}.json?auth_token={token}";
        baseUrl = baseUrl.replace("{friendshipId}", friendshipId);
        baseUrl = baseUrl.replace("{token}", token);

        ApiRequest2<Friend> apiRequest = new ApiRequest2<Friend>(baseUrl, this);
        apiRequest.setMethod(3);
        return apiRequest;
    }

    /**
     * A 204 reply has no body, so the response text is ignored and an empty Friend is returned as
     * the result.
     */
    public Friend parseFriendship(String jsonString) {
        // No content
        return new Friend();

    }
}
