package app.content;

/** One row of the leaderboard: a profile with its points, achievements and position. */
class LeaderboardEntry {
    final LeaderboardFragment owner;
    String publicId;
    String displayName;
    String imageUrl;
    int points;
    int achievementCount;
    int position;

    LeaderboardEntry(LeaderboardFragment owner) {
        this.owner = owner;
    }
}
