/*
 * Cursor-backed list of Friend rows. Each row is rebuilt from the cursor in bindView, and the
 * avatar and right button carry the friend's id as a tag. A right-button tap hides the button and
 * posts AddFriendListAdapter$2, which can call the static addFriend. addFriend sends an add_friend
 * bundle with the access token to the BundleReceiver. An avatar tap opens TimelineActivity unless
 * the id is empty or equals currentUserId.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.widget.CursorAdapter;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.renvavan.ubox.R;
import com.renvavan.ubox.activity.timeline.TimelineActivity;
import com.renvavan.ubox.view.adapter.timeline.AddFriendListAdapter$2;

/**
 * Friend rows read from a cursor. The avatar opens the friend's timeline; the right button, shown
 * while there is no friendship yet, sends an add-friend bundle to the listener.
 */
public class FriendCursorAdapter extends CursorAdapter implements View.OnClickListener {
	private ImageLoader imageLoader = ImageLoader.getInstance();
	private LayoutInflater inflater;
	private BundleReceiver listener;
	/**
	 * Avatar taps on this id do nothing. While it is null, every non-empty id opens a timeline.
	 */
	private String currentUserId;

	public FriendCursorAdapter(BaseActivity context, Cursor c, BundleReceiver listener, int friendListType) {
		// The third argument turns on auto-requery for the cursor.
		super(context, c, true);
		this.inflater = LayoutInflater.from(context);
		this.listener = listener;
	}

	public void setCurrentUserId(String currentUserId) {
		this.currentUserId = currentUserId;
	}

	/**
	 * Static so code outside the adapter can send the request. It reads the adapter's mContext and
	 * listener.
	 */
	public static void addFriend(FriendCursorAdapter adapter, String friendId) {
		Bundle data = new Bundle();
		data.putString("token", AccessTokenStore.getInstance(adapter.mContext).getAccessToken());
		data.putString("type", "add_friend");
		data.putString("friendId", friendId);
		adapter.listener.onBundleReceived(data);
	}

	@Override
	public View newView(Context context, Cursor cursor, ViewGroup parent) {
		// Listeners are attached once per inflated row. bindView refreshes the tags they read.
		View view = inflater.inflate(R.layout.item_list_find_friend, parent, false);
		view.findViewById(R.id.txtSession).setVisibility(View.GONE);
		view.findViewById(R.id.imgAvatar).setOnClickListener(this);
		view.findViewById(R.id.imgRightButton).setOnClickListener(this);
		return view;
	}

	@Override
	public void bindView(View view, Context context, Cursor cursor) {
		// Reads the friend from the cursor's current row, starting at column offset 0.
		Friend friend = new Friend(cursor, 0);
		((TextView) view.findViewById(R.id.txtName)).setText(friend.getName());
		((TextView) view.findViewById(R.id.txtNote)).setText(friend.getNote());
		ImageView avatar = (ImageView) view.findViewById(R.id.imgAvatar);
		imageLoader.displayImage(friend.getAvatar(), avatar, DisplayOptions2.avatarNormalOptions);
		avatar.setTag(friend.getId());
		ImageView button = (ImageView) view.findViewById(R.id.imgRightButton);
		button.setTag(friend.getId());
		// Visible only while the friendship status is null or empty and the row is not the
		// signed-in user. A rebind with an unchanged status shows it again.
		button.setVisibility(TextUtils.isEmpty(friend.getFriendshipStatus())
				&& !SettingsStore.getInstance().getMyId().equals(friend.getId()) ? View.VISIBLE : View.GONE);
	}

	@Override
	public void onClick(View v) {
		// Both clickable views carry a String friend id, set in bindView.
		String friendId = (String) v.getTag();
		if (v.getId() == R.id.imgRightButton) {
			// The button is hidden at once, so a second tap cannot reach it. The request runs
			// after the view's pending UI work.
			v.setVisibility(View.GONE);
			v.post(new AddFriendListAdapter$2(this, friendId));
		} else if (!TextUtils.isEmpty(friendId) && !friendId.equals(currentUserId)) {
			Intent intent = new Intent(mContext, TimelineActivity.class);
			intent.putExtra("user_id", friendId);
			mContext.startActivity(intent);
		}
	}
}
