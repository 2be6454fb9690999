/*
 * Result handler for home talk requests that reports back into the owning TalkListFragment.
 */
package unnamed;

class HomeTalkCallback implements EventListener
{
    final TalkListFragment fragment;

    HomeTalkCallback(TalkListFragment fragment)
    {
        this.fragment = fragment;
    }

    @Override
    public void onValueChanged(String response, Object arg1)
    {
        UboxLog.debug(TalkListFragment.TAG, "get Home Talk successfuly");
        // finishLoading runs first, so the loading and refresh state is cleared before the list
        // refreshes and onDataLoaded fires.
        fragment.finishLoading();
        fragment.refreshList();
        if (fragment.refreshing)
        {
            fragment.currentPage = 1;
            fragment.lastItemCount = 0;
        }
        UboxLog.debug(TalkListFragment.TAG, "mCurrentPage = " + fragment.currentPage);
        fragment.onDataLoaded();

    }

    @Override
    public void onStatusChanged(String statusMessage, int requestCode,
            String response)
    {
        UboxLog.debug(TalkListFragment.TAG, "error when get Tags Board, requestCode = "
                + requestCode);
        // On failure the state is cleared the same way, then the request code and response go to
        // notifyItemChanged and to the onLoadError hook.
        fragment.finishLoading();
        fragment.notifyItemChanged(requestCode, response);
        fragment.onLoadError(requestCode, response);
    }
}
