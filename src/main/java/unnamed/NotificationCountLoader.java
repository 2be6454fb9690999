/*
 * Fetches the home badge counts with method code 0, using the stored session token, and saves four
 * of them into SettingsStore. parseCounts reads the body as a JSON object and builds
 * HomeBadgeCounts with the type_notification key. release copies the public, private, tag and
 * connection counts into their own settings keys, and saves nothing when there is no request or no
 * parsed result.
 */
package unnamed;

import android.content.Context;
import android.os.Bundle;

import org.json.JSONException;
import org.json.JSONObject;

public class NotificationCountLoader extends ApiRequest<HomeBadgeCounts> {

    @Override
    public Object parseResponse(String jsonString) throws JSONException {
        return parseCounts(jsonString);
    }

    public NotificationCountLoader(Context context) {
        super(context);
    }

    @Override
    public void applyExtras(Bundle extras) {

    }

    @Override
    public void release() {
        if (request == null || request.getResult() == null)
            return;

        HomeBadgeCounts badge = request.getResult();
        // publicCount is stored under talk_count, and each later count goes under its own key.
        SettingsStore.getInstance().setHomeNotificationCount("talk_count", badge.publicCount);
        SettingsStore.getInstance().setHomeNotificationCount("notification_private", badge.privateCount);
        SettingsStore.getInstance().setHomeNotificationCount("notification_tag", badge.tagCount);
        SettingsStore.getInstance().setHomeNotificationCount("connection_count", badge.connectionCount);
    }

    @Override
    protected ApiRequest2<HomeBadgeCounts> createRequest() {
        AccessTokenStore userSession = AccessTokenStore.getInstance(context);
        String accessToken = userSession.getAccessToken();
        String url = "http://ws.uboxapp.com/api2/notifications/count.json/?auth_token=" + accessToken;
        ApiRequest2<HomeBadgeCounts> request = new ApiRequest2<HomeBadgeCounts>(url, this);
        request.setMethod(0);
        request.addQueryParam("Content-Type", "application/x-www-form-urlencoded");
        return request;
    }

    public HomeBadgeCounts parseCounts(String jsonString) throws JSONException {
        JSONObject json = new JSONObject(jsonString);
        // A body that is not a JSON object makes the JSONObject constructor throw JSONException,
        // which parseResponse passes on.
        return new HomeBadgeCounts(json, "type_notification");
    }
}
