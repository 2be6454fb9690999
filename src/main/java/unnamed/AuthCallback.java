/*
 * Receives the outcome of the profile fetch that follows Facebook login.
 */
package unnamed;

public interface AuthCallback {

    void onSuccess();

    void onFailure();

}
