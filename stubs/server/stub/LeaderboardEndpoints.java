// Stand-in for the event server's leaderboard: it keeps the delegates' profiles with their points
// and achievements in memory, ranks them by points (equal points share a position) for the app's
// profile list and the leaderboard web page, lists a delegate's achievements on the achievements
// web page, and serves the delegates' pictures from the packaged images.
package stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

final class LeaderboardEndpoints {

    /** A delegate, with the points and the number of achievements they have earned. */
    static final class Profile {
        final String publicId;
        final String displayName;
        final String image;
        final int points;
        final int achievements;
        int position;

        Profile(String publicId, String displayName, String image, int points, int achievements) {
            this.publicId = publicId;
            this.displayName = displayName;
            this.image = image;
            this.points = points;
            this.achievements = achievements;
        }
    }

    /** The achievements the event offers. */
    static final int TOTAL_ACHIEVEMENTS = 2;

    static void register(StubServer server) {
        List<Profile> profiles = new ArrayList<>(List.of(
                new Profile("p-ana", "Ana Lee", "header_1.png", 1200, 2),
                new Profile("p-cai", "Cai Wong", "header_2.png", 800, 0),
                new Profile("p-ben", "Ben Ortiz", "header_1.png", 2500, 1),
                new Profile("p-eli", "Eli Novak", "header_2.png", 300, 1),
                new Profile("p-dee", "Dee Patel", "header_1.png", 1000, 2)));
        server.handle("/profiles", request -> {
            JsonArray list = new JsonArray();
            for (Profile profile : ranked(profiles)) {
                JsonObject row = new JsonObject();
                row.addProperty("publicProfileId", profile.publicId);
                row.addProperty("displayName", profile.displayName);
                row.addProperty("imageShort", profile.image);
                row.addProperty("points", profile.points);
                row.addProperty("achievementCount", profile.achievements);
                row.addProperty("position", profile.position);
                list.add(row);
            }
            JsonObject answer = new JsonObject();
            answer.addProperty("response", 200);
            answer.add("profiles", list);
            answer.addProperty("totalAchievementCount", TOTAL_ACHIEVEMENTS);
            return new StubServer.Response(200, answer.toString());
        });
        server.handle("/leaderboard", request -> {
            StringBuilder page = new StringBuilder("<html><body><table>");
            for (Profile profile : ranked(profiles)) {
                page.append("<tr><td>").append(profile.position).append("</td><td>").append(profile.displayName)
                        .append("</td><td>").append(profile.points).append("</td></tr>");
            }
            return html(page.append("</table></body></html>"));
        });
        server.handle("/achievements", request -> {
            int earned = 0;
            for (Profile profile : profiles) {
                if (request.query != null && request.query.contains("publicId=" + profile.publicId)) earned = profile.achievements;
            }
            return html(new StringBuilder("<html><body>").append(earned).append(" of ").append(TOTAL_ACHIEVEMENTS)
                    .append(" achievements</body></html>"));
        });
        server.handle("/projects/", request -> {
            Path images = Paths.get("src/main/assets/images");
            Path file = images.resolve(request.path.substring(request.path.lastIndexOf("/t_") + 3)).normalize();
            if (!request.path.contains("/delegates/t_") || !file.startsWith(images) || !Files.isRegularFile(file)) {
                return new StubServer.Response(404, "{}");
            }
            return new StubServer.Response(200, Files.readAllBytes(file), "image/png");
        });
    }

    /** The profiles by points, most first, each with its position. */
    private static List<Profile> ranked(List<Profile> profiles) {
        List<Profile> ranked = new ArrayList<>(profiles);
        ranked.sort(Comparator.comparingInt((Profile profile) -> profile.points).reversed());
        for (int i = 0; i < ranked.size(); i++) {
            Profile profile = ranked.get(i);
            profile.position = i > 0 && ranked.get(i - 1).points == profile.points ? ranked.get(i - 1).position : i + 1;
        }
        return ranked;
    }

    private static StubServer.Response html(StringBuilder page) {
        return new StubServer.Response(200, page.toString().getBytes(java.nio.charset.StandardCharsets.UTF_8), "text/html");
    }
}
