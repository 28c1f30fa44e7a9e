/*
 * Shows a label and one session title at a time, moving through the list with a main-thread
 * Handler that reposts showNext every 5000 ms. resume reloads the list when asked and restarts the
 * cycle; stop removes the pending post. shown indexes the list and is -1 before the first title
 * appears.
 */
package au.com.welvavan.evie.Views.StandaloneInteractiveSession;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import app.model.ContentItem;
import app.model.ItemRepository;
import app.util.AppConfig;
import app.util.AppUtils;

/**
 * The interact card: the interactive sessions of the schedule (template 550 under (22, 1)) in
 * turn, five seconds each while resumed; a tap opens the one shown.
 */
public class InteractiveSessionCard extends LinearLayout {
    private final TextView title;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable next = this::showNext;
    private List<ContentItem> sessions = new ArrayList<>();
    private int shown = -1;
    private InteractiveSessionActions actions;

    public InteractiveSessionCard(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        int padding = AppUtils.dpToPx(16, context);
        setPadding(padding, padding, padding, padding);
        TextView label = new TextView(context);
        label.setText(AppConfig.getInstance(context).getText(61));
        addView(label);
        title = new TextView(context);
        title.setTextSize(20);
        title.setTextColor(Color.BLACK);
        addView(title);
        setOnClickListener(view -> {
            // A tap is ignored until a title has been shown; it then passes that session's id.
            if (actions != null && shown >= 0) actions.onAction(sessions.get(shown).getId(), InteractiveSessionActions.OPEN_SESSION);
        });
    }

    public void setClickActions(InteractiveSessionActions clickActions) {
        actions = clickActions;
    }

    /** Starts the turns again, with reload from the project as it is now. */
    public void resume(boolean reload) {
        if (reload) {
            sessions = ItemRepository.getItems(getContext(), 22, 1, 550);
            // -1 makes the next showNext land on index 0.
            shown = -1;
        }
        // Removing a pending post first keeps a single cycle; repeated resume calls would
        // otherwise stack posts and shorten the interval.
        handler.removeCallbacks(next);
        showNext();
    }

    public void stop() {
        handler.removeCallbacks(next);
    }

    private void showNext() {
        // An empty list shows nothing and posts nothing, so the cycle stays stopped until a resume
        // with reload finds sessions.
        if (sessions.isEmpty()) return;
        // With three sessions, shown 2 wraps to 0.
        shown = (shown + 1) % sessions.size();
        ContentItem session = sessions.get(shown);
        title.setText(AppConfig.getInstance(getContext()).getItemText(session, 1));
        handler.postDelayed(next, 5000);
    }
}
