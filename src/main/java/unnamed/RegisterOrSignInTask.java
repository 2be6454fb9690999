/*
 * Registers a new account or signs in with email and password, depending on the "type" extra, and
 * stores the returned user as the signed-in user. parseResponse builds the User2 from the reply
 * JSON. release copies the id, area code, access token and gender into the settings stores, then
 * updates or inserts the local user row.
 */
package unnamed;

import android.content.ContentValues;
import android.content.Context;
import android.os.Bundle;

import org.json.JSONException;
import org.json.JSONObject;

public class RegisterOrSignInTask extends ApiRequest<User2> {

	public RegisterOrSignInTask(Context context) {
		super(context);
	}

	public void applyExtras(Bundle extras){
	}

	@Override
	public void release() {
        // Runs only when a user was parsed; otherwise the stored settings stay as they were.
        if (request != null && request.getResult() != null) {
	
			User2 user = request.getResult();
			SettingsStore.getInstance().setMyId(user.getId());
			SettingsStore.getInstance().setAreaCode(user.getAreaCode());
			AccessTokenStore.getInstance(context).setAccessToken(user.getAuthenticationToken());
			SettingsStore.getInstance().setMyGender(user.getSex());
			ContentValues contentValues = user.toContentValues();

            String[] params = new String[1];
            params[0] = user.getId();
            String selectConditon = "_id=?";
            // The update's row count doubles as the existence check: 0 rows means there is no row
            // for this id, so the values are inserted instead.
            int updatedRowCount = context.getContentResolver().update(
            		UserTable.contentUri,
				contentValues, selectConditon,
				params);
			if(updatedRowCount <= 0){
				// insert local db
				ContentValues[] contentValuesArray=new ContentValues[]{contentValues};
				UboxLog.debug(TAG, "insert Profile");
				context.getContentResolver().bulkInsert(UserTable.contentUri, contentValuesArray);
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
		String method = getExtras().getString("type");
        ApiRequest2 request;
		// Only the exact value "register_flag" chooses registration; any other or missing type
		// signs in.
		if("register_flag".equals(method)){
	        String url = "https://ws.api-service.example/users.json";
            request = new ApiRequest2<User2>(url, this);
		}else{
	        String url = "https://ws.api-service.example/users/sign_in.json";
            request = new ApiRequest2<User2>(url, this);
        }
        request.setMethod(1);
        // Both endpoints receive the same email and password fields.
        request.addPostParam("user[email]", getExtras().getString("user[email]"));
        request.addPostParam("user[password]", getExtras().getString("user[password]"));
        request.addQueryParam("Content-Type", "application/x-www-form-urlencoded");

		return (ApiRequest2) request;
	}

}
