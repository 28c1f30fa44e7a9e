/*
 * Drives the session detail screen (template 24) against the stub server. Each test opens a module
 * through TestApp.open and finds views by id or by their visible text. It taps action cells and
 * checks the bookmarks, the tracking status, the fragment now shown and the JSON bodies the server
 * received. find and shows walk the view tree. awaitPosts polls the server's request log while
 * idling the main looper. Navigation is checked by tapping a cell, idling, then popping the back
 * stack to return to the session page.
 */
package app.session;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static app.TestApp.idle;

import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import app.TestApp;
import app.bookmark.BookmarkManager;
import app.content.MappingFragment;
import app.data.TrackingRepository;
import app.model.ContentItem;
import app.util.AppConfig;
import au.supplynation.connect24.R;

@RunWith(RobolectricTestRunner.class)
public class SessionDetailTest extends StubServerTest {
    /** The action grid's cell with that label. */
    static View action(View page, String label) {
        // The cell is the parent of the first TextView, in depth-first order, whose text equals
        // label exactly.
        return find(page, label);
    }

    /**
     * Depth-first search that returns the matching TextView's parent, not the TextView itself, or
     * null when no text matches; unlike shows it ignores visibility, so a hidden cell is still
     * found.
     */
    static View find(View root, String text) {
        if (root instanceof TextView && ((TextView) root).getText().toString().equals(text)) return (View) root.getParent();
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = find(((ViewGroup) root).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    @Test
    public void sessionPageShowsItsHeaderActionsSectionsAndEmbeddedForm() throws Exception {
        // Module 2 of template 24; the expected strings below are what the stub's project holds
        // for that session.
        View page = TestApp.open(host, 24, 2).getView();
        idle();
        assertEquals("Schedule, 09:00-10:00", ((TextView) page.findViewById(R.id.session_text_date)).getText().toString());
        assertEquals("Room A", ((TextView) page.findViewById(R.id.session_text_room)).getText().toString());
        assertEquals("Ada Lovelace", ((TextView) page.findViewById(R.id.session_text_speaker)).getText().toString());
        // shows needs each text to be on screen (isShown), so a text that is present but hidden
        // fails here.
        for (String text : new String[]{"Plenary", "Favourite", "Notes", "Feedback", "Comments", "Ask a question", "Room", "Keynotes",
                "Design", "Where supplier diversity goes next.", "Rate this session"}) {
            assertTrue(text, shows(page, text));
        }
        // attendance needs a logged-in user
        assertFalse(shows(page, "Visited"));

        // the page asks the server for its scans, comments and interactive session
        List<JsonObject> sync = awaitPosts("/status", 1);
        // get(0) is the first status post; awaitPosts may return more than the count asked for if
        // more arrived.
        assertEquals(2, sync.get(0).get("moduleId").getAsInt());
        assertTrue(sync.get(0).get("checkComments").getAsBoolean());

        // Favourite bookmarks the page's own item, (2, 24).
        action(page, "Favourite").performClick();
        assertTrue(BookmarkManager.isBookmarked(host, new ContentItem(2, 24)));

        action(page, "Room").performClick();
        idle();
        assertTrue(TestApp.shown(host) instanceof MappingFragment);
        host.getSupportFragmentManager().popBackStackImmediate();

        // The page is looked up again through TestApp.shown after the pop rather than reusing
        // page.
        action(TestApp.shown(host).getView(), "Ask a question").performClick();
        idle();
        assertTrue(TestApp.shown(host) instanceof CommentListFragment);
        host.getSupportFragmentManager().popBackStackImmediate();

        action(TestApp.shown(host).getView(), "Feedback").performClick();
        idle();
        assertTrue(TestApp.shown(host) instanceof FeedbackFormFragment);
        assertTrue(shows(TestApp.shown(host).getView(), "One thing to improve"));
    }

    @Test
    public void backToTheSessionPageKeepsOneFormEvenWhenSentSignedOut() throws Exception {
        View page = TestApp.open(host, 24, 2).getView();
        ((ViewGroup) page.findViewById(R.id.core_feedback_stars)).getChildAt(3).performClick();
        ViewGroup form = page.findViewById(R.id.session_feedback_holder);
        // Every checkbox among the form's touchables is cleared, so the form goes with no box
        // ticked.
        for (View box : form.getTouchables()) if (box instanceof CheckBox) ((CheckBox) box).setChecked(false);
        FeedbackFormTest.submitButton(form).performClick();
        // Exactly one feedback post reached the server, though no one is signed in.
        assertEquals(1, awaitPosts("/feedback/submit", 1).size());
        // the questions have no images: none is asked for
        assertFalse(server.received.stream().anyMatch(r -> r.path.startsWith("/images/")));
        action(page, "Room").performClick();
        idle();
        host.getSupportFragmentManager().popBackStackImmediate();
        idle();
        ViewGroup holder = TestApp.shown(host).getView().findViewById(R.id.session_feedback_holder);
        // After leaving and coming back, the holder has a single child showing the thanks, so the
        // form is not added again beside it.
        assertEquals(1, holder.getChildCount());
        assertTrue(shows(holder, "Thank you for your feedback"));
    }

    @Test
    public void scheduleCardsBookmarkTheirSessionUnlessTheScheduleIsBookmarked() {
        // Module 1 is a schedule; its cards list sessions, and toggleBookmark(3) acts on the card
        // for module 3.
        SessionDetailFragment page = (SessionDetailFragment) TestApp.open(host, 24, 1);
        assertTrue(shows(page.getView(), "Opening keynote"));
        assertTrue(shows(page.getView(), "Supplier workshop"));
        page.toggleBookmark(3);
        assertTrue(BookmarkManager.isBookmarked(host, new ContentItem(3, 24)));
        page.toggleBookmark(3);
        assertFalse(BookmarkManager.isBookmarked(host, new ContentItem(3, 24)));

        // Once the schedule itself is bookmarked through Favourite, toggling card 3 no longer
        // bookmarks (3, 24).
        action(page.getView(), "Favourite").performClick();
        page.toggleBookmark(3);
        assertFalse(BookmarkManager.isBookmarked(host, new ContentItem(3, 24)));
    }

    @Test
    public void withoutTheBookmarkActionTheScheduleCardsKeepTheirOwnLook() throws Exception {
        // The feature is removed from the project before the page opens, so the page is built
        // without the Favourite action.
        AppConfig.getInstance(host).project.getJSONArray("features").remove(0); // feature 2
        SessionDetailFragment page = (SessionDetailFragment) TestApp.open(host, 24, 1);
        assertFalse(shows(page.getView(), "Favourite"));
        page.toggleBookmark(3);
        // Cards are found by their Integer module id tag; both stay fully opaque after the toggle.
        assertEquals(1f, page.getView().findViewWithTag(Integer.valueOf(2)).getAlpha(), 0f);
        assertEquals(1f, page.getView().findViewWithTag(Integer.valueOf(3)).getAlpha(), 0f);
    }

    @Test
    public void attendanceIsConfirmedThenWithdrawnThroughTheServer() throws Exception {
        // A stored profileId stands for a signed-in user, which is what makes the Visited action
        // appear.
        PreferenceManager.getDefaultSharedPreferences(host).edit().putString("profileId", "p-1").commit();
        View page = TestApp.open(host, 24, 2).getView();
        action(page, "Visited").performClick();
        awaitPosts("/tracking", 1);
        // The first tracking post confirms the visit and records it in TrackingRepository.
        assertTrue(TrackingRepository.getVisitStatus(host, new ContentItem(2, 24)).confirmed);
        assertTrue(shows(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Your attendance is confirmed"));
        ShadowDialog.getLatestDialog().findViewById(R.id.alert_ok).performClick();
        // once the dialog is closed, coming back to the page syncs it again
        int syncs = awaitPosts("/status", 1).size();
        action(page, "Room").performClick();
        idle();
        host.getSupportFragmentManager().popBackStackImmediate();
        // awaitPosts waits for syncs + 1, and the equality fails if a second extra sync arrived in
        // that time.
        assertEquals(syncs + 1, awaitPosts("/status", syncs + 1).size());
        page = TestApp.shown(host).getView();

        action(page, "Visited").performClick();
        // The second tap sends a second tracking post, which withdraws the attendance.
        awaitPosts("/tracking", 2);
        assertFalse(TrackingRepository.getVisitStatus(host, new ContentItem(2, 24)).confirmed);
        assertTrue(shows(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Your attendance was withdrawn"));
    }
}
