package app.tablet;

import java.util.Timer;
import java.util.TimerTask;

/** Lets the menu take taps again, and ends the tap's timer thread. */
class ClickResetTask extends TimerTask {
    private final TabletMenuFragment fragment;
    private final Timer timer;

    ClickResetTask(TabletMenuFragment fragment, Timer timer) {
        this.fragment = fragment;
        this.timer = timer;
    }

    @Override
    public void run() {
        fragment.clicked = false;
        timer.cancel();
    }
}
