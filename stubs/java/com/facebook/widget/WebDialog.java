/* Stand-in for the Facebook Android SDK 3.x's WebDialog (com.facebook.widget, not served; see com.facebook.Session):
 * Facebook's web dialogs can't be reached here, so the dialog never appears. */
package com.facebook.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;

import com.facebook.Session;

public class WebDialog extends Dialog {
    WebDialog(Context context) {
        super(context);
    }

    @Override
    public void show() {
    }

    public static class RequestsDialogBuilder {
        private final Context context;

        public RequestsDialogBuilder(Context context, Session session, Bundle parameters) {
            this.context = context;
        }

        public WebDialog build() {
            return new WebDialog(context);
        }
    }
}
