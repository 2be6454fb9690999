package unnamed;

import android.content.Context;
import android.os.Bundle;

import org.json.JSONException;
import org.json.JSONObject;

public class NotificationCountLoader extends ApiLoader {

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
        AppPreferences.getInstance().setHomeNotificationCount("talk_count", badge.publicCount);
        AppPreferences.getInstance().setHomeNotificationCount("notification_private", badge.privateCount);
        AppPreferences.getInstance().setHomeNotificationCount("notification_tag", badge.tagCount);
        AppPreferences.getInstance().setHomeNotificationCount("connection_count", badge.connectionCount);
    }

    @Override
    protected ApiRequest<HomeBadgeCounts> createRequest() {
        UserSession userSession = UserSession.getInstance(context);
        String accessToken = userSession.getAccessToken();
        String url = "http://ws.uboxapp.com/api2/notifications/count.json/?auth_token=" + accessToken;
        ApiRequest<HomeBadgeCounts> request = new ApiRequest<HomeBadgeCounts>(url, this);
        request.setMethod(0);
        request.addQueryParam("Content-Type", "application/x-www-form-urlencoded");
        return request;
    }

    public HomeBadgeCounts parseCounts(String jsonString) throws JSONException {
        JSONObject json = new JSONObject(jsonString);
        return new HomeBadgeCounts(json, "type_notification");
    }
}
