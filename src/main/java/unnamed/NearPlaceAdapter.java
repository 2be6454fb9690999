package unnamed;

import android.content.Context;
import android.os.Handler;
import android.widget.TextView;

import com.renvavan.ubox.resource.NearPlace;

import java.util.ArrayList;

/**
 * Near places filtered by the text of a search field. A tapped suggestion (ChoiceClickSpan)
 * becomes the search text; tag suggestions for the field arrive at handler (what 100, a
 * List<String> of terms).
 */
public class NearPlaceAdapter extends NearPlaceAdapter2 {
	public static Handler handler;
	public TextView searchText;
	private String label;

	public NearPlaceAdapter(Context context, ArrayList<NearPlace> places, TextView searchText) {
		super(context, places);
		this.searchText = searchText;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	public void refreshResults() {
		getFilter().filter(searchText.getText());
	}
}
