/*
 * Replaces the stored joiner list of one talk room with the server's list and refreshes each
 * joiner's user row. applyExtras keeps the room id for release, and createRequest reads it again
 * from getExtras for the URL. release deletes all link rows of the room, inserts one link per
 * returned user, updates or inserts each user, then notifies the joiners URI.
 */
package unnamed;

import android.content.ContentValues;
import android.content.Context;
import android.os.Bundle;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class TalkRoomJoinersProcessor extends ApiRequest<FeaturedUserList> {
    private String talkRoomId;

    public TalkRoomJoinersProcessor(Context context) {
        super(context);
    }

    @Override
    public void applyExtras(Bundle values) {
        talkRoomId = values.getString("talk_room_id");
    }

    /**
     * add parsed object to database
     */
    @Override
    public void release() {
        if (request != null) {
            if (request.getResult() != null) {
                // An empty list still clears the room's links, leaving no stored joiners for it.
                List<Friend> result = request.getResult().getFeaturedUsers();
                ContentValues[] userValue = new ContentValues[result.size()];
                ContentValues[] joiner = new ContentValues[result.size()];

                String deleteWhere = "talk_id_user_joiner=?";
                // Deleting first lets every link be inserted without an existence check, and users
                // who are no longer returned drop out.
                context.getContentResolver().delete(UserTable.talksJoinersUri, deleteWhere,
                        new String[] {
                            talkRoomId
                        });

                for (int i = 0; i < result.size(); i++) {
                    User2 item = result.get(i);
                    item.setType("user_joiner");
                    ContentValues _userValues = new ContentValues();
                    _userValues
                            .put("talk_id_user_joiner", talkRoomId);
                    _userValues.put("_id", item.getId());

                    String whereJoiner = "_id=? and "
                            + "talk_id_user_joiner=?";

                    // Always filled, unlike userValue, because the delete above removed any
                    // earlier link for this room.
                    joiner[i] = _userValues;

                    ContentValues Uservalues = item.toContentValues();
                    String wherePost = "_id=?";
                    // Update by user id; only users that matched no row fill their slot for the
                    // bulk insert, and the rest stay null.
                    int postRes = context.getContentResolver().update(UserTable.contentUri,
                            Uservalues,
                            wherePost, new String[] {
                                item.getId()
                            });
                    if (postRes == 0) {
                        userValue[i] = Uservalues;
                    }
                }

                context.getContentResolver().bulkInsert(UserTable.contentUri, userValue);
                context.getContentResolver().bulkInsert(UserTable.talksJoinersUri, joiner);
                context.getContentResolver().notifyChange(UserTable.talksJoinersUri, null);
            }

        }
    }

    @Override
    protected ApiRequest2<FeaturedUserList> createRequest() {

        String authToken = AccessTokenStore.getInstance(context).getAccessToken();

        String strUrl = "http://api.service.example/conferences/{id}/joiners.json/?auth_token=";
        strUrl = strUrl.replace("{id}", getExtras().getString("talk_room_id")) + authToken;

        ApiRequest2<FeaturedUserList> request = new ApiRequest2<FeaturedUserList>(strUrl, this);
        request.setMethod(0);
        return request;
    }

    @Override
    public Object parseResponse(String response) throws JSONException {
        return parseResponse18(response);
    }

    public FeaturedUserList parseResponse18(String response) throws JSONException {
        // The body must be a JSON array of users.
        JSONArray json = new JSONArray(response);
        return new FeaturedUserList(json);
    }
}
