/*
 * Uploads a new post, with optional audio, image, sticker or video media, to a talk room, then
 * reconciles the local temporary copy with the server's answer. createRequest turns the extras
 * into form parameters and media content types, and parsePost reads the reply into a TalkPost.
 * release then either flags the temporary row on failure, or replaces it with the real post,
 * stores the poster, bumps the talk's post count and marks the talk as followed. The talk id,
 * temporary post id and local post all come from applyExtras.
 */
package unnamed;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.text.TextUtils;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;
import java.util.regex.Matcher;

import org.json.JSONException;
import org.json.JSONObject;

public class PostSender extends ApiRequest<TalkPost> {
	private Set<String> geoKeys;
	private Set<String> mediaLengthKeys;
	private TalkPost post;
    private String talkId;
    private String tempPostId;

	public PostSender(Context context) {
		super(context);
		geoKeys = new HashSet<String>(Arrays.asList(new String[] {
				"post[geo_loc][lat]",
				"post[geo_loc][lng]" }));
		mediaLengthKeys = new HashSet<String>(Arrays.asList(new String[] {
				"post[audio_length]",
				"post[video_length]" }));
	}

	@Override
	public void applyExtras(Bundle extras) {
        talkId = extras.getString("ID");
        tempPostId = extras.getString("TempPostID");
	    post = new TalkPost(extras);
	}

	@Override
	public void release() {
		// Any status other than 201 counts as failure. The temporary row stays in the post table
		// with _status set to TalkPost.LIKE_LIKED, which TalkRoomLoader's refresh leaves
		// undeleted.
		if (null != request && request.getStatusCode() != 201) {
			String whereClause = "_id" + "=?";
			ContentValues contentValues = new ContentValues();
			contentValues.put("_status",
					TalkPost.LIKE_LIKED);

			context.getContentResolver().update(
					PostTable.contentUri,
					contentValues,
					whereClause,
					new String[] { tempPostId });
		} else if (null != request && null != request.getResult()) {
			// Reached only for a 201 reply that parsed into a post. The temporary id is saved in
			// the settings store under TempPostID.
			SettingsStore.getInstance().setString("TempPostID", tempPostId);
			TalkPost response = request.getResult();
			try {
				String url = post.getImageUrl();
				// For a local image path longer than eight characters, the first eight characters
				// are dropped to give the file. Any exception while reading or caching is only
				// printed, and the database work below still runs.
				if (!TextUtils.isEmpty(url) && url.length() > 8) {
					// put the local image into the cache under the uploaded post's url
					File file = new File(url.substring(8));
					ImageLoader imageLoader = ImageLoader.getInstance();
					String newUrl = response.getImageUrl();

					InputStream in = new FileInputStream(file);
					imageLoader.getDiscCache().save(newUrl, in, null);
					in.close();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

            response.setTalkId(talkId);

			UboxLog.debug(TAG, "post.id = " + response.getId());
			ContentValues postContentValues = response
					.toContentValues("type_talk_room");

			String whereClause = "_id" + " = ?";
			// The reply first replaces the temporary row, matched by the temporary id. If none
			// matched, a row already holding the real id is updated. Only when that also misses is
			// the post inserted.
			if (context.getContentResolver().update(
					PostTable.contentUri,
					postContentValues,
					whereClause,
					new String[] { tempPostId }) > 0) {
				UboxLog.debug(TAG,
						"Update temp post by new post successfully, temp post id = "
								+ tempPostId
								+ " real post id = "
								+ response.getId());
			} else {
				//Update fail probably becasue the post is previously 
				// inserted in faye
				if (context.getContentResolver().update(
                            PostTable.contentUri,
                            postContentValues,
                            whereClause,
                            new String[] { response.getId() }) <= 0) {
					ContentValues[] postsContentValues = new ContentValues[1];
					postsContentValues[0] = postContentValues;
					context.getContentResolver().bulkInsert(
							PostTable.contentUri,
							postsContentValues);
				} else {
					// or else, the post is previously added by faye as this
					// point, just update, no need to
					// insert
					UboxLog.debug(TAG, "Update post which is inserted by Faye");
				}
			}
			// Runs for every successful upload, whichever of the three branches stored the post.
			incrementTotalPosts();

			User2 user = response.getUser();
			user.setType("talk_room");
			
			if (null != user) {
				ContentValues userContentValues = user.toContentValues();
				String whereLetterClause = "_id" + " = ?";
				// The poster is upserted: it is updated by id, and on zero matched rows it is
				// inserted with _id put in explicitly.
				int updated = context.getContentResolver().update(
						UserTable.contentUri,
						userContentValues,
						whereLetterClause,
						new String[] { user.getId() });
				UboxLog.debug(TAG, "user updated = " + updated);
				if (updated == 0) {
					userContentValues.put("_id", user.getId());
					ContentValues[] usersContentValues = new ContentValues[1];
					usersContentValues[0] = userContentValues;
					context.getContentResolver().bulkInsert(
							UserTable.contentUri,
							usersContentValues);
				}
			}

			// Sets following_status to 1 for the talk named in the reply.
			updateFollowingStatus(response.getTalkId());

		}
		// Listeners of both talk uris are notified on every path, including failure and a missing
		// request.
		notifyChanges();
	}

	private void notifyChanges() {
		// notifyChange
		context.getContentResolver().notifyChange(
				TalkTable.contentUri,
				null);
        context.getContentResolver().notifyChange(
                TalkTable.simpleTalkUri,
                null);
	}

	private void updateFollowingStatus(String talkRoomId) {
		String whereClause = UboxUris.joinWithDot("talks", "_id") + "=?";
		ContentValues values = new ContentValues();
		values.put("following_status", 1);
		context.getContentResolver().update(
				TalkTable.contentUri,
				values,
				whereClause,
				new String[] { talkRoomId });
	}

	/**
	 * Reads total_posts for this talk through TalkTable.firstPostUri and writes back one more, so
	 * 12 becomes 13. If no row is found, nothing changes.
	 */
	private void incrementTotalPosts() {
		String whereClause = UboxUris.joinWithDot("talks", "_id") + "=?";
		Cursor cursor = context.getContentResolver().query(
		        TalkTable.firstPostUri,
                new String[]{UboxUris.joinWithDot("talks", "total_posts")},
                whereClause,
				new String[] { talkId },
                null);
		if (null != cursor && cursor.moveToFirst()) {
			long totalPosts = cursor.getLong(0);
			++totalPosts;
			cursor.close();

			ContentValues values = new ContentValues();
			values.put("total_posts", totalPosts);

			context.getContentResolver().update(
					TalkTable.contentUri,
					values,
					whereClause,
					new String[] { talkId });
		}
	}

	@Override
	protected ApiRequest2<TalkPost> createRequest() {
		String accessToken = getExtras().getString("token");
		String talkId = getExtras().getString("ID");

		String urlPattern = "http://ws.talkservice.example/conferences/{id}/posts.json/?auth_token={token}";
		urlPattern = urlPattern.replace("{token}", accessToken).replace("{id}",
				talkId);

		// The token, talk id and photo size are removed so the loop below does not send them as
		// post parameters. Everything left in the extras is a candidate parameter.
		getExtras().remove("token");
		getExtras().remove("ID");
        getExtras().remove("photo_width");
        getExtras().remove("photo_height");

		ApiRequest2<TalkPost> request = new ApiRequest2<TalkPost>(
				"" + urlPattern,
				this);
		request.setMethod(1);

		final String type = getExtras().getString("post[type]");
		if ("audio".equalsIgnoreCase(type)
				|| "image".equalsIgnoreCase(type)
				|| "sticker".equals(type)
				|| "video".equals(type)) {
			// Media posts get auth retry and a map from multipart field name to content type. For
			// example, an image post with a non-empty post[audio] path gets post[photo] as
			// image/jpeg and post[audio] as audio/mp4.
			request.setAuthRetry(true);
			HashMap<String, String> headers = new HashMap<String, String>();
			if ("audio".equals(type)) {
				headers.put("post[audio]", "audio/mp4");
			}

			// A sticker carries audio only when its post[audio_length] is above zero.
			if ("sticker".equals(type)
					&& getExtras().getLong("post[audio_length]") > 0L) {
				headers.put("post[audio]", "audio/mp4");
			}

			if ("image".equals(type)) {
				headers.put("post[photo]", "image/jpeg");
				String audioPath = getExtras().getString("post[audio]");
				if (null != audioPath && audioPath.length() != 0) {
					headers.put("post[audio]", "audio/mp4");
				}
			}

			if ("video".equals(type)) {
				request.setAuthRetry(true);
				headers.put("post[video]", "video/mp4");
				headers.put("post[video_thumbnail]", "image/jpeg");
			}
			request.setHeaders(headers);
		}

		// Geo keys go out as the text of their double value and length keys as the text of their
		// long value. Any other key is sent only if its value is a String, with post[message]
		// passed through replaceMentions. Values of other types are left out.
		for (String key : getExtras().keySet()) {

			if (geoKeys.contains(key)) {
				request.addPostParam(
						key,
						String.valueOf(getExtras().getDouble(key)));
			} else if (mediaLengthKeys.contains(key)) {
				request.addPostParam(
						key,
						String.valueOf(getExtras().getLong(key)));
			} else if (getExtras().get(key) instanceof String) {
				if ("post[message]".equals(key)) {
					request.addPostParam(
							key,
							replaceMentions(getExtras().getString(key)));
				} else {
					request.addPostParam(
							key,
							getExtras().getString(key));
				}
			}
		}
		return request;
	}

	@Override
	public Object parseResponse(String data) throws JSONException {
		return parsePost(data);
	}

	public TalkPost parsePost(String data) throws JSONException {
		JSONObject json = new JSONObject(data);

		TalkPost post = new TalkPost(json, "type_talk_room");

		return post;
	}

	/**
	 * Each MENTION_PATTERN match with a non-null first group is rewritten into the id form, so id
	 * 17 becomes " @{id: 17}". A match with a null group is copied through unchanged, as is the
	 * text between matches.
	 */
	private String replaceMentions(String message) {
		final String MENTIONEE_FORMAT = " @{id: %s}";
		StringBuffer sb = new StringBuffer();
		Matcher m = RichTextFormatter.MENTION_PATTERN.matcher(message);
		while (m.find()) {
			String id = m.group(1);
			if (null != id) {
				m.appendReplacement(sb, String.format(MENTIONEE_FORMAT, id));
			}
		}
		m.appendTail(sb);
		return sb.toString();
	}
}
