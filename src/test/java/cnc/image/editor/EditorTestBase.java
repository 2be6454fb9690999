package cnc.image.editor;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Environment;
import android.view.View;

import com.renvavan.ubox.ServerTestBase;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.Arrays;
import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowEnvironment;

import unnamed.AudioUtils;
import unnamed.LameEncoder;
import unnamed.Mp3ToWavConverter;
import unnamed.ViewIds;

/** Runs the photo editor's screens with real pixels; test media are made here, small. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public abstract class EditorTestBase {
    static final int RATE = 44100;
    final File dir = RuntimeEnvironment.getApplication().getCacheDir();

    @Before
    public void clearShared() {
        File output = new File(VoiceCaptionActivity.outputDirectory);
        output.mkdirs();
        for (File old : output.listFiles()) {
            old.delete();
        }
        EditImageActivity.setScaledBitmap(null);
        AddCaptionActivity.sourceBitmap = null;
    }

    static void waitFor(Callable<Boolean> condition) throws Exception {
        ServerTestBase.waitFor(condition);
    }

    static void click(Activity a, int id) {
        a.findViewById(id).performClick();
    }

    /** The activity the given one started last, built with that intent. */
    static <T extends Activity> T next(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** The bitmap as a PNG or, for a name ending in .jpg, a JPEG file. */
    Uri image(String name, Bitmap bitmap) throws Exception {
        File file = new File(dir, name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(name.endsWith(".jpg") ? Bitmap.CompressFormat.JPEG : Bitmap.CompressFormat.PNG, 100, out);
        }
        return Uri.fromFile(file);
    }

    /** One-pixel black and white squares: sharp detail whose blur turns grey. */
    static Bitmap checkerboard(int w, int h) {
        Bitmap b = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                b.setPixel(x, y, (x + y) % 2 == 0 ? 0xff000000 : 0xffffffff);
            }
        }
        return b;
    }

    /** A 440 Hz tone; each whole second i of it has amplitude 3000 * (i + 1). */
    static short[] tone(int samples) {
        short[] s = new short[samples];
        for (int i = 0; i < samples; i++) {
            s[i] = (short) (3000 * (i / RATE + 1) * Math.sin(2 * Math.PI * 440 * i / RATE));
        }
        return s;
    }

    static byte[] bytes(short[] samples) {
        byte[] b = new byte[samples.length * 2];
        for (int i = 0; i < samples.length; i++) {
            b[2 * i] = (byte) samples[i];
            b[2 * i + 1] = (byte) (samples[i] >> 8);
        }
        return b;
    }

    static File wav(File file, short[] samples) throws Exception {
        try (DataOutputStream out = new DataOutputStream(new FileOutputStream(file))) {
            AudioUtils.writeWavHeader(out, samples.length * 2 + 44, RATE, 1);
            out.write(bytes(samples));
        }
        return file;
    }

    File mp3(String name, short[] samples) throws Exception {
        File mp3 = new File(dir, name);
        LameEncoder encoder = new LameEncoder(wav(new File(dir, name + ".wav"), samples), mp3);
        encoder.open();
        encoder.configure(2);
        encoder.encode();
        encoder.close();
        return mp3;
    }

    /** The samples of a 16-bit WAV file, after checking its header's data length. */
    static short[] samples(File wav) throws Exception {
        byte[] b = new byte[(int) wav.length()];
        try (DataInputStream in = new DataInputStream(new FileInputStream(wav))) {
            in.readFully(b);
        }
        assertEquals("RIFF", new String(b, 0, 4, "US-ASCII"));
        assertEquals(b.length - 44, (b[40] & 0xff) | (b[41] & 0xff) << 8 | (b[42] & 0xff) << 16 | (b[43] & 0xff) << 24);
        return AudioUtils.bytesToShorts(Arrays.copyOfRange(b, 44, b.length), b.length - 44, 16);
    }

    short[] decode(File mp3) throws Exception {
        File out = new File(dir, mp3.getName() + ".decoded.wav");
        Mp3ToWavConverter converter = new Mp3ToWavConverter(mp3, out);
        converter.convert();
        converter.fixHeader();
        converter.close();
        return samples(out);
    }

    static double rms(short[] s, int from, int to) {
        double sum = 0;
        for (int i = from; i < to; i++) {
            sum += (double) s[i] * s[i];
        }
        return Math.sqrt(sum / (to - from));
    }

    /** The caption screen on a small grey picture, as the editor starts it. */
    AddCaptionActivity caption() throws Exception {
        Bitmap grey = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        grey.eraseColor(0xff808080);
        Intent intent = new Intent().putExtra("imageUri", image("caption.png", grey));
        return Robolectric.buildActivity(AddCaptionActivity.class, intent).setup().get();
    }

    /**
     * Taps record on the caption screen, feeds the voice screen's microphone the given samples, passes the
     * three-second minimum and taps record again to stop; returns once the recording is on file.
     */
    VoiceCaptionActivity record(AddCaptionActivity caption, short[] voice) throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        int[] fed = new int[1];
        boolean[] drained = new boolean[1];
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInShortArray(short[] buffer, int offset, int size, boolean blocking) {
                int n = Math.min(size, voice.length - fed[0]);
                System.arraycopy(voice, fed[0], buffer, offset, n);
                fed[0] += n;
                // An empty read comes only after the recording loop has written every sample it was given.
                drained[0] = n == 0;
                return n;
            }
        });
        click(caption, ViewIds.recordButton);
        VoiceCaptionActivity voiceScreen = next(caption, VoiceCaptionActivity.class);
        click(voiceScreen, ViewIds.recordLayout);
        assertEquals("under three seconds", View.VISIBLE, voiceScreen.findViewById(ViewIds.recordTextView).getVisibility());
        waitFor(() -> drained[0]);
        voiceScreen.recordedSeconds = 3;
        click(voiceScreen, ViewIds.recordLayout);
        File recorded = new File(VoiceCaptionActivity.recordedSoundPath);
        waitFor(() -> recorded.length() == voice.length * 2L);
        return voiceScreen;
    }

    /** Taps Next on the voice screen and waits for the preview screen it opens once the MP3 is saved. */
    static PreviewActivity saveVoice(VoiceCaptionActivity voiceScreen) throws Exception {
        click(voiceScreen, ViewIds.nextButton);
        waitFor(() -> shadowOf(voiceScreen).peekNextStartedActivity() != null);
        return next(voiceScreen, PreviewActivity.class);
    }

    /** Draws the screen once, as a frame on a device would; Robolectric lays views out but does not draw them. */
    static void draw(Activity a) {
        View root = a.getWindow().getDecorView();
        root.draw(new Canvas(Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888)));
    }
}
