/*
 * Views of one pager page: four tiles, where index i in every array is the same tile; title shows
 * a topic.
 */
package unnamed;

import android.widget.ImageView;

import com.renvavan.ubox.view.widgets.NoteTextView;

import org.holoeverywhere.widget.TextView;

class SectionHolder {
    final HomeSectionAdapter adapter;
    SectionHolder(HomeSectionAdapter adapter) {
        this.adapter = adapter;
    }

    public TextView title;
    public TextView[] tags;
    public ImageView[] avatars;
    public ImageView[] images;
    public NoteTextView[] notes;
}
