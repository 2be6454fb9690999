/*
 * Sends a share call for one conference, with the token from the extras in the URL and the
 * conference_id extra added as a post parameter under method code 1. The response is never parsed
 * and release does nothing, so no local data changes.
 */
package unnamed;

import android.content.Context;
import android.os.Bundle;

public class ConferenceShareLoader extends ApiRequest<String> {

    @Override
    public Object parseResponse(String jsonString) {
        return parseResult(jsonString);
    }

    public ConferenceShareLoader(Context context){
        super(context);
    }

    @Override
    public void applyExtras(Bundle extras) {

    }

    @Override
    public void release() {

    }

    @Override
    protected ApiRequest2<String> createRequest() {
        String accessToken = getExtras().getString("token");
        String url = "http://ws.uboxapp.com/conferences/share.json/?auth_token=" + accessToken;
        ApiRequest2<String> request = new ApiRequest2<String>(url, this);
        request.setMethod(1);
        request.addPostParam("conference_id", getExtras().getString("conference_id"));
        return request;
    }

    public String parseResult(String jsonString){
        return null;
    }
}
