/*
 * Builds each row of the image source list as a single TextView with the app's icon on its left
 * and its label as text.
 */
package unnamed;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.renvavan.ubox.R;

import java.util.List;

/**
 * Rows of the image source dialog: each app's icon followed by its label.
 */
public class ChooserAdapter extends ArrayAdapter<ChooserItem> {

	public ChooserAdapter(Context context, List<ChooserItem> items) {
		// Resource 0 is never inflated, since getView builds its own rows.
		super(context, 0, items);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView row = (TextView) convertView;
		if (row == null) {
			int padding = getContext().getResources().getDimensionPixelSize(R.dimen.common_margin_layout);
			row = new TextView(getContext());
			row.setGravity(Gravity.CENTER_VERTICAL);
			row.setPadding(padding, padding, padding, padding);
			row.setCompoundDrawablePadding(padding);
		}
		ChooserItem item = getItem(position);
		row.setText(item.label);
		// setCompoundDrawables draws with the drawable's own bounds, so they are set to the icon's
		// intrinsic size first.
		item.icon.setBounds(0, 0, item.icon.getIntrinsicWidth(), item.icon.getIntrinsicHeight());
		row.setCompoundDrawables(item.icon, null, null, null);
		return row;
	}
}
