/*
 * Holds one invited-friend row's views, including the header, border and selection views that
 * getView toggles.
 */
package unnamed;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

class InvitedFriendHolder{
	TextView nameText;
	TextView noteText;
	ImageView avatar;
	ImageView onlineStatus;
	View sessionBorder;
	TextView sessionText;
	View selectCheck;
	View bottomBorder;
	
	final InvitedFriendAdapter adapter;
	
	InvitedFriendHolder(InvitedFriendAdapter adapter){
		this.adapter = adapter;
	}
}
