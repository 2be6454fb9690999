/*
 * Follows or unfollows a talk room optimistically: applyExtras writes the new following_status, 1
 * for follow and 0 for unfollow, to the local talk row as soon as the extras arrive. release
 * undoes that write when the server replies with anything but 201 or 204. The bundle is kept in
 * arguments so release reads the same type and room id that were applied. createRequest picks the
 * endpoint from the type and posts talk_room_id; the response body is not used.
 */
package unnamed;

import android.content.ContentValues;
import android.content.Context;
import android.os.Bundle;

public class FollowTalkRoomProcessor extends ApiRequest<String> {
    private Bundle arguments;

    public FollowTalkRoomProcessor(Context context) {
        super(context);
    }

    @Override
    public void applyExtras(Bundle args) {
        // Kept so release can reverse exactly the change made here.
        this.arguments = args;

        String type = args.getString("type");
        String talkId = args.getString("talk_room_id");

        // store the new status right away, before the server answers
        if ("follow".equals(type)) {
            updateFollowingStatus(talkId, 1);
        } else if ("unfollow".equals(type)) {
            updateFollowingStatus(talkId, 0);
        }
        // Notifying firstPostUri lets views of the talk show the new status before the server
        // replies.
        context.getContentResolver().notifyChange(TalkTable.firstPostUri, null);
    }

    /**
     * Rolls the stored following status back when the request failed.
     */
    @Override
    public void release() {

        if (request != null) {
            // 201 and 204 both count as success; for example, a 500 after a follow sets the status
            // back to 0.
            if (request.getStatusCode() != 201 && request.getStatusCode() != 204) {

                String type = arguments.getString("type");
                String talkId = arguments.getString("talk_room_id");

                // A type other than follow or unfollow changed nothing in applyExtras, so nothing
                // is rolled back for it.
                if ("follow".equals(type)) {
                    updateFollowingStatus(talkId.toString(), 0);
                } else if ("unfollow".equals(type)) {
                    updateFollowingStatus(talkId, 1);
                }
                context.getContentResolver()
                        .notifyChange(TalkTable.firstPostUri, null);
            }
        }
    }

    /**
     * Writes the status to the talk row whose _id matches; no row is inserted when none exists.
     */
    private void updateFollowingStatus(String talkId, int followingStatus) {
        ContentValues talkVal = new ContentValues();
        talkVal.put("following_status", followingStatus);
        String where = "_id=?";
        context.getContentResolver().update(TalkTable.contentUri, talkVal, where, new String[] {
            talkId
        });
    }

    @Override
    protected ApiRequest2<String> createRequest() {

        String strUrl = "";
        String authToken = getExtras().getString("token");
        String type = getExtras().getString("type");

        if ("follow".equals(type)) {
            strUrl = "http://api.service.example/follow/talk_room.json/?auth_token=" + authToken;
        } else if ("unfollow".equals(type)) {
            strUrl = "http://api.service.example/unfollow/talk_room.json/?auth_token=" + authToken;
        }
        ApiRequest2<String> request = new ApiRequest2<String>(strUrl, this);
        request.setMethod(1);
        request.addPostParam("talk_room_id", getExtras().getString("talk_room_id"));
        return request;
    }

    @Override
    public Object parseResponse(String response) {
        return parseResponse15(response);
    }

    public String parseResponse15(String response) {
        return null;
    }
}
