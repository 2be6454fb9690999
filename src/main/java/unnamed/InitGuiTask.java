/*
 * Opens the editor: loads the image named by the "imageUri" intent extra, makes a preview that
 * fits the screen, then wires the editor's views, tabs and menus. onPreExecute shows a loading
 * dialog and hooks up the next and back buttons, but disables them. loadBitmap runs in the
 * background and records whether loading worked and which scale it used. setupViews re-enables the
 * buttons. On success it builds the editor and seeds the history with effect; on failure it shows
 * a dialog that closes the activity.
 */
package unnamed;

import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.net.Uri;
import android.os.AsyncTask;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.TextView;

import cnc.image.editor.EditImageActivity;
import cnc.image.editor.custom.CropImageView;
import cnc.image.editor.custom.FocusImageView;

import jp.co.cyberagent.android.gpuimage.GPUImageView;

public class InitGuiTask extends AsyncTask<Void, Void, Void> {
    final EditImageActivity activity;
    private ProgressDialog progressDialog;
    /**
     * Factor the working bitmap's sides were divided by to make the preview; also handed to the
     * crop and focus views.
     */
    private float scaleRatio = 1.0f;
    /**
     * Set by loadBitmap; setupViews reads it to choose between building the editor and showing the
     * failure dialog.
     */
    private boolean imageLoaded = true;

    @Override
    protected Void doInBackground(Void... params) {
        return loadBitmap(params);
    }

    @Override
    protected void onPostExecute(Void result) {
        setupViews(result);
    }

    /**
     * Only stores the activity; all work starts when the task is executed.
     */
    private InitGuiTask(EditImageActivity parent) {
        this.activity = parent;
    }

    // The second parameter is unused; it only exposes the private constructor.
    public InitGuiTask(EditImageActivity parent, InitGuiTask unused) {
        this(parent);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();

        progressDialog = new ProgressDialog(this.activity);
        progressDialog.setMessage(this.activity.getString(StringIds.photo_editor_loading));
        progressDialog.setCanceledOnTouchOutside(false);

        try {
            progressDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Adding 0.5 before the int cast rounds the bar height to the nearest pixel, so 48.6
        // becomes 49 and 49.2 stays 49.
        EditImageActivity.setBarHeight((int) (activity.getResources().getDimension(DimenResIds.photo_editor_bar_height) + 0.5f));

        EditImageActivity.setActionLabel(activity, (TextView) activity.findViewById(ViewIds.nextButton));
        EditImageActivity.getActionLabel(activity).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.clickNextButton(v);
            }
        });

        EditImageActivity.setBackButton(activity, (ImageButton) activity.findViewById(ViewIds.backImageButton));
        EditImageActivity.getBackButton(activity).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.clickBackButton(v);
            }
        });

        // Both buttons stay disabled until setupViews runs, so neither can act before the image
        // and views exist.
        EditImageActivity.getActionLabel(activity).setEnabled(false);
        EditImageActivity.getBackButton(activity).setEnabled(false);
    }

    protected Void loadBitmap(Void... params) {
        EditImageActivity.setImageUri(activity, activity.getIntent().<Uri>getParcelableExtra("imageUri"));
        // A failed load skips all scaling and leaves scaleRatio at 1.
        imageLoaded = EditImageActivity.loadSourceImageOf(activity);

        if (imageLoaded) {
            DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
            int screenWidth = metrics.widthPixels;
            // Usable height is the screen height minus two bar heights.
            int screenHeight = metrics.heightPixels - (EditImageActivity.getBarHeight() * 2);

            float ratioW = EditImageActivity.getWorkingBitmapOf(activity).getWidth() / ((float) screenWidth);
            float ratioH = EditImageActivity.getWorkingBitmapOf(activity).getHeight() / ((float) screenHeight);
            // The larger ratio makes the preview fit both ways. A 2000x1500 image on a 1000x1600
            // area gives 2.0 and 0.9375, so the ratio is 2.0 and the preview is 1000x750. An image
            // smaller than the area gives a ratio below 1 and is scaled up.
            float ratio = Math.max(ratioW, ratioH);

            EditImageActivity.setPreviewBitmap(
                    activity,
                    Bitmap.createScaledBitmap(
                            EditImageActivity.getWorkingBitmapOf(activity),
                            (int) (EditImageActivity.getWorkingBitmapOf(activity).getWidth() / ratio),
                            (int) (EditImageActivity.getWorkingBitmapOf(activity).getHeight() / ratio),
                            true)
            );

            // createScaledBitmap can return the source bitmap itself when the size does not
            // change. The preview is then redrawn into a new ARGB_8888 bitmap, so preview and
            // working bitmap are separate objects that can be recycled apart.
            if (EditImageActivity.getPreviewBitmapOf(activity) == EditImageActivity.getWorkingBitmapOf(activity)) {
                DebugLog.log("EditImageActivity.InitGuiTask", "create bitmap from saved bitmap");
                EditImageActivity.setPreviewBitmap(activity, Bitmap.createBitmap(EditImageActivity.getWorkingBitmapOf(activity).getWidth(), EditImageActivity.getWorkingBitmapOf(activity).getHeight(), Bitmap.Config.ARGB_8888));
                Canvas c = new Canvas(EditImageActivity.getPreviewBitmapOf(activity));
                Paint paint = new Paint();
                paint.setAntiAlias(true);
                c.drawBitmap(EditImageActivity.getWorkingBitmapOf(activity), 0, 0, paint);
            }

            scaleRatio = ratio;
        }

        return null;
    }

    protected void setupViews(Void result) {
        super.onPostExecute(result);

        // The buttons are enabled again even when loading failed.
        EditImageActivity.getActionLabel(activity).setEnabled(true);
        EditImageActivity.getBackButton(activity).setEnabled(true);

        if (imageLoaded) {
            EditImageActivity.setContainerLayout(activity, (FrameLayout) activity.findViewById(ViewIds.paintLayout));
            EditImageActivity.setCropImageView(activity, (CropImageView) activity.findViewById(ViewIds.cropImageView));
            // Crop and focus views get the preview's size, centred, and the same scale ratio.
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(EditImageActivity.getPreviewBitmapOf(activity).getWidth(), EditImageActivity.getPreviewBitmapOf(activity).getHeight(), Gravity.CENTER);
            EditImageActivity.getCropImageView(activity).setLayoutParams(layoutParams);
            EditImageActivity.getCropImageView(activity).setPaintMode(false);
            EditImageActivity.getCropImageView(activity).setScaleRatio(scaleRatio);

            EditImageActivity.setFocusImageView(activity, (FocusImageView) activity.findViewById(ViewIds.focusImageView));
            EditImageActivity.getFocusImageView(activity).setScaleRatio(scaleRatio);
            EditImageActivity.getFocusImageView(activity).setLayoutParams(layoutParams);

            EditImageActivity.setGpuImageView(activity, (GPUImageView) activity.findViewById(ViewIds.gpuimage));
            // CENTER_INSIDE keeps the whole preview visible without cropping it.
            EditImageActivity.getGpuImageView(activity).getGPUImage().setScaleType(jp.co.cyberagent.android.gpuimage.GPUImage.ScaleType.CENTER_INSIDE);
            EditImageActivity.getGpuImageView(activity).setImage(EditImageActivity.getPreviewBitmapOf(activity));

            EditImageActivity.setPanelLayout(activity, (FrameLayout) activity.findViewById(ViewIds.menuLayout));
            EditImageActivity.setEffectTab(activity, (TextView) activity.findViewById(ViewIds.effectImageButton));
            EditImageActivity.getEffectTab(activity).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    activity.clickEffectButton(v);
                }
            });

            EditImageActivity.setCropTab(activity, (TextView) activity.findViewById(ViewIds.cropImageButton));
            EditImageActivity.getCropTab(activity).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    activity.clickCropButton(v);
                }
            });

            EditImageActivity.setFocusTab(activity, (TextView) activity.findViewById(ViewIds.focusImageButton));
            EditImageActivity.getFocusTab(activity).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    activity.clickFocusButton(v);
                }
            });

            // The effect menu is shown first and set as the editor mode; the crop and focus menus
            // are created now and used later by ApplyEditsTask.
            EditImageActivity.setToolPanel(activity, new EffectMenu(activity));
            EditImageActivity.getToolPanel(activity).show();

            EditImageActivity.setEditorMode(activity, EditImageActivity.getToolPanel(activity));
            EditImageActivity.setEffectController(activity, new CropMenu(activity));
            EditImageActivity.setFilterController(activity, new FocusMenu(activity));
            // ApplyEditsTask reads the last history entry to pick the view to show, so this first
            // entry keeps the history from being empty after a successful start.
            EditImageActivity.getHistory(activity).add("effect");
        }

        try {
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }

            // On failure, the dialog's callback finishes the activity once the user dismisses it.
            if (!imageLoaded) {
                DialogUtils.showResourceDialogWithListener(activity, StringIds.photo_editor_fail, StringIds.photo_editor_pick_image_fail, new OnFinishCallback() {
                    @Override
                    public void onFinish() {
                        activity.finish();
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
