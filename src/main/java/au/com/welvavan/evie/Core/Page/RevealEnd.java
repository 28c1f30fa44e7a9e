package au.com.welvavan.evie.Core.Page;

import android.view.View;

/** Slides the panel under a closed one back in from the left. */
class RevealEnd implements Runnable {
    private final View revealed;

    RevealEnd(CorePageFloorplan activity, View revealed) {
        this.revealed = revealed;
    }

    @Override
    public void run() {
        revealed.animate().translationX(0.0F).setDuration(150L).start();
    }
}
