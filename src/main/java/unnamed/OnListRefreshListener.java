/*
 * Called with the RefreshableListView on which a refresh was triggered.
 */
package unnamed;

import com.renvavan.ubox.view.common.RefreshableListView;

public interface OnListRefreshListener {
    void onRefresh(RefreshableListView refreshableListView);
}
