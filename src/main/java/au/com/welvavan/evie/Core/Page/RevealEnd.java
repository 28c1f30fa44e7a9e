package au.com.welvavan.evie.Core.Page;

import android.view.View;

/** Slides the panel under a closed one back in from the left. */
class RevealEnd implements Runnable {
    private final View show;

    RevealEnd(CorePageFloorplan activity, View show) {
        this.show = show;
    }

    @Override
    public void run() {
        show.animate().translationX(0.0F).setDuration(150L).start();
    }
}
