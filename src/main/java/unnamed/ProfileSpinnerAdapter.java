/*
 * The closed spinner and its drop-down share one labelling step, which overwrites the text
 * ArrayAdapter put into the row.
 */
package unnamed;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.renvavan.ubox.R;

import java.util.ArrayList;

/**
 * Country spinner rows: the name with its phone code, or the name alone on the profile screens.
 */
public class ProfileSpinnerAdapter extends ArrayAdapter<ContactEntry> {
	/**
	 * The empty default means phone text is shown until setScreen names the profile screen.
	 */
	private String screen = "";

	public ProfileSpinnerAdapter(Context context, ArrayList<ContactEntry> countries) {
		super(context, R.layout.simple_spinner_item, countries);
	}

	public void setScreen(String screen) {
		this.screen = screen;
	}

	public ContactEntry getProfile(int position) {
		return getItem(position);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return bindLabel(super.getView(position, convertView, parent), position);
	}

	@Override
	public View getDropDownView(int position, View convertView, ViewGroup parent) {
		return bindLabel(super.getDropDownView(position, convertView, parent), position);
	}

	/**
	 * Casts the row to TextView, which this ArrayAdapter constructor already requires of the
	 * layout.
	 */
	private View bindLabel(View view, int position) {
		ContactEntry country = getItem(position);
		// The name is used on enter_profile_screen or when there is no display phone; otherwise
		// getDisplayPhone's text is shown.
		boolean nameOnly = "enter_profile_screen".equals(screen) || country.getDisplayPhone() == null;
		((TextView) view).setText(nameOnly ? country.getName() : country.getDisplayPhone());
		return view;
	}
}
