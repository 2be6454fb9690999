/*
 * Groups one tag and its type with a list of talks. The constructor keeps the caller's list
 * reference.
 */
package unnamed;

import java.util.ArrayList;

public class TagTalks {
	public String tag;
	public String type;
	public ArrayList<HomeTalk> talks;
	
	public TagTalks (String tag, String type, ArrayList<HomeTalk> talks) {
		this.tag = tag; 
		this.type = type;
		this.talks = talks;
	}
}
