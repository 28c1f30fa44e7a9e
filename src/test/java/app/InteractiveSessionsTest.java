/*
 * Robolectric tests of the interactive-session screens: the open-sessions list, the vote card and
 * the user's sessions page, each driven through the host activity against a stub HTTP server.
 * Setup builds a new server and host for every test, points the app's configuration at the server
 * and runs async requests inline. A test then taps a view, idles the main looper and checks both
 * what the screen shows and what requests the server recorded. Helpers collect visible text by
 * walking the view tree, read the vote card's current message and advance the looper clock for
 * timed refreshes.
 */
package app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static app.TestApp.idle;
import static app.TestApp.open;
import static app.TestApp.shown;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextSwitcher;
import android.widget.TextView;
import android.widget.ViewAnimator;

import androidx.fragment.app.Fragment;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import app.common.SessionStore;
import app.content.VoteFragment;
import app.host.HostActivity;
import app.session.ProfileFragment;
import au.com.welvavan.evie.Loader;
import au.supplynation.connect24.R;
import stub.SessionEndpoints;
import stub.StubServer;

@RunWith(RobolectricTestRunner.class)
public class InteractiveSessionsTest {
    private StubServer server;
    private SessionEndpoints stub;
    private HostActivity host;

    @Before
    public void start() throws Exception {
        server = new StubServer(0);
        // Read once the server is constructed; tests flip the open flag of its sessions and read
        // the answers it has stored.
        stub = SessionEndpoints.last;
        // Set before the host starts, so the host's first requests already go to this server.
        app.util.Config.setServer(server.url());
        // Requests run as they are made; their answers are handled when the looper idles.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        host = TestApp.start();
    }

    @After
    public void stop() {
        server.stop();
    }

    /**
     * Moves the main looper's clock forward by millis and runs whatever falls due, which is how
     * tests reach delayed work such as the list's refresh.
     */
    private static void pass(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /**
     * Scans a copy of server.received so that a request recorded during the loop cannot disturb
     * it; matches keep their received order, so get(0) is the first call to the path.
     */
    private List<StubServer.Request> requests(String path) {
        List<StubServer.Request> found = new ArrayList<>();
        for (StubServer.Request request : new ArrayList<>(server.received)) {
            if (request.path.equals(path)) found.add(request);
        }
        return found;
    }

    /**
     * Depth-first: a hidden view prunes its whole subtree, and texts follow child order, which is
     * why tests compare ordered lists.
     */
    private static List<String> texts(View view, List<String> into) {
        if (!view.isShown()) return into;
        if (view instanceof TextView) into.add(((TextView) view).getText().toString());
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) texts(((ViewGroup) view).getChildAt(i), into);
        }
        return into;
    }

    /**
     * A TextSwitcher holds two views and alternates between them; the current one carries the
     * latest setText.
     */
    private String message() {
        TextSwitcher switcher = host.findViewById(R.id.vote_message);
        return ((TextView) switcher.getCurrentView()).getText().toString();
    }

    private List<String> question() {
        return texts(host.findViewById(R.id.vote_scroll_content), new ArrayList<>());
    }

    /**
     * Taps the card's view, lets the request be answered and the card move. Robolectric's
     * ViewAnimator keeps the shown child apart from the field TextSwitcher.setText reads: line
     * them up first, as on a phone.
     */
    private void tap(int id) {
        TextSwitcher switcher = host.findViewById(R.id.vote_message);
        ReflectionHelpers.setField(ViewAnimator.class, switcher, "mWhichChild", switcher.getDisplayedChild());
        host.findViewById(id).performClick();
        idle();
        pass(1000);
    }

    private void tapContinue() {
        tap(R.id.vote_continue);
    }

    /**
     * Every compound button whose label equals option gets checked; when no label matches, the
     * card stays unanswered. The button is checked directly rather than clicked.
     */
    private void choose(String option) {
        for (View view : host.findViewById(R.id.vote_scroll_content).getTouchables()) {
            if (view instanceof CompoundButton && ((CompoundButton) view).getText().toString().equals(option)) {
                ((CompoundButton) view).setChecked(true);
            }
        }
    }

    @Test
    public void tappedSessionJoinsAsksAndRecordsAnswers() throws Exception {
        open(host, 1061, 1);
        // The list asks for open sessions only one second after it opens; the refresh test shows
        // nothing is sent at 900 ms.
        pass(1000);
        ListView list = host.findViewById(R.id.bl_list);
        // Position 0 is the "Open sessions" header, so position 1 is the first session, "Pavilion
        // poll".
        shadowOf(list).performItemClick(1);
        idle();
        assertTrue(shown(host) instanceof VoteFragment);
        assertEquals("Pavilion poll", ((TextView) host.findViewById(R.id.vote_header)).getText().toString());
        assertEquals("Tap the button to join the session.", message());

        tapContinue();
        // The join carries the tapped session's id as a string.
        assertEquals("1", new JSONObject(requests("/session/join").get(0).body).getString("sessionId"));
        assertEquals(List.of("Which topic should the panel open with?", "Procurement", "Partnerships", "Growth"), question());
        // Alpha 1 means the question is visible; alpha 0 below means the card covers it.
        assertEquals(1f, host.findViewById(R.id.vote_scroll).getAlpha(), 0.01f);

        // Continue on an unanswered question sends nothing and covers it; the next tap shows it again.
        tapContinue();
        assertEquals("Please answer the question first. Tap to see it again.", message());
        assertEquals(0f, host.findViewById(R.id.vote_scroll).getAlpha(), 0.01f);
        tapContinue();
        assertEquals(1f, host.findViewById(R.id.vote_scroll).getAlpha(), 0.01f);
        assertTrue(requests("/session/answer").isEmpty());

        choose("Partnerships");
        tapContinue();
        JSONObject sent = new JSONObject(requests("/session/answer").get(0).body);
        assertEquals("q1", sent.getString("questionId"));
        assertEquals(1, sent.getInt("answer"));
        assertEquals("Thanks, your answer was recorded. Tap for the next question.", message());

        tapContinue();
        assertEquals("What would you like to ask the speaker?", question().get(0));
        ((EditText) ((ViewGroup) host.findViewById(R.id.vote_scroll_content)).getChildAt(1)).setText(" Why now? ");
        tapContinue();
        // Only one voter answers in this test, so the first entry of the stub's answers holds this
        // voter's answers, keyed by question id.
        assertEquals("Why now?", stub.answers.values().iterator().next().get("q2"));

        // Every question answered: the server has none left for this voter.
        tapContinue();
        assertEquals("No question is open right now. Tap to check again.", message());
    }

    @Test
    public void answerCodesDecideTheMessageAndWhatContinueDoesNext() {
        open(host, 550, 2);
        tapContinue();
        // Skip drops the question; continue joins again and gets it back.
        tap(R.id.vote_skip);
        assertEquals("Question skipped. Tap to join again.", message());
        tapContinue();
        assertEquals(2, requests("/session/join").size());
        choose("North");
        // Closing the session after choosing makes the answer come back as no open question; the
        // join that follows reports the session closed.
        stub.sessions.get("2").open = false;
        tapContinue();
        assertEquals("No question is open right now. Tap to check again.", message());
        tapContinue();
        assertEquals("This session is not open for voting.", message());

        stub.sessions.get("2").open = true;
        tapContinue();
        // Each of these codes keeps the same question, and 400 and 500 share one message.
        String[][] codes = {
                {"401", "That answer was not accepted. Tap to try again."},
                {"400", "Your answer could not be processed. Tap to try again."},
                {"500", "Your answer could not be processed. Tap to try again."}};
        for (String[] code : codes) {
            // The HTTP status stays 200; only the body's response field carries the code, so the
            // app reads its outcome from the body.
            server.handle("/session/answer", request -> new StubServer.Response(200, "{\"response\":" + code[0] + "}"));
            choose("North");
            tapContinue();
            assertEquals(code[1], message());
            // The same question comes back without asking the server again.
            int joins = requests("/session/join").size();
            tapContinue();
            assertEquals(joins, requests("/session/join").size());
            assertEquals("Which regions do you supply?", question().get(0));
        }
        // Unlike the retry codes, 402 moves on: the continue that follows asks the server for a
        // new join, as the join count shows.
        server.handle("/session/answer", request -> new StubServer.Response(200, "{\"response\":402}"));
        tapContinue();
        assertEquals("You have already answered this question. Tap for the next one.", message());
        int joins = requests("/session/join").size();
        tapContinue();
        assertEquals(joins + 1, requests("/session/join").size());

        // Points the app at loopback port 1, where requests fail to connect; skipping first makes
        // the next continue join over the network.
        app.util.Config.setServer("http://127.0.0.1:1/");
        tap(R.id.vote_skip);
        tapContinue();
        assertEquals("No connection to the server. Tap to try again.", message());
    }

    @Test
    public void aQuestionOfAnUnknownKindIsNotShownAndContinueJoinsAgain() {
        // The join answers with a question of type "ranking", which the card does not render: it
        // is treated as no open question, and the next continue joins again.
        server.handle("/session/join", request -> new StubServer.Response(200,
                "{\"response\":200,\"question\":{\"questionId\":\"q9\",\"text\":\"Rank these\",\"type\":\"ranking\"}}"));
        open(host, 550, 2);
        tapContinue();
        assertEquals("No question is open right now. Tap to check again.", message());
        assertEquals(List.of(), question());
        tapContinue();
        assertEquals(2, requests("/session/join").size());
    }

    @Test
    public void openSessionsRefreshWhileShownAndTellWhenNoneAreOpen() {
        open(host, 1061, 1);
        // Nothing is fetched by 900 ms; the first fetch is due at 1000 ms.
        pass(900);
        assertTrue(requests("/sessions").isEmpty());
        pass(100);
        assertEquals(1, requests("/sessions").size());
        List<String> shownTexts = texts(host.findViewById(R.id.bl_list), new ArrayList<>());
        // The header comes first, then one row per open session.
        assertEquals(List.of("Open sessions", "Pavilion poll", "Supplier panel", "Opening keynote"), shownTexts);

        stub.sessions.values().forEach(session -> session.open = false);
        // Five more seconds bring exactly one more fetch, which now finds every session closed and
        // shows the empty message instead of rows.
        pass(5000);
        assertEquals(2, requests("/sessions").size());
        assertTrue(host.findViewById(R.id.bl_message).isShown());
        assertEquals("No Open Sessions", ((TextView) host.findViewById(R.id.bl_message)).getText().toString());

        stub.sessions.get("1").open = true;
        pass(5000);
        assertFalse(host.findViewById(R.id.bl_message).isShown());
        assertEquals(List.of("Open sessions", "Pavilion poll"), texts(host.findViewById(R.id.bl_list), new ArrayList<>()));

        // Once another screen covers the list, it stops asking.
        open(host, 1000, 1);
        int asked = requests("/sessions").size();
        pass(20000);
        assertEquals(asked, requests("/sessions").size());
    }

    /**
     * Searches the touchable views of the shown fragment for the row whose list_title matches; a
     * missing row fails with its title as the message.
     */
    private View row(String title) {
        for (View view : shown(host).getView().getTouchables()) {
            TextView text = view.findViewById(R.id.list_title);
            if (text != null && text.getText().toString().equals(title)) return view;
        }
        throw new AssertionError(title);
    }

    @Test
    public void usersSessionsAreSectionedAndEachStatusHasItsAction() {
        Fragment sessions = open(host, 8, 1);
        List<String> all = texts(sessions.getView(), new ArrayList<>());
        // Rows sit under section headers, and each row shows its title twice: alone, and again
        // with its times after a newline.
        assertEquals(List.of("Connect 24", "Interactive sessions", "Join a session to vote and ask.",
                "Requests", "Supplier panel", "Supplier panel\n10:30-11:30",
                "Active", "Closing vote", "Closing vote\n16:00-16:30",
                "Recommended", "Networking", "Networking\n17:00",
                "Up next", "Lunch talk", "Lunch talk\n12:00-12:45", "Buyer meetings", "Buyer meetings\n13:00-14:00",
                "History", "Welcome session", "Welcome session\n09:00-09:30", "Log out", "Profile settings"), all);

        // An upcoming session's row does nothing: the same screen stays and no dialog opens.
        row("Lunch talk").performClick();
        idle();
        assertSame(sessions, shown(host));
        assertEquals(null, ShadowDialog.getLatestDialog());

        row("Networking").performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // A recommended session opens an alert holding an action URL with the session's id and a
        // token.
        assertTrue(((TextView) dialog.findViewById(R.id.alert_message)).getText().toString()
                .startsWith(server.url() + "session/action?sessionId=6&token="));
        dialog.dismiss();

        row("Closing vote").performClick();
        idle();
        assertTrue(shown(host) instanceof VoteFragment);
        // An active session opens the vote card, passing its id as the "sessionId" argument.
        assertEquals("3", shown(host).getArguments().getString("sessionId"));
        assertEquals("Closing vote", ((TextView) host.findViewById(R.id.vote_header)).getText().toString());
    }

    @Test
    public void failedProfileLoadTellsTheUserHasNoSessions() {
        // The HTTP status is 200, but the body's response code 500 makes the page show its
        // no-sessions text.
        server.handle("/profile", request -> new StubServer.Response(200, "{\"response\":500}"));
        Fragment sessions = open(host, 8, 1);
        assertTrue(texts(sessions.getView(), new ArrayList<>()).contains("You have no interactive sessions yet."));
    }

    @Test
    public void profileSettingsOpenTheOwnProfileAndLogoutAsksThenReturnsToTheLoader() throws Exception {
        // Stored before the page opens, so the profile request carries p7 as its profileId.
        android.preference.PreferenceManager.getDefaultSharedPreferences(host).edit()
                .putString("profileId", "p7").putString("token", "t7").commit();
        open(host, 8, 1);
        assertEquals("p7", new JSONObject(requests("/profile").get(0).body).getString("profileId"));

        host.findViewById(R.id.sh_profile_settings).performClick();
        idle();
        assertTrue(shown(host) instanceof ProfileFragment);
        // Popping the back stack returns to the sessions page, so its logout button can be found.
        host.getSupportFragmentManager().popBackStackImmediate();
        idle();

        host.findViewById(R.id.sh_logout).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("Do you want to log out?", ((TextView) dialog.findViewById(R.id.alert_message)).getText().toString());
        // Cancelling the confirmation keeps the host running; only OK finishes it, starts the
        // Loader and clears the stored profile id.
        dialog.findViewById(R.id.alert_cancel).performClick();
        assertFalse(host.isFinishing());

        host.findViewById(R.id.sh_logout).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.alert_ok).performClick();
        assertTrue(host.isFinishing());
        assertEquals(Loader.class.getName(), shadowOf(host).getNextStartedActivity().getComponent().getClassName());
        assertEquals("", SessionStore.get(host).profileId);
    }
}
