/*
 * Chooses the one or two action buttons a friend row shows and turns clicks on them into friend
 * requests, follows, chats, profile opens or invitations. bindButtons sets each button's text to a
 * label read by loadLabels and tags the button with its Friend. onClick reads that text back, and
 * dispatchAction matches it against the same labels, so a button's label is also its action key.
 * Server-side actions are packed into a Bundle for the BundleReceiver, while invitations start
 * intents, a dialog or an InviteTwitterTask; several paths cast the context to Activity or
 * BaseActivity.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.renvavan.ubox.R;
import com.renvavan.ubox.activity.timeline.TimelineActivity;

import org.holoeverywhere.app.Activity;

import twitter4j.Twitter;
import twitter4j.TwitterFactory;
import twitter4j.conf.Configuration;
import twitter4j.conf.ConfigurationBuilder;

public class FriendActionHandler implements View.OnClickListener {
	
	/**
	 * Each label doubles as the key dispatchAction matches, so two labels with identical text
	 * would make the later one unreachable.
	 */
	private String addFriendLabel;
	private String acceptLabel;
	private String cancelRequestLabel;
	private String denyLabel;
	private String followLabel;
	private String privateTalkLabel;
	private String viewProfileLabel;
	private String inviteEmailLabel;
	private String inviteSmsLabel;
	private String inviteFacebookLabel;
	private String inviteTwitterLabel;
	private String inviteMessage;
	
	private Context context;
	private BundleReceiver actionCallback;
	private Resources resources;
	private User2 currentProfile;
	/**
	 * Starts true; checkSimState clears it only when the SIM is absent or its state is unknown.
	 */
	private boolean smsAvailable = true;
	/**
	 * Created on the first Twitter invite and reused afterwards.
	 */
	private Twitter twitter;

	/**
	 * Leaves context, resources and labels unset, so loadLabels cannot run on an instance built
	 * this way.
	 */
	public FriendActionHandler() {

	}
	
	public FriendActionHandler(Context context, BundleReceiver callback) {
		this.actionCallback = callback;
		this.context = context;
		this.resources = context.getResources();
		this.loadLabels();
	}
	
	/**
	 * Must run before bindButtons or onClick, because both depend on these strings. It also probes
	 * the SIM and loads the signed-in user's profile, which inviteByEmail needs for the sender
	 * name.
	 */
	public void loadLabels() {
		acceptLabel = resources.getString(R.string.common_accept);
		addFriendLabel = resources.getString(R.string.common_add_friend);
		cancelRequestLabel = resources.getString(R.string.timeline_lbl_cancel_request);
		denyLabel = resources.getString(R.string.common_deny);
		followLabel = resources.getString(R.string.common_follow);
		privateTalkLabel = resources.getString(R.string.common_private_talk);
		viewProfileLabel = resources.getString(R.string.title_activity_timeline);
		inviteEmailLabel = resources.getString(R.string.find_friend_lbl_invite_email);
		inviteSmsLabel = resources.getString(R.string.find_friend_lbl_invite_sms);
		inviteFacebookLabel = resources.getString(R.string.btn_invite_facebook_lbl);
		inviteTwitterLabel = resources.getString(R.string.btn_invite_twitter_lbl);
		inviteMessage = resources.getString(R.string.content_invite_friend);
		this.checkSimState();
		loadCurrentUser(SettingsStore.getInstance().getMyId());
	}
	
	private void loadCurrentUser(String myId) {
		// Selects the user row whose _id equals myId; when no row matches, currentProfile keeps
		// its previous value.
		String where = "_id='"+myId+"'";
		Cursor cursor = context.getContentResolver().query(UserTable.contentUri, null, where, null, null);
        if ((cursor != null) && cursor.moveToFirst()) {
        	currentProfile = new User2(cursor);
        	cursor.close();
        }
	}

	private void checkSimState() {
		TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE); 
		int simState = telephonyManager.getSimState();
		
		// PIN, PUK and network-locked states keep SMS enabled; only ABSENT and UNKNOWN disable it.
		switch(simState) {
			case TelephonyManager.SIM_STATE_ABSENT:
				this.smsAvailable = false;
				break;
			case TelephonyManager.SIM_STATE_READY:
				break;
			case TelephonyManager.SIM_STATE_UNKNOWN:
				this.smsAvailable = false;
				break;
			case TelephonyManager.SIM_STATE_PIN_REQUIRED:
				break;
			case TelephonyManager.SIM_STATE_PUK_REQUIRED:
				break;
			case TelephonyManager.SIM_STATE_NETWORK_LOCKED:
				break;
			default:
				break;
		}
	}

	public void bindButtons(TextView button, TextView button2,
			Friend friend, int networkType) {
		if (button == null || button2 == null) return;
		String buttonFriendID = friend.getId();
		String friendShipStatus = friend.getFriendshipStatus();
		int folowingStatus = friend.getFollowingStatus();
		
		// Both buttons are hidden first so a reused row does not keep the previous friend's
		// buttons; each branch below shows only what it needs.
		button.setVisibility(View.GONE);
		button2.setVisibility(View.GONE);
		
		// Ids that are 24 characters long and start with '5' count as in-app users; every other id
		// is treated as an outside contact.
		if (buttonFriendID.startsWith("5") && buttonFriendID.length() == 24) {
			//inner uBox friend

			if (TextUtils.isEmpty(friendShipStatus)) {

				// For example, no friendship with following status 0 shows add friend plus follow,
				// while a non-zero following status shows add friend only.
				if (folowingStatus == 0) {
					button.setVisibility(View.VISIBLE);
					button2.setVisibility(View.VISIBLE);
					button.setText(addFriendLabel);
					button2.setText(followLabel);
				} else {
					button.setText(addFriendLabel);
					button.setVisibility(View.VISIBLE);
				}

			} else if ("accepted".equals(friendShipStatus)) {
				//If existing a value, that mean has btnAction is viewProfile
				button.setVisibility(View.VISIBLE);
				button2.setVisibility(View.VISIBLE);
				button.setText(viewProfileLabel);
				button2.setText(privateTalkLabel);
			} else if ("requested".equals(friendShipStatus)) {// friendship is requested
				//if friendShip status is requested, that mean have btnAction is cancelRequest
				button.setVisibility(View.VISIBLE);
				button.setText(cancelRequestLabel);				
			} else if ("pending".equals(friendShipStatus) && folowingStatus == 0) {
				//show follow button
				button.setVisibility(View.VISIBLE);
				button.setText(followLabel);
			}
		} else {
			//friend outside uBox or friend from Facebook, Twitter	
			if (2 == networkType || 3 == networkType) {
				//invite-button
				button.setVisibility(View.VISIBLE);
				if (2 == networkType) {
					button.setText(inviteFacebookLabel);
				} else {
					button.setText(inviteTwitterLabel);
				}
			} else {
				// invite by mail & SMS button
				button.setVisibility(View.VISIBLE);
				button2.setVisibility(View.VISIBLE);
				
				button.setText(inviteSmsLabel);
				button2.setText(inviteEmailLabel);
			}
		}
		// Listener and tag are set even on hidden buttons; onClick needs the Friend tag to act.
		button.setOnClickListener(this);
		button2.setOnClickListener(this);
		button.setTag(friend);
		button2.setTag(friend);
	}
	
	private void inviteFacebookFriend(Friend friend) {
		// Requires context to be an Activity; the friend id is saved before the dialog opens.
		SettingsStore.getInstance().setString("list_non_friend_fb_ids", friend.getId());

		DialogHelper helper = new DialogHelper((Activity) context);
		helper.showFriendInvite();
	}
	
	private void inviteTwitterFriend(Friend friend) {
		String uid = friend.getId();
		// A friend with an empty id is skipped without any message.
		if(!TextUtils.isEmpty(uid)) {
			if(twitter == null) {
				ConfigurationBuilder builder = new ConfigurationBuilder();
				builder.setOAuthConsumerKey("YOUR_TWITTER_CONSUMER_KEY");
				builder.setOAuthConsumerSecret("YOUR_TWITTER_CONSUMER_SECRET");
				// The access token and secret come from settings, with empty strings when they are
				// absent. They are read only when the client is first built, so later token
				// changes do not reach it.
				builder.setOAuthAccessToken(SettingsStore.getInstance().getString("Twitter_oauth_token", ""));
				builder.setOAuthAccessTokenSecret(SettingsStore.getInstance().getString("Twitter_oauth_token_secret", ""));
		        Configuration configuration = builder.build();
		        
				twitter = new TwitterFactory(configuration).getInstance();
			}
			// The task expects the recipient id first and the message text second, and the id must
			// parse as a long.
			new InviteTwitterTask((BaseActivity) context, twitter).execute(new String[]{uid, inviteMessage});
		}
	}
	
	
	

	protected void inviteByEmail(Friend friend) {
		Intent inviteIntent = new Intent(Intent.ACTION_SEND);
		// currentProfile must already have been loaded by loadLabels, because its name fills the
		// sender slot.
		String userName = currentProfile.getName();
		String otherPersonName = friend.getFriendRealName();
		// Both templates take the friend's name first and the current user's name second.
		String title = String.format(resources.getString(R.string.title_invite_by_mail), otherPersonName, userName);
		String body = String.format(resources.getString(R.string.content_invite_by_mail), otherPersonName, userName);
		inviteIntent.setType("plain/text");
		inviteIntent.putExtra(Intent.EXTRA_EMAIL, friend.getEmail());
		inviteIntent.putExtra(Intent.EXTRA_SUBJECT, title);
		inviteIntent.putExtra(Intent.EXTRA_TEXT, body);
		context.startActivity(Intent.createChooser(inviteIntent, "Send mail..."));
	}

	protected void inviteBySms(Friend friend) {
		if(this.smsAvailable) {
			String phone = friend.getPhone();
			// The invite template is filled with two empty strings, so no names appear in the SMS.
			String smsMessage = String.format(resources.getString(R.string.content_invite_friend), "", "");					
			Uri smsUri = Uri.parse("smsto:" + phone); 
			Intent smsIntent = new Intent(Intent.ACTION_SENDTO, smsUri); 
			smsIntent.putExtra("sms_body", smsMessage); 
			context.startActivity(smsIntent);
		} else {
			String messageBody = resources.getString(R.string.msg_warn_invite_by_sms);
			((BaseActivity) context).showCenterToast(messageBody);
		}
	}
	
	private void openTimeline(Friend friend) {
		Intent timelineIntent = new Intent(context, TimelineActivity.class);
		timelineIntent.putExtra("user_id", friend.getId());
		timelineIntent.putExtra("user_dialog", true);
		// Request code 1000 identifies this result to the starting activity; CLEAR_TOP removes any
		// activities above an existing timeline instance.
		timelineIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP );
		((BaseActivity) context).startActivityForResult(timelineIntent, 1000);
	}
	
	protected void sendFriendAction(Friend f, int action) {
		Bundle data = new Bundle();
		// Every bundle carries the access token and the friend's row position; the other keys
		// depend on the action code.
		data.putString("token", AccessTokenStore.getInstance(context).getAccessToken());
		data.putInt("position", f.getPosition());
    	// Codes are 0 add friend (friend id), 1 follow (user_ids), 2 cancel request, 3 accept and
    	// 4 deny (friendship id), and 5 private chat (friend id). Any other code sends nothing.
    	switch (action) {
	    	case 0 :
	    		data.putString("type", "add_friend");
	    		data.putString("friendId", f.getId());
	    		actionCallback.onBundleReceived(data);
	    		break;
	    	case 1 :
	    		data.putString("type", "follow");
	    		data.putString("user_ids", f.getId());
	    		actionCallback.onBundleReceived(data);
	    		break;
	    	case 2 :
	    		data.putString("type", "cancel_request");
	    		data.putString("friendshipId", f.getFriendshipId());
	    		actionCallback.onBundleReceived(data);
	    		break;
	    	case 3 :
	    		data.putString("type", "accepted");
	    		data.putString("result", "accepted");
	    		data.putString("ID", f.getFriendshipId());
	    		actionCallback.onBundleReceived(data);
	    		break;
	    	case 4 :
	    		data.putString("type", "deny");
	    		data.putString("result", "deny");
	    		data.putString("ID", f.getFriendshipId());
	    		actionCallback.onBundleReceived(data);
	    		break;
	    	case 5 :
	    		data.putString("type", "private_chat");
	    		data.putString("friendId", f.getId());
	    		actionCallback.onBundleReceived(data);
	    	// Code 5 falls through into default, which only breaks, so the callback still fires
	    	// once.
	    	default:
	    		break;
    	}
	 }
	
	// The clicked button's label selects the action
	private void dispatchAction(String action, Friend friend) {
		// Checks run in this order and the first matching label wins; text that matches no label
		// does nothing.
		if(addFriendLabel.equals(action)) {
			this.sendFriendAction(friend, 0);
		} else if(acceptLabel.equals(action)) {
			this.sendFriendAction(friend, 3);
		}else if(cancelRequestLabel.equals(action)) {
			this.sendFriendAction(friend, 2);
		} else if(denyLabel.equals(action)) {
			this.sendFriendAction(friend, 4);
		} else if(followLabel.equals(action)) {
			this.sendFriendAction(friend, 1);
		} else if(privateTalkLabel.equals(action)) {
			this.sendFriendAction(friend, 5);
		} else if(inviteEmailLabel.equals(action)) {
			this.inviteByEmail(friend);
		} else if(inviteSmsLabel.equals(action)) {
			this.inviteBySms(friend);
		} else if(viewProfileLabel.equals(action)) {
			this.openTimeline(friend);
		} else if(inviteFacebookLabel.equals(action)) {
			this.inviteFacebookFriend(friend);
		} else if(inviteTwitterLabel.equals(action)) {
			this.inviteTwitterFriend(friend);
		}
	}

	@Override
	public void onClick(View view) {
		Object tag = view.getTag();
		// Views without a Friend tag are ignored, and tagged views must be TextViews so their
		// label can be read.
		if(tag instanceof Friend) {
			Friend f = (Friend) tag;
			String action = ((TextView) view).getText().toString();
			this.dispatchAction(action, f);
		} 
	}

}
