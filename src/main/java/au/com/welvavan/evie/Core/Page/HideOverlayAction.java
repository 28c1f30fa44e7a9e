package au.com.welvavan.evie.Core.Page;

import android.view.View;

/** Hides the panel that a newer one slid over, once it is out of sight. */
class HideOverlayAction implements Runnable {
    private final CorePageFloorplan activity;

    HideOverlayAction(CorePageFloorplan activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        if (activity.overlayStack.size() > 1) {
            activity.overlayStack.get(activity.overlayStack.size() - 2).setVisibility(View.INVISIBLE);
        }
    }
}
