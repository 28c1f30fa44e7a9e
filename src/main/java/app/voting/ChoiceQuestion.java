/*
 * Builds one checkbox per option for a multiple choice, or radio buttons inside a new RadioGroup
 * for a single choice so that the group allows one pick. The buttons list keeps them in option
 * order, and answers are indexed by that order.
 */
package app.voting;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import org.json.JSONArray;

import java.util.ArrayList;
import java.util.List;


/** A question answered by picking one option, or with multiple set, any number of them. */
public class ChoiceQuestion extends Question {
    private final List<String> options;
    private final boolean multiple;
    private final List<CompoundButton> buttons = new ArrayList<>();

    public ChoiceQuestion(String questionId, String text, List<String> options, boolean multiple) {
        super(questionId, text);
        this.options = options;
        this.multiple = multiple;
    }

    @Override
    protected void addAnswerViews(Context context, LayoutInflater inflater, ViewGroup parent) {
        // Cleared so that a repeat render does not keep the buttons of earlier views.
        buttons.clear();
        ViewGroup group = multiple ? parent : new RadioGroup(context);
        for (String option : options) {
            CompoundButton button = multiple ? new CheckBox(context) : new RadioButton(context);
            button.setText(option);
            button.setTextSize(18);
            buttons.add(button);
            group.addView(button);
        }
        // Only the RadioGroup needs adding here; checkboxes already went straight into parent.
        if (group != parent) parent.addView(group);
    }

    @Override
    public boolean isAnswered() {
        for (CompoundButton button : buttons) {
            if (button.isChecked()) return true;
        }
        return false;
    }

    /** The chosen option's index; for a multiple choice, the array of chosen indexes. */
    @Override
    public Object getAnswer() {
        JSONArray chosen = new JSONArray();
        for (int i = 0; i < buttons.size(); i++) {
            if (buttons.get(i).isChecked()) chosen.put(i);
        }
        // For example, with the second and fourth boxes checked a multiple choice gives [1,3]; a
        // single choice gives opt(0), the picked index, or null when nothing is picked.
        return multiple ? chosen : chosen.opt(0);
    }
}
