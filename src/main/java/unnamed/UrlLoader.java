/*
 * Fetches whatever URL is passed in the url extra and returns the response body unchanged as a
 * string; applyExtras and release do nothing, so nothing is cached or stored.
 */
package unnamed;

import android.content.Context;
import android.os.Bundle;

public class UrlLoader extends ApiRequest<String> {

	public UrlLoader(Context context) {
		super(context);
	}

	@Override
	public void applyExtras(final Bundle params) {
		
	}

	@Override
	public void release() {
	}

	@Override
	protected ApiRequest2<String> createRequest() {
		final String strUrl = extras.getString("url");
		ApiRequest2<String> request = new ApiRequest2<String>(strUrl, this);
		request.setRetryCount(0);
		return request;
	}

	@Override
	public Object parseResponse(final String response) {
		return parseString(response);
	}

	public String parseString(final String jsonString) {
		return jsonString;
	}
}
