package unnamed;

import android.widget.ImageView;

import org.holoeverywhere.widget.TextView;

/**
 * Caches the avatar, name and note views of one joiner row so bindView avoids repeated
 * findViewById calls.
 */
class JoinerViewHolder {
	
	ImageView avatarImage;
	TextView nameText;
	TextView noteText;
	final JoinerCursorAdapter owner;
	
	JoinerViewHolder(JoinerCursorAdapter owner) {
		this.owner = owner;
	}
}
