/*
 * Runs the voice caption's music path end to end: a recording, the file browser, the clip screen
 * and back. The test song is a real MP3 whose loudness rises each second. Decoding the clipped
 * audio and measuring each second therefore shows which part of the song was kept. Reflection on
 * the browser's root path places a Music folder where the browser lists it.
 */
package cnc.image.editor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.media.MediaPlayer;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.ListView;
import android.widget.TextView;

import cnc.image.editor.custom.MarkerImageView;

import java.io.File;
import java.lang.reflect.Field;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import unnamed.ViewIds;

/** Picking a song, clipping a range of it and using it as the voice caption's background. */
public class ClipMusicFileActivityTest extends EditorTestBase {
    /**
     * Length of the test song in seconds, which gives amplitudes from 3000 up to 15000.
     */
    static final int SECONDS = 5;

    /** Taps the list row showing the given path. */
    static void open(BrowserFileActivity browser, File path) {
        ListView list = browser.findViewById(ViewIds.listView);
        for (int i = 0; i < list.getCount(); i++) {
            // List items are path strings, so the path is compared as text; performItemClick fires
            // the item listener without a row view.
            if (path.getPath().equals(list.getItemAtPosition(i))) {
                list.performItemClick(null, i, i);
                return;
            }
        }
        throw new AssertionError(path + " not listed");
    }

    /** A folder at the top of the storage the music browser starts in. */
    static File musicFolder() throws Exception {
        // rootPath is a private static field, hence setAccessible and get(null).
        Field rootPath = BrowserFileActivity.class.getDeclaredField("rootPath");
        rootPath.setAccessible(true);
        File music = new File((String) rootPath.get(null), "Music");
        music.mkdirs();
        return music;
    }

    static void drag(MarkerImageView marker, float from, float to) {
        long t = SystemClock.uptimeMillis();
        marker.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, from, 5, 0));
        marker.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, to, 5, 0));
        marker.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, to, 5, 0));
    }

    @Test
    public void pickedSongIsClippedToTheChosenRangeAndMixedIntoTheSavedCaption() throws Exception {
        VoiceCaptionActivity voice = record(caption(), new short[RATE]);
        click(voice, ViewIds.addMusicEffectTextView);
        File music = musicFolder();
        File song = mp3("song.mp3", tone(SECONDS * RATE));
        // The receiver is evaluated before the argument, so the file made in the cache directory
        // is moved, and song then names its new place in Music.
        song.renameTo(song = new File(music, "song.mp3"));
        BrowserFileActivity browser = next(voice, BrowserFileActivity.class);
        open(browser, music);
        open(browser, song);
        // Picking a file, unlike opening a folder, must close the browser.
        assertTrue(browser.isFinishing());

        ClipMusicFileActivity clip = next(browser, ClipMusicFileActivity.class);
        MarkerImageView marker = clip.findViewById(ViewIds.markerImageView);
        draw(clip);
        // Starts one pixel inside the marker's minimum margin and drags right by a fifth of the
        // view's width, so the start time moves past zero as the next check requires.
        drag(marker, marker.getMinMargin() + 1, marker.getMinMargin() + 1 + marker.getWidth() / 5f);
        int start = marker.getStartTime();
        // The expected end is capped at start plus the recorded seconds.
        int end = Math.min(marker.getEndTime(), (int) voice.getRecordedSeconds() + start);
        assertTrue(start >= 1 && end > start);
        click(clip, ViewIds.saveTextView);
        waitFor(clip::isFinishing);

        // Cut at frames: the first frames of a clip lack the bits they borrow from earlier ones. A tone of
        // amplitude a has the level a / sqrt(2); second i of the song has a = 3000 * (i + 1).
        short[] clipped = samples(new File(VoiceCaptionActivity.convertedWavPath));
        // Up to four MP3 frames of 1152 samples each may be gained or lost at the cuts.
        assertEquals((end - start) * RATE, clipped.length, 4 * 1152);
        for (int s = 0; s < end - start; s++) {
            // Only the middle half of each second is measured, away from the amplitude steps; for
            // start 1 and s 0 the expected level is 6000 / sqrt(2), about 4243, within 300.
            assertEquals(3000 * (start + s + 1) / Math.sqrt(2), rms(clipped, s * RATE + RATE / 4, s * RATE + 3 * RATE / 4), 300);
        }
        TextView remix = voice.findViewById(ViewIds.remixEffectTextView);
        assertEquals("song....", remix.getText().toString());
        assertTrue(remix.getParent() != null);

        saveVoice(voice);
        short[] saved = decode(new File(VoiceCaptionActivity.captionAudioPath));
        // The saved caption keeps the one-second voice length, within a tenth of a second.
        assertEquals(RATE, saved.length, RATE / 10);
        assertTrue("the silent voice is mixed with the clip", rms(saved, 0, saved.length) > 1000);
    }

    @Test
    public void backingOutOfTheMusicBrowserGoesUpThenKeepsTheNormalVoice() throws Exception {
        VoiceCaptionActivity voice = record(caption(), new short[RATE]);
        click(voice, ViewIds.addMusicEffectTextView);
        File music = musicFolder();
        BrowserFileActivity browser = next(voice, BrowserFileActivity.class);
        TextView path = browser.findViewById(ViewIds.pathTextView);
        open(browser, music);
        assertEquals(music.getPath(), path.getText().toString());
        // The first back from the Music folder climbs to its parent and keeps the browser open;
        // the second back, at the root, finishes it.
        browser.onBackPressed();
        assertEquals(music.getParent(), path.getText().toString());
        assertFalse(browser.isFinishing());
        browser.onBackPressed();
        assertTrue(browser.isFinishing());
        // Leaving without a song keeps the normal effect selected.
        assertEquals(voice.findViewById(ViewIds.normalEffectTextView), VoiceCaptionActivity.getSelectedEffectView(voice));
    }

    @Test
    public void playingTheClipAgainAfterItEndedPlaysIt() throws Exception {
        File song = mp3("song.mp3", tone(2 * RATE));
        // Registers the clip's temp file with the shadow media player as 1000 ms long with no
        // preparation delay, so that playback can end.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(ClipMusicFileActivity.getClipTempPath()), new ShadowMediaPlayer.MediaInfo(1000, 0));
        ClipMusicFileActivity clip = Robolectric.buildActivity(ClipMusicFileActivity.class,
                new Intent().putExtra("musicFilePath", song.getPath())).setup().get();
        MediaPlayer player = ClipMusicFileActivity.getMediaPlayer(clip);
        click(clip, ViewIds.playTextView);
        waitFor(player::isPlaying);
        // Running the main looper 100 ms past the clip's length lets the shadow player reach
        // completion.
        ShadowLooper.idleMainLooper(1100, TimeUnit.MILLISECONDS);
        assertFalse(player.isPlaying());
        // A second tap after completion must start playback again.
        click(clip, ViewIds.playTextView);
        waitFor(player::isPlaying);
    }
}
