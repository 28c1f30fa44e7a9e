/*
 * One class serves both the profile page and the session page. Each constructor sets exactly one
 * of the two fragments, and context, key and kind choose their value by which one is set. read
 * turns the stored note into text. onClick edits that text in a dialog and saves it back in the
 * form read expects, then redraws the profile or the action's icon.
 */
package app.session;

import android.app.AlertDialog;
import android.content.Context;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import org.json.JSONObject;

import app.bookmark.Note;
import app.bookmark.NoteRepository;
import app.util.AppConfig;
import app.util.BitmapUtils;
import app.util.SessionItemCallback;
import au.supplynation.connect24.R;

/**
 * The notes action: edits the user's note. On a profile the note is kind 7, kept as
 * {"notes": text}; on a session page it is kind 2, its plain text, and the action's icon is in the
 * page colour while a note exists.
 */
class NotesClickListener implements View.OnClickListener, SessionItemCallback {
    /**
     * Exactly one of these two fields is non-null, and every helper tests profile first.
     */
    private final ProfileFragment profile;
    private final SessionDetailFragment session;

    NotesClickListener(ProfileFragment fragment) {
        this.profile = fragment;
        this.session = null;
    }

    NotesClickListener(SessionDetailFragment fragment) {
        this.profile = null;
        this.session = fragment;
    }

    private Context context() {
        return profile != null ? profile.requireContext() : session.requireContext();
    }

    private String key() {
        // Profile notes are keyed by the profile id with a "prfn-" prefix. Session notes use
        // NoteRepository.buildKey for kind 2.
        return profile != null ? "prfn-" + profile.profileId : NoteRepository.buildKey(session, 2);
    }

    private int kind() {
        return profile != null ? 7 : 2;
    }

    /** The note's text, or "" when there is none. */
    private String read() {
        Note note = new NoteRepository(context()).find(key(), kind());
        if (note == null) return "";
        if (session != null) return note.content;
        try {
            // Profile note content is parsed as JSON; content that is not JSON or has no "notes"
            // field reads as "".
            return new JSONObject(note.content).getString("notes");
        } catch (Exception ignored) {
            return "";
        }
    }

    @Override
    public void bindIcon(View view) {
        ImageView icon = view.findViewById(R.id.session_item_icon);
        // The colours come from the session page, and the selected colour is used while read finds
        // any text.
        icon.setImageBitmap(BitmapUtils.getTintedBitmap(context(), R.drawable.icon_notes_v2,
                read().isEmpty() ? session.unselectedColor : session.selectedColor));
    }

    @Override
    public void onClick(View view) {
        NoteRepository notes = new NoteRepository(context());
        EditText text = new EditText(context());
        // The dialog opens on the current text, so saving replaces the whole note rather than
        // adding to it.
        text.setText(read());
        AppConfig config = AppConfig.getInstance(context());
        new AlertDialog.Builder(context())
                .setTitle(config.getLabel(14))
                .setView(text)
                .setPositiveButton(config.getLabel(34), (dialog, which) -> {
                    try {
                        String value = text.getText().toString();
                        // Session text is trimmed before saving, while profile text is wrapped
                        // untrimmed as {"notes": value}, which is the form read parses.
                        notes.save(new Note(key(), kind(), session != null ? value.trim() : new JSONObject().put("notes", value).toString()));
                    } catch (Exception ignored) {
                    }
                    // A profile redraws the whole page, while a session page only redraws this
                    // action's icon in the view that was tapped.
                    if (profile != null) profile.refresh();
                    else bindIcon(view);
                })
                .setNegativeButton(config.getLabel(40), null)
                .show();
    }
}
