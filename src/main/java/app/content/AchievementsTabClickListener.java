package app.content;

import android.view.View;

/** The achievements tab: it opens only when the project has achievements. */
class AchievementsTabClickListener implements View.OnClickListener {
    final PointsFragment owner;
    final int totalAchievements;

    AchievementsTabClickListener(PointsFragment owner, int totalAchievements) {
        this.owner = owner;
        this.totalAchievements = totalAchievements;
    }

    @Override
    public void onClick(View view) {
        if (totalAchievements > 0) {
            owner.switchTab(PointsTab.ACHIEVEMENTS);
        }
    }
}
