/*
 * Lists the followers of a tag. setupViews reads the tag, type and coordinates from the host
 * intent, so it must run before loadPage, which sends them with the page number in a
 * "GET_TAG_FOLLOWERS_ACTION" request. Loader 11 queries stored rows whose tag matches, ordered by
 * name. bindCursor hands each cursor to onCursorLoaded, which replaces the adapter contents.
 * Clicking a row opens that user's timeline.
 */
package unnamed;

import android.content.Intent;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.os.Bundle;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.view.View;
import android.widget.AdapterView;

import com.renvavan.ubox.R;
import com.renvavan.ubox.activity.timeline.TimelineActivity;

import java.util.ArrayList;
import java.util.List;

public class TagFollowersFragment extends TalkListFragment {
	private String tag;
	private String type;
	private Double longitude;
	private Double latitude;
	TagFollowersAdapter followerAdapter;

	@Override
	protected void setupViews() {
		super.setupViews();

		// get params from intent
		Intent intent = getHost().getIntent();
		tag = intent.getStringExtra("tag");
		type = intent.getStringExtra("type");
		// Missing coordinates become 0.0 rather than null, so unboxing them into the bundle in
		// loadPage cannot fail.
		longitude = intent.getDoubleExtra("lng", 0d);
		latitude = intent.getDoubleExtra("lat", 0d);

		// init adapter
		final ArrayList<TagFollower> talkList = new ArrayList<TagFollower>();
		followerAdapter = new TagFollowersAdapter(getHost(), talkList, null);
		listView.setAdapter(followerAdapter);

		int rightPadding = getResources().getDimensionPixelOffset(R.dimen.common_margin_layout);
		// The margin dimension is applied only to the left edge of the list.
		listView.setPadding(rightPadding, 0, 0, 0);

		// navigate to timeline when tag follower clicked
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				TagFollower item = (TagFollower) followerAdapter.getItem(position);
				String userId = item.getUserId();
				Intent intent = new Intent(getHost(), TimelineActivity.class);
				intent.putExtra("user_id", userId);
				getHost().startActivity(intent);
			}
		});
	}

	@Override
	protected void loadPage(int page) {
		// The spinner appears only while nothing is listed, so loading later pages does not cover
		// existing rows.
		if (followerAdapter == null || followerAdapter.getCount() == 0) {
			loadingBar.setVisibility(View.VISIBLE);
		}

		final Bundle bundle = new Bundle();
		bundle.putString("type", type);
		bundle.putString("tag", tag);
		bundle.putDouble("lng", longitude);
		bundle.putDouble("lat", latitude);
		bundle.putInt("page", page);

		// get data
		session.enqueue("com.renvavan.ubox.GET_TAG_FOLLOWERS_ACTION", bundle, homeTalkCallback);
		UboxLog.debug(TAG, "Load tag followers data");
	}

	@Override
	protected void onCursorLoaded(Cursor cursor) {
		super.onCursorLoaded(cursor);

		// A null or empty cursor leaves the current list untouched.
		if (cursor == null || !cursor.moveToFirst()) {
			return;
		}

		// hide empty view
		if (cursor.getCount() > 0) {
			loadingBar.setVisibility(View.GONE);
		}

		// Each cursor rebuilds the list from scratch.
		followerAdapter.clear();
		do {
			// fetch data
			TagFollower item = new TagFollower(cursor);

			// add to adapter
			followerAdapter.add(item);
		} while (cursor.moveToNext());

		followerAdapter.notifyDataSetChanged();
	}

	@Override
	protected void startLoader() {
		getLoaderManager().initLoader(11, null, this);
	}

	@Override
	public Loader<Cursor> onCreateLoader(int id, Bundle bundle) {
		CursorLoader loader = null;

		switch (id) {
			case 11:
				// sqlEscapeString wraps the tag in quotes and doubles inner quotes, so it's
				// becomes 'it''s' and the whole tag stays one literal.
				final String selection = "tag="
						+ DatabaseUtils.sqlEscapeString(tag);

				loader = new CursorLoader(getHost(), TagFollowerTable.contentUri, null, selection, null,
						"name ASC");
				break;
		}

		// Any id other than 11 returns null.
		return loader;
	}

	@Override
	public void bindCursor(Loader<Cursor> cursorLoader, Cursor cursor) {
		// Every cursor the loader delivers goes straight to onCursorLoaded.
		onCursorLoaded(cursor);
	}
}
