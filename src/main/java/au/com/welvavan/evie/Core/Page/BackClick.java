package au.com.welvavan.evie.Core.Page;

import android.view.View;

/** The header's back arrow: closes the top panel, or leaves the floorplan when none is open. */
class BackClick implements View.OnClickListener {
    private final CorePageFloorplan activity;

    BackClick(CorePageFloorplan activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.onBackPressed();
    }
}
