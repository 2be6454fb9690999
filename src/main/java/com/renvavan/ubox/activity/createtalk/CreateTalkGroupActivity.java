/*
 * Lets the user pick friends in a CreateTalkSearchFragment and create a private talk room from
 * either a text note or an edited image. The bottom input bar is shown only while the fragment
 * reports an active selection through setActive. The photo button starts
 * CreateTalkGroupChooseActionActivity with request 1, and the returned path goes to
 * EditImageActivity with request 2. The edited result becomes a post bundle for sendImageTalk.
 * Both send paths clear the stored private group chat id and enqueue CREATE_TALK_ROOM, and
 * createRoomCallback then opens TalkRoomActivity with the id SettingsStore holds or reports the
 * error code.
 */
package com.renvavan.ubox.activity.createtalk;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import cnc.image.editor.EditImageActivity;

import com.renvavan.ubox.R;
import com.renvavan.ubox.activity.talkroom.TalkRoomActivity;

import java.io.File;

import org.holoeverywhere.widget.EditText;

import unnamed.AccessTokenStore;
import unnamed.ActiveListener;
import unnamed.BaseActivity;
import unnamed.CreateTalkSearchFragment;
import unnamed.EventListener;
import unnamed.ImageDownloader;
import unnamed.SettingsStore;

public class CreateTalkGroupActivity extends BaseActivity implements OnClickListener, ActiveListener {

	private static final String TAG = CreateTalkGroupActivity.class.getSimpleName();

	private ImageView photoButton;

	private ImageView sendButton;

	private EditText messageInput;

	/**
	 * File URI of imagePath, kept between the request 1 and request 2 results so the edited image
	 * can be decoded; neither field survives recreation.
	 */
	private Uri imageUri;

	private String imagePath;

	private RelativeLayout bottomMenu;

	private CreateTalkSearchFragment friendListFragment;

	/**
	 * Binds the bottom input views, hides the bar until setActive(true), and adds a new search
	 * fragment; the selection callback is set right after the asynchronous commit and again in
	 * onResume.
	 */
	private void setupActionBar() {
		bottomMenu = (RelativeLayout) findViewById(R.id.rlBottomMenu);
		messageInput = (EditText) findViewById(R.id.etMessage);
		photoButton = (ImageView) findViewById(R.id.imgPhoto);
		sendButton = (ImageView) findViewById(R.id.imgSend);

		bottomMenu.setVisibility(View.GONE);

		photoButton.setOnClickListener(this);
		sendButton.setOnClickListener(this);

		FragmentManager fragmentManager = getSupportFragmentManager();
		FragmentTransaction ft = fragmentManager.beginTransaction();

		friendListFragment = new CreateTalkSearchFragment();
		ft.replace(R.id.layoutListFriend, friendListFragment);
		ft.commit();
		friendListFragment.setSelectionCallback(this);

	}

	private void sendNoteTalk() {

		// check input text
		if (TextUtils.isEmpty(messageInput.getText().toString())) {
			messageInput.setError(getResources().getString(R.string.create_talk_group_msg_must_enter_text));
			messageInput.requestFocus();
			return;
		}

		if (getCurrentFocus() != null) {
			hideKeyboard(getCurrentFocus());
		}

		// Cleared before each request; createRoomCallback reads this setting when opening the new
		// room.
		SettingsStore.getInstance().setPrivateGroupChatId("");
		Bundle parameters = new Bundle();
		parameters.putString("token", AccessTokenStore.getInstance(this).getAccessToken());
		parameters.putString("post[type]", "note");
		parameters.putString("tag", friendListFragment.buildTitle());
		parameters.putStringArray("invitation_ids", friendListFragment.getSelectedFriendIds());
		parameters.putString("privacy", "private");
		parameters.putString("post[note]", messageInput.getText().toString());
		parameters.putString("post[note_bgcolor]", "ffffff");

		showLoginProgress();
		session.enqueue("com.renvavan.ubox.CREATE_TALK_ROOM", parameters, createRoomCallback);

	}

	/**
	 * Adds the shared private-room fields to a bundle already holding the photo and caption or
	 * audio fields, marking the meme text as embedded.
	 */
	private void sendImageTalk(Bundle parameters) {
		SettingsStore.getInstance().setPrivateGroupChatId("");
		parameters.putString("token", AccessTokenStore.getInstance(this).getAccessToken());
		parameters.putString("post[type]", "image");
		parameters.putString("tag", friendListFragment.buildTitle());
		parameters.putStringArray("invitation_ids", friendListFragment.getSelectedFriendIds());
		parameters.putString("privacy", "private");
		parameters.putString("post[is_meme_embedded]", "1");

		showLoginProgress();
		session.enqueue("com.renvavan.ubox.CREATE_TALK_ROOM", parameters, createRoomCallback);

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_create_talk_group);
		setActionBarTitleRes(R.string.notification_private_btn_new);
		setActionBarType(10);
		setupActionBar();
	}

	@Override
	protected void onResume() {
		super.onResume();
		friendListFragment.setSelectionCallback(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (getCurrentFocus() != null) {
			hideKeyboard(getCurrentFocus());
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request 1 returns the chosen image path; image_rotation is true only for camera captures
		// and is passed to the editor as fromCamera.
		if ((requestCode == 1) && (resultCode == Activity.RESULT_OK)) {
			imagePath = data.getExtras().getString("image_path");
			imageUri = Uri.fromFile(new File(imagePath));
			boolean fromCamera = data.getExtras().getBoolean("image_rotation");
			Intent intent = new Intent(this, EditImageActivity.class);
			intent.putExtra("imageUri", imageUri);
			intent.putExtra("fromCamera", fromCamera);
			startActivityForResult(intent, 2);
		}
		else if ((requestCode == 2) && (resultCode == Activity.RESULT_OK)) {
			Bundle parameters = new Bundle();
			String topCaption = data.getStringExtra("topCaption");
			String bottomCaption = data.getStringExtra("bottomCaption");
			String centerCaption = data.getStringExtra("centerCaption");
			String audioPath = data.getStringExtra("audioPath");
			long audioLength = data.getLongExtra("audioLength", 0L);

			// The bitmap is decoded only to check the image is readable; a null result shows an
			// error and sends nothing.
			if (ImageDownloader.decodeBitmap(imageUri, this) != null) {
				parameters.putString("post[photo]", imagePath);
				// Audio takes precedence and no captions are sent with it. Without a center
				// caption, top and bottom go as meme text; a center caption is sent alone in the
				// top slot. The audio length is narrowed from long to int.
				if (!TextUtils.isEmpty(audioPath)) {
					parameters.putString("post[audio]", audioPath);
					parameters.putInt("post[audio_length]", (int) audioLength);
				}
				else if (TextUtils.isEmpty(centerCaption)) {
					parameters.putString("post[meme_text_top]", topCaption);
					parameters.putString("post[meme_text_bottom]", bottomCaption);
				}
				else {
					parameters.putString("post[meme_text_top]", centerCaption);
				}
				sendImageTalk(parameters);
			}
			else {
				showMessage(getResources().getString(R.string.create_talk_group_err_not_create));
			}

		}
	}

	@Override
	public void setActive(boolean isActive) {
		if (isActive) {
			bottomMenu.setVisibility(View.VISIBLE);
		}
		else {
			bottomMenu.setVisibility(View.GONE);
		}
	}

	@Override
	public void onClick(View view) {
		if (view == sendButton) {
			sendNoteTalk();
		}
		else if (view == photoButton) {
			Intent intent = new Intent(this, CreateTalkGroupChooseActionActivity.class);
			startActivityForResult(intent, 1);

		}
	}

	/**
	 * onValueChanged opens the room and finishes this screen; onStatusChanged passes the status
	 * code to handleErrorCode. Both hide the progress indicator first.
	 */
	private EventListener createRoomCallback = new EventListener() {

		@Override
		public void onValueChanged(String eventName, Object value) {
			hideProgress();
			Intent intent = new Intent(CreateTalkGroupActivity.this, TalkRoomActivity.class);
			intent.putExtra("talk_room_id", SettingsStore.getInstance().getPrivateGroupChatId());
			startActivity(intent);
			CreateTalkGroupActivity.this.finish();
		}

		@Override
		public void onStatusChanged(String eventName, int statusCode, String message) {
			hideProgress();
			handleErrorCode(statusCode, message);
		}
	};

}
