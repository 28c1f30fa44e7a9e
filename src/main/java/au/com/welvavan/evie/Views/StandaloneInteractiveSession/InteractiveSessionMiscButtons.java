/*
 * Creates one equally wide button for each item the repository returns for those keys. Each item's
 * action type is looked up once, while the button is built. A tap passes (item id, action type) to
 * the callback set through setClickActions.
 */
package au.com.welvavan.evie.Views.StandaloneInteractiveSession;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;
import android.widget.LinearLayout;

import app.model.ContentItem;
import app.model.ItemRepository;
import app.util.AppConfig;

/** The row of buttons under the agenda: items of template 231 under (230, 1), field 1 the word, field 131 the action type. */
public class InteractiveSessionMiscButtons extends LinearLayout {
    private InteractiveSessionActions actions;

    public InteractiveSessionMiscButtons(Context context, AttributeSet attrs) {
        super(context, attrs);
        AppConfig config = AppConfig.getInstance(context);
        for (ContentItem item : ItemRepository.getItems(context, 230, 1, 231)) {
            Button button = new Button(context);
            button.setText(config.getItemText(item, 1));
            // Read once here and captured by the listener, so the value is fixed when the button
            // is built.
            int actionType = config.getEntryValue(231, item.getId(), 131);
            button.setOnClickListener(view -> {
                if (actions != null) actions.onAction(item.getId(), actionType);
            });
            // Width 0 with weight 1 shares the row equally: with three buttons, each gets a third.
            addView(button, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        }
    }

    public void setClickActions(InteractiveSessionActions clickActions) {
        actions = clickActions;
    }
}
