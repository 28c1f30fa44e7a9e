package app.session;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.util.AppConfig;
import app.util.AppUtils;
import app.util.BitmapUtils;
import app.util.SessionItemCallback;
import au.supplynation.connect24.R;

/** One cell of the session page's action grid: an icon over a label, with a badge for counts. */
class ActionItem {
    final SessionDetailFragment fragment;
    final String label;
    final int icon;
    final ActionType type;
    final SessionItemCallback callback;
    private View view;

    ActionItem(SessionDetailFragment fragment, String label, int icon, ActionType type, SessionItemCallback callback) {
        this.fragment = fragment;
        this.label = label;
        this.icon = icon;
        this.type = type;
        this.callback = callback;
    }

    View getView() {
        if (view == null) {
            view = LayoutInflater.from(fragment.getContext()).inflate(R.layout.session_action_item, null);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT);
            params.weight = 1;
            params.leftMargin = AppUtils.dpToPx(8, fragment.getContext());
            params.rightMargin = AppUtils.dpToPx(8, fragment.getContext());
            params.topMargin = fragment.verticalMargin;
            view.setLayoutParams(params);
            ((TextView) view.findViewById(R.id.session_item_label)).setText(label);
            view.setOnClickListener(callback::onClick);
            refresh();
        }
        return view;
    }

    /** Draws the icon for the page's current state: the callback's own, or the plain icon in the page colour. */
    void refresh() {
        if (view == null) return;
        ((android.widget.ImageView) view.findViewById(R.id.session_item_icon)).setImageBitmap(
                BitmapUtils.getTintedBitmap(fragment.getContext(), icon, fragment.unselectedColor));
        callback.bindIcon(view);
    }

    /** Shows count on this cell when it is the action of that type; highlighted in the page colour. */
    void updateBadge(ActionType type, int count, boolean highlight) {
        if (view == null || this.type != type) return;
        TextView badge = view.findViewById(R.id.session_item_badge);
        badge.setVisibility(count > 0 ? View.VISIBLE : View.GONE);
        badge.setText(String.valueOf(count));
        badge.setBackgroundColor(highlight ? fragment.selectedColor : AppConfig.getInstance(fragment.getContext()).getColor(25));
    }
}
