/*
 * Lists suggested topic tags: requestData queues a SUGGEST_FOLLOW_TAGS request with the access
 * token and keyword to eventListener, and once tags load a centered toast gives the follow or
 * unfollow message. tagType is set after the parent's onCreate, and subclasses override it the
 * same way.
 */
package unnamed;

import android.os.Bundle;

import com.renvavan.ubox.R;

public class SuggestTopicFragment extends TagListFragment {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		tagType = 5;
	}

	@Override
	protected void onTagsLoaded() {
		// Any typeName other than exactly "unfollow" shows the follow message.
		if (typeName.equals("unfollow")) {
			((BaseActivity) getHost()).showCenterToast(getResources().getString(
					R.string.home_tag_feed_msg_unfollow));
		} else {
			((BaseActivity) getHost()).showCenterToast(getResources().getString(
					R.string.home_tag_feed_msg_follow));
		}
	}

	@Override
	public void onResume() {
		UboxLog.debug(TAG, "IN onResume");
		super.onResume();

		UboxLog.debug(TAG, "adapter size = "+adapter.getCount());

	}

	@Override
	protected void requestData() {
		Bundle tagBundle = new Bundle();
		tagBundle.putString("token",
				AccessTokenStore.getInstance(getHost()).getAccessToken());
		tagBundle.putString("type", "user_tag_topic");
		tagBundle.putString("user_id", this.keyword);
		RequestManager.getInstance().enqueue("com.renvavan.ubox.SUGGEST_FOLLOW_TAGS", tagBundle,
				eventListener);
	}
}
