/* Stand-in for HoloEverywhere's AutoCompleteTextView (HoloEverywhere is not served): Android's
 * AutoCompleteTextView. */
package org.holoeverywhere.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The platform view as is, without HoloEverywhere's Holo styling on older Android versions.
 */
public class AutoCompleteTextView extends android.widget.AutoCompleteTextView {
    public AutoCompleteTextView(Context context) {
        super(context);
    }

    public AutoCompleteTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AutoCompleteTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
