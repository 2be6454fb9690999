/*
 * Parses a JSON array into a list, creating one TagSummary per element in array order.
 */
package unnamed;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class TalkItemList {
    private ArrayList<TagSummary> items = new ArrayList<TagSummary>();

    /**
     * A null array gives an empty list. An exception stops the loop, and the items parsed before
     * it are kept.
     */
    public TalkItemList(JSONArray json) {
        if (json != null) {
            try {
                for (int i = 0; i < json.length(); i++) {
                    JSONObject item = json.getJSONObject(i);
                    items.add(new TagSummary(item));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public ArrayList<TagSummary> getItems() {
        return items;
    }
}
