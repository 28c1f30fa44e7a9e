package app.util;

import android.view.View;

/**
 * Opens a profile field in the browser: a Facebook (type 4), LinkedIn (6) or other web address
 * (7, 8), or a Twitter handle (type 5, "@name") as its Twitter page.
 */
public class FieldClickListener implements View.OnClickListener {
    private final int type;
    private final String value;

    public FieldClickListener(int type, String value) {
        this.type = type;
        this.value = value;
    }

    @Override
    public void onClick(View view) {
        DialogHelper.openWebsite(view.getContext(), type == 5 ? "https://twitter.com/" + value.substring(1) : value);
    }
}
