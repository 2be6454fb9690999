/*
 * Represents a like on an object, holding the total of voted stars and the liking user. It is
 * filled either from JSON or from a cursor row, and written out through toContentValues. Both
 * constructors build the user with User2 and the argument "users_like_object".
 */
package unnamed;

import android.content.ContentValues;
import android.database.Cursor;

import org.json.JSONObject;

/**
 * Model: LikeObject
 * 
 */
public class LikeObject {
	private String id;
	private String talkId;
	private String objectType;
	private User2 user;
	private long totalVotedStars;

	public void setId(String id) {
		this.id = id;
	}

	public void setTalkId(String talkId) {
		this.talkId = talkId;
	}

	public void setObjectType(String type) {
		this.objectType = type;
	}

	public long getTotalVotedStars() {
		return totalVotedStars;
	}

	public User2 getUser() {
		return user;
	}

	/**
	 * From JSON, only the star total and the user are set. id, talkId and objectType stay null
	 * until their setters are called. Null data leaves the user null.
	 */
	public LikeObject(JSONObject data) {
		if (data != null) {
			try {
				if (!data.isNull("total_voted_stars")) {
					this.totalVotedStars = data.getLong("total_voted_stars");
				}
			
				this.user = new User2(data, "users_like_object");

			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * The id comes from the plain "_id" column and the other fields from joined column names.
	 * talkId is not read here, so it stays null unless set.
	 */
	public LikeObject(Cursor data) {
		int idIdx = data.getColumnIndex("_id");
		int typeIdx = data.getColumnIndex(UboxUris.joinWithUnderscore("users_like_object", "object_type"));
		int totalVotedStarIdx = data.getColumnIndex(UboxUris.joinWithUnderscore("users_like_object", "total_voted_stars"));
		
		if (idIdx > -1) {
			this.id = data.getString(idIdx);
		}
		
		if (typeIdx > -1) {
			this.objectType = data.getString(typeIdx);
		}
		
		if (totalVotedStarIdx > -1) {
			this.totalVotedStars = data.getLong(totalVotedStarIdx);
		}
		
		this.user = new User2(data, "users_like_object");
	}

	/**
	 * Requires a user, since it calls user.getId(). An instance built from null JSON has none, and
	 * this call would throw NullPointerException.
	 */
	public ContentValues toContentValues() {
		ContentValues cv = new ContentValues();

		cv.put("_id", id);
		cv.put("talk_id", talkId);
		cv.put("object_type", objectType);
		cv.put("uid", user.getId());
		cv.put("total_voted_stars", totalVotedStars);

		return cv;
	}

}
