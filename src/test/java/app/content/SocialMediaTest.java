/*
 * Robolectric tests for the social media screen, template 135, which has section buttons and a
 * content holder showing either a tweet timeline or a web page. Before each test, the stub's
 * search service is seeded with three tweets. Timeline tests poll until the list's adapter is set.
 * The tests cover which tweets are listed, how refresh and back behave on each kind of section,
 * how LinkedIn setting values become URLs, and that composing and opening a tweet go to an
 * installed Twitter app.
 */
package app.content;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import app.ServerTestCase;
import app.TestApp;
import app.util.AppConfig;
import au.supplynation.connect24.R;
import stub.WebEndpoints;

@RunWith(RobolectricTestRunner.class)
public class SocialMediaTest extends ServerTestCase {

    @Before
    public void addTweets() throws Exception {
        // Clearing first keeps tweets from earlier tests out of the shared static list.
        WebEndpoints.tweets.clear();
        // The hashtag appears in two letter cases, and the middle tweet has none.
        WebEndpoints.tweets.add(tweet("1", "ann", "Keynote starts #Connect24"));
        WebEndpoints.tweets.add(tweet("2", "bob", "Unrelated"));
        WebEndpoints.tweets.add(tweet("3", "cy", "Lunch at #connect24"));
    }

    private static JSONObject tweet(String id, String user, String text) throws Exception {
        // Only the fields the screen reads: id_str, text and user.screen_name.
        return new JSONObject().put("id_str", id).put("text", text).put("user", new JSONObject().put("screen_name", user));
    }

    private ViewGroup content() {
        return host.findViewById(R.id.social_media_content_holder);
    }

    /** Waits for the timeline's tweets to arrive from the search service. */
    private ListView timeline() throws InterruptedException {
        ListView list = (ListView) content().getChildAt(0);
        // Polls for at most 100 rounds of 100 ms, about 10 s, idling the main looper between
        // sleeps so the loaded result can be applied.
        for (int i = 0; i < 100 && list.getAdapter() == null; i++) {
            Thread.sleep(100);
            TestApp.idle();
        }
        return list;
    }

    private long searches() {
        return server.received.stream().filter(r -> r.path.equals("/1.1/search/tweets.json")).count();
    }

    @Test
    public void sectionsTimelineAndWebPagesWithTheirNavigation() throws Exception {
        TestApp.open(host, 135, 1);
        ViewGroup buttons = host.findViewById(R.id.social_media_button_holder);
        assertEquals(6, buttons.getChildCount());
        ListView list = timeline();
        // Two of the three tweets are listed, the ones with the hashtag in either case, and tweet
        // 1 comes first.
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("1", ((JSONObject) list.getAdapter().getItem(0)).getString("id_str"));
        assertEquals(View.GONE, host.findViewById(R.id.social_media_back).getVisibility());
        // No Twitter app is installed in this test, so the compose button is hidden.
        assertEquals(View.GONE, host.findViewById(R.id.social_media_compose_tweet).getVisibility());

        // Refresh on the timeline runs a second search request.
        host.findViewById(R.id.social_media_refresh).performClick();
        timeline();
        assertEquals(2, searches());

        // Section button 4 loads the LinkedIn page and shows the back button, which the timeline
        // hides.
        buttons.getChildAt(4).performClick();
        WebView page = (WebView) content().getChildAt(0);
        assertEquals("https://www.linkedin.com/in/connect24", shadowOf(page).getLastLoadedUrl());
        assertEquals(View.VISIBLE, host.findViewById(R.id.social_media_back).getVisibility());
        buttons.getChildAt(1).performClick();
        page = (WebView) content().getChildAt(0);
        assertEquals("http://mobile.twitter.com/connect24", shadowOf(page).getLastLoadedUrl());
        // On a web section, refresh reloads the page with a JavaScript URL rather than searching
        // again.
        host.findViewById(R.id.social_media_refresh).performClick();
        assertEquals("javascript:window.location.reload( true )", shadowOf(page).getLastLoadedUrl());
    }

    @Test
    public void linkedinValueFormsMakeTheirUrls() throws Exception {
        JSONObject settings = AppConfig.getInstance(host).project.getJSONObject("settings");
        // Removing the other sections' settings leaves only the LinkedIn key, 164, so its page is
        // the one shown in the content holder.
        for (int section : new int[] {160, 161, 162, 163, 165}) settings.remove("135,1," + section);
        String[][] forms = {
                {"https://example.org/in/ann", "https://example.org/in/ann"},
                {"au.linkedin.com/in/ann", "https://au.linkedin.com/in/ann"},
                {"profile/view?id=123&trk=nav", "https://www.linkedin.com/profile/view?id=123"},
                {"ann-lee", "https://www.linkedin.com/in/ann-lee"}};
        for (String[] form : forms) {
            settings.put("135,1,164", form[0]);
            TestApp.open(host, 135, 1);
            assertEquals(form[1], shadowOf((WebView) content().getChildAt(0)).getLastLoadedUrl());
        }
    }

    @Test
    public void composeNeedsTheTwitterAppAndTweetsOpenInIt() throws Exception {
        TestApp.open(host, 135, 1);
        host.findViewById(R.id.social_media_compose_tweet).performClick();
        // The toast only appears when no Twitter app is installed.
        assertEquals("Install the Twitter app to tweet", ShadowToast.getTextOfLatestToast());

        // Installs the package and a text/plain ACTION_SEND handler in it, then reopens the screen
        // so it checks again and shows compose.
        PackageInfo twitter = new PackageInfo();
        twitter.packageName = "com.twitter.android";
        shadowOf(host.getPackageManager()).installPackage(twitter);
        ResolveInfo composer = new ResolveInfo();
        composer.activityInfo = new ActivityInfo();
        composer.activityInfo.packageName = "com.twitter.android";
        composer.activityInfo.name = "com.twitter.android.Composer";
        shadowOf(host.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_SEND).setType("text/plain"), composer);

        TestApp.open(host, 135, 1);
        assertEquals(View.VISIBLE, host.findViewById(R.id.social_media_compose_tweet).getVisibility());
        host.findViewById(R.id.social_media_compose_tweet).performClick();
        Intent sent = shadowOf(host).getNextStartedActivity();
        assertEquals("com.twitter.android.Composer", sent.getComponent().getClassName());
        // The tweet text is the lower-case hashtag.
        assertEquals("#connect24", sent.getStringExtra(Intent.EXTRA_TEXT));

        ListView list = timeline();
        // Row 1 is tweet 3 by "cy", which opens as a status URL built from screen name and id.
        list.performItemClick(null, 1, 1);
        assertEquals("https://twitter.com/cy/status/3", shadowOf(host).getNextStartedActivity().getDataString());
    }
}
