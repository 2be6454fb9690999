/*
 * One shared PressEffectTouchListener is attached to each ImageView passed to applyPressEffect.
 * Views of other types are left unchanged, which keeps the listener's ImageView cast valid.
 */
package unnamed;

import android.view.View;
import android.widget.ImageView;

/**
 * Response to image touch action with pressed/unpressed state change.
 */
public class ImageTouchFeedback {

    private static final View.OnTouchListener pressEffectListener = new PressEffectTouchListener();

    public static void applyPressEffect(View button) {
        boolean isImageButton = button instanceof ImageView;

        if (isImageButton) {
            button.setOnTouchListener(pressEffectListener);
        }
    }
}
