/*
 * Caches the views of one list row: the tag title plus four avatar, note and image views, where
 * the same array index marks the same cell.
 */
package unnamed;

import android.widget.ImageView;

import com.renvavan.ubox.view.widgets.NoteTextView;

import org.holoeverywhere.widget.TextView;

class ItemHolder {
    final TagTopicAdapter adapter;

    ItemHolder(final TagTopicAdapter adapter) {
        super();
        this.adapter = adapter;
    }

    public ImageView[] avatarViews;
    public TextView titleView;
    public NoteTextView[] noteViews;
    public ImageView[] imageViews;
}
