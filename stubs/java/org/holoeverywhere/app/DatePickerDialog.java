/* Stand-in for HoloEverywhere's DatePickerDialog (HoloEverywhere is not served): Android's DatePickerDialog
 * reporting to HoloEverywhere's listener type (its picker argument is not HoloEverywhere's and is passed as null). */
package org.holoeverywhere.app;

import android.content.Context;

import org.holoeverywhere.widget.DatePicker;

public class DatePickerDialog extends android.app.DatePickerDialog {
    public interface OnDateSetListener {
        void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth);
    }

    public DatePickerDialog(Context context, final OnDateSetListener listener, int year, int monthOfYear,
            int dayOfMonth) {
        super(context, new android.app.DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(android.widget.DatePicker view, int y, int m, int d) {
                if (listener != null) {
                    listener.onDateSet(null, y, m, d);
                }
            }
        }, year, monthOfYear, dayOfMonth);
    }
}
