/*
 * Executes Volley Request objects through the Google HTTP client and returns either the Google
 * response or a copy turned into an Apache HttpResponse. buildRequest maps an ApiRequest2 to GET,
 * POST, PUT or DELETE on one shared factory whose requests use 5 s connect and 20 s read timeouts.
 * Form parameters become a query string for GET and a URL-encoded or multipart body for POST and
 * PUT, while query parameters are sent as headers. Multipart uploads report percent progress to
 * the request's Messenger, using the contentLength field that buildMultipartBody sets.
 */
package unnamed;

import android.os.Message;
import android.os.Messenger;

import com.android.volley.Request;

import com.google.api.client.extensions.android.http.AndroidHttp;
import com.google.api.client.http.EmptyContent;
import com.google.api.client.http.FileContent;
import com.google.api.client.http.GenericUrl;
import com.google.api.client.http.HttpContent;
import com.google.api.client.http.HttpRequest;
import com.google.api.client.http.HttpRequestFactory;
import com.google.api.client.http.HttpRequestInitializer;
import com.google.api.client.http.HttpResponse;
import com.google.api.client.http.HttpTransport;
import com.google.api.client.http.UrlEncodedContent;
import com.google.api.client.util.IOUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLEncoder;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.ProtocolVersion;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.message.BasicHttpResponse;

public class HttpRequestExecutor implements RequestClient {

    static final String logTag = HttpRequestExecutor.class.getSimpleName();
    /**
     * Static, so one transport and factory serve every instance.
     */
    private static final HttpTransport transport = AndroidHttp.newCompatibleTransport();
    public static final HttpRequestFactory requestFactory = transport.createRequestFactory(new HttpRequestInitializer() {
                @Override
                public void initialize(HttpRequest request) {
                    // Error status codes come back as responses rather than exceptions, so callers
                    // check getStatusCode.
                    request.setThrowExceptionOnExecuteError(false);
                    request.setCurlLoggingEnabled(false);
                    request.setConnectTimeout(5000);
                    request.setReadTimeout(20000);
                }
            });
    /**
     * Total multipart body size in bytes, set by buildMultipartBody and read by its progress
     * listener.
     */
    long contentLength = 1;

    public HttpRequestExecutor() {
    }

    @Override
    public HttpResponse execute(Request<?> request, Map<String, String> message) throws IOException {
        // Only ApiRequest2 is supported; buildRequest returns null for any other request type.
        HttpRequest httpRequest = buildRequest(request);
        customizeRequest(httpRequest);
        return httpRequest.execute();
    }

    @Override
    public org.apache.http.HttpResponse executeApache(Request<?> request, Map<String, String> message) throws IOException {
        // The whole body is read into memory before disconnecting, so the Apache response stays
        // usable after the connection closes.
        HttpResponse response = execute(request, message);
        BasicHttpResponse apacheResponse = new BasicHttpResponse(new ProtocolVersion("HTTP", 1, 1),
                response.getStatusCode(), response.getStatusMessage());
        for (Map.Entry<String, Object> header : response.getHeaders().entrySet()) {
            Object values = header.getValue();
            // A header value may be a list or a single object; each element becomes its own Apache
            // header, e.g. two Set-Cookie values give two headers.
            for (Object value : values instanceof List ? (List<?>) values : Collections.singletonList(values)) {
                apacheResponse.addHeader(header.getKey(), String.valueOf(value));
            }
        }
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        InputStream content = response.getContent();
        // With no content, the entity is an empty byte array.
        if (content != null) {
            IOUtils.copy(content, body);
        }
        response.disconnect();
        apacheResponse.setEntity(new ByteArrayEntity(body.toByteArray()));
        return apacheResponse;
    }

    /**
     * Hook for subclasses to adjust a request before it is sent; the default does nothing.
     */
    protected void customizeRequest(HttpRequest httpRequest) {
    }

    @SuppressWarnings("unchecked")
    HttpRequest buildRequest(Request<?> request) throws IOException {

        if (request instanceof ApiRequest2) {
            ApiRequest2 apiRequest = (ApiRequest2<?>) request;
            // The system property ubox.api.base (scheme://host:port), when set, replaces the scheme
            // and host of every URL, so all backend hosts reach one server.
            String base = System.getProperty("ubox.api.base");
            String url = base == null ? apiRequest.getUrl() : apiRequest.getUrl().replaceFirst("^https?://[^/?#]+", base);
            List<NameValuePair> postParams = apiRequest.getFormParams();
            List<NameValuePair> queryParams = apiRequest.getQueryParams();
            // isAuthRetry() returning true selects a multipart body for POST and PUT.
            boolean isMultipart = apiRequest.isAuthRetry();
            Map<String, Object> headers = new HashMap<String, Object>();
            // Query parameters go into the header map, not the URL; a repeated name keeps only its
            // last value.
            for (NameValuePair nameValuePair : queryParams) {
                headers.put(nameValuePair.getName(), nameValuePair.getValue());
            }

            HttpRequest httpRequest;

            try {
                switch (request.getMethod()) {
                case 0: // GET
                    String getQuery = "";
                    // Values are URL-encoded but names are not. Example: a=1 and b=x y give
                    // ?a=1&b=x+y.
                    if (!postParams.isEmpty()) {
                        getQuery += "?";
                        for (NameValuePair param : postParams) {
                            String q = param.getName() + "=" + URLEncoder.encode(param.getValue(), "UTF-8");
                            // A length above 1 means a parameter already follows the '?', so an
                            // '&' is needed.
                            if(getQuery.length() > 1) {
                            	getQuery += "&" + q;
                            } else {
                            	getQuery += q;
                            }
                        }
                    }
                    httpRequest = requestFactory.buildGetRequest(new GenericUrl(url + getQuery));
                    break;
                case 1: // POST
                    HttpContent body;
                    // No params give an empty body; otherwise the body is URL-encoded unless
                    // multipart was chosen.
                    if (!postParams.isEmpty()) {
                        if (!isMultipart) {
                            Map<String, Object> data = new HashMap<String, Object>();
                            for (NameValuePair param : postParams) {
                                // addValue keeps every value of a repeated name.
                                addValue(data, param.getName(), param.getValue());
                            }
                            body = new UrlEncodedContent(data);
                        } 
                        else {
                            body = buildMultipartBody(request);
                        }
                    }
                    else {
                        body = new EmptyContent();
                    }
                    httpRequest = requestFactory.buildPostRequest(new GenericUrl(url), body);
                    break;
                case 2: // PUT
                    HttpContent putBody;
                    // Same body rules as POST.
                    if (!postParams.isEmpty()) {
                        if (!isMultipart) {
                            Map<String, Object> data = new HashMap<String, Object>();
                            for (NameValuePair param : postParams) {
                                addValue(data, param.getName(), param.getValue());
                            }
                            putBody = new UrlEncodedContent(data);
                        }
                        else {
                            putBody = buildMultipartBody(request);
                        }
                    }
                    else {
                        putBody = new EmptyContent();
                    }
                    httpRequest = requestFactory.buildPutRequest(new GenericUrl(url), putBody);
                    break;
                case 3: // DELETE
                    // DELETE sends no form parameters.
                    httpRequest = requestFactory.buildDeleteRequest(new GenericUrl(url));
                    break;
                default:
                    throw new IllegalStateException("Unknown request method.");
                }

                // The query-parameter map becomes the request's extra header entries.
                httpRequest.getHeaders().setUnknownKeys(headers);
                return httpRequest;
            }
            catch (IOException e) {
                throw e;
            }
        }
        else {
            return null;
        }
    }

    /**
     * A param whose name has a non-empty entry in getFileTypes is sent as the file at its value's
     * path, with that entry as its content type; every other param becomes a UTF-8 text/plain
     * part.
     */
    private MultipartFormContent buildMultipartBody(Request<?> request) {
        final Messenger messenger = ((ApiRequest2<?>) request).getReplyTo();
        final String tag = ((ApiRequest2<?>) request).getUploadId();
        Map<String, String> headers = ((ApiRequest2<?>) request).getFileTypes();
        List<NameValuePair> postParams = ((ApiRequest2<?>) request).getFormParams();
        ProgressMultipartContent multipartFormContent = new ProgressMultipartContent(new ProgressListener() {
                    @Override
                    public void onProgress(long progress) {
                        // Without a reply-to Messenger no progress is reported.
                        if (messenger != null) {
                            Message m = Message.obtain();
                            if (m != null) {
                                // Percent is bytes written over contentLength, e.g. 51200 of
                                // 204800 gives 25; the upload id goes along so the receiver can
                                // tell uploads apart.
                                m.arg1 = (int) (((float) progress / (float) contentLength) * 100);
                                m.obj = tag; 
                                UboxLog.debug(logTag, "Upload percent: " + m.arg1 + " " + contentLength + "/" + progress);
                                try {
                                    messenger.send(m);
                                } 
                                catch (Exception e) {
                                    // A failed send is only printed, so the upload continues.
                                    e.printStackTrace();
                                }
                            }
                        }
                    }
                });
        for (NameValuePair param : postParams) {
            try {
                String fileParam = headers.get(param.getName()); 
                MultipartFormPart part;
                if (fileParam != null && !"".equals(fileParam)) {
                    File file = new File(param.getValue());
                    FileContent fileContent = new FileContent(fileParam, file);
                    part = new MultipartFormPart(param.getName(), fileContent);
                }
                else {
                    StringContent stringContent = new StringContent(param.getValue(), "text/plain", Charset.forName("UTF-8"));
                    part = new MultipartFormPart(param.getName(), stringContent);
                }
                multipartFormContent.addPart(part);
            }
            catch (Exception ex) {
                // A part that cannot be built is logged and left out; the other parts still go.
                ex.printStackTrace();
                UboxLog.error(logTag, ex.getLocalizedMessage());
            }
        }
        try {
            // Measured only after all parts are added; if measuring fails, it becomes 0.
            contentLength = multipartFormContent.getLength();    
        } 
        catch (IOException e) {
            e.printStackTrace();
            contentLength = 0;
        }
        return multipartFormContent;
    }

    /**
     * A name given more than once keeps all its values, which UrlEncodedContent writes as repeated keys.
     */
    @SuppressWarnings("unchecked")
    private static void addValue(Map<String, Object> data, String name, String value) {
        // Example: tag=a then tag=b leaves data mapping tag to [a, b].
        List<String> values = (List<String>) data.get(name);
        if (values == null) {
            values = new ArrayList<String>();
            data.put(name, values);
        }
        values.add(value);
    }
}
