/*
 * Builds a vertical LinearLayout header in code, with a 20sp title above a 14sp subtitle. The
 * background takes config int 8 and both texts take config int 9. Callers add getView() to their
 * own layout and fill in the texts afterwards.
 */
package app.widget;

import android.content.Context;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.util.AppConfig;
import app.util.AppUtils;

/** A screen's header bar: a title over a subtitle, in the header colours 8 and 9. */
public class AppBarView {
    private final LinearLayout view;
    private final TextView title;
    private final TextView subtitle;

    public AppBarView(Context context, RelativeLayout.LayoutParams params) {
        AppConfig config = AppConfig.getInstance(context);
        view = new LinearLayout(context);
        view.setOrientation(LinearLayout.VERTICAL);
        view.setLayoutParams(params);
        view.setBackgroundColor(config.getInt(8));
        int pad = AppUtils.dpToPx(16, context);
        // The top and bottom padding is half the side padding, by integer division: a 33px pad
        // gives 16px above and below.
        view.setPadding(pad, pad / 2, pad, pad / 2);
        title = new TextView(context);
        title.setTextSize(20);
        title.setTextColor(config.getInt(9));
        subtitle = new TextView(context);
        subtitle.setTextSize(14);
        subtitle.setTextColor(config.getInt(9));
        view.addView(title);
        view.addView(subtitle);
    }

    public void setTitle(String text) {
        title.setText(text);
    }

    public void setSubtitle(String text) {
        subtitle.setText(text);
    }

    public LinearLayout getView() {
        return view;
    }
}
