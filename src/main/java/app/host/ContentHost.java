package app.host;

/** The host activity as the content screens see it. */
public interface ContentHost extends Navigator {
}
