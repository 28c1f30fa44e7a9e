package app.bookmark;

/** The user's note on something: its key, its kind and its text. */
public class Note {
    public final String key;
    public final int type;
    public String text;

    public Note(String key, int type, String text) {
        this.key = key;
        this.type = type;
        this.text = this.content = text;
    }

    /** The text, under the name the profile page reads it by. */
    public final String content;
}
