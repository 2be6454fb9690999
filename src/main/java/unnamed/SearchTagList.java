/*
 * Parses a JSON array from a tag search into a list, creating one Notification2 per element in
 * array order.
 */
package unnamed;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SearchTagList {

    /**
     * The list holds Notification2 objects, not SearchTag.
     */
    private ArrayList<Notification2> items = new ArrayList<Notification2>();

    /**
     * A null array leaves the list empty. A JSONException stops the loop and keeps the items added
     * before it.
     */
    public SearchTagList(JSONArray jsonArr) {
        if (jsonArr != null) {
            try {
                for (int i = 0; i < jsonArr.length(); i++) {
                    JSONObject json = jsonArr.getJSONObject(i);
                    items.add(new Notification2(json));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    public ArrayList<Notification2> getItems() {
        return items;
    }
}
