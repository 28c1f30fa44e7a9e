package app.common;

/** Text numbers of the project's texts that the message page uses. */
public class StringKeys {
    public static final int MESSAGE_DIALOG_TITLE = 1522;
    public static final int NEW_MESSAGE = 1523;
}
