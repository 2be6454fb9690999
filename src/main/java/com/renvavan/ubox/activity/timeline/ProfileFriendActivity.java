/*
 * Builds a read-only profile screen in code: a padded vertical column inside a scroll view. The
 * column is filled from the one row of the user table whose _id matches the user_id extra. When
 * that row is found, the title becomes the name, an avatar square is loaded through the shared
 * image loader, and each non-empty field gets its own text line. With no row, the screen stays
 * empty.
 */
package com.renvavan.ubox.activity.timeline;

import android.database.Cursor;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.renvavan.ubox.R;

import unnamed.BaseActivity;
import unnamed.DisplayOptions2;
import unnamed.User2;
import unnamed.UserTable;

/**
 * Profile of a friend ("user_id") as stored on the device: avatar, name, note and contact details.
 */
public class ProfileFriendActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LinearLayout details = new LinearLayout(this);
		details.setOrientation(LinearLayout.VERTICAL);
		int margin = getResources().getDimensionPixelSize(R.dimen.common_margin_layout);
		details.setPadding(margin, margin, margin, margin);
		ScrollView scroll = new ScrollView(this);
		scroll.addView(details);
		setContentView(scroll);
		// No projection is given, so every column is fetched for the User2 constructor to read.
		Cursor c = getContentResolver().query(UserTable.contentUri, null, "_id=?",
				new String[] { getIntent().getStringExtra("user_id") }, null);
		if (c != null && c.moveToFirst()) {
			User2 user = new User2(c);
			setActionBarTitle(user.getName());
			ImageView avatar = new ImageView(this);
			// The avatar is ten margins square, e.g. 160 px when the margin dimension resolves to
			// 16 px.
			details.addView(avatar, new LinearLayout.LayoutParams(margin * 10, margin * 10));
			ImageLoader.getInstance().displayImage(user.getAvatar(), avatar, DisplayOptions2.avatarSmallOptions);
			for (String line : new String[] { user.getName(), user.getNote(), user.getPhone(), user.getEmail(),
					user.getBirthday(), user.getCity() }) {
				// Null or blank fields are skipped, so they leave no empty line or gap.
				if (!TextUtils.isEmpty(line)) {
					TextView text = new TextView(this);
					text.setText(line);
					text.setPadding(0, margin, 0, 0);
					details.addView(text);
				}
			}
		}
		// The cursor is closed whether or not a row was found.
		if (c != null) {
			c.close();
		}
	}
}
