/*
 * Adds one inflated text field as the answer; its trimmed text is both the answer and the test for
 * being answered.
 */
package app.voting;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.EditText;

import au.supplynation.connect24.R;

/** A question answered in the user's own words. */
public class TextQuestion extends Question {
    private EditText input;

    public TextQuestion(String questionId, String text) {
        super(questionId, text);
    }

    @Override
    protected void addAnswerViews(Context context, LayoutInflater inflater, ViewGroup parent) {
        input = (EditText) inflater.inflate(R.layout.vote_answer_text, parent, false);
        parent.addView(input);
    }

    @Override
    public boolean isAnswered() {
        // Text of spaces alone counts as unanswered because getAnswer trims it; input is set only
        // by render, so render must run before this.
        return getAnswer().length() > 0;
    }

    @Override
    public String getAnswer() {
        return input.getText().toString().trim();
    }
}
