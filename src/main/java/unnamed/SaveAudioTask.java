/*
 * Background task that saves a voice caption. onPreExecute shows a progress dialog on the UI
 * thread. saveAudio then runs on a worker thread: it writes a temporary WAV according to the
 * selected effect and encodes it with LameEncoder into captionAudioPath. onPostExecute dismisses
 * the dialog and calls the callback only if success is still true. The worker thread records
 * failures in the success and lameCode fields, which the UI thread reads after the work is done.
 */
package unnamed;

import android.app.ProgressDialog;
import android.os.AsyncTask;

import cnc.image.editor.VoiceCaptionActivity;

import java.io.BufferedOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class SaveAudioTask extends AsyncTask<Void, Void, Void> {
    final VoiceCaptionActivity activity;
    TaskCallback callback;
    ProgressDialog progressDialog;
    /**
     * Starts at 0; set to -3 if open throws FileNotFoundException, to -4 for another IOException
     * from open or configure, and to -5 if encode fails.
     */
    private int lameCode;
    /**
     * Only the normal-effect copy branch clears this, on a file or IO error.
     */
    boolean success = true;

    public SaveAudioTask(VoiceCaptionActivity aVoiceCaptionActivity, TaskCallback callback) {
        this.activity = aVoiceCaptionActivity;
        this.callback = callback;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        this.progressDialog = new ProgressDialog(this.activity);
        this.progressDialog.setTitle(StringIds.photo_editor_save);
        this.progressDialog.setMessage(this.activity.getString(StringIds.photo_editor_please_wait));
        this.progressDialog.setCanceledOnTouchOutside(false);
        // A failure to show the dialog is printed and the task continues.
        try {
            this.progressDialog.show();
        } catch (Exception aException) {
            aException.printStackTrace();
        }
    }

    @Override
    protected Void doInBackground(Void... params) {
        return saveAudio(params);
    }

    protected Void saveAudio(Void... params) {
        // concat adds no separator, so outputDirectory must already end with one.
        String wavAudioFilePath = VoiceCaptionActivity.outputDirectory.concat("temp_file_wave.wav");
        DebugLog.log("VoiceCaptionActivity.", "SaveAudioTask.doInBackground.");

        long startTime = System.currentTimeMillis();
        // Effects are matched by comparing the selected view with each effect's view by identity.
        // At most one branch runs; if none matches, no WAV is written here and the encoder reads
        // whatever file already exists at that path.
        if (VoiceCaptionActivity.getSelectedEffectView(this.activity) == VoiceCaptionActivity.getNormalEffectTextView(this.activity)) {
            File file = new File(VoiceCaptionActivity.recordedSoundPath);
            try {
                DataOutputStream dos = new DataOutputStream(new BufferedOutputStream(new FileOutputStream(new File(wavAudioFilePath))));

                //write the WAV file header with total length
                AudioUtils.writeWavHeader(dos, file.length() + 44, 44100, 1);

                //write the wav file
                FileInputStream fis = new FileInputStream(file);
                // Bytes of the recorded file are copied unchanged after the header, in chunks of
                // up to 2048.
                int bufferLength = 2048;
                byte[] buffer = new byte[bufferLength];
                int count;
                // read returns -1 at end of file, and the last chunk can be shorter, so only count
                // bytes are written.
                while ((count = fis.read(buffer)) != -1) {
                    dos.write(buffer, 0, count);
                }
                dos.flush();

                fis.close();
                dos.close();
            } catch (FileNotFoundException aFileNotFoundException) {
                aFileNotFoundException.printStackTrace();
                success = false;
            } catch (IOException aIOException) {
                aIOException.printStackTrace();
                success = false;
            }
        } else if (VoiceCaptionActivity.getSelectedEffectView(this.activity) == VoiceCaptionActivity.getRemixEffectTextView(this.activity) && VoiceCaptionActivity.isRemixEnabled(this.activity)) {
            // Remix is used only when it is also enabled; the two mix levels come from the
            // activity's CaptionScale.
            activity.mixAndExportFiles(VoiceCaptionActivity.convertedWavPath, VoiceCaptionActivity.recordedSoundPath, wavAudioFilePath, VoiceCaptionActivity.getMixRatio(this.activity).scaleX, VoiceCaptionActivity.getMixRatio(this.activity).scaleY);
        } else if (VoiceCaptionActivity.getSelectedEffectView(this.activity) == VoiceCaptionActivity.getHiphopEffectTextView(this.activity)) {
            // The fixed-track effects pass constant levels 0.8F and 1.0F, in the same argument
            // order as remix.
            activity.mixAndExportFiles(VoiceCaptionActivity.hiphopBgWavPath, VoiceCaptionActivity. recordedSoundPath, wavAudioFilePath, 0.8F, 1.0F);
        } else if (VoiceCaptionActivity.getSelectedEffectView(this.activity) == VoiceCaptionActivity.getGuitarEffectTextView(this.activity)) {
            activity.mixAndExportFiles(VoiceCaptionActivity.guitarBgWavPath, VoiceCaptionActivity.recordedSoundPath, wavAudioFilePath, 0.8F, 1.0F);
        } else if (VoiceCaptionActivity.getSelectedEffectView(this.activity) == VoiceCaptionActivity.getSadEffectTextView(this.activity)) {
            activity.mixAndExportFiles(VoiceCaptionActivity.sadBgWavPath, VoiceCaptionActivity.recordedSoundPath, wavAudioFilePath, 0.8F, 1.0F);
        } else if (VoiceCaptionActivity.getSelectedEffectView(this.activity) == VoiceCaptionActivity.getTouchEffectTextView(this.activity)) {
            activity.mixAndExportFiles(VoiceCaptionActivity.touchingBgWavPath, VoiceCaptionActivity.recordedSoundPath, wavAudioFilePath, 0.8F, 1.0F);
        } else if (VoiceCaptionActivity.getSelectedEffectView(this.activity) == VoiceCaptionActivity.getCowboyEffectTextView(this.activity)
                || VoiceCaptionActivity.getSelectedEffectView(this.activity) == VoiceCaptionActivity.getChipmunkEffectTextView(this.activity)) {
            // Cowboy and chipmunk share one processing call with no background track.
            activity.processAudioFile(VoiceCaptionActivity.recordedSoundPath, wavAudioFilePath);
        }
        String dataFileName = VoiceCaptionActivity.captionAudioPath;
        DebugLog.log("VoiceCaptionAcitivity.SaveAudio", "create wave file time = " + (System.currentTimeMillis() - startTime));

        //use lame library to encode voice file
        long convertStartTime = System.currentTimeMillis();
        // Encoding runs whichever branch ran above, including after a failed copy.
        LameEncoder encoder = new LameEncoder(new File(wavAudioFilePath), new File(dataFileName));
        try {
            encoder.open();
            encoder.configure(2);
        } catch (FileNotFoundException e) {
            lameCode = -3;
        } catch (IOException e) {
            lameCode = -4;
        }
        // Encoding runs only if open and configure did not throw.
        if (lameCode == 0) {
            try {
                encoder.encode();
            } catch (IOException e) {
                lameCode = -5;
            }
        }
        // close is called on every path, including after an open or encode failure.
        encoder.close();

        long convertTime = System.currentTimeMillis() - convertStartTime;
        DebugLog.log("VoiceCaptionActivity.SaveAudio", "convertTime=" + convertTime + ", totalTime=" + (System.currentTimeMillis() - startTime));

        // Results are passed to onPostExecute through the fields, not through the return value.
        return null;
    }

    @Override
    protected void onPostExecute(Void aVoid) {
        finishSave(aVoid);
    }

    protected void finishSave(Void aVoid) {
        super.onPostExecute(aVoid);
        DebugLog.log("VoiceCaptionActivity.SaveAudioTask", "error code is less than 0.lameCode=" + this.lameCode);
        try {
            // The dialog is checked before dismissing, because show in onPreExecute may have
            // failed.
            if (this.progressDialog.isShowing()) {
                this.progressDialog.dismiss();
            }
            // The callback fires only when success is still true; an exception from it is caught
            // and printed like the dismiss errors.
            if (this.success) {
                callback.onComplete();
            }
        } catch (Exception aException) {
            aException.printStackTrace();
        }
    }
}
