/*
 * Loads the fresh talk feed through loader 14. Each page request queues the access token, type
 * "fresh" and the page number, and the reply goes to homeTalkCallback.
 */
package unnamed;

import android.os.Bundle;

public class FreshFragment extends TalkListFragment {

    @Override
    protected void startLoader() {
        this.getLoaderManager().initLoader(14, null, this);
    }

    @Override
    protected void loadPage(int page) {
        super.loadPage(page);
        Bundle b = new Bundle();
        b.putString("token", AccessTokenStore.getInstance(getHost()).getAccessToken());
        b.putString("type", "fresh");
        b.putInt("page", page);
        session.enqueue("com.renvavan.ubox.GET_FRESH_ACTION", b, homeTalkCallback);
        UboxLog.debug(TAG, "Load fresh data");
    }
}
