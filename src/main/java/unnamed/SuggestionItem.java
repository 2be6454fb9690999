/*
 * Parses one suggested user from JSON. The user_info object becomes a Friend. common_tags becomes
 * a CommonTags built with the suggest-users type. Each entry of the talks array adds one string to
 * each of three lists. Missing keys leave the object fields null and the lists empty.
 */
package unnamed;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class SuggestionItem {

	public Friend userInfo;
	public CommonTags commonTags;
	/**
	 * talkUrls, talkNotes and talkNoteColors are parallel: index i in each describes the same
	 * talk, so the three lists always have equal length.
	 */
	public ArrayList<String> talkUrls;
	public ArrayList<String> talkNotes;
	public ArrayList<String> talkNoteColors;
	
	public SuggestionItem(JSONObject jsonItem)
	{
		talkUrls = new ArrayList<String>();
		talkNotes = new ArrayList<String>();
		talkNoteColors = new ArrayList<String>();
		
		// An exception stops parsing; fields already set and talks already added are kept.
		try
		{
			if(jsonItem != null)
			{
				if(!jsonItem.isNull("user_info"))
				{
					JSONObject jsonUserInfo = jsonItem.getJSONObject("user_info");
					userInfo = new Friend(jsonUserInfo);
				}
				if(!jsonItem.isNull("common_tags"))
				{
					JSONObject jsonCommonTags = jsonItem.getJSONObject("common_tags");
					commonTags = new CommonTags(jsonCommonTags, "type_start_suggest_users");
				}
				if(!jsonItem.isNull("talks"))
				{
					JSONArray jsonTalks = jsonItem.getJSONArray("talks");
					for(int index = 0; index < jsonTalks.length(); index++)
					{
						// Empty-string defaults keep a talk with missing or null keys in all three
						// lists, so the indexes stay aligned.
						String talkUrl = "";
						String talkNote = "";
						String talkNoteColor = "";
						
						JSONObject jsonTalk = jsonTalks.getJSONObject(index);
						if(jsonTalk != null)
						{
							if(!jsonTalk.isNull("url"))
							{
								talkUrl = jsonTalk.getString("url");
							}
							if(!jsonTalk.isNull("note"))
							{
								talkNote = jsonTalk.getString("note");
							}
							if(!jsonTalk.isNull("note_bgcolor"))
							{
								talkNoteColor = jsonTalk.getString("note_bgcolor");
							}
						}
						this.talkUrls.add(talkUrl);
						this.talkNotes.add(talkNote);
						this.talkNoteColors.add(talkNoteColor);
					}
				}
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}
}
