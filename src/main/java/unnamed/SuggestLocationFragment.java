/*
 * Suggests location tags the same way as the topic list, but with tag type 6 and request type
 * user_tag_location, sending keyword under the user_id key.
 */
package unnamed;

import android.os.Bundle;

public class SuggestLocationFragment extends SuggestTopicFragment {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		tagType = 6;
	}

	@Override
	protected void requestData() {
		Bundle tagBundle = new Bundle();
		tagBundle.putString("token",
				AccessTokenStore.getInstance(getHost()).getAccessToken());
		tagBundle.putString("type", "user_tag_location");
		tagBundle.putString("user_id", this.keyword);
		RequestManager.getInstance().enqueue("com.renvavan.ubox.SUGGEST_FOLLOW_TAGS", tagBundle,
				eventListener);
	}
}
