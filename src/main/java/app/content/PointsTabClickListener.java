/*
 * Switches the owner to the leaderboard tab on every click, unlike the achievements tab, which
 * opens only when the project has achievements.
 */
package app.content;

import android.view.View;

/** The leaderboard tab. */
class PointsTabClickListener implements View.OnClickListener {
    final PointsFragment owner;

    PointsTabClickListener(PointsFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View view) {
        owner.switchTab(PointsTab.LEADERBOARD);
    }
}
