/*
 * Shows the followers of userId by starting friend-list loader 0 and, whenever data is requested,
 * queuing a FOLLOWERS request for that user with type 7 that reports to the shared callback.
 */
package unnamed;

import android.os.Bundle;

public class FollowersFragment extends FriendListFragment {

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {

		super.onActivityCreated(savedInstanceState);
		loaderId = 0;
	}

	@Override
	protected void startLoading() {
		getLoaderManager().initLoader(loaderId, null, this);
	}
	
	@Override
	protected void requestData() {
		super.requestData();

		Bundle tagBundle = new Bundle();
		tagBundle.putString("user_id",
				this.userId);
		tagBundle.putInt("type", 7);
		RequestManager.getInstance().enqueue(
				"com.renvavan.ubox.FOLLOWERS",
				tagBundle, callback);
	}

}
