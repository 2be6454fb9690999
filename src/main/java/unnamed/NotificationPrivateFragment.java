/*
 * Lists private notifications from a local content provider, newest updated_date first, and asks
 * the server for pages that refresh it. Loader 1 feeds its cursor to the adapter through
 * updateEmptyState. initAdapter builds the adapter, attaches it to the list after a short delay,
 * shows the list and requests page 1.
 */
package unnamed;

import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.view.View;

public class NotificationPrivateFragment extends BaseTalkListFragment {
	private NotificationPrivateAdapter adapter;

	@Override
	protected void initListView() {
		super.initListView();
		notificationType = "type_notification_private";
	}

	@Override
	protected void loadData() {
		getLoaderManager().initLoader(1, null, this);
	}

	@Override
	protected void initAdapter() {
		this.adapter = new NotificationPrivateAdapter(getHost(), null, this, listView);
		// The adapter is set only when the list has none, posted 50 ms later; the 50 ms delay is
		// part of the code as given.
		if(listView.getAdapter()==null){
			listView.postDelayed(new Runnable() {
				
				@Override
				public void run() {
					listView.setAdapter(adapter);
				}
			}, 50);
		}
		showList();
		loadPage(1);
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
		// The loading view is shown only for a first page (page 1 or lower) that is not a
		// pull-to-refresh, so paging and refreshing keep the current rows on screen.
		if(page<=1&&!isRefreshing){
		noContentView.setVisibility(View.VISIBLE);
		noContentText.setVisibility(View.GONE);
		loadingView.setVisibility(View.VISIBLE);
		}
		session.enqueue("com.renvavan.ubox.GET_NOTIFICATION_PRIVATE", args,
				notificationCallback);
	}

	@Override
	public Loader<Cursor> onCreateLoader(int id, Bundle args) {
		Loader<Cursor> loader = null;
		// Only id 1 is handled; any other id returns null.
		switch (id) {
		case 1:
			String sortColumn = UboxUris.joinWithUnderscore(
					"notification_private",
					"updated_date")
					+ " DESC";
			loader = new CursorLoader(getHost(),
					NotificationPrivateTable.notificationPrivateJoinTalkStateUri, null,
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
	public void onLoaderReset(Loader<Cursor> loader) {
		// Passing null makes the adapter let go of the cursor the loader is resetting.
		adapter.swapCursor(null);
	}
}
