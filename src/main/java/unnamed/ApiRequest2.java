/*
 * A Volley request that collects form and query parameters and hands parsing and result reporting
 * to an ApiRequest listener. On the network thread, parseNetworkResponse decodes the body with the
 * charset from the headers, asks the listener to parse it and stores an ApiResult with the status
 * code on the listener; on delivery the listener is released and told of success. deliverError
 * records the error body the same way. While CreateTalkManager reports an upload in progress, it
 * instead clears that flag and passes on a synthetic 602 error.
 */
package unnamed;

import android.os.Messenger;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * Request whose response body is parsed and reported by an {@link ApiRequest}.
 */
public class ApiRequest2<T> extends Request<T> {
    private ArrayList<NameValuePair> postParams;
    private ArrayList<NameValuePair> queryParams;
    private ApiRequest<T> listener;
    
    /**
     * RequestFilter.apply returns false for requests with this flag set, so
     * RequestManager.cancelNonPending leaves them in the queue.
     */
    private boolean authRetry;

    private Map<String, String> headers;

    /**
     * Backs the getMethod override, so setMethod can change the method after construction. The
     * second constructor leaves it at 0, matching the 0 (Volley's GET) it passes to super.
     */
    private int method;
    
    private Messenger replyTo;

    public Messenger getReplyTo() {
        return replyTo;
    }

    public void setReplyTo(Messenger replyTo) {
        this.replyTo = replyTo;
    }

    private String uploadId;

    public String getUploadId() {
        return uploadId;
    }

    public void setUploadId(String uploadId) {
        this.uploadId = uploadId;
    }

    /**
     * Returns the map given to setHeaders; there is no separate file-type map.
     */
    public Map<String, String> getFileTypes() {
        return headers;
    }

    public void setHeaders(Map<String, String> headers) {
        this.headers = headers;
    }

    public boolean isAuthRetry() {
        return authRetry;
    }

    public void setAuthRetry(boolean authRetry) {
        this.authRetry = authRetry;
    }

    public ApiRequest2(int method, String url, ApiRequest<T> listener) {
        // Volley's own error listener is null because deliverError is overridden and reports
        // through the ApiRequest listener instead.
        super(method, url, null);
        this.method = method;
        this.postParams = new ArrayList<NameValuePair>();
        this.queryParams = new ArrayList<NameValuePair>();
        this.listener = listener;
    }

    public ApiRequest2(String url, ApiRequest<T> listener) {
        super(0, url, null);
        this.postParams = new ArrayList<NameValuePair>();
        this.queryParams = new ArrayList<NameValuePair>();
        this.listener = listener;
    }

    @Override
    public int getMethod() {
        return method;
    }

    public void setMethod(int method) {
        this.method = method;
    }

    /**
     * Keeps Volley's default timeout and backoff multiplier and changes only the retry count. For
     * example, 2 allows up to two retries after the first attempt.
     */
    public void setRetryCount(int retries) {
        setRetryPolicy(new DefaultRetryPolicy(DefaultRetryPolicy.DEFAULT_TIMEOUT_MS, retries,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
    }

    public void addPostParam(String key, String value) {
        postParams.add(new BasicNameValuePair(key, value));
    }

    public void addQueryParam(String key, String value) {
        queryParams.add(new BasicNameValuePair(key, value));
    }

    /**
     * Returns the live list, so parameters added later through addPostParam show up in it too.
     */
    public ArrayList<NameValuePair> getFormParams() {
        return postParams;
    }

    public ArrayList<NameValuePair> getQueryParams() {
        return queryParams;
    }
    
    @Override
    protected Response<T> parseNetworkResponse(NetworkResponse response) {
        try {
            String jsonString = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
            
            // The cast is unchecked. Anything the listener throws while parsing lands in the
            // generic catch below and becomes a ParseError with the message "Exception".
            T parsedObj = (T) listener.parseResponse(jsonString);
            // The result is stored on the listener here, before Volley delivers on the main
            // thread, so deliverSuccess can read it.
            listener.setRequest(new ApiResult<T>(response.statusCode, "", parsedObj));
            return Response.success(parsedObj, HttpHeaderParser.parseCacheHeaders(response));
        } catch (UnsupportedEncodingException e) {
            listener.setRequest(new ApiResult<T>(response.statusCode, "UnsupportedEncodingException", null));
            return Response.error(new ParseError(e));
        }
        catch(Exception error) {
            listener.setRequest(new ApiResult<T>(response.statusCode, "Exception", null));
            return Response.error(new ParseError(error));
        }
    }

    @Override
    protected void deliverResponse(T response) {
        if(listener != null) {
            listener.release();
            listener.deliverSuccess();
        }
    }
    
    @Override
    public void deliverError(VolleyError error) {
        if(listener != null) {
            error.printStackTrace();

            // The upload flag is checked before the real error and reset here, so only the first
            // failure during an upload is turned into the 602 response, which has no body or
            // headers.
            if(CreateTalkManager.getInstance().isUploading) {
                CreateTalkManager.getInstance().isUploading = false;
                NetworkResponse hResponse = new NetworkResponse(602, null, null, false);
                listener.deliverError(new VolleyError(hResponse));
            } else {
                NetworkResponse response = error.networkResponse;
                // With no network response, as on a timeout or lost connection, no ApiResult is
                // stored and release is not called; only deliverError runs.
                if (response != null) {
                    String jsonString = null;
                    try {
                        // If the charset is unsupported, jsonString stays null and the ApiResult
                        // carries a null message.
                        jsonString = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                    listener.setRequest(new ApiResult<T>(response.statusCode, jsonString, null));
                    listener.release();
                }
                listener.deliverError(error);
            }
        }
    }
}
