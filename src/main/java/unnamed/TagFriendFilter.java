/*
 * Matches names in the adapter's full user list against the typed text, ignoring case, on Filter's
 * worker thread. It then replaces the adapter's shown items with the matches on the UI thread.
 */
package unnamed;

import android.widget.Filter;

import java.util.ArrayList;

class TagFriendFilter extends Filter {
	
	final TagFriendAdapter owner;
	
	TagFriendFilter(TagFriendAdapter owner) {
		this.owner = owner;
	}

	@Override
	protected FilterResults performFiltering(CharSequence constraint) {

		FilterResults oReturn = new FilterResults();
		ArrayList<CursorUser> results = new ArrayList<CursorUser>();
		
		// A null constraint yields an empty result with count 0, so publishResults keeps the
		// current items.
		if(constraint != null) {
			
			for(int i = 0; i < owner.users.size(); i++) {
				
				CursorUser u = owner.users.get(i);
				
				// Substring match after upper-casing both sides, so "an" matches "Dana".
				if(u.getName().toUpperCase().contains(constraint.toString().toUpperCase())) {
					
					results.add(u);
				}
			}
			
			oReturn.values = results;
			oReturn.count = results.size();
		}
		
		return oReturn;	
	}

	@SuppressWarnings("unchecked")
	@Override
	protected void publishResults(CharSequence constraint, FilterResults results) {

		// When nothing matches, the items on show stay as they are and the adapter is only
		// invalidated.
		if (results.count > 0) {
			owner.clear();
			ArrayList<CursorUser> filteredArrList = (ArrayList<CursorUser>) results.values;
			
			for(int i = 0; i < filteredArrList.size(); i++) {
				owner.add(filteredArrList.get(i));
			}
			
			owner.notifyDataSetChanged();
		} else {
			owner.notifyDataSetInvalidated();
		}
	}
}
