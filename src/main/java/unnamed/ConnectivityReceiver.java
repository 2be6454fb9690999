/*
 * Handles connectivity broadcasts for BaseActivity. It stores the new connection type on the
 * activity, hides the message bar when mobile or Wi-Fi is up, and shows the no-network message
 * otherwise.
 */
package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class ConnectivityReceiver extends BroadcastReceiver {
	final BaseActivity activity;

	ConnectivityReceiver(BaseActivity baseactivity) {
		super();
		activity = baseactivity;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		activity.networkState = NetworkUtil.getConnectivityStatus(context);
		if (activity.networkState == NetworkUtil.TYPE_MOBILE) {
			activity.hideMessageBar();
		} else if (activity.networkState == NetworkUtil.TYPE_WIFI) {
			activity.hideMessageBar();
		} else {
			activity.handleErrorCode(600, "");
		}

		// The first broadcast after creation only updates state. Later ones are also passed to the
		// registered network listener.
		if (!activity.firstReceive && activity.networkListener != null) {
			activity.networkListener.onNetworkChanged(activity.networkState);
		}

		if (activity.firstReceive)
			activity.firstReceive = false;
	}
}
