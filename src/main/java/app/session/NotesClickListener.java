package app.session;

import android.app.AlertDialog;
import android.view.View;
import android.widget.EditText;

import org.json.JSONObject;

import app.bookmark.Note;
import app.bookmark.NoteRepository;
import app.util.AppConfig;

/** The notes action: edits the note kept on this profile (kind 7, {"notes": text}). */
class NotesClickListener implements View.OnClickListener {
    private final ProfileFragment fragment;

    NotesClickListener(ProfileFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        NoteRepository notes = new NoteRepository(fragment.requireContext());
        String key = "prfn-" + fragment.profileId;
        Note note = notes.find(key, 7);
        EditText text = new EditText(fragment.requireContext());
        try {
            text.setText(new JSONObject(note.content).getString("notes"));
        } catch (Exception ignored) {
        }
        AppConfig config = AppConfig.getInstance(fragment.requireContext());
        new AlertDialog.Builder(fragment.requireContext())
                .setTitle(config.getLabel(14))
                .setView(text)
                .setPositiveButton(config.getLabel(34), (dialog, which) -> {
                    try {
                        notes.save(new Note(key, 7, new JSONObject().put("notes", text.getText().toString()).toString()));
                    } catch (Exception ignored) {
                    }
                    fragment.refresh();
                })
                .setNegativeButton(config.getLabel(40), null)
                .show();
    }
}
