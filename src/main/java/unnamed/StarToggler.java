/*
 * Stars a talk or a comment with an optimistic local update. applyExtras bumps the stored like
 * count and star status before the request, and createRequest calls the star endpoint for the
 * type. release then either keeps the bump and takes the server's star total, or puts back the
 * original values from the extras. The type extra picks the talks table or the post table; in the
 * post table a comment is matched by both its id and its talk.
 */
package unnamed;

import android.content.ContentValues;
import android.content.Context;
import android.os.Bundle;

import org.json.JSONException;
import org.json.JSONObject;

public class StarToggler extends ApiRequest<StarCount> {
    
	public StarToggler(Context context) {
		super(context);
	}

	@Override
	public void applyExtras(Bundle extras) {
		// The type comes from the inherited extras field, while the ids and counts come from the
		// argument.
		String currentType = this.extras.getString("type");
        ContentValues values = new ContentValues();
		if ("talks".equals(currentType)) {
            // tweak card's star count immediately
			String talkId = extras.getString("_id");

            // tweaks total_likes and like status
            long likes = extras.getLong("total_likes");
            // With total_likes 4 and total_voted_stars 2, the row shows 5 likes and like_status 3.
            // _status reads posting until release clears it.
            int vote = extras.getInt("total_voted_stars");
            String talkWhereClause = "_id=?";
            values.put("_status", "posting");
            values.put("total_likes", likes +1);
            values.put("like_status", vote + 1);
            context.getContentResolver().update(
                    TalkTable.contentUri,
                    values,
                    talkWhereClause,
                    new String[] { String.valueOf(talkId) });
            // Observers of the simple talk, first post and tags board uris are notified so they
            // re-query the bumped counts.
            context.getContentResolver().notifyChange(
                    TalkTable.simpleTalkUri,
                    null);
            context.getContentResolver().notifyChange(
                    TalkTable.firstPostUri,
                    null);
            context.getContentResolver().notifyChange(
                    TagsBoardTable.contentUri,
                    null);
		} else if ("comments".equals(currentType)) {
			String commentId = extras.getString("_id");
			String talkId = extras.getString("talk_room_id");
			long totalLikes = extras.getLong("total_likes");
			int likeStatus = extras.getInt("total_voted_stars");

			// A comment row is matched by both its id and its talk id, and only the talk table uri
			// is notified.
			String commentWhereClause = "_id=? and talk_id=?";
			values.put("total_likes", totalLikes + 1);
			values.put("like_status", likeStatus + 1);
			context.getContentResolver().update(
					PostTable.contentUri,
					values,
					commentWhereClause,
					new String[] { String.valueOf(commentId), String.valueOf(talkId) });
			
			// notifyChange
	        context.getContentResolver().notifyChange(
	                TalkTable.contentUri,
	                null);
		}
	}

	@Override
	public void release() {
		ContentValues values = new ContentValues();
		String currentType = this.extras.getString("type");
		if ("talks".equals(currentType)) {
            // _status is cleared on both outcomes, ending the posting state set in applyExtras.
            values.put("_status", "");
			String commentWhereClause = "_id=?";
            // A missing request or any status other than 200 puts back the original counts, so 5
            // and 3 return to 4 and 2. On success, the bumped total_likes stays and like_status
            // takes the server's star total.
            if (null == request || request.getStatusCode() != 200) {
                // STAR FAILED -- RESTORE LIKES
                values.put("total_likes",extras.getLong("total_likes"));
                values.put("like_status", extras.getInt("total_voted_stars"));
            } else {
                /* no need to update likes as we already tweak it */
                values.put("like_status", request.getResult().getTotalStars());
            }

			context.getContentResolver().update(
                    TalkTable.contentUri,
                    values,
                    commentWhereClause,
                    new String[] { String.valueOf(extras.getString("_id")) });
			
			// notifyChange
	        context.getContentResolver().notifyChange(
	                TalkTable.simpleTalkUri,
	                null);
            context.getContentResolver().notifyChange(
                    TalkTable.firstPostUri,
                    null);
            context.getContentResolver().notifyChange(
                    TagsBoardTable.contentUri,
                    null);
		} else if ("comments".equals(currentType)) {
			String commentWhereClause = "_id=? and talk_id=?";

            // The same rule as for talks applies, without touching _status.
            if (null == request || request.getStatusCode() != 200) {
                // STAR FAILED -- RESTORE LIKES
                values.put("total_likes",extras.getLong("total_likes"));
                values.put("like_status", extras.getInt("total_voted_stars"));
            } else {
                /* no need to update likes as we already tweak it */
                values.put("like_status", request.getResult().getTotalStars());
            }
			context.getContentResolver().update(
					PostTable.contentUri, 
					values, 
					commentWhereClause,
					new String[] {
							String.valueOf(extras.getString("_id")),
							String.valueOf(extras.getString("talk_room_id")) });
			
			// notifyChange
	        context.getContentResolver().notifyChange(
	                TalkTable.contentUri,
	                null);
		}
	}

	@Override
	protected ApiRequest2<StarCount> createRequest() {
		String id = getExtras().getString("_id");
		String accessToken = getExtras().getString("token");
		String type = getExtras().getString("type");
		
		String urlPattern = "";
		
		// Talks put the talk id in the path, while comments also need talk_room_id for the
		// conference segment. The token is appended last in both cases.
		if ("talks".equals(type)) {
			urlPattern = "http://ws.talkservice.example/conferences/{id}/star.json/?auth_token=".replace("{id}", id);
		} else if ("comments".equals(type)) {
			String conferenceId = getExtras().getString("talk_room_id");
			urlPattern = "http://ws.talkservice.example/conferences/{conference_id}/posts/{id}/star.json/?auth_token=".replace(
					"{id}", id).replace(
					"{conference_id}", conferenceId);
		}
		
		urlPattern = urlPattern + accessToken;
		ApiRequest2<StarCount> request = new ApiRequest2<StarCount>(
				urlPattern,
				this);
		request.setMethod(1);
		return request;
	}

	@Override
	public Object parseResponse(String data) throws JSONException {
		return parseStarCount(data);
	}
	
	public StarCount parseStarCount(String data) throws JSONException{
		JSONObject json = new JSONObject(data);
		
		StarCount count = new StarCount(json);
		
		return count;
	}
}
