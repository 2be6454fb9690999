/*
 * Binds Friend rows for a friend-finding list: display name, avatar, section header and
 * relationship badge. getView inflates a row once, keeps its views in a FindFriendHolder stored as
 * the row tag, and rebinds those views from the Friend at that position on every call. Rows
 * inserted with addAt are counted in newUserCount, so the leading block sits under one new-users
 * header instead of letter headers; clear resets the count. An avatar tap opens the user's
 * timeline. A tap elsewhere on the row toggles the Friend's checked flag and its action views.
 * applyAction writes an action's result into the list and redraws.
 */
package unnamed;

import android.content.Intent;
import android.database.Cursor;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.renvavan.ubox.R;
import com.renvavan.ubox.activity.timeline.TimelineActivity;

import java.util.ArrayList;

public class FindFriendAdapter extends ArrayAdapter implements View.OnClickListener {

	/**
	 * Passed on to FriendActionHandler, which binds the action views shown for checked rows.
	 */
	private BundleReceiver listener;

	/**
	 * Chooses which new-users header text row 0 gets and whether the note line is hidden; the
	 * value 8 also turns the new-users header off.
	 */
	private int friendListType;

	@Override
	public void add(Object object) {
		// Routes the inherited add into the backing list; anything that is not a Friend fails the
		// cast with ClassCastException.
		addItem((Friend)object);
	}

	/**
	 * The same list handed to the superclass, so addAt and addItem change the adapter's data
	 * directly; they do not call notifyDataSetChanged, so the caller has to.
	 */
	private ArrayList<Friend> items;
	/**
	 * Number of addAt calls since the last clear; positions up to this value skip the letter
	 * comparison with the previous row.
	 */
	private int newUserCount = 0;
	private FriendActionHandler mutualFriendHelper;
	
	public FindFriendAdapter(BaseActivity context, ArrayList<Friend> items,
			BundleReceiver listener, int friendListType) {
		super(context, android.R.layout.simple_list_item_1, items);
		this.context = context;
		inflater = LayoutInflater.from(context);
		this.listener = listener;
		this.items = items;
		mutualFriendHelper = new FriendActionHandler(context, this.listener);
		this.friendListType = friendListType;
	}

	protected BaseActivity context;
	protected LayoutInflater inflater;
	protected ImageLoader imageLoader = ImageLoader.getInstance();

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		FindFriendHolder holder = null;
		if (convertView == null) {
			// Views are looked up once per inflated row; later calls reuse them through the holder
			// kept in the row tag.
			convertView = inflater.inflate(R.layout.item_list_find_friend, null);
			holder = new FindFriendHolder(this);
			holder.nameText = (TextView) convertView.findViewById(R.id.txtName);
			holder.noteText = (TextView) convertView.findViewById(R.id.txtNote);
			holder.avatar = (ImageView) convertView
					.findViewById(R.id.imgAvatar);
			holder.rightButton = (ImageView) convertView
					.findViewById(R.id.imgRightButton);
			holder.statusLabel = (TextView) convertView
					.findViewById(R.id.tvStatus);

			holder.avatarMask = (ImageView) convertView
					.findViewById(R.id.imgAvatarMask);
			holder.statusText1 = (TextView) convertView
					.findViewById(R.id.tvStatus1);
			holder.statusText2 = (TextView) convertView
					.findViewById(R.id.tvStatus2);
			holder.statusText = (TextView) convertView
					.findViewById(R.id.txtSession);
			holder.progressBar = (View) convertView
					.findViewById(R.id.progressBar);

			// list types: 1 contacts, 2 Facebook, 3 Twitter
			if (2 == friendListType
					|| 1 == friendListType
					|| 3 == friendListType) {
				holder.noteText.setVisibility(View.GONE);
			}
			
			// The whole row gets this adapter as its click listener; onClick tells row taps from
			// avatar taps by view id.
			convertView.setOnClickListener(this);

		} else {
			// Recycled row: its holder was stored in the tag at the end of an earlier getView
			// call.
			holder = (FindFriendHolder) convertView.getTag();
		}

		// Reset first because a recycled row may still show the label; the friendship branch below
		// turns it back on where it applies.
		holder.statusLabel.setVisibility(View.GONE);

		Friend item = (Friend) getItem(position);
		// Records the row position on the Friend itself.
		item.setPosition(position);
		String name = item.getName();
		
		
		// The display name is the real name when set, otherwise the account name; the same rule is
		// applied to the previous row below.
		String friendName = item.getFriendRealName();
		if (TextUtils.isEmpty(friendName)) {
			friendName = name;
		}
		
		// Beyond the new-users block, a letter header appears only where the first character
		// changes. Example with newUserCount 0: after Alex, Anna gets no header and Bob gets B.
		if (position > 0   && position > newUserCount ) { 
			String name1 = ((Friend) getItem(position-1)).getName();
			String friendName2 = ((Friend) getItem(position-1)).getFriendRealName();
			if (TextUtils.isEmpty(friendName2)) {
				friendName2 = name1;
			}
			 
			// Because && binds tighter than ||, the header is hidden when both names exist and
			// share their first character, or when the current name is empty.
			if( !TextUtils.isEmpty(friendName2) && !TextUtils.isEmpty(friendName) && friendName2.charAt(0) == friendName.charAt(0) || TextUtils.isEmpty(friendName) ){
				setSectionLabel(holder, false,"");
			}else {
				if (!TextUtils.isEmpty(friendName)) {
					setSectionLabel(holder, true,friendName.substring(0,1).toUpperCase());
				}	
			}
		}else {
			// Rows at or before newUserCount: items whose status is not old get the type's
			// new-users header on row 0 and nothing after it; old items, or list type 8, get their
			// own letter header without comparing to the previous row.
			if (!"old".equals(item.getFriendStatus()) && 8 != friendListType) {
				if (position == 0) {
					if (2 == friendListType) {
						setSectionLabel(holder, true,  context.getResources().getString(R.string.find_friend_txt_new_users_facebook));	
					}else if (3 == friendListType) {
						setSectionLabel(holder, true,  context.getResources().getString(R.string.find_friend_txt_new_users_twitter));	
					}else if(1 == friendListType ){
						setSectionLabel(holder, true,  context.getResources().getString(R.string.find_friend_txt_new_users_contact));	
						
					}
				}else {
					setSectionLabel(holder, false,"");	
				}
			}else {
				if(!TextUtils.isEmpty(friendName)){
					setSectionLabel(holder, true,friendName.substring(0,1).toUpperCase());	
				}else{
					setSectionLabel(holder, false,"");	
				}
			}
			
		}
		
		holder.nameText.setText(friendName);
		holder.noteText.setText(item.getNote());
		
		String friendImage = item.getFriendRealAvatar();
		String userImage = item.getAvatar();
		
		
		// The real avatar wins over the account avatar, matching the name choice above.
		if (!TextUtils.isEmpty(friendImage)) {
			imageLoader.displayImage(friendImage, holder.avatar,
					DisplayOptions2.avatarNormalOptions);
		} else {
			imageLoader.displayImage(userImage, holder.avatar,
					DisplayOptions2.avatarNormalOptions);
		}
		// onClick reads the Friend back from this tag, both for avatar taps and through the row's
		// holder.
		holder.avatar.setTag(item);

		// An item marked updating swaps the right button for a progress bar.
		if ("updating".equals(item.getExtra())) {
			showLoading(holder);
		}
		
		String friendshipStatus = item.getFriendshipStatus();
		int followingStatus = item.getFollowingStatus();
		// Rows with status other get no badge and an unclickable avatar; the rest show the friend,
		// following or default badge, in that priority.
		if ("other".equals(friendshipStatus)) {
			holder.avatar.setOnClickListener(null);
			holder.rightButton.setVisibility(View.GONE);
		} else {
			holder.avatar.setOnClickListener(this);
			holder.rightButton.setVisibility(View.VISIBLE);
			holder.statusLabel.setVisibility(View.VISIBLE);

			
			if ("accepted".equals(friendshipStatus)) {
				holder.rightButton.setImageResource(R.drawable.img_icon_find_friend_friend);
				holder.statusLabel.setText(R.string.common_friend);
			} else if (1 == followingStatus) {
				holder.rightButton.setImageResource(R.drawable.img_icon_find_friend_following);
				holder.statusLabel.setText(R.string.common_following);

			}else {
				holder.rightButton.setImageResource(R.drawable.img_icon_uboxer);
				holder.statusLabel.setText(R.string.common_uboxer);
			}
		}

		// checked lives on the Friend, so a recycled row shows or hides the action views by its
		// current item, not by what it showed before.
		if (item.checked) {
			mutualFriendHelper.bindButtons(holder.statusText1,holder.statusText2, item, friendListType);
		}
		else {
			holder.statusText1.setVisibility(View.GONE);
			holder.statusText2.setVisibility(View.GONE);
		}
		
		// Stored on every call so the row tag holds this holder when onClick reads it.
		convertView.setTag(holder);
		return convertView;
	}

	/**
	 * Shows label in the row's header view, or hides the header when show is false.
	 */
	private void setSectionLabel(FindFriendHolder holder, boolean show,
			String label) {
		if (show) {
			holder.statusText.setVisibility(View.VISIBLE);
			holder.statusText.setText(label);
		} else {
			holder.statusText.setVisibility(View.GONE);
		}
	}

	private void showLoading(FindFriendHolder holder) {
		if (holder != null) {
			UboxLog.debug("AddFriend", "Change viewholder");
			holder.rightButton.setVisibility(View.GONE);
			holder.progressBar.setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * A negative pos puts the friend first. Every call, whatever pos, grows newUserCount by one,
	 * which extends the header-free block in getView.
	 */
	public void addAt(Friend friend, int pos) {
		newUserCount++;
		if (pos < 0) {			
			items.add(0, friend);
		}
		else {
			items.add(pos, friend);
		}
	}
	
	public void addItem(Friend friend) {
		items.add(friend);
	}
	
	@Override
	public void clear() {
		super.clear();
		newUserCount = 0;
	}
	
	/**
	 * Maps a finished action to the Friend at position: add_friend marks it requested and fetches
	 * its friendship id, follow sets following status 1, cancel_request or deny clear the status,
	 * and accepted marks it a friend. Other actions change nothing but still redraw. position must
	 * be a valid index into the list.
	 */
	public void applyAction(String action, int position) {
		
		Friend founded = (Friend) items.get(position);
		if("add_friend".equals(action)) {
			founded.setFriendshipStatus("requested");
			founded.setFriendshipId(findNameInDb(founded));
		}
		else if("follow".equals(action)) {
			founded.setFollowingStatus(1);
		}
		else if("cancel_request".equals(action) || "deny".equals(action)) {
			founded.setFriendshipStatus("");
		}
		else if ("accepted".equals(action)) {
			founded.setFriendshipStatus("accepted");
		}
		// Removing and then inserting at the same index leaves the list order unchanged.
		if (founded != null) {
			items.remove(position);
			items.add(position, founded);
		}
		notifyDataSetChanged();
	}
	
	public void onActionDone(String action) {
		
	}

	
	/**
	 * Looks up the friend's row by _id in the find-friend table and returns its friendship id, or
	 * an empty string when the query returns no row.
	 */
	private String findNameInDb(Friend data) {
		String ret = "";
		String where = "_id=?";
		Cursor cursor = context.getContentResolver().query(
				UserTable.findFriendUri, null, where,
				new String[] { String.valueOf(data.getId()) }, null);
		if (cursor != null && cursor.moveToFirst()) {
			Friend user = new Friend(cursor, 0);
			ret = user != null ? user.getFriendshipId() : "";
			cursor.close();
		}
		return ret;
	}
	
	 /**
	  * Starts the timeline screen with the user id under the user_id extra.
	  */
	 private void openTimeline(String friendId) {
			Intent timeline = new Intent(getContext(),
					TimelineActivity.class);
			timeline.putExtra("user_id", friendId);

			getContext().startActivity(timeline);
		}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		Object tag = v.getTag();
		// Avatar taps carry the Friend in the tag; taps on a Friend with an empty id do nothing.
		if (R.id.imgAvatar == id) {
			if (tag != null && tag instanceof Friend) {
				Friend friend = (Friend) tag;
				String friendId = friend.getId();
				if (!TextUtils.isEmpty(friendId)) {
					openTimeline(friendId);
				}
			}
		}
		else {
			// Row taps carry the holder. Its avatar tag gives the Friend, whose checked flag is
			// flipped, and the action views are hidden or bound to match.
			if (tag != null && tag instanceof FindFriendHolder) {
				FindFriendHolder holder = (FindFriendHolder) tag;
				
				Object tag2 = holder.avatar.getTag();
				if (tag2 != null && tag2 instanceof Friend) {
					Friend founded = (Friend) tag2;
					
					if (founded.checked) {
						holder.statusText1.setVisibility(View.GONE);
						holder.statusText2.setVisibility(View.GONE);
						founded.checked = false;
					}
					else {
						founded.checked = true;
						mutualFriendHelper.bindButtons(holder.statusText1,holder.statusText2, founded, friendListType);
					}
					
				}

			}
		}
	}
}
