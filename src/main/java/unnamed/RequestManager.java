/*
 * Process-wide holder of one Volley queue. init must run before enqueue or either cancel method,
 * because queue stays null until then. enqueue cancels queued requests tagged with the URL, builds
 * an ApiRequest through RequestFactory, attaches the Bundle and queues whatever Request it
 * produces.
 */
package unnamed;

import android.content.Context;
import android.os.Bundle;

import com.android.volley.Request;
import com.android.volley.RequestQueue;

public class RequestManager {
    private static volatile RequestManager instance;

    private RequestQueue queue;
    
    private Context context;
    
    RequestQueue.RequestFilter requestFilter = new RequestFilter(this);
    
    /**
     * Double-checked locking on a volatile field, so concurrent first callers still share one
     * instance.
     */
    public static RequestManager getInstance() {
        if (instance == null) {
            synchronized (RequestManager.class) {
                if (instance == null) {
                    instance = new RequestManager();
                }
            }
        }
        return instance;
    }
    
    public void init(Context context) {
        this.context = context;
        queue = QueueFactory.create(context, new HttpRequestExecutor());
    }
    
    public void enqueue(String url, Bundle params, EventListener listener) {
        // Cancels queued requests whose tag equals this URL before the new one is built.
        cancel(url);
        ApiRequest apiRequest = RequestFactory.createRequest(context, url);
        if (apiRequest != null) {
            apiRequest.setExtras(params);
            Request request = apiRequest.execute(url, listener);
            if(request != null) {
                queue.add(request);
            }
        }
    }
    
    public void cancelNonPending() {
        queue.cancelAll(requestFilter);
    }

    public void cancel(String tag) {
        queue.cancelAll(tag);
    }
}
