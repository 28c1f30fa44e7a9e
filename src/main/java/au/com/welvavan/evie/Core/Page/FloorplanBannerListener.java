package au.com.welvavan.evie.Core.Page;

import au.com.welvavan.evie.Views.Floorplan.FloorplanBanner;

import app.util.AppConfig;

/** Directions to the picked item: its x and y (fields 3, 4) become the destination, and the route panel opens. */
class FloorplanBannerListener implements FloorplanBanner.FloorplanBannerInterface {
    private final CorePageFloorplan activity;

    FloorplanBannerListener(CorePageFloorplan activity) {
        this.activity = activity;
    }

    @Override
    public void onDirections(int templateId, int moduleId) {
        AppConfig config = AppConfig.getInstance(activity);
        activity.destinationX = Integer.parseInt(config.getField(templateId, moduleId, 3));
        activity.destinationY = Integer.parseInt(config.getField(templateId, moduleId, 4));
        activity.sendDestination();
        activity.directionsBanner.setTarget(config.getField(templateId, moduleId, 1));
        activity.pushOverlay(activity.directionsBanner);
    }
}
