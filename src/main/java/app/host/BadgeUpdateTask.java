/*
 * Reveals the comments badge and fades it from transparent to opaque.
 */
package app.host;

import android.view.View;
import android.view.animation.AlphaAnimation;

import au.com.welvavan.evie.Views.BadgeView;

/** Shows the comments badge with its new count, flashing it in. */
class BadgeUpdateTask implements Runnable {
    private final ModuleDetailFragment fragment;
    private final BadgeView badge;

    BadgeUpdateTask(ModuleDetailFragment fragment, BadgeView badge) {
        this.fragment = fragment;
        this.badge = badge;
    }

    @Override
    public void run() {
        // A page no longer added does nothing, so a late run leaves a detached page untouched.
        if (!fragment.isAdded()) return;
        badge.setVisibility(View.VISIBLE);
        AlphaAnimation flash = new AlphaAnimation(0f, 1f);
        flash.setDuration(250);
        // Repeat count 2 plays the 250 ms fade three times, 750 ms in all.
        flash.setRepeatCount(2);
        badge.startAnimation(flash);
    }
}
