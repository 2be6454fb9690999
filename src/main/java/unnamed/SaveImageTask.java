/*
 * Saves the edited bitmap as a JPEG off the UI thread, then returns the caption details to the
 * caller and closes the activity. onPreExecute shows a progress dialog, doInBackground writes the
 * file, and onPostExecute dismisses the dialog. It then fills a result Intent and finishes with
 * RESULT_OK. The extras come from one of four cases: text or link image, each with a typed or an
 * audio caption.
 */
package unnamed;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;

import cnc.image.editor.AddCaptionActivity;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;

public class SaveImageTask extends AsyncTask<Void, Void, Void> {
    final AddCaptionActivity activity;
    /**
     * Gates both the file write and the result delivery; it starts true.
     */
    private boolean enabled = true;
    private ProgressDialog progressDialog;
    private Uri uri;
    private final Bitmap bitmap;

    public SaveImageTask(AddCaptionActivity activity, Bitmap bitmap, Uri uri) {
        this.activity = activity;
        this.bitmap = bitmap;
        this.uri = uri;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        progressDialog = new ProgressDialog(activity);
        progressDialog.setMessage(activity.getString(StringIds.saving));
        // If the dialog cannot be shown, the error is only printed and the save still runs.
        try {
            progressDialog.show();
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected Void doInBackground(Void... params) {
        if (enabled) {
            // In sticker mode no file is written, but onPostExecute still builds and returns the
            // result.
            if (!AddCaptionActivity.isSticker(activity)) {
                saveBitmap(uri, bitmap);
            }
        }
        return null;
    }

    @Override
    protected void onPostExecute(Void result) {
        super.onPostExecute(result);
        if (enabled) {
            // A dismiss error is swallowed so the result is still delivered.
            if (progressDialog.isShowing()) {
                try {
                    progressDialog.dismiss();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            Intent data = new Intent();

            // Set before finish() so the activity can skip its exit animation.
            AddCaptionActivity.setSkipExitAnimation(activity, true);
            if (!AddCaptionActivity.isUrlCaption(activity))
            { // text image
                // Typed versus audio is chosen by comparing the current menu item by identity with
                // the voice view.
                if (AddCaptionActivity.getCurrentMenuItem(activity) != AddCaptionActivity.getVoiceTextView(activity))
                { // type regular text
                    String topCaption = AddCaptionActivity.getTopEditText(activity).getText().toString().trim();
                    String bottomCaption = AddCaptionActivity.getBottomEditText(activity).getText().toString().trim();

                    // Both the meme and the non-meme branch set all three caption keys. Unused
                    // slots get "" so the receiver always finds each key.
                    if (AddCaptionActivity.isMeme(activity))
                    {
                        data.putExtra("topCaption", topCaption);
                        data.putExtra("bottomCaption", bottomCaption);
                        data.putExtra("centerCaption", "");
                    }
                    else {
                        data.putExtra("topCaption", "");
                        data.putExtra("bottomCaption", "");
                        data.putExtra("centerCaption", AddCaptionActivity.getCaptionImageView(activity).getText());
                    }
                    data.putExtra("textCaption", true);
                }
                else { // Type audio caption
                    data.putExtra("textCaption", false);
                    data.putExtra("audioPath", AddCaptionActivity.getCaptionTag());
                    data.putExtra("audioLength", AddCaptionActivity.getTimestamp(activity));

                    // Short recordings keep audioLength but clear audioPath; a timestamp of 2
                    // gives audioPath "" and audioLength 2.
                    if (AddCaptionActivity.getTimestamp(activity) < 3L) { // recordings shorter than 3 are dropped
                        data.putExtra("audioPath", "");
                    }
                }
            }
            else
            { // link image
                // In both link branches the trimmed title is sent as both topCaption and urlTitle.
                String urlCaption = AddCaptionActivity.getUrlTitleEditText(activity).getText().toString().trim();
                DebugLog.log("AddCaptionActivity.saveCaption", "urlCaption=" + urlCaption);

                if (AddCaptionActivity.getCurrentMenuItem(activity) != AddCaptionActivity.getVoiceUrlTextView(activity))
                { // Type regular text
                    // The link text branch sends no centerCaption key.
                    String bottomCaption = AddCaptionActivity.getBottomEditText(activity).getText().toString().trim();
                    data.putExtra("topCaption", urlCaption);
                    data.putExtra("bottomCaption", bottomCaption);
                    data.putExtra("urlTitle", urlCaption);
                    data.putExtra("textCaption", true);
                }
                else { // Type audio caption
                    data.putExtra("textCaption", false);
                    data.putExtra("audioPath", AddCaptionActivity.getCaptionTag());
                    data.putExtra("topCaption", urlCaption);
                    data.putExtra("urlTitle", urlCaption);
                    data.putExtra("audioLength", AddCaptionActivity.getTimestamp(activity));

                    // Same threshold as the text-image audio branch: below 3, the path is blanked.
                    if (AddCaptionActivity.getTimestamp(activity) < 3L) { // recordings shorter than 3 are dropped
                        data.putExtra("audioPath", "");
                    }
                }
            }

            DebugLog.log("AddCaptionActivity.saveTask", "mRecordedTime=" + AddCaptionActivity.getTimestamp(activity));

            // Dimensions come from the bitmap passed in and are added in every case, including
            // sticker mode.
            data.putExtra("bitmapWidth", bitmap.getWidth());
            data.putExtra("bitmapHeight", bitmap.getHeight());

            activity.setResult(AddCaptionActivity.RESULT_OK, data);
            activity.finish();
        }
    }

    private void saveBitmap(Uri uri, Bitmap bitmap) {
        // The content Uri is resolved to a filesystem path before writing.
        String filePathEditedImage = BitmapUtils.getFilePathFromUri(activity, uri);
        File file = new File(filePathEditedImage);
        writeBitmapToFile(file, bitmap);
        DebugLog.log("EditImageActivity.saveImage", "path=" + filePathEditedImage +
                ", bitmap width = " + bitmap.getWidth() + ", height = " + bitmap.getHeight());
    }

    private void writeBitmapToFile(File file, Bitmap bitmap) {
        try {
            // Creates missing parent directories; the return value is ignored.
            file.getParentFile().mkdirs();
            // Quality 100 with JPEG. If the file cannot be opened, the error is printed and
            // nothing is written.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, new FileOutputStream(file));
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
    }
}
