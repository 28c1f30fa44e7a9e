/*
 * Focus listener shared by the form's text answers; it keeps the fragment but works only on the
 * view it is called with.
 */
package app.session;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/** Puts the keyboard away when a text answer loses the focus. */
class TextFocusListener implements View.OnFocusChangeListener {
    final FeedbackFormFragment fragment;

    TextFocusListener(FeedbackFormFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onFocusChange(View view, boolean hasFocus) {
        // Gaining focus does nothing, so a keyboard that comes up stays up.
        if (!hasFocus) {
            InputMethodManager manager = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            // Flags 0 hides the keyboard however it was shown, using the losing view's window
            // token.
            manager.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }
}
