/*
 * Parses a JSON array into TagFollower objects, one per element and in array order. A null array
 * gives an empty list.
 */
package unnamed;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TagFollowerList {

    private static final String TAG = TagFollowerList.class.getSimpleName();

    private ArrayList<TagFollower> followers = new ArrayList<TagFollower>();

    public TagFollowerList(JSONArray json) {

        if ( json!= null ) {

            try {

                for (int i = 0; i < json.length(); i++) {

                    JSONObject followerJson = json.getJSONObject(i);
                    followers.add(new TagFollower(followerJson));
                }

            } catch (JSONException e) {
                // A JSONException, such as a non-object element, ends the loop here. Followers
                // added before it stay in the list and later elements are dropped.
                e.printStackTrace();
                UboxLog.debug(TAG, "Error when parse list tag followers list");
            }
        }
    }

    public ArrayList<TagFollower> getFollowers() {
        return followers;
    }
}
