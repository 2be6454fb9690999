/*
 * Runs one filter-and-resize pass over the editor's working bitmap off the main thread, then opens
 * the caption screen with the result. onPreExecute flags the activity as processing and arms a
 * delayed progress dialog; doInBackground picks a GPU filter, applies it, then an optional focus
 * effect and crop, and scales to 640 pixels wide; onPostExecute clears the flag and starts
 * AddCaptionActivity. The result is EditImageActivity's scaled bitmap, reached through a static
 * getter with no instance argument, and each step recycles the bitmap it replaces.
 */
package unnamed;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Handler;
import android.widget.Toast;

import cnc.image.editor.AddCaptionActivity;
import cnc.image.editor.EditImageActivity;

import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageLookupFilter;

public class ImageSaveTask extends AsyncTask<Void, Void, Void> {
    final EditImageActivity activity;
    public ProgressDialog progressDialog;
    /**
     * A task that has finished by the time this delay ends never shows the dialog.
     */
    final long delayMillis = 400;
    /**
     * Created in the constructor, so it posts to the looper of the thread that builds the task;
     * Handler() throws if that thread has none.
     */
    final Handler handler;

    public ImageSaveTask(EditImageActivity activity) {
        this.activity = activity;
        handler = new Handler();
    }

    public static EditImageActivity getActivity(ImageSaveTask task) {
        return task.activity;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        progressDialog = new ProgressDialog(activity);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setMessage(activity.getString(StringIds.photo_editor_processing));
        // Cleared first in onPostExecute, so the flag spans the whole run.
        EditImageActivity.setProcessing(activity, true);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Only show the dialog when processing takes noticeably long
                if (getStatus() != AsyncTask.Status.FINISHED && !activity.isFinishing()) {
                    progressDialog.show();
                }
            }
        }, delayMillis);
    }

    @Override
    protected Void doInBackground(Void... paramVarArgs) {
        GPUImageFilter filter = new GPUImageFilter();
        // Drops the cached lookup bitmap before a filter is chosen; the resource branch decodes a
        // fresh one into the same field.
        EditImageActivity.releaseCachedBitmapOf(activity);

        // Ids 0 to 3 pick built-in filters. Any other positive id is taken as a drawable resource
        // whose bitmap drives a lookup filter. A negative id leaves the plain filter.
        if (EditImageActivity.getFilterLookupId(activity) == 0) {
            // Built-in filters do not use the tool panel's lookup bitmap, so each of these
            // branches releases it; the resource branch releases EffectMenu's bitmaps instead.
            EditImageActivity.getToolPanel(activity).releaseLookupBitmap();
            filter = new GPUImageFilter();
        } else if (EditImageActivity.getFilterLookupId(activity) == 1) {
            EditImageActivity.getToolPanel(activity).releaseLookupBitmap();
            filter = EffectMenu.createDreamlikeFilter();
        } else if (EditImageActivity.getFilterLookupId(activity) == 2) {
            EditImageActivity.getToolPanel(activity).releaseLookupBitmap();
            filter = EffectMenu.createYearsFilter(activity, EditImageActivity.getWorkingBitmapOf(activity));
        } else  if (EditImageActivity.getFilterLookupId(activity) == 3) {
            EditImageActivity.getToolPanel(activity).releaseLookupBitmap();
            filter = EffectMenu.createSurrealFilter(activity, EditImageActivity.getWorkingBitmapOf(activity));
        } else  if (EditImageActivity.getFilterLookupId(activity) > 0) {
            EffectMenu.releaseBitmaps();
            GPUImageLookupFilter bitmapFilter = new GPUImageLookupFilter();
            // Stored on the activity rather than in a local, so it stays reachable while the
            // filter holds it.
            activity.cachedBitmap = BitmapFactory.decodeResource(activity.getResources(), EditImageActivity.getFilterLookupId(activity));
            bitmapFilter.setBitmap(activity.cachedBitmap);
            filter = bitmapFilter;
        }
        // The previous result is recycled unless it is the same object as the working bitmap,
        // which the process call below still needs as its input.
        if (EditImageActivity.getScaledBitmap() != null &&
                !EditImageActivity.getScaledBitmap().isRecycled() &&
                EditImageActivity.getScaledBitmap() != EditImageActivity.getWorkingBitmapOf(activity)) {
            EditImageActivity.getScaledBitmap().recycle();
            EditImageActivity.setScaledBitmap(null);
        }

        Bitmap bitmap = GpuImageProcessor.process(EditImageActivity.getWorkingBitmapOf(activity), filter);

        // A focus type of -1 skips the focus effect; otherwise the filtered bitmap is recycled
        // after the focus view builds its own copy, unless that copy is the same object.
        if (EditImageActivity.getFocusImageView(activity).getFocusType() != -1) {
            EditImageActivity.setScaledBitmap(EditImageActivity.getFocusImageView(activity).createFocusedBitmap(bitmap));
            if (bitmap != null && bitmap != EditImageActivity.getScaledBitmap()) {
                bitmap.recycle();
            }
        } else {
            EditImageActivity.setScaledBitmap(bitmap);
        }

        // Crops only when the last history entry is "crop" and clipping is enabled; an empty
        // history makes get(-1) throw. A null from cropBitmap keeps the uncropped bitmap.
        if ("crop".equals(EditImageActivity.getHistory(activity).get(EditImageActivity.getHistory(activity).size() - 1)) && EditImageActivity.getEffectController(activity).getClipEnabled()) {
            Bitmap afterChange = EditImageActivity.getCropImageView(activity).cropBitmap(EditImageActivity.getScaledBitmap());
            if (afterChange != null) {
                if (afterChange != EditImageActivity.getScaledBitmap()) {
                    EditImageActivity.getScaledBitmap().recycle();
                    EditImageActivity.setScaledBitmap(null);
                    EditImageActivity.setScaledBitmap(afterChange);
                } else {
                    EditImageActivity.setScaledBitmap(afterChange);
                }
            }
        }

        // Scale the result to a width of 640 pixels, keeping the aspect ratio
        float ratio = (float) EditImageActivity.getScaledBitmap().getWidth() / 640;
        // For 1280 x 960, ratio is 2.0 and newHeight 480, giving 640 x 480; narrower images are
        // scaled up, and the int cast drops any fraction.
        int newHeight = (int) ((float) EditImageActivity.getScaledBitmap().getHeight() / ratio);
        Bitmap bitmap1 = Bitmap.createScaledBitmap(EditImageActivity.getScaledBitmap(), 640, newHeight, true);
        // createScaledBitmap can return its input when the size already matches, so the source is
        // recycled only when a new object came back.
        if (bitmap1 != EditImageActivity.getScaledBitmap()) {
            EditImageActivity.getScaledBitmap().recycle();
            EditImageActivity.setScaledBitmap(null);
            EditImageActivity.setScaledBitmap(bitmap1);
        } else {
            EditImageActivity.setScaledBitmap(bitmap1);
        }

        return null;
    }

    @Override
    protected void onPostExecute(Void result) {
        super.onPostExecute(result);
        EditImageActivity.setProcessing(activity, false);
        // Any exception from dismiss is printed and ignored, so the result is still handled.
        if (progressDialog.isShowing()) {
            try {
                progressDialog.dismiss();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (EditImageActivity.getScaledBitmap() == null) {
            Toast.makeText(activity, activity.getString(StringIds.photo_editor_image_progress_fail), Toast.LENGTH_SHORT).show();
        } else {
            Intent cropIntent = new Intent(activity, AddCaptionActivity.class);
            cropIntent.putExtra("imageUri", EditImageActivity.getImageUri(activity));
            // Saved caption settings go out once with restoreCaptionKey, then are cleared so a
            // later run does not restore them again; keys such as "textCorlor" are sent exactly as
            // written.
            if (EditImageActivity.getCaptionSettings(activity) != null) {
                cropIntent.putExtra("textSize", EditImageActivity.getCaptionSettings(activity).textSize);
                cropIntent.putExtra("textCorlor", EditImageActivity.getCaptionSettings(activity).textColor);
                cropIntent.putExtra("fontName", EditImageActivity.getCaptionSettings(activity).fontPath);
                cropIntent.putExtra("text", EditImageActivity.getCaptionSettings(activity).text);
                cropIntent.putExtra("text2", EditImageActivity.getCaptionSettings(activity).caption);
                cropIntent.putExtra("isMeme", EditImageActivity.getCaptionSettings(activity).visible);
                cropIntent.putExtra("restoreCaptionKey", true);
                cropIntent.putExtra("captionMode", EditImageActivity.getCaptionMode(activity));
                EditImageActivity.setCaptionSettings(activity, null);
            }
            // The scale comes from the final 640-wide bitmap, after filter, focus and crop.
            cropIntent.putExtra("thumbnailScale", activity.getBitmapFitScale(EditImageActivity.getScaledBitmap()));
            cropIntent.putExtra("hasURLCaption", EditImageActivity.isHasUrlCaption(activity));
            cropIntent.putExtra("urlTitle", EditImageActivity.getUrlTitle(activity));
            cropIntent.putExtra("domainKey", EditImageActivity.getDomainKey(activity));
            activity.startActivityForResult(cropIntent, 0);
        }
    }
}
