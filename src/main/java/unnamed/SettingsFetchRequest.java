/*
 * Reads the current user's privacy and sharing settings from the settings endpoint, with the
 * "token" extra in the query string. parseSettings turns the JSON object reply into a
 * SettingsResponse, and release copies its eight values into SettingsStore and then marks the
 * settings as saved.
 */
package unnamed;

import android.content.Context;
import android.os.Bundle;

import org.json.JSONException;
import org.json.JSONObject;

public class SettingsFetchRequest extends ApiRequest<SettingsResponse> {
	protected static final String TAG = SettingsUpdateRequest.class.getSimpleName();

    @Override
    public Object parseResponse(String responseBody) throws JSONException {
        return parseSettings(responseBody);
    }

    public SettingsFetchRequest(Context context) {
		super(context);
	}

    @Override
    public void applyExtras(Bundle parameters) {
    }

	@Override
	public void release() {
		// Without a result nothing is stored and the saved flag stays as it was.
		if (request != null && request.getResult() != null) {
			SettingsResponse response = request.getResult();
			SettingsStore settings = SettingsStore.getInstance();
			settings.saveInt("settings_public_friend", response.getPublicFriend());
            settings.saveInt("settings_public_phone", response.getPublicPhone());
            settings.saveInt("settings_facebook_activity_vote", response.getFacebookVote());
            settings.saveInt("settings_facebook_activity_retag", response.getFacebookRetag());
            settings.saveInt("settings_facebook_activity_follow_chat", response.getFacebookFollowChat());
            settings.saveInt("settings_facebook_activity_follow_user", response.getFacebookFollowUser());
            settings.saveInt("settings_facebook_activity_follow_tag", response.getFacebookFollowTag());
            settings.saveInt("settings_facebook_activity_comment", response.getFacebookComment());
			// Set after all eight values are written, so a true flag means a full set has been
			// stored.
			settings.setBoolean("is_privacy_saved", true);
		}
	}

    @Override
    protected ApiRequest2<SettingsResponse> createRequest() {
        String token = getExtras().getString("token");
        StringBuilder queryString = new StringBuilder();
        String path = "/users/profile/setting.json";
        queryString.append("?auth_token=");
		queryString.append(token);
        path += queryString.toString();
		String url = "http://ws.example" + path;
        ApiRequest2<SettingsResponse> request = new ApiRequest2<SettingsResponse>(url, SettingsFetchRequest.this);
		// Only the method number differs from the update request, which uses the same path.
		request.setMethod(0);
		return request;
    }

    /**
     * Expects a JSON object; other input throws JSONException.
     */
    public SettingsResponse parseSettings(String jsonStr) throws JSONException {
        JSONObject json = new JSONObject(jsonStr);
        return new SettingsResponse(json);
    }
}
