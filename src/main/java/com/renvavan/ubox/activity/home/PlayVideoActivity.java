/*
 * Plays the video whose URI arrives in the intent's video extra, with a loading dialog shown until
 * the player is prepared. The listeners PlayVideoActivity$1 to $3 share videoView and
 * progressDialog3. Preparation dismisses the dialog and starts playback, an error shows a dialog
 * whose OK closes the activity, and completion closes it for previews.
 */
package com.renvavan.ubox.activity.home;

import android.net.Uri;
import android.os.Bundle;
import android.widget.MediaController;
import android.widget.VideoView;

import com.renvavan.ubox.R;

import org.holoeverywhere.app.ProgressDialog;

import unnamed.BaseActivity;
import unnamed.UboxLog;

public class PlayVideoActivity extends BaseActivity {

    VideoView    videoView;
    static final String logTag = PlayVideoActivity.class.getSimpleName();
    ProgressDialog progressDialog3;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        UboxLog.debug(logTag, "IN onCreate");
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_play_video);
        // The dialog is indeterminate and cancelable, so the user can dismiss it before
        // preparation finishes.
        progressDialog3 = ProgressDialog.show(
                this,
                "",
                getResources().getString(R.string.common_loading), true, true);
        bindViews();
        String url = getIntent().getStringExtra("video");
        setupPlayer(url);
    }

    private void bindViews() {
        videoView = (VideoView) findViewById(R.id.videoView);
    }

    private void setupPlayer(String path) {
        videoView.setMediaController(new MediaController(this));
        Uri fileUri = Uri.parse(path);
        // The error listener is set before setVideoURI, so it is in place before the player starts
        // opening the URI.
        videoView.setOnErrorListener(new PlayVideoActivity$1(this));
        videoView.setVideoURI(fileUri);
        videoView.requestFocus();
        videoView.setOnPreparedListener(new PlayVideoActivity$2(this));
        videoView.setOnCompletionListener(new PlayVideoActivity$3(this));
    }
}
