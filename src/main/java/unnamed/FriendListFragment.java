/*
 * Shows a friend list read through a CursorLoader on the friend table, while fresh data comes from
 * requests that subclasses queue in requestData. onCreateView builds the list, adapter and
 * pull-to-refresh, then calls startLoading, which does nothing here and which subclasses override
 * to start the loader. onActivityCreated caches the host and calls requestData. The shared
 * callback ends a refresh and hides the progress bar, and bindCursor swaps each loaded cursor into
 * the adapter. userId is the loader's selection argument, so it must be set before the loader is
 * created.
 */
package unnamed;

import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.renvavan.ubox.R;
import com.renvavan.ubox.view.common.RefreshableListView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;

import org.holoeverywhere.LayoutInflater;
import org.holoeverywhere.widget.ProgressBar;

public class FriendListFragment extends BaseListFragment implements
		LoaderManager.LoaderCallbacks<Cursor>, BundleReceiver {
	protected static final String TAG = FriendListFragment.class
			.getSimpleName();

	protected RefreshableListView listView;
	protected FriendCursorAdapter adapter;
	protected int loaderId;
	private ProgressBar loadingBar;

	/**
	 * True while a pull-to-refresh request is outstanding; it keeps repeated pulls from queuing
	 * more requests, and showContent clears it.
	 */
	boolean refreshing;
	/**
	 * Set only once a request reports a value, so bindCursor does not show the no-friends toast
	 * for an empty local table before the server has answered.
	 */
	boolean loadFinished;

	protected BaseActivity hostActivity2;

	protected String userId;

	protected EventListener callback = new EventListener() {

		@Override
		public void onValueChanged(String action, Object data) {
			showContent();
			listView.setVisibility(View.VISIBLE);
			loadFinished = true;
		}

		@Override
		public void onStatusChanged(String action, int val, String message) {
			showContent();
		}
	};

	@Override
	public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
		bindCursor(loader, data);
	}

	final void showContent() {

		if (refreshing) {
			listView.finishRefresh();
			refreshing = false;
		}

		listView.setVisibility(View.VISIBLE);
		if (loadingBar.getVisibility() == View.VISIBLE) {
			loadingBar.setVisibility(View.GONE);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_list_friend, container,
				false);
		loadingBar = (ProgressBar) view.findViewById(R.id.prgLoading);
		listView = (RefreshableListView) view.findViewById(R.id.lvListFriend);
		listView.setVerticalFadingEdgeEnabled(false);
		setupAdapter();

		listView.setOnRefreshListener(new OnListRefreshListener() {

			@Override
			public void onRefresh(RefreshableListView listView) {
				if (!refreshing) {
					requestData();
					refreshing = true;
				}
			}

		});

		// Image loading keeps running during ordinary scrolling and pauses only during flings; the
		// two flags are pause-on-scroll and pause-on-fling.
		PauseOnScrollListener pauseOnScrollListener = new PauseOnScrollListener(
				ImageLoader.getInstance(), false, true, null);
		listView.setOnScrollListener(pauseOnScrollListener);
		startLoading();
		return view;
	}

	protected void setupAdapter() {
		// The adapter starts with no cursor and bindCursor supplies one later. userId is passed
		// only when non-empty, and setUserId handles the case where it is set after the adapter
		// exists.
		adapter = new FriendCursorAdapter((BaseActivity) getHost(), null, this,
				1);
		if (!TextUtils.isEmpty(userId)) {
			adapter.setCurrentUserId(userId);
		}
		listView.setAdapter(adapter);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		hostActivity2 = (BaseActivity) getHost();

		requestData();
	}

	public void setUserId(String userId) {
		this.userId = userId;
		if (adapter != null) {
			adapter.setCurrentUserId(this.userId);
		}
	}

	protected void startLoading() {
	}

	@Override
	public Loader<Cursor> onCreateLoader(int id, Bundle args) {
		CursorLoader loader = null;

		// Only id 0 is handled and any other id returns null; the selection matches rows whose uid
		// is userId and whose friend_type is 7.
		switch (id) {
		case 0:
			String selectionFriend = "uid=? AND friend_type = 7";
			loader = new CursorLoader(getHost(),
					UserTable.findFriendUri,
					null, selectionFriend,
					new String[] { String.valueOf(userId) }, null);
			break;
		}

		return loader;
	}
	
	protected void requestData() {
	}

	public void bindCursor(Loader<Cursor> loader, Cursor data) {
		// The progress bar is hidden here only when rows arrived; an empty cursor leaves it up
		// until the callback calls showContent.
		if (data != null && data.getCount() > 0
				&& loadingBar.getVisibility() == View.VISIBLE) {
			listView.setVisibility(View.VISIBLE);
			loadingBar.setVisibility(View.GONE);
		}
		adapter.swapCursor(data);

		// Example: the server replies and the reloaded cursor then has 0 rows, so the toast shows;
		// an empty cursor delivered before any reply shows no toast.
		if (loadFinished && adapter.getCount() == 0) {
			hostActivity2.showToastRes(R.string.msg_no_friend);
		}
		UboxLog.debug(TAG, "Loader finish size: "
				+ (data != null ? data.getCount() : 0));
	}

	@Override
	public void onLoaderReset(Loader<Cursor> loader) {
		// Drops the adapter's reference to the cursor that the loader is resetting.
		adapter.swapCursor(null);
	}

	@Override
	public void onBundleReceived(Bundle data) {
		// Any received bundle is queued unchanged as an ADD_FRIEND request with no result
		// callback.
		RequestManager.getInstance().enqueue("com.renvavan.ubox.ADD_FRIEND", data, null);
	}
}
