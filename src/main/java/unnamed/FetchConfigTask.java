package unnamed;

import android.os.AsyncTask;
import android.text.TextUtils;

import java.util.Locale;

/**
 * Sets the user's country, in English as in the country list, from the device locale.
 */
public class FetchConfigTask extends AsyncTask<Void, Void, String> {

	@Override
	protected String doInBackground(Void... params) {
		String code = Locale.getDefault().getCountry();
		return TextUtils.isEmpty(code) ? "" : new Locale("", code).getDisplayCountry(Locale.ENGLISH);
	}

	@Override
	protected void onPostExecute(String country) {
		if (!TextUtils.isEmpty(country)) {
			SettingsStore.getInstance().setUserCountry(country);
		}
	}
}
