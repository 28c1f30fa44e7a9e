/*
 * Gives the typed text, trimmed, as the answer.
 */
package au.com.welvavan.evie.Views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

import app.session.FeedbackQuestion;

/** A text answer. */
public class FeedbackEditText extends EditText implements FeedbackQuestion.Answer {

    public FeedbackEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean hasValue() {
        // Text made only of spaces counts as no answer; hasValue and getData both trim, so they
        // agree.
        return getText().toString().trim().length() > 0;
    }

    @Override
    public Object getData() {
        return getText().toString().trim();
    }

    @Override
    public void clear() {
        setText("");
    }
}
