package unnamed;

import android.os.Bundle;

public class FriendFeedFragment extends TalkListFragment {

    @Override
    protected void startLoader() {
        this.getLoaderManager().initLoader(1, null, this);
    }

    @Override
    protected void requestPage(int page) {
        // The base step runs first, then the "news_feeds" page is requested with the current
        // access token.
        super.requestPage(page);
        Bundle b = new Bundle();
        b.putString("token", AccessTokenStore.getInstance(getHost()).getAccessToken());
        b.putString("type", "news_feeds");
        b.putInt("page", page);
        session.send("com.renvavan.ubox.GET_NEWS_FEEDS_ACTION", b, pageCallback);
        UboxLog.debug(TAG, "Load friend feeds data");
    }
}
