package unnamed;

import android.content.Context;
import android.os.Bundle;

public class ConferenceShareLoader extends ApiLoader {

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
    protected ApiRequest<String> createRequest() {
        String accessToken = getExtras().getString("token");
        String url = "http://ws.uboxapp.com/conferences/share.json/?auth_token=" + accessToken;
        ApiRequest<String> request = new ApiRequest<String>(url, this);
        request.setMethod(1);
        request.addPostParam("conference_id", getExtras().getString("conference_id"));
        return request;
    }

    public String parseResult(String jsonString){
        return null;
    }
}
