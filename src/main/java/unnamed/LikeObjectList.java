/*
 * Parses a JSON array into LikeObject entries in array order. An element that is not an object
 * ends parsing, and the entries already added remain.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Model: LikeObjectList
 * 
 */
public class LikeObjectList {
	private List<LikeObject> likes = new ArrayList<LikeObject>();

	public LikeObjectList(JSONArray data) {
		if (data != null) {
			try {
				for (int i = 0; i < data.length(); i++) {
					JSONObject jsonLike = data.getJSONObject(i);
					LikeObject like = new LikeObject(jsonLike);

					this.likes.add(like);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	public List<LikeObject> getLikes() {
		return this.likes;
	}

}
