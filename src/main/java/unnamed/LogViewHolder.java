package unnamed;

import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * Caches one activity-log row's views and the TalkItem last bound to it; the adapter's click
 * listener reads entry to choose the talk room to open.
 */
class LogViewHolder {
	RelativeLayout actionLayout;
	ImageView actionIcon;
	TextView groupTimeText;
	TextView timeText;
	TextView actionText;
	
	TalkItem entry;
	
	final TalkRoomLogCursorAdapter owner;
	
	LogViewHolder(TalkRoomLogCursorAdapter owner) {
		this.owner = owner;
	}
}
