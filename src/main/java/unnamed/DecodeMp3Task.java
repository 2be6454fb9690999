/*
 * Cuts the range chosen in the activity's range bar out of an MP3 file and decodes that clip to a
 * WAV file, off the UI thread. onPreExecute shows a progress dialog. clipAndConvert writes the
 * clip to outputPath with a "_clipped.mp3" suffix, then converts it into outputPath itself.
 * reportResult dismisses the dialog and either calls the callback or shows an error toast. The
 * success flag and lameErrorCode carry the outcome from the background step to the UI step.
 */
package unnamed;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.widget.Toast;

import cnc.image.editor.ClipMusicFileActivity;
import cnc.image.editor.VoiceCaptionActivity;

import java.io.File;
import java.io.IOException;

public class DecodeMp3Task extends AsyncTask<Void, Void, Void> {
    final ClipMusicFileActivity activity;
    ProgressDialog progressDialog;
    /**
     * Stays 0 while all goes well; set to -7 when conversion fails and -6 when fixing the WAV
     * header fails.
     */
    int lameErrorCode;
    /**
     * Starts true and is cleared by any failure; decides whether the callback runs.
     */
    boolean success = true;
    String inputPath, outputPath;
    TaskCallback callback;

    @Override
    protected Void doInBackground(Void... params) {
        return clipAndConvert(params);
    }

    @Override
    protected void onPostExecute(Void result) {
        reportResult(result);
    }

    public DecodeMp3Task(ClipMusicFileActivity activity, String inputPath, String outputPath, TaskCallback callBack) {
        super();
        this.activity = activity;
        this.inputPath = inputPath;
        this.outputPath = outputPath;
        this.callback = callBack;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();

        progressDialog = new ProgressDialog(this.activity);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setMessage(this.activity.getString(StringIds.photo_editor_please_wait));
        progressDialog.setTitle(this.activity.getString(StringIds.photo_editor_decoding));

        try {
            progressDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    protected Void clipAndConvert(Void... params) {
        try {
            // The clip path is outputPath plus the suffix, so an output path "song" gives
            // "song_clipped.mp3".
            String outMp3Path = outputPath.concat("_clipped.mp3");

            Mp3Reader reader = new Mp3Reader();
            reader.open(new File(inputPath));

            ClipMusicFileActivity.setStartTime(activity, ClipMusicFileActivity.getRangeBar(activity).getStartTime());
            ClipMusicFileActivity.setEndTime(activity, ClipMusicFileActivity.getRangeBar(activity).getEndTime());

            // Caps the end at the recorded length past the start: start 10, end 60 and 30 recorded
            // seconds give an end of 40.
            long recordedSeconds = VoiceCaptionActivity.getInstance().getRecordedSeconds();
            ClipMusicFileActivity.setEndTime(activity, Math.min(ClipMusicFileActivity.getEndTime(activity),
                    (int) (recordedSeconds + ClipMusicFileActivity.getStartTime(activity))));

            DebugLog.log("ClipMusicFileActivity", "startTime=" + ClipMusicFileActivity.getStartTime(activity)
                    + ", endTime=" + ClipMusicFileActivity.getEndTime(activity));

            // The activity turns times into frame indices using the reader's sample rate and
            // samples per frame; the clip covers endFrame - startFrame frames starting at
            // startFrame.
            int startFrame = activity.timeToFrame(ClipMusicFileActivity.getStartTime(activity), reader.getSampleRate(), reader.getSamplesPerFrame());
            int endFrame = activity.timeToFrame(ClipMusicFileActivity.getEndTime(activity), reader.getSampleRate(), reader.getSamplesPerFrame());
            int channels = reader.getChannels();

            // Two or more channels enable the caption screen's voice effect; mono disables it.
            if(channels >= 2){
                VoiceCaptionActivity.getInstance().setVoiceEffectEnabled(true);
            }else{
                VoiceCaptionActivity.getInstance().setVoiceEffectEnabled(false);
            }

            DebugLog.log("ClipMusicFileActivity", "startFrame=" + startFrame + ", endFrame=" + endFrame +
                    ", sampleRate=" + reader.getSampleRate() + ", samplesPerFrame=" + reader.getSamplesPerFrame() +
                    ", channels=" + channels + ", audio Duration="
                    + (ClipMusicFileActivity.getEndTime(activity) - ClipMusicFileActivity.getStartTime(activity)));

            long startTime = System.currentTimeMillis();
            reader.clipTo(new File(outMp3Path), startFrame, endFrame - startFrame);
            DebugLog.log("ClipMusicFileActivity.decode", "inMp3FilePath=" + outMp3Path +
                    ", outWavFilePath=" + outputPath + ", clipped Time = " + (System.currentTimeMillis() - startTime));

            long convertStartTime = System.currentTimeMillis();
            Mp3ToWavConverter mp3Decoder = new Mp3ToWavConverter(new File(outMp3Path), new File(outputPath));
            try {
                // Conversion and header fixing are caught separately so each failure leaves its
                // own code.
                mp3Decoder.convert();
            } catch (IOException e) {
                lameErrorCode = -7;
                success = false;
            }

            // The header is fixed only when conversion left the code at 0.
            if (lameErrorCode == 0) {
                try {
                    mp3Decoder.fixHeader();
                } catch (IOException e) {
                    lameErrorCode = -6;
                    success = false;
                }
            }

            // The decoder is still closed after either caught failure; an exception from an
            // earlier step skips this and lands in the outer catch.
            mp3Decoder.close();
            DebugLog.log("ClipMusicFileActivity.decode", "convertTime=" + (System.currentTimeMillis() - convertStartTime) + ", totalTime=" + (System.currentTimeMillis() - startTime));

        } catch (Exception e) {
            e.printStackTrace();
            // Any other failure only clears success, leaving lameErrorCode at whatever it already
            // held.
            success = false;
        }

        return null;
    }

    /**
     * Runs on the UI thread through onPostExecute.
     */
    protected void reportResult(Void result) {
        super.onPostExecute(result);
        DebugLog.log("ClipMusicFileActivity.DecodeFileMP3Task", "Lame error code=" + lameErrorCode);

        try {
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }

            // The callback runs only after the dialog is gone; on failure the user sees a short
            // error toast instead.
            if (success) {
                callback.onComplete();
            } else {
                Toast.makeText(activity, activity.getString(StringIds.photo_editor_error), Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
