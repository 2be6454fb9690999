/*
 * Passes scroll events to the fragment and pages the list. Near the end it shows the footer
 * spinner, and at the very end it requests the next page once per growth in item count.
 */
package unnamed;

import android.widget.AbsListView;

class TalkScrollListener implements AbsListView.OnScrollListener
{
    final TalkListFragment fragment;
    
    TalkScrollListener(TalkListFragment fragment)
    {
        this.fragment = fragment;
    }
    
    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState)
    {
        fragment.onScrollStateChanged(view, scrollState);
    }
    
    @Override
    public void onScroll(AbsListView view, int firstVisibleItem,
            int visibleItemCount, int totalItemCount)
    {
        fragment.handleScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
        
        if (totalItemCount > fragment.listView.getHeaderViewsCount()
                + fragment.listView.getFooterViewsCount()
                && totalItemCount > fragment.lastItemCount)
        {
            // Within two rows of the end, e.g. total 30, first 25 and visible 4 leave 1.
            if (totalItemCount - (firstVisibleItem + visibleItemCount) <= 2)
            {
                fragment.showLoadMore();
            }
            if (firstVisibleItem + visibleItemCount == totalItemCount
                    && !fragment.loading)
            {
                // Recording the count stops the same end position from firing again until new rows
                // arrive.
                fragment.lastItemCount = totalItemCount;
                fragment.loading = true;
                fragment.refreshing = false;
                fragment.loadPage(fragment.currentPage + 1);
            }
        }
    }
}
