/*
 * Base fragment that keeps its host as a BaseActivity and passes messages, error codes and list
 * refreshes to it.
 */
package unnamed;

import android.support.v4.app.FragmentActivity;
import android.view.View;

import org.holoeverywhere.app.Activity;
import org.holoeverywhere.app.Fragment;

/**
 * Base of the fragments that are not lists; the host helpers of BaseListFragment.
 */
public class BaseFragment extends Fragment {
	protected final String TAG = getClass().getSimpleName();
	protected View rootView;
	protected BaseActivity activity;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The host must be a BaseActivity, or this cast fails on attach.
		this.activity = (BaseActivity) activity;
	}

	public FragmentActivity getHost() {
		return getActivity();
	}

	/**
	 * Returns the host's login state; activity must be set, so call it only after attach.
	 */
	public Boolean hasMore() {
		return activity.isLoggedIn();
	}

	public void showMessage(String message) {
		activity.showTopToast(message);
	}

	public void showMessage(int messageResource) {
		activity.showToastRes(messageResource);
	}

	protected void notifyItemChanged(int code, String message) {
		// Before attach, activity is null and the call does nothing.
		if (activity != null) {
			activity.handleErrorCode(code, message);
		}
	}

	protected void refreshList() {
		if (activity != null) {
			activity.hideMessageBar();
		}
	}
}
