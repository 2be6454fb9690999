/*
 * Sends a mute or unmute call for one conference and, when the server does not answer 200, writes
 * a state value into the local talk-notification-state row for that id. The "type" extra picks
 * both the URL in createRequest and the value written in release, while "_id" fills the URL path
 * and selects the row. Afterwards both the public and private join-with-state URIs are notified so
 * their observers reload.
 */
package unnamed;

import android.content.ContentValues;
import android.content.Context;
import android.database.DatabaseUtils;
import android.os.Bundle;

public class ConferenceMuteLoader extends ApiRequest<String> {

    @Override
    public Object parseResponse(String jsonString) {
        return parseResult(jsonString);
    }

    public ConferenceMuteLoader(Context context){
        super(context);
    }

    @Override
    public void applyExtras(Bundle extras) {

    }

    @Override
    public void release() {
        // Nothing is written or notified when no request exists or the status is exactly 200.
        if(request != null && request.getStatusCode() != 200){
            String type = extras.getString("type");
            String id = extras.getString("_id");

            // mute writes 1 and unmute writes 0; any other type writes nothing but still sends
            // both notifications.
            if("mute".equals(type)){
                setMuteState(id, 1);
            }
            else if("unmute".equals(type)){
                setMuteState(id, 0);
            }
            context.getContentResolver().notifyChange(NotificationPublicTable.notificationPublicJoinTalkStateUri, null);
            context.getContentResolver().notifyChange(NotificationPrivateTable.notificationPrivateJoinTalkStateUri, null);

        }
    }

    private void setMuteState(String id, int state){
        ContentValues value = new ContentValues();
        value.put("state", state);
        // The id is quoted with sqlEscapeString so it is matched as a literal; String.valueOf
        // turns a null id into the text null.
        String whereClause = "_id=" + DatabaseUtils.sqlEscapeString(String.valueOf(id));
        context.getContentResolver().update(TalkNotificationStateTable.contentUri, value, whereClause, null);
    }

    @Override
    protected ApiRequest2<String> createRequest() {
        String url = "";
        String accessToken = getExtras().getString("token");
        String id = getExtras().getString("_id");
        String type = getExtras().getString("type");
        // Only mute and unmute choose an endpoint; the {id} placeholder is then replaced with the
        // _id extra and the token is appended after auth_token=.
        if("mute".equals(type)){
            url = "http://ws.uboxapp.com/conferences/{id}/mute.json/?auth_token=";
        }
        else if("unmute".equals(type)){
            url = "http://ws.uboxapp.com/conferences/{id}/unmute.json/?auth_token=";
        }
        url = url.replace("{id}", id);
        url += accessToken;

        ApiRequest2<String> request = new ApiRequest2<String>(url, this);
        request.setMethod(1);
        return request;
    }

    public String parseResult(String jsonString){
        // Always returns null, so no result object is produced and release decides only from the
        // status code.
        return null;
    }



}
