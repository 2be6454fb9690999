/*
 * Searches tags on the server and lists the matching tags, each with its talks, through cursor
 * loader 15. setupHeader deletes earlier "search_tag" rows from the tags table and hides the list,
 * so a new screen starts empty. searchTags queues a SEARCH_TAGS request and sets searching until
 * onLoadEnd clears it, and onCursorLoaded turns the loaded rows into one TagTalks entry per tag.
 * Bundles received from elsewhere are sent as FOLLOW_TAG requests with the access token added.
 */
package unnamed;

import android.database.Cursor;
import android.database.DatabaseUtils;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;

import com.renvavan.ubox.R;

import java.util.ArrayList;

/**
 * Fragment searching tags and listing the matching tag topics.
 */
public class TagSearchFragment extends TalkListFragment implements
        View.OnTouchListener, BundleReceiver {

    protected static final String TAG = TagSearchFragment.class
            .getSimpleName();

    private BaseActivity activity;
    private String searchTag;

    private TagTopicAdapter tagAdapter;

    /**
     * True from searchTags until onLoadEnd, so a second search is not queued while one is running.
     */
    private boolean searching = false;

    // ================================================================================================
    // LIFE CYCLE OF FRAGMENT, methods can overide
    // ================================================================================================
    @Override
    protected void startLoader() {
        getLoaderManager().initLoader(15, null, this);
    }

    @Override
    protected void onCursorLoaded(Cursor cursor) {
        super.onCursorLoaded(cursor);
        listView.setVisibility(View.VISIBLE);

        // The adapter is cleared and refilled only when the cursor has rows; an empty cursor
        // leaves the current entries in place.
        if (cursor != null && cursor.moveToFirst()) {
            tagAdapter.clear();

            // PopularTags groups the rows by tag; each tag's type and talk list are looked up by
            // the tag string.
            PopularTags data = new PopularTags(cursor, "search_tag");
            for (int i = 0; i < data.getTagCount(); i++) {
                String tag = data.tags.get(i);
                String tagType = data.tagTypes.get(tag);

                TagTalks tg = new TagTalks(tag, tagType,
                        data.talksByTag.get(tag));

                tagAdapter.add(tg);
            }

            tagAdapter.notifyDataSetChanged();

        }
        if (tagAdapter.getCount() == 0 && !TextUtils.isEmpty(searchTag)) {
            String msg = String.format(
                    getResources().getString(
                            R.string.msg_warn_search_no_result), searchTag);
			activity.showCenterToast(msg);
        }
    }

    @Override
    protected void setupHeader() {
        // Cleared before the base setup runs.
        refreshing = false;
        super.setupHeader();

        loadingBar.setVisibility(View.GONE);
        listView.setVisibility(View.GONE);
        listView.resetHeader();

        activity = (BaseActivity) getHost();

        // The type value is escaped with sqlEscapeString before it is put in the delete condition.
        String cond = "type" + "="
                + DatabaseUtils.sqlEscapeString("search_tag");

        // Deleting earlier search rows keeps the loader from showing results left from a previous
        // search.
        activity.getContentResolver().delete(TagsBoardTable.contentUri,
                cond, null);
    }

    /**
     * The base setupAdapter is not called; tagAdapter is the only adapter this list gets.
     */
    @Override
    protected void setupAdapter() {
        // adapter
        tagAdapter = new TagTopicAdapter(
                (BaseActivity) getHost(), new ArrayList<>(),
                listView);
        listView.setAdapter(tagAdapter);
    }

    public String getSearchTag() {
        return searchTag;
    }

    public void setKeyword(String keyword) {
        searchTag = keyword;
    }

    @Override
    public void onBundleReceived(Bundle bundle) {
        bundle.putString("token",
                AccessTokenStore.getInstance(getHost()).getAccessToken());
        // No callback is passed, so the answer to the follow request is not handled here.
        session.enqueue("com.renvavan.ubox.FOLLOW_TAG", bundle, null);
    }

    // ================================================================================================
    // methods for load data
    // ================================================================================================
    @Override
    protected void loadPage(int page) {
        // With no keyword the refresh stops and the base loadPage is not called.
        if (TextUtils.isEmpty(searchTag)) {
            listView.finishRefresh();
            return;
        }

        super.loadPage(page);
        searchTags(searchTag);

    }

    public void searchTags(String query) {
        if (searching) {
            return;
        }

        // activity is set in setupHeader, so a search before that returns without a request.
        if (activity == null)
            return;

        searchTag = query;

        Bundle action = new Bundle();
        action.putString("token",
                AccessTokenStore.getInstance(activity).getAccessToken());
        action.putString("SearchString", query);
        action.putString("type", "search_tag");

        searching = true;
        loadingBar.setVisibility(View.VISIBLE);
        session.enqueue("com.renvavan.ubox.SEARCH_TAGS", action, homeTalkCallback);

        // Existing rows are cleared after the request is queued, so the list empties while the new
        // results load.
        if (tagAdapter.getCount() > 0) {
            tagAdapter.clear();
            tagAdapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void onLoadEnd() {
        searching = false;
    }

    /**
     * Returns false so the touch passes on to the view's own handling.
     */
    @Override
    public boolean onTouch(View view, MotionEvent ev) {
        return false;
    }

}
