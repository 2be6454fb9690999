/*
 * Fetches tag suggestions for a typed term and passes them on in two ways. parseAutoComplete reads
 * the JSON array into TagAutocompleteList. release joins every term into one comma-terminated
 * string saved under list_tag_auto_complete. When applyExtras recorded the CREATE_TALK_TAG handler
 * type, release also posts the term list as message 100 to NearPlaceAdapter.handler. That message
 * is sent even when no result arrived, and it then carries an empty list.
 */
package unnamed;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class TagAutoCompleteLoader extends ApiRequest<TagAutocompleteList> {
    /**
     * Set only when the extras contain HANDLER_TYPE; while null, release sends no message.
     */
    private String handlerType;

    @Override
    public Object parseResponse(String json) throws JSONException {
        return parseAutoComplete(json);
    }

    public TagAutoCompleteLoader(Context context) {
        super(context);
    }

    @Override
    public void applyExtras(Bundle extras) {
        if(extras == null){
            return ;
        }
        if(extras.containsKey("HANDLER_TYPE")){
            handlerType = extras.getString("HANDLER_TYPE");
        }
    }

    @Override
    public void release() {
        List<String> result = new ArrayList<>();
        if (request != null && request.getResult() != null) {
            List<TagAutocompleteItem> list = request.getResult().getItems();
            // The saved list is emptied before being rebuilt, so no stale terms remain.
            SettingsStore.getInstance().setString("list_tag_auto_complete", "");
            StringBuilder stBuilder = new StringBuilder();

            for(int i=0;i<list.size();i++){
                String term = list.get(i).getTerm();
                // Each term is followed by a comma, so the terms a and b are saved as a,b, with a
                // trailing comma.
                stBuilder.append(term).append(",");
                result.add(term);
            }
            SettingsStore.getInstance().setString("list_tag_auto_complete", stBuilder.toString());
        }

        if("CREATE_TALK_TAG".equals(handlerType)){
            Message msg = Message.obtain();
            msg.obj = result;
            msg.what = 100;
            // A null handler skips sending without any log; only a false return from sendMessage
            // is logged.
            if(NearPlaceAdapter.handler != null && (!NearPlaceAdapter.handler.sendMessage(msg))){
                UboxLog.error(TAG, "Send message to create talk tag info fragment error");
            }
        }

    }

    @Override
    protected ApiRequest2<TagAutocompleteList> createRequest() {
        String accessToken = getExtras().getString("token");
        String term = getExtras().getString("term");
        // The term is URI-encoded, while the token is appended as it is.
        String url = "http://ws.uboxapp.com/tags/autocomplete.json?auth_token=" + accessToken + "&term=" +
                Uri.encode(term);
        // the access token is masked before logging
        UboxLog.debug(TAG, "autocomplete url : "
                + (TextUtils.isEmpty(accessToken) ? url : url.replace(accessToken, "***")));
        ApiRequest2<TagAutocompleteList> request = new ApiRequest2<TagAutocompleteList>(url, this);
        request.setMethod(0);
        return request;
    }

    public TagAutocompleteList parseAutoComplete(String json) throws JSONException {
        JSONArray jsArr = new JSONArray(json);

        return new TagAutocompleteList(jsArr);
    }

}
