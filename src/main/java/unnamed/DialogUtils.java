/*
 * Shows a single-button alert built from strings or from string resource IDs. The resource
 * variants resolve the text and then delegate to showDialog. The optional callback runs when OK is
 * pressed.
 */
package unnamed;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;

public class DialogUtils {
	public static Dialog showResourceDialog(Context context, final int titleResId, final int msgResId) {
		return showResourceDialogWithListener(context, titleResId, msgResId, null);
	}

	public static Dialog showResourceDialogWithListener(Context context, final int titleResId,
			final int msgResId, final OnFinishCallback callback) {
		return showDialog(context, context.getResources().getString(titleResId), context
				.getResources().getString(msgResId), callback);
	}

	public static Dialog showDialog(Context context, final String title, final String msg,
			final OnFinishCallback callback) {
		// For a null context or a finishing activity, null is returned and nothing is shown. The
		// cast requires the context to be an Activity.
		if(context == null) return null;

		Activity launchedActivity = (Activity) context;
		if (launchedActivity.isFinishing()) {
			return null;
		}

		AlertDialog alertDialog;
		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);

		alertDialogBuilder.setTitle(title).setMessage(msg).setCancelable(false)
				.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
					private final OnFinishCallback callback1 = callback;

					@Override
					public void onClick(DialogInterface dialog, int id) {
						if (callback1 != null) {
							callback1.onFinish();
						}
					}
				});
		alertDialog = alertDialogBuilder.create();
		alertDialog.show();
		return alertDialog;
	}
}
