/*
 * Caches a tag-grid stream row: four parallel slot arrays indexed 0 to 3, the center tag text, and
 * the row's actor header views.
 */
package unnamed;

import android.widget.ImageView;

import com.renvavan.ubox.view.widgets.NoteTextView;

import org.holoeverywhere.widget.TextView;

class TagItemHolder {
	final TalkStreamAdapter owner;
	public ImageView[] avatarViews;
	public NoteTextView[] noteViews;
	public TextView[] tagTopicViews;
	public ImageView[] contentImages;
	public TextView centerTagText;
	StreamItemHolder actorHolder;

	TagItemHolder(TalkStreamAdapter adapter) {
		owner = adapter;
	}
}
