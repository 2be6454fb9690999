/*
 * Dispatches on the type extra and calls finish in the same onCreate, so this activity never stays
 * on screen. Whatever sharing UI it launches takes over. The talk room id feeds all three paths,
 * while the tag is used only by the Twitter and chooser paths.
 */
package com.renvavan.ubox.utils.share;

import android.content.Intent;
import android.os.Bundle;

import twitter4j.TwitterFactory;
import twitter4j.conf.ConfigurationBuilder;

import unnamed.BaseActivity;
import unnamed.SocialSharer;

/**
 * Shares a talk room (extras talk_room_id, tag, image, type) and closes: type 0 posts it to
 * Facebook, 1 tweets it, 2 hands its link to a share chooser.
 */
public class ShareToFacebookAndTwitterActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		actionBarEnabled = false;
		super.onCreate(savedInstanceState);
		String talkRoomId = getIntent().getStringExtra("talk_room_id");
		String tag = getIntent().getStringExtra("tag");
		// A missing type extra reads as 0, which posts to Facebook. Any value other than 0 or 1,
		// negatives included, falls to the chooser.
		switch (getIntent().getIntExtra("type", 0)) {
		case 0:
			SocialSharer.postToFacebookWall(this, talkRoomId, "me/YOUR_APP_NAMESPACE:retag", "talk", false, 0.0, 0.0);
			break;
		case 1:
			ConfigurationBuilder builder = new ConfigurationBuilder();
			builder.setOAuthConsumerKey("YOUR_TWITTER_CONSUMER_KEY");
			builder.setOAuthConsumerSecret("YOUR_TWITTER_CONSUMER_SECRET");
			// The access token pair comes from the stored preferences; with none saved, empty
			// strings reach twitter4j.
			builder.setOAuthAccessToken(prefs.getString("Twitter_oauth_token", ""));
			builder.setOAuthAccessTokenSecret(prefs.getString("Twitter_oauth_token_secret", ""));
			SocialSharer.shareTalkToTwitter(this, talkRoomId, tag, new TwitterFactory(builder.build()).getInstance());
			break;
		default:
			Intent send = new Intent(Intent.ACTION_SEND).setType("text/plain");
			// The text is the tag as a hashtag followed by the room's web address with the room id
			// appended, e.g. tag "music" gives "#music " and then that address.
			send.putExtra(Intent.EXTRA_TEXT, "#" + tag + " http://www.talkapp.example/c/" + talkRoomId);
			// A null title leaves the chooser with its default heading.
			startActivity(Intent.createChooser(send, null));
			break;
		}
		// Reached after every branch, right after the share is handed off.
		finish();
	}
}
