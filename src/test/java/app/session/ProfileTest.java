/*
 * Runs the profile screen against a fresh StubServer for each test, signing in before the test and
 * stopping the server after it. Screens are opened through ActivityLauncher or pushed directly.
 * waitFor idles the main looper and sleeps until the expected text appears, because profile data
 * arrives over the network. Requests are inspected by parsing each /service body as JSON and
 * filtering on its "type" field. The tests cover header, actions and achievements, badge lookups,
 * missing profiles, block, unblock and report, meeting requests, own-profile and admin variants,
 * and favourites, notes and connections.
 */
package app.session;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static app.TestApp.idle;
import static app.TestApp.shown;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import com.squareup.picasso.PicassoProvider;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import app.TestApp;
import app.bookmark.BookmarkManager;
import app.bookmark.Note;
import app.bookmark.NoteRepository;
import app.host.BaseFormFragment;
import app.host.HostActivity;
import app.host.WebPageFragment;
import app.ui.ActivityLauncher;
import app.util.Config;
import au.supplynation.connect24.R;
import stub.StubServer;

@RunWith(RobolectricTestRunner.class)
public class ProfileTest {
    private StubServer server;
    private HostActivity host;

    @Before
    public void startAsAnn() throws Exception {
        // Registers Picasso's content provider, which Picasso uses to obtain its context, before
        // any screen loads images.
        Robolectric.setupContentProvider(PicassoProvider.class);
        server = new StubServer(0);
        // Points the app at this server before it starts, so every request made during the test
        // reaches the stub.
        Config.setServer(server.url());
        host = TestApp.start();
        TestApp.signIn(host, "ann@acme.example");
    }

    @After
    public void stop() {
        server.stop();
    }

    private ProfileFragment openProfile(String profileId) {
        // Waits for either the loaded state or the no-data state, then returns the shown fragment
        // cast to ProfileFragment.
        ActivityLauncher.launch(host, host, ActivityLauncher.PROFILE, 1, profileId, null, 0, 0);
        return (ProfileFragment) waitFor(() -> texts().contains("Block this User") || texts().contains("No profile found"));
    }

    /**
     * Runs up to 250 rounds of idle plus a 20 ms sleep, at least 5 s, so background responses can
     * post. It then asserts, with the screen texts and request count in the message, and returns
     * the shown fragment.
     */
    private androidx.fragment.app.Fragment waitFor(BooleanSupplier done) {
        for (int i = 0; i < 250 && !done.getAsBoolean(); i++) {
            idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // Turning the interruption into an AssertionError lets the helper avoid declaring
                // a checked exception.
                throw new AssertionError(e);
            }
        }
        assertTrue("waited in vain; screen shows " + texts() + " server got " + server.received.size(), done.getAsBoolean());
        return shown(host);
    }

    private List<String> texts() {
        List<String> texts = new ArrayList<>();
        // Returns an empty list while the shown fragment has no view yet.
        View page = shown(host).getView();
        if (page != null) collect(page, texts);
        return texts;
    }

    /**
     * Unlike a visibility check on single views, a hidden view here prunes its whole subtree.
     * Empty texts are still collected.
     */
    private static void collect(View view, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView) texts.add(((TextView) view).getText().toString());
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collect(((ViewGroup) view).getChildAt(i), texts);
        }
    }

    /** Clicks the row (or button) that shows text. */
    private void click(String text) {
        View view = find(shown(host).getView(), text);
        assertNotNull(text + " not on screen: " + texts(), view);
        while (!view.hasOnClickListeners()) view = (View) view.getParent();
        view.performClick();
        idle();
    }

    /**
     * Returns the first exact match in pre-order. Visibility is ignored here.
     */
    private static View find(View view, String text) {
        if (view instanceof TextView && ((TextView) view).getText().toString().equals(text)) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    private List<JSONObject> sent(String type) throws Exception {
        List<JSONObject> bodies = new ArrayList<>();
        // Iterates over a copy, because the server can record requests while this runs. Requests
        // to other paths are skipped, and a body without a type gives "", which matches no type.
        for (StubServer.Request r : new ArrayList<>(server.received)) {
            if (!r.path.equals("/service")) continue;
            JSONObject body = new JSONObject(r.body);
            if (type.equals(body.optString("type"))) bodies.add(body);
        }
        return bodies;
    }

    private void confirmDialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.alert_ok).performClick();
        idle();
    }

    @Test
    public void profileThroughTheRouterShowsHeaderActionsPointsAndAchievements() throws Exception {
        openProfile("p2");
        List<String> texts = texts();
        for (String expected : new String[] {"Bob Ng", "Founder", "Ng Catering", "Favourite", "Notes", "bob@ng.example",
                "Send a message", "Request a meeting", "Profile Activity", "Interests", "Catering, logistics",
                "Report this User", "300", "2nd", "1/2", "Achievements", "First visit"}) {
            assertTrue(expected + " missing from " + texts, texts.contains(expected));
        }
        // the Facebook button: one line, the field's key as its tag
        View facebook = (View) find(shown(host).getView(), "Facebook").getParent().getParent();
        assertEquals(View.GONE, facebook.findViewById(R.id.generic_button_subtitle).getVisibility());
        assertEquals(114, facebook.getTag());
        // Loading a profile sends a type "4" request with the viewed id as publicId and the
        // signed-in user's id as profileId.
        JSONObject request = sent("4").get(0);
        assertEquals("p2", request.getString("publicId"));
        assertEquals("p1", request.getString("profileId"));
    }

    @Test
    public void badgeReferenceLoadsTheProfileAndGivesThePageItsId() throws Exception {
        // Loading by badge reference sends the reference with an all-zero publicId. The page then
        // takes its profileId from the response.
        ProfileFragment page = BaseFormFragment.open(new ProfileFragment(), ActivityLauncher.PROFILE, 1);
        page.setBadgeReference("B-1002");
        host.pushFragment(page, 0, true);
        waitFor(() -> texts().contains("Bob Ng"));
        JSONObject request = sent("4").get(0);
        assertEquals("B-1002", request.getString("badgeReference"));
        assertEquals("00000000-0000-0000-0000-000000000000", request.getString("publicId"));
        assertEquals("p2", page.profileId);
    }

    @Test
    public void unknownProfileShowsTheNoDataState() {
        openProfile("nobody");
        assertTrue(texts().contains("No profile found"));
        assertFalse(texts().contains("Block this User"));
    }

    @Test
    public void blockThenUnblockAndReport() throws Exception {
        openProfile("p2");
        // Blocking asks for confirmation. After OK the page shows the blocked notice, hides the
        // contact email, and sends a "block" request in the background.
        click("Block this User");
        confirmDialog();
        assertTrue(texts().contains("This user has been blocked"));
        assertFalse(texts().contains("bob@ng.example"));
        waitFor(() -> !server.received.isEmpty() && hasSent("block"));

        // Report opens a WebPageFragment whose URL ends with the reporting and reported ids and
        // whose title uses the profile's name. Popping back returns to the profile, which now
        // offers unblock.
        click("Report this User");
        assertTrue(shown(host) instanceof WebPageFragment);
        String url = shadowOf((WebView) host.findViewById(R.id.web_page_view)).getLastLoadedUrl();
        assertTrue(url, url.endsWith("projectId=1&reportingId=p1&profileId=p2"));
        assertEquals("Report Bob Ng", ((TextView) host.findViewById(R.id.web_page_title)).getText().toString());
        host.getSupportFragmentManager().popBackStackImmediate();

        waitFor(() -> texts().contains("Unblock this User"));
        click("Unblock this User");
        confirmDialog();
        waitFor(() -> texts().contains("bob@ng.example"));
        waitFor(() -> hasSent("unblock"));
    }

    /**
     * A body that fails to parse counts as not sent, so waitFor keeps polling instead of failing.
     */
    private boolean hasSent(String type) {
        try {
            return !sent(type).isEmpty();
        } catch (Exception e) {
            return false;
        }
    }

    @Test
    public void meetingRequestIsSentAndTheProfileReloadsOnReturn() throws Exception {
        openProfile("p2");
        // Sending the request posts a type "800" message and returns to the profile. The profile
        // then reloads, which produces a second type "4" request.
        click("Request a meeting");
        assertTrue(shown(host) instanceof ProfileRequestFragment);
        ((EditText) host.findViewById(R.id.profile_request_message)).setText("Coffee at ten?");
        host.findViewById(R.id.profile_request_send).performClick();
        waitFor(() -> shown(host) instanceof ProfileFragment && texts().contains("Meeting requested"));
        JSONObject request = sent("800").get(0);
        assertEquals("p2", request.getString("refProfileId"));
        assertEquals("Coffee at ten?", request.getString("message"));
        assertEquals(2, sent("4").size());

        // Profile Activity lists the sent message, having requested type "220" for this profile.
        click("Profile Activity");
        waitFor(() -> texts().contains("Coffee at ten?"));
        assertEquals("p2", sent("220").get(0).getString("refProfileId"));
    }

    @Test
    public void ownProfileOffersEditInsteadOfRequestsAndNotes() {
        TestApp.open(host, ActivityLauncher.PROFILE, 1);
        // On the signed-in user's own page, Edit profile replaces Notes, messaging and meeting
        // requests.
        waitFor(() -> texts().contains("Dr Ann Lee"));
        List<String> texts = texts();
        assertTrue(texts.contains("Edit profile"));
        assertFalse(texts.contains("Notes"));
        assertFalse(texts.contains("Send a message"));
        assertFalse(texts.contains("Request a meeting"));
        click("Edit profile");
        assertTrue(shown(host) instanceof WebPageFragment);
        String url = shadowOf((WebView) host.findViewById(R.id.web_page_view)).getLastLoadedUrl();
        assertTrue(url, url.startsWith(Config.getWebViewUrl()));
    }

    @Test
    public void adminsGetNoRequestButton() throws Exception {
        TestApp.signIn(host, "cat@connect24.example"); // an event manager
        // For this account the meeting request action and its status are absent, while Profile
        // Activity stays.
        openProfile("p2");
        assertFalse(texts().contains("Request a meeting"));
        assertTrue(texts().contains("Profile Activity"));
        assertNull(find(shown(host).getView(), "Meeting requested"));
    }

    @Test
    public void favouriteAndNotesAreKeptAndAConnectionShows() throws Exception {
        ProfileFragment page = openProfile("p2");
        click("Favourite");
        assertTrue(BookmarkManager.isBookmarked(host, "p2"));

        click("Notes");
        android.app.AlertDialog dialog = (android.app.AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) shadowOf(dialog).getView()).setText("Met at the expo");
        dialog.getButton(android.app.AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        // The note is stored under key "prfn-p2" with kind 7, as JSON with a "notes" field.
        Note note = new NoteRepository(host).find("prfn-p2", 7);
        assertEquals("Met at the expo", new JSONObject(note.content).getString("notes"));

        // Once a "pc-p2" entry with value "1" is saved, a refresh shows Connected in place of
        // Favourite.
        new NoteRepository(host).save(new Note("pc-p2", 6, "1"));
        page.refresh();
        assertTrue(texts().contains("Connected"));
        assertFalse(texts().contains("Favourite"));
    }
}
