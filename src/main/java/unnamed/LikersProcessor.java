/*
 * Fetches one page of likers for a talk or a comment and merges them into two tables: like links
 * keyed by object id, object type, user id and talk id, and the users table. applyExtras copies
 * the object id, type, page and room id for release; createRequest reads the same keys again from
 * getExtras to choose between the talk and comment likers URL. Page 1 clears the stored likers of
 * that object before merging, while later pages only add to them.
 */
package unnamed;

import android.content.ContentValues;
import android.content.Context;
import android.os.Bundle;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Loads the users who like a talk or a comment and stores them.
 */
public class LikersProcessor extends ApiRequest<LikeObjectList> {

    private String postId;
    private String type;
    /**
     * Requested page; values of 1 or less count as the first page both in release and in
     * createRequest.
     */
    private int page;
    private String talkRoomId;

    public LikersProcessor(Context context) {
        super(context);
    }

    @Override
    public void applyExtras(Bundle values) {
        postId = values.getString("_id");
        page = values.getInt("page");
        type = values.getString("type");
        talkRoomId = values.getString("talk_room_id");
    }

    /**
     * add parsed object to database
     */
    @Override
    public void release() {
        if (request != null) {
            if (request.getResult() != null) {

                // Matches every liker row of this object, whatever the user.
                String deleteWhere = "_id = ?"
                        + " and " + "object_type = ?"
                        + " and " + "talk_id = ?";

                // the first page replaces the stored likers
                if (page <= 1) {
                    context.getContentResolver().delete(UsersLikeObjectTable.contentUri,
                            deleteWhere, new String[] {
                                postId, type, talkRoomId
                            });
                }
                List<LikeObject> result = request.getResult().getLikes();
                int size = result.size();
                // Both arrays get one slot per liker, but a slot is filled only when its update
                // below matched no row; the other slots are left null.
                ContentValues[] values = new ContentValues[size];
                ContentValues[] UserValues = new ContentValues[size];

                for (int i = 0; i < size; i++) {
                    LikeObject item = result.get(i);
                    User2 user = item.getUser();
                    // The id, talk id and type come from this request, so every stored row is tied
                    // to the object whose likers were asked for.
                    item.setId(postId);
                    item.setTalkId(talkRoomId);
                    item.setObjectType(type);
                    ContentValues cV = item.toContentValues();
                    String wherePost = "_id = ?"
                            + " and " + "object_type = ?"
                            + " and " + "uid = ?"
                            + " and " + "talk_id = ?";

                    // Update first, insert later: a liker already stored for this object, type,
                    // user and talk is refreshed rather than added again.
                    int postRes = context.getContentResolver().update(
                            UsersLikeObjectTable.contentUri, cV, wherePost, new String[] {
                                postId, type, user.getId(), talkRoomId
                            });
                    if (postRes <= 0) {
                        values[i] = item.toContentValues();
                    }

                    user.setType("users_like_object");

                    String where = "_id = ?";
                    ContentValues UserValue = user.toContentValues();
                    // The same update-or-insert rule applies to the user profile, keyed only by
                    // user id.
                    postRes = context.getContentResolver().update(UserTable.contentUri, UserValue,
                            where, new String[] {
                                user.getId()
                            });
                    if (postRes <= 0) {
                        UserValues[i] = user.toContentValues();
                    }
                }
                context.getContentResolver().bulkInsert(UsersLikeObjectTable.contentUri, values);
                context.getContentResolver().bulkInsert(UserTable.contentUri, UserValues);
                context.getContentResolver()
                        .notifyChange(UsersLikeObjectTable.contentUri, null);

            }

        }
    }

    @Override
    protected ApiRequest2<LikeObjectList> createRequest() {
        String token = getExtras().getString("token");
        String id = getExtras().getString("_id");
        String likeType = getExtras().getString("type");
        int pageIndex = getExtras().getInt("page");
        // Page 0, which Bundle.getInt also returns for a missing key, becomes 1.
        if (pageIndex < 1) {
            pageIndex = 1;
        }
        String strUrl = "";
        if ("talk".equals(likeType)) {
            strUrl = "http://api.service.example/conferences/{id}/likers.json/?auth_token={token}&page=";
            strUrl = strUrl + pageIndex;
        } else if ("comment".equals(likeType)) {
            strUrl = "http://api.service.example/conferences/{conference_id}/posts/{id}/likers.json/?auth_token={token}&page=";
            strUrl = strUrl + pageIndex;
            strUrl = strUrl.replace("{conference_id}", getExtras().getString("talk_room_id"));
        }

        // Placeholders shared by both URL forms are filled last; for example, id 42 for a talk
        // gives conferences/42/likers.json.
        strUrl = strUrl.replace("{id}", id).replace("{token}", token);
        ApiRequest2<LikeObjectList> request = new ApiRequest2<LikeObjectList>(strUrl, this);
        request.setMethod(0);
        return request;
    }

    @Override
    public Object parseResponse(String response) throws JSONException {
        return parseResponse19(response);
    }

    public LikeObjectList parseResponse19(String response) throws JSONException {
        // The body must be a JSON array; any other shape throws JSONException.
        JSONArray json = new JSONArray(response);
        return new LikeObjectList(json);
    }
}
