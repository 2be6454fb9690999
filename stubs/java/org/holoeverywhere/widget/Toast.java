/* Stand-in for HoloEverywhere's Toast (HoloEverywhere is not served): an Android Toast whose view is a TextView,
 * so getView and setText work as on HoloEverywhere. */
package org.holoeverywhere.widget;

import android.content.Context;
import android.graphics.Color;
import android.widget.TextView;

public class Toast extends android.widget.Toast {
    private final TextView text;

    public Toast(Context context) {
        super(context);
        text = new TextView(context);
        text.setBackgroundResource(android.R.drawable.toast_frame);
        text.setTextColor(Color.WHITE);
        setView(text);
    }

    public static Toast makeText(Context context, CharSequence s, int duration) {
        Toast toast = new Toast(context);
        toast.setText(s);
        toast.setDuration(duration);
        return toast;
    }

    public static Toast makeText(Context context, int resId, int duration) {
        return makeText(context, context.getText(resId), duration);
    }

    @Override
    public void setText(CharSequence s) {
        text.setText(s);
    }
}
