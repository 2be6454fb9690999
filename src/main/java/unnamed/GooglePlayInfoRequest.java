/*
 * Fetches app info as JSON from the androidquery market endpoint, parses it into a VersionInfo and
 * saves its version and dialogBody in SettingsStore; the extras are not used.
 */
package unnamed;

import android.content.Context;
import android.os.Bundle;

import org.json.JSONException;
import org.json.JSONObject;

public class GooglePlayInfoRequest extends ApiRequest<VersionInfo> {
    @Override
    public Object parseResponse(String response) throws JSONException {
        return parseInfo(response);
    }

    public GooglePlayInfoRequest(Context _context) {
        super(_context);
    }

    @Override
    public void applyExtras(Bundle _extras) {

    }

    @Override
    public void release() {

        // Nothing is saved when there is no request or no parsed result, so values stored by an
        // earlier call remain.
        if( request != null && request.getResult() != null) {
            VersionInfo versionInfo = request.getResult();
            SettingsStore.getInstance().setAppVersionInGooglePlay(versionInfo.version);
            SettingsStore.getInstance().setAppHistoryInGooglePlay(versionInfo.dialogBody);
        }
    }

    @Override
    protected ApiRequest2<VersionInfo> createRequest() {
        UboxLog.debug(TAG, "get google play application info: "+"http://androidquery.appspot.com/api/market?app=YOUR_APP_ID");
        ApiRequest2<VersionInfo> apiRequest = new ApiRequest2<VersionInfo>("http://androidquery.appspot.com/api/market?app=YOUR_APP_ID",this);
        apiRequest.setMethod(0);
        return apiRequest;
    }

    /**
     * The body must be a JSON object; otherwise JSONException is thrown.
     */
    public VersionInfo parseInfo(String jsonString) throws JSONException {
        JSONObject jsonObject = new JSONObject(jsonString);
        return new VersionInfo(jsonObject);
    }
}
