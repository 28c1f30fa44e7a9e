package au.com.welvavan.evie.Core.Page;

import overlays.FloorplanOverlay;

/** Slides a panel pushed over another one in from the right. */
class ShowNewOverlayAction implements Runnable {
    private final FloorplanOverlay overlay;

    ShowNewOverlayAction(CorePageFloorplan activity, FloorplanOverlay overlay) {
        this.overlay = overlay;
    }

    @Override
    public void run() {
        overlay.animate().translationX(0.0F).setDuration(150L).start();
    }
}
