/*
 * Process-wide singleton that wraps the default SharedPreferences. It offers typed getters and
 * setters for user identity, onboarding state, home notification counters, location and app
 * version data, plus generic key/value helpers. init(Context) must run before any accessor,
 * because prefs stays null until then and every method uses it. Every write calls commit(), which
 * saves synchronously before returning. The static fields tags, labels, slots, typeface and extras
 * are shared in memory across the app and are not persisted.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.preference.PreferenceManager;

import com.renvavan.ubox.activity.home.HomeNewActivity;

public class SettingsStore {

	/**
	 * tags starts with two entries, labels is null until assigned, and slots holds five null
	 * entries.
	 */
	public static String tags[] = new String[] {"TAG1", "TAG2"};
	public static String labels[];
	public static String slots[] = new String[5];
	public static Typeface typeface;
	public static final Bundle extras = new Bundle();
	/**
	 * Created at class load, so getInstance never returns null, though its prefs can still be
	 * null.
	 */
	private static SettingsStore instance = new SettingsStore();
	private SharedPreferences prefs;

	/**
	 * Only the first call's context is used. Later calls keep the existing preferences.
	 */
	public void init(Context context) {
		if (prefs == null) {
			prefs = PreferenceManager.getDefaultSharedPreferences(context);
		}
	}
	
	public static SettingsStore getInstance() {
		return instance;
	}
	
	// Clears all preferences but keeps the first-use flag and the current app version
	public void resetPreferences() {
		// Both values are read before the clear and written back after it. If the flag was never
		// stored, its default true is written as an explicit value.
		Boolean firstUsingApp = getFirstUsingApp();
		String appVerCurrent = getAppVersionCurrent();
		prefs.edit().clear().commit();
		setFirstUsingApp(firstUsingApp);
		setAppVersionCurrent(appVerCurrent);
	}

	/**
	 * setString, setInt, saveInt, saveIntValue, saveString, storeString and the boolean setters
	 * all write into one key space. A key written by one helper is read by any getter of the same
	 * type.
	 */
	public void setString(String key, String value) {
		prefs.edit().putString(key, value).commit();
	}

	public void setInt(String key, int value) {
		prefs.edit().putInt(key, value).commit();
	}

	/**
	 * SharedPreferences throws ClassCastException if the stored value under key is not a String.
	 */
	public String getString(String key, String defaultValue) {
		return prefs.getString(key, defaultValue);
	}

	public int getInt(String key, int defaultValue) {
		return prefs.getInt(key, defaultValue);
	}

	public void setPhone(String phone) {
		prefs.edit().putString("phone", phone).commit();
	}

	public String getPhone() {
		return prefs.getString("phone", "");
	}

	public void setAreaCode(String areaCode) {
		prefs.edit().putString("areaCode", areaCode).commit();
	}

	public String getAreaCode() {
		return prefs.getString("areaCode", "");
	}

	public void setMyId(String id) {
		prefs.edit().putString("MyId", id).commit();
	}

	public String getMyId() {
		return prefs.getString("MyId", "");
	}

	public void setMyGender(int gender) {
		prefs.edit().putInt("MyGender", gender).commit();
	}

	public int getMyGender() {
		// Defaults to 2 when no gender was stored.
		return prefs.getInt("MyGender", 2);
	}

	public void setMyFacebookId(String facebookId) {
		prefs.edit().putString("MyFacebookId", facebookId).commit();
	}

	public String getMyFacebookId() {
		return prefs.getString("MyFacebookId", "");
	}

	public void setMyTwitterId(String twitterId) {
		prefs.edit().putString("MyTwitterId", twitterId).commit();
	}

	public String getMyTwitterId() {
		return prefs.getString("MyTwitterId", "");
	}

	public void setLoadContacts(boolean flag) {
		prefs.edit().putBoolean("setting_load_contacts", flag).commit();
	}

	public boolean isLoadContacts() {
		return prefs.getBoolean("setting_load_contacts", false);
	}

	public void setStartStep(int startStep) {
		prefs.edit().putInt("start_step", startStep).commit();
	}

	public void saveInt(String key, int value) {
		prefs.edit().putInt(key, value).commit();
	}

	public int readInt(String key, int defaultValue) {
		return prefs.getInt(key, defaultValue);
	}

	public void setBoolean(String key, boolean value) {
		prefs.edit().putBoolean(key, value).commit();
	}

	public int getStartStep() {
		// Defaults to 0 when no start step was saved.
		return prefs.getInt("start_step", 0);
	}

	public void saveBoolean(String key, boolean value) {
		prefs.edit().putBoolean(key, value).commit();
	}

	/**
	 * A key that was never saved reads as false.
	 */
	public boolean getFlag(String key) {
		return prefs.getBoolean(key, false);
	}

	public void saveString(String key, String value) {
		prefs.edit().putString(key, value).commit();
	}
	
	/**
	 * Both this and readString default to "" for a missing key.
	 */
	public String getStringOrEmpty(String key) {
		return prefs.getString(key, "");
	}

	public void storeString(String key, String value) {
		prefs.edit().putString(key, value).commit();
	}
	
	public String readString(String key) {
		return prefs.getString(key, "");
	}
	
	public void setTotalTagsFollowed(int total) {
		prefs.edit().putInt("total_tags_followed", total).commit();
	}
	
	public int getTotalTagsFollowed() {
		return prefs.getInt("total_tags_followed", 0);
	}
	
	public void setUsingAppCount(int usingAppCount) {
		prefs.edit().putInt("using_app_count", usingAppCount).commit();
	}
	
	public int getUsingAppCount() {
		return prefs.getInt("using_app_count", 0);
	}
	
	public boolean isUsingApp() {
		return prefs.getBoolean("is_using_app", false);
	}
	
	public void setUsingApp(boolean isUsingApp) {
		prefs.edit().putBoolean("is_using_app", isUsingApp).commit();
	}

	public int getHomeNotificationCount(String type) {
		// The key is "home_notification_count." plus the type, so each type keeps its own counter,
		// for example type "talk" uses "home_notification_count.talk". Each counter defaults to 0.
		return prefs.getInt("home_notification_count." + type, 0);
	}
	
	public void setHomeNotificationCount(String type, int count) {
		prefs.edit().putInt("home_notification_count." + type, count).commit();
	}
	
	public long getHomeLastUpdate() {
		// Returns 0 when no update time was saved.
		return prefs.getLong("home_last_update", 0);
	}
	
	public void setHomeLastUpdate(long time) {
		prefs.edit().putLong("home_last_update", time).commit();
	}

	
	public void saveIntValue(String key, int value) {
		prefs.edit().putInt(key, value).commit();
	}
	
	public int loadInt(String key, int defaultValue) {
		return prefs.getInt(key, defaultValue);
	}

	public void setHomeSuggestTag(String tag) {
		prefs.edit().putString("home_suggest_tag", tag).commit();
	}
	
	public void setFirstUsingApp(Boolean firstUsingApp) {
		prefs.edit().putBoolean("first_using_app", firstUsingApp).commit();
	}
	
	public Boolean getFirstUsingApp() {
		// Defaults to true, so a fresh store reports first use until false is written.
		return prefs.getBoolean("first_using_app", true);
	}
	
	public void setLastActivity(String lastActivity) {
		prefs.edit().putString("last_activity", lastActivity).commit();
	}
	
	public String getLastActivity() {
		// Defaults to the fully qualified class name of HomeNewActivity when nothing was saved.
		return prefs.getString("last_activity", HomeNewActivity.class.getName());
	}
	
	public void setUserCity(String userCity) {
		prefs.edit().putString("user_city", userCity).commit();
	}
	
	public String getUserCity() {
		return prefs.getString("user_city", "");
	}
	
	public void setUserCountry(String userCountry) {
		prefs.edit().putString("user_country", userCountry).commit();
	}
	
	public String getUserCountry() {
		return prefs.getString("user_country", "");
	}
	
	public void setPrivateGroupChatId(String privateGroupChatId) {
		prefs.edit().putString("private_group_chat_id", privateGroupChatId).commit();
	}
	
	public String getPrivateGroupChatId() {
		return prefs.getString("private_group_chat_id", "");
	}
	
	public void setLastDateRequestLocationSetting(String lastDate) {
		// The date is stored as the caller's string, without parsing or format checks.
		prefs.edit().putString("last_date_request_location_setting", lastDate).commit();
	}
	
	public String getLastDateRequestLocationSetting() {
		return prefs.getString("last_date_request_location_setting", "");
	}
	
	public void setFirstTimelineTalkId(String talkId) {
		prefs.edit().putString("first_timeline_talk_id", talkId).commit();
	}
	
	public String getFirstTimelineTalkId() {
		return prefs.getString("first_timeline_talk_id", "");
	}
	
	public void setAppVersionInGooglePlay(String version) {
		prefs.edit().putString("app_version_in_google_play", version).commit();
	}
	
	public String getAppVersionInGooglePlay() {
		return prefs.getString("app_version_in_google_play", "");
	}
	
	public void setAppHistoryInGooglePlay(String history) {
		prefs.edit().putString("app_history_in_google_play", history).commit();
	}
	
	public String getAppHistoryInGooglePlay() {
		return prefs.getString("app_history_in_google_play", "");
	}
	
	public void setAppVersionCurrent(String version) {
		// This value and the first-use flag are the only ones resetPreferences restores after
		// clearing.
		prefs.edit().putString("app_version_current", version).commit();
	}
	
	public String getAppVersionCurrent() {
		return prefs.getString("app_version_current", "");
	}
}
