/*
 * Sends a change to the signed-in user's profile. The kind of change comes from the
 * "MyProfileUpdate" extra, which createRequest reads from the extras and applyExtras stores in
 * myProfileAction for release. createRequest adds only the POST params that action needs, plus
 * image content-type headers when a real file is uploaded. parseProfile reads the JSON object
 * reply into a User2. release then saves the phone or social ids into SettingsStore and updates
 * the user table, or for a password change only marks the password as set.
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

public class ProfileUpdateRequest extends ApiRequest<User2> {
    private static final String TAG = ProfileUpdateRequest.class.getSimpleName();
    /**
     * Whitelist for the "MyProfileUpdateAll" action: only extras whose key is listed here are
     * sent, and any other extras key is ignored.
     */
    private Set<String> profileFields = new HashSet<String>(Arrays.asList(
            "address",
            "avatar",
            "birthday",
            "cover",
            "password_confirmation",
            "device_token",
            "email",
            "facebook_id",
            "name",
            "note",
            "password",
            "current_password",
            "sex",
            "twitter_id",
            "gcm_token",
            "language",
            "phone",
            "area_code",
            "city",
            "country"
    ));

    /**
     * Set only by applyExtras; release calls equals on it in its first branches, so applyExtras
     * must run before release or release throws.
     */
    private String myProfileAction;

    @Override
    public Object parseResponse(String responseBody) throws JSONException {
        return parseProfile(responseBody);
    }

    public ProfileUpdateRequest(Context context) {
        super(context);
    }

    @Override
    public void applyExtras(Bundle extras) {
        this.myProfileAction = extras.getString("MyProfileUpdate");
    }

    @SuppressWarnings("unchecked")
    @Override
    public void release() {
        if (request != null && request.getResult() != null) {
            User2 user = request.getResult();
            // "MyProfileUpdateAvatar" has no branch here, so it falls through to the general row
            // update with no type set.
            if (myProfileAction.equals("MyProfileUpdatePhone")) {
                user.setType("update_phone");
                String areaCode = user.getAreaCode();
                SettingsStore.getInstance().setAreaCode(areaCode);
                String phone = user.getPhone();
                SettingsStore.getInstance().setPhone(phone);
            } else if (myProfileAction.equals("MyProfileUpdateFacebookId")) {
                user.setType("update_facebook_id");
                SettingsStore.getInstance().setMyFacebookId(user.getFacebookId());
            } else if (myProfileAction.equals("MyProfileUpdateTwitterId")) {
                user.setType("update_twitter_id");
                SettingsStore.getInstance().setMyTwitterId(user.getTwitterId());
            } else if (myProfileAction.equals("MyProfileUpdateAll")) {
                user.setType("update_all");
            } else if ("MyProfileChangePassword".equals(myProfileAction)) {
                String userId = SettingsStore.getInstance().getMyId();
                String where = "_id" + "=?";
                ContentValues values = new ContentValues();
                values.put("has_password", 1);
                values.put("_status", "");
                context.getContentResolver().update(UserTable.contentUri, values, where,
                        new String[]{String.valueOf(userId)});
                context.getContentResolver().notifyChange(UserTable.contentUri, null);
                return;
            }
            // The general update writes every field of the returned user keyed by its id, clears
            // _status, and notifies both the table URI and the find-friend URI.
            ContentValues values = user.toContentValues();
            values.put("_status", "");
            String where = "_id" + "=?";
            UboxLog.debug(TAG, "Update My Profile");
            context.getContentResolver().update(UserTable.contentUri, values, where,
                    new String[]{String.valueOf(user.getId())});
            context.getContentResolver().notifyChange(UserTable.contentUri, null);
            context.getContentResolver().notifyChange(UserTable.findFriendUri, null);
        }
    }

    @Override
    protected ApiRequest2<User2> createRequest() {
        String path = "/users.json";
        // Unlike the other requests shown, the token here comes from AccessTokenStore, not from a
        // "token" extra.
        String token = AccessTokenStore.getInstance(context).getAccessToken();
        path += "?auth_token=";
        path += token;
        String url = "http://ws.example" + path;

        ApiRequest2<User2> request = new ApiRequest2<User2>(url, ProfileUpdateRequest.this);
        request.setMethod(2);

        // Read again from the extras rather than the field; a missing action makes the first
        // equals call throw, and an unknown action yields a request with no POST params.
        String myProfileAction = getExtras().getString("MyProfileUpdate");
        if (myProfileAction.equals("MyProfileUpdatePhone")) {
            String areaCode = getExtras().getString("area_code");
            String phone = getExtras().getString("phone");

            request.addPostParam("area_code", areaCode);
            request.addPostParam("phone", phone);
        } else if (myProfileAction.equals("MyProfileUpdateFacebookId")) {
            String userId = getExtras().getString("facebook_id");
            request.addPostParam("facebook_id", userId);
            UboxLog.debug(TAG, "facebook: " + userId);
        } else if (myProfileAction.equals("MyProfileUpdateTwitterId")) {
            String twitterId = getExtras().getString("twitter_id");
            request.addPostParam("twitter_id", twitterId);
        } else if ("MyProfileUpdateAvatar".equals(myProfileAction)) {
            String avatarPath = getExtras().getString("avatar");
            // An empty path or the word "delete" means no file is uploaded, so no header is set,
            // yet the path string is still posted as the avatar param.
            boolean hasUploadedAvatar = !TextUtils.isEmpty(avatarPath) && !"delete".equals(avatarPath);
            if (hasUploadedAvatar) {
                request.setAuthRetry(true);
                Map<String, String> overrideHeaders = new HashMap<String, String>();
                if (hasUploadedAvatar)
                    overrideHeaders.put("avatar", "image/jpeg");
                request.setHeaders(overrideHeaders);
            }
            request.addPostParam("avatar", avatarPath);
        } else if (myProfileAction.equals("MyProfileUpdateAll")) {
            String avatarPath = getExtras().getString("avatar");
            String coverPath = getExtras().getString("cover");
            boolean hasUploadedAvatar = !TextUtils.isEmpty(avatarPath) && !"delete".equals(avatarPath);
            boolean hasUploadedCover = !TextUtils.isEmpty(coverPath) && !"delete".equals(coverPath);
            // Headers are set only for real uploads; for example, avatar "/a.jpg" with cover
            // "delete" gives a map holding only avatar mapped to image/jpeg.
            if (hasUploadedAvatar || hasUploadedCover) {
                request.setAuthRetry(true);
                Map<String, String> overrideHeaders = new HashMap<String, String>();
                if (hasUploadedAvatar)
                    overrideHeaders.put("avatar", "image/jpeg");
                if (hasUploadedCover)
                    overrideHeaders.put("cover", "image/jpeg");
                request.setHeaders(overrideHeaders);
            }
            for (String key : getExtras().keySet()) {
                if (profileFields.contains(key)) {
                    // "sex" is read as an int and sent as text, for example 1 becomes "1";
                    // Bundle.getInt returns 0 when the key holds no int.
                    if ("sex".equals(key))
                        request.addPostParam(key, String.valueOf(getExtras().getInt(key)));
                    else
                        request.addPostParam(key, getExtras().getString(key));
                }
            }
        } else if ("MyProfileChangePassword".equals(myProfileAction)) {
            // The new password is always sent, and current_password only when the extras contain
            // that key.
            request.addPostParam("password", getExtras().getString("password"));
            if (getExtras().containsKey("current_password")) {
                request.addPostParam("current_password", getExtras().getString("current_password"));
            }
        }

        return request;
    }

    /**
     * Expects a JSON object; an array or bad text throws JSONException.
     */
    public User2 parseProfile(String jsonStr) throws JSONException {
        JSONObject json = new JSONObject(jsonStr);
        return new User2(json);
    }
}
