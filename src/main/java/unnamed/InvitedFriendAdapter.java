/*
 * Lists Friend rows with alphabetical section headers, online status, avatar and a selection mark,
 * and implements SectionIndexer over the letters A to Z. Selection is kept as a list of user ids
 * rather than on the Friend, and getView reads it to set each row's check view. The source string
 * changes the layout: notification_private and create_group_chat hide headers and notes and always
 * draw the bottom border, and create_group_chat also turns off the avatar taps that open a
 * timeline. getView stores the current row's holder in a field that updateSectionHeader writes
 * through, so that method only works during getView.
 */
package unnamed;

import com.nostra13.universalimageloader.core.ImageLoader;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.renvavan.ubox.R;
import com.renvavan.ubox.activity.timeline.TimelineActivity;

import java.util.ArrayList;
import java.util.List;

public class InvitedFriendAdapter extends ArrayAdapter<Friend> implements View.OnClickListener, SectionIndexer{
	protected BaseActivity context;
	protected LayoutInflater inflater;
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	/**
	 * User ids of selected rows, in the order they were added.
	 */
	private ArrayList<String> selectedIds = new ArrayList<String>();
	private String source;
	/**
	 * Holder of the row being bound; reassigned at the start of every getView.
	 */
	private InvitedFriendHolder holder;
	
	
	/**
	 * Index 0 is A and index 25 is Z; both SectionIndexer lookups use these indexes.
	 */
	String []sectionLetters = new String[]{"A","B","C","D","E","F","G","H","I","J","K","L","M","N","O","P","Q","R","S","T","U","V","W","X","Y","Z"};
	private BundleReceiver listener;
	
	public InvitedFriendAdapter(BaseActivity context,List<Friend> items, BundleReceiver listener){
		super(context, android.R.layout.simple_list_item_1, items);
		this.context = context;
		inflater = LayoutInflater.from(context);
		this.listener = listener;
	}
	
	/**
	 * Rows inflated before this call keep the avatar listener and press effect chosen for the old
	 * source; onClick checks source again at tap time.
	 */
	public void setSource(String source){
		this.source = source;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_list_invited_friend, null);
			holder = new InvitedFriendHolder(this);
			holder.nameText = (TextView) convertView.findViewById(R.id.txtName);
			holder.noteText = (TextView) convertView.findViewById(R.id.txtNote);
			holder.avatar = (ImageView) convertView.findViewById(R.id.imgAvatar);
			holder.onlineStatus = (ImageView) convertView.findViewById(R.id.imgOnlineStatus);
			holder.sessionBorder = (View) convertView.findViewById(R.id.borderSession);
			holder.sessionText = (TextView) convertView.findViewById(R.id.txtSession);
			holder.selectCheck = (View) convertView.findViewById(R.id.chkSelect);
			holder.bottomBorder = convertView.findViewById(R.id.borderItemBottom);
			
			convertView.findViewById(R.id.borderItemFriend).setVisibility(View.GONE);
			if (!"create_group_chat".equals(source)) {
				holder.avatar.setOnClickListener(this);			
				ImageTouchFeedback.applyPressEffect(holder.avatar);
			}
			convertView.setTag(holder);
		}else {
			holder = (InvitedFriendHolder) convertView.getTag();
		}
		// Hidden first, then shown again below when the next row is in the same letter group or
		// the source always draws it.
		holder.bottomBorder.setVisibility(View.GONE);
		Friend item = getItem(position);
		Friend nextItem = null;
		if(position < getCount() - 1){
			nextItem = getItem(position + 1);
		}
		
		// True for every row except the first; a shown header draws its border only when this is
		// true, so the top header has none.
		Boolean isFirstItem = position != 0;
		//set name and note
		String name = item.getName();
		// The divider under a row appears when the next row's name starts with the same character,
		// such as Anna followed by Alex; the last row of a group has none.
		if(nextItem != null && !TextUtils.isEmpty(name) && !TextUtils.isEmpty(nextItem.getName())){
			if(name.charAt(0) == nextItem.getName().charAt(0)){
				holder.bottomBorder.setVisibility(View.VISIBLE);
			}
		}
		if ("notification_private".equals(source) || "create_group_chat".equals(source)) {
			updateSectionHeader(false,"",isFirstItem);
			holder.noteText.setVisibility(View.GONE);
			holder.bottomBorder.setVisibility(View.VISIBLE);
		}else{
			
			
			// Headers follow the same first-character rule as the find-friend list: shown when the
			// previous row starts differently, hidden when the name is empty. The letter is used
			// as written, without upper-casing.
			if (position > 0) {
				String name1 = getItem(position-1).getName();
				if(!TextUtils.isEmpty(name1) && !TextUtils.isEmpty(name) &&  name1.charAt(0) == name.charAt(0) || TextUtils.isEmpty(name)){
					updateSectionHeader(false,"",isFirstItem);
				}else {
					if (!TextUtils.isEmpty(name)) {						
						updateSectionHeader(true,name.substring(0,1),isFirstItem);
					}
				}
			}else {
				if(!TextUtils.isEmpty(name)){
					updateSectionHeader(true,name.substring(0,1),isFirstItem);
				}else{
					updateSectionHeader(false,"",isFirstItem);
				}
			}
			if (TextUtils.isEmpty(item.getNote())) {
				holder.noteText.setVisibility(View.GONE);
			}else {
				holder.noteText.setVisibility(View.VISIBLE);
				holder.noteText.setText(item.getNote());
			}
		}
		
		
		
		
		
		holder.nameText.setText(item.getName());
		//set online status
		if (1 == item.getOnline()) {
			holder.onlineStatus.setImageResource(R.drawable.img_icon_status_online);
		}else {
			holder.onlineStatus.setImageResource(R.drawable.img_icon_status_offline);
		}
		//set friend avatar
		imageLoader.displayImage(item.getAvatar(),holder.avatar,DisplayOptions2.avatarNormalOptions);
		//set tag for onclick
		holder.avatar.setTag(position);
		//set status of select 
		holder.selectCheck.setVisibility(View.VISIBLE);
		// The check view's selected state mirrors whether the item's id is in selectedIds.
		if (isSelected(item.getId()) ) {
			holder.selectCheck.setSelected(true);
		}else {
			holder.selectCheck.setSelected(false);
		}
		
		return convertView;
	}
	
	private void updateSectionHeader(boolean isShow,String letter, Boolean isDraw){
		if (isShow) {
			if(isDraw){
				holder.sessionBorder.setVisibility(View.VISIBLE);
			}else{
				holder.sessionBorder.setVisibility(View.GONE);
			}
			holder.sessionText.setVisibility(View.VISIBLE);
			holder.sessionText.setText(letter);
		}else {
			holder.sessionBorder.setVisibility(View.GONE);
			holder.sessionText.setVisibility(View.GONE);
		}
	}
	
	/**
	 * No duplicate check: adding an id twice counts it twice in getSelectedCount, and
	 * removeSelected drops one copy per call.
	 */
	public void addSelected(String userId){
		selectedIds.add(userId);
	}
	
	public void removeSelected(String userId){
		selectedIds.remove(userId);
	}
	
	public Boolean isSelected(String userId){
		return selectedIds.contains(userId);
	}

	
	/**
	 * Returns a new array in selection order; changing it does not change the selection.
	 */
	public String[] getSelectedIds(){
		return selectedIds.toArray(new String[selectedIds.size()]);
	}

	public int getSelectedCount(){
		return this.selectedIds.size();
	}
	
	/**
	 * Keeps the caller's list itself, so later changes on either side are shared.
	 */
	public void setSelectedIds(ArrayList<String> selectedIds){
		this.selectedIds = selectedIds;
	}

	
	@Override
	public int getPositionForSection(int sectionIndex) {
		if (sectionIndex < 0 || sectionIndex >= sectionLetters.length) {
			return -1;
		}
		String letter = sectionLetters[sectionIndex];
		for(int i=0;i<this.getCount();i++){
			Friend item = (Friend) this.getItem(i);

			if(item.getName().toUpperCase().charAt(0) == letter.charAt(0)){
				return i;
			}
		}
		return -1;
	}

	@Override
	public int getSectionForPosition(int position) {
		for(int i=0;i<sectionLetters.length;i++){
			Friend item = this.getItem(position);
			String name = item.getName();
			if(!TextUtils.isEmpty(name))
				if(name.toUpperCase().charAt(0) == sectionLetters[i].charAt(0)){
					return i;
				}
		}
		
		return 0;
	}

	@Override
	public Object[] getSections() {
		return sectionLetters;
	}
	
	@Override
	public void onClick(View v) {
		if (!"create_group_chat".equals(source)) {
			int id = v.getId();
			// The avatar tag holds the row position set in getView.
			int position = (Integer) v.getTag();
			Friend item = getItem(position);
			switch (id) {
			case R.id.imgAvatar :
				Intent intent = new Intent(context, TimelineActivity.class);
				intent.putExtra("user_id", item.getId());
				context.startActivity(intent);
				break;
				
			default:
				break;
			}
		}
		
	}
}
