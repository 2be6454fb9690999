/*
 * Copies a JSON array's elements as strings into a list. Any other input, including null, yields
 * an empty list. An error is logged through UboxLog.error, and the values read before it remain.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

public class StringList {
	private static final String TAG = StringList.class.getSimpleName();

	private List<String> values = new ArrayList<String>();

	public StringList(Object data) {
		try {
			if (data != null && data instanceof JSONArray) {
				for (int i = 0; i < ((JSONArray)data).length(); i ++) {
					values.add(((JSONArray)data).getString(i));
				}
			}
		} catch (Exception e) {
			UboxLog.error(TAG, e.getLocalizedMessage());
		}
	}

	public List<String> getValues() {
		return values;
	}
}
