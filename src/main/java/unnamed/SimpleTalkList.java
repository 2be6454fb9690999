/*
 * Parses a JSON array into Talk objects in array order, passing the same talkName to each Talk
 * constructor.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class SimpleTalkList {

    private static final String TAG = SimpleTalkList.class.getSimpleName();

    private List<Talk> talks = new ArrayList<Talk>();

    public SimpleTalkList(JSONArray json, String talkName) {

        // There is no null check here. A null array throws at json.length(), the catch absorbs it,
        // and the list stays empty.
        try {

            for (int i = 0; i < json.length(); i++) {
                JSONObject jsonObject = json.getJSONObject(i);
                Talk talk = new Talk(jsonObject, talkName);
                talks.add(talk);
            }

        } catch (Exception e) {
            e.printStackTrace();
            UboxLog.debug(TAG, "Error when parse json");
        }
    }

    public List<Talk> getTalks() {
        return talks;
    }
}
