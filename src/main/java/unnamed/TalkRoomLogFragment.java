/*
 * Shows a talk room's activity log as a paged list. loadPage requests a page from the server,
 * while cursor loader 1 reads the stored log rows for this room, newest first, and feeds them to
 * the cursor adapter. Before each swap, the rows that start a new date group are marked for
 * highlighting. The room id must be set through setTalkRoomId before onActivityCreated, which
 * loads page 1.
 */
package unnamed;

import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.view.View;

import java.util.ArrayList;

public class TalkRoomLogFragment extends BaseTalkListFragment {

    private TalkRoomLogCursorAdapter adapter;
	private String talkRoomId2;

	public void setTalkRoomId(String talkRoomId2) {
		this.talkRoomId2 = talkRoomId2;
	}
	
	@Override
	protected void initListView() {
		super.initListView();
        rootView.setVisibility(View.VISIBLE);
	}
	
	@Override
	protected void loadData() {
		// Id 1 is the only one onCreateLoader handles.
		getLoaderManager().initLoader(1, null, this);
	}

	@Override
	protected void initAdapter() {
        adapter = new TalkRoomLogCursorAdapter(getHost(), null);
        listView.setAdapter(adapter);
	}

	/**
	 * Stores the page and sets the loading-more flag before enqueuing. For page 1 or lower outside
	 * a pull-to-refresh, the empty-state view shows its spinner instead of its text.
	 */
	@Override
    protected void loadPage(int page) {
    	if (getHost() != null) {
    		currentPage = page;
        	Bundle bundle = new Bundle();
            bundle.putString("token",
            		AccessTokenStore.getInstance(getHost()).getAccessToken());
            bundle.putString("_id", talkRoomId2);
            bundle.putInt("page", page);
            isLoadingMore = true;
            if (page <= 1 && !isRefreshing) {
        		noContentView.setVisibility(View.VISIBLE);
        		noContentText.setVisibility(View.GONE);
        		loadingView.setVisibility(View.VISIBLE);
            }
            RequestManager.getInstance().enqueue("com.renvavan.ubox.GET_TALK_ROOM_ACTIVITY_LOG", bundle, notificationCallback);
    	}
    }

	/**
	 * Marks the first row and every row whose groupDate differs from the row before, then swaps
	 * the cursor in. Stepping back to read the previous row and forward again keeps the loop's
	 * position. Example: dates today, today, yesterday mark rows 0 and 2. A null or empty cursor
	 * is swapped in with no new highlights.
	 */
	private void updateAdapter(Cursor cursor) {
		if (cursor != null && cursor.moveToFirst()) {
			ArrayList<Long> highlightedIds = new ArrayList<Long>();
			int i = 0;
			do {
				TalkItem talkItem = new TalkItem(cursor);
				if (i == 0) {
					highlightedIds.add(talkItem.rowId);
				} else {
					if (cursor.moveToPrevious()) {
						TalkItem previousItem = new TalkItem(cursor);
						if (!talkItem.groupDate.equals(previousItem.groupDate)) {
							highlightedIds.add(talkItem.rowId);
						}
						cursor.moveToNext();
					}
				}
				i++;
			} while (cursor.moveToNext());
			adapter.setHighlightedIds(highlightedIds);
		}
		adapter.swapCursor(cursor);
	}

	@Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // first page
        loadPage(1);
    }
    
    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        /* @formatter:off */
        Loader<Cursor> loader = null;
        switch (id) {
	        case 1:
		        
		        // Newest entries come first, so date groups run from recent to old.
		        String SORT_ORDER = "date DESC";
		        String condition = "talk_id=?";
		        
		        loader = new CursorLoader(getHost(),     // Context
		        	TalkRoomActivityLogTable.contentUri,     // Table to query
		            null,                    // Projection to return
		            condition,
		            new String[] { String.valueOf(talkRoomId2) }, // Selection arguments
		            SORT_ORDER);
	        	break;
        }
        /* @formatter:on */
        return loader;
    }

	@Override
	public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
		updateAdapter(cursor);
	}

	@Override
	public void onLoaderReset(Loader<Cursor> loader) {
		adapter.swapCursor(null);
	}
	
}
