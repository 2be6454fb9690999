/*
 * Drives the voice caption screen end to end under Robolectric. Each test records a generated tone
 * or silence, may add an effect or background track, saves, and checks one outcome: the decoded
 * MP3's length and pitch, its loudness, or the result intent the caption screen returns. Two
 * helpers read saved audio. crossings counts sign changes in decoded samples to estimate pitch.
 * complete compares a WAV header with the file size, so a test can wait until a track is fully
 * written.
 */
package cnc.image.editor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.TextView;

import java.io.File;
import java.io.RandomAccessFile;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import unnamed.StringIds;
import unnamed.ViewIds;

/** The voice caption: recording, effects, background music, the saved MP3 and its way back to the caption. */
public class VoiceCaptionActivityTest extends EditorTestBase {
    /**
     * Counts adjacent sample pairs in [from, to) whose signs differ, with zero counted as
     * non-negative. A sine crosses twice per cycle, so over half a second the count equals its
     * frequency. Example: {3, -2, -1, 4} from 0 to 4 gives 2.
     */
    static int crossings(short[] s, int from, int to) {
        int n = 0;
        for (int i = from + 1; i < to; i++) {
            if ((s[i - 1] < 0) != (s[i] < 0)) {
                n++;
            }
        }
        return n;
    }

    /** True once the converter has written a WAV whose header counts all its data. */
    static boolean complete(File wav) throws Exception {
        // A canonical WAV header is 44 bytes, so a file this short holds no samples yet.
        if (wav.length() <= 44) {
            return false;
        }
        try (RandomAccessFile f = new RandomAccessFile(wav, "r")) {
            // Offset 40 holds the data chunk size, stored little-endian; RandomAccessFile reads
            // big-endian, hence reverseBytes. Example: a 1044-byte file counts once that field
            // reads 1000.
            f.seek(40);
            return Integer.reverseBytes(f.readInt()) == f.length() - 44;
        }
    }

    @Test
    public void voiceWithAnEffectIsSavedAsAnMp3OfTheSameLength() throws Exception {
        VoiceCaptionActivity voice = record(caption(), tone(RATE));
        click(voice, ViewIds.chipmunkEffectTextView);
        saveVoice(voice);
        short[] saved = decode(new File(VoiceCaptionActivity.captionAudioPath));
        // MP3 frames pad the end; chipmunk doubles the pitch: 880 Hz crosses zero 880 times in half a second.
        assertEquals(RATE, saved.length, RATE / 10);
        // The window RATE/4 to 3*RATE/4 is the middle half second, away from the padded ends; the
        // slack of 60 allows for the lossy encoding.
        assertEquals(880, crossings(saved, RATE / 4, 3 * RATE / 4), 60);
    }

    @Test
    public void acceptedPreviewReturnsTheVoiceCaptionWithItsLength() throws Exception {
        AddCaptionActivity caption = caption();
        VoiceCaptionActivity voice = record(caption, tone(RATE));
        PreviewActivity preview = saveVoice(voice);
        // Done is found by its tag; accepting it finishes both the preview and the voice screen.
        preview.getWindow().getDecorView().findViewWithTag(StringIds.done).performClick();
        assertTrue(preview.isFinishing());
        assertTrue(voice.isFinishing());
        click(caption, ViewIds.nextButton);
        // Next on the caption screen completes asynchronously, so the result intent is read only
        // once the screen is finishing.
        waitFor(caption::isFinishing);
        Intent result = shadowOf(caption).getResultIntent();
        // The default is true, so only an extra explicitly set to false passes.
        assertFalse(result.getBooleanExtra("textCaption", true));
        assertEquals(VoiceCaptionActivity.captionAudioPath, result.getStringExtra("audioPath"));
        assertEquals(voice.getRecordedSeconds(), result.getLongExtra("audioLength", 0));
    }

    /**
     * The favicon task is shadowed, and its package must be instrumented for Robolectric to apply
     * a shadow to a class outside Android.
     */
    @Test
    @Config(shadows = AddCaptionActivityTest.NoFavIcon.class, instrumentedPackages = "unnamed.FavIconTask")
    public void urlVoiceCaptionShowsTheBareDomainAndReturnsTheVoiceWithTheTitle() throws Exception {
        Bitmap grey = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        Intent intent = new Intent().putExtra("imageUri", image("link.png", grey)).putExtra("hasURLCaption", true)
                .putExtra("urlTitle", "Sea news").putExtra("domainKey", "https://example.com");
        AddCaptionActivity caption = Robolectric.buildActivity(AddCaptionActivity.class, intent).setup().get();
        VoiceCaptionActivity voice = record(caption, tone(RATE));
        assertEquals("example.com", ((TextView) voice.findViewById(ViewIds.domainTextView)).getText().toString());
        saveVoice(voice).getWindow().getDecorView().findViewWithTag(StringIds.done).performClick();
        click(caption, ViewIds.nextButton);
        waitFor(caption::isFinishing);
        Intent result = shadowOf(caption).getResultIntent();
        assertEquals(VoiceCaptionActivity.captionAudioPath, result.getStringExtra("audioPath"));
        assertEquals("Sea news", result.getStringExtra("urlTitle"));
    }

    @Test
    public void aLostRecordingOpensNoPreview() throws Exception {
        VoiceCaptionActivity voice = record(caption(), tone(RATE));
        // Deleting the recording after it was made leaves Next with no file to work on.
        new File(VoiceCaptionActivity.recordedSoundPath).delete();
        click(voice, ViewIds.nextButton);
        // Waits for the dialog shown on Next to close, so the check below runs after the screen
        // has given up, not before it has started.
        waitFor(() -> !ShadowAlertDialog.getLatestAlertDialog().isShowing());
        assertNull(shadowOf(voice).getNextStartedActivity());
    }

    @Test
    public void missingBackgroundMusicIsPreparedOnTapAndMixedIntoTheSavedCaption() throws Exception {
        // RATE zero samples, one second of silence, so any sound in the saved caption comes from
        // the music.
        VoiceCaptionActivity voice = record(caption(), new short[RATE]);
        click(voice, ViewIds.hiphopEffectTextView);
        // The first tap, with no music present, leads to the bundled tracks being written; the
        // test waits until each of the four WAVs is complete by its header.
        for (String wav : new String[] { VoiceCaptionActivity.guitarBgWavPath, VoiceCaptionActivity.hiphopBgWavPath,
                VoiceCaptionActivity.sadBgWavPath, VoiceCaptionActivity.touchingBgWavPath }) {
            waitFor(() -> complete(new File(wav)));
        }
        // The second tap finds the track present and selects it, which shows the volume controls.
        click(voice, ViewIds.hiphopEffectTextView);
        assertEquals(View.VISIBLE, voice.findViewById(ViewIds.volumeLayout).getVisibility());
        saveVoice(voice);
        short[] saved = decode(new File(VoiceCaptionActivity.captionAudioPath));
        assertEquals(RATE, saved.length, RATE / 10);
        // The voice is silent: what the caption holds is the bundled track.
        assertTrue(rms(saved, 0, saved.length) > 300);
    }
}
