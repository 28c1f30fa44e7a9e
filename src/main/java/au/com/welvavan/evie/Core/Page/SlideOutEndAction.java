package au.com.welvavan.evie.Core.Page;

import android.view.View;

/** A closed panel, once it has slid away, is hidden and leaves the stack. */
class SlideOutEndAction implements Runnable {
    private final CorePageFloorplan activity;
    private final View kill;

    SlideOutEndAction(CorePageFloorplan activity, View kill) {
        this.activity = activity;
        this.kill = kill;
    }

    @Override
    public void run() {
        kill.setVisibility(View.INVISIBLE);
        activity.overlayStack.remove(kill);
    }
}
