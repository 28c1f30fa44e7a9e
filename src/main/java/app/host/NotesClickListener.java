/*
 * Opens a dialog filled with this page's stored note, found under a key built from the fragment
 * with kind 2. Saving stores the trimmed text and recolours the button's icon. Cancelling changes
 * nothing.
 */
package app.host;

import android.app.AlertDialog;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import app.bookmark.Note;
import app.bookmark.NoteRepository;
import app.util.AppConfig;
import app.util.BitmapUtils;
import au.supplynation.connect24.R;

/** The action bar's notes button: edits the user's note on the module; the icon is tinted while a note exists. */
class NotesClickListener implements View.OnClickListener {
    private final ModuleDetailFragment fragment;

    NotesClickListener(ModuleDetailFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        NoteRepository repository = new NoteRepository(fragment.requireContext());
        String key = NoteRepository.buildKey(fragment, 2);
        Note note = repository.getNote(key, 2);
        EditText text = new EditText(fragment.getActivity());
        // With no stored note, the editor starts empty.
        text.setText(note == null ? "" : note.text);
        AppConfig config = AppConfig.getInstance(fragment.getActivity());
        new AlertDialog.Builder(fragment.getActivity())
                .setTitle(config.getText(14))
                .setView(text)
                .setPositiveButton(config.getText(34), (dialog, which) -> {
                    repository.save(new Note(key, 2, text.getText().toString().trim()));
                    // The note is read back rather than judged from the typed text, so the tint
                    // shows what the repository kept: config colour 11 when a note exists, fixed
                    // grey otherwise.
                    boolean hasNote = repository.getNote(key, 2) != null;
                    ((ImageView) fragment.notesButton.getChildAt(0)).setImageBitmap(BitmapUtils.tint(fragment.getActivity(),
                            R.drawable.actionbar_notes, hasNote ? config.getColor(11) : 0xFF7E7E7E));
                })
                .setNegativeButton(config.getText(40), null)
                .show();
    }
}
