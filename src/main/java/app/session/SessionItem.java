package app.session;

/** One open interactive session: its name and the server's id for it. */
public class SessionItem {
    final String name;
    final String sessionId;

    public SessionItem(String name, String sessionId) {
        this.name = name;
        this.sessionId = sessionId;
    }
}
