/*
 * Fills in and submits the feedback form fragment against a stub server, then checks the JSON body
 * posted to /feedback/submit. It also covers the required-answer check, the per-question clear
 * button, and the location-permission path. Posts are read back with awaitPosts from the
 * StubServerTest base, and an empty list means nothing was sent within its wait. Form module 1
 * exercises the text, short text, image, stars, yes/no and multiple-choice answers, while module 2
 * asks for the device location on submit.
 */
package app.session;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static app.TestApp.idle;

import android.Manifest;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import app.TestApp;
import au.supplynation.connect24.R;

@RunWith(RobolectricTestRunner.class)
public class FeedbackFormTest extends StubServerTest {
    /**
     * Walks children from last to first, recursing into groups, so it returns the last Button in
     * the tree. When a nested group contains one, the recursive search runs twice. Returns null if
     * there is no Button.
     */
    static View submitButton(ViewGroup group) {
        for (int i = group.getChildCount() - 1; i >= 0; i--) {
            View child = group.getChildAt(i);
            if (child instanceof android.widget.Button) return child;
            if (child instanceof ViewGroup && submitButton((ViewGroup) child) != null) return submitButton((ViewGroup) child);
        }
        return null;
    }

    @Test
    public void formFilledAndSubmittedThenShownAsAlreadySent() throws Exception {
        View page = TestApp.open(host, 201, 1).getView();
        assertTrue(shows(page, "Event feedback"));
        assertTrue(shows(page, "Our sponsors"));
        ((TextView) page.findViewById(R.id.core_feedback_text)).setText("Great talks");
        ((TextView) page.findViewById(R.id.core_feedback_text_short)).setText("Engineer");
        ((ViewGroup) page.findViewById(R.id.core_feedback_stars)).getChildAt(3).performClick();
        ((ViewGroup) page.findViewById(R.id.core_feedback_yes_no)).getChildAt(0).performClick();
        ((CheckBox) ((ViewGroup) page.findViewById(R.id.core_feedback_multi)).getChildAt(1)).setChecked(true);
        // The image question receives a content URI whose stream the shadow resolver serves from a
        // bundled drawable.
        Uri photo = Uri.parse("content://photos/7");
        shadowOf(host.getContentResolver()).registerInputStream(photo, new java.io.FileInputStream("src/main/res/drawable/tick.png"));
        page.findViewById(R.id.core_feedback_image).performClick();
        // Replays the picker intent the form started, returning RESULT_OK with the photo URI as
        // data.
        shadowOf(host).receiveResult(shadowOf(host).getNextStartedActivityForResult().intent, android.app.Activity.RESULT_OK, new android.content.Intent().setData(photo));
        idle();
        submitButton((ViewGroup) page).performClick();

        // Questions are posted as q-1 upward in form order. The fourth star (index 3) sends 4, the
        // first yes/no child sends "Yes", and the second checkbox sends "2", so choices are
        // 1-based.
        List<JsonObject> posts = awaitPosts("/feedback/submit", 1);
        assertEquals(1, posts.size());
        JsonObject form = posts.get(0);
        assertEquals(1, form.get("formModuleId").getAsInt());
        assertEquals("Great talks", form.get("q-1").getAsString());
        assertEquals("Engineer", form.get("q-2").getAsString());
        assertEquals(photo.toString(), form.get("q-3").getAsString());
        assertEquals(4, form.get("q-4").getAsInt());
        assertEquals("Yes", form.get("q-5").getAsString());
        assertEquals("2", form.get("q-6").getAsString());
        // nobody is logged in, so anonymity mode 1 forces it
        assertEquals("1", form.get("anonymous").getAsString());
        assertTrue(shows(host.getWindow().getDecorView(), "Thank you for your feedback"));

        // Reopening builds a fresh view that shows the already-sent state, so the submission is
        // remembered for this form.
        View again = TestApp.open(host, 201, 1).getView();
        assertTrue(shows(again, "You have already sent this feedback"));
        assertTrue(page != again);
    }

    @Test
    public void requiredQuestionLeftEmptyIsNotSent() throws Exception {
        View page = TestApp.open(host, 201, 1).getView();
        ((ViewGroup) page.findViewById(R.id.core_feedback_stars)).getChildAt(2).performClick();
        submitButton((ViewGroup) page).performClick();
        assertEquals("Please answer the required questions", ShadowToast.getTextOfLatestToast());
        assertTrue(awaitPosts("/feedback/submit", 1).isEmpty());

        // the clear button empties the answer it belongs to
        ((TextView) page.findViewById(R.id.core_feedback_text)).setText("Fine");
        // The clear button is looked up inside the text question's parent, so it is the one that
        // belongs to that question.
        View textQuestion = (View) page.findViewById(R.id.core_feedback_text).getParent();
        textQuestion.findViewById(R.id.core_feedback_clear).performClick();
        assertEquals("", ((TextView) page.findViewById(R.id.core_feedback_text)).getText().toString());
    }

    @Test
    public void locationIsAskedForAndSentOnlyWithPermission() throws Exception {
        // Submitting module 2 requests fine location first. Denying it, with request code 5, shows
        // a toast and sends nothing.
        View page = TestApp.open(host, 201, 2).getView();
        ((ViewGroup) page.findViewById(R.id.core_feedback_stars)).getChildAt(4).performClick();
        submitButton((ViewGroup) page).performClick();
        assertEquals(Manifest.permission.ACCESS_FINE_LOCATION, shadowOf(host).getLastRequestedPermission().requestedPermissions[0]);
        FeedbackFormFragment form = (FeedbackFormFragment) TestApp.shown(host);
        form.onRequestPermissionsResult(5, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals("Location permission was not given", ShadowToast.getTextOfLatestToast());
        assertTrue(awaitPosts("/feedback/submit", 1).isEmpty());

        // After the permission is granted and a GPS fix is simulated, a second submit posts the
        // latitude with the answers. The unanswered q-11 is omitted rather than sent empty, and a
        // referenceTemplateId is included.
        shadowOf(host.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(-33.87);
        location.setLongitude(151.21);
        LocationManager manager = (LocationManager) host.getSystemService(android.content.Context.LOCATION_SERVICE);
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(manager).simulateLocation(location);
        submitButton((ViewGroup) page).performClick();
        List<JsonObject> posts = awaitPosts("/feedback/submit", 1);
        assertEquals(1, posts.size());
        assertEquals("-33.87", posts.get(0).get("latitude").getAsString());
        assertEquals(5, posts.get(0).get("q-10").getAsInt());
        assertFalse(posts.get(0).has("q-11"));
        assertNotNull(posts.get(0).get("referenceTemplateId"));
    }
}
