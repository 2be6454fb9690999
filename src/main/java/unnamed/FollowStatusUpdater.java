/*
 * Asks the web service for the follow status of one talk room and copies it into that room's row
 * of the talks table. The request is built from the token and talk_room_id extras, and the parsed
 * Talk carries the status. release writes the status to the row whose qualified talks._id equals
 * talk_room_id in the bundle kept by applyExtras.
 */
package unnamed;

import android.content.ContentValues;
import android.content.Context;
import android.os.Bundle;

import org.json.JSONException;
import org.json.JSONObject;

public class FollowStatusUpdater extends ApiRequest<Talk> {
    public FollowStatusUpdater(Context context) {
        super(context);
    }

    private Bundle bundle;

    @Override
    public void applyExtras(Bundle extras) {
        this.bundle = extras;
    }

    @Override
    public void release() {
        // Without a request or a parsed result, the table is left unchanged.
        if (null == request || null == request.getResult()) {
            return;
        }
        Talk talk = request.getResult();

        ContentValues talkContentValues = new ContentValues();
        talkContentValues.put("following_status", talk.getFollowingStatus());
        String whereClause = UboxUris.joinWithDot("talks", "_id") + "=?";

        context.getContentResolver().update(
                TalkTable.contentUri,
                talkContentValues,
                whereClause,
                new String[] { String.valueOf(bundle.getString("talk_room_id")) });
    }

    @Override
    protected ApiRequest2<Talk> createRequest() {
        String accessToken = getExtras().getString("token");
        String talkRoomId = getExtras().getString("talk_room_id");

        String urlPattern =
                "http://ws.talkservice.example/conferences/{id}/follow_status.json/?auth_token=".replace("{id}", talkRoomId) + accessToken;
        ApiRequest2<Talk> request = new ApiRequest2<Talk>(
                urlPattern,
                this);
        request.setMethod(0);
        return request;
    }

    @Override
    public Object parseResponse(String data) throws JSONException {
        return parseTalk(data);
    }

    public Talk parseTalk(String data) throws JSONException{
        JSONObject json = new JSONObject(data);

        Talk talk;

        talk = new Talk(json, "type_talkroom_following_status");

        return talk;
    }
}
