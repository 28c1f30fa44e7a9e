package app.web;

/** What a web page's refresh button reloads. */
public interface WebLoader {
    void reload();
}
