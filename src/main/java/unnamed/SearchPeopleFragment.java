/*
 * Searches people by keyword. On create, it deletes earlier rows of friend type 8, keeps the
 * activity's search bar always visible, and sends each submitted query to startTalkRoom.
 * startTalkRoom empties the list and queues a people search whose reply goes to actionCallback.
 * The retry, header and continue-button hooks do nothing, and the layout goes straight to the
 * friend list.
 */
package unnamed;

import android.os.Bundle;
import android.view.View;

import com.renvavan.ubox.R;

public class SearchPeopleFragment extends BaseFindFriendFragment {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Rows of friend type 8 left from an earlier search are deleted before the base setup
        // runs.
        ChatDbHelper.deleteByFriendType(getHost(), 8);
        friendType = 8;
        super.onCreate(savedInstanceState);
        activity.setActionBarType(11);
        activity.setAlwaysShowSearch(true);
        activity.setSearchListener2(new SearchListener() {
            @Override
            public void onSuggestionQuery(String query) {

            }

            @Override
            public void onSuggestionClick(String suggestion) {

            }

            @Override
            public void onSearchSubmit(String query) {
                // Only a submit starts a search; typed text and suggestions are ignored.
                startTalkRoom(query);
            }

            @Override
            public void onSearchTextChanged(String text) {

            }

            @Override
            public void onSearchOpened() {

            }

            @Override
            public void onSearchClosed() {

            }
        });
    }

    final void startTalkRoom(String keywords) {
        loadingBar.setVisibility(View.VISIBLE);
        friendListAdapter.clear();
        friendListAdapter.notifyDataSetChanged();
        // The empty text is set before the request, so a search with no result shows the keyword
        // in its message.
        emptyText = getResources().getString(R.string.msg_warn_search_no_result, keywords);
        Bundle data = new Bundle();
        data.putString("token", AccessTokenStore.getInstance(activity).getAccessToken());
        data.putString("SearchString", keywords);
        loading = true;
        session.enqueue("com.renvavan.ubox.SEARCH_PEOPLE", data, actionCallback);
    }

    @Override
    protected void initLoaders() {
        getLoaderManager().initLoader(5, null, this);
    }

    @Override
    protected void onRetry() {
    }

    @Override
    protected void setupHeader() {
    }

    @Override
    protected void setupContinueButton() {
    }

    @Override
    protected void updateLayoutVisibility() {
        permissionLayout.setVisibility(View.GONE);
        friendLayout.setVisibility(View.VISIBLE);
        // Loading is ended at once because nothing loads before the first query.
        onLoadComplete();
    }

    @Override
    protected void startContactLoading() {
        friendList.setAdapter(friendListAdapter);
        showList();
    }
}
