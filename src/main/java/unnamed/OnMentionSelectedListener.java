/*
 * Called with the text view and the username picked as a mention.
 */
package unnamed;

import com.renvavan.ubox.view.widgets.TalkRoomMultiAutoCompleteText;

public interface OnMentionSelectedListener {
    void onMentionSelected(TalkRoomMultiAutoCompleteText view, String username);
}
