/*
 * Shows the selected friends as avatar thumbnails with a close button and reports avatar taps to
 * the listener as a Bundle with friendId, and with action_avatar_click set to true. Helper methods
 * copy the contents into another adapter and export ids and names in adapter order.
 */
package unnamed;

import com.nostra13.universalimageloader.core.ImageLoader;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;

import com.renvavan.ubox.R;

import java.util.List;

import org.holoeverywhere.LayoutInflater;

public class SelectedFriendAdapter extends ArrayAdapter<Friend> implements View.OnClickListener{
	protected BaseActivity context;
	protected LayoutInflater inflater;
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	private BundleReceiver listener;
	private Boolean showRemoveButton = true;
	/**
	 * Holder of the row being bound; reassigned on each getView.
	 */
	SelectedFriendHolder holder;
	public SelectedFriendAdapter(BaseActivity context,List<Friend> items, BundleReceiver listener) {
		super(context, android.R.layout.simple_list_item_1, items);
		this.context = context;
		inflater = LayoutInflater.from(context);
		this.listener = listener;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_gallery_select_friend, null);
			holder = new SelectedFriendHolder(this);
			holder.avatar = (ImageView) convertView.findViewById(R.id.imgAvatar);
			holder.closeButton = (ImageView) convertView.findViewById(R.id.btnClose);
			convertView.setTag(holder);
		}else {
			holder = (SelectedFriendHolder) convertView.getTag();
		}
		Friend item = getItem(position);
	
		imageLoader.displayImage(item.getAvatarThumb(),holder.avatar,DisplayOptions2.avatarLargeOptions);
		
		// onClick reads this position back to find the Friend.
		holder.avatar.setTag(position);
		holder.avatar.setOnClickListener(this);
		if (showRemoveButton) {
			holder.closeButton.setVisibility(View.VISIBLE);
			
		}else {
			holder.closeButton.setVisibility(View.GONE);
		}
		return convertView;
	}
	
	/**
	 * userId must not be null, since equals is called on it; items are matched by their id.
	 */
	public void removeByUserId(String userId){
		for (int i=0;i<getCount();i++){
			Friend item = getItem(i);
			if(userId.equals(item.getId())){
				remove(item);
			}
		}
	}
	
	/**
	 * Clears the target first, then adds the same Friend objects in this adapter's order.
	 */
	public void copyInto(SelectedFriendAdapter adapter){
		adapter.clear();
		for (int i=0;i<getCount();i++){
			adapter.add(getItem(i));
		}
	}
	
	/**
	 * Index i here and in getUserNames refers to the same friend.
	 */
	public String[] getUserIds(){
		String []ret = new String[getCount()];
		for (int i=0;i<getCount();i++){
			ret[i] = getItem(i).getId();
		}
		return ret;
	}
	
	public String[] getUserNames(){
		String []ret = new String[getCount()];
		for (int i=0;i<getCount();i++){
			ret[i] = getItem(i).getName();
		}
		return ret;
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		int position = (Integer) v.getTag();
		Friend item = getItem(position);
		
		switch (id) {
		case R.id.imgAvatar :
			Bundle bundle = new Bundle();
			bundle.putString("friendId", item.getId());
			bundle.putBoolean("action_avatar_click", true);
			// Without a listener the tap is dropped.
			if (listener != null) {
				listener.onBundleReceived(bundle);
			}
			break;
			
		default:
			break;
		}
		
	}
}
