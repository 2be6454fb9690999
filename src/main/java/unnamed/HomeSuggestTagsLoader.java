/*
 * Fetches the suggested home tags and saves them as one string in the settings store.
 * createRequest builds the URL, adding the user's country when there is no access token;
 * parseResponse turns the JSON array into a StringList. release flattens that list and stores it,
 * and stores an empty string instead when there is no result or the list is null.
 */
package unnamed;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class HomeSuggestTagsLoader extends ApiRequest<StringList> {

	public HomeSuggestTagsLoader(Context context) {
		super(context);
	}

	@Override
	public void applyExtras(final Bundle params) {

	}

	@Override
	public void release() {
		UboxLog.debug("GetHomeSuggestTagProcessor", " get home suggest tags success");
		if (request == null || request.getResult() == null) {
			SettingsStore.getInstance().setHomeSuggestTag("");
			return;
		}
		List<String> arrayTags = request.getResult().getValues();
		if (arrayTags == null) {
			SettingsStore.getInstance().setHomeSuggestTag("");
			return;
		}
		int tagSize = arrayTags.size();
		String tagStr = "";
		// Each tag is wrapped in braces after a space, so tags a and b build " {a} {b}", which is
		// stored as "{a} {b}" once the first character is cut.
		for (int i=0; i < tagSize; i++) {
			tagStr = tagStr + " {" + arrayTags.get(i) + "}";
		}
		// drop the leading space
		if (tagStr != "") {
			tagStr = tagStr.substring(1);
		}

		SettingsStore.getInstance().setHomeSuggestTag(tagStr);
	}
	@Override
	protected ApiRequest2<StringList> createRequest() {
		final String accessToken = AccessTokenStore.getInstance(context).getAccessToken();
		String strUrl = "http://api.backend.example/api2/tags/live.json/?auth_token=" + accessToken;
		if (TextUtils.isEmpty(accessToken)) {
			String userCountry = SettingsStore.getInstance().getUserCountry();
			strUrl = strUrl + "&" + "country" + "=" + Uri.encode(userCountry);
		}
		UboxLog.debug(TAG, "get home suggest tags : " + strUrl);
		ApiRequest2<StringList> request = new ApiRequest2<StringList>(strUrl, this);
		request.setRetryCount(0);
		return request;
	}

	public StringList parseJson(final String jsonString) throws JSONException {
		JSONArray feedJsonArray = new JSONArray(jsonString);
		return new StringList(feedJsonArray);
	}

	@Override
	public Object parseResponse(final String response) throws JSONException {
		return parseJson(response);
	}
}
