/*
 * Deletes one post on the server and, once the server answers 204, mirrors the deletion locally.
 * applyExtras keeps the post and talk ids for release, while createRequest reads the post id again
 * from getExtras to build the URL. On success, release deletes the post row, lowers its talk's
 * total_posts by one when a row was removed, and notifies the talk URIs. The response body plays
 * no part, since the parser returns null, so success is judged by status code alone.
 */
package unnamed;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;

public class DeletePostProcessor extends ApiRequest<String> {
    private String postId;
    private String talkId;

    public DeletePostProcessor(Context context) {
        super(context);
    }

    @Override
    public void applyExtras(Bundle values) {
        // These fields are read later by release; createRequest reads its id from getExtras
        // instead.
        postId = values.getString("ID");
        talkId = values.getString("talk_id");
    }

    /**
     * Removes the deleted post and decrements the post count of its talk.
     */
    @Override
    public void release() {
        // Only a 204 reply counts as success; any other status, or no request at all, leaves local
        // data untouched and sends no notification.
        if (request != null && request.getStatusCode() == 204) {
            String postsWhere = "_id" + "=?";
            String talksWhere = UboxUris.joinWithDot("talks", "_id")
                    + "=?";
            int effectedRows = context.getContentResolver().delete(PostTable.contentUri,
                    postsWhere, new String[] {
                        postId
                    });
            // The count is lowered only when a post row was actually removed, so deleting an id
            // that is no longer stored does not decrement again.
            if (effectedRows > 0) {
                Cursor cursor = context.getContentResolver().query(TalkTable.firstPostUri,
                        new String[] {
                            UboxUris.joinWithDot("talks", "total_posts")
                        },
                        talksWhere, new String[] {
                            talkId
                        }, null);
                if (cursor != null && cursor.moveToFirst()) {
                    // Read, subtract one, write back: a stored total_posts of 5 is written as 4.
                    long postCounts = cursor.getLong(0);
                    postCounts--;
                    cursor.close();
                    ContentValues talkValues = new ContentValues();
                    talkValues.put("total_posts", postCounts);
                    context.getContentResolver().update(TalkTable.contentUri, talkValues,
                            talksWhere, new String[] {
                                talkId
                            });
                }
            }

            // Runs after any 204, even when no post row was deleted.
            notifyTalkChanged();
            UboxLog.debug(TAG, "log time = " + System.currentTimeMillis());
        }
    }

    /**
     * Notifies the three talk URIs so any observer registered on them is told to requery.
     */
    private void notifyTalkChanged() {
        context.getContentResolver().notifyChange(TalkTable.contentUri, null);
        context.getContentResolver().notifyChange(TalkTable.firstPostUri, null);
        context.getContentResolver().notifyChange(TalkTable.simpleTalkUri, null);
    }

    @Override
    protected ApiRequest2<String> createRequest() {

        String postId = getExtras().getString("ID");
        String authToken = AccessTokenStore.getInstance(context).getAccessToken();

        // The token is appended only after the debug log below, so the logged URL carries the post
        // id but not the token.
        String strUrl = "http://api.service.example/posts/{id}.json/?auth_token=";
        strUrl = strUrl.replace("{id}", postId);

        UboxLog.debug(TAG, "delete post in talk room: " + strUrl);
        strUrl = strUrl + authToken;
        ApiRequest2<String> request = new ApiRequest2<String>(strUrl, this);
        request.setMethod(3);
        request.addQueryParam("Content-Type", "application/x-www-form-urlencoded");
        return request;
    }

    @Override
    public Object parseResponse(String response) {
        return parseResponse13(response);
    }

    public String parseResponse13(String response) {
        return null;
    }
}
