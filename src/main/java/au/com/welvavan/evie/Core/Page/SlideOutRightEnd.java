package au.com.welvavan.evie.Core.Page;

import android.view.View;

/** The same for a panel that slid out to the right over the one below it. */
class SlideOutRightEnd extends SlideOutEndAction {

    SlideOutRightEnd(CorePageFloorplan activity, View closing) {
        super(activity, closing);
    }
}
