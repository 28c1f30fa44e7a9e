package au.com.welvavan.evie.Core.Page;

/** A new position of the user: kept, the button shown, and the map follows it unless the user reads the steps. */
class UiUpdateRunnable implements Runnable {
    private final CorePageFloorplan activity;
    private final int x;
    private final int y;

    UiUpdateRunnable(CorePageFloorplan activity, int x, int y) {
        this.activity = activity;
        this.x = x;
        this.y = y;
    }

    @Override
    public void run() {
        activity.currentX = x;
        activity.currentY = y;
        activity.showCurrentPosition();
        if (activity.viewMode == FloorplanViewMode.CURRENT) {
            activity.sendCurrentLocation();
        }
    }
}
