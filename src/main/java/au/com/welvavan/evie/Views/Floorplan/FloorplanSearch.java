/*
 * Adds a single-line text field and a button to the panel; the button passes the field's current
 * text, untrimmed and possibly empty, to the callback. Its close script is the JavaScript call
 * clearSearch().
 */
package au.com.welvavan.evie.Views.Floorplan;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

import au.supplynation.connect24.R;

import overlays.FloorplanOverlay;

/** The search panel: the term goes to the page, which marks what it finds. */
public class FloorplanSearch extends FloorplanOverlay {

    public interface FloorplanSearchCallback {
        void onSearch(String term);
    }

    private final EditText term;
    private FloorplanSearchCallback callback;

    public FloorplanSearch(Context context, AttributeSet attrs) {
        super(context, attrs);
        term = new EditText(context);
        term.setHint(R.string.floorplan_search_hint);
        term.setSingleLine(true);
        addView(term);
        // The term is read when the button is tapped, not when the panel opens.
        addButton(R.string.floorplan_search_hint, view -> callback.onSearch(term.getText().toString()));
    }

    public void setFloorplanSearchCallback(FloorplanSearchCallback callback) {
        this.callback = callback;
    }

    @Override
    public String getCloseJs() {
        return "clearSearch()";
    }
}
