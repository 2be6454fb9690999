/*
 * Binds tag followers to list rows and turns taps into actions. getView caches each row's views in
 * a TagFollowerHolder kept as the row's tag, then rebinds counts, avatar and follow button on
 * every call. One onClick, shared by the avatar, the follow button and the row, switches on the
 * tapped view's id. Avatar and row taps open the follower's timeline after a delay, and a follow
 * tap sends a bundle to the BundleReceiver.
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

import com.renvavan.ubox.R;
import com.renvavan.ubox.activity.timeline.TimelineActivity;
import com.renvavan.ubox.view.adapter.home.TagFollowersAdapter$1;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class TagFollowersAdapter extends ArrayAdapter<TagFollower> implements View.OnClickListener {

	// Controls
	private ImageLoader imageLoader = ImageLoader.getInstance();
	private BundleReceiver listener;
	private Context context;
	private String singleChatText;
	private String multipleChatsText;
	private String followerText;
	private String followersText;
	private String friendText;
	private String friendsText;
	private String middleDotText;

	/**
	 * Constructor
	 * 
	 * @param context
	 * @param tagFollowers
	 * @param listener
	 */
	public TagFollowersAdapter(Context context, ArrayList<TagFollower> tagFollowers, BundleReceiver listener) {
		super(context, android.R.layout.simple_list_item_1, tagFollowers);
		this.context = context;
		this.listener = listener;
		// Labels are read once at construction so each getView only concatenates strings.
		this.singleChatText = this.context.getResources().getString(R.string.tagboard_follower_total_chat);
		this.multipleChatsText = this.context.getResources().getString(R.string.tagboard_follower_total_chats);
		this.followerText = this.context.getResources().getString(R.string.common_follower);
		this.followersText = this.context.getResources().getString(R.string.common_followers);
		this.friendText = this.context.getResources().getString(R.string.common_friend);
		this.friendsText = this.context.getResources().getString(R.string.common_friends);
		this.middleDotText = this.context.getResources().getString(R.string.home_middle_dot);
	}

	/**
	 * Return context
	 * 
	 * @param tagFollowersAdapter
	 * @return
	 */
	public static Context contextOf(TagFollowersAdapter tagFollowersAdapter) {
		// Exposes the private context field, which is the Context given to the constructor.
		return tagFollowersAdapter.context;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		View view = convertView;
		TagFollowerHolder holder = null;
		// A new row gets its views looked up and every click listener attached here. A recycled
		// row already has both, so its holder is read back from its tag.
		if (convertView == null) {
			view = LayoutInflater.from(context).inflate(R.layout.item_list_tag_followers, null);

			holder = new TagFollowerHolder();
			holder.avatarView = (ImageView) view.findViewById(R.id.imgAvatar);
			holder.nameText = (TextView) view.findViewById(R.id.tvName);
			holder.talkCountText = (TextView) view.findViewById(R.id.tvNote1);
			holder.followInfoText = (TextView) view.findViewById(R.id.tvNote2);
			holder.followButton = (ImageView) view.findViewById(R.id.imgFollow);

			holder.avatarView.setOnClickListener(this);
			holder.followButton.setOnClickListener(this);
			view.setOnClickListener(this);
		} else {
			holder = (TagFollowerHolder) view.getTag();
		}

		TagFollower tagFollower = getItem(position);
		imageLoader.displayImage(tagFollower.avatarThumb, holder.avatarView, DisplayOptions2.avatarLargeOptions);

		holder.nameText.setText(tagFollower.name);

		// Bind total talks
		if (tagFollower.totalChats > 1)
			holder.talkCountText.setText(tagFollower.totalChats + " " + multipleChatsText);
		else
			holder.talkCountText.setText(tagFollower.totalChats + " " + singleChatText);

		// Bind total followers and total friends of the follower
		String followText = null;
		// Counts above 1 take the plural label, so 0 and 1 both read as singular. For example, 3
		// followers and 1 friend give "3 <followers> <dot> 1 <friend>".
		if (tagFollower.totalFollowers > 1) {
			followText = tagFollower.totalFollowers + " " + followersText;
		} else {
			followText = tagFollower.totalFollowers + " " + followerText;
		}

		followText += " " + middleDotText + " ";
		if (tagFollower.totalFriends > 1) {
			followText += tagFollower.totalFriends + " " + friendsText;
		} else {
			followText += tagFollower.totalFriends + " " + friendText;
		}

		holder.followInfoText.setText(followText);

		// bind follow button
		if (tagFollower.followingStatus == 1) {
			// Status 1 is what a follow tap sets, so a user already followed from here shows no
			// button.
			holder.followButton.setVisibility(View.GONE);
		} else {
			// The follower is put on the button only when the button is shown, and onClick's
			// imgFollow case reads it from there.
			holder.followButton.setTag(tagFollower);
			holder.followButton.setVisibility(View.VISIBLE);
		}

		// Tags are reset on every bind because a recycled view would otherwise point at an earlier
		// row's follower.
		holder.avatarView.setTag(tagFollower);
		// The row tag holds the holder, and onClick's default case goes from it to the avatar's
		// follower.
		view.setTag(holder);

		return view;
	}

	/*
	 * (non-Javadoc)
	 * @see android.view.View.OnClickListener#onClick(android.view.View)
	 */
	public void onClick(View view) {
		String userId;
		TagFollower tagFollower;
		TagFollowerHolder holder;

		// Any id other than the avatar's or the follow button's, such as the row root's, falls to
		// default.
		switch (view.getId()) {
			// Open timeline with avatar image
			case R.id.imgAvatar:
				tagFollower = (TagFollower) view.getTag();
				userId = tagFollower.getUserId();

				// The click animation plays now, and the timeline opens 200 ms later through
				// openTimelineDelayed.
				view.startAnimation(AnimationUtils.loadAnimation(context, R.anim.image_click));

				Intent avatarIntent = new Intent(context, TimelineActivity.class);
				openTimelineDelayed(userId, avatarIntent);
				break;

			// Follow to user
			case R.id.imgFollow:
				// The context must be a BaseActivity, and nothing is sent unless requireLogin
				// returns true.
				if (((BaseActivity) context).requireLogin()) {
					tagFollower = (TagFollower) view.getTag();
					userId = tagFollower.getUserId();

					Bundle followBundle = new Bundle();
					followBundle.putBoolean("callback_follow_unfollow", true);
					followBundle.putString("type", "follow");
					followBundle.putString("user_ids", userId);
					listener.onBundleReceived(followBundle);

					// Marked locally so that the next bind of this row hides the follow button.
					tagFollower.followingStatus = 1;
				}

				break;

			// Open timeline on row
			default:

				view.startAnimation(AnimationUtils.loadAnimation(context, R.anim.image_click));

				// A row tap is mapped to its avatar view, whose tag holds the follower.
				holder = (TagFollowerHolder) view.getTag();
				view = holder.avatarView;

				tagFollower = (TagFollower) view.getTag();
				userId = tagFollower.getUserId();

				Intent intent = new Intent(context, TimelineActivity.class);
				openTimelineDelayed(userId, intent);
				break;
		}
	}

	private void openTimelineDelayed(String userId, Intent intent) {
		// The opener gets this adapter, the intent and the user id, and a Handler on the calling
		// thread's Looper runs it after 200 ms.
		TagFollowersAdapter$1 timelineOpener = new TagFollowersAdapter$1(this, intent, userId);
		Handler handler = new Handler();
		handler.postDelayed(timelineOpener, 200);
	}
}
