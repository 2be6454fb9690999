/*
 * Finishes the activity when the playback-error dialog's OK button is pressed, reaching it through
 * the PlayVideoActivity$1 that built the dialog.
 */
package com.renvavan.ubox.activity.home;

import android.content.DialogInterface;

class PlayVideoActivity$1$1 implements DialogInterface.OnClickListener {
    final PlayVideoActivity$1 listener;

    PlayVideoActivity$1$1(PlayVideoActivity$1 listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        listener.activity.finish();
    }
}
