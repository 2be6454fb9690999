/*
 * Holds one user's profile and moves it between three forms: server JSON, rows of an Android
 * Cursor, and ContentValues for a database write. The constructors fill fields from JSON or from
 * the cursor's current row, skipping any key or column that is missing. The type field, set with
 * setType, then picks which columns toContentValues emits. The Cursor constructor and
 * toContentValues share column names, including the renamed birth_day, level and token, so values
 * written under those names read back into the same fields. Fields left unset keep Java defaults:
 * null strings and zero numbers.
 */
package unnamed;

import android.content.ContentValues;
import android.database.Cursor;
import android.text.TextUtils;

import java.io.Serializable;

import org.json.JSONObject;

public class User2 implements Serializable{
	
	protected String id;
	protected String address;
	protected String city;
	/**
	 * areaCode uses the area_code key and column, and the update_phone branch of toContentValues
	 * writes it together with phone.
	 */
	protected String country, areaCode;
	protected String avatar;
	protected String birthday;
	protected String cover;
	protected String createdDate;
	protected String email;
	protected String facebookId;
	protected String name;
	protected String note;
	protected String phone;
	/**
	 * sex, followingStatus and online are copied as plain ints; the code puts no range on them.
	 */
	protected int sex;
	protected String twitterId;
	protected String avatarThumb;
	protected String extra;
	protected long totalFriends;
	protected long totalMutualFriends;
	protected long totalTagTopics;
	protected long totalTagLocations;
	protected long totalFollowers;
	protected long totalFollowings;
	/**
	 * totalStars comes from total_stars in JSON but is read from and written to the level column
	 * in the database.
	 */
	protected int totalStars;
	/**
	 * Maps to the JSON key authentication_token but to the database column token.
	 */
	protected String authenticationToken;
	protected String gcmToken;
	/**
	 * language is filled only by the Cursor constructor and online only by the Cursor
	 * constructors, never from JSON.
	 */
	protected String language;
	protected int online;
	/**
	 * hasPassword and isNew act as flags: JSON sets them to 1 only for a true value and leaves 0
	 * otherwise, while a cursor copies whatever int the column holds.
	 */
	protected int hasPassword;
	protected int isNew;
	
	/**
	 * No constructor sets this, even those taking a type argument; it only steers toContentValues,
	 * where null falls to the last branch.
	 */
	protected String type;
	protected int followingStatus;
	
	
	
	public String getGcmToken() {
		return gcmToken;
	}
	public String getAuthenticationToken() {
		return authenticationToken;
	}
	public void setType(String type)
	{
		this.type = type;
	}
	public String getAreaCode(){
		return this.areaCode;
	}
	public String getAvatarThumb()
	{
		return this.avatarThumb;
	}
	public void setAvatarThumb(String url)
	{
		this.avatarThumb = url;
	}
	public String getEmail()
	{
		return this.email;
	}
	public void setEmail(String email)
	{
		this.email = email;
	}
	public String getFacebookId()
	{
		return this.facebookId;
	}
	public String getTwitterId()
	{
		return this.twitterId;
	}
	public String getPhone()
	{
		return this.phone;
	}
	public void setPhone(String phone)
	{
		this.phone = phone;
	}
	public int getSex()
	{
		return this.sex;
	}
	public String getBirthday()
	{
		return this.birthday;
	}
	public void setId(String id)
	{
		this.id = id;
	}
	public String getId()
	{
		return this.id;
	}
	public String getAvatar()
	{
		return this.avatar;
	}
	public void setAvatar(String avatar)
	{
		this.avatar = avatar;
	}
	public String getCover()
	{
		return this.cover;
	}
	public String getCreatedDate()
	{
		return this.createdDate;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getNote() {
		return note;
	}
	public String getAddress() {
		return address;
	}
	public String getCity() {
		return city;
	}
	public String getCountry() {
		return country;
	}
	/**
	 * Leaves every field at its default; the setters then reach only id, name, email, phone,
	 * avatar, avatarThumb, type, followingStatus and online.
	 */
	public User2()
	{
		
	}
	public long getTotalFriends() {
		return totalFriends;
	}
	public long getTotalMutualFriends() {
		return totalMutualFriends;
	}
	public long getTotalTagTopics() {
		return totalTagTopics;
	}
	public long getTotalTagLocations() {
		return totalTagLocations;
	}
	public long getTotalFollowers() {
		return totalFollowers;
	}
	public long getTotalFollowings() {
		return totalFollowings;
	}
	public int getTotalStars() {
		return totalStars;
	}
	
	public int getFollowingStatus() {
		return followingStatus;
	}
	public void setFollowingStatus(int followingStatus) {
		this.followingStatus = followingStatus;
	}
	
	/**
	 * Accepts either a wrapper whose user key holds the profile or the profile itself at top
	 * level; both branches read the same keys into the same fields, each only when present and
	 * non-null. For example {"user":{"name":"A"}} and {"name":"A"} both set name to A and leave
	 * everything else at defaults. A null json leaves every field at its default.
	 */
	public User2(JSONObject json)
	{
		if(json != null)
		{
			try 
			{
				// isNull is true for an absent key as well as a JSON null, so either case falls
				// through to flat parsing of the outer object.
				if(!json.isNull("user"))
				{
					JSONObject jsonUser = json.getJSONObject("user");
					
					if(!jsonUser.isNull("_id"))
					{
						id = jsonUser.getString("_id");
					}
					if(!jsonUser.isNull("address"))
					{
						address = jsonUser.getString("address");
					}
					if(!jsonUser.isNull("city"))
					{
						city = jsonUser.getString("city");
					}
					if(!jsonUser.isNull("country"))
					{
						country = jsonUser.getString("country");
					}
					if(!jsonUser.isNull("area_code"))
					{
						areaCode = jsonUser.getString("area_code");
					}
					if(!jsonUser.isNull("avatar"))
					{
						avatar = jsonUser.getString("avatar");
					}
					if(!jsonUser.isNull("birthday"))
					{
						birthday = jsonUser.getString("birthday");
					}
					if(!jsonUser.isNull("cover"))
					{
						cover = jsonUser.getString("cover");
					}
					if(!jsonUser.isNull("created_date"))
					{
						createdDate = jsonUser.getString("created_date");
					}
					if(!jsonUser.isNull("email"))
					{
						email = jsonUser.getString("email");
					}
					if(!jsonUser.isNull("facebook_id"))
					{
						facebookId = jsonUser.getString("facebook_id");
					}
					if(!jsonUser.isNull("name"))
					{
						name = jsonUser.getString("name");
					}
					if(!jsonUser.isNull("note"))
					{
						note = jsonUser.getString("note");
					}
					if(!jsonUser.isNull("phone"))
					{
						phone = jsonUser.getString("phone");
					}
					if(!jsonUser.isNull("sex"))
					{
						sex = jsonUser.getInt("sex");
					}
					if(!jsonUser.isNull("twitter_id"))
					{
						twitterId = jsonUser.getString("twitter_id");
					}
					if(!jsonUser.isNull("avatar_thumb"))
					{
						avatarThumb = jsonUser.getString("avatar_thumb");
					}
					if(!jsonUser.isNull("following_status"))
					{
						followingStatus = jsonUser.getInt("following_status");
					}
					if(!jsonUser.isNull("total_friends"))
					{
						totalFriends = jsonUser.getLong("total_friends");
					}
					if(!jsonUser.isNull("total_mutual_friends"))
					{
						totalMutualFriends = jsonUser.getLong("total_mutual_friends");
					}
					if(!jsonUser.isNull("total_tag_topics"))
					{
						totalTagTopics = jsonUser.getLong("total_tag_topics");
					}
					if(!jsonUser.isNull("total_tag_locations"))
					{
						totalTagLocations = jsonUser.getLong("total_tag_locations");
					}
					if(!jsonUser.isNull("total_followers"))
					{
						totalFollowers = jsonUser.getLong("total_followers");
					}
					if(!jsonUser.isNull("total_followings"))
					{
						totalFollowings = jsonUser.getLong("total_followings");
					}
					if(!jsonUser.isNull("total_stars"))
					{
						totalStars = jsonUser.getInt("total_stars");
					}
					if(!jsonUser.isNull("authentication_token"))
					{
						authenticationToken = jsonUser.getString("authentication_token");
					}
					if(!jsonUser.isNull("gcm_token"))
					{
						gcmToken = jsonUser.getString("gcm_token");
					}
					// getBoolean accepts a boolean or the strings true and false; any other value
					// throws, which ends parsing with the remaining fields unset.
					if(!jsonUser.isNull("has_password") && jsonUser.getBoolean("has_password"))
					{
						hasPassword = 1;
					}
					if(!jsonUser.isNull("is_new") && jsonUser.getBoolean("is_new"))
					{
						isNew = 1;
					}
				}
				else
				{
					// Same key list as the wrapped branch, read from the outer object; a key added
					// to one branch has to be added to the other for both shapes to agree.
					if(!json.isNull("_id"))
					{
						id = json.getString("_id");
					}
					if(!json.isNull("address"))
					{
						address = json.getString("address");
					}
					if(!json.isNull("city"))
					{
						city = json.getString("city");
					}
					if(!json.isNull("country"))
					{
						country = json.getString("country");
					}
					if(!json.isNull("area_code"))
					{
						areaCode = json.getString("area_code");
					}
					if(!json.isNull("avatar"))
					{
						avatar = json.getString("avatar");
					}
					if(!json.isNull("birthday"))
					{
						birthday = json.getString("birthday");
					}
					if(!json.isNull("cover"))
					{
						cover = json.getString("cover");
					}
					if(!json.isNull("created_date"))
					{
						createdDate = json.getString("created_date");
					}
					if(!json.isNull("email"))
					{
						email = json.getString("email");
					}
					if(!json.isNull("facebook_id"))
					{
						facebookId = json.getString("facebook_id");
					}
					if(!json.isNull("name"))
					{
						name = json.getString("name");
					}
					if(!json.isNull("note"))
					{
						note = json.getString("note");
					}
					if(!json.isNull("phone"))
					{
						phone = json.getString("phone");
					}
					if(!json.isNull("sex"))
					{
						sex = json.getInt("sex");
					}
					if(!json.isNull("twitter_id"))
					{
						twitterId = json.getString("twitter_id");
					}
					if(!json.isNull("avatar_thumb"))
					{
						avatarThumb = json.getString("avatar_thumb");
					}
					if(!json.isNull("following_status"))
					{
						followingStatus = json.getInt("following_status");
					}
					if(!json.isNull("total_friends"))
					{
						totalFriends = json.getLong("total_friends");
					}
					if(!json.isNull("total_mutual_friends"))
					{
						totalMutualFriends = json.getLong("total_mutual_friends");
					}
					if(!json.isNull("total_tag_topics"))
					{
						totalTagTopics = json.getLong("total_tag_topics");
					}
					if(!json.isNull("total_tag_locations"))
					{
						totalTagLocations = json.getLong("total_tag_locations");
					}
					if(!json.isNull("total_followers"))
					{
						totalFollowers = json.getLong("total_followers");
					}
					if(!json.isNull("total_followings"))
					{
						totalFollowings = json.getLong("total_followings");
					}
					if(!json.isNull("total_stars"))
					{
						totalStars = json.getInt("total_stars");
					}
					if(!json.isNull("authentication_token"))
					{
						authenticationToken = json.getString("authentication_token");
					}
					if(!json.isNull("gcm_token"))
					{
						gcmToken = json.getString("gcm_token");
					}
					if(!json.isNull("has_password") && json.getBoolean("has_password"))
					{
						hasPassword = 1;
					}
					if(!json.isNull("is_new") && json.getBoolean("is_new"))
					{
						isNew = 1;
					}
				}
				
				
				
			} 
			catch (Exception e) 
			{
				
				// Fields parsed before the failing key keep their values, so the caller gets a
				// partly filled object instead of an exception.
				UboxLog.error("User", "Error when parse profile json");
				e.printStackTrace();
			}
			
		}
	}
	/**
	 * Fills only a few display fields, picked by type. type_talk_room reads id, avatar, name, note
	 * and avatarThumb. users_like_object reads the same fields except avatar. Any other type, or a
	 * null json, leaves every field at its default. type must be non-null whenever json is
	 * non-null, since the first test calls type.equals. The argument is not copied into the type
	 * field, so setType is needed before toContentValues.
	 */
	public User2(JSONObject json, String type)
	{
		if(json != null && type.equals("type_talk_room"))
		{
			try 
			{
				if(!json.isNull("_id"))
				{
					id = json.getString("_id");
				}
				if(!json.isNull("avatar"))
				{
					avatar = json.getString("avatar");
				}
				if(!json.isNull("name"))
				{
					name = json.getString("name");
				}
				if(!json.isNull("note"))
				{
					note = json.getString("note");
				}
				if(!json.isNull("avatar_thumb"))
				{
					avatarThumb = json.getString("avatar_thumb");
				}
				
			} 
			catch (Exception e) 
			{
				UboxLog.error("User", "Error when parse user joiners json");
				e.printStackTrace();
			}
			
		}
		else if(json != null && "users_like_object".equals(type))
		{
			try 
			{
				if(!json.isNull("_id"))
				{
					id = json.getString("_id");
				}
				if(!json.isNull("name"))
				{
					name = json.getString("name");
				}
				if(!json.isNull("note"))
				{
					note = json.getString("note");
				}
				if(!json.isNull("avatar_thumb"))
				{
					avatarThumb = json.getString("avatar_thumb");
				}
				
			} 
			catch (Exception e) 
			{
				UboxLog.error("User", "Error when parse user joiners json");
				e.printStackTrace();
			}
			
		}
	}
	/**
	 * Copies the cursor's current row, so the cursor must already be on a row. getColumnIndex
	 * returns -1 for an absent column, and each field is read only when its column exists, so a
	 * query selecting few columns yields a partly filled object. Three columns are named
	 * differently from their fields: birth_day fills birthday, level fills totalStars and token
	 * fills authenticationToken; created_date and total_stars are not read.
	 */
	public User2(Cursor cursor)
	{
		
		int col_id = cursor.getColumnIndex("_id");
		int address_col = cursor.getColumnIndex("address");
		int city_col = cursor.getColumnIndex("city");
		int country_col = cursor.getColumnIndex("country");
		int area_code_col = cursor.getColumnIndex("area_code");
		int avatar_col = cursor.getColumnIndex("avatar");
		int birthday_col = cursor.getColumnIndex("birth_day");
		int cover_col = cursor.getColumnIndex("cover");
		
		int facebook_id_col = cursor.getColumnIndex("facebook_id");
		int name_col = cursor.getColumnIndex("name");
		int note_col = cursor.getColumnIndex("note");
		int phone_col = cursor.getColumnIndex("phone");
		int sex_col = cursor.getColumnIndex("sex");
		int twitter_id_col = cursor.getColumnIndex("twitter_id");
		int avatar_thumb_col = cursor.getColumnIndex("avatar_thumb");
		int following_status_col = cursor.getColumnIndex("following_status");
		int total_friends_col = cursor.getColumnIndex("total_friends");
		int total_mutual_friends_col = cursor.getColumnIndex("total_mutual_friends");
		int total_tag_topics_col = cursor.getColumnIndex("total_tag_topics");
		int total_tag_locations_col = cursor.getColumnIndex("total_tag_locations");
		int total_followers_col = cursor.getColumnIndex("total_followers");
		int total_followings_col = cursor.getColumnIndex("total_followings");
		int level_col = cursor.getColumnIndex("level");
		int authentication_token_col = cursor.getColumnIndex("token");
		int gcm_token_col = cursor.getColumnIndex("gcm_token");
		int email_col = cursor.getColumnIndex("email");
		int language_col = cursor.getColumnIndex("language");
		int online_col = cursor.getColumnIndex("online");
		int has_password_col = cursor.getColumnIndex("has_password");
		int is_new_col = cursor.getColumnIndex("is_new");
		
		
		if(col_id >-1)
		{
			id = cursor.getString(col_id);
		}
		if(address_col >-1)
		{
			address = cursor.getString(address_col);
		}
		if(city_col >-1)
		{
			city = cursor.getString(city_col);
		}
		if(country_col >-1)
		{
			country = cursor.getString(country_col);
		}
		if(area_code_col >-1)
		{
			areaCode = cursor.getString(area_code_col);
		}
		if(avatar_col >-1)
		{
			avatar = cursor.getString(avatar_col);
		}
		if(birthday_col >-1)
		{
			birthday = cursor.getString(birthday_col);
		}
		if(cover_col >-1)
		{
			cover = cursor.getString(cover_col);
		}
		if(facebook_id_col >-1)
		{
			facebookId = cursor.getString(facebook_id_col);
		}
		if(name_col >-1)
		{
			name = cursor.getString(name_col);
		}
		if(note_col >-1)
		{
			note = cursor.getString(note_col);
		}
		if(phone_col >-1)
		{
			phone = cursor.getString(phone_col);
		}
		if(sex_col >-1)
		{
			sex = cursor.getInt(sex_col);
		}
		if(twitter_id_col >-1)
		{
			twitterId = cursor.getString(twitter_id_col);
		}
		if(avatar_thumb_col >-1)
		{
			avatarThumb = cursor.getString(avatar_thumb_col);
		}
		if(following_status_col >-1)
		{
			followingStatus = cursor.getInt(following_status_col);
		}
		if(total_friends_col >-1)
		{
			totalFriends = cursor.getLong(total_friends_col);
		}
		if(total_mutual_friends_col >-1)
		{
			totalMutualFriends = cursor.getLong(total_mutual_friends_col);
		}
		if(total_tag_topics_col >-1)
		{
			totalTagTopics = cursor.getLong(total_tag_topics_col);
		}
		if(total_tag_locations_col >-1)
		{
			totalTagLocations = cursor.getLong(total_tag_locations_col);
		}
		if(total_followers_col >-1)
		{
			totalFollowers = cursor.getLong(total_followers_col);
		}
		if(total_followings_col >-1)
		{
			totalFollowings = cursor.getLong(total_followings_col);
		}
		if(level_col >-1)
		{
			totalStars = cursor.getInt(level_col);
		}
		if(authentication_token_col >-1)
		{
			authenticationToken = cursor.getString(authentication_token_col);
		}
		if(gcm_token_col >-1)
		{
			gcmToken = cursor.getString(gcm_token_col);
		}
		if(email_col >-1)
		{
			email= cursor.getString(email_col);
		}
		if(language_col >-1)
		{
			language= cursor.getString(language_col);
		}
		if(online_col >-1)
		{
			online= cursor.getInt(online_col);
		}
		if(has_password_col >-1)
		{
			hasPassword= cursor.getInt(has_password_col);
		}
		if(is_new_col >-1)
		{
			isNew= cursor.getInt(is_new_col);
		}
	}
	
	
	/**
	 * Reads a user from a joined query whose column names are built by UboxUris.joinWithUnderscore
	 * from a table name and a column name. home_talks, talk_room, first_post and search_tags read
	 * id, avatar, avatarThumb, name and online from users columns. original_creator reads id and
	 * name from talks columns. users_like_object reads id, name, note and avatarThumb. Any other
	 * type leaves every field at its default.
	 */
	public User2(Cursor cursor, String type)
	{
		if("home_talks".equals(type)||
				"talk_room".equals(type)||
				"first_post".equals(type)||
				"search_tags".equals(type))
		{
			int col_id = cursor.getColumnIndex(UboxUris.joinWithUnderscore("users", "_id"));
			if(col_id >-1)
			{
				id = cursor.getString(col_id);
			}
			int col_avatar = cursor.getColumnIndex(UboxUris.joinWithUnderscore("users", "avatar"));
			if(col_avatar >-1)
			{
				avatar = cursor.getString(col_avatar);
			}
			int col_avatar_thumb = cursor.getColumnIndex(UboxUris.joinWithUnderscore("users", "avatar_thumb"));
			if(col_avatar_thumb >-1)
			{
				avatarThumb = cursor.getString(col_avatar_thumb);
			}
			int col_name = cursor.getColumnIndex(UboxUris.joinWithUnderscore("users", "name"));
			if(col_name >-1)
			{
				name = cursor.getString(col_name);
			}
			int col_online = cursor.getColumnIndex(UboxUris.joinWithUnderscore("users", "online"));
			if(col_online >-1)
			{
				online = cursor.getInt(col_online);
			}
		}
		else if("original_creator".equals(type))  //select original creator
		{
			// Here id and name come from the talk's own creator columns instead of users columns.
			int col_id = cursor.getColumnIndex(UboxUris.joinWithUnderscore("talks", "original_creator_id"));
			if(col_id >-1)
			{
				id = cursor.getString(col_id);
			}
			int col_name = cursor.getColumnIndex(UboxUris.joinWithUnderscore("talks", "original_creator_name"));
			if(col_name >-1)
			{
				name = cursor.getString(col_name);
			}
		}
		else if("users_like_object".equals(type))
		{
			int col_id = cursor.getColumnIndex(UboxUris.joinWithUnderscore("users", "_id"));
			if(col_id >-1)
			{
				id = cursor.getString(col_id);
			}
			int col_name = cursor.getColumnIndex(UboxUris.joinWithUnderscore("users", "name"));
			if(col_name >-1)
			{
				name = cursor.getString(col_name);
			}
			int col_note = cursor.getColumnIndex(UboxUris.joinWithUnderscore("users", "note"));
			if(col_note >-1)
			{
				note = cursor.getString(col_note);
			}
			int col_avatar_thumb = cursor.getColumnIndex(UboxUris.joinWithUnderscore("users", "avatar_thumb"));
			if(col_avatar_thumb >-1)
			{
				avatarThumb = cursor.getString(col_avatar_thumb);
			}
		}
		
	}
	/**
	 * Builds the column values for a database write, choosing columns by the type field; the first
	 * matching branch wins. Keys follow the Cursor constructor's column names, such as birth_day,
	 * level and token. For example, with type update_phone, areaCode "12" and phone "345", the
	 * result holds only area_code=12 and phone=345.
	 */
	public ContentValues toContentValues()
	{
		ContentValues values = new ContentValues();
		// cover_info adds no key for an empty or null string, yet always writes following status
		// and the counters; city and country are put even when null, which stores an explicit
		// null.
		if("cover_info".equals(this.type))
		{
			if(!TextUtils.isEmpty(this.id))
			{
				values.put("_id", this.id);
			}
			if(!TextUtils.isEmpty(this.name))
			{
				values.put("name", this.name);
			}
			if(!TextUtils.isEmpty(this.note))
			{
				values.put("note", this.note);
			}
			if(!TextUtils.isEmpty(this.avatar))
			{
				values.put("avatar", this.avatar);
			}
			if(!TextUtils.isEmpty(this.avatarThumb))
			{
				values.put("avatar_thumb", this.avatarThumb);
			}
			if(!TextUtils.isEmpty(this.cover))
			{
				values.put("cover", this.cover);
			}
			values.put("following_status", this.followingStatus);
			values.put("total_friends", this.totalFriends);
			values.put("total_mutual_friends", this.totalMutualFriends);
			values.put("total_tag_topics", this.totalTagTopics);
			values.put("total_tag_locations", this.totalTagLocations);
			values.put("total_followers", this.totalFollowers);
			values.put("total_followings", this.totalFollowings);
			values.put("level", this.totalStars);
			values.put("city", this.city);
			values.put("country", this.country);
			if(!TextUtils.isEmpty(this.birthday))
			{
				values.put("birth_day", this.birthday);
			}
			// A zero flag adds no key, so this branch can set has_password but never clear it.
			if(this.hasPassword >0)
			{
				values.put("has_password", this.hasPassword);
			}
		}
		else if("home_talks".equals(this.type))
		{
			values.put("_id", this.id);
			values.put("avatar", this.avatar);
			values.put("avatar_thumb", this.avatarThumb);
			values.put("name", this.name);
		}
		else if("talk_room".equals(this.type))
		{
			values.put("_id", this.id);
			values.put("avatar", this.avatar);
			values.put("avatar_thumb", this.avatarThumb);
			values.put("name", this.name);
		}
		else if("user_joiner".equals(this.type))
		{
			values.put("_id", this.id);
			values.put("avatar_thumb", this.avatarThumb);
			values.put("name", this.name);
			values.put("note", this.note);
		}
		else if("update_phone".equals(this.type)) //phone
		{
			values.put("area_code", this.areaCode);
			values.put("phone", this.phone);
		}
		else if("update_facebook_id".equals(this.type)) 
		{
			values.put("facebook_id", this.facebookId);
		}
		else if("update_twitter_id".equals(this.type)) 
		{
			values.put("twitter_id", this.twitterId);
		}
		else if("login_by_social_id".equals(this.type)
				|| "update_all".equals(type)
				|| "feature".equals(type))
		{
			values.put("_id", this.id);
			values.put("address", this.address);
			values.put("city", this.city);
			values.put("country", this.country);
			
			values.put("area_code", this.areaCode);
			values.put("avatar", this.avatar);

			values.put("birth_day", this.birthday);
			values.put("cover", this.cover);
			values.put("email", this.email);
			values.put("facebook_id", this.facebookId);
			values.put("gcm_token", this.gcmToken);
			values.put("name", this.name);
			values.put("note", this.note);
			values.put("phone", this.phone);
			values.put("sex", this.sex);
			values.put("twitter_id", this.twitterId);
			values.put("avatar_thumb", this.avatarThumb);
			values.put("token", this.authenticationToken);
			values.put("language", this.language);
			
		}
		else if("search_tags".equals(this.type))
		{
			values.put("_id", this.id);
			values.put("avatar", this.avatar);
			values.put("avatar_thumb", this.avatarThumb);
			values.put("name", this.name);
			values.put("note", this.note);
		}
		else if("users_like_object".equals(this.type))
		{
			values.put("_id", this.id);
			values.put("name", this.name);
			values.put("note", this.note);
			values.put("avatar_thumb", this.avatarThumb);
		}
		else
		{
			values.put("_id", this.id);
			values.put("address", this.address);
			values.put("city", this.city);
			values.put("country", this.country);
			values.put("area_code", this.areaCode);
			values.put("avatar", this.avatar);
			values.put("birth_day", this.birthday);
			values.put("cover", this.cover);
			if(!TextUtils.isEmpty(this.createdDate))
			{
				values.put("created_date", this.createdDate);
			}
			values.put("email", this.email);
			values.put("facebook_id", this.facebookId);
			values.put("gcm_token", this.gcmToken);
			values.put("name", this.name);
			values.put("note", this.note);
			values.put("phone", this.phone);
			values.put("sex", this.sex);
			values.put("avatar_thumb", this.avatarThumb);
			values.put("token", this.authenticationToken);
			if(this.isNew >0)
			{
				values.put("is_new", this.isNew);
			}
		}
		return values;
	}
	public String getExtra()
	{
		return extra;
	}
	public int getOnline() {
		return online;
	}
	public void setOnline(int online) {
		this.online = online;
	}
	/**
	 * Holds 0 or 1 when filled from JSON; after the Cursor constructor it holds whatever int
	 * has_password stored.
	 */
	public int getHasPassword() {
		return hasPassword;
	}
	

}
