/*
 * Holds the actor header views of one stream row, looked up once and reused when TalkStreamAdapter
 * rebinds it.
 */
package unnamed;

import android.view.View;
import android.widget.ImageView;

import org.holoeverywhere.widget.TextView;

class StreamItemHolder {
	final TalkStreamAdapter owner;
	ImageView avatarImage;
	TextView nameText;
	TextView descText;
	TextView dateText;
	View infoLayout;

	StreamItemHolder(TalkStreamAdapter adapter) {
		owner = adapter;
	}
}
