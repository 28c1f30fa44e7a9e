/*
 * The view switcher calls makeView once for each child it needs; each child is a centred TextView
 * at 18 sp whose colour comes from AppConfig.getInt(11).
 */
package app.content;

import android.view.Gravity;
import android.view.View;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import app.util.AppConfig;

/** Makes the two text views the vote card's message switches between. */
public class MessageViewFactory implements ViewSwitcher.ViewFactory {
    private final VoteFragment fragment;

    public MessageViewFactory(VoteFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public View makeView() {
        // Built on the fragment's activity, so it only works while the fragment is attached.
        TextView text = new TextView(fragment.getActivity());
        text.setGravity(Gravity.CENTER);
        text.setTextSize(18);
        text.setTextColor(AppConfig.getInstance(fragment.getActivity()).getInt(11));
        return text;
    }
}
