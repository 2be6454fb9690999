/*
 * Shows a user's profile header: cover, avatar, name, an optional note, and counts of friends,
 * followers, tag topics, tag locations and stars. Each of the first four counts has a label that
 * switches between singular and plural. Both constructors run initViews, which inflates
 * fragment_cover into this LinearLayout and caches its child views. bindUser then fills them from
 * a Friend, but it only records the cover URL; the cover appears when refreshCover is called
 * afterwards. Callers attach tap handlers for the avatar, the count rows and the cover area
 * through the setOnClick methods.
 */
package com.renvavan.ubox.view.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.renvavan.ubox.R;

import org.holoeverywhere.widget.LinearLayout;
import org.holoeverywhere.widget.TextView;

import unnamed.DisplayOptions2;
import unnamed.Friend;
import com.nostra13.universalimageloader.core.ImageLoader;
import unnamed.ImageTouchFeedback;

public class UserInfoView extends LinearLayout{

	private View rootView;
	private ImageView avatarView , coverView;
	private TextView nameView , noteView, friendsLabelView, friendsCountView, 
	followersLabelView , followersCountView, tagTopicLabelView, tagTopicCountView, tagLocationLabelView, tagLocationCountView, starCountView;
	private RelativeLayout friendsLayout , followersLayout, tagTopicLayout, tagLocationLayout , coverLayout;
	private ImageLoader imageLoader = ImageLoader.getInstance();
	/**
	 * These start empty and bindUser overwrites them; urlAvatar keeps the last avatar URL loaded,
	 * so binding the same avatar again skips the reload.
	 */
	private String name = "", urlAvatar = "" , urlCover = "";

	public UserInfoView(Context context) {
		super(context);
		initViews();

	}

	public UserInfoView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initViews();
	}

	public void bindUser(Friend friend){
		String avatar = friend.getAvatar();
		// Stored only; call refreshCover after binding to actually load it.
		this.urlCover = friend.getCover();
		this.name = friend.getName();
		String note = friend.getNote();

		long totalFriends = friend.getTotalFriends();
		long totalMutualFriend = friend.getTotalMutualFriends();
		long totalTagTopic= friend.getTotalTagTopics();
		long totalTagLocation= friend.getTotalTagLocations();
		long totalFollow = friend.getTotalFollowers();

		// Example: binding "a.jpg" twice loads it once. A null avatar is still loaded and then
		// stored, so the next bind always reloads.
		if(urlAvatar == null || !urlAvatar.equals(avatar)){
			imageLoader.displayImage(avatar, avatarView, DisplayOptions2.avatarLargeOptions);
			this.urlAvatar = avatar;
		}

		nameView.setText(name);

		// A null or empty note sets the view to GONE so it takes no space. A later non-empty note
		// must set it VISIBLE again.
		if(note == null || note.length() == 0)
			noteView.setVisibility(View.GONE);
		else{
			noteView.setText(note);
			noteView.setVisibility(View.VISIBLE);
		}

		// Appending "" turns each long count into its decimal text.
		friendsCountView.setText(totalFriends + "");
		followersCountView.setText(totalFollow + "");
		tagTopicCountView.setText(totalTagTopic + "");
		tagLocationCountView.setText(totalTagLocation + "");

		String mutualLabel = getResources().getString(R.string.timeline_lbl_mutual_friend);
		mutualLabel =String.format(mutualLabel, totalMutualFriend);


		// Only 2 or more picks the plural label, so both 0 and 1 show the singular one; the same
		// rule holds for the three checks below.
		if(totalFriends >= 2 )
			friendsLabelView.setText(R.string.common_friends);
		else
			friendsLabelView.setText(getResources().getString(R.string.common_friend));

		if(totalFollow >= 2 )
			followersLabelView.setText(R.string.common_followers);
		else
			followersLabelView.setText(R.string.common_follower);


		if(totalTagTopic >= 2 )
			tagTopicLabelView.setText(R.string.common_tag_topics);
		else
			tagTopicLabelView.setText(R.string.common_tag_topic);


		if(totalTagLocation>= 2 )
			tagLocationLabelView.setText(R.string.timeline_lbl_user_info_tag_locations);
		else
			tagLocationLabelView.setText(R.string.timeline_lbl_user_info_tag_location);

		starCountView.setText(friend.getTotalStars()+"");
	}

	public String getUrlCover(){
		return this.urlCover;
	}

	public String getName(){
		return this.name;
	}
	
	/**
	 * Returns the last avatar URL passed to displayImage, which can be null.
	 */
	public String getUrlAvatar(){
		return this.urlAvatar;
	}

	public void refreshCover(){
		// Before any bindUser, urlCover is still the empty string it started with.
		imageLoader.displayImage(urlCover, coverView, DisplayOptions2.rectangleOptions);
	}

	public void setOnClickAvatar(OnClickListener listener){
		avatarView.setOnClickListener(listener);
	}
	
	public void setOnClickTotalFriends(OnClickListener listener){
		friendsLayout.setOnClickListener(listener);
	}
	
	public void setOnClickTotalFollowers(OnClickListener listener){
		followersLayout.setOnClickListener(listener);
	}

	public void setOnClickTotalTagTopic(OnClickListener listener){
		tagTopicLayout.setOnClickListener(listener);
	}
	
	public void setOnClickTotalTagLocation(OnClickListener listener){
		tagLocationLayout.setOnClickListener(listener);
	}


	private void initViews(){
		LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.rootView = inflater.inflate(R.layout.fragment_cover, this);
		
		// The cover area is both the tap target from setOnClickChangeCover and the view that
		// setEnableChangeCover turns on or off.
		coverLayout = (RelativeLayout) rootView.findViewById(R.id.rlCover);
		coverView = (ImageView) rootView.findViewById(R.id.imgCover);
		avatarView = (ImageView) rootView.findViewById(R.id.imgAvatar);

		nameView = (TextView) rootView.findViewById(R.id.tvUserName);
		noteView = (TextView) rootView.findViewById(R.id.tvUserNote);
		friendsCountView = (TextView) rootView.findViewById(R.id.tvTotalFriends);
		friendsLabelView = (TextView) rootView.findViewById(R.id.tvMutual);
		followersCountView = (TextView) rootView.findViewById(R.id.tvTotalFollows);
		followersLabelView = (TextView) rootView.findViewById(R.id.tvFollower);

		tagTopicCountView = (TextView) rootView.findViewById(R.id.tvTotalTagTopic);
		tagTopicLabelView = (TextView) rootView.findViewById(R.id.tvTagTopic);

		tagLocationCountView = (TextView) rootView.findViewById(R.id.tvTotalTagLocation);
		tagLocationLabelView = (TextView) rootView.findViewById(R.id.tvTagLocation);

		starCountView = (TextView) rootView.findViewById(R.id.tvStarNumber);

		friendsLayout = (RelativeLayout) rootView.findViewById(R.id.rlTotalFriend);
		followersLayout = (RelativeLayout)rootView.findViewById(R.id.rlTotalFollow);
		tagTopicLayout = (RelativeLayout)rootView.findViewById(R.id.rlTotalTagTopic);
		tagLocationLayout = (RelativeLayout)rootView.findViewById(R.id.rlTotalTagLocation);

		// The press feedback goes on the avatar once, here, whatever listener is set later.
		ImageTouchFeedback.applyPressEffect(avatarView);
	}
	
	public void setOnClickChangeCover(OnClickListener listener){
		this.coverLayout.setOnClickListener(listener);
	}

	public void setEnableChangeCover(boolean enable) {
		// A disabled view does not perform clicks, so this switches the change-cover listener off
		// without removing it.
		coverLayout.setEnabled(enable);
	}
}
