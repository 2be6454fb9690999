/*
 * Plays one audio clip at a time for a list of items, each identified by a tag, and keeps that
 * item's duration text, progress ring and waveform in step with playback. play restores the
 * previous item's views, adopts the new item's views and prepares a MediaPlayer asynchronously,
 * with a 5-second timeout that resets if no prepared or buffering callback arrives. Once prepared,
 * the clip starts and progressTicker polls the position every 100 ms. bindItem lets a recycled row
 * show live state only when its tag matches playingKey, and the DownloadCallback methods feed a
 * downloaded file into the same prepare path.
 */
package unnamed;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import cnc.image.editor.custom.FakeWaveformView;

import com.renvavan.ubox.view.widgets.CircleProgress;

import java.io.File;

public class AudioPlayer implements DownloadCallback {

    static final String logTag = AudioPlayer.class.getSimpleName();

    /**
     * Tag of the item now playing; empty means idle, and reset returns at once while it is empty.
     */
    private String playingKey = "";
    private TextView durationView;
    CircleProgress progressView;
    private Context context;
    private String audioPath;
    /**
     * Last playback position in milliseconds, written by the ticker; the text shows it in whole
     * seconds.
     */
    private int seekPosition = -1;
    /**
     * Estimated clip length in seconds; reset shows it again in the duration text.
     */
    private int lengthSeconds = -1;
    private FakeWaveformView waveformView;
    private Handler handler;
    private Runnable progressTicker;
    private MediaPlayer player;
    /**
     * Set on the first prepared or buffering callback; until then the timeout may reset playback
     * and completions are ignored.
     */
    boolean prepared = false;
    private AudioDownloadTask task;
    Runnable timeoutTicker;

    public AudioPlayer(Context context) {
        this.context = context;
        handler = new Handler();
        // Reposts itself only while the player is playing, so it stops by itself once playback
        // pauses or ends. Example: position 12345 ms shows formatDuration(12) and a waveform range
        // of 0..12345.
        progressTicker = new Runnable() {
            @Override
            public void run() {
                if (player != null && player.isPlaying()) {
                    seekPosition = player.getCurrentPosition();
                    durationView.setText(TimeFormatter.formatDuration(seekPosition / 1000));
                    if (waveformView != null) {
                        waveformView.setPlayedRange(0, seekPosition);
                    }
                    handler.postDelayed(this, 100);
                }
            }
        };
        // Fires 5 s after play; if no callback has set prepared by then, playback is abandoned
        // through reset.
        timeoutTicker = new Runnable() {
            @Override
            public void run() {
                if (!prepared) {
                    reset();
                }
            }
        };
    }

    public String getPlayingKey() {
        return playingKey;
    }

    public void setViewTag(View view, String tag) {
        view.setTag(tag);
    }

    /**
     * Called as each list row is shown; the waveform is tagged, and the row takes over the live
     * views only when its tag equals playingKey.
     */
    public void bindItem(String tag, int estimatedDuration, TextView duration, CircleProgress progress,
            FakeWaveformView waveform) {
        if (waveform != null) {
            waveform.setTag(tag);
        }
        if (tag.equals(playingKey)) {
            // This row's text and waveform become the views the ticker updates, so a recycled view
            // shows live progress.
            durationView = duration;
            waveformView = waveform;
            duration.setSelected(true);
            duration.setText(TimeFormatter.formatDuration(seekPosition / 1000));
            // While playing, the loading ring is hidden; otherwise the clip is still loading, so
            // the ring shows and the waveform is empty.
            if (player != null && player.isPlaying()) {
                progress.setVisibility(View.GONE);
                if (waveformView != null) {
                    waveformView.setPlayedRange(0, seekPosition);
                }
            } else {
                progress.setVisibility(View.VISIBLE);
                if (waveformView != null) {
                    waveformView.setPlayedRange(0, 0);
                }
            }
        } else {
            // Other rows show their own estimate and no progress, undoing state a recycled view
            // may still carry.
            duration.setSelected(false);
            duration.setText(TimeFormatter.formatDuration(estimatedDuration));
            progress.setVisibility(View.GONE);
            if (waveform != null) {
                waveform.setPlayedRange(0, 0);
            }
        }
    }

    public void play(TextView duration, String audio, int estimatedDuration, String tag, CircleProgress progress,
            FakeWaveformView waveform) {
        // reset must run first, while the fields still point at the previous item, so that item's
        // views are restored before they are replaced.
        reset();
        if (durationView != null) {
            durationView.setSelected(false);
        }
        if (progressView != null) {
            progressView.setVisibility(View.GONE);
        }
        audioPath = audio;
        lengthSeconds = estimatedDuration;
        seekPosition = 0;
        durationView = duration;
        progressView = progress;
        waveformView = waveform;
        playingKey = tag;
        // progress and waveform are dereferenced directly here, so callers pass non-null views.
        progressView.setPercent(0);
        progressView.setVisibility(View.VISIBLE);
        duration.setSelected(true);
        // The waveform is sized in milliseconds: an estimate of 7 seconds loads 7000.
        waveformView.loadWaveform(estimatedDuration*1000);
        try {
            initPlayer();
            // Returns a reused player to the idle state so setDataSource is accepted.
            player.reset();
            player.setDataSource(audio);
            player.prepareAsync();
            prepared = false;
            // Any earlier timeout is removed before a new one is posted, so only one is pending.
            handler.removeCallbacks(timeoutTicker, null);
            handler.postDelayed(timeoutTicker, 5000);
        } catch (Exception e) {
            // Failures from setDataSource or prepareAsync are only logged.
            e.printStackTrace();
            UboxLog.error(logTag, e.toString());
        }
    }

    /**
     * Returns the player to idle and puts the current item's views back to rest; the view fields
     * are kept, so a later play can still deselect them.
     */
    public void reset() {
        if (TextUtils.isEmpty(playingKey)) {
            return;
        }
        if (player != null) {
            player.reset();
        }
        playingKey = "";
        audioPath = "";
        cancelTicker();
        seekPosition = 0;
        if (durationView != null) {
            durationView.setSelected(false);
            // Shows the estimated length, matching what bindItem shows for rows that are not
            // playing.
            durationView.setText(TimeFormatter.formatDuration(lengthSeconds));
        }
        if (progressView != null) {
            progressView.setVisibility(View.GONE);
        }
        if (waveformView != null) {
            waveformView.setPlayedRange(0, 0);
        }
        if (task != null) {
            task.cancel(true);
        }
    }

    public void release() {
        // The player is freed and nulled first, so the reset below skips it and a later play
        // builds a new one through initPlayer.
        if (player != null) {
            player.reset();
            player.release();
            player = null;
        }
        reset();
    }

    /**
     * Only the progress ticker is removed; a pending timeout that fires later finds playingKey
     * empty and does nothing.
     */
    private void cancelTicker() {
        try {
            if (handler != null)
                handler.removeCallbacks(progressTicker, null);
        } catch (Exception e) {
            e.printStackTrace();
            UboxLog.error(logTag, e.getMessage());
        }
    }

    /**
     * Listeners are attached once per player and read the shared fields when they fire, so they
     * act on the item most recently passed to play.
     */
    public void initPlayer() {
        if (player == null) {
        	player = new MediaPlayer();
            player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    // Whichever of the prepared or buffering callbacks comes first cancels the
                    // timeout.
                    if (!prepared) {
                        handler.removeCallbacks(timeoutTicker, null);
                        prepared = true;
                    }
                    // A reset between prepareAsync and this callback empties playingKey, so the
                    // clip is prepared but not started.
                    if (!TextUtils.isEmpty(playingKey)) {
                        player.start();
                    }
                    // Posted even when not started; its first run then finds isPlaying false and
                    // stops.
                    handler.postDelayed(progressTicker, 100);
                }
            });

            player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    if (prepared) {
                        reset();
                    }
                }
            });

            player.setOnBufferingUpdateListener(new MediaPlayer.OnBufferingUpdateListener() {
                @Override
                public void onBufferingUpdate(MediaPlayer mp, int percent) {
                    if (!prepared) {
                        handler.removeCallbacks(timeoutTicker, null);
                        prepared = true;
                    }
                    // Example: 40 sets the ring to 40 and keeps it visible; 100 hides it.
                    if (progressView != null) {
                        progressView.setPercent(percent);
                        if (percent >= 100) {
                            progressView.setVisibility(View.GONE);
                        }
                    }
                }
            });

            player.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer mp, int what, int extra) {
                    UboxLog.error(logTag, "Media player error: what: " + what + ", extra: " + extra);
                    // Returning false reports the error as unhandled, so MediaPlayer goes on to
                    // call the completion listener, which resets if prepared is set.
                    return false;
                }
            });
        }
    }

    @Override
    public void onComplete(File file, FileLoadListener listener) {
    	try {
            if (progressView != null) {
            	progressView.setVisibility(View.GONE);
            }
            player.setDataSource(file.getAbsolutePath());
            player.prepareAsync();
    	} catch (Exception e) {
    		e.printStackTrace();
    		progressView.setVisibility(View.GONE);
    	}
    }

    @Override
    public void onProgress(int percent) {
    	// Mirrors the download percent on the ring.
    	progressView.setPercent(percent);
    }

    @Override
    public void onError() {
        // A failed download abandons playback and restores the views.
        reset();
    }

}
