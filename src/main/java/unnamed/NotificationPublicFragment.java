/*
 * Lists public notifications from a local content provider, newest updated_date first, and fetches
 * pages from the server to refresh them. Unlike the private list, the adapter is attached, the
 * stored notify state reset and page 1 requested in showList rather than initAdapter. Each page
 * request is followed by a request that marks that page read on the server.
 */
package unnamed;

import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.view.View;

public class NotificationPublicFragment extends BaseTalkListFragment {
	private NotificationPublicAdapter adapter;

	@Override
	protected void initListView() {
		super.initListView();
		notificationType = "type_notification_public";
	}

	@Override
	protected void loadData() {
		getLoaderManager().initLoader(1, null, this);
	}

	@Override
	protected void initAdapter() {
		// Only builds the adapter; showList attaches it.
		this.adapter = new NotificationPublicAdapter(getHost(), null, this, listView);
	}

	@Override
	protected void loadPage(int page) {
		if (getHost() == null) {
			return;
		}

		currentPage = page;

		String token = AccessTokenStore.getInstance(getHost()).getAccessToken();
		Bundle args = new Bundle();
		args.putString("token", token);
		args.putInt("page", page);
		hasLoadedData = false;
		isLoadingMore = true;
		// The spinner appears only for a first page that is not a pull-to-refresh.
		if(page<=1&&!isRefreshing){
		noContentView.setVisibility(View.VISIBLE);
		noContentText.setVisibility(View.GONE);
		loadingView.setVisibility(View.VISIBLE);
		}
		session.enqueue("com.renvavan.ubox.GET_NOTIFICATION_PUBLIC", args,
				notificationCallback);

		// Sent for every page loaded, not just the first, so loading page 3 also marks page 3
		// read.
		markNotificationRead(page);
	}

	@Override
	public Loader<Cursor> onCreateLoader(int id, Bundle args) {
		Loader<Cursor> loader = null;

		// Loader id 1 is the only one answered; other ids return null.
		switch (id) {
		case 1:
			String sortColumn = UboxUris.joinWithUnderscore(
					"notification_public",
					"updated_date")
					+ " DESC";
			loader = new CursorLoader(getHost(),
					NotificationPublicTable.notificationPublicJoinTalkStateUri, null,
					null, null, sortColumn);
			break;
		}
		return loader;
	}

	@Override
	public void updateEmptyState(Loader<Cursor> loader, Cursor cursor) {
		super.updateEmptyState(loader, cursor);
		adapter.swapCursor(cursor);
	}

	@Override
	public void onLoaderReset(Loader<Cursor> cursor) {
		adapter.swapCursor(null);
	}

	private void markNotificationRead(int page) {
		if (getHost() == null) {
			return;
		}

		Bundle args = new Bundle();
		args.putInt("page", page);
		// Type 0 is sent with a null callback, so the reply is neither awaited nor handled.
		args.putInt("type", 0);
		session.enqueue("com.renvavan.ubox.READ_TALK_NOTIFICATION", args,
				null);

		UboxLog.debug(TAG, "Start read notification from server" + page);
	}

	@Override
	public void showList() {
		super.showList();
		// Attach only once, 50 ms later, so repeated showList calls keep the same adapter.
		if(listView.getAdapter()==null){
			listView.postDelayed(new Runnable() {
				
				@Override
				public void run() {
					listView.setAdapter(adapter);
				}
			}, 50);
			}
		
		// Saved as 0 each time the list is shown, before page 1 is requested.
		prefs.saveInt("notify_talk_curr_state", 0);
		
		loadPage(1);
	}
}
