/* Stand-in for HoloEverywhere's ProgressDialog (HoloEverywhere is not served): Android's ProgressDialog. */
package org.holoeverywhere.app;

import android.content.Context;

/**
 * A plain platform progress dialog, without the Holo look that HoloEverywhere gives it on older
 * Android versions.
 */
public class ProgressDialog extends android.app.ProgressDialog {
    public ProgressDialog(Context context) {
        super(context);
    }

    public static ProgressDialog show(Context context, CharSequence title, CharSequence message) {
        return show(context, title, message, false, false);
    }

    public static ProgressDialog show(Context context, CharSequence title, CharSequence message,
            boolean indeterminate, boolean cancelable) {
        ProgressDialog dialog = new ProgressDialog(context);
        dialog.setTitle(title);
        dialog.setMessage(message);
        dialog.setIndeterminate(indeterminate);
        dialog.setCancelable(cancelable);
        dialog.show();
        return dialog;
    }
}
