/*
 * Lists the events a web-backed screen can receive, grouped by the data they carry. Sign-in and
 * account events take a type and value, a provider with user id and id, or a JSON response. The
 * open calls take a label and URL, some with a numeric id. Link progress notices take nothing.
 * Page and map events take the callback's data object.
 */
package links;

import org.json.JSONObject;

/**
 * What a web page can tell the screen that shows it (directly, or its links and callbacks through
 * UrlHandler). Every call has an empty default, so a screen implements only the ones its pages send.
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

    /**
     * UrlHandler passes the full URL here, scheme included, with its label, which it turns from
     * null into an empty string.
     */
    default void openWebPage(String label, String url) {}

    default void openExternalBrowser(String label, String url) {}

    default void openMap(String label, String url) {}

    default void openDocument(String label, String url) {}

    default void openContentPage(String label, int id, String url) {}

    default void openVideo(String label, String url) {}

    default void openEmail(String label, String url) {}

    default void openPhone(String label, String url) {}

    default void openContent(String label, int id, String url) {}

    default void openAudio(String label, String url) {}

    default void openModule(String label, int id, String url) {}

    default void onLinkStarted() {}

    default void onLinkFinished() {}

    default void onLinkFailed() {}

    default void onRefresh() {}

    default void onPageLoaded() {}

    /**
     * From UrlHandler these receive the callback's data object, or a new empty JSONObject when the
     * callback had none.
     */
    default void onDirectionSteps(JSONObject data) {}

    default void onLocationSelected(JSONObject data) {}

    default void onSearchResult(JSONObject data) {}

    default void onRouteCleared(JSONObject data) {}

    default void onMapEvent(JSONObject data) {}

    default void onItemSelected(JSONObject data) {}

    default void onFloorChanged(JSONObject data) {}

    /**
     * onCloseOverlays and onRefresh take no data even when the callback JSON carries some.
     */
    default void onCloseOverlays() {}
}
