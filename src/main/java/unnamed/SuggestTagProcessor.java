/*
 * Loads suggested tags for creating a talk and copies them into the static slots array of the
 * settings store. The request needs no extras; the JSON array body becomes a StringList, and
 * release writes it into the slots in order.
 */
package unnamed;

import android.content.Context;
import android.os.Bundle;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class SuggestTagProcessor extends ApiRequest<StringList> {

    public SuggestTagProcessor(Context context) {
        super(context);
    }

    @Override
    public void applyExtras(Bundle values) {
    }

    /**
     * Copies the suggested tags into the shared tag slots.
     */
    @Override
    public void release() {
        // Logged on every release, even when there is no result.
        UboxLog.debug("GetSuggestTagProcessor", " get suggest tags success");
        if (request != null && request.getResult() != null) {
            StringList stringList = request.getResult();
            List<String> suggestTags = stringList.getValues();

            int suggestTagSize = suggestTags.size();

            // Fills slots from index 0 up to the smaller of the two sizes; with 5 slots and 3
            // tags, slots 0 to 2 change and slots 3 and 4 keep their earlier values.
            for (int i = 0; i < SettingsStore.slots.length; i++) {
                if (i < suggestTagSize) {
                    SettingsStore.slots[i] = suggestTags.get(i);
                }
            }
        }
    }

    @Override
    protected ApiRequest2<StringList> createRequest() {
        String urlServer = "http://api.service.example/suggest_tag_for_creating_talk.json/?auth_token="
                + AccessTokenStore.getInstance(context).getAccessToken();
        ApiRequest2<StringList> request = new ApiRequest2<StringList>(urlServer, this);
        request.setMethod(0);
        return request;
    }

    @Override
    public Object parseResponse(String response) throws JSONException {
        return parseResponse23(response);
    }

    public StringList parseResponse23(String response) throws JSONException {
        JSONArray json = new JSONArray(response);
        // The body must be a JSON array; any other shape throws JSONException.
        return new StringList(json);
    }
}
