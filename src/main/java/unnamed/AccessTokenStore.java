/*
 * Keeps one access token in memory and mirrors it into the app's default shared preferences under
 * the key "uboxAccessToken". getInstance lazily builds a single store bound to the application
 * context. setAccessToken writes through to preferences at once, while getAccessToken reads
 * preferences only while the cached value is null.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class AccessTokenStore {
    private static AccessTokenStore instance;
    
    private final SharedPreferences preferences;

    private String accessToken;

    public static AccessTokenStore getInstance(Context context) {
        if (instance == null) {
            instance = new AccessTokenStore(context);
        }
        return instance;
    }

    private AccessTokenStore(Context context) {
        Context app = context.getApplicationContext();
        preferences = PreferenceManager.getDefaultSharedPreferences(app);
    }

    public void setAccessToken(String newToken) {
        this.accessToken = newToken;
        saveToken(accessToken);
    }

    public String getAccessToken() {
        if (accessToken == null) {
            // After setAccessToken(null) the key is removed, so this read falls back to "" and
            // caches it. Later calls then return "" rather than null.
            accessToken = preferences.getString("uboxAccessToken", "");
        }
        return accessToken;
    }

    private boolean saveToken(String token) {
        SharedPreferences.Editor editor = preferences.edit();
        if (token == null) {
            editor.remove("uboxAccessToken");
        } else {
            editor.putString("uboxAccessToken", token);
        }
        return editor.commit();
    }
}
