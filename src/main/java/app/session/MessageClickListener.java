/*
 * Opens the conversation with the viewed user: a new messaging page is given the profile id as its
 * owner and is shown by the host activity.
 */
package app.session;

import android.view.View;

import app.content.MessagingFragment;

/** The message row: opens the conversation with this user. */
class MessageClickListener implements View.OnClickListener {
    private final ProfileFragment fragment;

    MessageClickListener(ProfileFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        MessagingFragment messages = new MessagingFragment();
        messages.setOwnerId(fragment.profileId);
        // The tab index is one past the profile's request code, while the page is shown under that
        // request code itself.
        messages.setTabIndex(fragment.requestCode + 1);
        fragment.getHostActivity().showFragment(messages, fragment.requestCode, true);
    }
}
