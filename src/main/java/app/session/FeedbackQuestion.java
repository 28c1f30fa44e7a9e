package app.session;

import android.graphics.Color;
import android.widget.ImageView;
import android.widget.TextView;

import app.model.ContentItem;
import app.util.AppConfig;

/** One answerable question of a form: its item, the view that takes the answer, and whether it is required. */
public class FeedbackQuestion {

    /** A view that takes an answer. */
    public interface Answer {
        boolean hasValue();

        /** The answer as it is sent. */
        Object getData();

        void clear();
    }

    final FeedbackFormFragment fragment;
    final ContentItem item;
    Answer answer;
    boolean required;
    TextView questionView;
    ImageView formImage;

    FeedbackQuestion(FeedbackFormFragment fragment, ContentItem item) {
        this.fragment = fragment;
        this.item = item;
    }

    /** A required question needs an answer; the question text turns red until it has one. */
    boolean isValid() {
        boolean valid = !required || answer.hasValue();
        questionView.setTextColor(valid ? AppConfig.getInstance(fragment.getContext()).getColor(22) : Color.RED);
        return valid;
    }
}
