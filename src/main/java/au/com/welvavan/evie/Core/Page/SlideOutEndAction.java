package au.com.welvavan.evie.Core.Page;

import android.view.View;

/** A closed panel, once it has slid away, is hidden and leaves the stack. */
class SlideOutEndAction implements Runnable {
    private final CorePageFloorplan activity;
    private final View closing;

    SlideOutEndAction(CorePageFloorplan activity, View closing) {
        this.activity = activity;
        this.closing = closing;
    }

    @Override
    public void run() {
        closing.setVisibility(View.INVISIBLE);
        activity.overlayStack.remove(closing);
    }
}
