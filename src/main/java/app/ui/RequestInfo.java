package app.ui;

/** What an action request asks the opened screen to show. */
public class RequestInfo {
    public ActionArgs args;
}
