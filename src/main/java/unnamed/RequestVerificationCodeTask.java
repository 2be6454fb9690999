/*
 * Asks the server to send a verification code to the phone and area given in the extras. Nothing
 * is parsed or stored afterwards: parseResponse returns null and release does nothing. The sibling
 * task that resends a code posts only the phone.
 */
package unnamed;

import android.content.Context;
import android.os.Bundle;

public class RequestVerificationCodeTask extends ApiRequest<String> {
	
	protected static final String LOG_TAG = RequestVerificationCodeTask.class.getSimpleName();

	public RequestVerificationCodeTask(Context context) {
		super(context);
	}

	public void applyExtras(Bundle extras){
	}

	@Override
	public void release() {
    }

	@Override
	public String parseResponse(String jsonString){
		return null;
	}

	@Override
	protected ApiRequest2<String> createRequest() {
        String url = "https://ws.api-service.example/verification_codes.json";
        ApiRequest2 request = new ApiRequest2<String>(url, this);
        request.setMethod(1);
		request.addPostParam("phone", getExtras().getString("phone"));
		request.addPostParam("area", getExtras().getString("area"));
		return request;
	}

}
