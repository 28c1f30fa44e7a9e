package au.com.welvavan.evie.Views.StandaloneInteractiveSession;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.model.ContentItem;
import app.model.ItemRepository;
import app.util.AppConfig;
import app.util.AppUtils;

/**
 * The agenda: a header, the interactive sessions (title and time), and a link to the full web
 * agenda. Collapsed it shows the first three sessions; expanded it shows all of them over the
 * card's and the buttons' place. A tap on the header asks to expand or collapse.
 */
public class AgendaView extends LinearLayout {
    /** The action type of a tap on the header. */
    public static final int TOGGLE = 0;
    private static final int COLLAPSED_ROWS = 3;

    private final LinearLayout rows;
    private InteractiveSessionActions actions;
    private boolean expanded;

    public AgendaView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        AppConfig config = AppConfig.getInstance(context);
        addView(row(config.getText(62), null, TOGGLE));
        rows = new LinearLayout(context);
        rows.setOrientation(VERTICAL);
        addView(rows, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
        for (ContentItem session : ItemRepository.getItems(context, 22, 1, 550)) {
            String time = config.getItemText(session, 2);
            rows.addView(row(config.getItemText(session, 1) + (time.isEmpty() ? "" : "\n" + time), session.getId(), InteractiveSessionActions.OPEN_SESSION));
        }
        addView(row(config.getText(63), null, InteractiveSessionActions.OPEN_AGENDA));
        showRows();
    }

    private TextView row(String text, Integer id, int actionType) {
        TextView row = new TextView(getContext());
        int padding = AppUtils.dpToPx(12, getContext());
        row.setPadding(padding, padding, padding, padding);
        row.setTextColor(actionType == InteractiveSessionActions.OPEN_SESSION ? Color.DKGRAY : Color.BLACK);
        row.setText(text);
        row.setOnClickListener(view -> {
            if (actions != null) actions.onAction(id, actionType);
        });
        return row;
    }

    private void showRows() {
        for (int i = 0; i < rows.getChildCount(); i++) {
            rows.getChildAt(i).setVisibility(expanded || i < COLLAPSED_ROWS ? VISIBLE : GONE);
        }
    }

    public void setClickActions(InteractiveSessionActions clickActions) {
        actions = clickActions;
    }

    public boolean getIsExpanded() {
        return expanded;
    }

    /** Expands to height pixels in place of the card and the buttons, or collapses back. */
    public void layoutAgenda(int height, View card, View buttons) {
        expanded = !expanded;
        card.setVisibility(expanded ? GONE : VISIBLE);
        buttons.setVisibility(expanded ? GONE : VISIBLE);
        ViewGroup.LayoutParams params = getLayoutParams();
        params.height = expanded ? height : ViewGroup.LayoutParams.WRAP_CONTENT;
        setLayoutParams(params);
        showRows();
    }
}
