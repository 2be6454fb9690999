/*
 * Builds the years or surreal filter on a background thread while a progress dialog is shown. It
 * then hands the filter to the activity's applyFilter on the UI thread.
 */
package unnamed;

import android.app.ProgressDialog;
import android.os.AsyncTask;

import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter;

class EffectFilterTask extends AsyncTask<Void, Void, Void> {
	ProgressDialog progressDialog;
	GPUImageFilter filter;
	int effectType = 2;
	final EffectMenu menu;

	public EffectFilterTask(EffectMenu paramPhotoEditorEffectMenu, int paramInt) {
		menu = paramPhotoEditorEffectMenu;
		effectType = paramInt;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		progressDialog = new ProgressDialog(menu.activity);
		progressDialog.setCanceledOnTouchOutside(false);
		progressDialog.show();
	}

	@Override
	protected Void doInBackground(Void... params) {
		// Only types 2 and 3 build a filter. Any other type leaves filter null, so onPostExecute
		// only dismisses the dialog.
		if (effectType == 2) {
			filter = EffectMenu.createYearsFilter(menu.activity, menu.activity.getPreviewBitmap());
		} else if (effectType == 3) {
			filter = EffectMenu.createSurrealFilter(menu.activity, menu.activity.getPreviewBitmap());
		}
		return null;
	}

	@Override
	protected void onPostExecute(Void result) {
		super.onPostExecute(result);

		if (progressDialog.isShowing()) {
			progressDialog.dismiss();
		}

		if (filter != null) {
			menu.activity.applyFilter(filter, effectType);
		}
	}
}
