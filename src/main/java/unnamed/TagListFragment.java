package unnamed;

import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.LoaderManager.LoaderCallbacks;
import android.view.View;
import android.view.ViewGroup;

import com.renvavan.ubox.R;
import com.renvavan.ubox.view.common.RefreshableListView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

import org.holoeverywhere.LayoutInflater;
import org.holoeverywhere.widget.ProgressBar;

/**
 * Presenting a list of tags and related talks.
 */
public abstract class TagListFragment extends TalkListFragment implements
		LoaderCallbacks<Cursor>, BundleReceiver {
	/** Logging tag. */
	protected static String TAG = TagListFragment.class.getSimpleName();
	/** ListView to display list of tags with talks. */
	protected RefreshableListView listView;
	/** Adapter to provide view for tag item. */
	protected TagTopicAdapter adapter;
	/** Progress indicator. */
	protected ProgressBar progressBar;
	/** Flag for pull-to-refresh state. */
	protected boolean refreshing = false;
	/** Type name taken from the last follow-tag request. */
	protected String typeName = "";

	/** Keyword filter. */
	protected String keyword = "";
	/** Type of tag; 6 and 5 select the loader. */
	protected int tagType;
	/** Loaded items. */
	protected ArrayList<ValueHolder> items = new ArrayList<ValueHolder>();
	protected ImageLoader imageLoader = ImageLoader.getInstance();

	/** Callback for tag-related request made to server. */
	protected EventListener eventListener = new EventListener() {
		// FOLLOW_TAG replies hide the progress and report the loaded tags. Any other action ends
		// the load and any pending pull-to-refresh. refreshList runs on every success.
		@Override
		public void onValueChanged(String action, Object value) {
			UboxLog.debug(TAG, "get data successfully");
			refreshList();

			if (action.equals("com.renvavan.ubox.FOLLOW_TAG")) {
				hideProgress();
				onTagsLoaded();
			} else {
				finishLoad();
			}
		}

		@Override
		public void onStatusChanged(final String action, int status,
				String description) {
			// On failure the same split applies. Then the status and description go to
			// notifyItemChanged.
			if (action.equals("com.renvavan.ubox.FOLLOW_TAG")) {
				hideProgress();
			} else {
				finishLoad();
			}

			notifyItemChanged(status, description);
		}
	};

	/**
	 * Handle event after sending request to server and refresh content.
	 */
	final void finishLoad() {
		hideProgress();
		// finishRefresh runs only when a pull-to-refresh started this load, so a plain load leaves
		// the header alone.
		if (refreshing) {
			refreshing = false;
			listView.finishRefresh();
		}
	}

	/**
	 * Handle event when tags being loaded.
	 */
	protected abstract void onTagsLoaded();

	/**
	 * Hide progress view if currently visible.
	 */
	protected void hideProgress() {
		if (progressBar.getVisibility() == View.VISIBLE) {
			progressBar.setVisibility(View.GONE);
		}
	}

	@Override
	protected void startLoader() {
		// Only tag types 6 and 5 start a loader, with ids 17 and 16. Any other type starts none.
		if (6 == tagType) {
			getLoaderManager().initLoader(17, null, this);
		} else if (5 == tagType) {
			getLoaderManager().initLoader(16, null, this);
		}
	}

	@Override
	protected void onCursorLoaded(Cursor cursor) {
		super.onCursorLoaded(cursor);
		// A null or empty cursor leaves the previous items in the adapter.
		if ((cursor == null || !cursor.moveToFirst())) {
			return;
		}

		adapter.clear();

		// The tag type is passed as text, so 6 becomes "6".
		PopularTags popularTags = new PopularTags(cursor, tagType + "");
		for (int i = 0; i < popularTags.getTagCount(); i++) {
			// Tags are added in PopularTags order. Each one carries the type and talks looked up
			// by its name.
			String name = popularTags.tags.get(i), type = popularTags.tagTypes
					.get(name);
			TagTalks tagTalks = new TagTalks(name, type,
					popularTags.talksByTag.get(name));
			adapter.add(tagTalks);
		}
		// Refresh adapter content
		adapter.notifyDataSetChanged();
		// Don't show progress view if there's at least one item
		if (adapter.getCount() > 0) {
			hideProgress();
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);

		View rootView = inflater.inflate(R.layout.fragment_follow_tags, container, false);
		
		listView = (RefreshableListView) rootView
				.findViewById(R.id.listViewFollowTags);
		listView.setVerticalFadingEdgeEnabled(false);

		listView.setOnRefreshListener(new OnListRefreshListener() {
			@Override
			public void onRefresh(RefreshableListView view) {
				refreshing = true;
				requestData();
			}
		});
		progressBar = (ProgressBar) rootView.findViewById(R.id.prgLoading);
		return rootView;
	}

	/**
	 * Make API request to load data from server.
	 */
	protected abstract void requestData();

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The host must be a BaseActivity or this cast fails. The first request goes out only
		// after the adapter is attached.
		adapter = new TagTopicAdapter((BaseActivity) getHost(),
				new ArrayList<TagTalks>(), listView);
		listView.setAdapter(adapter);

		requestData();
	}

	@Override
	public void onBundleReceived(Bundle bundle) {
		// The incoming bundle is reused as the request. Its "type" is remembered and the token is
		// added to it.
		typeName = bundle.getString("type");

		bundle.putString("token", AccessTokenStore.getInstance(getHost())
				.getAccessToken());
		session.enqueue("com.renvavan.ubox.FOLLOW_TAG", bundle,
				eventListener);
	}

	/**
	 * Set value of keyword serve as filter.
	 * 
	 */
	public void setKeyword(String keyword) {
		this.keyword = keyword;
	}
}
