/*
 * Holds the avatar and close button views of one selected-friend item.
 */
package unnamed;

import android.widget.ImageView;

class SelectedFriendHolder{
	ImageView avatar;
	ImageView closeButton;
	
	final SelectedFriendAdapter adapter;
	
	SelectedFriendHolder(SelectedFriendAdapter adapter){
		this.adapter = adapter;
	}
}
