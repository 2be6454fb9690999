/*
 * Loads one page of talk or connection notifications, chosen by the integer type extra, and caches
 * them with their actors and pending friendships. applyExtras stores type, page and auto_request
 * for release, and createRequest reads type and page again to choose an endpoint. release clears
 * this type's rows on the first page of a non-automatic request and inserts every notification
 * tagged with its type and page. It also upserts one actor user row per item and, for add_friend
 * items, a pending friendship. Only non-automatic requests notify observers.
 */
package unnamed;

import android.content.ContentValues;
import android.content.Context;
import android.database.DatabaseUtils;
import android.os.Bundle;
import android.text.TextUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;

public class TalkNotificationLoader extends ApiRequest<SearchTagList> {
    private int type;
    private int page;
    /**
     * Reads false when auto_request is absent; when true, release neither clears old rows nor
     * sends notifications.
     */
    private boolean autoRequest;

    @Override
    public Object parseResponse(String jsonString) throws JSONException {
        return parseTalkNotifications(jsonString);
    }

    public TalkNotificationLoader(Context context) {
        super(context);
    }

    @Override
    public void applyExtras(Bundle extras) {
        type = extras.getInt("type");
        page = extras.getInt("page");
        autoRequest = extras.getBoolean("auto_request");
    }

    @Override
    public void release() {
        if (request == null || request.getResult() == null)
            return;

        // Only a non-automatic request for page 0 or 1 removes the old rows of this type.
        if (!autoRequest && page <= 1) {
            // type is an int, so it goes into the condition without quoting.
            String condition = "type=" + type;
            context.getContentResolver().delete(NotificationsTable.contentUri, condition, null);
        }
        ArrayList<Notification2> list = request.getResult().getItems();
        ContentValues[] userValues = new ContentValues[list.size()];
        ContentValues[] friendshipValues = new ContentValues[list.size()];
        ContentValues[] values = new ContentValues[list.size()];
        for(int i = 0; i< list.size();i++){
            Notification2 item = list.get(i);
            item.setNotificationType(type);
            ContentValues value = item.toContentValues();
            // Each row records the page that brought it in.
            value.put("page", page);
            // Every notification is queued for insert with no update check, unlike the user and
            // friendship rows.
            values[i] = value;

            String whereClause = "_id=" + DatabaseUtils.sqlEscapeString(String.valueOf(item.getActorId()));
            value = new ContentValues();
            value.put("_id", item.getActorId());
            value.put("name", item.getActorName());
            value.put("avatar_thumb", item.getActorImageThumb());
            // Only the actor's id, name and avatar_thumb are written; an existing user row keeps
            // its other columns.
            if(context.getContentResolver().update(UserTable.contentUri, value, whereClause, null) == 0){
                userValues[i] = value;
            }
            // Only add_friend items build a friendship row; for other items that slot in
            // friendshipValues stays null.
            if("add_friend".equals(item.getVerb())){
                String myId = SettingsStore.getInstance().getMyId();
                value = new ContentValues();
                value.put("uid", myId);
                value.put("fid", item.getActorId());
                value.put("friendship_status", "pending");
                value.put("friendship_id",item.getObjectId());
                // The friendship is matched on the pair of current user and actor, and its
                // friendship_id comes from the notification's object id.
                whereClause = "uid=" + DatabaseUtils.sqlEscapeString(String.valueOf(myId))
                        + " and fid=" + DatabaseUtils.sqlEscapeString(String.valueOf(item.getActorId()));
                if(context.getContentResolver().update(FriendshipTable.contentUri, value,whereClause, null) <=0){
                    friendshipValues[i] = value;
                }
            }
        }
        context.getContentResolver().bulkInsert(UserTable.contentUri, userValues);
        context.getContentResolver().bulkInsert(FriendshipTable.contentUri, friendshipValues);
        context.getContentResolver().bulkInsert(NotificationsTable.contentUri, values);
        if(!autoRequest){
            // type 1 notifies the user-notification URI, and every other type notifies the table
            // URI.
            if(1 == type){
                context.getContentResolver().notifyChange(NotificationsTable.userNotificationUri, null);
            }else {
                context.getContentResolver().notifyChange(NotificationsTable.contentUri, null);
            }
        }
    }

    @Override
    protected ApiRequest2<SearchTagList> createRequest() {
        AccessTokenStore userSession = AccessTokenStore.getInstance(context);
        String accessToken = userSession.getAccessToken();
        int type = getExtras().getInt("type");
        int page = getExtras().getInt("page");
        String url = "";
        // type 0, which is also the value when the extra is missing, picks the talk endpoint; any
        // other value, including 1, picks the connection endpoint.
        if(type == 0){
            url += "http://ws.uboxapp.com/notifications/talk.json/?auth_token=" + accessToken;
        } else {
            url += "http://ws.uboxapp.com/notifications/connection.json/?auth_token=" + accessToken;
        }
        url += "&page="+page;

        ApiRequest2<SearchTagList> request = new ApiRequest2<SearchTagList>(url, this);
        request.setMethod(0);
        // the access token is masked before logging
        UboxLog.debug(TAG, TextUtils.isEmpty(accessToken) ? url : url.replace(accessToken, "***"));
        return request;
    }

    public SearchTagList parseTalkNotifications(String jsonString) throws JSONException {
        JSONArray json = new JSONArray(jsonString);
        return new SearchTagList(json);
    }
}
