/*
 * Holds two mutable float factors; SaveAudioTask reads scaleX and scaleY from the activity's mix
 * ratio as the two levels passed to mixAndExportFiles.
 */
package unnamed;

import cnc.image.editor.VoiceCaptionActivity;

public class CaptionScale {
    final VoiceCaptionActivity activity;
    public float scaleX;
    public float scaleY;

    public CaptionScale(VoiceCaptionActivity activity, float scaleX, float scaleY) {
        this.activity = activity;
        // These 1.0 defaults are overwritten right below by the constructor arguments.
        this.scaleX = 1.0F;
        this.scaleY = 1.0F;
        this.scaleX = scaleX;
        this.scaleY = scaleY;
    }

    public void setParams(float scaleX, float scaleY) {
        this.scaleX = scaleX;
        this.scaleY = scaleY;
    }
}
