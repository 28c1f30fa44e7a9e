package au.com.welvavan.evie.Core.Page;

/** Loads the floorplan once the screen is up. */
class DelayedLoadRunnable implements Runnable {
    private final CorePageFloorplan activity;

    DelayedLoadRunnable(CorePageFloorplan activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        new FloorplanDownloadTask(activity).execute();
    }
}
