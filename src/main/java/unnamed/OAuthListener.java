/*
 * Receives the outcome of a TwitterOAuthView flow: an access token, or a failure result.
 */
package unnamed;

import com.renvavan.ubox.view.widgets.TwitterOAuthView;

import twitter4j.auth.AccessToken;

public interface OAuthListener {
    void onAuthorized(TwitterOAuthView view, AccessToken token);
    void onAuthFailed(TwitterOAuthView view, OAuthResult result);
}
