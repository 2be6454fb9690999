/*
 * Base for a talk list fragment that shows a pull-to-refresh list with a "no content" header and a
 * "load more" footer, while subclasses supply the adapter, the first load and page loading.
 * Refresh and scrolling call loadPage with page 1 or currentPage + 1, and the shared flags
 * isRefreshing and isLoadingMore keep a second request from starting while one is running. The two
 * EventListener callbacks receive session results: they clear the loading state and notification
 * counts, refresh the list and, after a delete or follow/unfollow, remove the talk room's local
 * rows. onBundleReceived stores talkRoomId before enqueuing the action, and actionCallback later
 * reads that field.
 */
package unnamed;

import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.TextView;

import com.renvavan.ubox.R;
import com.renvavan.ubox.view.common.RefreshableListView;

import org.holoeverywhere.LayoutInflater;
import org.holoeverywhere.widget.ProgressBar;

/**
 * Base class of the refreshable talk list fragments
 */
public abstract class BaseTalkListFragment extends BaseListFragment implements
		LoaderManager.LoaderCallbacks<Cursor>, BundleReceiver {

	protected static final String TAG = BaseTalkListFragment.class
			.getSimpleName();

	protected View rootView = null;
	protected RefreshableListView listView = null;
	protected View noContentView = null;
	protected TextView noContentText = null;
	protected View loadingView = null;
	protected View loadMoreView = null;
	protected ProgressBar loadMoreProgress = null;

	/**
	 * This holds the total row count at the last load-more trigger, not a page number. A scroll
	 * triggers another load only once the list has grown past it.
	 */
	protected int lastRequestedPage = 0;
	protected int currentPage;
	protected boolean isRefreshing = false;
	protected boolean isLoadingMore = false;
	protected boolean listVisible = false;
	protected boolean hasLoadedData = false;
	protected String talkRoomId = null;
	protected String notificationType = "";

	/**
	 * Handles notification refreshes. A status change updates one item. A value change clears the
	 * counters and loading views and then refreshes the list.
	 */
	protected EventListener notificationCallback = new EventListener() {

		@Override
		public void onStatusChanged(String eventName, int status, String message) {
			clearNotificationCount();
			notifyItemChanged(status, message);
		}

		@Override
		public void onValueChanged(String eventName, Object value) {
			clearNotificationCount();
			if (currentPage == 1) {
				// After a page-1 reload the row count may not exceed the old trigger count, so the
				// stored count goes back to 0 to let the next end-of-list scroll load more.
				lastRequestedPage = 0; // Reset the lastRequestedPage for next
										// loadMore
			}
			refreshList();
		}
	};

	/**
	 * Receives results of the actions enqueued in onBundleReceived. Mute/unmute only refreshes the
	 * list, while delete and follow/unfollow also remove the stored room's rows.
	 */
	protected EventListener actionCallback = new EventListener() {

		@Override
		public void onValueChanged(String eventName, Object value) {
			refreshList();
			// Follow/unfollow or delete a talkroom
			if (eventName.equals("com.renvavan.ubox.FOLLOW_UNFOLLOW_TALKROOM_ACTION")) {
				deleteTalkRoomData(talkRoomId);
			} else if (eventName.equals("com.renvavan.ubox.DELETE_TALKROOM")) {
				showWarning(getResources().getString(
						R.string.msg_success_delete_post));
				deleteTalkRoomData(talkRoomId);
			}
		}

		@Override
		public void onStatusChanged(String eventName, int status, String message) {
			notifyItemChanged(status, message);
		}

	};

	@Override
	public void onLoadFinished(Loader<Cursor> arg0, Cursor arg1) {
		this.updateEmptyState(arg0, arg1);
	}

	/**
	 * Clear the notification count
	 */
	final void clearNotificationCount() {
		// The host is cast to BaseActivity, so only that host type has its action bar badge
		// cleared. With no host, only the preference is reset.
		BaseActionBar actionbar = null;
		if (getHost() != null) {
			actionbar = ((BaseActivity) getHost()).getActionBarView();
		}
		if ("type_notification_public".equals(notificationType)) {
			prefs.setHomeNotificationCount("talk_count", 0);
			if (actionbar != null) {
				actionbar.setNotifyPublic(0);
			}
		} else if ("type_notification_private".equals(notificationType)) {
			prefs.setHomeNotificationCount("notification_private", 0);
			if (actionbar != null) {
				actionbar.setNotifyPrivate(0);
			}
		} else if ("type_notification_tag".equals(notificationType)) {
			prefs.setHomeNotificationCount("notification_tag", 0);
			if (actionbar != null) {
				actionbar.setNotifyTag(0);
			}
		}

		// Reset some conditions if exist,Loadmore,noContent messages
		isLoadingMore = false;
		// Setting this lets updateEmptyState show the empty header. Before the first callback, an
		// empty cursor leaves the view blank.
		hasLoadedData = true;
		hideLoadingViews();
	}

	/**
	 * Deletes a talk room's rows from the database.
	 * 
	 * @param talkRoomId
	 */
	protected void deleteTalkRoomData(String talkRoomId) {
		if (getHost() != null) {
			String where = "_id=?";
			// The same room id is removed from both tables. Notifying the join URI makes loaders
			// watching the joined query reload.
			getHost().getContentResolver().delete(
					NotificationPublicTable.contentUri, where,
					new String[] { String.valueOf(talkRoomId) });
			// Also delete from db
			where = "_id=?";
			getHost().getContentResolver().delete(
					TalkNotificationStateTable.contentUri, where,
					new String[] { String.valueOf(talkRoomId) });
			getHost().getContentResolver()
					.notifyChange(
							NotificationPublicTable.notificationPublicJoinTalkStateUri,
							null);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The root stays hidden (see initListView) until showList is called.
		this.rootView = inflater.inflate(R.layout.fragment_listview_only, null);
		initListView();
		return this.rootView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The adapter must exist before loadData, because subclasses load into it.
		initAdapter();
		loadData();
	}

	@Override
	public Loader<Cursor> onCreateLoader(int arg0, Bundle arg1) {
		return null;
	}

	protected abstract void initAdapter();

	/**
	 * Updates the Views when no items returned
	 * 
	 * @param loader
	 * @param cursor
	 */
	public void updateEmptyState(Loader<Cursor> loader, Cursor cursor) {
		if (hasLoadedData) {
			// Only a non-null cursor with zero rows shows the "no content" text. A non-empty
			// cursor leaves the header as it was.
			if (cursor != null && cursor.getCount() <= 0) {
				noContentView.setVisibility(View.VISIBLE);
				noContentText.setVisibility(View.VISIBLE);
				loadingView.setVisibility(View.GONE);
			}
		}
	}

	protected abstract void loadData(); // Must implement in each child

	@Override
	public void onLoaderReset(Loader<Cursor> arg0) {

	}

	protected void initListView() {

		this.rootView.setVisibility(View.GONE);
		listView = (RefreshableListView) this.rootView
				.findViewById(R.id.lvNotification);
		listView.setOnRefreshListener(new OnListRefreshListener() {
			@Override
			public void onRefresh(RefreshableListView lv) {
				// This guard ignores pulls while a refresh is pending. hideLoadingViews clears the
				// flag and finishes the refresh animation.
				if (isRefreshing == false) {
					noContentView.setVisibility(View.GONE);
					noContentText.setVisibility(View.GONE);
					loadingView.setVisibility(View.GONE);
					isRefreshing = true;
					loadPage(1);
				}
			}
		});

		listView.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView arg0, int arg1) {

			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				// Header and footer count as rows, so a list holding only them never triggers. For
				// example, with 2 fixed rows, 22 total rows, the last row visible and
				// lastRequestedPage 0, this stores 22 and requests the next page. Further
				// scrolling at 22 rows does nothing.
				if (totalItemCount > listView.getHeaderViewsCount()
						+ listView.getFooterViewsCount()
						&& totalItemCount > lastRequestedPage
						&& firstVisibleItem + visibleItemCount == totalItemCount
						&& !isLoadingMore) {

					lastRequestedPage = totalItemCount;
					isLoadingMore = true;
					showLoadMore();
					loadPage(currentPage + 1);
				}
			}
		});

		initListHeaderFooter();
	}

	protected void initListHeaderFooter() {
		// This needs an attached host, so it can only run once the fragment has one, as when
		// called from onCreateView.
		LayoutInflater inflater = (LayoutInflater) getHost()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		noContentView = inflater.inflate(R.layout.layout_timeline_nocontent,
				null);
		loadMoreView = inflater.inflate(R.layout.layout_list_load_more, null);
		noContentText = (TextView) noContentView.findViewById(R.id.tvNoContent);
		loadingView = noContentView.findViewById(R.id.rlLoading);
		loadMoreProgress = (ProgressBar) loadMoreView
				.findViewById(R.id.progressLoadMore);

		// The empty-state layout is a list header and the load-more layout is a footer, so both
		// scroll with the list and count in totalItemCount.
		listView.addHeaderView(noContentView);
		listView.addFooterView(loadMoreView);

		noContentView.setVisibility(View.GONE);
		noContentText.setVisibility(View.GONE);
		loadingView.setVisibility(View.GONE);
		loadMoreProgress.setVisibility(View.GONE);
	}

	abstract protected void loadPage(int page);

	/**
	 * Shows load more view
	 */
	protected void showLoadMore() {
		loadMoreView.setVisibility(View.VISIBLE);
		loadMoreProgress.setVisibility(View.VISIBLE);
	}

	/**
	 * Hides all loading views
	 */
	protected void hideLoadingViews() {
		if (isRefreshing == true) {
			listView.finishRefresh();
			isRefreshing = false;
		}
		// Reset various views
		noContentView.setVisibility(View.GONE);
		noContentText.setVisibility(View.GONE);
		loadingView.setVisibility(View.GONE);
		// listViewFooter
		loadMoreView.setVisibility(View.GONE);
		loadMoreProgress.setVisibility(View.GONE);
	}

	/**
	 * Hides the list from the view
	 */
	public void hideList() {
		// listVisible stops a repeated hide from changing visibility again, but the loading views
		// are reset on every call.
		if (rootView != null) {
			if (listVisible == true) {
				rootView.setVisibility(View.GONE);
				listVisible = false;
			}
		}
		hideLoadingViews();
	}

	/**
	 * Shows the list view
	 */
	public void showList() {
		if (rootView != null) {
			rootView.setVisibility(View.VISIBLE);
			listVisible = true;
		}
	}

	@Override
	public void onBundleReceived(Bundle bundle) {
		if (getHost() != null) {
			// If the "action_delete" key is present, true means delete (room id under "ID") and
			// false means follow/unfollow (id under "talk_room_id"). Without the key, the bundle
			// is sent as mute/unmute and talkRoomId keeps its old value.
			if (bundle.containsKey("action_delete")) {
				// Delete when true, follow/unfollow when false
				if (bundle.getBoolean("action_delete", false)) {
					talkRoomId = bundle.getString("ID");
					session.enqueue("com.renvavan.ubox.DELETE_TALKROOM", bundle,
							actionCallback);
				} else {
					talkRoomId = bundle.getString("talk_room_id");
					session.enqueue(
							"com.renvavan.ubox.FOLLOW_UNFOLLOW_TALKROOM_ACTION",
							bundle, actionCallback);
				}
			} else {
				session.enqueue("com.renvavan.ubox.MUTE_UNMUTE_TALK", bundle,
						actionCallback);
			}
		}
	}

}
