/*
 * Signs the user out at the sign-out endpoint using the "token" extra in the query string.
 * Applying extras deletes local files as a side effect, the reply body is ignored, and release
 * does nothing.
 */
package unnamed;

import android.content.Context;
import android.os.Bundle;

import com.renvavan.ubox.activity.common.UBoxCameraActivity;

import java.io.File;

public class SignOutRequest extends ApiRequest<String> {

    @Override
    public Object parseResponse(String responseBody) {
        return parseNone(responseBody);
    }

    protected static final String TAG = SignOutRequest.class.getSimpleName();
	public SignOutRequest(Context context) {
		super(context);
	}

    @Override
	public void release() {
	}

	@Override
	public void applyExtras(Bundle parameters) {
        // Runs whenever extras are applied: it deletes the directory returned by
        // UBoxCameraActivity.setupActionBar() and the whole temp directory recursively.
        FileUtils.deleteRecursively(UBoxCameraActivity.setupActionBar());
        FileUtils.deleteRecursively(new File(AppPaths.tempDir));
	}

    @Override
    protected ApiRequest2<String> createRequest() {
        String token = getExtras().getString("token");
        StringBuilder queryString = new StringBuilder();
        String path = "/users/sign_out.json/";
        queryString.append("?auth_token=");
		queryString.append(token);
        path += queryString.toString();
		String url = "http://ws.example" + path;
        ApiRequest2<String> request = new ApiRequest2<String>(url, SignOutRequest.this);
		request.setMethod(3);
		return request;
    }

    /**
     * Always returns null, so the request's result is null whatever the server sends.
     */
    public String parseNone(String jsonStr) {
        return null;
    }
}
