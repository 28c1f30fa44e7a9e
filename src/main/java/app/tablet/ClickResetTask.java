package app.tablet;

import java.util.TimerTask;

/** Lets the menu take taps again. */
class ClickResetTask extends TimerTask {
    private final TabletMenuFragment fragment;

    ClickResetTask(TabletMenuFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        fragment.clicked = false;
    }
}
