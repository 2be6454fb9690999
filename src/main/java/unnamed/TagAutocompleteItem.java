/*
 * Holds one autocomplete suggestion: the "term" string from a JSON object. Null data or a missing
 * or null key leaves term null. A JSON error is printed and logged rather than thrown.
 */
package unnamed;

import org.json.JSONException;
import org.json.JSONObject;

public class TagAutocompleteItem {
    private final static String TAG = TagAutocompleteItem.class.getSimpleName();
    private String term;
    
    public TagAutocompleteItem(JSONObject data) {
        if(data != null) {
            try {
                if(!data.isNull("term")) {
                    this.term = data.getString("term");
                }
                
            } catch (JSONException e) {
                e.printStackTrace();
                UboxLog.debug(TAG, "Parse json tag autocomplete error.");
            }
        }
    }
    
    public String getTerm() {
    	return this.term;
    }
    
}
