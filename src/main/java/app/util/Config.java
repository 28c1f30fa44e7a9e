package app.util;

/** Where the event server is: the project names it, and tests point it at their own server. */
public class Config {
    public static String baseUrl = "";
    public static String imageBaseUrl = "";

    public static void setServer(String url) {
        baseUrl = url.endsWith("/") ? url : url + "/";
        imageBaseUrl = baseUrl + "images/";
    }
}
