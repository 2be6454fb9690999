/*
 * Plays the range chosen in the range bar as a preview. onPreExecute, on the UI thread, marks the
 * activity as preparing, stops any running playback, shows the stop icon and puts the clip length
 * on the play button. clipToTempFile cuts that range of the music file into the activity's temp
 * clip path in the background. startPlayback then plays the temp file with the activity's
 * MediaPlayer.
 */
package unnamed;

import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.os.AsyncTask;

import cnc.image.editor.ClipMusicFileActivity;

import java.io.File;

public class PlayMusicTask extends AsyncTask<Void, Void, Void> {

    final ClipMusicFileActivity activity;

    @Override
    protected Void doInBackground(Void... params) {
        return clipToTempFile(params);
    }

    @Override
    protected void onPostExecute(Void result) {
        startPlayback(result);
    }

    public PlayMusicTask(ClipMusicFileActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        // Stays set until startPlayback finishes its attempt.
        ClipMusicFileActivity.setPreparing(activity, true);

        try {
            if (ClipMusicFileActivity.getMediaPlayer(activity) != null && ClipMusicFileActivity.getMediaPlayer(activity).isPlaying()) {
                ClipMusicFileActivity.getMediaPlayer(activity).stop();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        Drawable top = activity.getResources().getDrawable(DrawableIds.photo_editor_add_music_stop);
        ClipMusicFileActivity.getPlayButton(activity).setCompoundDrawablesWithIntrinsicBounds(null, top, null, null);

        // The range is read here on the UI thread, and the background step reuses these stored
        // times through the activity.
        ClipMusicFileActivity.setStartTime(activity, ClipMusicFileActivity.getRangeBar(activity).getStartTime());
        ClipMusicFileActivity.setEndTime(activity, ClipMusicFileActivity.getRangeBar(activity).getEndTime());
        int length = ClipMusicFileActivity.getEndTime(activity) - ClipMusicFileActivity.getStartTime(activity);

        String newLableTime = "";
        // Formats the length in seconds as mm:ss with zero padding: 125 seconds gives m 2, s 5 and
        // the label 02:05, while 100 minutes or more shows three minute digits.
        int m = (int) length / 60;
        int s = length % 60;

        if (m < 10) {
            newLableTime = newLableTime + "0" + m + ":";
        } else {
            newLableTime = newLableTime + m + ":";
        }

        if (s < 10) {
            newLableTime = newLableTime + "0" + s;
        } else {
            newLableTime = newLableTime + s;
        }

        ClipMusicFileActivity.getPlayButton(activity).setText(newLableTime);
    }

    protected Void clipToTempFile(Void... params) {
        try {
            Mp3Reader reader = new Mp3Reader();
            reader.open(new File(ClipMusicFileActivity.getMusicPath(activity)));
            // timeToFrame maps both times to frame indices, so the temp file holds endFrame -
            // startFrame frames starting at startFrame.
            int startFrame = activity.timeToFrame(ClipMusicFileActivity.getStartTime(activity), reader.getSampleRate(), reader.getSamplesPerFrame());
            int endFrame = activity.timeToFrame(ClipMusicFileActivity.getEndTime(activity), reader.getSampleRate(), reader.getSamplesPerFrame());
            DebugLog.log("ClipMusicFileActivity.playMusicTask", "startFrame=" + startFrame + ", endFrame=" + endFrame);

            reader.clipTo(new File(ClipMusicFileActivity.getClipTempPath()), startFrame, endFrame - startFrame);
        } catch (Exception e) {
            // Errors are only logged; startPlayback still runs afterwards.
            e.printStackTrace();
        }

        return null;
    }

    @SuppressWarnings("deprecation")
    protected void startPlayback(Void result) {
        // Without a player nothing is played and the preparing flag is left set.
        if (ClipMusicFileActivity.getMediaPlayer(activity) != null) {
            try {
                // reset clears any earlier source so the player can take the new temp file;
                // prepare here is synchronous and runs on the UI thread.
                ClipMusicFileActivity.getMediaPlayer(activity).reset();
                ClipMusicFileActivity.getMediaPlayer(activity).setDataSource(ClipMusicFileActivity.getClipTempPath());
                ClipMusicFileActivity.getMediaPlayer(activity).prepare();
                ClipMusicFileActivity.getMediaPlayer(activity).start();

                // Registered after start. On completion it restores the play icon and resets the
                // player, which the activity keeps for the next play.
                ClipMusicFileActivity.getMediaPlayer(activity).setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mp) {
                        Drawable top = activity.getResources().getDrawable(DrawableIds.photo_editor_add_music_play);
                        ClipMusicFileActivity.getPlayButton(activity).setCompoundDrawablesWithIntrinsicBounds(null, top, null, null);

                        ClipMusicFileActivity.getMediaPlayer(activity).reset();
                    }
                });
            } catch (Exception e) {
                // On any failure the player is reset and the play icon is restored, so a later
                // attempt starts from a clean player.
                e.printStackTrace();
                ClipMusicFileActivity.getMediaPlayer(activity).reset();
                Drawable top = activity.getResources().getDrawable(DrawableIds.photo_editor_add_music_play);
                ClipMusicFileActivity.getPlayButton(activity).setCompoundDrawablesWithIntrinsicBounds(null, top, null, null);
            }
            ClipMusicFileActivity.setPreparing(activity, false);
        }
    }
}
