/*
 * Builds and immediately shows a list dialog offering take photo and choose photo, plus delete
 * photo when action is 1. A tap dismisses the dialog and passes the item's position to the
 * listener. Cancelling either finishes the host activity or calls its onReady, depending on
 * finishOnCancel.
 */
package unnamed;

import android.content.Context;
import android.content.DialogInterface;
import android.util.SparseIntArray;

import com.renvavan.ubox.R;

import org.holoeverywhere.ArrayAdapter;
import org.holoeverywhere.app.AlertDialog;

public class PhotoPopupDialog {
    /**
     * Maps the three popup layout ids to 0, 1 and 2, the same positions the dialog items have.
     */
    static SparseIntArray actionIndexById = new SparseIntArray();
    PhotoPopupListener listener;
    private final AlertDialog dialog;

    static {
        actionIndexById.put(R.id.llPhotoPopupTake, 0);
        actionIndexById.put(R.id.llPhotoPopupChoose, 1);
        actionIndexById.put(R.id.llPhotoPopupDelete, 2);
    }

    /**
     * The dialog is already showing when the constructor returns, so the listener must be set
     * before the user taps an item.
     */
    public void setListener(PhotoPopupListener photoPopupListener) {
        this.listener = photoPopupListener;
    }

    /**
     * context must be a BaseActivity, since the cancel listener casts it.
     */
    public PhotoPopupDialog(final Context context, int action, final boolean finishOnCancel, String title) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        String[] itemsHolder;
        if (action == 1) {
            itemsHolder = new String[3];
            itemsHolder[0] = context.getResources().getString(R.string.common_take_photo);
            itemsHolder[1] = context.getResources().getString(R.string.common_choose_photo);
            itemsHolder[2] = context.getResources().getString(R.string.common_delete_photo);
        } else {
            itemsHolder = new String[2];
            itemsHolder[0] = context.getResources().getString(R.string.common_take_photo);
            itemsHolder[1] = context.getResources().getString(R.string.common_choose_photo);
        }
        ArrayAdapter<String> adapter = new ArrayAdapter<>(context, android.R.layout.select_dialog_item, itemsHolder);
        builder.setTitle(title);
        builder.setAdapter(adapter, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int position) {
                // dismiss does not fire the cancel listener, so picking an item never finishes the
                // activity or calls onReady.
                dialog.dismiss();
                PhotoPopupDialog.this.listener.onItemClick(dialog, position);
            }
        });
        this.dialog = builder.create();
        this.dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            public void onCancel(DialogInterface dialog) {
                if (finishOnCancel) {
                    ((BaseActivity) context).finish();
                } else {
                    ((BaseActivity) context).onReady();
                }
            }
        });
        this.dialog.show();
    }
}
