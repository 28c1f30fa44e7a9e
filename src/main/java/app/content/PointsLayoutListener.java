package app.content;

import android.view.ViewTreeObserver;

/** Places the tab indicator once the tabs have their width, then stops listening. */
class PointsLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    final PointsFragment owner;

    PointsLayoutListener(PointsFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onGlobalLayout() {
        if (owner.achievementButton.getWidth() > 0) {
            owner.achievementButton.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            owner.updateIndicator();
        }
    }
}
