package com.renvavan.ubox.activity.createtalk;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.renvavan.ubox.R;
import com.renvavan.ubox.activity.timeline.TimelineActivity;

import unnamed.AccessTokenStore;
import unnamed.BaseActivity;
import unnamed.CreateTalkPhotoFragment;
import unnamed.Friend;
import unnamed.FriendSelectFragment;

/**
 * Composes a talk ("chat_type" image, url or note; without it a subclass composes) in
 * CreateTalkPhotoFragment, which fills it through the builder methods and calls submit. A talk for
 * a private friend first goes through FriendSelectFragment with that friend chosen; a retalk
 * ("request_code" 22, "talk_room_id") only picks friends. The talk is uploaded from the own
 * timeline (TimelineActivity, flag_create_talk).
 */
public class CreateTalkActivity extends BaseActivity {

	public static final String TAG = CreateTalkActivity.class.getSimpleName();

	protected String chatType;
	/** Post parameters; post[audio_length] is an int, as CreateTalkTask reads it. */
	protected Bundle extras = new Bundle();

	private String topicTag, locationTag, privateFriendId, privateFriendName, privateFriendAvatar, talkRoomId;
	private FriendSelectFragment friendFragment;
	private String[] invitationIds = new String[0];
	private String invitedNames = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_create_talk);
		Intent intent = getIntent();
		chatType = intent.getStringExtra("chat_type");
		topicTag = intent.getStringExtra("tag_topic");
		locationTag = intent.getStringExtra("tag_location");
		privateFriendId = intent.getStringExtra("private_friend_id");
		privateFriendName = intent.getStringExtra("private_friend_name");
		privateFriendAvatar = intent.getStringExtra("private_friend_avatar");
		if (intent.getIntExtra("request_code", 0) == 22) {
			talkRoomId = intent.getStringExtra("talk_room_id");
		}
		if (savedInstanceState == null) {
			if (talkRoomId != null) {
				friendFragment = new FriendSelectFragment();
				getSupportFragmentManager().beginTransaction().add(R.id.layoutCreatePost, friendFragment).commit();
			} else if (chatType != null) {
				getSupportFragmentManager().beginTransaction().add(R.id.layoutCreatePost, new CreateTalkPhotoFragment()).commit();
			}
		}
	}

	public void setImage(String path, int width, int height) {
		extras.putString("post[type]", "image");
		extras.putString("post[photo]", path);
	}

	public void setNote(String note, String color) {
		extras.putString("post[type]", "note");
		extras.putString("post[note]", note);
		extras.putString("post[note_bgcolor]", color);
	}

	public void setUrl(String url) {
		if (!TextUtils.isEmpty(url)) {
			extras.putString("post[link_url]", url);
		}
	}

	public void setTopCaption(String caption) {
		extras.putString("post[meme_text_top]", caption);
		extras.putString("post[is_meme_embedded]", "1");
	}

	public void setBottomCaption(String caption) {
		extras.putString("post[meme_text_bottom]", caption);
		extras.putString("post[is_meme_embedded]", "1");
	}

	public void setAudio(boolean ready, String path, long length) {
		if (ready) {
			extras.putString("post[audio]", path);
			extras.putInt("post[audio_length]", (int) length);
		}
	}

	/**
	 * Sends the talk; a talk for a private friend first shows the friend picker unless
	 * friendsChosen.
	 */
	public void submit(boolean friendsChosen) {
		if (!friendsChosen && privateFriendId != null) {
			friendFragment = new FriendSelectFragment();
			getSupportFragmentManager().beginTransaction().replace(R.id.layoutCreatePost, friendFragment).commit();
			return;
		}
		Bundle talk = new Bundle(extras);
		talk.putString("token", AccessTokenStore.getInstance(this).getAccessToken());
		talk.putString("user_id", prefs.getMyId());
		talk.putBoolean("flag_create_talk", true);
		if (invitationIds.length > 0) {
			talk.putStringArray("invitation_ids", invitationIds);
			talk.putString("privacy", "private");
			talk.putString("tag", invitedNames);
		} else {
			talk.putString("privacy", "public");
			talk.putString("tag", topicTag != null ? topicTag : locationTag);
		}
		Intent intent = new Intent(this, TimelineActivity.class);
		intent.putExtras(talk);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
		if (CreateTalkFromUrlActivity.handler != null) {
			CreateTalkFromUrlActivity.handler.sendEmptyMessage(0);
		}
		if (CreateTalkCameraActivity.exitHandler != null) {
			CreateTalkCameraActivity.exitHandler.sendEmptyMessage(0);
		}
		finish();
	}

	/** Puts the private friend into the picker's chosen strip. */
	public void syncInvitedFriends() {
		if (privateFriendId != null && friendFragment.selectedAdapter.getCount() == 0) {
			Friend friend = new Friend();
			friend.setId(privateFriendId);
			friend.setName(privateFriendName);
			friend.setAvatarThumb(privateFriendAvatar);
			friendFragment.selectedAdapter.add(friend);
		}
	}

	/** Done in the picker: sends the talk (or the retalk) to the chosen friends. */
	public void confirmInvitedFriends() {
		invitationIds = friendFragment.selectedAdapter.getUserIds();
		if (invitationIds.length == 0) {
			showToastRes(R.string.talk_room_add_people_msg_choose_one_friend);
			return;
		}
		invitedNames = TextUtils.join(", ", friendFragment.selectedAdapter.getUserNames());
		if (talkRoomId == null) {
			submit(true);
			return;
		}
		Bundle params = new Bundle();
		params.putString("token", AccessTokenStore.getInstance(this).getAccessToken());
		params.putString("talk_room_id", talkRoomId);
		params.putString("privacy", "private");
		params.putString("tag", invitedNames);
		params.putStringArray("invitation_ids", invitationIds);
		session.enqueue("com.renvavan.ubox.RE_TALK", params, null);
		finish();
	}

	/** Discard in the picker: the talk is dropped. */
	public void setupActionBar() {
		finish();
	}
}
