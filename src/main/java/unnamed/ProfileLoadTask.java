/*
 * Runs a static MyProfileActivity lookup for the given user id off the main thread. Back on the
 * main thread, it puts the returned string into the activity's text view, and skips the update
 * when that view is null.
 */
package unnamed;

import android.os.AsyncTask;

import com.renvavan.ubox.activity.box.myprofile.MyProfileActivity;

public class ProfileLoadTask extends AsyncTask<Void, Void, String> {

	final MyProfileActivity activity;
	private String userId;

	protected String doInBackground(Void ... voids) {
		return loadProfile(voids);
	}

	protected void onPostExecute(String result) {
		showProfileResult(result);
	}

	public ProfileLoadTask(MyProfileActivity activity, String userId) {
		this.activity = activity;
		this.userId = userId;
	}

	protected String loadProfile(Void ... voids) {
		return MyProfileActivity.fetchFacebookName(activity, userId);
	}

	protected void showProfileResult(String result) {
		super.onPostExecute(result);
		if (MyProfileActivity.getFacebookText(activity) != null) {
			MyProfileActivity.getFacebookText(activity).setText(result);
		}
	}
}
