/*
 * Reuses the parent's chooser and capture flow, but instead of opening CreateTalkActivity it
 * returns the image path and rotation flag to the caller as an OK result. CreateTalkGroupActivity
 * reads both as its request 1 result.
 */
package com.renvavan.ubox.activity.createtalk;

import android.app.Activity;
import android.content.Intent;

public class CreateTalkGroupChooseActionActivity extends CreateTalkChooseActionActivity {

	@Override
	protected void openCreateTalk() {
		Intent intent = new Intent();
		intent.putExtra("image_path", imagePath);
		intent.putExtra("image_rotation", imageRotation);
		setResult(Activity.RESULT_OK, intent);
		finish();
	}
}
