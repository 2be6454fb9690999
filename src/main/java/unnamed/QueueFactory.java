package unnamed;

import android.content.Context;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

/**
 * A started Volley queue whose network runs every request through the given client.
 */
public class QueueFactory {
    public static RequestQueue create(Context context, final RequestClient client) {
        return Volley.newRequestQueue(context, client::executeApache);
    }
}
