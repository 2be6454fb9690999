/*
 * Handles one push message for a talk room off the main thread and mirrors it into the content
 * provider. For a create action, doInBackground parses the JSON, upserts the post and its author,
 * records the highest sequence seen and may bump the talk's post count. For a delete action, it
 * removes the post and lowers the count. onPostExecute then notifies the talk and user URIs and
 * tells the fragment to add or remove the post. ownChannel and deletedPostId are written in the
 * background step and read in onPostExecute.
 */
package unnamed;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.renvavan.ubox.activity.talkroom.TalkRoomActivity;

import org.json.JSONObject;

public class FayePostTask extends AsyncTask<String, Void, TalkPost> {
	private Context context;
	private TalkRoomFragment listener;

	private String talkId;

	/**
	 * Set true only when a post is newly inserted, not updated, and its channel equals this task's
	 * talkId.
	 */
	private boolean ownChannel = false;

	private String deletedPostId = null;

	public FayePostTask(Context context, String talkId, TalkRoomFragment listener) {
		this.context = context;
		this.talkId = talkId;
		this.listener = listener;
	}

	/**
	 * Read-modify-write of total_posts: it reads the talk's current count through firstPostUri,
	 * adds varStep and writes the sum back through contentUri. For example, a count of 10 with
	 * varStep -1 stores 9. If the query finds no row, nothing is written.
	 */
	private void updateTotalPosts(int varStep) {
		String where = UboxUris.joinWithDot("talks", "_id") + "=?";
		Cursor cusor = context.getContentResolver().query(
				TalkTable.firstPostUri,
				new String[] { UboxUris.joinWithDot("talks", "total_posts") }, where,
				new String[] { talkId }, null);

		if (cusor != null && cusor.moveToFirst()) {
			long totalPosts = cusor.getLong(0) + varStep;
			cusor.close();

			ContentValues cv = new ContentValues();
			cv.put("total_posts", totalPosts);

			context.getContentResolver().update(TalkTable.contentUri, cv, where,
					new String[] { talkId });
		}

	}

	@Override
	protected TalkPost doInBackground(String... params) {
		return parseMessage(params);
	}

	protected TalkPost parseMessage(String... params) {
		TalkPost result = null;
		User2 user = new User2();
		try {
			JSONObject json = new JSONObject(params[0]);

			JSONObject dataMap = null;
			if (!json.isNull("data")) {
				dataMap = json.getJSONObject("data");
			}

			JSONObject postMap = null;
			String action = "";
			// The action is read only when a post object is present; otherwise it stays empty and
			// neither branch below runs.
			if (!dataMap.isNull("post")) {
				postMap = dataMap.getJSONObject("post");
				action = dataMap.getString("action");
			}

			// The channel is the segment after the last slash, so "/talks/abc" yields "abc", which
			// becomes the post's talk id.
			String channel = "";
			if (!json.isNull("channel")) {
				String fchannel = json.getString("channel");
				channel = TextUtils.substring(fchannel, fchannel.lastIndexOf("/") + 1,
						fchannel.length());
			}

			if ("create".equals(action)) {
				TalkPost post = new TalkPost(postMap, "type_talk_room");
				result = post;
				user = post.getUser();
				// Posts written by the current user return null, so nothing is stored and
				// onPostExecute has nothing to add.
				if (user != null && SettingsStore.getInstance().getMyId().equals(user.getId())) {
					return null;
				} // End if
				post.setTalkId(channel);

				// Detect missed posts by their sequence number
				checkMissingPosts(post);

				ContentValues cv = new ContentValues();
				cv = post.toContentValues("type_talk_room");

				// The update runs first. The post is inserted only when no row matched, and only
				// such a fresh insert into this talk sets ownChannel.
				int count = 0;
				String where = "_id" + " = ?";

				count = context.getContentResolver().update(PostTable.contentUri, cv, where,
						new String[] { post.getId() });

				if (count <= 0) {
					ContentValues[] cvs = new ContentValues[1];
					cvs[0] = cv;
					context.getContentResolver().bulkInsert(PostTable.contentUri, cvs);

					if (channel != null && channel.equals(talkId)) {
						ownChannel = true;
					} // End if
				} // End if

				// Cập nhật lại post Max seq
				SettingsStore.getInstance().setInt("talkroom_post_max_seq", post.getSeq());

				cv.clear();

				user.setType("talk_room");
				cv = user.toContentValues();
				where = "_id=?";

				count = context.getContentResolver().update(UserTable.contentUri, cv, where,
						new String[] { user.getId() });

				if (count > 0) {
					UboxLog.debug("TalkroomFayeAsyncTask", "Update user table successfully");
				} else {
					ContentValues[] cvs = new ContentValues[1];
					cvs[0] = cv;
					context.getContentResolver().bulkInsert(UserTable.contentUri, cvs);
				}

				cv.clear();

				// The talk's count grows only for new posts in this talk from another user.
				if (ownChannel && !user.getId().equals(SettingsStore.getInstance().getMyId())) {
					updateTotalPosts(+1);
				}
			} else if ("delete".equals(action)) {
				// deletedPostId is set before the delete, so onPostExecute takes the remove path
				// even when no row was deleted.
				deletedPostId = postMap.getString("_id");
				String where = "_id" + " = ?";
				int deletedCount = context.getContentResolver().delete(
						PostTable.contentUri, where, new String[] { deletedPostId });

				// The count drops only when a row was actually removed, so a repeated delete
				// message does not lower it twice.
				if (deletedCount > 0) {
					updateTotalPosts(-1);
				} // End if

			} // End if
		} catch (Exception e) {
			// Any parse or provider failure is logged. The method then returns whatever result was
			// assigned before the failure, which can be the parsed post if the failure came later.
			UboxLog.error("TalkroomFayeAsyncTask", "Error when parser json Post " + e.getMessage());
			e.printStackTrace();
		}

		return result;
	}// End function

	/**
	 * A gap means the incoming sequence is more than one above the stored maximum. With a maximum
	 * of 5, seq 6 is in order, while seq 8 means 6 and 7 were missed. This runs before the maximum
	 * is overwritten, and it requires context to be a TalkRoomActivity.
	 */
	private void checkMissingPosts(TalkPost talkPost) {
		int iCurrentSeq = talkPost.getSeq();
		int iMaxSeq = SettingsStore.getInstance().getInt("talkroom_post_max_seq", 0);

		UboxLog.debug("TalkroomFayeAsyncTask", "Max seq: " + iMaxSeq + " , current seq: " + iCurrentSeq);
		if ((iCurrentSeq - iMaxSeq) > 1) {
			UboxLog.info("TalkroomFayeAsyncTask", "missing one or some post");
			((TalkRoomActivity) context).onMissingPosts();
		} // End if
	}// End function

	@Override
	protected void onPostExecute(TalkPost result) {
		dispatchResult(result);
	}// End function

	/**
	 * A delete yields a null result with deletedPostId set, and a create yields a post. A null
	 * result without a deleted id (own post, unknown action or failure) dispatches nothing.
	 */
	protected void dispatchResult(TalkPost result) {
		if (result == null && deletedPostId != null) {
			context.getContentResolver().notifyChange(TalkTable.firstPostUri, null);
			context.getContentResolver().notifyChange(TalkTable.simpleTalkUri, null);
			listener.removePost(deletedPostId);
		} else {
			if (result != null) {
				if (!SettingsStore.getInstance().getMyId().equals(result.getId())) {
					((TalkRoomActivity) context).onPostReceived(result.getId());
				}

				if (ownChannel && !result.getId().equals(SettingsStore.getInstance().getMyId())) {
					((TalkRoomActivity) context).onOwnChannelPost();
				} // End if

				// The notifications run before the fragment adds the post, so observers of these
				// URIs reload the stored rows.
				context.getContentResolver().notifyChange(TalkTable.firstPostUri, null);
				context.getContentResolver().notifyChange(TalkTable.simpleTalkUri, null);
				context.getContentResolver().notifyChange(UserTable.talksJoinersUri, null);
				listener.addPost(result);
			} // End if
		} // End if
	}// End function

}
