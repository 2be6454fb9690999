/*
 * Runs a user's timeline screen: it hosts a timeline fragment and a bottom create-talk menu
 * fragment, and handles cover photo changes, the friend and follow options menu, and a pending
 * media upload. onCreate reads the user id from the intent extras and builds both fragments in
 * initFragments. When the intent asks to create a talk, or the shared CreateTalkManager state is
 * not 1, it binds that manager to the timeline fragment. attachFragments then starts the upload
 * from the same extras. A cover change runs from changeCover to an image pick, then through the
 * crop step in onActivityResult, and ends in sendProfileUpdate; friend rows read from the content
 * resolver decide which options items updateMenu shows.
 */
package com.renvavan.ubox.activity.timeline;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.actionbarsherlock.view.SubMenu;
import com.renvavan.ubox.R;
import com.renvavan.ubox.activity.box.myprofile.MyProfileActivity;
import com.renvavan.ubox.activity.box.settings.SettingsActivity;
import com.renvavan.ubox.activity.home.HomeNewActivity;
import com.renvavan.ubox.activity.home.SearchActivity;

import java.io.File;
import java.util.Vector;

import org.holoeverywhere.app.Fragment;
import org.holoeverywhere.widget.AdapterView;

import unnamed.AccessTokenStore;
import unnamed.AppPaths;
import unnamed.BaseActivity;
import unnamed.ConfirmListener;
import unnamed.CreateTalkManager;
import unnamed.DialogHelper;
import unnamed.EventListener;
import unnamed.Friend;
import unnamed.ImagePickListener;
import unnamed.ImageDownloader;
import unnamed.ImagePicker;
import unnamed.MenuCreateTalkFragment;
import unnamed.MenuHelper;
import unnamed.Notifier;
import unnamed.ScreenUtils;
import unnamed.TimelineFragment;
import unnamed.UboxLog;
import unnamed.UboxUris;
import unnamed.UploadActionListener;
import unnamed.UserTable;

public class TimelineActivity extends BaseActivity {

	static final String TAG = TimelineActivity.class.getSimpleName();
	TimelineFragment timelineFragment;
	private MenuCreateTalkFragment bottomMenuFragment;
	private SubMenu optionsSubMenu;
	String userId;
	/**
	 * Path of the temporary file a new cover is written to, or the marker "delete" after the user
	 * removes the cover; createBaseBundle sends it as "cover" whenever it is non-empty.
	 */
	String coverPath = null;
	/**
	 * File Uri for coverPath, passed to the picker, the crop step and getImageFile.
	 */
	private Uri coverUri = null;
	private ImagePickListener coverListener;
	/**
	 * The 256 defaults are replaced by the screen size in changeCover before any pick.
	 */
	private int coverWidth = 256, coverHeight = 256;

	/**
	 * Set when the intent carries "user_dialog"; together with dataChanged it decides whether
	 * leaving the screen returns a result intent.
	 */
	private boolean openedFromDialog;
	private boolean dataChanged;
	Long pendingRequestId;
	/**
	 * Singleton whose state, mediaUrl, pendingUserId and last request are read and written here,
	 * so its values are shared with any other holder of getInstance.
	 */
	CreateTalkManager uploadState = CreateTalkManager.getInstance();
	/**
	 * Kept across recreation under "create_talk_image", or built from the post media path of a
	 * create-talk intent.
	 */
	private String pendingImagePath;
	Vector<Fragment> fragments = new Vector<Fragment>();
	/**
	 * Assigned only through setFriendInfo; unfriend and buildResultIntent read it without a null
	 * check, so it must be set before they run.
	 */
	private Friend friendInfo;

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString("create_talk_image", pendingImagePath);
	}

	/**
	 * Only marks dataChanged; the unfriend listener calls it after a successful unfriend so back
	 * navigation reports the new status.
	 */
	public void setupActionBar() {
		dataChanged = true;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		actionBarOverlayEnabled = true;
		super.onCreate(savedInstanceState);

		// The intent must carry extras; without them getExtras returns null and this line throws.
		userId = getIntent().getExtras().getString("user_id");
		if(getIntent().getExtras().containsKey("user_dialog"))
			openedFromDialog = true;

		// On the user's own timeline the title becomes a spinner whose selected position is passed
		// straight to the fragment as the privacy type.
		if (prefs.getMyId().equals(userId)) {
			setActionBarTitleRes(R.string.common_public);
			setSpinnerListener(R.array.array_timeline_title, new AdapterView.OnItemSelectedListener() {

				@Override
				public void onItemSelected(final AdapterView<?> parent, final View view,
					final int position, final long id) {
					timelineFragment.setPrivacyType(position);
				}

				@Override
				public void onNothingSelected(final AdapterView<?> parent) {
				}

			});
		} else {
			setActionBarTitleRes(R.string.title_activity_timeline);
		}
		actionBarView.setType(5);
		setContentView(R.layout.activity_timeline);
		initViews();
		initFragments();
		// Restored after initFragments, and may be overwritten below by a create-talk intent.
		if (savedInstanceState != null) {
			if (savedInstanceState.containsKey("create_talk_image")) {
				pendingImagePath = savedInstanceState.getString("create_talk_image");
			}
		}
		final Bundle extras = getIntent().getExtras();
		// Runs for a new create-talk request and also whenever the singleton's state is anything
		// but 1, so leftover upload state is bound to this activity's fragment and listener.
		if (extras.getBoolean("flag_create_talk") || uploadState.state != 1) {
			if (extras.getBoolean("flag_create_talk")) {
				if ("video".equals(extras.getString("post[type]"))) {
					pendingImagePath = "file:///" + extras.getString("post[video_thumbnail]");
				} else
					pendingImagePath = "file:///" + extras.getString("post[photo]");
				uploadState.mediaUrl = pendingImagePath;
			}
			uploadState.init(this, timelineFragment);
			uploadState.setListener(videoUploadListener);
		}
	}

	@Override
	public void attachFragments() {
		super.attachFragments();

		final Bundle extras = getIntent().getExtras();
		// For a create-talk intent the extras go to onUploadBundle once the base class has
		// attached its fragments.
		if (extras.getBoolean("flag_create_talk")) {
			onUploadBundle(extras);

		}
	}

	@Override
	protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
		// On success, code 0 first copies the picked image to coverPath, using the intent action
		// string when data holds no Uri; both codes then send the cover file to cropping.
		if ((requestCode == 1 || requestCode == 0)
			&& resultCode == RESULT_OK) {
			if (requestCode == 0) {
				final Uri imageUri = data.getData();
				if (imageUri == null) {
					ImageDownloader.download(this, data.getAction(), coverPath);
				} else {
					ImageDownloader.download(this, imageUri, coverPath);
				}
			}
			ImageDownloader.cropImage(coverUri, this, null, 0, 0, false);
		}

		// After codes 6 or 11 succeed, the cover is shown and uploaded only if the file behind
		// coverUri resolves.
		if ((requestCode == 6 || requestCode == 11)
			&& resultCode == RESULT_OK) {
			if (ImageDownloader.getImageFile(coverUri, this) != null) {
				timelineFragment.loadCover("file://" + coverPath);
				sendProfileUpdate();
			}

		}
		// 100 is the request code openFriendProfile uses; an OK result reloads the user.
		if (requestCode == 100) {
			if (resultCode == RESULT_OK && timelineFragment != null) {
				timelineFragment.fetchUser();
			}

		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	private void initViews() {

	}

	/**
	 * Passes the profile user id and the "_id" extra to the timeline fragment before it is
	 * attached; both fragments go in through replace in one transaction, so each container holds
	 * just the new fragment.
	 */
	private void initFragments() {
		final Bundle extras = getIntent().getExtras();
		final FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();

		timelineFragment = new TimelineFragment();
		if (extras.getString("user_id") != null) {
			timelineFragment.setProfileUserId(extras.getString("user_id"));
		}

		if (extras.getString("_id") != null) {
			timelineFragment.setTitle(extras.getString("_id"));
		}
		bottomMenuFragment = new MenuCreateTalkFragment();
		fragmentTransaction.replace(R.id.layoutBottomMenu, bottomMenuFragment);
		fragmentTransaction.replace(R.id.layoutFragmentTimeline, timelineFragment);
		fragmentTransaction.commit();
	}

	/**
	 * Built once and reused. It reacts only to paths containing "temp_cover", the name changeCover
	 * generates: it marks the cover for deletion, shows the placeholder and sends the update.
	 */
	private void ensureCoverListener() {
		if (coverListener == null) {
			coverListener = new ImagePickListener() {

				@Override
				public void onUriSelected(final String path) {
					UboxLog.info(TAG, "Delete photo " + path);
					if (!TextUtils.isEmpty(path) && path.contains("temp_cover")) {
						coverPath = "delete";
						timelineFragment.setCoverPlaceholder(R.drawable.img_bg_timeline_black_overlay);
						sendProfileUpdate();
					}
				}
			};
		}
	}

	/**
	 * coverPath starts null, so "cover" is left out until a pick or a delete has set it.
	 */
	private Bundle createBaseBundle() {
		final Bundle bundle = new Bundle();
		bundle.putString("myId", prefs.getMyId());
		bundle.putString("token", AccessTokenStore.getInstance(this).getAccessToken());
		if (!TextUtils.isEmpty(coverPath)) {
			bundle.putString("cover", coverPath);
		}
		return bundle;
	}

	/**
	 * Queues the update on the session; the outcome arrives at profileUpdateListener.
	 */
	final void sendProfileUpdate() {
		final Bundle bundle = createBaseBundle();
		bundle.putString("MyProfileUpdate", "MyProfileUpdateAll");

		session.enqueue("com.renvavan.ubox.UPDATE_MY_PROFILE", bundle,
			profileUpdateListener);

	}

	/**
	 * On success it hides the message bar, clears the pending id and turns cover changing back on;
	 * a failing status goes to handleErrorCode.
	 */
	private EventListener profileUpdateListener = new EventListener() {

		@Override
		public void onValueChanged(final String event, final Object data) {
			hideMessageBar();
			if (pendingRequestId != null) {
				pendingRequestId = null;
			}

			if (timelineFragment != null) {
				timelineFragment.setChangeCoverEnabled(true);
			}

		}

		@Override
		public void onStatusChanged(final String event, final int responseStatus, final String errorMessage) {
			handleErrorCode(responseStatus, errorMessage);
		}
	};

	public void changeCover() {

		// Example: if currentTimeMillis returns 12345, the path is tempDir plus
		// "temp_cover12345.jpg"; the timestamp gives each change its own file.
		coverPath = AppPaths.tempDir + "temp_cover" + String.valueOf(System.currentTimeMillis())
			+ ".jpg";
		coverUri = Uri.fromFile(new File(coverPath));
		// The screen width and height become the requested output size for the pick and crop.
		final int[] screenSize = ScreenUtils.getScreenSize(this);
		coverWidth = screenSize[0];
		coverHeight = screenSize[1];
		// Lets the user pick the new cover photo
		ensureCoverListener();
		ImagePicker.pickImage(coverUri, this, null, coverListener, true,
			coverWidth, coverHeight, true, getResources().getString(R.string.common_photo_dialog_title_change_cover));
	}

	@Override
	public boolean onCreateOptionsMenu(final Menu menu) {
		// Only logged-in users get the options menu.
		if (isLoggedIn()) {
			// Item id 1 holds the submenu that MenuHelper fills for userId; the field is kept so
			// updateMenu and setMenuGroupEnabled can change it later.
			optionsSubMenu = menu.addSubMenu(0, 1, Menu.NONE, getString(R.string.common_option));
			MenuHelper.setupOptionMenu(this, optionsSubMenu, userId);
		}
		return super.onCreateOptionsMenu(menu);
	}

	/**
	 * After a successful unfriend it marks dataChanged, queries the friend row again for this user
	 * and the signed-in user, and rebuilds the menu from it.
	 */
	private EventListener unfriendListener = new EventListener() {

		@Override
		public void onValueChanged(final String event, final Object data) {
			hideMessageBar();
			setupActionBar();
			final String clause = " = ?";
			// Expands to "friend_type = 6 and _id = ? and uid = ?", bound to userId and then the
			// signed-in id.
			final String where = "friend_type = 6 and _id" + clause
				+ " and uid = ?";

			Cursor cursor = getContentResolver()
				.query(UserTable.findFriendUri, null, where,
					new String[] { userId, prefs.getMyId() }, null);

			if (cursor != null) {
				if (cursor.moveToFirst()) {
					updateMenu(cursor, 0, 0, 0);
					cursor.close();
				}

			}

		}

		@Override
		public void onStatusChanged(final String event, final int responseStatus, final String errorMessage) {
			handleErrorCode(responseStatus, errorMessage);
		}
	};

	@Override
	public boolean onKeyUp(final int keyCode, final KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Sets the result when opened from a dialog after a change; otherwise exitToHome2
			// repeats that check and leaves for home when logged out. super still handles the key
			// either way.
			if (openedFromDialog && dataChanged) {
				setResult(RESULT_OK, buildResultIntent());
			} else {
				exitToHome2();
			}
		}
		return super.onKeyUp(keyCode, event);
	}

	/**
	 * Looks up the row for friendInfo's id and copies its following status, friendship status and
	 * friendship id into the intent; when no row matches, the intent is returned with no extras.
	 */
	private Intent buildResultIntent() {
		final Intent intent = new Intent();
		final String where = "_id" + "=?";

		final Cursor cursor = getContentResolver().query(UserTable.findFriendUri, null, where,
			new String[] { String.valueOf(friendInfo.getId()) }, null);

		if (cursor != null) {
			if (cursor.moveToFirst()) {
				Friend user = new Friend(cursor, 0);

				if (user != null) {
					final String friendshipStatus = user.getFriendshipStatus();
					final int followingStatus = user.getFollowingStatus();
					final String friendshipId = user.getFriendshipId();

					intent.putExtra("following_status", followingStatus);
					intent.putExtra("friendship_status", friendshipStatus);
					intent.putExtra("friendship_id", friendshipId);
				}

				cursor.close();

			}
		}
		return intent;
	}

	@Override
	public boolean onOptionsItemSelected(final MenuItem item) {

		// The token bundle is built for every item but passed on only by the follow and unfollow
		// cases.
		final Bundle args = new Bundle();
		args.putString("token", AccessTokenStore.getInstance(this).getAccessToken());
		final int itemId = item.getItemId();
		// Ids 10, 11, 17 and 18 are the items updateMenu adds; any unmatched id is logged, and the
		// method returns true for every item.
		switch (itemId) {
			case 18:
				unfriend();
				break;
			case android.R.id.home:
				exitToHome2();
				break;
			case 4:
				startActivity(new Intent(this, MyProfileActivity.class));
				break;
			case 2:
				startActivity(new Intent(this, SearchActivity.class));
				break;
			case 17:
				openFriendProfile();
				break;
			case 5:
				startActivity(new Intent(this, SettingsActivity.class));
				break;
			case 10:
				args.putString("type", "follow");
				args.putString("user_ids", userId);
				if (timelineFragment != null) {
					timelineFragment.followUsers(args);
				}
				break;
			case 11:
				args.putString("type", "unfollow");
				args.putString("user_ids", userId);
				if (timelineFragment != null) {
					timelineFragment.followUsers(args);
				}
				break;
			default:
				UboxLog.debug(TAG, "menu item id: " + itemId);
				break;
		}

		return true;
	}

	/**
	 * Does nothing while friendInfo is null. Only an "accepted" friendship opens the friend
	 * profile, with request code 100; otherwise a toast fills the message format with the name
	 * twice.
	 */
	public void openFriendProfile() {

		if (friendInfo != null) {
			if ("accepted".equals(friendInfo.getFriendshipStatus())) {
				final Intent intent = new Intent(this, ProfileFriendActivity.class);
				intent.putExtra("user_id", userId);
				startActivityForResult(intent, 100);
			} else {
				showCenterToast(String.format(getResources().getString(R.string.msg_warn_not_friend),
					friendInfo.getName(), friendInfo.getName()));
			}
		}
	}

	/**
	 * Queues removal of the friendship by its id and the user id; unfriendListener handles the
	 * reply.
	 */
	private void unfriend() {
		final Bundle args = new Bundle();
		args.putString("_id", friendInfo.getFriendshipId());
		args.putSerializable("user_id", friendInfo.getId());
		session.enqueue("com.renvavan.ubox.UN_FRIEND", args,
			unfriendListener);
	}

	/**
	 * Has no effect until onCreateOptionsMenu has created the submenu, which happens only when
	 * logged in. Missing columns leave the status empty and the following value 0. The findItem
	 * checks stop repeat calls from adding duplicate items.
	 */
	public void updateMenu(final Cursor cursor, final int loaderId, final int type, final int index) {
		if (optionsSubMenu != null) {
			if (cursor != null) {
				if (cursor.moveToFirst()) {
					String friendshipStatus = "";
					int followingStatus = 0;
					if (optionsSubMenu != null) {
						int columnIndex = cursor.getColumnIndex(UboxUris.joinWithUnderscore(
							"friendships", "friendship_status"));
						if (columnIndex > -1) {
							friendshipStatus = cursor.getString(columnIndex);
						}

						columnIndex = cursor.getColumnIndex(UboxUris.joinWithUnderscore("users",
							"following_status"));
						if (columnIndex > -1) {
							followingStatus = cursor.getInt(columnIndex);
						}

						// Hide and Show Profile option
						if (!TextUtils.isEmpty(friendshipStatus)
							&& "accepted".equals(friendshipStatus)) {
							if (optionsSubMenu.findItem(17) == null) {
								optionsSubMenu.add(Menu.NONE, 17, Menu.NONE,
									R.string.timeline_topmenu_about);
							}

							if (optionsSubMenu.findItem(18) == null) {
								optionsSubMenu.add(Menu.NONE, 18, Menu.NONE,
									R.string.timeline_topmenu_un_friend);
							}

						} else {
							optionsSubMenu.removeItem(18);
							optionsSubMenu.removeItem(17);
						}

						// A following value of 1 shows unfollow (11) and drops follow (10); any
						// other value, such as the default 0, does the reverse.
						if (1 == followingStatus) {
							if (optionsSubMenu.findItem(11) == null) {
								optionsSubMenu.add(Menu.NONE, 11, Menu.NONE,
									R.string.common_unfollow);
							}
							optionsSubMenu.removeItem(10);

						} else {
							if (optionsSubMenu.findItem(10) == null) {
								optionsSubMenu.add(Menu.NONE, 10, Menu.NONE,
									R.string.common_follow);
							}

							optionsSubMenu.removeItem(11);
						}
					}
				}
			}
		}
	}

	/**
	 * For any id other than the user's own, openFriendProfile is called, and it uses the
	 * activity's userId field rather than this argument.
	 */
	public void openUserProfile(final String userId) {
		if (prefs.getMyId().equals(userId)) {
			startActivity(new Intent(this, MyProfileActivity.class));
		} else {
			openFriendProfile();
		}
	}

	@Override
	public void onReady() {
		timelineFragment.setChangeCoverEnabled(true);
	}

	/**
	 * When logged in, nothing here leaves the screen; when logged out it restarts the home screen
	 * with CLEAR_TOP and finishes this one.
	 */
	private void exitToHome2() {
		if (openedFromDialog && dataChanged) {
			setResult(RESULT_OK, buildResultIntent());
		}
		if (!isLoggedIn()) {
			final Intent intent = new Intent(this, HomeNewActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			finish();
		}
	}

	/**
	 * Unless the state is 3, the bundle is saved as the last request so onRetry can send it again.
	 * The state is then set to 0 before the first timeline fetch.
	 */
	public void onUploadBundle(final Bundle bundle) {
		if (uploadState.state != 3) {

			uploadState.saveLastRequest(bundle);
			uploadState.pendingUserId = "";
		}

		uploadState.state = 0;
		uploadState.fetchFirstTimeline(bundle);
	}

	/**
	 * onRetry resets the fragment's upload views to a visible, determinate bar at 0 and resubmits
	 * the saved request. onCancel asks for confirmation only while the state is 2 and the activity
	 * is not finishing, and resets only on confirm; in every other case it resets at once.
	 */
	private UploadActionListener videoUploadListener = new UploadActionListener() {
		@Override
		public void onRetry(final Bundle bundle) {
			timelineFragment.uploadStatus.setVisibility(View.VISIBLE);
			timelineFragment.uploadStatus.setText(R.string.create_talk_video_uploading);
			timelineFragment.uploadError.setVisibility(View.GONE);
			timelineFragment.retryButton.setVisibility(View.GONE);
			timelineFragment.uploadProgress.setVisibility(View.VISIBLE);
			timelineFragment.uploadProgress.setProgress(0);
			timelineFragment.uploadProgress.setIndeterminate(false);

			onUploadBundle(uploadState.getLastRequest());
		}

		@Override
		public void onCancel() {

			if (uploadState.state == 2 && !isFinishing()) {
				final DialogHelper dialogHelper = new DialogHelper(TimelineActivity.this);
				dialogHelper.showConfirmByResId(R.string.common_confirm, R.string.timeline_remove_confirm,
					new ConfirmListener() {
						@Override
						public void onConfirm() {
							resetUpload();
						}

						@Override
						public void onCancel() {
						}
					});
			} else {
				uploadState.isUploading = true;
				resetUpload();
			}
		}
	};

	/**
	 * Sets the state back to 1, which onCreate treats as needing no re-init, drops the saved
	 * request, refreshes the timeline without delay and cancels the notification.
	 */
	final void resetUpload() {
		uploadState.state = 1;
		uploadState.saveLastRequest(null);
		timelineFragment.delayedRefresh(0);
		final Notifier notifier = new Notifier(this);
		notifier.cancel();
	}

	/**
	 * A null argument is ignored, so the earlier friend info stays.
	 */
	public void setFriendInfo(Friend friendInfo) {
		if (friendInfo != null) {
			this.friendInfo = friendInfo;
		}
	}

	/**
	 * Has no effect before the options submenu exists.
	 */
	public void setMenuGroupEnabled(int groupId, boolean enabled) {
		if (optionsSubMenu != null) {
			optionsSubMenu.setGroupEnabled(groupId, enabled);
		}
	}

	/**
	 * The bottom menu methods use the fragment that initFragments creates, so they need onCreate
	 * to have run.
	 */
	public void showFriendInfo(final Friend friend) {
		bottomMenuFragment.bindFriendInfo(friend);
	}

	public void setBottomMenuVisible(boolean locked) {
		bottomMenuFragment.setLocked(locked);
	}

	public void updateBottomMenuText(String localId) {
		bottomMenuFragment.setLocalId(localId);
	}

	/**
	 * The bottom menu is hidden before the fragment renders and shown again afterwards.
	 */
	@Override
	public void onAfterRender() {
		bottomMenuFragment.show();
	}

	@Override
	public void onBeforeRender() {
		bottomMenuFragment.hide();
	}

}
