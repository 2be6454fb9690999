/*
 * Exercises PlayVideoActivity on its own, without the shared server, by firing the VideoView's
 * prepared, completion and error listeners through its Robolectric shadow. It checks that a full
 * player survives completion but closes after the error dialog, and that a preview closes on
 * completion.
 */
package com.renvavan.ubox.activity.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.VideoView;

import com.renvavan.ubox.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowVideoView;

@RunWith(RobolectricTestRunner.class)
public class PlayVideoTest {
    private static PlayVideoActivity play(boolean preview) {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), PlayVideoActivity.class)
                .putExtra("video", "http://127.0.0.1:1/clip.mp4").putExtra("IS_PREVIEW", preview);
        // setup() takes the activity through create, start and resume, so its VideoView listeners
        // are set before the test reads them.
        return Robolectric.buildActivity(PlayVideoActivity.class, i).setup().get();
    }

    /** The player starts once prepared; a playback error shows the cannot-play dialog whose OK closes the player. */
    @Test
    public void errorClosesThePlayer() {
        PlayVideoActivity a = play(false);
        ShadowVideoView video = shadowOf((VideoView) a.findViewById(R.id.videoView));
        // The shadow VideoView never prepares by itself, so the prepared callback is fired by
        // hand.
        video.getOnPreparedListener().onPrepared(null);
        assertTrue(((VideoView) a.findViewById(R.id.videoView)).isPlaying());
        video.getOnCompletionListener().onCompletion(null);
        // Without the preview flag, the end of the video leaves the player open.
        assertFalse(a.isFinishing());
        video.getOnErrorListener().onError(null, 1, 0);
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals(a.getString(R.string.play_video_msg_cannot_play), shadowOf(dialog).getMessage().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs work posted by the button click before the finishing state is checked.
        ShadowLooper.idleMainLooper();
        assertTrue(a.isFinishing());
    }

    /** A preview closes by itself when the video ends. */
    @Test
    public void previewClosesAtTheEnd() {
        PlayVideoActivity a = play(true);
        shadowOf((VideoView) a.findViewById(R.id.videoView)).getOnCompletionListener().onCompletion(null);
        assertTrue(a.isFinishing());
    }
}
