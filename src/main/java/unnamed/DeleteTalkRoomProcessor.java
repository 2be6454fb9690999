/*
 * Deletes a talk room on the server and, on a 204 reply, removes the matching row from the talk
 * table and notifies four content URIs. applyExtras stores the room id for release, while
 * createRequest reads it again from getExtras for the URL; the response body is not used, since
 * the parser returns null.
 */
package unnamed;

import android.content.Context;
import android.os.Bundle;

public class DeleteTalkRoomProcessor extends ApiRequest<String> {
    private String talkRoomId;

    public DeleteTalkRoomProcessor(Context context) {
        super(context);
    }

    @Override
    public void applyExtras(Bundle values) {
        talkRoomId = values.getString("ID");
    }

    /**
     * Removes the deleted talk room from the database.
     */
    @Override
    public void release() {
        // Any status other than 204 leaves the local row in place and sends no notification.
        if (request != null && request.getStatusCode() == 204) {
            String talkWhere = "_id" + "=?";

            context.getContentResolver().delete(TalkTable.contentUri, talkWhere,
                    new String[] {
                        talkRoomId
                    });

            notifyTalkChanged();
            UboxLog.debug(TAG, "log time = " + System.currentTimeMillis());
        }
    }

    /**
     * Besides the talk URIs, the tag board and popular tables are notified too, so their observers
     * requery after the room is gone.
     */
    private void notifyTalkChanged() {
        context.getContentResolver().notifyChange(TalkTable.contentUri, null);
        context.getContentResolver().notifyChange(TalkTable.simpleTalkUri, null);
        context.getContentResolver().notifyChange(TagsBoardTable.contentUri, null);
        context.getContentResolver().notifyChange(PopularTable.contentUri, null);
    }

    @Override
    protected ApiRequest2<String> createRequest() {
        String talkRoomId = getExtras().getString("ID");
        String authToken = AccessTokenStore.getInstance(context).getAccessToken();

        // The token is added after the debug log, so only the room id appears in the logged URL.
        String strUrl = "http://api.service.example/conferences/{id}.json/?auth_token=";
        strUrl = strUrl.replace("{id}", talkRoomId);

        UboxLog.debug(TAG, "delete talk room: " + strUrl);
        strUrl = strUrl + authToken;
        ApiRequest2<String> request = new ApiRequest2<String>(strUrl, this);
        request.setMethod(3);
        request.addQueryParam("Content-Type", "application/x-www-form-urlencoded");
        return request;
    }

    @Override
    public Object parseResponse(String response) {
        return parseResponse14(response);
    }

    public String parseResponse14(String response) {
        return null;
    }
}
