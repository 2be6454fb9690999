/*
 * List adapter for Friend rows showing avatar, name, note and follower count. Each row, its avatar
 * and its follow button carry the row's Friend as a tag, so a single onClick serves all of them. A
 * follow tap sends a follow bundle to the BundleReceiver and marks the friend as followed locally.
 * Row and avatar taps play a click animation, then hand a timeline Intent to AddFollowersAdapter$2
 * after 200 ms. The context must be a BaseActivity.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.renvavan.ubox.R;
import com.renvavan.ubox.activity.timeline.TimelineActivity;
import com.renvavan.ubox.view.adapter.timeline.AddFollowersAdapter$2;

import java.util.ArrayList;

/**
 * Rows of a user's followers or followings. A row or avatar tap opens that user's timeline, and
 * the follow button hands a follow bundle to the listener.
 */
public class FollowersAdapter extends ArrayAdapter<Friend> implements View.OnClickListener {
	private ImageLoader imageLoader = ImageLoader.getInstance();
	private Context context;
	private BundleReceiver listener;

	public FollowersAdapter(Context context, ArrayList<Friend> followers, BundleReceiver listener) {
		super(context, android.R.layout.simple_list_item_1, followers);
		this.context = context;
		this.listener = listener;
	}

	/**
	 * Static accessor that gives code outside the adapter its context.
	 */
	public static Context contextOf(FollowersAdapter adapter) {
		return adapter.context;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		// Listeners are attached only when a row is inflated. Recycled rows keep them, and the
		// tags set below point them at the current friend.
		if (view == null) {
			view = LayoutInflater.from(context).inflate(R.layout.item_list_tag_followers, null);
			view.setOnClickListener(this);
			view.findViewById(R.id.imgAvatar).setOnClickListener(this);
			view.findViewById(R.id.imgFollow).setOnClickListener(this);
		}
		Friend friend = getItem(position);
		ImageView avatar = (ImageView) view.findViewById(R.id.imgAvatar);
		imageLoader.displayImage(friend.getAvatar(), avatar, DisplayOptions2.avatarLargeOptions);
		((TextView) view.findViewById(R.id.tvName)).setText(friend.getName());
		((TextView) view.findViewById(R.id.tvNote1)).setText(friend.getNote());
		((TextView) view.findViewById(R.id.tvNote2)).setText(friend.getTotalFollowers() + " "
				+ context.getString(friend.getTotalFollowers() > 1 ? R.string.common_followers : R.string.common_follower));
		View follow = view.findViewById(R.id.imgFollow);
		// Hidden when the user already follows (status 1) or the row is the signed-in user.
		// getMyId must not be null here.
		follow.setVisibility(friend.getFollowingStatus() == 1
				|| SettingsStore.getInstance().getMyId().equals(friend.getId()) ? View.GONE : View.VISIBLE);
		follow.setTag(friend);
		avatar.setTag(friend);
		view.setTag(friend);
		return view;
	}

	@Override
	public void onClick(View view) {
		// Row, avatar and follow button all carry the Friend tag set in getView.
		Friend friend = (Friend) view.getTag();
		if (view.getId() == R.id.imgFollow) {
			// Casts the context to BaseActivity; any other context throws ClassCastException.
			// Nothing is sent unless requireLogin returns true.
			if (((BaseActivity) context).requireLogin()) {
				Bundle bundle = new Bundle();
				bundle.putString("token", AccessTokenStore.getInstance(context).getAccessToken());
				bundle.putString("type", "follow");
				bundle.putString("user_ids", friend.getId());
				listener.onBundleReceived(bundle);
				// Marks the friend as followed without waiting for a reply. The refresh then hides
				// the button through the check in getView.
				friend.setFollowingStatus(1);
				notifyDataSetChanged();
			}
		} else {
			view.startAnimation(AnimationUtils.loadAnimation(context, R.anim.image_click));
			// AddFollowersAdapter$2 receives this adapter, the timeline Intent and the friend id,
			// and runs 200 ms later on the current thread's Looper.
			new Handler().postDelayed(new AddFollowersAdapter$2(this, new Intent(context, TimelineActivity.class),
					friend.getId()), 200);
		}
	}
}
