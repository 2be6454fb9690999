package unnamed;

import android.widget.ImageView;

import org.holoeverywhere.widget.TextView;

/**
 * Caches one liker row's views and the bound user's id, which the adapter's click listener reads
 * to open that user.
 */
class LikerViewHolder {
	
	ImageView avatarImage;	
	TextView nameText;
	TextView starText;
	String userId;
	
	final LikerCursorAdapter owner;
	
	LikerViewHolder(LikerCursorAdapter owner) {
		this.owner = owner;
	}
}
