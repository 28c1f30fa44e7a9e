/*
 * Robolectric tests for several content screens: gallery, leaderboard, points, badge and image
 * log. Each test runs against the stub server and host activity inherited from ServerTestCase.
 * Screens are opened by template id. Tests wait with idleUntil for asynchronous loads, then check
 * the views, fields and requests the server received. Several tests change the server's handlers
 * or the loaded project JSON before opening a screen, to force error, retry, offline and
 * missing-data paths.
 */
package app.content;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static app.TestApp.idle;
import static app.TestApp.idleUntil;
import static app.TestApp.open;
import static app.TestApp.signIn;
import static app.TestApp.start;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.time.Duration;
import java.util.concurrent.atomic.AtomicInteger;

import app.ServerTestCase;
import app.ui.ActivityLauncher;
import app.util.AppConfig;
import app.util.Config;
import au.supplynation.connect24.R;
import stub.StubServer;

@RunWith(RobolectricTestRunner.class)
public class ContentScreensTest extends ServerTestCase {

    private long requests(String path) {
        // Counts received requests whose path matches exactly; the retry and refresh tests use it
        // to confirm how many fetches happened.
        return server.received.stream().filter(r -> r.path.equals(path)).count();
    }

    @Test
    public void galleryShowsTheServersMediaAndOpensAPicture() throws Exception {
        signIn(host, "ann@acme.example");
        GalleryFragment gallery = (GalleryFragment) open(host, 221, 1);
        GridView grid = host.findViewById(R.id.gallery_grid);
        // The grid gets its adapter only after the media request answers, so the test waits for
        // that.
        idleUntil(() -> grid.getAdapter() != null);
        assertEquals("Gallery", ((TextView) host.findViewById(R.id.page_name)).getText().toString());
        assertEquals(3, grid.getAdapter().getCount());
        // The media request must carry the signed-in user's profile id, p1.
        assertTrue(server.received.stream().anyMatch(r -> r.path.equals("/media") && r.body.contains("\"profileId\":\"p1\"")));

        // Clicking a picture opens it in a dialog.
        grid.performItemClick(grid.getAdapter().getView(1, null, grid), 1, 1);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void galleryAnswerOtherThan200ShowsNoDataWhoseIconRetries() {
        AtomicInteger calls = new AtomicInteger();
        // The HTTP status is 200 both times; only the first body's "response" field is 500. The
        // test therefore checks that the screen reads the field in the body, and that a later call
        // returns an empty media list.
        server.handle("/media", request -> new StubServer.Response(200, calls.getAndIncrement() == 0
                ? "{\"response\":500}" : "{\"response\":200,\"media\":[]}"));
        GalleryFragment gallery = (GalleryFragment) open(host, 221, 1);
        GridView grid = host.findViewById(R.id.gallery_grid);
        // Waits until the first call has run and the loading overlay, found by its "overlay" tag,
        // is gone.
        idleUntil(() -> calls.get() == 1 && ((View) grid.getParent()).findViewWithTag("overlay") == null);
        assertNull(grid.getAdapter());
        // The no-data panel is added as the last child of the grid's parent, and its first child
        // is the icon.
        View panel = ((android.view.ViewGroup) grid.getParent()).getChildAt(((android.view.ViewGroup) grid.getParent()).getChildCount() - 1);
        ImageView icon = (ImageView) ((android.view.ViewGroup) panel).getChildAt(0);
        assertEquals(R.drawable.no_data, shadowOf(icon.getDrawable()).getCreatedFromResId());

        // Tapping the icon counts one retry and swaps the icon image at once, before the new
        // request answers.
        icon.performClick();
        assertEquals(1, gallery.retryCount);
        assertEquals(R.drawable.no_dataw, shadowOf(icon.getDrawable()).getCreatedFromResId());
        // Lets main-looper work posted up to 300 ms ahead run before waiting for the grid to fill.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        idleUntil(() -> grid.getAdapter() != null);
        // Once the retry succeeds, the panel is removed, and only two media requests were made in
        // total.
        assertNull(panel.getParent());
        assertEquals(2, requests("/media"));
    }

    @Test
    @org.robolectric.annotation.Config(qualifiers = "w320dp-h240dp")
    public void leaderboardRanksByPointsHighlightsScrollsToOwnRowAndStylesTheTopThree() throws Exception {
        signIn(host, "eli@novak.example");
        LeaderboardFragment board = (LeaderboardFragment) open(host, ActivityLauncher.LEADERBOARD, 1);
        idleUntil(() -> board.adapter != null);
        // Eli Novak ranks fourth, which is zero-based position 3.
        assertEquals(3, board.ownPosition);
        // The scroll to the user's own row happens after the list loads, so the looper is advanced
        // one second before the visible positions are checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(board.listView.getFirstVisiblePosition() > 0);
        assertEquals(3, board.listView.getLastVisiblePosition());
        String[] names = new String[4];
        String[] positions = new String[4];
        for (int i = 0; i < 4; i++) {
            View row = board.adapter.getView(i, null, board.listView);
            names[i] = ((TextView) row.findViewById(R.id.leaderboard_user_name)).getText().toString();
            positions[i] = ((TextView) row.findViewById(R.id.leaderboard_user_position)).getText().toString();
            int nameColour = ((TextView) row.findViewById(R.id.leaderboard_user_name)).getCurrentTextColor();
            // Only the signed-in user's row, index 3, has a blue name; all other rows are black.
            assertEquals(i == 3 ? Color.parseColor("#1565c0") : Color.BLACK, nameColour);
            android.graphics.drawable.Drawable background = row.findViewById(R.id.leaderboard_user_position_background).getBackground();
            if (i < 3) {
                // One fixed background colour for each of the first three ranks, drawn as a
                // GradientDrawable; later ranks use a plain white ColorDrawable.
                int[] medals = {0xffd4af37, 0xffa8a8a8, 0xffcd7f32};
                assertEquals(medals[i], ((GradientDrawable) background).getColor().getDefaultColor());
            } else {
                assertEquals(Color.WHITE, ((ColorDrawable) background).getColor());
            }
        }
        assertArrayEquals(new String[]{"Ann Lee", "Bob Ng", "Dee Patel", "Eli Novak"}, names);
        assertArrayEquals(new String[]{"1st", "2nd", "3rd", "4th"}, positions);
        View first = board.adapter.getView(0, null, board.listView);
        // Points use a thousands separator, and the achievement count is shown as earned over
        // total.
        assertEquals("1,250 points", ((TextView) first.findViewById(R.id.leaderboard_user_points)).getText().toString());
        assertEquals("2/2", ((TextView) first.findViewById(R.id.leaderboard_achievement_count_text)).getText().toString());

        // Sets the spinner on the way a pull-down gesture would, then refreshes; the wait ends
        // once a second /profiles request has been made and the spinner has stopped.
        board.refreshLayout.setRefreshing(true);
        board.onRefresh();
        idleUntil(() -> requests("/profiles") == 2 && !board.refreshLayout.isRefreshing());

        // Tapping Bob's row opens his profile and records position 1 in pendingScroll; the profile
        // screen then asks /service for publicId p2.
        board.listView.performItemClick(board.adapter.getView(1, null, board.listView), 1, 1);
        idle();
        assertTrue(app.TestApp.shown(host) instanceof app.session.ProfileFragment);
        assertEquals(1, board.pendingScroll);
        idleUntil(() -> server.received.stream().anyMatch(r -> r.path.equals("/service") && r.body.contains("\"publicId\":\"p2\"")));
    }

    @Test
    public void leaderboardWithoutAnAnswerShowsTheOfflineText() {
        // With the server stopped, no answer arrives, so the offline text shows and the list is
        // made INVISIBLE rather than GONE.
        server.stop();
        LeaderboardFragment board = (LeaderboardFragment) open(host, ActivityLauncher.LEADERBOARD, 1);
        idleUntil(() -> board.offlineText.getVisibility() == View.VISIBLE);
        assertEquals(View.INVISIBLE, board.listView.getVisibility());
        assertEquals("You are offline. Pull down to try again.", board.offlineText.getText().toString());
    }

    @Test
    public void leaderboardRefreshStopsOfflineAndShowsTheListOnceItLoads() {
        AtomicInteger calls = new AtomicInteger();
        // The first two /profiles calls fail with 503, and later calls return an empty board.
        server.handle("/profiles", request -> calls.getAndIncrement() < 2 ? new StubServer.Response(503, "")
                : new StubServer.Response(200, "{\"response\":200,\"profiles\":[],\"totalAchievementCount\":0}"));
        LeaderboardFragment board = (LeaderboardFragment) open(host, ActivityLauncher.LEADERBOARD, 1);
        idleUntil(() -> board.offlineText.getVisibility() == View.VISIBLE);
        board.refreshLayout.setRefreshing(true);
        board.onRefresh();
        // The opening load and the first refresh both fail, so the offline text stays visible.
        idleUntil(() -> calls.get() == 2 && !board.refreshLayout.isRefreshing());
        assertEquals(View.VISIBLE, board.offlineText.getVisibility());

        // The third call succeeds, the list appears, and the offline text becomes GONE.
        board.onRefresh();
        idleUntil(() -> board.listView.getAdapter() != null);
        assertEquals(View.VISIBLE, board.listView.getVisibility());
        assertEquals(View.GONE, board.offlineText.getVisibility());
    }

    @Test
    public void pointsLoadsItsTabsWithTheProjectsQuery() throws Exception {
        signIn(host, "ann@acme.example");
        PointsFragment points = (PointsFragment) open(host, 235, 1);
        idle();
        // Both tabs load the same query, built from project id 1 and the signed-in user's
        // publicId.
        String query = "?projectId=1&publicId=p1";
        assertEquals(server.url() + "leaderboard" + query, shadowOf(points.leaderboardWebView).getLastLoadedUrl());
        assertEquals(View.VISIBLE, host.findViewById(R.id.page_indicator).getVisibility());

        // Switching to achievements hides the leaderboard view and loads the achievements page;
        // switching back shows the leaderboard again.
        points.achievementButton.performClick();
        assertEquals(View.GONE, points.leaderboardWebView.getVisibility());
        assertEquals(server.url() + "achievements" + query, shadowOf(points.achievementWebView).getLastLoadedUrl());
        points.leaderboardButton.performClick();
        assertEquals(View.VISIBLE, points.leaderboardWebView.getVisibility());
    }

    @Test
    public void pointsDisablesAchievementsWhenTheProjectHasNone() throws Exception {
        JSONArray items = AppConfig.getInstance(host).project.getJSONArray("items");
        // Iterates backwards so that removing an entry does not shift the indexes still to be
        // visited.
        for (int i = items.length() - 1; i >= 0; i--) {
            if (items.getJSONObject(i).getInt("template") == 236) items.remove(i);
        }
        PointsFragment points = (PointsFragment) open(host, 235, 1);
        // With no achievements item in the project, the button is disabled and dimmed to 0.3
        // alpha, and a click leaves the leaderboard tab current.
        assertFalse(points.achievementButton.isEnabled());
        assertEquals(0.3f, points.achievementButton.getAlpha(), 0.001f);
        points.achievementButton.performClick();
        assertEquals(PointsTab.LEADERBOARD, points.currentTab);
        assertEquals(View.GONE, points.achievementWebView.getVisibility());
    }

    @Test
    public void badgeShowsItsLinesWithColourFallbacksAndDrawsAndCachesTheQrCode() throws Exception {
        signIn(host, "ann@acme.example");
        // A fresh start reads back the profile saved at sign-in, which the badge lines are built
        // from.
        host = start(); // the saved profile is read back
        BadgeFragment badge = (BadgeFragment) open(host, 261, 1);
        assertEquals("My badge", ((TextView) host.findViewById(R.id.badge_page_name)).getText().toString());
        int[] ids = {R.id.badge_text_view_1, R.id.badge_text_view_2, R.id.badge_text_view_3, R.id.badge_text_view_4};
        String[] texts = {"Ann Lee", "Acme Supplies", "Head of Procurement", "Australia"};
        int[] colours = {Color.WHITE, Color.parseColor("#212121"), Color.parseColor("#ff0000"), Color.BLACK};
        // Sizes are in sp, so they are multiplied by scaledDensity to compare with getTextSize's
        // pixels; for example, 14 sp at a scaledDensity of 1 is 14 px.
        float[] sizes = {24f, 18f, 14f, 14f};
        for (int i = 0; i < 4; i++) {
            TextView line = host.findViewById(ids[i]);
            assertEquals(texts[i], line.getText().toString());
            assertEquals(colours[i], line.getCurrentTextColor());
            assertEquals(sizes[i] * host.getResources().getDisplayMetrics().scaledDensity, line.getTextSize(), 0.01f);
        }

        ImageView qr = host.findViewById(R.id.badge_qr_code);
        idleUntil(() -> qr.getDrawable() != null);
        assertEquals(View.VISIBLE, badge.badgeView.getVisibility());
        // The cache file's path is the cache directory's path string followed directly by the hash
        // code of the badge reference "B-1001".
        assertTrue(new File(host.getCacheDir().getPath() + "B-1001".hashCode()).isFile());
    }

    @Test
    public void badgeColourWithAHashButBadDigitsIsBlackAndTheLinesStillShow() throws Exception {
        signIn(host, "ann@acme.example");
        host = start();
        JSONArray items = AppConfig.getInstance(host).project.getJSONArray("items");
        for (int i = 0; i < items.length(); i++) {
            // Field "21" gets a hash followed by only four digits; the second line then falls back
            // to black, and the other lines still show.
            if (items.getJSONObject(i).getInt("template") == 261) items.getJSONObject(i).getJSONObject("fields").put("21", "#2121");
        }
        open(host, 261, 1);
        TextView second = host.findViewById(R.id.badge_text_view_2);
        assertEquals("Acme Supplies", second.getText().toString());
        assertEquals(Color.BLACK, second.getCurrentTextColor());
        assertEquals("Australia", ((TextView) host.findViewById(R.id.badge_text_view_4)).getText().toString());
    }

    @Test
    public void badgeShowsACachedQrCodeAtOnceWithoutDrawingItAgain() throws Exception {
        // With no badge reference, the cache key is built from the profile id as "sb~p6" and
        // hashed into the same kind of path.
        signIn(host, "new@example.org"); // a new attendee, p6, with no badge reference
        File cached = new File(host.getCacheDir().getPath() + "sb~p6".hashCode());
        try (FileOutputStream out = new FileOutputStream(cached)) {
            // A tiny PNG stands in for a QR code drawn earlier, so any redraw would change the
            // file's bytes.
            Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        byte[] before = Files.readAllBytes(cached.toPath());
        BadgeFragment badge = (BadgeFragment) open(host, 261, 1);
        assertEquals(View.VISIBLE, badge.badgeView.getVisibility());
        // The sleep and idle give any background redraw time to write the file; matching bytes
        // show the cached image was used as it was.
        Thread.sleep(200);
        idle();
        assertArrayEquals(before, Files.readAllBytes(cached.toPath()));
    }

    @Test
    public void imageLogScalesItsNoImagesImageToHalfTheScreenOnce() {
        ImageLogFragment log = (ImageLogFragment) open(host, ActivityLauncher.IMAGE_LOG, 1);
        idle();
        ImageView image = log.contentView.findViewById(R.id.image_log_no_images_image);
        assertTrue(log.contentView.getWidth() > 0);
        // Half the content width, with a tolerance of 1 to allow for integer division.
        assertEquals(log.contentView.getWidth() / 2, image.getLayoutParams().width, 1);
        assertNotNull(image.getDrawable());
    }
}
