/*
 * Lists trending news grouped by tag. loadPage queues a "news_trending" request for a page, loader
 * 8 started by startLoader delivers a cursor to onCursorLoaded, and that rebuilds the adapter with
 * one TagTalks per tag read through PopularTags.
 */
package unnamed;

import android.database.Cursor;
import android.os.Bundle;
import android.view.View;

import com.renvavan.ubox.R;

import java.util.ArrayList;

import org.holoeverywhere.widget.ProgressBar;

public class TrendingNewsFragment extends TalkListFragment {

	private TagTopicAdapter adapter;
	
	@Override
	protected void startLoader() {
		getLoaderManager().initLoader(8, null, this);
	}
	
	@Override
	protected void setupAdapter() {
		adapter = new TagTopicAdapter((BaseActivity)getHost(), new ArrayList<TagTalks>(), listView);
		listView.setAdapter(adapter);
	}

	@Override
	protected void loadPage(int page) {
		// The loading bar is shown only while the list is empty, so later pages load without it.
		if (adapter == null || adapter.getCount() == 0){
			loadingBar.setVisibility(View.VISIBLE);
		}
		Bundle bundle = new Bundle();
		bundle.putString("type", "news_trending");
		bundle.putInt("page", page);
		session.enqueue("com.renvavan.ubox.GET_TRENDING_ACTION", bundle, homeTalkCallback);
		UboxLog.debug(TAG, "Load trending data");
	};
	
	@Override
	protected void onCursorLoaded(Cursor c) {
		super.onCursorLoaded(c);
		if (c != null && c.moveToFirst()) {
			if (c.getCount() > 0) {
				ProgressBar progressBar = (ProgressBar) rootView
						.findViewById(R.id.content_loading);
				progressBar.setVisibility(View.GONE);
			}
			// The adapter is cleared first so each cursor replaces the list; tags are added in
			// PopularTags order, each with the type and talks looked up by its name.
			adapter.clear();
			PopularTags popularTag = new PopularTags(c, "news_trending");
			for (int i = 0; i < popularTag.getTagCount(); i++) {
				String tag = popularTag.tags.get(i);
				String tagType = popularTag.tagTypes.get(tag);

				TagTalks tagTalk = new TagTalks(tag, tagType, popularTag.talksByTag.get(tag));
				adapter.add(tagTalk);
			}
			adapter.notifyDataSetChanged();
		}
	}

}
