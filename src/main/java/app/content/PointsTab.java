package app.content;

/** The two tabs of the points page. */
enum PointsTab {
    LEADERBOARD, ACHIEVEMENTS
}
