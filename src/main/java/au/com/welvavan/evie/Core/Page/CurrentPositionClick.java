package au.com.welvavan.evie.Core.Page;

import android.view.View;

/** The current-position button: the map follows the user's position again and shows it. */
class CurrentPositionClick implements View.OnClickListener {
    private final CorePageFloorplan activity;

    CurrentPositionClick(CorePageFloorplan activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.viewMode = FloorplanViewMode.CURRENT;
        activity.sendCurrentLocation();
    }
}
