/*
 * Reports one post to the web service by sending the ID extra as post_id. The token comes from
 * AccessTokenStore rather than from the extras. The reply body is discarded and nothing is stored
 * locally.
 */
package unnamed;

import android.content.Context;
import android.os.Bundle;

public class ReportPostRequest extends ApiRequest<String> {

	public ReportPostRequest(Context context) {
	    super(context);
	}

	@Override
	public void applyExtras(Bundle extras) {}

	@Override
	public void release() {}

	@Override
	protected ApiRequest2<String> createRequest() {
		String postId = getExtras().getString("ID");
		String token = AccessTokenStore.getInstance(context).getAccessToken();

		String urlPattern = "http://ws.talkservice.example/posts/report.json/?auth_token=" + token;
		UboxLog.debug(TAG, "report post in talk room: " + postId);

		ApiRequest2<String> request = new ApiRequest2<String>(urlPattern, this);
		request.setMethod(1);

		request.addPostParam("post_id", postId);
		
		return request;
	}
	
	@Override
    public Object parseResponse(String data) {
		return parseBody(data);
	}

	/**
	 * Every reply parses to null.
	 */
	public String parseBody(String data) {
		// We do not care about the response body.
		return null;
	}


}
