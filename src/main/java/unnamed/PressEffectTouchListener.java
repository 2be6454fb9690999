/*
 * Dims an ImageView to alpha 150 of 255 on press and restores 255 on release or cancel. Returning
 * false leaves clicks and other touch handling to the view.
 */
package unnamed;

import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

class PressEffectTouchListener implements View.OnTouchListener {
    @Override
    public boolean onTouch(final View v, final MotionEvent event) {
        switch(event.getAction()) {
        case MotionEvent.ACTION_DOWN:
            ((ImageView) v).setAlpha(150);
            break;
        case MotionEvent.ACTION_UP:
        case MotionEvent.ACTION_CANCEL:
            ((ImageView) v).setAlpha(255);
            break;
        }
        return false;
    }
}
