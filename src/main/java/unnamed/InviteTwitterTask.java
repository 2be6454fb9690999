/*
 * Sends a Twitter direct message off the UI thread and reports the outcome as a toast on the
 * activity, which is held only weakly so the task does not keep it alive.
 */
package unnamed;

import android.os.AsyncTask;

import com.renvavan.ubox.R;

import java.lang.ref.WeakReference;

import twitter4j.DirectMessage;
import twitter4j.Twitter;
import twitter4j.TwitterException;

public class InviteTwitterTask extends AsyncTask<String, Void, DirectMessage> {

	private final WeakReference<BaseActivity> activityRef;
	private final WeakReference<Twitter> twitterRef;
	
	public InviteTwitterTask(BaseActivity activity, Twitter twitter) {
		this.activityRef = new WeakReference<BaseActivity>(activity);
		this.twitterRef = new WeakReference<Twitter>(twitter);
	}
	
	@Override
	protected DirectMessage doInBackground(String... params) {
		// params[0] is the numeric recipient id and params[1] is the message text.
		String recipientId = params[0];
		String text = params[1];
		try {
			if(twitterRef != null) {
				return twitterRef.get().sendDirectMessage(Long.parseLong(recipientId), text);
			}
		} catch (TwitterException e) {
			// Twitter error 151 posts a not-followed toast to the UI thread; any TwitterException
			// makes the task return null.
			if(e.getErrorCode() == 151) {
				activityRef.get().runOnUiThread(new Runnable() {
					
					@Override
					public void run() {
						BaseActivity activity = activityRef.get();
						if(activity != null) {
							activity.showCenterToast(activity.getString(R.string.lbl_message_not_followed));
						}
					}
				});
			}
			e.printStackTrace();
		}
		return null;
	}

	@Override
	protected void onPostExecute(DirectMessage result) {
		// A null result from a caught failure shows no success toast.
		if(result != null && activityRef != null) {
			BaseActivity activity = activityRef.get();
			if(activity != null) {
				activity.showToastRes(R.string.lbl_invite_success);
			}
		}
	}
}
