/*
 * Rebuilds the edited image off the UI thread, then shows the editor for the latest mode in the
 * activity's history. onPreExecute shows a progress dialog and marks the activity busy. applyEdits
 * releases old bitmaps, picks filters from the activity's lookup id, reloads the source image,
 * applies rotation, replays every history entry but the last, and makes a scaled preview.
 * finishEdits runs on the UI thread: showEditView swaps in the matching view and filter, then the
 * busy flag is cleared and the dialog dismissed. When a result intent was given, finishEdits also
 * returns it and finishes the activity.
 */
package unnamed;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import cnc.image.editor.EditImageActivity;

import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageLookupFilter;

public class ApplyEditsTask extends AsyncTask<Void, Void, Void> {
    final EditImageActivity activity;
    ProgressDialog progressDialog;
    final long delayMillis;
    final Handler handler;
    /**
     * Filter handed to the GPU image view in showEditView; for lookup ids above 3 it is a lookup
     * filter backed by the activity's cachedBitmap.
     */
    GPUImageFilter filter;
    /**
     * Second decoded copy of the lookup table, used by pendingFilter and recycled at the end of
     * showEditView.
     */
    Bitmap scratchBitmap;
    /**
     * Filter run on the preview in the background when the latest mode is focus; set to null once
     * the view is shown.
     */
    GPUImageFilter pendingFilter;
    /**
     * When non-null, finishEdits returns it as RESULT_OK and finishes the activity; the
     * one-argument constructor leaves it null.
     */
    private final Intent resultIntent;

    @Override
    protected Void doInBackground(Void... params) {
        return applyEdits(params);
    }

    @Override
    protected void onPostExecute(Void result) {
        finishEdits(result);
    }

    /**
     * Both filters start as plain GPUImageFilter instances, so a lookup id that no branch of
     * applyEdits matches still leaves a pass-through filter in place.
     */
    public ApplyEditsTask(EditImageActivity activity) {
        super();
        this.activity = activity;
        delayMillis = 400;
        handler = new Handler();
        filter = new GPUImageFilter();

        pendingFilter = new GPUImageFilter();
        scratchBitmap = null;
        resultIntent = null;
    }

    /**
     * Same as the one-argument form, but keeps resultData for finishEdits to pass back to the
     * caller.
     */
    public ApplyEditsTask(EditImageActivity activity, Intent resultData) {
        super();

        this.activity = activity;
        delayMillis = 400;
        handler = new Handler();
        filter = new GPUImageFilter();

        pendingFilter = new GPUImageFilter();
        scratchBitmap = null;
        resultIntent = resultData;
    }

    /**
     * Asks the focus view for a focused version of the working bitmap. Only when one comes back is
     * the old working bitmap recycled and replaced; a null result leaves it as it was.
     */
    public void refreshImage(){
        Bitmap projectBitmap = EditImageActivity.getFocusImageView(activity).createFocusedBitmap(EditImageActivity.getWorkingBitmapOf(activity));
        if (projectBitmap != null) {
            activity.recycleWorkingBitmap();
            EditImageActivity.setWorkingBitmap(activity, projectBitmap);
        }
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();

        // Touching outside does not cancel the dialog; only finishEdits dismisses it.
        progressDialog = new ProgressDialog(this.activity);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setMessage(this.activity.getString(StringIds.photo_editor_processing));

        // Cleared again in the finally block of finishEdits, even when showEditView throws.
        EditImageActivity.setProcessing(activity, true);

        try {
            // An exception from show() is only logged, so the background work still runs and
            // finishEdits still clears the busy flag.
            progressDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    protected Void applyEdits(Void... params) {
        try {
            // Frees the old preview and the tool panel's lookup bitmap before any new bitmaps are
            // decoded.
            activity.recyclePreviewBitmap();
            EditImageActivity.getToolPanel(activity).releaseLookupBitmap();

            // Id 0 resets both filters to pass-through. Ids 1 to 3 build only pendingFilter here,
            // and showEditView builds the matching filter later. Any other positive id is a
            // drawable resource decoded as a lookup table.
            if (EditImageActivity.getFilterLookupId(activity) == 0) {
                filter = new GPUImageFilter();
                pendingFilter = new GPUImageFilter();
            } else if (EditImageActivity.getFilterLookupId(activity) == 1) {
                pendingFilter = EffectMenu.createDreamlikeFilter();
            } else if (EditImageActivity.getFilterLookupId(activity) == 2) {
                pendingFilter = EffectMenu.createYearsFilter(this.activity, EditImageActivity.getWorkingBitmapOf(activity));
            } else if (EditImageActivity.getFilterLookupId(activity) == 3) {
                pendingFilter = EffectMenu.createSurrealFilter(this.activity, EditImageActivity.getWorkingBitmapOf(activity));
            } else if (EditImageActivity.getFilterLookupId(activity) > 0) {
                // Drops the previously cached lookup bitmap and the effect menu's bitmaps before
                // new ones are decoded.
                EditImageActivity.releaseCachedBitmapOf(this.activity);
                EffectMenu.releaseBitmaps();

                // The same resource is decoded twice so that each filter owns its own bitmap.
                // filter keeps activity.cachedBitmap, while scratchBitmap is recycled in
                // showEditView after pendingFilter is dropped.
                GPUImageLookupFilter preFilter = new GPUImageLookupFilter();
                activity.cachedBitmap = BitmapFactory.decodeResource(this.activity.getResources(), EditImageActivity.getFilterLookupId(activity));
                preFilter.setBitmap(activity.cachedBitmap);
                filter = preFilter;

                preFilter = new GPUImageLookupFilter();
                scratchBitmap = BitmapFactory.decodeResource(this.activity.getResources(), EditImageActivity.getFilterLookupId(activity));
                preFilter.setBitmap(scratchBitmap);
                pendingFilter = preFilter;
            }

            // Each run starts from a freshly loaded source image, so edits are replayed from
            // scratch rather than stacked onto the last result.
            activity.recycleWorkingBitmap();
            EditImageActivity.loadSourceImageOf(activity);

            // Only a positive rotation is applied; the rotated copy becomes the working bitmap and
            // the unrotated one is recycled.
            if (EditImageActivity.getEffectController(activity).getRotation() > 0) {
                Bitmap rotatedBitmap = ImageUtils.rotateBitmap(EditImageActivity.getWorkingBitmapOf(activity), EditImageActivity.getEffectController(activity).getRotation());

                EditImageActivity.getWorkingBitmapOf(activity).recycle();
                EditImageActivity.setWorkingBitmap(activity, null);
                EditImageActivity.setWorkingBitmap(activity, rotatedBitmap);
            }

            // Replays every history entry except the last, which is the mode about to be shown.
            // For history [effect, crop, focus], effect does nothing here, crop cuts only if
            // clipping is enabled, and focus is left for the preview step below.
            for (int i = 0; i < EditImageActivity.getHistory(activity).size() - 1; i++) {
                String mode = (String) EditImageActivity.getHistory(activity).get(i);

                if (mode.equals("focus")) {
                    refreshImage();
                }

                if (mode.equals("crop") && EditImageActivity.getEffectController(activity).getClipEnabled()) {
                    // The cropped bitmap becomes the working bitmap and the uncropped one is
                    // recycled.
                    Bitmap bitmap = EditImageActivity.getCropImageView(activity).cropBitmap(EditImageActivity.getWorkingBitmapOf(activity));
                    activity.recycleWorkingBitmap();
                    EditImageActivity.setWorkingBitmap(activity, bitmap);
                }
            }

            // The preview is a copy of the working bitmap scaled by the activity's fit scale.
            activity.recyclePreviewBitmap();
            float ratio = activity.getWorkingFitScale();
            EditImageActivity.setPreviewBitmap(activity, activity.scaleBitmapCopy(EditImageActivity.getWorkingBitmapOf(activity), ratio));
            // Reads the last history entry. An empty history makes this get throw, and the catch
            // below only logs it.
            String mode = (String) EditImageActivity.getHistory(activity).get(EditImageActivity.getHistory(activity).size() - 1);

            if ("focus".equals(mode)) {
                // In focus mode the pending filter is applied to the preview here in the
                // background.
                Bitmap processedBitmap = GpuImageProcessor.process(EditImageActivity.getPreviewBitmapOf(activity), pendingFilter);

                // If the processor returns the preview itself, nothing is swapped; otherwise the
                // old preview is recycled and the new bitmap takes its place.
                if (processedBitmap != EditImageActivity.getPreviewBitmapOf(activity)) {
                    activity.recyclePreviewBitmap();
                    EditImageActivity.setPreviewBitmap(activity, processedBitmap);
                }
            }

        } catch (Exception e) {
            // Failures are only logged, so onPostExecute still runs and finishEdits still clears
            // the busy state.
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Runs on the UI thread through onPostExecute.
     */
    protected void finishEdits(Void result) {
        super.onPostExecute(result);

        try {
            showEditView();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            EditImageActivity.setProcessing(activity, false);

            if (progressDialog.isShowing()) {
                try {
                    progressDialog.dismiss();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        // Only the two-argument constructor sets resultIntent, so only that path closes the
        // editor, and only after the view has been refreshed.
        if (resultIntent != null) {
            activity.setResult(Activity.RESULT_OK, resultIntent);
            activity.finish();
        }
    }

    private void showEditView(){
        // For ids 1 to 3 the filter is rebuilt here on the UI thread for the GPU image view; other
        // ids keep the filter chosen in applyEdits.
        if (EditImageActivity.getFilterLookupId(activity) == 1) {
            filter = EffectMenu.createDreamlikeFilter();
        } else if (EditImageActivity.getFilterLookupId(activity) == 2) {
            filter = EffectMenu.createYearsFilter(this.activity, EditImageActivity.getWorkingBitmapOf(activity));
        } else if (EditImageActivity.getFilterLookupId(activity) == 3) {
            filter = EffectMenu.createSurrealFilter(this.activity, EditImageActivity.getWorkingBitmapOf(activity));
        }

        float ratio = activity.getWorkingFitScale();
        String mode = (String) EditImageActivity.getHistory(activity).get(EditImageActivity.getHistory(activity).size() - 1);

        EditImageActivity.getCropImageView(activity).setVisibility(View.INVISIBLE);
        EditImageActivity.getFocusImageView(activity).setVisibility(View.INVISIBLE);

        // Crop and focus views are sized to the preview bitmap and centred in their frame.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(EditImageActivity.getPreviewBitmapOf(activity).getWidth(),
                EditImageActivity.getPreviewBitmapOf(activity).getHeight(), Gravity.CENTER);

        // Effect mode shows the filter in the enabled GPU view. Crop and focus make their own view
        // visible and disable the GPU view. Crop still sets the filter on it, while focus applies
        // its own filter through the focus view.
        if ("effect".equals(mode)) {
            EditImageActivity.getGpuImageView(activity).getGPUImage().deleteImage();
            EditImageActivity.getGpuImageView(activity).setFilter(filter);
            EditImageActivity.getGpuImageView(activity).setEnabled(true);
            activity.switchEditor(EditImageActivity.getToolPanel(activity));
        } else if ("crop".equals(mode)) {
            EditImageActivity.getCropImageView(activity).setVisibility(View.VISIBLE);
            EditImageActivity.getCropImageView(activity).setLayoutParams(params);
            EditImageActivity.getCropImageView(activity).setScaleRatio(ratio);
            EditImageActivity.getGpuImageView(activity).getGPUImage().deleteImage();
            EditImageActivity.getGpuImageView(activity).setFilter(filter);
            EditImageActivity.getGpuImageView(activity).setEnabled(false);
            activity.switchEditor(EditImageActivity.getEffectController(activity));
        } else if ("focus".equals(mode)) {
            EditImageActivity.getFocusImageView(activity).setVisibility(View.VISIBLE);
            EditImageActivity.getFocusImageView(activity).setLayoutParams(params);
            EditImageActivity.getFocusImageView(activity).setScaleRatio(ratio);
            EditImageActivity.getFocusImageView(activity).setupFocusInfos(EditImageActivity.getPreviewBitmapOf(activity));
            EditImageActivity.getFocusImageView(activity).applyFilter();
            EditImageActivity.getGpuImageView(activity).setEnabled(false);
            activity.switchEditor(EditImageActivity.getFilterController(activity));
        }

        // Every mode ends with the GPU view showing the new preview.
        EditImageActivity.getGpuImageView(activity).setImage(EditImageActivity.getPreviewBitmapOf(activity));

        // pendingFilter is dropped before scratchBitmap, the lookup bitmap it used, is recycled.
        pendingFilter = null;

        if (scratchBitmap != null && !scratchBitmap.isRecycled()) {
            scratchBitmap.recycle();
            scratchBitmap = null;
        }
    }
}
