package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;

import com.google.analytics.tracking.android.MapBuilder;
import com.renvavan.ubox.UboxApplication;
import com.renvavan.ubox.activity.home.HomeNewActivity;
import com.renvavan.ubox.activity.start.StartEnterProfileActivity;

/**
 * Reports a finished sign-in and opens the next screen: the profile step when the stored user row
 * has is_new set, home otherwise.
 */
public class LoginTracker {
	private final Activity activity;

	public LoginTracker(Activity activity) {
		this.activity = activity;
	}

	public void track(String loginType) {
		UboxApplication.getTracker().send(MapBuilder.createEvent("LOGIN_REGISTER", loginType, "", null).build());
		boolean isNew = false;
		Cursor cursor = activity.getContentResolver().query(UserTable.contentUri, new String[] { "is_new" }, "_id=?",
				new String[] { SettingsStore.getInstance().getMyId() }, null);
		if (cursor != null) {
			isNew = cursor.moveToFirst() && cursor.getInt(0) == 1;
			cursor.close();
		}
		activity.startActivity(new Intent(activity, isNew ? StartEnterProfileActivity.class : HomeNewActivity.class));
	}
}
