/*
 * Receives the Graph me response after login. It stores the user's Facebook id and email in
 * SettingsStore and then signals the optional AuthCallback, or signals failure when no user came
 * back.
 */
package unnamed;

import android.text.TextUtils;

import com.facebook.Request;
import com.facebook.Response;
import com.facebook.model.GraphUser;

class ProfileCallback implements Request.GraphUserCallback {

    final FacebookSessionHelper owner;
    private final AuthCallback callback;

    ProfileCallback(final FacebookSessionHelper ownerArg,
                    final AuthCallback callback) {
        owner = ownerArg;
        this.callback = callback;
    }

    @Override
    public void onCompleted(GraphUser user, Response response) {
        if (user != null) {
            SettingsStore.getInstance()
                    .setMyFacebookId(user.getId());
            // The email is read from the user object first and, if that is empty, from the
            // response's raw graph object. An empty result is not stored, but success is still
            // signalled.
            String email = (String) user.getProperty("email");
            if (TextUtils.isEmpty(email)) {
                email = (String) response.getGraphObject()
                        .getProperty("email");
            }
            if (!TextUtils.isEmpty(email)) {
                SettingsStore.getInstance().storeString(
                        "MyFacebookEmail", email);
            }

            if (callback != null) {
                callback.onSuccess();
            }
        } else {
            if (callback != null) {
                callback.onFailure();
            }
        }
    }
}
