/*
 * Builds the suggestion list by turning each object of a JSON array into a TagAutocompleteItem, in
 * order, and logs each index as it is added. A null array leaves the list empty.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TagAutocompleteList {
	 
    private static final String TAG = TagAutocompleteList.class.getSimpleName();
	
    private List<TagAutocompleteItem> items = new ArrayList<TagAutocompleteItem>();
    
    public TagAutocompleteList(JSONArray data) {
    	if(data != null) {
            try {
                // An element that is not a JSON object throws JSONException and ends the loop.
                // Items added before it remain, and the error is printed and logged.
                for (int i=0; i<data.length(); i++) {
                    JSONObject objData = data.getJSONObject(i);             
                    items.add(new TagAutocompleteItem(objData));
                    UboxLog.debug (TAG, "List Tag autocomplete add: " + i);
                }
            } catch (JSONException e) {
                e.printStackTrace();
                UboxLog.debug(TAG, "parse json list tag autocomplete error");
            }
        }
    }
    
    public List<TagAutocompleteItem> getItems() {
        return items;
    }
}
