/*
 * Loads the friends' news feed through loader 1. Each page request queues the access token, type
 * "news_feeds" and the page number, and the reply goes to the shared homeTalkCallback.
 */
package unnamed;

import android.os.Bundle;

public class FriendFeedFragment extends TalkListFragment {

    @Override
    protected void startLoader() {
        this.getLoaderManager().initLoader(1, null, this);
    }

    @Override
    protected void loadPage(int page) {
        super.loadPage(page);
        Bundle b = new Bundle();
        b.putString("token", AccessTokenStore.getInstance(getHost()).getAccessToken());
        b.putString("type", "news_feeds");
        b.putInt("page", page);
        session.enqueue("com.renvavan.ubox.GET_NEWS_FEEDS_ACTION", b, homeTalkCallback);
        UboxLog.debug(TAG, "Load friend feeds data");
    }
}
