/*
 * Builds one equal-width text option per string, 2 pixels apart, and keeps the chosen index, -1
 * meaning none. select repaints every option: the chosen one with the highlight fill and selected
 * text colour, the rest with the button fill and unselected text colour. Colours are read only
 * when select runs, so the setters must run before setOptions to show in the first paint.
 */
package au.com.welvavan.evie.Views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.session.FeedbackQuestion;

/** A row of options of which one is chosen: the chosen one is filled with the highlight colour. */
public class SegmentedRadioGroup extends LinearLayout implements FeedbackQuestion.Answer {
    private int buttonBackground, selectedText, unselectedText, highlight;
    private int selected = -1;

    public SegmentedRadioGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    public void setButtonBackgroundColour(int colour) {
        buttonBackground = colour;
    }

    public void setSelectedTextColour(int colour) {
        selectedText = colour;
    }

    public void setUnselectedTextColour(int colour) {
        unselectedText = colour;
    }

    public void setHighlightColour(int colour) {
        highlight = colour;
    }

    public void setOptions(String[] options) {
        removeAllViews();
        // The old choice is dropped because its index would point into the new options.
        selected = -1;
        // 10 dp in pixels: density 2 gives 20.
        int pad = Math.round(10 * getResources().getDisplayMetrics().density);
        for (int i = 0; i < options.length; i++) {
            TextView option = new TextView(getContext());
            option.setText(options[i]);
            option.setGravity(Gravity.CENTER);
            option.setPadding(pad, pad, pad, pad);
            // A per-option copy of i, so each tap selects its own option.
            int index = i;
            option.setOnClickListener(view -> select(index));
            // Width 0 with weight 1 shares the row equally among options.
            LayoutParams params = new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1);
            // The first option has no left gap, each later one 2 pixels.
            params.setMargins(i == 0 ? 0 : 2, 0, 0, 0);
            addView(option, params);
        }
        // Paints every option in the unselected colours.
        select(-1);
    }

    public void select(int index) {
        selected = index;
        for (int i = 0; i < getChildCount(); i++) {
            TextView option = (TextView) getChildAt(i);
            option.setBackgroundColor(i == selected ? highlight : buttonBackground);
            option.setTextColor(i == selected ? selectedText : unselectedText);
        }
    }

    @Override
    public boolean hasValue() {
        // False after setOptions or clear, until an option is tapped or selected.
        return selected >= 0;
    }

    /** The chosen option's text. */
    @Override
    public Object getData() {
        return ((TextView) getChildAt(selected)).getText().toString();
    }

    @Override
    public void clear() {
        select(-1);
    }
}
