/*
 * Builds a PhotoPopupDialog and turns its choice into an action. Item 0 starts the camera with
 * request code 1, item 1 opens an image chooser with request code 0, and item 2 reports the output
 * URI string to the listener. Results come back through onActivityResult of the fragment when one
 * is passed, otherwise of the activity. The second overload calls the first with showRemove false.
 */
package unnamed;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.support.v4.app.Fragment;

public class ImagePicker {
    protected static final String TAG = ImagePicker.class.getSimpleName();

    public static void pickImage(final Uri outputFileUri, final Activity activity, final Fragment fragment, final ImagePickListener listener, final boolean isSystem,
            final int xPixel, final int yPixel, final boolean setAspectRation, final boolean showRemove , String title) {
        // isSystem is passed on to the dialog as 1 or 0.
        PhotoPopupDialog dialog = new PhotoPopupDialog(activity, isSystem ? 1 : 0, showRemove, title);

        dialog.setListener(new PhotoPopupListener() {
            @Override
            public void onItemClick(DialogInterface dialog, int which) {
                if (which == 0) { // capture a photo
                    Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
                    // "output" is the standard extra asking the camera app to write the full image
                    // to outputFileUri.
                    intent.putExtra("output", outputFileUri);
                    try {
                        if (fragment == null) {
                            activity.startActivityForResult(intent, 1);
                        } else {
                            fragment.startActivityForResult(intent, 1);
                        }
                    }
                    catch(ActivityNotFoundException ex) {
                        ex.printStackTrace();
                        return;
                    }
                } else if (which == 1) { // select photo from gallery picker
                    Intent intent = new Intent();

                    intent.setType("image/*").putExtra("scale", setAspectRation).putExtra("scaleUpIfNeeded", true)
                            .putExtra("output", outputFileUri).putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
                    // Size extras are added only when both values are nonzero, so 0 x 300 adds
                    // neither. The aspect extras reuse the same numbers, so 300 x 300 asks for
                    // 1:1.
                    if (xPixel != 0 && yPixel != 0) {
                        intent.putExtra("outputX", xPixel);
                        intent.putExtra("outputY", yPixel);
                        if (setAspectRation) {
                            intent.putExtra("aspectX", xPixel);
                            intent.putExtra("aspectY", yPixel);
                        }
                    }

                    intent.setAction(Intent.ACTION_GET_CONTENT);
                    if (fragment == null) {
                        activity.startActivityForResult(Intent.createChooser(intent, "Complete action using"), 0);
                    } else {
                        fragment.startActivityForResult(Intent.createChooser(intent, "Complete action using"), 0);
                    }
                } else if (which == 2) {
                    // Item 2 starts no activity and hands back the same URI given to the dialog;
                    // any other item index is ignored.
                    listener.onUriSelected(outputFileUri.toString());
                }
            }
        });
    }
    
    public static void pickImage(final Uri outputFileUri, final Activity activity, final Fragment fragment, 
            final ImagePickListener listener, final boolean isSystem,
            final int xPixel, final int yPixel, final boolean setAspectRation, String title) {
        pickImage(outputFileUri, activity, fragment, listener, isSystem, xPixel, yPixel, setAspectRation, false, title);
    }
}
