/* Stand-in for HoloEverywhere's ProgressBar (HoloEverywhere is not served): Android's ProgressBar. */
package org.holoeverywhere.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The platform bar, so older Android versions keep their pre-Holo drawables, unlike
 * HoloEverywhere, which brings the Holo look to them.
 */
public class ProgressBar extends android.widget.ProgressBar {
    public ProgressBar(Context context) {
        super(context);
    }

    public ProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ProgressBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
