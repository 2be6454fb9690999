/*
 * Lets the user pick an image source from a dialog listing camera apps and a gallery picker,
 * prepares a temporary JPEG location in the app cache, and launches the chosen app for a result.
 * Each item's type is also its request code: 0 for gallery, 1 for camera. When the result arrives,
 * onActivityResult copies gallery content into imagePath or resolves the camera output to a path.
 * It then calls openCreateTalk, which hands that path and the extras read in onCreate to
 * CreateTalkActivity. A cancelled or failed pick deletes the temporary files and closes the
 * screen.
 */
package com.renvavan.ubox.activity.createtalk;

import android.content.ComponentName;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;

import com.renvavan.ubox.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.acra.ACRA;
import org.holoeverywhere.app.AlertDialog;

import unnamed.BaseActivity;
import unnamed.ChooserAdapter;
import unnamed.ChooserItem;
import unnamed.DialogHelper;
import unnamed.ImageDownloader;
import unnamed.ScreenUtils;
import com.nostra13.universalimageloader.utils.StorageUtils;
import unnamed.UboxLog;

public class CreateTalkChooseActionActivity extends BaseActivity {

	protected static final String TAG = CreateTalkChooseActionActivity.class.getSimpleName();

	/**
	 * Absolute path of the image; first set by createImageFile, replaced by the resolved path for
	 * camera results, and forwarded by openCreateTalk.
	 */
	protected String imagePath;

	protected Uri imageFileUri;

	/**
	 * Generated file name, also stored as the MediaStore title so deleteTempImages can find the
	 * inserted row.
	 */
	protected String imageName;

	/**
	 * MediaStore row inserted as the camera's output target; saved across recreation so the camera
	 * result can still be resolved.
	 */
	protected Uri imageUri;

	protected boolean imageRotation = false;

	protected int imageWidth, imageHeight;

	/**
	 * Set once a source app is launched, so onResume finishes this screen when it comes back to
	 * the foreground; it is not saved in the instance state.
	 */
	protected Boolean cameraLaunched = false;

	/**
	 * These five extras are read from the launching intent and forwarded unchanged by
	 * openCreateTalk.
	 */
	protected String topicTag;

	protected String locationTag;

	protected String privateFriendId;

	protected String privateFriendAvatar;

	protected String privateFriendName;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		UboxLog.debug(TAG, "onCreate");
		actionBarEnabled = false;

		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_create_talk_choose_action);

		topicTag = getIntent().getStringExtra("tag_topic");
		locationTag = getIntent().getStringExtra("tag_location");
		privateFriendId = getIntent().getStringExtra("private_friend_id");
		privateFriendAvatar = getIntent().getStringExtra("private_friend_avatar");
		privateFriendName = getIntent().getStringExtra("private_friend_name");

		// The chooser dialog is shown only on first creation; a recreated instance restores the
		// file references that onActivityResult will need instead.
		if (savedInstanceState != null) {
			imagePath = savedInstanceState.getString("image_path");
			imageName = savedInstanceState.getString("image_name");
			imageUri = (Uri) savedInstanceState.getParcelable("image_uri");
		}
		else {
			setupActionBar();
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		UboxLog.debug(TAG, "result " + data + ", requestCode: " + resultCode + ", requestCode: " + requestCode);
		// A non-OK result removes the temporary row and files and closes the screen; request code
		// 11 is exempt and falls through to the branches below.
		if (resultCode != RESULT_OK && requestCode != 11) {

			deleteTempImages();

			finish();
		}
		else {
			// Gallery: the chosen content is copied into imagePath, the cache file from
			// createImageFile; without a data URI the intent's action string is passed instead.
			if (requestCode == 0) {
				Uri imageUri = data.getData();
				if (imageUri == null) {
					ImageDownloader.download(this, data.getAction(), imagePath);
				}
				else {
					ImageDownloader.download(this, imageUri, imagePath);
				}

				openCreateTalk();
			}
			else if (requestCode == 1) {
				// Camera: some apps return the saved image's URI in data; otherwise the image went
				// to imageUri, whose change is announced before it is resolved to a path.
				if (data != null) {
					imageFileUri = data.getData();
					imagePath = ScreenUtils.getPathFromUri(this, imageFileUri);
				}
				else {
					getContentResolver().notifyChange(imageUri, null);
					imageFileUri = imageUri;
					imagePath = ScreenUtils.getPathFromUri(this, imageFileUri);
				}
				// Only camera results set this flag, which is forwarded as image_rotation.
				imageRotation = true;
				openCreateTalk();
			}
		}
	}

	/**
	 * Deletes the MediaStore row titled imageName, then the cache file and the file behind
	 * imageUri. Any exception, such as a null imagePath making new File throw, is logged and skips
	 * the remaining steps.
	 */
	private void deleteTempImages() {
		try {
			String where = MediaStore.Images.Media.TITLE + "='" + imageName + "'";
			getContentResolver().delete(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, where, null);
			getContentResolver().notifyChange(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null);

			File file = new File(imagePath);
			if (file != null && file.exists()) {
				file.delete();
			}

			file = new File(ScreenUtils.getPathFromUri(this, imageUri));
			if (file != null && file.exists()) {
				file.delete();
			}
		}
		catch (Exception e) {
			UboxLog.error(TAG, e.getMessage());
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Keys match those read back in onCreate.
		outState.putString("image_path", imagePath);
		outState.putString("image_name", imageName);
		outState.putParcelable("image_uri", imageUri);
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (cameraLaunched) {
			finish();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	/**
	 * Builds the chooser list: one entry per camera activity when there are several (using each
	 * app's label and icon), one generic camera entry when there is exactly one, and one gallery
	 * entry for the first matching activity. Each intent is pinned to its component, so the app
	 * starts directly.
	 */
	protected void setupActionBar() {
		final ArrayList<ChooserItem> chooserItems = new ArrayList<ChooserItem>();

		final Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		List<ResolveInfo> camerasList = getPackageManager().queryIntentActivities(cameraIntent, 0);
		if (camerasList.size() > 1) {
			for (ResolveInfo info : camerasList) {
				ChooserItem item = new ChooserItem();
				item.label = getPackageManager().getApplicationLabel(info.activityInfo.applicationInfo);
				item.icon = getPackageManager().getApplicationIcon(info.activityInfo.applicationInfo);
				item.intent = new Intent(cameraIntent);
				// Type 1 marks a camera entry and becomes its request code.
				item.type = 1;
				item.intent.setComponent(new ComponentName(info.activityInfo.packageName, info.activityInfo.name));
				chooserItems.add(item);
			}
		}
		else if (camerasList.size() == 1) {
			ResolveInfo info = camerasList.get(0);
			ChooserItem item = new ChooserItem();
			item.label = getString(R.string.create_talk_camera);
			item.icon = getResources().getDrawable(R.drawable.img_btn_bottom_camera);
			item.intent = new Intent(cameraIntent);
			item.type = 1;
			item.intent.setComponent(new ComponentName(info.activityInfo.packageName, info.activityInfo.name));
			chooserItems.add(item);
		}

		Intent galleryIntent = new Intent(Intent.ACTION_GET_CONTENT);
		galleryIntent.setType("image/*") //
				.putExtra("scale", false).putExtra("scaleUpIfNeeded", true)
				.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());

		List<ResolveInfo> galleryList = getPackageManager().queryIntentActivities(galleryIntent,
				PackageManager.MATCH_DEFAULT_ONLY);
		if (galleryList.size() > 0) {
			ResolveInfo info = galleryList.get(0);
			ChooserItem item = new ChooserItem();
			item.label = getString(R.string.create_talk_gallery);
			item.icon = getResources().getDrawable(R.drawable.img_btn_bottom_gallery);
			item.intent = new Intent(galleryIntent);
			// Type 0 marks the gallery entry and becomes its request code.
			item.type = 0;
			item.intent.setComponent(new ComponentName(info.activityInfo.packageName, info.activityInfo.name));
			chooserItems.add(item);
		}

		ChooserAdapter chooseAdapter = new ChooserAdapter(getApplicationContext(), chooserItems);

		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(R.string.create_talk_choose_source);
		builder.setAdapter(chooseAdapter, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int item) {
				try {
					final ChooserItem chooserItem = chooserItems.get(item);
					cameraLaunched = true;

					// Each pick gets a fresh temporary name and path.
					createImageFile();
					if (chooserItem.type == 0) {
						chooserItem.intent.putExtra(MediaStore.EXTRA_OUTPUT, imagePath);
					}
					else {
						// The camera writes into a new MediaStore row titled imageName; the title
						// is what deleteTempImages matches on.
						ContentValues values = new ContentValues();
						values.put(MediaStore.Images.Media.TITLE, imageName);
						imageUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
						chooserItem.intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
					}
					startActivityForResult(chooserItem.intent, chooserItem.type);
				}
				catch (Exception e) {
					// Any failure while preparing or launching is reported silently and shown to
					// the user as a toast.
					ACRA.getErrorReporter().handleSilentException(e);
					showToastRes(R.string.msg_err_camera_not_sdcard);
				}
			}
		});

		// Dismissing the dialog without a choice closes the screen.
		builder.setOnCancelListener(new DialogInterface.OnCancelListener() {

			@Override
			public void onCancel(DialogInterface dialog) {
				finish();
			}
		});

		AlertDialog dialog = builder.create();
		dialog.show();
		DialogHelper
				.setDialogWidth(dialog, getResources().getDimensionPixelSize(R.dimen.create_talk_alert_dialog_width));

	}

	/**
	 * Derives the name from the current time in milliseconds, giving temp_talk_image<millis>.jpg
	 * under the UBox/Cache directory, and sets imageName, imagePath and imageFileUri together.
	 */
	protected void createImageFile() {
		File photoDir = StorageUtils.getOwnCacheDirectory(this, "UBox/Cache");
		imageName = "temp_talk_image" + String.valueOf(System.currentTimeMillis()) + ".jpg";
		imagePath = new File(photoDir, imageName).getAbsolutePath();
		imageFileUri = Uri.fromFile(new File(photoDir, imageName));
	}

	/**
	 * Calls finish after starting CreateTalkActivity, so back navigation from there skips this
	 * screen.
	 */
	protected void openCreateTalk() {

		final Intent intent = new Intent(CreateTalkChooseActionActivity.this, CreateTalkActivity.class);
		intent.putExtra("image_path", imagePath);
		intent.putExtra("image_width", imageWidth);
		intent.putExtra("image_height", imageHeight);
		intent.putExtra("image_rotation", imageRotation);
		intent.putExtra("chat_type", "image");
		intent.putExtra("tag_topic", topicTag);
		intent.putExtra("tag_location", locationTag);
		intent.putExtra("private_friend_avatar", privateFriendAvatar);
		intent.putExtra("private_friend_id", privateFriendId);
		intent.putExtra("private_friend_name", privateFriendName);
		startActivity(intent);
		finish();
	}
}
