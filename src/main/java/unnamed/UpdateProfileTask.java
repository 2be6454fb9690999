/*
 * Sends profile changes for the signed-in user and writes the profile the server returns into the
 * local user table. createRequest posts only the extras whose keys are in the allowed set, and
 * declares avatar and cover as image uploads when they hold a file. release updates the social ids
 * in settings and the local user row from the reply.
 */
package unnamed;

import android.content.ContentValues;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class UpdateProfileTask extends ApiRequest<User2>{
	protected static final String LOG_TAG = UpdateProfileTask.class.getSimpleName();
	
	/**
	 * Only extras with these keys are posted; others, such as "token", are left out of the form.
	 */
	private Set<String> allowedFields = new HashSet<String>(Arrays.asList(new String[] {
			"address", "avatar", "birthday", "cover", "password_confirmation", "device_token",
			"email", "facebook_id", "name", "note", "password", "sex", "twitter_id", "gcm_token", "language", "city", "country"
	}));
	
	public UpdateProfileTask(Context context) {
		super(context);
	}

	public void applyExtras(Bundle extras){
	}

	@Override
	public void release() {
		if (request == null || request.getResult() == null) {
			return;
		}
		User2 user = request.getResult();
		String facebookId = user.getFacebookId();
		String twitterId = user.getTwitterId();
		// Empty ids in the reply are skipped, so they never clear an id that is already stored.
		if(!TextUtils.isEmpty(facebookId)){
			SettingsStore.getInstance().setMyFacebookId(facebookId);
		}
		if(!TextUtils.isEmpty(twitterId)){
			SettingsStore.getInstance().setMyTwitterId(twitterId);
		}
		ContentValues contentValues = user.toContentValues();
		// _status is set to an empty string on every successful update.
		contentValues.put("_status", "");
		String selectConditon = "_id=?";
        UboxLog.debug(LOG_TAG, "Update Profile");
        // Update only: if no row with this id exists, nothing is inserted.
        context.getContentResolver().update(UserTable.contentUri, contentValues, selectConditon, new String[]{user.getId()});
	}

	@Override
	public User2 parseResponse(String jsonString) throws JSONException {
		JSONObject jsonObject = new JSONObject(jsonString);
		User2 user = new User2(jsonObject);
		return user;
	}

	@Override
	protected ApiRequest2<User2> createRequest() {
        String url = "https://ws.api-service.example/users.json?auth_token=" + getExtras().getString("token");
        ApiRequest2 request = new ApiRequest2<User2>(url, this);
        request.setMethod(2);

		String avatar = getExtras().getString("avatar");
        String cover = getExtras().getString("cover");
        // Empty or "delete" means no file upload. Avatar "delete" gets no image header, but it is
        // still posted below as the plain value "delete", because "avatar" is an allowed field.
        boolean isAvatarNeedToUpload = !(TextUtils.isEmpty(avatar) || "delete".equals(avatar));
        boolean isCoverNeedToUpload = !(TextUtils.isEmpty(cover) || "delete".equals(cover));
        if (isAvatarNeedToUpload || isCoverNeedToUpload) {
            // Auth retry is turned on only when a file is uploaded.
            request.setAuthRetry(true);
            Map<String,String> headers = new HashMap<String, String>();
            if(isAvatarNeedToUpload){
            	headers.put("avatar", "image/jpeg");
            }
            if (isCoverNeedToUpload) {
            	headers.put("cover", "image/jpeg");
            }
            request.setHeaders(headers);
        }
        for (String key : getExtras().keySet()) {
            if (allowedFields.contains(key)) {
                // sex is held as an int in the extras, so it is read with getInt and posted as its
                // decimal string, e.g. 1 becomes "1".
                if ("sex".equals(key)) {
                	request.addPostParam(key, String.valueOf(getExtras().getInt(key)));
                } else {
                	request.addPostParam(key, getExtras().getString(key));
                }
            }
        }
        
		
		return request;
	}
	
}
