package app.content;

import android.view.View;

/** The messaging page's settings button opens the topic's settings page. */
class SettingsClickListener implements View.OnClickListener {
    private final MessagingFragment fragment;

    SettingsClickListener(MessagingFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        fragment.openViewSettings();
    }
}
