/*
 * Looks up the logged-in Twitter account on a background thread, then writes the access token,
 * user id and display name to SettingsStore on the main thread. A failed lookup is logged and
 * yields null, which only skips saving the name; the token and id are saved either way.
 */
package unnamed;

import android.os.AsyncTask;

import twitter4j.Twitter;
import twitter4j.TwitterException;
import twitter4j.TwitterFactory;
import twitter4j.User;
import twitter4j.auth.AccessToken;

/**
 * Stores the Twitter credentials of a finished Twitter login and the account's display name.
 * Mode "type_use_at_start" marks the app sign-in as made with Twitter.
 */
public class TwitterLoginTask2 extends AsyncTask<Void, Void, User> {
	static final String TAG = TwitterLoginTask2.class.getSimpleName();
	private final AccessToken token;
	private final String mode;

	public TwitterLoginTask2(AccessToken token, String mode) {
		this.token = token;
		this.mode = mode;
	}

	@Override
	protected User doInBackground(Void... params) {
		Twitter twitter = new TwitterFactory().getInstance();
		// A new client is built on each run and given the consumer pair and the user's access
		// token before showUser is called.
		twitter.setOAuthConsumer("YOUR_TWITTER_CONSUMER_KEY", "YOUR_TWITTER_CONSUMER_SECRET");
		twitter.setOAuthAccessToken(token);
		try {
			return twitter.showUser(token.getUserId());
		} catch (TwitterException e) {
			UboxLog.error(TAG, e.getErrorMessage());
			return null;
		}
	}

	@Override
	protected void onPostExecute(User user) {
		SettingsStore prefs = SettingsStore.getInstance();
		prefs.setMyTwitterId(String.valueOf(token.getUserId()));
		// The same token string is written under both Twitter_oauth_token and MyTwitterToken.
		prefs.saveString("Twitter_oauth_token", token.getToken());
		prefs.saveString("Twitter_oauth_token_secret", token.getTokenSecret());
		prefs.saveString("MyTwitterToken", token.getToken());
		if (user != null) {
			prefs.saveString("MyTwitterEmail", user.getName());
		}
		// The constant is put first in equals, so a null mode simply skips the flag.
		if ("type_use_at_start".equals(mode)) {
			prefs.saveBoolean("LoginByTwitter", true);
		}
	}
}
