/*
 * Reports a talk room to the web service, posting the ID extra as conference_id along with the
 * token from AccessTokenStore. Nothing is stored and the reply body is dropped, so applyExtras and
 * release have no work.
 */
package unnamed;

import android.content.Context;
import android.os.Bundle;

public class ReportTalkRoomRequest extends ApiRequest<String> {

	public ReportTalkRoomRequest(Context context) {
	    super(context);
	}

	@Override
	public void applyExtras(Bundle extras) {}

	@Override
	public void release() {}

	@Override
	protected ApiRequest2<String> createRequest() {
		String talkRoomId = getExtras().getString("ID");
		String token = AccessTokenStore.getInstance(context).getAccessToken();

		String urlPattern = "http://ws.talkservice.example/conferences/report.json/?auth_token=" + token;
		UboxLog.debug(TAG, "report talk room: " + talkRoomId);

		ApiRequest2<String> request = new ApiRequest2<String>(
				1,
				urlPattern, 
				this);

		request.addPostParam("conference_id", talkRoomId);
		
		return request;
	}
	
	@Override
    public Object parseResponse(String data) {
		return parseBody(data);
	}

	/**
	 * Every body parses to null, whatever it contains.
	 */
	public String parseBody(String data) {
		// We do not care about the response body.
		return null;
	}


}
