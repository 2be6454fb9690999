/*
 * Feeds an AutoCompleteTextView with a list the caller fills elsewhere; the filter ignores the
 * typed text and shows the whole list as it stands.
 */
package unnamed;

import android.content.Context;
import android.widget.ArrayAdapter;
import android.widget.Filter;

import java.util.ArrayList;

/**
 * Suggestions that come already matched from the server: the filter lets every item through.
 */
public class AutoCompleteAdapter extends ArrayAdapter<String> {
    /**
     * The same list object given to the adapter, so changes the caller makes to it show on the
     * next filtering.
     */
    private final ArrayList<String> items;

    public AutoCompleteAdapter(Context context, ArrayList<String> items) {
        super(context, android.R.layout.simple_dropdown_item_1line, items);
        this.items = items;
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                FilterResults results = new FilterResults();
                results.values = items;
                results.count = items.size();
                return results;
            }

            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                // Only refreshes the views; the adapter's data is already the list itself.
                notifyDataSetChanged();
            }
        };
    }
}
