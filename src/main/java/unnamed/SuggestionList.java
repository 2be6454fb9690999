/*
 * Turns a JSON array into SuggestionItem objects in array order. A null array gives an empty list,
 * and getItems returns that list itself, not a copy.
 */
package unnamed;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class SuggestionList {

	private ArrayList<SuggestionItem> items;
	
	public SuggestionList(JSONArray jsonItems)
	{
		items = new ArrayList<SuggestionItem>();
		if(jsonItems != null)
		{
			// An element that is not an object stops the loop; earlier items stay in the list.
			try 
			{
				for(int index = 0; index < jsonItems.length(); index ++)
				{
					JSONObject jsonItem = jsonItems.getJSONObject(index);
					SuggestionItem item = new SuggestionItem(jsonItem);
					items.add(item);
				}
			} 
			catch (Exception e) 
			{
				e.printStackTrace();
			}
		}
	}
	public ArrayList<SuggestionItem> getItems() {
		return items;
	}
	
}
