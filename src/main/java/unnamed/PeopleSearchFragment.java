/*
 * Searches people on the server and shows matches from cursor loader 0, which reads friend rows
 * with friend_type 8 from the user table. search() shows a progress bar and queues a SEARCH_PEOPLE
 * request; the request callback only hides the progress bar and resets flags, while the list
 * itself is rebuilt in bindResults whenever the loader delivers a cursor. Pull-to-refresh repeats
 * the last search text. The searching flag, set true after a successful answer, makes search()
 * ignore new queries until setSearching(false) or a refresh clears it.
 */
package unnamed;

import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.LoaderManager.LoaderCallbacks;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.renvavan.ubox.R;
import com.renvavan.ubox.view.common.RefreshableListView;

import java.util.ArrayList;

import org.holoeverywhere.LayoutInflater;
import org.holoeverywhere.widget.ProgressBar;

public class PeopleSearchFragment extends BaseFragment implements
        LoaderCallbacks<Cursor> {

    private static final String TAG = PeopleSearchFragment.class
            .getSimpleName();
    private BaseActivity activity;

    private SearchPeopleAdapter adapter;

    private ProgressBar progressBar;

    /**
     * While true, search() returns at once; it is set true after a successful answer and false
     * after an error or a pull-to-refresh.
     */
    boolean searching;

    /**
     * True from requestSearch until the callback answers; a pull during that time is ignored.
     */
    boolean loadingInProgress;
    /**
     * Marks that the current request came from a pull, so finishLoading stops the refresh
     * indicator.
     */
    boolean pendingRefresh;

    String searchText;

    RefreshableListView listView;

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        bindResults(loader, data);
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup parent,
            Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_search_people, parent,
                false);
        listView = (RefreshableListView) root
                .findViewById(R.id.lvSearchPeople);
        progressBar = (ProgressBar) root.findViewById(R.id.prgSearching);

        setupViews();

        return root;
    }

    private void setupViews() {
        // setup views
        hideList();
        hideProgress();

        // The host is stored here so that requestSearch and onCreateLoader have a context before
        // search() is called.
        activity = (BaseActivity) getHost();

        getLoaderManager().initLoader(0, null, this);

        adapter = new SearchPeopleAdapter(activity,
                new ArrayList<>());
        listView.setAdapter(adapter);
        listView.setOnRefreshListener(new OnListRefreshListener() {

            @Override
            public void onRefresh(RefreshableListView view) {
                // Ignoring a pull while a request is out keeps two searches from overlapping.
                if (loadingInProgress) {
                    return;
                }

                searching = false;
                if (!TextUtils.isEmpty(searchText)) {
                    pendingRefresh = true;
                    requestSearch();

                } else {
                    // With no search text there is nothing to repeat, so the indicator is stopped
                    // at once.
                    listView.finishRefresh();
                }
            }

        });
    }

    public void search(BaseActivity act, String searchText) {
        activity = act;

        // Empty text, or a previous successful search still marked as searching, makes this call
        // do nothing.
        if (TextUtils.isEmpty(searchText) || searching) {
            return;
        }

        this.searchText = searchText;
        showProgress();
        hideList();

        requestSearch();

    }

    final void requestSearch() {
        Bundle action = new Bundle();
        action.putString("token",
                AccessTokenStore.getInstance(activity).getAccessToken());
        action.putString("SearchString", searchText);
        loadingInProgress = true;
        RequestManager.getInstance().enqueue("com.renvavan.ubox.SEARCH_PEOPLE", action, searchListener);
    }

    public String getSearchText() {
        return searchText;
    }

    public void setSearching(boolean searching) {
        this.searching = searching;
    }

    private EventListener searchListener = new EventListener() {

        @Override
        public void onValueChanged(String action, Object obj) {
            // No rows are handled here; they arrive through the cursor loader in bindResults.
            finishLoading();
            searching = true;
        }

        @Override
        public void onStatusChanged(String action, int status, String message) {
            finishLoading();
            searching = false;
            // Status and message are passed on to the base class's error handling.
            notifyItemChanged(status, message);
        }

        private void finishLoading() {
            hideProgress();

            loadingInProgress = false;
            if (pendingRefresh) {
                pendingRefresh = false;
                listView.finishRefresh();
            }
        }
    };

    private void showList() {
        if (listView != null) {
            listView.setVisibility(View.VISIBLE);
        }
    }

    private void hideList() {
        if (listView != null) {
            listView.setVisibility(View.GONE);
        }
    }

    private void showProgress() {
        if (progressBar != null) {
            progressBar.setVisibility(View.VISIBLE);
        }
    }

    final void hideProgress() {
        if (progressBar != null) {
            progressBar.setVisibility(View.GONE);

        }
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        CursorLoader loader = null;

        // Only loader id 0 is known; any other id returns a null loader.
        if (id == 0) {
            String selection = "friend_type" + "="
                    + 8;
            loader = new CursorLoader(activity,
                    UserTable.findFriendUri, null, selection, null, null);
        }

        return loader;
    }

    /**
     * Rebuilds the list from the whole cursor each time it is delivered, so rows are never
     * appended twice.
     */
    public void bindResults(Loader<Cursor> cursorLoader, Cursor items) {
        UboxLog.debug(TAG, "Cursor search people size : "
                + (items != null ? items.getCount() : 0));
        adapter.clear();

        if (items != null && items.moveToFirst()) {
            do {
                Friend friend = new Friend(items, 0);
                adapter.add(friend);
            } while (items.moveToNext());

            adapter.notifyDataSetChanged();
            if (listView.getVisibility() == View.GONE) {
                showList();
            }
        }

        // No toast is shown before the first search, because searchText is still null then.
        if (adapter.getCount() == 0 && !TextUtils.isEmpty(searchText)) {
            String msg = String.format(
                    getResources().getString(
                            R.string.msg_warn_search_no_result), searchText);			
			activity.showCenterToast(msg);
        }

    }

}
