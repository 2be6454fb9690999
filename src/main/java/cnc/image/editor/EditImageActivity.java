/*
 * Hosts the photo editor screen. It reads the image Uri and caption flags from the launching
 * Intent, then either sends the image straight to AddCaptionActivity for a URL or sticker caption,
 * or starts InitGuiTask to build the effect, crop and focus editors. Helper tasks elsewhere reach
 * its private views, bitmaps and flags through the static accessors. The working bitmap is the
 * decoded source and the preview bitmap is a derived image; the recycle methods keep the two from
 * being freed twice. A history list of tab names records which editor was entered last, and
 * caption settings round-trip through AddCaptionActivity's result extras.
 */
package cnc.image.editor;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.TextView;

import cnc.image.editor.custom.CropImageView;
import cnc.image.editor.custom.FocusImageView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import jp.co.cyberagent.android.gpuimage.GPUImageView;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter;

import unnamed.ApplyEditsTask;
import unnamed.BitmapUtils;
import unnamed.ColorResIds;
import unnamed.CropMenu;
import unnamed.DebugLog;
import unnamed.DimenResIds;
import unnamed.DrawableIds;
import unnamed.EditMenu;
import unnamed.EffectMenu;
import unnamed.FocusMenu;
import unnamed.ImageSaveTask;
import unnamed.ImageUtils;
import unnamed.InitGuiTask;
import unnamed.LayoutIds;
import unnamed.StringIds;
import unnamed.TextStyle;
import unnamed.ViewIds;

public class EditImageActivity extends Activity {

    private FrameLayout containerLayout;
    private FrameLayout panelLayout;
    private EditMenu editorMode;

    private EffectMenu toolPanel;
    private CropMenu effectController;
    private FocusMenu filterController;
    private GPUImageView gpuImageView;
    private CropImageView cropImageView;
    private FocusImageView focusImageView;

    private Uri imageUri;
    private Bitmap workingBitmap;
    private Bitmap previewBitmap;


    private TextView effectTab;
    private TextView cropTab;
    private TextView focusTab;
    private TextView actionLabel;
    private ImageButton backButton;

    /**
     * Tab names in order of last visit, each present at most once, with the newest at the end. The
     * click handlers read the last element, so the list must be non-empty before any tab or Next
     * button is pressed; otherwise get(size - 1) throws IndexOutOfBoundsException.
     */
    private List<String> history = new ArrayList<>();
    private int filterLookupId = 0;
    /**
     * While true, tab clicks are ignored, and the progress-dialog Runnable shows its dialog only
     * while this stays set.
     */
    boolean processing = false;
    private TextStyle captionSettings = null;
    private int captionMode = 0;
    /**
     * Set from the "fromCamera" extra; loadSourceImage rotates the decoded bitmap only when this
     * is true.
     */
    private boolean rotationPending = false;
    private boolean hasUrlCaption = false;
    private String domainKey = "";
    private String urlTitle = "";
    private boolean isSticker = false;
    FrameLayout guidelineTopLayout = null;
    FrameLayout guidelineCenterLayout = null;
    FrameLayout guidelineBottomLayout = null;
    public Bitmap cachedBitmap = null;
    /**
     * Static, so it is shared by every instance and outlives the activity. The caption starters
     * store their 640-pixel-wide copy here.
     */
    private static Bitmap scaledBitmap = null;
    /**
     * The default of 55 is replaced by the caption starters with the rounded pixel size of the bar
     * dimension resource.
     */
    private static int barHeight = 55;

    /**
     * These static accessors let helper tasks read and write the private fields of a given
     * instance; each touches only the named field.
     */
    public static List getHistory(EditImageActivity am) {
       return am.history;
    }

    public static void setContainerLayout(EditImageActivity am, FrameLayout am2) {
        am.containerLayout = am2;
    }

    public static void setPanelLayout(EditImageActivity am, FrameLayout am2) {
        am.panelLayout = am2;
    }

    public static void setEditorMode(EditImageActivity am, EditMenu am2) {
        am.editorMode = am2;
    }

    public static void setToolPanel(EditImageActivity am, EffectMenu am2) {
        am.toolPanel = am2;
    }

    public static EffectMenu getToolPanel(EditImageActivity am) {
        return am.toolPanel;
    }

    public static void setEffectController(EditImageActivity am, CropMenu am2) {
        am.effectController = am2;
    }

    public static CropMenu getEffectController(EditImageActivity am) {
        return am.effectController;
    }

    public static void setFilterController(EditImageActivity am, FocusMenu am2) {
        am.filterController = am2;
    }

    public static FocusMenu getFilterController(EditImageActivity am) {
        return am.filterController;
    }

    public static void setGpuImageView(EditImageActivity am, GPUImageView gpui) {
        am.gpuImageView = gpui;
    }

    public static GPUImageView getGpuImageView(EditImageActivity am) {
        return am.gpuImageView;
    }

    public static void setCropImageView(EditImageActivity am, CropImageView civ) {
        am.cropImageView = civ;
    }

    public static CropImageView getCropImageView(EditImageActivity am) {
        return am.cropImageView;
    }

    public static void setFocusImageView(EditImageActivity am, FocusImageView fiv) {
        am.focusImageView = fiv;
    }

    public static FocusImageView getFocusImageView(EditImageActivity am) {
        return am.focusImageView;
    }

    public static void setImageUri(EditImageActivity am, Uri am2) {
        am.imageUri = am2;
    }

    public static Uri getImageUri(EditImageActivity am) {
        return am.imageUri;
    }

    public static void setWorkingBitmap(EditImageActivity am, Bitmap loadedBitmap) {
        am.workingBitmap = loadedBitmap;
    }

    public static Bitmap getWorkingBitmapOf(EditImageActivity am) {
        return am.workingBitmap;
    }


    public static void setScaledBitmap(Bitmap sBitmap) {
        scaledBitmap = sBitmap;
    }

    public static Bitmap getScaledBitmap() {
        return scaledBitmap;
    }

    public static int getFilterLookupId(EditImageActivity am) {
        return am.filterLookupId;
    }

    public static void setBarHeight(int barH) {
        barHeight = barH;
    }

    public static int getBarHeight() {
        return barHeight;
    }

    public static void setProcessing(EditImageActivity am, boolean processing) {
        am.processing = processing;
    }

    public static void setCaptionSettings(EditImageActivity am, TextStyle captionSettings) {
        am.captionSettings = captionSettings;
    }

    public static TextStyle getCaptionSettings(EditImageActivity am) {
        return am.captionSettings;
    }

    public static void setPreviewBitmap(EditImageActivity am, Bitmap am2) {
        am.previewBitmap = am2;
    }

    public static Bitmap getPreviewBitmapOf(EditImageActivity am) {
        return am.previewBitmap;
    }

    public static int getCaptionMode(EditImageActivity am) {
        return am.captionMode;
    }

    public static Bitmap getCachedScaledBitmap() {
        return scaledBitmap;
    }

    public static void setBackButton(EditImageActivity am, ImageButton am2) {
        am.backButton = am2;
    }

    public static ImageButton getBackButton(EditImageActivity am) {
        return am.backButton;
    }

    public static void setEffectTab(EditImageActivity am, TextView effectTab) {
        am.effectTab = effectTab;
    }

    public static TextView getEffectTab(EditImageActivity am) {
        return am.effectTab;
    }

    public static void setCropTab(EditImageActivity am, TextView cropTab) {
        am.cropTab = cropTab;
    }

    public static TextView getCropTab(EditImageActivity am) {
        return am.cropTab;
    }

    public static void setFocusTab(EditImageActivity am, TextView focusTab) {
        am.focusTab = focusTab;
    }

    public static TextView getFocusTab(EditImageActivity am) {
        return am.focusTab;
    }

    public static TextView getActionLabel(EditImageActivity am) {
        return am.actionLabel;
    }

    public static void setActionLabel(EditImageActivity am, TextView actionLabel) {
        am.actionLabel = actionLabel;
    }

    public static boolean isHasUrlCaption(EditImageActivity am) {
        return am.hasUrlCaption;
    }

    public static String getDomainKey(EditImageActivity am) {
        return am.domainKey;
    }

    public static String getUrlTitle(EditImageActivity am) {
        return am.urlTitle;
    }




    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature must be called before setContentView, or Android throws.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(LayoutIds.image_editor);
        // This must follow setContentView because it looks up the guideline views by id.
        initPreferences();


        this.imageUri = getIntent().getParcelableExtra("imageUri");
        this.hasUrlCaption = getIntent().getBooleanExtra("hasURLCaption", false);
        this.isSticker = getIntent().getBooleanExtra("isSticker", false);
        this.rotationPending = getIntent().getBooleanExtra("fromCamera", false);
        // URL captions take priority over stickers. Only the plain path builds the editor UI,
        // while the other two go straight to the caption screen.
        if (this.hasUrlCaption) {
            this.domainKey = getIntent().getStringExtra("domainKey");
            this.urlTitle = getIntent().getStringExtra("urlTitle");
            startUrlCaption();
        } else if (this.isSticker) {
            startStickerCaption();
        } else {
            new InitGuiTask(this, null).execute();
        }
        VoiceCaptionActivity.startPreloadThread(this);
    }

    private void initPreferences() {
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        // The flag defaults to true, so only the first launch empties the voice-caption output
        // folder. listFiles returns null if that folder is missing.
        if (sharedPref.getBoolean("photo_editor_firstOpenKey_EditImageActivity", true)) {
            File[] files = new File(VoiceCaptionActivity.outputDirectory).listFiles();
            if (files != null) {
                for (File tmp : files) {
                    tmp.delete();
                }
            }
        }
        // The flag is written as false on every launch; commit() writes it synchronously.
        sharedPref.edit().putBoolean("photo_editor_firstOpenKey_EditImageActivity", false).commit();
        setGuidelineVisible(sharedPref.getBoolean("photo_editor_effect_guideline_EditImageActivity", true));
    }


    /**
     * Opens AddCaptionActivity for a sticker, passing the image, a display scale and any caption
     * settings saved from an earlier result.
     */
    public void startStickerCaption() {
        Intent addCaptionIntent = new Intent(this, AddCaptionActivity.class);
        addCaptionIntent.putExtra("imageUri", this.imageUri);
        Bitmap displayBitmap = BitmapUtils.decodeBitmapFromUri(this, this.imageUri);

        // The image is scaled to 640 pixels wide while keeping its aspect ratio. For example,
        // 1280x960 gives sx = 2.0 and h = 480. An image of zero width divides by zero here.
        int w = 640;
        float sx = (float) displayBitmap.getWidth() / (float) w;
        int h = (int) ((float) displayBitmap.getHeight() / sx);

        this.scaledBitmap = Bitmap.createScaledBitmap(displayBitmap, w, h, true);
        // createScaledBitmap can return its source unchanged, and recycling that would free the
        // bitmap just stored.
        if (displayBitmap != this.scaledBitmap) {
            displayBitmap.recycle();
        }

        DisplayMetrics dm = this.getResources().getDisplayMetrics();
        int maxWidth = dm.widthPixels;
        // Adding 0.5 before the int cast rounds the positive pixel size to the nearest whole
        // number; for example, 110.6 becomes 111.
        this.barHeight = (int) (this.getResources().getDimension(DimenResIds.photo_editor_bar_height) + 0.5F);
        int maxHeight = dm.heightPixels - this.barHeight * 2;
        // This is the larger shrink ratio needed to fit the screen less a top and bottom bar. With
        // a 1080x1920 screen, bars of 110 and a 640x480 bitmap, maxHeight is 1700 and the result
        // is max(0.593, 0.282) = 0.593.
        float thumbnailScale = Math.max((float) this.scaledBitmap.getWidth() / (float) maxWidth, (float) this.scaledBitmap.getHeight() / (float) maxHeight);
        // These settings exist only after an earlier RESULT_OK from onActivityResult. Clearing
        // them makes the restore happen once.
        if (this.captionSettings != null) {
            addCaptionIntent.putExtra("textSize", this.captionSettings.textSize);
            addCaptionIntent.putExtra("textCorlor", this.captionSettings.textColor);
            // The key-to-field pairing mirrors onActivityResult, which reads "fontName" into text
            // and "text" into fontPath, so each field comes back where it started.
            addCaptionIntent.putExtra("fontName", this.captionSettings.text);
            addCaptionIntent.putExtra("text", this.captionSettings.fontPath);
            addCaptionIntent.putExtra("text2", this.captionSettings.caption);
            addCaptionIntent.putExtra("isMeme", this.captionSettings.visible);
            addCaptionIntent.putExtra("restoreCaptionKey", true);
            this.captionSettings = null;
        }

        addCaptionIntent.putExtra("thumbnailScale", thumbnailScale);
        addCaptionIntent.putExtra("isSticker", isSticker);
        this.startActivityForResult(addCaptionIntent, 0);
    }






    /**
     * Follows the same steps as startStickerCaption, but adds the URL title and domain key instead
     * of the sticker flag.
     */
    public void startUrlCaption() {
        Intent addCaptionIntent = new Intent(this, AddCaptionActivity.class);
        addCaptionIntent.putExtra("imageUri", this.imageUri);
        Bitmap displayBitmap = BitmapUtils.decodeBitmapFromUri(this, this.imageUri);

        int w = 640;
        float sx = (float) displayBitmap.getWidth() / (float) w;
        int h = (int) ((float) displayBitmap.getHeight() / sx);

        this.scaledBitmap = Bitmap.createScaledBitmap(displayBitmap, w, h, true);
        if (displayBitmap != this.scaledBitmap) {
            displayBitmap.recycle();
        }

        DisplayMetrics dm = this.getResources().getDisplayMetrics();
        int maxWidth = dm.widthPixels;
        this.barHeight = (int) (this.getResources().getDimension(DimenResIds.photo_editor_bar_height) + 0.5F);
        int maxHeight = dm.heightPixels - this.barHeight * 2;
        float thumbnailScale = Math.max((float) this.scaledBitmap.getWidth() / (float) maxWidth, (float) this.scaledBitmap.getHeight() / (float) maxHeight);
        if (this.captionSettings != null) {
            addCaptionIntent.putExtra("textSize", this.captionSettings.textSize);
            addCaptionIntent.putExtra("textCorlor", this.captionSettings.textColor);
            addCaptionIntent.putExtra("fontName", this.captionSettings.text);
            addCaptionIntent.putExtra("text", this.captionSettings.fontPath);
            addCaptionIntent.putExtra("text2", this.captionSettings.caption);
            addCaptionIntent.putExtra("isMeme", this.captionSettings.visible);
            addCaptionIntent.putExtra("restoreCaptionKey", true);
            this.captionSettings = null;
        }

        addCaptionIntent.putExtra("thumbnailScale", thumbnailScale);
        addCaptionIntent.putExtra("hasURLCaption", this.hasUrlCaption);
        addCaptionIntent.putExtra("urlTitle", this.urlTitle);
        addCaptionIntent.putExtra("domainKey", this.domainKey);
        this.startActivityForResult(addCaptionIntent, 0);
    }

    public Bitmap getPreviewBitmap() {
        return this.previewBitmap;
    }

    public FrameLayout getPanelLayout() {
        return this.panelLayout;
    }

    public CropMenu getEffectPanel() {
        return this.effectController;
    }

    public CropImageView getCropView() {
        return this.cropImageView;
    }

    public FocusImageView getFocusView() {
        return this.focusImageView;
    }

    public GPUImageView getGpuView() {
        return this.gpuImageView;
    }

    public FrameLayout getGuidelineBottomLayout() {
        return this.guidelineBottomLayout;
    }

    public FrameLayout getGuidelineCenterLayout() {
        return this.guidelineCenterLayout;
    }

    public FrameLayout getGuidelineTopLayout() {
        return this.guidelineTopLayout;
    }

    /**
     * Records the lookup id so that getFilterLookupId reports the filter now shown.
     */
    public void applyFilter(GPUImageFilter filter, int lookupId) {
        this.gpuImageView.setFilter(filter);
        this.filterLookupId = lookupId;
        DebugLog.log("EditImageActivity.setImageFilter", "lookupId=" + lookupId);
    }

    /**
     * Changes the shown filter without touching filterLookupId, which keeps its previous value.
     */
    public void applyFilterOnly(GPUImageFilter filter) {
        this.gpuImageView.setFilter(filter);
    }

    /**
     * Returns a copy shrunk by dividing each side by scale; for example, 800x600 at scale 2.0
     * gives 400x300.
     */
    public Bitmap scaleBitmapCopy(Bitmap bitmap, float scale) {
        Bitmap copy = Bitmap.createScaledBitmap(bitmap, (int) ((float) bitmap.getWidth() / scale), (int) ((float) bitmap.getHeight() / scale), true);
        // When the size is unchanged, createScaledBitmap returns the same object. Drawing into a
        // new ARGB_8888 bitmap makes sure the caller gets a separate bitmap it can recycle.
        if (copy == bitmap) {
            copy = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas g = new Canvas(copy);
            Paint p = new Paint();
            p.setAntiAlias(true);
            g.drawBitmap(bitmap, 0.0F, 0.0F, p);
        }
        return copy;
    }

    public void cancelEditing() {
        this.setResult(RESULT_CANCELED, new Intent());
        this.finish();
    }

    public Bitmap getWorkingBitmap() {
        return this.workingBitmap;
    }

    public void recycleWorkingBitmap() {
        if (this.workingBitmap != null && !this.workingBitmap.isRecycled()) {
            this.workingBitmap.recycle();
            // workingBitmap is nulled before the preview check, so a preview that is a separate
            // bitmap is freed too, while one that shared this object is already recycled and
            // skipped.
            this.workingBitmap = null;
            this.recyclePreviewBitmap();
        }

    }

    /**
     * Passing the current bitmap changes nothing; this keeps the method from recycling the bitmap
     * it is about to keep.
     */
    public void replaceWorkingBitmap(Bitmap bitmap) {
        if (bitmap != this.workingBitmap) {
            this.recycleWorkingBitmap();
            this.workingBitmap = bitmap;
        }

    }

    public void recyclePreviewBitmap() {
        // The preview is freed only when it is not the working bitmap itself, so a shared object
        // is not recycled twice.
        if (this.previewBitmap != null && !this.previewBitmap.isRecycled() && this.previewBitmap != this.workingBitmap) {
            this.previewBitmap.recycle();
            this.previewBitmap = null;
        }

    }

    /**
     * Takes the larger of the width and height ratios, so dividing both sides by it fits the
     * bitmap in the container. A 2000x1000 bitmap in a 1000x800 container gives max(2.0, 1.25) =
     * 2.0, or 1000x500. A container not yet laid out has zero size, and float division then gives
     * Infinity.
     */
    public float getBitmapFitScale(Bitmap bitmap) {
        return Math.max((float) bitmap.getWidth() / (float) this.containerLayout.getWidth(), (float) bitmap.getHeight() / (float) this.containerLayout.getHeight());
    }

    public float getWorkingFitScale() {
        return Math.max((float) this.workingBitmap.getWidth() / (float) this.containerLayout.getWidth(), (float) this.workingBitmap.getHeight() / (float) this.containerLayout.getHeight());
    }

    public void clickBackButton(View view) {
        this.cancelEditing();
    }

    /**
     * Next saves the image only when the effect editor was the last one entered; from any other
     * editor it first returns to effects.
     */
    public void clickNextButton(View view) {
        if ("effect".equals(this.history.get(this.history.size() - 1))) {
            new ImageSaveTask(this).execute();
        } else {
            this.clickEffectButton(this.effectTab);
        }

    }

    /**
     * The label and back button change even when the guard below skips the switch.
     */
    public void clickEffectButton(View view) {
        this.actionLabel.setText(StringIds.photo_editor_next);
        this.backButton.setImageResource(DrawableIds.photo_editor_icon_back);
        this.backButton.setEnabled(true);
        // Re-clicking the current tab, or clicking while processing, starts no new ApplyEditsTask.
        if (!"effect".equals(this.history.get(this.history.size() - 1)) && !this.processing) {
            this.highlightTab(this.effectTab);
            // Removing the name before adding it moves it to the end, so history keeps one entry
            // per tab, ordered by last visit.
            if (this.history.contains("effect")) {
                this.history.remove("effect");
            }

            this.history.add("effect");
            new ApplyEditsTask(this).execute();
        }

    }

    public void clickCropButton(View view) {
        this.actionLabel.setText(StringIds.apply);
        this.backButton.setImageBitmap(null);
        // While cropping or focusing, the back button is blanked and disabled, and only Apply is
        // offered.
        this.backButton.setEnabled(false);
        if (!"crop".endsWith(this.history.get(this.history.size() - 1)) && !this.processing) {
            this.highlightTab(this.cropTab);
            if (this.history.contains("crop")) {
                this.history.remove("crop");
            }

            this.history.add("crop");
            new ApplyEditsTask(this).execute();
        }

    }

    public void clickFocusButton(View view) {
        this.actionLabel.setText(StringIds.apply);
        this.backButton.setImageBitmap(null);
        this.backButton.setEnabled(false);
        if (!"focus".equals(this.history.get(this.history.size() - 1)) && !this.processing) {
            this.highlightTab(this.focusTab);
            if (this.history.contains("focus")) {
                this.history.remove("focus");
            }

            this.history.add("focus");
            new ApplyEditsTask(this).execute();
        }

    }

    /**
     * editorMode must already be set, through setEditorMode, before the first switch.
     */
    public void switchEditor(EditMenu newEditor) {
        this.editorMode.hide();
        newEditor.show();
        this.editorMode = newEditor;
    }

    /**
     * Exactly one of the three tabs is shown as on; a view that is none of them leaves every tab
     * unchanged.
     */
    public void highlightTab(View selectedTab) {
        int selectedColor = this.getResources().getColor(ColorResIds.photo_editor_text__selected_color);
        int unselectedColor = this.getResources().getColor(ColorResIds.photo_editor_text_unselected_color);
        if (selectedTab == this.effectTab) {
            this.effectTab.setCompoundDrawablesWithIntrinsicBounds(0, DrawableIds.photo_editor_btn_edit_effect_on, 0, 0);
            this.effectTab.setTextColor(selectedColor);
            this.cropTab.setCompoundDrawablesWithIntrinsicBounds(0, DrawableIds.photo_editor_btn_edit_crop_off, 0, 0);
            this.cropTab.setTextColor(unselectedColor);
            this.focusTab.setCompoundDrawablesWithIntrinsicBounds(0, DrawableIds.photo_editor_btn_edit_focus_off, 0, 0);
            this.focusTab.setTextColor(unselectedColor);
        } else if (selectedTab == this.cropTab) {
            this.effectTab.setCompoundDrawablesWithIntrinsicBounds(0, DrawableIds.photo_editor_btn_edit_effect_off, 0, 0);
            this.effectTab.setTextColor(unselectedColor);
            this.cropTab.setCompoundDrawablesWithIntrinsicBounds(0, DrawableIds.photo_editor_btn_edit_crop_on, 0, 0);
            this.cropTab.setTextColor(selectedColor);
            this.focusTab.setCompoundDrawablesWithIntrinsicBounds(0, DrawableIds.photo_editor_btn_edit_focus_off, 0, 0);
            this.focusTab.setTextColor(unselectedColor);
        } else if (selectedTab == this.focusTab) {
            this.effectTab.setCompoundDrawablesWithIntrinsicBounds(0, DrawableIds.photo_editor_btn_edit_effect_off, 0, 0);
            this.effectTab.setTextColor(unselectedColor);
            this.cropTab.setCompoundDrawablesWithIntrinsicBounds(0, DrawableIds.photo_editor_btn_edit_crop_off, 0, 0);
            this.cropTab.setTextColor(unselectedColor);
            this.focusTab.setCompoundDrawablesWithIntrinsicBounds(0, DrawableIds.photo_editor_btn_edit_focus_on, 0, 0);
            this.focusTab.setTextColor(selectedColor);
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 0 matches the caption starters; a cancelled result leaves captionSettings
        // as it was.
        if (requestCode == 0 && resultCode == RESULT_OK) {
            this.captionSettings = new TextStyle();
            // The defaults (22, white, meme true, mode 0) apply when an extra is absent from the
            // result.
            this.captionSettings.textSize = data.getFloatExtra("textSize", 22.0F);
            this.captionSettings.textColor = data.getIntExtra("textCorlor", Color.WHITE);
            this.captionSettings.text = data.getStringExtra("fontName");
            this.captionSettings.fontPath = data.getStringExtra("text");
            this.captionSettings.caption = data.getStringExtra("text2");
            this.captionSettings.visible = data.getBooleanExtra("isMeme", true);
            this.captionMode = data.getIntExtra("captionMode", 0);
            // The result Intent goes to ApplyEditsTask, which receives the caption data along with
            // the saved settings.
            new ApplyEditsTask(this, data).execute();
        }

    }

    public static boolean loadSourceImageOf(EditImageActivity am) {
        return am.loadSourceImage();
    }

    /**
     * Frees any old bitmap, then decodes the Uri afresh. It returns false when decoding yields
     * null.
     */
    private boolean loadSourceImage() {
        this.recycleWorkingBitmap();
        this.replaceWorkingBitmap(BitmapUtils.decodeBitmapFromUri(this, this.imageUri));
        if (this.workingBitmap == null) {
            return false;
        } else {
            // Rotation uses the orientation ImageUtils reads from the file path. A value of 0 or
            // below leaves the bitmap as decoded.
            if (this.rotationPending) {
                int r = ImageUtils.getImageOrientation(this, BitmapUtils.getFilePathFromUri(this, this.imageUri));
                DebugLog.log("EditImageActivity.loadSourceImage", "rotation=" + r);
                if (r > 0) {
                    Bitmap rotated = ImageUtils.rotateBitmap(this.workingBitmap, (float) r);
                    // replaceWorkingBitmap recycles the unrotated bitmap, so it runs only when
                    // rotateBitmap returned a new object.
                    if (rotated != this.workingBitmap) {
                        this.replaceWorkingBitmap(rotated);
                    }
                }
            }

            return true;
        }
    }

    public static void releaseCachedBitmapOf(EditImageActivity am) {
        am.releaseCachedBitmap();
    }

    private void releaseCachedBitmap() {
        // The isRecycled check lets this run more than once without recycling twice.
        if (this.cachedBitmap != null && !this.cachedBitmap.isRecycled()) {
            this.cachedBitmap.recycle();
            this.cachedBitmap = null;
        }

    }

    public void setGuidelineVisible(boolean visible) {
        // The three views are looked up and wired only on the first call, so this must run after
        // setContentView.
        if (this.guidelineCenterLayout == null) {
            android.view.View.OnClickListener l = new android.view.View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    EditImageActivity.this.guidelineTopLayout.setVisibility(4);
                    EditImageActivity.this.guidelineCenterLayout.setVisibility(4);
                    EditImageActivity.this.guidelineBottomLayout.setVisibility(4);
                    // Tapping any guideline hides all three and stores false, so initPreferences
                    // keeps them hidden on later launches.
                    PreferenceManager.getDefaultSharedPreferences(EditImageActivity.this.getApplicationContext()).edit().putBoolean("photo_editor_effect_guideline_EditImageActivity", false).commit();
                }
            };
            this.guidelineTopLayout = (FrameLayout) this.findViewById(ViewIds.guidelineTopLayout);
            this.guidelineTopLayout.setOnClickListener(l);
            this.guidelineCenterLayout = (FrameLayout) this.findViewById(ViewIds.guidelineCenterLayout);
            this.guidelineCenterLayout.setOnClickListener(l);
            this.guidelineBottomLayout = (FrameLayout) this.findViewById(ViewIds.guidelineBottomLayout);
            this.guidelineBottomLayout.setOnClickListener(l);
            Typeface ttf = Typeface.createFromAsset(this.getAssets(), "fonts/VNF-Lobster.ttf");
            ((TextView) this.findViewById(ViewIds.guidelineTextView)).setTypeface(ttf);
        }

        // The value 4 used for hiding is View.INVISIBLE, which hides the layouts but keeps their
        // space.
        if (visible) {
            this.guidelineTopLayout.setVisibility(View.VISIBLE);
            this.guidelineCenterLayout.setVisibility(View.VISIBLE);
            this.guidelineBottomLayout.setVisibility(View.VISIBLE);
        } else {
            this.guidelineTopLayout.setVisibility(4);
            this.guidelineCenterLayout.setVisibility(4);
            this.guidelineBottomLayout.setVisibility(4);
        }

    }
}
