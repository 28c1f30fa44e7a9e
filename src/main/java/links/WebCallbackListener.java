package links;

import org.json.JSONObject;

/**
 * What a web page can tell the screen that shows it. Every call has an empty default, so a screen
 * implements only the ones its pages send.
 */
public interface WebCallbackListener {
    default void onLoginComplete() { }
    default void onLoginFailed(String type, String value) { }
    default void onRegisterFailed(String type, String value) { }
    default void onCloseRequested() { }
    default void onPasswordReset(String type, String value) { }
    default void onUserCancelled() { }
    default void onLoginPopupShown() { }
    default void onEmailVerified(String type, String value) { }
    default void onProfileInfo(JSONObject response) { }
    default void onLoggedIn(JSONObject response) { }
    default void onFacebookLoggedIn(JSONObject response) { }
    default void onTokenReceived(String type, String value) { }
    default void onLoginDialogShown() { }
    default void onAccountLinked(String type, String value) { }
    default void onCredentialsSaved(String provider, int userId, String id) { }
    default void onRegistered(JSONObject response) { }
    default void onSubscribePopupShown() { }
    default void onExistingLogin(String provider, int userId, String id) { }
    default void onLoginStarted() { }
    default void onExternalLink(String type, String value) { }
    default void onProfileUpdated(JSONObject response) { }
    default void onPointsUpdated(JSONObject response) { }
    default void onSessionExpired() { }
    default void onSubscribed(JSONObject response) { }
    default void onMessage(String type, String value) { }
    default void onLoggedOut(String provider, int userId, String id) { }
}
