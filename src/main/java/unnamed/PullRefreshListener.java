/*
 * Pull-to-refresh starts a reload only when neither a load nor a refresh is running; loadPage
 * turns page 0 into 1.
 */
package unnamed;

import com.renvavan.ubox.view.common.RefreshableListView;

class PullRefreshListener implements OnListRefreshListener
{
    final TalkListFragment fragment;
    
    PullRefreshListener(TalkListFragment fragment)
    {
        this.fragment = fragment;
    }
    
    @Override
    public void onRefresh(RefreshableListView list)
    {
        if (!fragment.loading && !fragment.refreshing)
        {
            fragment.refreshing = true;
            fragment.loadPage(0);
        }
    }
}
