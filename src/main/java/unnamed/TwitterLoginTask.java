/*
 * Signs in with a Twitter access token and secret and stores the result as the signed-in user.
 * createRequest posts both values from the extras, and parseResponse builds a User2 from the
 * reply. release saves the user id, Twitter id, access token and gender in the settings stores. It
 * then writes the user row locally, updating an existing row with that id or inserting a new one.
 */
package unnamed;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;

import org.json.JSONException;
import org.json.JSONObject;

public class TwitterLoginTask extends ApiRequest<User2> {
	protected static final String LOG_TAG = TwitterLoginTask.class.getSimpleName();

    public TwitterLoginTask(Context context) {
		super(context);
	}

	public void applyExtras(Bundle extras){
	}

	@Override
	public void release() {
        // Without a parsed user nothing is stored, so a failed sign-in leaves the previous
        // settings in place.
        if (request != null && request.getResult() != null) {
            User2 user = request.getResult();
	
			SettingsStore.getInstance().setMyId(user.getId());
			SettingsStore.getInstance().setMyTwitterId(user.getTwitterId());
			AccessTokenStore.getInstance(context).setAccessToken(user.getAuthenticationToken());
			SettingsStore.getInstance().setMyGender(user.getSex());

            ContentValues contentValues = user.toContentValues();
            ContentValues[] contentValuesArray = new ContentValues[]{contentValues};

            String selectConditon = "_id=?";
            String[] params = new String[1];
            params[0] = user.getId();
            Cursor cursor = context.getContentResolver().query(
					UserTable.contentUri, null,
					selectConditon,
					params, null);
			// A null cursor, or one with no rows, leads to the insert branch.
			if(cursor != null&&cursor.moveToFirst())
			{
				UboxLog.debug(LOG_TAG, "update Profile");
				context.getContentResolver().update(UserTable.contentUri, contentValues, selectConditon, params);
			}else
			{
				// insert local db
				UboxLog.debug(LOG_TAG, "insert Profile");
				context.getContentResolver().bulkInsert(UserTable.contentUri, contentValuesArray);
			}
			// Closed after both branches, so it is released whichever path ran.
			if(cursor != null) {
				cursor.close();
			}
		}
	}

	@Override
	public User2 parseResponse(String jsonString) throws JSONException{
			
		JSONObject jsonObject = new JSONObject(jsonString);			
		User2 userTmp = new User2(jsonObject);
		return userTmp;
	}

	@Override
	protected ApiRequest2<User2> createRequest() {
        String url = "https://ws.api-service.example/oauth/twitter_android.json/";
        ApiRequest2 request = new ApiRequest2<User2>(url, this);
        request.setMethod(1);
        request.addPostParam("access_token", getExtras().getString("access_token"));
        request.addPostParam("token_secret", getExtras().getString("token_secret"));
        request.addQueryParam("Content-Type", "application/x-www-form-urlencoded");
		return request;
	}

}
