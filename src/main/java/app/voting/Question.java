package app.voting;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TextView;

import au.supplynation.connect24.R;

/** One question of an interactive session, as the vote card shows and answers it. */
public abstract class Question {
    private final String questionId;
    private final String text;

    protected Question(String questionId, String text) {
        this.questionId = questionId;
        this.text = text;
    }

    public String getQuestionId() {
        return questionId;
    }

    /** Adds the question's text, in the theme colour, and its answer views to parent. */
    public void render(Context context, LayoutInflater inflater, ViewGroup parent, int colour) {
        TextView title = (TextView) inflater.inflate(R.layout.vote_question, parent, false);
        title.setText(text);
        title.setTextColor(colour);
        parent.addView(title);
        addAnswerViews(context, inflater, parent);
    }

    protected abstract void addAnswerViews(Context context, LayoutInflater inflater, ViewGroup parent);

    public abstract boolean isAnswered();

    /** The answer as the server takes it. */
    public abstract Object getAnswer();
}
