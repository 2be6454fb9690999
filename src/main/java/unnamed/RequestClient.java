/*
 * Two ways to run a Volley request with extra headers: one gives a Google HTTP client response,
 * the other an Apache HttpResponse.
 */
package unnamed;

import com.android.volley.Request;

import java.io.IOException;
import java.util.Map;

public interface RequestClient {
    com.google.api.client.http.HttpResponse execute(Request<?> request, Map<String, String> headers) throws IOException;

    org.apache.http.HttpResponse executeApache(Request<?> request, Map<String, String> headers) throws IOException;
}
