/*
 * Base for API calls that builds a Volley request and reports its outcome to an EventListener. A
 * subclass supplies applyExtras, createRequest, parseResponse and release. execute stores the tag
 * and listener, lets the subclass read the extras bundle, then adds the tag, upload reply target
 * and retry policy to the built request. Afterwards deliverSuccess or deliverError hand the result
 * or status to the stored listener under that same tag, so execute must run before either of them.
 */
package unnamed;

import android.content.Context;
import android.os.Bundle;
import android.os.Messenger;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;

import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;

import org.json.JSONException;

public abstract class ApiRequest<T> {
	protected static final String TAG = ApiRequest.class.getSimpleName();
	protected Context context;
	protected ApiResult<T> request;
	protected RequestManager queue = RequestManager.getInstance();
	protected Bundle extras;
	protected String requestTag;
	protected EventListener listener;

	public ApiRequest(Context context) {
		this.context = context;
	}

	public void setExtras(Bundle extras) {
		this.extras = extras;
	}

	public Bundle getExtras() {
		return extras;
	}

	public abstract void release();

	public void setRequest(ApiResult<T> request) {
		this.request = request;
	}

	public abstract Object parseResponse(String json) throws JSONException;

	/**
	 * Reads the value from the ApiResult given through setRequest, so setRequest must have been
	 * called before a success is delivered to a listener.
	 */
	public void deliverSuccess() {
		if (listener != null) {
			listener.onValueChanged(requestTag, request.getResult());
		}
	}

	/**
	 * Every failure becomes one onStatusChanged call. A timeout maps to HTTP 408 with an empty
	 * body. A failure carrying a response passes its status and its body, decoded with the charset
	 * from its headers. Any other failure is reported as 600. If decoding throws, the exception is
	 * printed and the listener gets no call.
	 */
	public void deliverError(VolleyError error) {
		if (listener != null) {
			try {
				if (error instanceof TimeoutError) {
					listener.onStatusChanged(requestTag,
							HttpURLConnection.HTTP_CLIENT_TIMEOUT, "");
				} else {
					if (error.networkResponse != null) {
						int statusCode = error.networkResponse.statusCode;
						// The cancelled-upload response (602) has no body.
						String data = error.networkResponse.data == null ? "" : new String(error.networkResponse.data,
								HttpHeaderParser.parseCharset(error.networkResponse.headers));
						listener.onStatusChanged(requestTag, statusCode, data);
					} else {
						listener.onStatusChanged(requestTag, 600, "");
					}
				}
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	protected abstract ApiRequest2<T> createRequest();

	public abstract void applyExtras(Bundle extras);

	public Request<T> execute(String requestTag, EventListener listener) {
		this.listener = listener;
		this.requestTag = requestTag;
		// This runs even when extras is null, so applyExtras implementations must accept null.
		applyExtras(extras);
		ApiRequest2<T> request = createRequest();
		if (request != null) {
			request.setTag((Object) requestTag);
			if (extras != null) {
				Messenger messenger = (Messenger) extras
						.get("com.renvavan.ubox.rest.EXTRA_UPLOAD_PROGRESS");
				String uploadId = extras.getString("com.renvavan.ubox.rest.EXTRA_UPLOAD_ID");
				request.setReplyTo(messenger);
				request.setUploadId(uploadId);
			}

			// Auth-retry requests get a single attempt with a 2500 ms timeout: zero retries and a
			// backoff multiplier of 1.
			if (request.isAuthRetry()) {
				request.setRetryPolicy(new DefaultRetryPolicy(2500, 0, 1f));
			}
		}

		// This may be null when createRequest builds nothing, so callers must check it.
		return request;
	}
}
