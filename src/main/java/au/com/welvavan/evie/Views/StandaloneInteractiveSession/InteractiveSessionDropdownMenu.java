/*
 * Builds one text row per menu entry when the view is created and starts hidden. A tap goes
 * through the callback that setClickActions stores later. toggle and collapse only switch
 * visibility. setShown walks the rows again and reads each row's tag to decide which rows get the
 * end-side drawable.
 */
package au.com.welvavan.evie.Views.StandaloneInteractiveSession;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.model.ContentItem;
import app.model.ItemRepository;
import app.util.AppConfig;
import app.util.AppUtils;

/**
 * The dropdown under the notification bell: the project's menu entries. A tap hands on the
 * entry's (module id, template id); while shown is set, the alert entries (type 45 and 46) are
 * marked as new.
 */
public class InteractiveSessionDropdownMenu extends LinearLayout {
    /**
     * Null until setClickActions runs, and taps made before then are ignored.
     */
    private InteractiveSessionActions actions;

    public InteractiveSessionDropdownMenu(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setBackgroundColor(Color.WHITE);
        setVisibility(GONE);
        AppConfig config = AppConfig.getInstance(context);
        int padding = AppUtils.dpToPx(12, context);
        for (ContentItem entry : ItemRepository.getMenu(context)) {
            TextView row = new TextView(context);
            row.setPadding(padding, padding, padding, padding);
            row.setTextColor(Color.BLACK);
            row.setText(config.getItemText(entry, 1));
            // The tag is the only link from a row back to its entry; setShown casts it back, so it
            // relies on every child carrying one.
            row.setTag(entry);
            row.setOnClickListener(view -> {
                if (actions != null) actions.onAction(entry.getId(), entry.getType());
            });
            addView(row);
        }
    }

    public void setClickActions(InteractiveSessionActions clickActions) {
        actions = clickActions;
    }

    public void toggle() {
        setVisibility(getVisibility() == VISIBLE ? GONE : VISIBLE);
    }

    public void collapse() {
        setVisibility(GONE);
    }

    public void setShown(boolean shown) {
        for (int i = 0; i < getChildCount(); i++) {
            ContentItem entry = (ContentItem) getChildAt(i).getTag();
            // Passing 0 as the end drawable removes any drawable set earlier, so a call with false
            // clears the marks that true put on.
            if (entry.getType() == 45 || entry.getType() == 46) {
                ((TextView) getChildAt(i)).setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, shown ? au.supplynation.connect24.R.drawable.new_alerts_icon : 0, 0);
            }
        }
    }
}
