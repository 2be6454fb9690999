/*
 * Lists tag notifications from a local content provider, newest updated_date first, and requests
 * pages from the server to refresh them. Loader 1 passes its cursor to the adapter via
 * updateEmptyState. showList attaches the adapter once and requests page 1.
 */
package unnamed;

import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.view.View;

public class NotificationTagFragment extends BaseTalkListFragment {
	private NotificationTagAdapter adapter;

	@Override
	protected void initListView() {
		super.initListView();
		notificationType = "type_notification_tag";
	}

	@Override
	protected void loadData() {
		getLoaderManager().initLoader(1, null, this);
	}

	@Override
	protected void initAdapter() {
		// Built without the list view; it is attached later in showList.
		this.adapter = new NotificationTagAdapter(getHost(), null);
		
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
		// The loading view appears only on a first page that is not a pull-to-refresh.
		if(page<=1&&!isRefreshing){
		noContentView.setVisibility(View.VISIBLE);
		noContentText.setVisibility(View.GONE);
		loadingView.setVisibility(View.VISIBLE);
		}
		session.enqueue("com.renvavan.ubox.GET_NOTIFICATION_TAG", args,
				notificationCallback);
	}

	@Override
	public Loader<Cursor> onCreateLoader(int id, Bundle args) {
		Loader<Cursor> loader = null;

		switch (id) {
		case 1:
			// The sort column is used without a table prefix, unlike the private and public lists.
			String sortColumn = "updated_date" + " DESC";
			loader = new CursorLoader(getHost(),
					NotificationTagTable.contentUri, null, null, null,
					sortColumn);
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
		adapter.swapCursor(null);
	}

	@Override
	public void showList() {
		super.showList();
		// The adapter is set 50 ms later and only when the list has none yet.
		if(listView.getAdapter()==null){
			listView.postDelayed(new Runnable() {
				
				@Override
				public void run() {
					listView.setAdapter(adapter);
				}
			}, 50);
			}
		loadPage(1);
	}
}
