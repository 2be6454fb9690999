/*
 * Backs a friend-tagging suggestion list. The full list of CursorUser objects is kept in users,
 * while the ArrayAdapter's own contents start empty and hold the matches that TagFriendFilter
 * publishes. getView shows each listed user's name and small avatar.
 */
package unnamed;

import com.nostra13.universalimageloader.core.ImageLoader;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;

import com.renvavan.ubox.R;

import java.util.ArrayList;

public class TagFriendAdapter extends ArrayAdapter<CursorUser> implements Filterable {
	
	ArrayList<CursorUser> users;
	
	private LayoutInflater inflater;
	private ImageLoader imageLoader;
	private Filter userFilter;
	
	public TagFriendAdapter(Context context, ArrayList<CursorUser> mobiles) {
		
		// Resource id 0 is passed because getView inflates its own layout rather than using
		// ArrayAdapter's default view.
		super(context, 0);
		
		inflater = LayoutInflater.from(context);
		imageLoader = ImageLoader.getInstance();
		// The unfiltered source: the filter reads it but never changes it.
		users = mobiles;
		userFilter = new TagFriendFilter(this);
	}

	@Override
	public Filter getFilter() {
		return userFilter;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		TagFriendViewHolder holder = null;
		
		if(convertView == null) {
			
			// Inflated with a null parent, so the root layout params from the XML are not applied.
			convertView = inflater.inflate(R.layout.item_tag_friend, null);
			holder = new TagFriendViewHolder(this);
			holder.nameText = (TextView) convertView.findViewById(R.id.tvName);
			holder.avatarImage = (ImageView) convertView.findViewById(R.id.imgAvatar);
			convertView.setTag(holder);
		} else {
			holder = (TagFriendViewHolder) convertView.getTag();
		}
	
		// getItem reads the adapter's filtered contents, not users.
		CursorUser u = getItem(position);
		
		holder.nameText.setText(u.getName());
		imageLoader.displayImage(u.getAvatarThumb(), holder.avatarImage, DisplayOptions2.avatarSmallOptions);
		
		return convertView;
	}
}
