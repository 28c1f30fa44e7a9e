package au.com.welvavan.evie.Core.Page;

import au.com.welvavan.evie.Views.Floorplan.FloorplanDirectionsBanner;

/** The route panel: its steps come from the page; scanning a code sets where the user stands. */
class FloorplanDirectionsListener implements FloorplanDirectionsBanner.FloorplanDirectionsInterface {
    private final CorePageFloorplan activity;

    FloorplanDirectionsListener(CorePageFloorplan activity) {
        this.activity = activity;
    }

    @Override
    public void onShowSteps() {
        activity.requestDirectionSteps();
    }

    @Override
    public void onScanPosition() {
        activity.showCameraDialog(activity.directionsBanner);
    }
}
