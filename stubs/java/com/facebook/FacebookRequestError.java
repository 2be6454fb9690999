/* Stand-in for the Facebook Android SDK 3.x's FacebookRequestError (com.facebook, not served; see Session). */
package com.facebook;

public final class FacebookRequestError {
    FacebookRequestError() {
    }
}
