package app.content;

import app.web.WebLoader;

/** The refresh button of the points page reloads the tab on show. */
class PointsWebRefreshListener implements WebLoader {
    final PointsFragment owner;

    PointsWebRefreshListener(PointsFragment owner) {
        this.owner = owner;
    }

    @Override
    public void reload() {
        (owner.currentTab == PointsTab.LEADERBOARD ? owner.leaderboardWebView : owner.achievementWebView).reload();
    }
}
