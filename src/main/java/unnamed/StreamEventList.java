/*
 * Parses a JSON array into StreamEvent objects in array order. A null array gives an empty list.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class StreamEventList {

    private static final String TAG = StreamEventList.class.getSimpleName();

    private List<StreamEvent> items = new ArrayList<StreamEvent>();

    public StreamEventList(JSONArray json) {
        if(json!=null) {

            try {

                for (int i = 0; i < json.length(); i++) {
                    JSONObject jsonObject = json.getJSONObject(i);
                    // StreamEvent handles its own JSONException. Any exception reaching this loop
                    // ends it, and events added before the failing element are kept.
                    StreamEvent item = new StreamEvent(jsonObject);
                    items.add(item);
                }

            } catch (Exception e) {
                e.printStackTrace();
                UboxLog.debug(TAG, "Error when parse json");
            }

        }
    }

    public List<StreamEvent> getItems() {
        return items;
    }
}
