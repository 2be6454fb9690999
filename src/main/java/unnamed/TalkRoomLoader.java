/*
 * Loads one talk room with its posts from the web service and rewrites the local copy. The reply
 * is parsed into a Talk. release updates the talk's row and deletes the talk's posts, except those
 * flagged with TalkPost.LIKE_LIKED. It then inserts the returned posts and any users not already
 * stored, and notifies the talk table.
 */
package unnamed;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.os.Bundle;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class TalkRoomLoader extends ApiRequest<Talk> {
    private static final String TAG = TalkRoomLoader.class.getSimpleName();
    public TalkRoomLoader(Context context) {
        super(context);
    }

    @Override
    public void applyExtras(Bundle extras) {
    }

    @Override
    public void release() {
        if (null == request || null == request.getResult()) {
            return;
        }
        ContentValues conferenceContentValues = new ContentValues();
        Talk talk = request.getResult();

        talk.setLoadType("type_talk_room");

        String whereClause = "_id=?";
        ContentValues values = talk.toContentValues();

        // The talk row is only updated, never inserted here; either outcome is just logged.
        if (context.getContentResolver().update(
                TalkTable.contentUri,
                values,
                whereClause,
                new String[] { String.valueOf(talk.getTalkId()) }) > 0) {
            UboxLog.debug(TAG, "Update successfully to talk table");
        } else {
            UboxLog.debug(TAG, "Failed when update to talk table");
        }

        // Rows whose _status is TalkPost.LIKE_LIKED survive the delete. PostSender sets that
        // status on a temporary post when its upload fails, so such posts are kept when the room
        // reloads.
        String postWhereClause = "talk_id=? AND _status!='" 
                + TalkPost.LIKE_LIKED + "'";

        context.getContentResolver().delete(
            PostTable.contentUri,
            postWhereClause,
            new String[] { String.valueOf(talk.getTalkId()) });

        List<TalkPost> posts = talk.getComments();
        ContentValues[] postsContentValues = new ContentValues[posts.size()];
        ContentValues[] usersContentValues = new ContentValues[posts.size()];
        SettingsStore settings = SettingsStore.getInstance();
        for (int i = 0; i < posts.size(); i++) {
            TalkPost post = posts.get(i);
            postsContentValues[i] = post.toContentValues("type_talk_room");
            User2 user = post.getUser();

            user.setType("talk_room");
            ContentValues userContentValues = user.toContentValues();
            String whereUserClause = "_id=?";

            // A user matching an existing row by id is updated; only unmatched users go into the
            // insert array.
            if (context.getContentResolver().update(
                UserTable.contentUri,
                userContentValues,
                whereUserClause,
                new String[] { String.valueOf(user.getId()) }) > 0) {
                UboxLog.debug(TAG, "Update user table successfully");
            } else {
                usersContentValues[i] = userContentValues;
            }
            // This is written once per post, so the stored value ends as the seq of the last post
            // in the list, not necessarily the largest.
            settings.setInt("talkroom_post_max_seq", post.getSeq());
        }

        // bulk insert posts and users
        ContentResolver contentResolver = context.getContentResolver();
        contentResolver.bulkInsert(
            PostTable.contentUri,
            postsContentValues);

        context.getContentResolver().bulkInsert(
            UserTable.contentUri,
            usersContentValues);

        UboxLog.debug(TAG, "Insert to post table successfully");

        // notifyChange
        context.getContentResolver().notifyChange(
                TalkTable.contentUri,
                null);
    }

    @Override
    protected ApiRequest2<Talk> createRequest() {
        String urlPatternTemp = 
            "http://ws.talkservice.example/conferences/{id}.json/?auth_token=";
        String urlPattern = urlPatternTemp + getExtras().getString("token");
        urlPattern = urlPattern.replace("{id}", getExtras().getString("_id"));
        // The page parameter is the literal TAIL, appended after the token.
        urlPattern = urlPattern + "&page=" + "TAIL";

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

        talk = new Talk(json, "type_talk_room");

        return talk;
    }
}
