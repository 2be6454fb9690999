/*
 * Builds a list of Friend objects from JSON. The first constructor accepts either an array of user
 * objects or a single object. The second passes a type string to each Friend. Callers read the
 * list whole, or by index through getUser.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Model: UserList
 * 
 */
public class UserList {
	private static final String TAG = UserList.class.getSimpleName();

	private List<Friend> users = new ArrayList<Friend>();
	
	/**
	 * Input that is neither a JSONArray nor a JSONObject, or null, gives an empty list. An
	 * exception is logged, and the users parsed before it stay.
	 */
	public UserList(Object data) {
		if(data != null) {
		    try {
		    	if(data instanceof JSONArray) {
			        for (int i=0; i<((JSONArray) data).length(); i++) {
			            JSONObject objData = ((JSONArray) data).getJSONObject(i);
			            Friend user = new Friend(objData);
			            users.add(user);
			        }
		    	} else if(data instanceof JSONObject) {
		    		Friend user = new Friend((JSONObject) data);
		    		users.add(user);
		    	}
			} catch (Exception e) {
				UboxLog.error(TAG, e.getLocalizedMessage());
			}	       
		}
	}
	
	/**
	 * Null data gives an empty list. A failing element ends the loop and keeps earlier users.
	 */
	public UserList(JSONArray data,String type) {
        try {
        	if(data != null) {
		        int length = data.length();
		        
		        for (int i=0; i<length; i++) {
		            JSONObject objData = data.getJSONObject(i);             
		            Friend user = new Friend(objData,type);
		            users.add(user);
		        }
        	}
        } catch (Exception ex) {
        	ex.printStackTrace();
            UboxLog.error(TAG, ex.getLocalizedMessage());
        }
	}
	
	public List<Friend> getUsers() {
		return this.users;
	}
	
	public int getUserCount() {
		return this.users.size();
	}
	
	/**
	 * idx must lie in 0..getUserCount()-1. Otherwise List.get throws IndexOutOfBoundsException.
	 */
	public Friend getUser(int idx) {
		return this.users.get(idx);
	}
}
