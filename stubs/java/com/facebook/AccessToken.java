/* Stand-in for the Facebook Android SDK 3.x's AccessToken (com.facebook, not served; see Session). */
package com.facebook;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public final class AccessToken {
    private final String token;
    private final List<String> permissions;

    private AccessToken(String token, List<String> permissions) {
        this.token = token;
        this.permissions = permissions == null ? new ArrayList<String>() : new ArrayList<String>(permissions);
    }

    public static AccessToken createFromExistingAccessToken(String accessToken, Date expirationTime,
            Date lastRefreshTime, AccessTokenSource accessTokenSource, List<String> permissions) {
        // The expiration, refresh time and source are dropped here; the SDK's token keeps them.
        return new AccessToken(accessToken, permissions);
    }

    public String getToken() {
        return token;
    }

    public List<String> getPermissions() {
        return permissions;
    }
}
