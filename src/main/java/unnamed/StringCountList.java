/*
 * Wraps each string of a JSON array in a StringCount whose count is fixed at 1, in array order. A
 * failing element stops the loop and keeps the earlier items.
 */
package unnamed;

import java.util.ArrayList;

import org.json.JSONArray;

/**
 * Model: StringCountList
 * 
 */
public class StringCountList {
	private ArrayList<StringCount> items = new ArrayList<StringCount>();

	public StringCountList(JSONArray data) {
		if (data != null) {
			try {
				for (int i=0; i<data.length(); i++) {
					StringCount item = new StringCount();
					item.text = data.getString(i);
					item.count = 1;
					this.items.add(item);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	public ArrayList<StringCount> getItems() {
		return this.items;
	}
}
