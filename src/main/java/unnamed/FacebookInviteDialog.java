package unnamed;

import android.text.TextUtils;

import com.facebook.Request;

import org.holoeverywhere.app.Activity;

/**
 * Loads the Facebook friends for the invite flow, signing in to Facebook first when no token is
 * stored (the helper's callback then loads them).
 */
public class FacebookInviteDialog {
	private final FacebookSessionHelper helper;

	public FacebookInviteDialog(FacebookSessionHelper helper) {
		this.helper = helper;
	}

	public void showInviteOptions(Activity activity, Request.GraphUserListCallback callback) {
		if (TextUtils.isEmpty(SettingsStore.getInstance().getStringOrEmpty("MyFacebookToken"))) {
			helper.authenticate();
		} else {
			helper.loadFriends(activity, callback);
		}
	}
}
