/*
 * Parses a JSON array into HomeTalk objects in array order. A null array gives an empty list.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class HomeTalkList {

    private static final String TAG = HomeTalkList.class.getSimpleName();

    private List<HomeTalk> talks = new ArrayList<HomeTalk>();

    public HomeTalkList(JSONArray json) {

        if (json != null) {

            try {

                for (int i = 0; i < json.length(); i++) {
                    JSONObject jsonObject = json.getJSONObject(i);
                    // HomeTalk swallows its own parse errors, so a malformed object still adds a
                    // partly filled talk. Only a failure here, such as a non-object element, ends
                    // the loop, and earlier talks are kept.
                    HomeTalk talk = new HomeTalk(jsonObject);
                    talks.add(talk);
                }

            } catch (Exception e) {
                e.printStackTrace();
                UboxLog.debug(TAG, "Error when parse json");
            }
        }
    }

    public List<HomeTalk> getTalks() {
        return talks;
    }
}
