package unnamed;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.concurrent.atomic.AtomicReference;

/**
 * Opens a URL for reading and reports its content length (-1 when unknown).
 */
public class UrlStreamLoader {
    public UrlStreamLoader(Context context) {
    }

    public InputStream openStream(String url, AtomicReference<Integer> length) throws IOException {
        URLConnection connection = new URL(url).openConnection();
        length.set(connection.getContentLength());
        return connection.getInputStream();
    }
}
