package app.util;

/** Where the event server is: the project names it, and tests point it at their own server. */
public class Config {
    public static String baseUrl = "";
    public static String imageBaseUrl = "";

    public static void setServer(String url) {
        baseUrl = url.endsWith("/") ? url : url + "/";
        imageBaseUrl = baseUrl + "images/";
        IMAGE_URL_FORMAT = baseUrl + "profiles/%s/";
    }

    /** Where a user's images are: formatted with the user id. */
    public static String IMAGE_URL_FORMAT = "";

    /** The web agenda of an interactive session: formatted with its id and the user key. */
    public static String getAgendaFormat() {
        return baseUrl + "agenda/%d?key=%s";
    }

    /** The page title a screen is tracked under, by project id. */
    public static String pageTitleFormat = "projects/%s/gallery";

    public static String getMediaUrl() {
        return baseUrl + "media";
    }

    public static String getProfilesUrl() {
        return baseUrl + "profiles";
    }

    public static String getLeaderboardUrl() {
        return baseUrl + "leaderboard";
    }

    public static String getAchievementsUrl() {
        return baseUrl + "achievements";
    }

    public static String getStatusUrl() {
        return baseUrl + "status";
    }

    public static String getCommentsUrl() {
        return baseUrl + "comments";
    }

    public static String getTrackingUrl() {
        return baseUrl + "tracking";
    }

    public static String getReportUrl() {
        return baseUrl + "report";
    }

    /** Joining an interactive session: answers with its open question. */
    public static String getSessionUrl() {
        return baseUrl + "session/join";
    }

    public static String getAnswerUrl() {
        return baseUrl + "session/answer";
    }

    /** The interactive sessions open now. */
    public static String getSessionsUrl() {
        return baseUrl + "sessions";
    }

    /** The user's profile with the user's sessions by status. */
    public static String getProfileUrl() {
        return baseUrl + "profile";
    }

    /** A session's action page: the session id, then the session token. */
    public static String getSessionActionUrl() {
        return baseUrl + "session/action?sessionId=%d&token=%s";
    }

    /** The message page; fills in the key ("topicId" or "partnerId"), its value and the session token. */
    public static String getMessagingUrlFormat() {
        return baseUrl + "messaging?%s=%s&token=%s";
    }

    /** An action page; fills in the action, the topic id and the app id. */
    public static String getActionPageUrlFormat() {
        return baseUrl + "action/%s?topicId=%s&appId=%s";
    }

    /** The server's sign-in page, ready for the app's parameters. */
    public static String getLoginUrl() {
        return baseUrl + "account/login?";
    }

    public static String getWebViewUrl() {
        return baseUrl + "webview?";
    }

    /** The event server's service: every request names its type. */
    public static String getServiceUrl() {
        return baseUrl + "service";
    }

    public static String getFormSubmitUrl() {
        return baseUrl + "feedback/submit";
    }

    /** The session page's sync (scans, comments, interactive session): the status check. */
    public static String getServerUrl() {
        return getStatusUrl();
    }
}
