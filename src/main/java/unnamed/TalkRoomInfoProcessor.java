/*
 * Fetches one talk room's details and merges them into local tables: the room's talk row, the
 * owner's user row, and each joiner's user row and room-joiner link. parseResponse16 takes the
 * conference object from the body, and release writes everything with an update-then-insert
 * pattern. It notifies the first-post URI after the talk row and the joiners URI at the end.
 * Existing joiner links are not cleared here, so joiners absent from this reply stay stored.
 */
package unnamed;

import android.content.ContentValues;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.renvavan.ubox.R;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class TalkRoomInfoProcessor extends ApiRequest<Talk> {

    public TalkRoomInfoProcessor(Context context) {
        super(context);
    }

    @Override
    public void applyExtras(Bundle values) {
        // no extra for talk room info
    }

    /**
     * add parsed object to database
     */
    @Override
    public void release() {
        if (request != null) {
            if (request.getResult() != null) {
                // Pixel size of the URL title font, resolved from resources for the current screen
                // density.
                int urlTitle = context.getResources().getDimensionPixelSize(
                        R.dimen.url_title_font_size);
                ContentValues values = new ContentValues();
                Talk talk = request.getResult();
                talk.setLoadType("type_home_talk");
                // update the talk room's information to DB
                String talkWhere = "_id=?";
                values = talk.toContentValues();

                TalkPost content = talk.getContent();
                String weblink = content.getImageUrl();
                String title = content.getTopText();
                String contentType = content.getType();
                String talkId = talk.getTalkId();
                // url_size is stored only for an image post with a link, a top text and a talk id;
                // a text post gets no url_size, so an update leaves any stored value unchanged.
                if (!TextUtils.isEmpty(weblink) && "image".equals(contentType)
                        && !TextUtils.isEmpty(title) && !TextUtils.isEmpty(talkId)) {
                    values.put("url_size", urlTitle);
                }

                User2 user = talk.getUser();
                ContentValues userValues = new ContentValues();

                // Only the owner's id, name and avatar thumbnail are written, so other stored user
                // columns survive the update.
                userValues.put("_id", user.getId());
                userValues.put("name", user.getName());
                userValues.put("avatar_thumb", user.getAvatarThumb());

                int res = context.getContentResolver().update(UserTable.contentUri, userValues,
                        "_id = ?", new String[] {
                            user.getId()
                        });
                if (res <= 0) {
                    context.getContentResolver().insert(UserTable.contentUri, userValues);
                }

                // Talk row keyed by talk id; a new row is inserted only when no row matched.
                int effectedRows = context.getContentResolver().update(TalkTable.contentUri,
                        values, talkWhere, new String[] {
                            talk.getTalkId()
                        });

                if (effectedRows == 0) {
                    ContentValues[] cvs = new ContentValues[] {
                        values
                    };
                    context.getContentResolver().bulkInsert(TalkTable.contentUri, cvs);
                    UboxLog.debug(TAG, " insert first post");
                }

                context.getContentResolver().notifyChange(TalkTable.firstPostUri, null);

                List<User2> result = talk.getJoiners();
                // Both arrays get one slot per joiner; a slot is filled only when its update
                // matched no row, and the others stay null.
                ContentValues[] userValue = new ContentValues[result.size()];
                ContentValues[] joiner = new ContentValues[result.size()];
                for (int i = 0; i < result.size(); i++) {
                    User2 item = result.get(i);
                    item.setType("user_joiner");
                    ContentValues _userValues = new ContentValues();
                    _userValues
                            .put("talk_id_user_joiner", talk.getTalkId());
                    _userValues.put("_id", item.getId());

                    // A link row is a pair of user id and room id, so the same user can be linked
                    // to many rooms.
                    String whereJoiner = "_id=? and "
                            + "talk_id_user_joiner=?";

                    // The update writes only the key values, so it serves as an existence check; a
                    // match leaves the row as it is.
                    int joinerRes = context.getContentResolver().update(
                            UserTable.talksJoinersUri, _userValues, whereJoiner,
                            new String[] {
                                item.getId(), talk.getTalkId()
                            });
                    if (joinerRes <= 0) {
                        joiner[i] = _userValues;
                    }

                    // Full user columns keyed by user id; if the owner is also a joiner, this
                    // overwrites the shorter owner row written above.
                    ContentValues Uservalues = item.toContentValues();
                    String wherePost = "_id=?";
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
                UboxLog.debug(TAG, " insert to talks_joiners");
                context.getContentResolver().notifyChange(UserTable.talksJoinersUri, null);
            }

        }
    }

    @Override
    protected ApiRequest2<Talk> createRequest() {

        String authToken = AccessTokenStore.getInstance(context).getAccessToken();

        String strUrl = "http://api.service.example/conferences/{id}/information.json/?auth_token=";

        strUrl = strUrl.replace("{id}", getExtras().getString("talk_room_id")) + authToken;

        ApiRequest2<Talk> request = new ApiRequest2<Talk>(strUrl, this);
        request.setMethod(0);
        return request;
    }

    @Override
    public Object parseResponse(String response) throws JSONException {
        return parseResponse16(response);
    }

    public Talk parseResponse16(String response) throws JSONException {

        JSONObject json = new JSONObject(response);
        // A missing or null conference object gives null, and release then writes nothing.
        if (json.isNull("conference")) {
            return null;
        }
        JSONObject object = json.getJSONObject("conference");
        return new Talk(object, "type_home_talk");
    }
}
