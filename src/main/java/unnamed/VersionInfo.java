/*
 * Reads a version string, and a dialog body from the "wbody" key of a nested "dialog" object.
 * Absent keys leave the fields null.
 */
package unnamed;

import org.json.JSONException;
import org.json.JSONObject;

public class VersionInfo {

	public String version;
	public String dialogBody;

	/**
	 * data must not be null. Only JSONException is caught and printed, so a NullPointerException
	 * from null data reaches the caller.
	 */
	public VersionInfo(JSONObject data) {
		try {
			if (!data.isNull("version")) {
				this.version = data.getString("version");
			}

			if (!data.isNull("dialog")) {
				JSONObject dialog = data.getJSONObject("dialog");

				if (!dialog.isNull("wbody")) {
					this.dialogBody = dialog.getString("wbody");
				}

			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

}
