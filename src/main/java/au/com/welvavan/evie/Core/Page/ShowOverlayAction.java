package au.com.welvavan.evie.Core.Page;

import overlays.FloorplanOverlay;

/** Slides the first panel up from below the bottom edge. */
class ShowOverlayAction implements Runnable {
    private final FloorplanOverlay overlay;

    ShowOverlayAction(CorePageFloorplan activity, FloorplanOverlay overlay) {
        this.overlay = overlay;
    }

    @Override
    public void run() {
        overlay.animate().translationY(0.0F).setDuration(150L).start();
    }
}
