/*
 * Builds a record of the tags two users have in common, either from a JSON response or from a
 * database cursor row, and turns it back into ContentValues for storage. Both JSON constructors
 * join the tag array into one display string and append " ..." when the reported total is above
 * five. The cursor constructor reads that joined string back unchanged. The user and friend ids
 * come only from the cursor or the setters, so callers that parse JSON must set them before
 * calling toContentValues if the stored row needs them. The cursor column names match the keys
 * written by toContentValues, so a saved row can be read back.
 */
package unnamed;

import android.content.ContentValues;
import android.database.Cursor;

import org.json.JSONArray;
import org.json.JSONObject;

public class CommonTags {
	private int totalCommonTags;
	private String commonTags;
	
	private String userId;
	private String friendId;

	public void setUserId(String userId) {
		this.userId = userId;
	}
	
	public void setFriendId(String friendId) {
		this.friendId = friendId;
	}

	public String getCommonTags() {
		return commonTags;
	}

	public int getTotalCommonTags() {
		return totalCommonTags;
	}

	/**
	 * A missing key leaves the count at 0 and the string null. Any JSON error is caught and
	 * printed, so the object can come back partly filled.
	 */
	public CommonTags(JSONObject data) {
		try {
			if (data != null) {
				if (!data.isNull("total_common_tags")) {
					this.totalCommonTags = data.getInt("total_common_tags");
				}

				if (!data.isNull("tags")) {
					JSONArray tags = data.getJSONArray("tags");
					
					// Example: tags ["art","food"] with total_common_tags 7 give "{art}, {food}
					// ..."; an empty array gives "".
					String tagsStr = "";
					for (int i = 0; i < tags.length(); i++) {
						if (i == 0) {
							tagsStr += "{" + tags.getString(i) + "}";
						} else {
							tagsStr += ", " + "{" + tags.getString(i) + "}";
						}
					}
					
					commonTags = tagsStr;

					// The ellipsis depends on the reported total, not on how many tags the array
					// actually held.
					if (this.totalCommonTags > 5) {
						commonTags = commonTags + " ...";
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// Only parses data of the "type_start_suggest_users" type
	public CommonTags(JSONObject data, String type) {
		// Reads the count from "count" rather than "total_common_tags". For any type other than
		// "type_start_suggest_users", every field keeps its default.
		try {
			if (data != null
					&& "type_start_suggest_users".equals(type)) {
				if (!data.isNull("count")) {
					this.totalCommonTags = data.getInt("count");
				}

				if (!data.isNull("tags")) {
					JSONArray tags = data.getJSONArray("tags");
					
					String tagsStr = "";
					for (int i = 0; i < tags.length(); i++) {
						if (i == 0) {
							tagsStr += "{" + tags.getString(i) + "}";
						} else {
							tagsStr += ", " + "{" + tags.getString(i) + "}";
						}
					}
					
					commonTags = tagsStr;

					if (this.totalCommonTags > 5) {
						commonTags = commonTags + " ...";
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Reads only the current row. A column missing from the query has index -1, and its field
	 * keeps its default.
	 */
	public CommonTags(Cursor cursor) {
		int uidIdx = cursor.getColumnIndex("uid");
		int friendIdIdx = cursor.getColumnIndex("fid");
		int totalCommonTagsIdx = cursor
				.getColumnIndex("total_common_tags");
		int commonTagsIdx = cursor.getColumnIndex("common_tags_two_users");
		
		if (uidIdx > -1) {
			this.userId = cursor.getString(uidIdx);
		}
		
		if (friendIdIdx > -1) {
			this.friendId = cursor.getString(friendIdIdx);
		}
		
		if (totalCommonTagsIdx > -1) {
			this.totalCommonTags = cursor.getInt(totalCommonTagsIdx);
		}
		
		if (commonTagsIdx > -1) {
			this.commonTags = cursor.getString(commonTagsIdx);
		}
	}

	/**
	 * The keys match the columns read by the cursor constructor. Ids that were never set are put
	 * as null.
	 */
	public ContentValues toContentValues() {
		ContentValues cv = new ContentValues();

		cv.put("uid", this.userId);
		cv.put("fid", this.friendId);
		cv.put("total_common_tags", this.totalCommonTags);
		cv.put("common_tags_two_users", this.commonTags);

		return cv;
	}
}
