/*
 * Reads total_stars from a JSON object; a null object, a missing or null key, or a parse failure
 * leaves the count at zero.
 */
package unnamed;

import org.json.JSONObject;

public class StarCount {

	private int totalStars = 0;
	
	public int getTotalStars()
	{
		return totalStars;
	}
	public StarCount(JSONObject jsonSuggestList)
	{
		
		if(jsonSuggestList != null)
		{
			try 
			{
				if(!jsonSuggestList.isNull("total_stars"))
				{
					totalStars = jsonSuggestList.getInt("total_stars");
				}
				
			} 
			catch (Exception e) 
			{
				e.printStackTrace();
			}
		}
	}
}
