package unnamed;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * Caches the name and avatar views of one tag-friend suggestion row for recycling in
 * TagFriendAdapter.
 */
class TagFriendViewHolder {
	
	ImageView avatarImage;
	TextView nameText;
	final TagFriendAdapter owner;
	
	TagFriendViewHolder(TagFriendAdapter owner) {
		this.owner = owner;
	}
}
