/*
 * Lists hot talks page by page through cursor loader 9, loading the next page automatically on
 * scroll; each page request is queued with the page number and type "hot_talks", and its answer
 * goes to the shared homeTalkCallback.
 */
package unnamed;

import android.os.Bundle;

/**
 * Fragment listing the hot talks page by page.
 */
public class HotTalksFragment extends TalkListFragment {

    // ================================================================================================
    // LIFE CYCLE OF FRAGMENT, methods can overide
    // ================================================================================================
    @Override
    protected void startLoader() {
        getLoaderManager().initLoader(9, null, this);
    }

    @Override
    protected void setupAdapter() {
        super.setupAdapter();
        // Set after super.setupAdapter so the base class's value is overridden.
        loadMoreOnScroll = true;
    }

    // ================================================================================================
    // methods for load data
    // ================================================================================================
    @Override
    protected void loadPage(int page) {
        // The base class runs first, then the server request for that page is queued.
        super.loadPage(page);

        Bundle action = new Bundle();
        action.putInt("page", page);
        action.putString("type", "hot_talks");
        session.enqueue("com.renvavan.ubox.GET_HOT_TALKS", action, homeTalkCallback);
        UboxLog.debug(TAG, "Load hot talks data");
    }

}
