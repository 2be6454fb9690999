/*
 * Turns a JSON array into TalkItem objects, kept in array order; a null array leaves the list
 * empty.
 */
package unnamed;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class ItemList {

	private ArrayList<TalkItem> items;
	
	public ItemList(JSONArray jsonItems)
	{
		items = new ArrayList<TalkItem>();
		if(jsonItems != null)
		{
			// If any element fails, the loop stops; items parsed before it are kept and later ones
			// are dropped.
			try 
			{
				for(int index = 0; index < jsonItems.length(); index ++)
				{
					JSONObject jsonItem = jsonItems.getJSONObject(index);
					TalkItem item = new TalkItem(jsonItem);
					items.add(item);
				}
			} 
			catch (Exception e) 
			{
				e.printStackTrace();
			}
		}
	}
	/**
	 * Returns the list itself, not a copy.
	 */
	public ArrayList<TalkItem> getItems() {
		return items;
	}
	
}
