/*
 * Once the video is prepared, dismisses the loading dialog opened in onCreate and starts playback.
 */
package com.renvavan.ubox.activity.home;

import android.media.MediaPlayer;

class PlayVideoActivity$2 implements MediaPlayer.OnPreparedListener {
    final PlayVideoActivity activity;

    PlayVideoActivity$2(PlayVideoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        this.activity.progressDialog3.dismiss();
        this.activity.videoView.start();
    }
}
