/*
 * Turns an access token from the Twitter OAuth login into a working client on the owning
 * TwitterFriendFragment. doInBackground only passes the first token through, and the setup runs in
 * onPostExecute on the main thread. That setup builds the client, starts the follower load and
 * stores the user id, token and secret in preferences. It then starts a nested task that looks up
 * the user's display name in the background, and queues a profile update carrying the Twitter id.
 */
package unnamed;

import android.os.AsyncTask;
import android.os.Bundle;

import twitter4j.TwitterException;
import twitter4j.TwitterFactory;
import twitter4j.User;
import twitter4j.auth.AccessToken;

class TwitterAccessTokenTask extends AsyncTask<AccessToken, Void, AccessToken> {
    final TwitterFriendFragment fragment;

    TwitterAccessTokenTask(TwitterFriendFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    protected AccessToken doInBackground(AccessToken... params) {
        return firstToken(params);
    }

    protected AccessToken firstToken(AccessToken... tokens) {
        // This needs at least one token, and only the first is used; the fragment passes exactly
        // one.
        return tokens[0];
    }

    @Override
    protected void onPostExecute(AccessToken token) {
        onTokenReady(token);
    }

    protected void onTokenReady(AccessToken accessToken) {
        // A null token leaves the fragment and preferences unchanged.
        if (accessToken != null) {
            fragment.twitter = new TwitterFactory().getInstance();
            fragment.twitter.setOAuthConsumer("YOUR_TWITTER_CONSUMER_KEY",
                    "YOUR_TWITTER_CONSUMER_SECRET");
            fragment.twitter.setOAuthAccessToken(accessToken);

            String token = accessToken.getToken();
            String tokenSecret = accessToken.getTokenSecret();
            long id = accessToken.getUserId();
            // Followers start loading with the new client before the preferences are written;
            // connectTwitter later rebuilds a client from these same token and secret keys.
            fragment.loadFollowers(id);
            UboxLog.debug(TwitterFriendFragment.TAG, "Twitter user id = " + id);
            fragment.prefs.setMyTwitterId(String.valueOf(id));
            fragment.prefs.saveString("Twitter_oauth_token", token);
            // The token is stored under two keys: MyTwitterToken is the one updateLayoutVisibility
            // checks.
            fragment.prefs.saveString("MyTwitterToken", token);
            fragment.prefs.saveString("Twitter_oauth_token_secret", tokenSecret);

            AsyncTask<Long, Void, User> task = new AsyncTask<Long, Void, User>() {

                @Override
                protected User doInBackground(Long... params) {
                    return fetchUser(params);
                }

                @Override
                protected void onPostExecute(User user) {
                    saveUserEmail(user);
                }

                protected User fetchUser(Long... params) {
                    User user = null;
                    long id = params[0];
                    try {
                        user = fragment.twitter.showUser(id);
                    } catch (TwitterException e) {
                        fragment.showEmptyState();
                        e.printStackTrace();
                    }
                    return user;
                }

                protected void saveUserEmail(User user) {
                    // The display name is saved under the MyTwitterEmail key; a failed lookup
                    // leaves user null and saves an empty string.
                    String name = "";
                    if (user != null) {
                        name = user.getName();
                    }
                    fragment.prefs.saveString("MyTwitterEmail", name);
                    UboxLog.debug(TwitterFriendFragment.TAG, "twitter name : " + name);
                }
            };
            task.execute(id);

            Bundle friendData = new Bundle();
            friendData.putString("twitter_id", String.valueOf(id));
            friendData.putString("MyProfileUpdate", "MyProfileUpdateTwitterId");
            // This is queued with a null callback, so no reply is handled here.
            fragment.session.enqueue("com.renvavan.ubox.UPDATE_MY_PROFILE", friendData, null);
        }
    }
}
