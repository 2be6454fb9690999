/* Stand-in for HoloEverywhere's DatePicker (HoloEverywhere is not served): Android's DatePicker. */
package org.holoeverywhere.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The platform picker, so older Android versions keep their pre-Holo look, unlike HoloEverywhere's
 * own Holo-style picker.
 */
public class DatePicker extends android.widget.DatePicker {
    public DatePicker(Context context) {
        super(context);
    }

    public DatePicker(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DatePicker(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
