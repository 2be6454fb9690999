/*
 * Shows six Facebook-activity privacy toggles under a master switch, loads their state when the
 * screen opens and sends them to the server when it is left. On create, the switches are filled
 * from locally stored values, then a load request is queued whose success re-reads those values.
 * Turning the master switch sets all six toggles at once. It also drives a staggered slide-in or
 * slide-out of the rows through a Handler and a set of Runnables, while a flag blocks further
 * master clicks until the sequence ends. The back key or a call to shouldShowActionBar queues an
 * update request, and both of its callback paths then close the activity.
 */
package com.renvavan.ubox.activity.box.settings;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.renvavan.ubox.R;

import unnamed.AccessTokenStore;
import unnamed.BaseActivity;
import unnamed.EventListener;
import unnamed.UboxLog;

public class SettingsPrivacyActivity extends BaseActivity implements View.OnClickListener{

	static final String logTag = SettingsPrivacyActivity.class.getSimpleName();
	
	RelativeLayout voteLayout,retagLayout,followChatLayout,followUserLayout,followTagLayout,commentLayout;
	/**
	 * Master switch. Each show Runnable reads its selected state at run time to decide whether its
	 * row slides in or slides out and is then hidden.
	 */
	ImageView facebookSwitch;
	private ImageView voteSwitch;
	private ImageView retagSwitch;
	private ImageView followChatSwitch;
	private ImageView followUserSwitch;
	private ImageView followTagSwitch;
	private ImageView commentSwitch;
	/**
	 * Set by setAllSwitches and cleared only by unlockRunnable. While true, clicks on the master
	 * switch are dropped, but the six row switches still toggle.
	 */
	boolean ignoreSwitchClicks =  false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setActionBarType(10);
		initViews();			
		// Runs after initViews because its success callback calls refreshSwitchStates, which needs
		// the views already looked up.
		requestSettings();
	}
	
	private void initViews(){
		setContentView(R.layout.activity_settings_privacy);
		
		voteLayout = (RelativeLayout) findViewById(R.id.rlPrivacyVote);
		retagLayout = (RelativeLayout) findViewById(R.id.rlPrivacyRetag);
		followChatLayout = (RelativeLayout) findViewById(R.id.rlPrivacyFollowChat);
		followUserLayout = (RelativeLayout) findViewById(R.id.rlPrivacyFollowUser);
		followTagLayout = (RelativeLayout) findViewById(R.id.rlPrivacyFollowTag);
		commentLayout = (RelativeLayout) findViewById(R.id.rlPrivacyComment);
		
		facebookSwitch = (ImageView) findViewById(R.id.imgPrivacyFacebookActivity);
		voteSwitch = (ImageView) findViewById(R.id.imgPrivacyVote);
		retagSwitch = (ImageView) findViewById(R.id.imgPrivacyRetag);
		followChatSwitch = (ImageView) findViewById(R.id.imgPrivacyFollowChat);
		followUserSwitch = (ImageView) findViewById(R.id.imgPrivacyFollowUser);
		followTagSwitch = (ImageView) findViewById(R.id.imgPrivacyFollowTag);
		commentSwitch = (ImageView) findViewById(R.id.imgPrivacyComment);
		
		facebookSwitch.setOnClickListener(this);
		voteSwitch.setOnClickListener(this);
		retagSwitch.setOnClickListener(this);
		followChatSwitch.setOnClickListener(this);
		followUserSwitch.setOnClickListener(this);
		followTagSwitch.setOnClickListener(this);
		commentSwitch.setOnClickListener(this);
		
		// Must follow the findViewById calls, since it sets the selected state of every switch and
		// the master. It does not use the handler or Runnables, so those can be built after it.
		refreshSwitchStates();
		initRunnables();
		initHandler();
	}
	
	/**
	 * Created with no Looper argument, so it is bound to the thread running onCreate, and every
	 * Runnable it posts touches views on that thread.
	 */
	Handler handler2;
	private void initHandler() {
		// 0-5 animate the rows one after another, 6-11 hide a row after its exit animation, 12 re-enables the master switch
		handler2 = new Handler(){
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				case 0:
					// Timing example: setAllSwitches sends 0 to 5 back to back, so the rows start
					// at about 0, 50, 100, 150, 200 and 250 ms, giving a top-to-bottom cascade.
					handler2.post(showVoteRunnable);
					break;
				case 1:
					handler2.postDelayed(showRetagRunnable, 50);
					break;
				case 2:
					handler2.postDelayed(showFollowChatRunnable, 100);
					break;
				case 3:
					handler2.postDelayed(showFollowUserRunnable, 150);
					break;
				case 4:
					handler2.postDelayed(showFollowTagRunnable, 200);
					break;
				case 5:
					handler2.postDelayed(showCommentRunnable, 250);
					break;
				case 6:
					// The 250 ms wait lets the slide-out animation play before the row goes GONE,
					// because a GONE view is no longer drawn.
					handler2.postDelayed(hideVoteRunnable, 250);
					break;
				case 7:
					handler2.postDelayed(hideRetagRunnable, 250);
					break;
				case 8:
					handler2.postDelayed(hideFollowChatRunnable, 250);
					break;
				case 9:
					handler2.postDelayed(hideFollowUserRunnable, 250);
					break;
				case 10:
					handler2.postDelayed(hideFollowTagRunnable, 250);
					break;
				case 11:
					handler2.postDelayed(hideCommentRunnable, 250);
					break;
				case 12:
					// Message 12 comes from showCommentRunnable, the last step of the cascade, so
					// master clicks unlock roughly 250 + 300 ms after the master switch was
					// tapped.
					handler2.postDelayed(unlockRunnable, 300);
					break;
				default:
					break;
				}
			}
		};
	}

	Runnable unlockRunnable,
	showVoteRunnable, showRetagRunnable, showFollowChatRunnable, showFollowUserRunnable, showFollowTagRunnable, showCommentRunnable,
	hideVoteRunnable, hideRetagRunnable, hideFollowChatRunnable, hideFollowUserRunnable, hideFollowTagRunnable, hideCommentRunnable;

	private void initRunnables() {
		unlockRunnable = new Runnable(){
			public void run() {
				ignoreSwitchClicks = false;
			}
		};
		
		showVoteRunnable = new Runnable(){
			public void run() {
				// onClick sets the master's new state before setAllSwitches queues the cascade, so
				// this check sees the state the user just chose.
				if(facebookSwitch.isSelected()){
					voteLayout.startAnimation(AnimationUtils.loadAnimation(SettingsPrivacyActivity.this, R.anim.pull_in_from_left));
					voteLayout.setVisibility(View.VISIBLE);
				}else{
					// The row stays VISIBLE while it slides out; message 6 sets it GONE 250 ms
					// later.
					voteLayout.startAnimation(AnimationUtils.loadAnimation(SettingsPrivacyActivity.this, R.anim.pull_out_to_right));
					handler2.sendEmptyMessage(6);
				}
			}
		};

		showRetagRunnable = new Runnable(){
			public void run() {
				if(facebookSwitch.isSelected()){
					retagLayout.startAnimation(AnimationUtils.loadAnimation(SettingsPrivacyActivity.this, R.anim.pull_in_from_left));
					retagLayout.setVisibility(View.VISIBLE);
				}else{
					retagLayout.startAnimation(AnimationUtils.loadAnimation(SettingsPrivacyActivity.this, R.anim.pull_out_to_right));
					handler2.sendEmptyMessage(7);
				}
			}
		};
		
		showFollowChatRunnable = new Runnable(){
			public void run() {
				if(facebookSwitch.isSelected()){
					followChatLayout.startAnimation(AnimationUtils.loadAnimation(SettingsPrivacyActivity.this, R.anim.pull_in_from_left));
					followChatLayout.setVisibility(View.VISIBLE);
				}else{
					followChatLayout.startAnimation(AnimationUtils.loadAnimation(SettingsPrivacyActivity.this, R.anim.pull_out_to_right));
					handler2.sendEmptyMessage(8);
				}
			}
		};
		
		showFollowUserRunnable = new Runnable(){
			public void run() {
				if(facebookSwitch.isSelected()){
					followUserLayout.startAnimation(AnimationUtils.loadAnimation(SettingsPrivacyActivity.this, R.anim.pull_in_from_left));
					followUserLayout.setVisibility(View.VISIBLE);
				}else{
					followUserLayout.startAnimation(AnimationUtils.loadAnimation(SettingsPrivacyActivity.this, R.anim.pull_out_to_right));
					handler2.sendEmptyMessage(9);
				}
			}
		};

		showFollowTagRunnable = new Runnable(){
			public void run() {
				if(facebookSwitch.isSelected()){
					followTagLayout.startAnimation(AnimationUtils.loadAnimation(SettingsPrivacyActivity.this, R.anim.pull_in_from_left));
					followTagLayout.setVisibility(View.VISIBLE);
				}else{
					followTagLayout.startAnimation(AnimationUtils.loadAnimation(SettingsPrivacyActivity.this, R.anim.pull_out_to_right));
					handler2.sendEmptyMessage(10);
				}
			}
		};
		
		showCommentRunnable = new Runnable(){
			public void run() {
				if(facebookSwitch.isSelected()){
					commentLayout.startAnimation(AnimationUtils.loadAnimation(SettingsPrivacyActivity.this, R.anim.pull_in_from_left));
					commentLayout.setVisibility(View.VISIBLE);
				}else{
					commentLayout.startAnimation(AnimationUtils.loadAnimation(SettingsPrivacyActivity.this, R.anim.pull_out_to_right));
					handler2.sendEmptyMessage(11);
				}
				// Sent in both branches, so the click lock is released once the cascade ends,
				// whether the rows were shown or hidden.
				handler2.sendEmptyMessage(12);
			}
		};
		
		hideVoteRunnable = new Runnable(){
			public void run() {
				voteLayout.setVisibility(View.GONE);
			}
		};
		
		hideRetagRunnable = new Runnable(){
			public void run() {
				retagLayout.setVisibility(View.GONE);
			}
		};
		
		hideFollowChatRunnable = new Runnable(){
			public void run() {
				followChatLayout.setVisibility(View.GONE);
			}
		};
		
		hideFollowUserRunnable = new Runnable(){
			public void run() {
				followUserLayout.setVisibility(View.GONE);
			}
		};
		
		hideFollowTagRunnable = new Runnable(){
			public void run() {
				followTagLayout.setVisibility(View.GONE);
			}
		};
		
		hideCommentRunnable = new Runnable(){
			public void run() {
				commentLayout.setVisibility(View.GONE);
			}
		};
	}


	/**
	 * Reads six flags, each defaulting to 1 when its key is absent. A switch is on only when its
	 * value is exactly 1, so any other number shows it off.
	 */
	final void refreshSwitchStates() {
		int vote = prefs.readInt("settings_facebook_activity_vote",1);
		int retag = prefs.readInt("settings_facebook_activity_retag",1);
		int follow_chat = prefs.readInt("settings_facebook_activity_follow_chat",1);
		int follow_user = prefs.readInt("settings_facebook_activity_follow_user",1);
		int follow_tag = prefs.readInt("settings_facebook_activity_follow_tag",1);
		int comment = prefs.readInt("settings_facebook_activity_comment",1);

		// Example: if all six read 0, the master is off and every row is GONE. If vote=0 and
		// comment=1, the master is on and all six rows are shown, with the vote switch off.
		if(vote==0&&retag==0&&follow_chat==0&&follow_user==0&&follow_tag==0&&comment==0)
			setLayoutsVisible(false);
		else
			setLayoutsVisible(true);

		if(vote==1)
			voteSwitch.setSelected(true);
		else
			voteSwitch.setSelected(false);
		
		if(retag==1)
			retagSwitch.setSelected(true);
		else
			retagSwitch.setSelected(false);
		
		if(follow_chat==1)
			followChatSwitch.setSelected(true);
		else
			followChatSwitch.setSelected(false);
		
		if(follow_user==1)
			followUserSwitch.setSelected(true);
		else
			followUserSwitch.setSelected(false);
	

		if(follow_tag==1)
			followTagSwitch.setSelected(true);
		else
			followTagSwitch.setSelected(false);
		
		if(comment==1)
			commentSwitch.setSelected(true);
		else
			commentSwitch.setSelected(false);
	}	
	
	/**
	 * Handles the update reply. Both paths hide the progress and close the screen, so it closes
	 * whatever the result. The error path first passes the numeric code and the text to
	 * handleErrorCode.
	 */
	private EventListener saveCallback = new EventListener() {
		@Override
		public void onValueChanged(String message, Object data) {
			UboxLog.debug(logTag, "update success...");
			hideProgress();
			onSaveSuccess();
			finish();
		}

		@Override
		public void onStatusChanged(String status, int curr, String total) {
			UboxLog.debug(logTag, "error: " + total);
			hideProgress();
			handleErrorCode(curr, total);
			finish();
		}
	};
	
	private void onSaveSuccess() {
	}

	private void saveSettings(){
		Bundle b = buildSettingsBundle();
		showProgress(R.string.common_saving);
		// The screen is closed by saveCallback, not here, so it stays open with the progress shown
		// until the request answers.
		session.enqueue("com.renvavan.ubox.UPDATE_SETTING_PRIVACY", b, saveCallback);
	}

	/**
	 * On success this only re-reads the stored values. On error the switches keep what
	 * refreshSwitchStates set during initViews.
	 */
	private EventListener loadCallback = new EventListener() {
		@Override
		public void onValueChanged(String message, Object data) {
			hideProgress();
			refreshSwitchStates();
		}

		@Override
		public void onStatusChanged(String status, int curr, String total) {
			hideProgress();
		}
	};
	
	private void requestSettings(){
		Bundle b = new Bundle();
		b.putString("token", AccessTokenStore.getInstance(this).getAccessToken());
		// The progress is shown before queuing, and both loadCallback paths hide it.
		showLoginProgress();
		session.enqueue("com.renvavan.ubox.GET_SETTING_PRIVACY", b, loadCallback);
	}
	
	/**
	 * Converts each switch's selected state to 1 or 0. For example, vote on and all others off
	 * gives open_graph_vote_talk=1 and the other five keys 0. The master switch itself is not put
	 * in the bundle.
	 */
	private Bundle buildSettingsBundle() {
		Bundle bd = new Bundle();
		bd.putString("token", AccessTokenStore.getInstance(this).getAccessToken());

		int vote=0;
		int retag=0;
		int follow_chat=0;
		int follow_user=0;
		int follow_tag=0;
		int comment = 0;
		
		if (voteSwitch.isSelected())vote = 1;
		if (retagSwitch.isSelected())retag = 1;
		if (followChatSwitch.isSelected())follow_chat = 1;
		if (followUserSwitch.isSelected())follow_user = 1;
		if (followTagSwitch.isSelected())follow_tag = 1;
		if (commentSwitch.isSelected())comment = 1;
		
		bd.putInt("open_graph_vote_talk", vote);
		bd.putInt("open_graph_recreate_talk", retag);
		bd.putInt("open_graph_follow_talk", follow_chat);
		bd.putInt("open_graph_follow_user", follow_user);
		bd.putInt("open_graph_follow_tag", follow_tag);
		bd.putInt("open_graph_post_comment", comment);

		return bd;
	}
	
	/**
	 * Sets the master switch to match as well as the rows, with no animation. refreshSwitchStates
	 * uses this path, while a master tap goes through the animated setAllSwitches.
	 */
	private void setLayoutsVisible(boolean visible){
		facebookSwitch.setSelected(visible);
		if(visible){
			voteLayout.setVisibility(View.VISIBLE);
			retagLayout.setVisibility(View.VISIBLE);
			followChatLayout.setVisibility(View.VISIBLE);
			followUserLayout.setVisibility(View.VISIBLE);
			followTagLayout.setVisibility(View.VISIBLE);
			commentLayout.setVisibility(View.VISIBLE);
		}else{
			voteLayout.setVisibility(View.GONE);
			retagLayout.setVisibility(View.GONE);
			followChatLayout.setVisibility(View.GONE);
			followUserLayout.setVisibility(View.GONE);
			followTagLayout.setVisibility(View.GONE);
			commentLayout.setVisibility(View.GONE);
		}
	}
	
	/**
	 * The six switch states are final before messages 0 to 5 are queued, so no row animates with a
	 * stale value. The flag set first blocks master taps until unlockRunnable runs.
	 */
	private void setAllSwitches(boolean b){
		ignoreSwitchClicks = true;
		voteSwitch.setSelected(b);
		retagSwitch.setSelected(b);
		followChatSwitch.setSelected(b);
		followUserSwitch.setSelected(b);
		followTagSwitch.setSelected(b);
		commentSwitch.setSelected(b);

		handler2.sendEmptyMessage(0);
		handler2.sendEmptyMessage(1);
		handler2.sendEmptyMessage(2);
		handler2.sendEmptyMessage(3);
		handler2.sendEmptyMessage(4);
		handler2.sendEmptyMessage(5);
	}
	
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		// Consumes the back key and queues the save. The activity is closed later by saveCallback,
		// not by the default back handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			saveSettings();
			return true;
		}
		return super.onKeyUp(keyCode, event);
	}
		
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.imgPrivacyFacebookActivity:
			// While a cascade runs, the tap is dropped entirely, so the master state cannot flip
			// under the Runnables that read it.
			if(!ignoreSwitchClicks)
				if(v.isSelected()){
					v.setSelected(false);
					setAllSwitches(false);
				}
				else{
					// Set before setAllSwitches because the show Runnables read it to choose
					// between sliding in and sliding out.
					v.setSelected(true);
					setAllSwitches(true);
				}
			break;
		case R.id.imgPrivacyVote:
		case R.id.imgPrivacyRetag:
		case R.id.imgPrivacyFollowChat:
		case R.id.imgPrivacyFollowUser:
		case R.id.imgPrivacyFollowTag:
		case R.id.imgPrivacyComment:
			// Row switches only flip their own state. They never change the master switch or row
			// visibility, so turning all six off here still leaves the rows shown.
			v.setSelected(!v.isSelected());
			break;
		default:
			break;
		}
	}
	
	@Override
	public boolean shouldShowActionBar() {
		// Queues the same update as the back key on every call, then returns true.
		saveSettings();
		return true;
	}
}
