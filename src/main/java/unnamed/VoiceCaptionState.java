/*
 * Tracks whether the item at a given position is selected; every new instance starts unselected,
 * and selected changes only through setSelected.
 */
package unnamed;

import cnc.image.editor.VoiceCaptionActivity;

public class VoiceCaptionState {
    final VoiceCaptionActivity activity;
    boolean selected;
    int position;

    public VoiceCaptionState(VoiceCaptionActivity aVoiceCaptionActivity, int position) {
        activity = aVoiceCaptionActivity;
        this.position = 0;
        this.selected = false;
        this.position = position;
    }

    public void setSelected(boolean b) {
        this.selected = b;
    }

    public boolean getSelected() {
        return this.selected;
    }
}
