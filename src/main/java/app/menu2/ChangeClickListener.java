package app.menu2;

import android.view.View;

/** Starts again from the Loader to choose the event. */
class ChangeClickListener implements View.OnClickListener {
    private final MenuFragment fragment;

    ChangeClickListener(MenuFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        fragment.getHostActivity().restart("KEY_EVENT");
    }
}
