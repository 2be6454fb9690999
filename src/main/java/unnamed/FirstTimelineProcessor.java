/*
 * Fetches page 1 of a timeline and stores the id of its first talk in the settings store.
 * createRequest builds the URL from the token, user id and content type in the extras;
 * parseResponse17 reduces the JSON array to the first talk's id. release saves that id on a 200
 * reply with a result, and otherwise sets the shared create-talk session state and calls
 * setRefreshing(false) on a new Notifier.
 */
package unnamed;

import android.content.Context;
import android.os.Bundle;

import org.json.JSONArray;
import org.json.JSONException;

public class FirstTimelineProcessor extends ApiRequest<String> {
    /**
     * Shared singleton; release writes its state field, so every other holder of the same instance
     * sees the error.
     */
    private CreateTalkManager session = CreateTalkManager.getInstance();

    public FirstTimelineProcessor(Context context) {
        super(context);
    }

    @Override
    public void applyExtras(Bundle values) {
    }

    /**
     * Stores the id of the first timeline talk, or flags a network error.
     */
    @Override
    public void release() {
        if (request != null) {
            // A 200 with a null result, which an empty talk list produces, takes the same branch
            // as a network failure.
            if (request.getStatusCode() == 200 && request.getResult() != null) {
                String talkId = request.getResult();
                SettingsStore.getInstance().setFirstTimelineTalkId(talkId);
            } else {
                // network error state
                session.state = 2;
                new Notifier(context).setRefreshing(false);
                UboxLog.debug(TAG, "process get first timeline error network");
            }
        }
    }

    @Override
    protected ApiRequest2<String> createRequest() {
        String authToken = getExtras().getString("token");
        String userId = getExtras().getString("user_id");
        String timelineType = getExtras().getString("timeline_content_type");

        String strUrl = "http://api.service.example/api2/feed/timeline.json?auth_token={token}&type={type}&page={page}&user_id=";
        // The page is fixed to 1 because only the first talk is wanted; user_id is appended last
        // as the final query parameter.
        strUrl = strUrl.replace("{token}", authToken)
                .replace("{type}", timelineType).replace("{page}", "1");
        strUrl = strUrl + userId;

        // The token is masked in the log; an empty token is skipped because replacing an empty
        // string would insert the mask between every character.
        UboxLog.debug(TAG, "get first timeline talk url "
                + (authToken.isEmpty() ? strUrl : strUrl.replace(authToken, "***")));

        ApiRequest2<String> request = new ApiRequest2<String>(strUrl, this);
        request.setMethod(0);
        return request;
    }

    @Override
    public Object parseResponse(String response) throws JSONException {
        return parseResponse17(response);
    }

    public String parseResponse17(String response) throws JSONException {
        JSONArray json = new JSONArray(response);
        SimpleTalkList talkList = new SimpleTalkList(json, "simple_talk");
        // Returns null for a missing or empty list, which release then handles as an error.
        if (talkList.getTalks() == null || talkList.getTalks().size() <= 0) {
            return null;
        }
        return ((Talk) talkList.getTalks().get(0)).getTalkId();
    }
}
