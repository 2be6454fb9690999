/*
 * Builds a list of Friend objects from a JSON array, one per element and in array order. A null
 * array gives an empty list, never null.
 */
package unnamed;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FeaturedUserList {

    private static final String TAG = FeaturedUserList.class.getSimpleName();

    private ArrayList<Friend> featuredUsers = new ArrayList<Friend>();

    public FeaturedUserList(JSONArray json) {

        if ( json != null ) {

            try {
                for (int i = 0; i < json.length(); i++) {
                    JSONObject jsonObject = json.getJSONObject(i);
                    featuredUsers.add(new Friend(jsonObject));
                }

            } catch (JSONException e) {
                // A JSONException ends the loop here. Friends parsed before the bad element stay
                // in the list and later elements are dropped.
                e.printStackTrace();
                UboxLog.debug(TAG, "Error when parse list feature user list");
            }

        }
    }


    public ArrayList<Friend> getFeaturedUsers() {
        return featuredUsers;
    }
}
