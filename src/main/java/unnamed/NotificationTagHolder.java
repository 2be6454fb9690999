/*
 * Holds one tag-notification row's child views and the TagSummary it currently shows, so binding
 * and clicks avoid repeated view lookups.
 */
package unnamed;

import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

class NotificationTagHolder {
	final NotificationTagAdapter adapter;

	NotificationTagHolder(NotificationTagAdapter adapter) {
		this.adapter = adapter;
	}

	TagSummary notification;
	RelativeLayout layoutItem;
	RelativeLayout layoutImage;
	ImageView imgContent;
	ImageView imgNote;
	ImageView imgAvatar;
	TextView tvTag;
	TextView tvAction;

}
