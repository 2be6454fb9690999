/*
 * Shows a live stream list. loadPage queues a "GET_LIVE_ACTION" request for the given page on the
 * session, with homeTalkCallback as the callback. Separately, loader 10 supplies a cursor, and
 * onCursorLoaded rebuilds the adapter from all of its rows, turning each date into relative time.
 */
package unnamed;

import android.database.Cursor;
import android.os.Bundle;
import android.view.View;

import com.renvavan.ubox.R;

import java.util.ArrayList;
import java.util.List;

import org.holoeverywhere.widget.ProgressBar;

public class LiveFeedFragment extends TalkListFragment {
	private TalkStreamAdapter liveAdapter;

	@Override
	protected void startLoader() {
		// Loader id 10 names this fragment's cursor query, and passing this makes the fragment
		// receive its callbacks.
		getLoaderManager().initLoader(10, null, this);
	}

	@Override
	protected void setupViews() {
		super.setupViews();

		// init adapter
		final ArrayList<StreamEvent> talkList = new ArrayList<StreamEvent>();
		liveAdapter = new TalkStreamAdapter((BaseActivity) getHost(), talkList, this);
		listView.setAdapter(liveAdapter);
	}

	@Override
	protected void loadPage(int page) {
		super.loadPage(page);

		final Bundle bundle = new Bundle();
		bundle.putInt("page", page);
		session.enqueue("com.renvavan.ubox.GET_LIVE_ACTION", bundle, homeTalkCallback);
		UboxLog.debug(TAG, "Load live data");
	}

	@Override
	protected void onCursorLoaded(Cursor cursor) {
		super.onCursorLoaded(cursor);

		// A null or empty cursor returns before the adapter is cleared, so the list keeps the rows
		// it already shows.
		if (cursor == null || !cursor.moveToFirst()) {
			return;
		}

		if (cursor.getCount() > 0) {
			((ProgressBar) getHost().findViewById(R.id.content_loading)).setVisibility(View.GONE);
		}

		// Clearing first makes each cursor replace the whole list instead of appending to it.
		liveAdapter.clear();
		do {
			// fetch data
			StreamEvent item = new StreamEvent(cursor);

			// format date string
			item.date = timeFormatter.toRelativeTime(item.date, getHost().getBaseContext());

			// add to adapter
			liveAdapter.addTalk(item);
		} while (cursor.moveToNext());

		liveAdapter.notifyDataSetChanged();
	}
}
