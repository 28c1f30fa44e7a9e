package app.session;

import android.view.View;

/** The clear button of a question: its tag is the question's index. */
class ClearFieldListener implements View.OnClickListener {
    final FeedbackFormFragment fragment;

    ClearFieldListener(FeedbackFormFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        fragment.questions.get((Integer) view.getTag()).answer.clear();
    }
}
