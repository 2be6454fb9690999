/*
 * Shows common tags as a list of tag groups. loadPage asks the session for one page of common-tag
 * data. onCursorLoaded rebuilds the adapter from the cursor it is given, with one TagTalks entry
 * per tag taken from PopularTags.
 */
package unnamed;

import android.database.Cursor;
import android.os.Bundle;
import android.view.View;

import com.renvavan.ubox.R;

import java.util.ArrayList;

import org.holoeverywhere.widget.ProgressBar;

public class CommonTagFragment extends TalkListFragment {

    private TagTopicAdapter tagAdapter;

    @Override
    protected void startLoader() {
        this.getLoaderManager().initLoader(0, null, this);
    }

    @Override
    protected void setupAdapter() {
        tagAdapter = new TagTopicAdapter((BaseActivity) getHost(), new ArrayList<TagTalks>(), listView);
        listView.setAdapter(tagAdapter);
    }

    @Override
    protected void loadPage(int page) {
        // The spinner shows only on a first load, when the adapter is missing or empty; later
        // pages keep the current rows on screen.
        if (tagAdapter == null || tagAdapter.getCount() == 0){
            loadingBar.setVisibility(View.VISIBLE);
        }

        Bundle b = new Bundle();
        b.putString("type", "common_tags");
        b.putInt("page", page);
        session.enqueue("com.renvavan.ubox.GET_COMMON_TAGS_ACTION", b, homeTalkCallback);
        UboxLog.debug(TAG, "Load common tag data");
    }

    @Override
    protected void onCursorLoaded(Cursor data) {
        super.onCursorLoaded(data);
        // A null or empty cursor returns before clear, so the list keeps its previous rows.
        if (data == null || (!data.moveToFirst())) {
            return;
        } else if (data.getCount() > 0) {
            ProgressBar pb = (ProgressBar) rootView.findViewById(R.id.content_loading);
            pb.setVisibility(View.GONE);
        }
        // The adapter is cleared and refilled each time, so the cursor's rows replace the rows
        // shown rather than being added to them.
        tagAdapter.clear();
        PopularTags pt = new PopularTags(data, "common_tags");
        // Tags are added in the order of pt.tags, and each one is paired with its type and talks
        // looked up by the tag string.
        for (int i = 0; i < pt.getTagCount(); i++) {
            String tag = pt.tags.get(i);
            String tagType = pt.tagTypes.get(tag);
            TagTalks tagTalks = new TagTalks(tag, tagType, pt.talksByTag.get(tag));
            tagAdapter.add(tagTalks);
        }
        tagAdapter.notifyDataSetChanged();
    }
}
