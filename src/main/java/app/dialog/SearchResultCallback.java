/*
 * Passes every change of the search box's text to dialog.filter, which picks the rows shown; the
 * before and after hooks do nothing.
 */
package app.dialog;

import android.text.Editable;
import android.text.TextWatcher;

/** Filters the search dialog's list as the search box's text changes. */
class SearchResultCallback implements TextWatcher {
    private final SearchListDialog dialog;

    SearchResultCallback(SearchListDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // s is the box's whole current text, not only the changed span.
        dialog.filter(s);
    }

    @Override
    public void afterTextChanged(Editable s) {
    }
}
