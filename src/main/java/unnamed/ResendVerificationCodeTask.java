/*
 * Asks the server to resend a verification code to the phone number in the extras. Only the phone
 * is posted, and the reply is ignored, since parseResponse returns null and release does nothing.
 */
package unnamed;

import android.content.Context;
import android.os.Bundle;

public class ResendVerificationCodeTask extends ApiRequest<String> {

	public ResendVerificationCodeTask(Context context) {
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
        String url = "https://ws.api-service.example/verification_codes/resend.json";
        ApiRequest2 request = new ApiRequest2<String>(url, this);
        request.setMethod(1);
		request.addPostParam("phone", getExtras().getString("phone"));
		return request;
	}

}
