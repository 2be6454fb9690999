/*
 * Parses a JSON array of public notifications into a list of NotificationPublic, keeping array
 * order.
 */
package unnamed;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class NotificationPublicList {
    private ArrayList<NotificationPublic> items = new ArrayList<NotificationPublic>();

    /**
     * A null array yields an empty list. If an element is not an object, the loop ends early and
     * keeps the items parsed before it.
     */
    public NotificationPublicList(JSONArray json) {
        if (json != null) {
            try {
                for (int i = 0; i < json.length(); i++) {
                    JSONObject item = json.getJSONObject(i);
                    items.add(new NotificationPublic(item));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public ArrayList<NotificationPublic> getItems() {
        return items;
    }
}
