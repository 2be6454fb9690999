/*
 * Outcome of an OAuth flow: success, cancellation, or which token step failed.
 */
package unnamed;

public enum OAuthResult {
    SUCCESS,
    CANCELLATION,
    REQUEST_TOKEN_ERROR,
    AUTHORIZATION_ERROR,
    ACCESS_TOKEN_ERROR,
}
