/*
 * Fragment base that passes list UI work to its host BaseActivity: toasts, the message bar,
 * progress and render callbacks all go through getHost(). Attachment is signalled through a lock,
 * so getHost() blocks any caller until onAttach has run, and onViewCreated registers the fragment
 * with the host under its id. Subclasses feed scroll events into handleScroll, which tracks the
 * first visible row and its top offset to tell the host which way the list moved.
 */
package unnamed;

import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.AbsListView;

import org.holoeverywhere.app.Activity;
import org.holoeverywhere.app.Fragment;

public class BaseListFragment extends Fragment implements
		ListScrollListener {
	
	protected FragmentActivity hostActivity;
	
	protected int scrollIndex = -1;
	protected SettingsStore prefs = SettingsStore.getInstance();
	protected RequestManager session = RequestManager.getInstance();
	protected int scrollTop = -1;
	/**
	 * Guards attached and hostActivity across threads.
	 */
	private final Object lock = new Object();
	private boolean attached = false;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		synchronized (lock) {
			attached = true;
			hostActivity = activity;
			lock.notifyAll();
		}
	}

	// Blocks until the fragment has been attached to its activity
	public FragmentActivity getHost() {
		synchronized (lock) {
			// Loops because wait can wake before attachment; an interrupt is printed and the wait
			// resumes instead of returning.
			while (!attached) {
				try {
					lock.wait();
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
			return hostActivity;
		}
	}
	
	@Override
	public void onViewCreated(View view) {
		((BaseActivity) getHost()).registerRenderCallback(getId(), this);
		super.onViewCreated(view);
	}

	@Override
	public void onReady() {
		
	}
	
	public void showMessage(String message) {
		((BaseActivity) getHost()).showTopToast(message);
	}
	
	public void showWarning(String message) {
		((BaseActivity) getHost()).showCenterToast(message);
	}
	
	public void showToast(int messageResource) {
		((BaseActivity) getHost()).showToastRes(messageResource);
	}
	
	protected void notifyItemChanged(int position, String result) {
		if (getHost() != null) {
			((BaseActivity) getHost()).handleErrorCode(position, result);
		}
	}
	
	protected void refreshList() {
		if (getHost() != null) {
			((BaseActivity) getHost()).hideMessageBar();
		}
	}
	
	protected void handleScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		trackScrollDirection(view, firstVisibleItem, visibleItemCount, totalItemCount);
	}
	
	protected void trackScrollDirection(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		final int currentFirstVisibleItem = firstVisibleItem;

        // When the first row is the same as last time, its top offset is compared and moves of 5
        // pixels or less are ignored. For example, a stored top of 100 and a new top of 108 gives
        // 8 > 5 and calls onAfterRender, while a new top of 97 gives 3 and no call.
        if(currentFirstVisibleItem == scrollIndex){
            final int top = view.getChildAt(0).getTop();
            if(top > scrollTop){
                if(Math.abs(top - scrollTop) > 5)
                	((BaseActivity) getHost()).onAfterRender();
            }else if(top < scrollTop){
                if(Math.abs(top - scrollTop) > 5)
                	((BaseActivity) getHost()).onBeforeRender();
            }            
            // Stored even after small moves, so the next comparison uses the latest offset.
            scrollTop = top;
        } else{
            // When the first row changes, only the reference point is reset and no callback fires;
            // with no child view the old values are kept.
            final View c = view.getChildAt(0);
            if (c != null){
                scrollIndex = currentFirstVisibleItem;
                scrollTop = c.getTop();
            }
        }
	}

	public Boolean hasMore() {
		return ((BaseActivity) getHost()).isLoggedIn();
	}

	public int getNetworkState() {
		return ((BaseActivity) getHost()).getNetworkState();
	}

	public void loadNext() {
		((BaseActivity) getHost()).showLoginProgress();
	}

	public void retry() {
		((BaseActivity) getHost()).hideProgress();
	}
}
