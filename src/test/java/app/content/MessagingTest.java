/*
 * Robolectric tests for the web-based messaging screens. A test opens a screen, waits for its page
 * load to start, and then drives it the way its page would, by sending "callback:" URLs that carry
 * URI-encoded JSON through the WebView client. These messages set the title and topic, open
 * images, action pages, conversations and native content, and each new screen is checked through
 * the URL its WebView loaded. Further tests cover the session token in the URL, the file chooser's
 * result handling, and text typed into a dialog being sent into the page as a JavaScript call.
 */
package app.content;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import android.os.Looper;

import java.time.Duration;

import app.ServerTestCase;
import app.TestApp;
import app.ui.ActivityLauncher;
import au.supplynation.connect24.R;
import stub.WebEndpoints;

@RunWith(RobolectricTestRunner.class)
public class MessagingTest extends ServerTestCase {

    /** Opens the screen and lets its page load start. */
    private <T> T open(int templateId) {
        @SuppressWarnings("unchecked") T shown = (T) TestApp.open(host, templateId, 1);
        // Advances the main looper 1.1 s so the page load has started and getLastLoadedUrl has a
        // value.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        return shown;
    }

    private static void send(WebView page, String json) {
        // Passes the message to the WebViewClient as a URL, the same path a page message takes,
        // then idles so any screen change it causes completes.
        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "callback:" + Uri.encode(json));
        TestApp.idle();
    }

    @Test
    public void messagingPageLoadsTheTopicAndItsMessagesDriveTheHost() {
        MessagingFragment chat = open(ActivityLauncher.MESSAGING);
        WebView page = chat.webView;
        // Not signed in, so the token parameter is empty.
        assertEquals(server.url() + "messaging?topicId=1&token=", shadowOf(page).getLastLoadedUrl());

        // The name is percent-decoded before it is shown, and the capitalised type "Details" is
        // accepted here, as lower-case "details" is in later tests.
        send(page, "{\"type\":\"Details\",\"topicId\":\"7\",\"name\":\"Lunch%20talk\",\"subtitle\":\"12%20people\"}");
        assertEquals("Lunch talk", ((TextView) host.findViewById(R.id.web_title)).getText().toString());
        assertEquals("7", chat.getTopicId());
        // Text that is not JSON, and a message of unknown type, are both ignored; the messaging
        // screen stays shown.
        send(page, "not json");
        send(page, "{\"type\":\"unknown\"}");
        assertEquals(chat, TestApp.shown(host));

        send(page, "{\"type\":\"viewimage\",\"url\":\"" + server.url() + "images/header_1.png\"}");
        assertTrue(ShadowDialog.getLatestDialog().isShowing());

        // An action page opens as a new screen; its URL carries the action path, topicId 0 and the
        // app id.
        send(page, "{\"type\":\"actionpage\",\"action\":\"Messaging/Invite\"}");
        WebMessageFragment action = (WebMessageFragment) TestApp.shown(host);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        assertEquals(server.url() + "action/Messaging/Invite?topicId=0&appId=1", shadowOf(action.webView).getLastLoadedUrl());

        // The action page's own messages open pages one level deeper.
        send(action.webView, "{\"type\":\"conversation\",\"data\":\"p42\"}");
        MessagingFragment partner = (MessagingFragment) TestApp.shown(host);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        assertEquals(server.url() + "messaging?partnerId=p42&token=", shadowOf(partner.webView).getLastLoadedUrl());

        // A content message opens a native screen by template id; template 1000 gives the licence
        // screen.
        send(partner.webView, "{\"type\":\"content\",\"templateId\":1000,\"moduleId\":1,\"arguments\":\"{}\"}");
        assertTrue(TestApp.shown(host) instanceof LicenceFragment);
    }

    @Test
    public void signedInPagesCarryTheSessionTokenOfTheLoginSync() throws Exception {
        TestApp.signIn(host, "bob@ng.example");
        MessagingFragment chat = open(ActivityLauncher.MESSAGING);
        String url = shadowOf(chat.webView).getLastLoadedUrl();
        // The token is read from just after "&token=" (7 characters) and must map to p2, the
        // profile the stub issued it for at sign-in.
        assertEquals("p2", WebEndpoints.tokens.get(url.substring(url.indexOf("&token=") + 7)));
    }

    @Test
    public void settingsButtonOpensTheTopicsSettingsPage() {
        MessagingFragment chat = open(ActivityLauncher.MESSAGING);
        // The topic id from the details message, 7, is the one the settings page URL uses.
        send(chat.webView, "{\"type\":\"details\",\"topicId\":\"7\",\"name\":\"A\",\"subtitle\":\"B\"}");
        host.findViewById(R.id.web_settings).performClick();
        TestApp.idle();
        WebMessageFragment settings = (WebMessageFragment) TestApp.shown(host);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        assertEquals(server.url() + "action/Messaging/ViewSettings?topicId=7&appId=1", shadowOf(settings.webView).getLastLoadedUrl());
    }

    @Test
    public void fileChooserGetsThePickedPhotoOrNothing() {
        MessagingFragment chat = open(ActivityLauncher.MESSAGING);
        Uri[][] got = new Uri[1][];
        // Captures the callback the page would receive; the chooser asks for content through a
        // started-for-result intent.
        shadowOf(chat.webView).getWebChromeClient().onShowFileChooser(chat.webView, value -> got[0] = value, null);
        ShadowActivity.IntentForResult asked = shadowOf(host).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, asked.intent.getAction());
        Uri photo = Uri.parse("content://media/photo/1");
        shadowOf(host).receiveResult(asked.intent, Activity.RESULT_OK, new Intent().setData(photo));
        assertEquals(photo, got[0][0]);
        // The callback is cleared after use so that a second result cannot reach the same page.
        assertNull(chat.filePathCallback);

        shadowOf(chat.webView).getWebChromeClient().onShowFileChooser(chat.webView, value -> got[0] = value, null);
        shadowOf(host).receiveResult(shadowOf(host).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        // A cancelled pick delivers an empty array, not null.
        assertEquals(0, got[0].length);
    }

    @Test
    public void messagesPageSendsTheTypedTextIntoThePage() {
        MessagingFragment2 messages = open(ActivityLauncher.MESSAGES);
        assertEquals(server.url() + "messaging?partnerId=1&token=", shadowOf(messages.webView).getLastLoadedUrl());
        // "+" in the position decodes to a space, and the subtitle shows position and company on
        // two lines.
        send(messages.webView, "{\"type\":\"details\",\"name\":\"Ann Lee\",\"position\":\"Sales+Manager\",\"company\":\"Acme\"}");
        assertEquals("Sales Manager\nAcme", ((TextView) host.findViewById(R.id.mapping_showing)).getText().toString());

        host.findViewById(R.id.new_message).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull(dialog);
        EditText input = (EditText) shadowOf(dialog).getView();
        input.setText("Say \"hi\" \\o/");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestApp.idle();
        // Quotes and backslashes are escaped so the typed text stays a single JavaScript string
        // literal.
        assertEquals("javascript:sendMessage(\"Say \\\"hi\\\" \\\\o/\")", shadowOf(messages.webView).getLastLoadedUrl());
    }
}
