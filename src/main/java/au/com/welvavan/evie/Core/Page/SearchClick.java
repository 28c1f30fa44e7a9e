package au.com.welvavan.evie.Core.Page;

import android.view.View;

/** The header's search button opens the search panel. */
class SearchClick implements View.OnClickListener {
    private final CorePageFloorplan activity;

    SearchClick(CorePageFloorplan activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.pushOverlay(activity.search);
    }
}
