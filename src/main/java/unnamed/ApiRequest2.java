package unnamed;

import android.os.Messenger;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * Request whose response body is parsed and reported by an {@link ApiRequest}.
 */
public class ApiRequest2<T> extends Request2<T> {
    private ArrayList<NameValuePair> postParams;
    private ArrayList<NameValuePair> queryParams;
    private ApiRequest<T> listener;
    
    private boolean authRetry;

    private HashMap headers;
    
    private Messenger replyTo;

    public Messenger getReplyTo() {
        return replyTo;
    }

    public void setReplyTo(Messenger replyTo) {
        this.replyTo = replyTo;
    }

    private String tag;

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public HashMap getHeaders() {
        return headers;
    }

    public void setHeaders(HashMap headers) {
        this.headers = headers;
    }

    public boolean isAuthRetry() {
        return authRetry;
    }

    public void setAuthRetry(boolean authRetry) {
        this.authRetry = authRetry;
    }

    public ApiRequest2(int method, String url, ApiRequest<T> listener) {
        super(method, url, null);
        this.postParams = new ArrayList<NameValuePair>();
        this.queryParams = new ArrayList<NameValuePair>();
        this.listener = listener;
    }

    public ApiRequest2(String url, ApiRequest<T> listener) {
        // Same as the first constructor, with method 0.
        super(0, url, null);
        this.postParams = new ArrayList<NameValuePair>();
        this.queryParams = new ArrayList<NameValuePair>();
        this.listener = listener;
    }

    public void addPostParam(String key, String value) {
        postParams.add(new BasicNameValuePair(key, value));
    }

    public void addQueryParam(String key, String value) {
        queryParams.add(new BasicNameValuePair(key, value));
    }

    public ArrayList<NameValuePair> getPostParams() {
        return postParams;
    }

    public ArrayList<NameValuePair> getQueryParams() {
        return queryParams;
    }
    
    @Override
    protected ParsedResult<T> parseRawResponse(RawResponse response) {
        try {
            // Decodes the body using the charset taken from the response headers.
            String jsonString = new String(response.data, HeaderParser.parseCharset(response.headers));
            
            T parsedObj = listener.parseResponse(jsonString);
            listener.setRequest(new ApiResult(response.statusCode, "", parsedObj));
            return ParsedResult.success(parsedObj, HeaderParser.parseCacheEntry(response));
        } catch (UnsupportedEncodingException e) {
            listener.setRequest(new ApiResult(response.statusCode, "UnsupportedEncodingException", null));
            return ParsedResult.error(new ParseFailure(e));
        }
        catch(Exception error) {
            listener.setRequest(new ApiResult(response.statusCode, "Exception", null));
            return ParsedResult.error(new ParseFailure(error));
        }
    }

    @Override
    protected void deliverResult(T response) {
        if(listener != null) {
            // release() runs before deliverSuccess(), matching the order used in the failure path.
            listener.release();
            listener.deliverSuccess();
        }
    }
    
    @Override
    public void deliverFailure(RequestError error) {
        if(listener != null) {
            error.printStackTrace();

            // While an upload is in progress, the real error is only printed. The flag is cleared
            // and the listener receives a synthetic response with status 602 instead.
            if(CreateTalkManager.getInstance().isUploading) {
                CreateTalkManager.getInstance().isUploading = false;
                RawResponse hResponse = new RawResponse(602, null, null, false);
                listener.deliverError(new RequestError(hResponse));
            } else {
                RawResponse response = error.response;
                if (response != null) {
                    // Stays null if decoding fails, so the ApiResult then carries the status code
                    // with a null message.
                    String jsonString = null;
                    try {
                        jsonString = new String(response.data, HeaderParser.parseCharset(response.headers));
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                    listener.setRequest(new ApiResult(response.statusCode, jsonString, null));
                    listener.release();
                }
                listener.deliverError(error);
            }
        }
    }
}
