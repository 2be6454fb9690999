/*
 * Shows a titled error dialog when the video cannot be played, and its OK button closes the
 * activity through PlayVideoActivity$1$1.
 */
package com.renvavan.ubox.activity.home;

import android.media.MediaPlayer;

import com.renvavan.ubox.R;

import org.holoeverywhere.app.AlertDialog;

class PlayVideoActivity$1 implements MediaPlayer.OnErrorListener {
    final PlayVideoActivity activity;

    PlayVideoActivity$1(PlayVideoActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        new AlertDialog.Builder(this.activity).setTitle(R.string.play_video_tit_play_error).setMessage(
                R.string.play_video_msg_cannot_play)
                .setPositiveButton(R.string.common_ok, new PlayVideoActivity$1$1(this))
                .create().show();
        // Returning true marks the error as handled, so MediaPlayer does not go on to call the
        // completion listener.
        return true;
    }
}
