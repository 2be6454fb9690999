/*
 * Fetches the home badge counts with the token held in AccessTokenStore, parses them into a
 * HomeBadgeCounts built with the type_home marker, and stores the favorite and newsfeed counts in
 * SettingsStore, each under its own key. Extras are not used by any step.
 */
package unnamed;

import android.content.Context;
import android.os.Bundle;

import org.json.JSONException;
import org.json.JSONObject;

public class NotificationCountRequest extends ApiRequest<HomeBadgeCounts> {
    @Override
    public Object parseResponse(String response) throws JSONException {
        return this.parseCount(response);
    }

    public NotificationCountRequest(Context context) {
        super(context);
    }

    @Override
    public void applyExtras(Bundle _extras) {

    }

    @Override
    public void release() {

        // Without a parsed result the previously stored counts are kept unchanged.
        if( request != null && request.getResult() != null) {
            HomeBadgeCounts badgeCounts = request.getResult();
            SettingsStore.getInstance().setHomeNotificationCount("favorite_count",
                    badgeCounts.favoriteCount);
            SettingsStore.getInstance().setHomeNotificationCount("newsfeed_count",
                    badgeCounts.newsfeedCount);

        }
    }

    @Override
    protected ApiRequest2<HomeBadgeCounts> createRequest() {
        // The token comes from AccessTokenStore rather than from the extras, so no token extra is
        // needed.
        String token = AccessTokenStore.getInstance(this.context).getAccessToken();
        final String stringUrl = "http://api.example/notifications/count.json/?auth_token="+token;
        // the query string carries the auth token and is kept out of the log
        UboxLog.debug(TAG,"get home notification count: "+stringUrl.split("\\?")[0]);
        ApiRequest2<HomeBadgeCounts> apiRequest = new ApiRequest2<HomeBadgeCounts>(stringUrl, this);
        apiRequest.setMethod(0);
        apiRequest.addQueryParam("Content-Type", "application/x-www-form-urlencoded");
        return apiRequest;
    }

    /**
     * A body that is not a JSON object throws JSONException before any count is read.
     */
    public HomeBadgeCounts parseCount(String jsonString) throws JSONException {
        JSONObject object = new JSONObject(jsonString);
        return new HomeBadgeCounts(object, "type_home");
    }
}
