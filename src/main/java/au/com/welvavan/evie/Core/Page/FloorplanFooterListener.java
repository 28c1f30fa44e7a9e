/*
 * Pushes the activity's search panel onto the overlay stack when the footer's search is tapped.
 */
package au.com.welvavan.evie.Core.Page;

import au.com.welvavan.evie.Views.Floorplan.FloorplanFooter;

/** The footer's search opens the search panel. */
class FloorplanFooterListener implements FloorplanFooter.FloorplanFooterInterface {
    private final CorePageFloorplan activity;

    FloorplanFooterListener(CorePageFloorplan activity) {
        this.activity = activity;
    }

    @Override
    public void onSearch() {
        activity.pushOverlay(activity.search);
    }
}
