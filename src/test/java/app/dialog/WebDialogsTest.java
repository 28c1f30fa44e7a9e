/*
 * Drives the login popup and the generic web dialog under Robolectric. Each test feeds the
 * dialog's WebView simulated navigations and progress events, and records every onResult value in
 * one shared list so it can assert the exact sequence of outcomes. The WebView is always looked up
 * through the most recently shown dialog, so the helpers act on whichever popup opened last. The
 * tests cover the first URL loaded, "callback:" handling (plain and percent-encoded), redirect
 * parameter joining, and back-key behaviour before loading, after loading and after a timeout.
 */
package app.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.KeyEvent;
import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import app.ServerTestCase;
import app.TestApp;
import app.common.SessionStore;
import app.ui.ActivityLauncher;
import app.util.AppConfig;
import au.supplynation.connect24.R;
import stub.WebEndpoints;

@RunWith(RobolectricTestRunner.class)
public class WebDialogsTest extends ServerTestCase {
    /**
     * Holds the booleans reported by the anonymous dialog subclasses, in call order. Because it is
     * a field, results from several dialogs in one test add up, giving for example [false, true,
     * true] in the back-key test.
     */
    private final List<Boolean> results = new ArrayList<>();

    /**
     * Resolves against ShadowDialog.getLatestDialog(), so once a new popup is shown, every later
     * call targets that popup.
     */
    private WebView page() {
        return ShadowDialog.getLatestDialog().findViewById(R.id.webview_popup_webview);
    }

    /**
     * Hands the URL to the WebViewClient as if the page had navigated there, then idles the app so
     * work posted by the handler runs before the caller asserts.
     */
    private void navigate(String url) {
        shadowOf(page()).getWebViewClient().shouldOverrideUrlLoading(page(), url);
        TestApp.idle();
    }

    /**
     * Building the popup is enough to show it and load its first page; the override only records
     * the reported login result.
     */
    private WebLoginPopup login() {
        return new WebLoginPopup(host) {
            @Override
            protected void onResult(boolean loggedIn) {
                results.add(loggedIn);
            }
        };
    }

    /**
     * The instance is not kept; tests reach it through the latest dialog.
     */
    private void webDialog() {
        new WebViewDialog(host) {
            @Override
            protected void onResult(boolean success) {
                results.add(success);
            }
        };
    }

    @Test
    public void loginPageSignsInSavesTheProfileAndSyncs() throws Exception {
        TestApp.open(host, ActivityLauncher.LOGIN, 1);
        // Before sign-in the stub server's login page is loaded with projectId=1 and an empty
        // publicId.
        assertEquals(server.url() + "account/login?projectId=1&publicId=", shadowOf(page()).getLastLoadedUrl());

        // A loggedIn callback carries the profile fields. Note that profilePoints arrives as the
        // string "12" and must end up as the int 12 in AppConfig.
        navigate("callback:{\"type\":\"loggedIn\",\"profileId\":\"p7\",\"firstName\":\"Ann\",\"lastName\":\"Lee\","
                + "\"email\":\"ann@example.org\",\"profilePoints\":\"12\",\"profileObject\":{\"company\":\"Acme\"}}");
        // Loading into a fresh SessionStore checks that the profile was persisted, not only held
        // in memory.
        SessionStore session = new SessionStore();
        session.load(host, 1);
        assertEquals("Ann", session.firstName);
        assertEquals("p7", SessionStore.get(host).profileId);
        assertTrue(AppConfig.getInstance(host).loggedIn);
        assertEquals(12, AppConfig.getInstance(host).profilePoints);
        // The profile upload completes asynchronously, so the test polls the stub endpoint up to
        // 100 times at 50 ms (about 5 s) before asserting.
        for (int i = 0; i < 100 && !WebEndpoints.profiles.containsKey("p7"); i++) Thread.sleep(50);
        assertEquals("ann@example.org", WebEndpoints.profiles.get("p7").getString("email"));
        // A loggedIn callback alone leaves the popup open; only the later success callback closes
        // it.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());

        // The percent-encoded form of callback:{"type":"success"} must be recognised as well.
        navigate("callback%3A%7B%22type%22%3A%22success%22%7D");
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void loginCallbacksCancelAndBadProfiles() {
        WebLoginPopup popup = login();
        // Without the "callback:" prefix the JSON is ignored: the popup is not dismissed and the
        // stored profileId stays empty.
        popup.handleCallback("{\"type\":\"loggedIn\",\"profileId\":\"p8\"}");
        assertFalse(popup.dismissed);
        assertEquals("", SessionStore.get(host).profileId);
        // An externalweb callback starts an activity whose data is the given URL.
        popup.handleCallback("callback:{\"type\":\"externalweb\",\"url\":\"https://example.org/a\"}");
        assertEquals("https://example.org/a", shadowOf(host.getApplication()).getNextStartedActivity().getDataString());
        popup.handleCallback("callback:{\"type\":\"cancel\"}");
        TestApp.idle();
        // Only the cancel callback reported a result, so the list holds exactly one false.
        assertEquals(List.of(false), results);
    }

    @Test
    public void loginRedirectJoinsTheParameters() throws Exception {
        // Each pair is a configured redirect and the expected first load. A bare URL gains "?", an
        // existing query gains "&", a trailing "&" is not doubled, and an http address falls back
        // to the stub server's login page.
        String[][] redirects = {
                {"https://sso.example.org/in", "https://sso.example.org/in?projectId=1&publicId="},
                {"https://sso.example.org/in?lang=en", "https://sso.example.org/in?lang=en&projectId=1&publicId="},
                {"https://sso.example.org/in?lang=en&", "https://sso.example.org/in?lang=en&projectId=1&publicId="},
                {"http://sso.example.org/in", server.url() + "account/login?projectId=1&publicId="}};
        for (String[] redirect : redirects) {
            // The redirect is written into the project settings before each popup is built,
            // because the popup reads it when loading its first page.
            AppConfig.getInstance(host).project.getJSONObject("settings").put("2,1,4027", redirect[0]);
            login();
            assertEquals(redirect[1], shadowOf(page()).getLastLoadedUrl());
        }
    }

    @Test
    public void webDialogBackKeyConfirmsCancelOnceLoadedAndTimesOutAsSuccess() throws InterruptedException {
        TestApp.open(host, ActivityLauncher.WEB_DIALOG, 1);
        assertEquals(server.url() + "webview?projectId=1&publicId=", shadowOf(page()).getLastLoadedUrl());

        webDialog();
        Dialog dialog = ShadowDialog.getLatestDialog();
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK);
        // Before the page has loaded, the back key is swallowed and the dialog stays open.
        dialog.dispatchKeyEvent(back);
        assertTrue(dialog.isShowing());

        // Reporting 100% progress marks the page as loaded, so the next back press opens an
        // AlertDialog2 confirmation.
        shadowOf(page()).getWebChromeClient().onProgressChanged(page(), 100);
        dialog.dispatchKeyEvent(back);
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertTrue(confirm instanceof AlertDialog2);
        // Confirming closes the web dialog and reports false.
        confirm.findViewById(R.id.alert_ok).performClick();
        TestApp.idle();
        assertFalse(dialog.isShowing());
        assertEquals(List.of(false), results);

        webDialog();
        // A success callback reports true for the second dialog.
        navigate("callback:{\"type\":\"success\"}");
        webDialog();
        Thread.sleep(4100); // the dialog reads the wall clock
        // After more than four seconds open, a back press on the third dialog also reports true.
        ShadowDialog.getLatestDialog().dispatchKeyEvent(back);
        TestApp.idle();
        assertEquals(List.of(false, true, true), results);
    }
}
