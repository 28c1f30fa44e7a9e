/*
 * Exercises the module page fragment against the stub server and the project JSON held in
 * AppConfig. Tests edit that JSON in place before opening a page, so the page renders from the
 * changed data. Pages are opened by template and module id through TestApp, and the main looper is
 * advanced 300 ms so delayed work finishes. Assertions then mostly read the visible texts of the
 * view tree. Coverage includes rows and routing, the welcome dialog shown once, notes, contact
 * splitting, tag mapping, subheaders, bookmarks with calendar and map, status responses, the
 * comment badge, the session indicator, and posting comments.
 */
package app.host;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static app.TestApp.idle;
import static app.TestApp.idleUntil;

import android.Manifest;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Looper;
import android.provider.CalendarContract;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import app.ServerTestCase;
import app.TestApp;
import app.bookmark.BookmarkManager;
import app.bookmark.NoteRepository;
import app.data.TrackingRepository;
import app.dialog.ActionDialog;
import app.dialog.AlertDialog2;
import app.model.ContentItem;
import app.session.CommentListFragment;
import app.util.AppConfig;
import app.util.Config;
import app.util.JsonPostTask;
import au.com.welvavan.evie.Views.BadgeView;
import au.supplynation.connect24.R;

@RunWith(RobolectricTestRunner.class)
public class ModulePageTest extends ServerTestCase {

    /**
     * Returns the live project object, so changes made through it affect every page opened later
     * in the same test.
     */
    private JSONObject project() {
        return AppConfig.getInstance(host).project;
    }

    /**
     * Scans items linearly and returns the first one whose template and module both match. If none
     * matches, it appends a new item with an empty fields object so callers can fill it in.
     */
    private JSONObject item(int templateId, int moduleId) throws Exception {
        JSONArray items = project().getJSONArray("items");
        for (int i = 0; i < items.length(); i++) {
            JSONObject item = items.getJSONObject(i);
            if (item.getInt("template") == templateId && item.getInt("module") == moduleId) return item;
        }
        JSONObject item = new JSONObject().put("template", templateId).put("module", moduleId).put("fields", new JSONObject());
        items.put(item);
        return item;
    }

    private ModulePageFragment open(int templateId, int moduleId) {
        ModulePageFragment page = (ModulePageFragment) TestApp.open(host, templateId, moduleId);
        // Advancing the main looper 300 ms lets delayed layout work and the first-open dialog run
        // before the caller asserts.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        return page;
    }

    /**
     * Collects texts depth-first, in pre-order. Visibility is checked only on each TextView
     * itself, so a visible TextView inside a GONE parent is still collected. Empty texts are
     * skipped.
     */
    private static List<String> texts(View view, List<String> into) {
        if (view instanceof TextView && view.getVisibility() == View.VISIBLE && ((TextView) view).getText().length() > 0) {
            into.add(((TextView) view).getText().toString());
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            texts(((ViewGroup) view).getChildAt(i), into);
        }
        return into;
    }

    /**
     * Returns the first clickable descendant, in pre-order, whose subtree shows the text; the root
     * itself is never tested. A clickable child is checked before the search descends into it, so
     * the outermost clickable row wins over clickable views nested inside it.
     */
    private View rowWithText(View root, String text) {
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View child = ((ViewGroup) root).getChildAt(i);
                if (child.hasOnClickListeners() && texts(child, new ArrayList<>()).contains(text)) return child;
                View found = rowWithText(child, text);
                if (found != null) return found;
            }
        }
        return null;
    }

    @Test
    public void modulePageShowsItsRowsThroughTheRouterAndItsDialogOnce() {
        ModulePageFragment page = open(26, 1);
        List<String> shown = texts(page.rootView, new ArrayList<>());
        for (String text : new String[] {"Harbour Pavilion", "Partner stand and information point", "Tue 10 Mar 2026, 09:00-17:00",
                "Favourite", "Notes", "Visited", "Comments", "Live poll", "Ask a question", "info@pavilion.example",
                "bookings@pavilion.example", "12 345 678 901", "Morning programme", "Design", "Engineering", "Welcome talk"}) {
            // Passing the text as the assertion message makes a failure name the missing label.
            assertTrue(text, shown.contains(text));
        }
        assertEquals(View.VISIBLE, page.headerView.getView().getVisibility());
        // The ActionDialog appears on the first open; a later check shows it is not shown again.
        assertTrue(ShadowDialog.getLatestDialog() instanceof ActionDialog);
        assertEquals("Welcome", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.alert_header)).getText().toString());
        assertTrue(TrackingRepository.getVisitStatus(host, page).viewed);

        ShadowDialog.getLatestDialog().dismiss();
        // The notes button opens an AlertDialog whose view is the EditText. The positive button
        // saves the note under NoteRepository.buildKey(page, 2).
        page.notesButton.performClick();
        android.app.AlertDialog notes = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(notes).getView()).setText("Bring business cards");
        notes.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals("Bring business cards", new NoteRepository(host).getNote(NoteRepository.buildKey(page, 2), 2).text);
        // After the reset, a null latest dialog proves that reopening the page showed nothing.
        ShadowDialog.reset();
        open(26, 1);
        assertNull(ShadowDialog.getLatestDialog());

        // This still uses the first page instance's rootView. The email row starts an activity
        // with a mailto: URI.
        rowWithText(page.rootView, "bookings@pavilion.example").performClick();
        assertEquals("mailto:bookings@pavilion.example", shadowOf(host).getNextStartedActivity().getDataString());

        // The banner routes to a page with template 6 and sends a /report request mentioning
        // moduleId 1. That post is asynchronous, so the test polls for it.
        page.contentLayout.findViewById(R.id.def_banner).performClick();
        idle();
        assertEquals(6, ((ModulePageFragment) TestApp.shown(host)).getTemplateId());
        idleUntil(() -> server.received.stream().anyMatch(r -> r.path.equals("/report") && r.body.contains("\"moduleId\":1")));

        // The programme row opens a tile page. Its texts must include the configured text fetched
        // from AppConfig.
        rowWithText(page.rootView, "Morning programme").performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        ModulePageFragment tile = (ModulePageFragment) TestApp.shown(host);
        assertTrue(texts(tile.rootView, new ArrayList<>()).contains(AppConfig.getInstance(host).getText(6)));
    }

    @Test
    public void contactValuesSplitOnSemicolonsAndTheMappingStopsAtItsFirstBadRow() throws Exception {
        JSONObject fields = item(26, 1).getJSONObject("fields");
        // Two emails separated by semicolons, with a trailing semicolon, yield exactly two rows,
        // while the phone field is shown unsplit. In the "|"-separated mapping, only entries
        // before the first unparsable pair take effect: Food and drink gets its tag, and the other
        // rows keep their tag hidden.
        fields.put("110", "a@x.example; b@x.example;").put("114", "02 1; 02 2").put("32", "5,12|7,x|9,3");
        ModulePageFragment page = open(26, 1);
        List<String> shown = texts(page.rootView, new ArrayList<>());
        assertTrue(shown.contains("a@x.example") && shown.contains("b@x.example"));
        assertTrue(shown.contains("02 1; 02 2"));

        View food = rowWithText(page.rootView, "Food and drink");
        assertEquals("Level 1", ((TextView) food.findViewById(R.id.list_tag)).getText().toString());
        for (String plain : new String[] {"Accessibility", "Wi-Fi"}) {
            assertEquals(View.GONE, rowWithText(page.rootView, plain).findViewById(R.id.list_tag).getVisibility());
        }
    }

    @Test
    public void subheaderRowsShowOnlyTheRowsWithText() throws Exception {
        // Gives the item a parent item with a title field, so a subheader entry can show the
        // parent's text.
        item(26, 1).put("parent", new JSONArray("[28, 9]"));
        item(28, 9).getJSONObject("fields").put("1", "Parent hall");
        project().getJSONObject("templates").getJSONObject("26")
                .put("subheader", new JSONArray("[[100, 0, 1], [100, 102, 2], [100, 101, 77], [109, 101, 1], [102, 101, 0]]"));
        ModulePageFragment page = open(26, 1);
        assertEquals(List.of("Partner stand and information point", "Parent hall", "09:00-17:00"),
                texts(page.subheaderLayout, new ArrayList<>()));
        // The time row's content description joins the times with "until" instead of the hyphen it
        // displays.
        assertEquals("09:00until17:00", page.subheaderLayout.getChildAt(2).getContentDescription().toString());

        // With a single entry that yields no text, the subheader view is not added at all.
        project().getJSONObject("templates").getJSONObject("26").put("subheader", new JSONArray("[[100, 101, 77]]"));
        page = open(26, 1);
        assertNull(page.contentLayout.findViewById(R.id.def_subheader));
    }

    @Test
    public void sessionListShowsASessionWithNoEventAmongItsAncestors() throws Exception {
        // Adds a session-list row and links a session item. That session has no event among its
        // ancestors, yet it is still listed.
        project().getJSONObject("templates").getJSONObject("26").getJSONArray("rows").put(new JSONArray("[100, 100, 22]"));
        item(26, 1).getJSONArray("links").put(new JSONArray("[24, 4]"));
        ModulePageFragment page = open(26, 1);
        List<String> shown = texts(page.rootView, new ArrayList<>());
        // The session's time is the text collected right after its title, and it includes a
        // leading newline.
        assertEquals("\n19:00-19:30", shown.get(shown.indexOf("Partner awards") + 1));
    }

    @Test
    public void bookmarkToggleHasThreeLooksAndTheCalendarAndMapAreOffered() throws Exception {
        ModulePageFragment page = open(22, 2);
        // The bookmark state shows only through the icon's image alpha.
        ImageView icon = (ImageView) page.favouritesButton.getChildAt(0);

        page.favouritesButton.performClick();
        assertTrue(BookmarkManager.isBookmarked(host, page));
        // After bookmarking, the icon is fully opaque (255), and the page offers to add the event
        // to the calendar.
        assertEquals(255, icon.getImageAlpha());
        AlertDialog2 offer = (AlertDialog2) ShadowDialog.getLatestDialog();
        assertEquals(host.getString(R.string.add_event_cal), ((TextView) offer.findViewById(R.id.alert_message)).getText().toString());
        // Granting WRITE_CALENDAR before pressing OK lets the event be inserted into
        // CalendarContract.Events.
        shadowOf(host.getApplication()).grantPermissions(Manifest.permission.WRITE_CALENDAR);
        offer.findViewById(R.id.alert_ok).performClick();
        List<ShadowContentResolver.InsertStatement> inserts = shadowOf(host.getContentResolver()).getInsertStatements();
        assertEquals(CalendarContract.Events.CONTENT_URI, inserts.get(0).getUri());
        ContentValues event = inserts.get(0).getContentValues();
        assertEquals("Partner evening", event.getAsString(CalendarContract.Events.TITLE));
        // 7,200,000 ms between DTSTART and DTEND is a two-hour event.
        assertEquals(7_200_000L, event.getAsLong(CalendarContract.Events.DTEND) - event.getAsLong(CalendarContract.Events.DTSTART));
        // The Add to calendar row inserts a second event without another prompt.
        rowWithText(page.rootView, "Add to calendar").performClick();
        assertEquals(2, shadowOf(host.getContentResolver()).getInsertStatements().size());

        // While item (4, 24) is bookmarked, un-bookmarking this page dims the icon to alpha 128
        // and shows no calendar offer.
        BookmarkManager.setBookmarked(host, new ContentItem(4, 24), true);
        ShadowDialog.reset();
        page.favouritesButton.performClick();
        assertFalse(BookmarkManager.isBookmarked(host, page));
        assertEquals(128, icon.getImageAlpha());
        assertNull(ShadowDialog.getLatestDialog());

        BookmarkManager.setBookmarked(host, new ContentItem(4, 24), false);
        // Once (4, 24) is cleared again, two more clicks leave the icon at alpha 255, and a
        // /tracking post reaches the server.
        page.favouritesButton.performClick();
        page.favouritesButton.performClick();
        assertEquals(255, icon.getImageAlpha());
        idleUntil(() -> server.received.stream().anyMatch(r -> r.path.equals("/tracking")));

        // Show on map opens the map view titled with the event name. The WebView later receives a
        // setDot javascript call, so each poll advances the looper 100 ms until that call arrives.
        rowWithText(page.rootView, "Show on map").performClick();
        idle();
        assertEquals("Partner evening", ((TextView) host.findViewById(R.id.mapping_name)).getText().toString());
        WebView map = host.findViewById(R.id.map_holder);
        idleUntil(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return "javascript:setDot('300','220');".equals(shadowOf(map).getLastLoadedUrl());
        });
    }

    @Test
    public void statusResponsesMarkVisitsHighlightCommentsAndShowTheSessionStatus() throws Exception {
        // These posts set state on the stub server, which the page's status request then returns:
        // the item counts as visited, and interactive status 3 shows as open with a green
        // indicator.
        JsonPostTask.post(server.url() + "scan", new JSONObject("{\"templateId\":26,\"moduleId\":1}"));
        JsonPostTask.post(server.url() + "interactive", new JSONObject("{\"templateId\":26,\"moduleId\":1,\"status\":3}"));
        ModulePageFragment page = open(26, 1);
        idleUntil(() -> TrackingRepository.getVisitStatus(host, page).visited);
        View session = page.getRegisteredView(550);
        // The session row only becomes clickable once the status response has been applied.
        idleUntil(() -> session.hasOnClickListeners());
        assertEquals("Open now: tap to vote", ((TextView) session.findViewById(R.id.is_button_subheader)).getText().toString());
        assertEquals(0xFF43A047, ((ColorDrawable) session.findViewById(R.id.is_button_indicator).getBackground()).getColor());

        BadgeView badge = page.actionBarComments.findViewById(R.id.action_bar_comments_badge);
        // With an empty lastCommentTime, any latest comment counts as new, so the badge shows the
        // count in red. Setting lastCommentTime equal to the latest comment turns the badge grey.
        page.visitStatus.lastCommentTime = "";
        page.applyStatusResponse(new JSONObject("{\"response\":200,\"numComments\":2,\"latestCommentTime\":\"2026-03-10 10:00:00\"}"));
        assertEquals("2", badge.getText().toString());
        assertEquals(0xFFD34836, ((GradientDrawable) badge.getBackground()).getColor().getDefaultColor());
        page.visitStatus.lastCommentTime = "2026-03-10 10:00:00";
        page.applyStatusResponse(new JSONObject("{\"response\":200,\"numComments\":2,\"latestCommentTime\":\"2026-03-10 10:00:00\"}"));
        assertEquals(0xFF7E7E7E, ((GradientDrawable) badge.getBackground()).getColor().getDefaultColor());

        // A non-200 response is ignored, so the badge keeps "2".
        page.applyStatusResponse(new JSONObject("{\"response\":500,\"numComments\":9,\"interactiveSessionStatus\":1}"));
        assertEquals("2", badge.getText().toString());
        // visited:false clears the visit flag, while the unrecognised session status 7 leaves the
        // previous subheader text in place.
        page.applyStatusResponse(new JSONObject("{\"response\":200,\"visited\":false,\"interactiveSessionStatus\":7}"));
        assertFalse(TrackingRepository.getVisitStatus(host, page).visited);
        assertEquals("Open now: tap to vote", ((TextView) session.findViewById(R.id.is_button_subheader)).getText().toString());
    }

    @Test
    public void commentsAreListedAndPosted() {
        ModulePageFragment page = open(26, 1);
        // The comments action opens CommentListFragment, which loads asynchronously and shows its
        // empty-state text.
        page.actionBarComments.performClick();
        idle();
        CommentListFragment comments = (CommentListFragment) TestApp.shown(host);
        idleUntil(() -> texts(comments.rootView, new ArrayList<>()).contains("No comments yet"));

        ((EditText) comments.rootView.findViewById(R.id.comment_input)).setText("Is the terrace open?");
        // Sending lists the new comment, posts it to the server, and stores lastCommentTime for
        // the item as a "yyyy-MM-dd HH:mm:ss" timestamp.
        comments.rootView.findViewById(R.id.comment_send).performClick();
        idleUntil(() -> texts(comments.rootView, new ArrayList<>()).contains("Is the terrace open?"));
        String seen = TrackingRepository.getVisitStatus(host, new ContentItem(1, 26)).lastCommentTime;
        assertTrue(seen.matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d"));
        assertTrue(server.received.stream().anyMatch(r -> r.body.contains("\"comment\":\"Is the terrace open?\"")));
    }
}
