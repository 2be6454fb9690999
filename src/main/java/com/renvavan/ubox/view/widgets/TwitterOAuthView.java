/*
 * Runs Twitter's OAuth sign-in inside a WebView. start fetches a request token on a background
 * thread and loads its authorize page. When the page navigates to a URL starting with the
 * callback, the web client reads the result and, if a verifier is present, fetches the access
 * token on another thread. report then hands the outcome to the listener through the handler.
 * start must be called before any callback can be matched.
 */
package com.renvavan.ubox.view.widgets;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import twitter4j.Twitter;
import twitter4j.TwitterException;
import twitter4j.TwitterFactory;
import twitter4j.auth.AccessToken;
import twitter4j.auth.RequestToken;
import unnamed.OAuthListener;
import unnamed.OAuthResult;

/**
 * Twitter sign-in in a WebView: request token, the authorize page, then the access token once the
 * page redirects to the callback URL. The outcome goes to the listener on the UI thread.
 */
public class TwitterOAuthView extends WebView {
    /**
     * Bound to the looper of the thread that builds the view, so report and page loading run
     * there.
     */
    private final Handler handler = new Handler();
    private Twitter twitter;
    private RequestToken requestToken;
    private String callbackUrl;
    private OAuthListener listener;

    public TwitterOAuthView(Context context) {
        super(context);
        getSettings().setJavaScriptEnabled(true);
        setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Before start, or for other URLs, the WebView loads the page normally.
                if (callbackUrl == null || !url.startsWith(callbackUrl)) {
                    return false;
                }
                Uri uri = Uri.parse(url);
                final String verifier = uri.getQueryParameter("oauth_verifier");
                // A denied parameter means the user refused, and is checked before the verifier.
                if (uri.getQueryParameter("denied") != null) {
                    report(OAuthResult.CANCELLATION, null);
                } else if (verifier == null) {
                    report(OAuthResult.AUTHORIZATION_ERROR, null);
                } else {
                    new Thread() {
                        @Override
                        public void run() {
                            try {
                                // The access token call goes over the network, so it runs off the
                                // UI thread; requestToken must already be set by start.
                                report(OAuthResult.SUCCESS, twitter.getOAuthAccessToken(requestToken, verifier));
                            } catch (TwitterException e) {
                                report(OAuthResult.ACCESS_TOKEN_ERROR, null);
                            }
                        }
                    }.start();
                }
                // Returning true keeps the WebView from loading the callback URL itself.
                return true;
            }
        });
    }

    public void start(String consumerKey, String consumerSecret, String callback, OAuthListener oAuthListener) {
        callbackUrl = callback;
        listener = oAuthListener;
        twitter = new TwitterFactory().getInstance();
        twitter.setOAuthConsumer(consumerKey, consumerSecret);
        new Thread() {
            @Override
            public void run() {
                try {
                    requestToken = twitter.getOAuthRequestToken(callbackUrl);
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            // loadUrl is posted back to the handler because the WebView is used
                            // from the thread that built it.
                            loadUrl(requestToken.getAuthorizationURL());
                        }
                    });
                } catch (TwitterException e) {
                    report(OAuthResult.REQUEST_TOKEN_ERROR, null);
                }
            }
        }.start();
    }

    private void report(final OAuthResult result, final AccessToken token) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (result == OAuthResult.SUCCESS) {
                    listener.onAuthorized(TwitterOAuthView.this, token);
                } else {
                    listener.onAuthFailed(TwitterOAuthView.this, result);
                }
            }
        });
    }
}
