package unnamed;

/**
 * Used by cancelNonPending. A request matches, and is therefore cancelled, unless it is an
 * ApiRequest2 marked as an auth retry.
 */
class RequestFilter implements RequestMatcher {
    final RequestManager requestManager;
    
    RequestFilter(RequestManager requestManager) {
        this.requestManager = requestManager; 
    }
    
    @Override
    public boolean matches(Request2<?> request) {
        if(request instanceof ApiRequest2) {
            ApiRequest2 apiRequest = (ApiRequest2) request;
            if(apiRequest.isAuthRetry()) {
                return false;
            }
        }
        return true;
    }
}
