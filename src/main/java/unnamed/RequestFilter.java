/*
 * Volley filter for RequestManager.cancelNonPending. It selects every request for cancellation
 * except ApiRequest2 instances flagged as auth retries, which stay queued. The stored
 * RequestManager is not read by apply.
 */
package unnamed;

import com.android.volley.Request;
import com.android.volley.RequestQueue;

class RequestFilter implements RequestQueue.RequestFilter {
    final RequestManager requestManager;
    
    RequestFilter(RequestManager requestManager) {
        this.requestManager = requestManager; 
    }
    
    @Override
    public boolean apply(Request<?> request) {
        if(request instanceof ApiRequest2) {
            ApiRequest2 apiRequest = (ApiRequest2) request;
            if(apiRequest.isAuthRetry()) {
                return false;
            }
        }
        return true;
    }
}
