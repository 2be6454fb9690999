/*
 * Sends invitation ids to the web service. Depending on the type extra, it either invites people
 * to a conference or updates the conference's joiners. The response body is ignored and no local
 * data is touched, so applyExtras and release do nothing.
 */
package unnamed;

import android.content.Context;
import android.os.Bundle;

public class InvitationSender extends ApiRequest<String> {

    public InvitationSender(Context context) {
        super(context);
    }

    @Override
    public void applyExtras(Bundle extras) {}

    @Override
    public void release() {}

    @Override
    protected ApiRequest2<String> createRequest() {
        String accessToken = getExtras().getString("token");
        String talkRoomId = getExtras().getString("_id");
        String urlPattern = "";
        String type = getExtras().getString("type");
        String invitationIds[] = getExtras().getStringArray("invitation_ids");
        // add_people posts to a shared invite endpoint and names the conference in a conference_id
        // parameter, while update_joiners puts the id into the path instead.
        if ("add_people".equals(type)) {
            urlPattern = "http://ws.talkservice.example/conferences/invite.json/?auth_token=" + accessToken;
        } else if ("update_joiners".equals(type)) {
            urlPattern = "http://ws.talkservice.example/conferences/{id}/joiners.json/?auth_token=" + accessToken;
            urlPattern = urlPattern.replace("{id}", talkRoomId);
        }

        ApiRequest2<String> request = null;


        if ("add_people".equals(type)) {
            request = new ApiRequest2<String>(
                    1,
                    urlPattern, 
                    this);
            request.addPostParam("conference_id", talkRoomId);
        } else if ("update_joiners".equals(type)) {
            request = new ApiRequest2<String>(
                    2,
                    urlPattern, 
                    this);
        }
        // Any other type, or a missing one, yields no request at all.
        if(request==null){
            return null;
        }

        // Each id is added under the same invitation_ids[] key, so three ids send three values for
        // that key. For a known type, a missing array makes this loop throw a
        // NullPointerException.
        for (String id : invitationIds) {
            request.addPostParam("invitation_ids[]", id);
        }

        return request;
    }

    @Override
    public Object parseResponse(String data) {
        return parseBody(data);
    }

    public String parseBody(String data) {
        // We do not care about the response body.
        return null;
    }
}
