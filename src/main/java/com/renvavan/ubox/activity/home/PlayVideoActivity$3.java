/*
 * At the end of playback, closes the activity only when the launching intent's IS_PREVIEW extra is
 * true; when the extra is absent it defaults to false and the activity stays open.
 */
package com.renvavan.ubox.activity.home;

import android.media.MediaPlayer;

import unnamed.UboxLog;

class PlayVideoActivity$3 implements MediaPlayer.OnCompletionListener {
    final PlayVideoActivity activity;

    PlayVideoActivity$3(PlayVideoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        boolean isPreview = this.activity.getIntent().getBooleanExtra("IS_PREVIEW", false);
        UboxLog.debug(PlayVideoActivity.logTag, "isPreview: " + isPreview);
        if (isPreview) {
            this.activity.finish();
        }
    }
}
