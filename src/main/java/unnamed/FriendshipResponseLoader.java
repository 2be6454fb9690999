/*
 * Answers a friend request by its id, using the session's stored token in the URL. applyExtras
 * caches the result and ID extras, and release uses them to set friendship_status on the matching
 * friendship row once the server answers. createRequest adds status=accepted with method code 2
 * for an accepted result and uses method code 3 otherwise. The user-notification and find-friend
 * URIs are notified in every case, even when nothing was written.
 */
package unnamed;

import android.content.ContentValues;
import android.content.Context;
import android.database.DatabaseUtils;
import android.os.Bundle;
import android.text.TextUtils;

public class FriendshipResponseLoader extends ApiRequest<String> {
    private String result;
    private String friendshipId;

    @Override
    public Object parseResponse(String json) {
        return parseResult(json);
    }

    public FriendshipResponseLoader(Context context){
        super(context);
    }

    @Override
    public void applyExtras(Bundle extras) {
        result = extras.getString("result");
        friendshipId = extras.getString("ID");
    }

    @Override
    public void release() {
        // Only a 201 after accepted, or a 204 after deny, writes a status; deny stores an empty
        // status, and any other pairing leaves the row unchanged.
        if(request != null && request.getStatusCode() == 201 && "accepted".equals(result)){
            //Accepted friend request
            updateFriendshipStatus("accepted");

        }
        else if(request != null && request.getStatusCode() == 204 && "deny".equals(result)){
            //Decline friend request
            updateFriendshipStatus("");
        }
        context.getContentResolver().notifyChange(NotificationsTable.userNotificationUri, null);
        context.getContentResolver().notifyChange(UserTable.findFriendUri, null);
    }

    private void updateFriendshipStatus(String status){
        // friendshipId is set in applyExtras, so that must have run before release reaches this
        // update.
        String whereClause = "friendship_id=" + DatabaseUtils.sqlEscapeString(String.valueOf(friendshipId));
        ContentValues value  = new ContentValues();
        value.put("friendship_status", status);
        context.getContentResolver().update(FriendshipTable.contentUri, value, whereClause, null);
    }

    @Override
    protected ApiRequest2<String> createRequest() {
        String result = getExtras().getString("result");
        AccessTokenStore userSession = AccessTokenStore.getInstance(context);
        String accessToken = userSession.getAccessToken();
        // An empty or missing ID becomes an empty path segment instead of null, so the replace
        // below always gets a non-null value.
        String id = !TextUtils.isEmpty(getExtras().getString("ID"))? getExtras().getString("ID") : "";
        String url = "http://ws.uboxapp.com/friendships/{id}.json/?auth_token=";
        url = url.replace("{id}", id);
        url += accessToken;
        ApiRequest2<String> request = new ApiRequest2<String>(url, this);
        // Any result other than accepted, including deny or a missing value, takes the method-3
        // branch and sends no status parameter.
        if("accepted".equals(result)){
            request.addPostParam("status", result);
            request.setMethod(2);
        }else{
            request.setMethod(3);
        }
        return request;
    }

    public String parseResult(String json){
        return null;
    }
}
