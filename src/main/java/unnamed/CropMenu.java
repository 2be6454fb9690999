/*
 * Crop panel for the image editor, with four buttons. The original, square and custom buttons
 * share one click path: highlightFrame recolours the labels, then menuButtonClick places a crop
 * rectangle on the CropImageView and turns paint mode on. The rotate button uses a touch listener
 * that shows a pressed state on ACTION_DOWN and, on ACTION_UP, rotates the working bitmap 90
 * degrees and resizes the crop and focus views to match. The listeners share clipEnabled and the
 * accumulated rotation, which other code reads through the getters. show() re-applies paint mode
 * from clipEnabled.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.RectF;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import cnc.image.editor.EditImageActivity;
import cnc.image.editor.custom.CropImageView;

import jp.co.cyberagent.android.gpuimage.GPUImageView;

public class CropMenu extends EditMenu {

    /**
     * Attached to the original, square and custom frames in bindViews; every click goes through
     * menuButtonClick so highlighting and crop setup stay in step.
     */
    private View.OnClickListener frameClickListener = new View.OnClickListener() {
        @Override
        public void onClick(final View v) {
            menuButtonClick(v);
        }
    };

    View originalFrame;

    private View customFrame;
    private View squareFrame;

    View rotateFrame;

    /**
     * True only after square or custom set a crop rectangle; original and a rotate release clear
     * it, and show() uses it to restore paint mode.
     */
    boolean clipEnabled = false;
    /**
     * Accumulated rotation in degrees, kept in 0..270 by the modulo; for example 270 + 90 gives 0.
     */
    float rotation = 0;

    TextView originalText;
    TextView squareText;
    TextView customText;
    TextView rotateText;

    /**
     * Attached only to rotateFrame, so the gesture is handled as down and up instead of a single
     * click.
     */
    private View.OnTouchListener rotateTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v,
                               MotionEvent event) {

            CropImageView cropView = activity.getCropView();

            GPUImageView gpuView = activity.getGpuView();

            int grayColor = activity.getResources().getColor(
                    ColorResIds.photo_editor_text_unselected_color);
            int whiteColor = activity.getResources().getColor(
                    ColorResIds.photo_editor_text__selected_color);

            // All four labels go gray first, so at most the touched one ends up highlighted.
            originalText.setTextColor(grayColor);
            squareText.setTextColor(grayColor);
            customText.setTextColor(grayColor);
            rotateText.setTextColor(grayColor);

            if (v == rotateFrame) {
                rotateText.setTextColor(whiteColor);
                originalText.setCompoundDrawablesWithIntrinsicBounds(0,
                        DrawableIds.edit_photo_original_off, 0, 0);

                originalText.setTextColor(grayColor);

            } else if (v == originalFrame) {
                originalText.setTextColor(whiteColor);
            }

            // On press, show the rotate button as active and turn off paint mode and the square
            // and custom icons, so no crop rectangle stays editable while rotating.
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                if (v == rotateFrame) {
                    rotateText.setTextColor(whiteColor);
                    rotateText.setCompoundDrawablesWithIntrinsicBounds(
                            0, DrawableIds.edit_photo_rotate_on, 0, 0);
                } else if (v == originalFrame) {
                    originalText.setCompoundDrawablesWithIntrinsicBounds(
                            0, DrawableIds.edit_photo_original_on, 0, 0);

                    originalText.setTextColor(whiteColor);
                }
                cropView.setPaintMode(false);

                squareText.setCompoundDrawablesWithIntrinsicBounds(
                        0, DrawableIds.edit_photo_square_off, 0, 0);
                customText.setCompoundDrawablesWithIntrinsicBounds(
                        0, DrawableIds.edit_photo_custom_off, 0, 0);

            } else if (event.getAction() == MotionEvent.ACTION_UP) {
                // The rotation itself happens only on release; other actions such as ACTION_MOVE
                // only repeat the recolouring above.
                if (v == rotateFrame) {

                    rotateText.setCompoundDrawablesWithIntrinsicBounds(
                            0, DrawableIds.edit_photo_rotate_off, 0, 0);
                    rotateText.setTextColor(grayColor);

                    cropView.setPaintMode(false);
                    // Rotates the current working bitmap by a further 90 degrees, so repeated
                    // releases build on each other rather than on the original image.
                    Bitmap workingBitmap = ImageUtils.rotateBitmap(
                            activity.getWorkingBitmap(), 90);

                    rotation = (rotation + 90) % 360;

                    // The new bitmap is installed before the fit scale is read for the crop view;
                    // the scale is read again after this call for the layout size.
                    activity.replaceWorkingBitmap(workingBitmap);
                    cropView.setScaleRatio(activity.getWorkingFitScale());

                    // Clears the GPU view's current image before the rotated bitmap is set, so the
                    // previous orientation is not kept.
                    gpuView.getGPUImage().deleteImage();
                    gpuView.setImage(workingBitmap);
                    // Rotation drops any crop rectangle, because paint mode was turned off above.
                    clipEnabled = false;

                    // Displayed size is the bitmap size divided by the fit scale; for example,
                    // 2000x1000 pixels at scale 2 gives a centered 1000x500 view, with the int
                    // cast dropping fractions.
                    float scale = activity.getWorkingFitScale();
                    float wscale = workingBitmap.getWidth() / scale;
                    float hscale = workingBitmap.getHeight() / scale;

                    FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                            (int) wscale, (int) hscale, Gravity.CENTER);

                    cropView.setLayoutParams(params);

                    // The focus view gets the same LayoutParams object, so both views overlay the
                    // image at the same size and share one params instance.
                    activity.getFocusView().setLayoutParams(params);

                } else if (v == originalFrame) {
                    originalText.setCompoundDrawablesWithIntrinsicBounds(0,
                            DrawableIds.edit_photo_original_off, 0, 0);
                    originalText.setTextColor(grayColor);

                    cropView.setPaintMode(false);
                    clipEnabled = false;
                }
            }
            // Returning true consumes the gesture, so this view keeps receiving events through
            // ACTION_UP.
            return true;

        }
    };

    /**
     * Resets the original, square and custom labels to gray with their off icons, then lights the
     * clicked one. The rotate label is not touched here. Choosing original also ends paint mode
     * and clears clipEnabled; for square and custom, menuButtonClick sets those.
     */
    private void highlightFrame(View v) {
        int grayColor = activity.getResources().getColor(
                ColorResIds.photo_editor_text_unselected_color);
        int whiteColor = activity.getResources().getColor(
                ColorResIds.photo_editor_text__selected_color);

        originalText.setTextColor(grayColor);
        originalText.setCompoundDrawablesWithIntrinsicBounds(0,
                DrawableIds.edit_photo_original_off, 0, 0);

        squareText.setCompoundDrawablesWithIntrinsicBounds(0,
                DrawableIds.edit_photo_square_off, 0, 0);
        squareText.setTextColor(grayColor);

        customText.setCompoundDrawablesWithIntrinsicBounds(0,
                DrawableIds.edit_photo_custom_off, 0, 0);
        customText.setTextColor(grayColor);

        if (v == originalFrame) {
            originalText.setTextColor(whiteColor);

            originalText.setCompoundDrawablesWithIntrinsicBounds(0,
                    DrawableIds.edit_photo_original_on, 0, 0);
            activity.getCropView().setPaintMode(false);
            clipEnabled = false;
        } else if (v == squareFrame) {
            squareText.setCompoundDrawablesWithIntrinsicBounds(0,
                    DrawableIds.edit_photo_square_on, 0, 0);
            squareText.setTextColor(whiteColor);
        } else if (v == customFrame) {
            customText.setCompoundDrawablesWithIntrinsicBounds(0,
                    DrawableIds.edit_photo_custom_on, 0, 0);
            customText.setTextColor(whiteColor);
        }
    }

    /**
     * Computes the image's on-screen size the same way the rotate handler does, then builds a crop
     * rectangle in those view coordinates. The original frame gets no rectangle here; its state
     * was already reset in highlightFrame.
     */
    public void menuButtonClick(final View v) {

        highlightFrame(v);
        RectF r;
        CropImageView cropView = activity.getCropView();

        float scale = activity.getWorkingFitScale();
        float wscale = activity.getWorkingBitmap().getWidth() / scale;
        float hscale = activity.getWorkingBitmap().getHeight() / scale;

        if (v == customFrame) {

            cropView.setPaintMode(true);

            // Custom starts as the middle third on both axes; for example, a 900x600 view gives
            // left 300, right 600, top 200, bottom 400.
            r = new RectF();
            r.top = hscale / 3;
            r.bottom = hscale * 2 / 3;
            r.left = wscale / 3;
            r.right = wscale * 2 / 3;
            cropView.setClipArea(r);
            // Custom passes -2 as the ratio, while square passes 1.0.
            cropView.setRatio(-2f);
            clipEnabled = true;
        } else if (v == squareFrame) {

            cropView.setPaintMode(true);

            // The side comes from the shorter displayed edge, truncated to int.
            int mark = (int) Math.min(wscale, hscale);

            float hmark = mark / 2f;
            float ratio = hmark / 1.0f;
            if (ratio > mark / 2f) {
                ratio = mark / 2f;
                hmark = mark * 1.0f;
            }

            // The rectangle is centered on the view, with ratio as its height and hmark as its
            // width; for example, 900x600 gives mark 600, both sides 300, top 150, bottom 450,
            // left 300, right 600.
            r = new RectF();

            r.top = hscale / 2 - ratio / 2;
            r.bottom = r.top + ratio;

            r.left = wscale / 2 - hmark / 2;
            r.right = r.left + hmark;

            cropView.setClipArea(r);
            cropView.setRatio(1.0f);
            clipEnabled = true;

        }
    }

    public boolean getClipEnabled() {
        return clipEnabled;
    }
    public float getRotation() {
        return rotation;
    }

    /**
     * The super constructor inflates the layout into rootView, which bindViews needs, so the order
     * cannot change.
     */
    public CropMenu(EditImageActivity activity) {
        super(activity, LayoutIds.crop_menu);
        bindViews();
    }

    private void bindViews() {
        // All views and listeners are bound at construction, before any click or touch can reach
        // the listeners that use the text views.
        originalFrame = rootView.findViewById(ViewIds.originalFrame);
        originalFrame.setOnClickListener(frameClickListener);

        squareFrame = rootView.findViewById(ViewIds.squareFrame);
        squareFrame.setOnClickListener(frameClickListener);

        customFrame = rootView.findViewById(ViewIds.customFrame);
        customFrame.setOnClickListener(frameClickListener);

        rotateFrame = rootView.findViewById(ViewIds.rotateFrame);
        rotateFrame.setOnTouchListener(rotateTouchListener);

        originalText = (TextView) rootView.findViewById(ViewIds.originalTextView);

        squareText = (TextView) rootView.findViewById(ViewIds.squareTextView);
        customText = (TextView) rootView.findViewById(ViewIds.customTextView);
        rotateText = (TextView) rootView.findViewById(ViewIds.rotateTextView);
    }

    /**
     * Restores paint mode from clipEnabled, so a crop rectangle chosen earlier becomes editable
     * again when the panel reopens.
     */
    @Override
    public void show() {
        super.show();
        activity.getCropView().setPaintMode(clipEnabled);
    }
}
