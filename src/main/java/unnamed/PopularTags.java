/*
 * Groups talks under popular tags. Tags are kept in first-seen order in tags, each tag's type in
 * tagTypes, and its talks in talksByTag. The cursor constructor builds the groups from joined
 * rows, one talk per row. The JSON constructor reads one object per tag, with its talk list, and
 * also collects room and follower counts. Callers read the public fields directly.
 */
package unnamed;

import android.database.Cursor;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Model: PopularTags
 * 
 */
public class PopularTags {
	private static final String logTag = PopularTags.class.getSimpleName();
	
	public ArrayList<String> tags = new ArrayList<String>();
	public ArrayList<Long> totalTalkRooms = new ArrayList<Long>();
	public ArrayList<Long> totalFollowers = new ArrayList<Long>();
	public HashMap<String, String> tagTypes = new HashMap<String, String>();
	public HashMap<String, ArrayList<HomeTalk>> talksByTag = new HashMap<String, ArrayList<HomeTalk>>();
	public String category;

	/**
	 * type and tag carry over between rows, so if a column is missing, the previous row's value
	 * (or "") is reused. Example: rows (A,t1),(B,t2),(A,t3) give tags [A,B] and A→[t1,t3]. A tag
	 * keeps the type from its first row.
	 */
	public PopularTags(Cursor data, String category) {
		String type = "";
		String tag = "";

		this.category = category;

		if (data != null && data.moveToFirst()) {
			int typeIdx = data
					.getColumnIndex(UboxUris.joinWithUnderscore(
							"tags_boards",
							"type"));
			int tagIdx = data.getColumnIndex(UboxUris.joinWithUnderscore(
					"tags_boards", "tag"));
			do {
				if (typeIdx > -1) {
					type = data.getString(typeIdx);
				}

				if (tagIdx > -1) {
					tag = data.getString(tagIdx);
				}

				ArrayList<HomeTalk> talks = null;

				if (!tagTypes.containsKey(tag)) {
					this.tags.add(tag);
					this.tagTypes.put(tag, type);

					talks = new ArrayList<HomeTalk>();
					talksByTag.put(tag, talks);
				} else {
					talks = talksByTag.get(tag);
				}

				// HomeTalk reads the cursor's current row, so it must be built before moveToNext
				// advances it.
				talks.add(new HomeTalk(data));
			} while (data.moveToNext());
		}
	}

	public PopularTags(JSONArray data) {
		try {
			if (data != null) {
				for (int i = 0; i < data.length(); i++) {
					JSONObject tagJSON = data.getJSONObject(i);
					String tagType = "", tag = "";

					if (!tagJSON.isNull("type")) {
						tagType = tagJSON.getString("type");
					}

					if (!tagJSON.isNull("tag")) {
						tag = tagJSON.getString("tag");
					}

					// Entries with a missing or empty tag are skipped entirely. The counts are
					// added only when present, so positions in totalTalkRooms and totalFollowers
					// line up with tags only when every entry carries both counts.
					if (!TextUtils.isEmpty(tag)) {
						if (!tagJSON.isNull("total_talk_rooms")) {
							this.totalTalkRooms.add(tagJSON
									.getLong("total_talk_rooms"));
						}

						if (!tagJSON.isNull("total_followers")) {
							this.totalFollowers.add(tagJSON
									.getLong("total_followers"));
						}

						this.tags.add(tag);
						tagTypes.put(tag, tagType);

						ArrayList<HomeTalk> talks = new ArrayList<HomeTalk>();

						if (!tagJSON.isNull("talks")) {
							JSONArray talkArr = tagJSON.getJSONArray("talks");

							if (talkArr != null) {
								int nbTalk = talkArr.length();
								for (int j = 0; j < nbTalk; j++) {
									JSONObject talkJSON = talkArr
											.getJSONObject(j);

									if (talkJSON != null) {
										HomeTalk talk = new HomeTalk(talkJSON);
										talks.add(talk);
									}
								}
							}
						}

						// A repeated tag replaces the earlier talk list and type but adds a second
						// entry to tags.
						talksByTag.put(tag, talks);
					}

				}
			}
		} catch (JSONException e) {
			// A JSONException stops at the current tag, and the tags parsed before it remain.
			e.printStackTrace();
			UboxLog.debug(logTag, "Parse json popular error");
		}
	}

	public int getTagCount() {
		// Counts distinct tags. When the JSON repeats a tag, this can be less than tags.size().
		return talksByTag.size();
	}
}
