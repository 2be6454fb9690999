/*
 * Holds the views of one find-friend row, looked up once when the row is inflated and reused
 * through the row tag.
 */
package unnamed;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

class FindFriendHolder{
	TextView nameText;
	TextView noteText;
	ImageView avatar;
	ImageView rightButton;
	ImageView avatarMask;
	TextView statusText1;
	TextView statusText2;
	TextView statusLabel;
	View progressBar;
	TextView statusText;
	
	
	final FindFriendAdapter adapter;
	
	FindFriendHolder(FindFriendAdapter adapter){
		this.adapter = adapter;
	}
}
