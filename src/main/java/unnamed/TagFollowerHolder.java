/*
 * Caches the views of one tag-follower row so rebinding skips lookups.
 */
package unnamed;

import android.widget.ImageView;
import android.widget.TextView;

class TagFollowerHolder {
	ImageView avatarView;
	TextView nameText;
	TextView talkCountText;
	TextView followInfoText;
	ImageView followButton;
}
