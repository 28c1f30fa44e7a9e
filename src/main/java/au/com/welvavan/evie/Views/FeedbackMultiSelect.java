/*
 * Builds one tick box per option in setOptions, in list order, and reads answers by assuming child
 * i belongs to option i. The answer is the ticked options' ids joined by commas; clear unticks
 * every box.
 */
package au.com.welvavan.evie.Views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

import app.model.ContentItem;
import app.session.FeedbackQuestion;
import app.util.AppConfig;

/** One tick box per option item (its field 1); the answer is the ticked items' ids, comma-joined. */
public class FeedbackMultiSelect extends LinearLayout implements FeedbackQuestion.Answer {
    public ContentItem item;
    private List<ContentItem> options = new ArrayList<>();

    public FeedbackMultiSelect(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public void setOptions(List<ContentItem> options) {
        this.options = options;
        // Dropping the old boxes keeps child positions aligned with the new options list.
        removeAllViews();
        for (ContentItem option : options) {
            CheckBox box = new CheckBox(getContext());
            box.setText(AppConfig.getInstance(getContext()).getText(option, 1));
            addView(box);
        }
    }

    @Override
    public boolean hasValue() {
        // An empty id list means nothing is ticked.
        return getData().length() > 0;
    }

    @Override
    public String getData() {
        StringBuilder ids = new StringBuilder();
        for (int i = 0; i < options.size(); i++) {
            // Options with ids 4, 7 and 9 and the last two ticked give "7,9"; the comma goes only
            // before ids after the first.
            if (((CheckBox) getChildAt(i)).isChecked()) ids.append(ids.length() > 0 ? "," : "").append(options.get(i).getId());
        }
        return ids.toString();
    }

    @Override
    public void clear() {
        for (int i = 0; i < getChildCount(); i++) ((CheckBox) getChildAt(i)).setChecked(false);
    }
}
