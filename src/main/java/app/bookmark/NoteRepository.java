package app.bookmark;

import android.content.Context;
import android.content.SharedPreferences;

import app.data.Displayable;

/** The user's notes, kept on the device by key. */
public class NoteRepository {
    private final SharedPreferences prefs;

    public NoteRepository(Context context) {
        prefs = context.getSharedPreferences("notes", Context.MODE_PRIVATE);
    }

    /** The key of the note of kind type on item. */
    public static String buildKey(Displayable item, int type) {
        return type + ":" + item.getTemplateId() + "," + item.getModuleId();
    }

    /** The note under key, or null when there is none. */
    public Note getNote(String key, int type) {
        String text = prefs.getString(key, null);
        return text == null ? null : new Note(key, type, text);
    }

    /** Keeps the note; an empty text removes it. */
    public void save(Note note) {
        if (note.text == null || note.text.isEmpty()) prefs.edit().remove(note.key).apply();
        else prefs.edit().putString(note.key, note.text).apply();
    }

    /** getNote under the name the profile page calls it by. */
    public Note find(String key, int type) {
        return getNote(key, type);
    }
}
