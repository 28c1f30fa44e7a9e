/*
 * Robolectric tests of the home menu screens against a stub server: the paged phone menu, the main
 * menu with weather, the tablet icons, the settings panel and the interactive-session menu. Each
 * test edits the project JSON in the start lambda, often with menu to swap in generated entries.
 * It then finds views by id or by text, using titles, page, withText and findWebView to walk view
 * trees. A test that adds "{}" to the alerts or messages queue expects the matching badge to
 * appear.
 */
package app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static app.TestApp.idle;
import static app.TestApp.idleUntil;
import static app.TestApp.shown;
import static app.TestApp.start;

import android.app.AlertDialog;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import app.content.LicenceFragment;
import app.host.HostActivity;
import app.menu2.InteractiveSessionMenuFragment;
import app.session.SessionsFragment;
import au.com.welvavan.evie.Loader;
import au.com.welvavan.evie.Views.StandaloneInteractiveSession.AgendaView;
import au.supplynation.connect24.R;
import stub.MenuEndpoints;
import stub.StubServer;

@RunWith(RobolectricTestRunner.class)
public class HomeMenusTest {
    /**
     * Replaced before each test; its received list records the requests the app made.
     */
    private StubServer server;

    @Before
    public void startServer() throws IOException {
        server = TestApp.startServer();
        // The queues are static and shared by all tests, so they are emptied here to keep one
        // test's badges out of the next.
        MenuEndpoints.alerts.clear();
        MenuEndpoints.messages.clear();
    }

    @After
    public void stopServer() {
        // System properties outlive a test in the same JVM, so they are cleared along with
        // stopping the server.
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
        server.stop();
    }

    /** The project's menu becomes "E1".."En" (template 1000, modules 101..), then the given (template, module, title). */
    static void menu(JSONObject project, int count, Object... extra) throws JSONException {
        // extra is read in triples, and entry i past count uses triple i - count - 1. Example:
        // count 18 with two triples gives 20 entries, E1..E18 on modules 101..118, then (45, 1,
        // Alerts) and (70, 1, Messages).
        JSONArray menu = new JSONArray();
        JSONArray items = project.getJSONArray("items");
        // Integer division drops any values past the last whole triple.
        for (int i = 1; i <= count + extra.length / 3; i++) {
            boolean plain = i <= count;
            int template = plain ? 1000 : (int) extra[(i - count - 1) * 3];
            int module = plain ? 100 + i : (int) extra[(i - count - 1) * 3 + 1];
            Object title = plain ? "E" + i : extra[(i - count - 1) * 3 + 2];
            // Each entry is written twice: its (template, module) pair in the menu and a matching
            // item with the title in field 1 and the template, as text, in field 131.
            menu.put(new JSONArray().put(template).put(module));
            items.put(new JSONObject().put("template", template).put("module", module)
                    .put("fields", new JSONObject().put("1", title).put("131", String.valueOf(template))));
        }
        // The menu is replaced, while the generated items are appended to the project's existing
        // items.
        project.put("menu", menu);
    }

    /**
     * Depth-first with the parent before its children, so titles come out in view-tree order.
     */
    static List<String> titles(View view) {
        List<String> titles = new ArrayList<>();
        if (view instanceof TextView && view.getId() == R.id.menu_text) titles.add(((TextView) view).getText().toString());
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            titles.addAll(titles(((ViewGroup) view).getChildAt(i)));
        }
        return titles;
    }

    /** The pager's page whose first entry is named first. */
    static View page(ViewPager pager, String first) {
        // Only pages the pager currently holds as children are searched, so a page it has dropped
        // gives null.
        for (int i = 0; i < pager.getChildCount(); i++) {
            List<String> titles = titles(pager.getChildAt(i));
            if (!titles.isEmpty() && titles.get(0).equals(first)) return pager.getChildAt(i);
        }
        return null;
    }

    @Test
    public void phoneMenuPagesNineEntriesAndATapOpensItsScreen() {
        HostActivity host = start(p -> {
            p.put("menuScreen", "PhoneMenuFragment");
            menu(p, 20);
        });
        ViewPager pager = host.findViewById(R.id.pm_pager);
        // 20 entries at nine per page need three pages: 9, 9 and 2.
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals(List.of("E1", "E2", "E3", "E4", "E5", "E6", "E7", "E8", "E9"), titles(page(pager, "E1")));
        pager.setCurrentItem(2, false);
        idle();
        View last = page(pager, "E19");
        assertEquals(List.of("E19", "E20"), titles(last));
        ((View) last.findViewById(R.id.menu_text).getParent().getParent()).performClick();
        idle();
        assertTrue(shown(host) instanceof LicenceFragment);
    }

    @Test
    public void phoneBadgesFollowTheServerOntoPagesMadeLater() throws Exception {
        MenuEndpoints.alerts.add("{}");
        HostActivity host = start(p -> {
            p.put("menuScreen", "PhoneMenuFragment");
            // Eighteen plain entries put Alerts and Messages at positions 19 and 20, on the third
            // page.
            menu(p, 18, 45, 1, "Alerts", 70, 1, "Messages");
        });
        ViewPager pager = host.findViewById(R.id.pm_pager);
        pager.setCurrentItem(2, false);
        idle();
        // Waits for the server reply; only the alerts badge shows because only that queue was
        // filled.
        idleUntil(() -> page(pager, "Alerts").findViewById(R.id.def_new_alerts).getVisibility() == View.VISIBLE);
        assertEquals(View.INVISIBLE, page(pager, "Alerts").findViewById(R.id.def_new_messages).getVisibility());
        pager.setCurrentItem(0, false);
        idle();
        // On page 0 the pager has dropped page 3, so the badge checked below is on a rebuilt page.
        assertNull(page(pager, "Alerts"));
        pager.setCurrentItem(2, false);
        idle();
        assertEquals(View.VISIBLE, page(pager, "Alerts").findViewById(R.id.def_new_alerts).getVisibility());
    }

    @Test
    public void mainMenuShowsRowsAndTheWeatherAndATapOpensItsScreen() throws Exception {
        HostActivity host = start(p -> p.put("menuScreen", "MainMenuFragment"));
        ViewGroup rows = host.findViewById(R.id.bcec_menu_scroll_content);
        assertEquals("Schedule", ((TextView) ((ViewGroup) rows.getChildAt(0)).getChildAt(0)).getText().toString());
        TextView weather = host.findViewById(R.id.bcec_menu_weather_text);
        idleUntil(() -> weather.getText().toString().equals("clear sky, 24 °C"));
        assertTrue(server.received.stream().anyMatch(r -> r.path.equals("/data/2.5/weather")
                && r.query.contains("lat=-27.47&lon=153.02")));
        rows.getChildAt(2).performClick();
        idle();
        assertTrue(shown(host) instanceof LicenceFragment);
    }

    @Test
    public void mainMenuPutsTheMessageBadgeOnTheFirstType70RowOnly() throws Exception {
        MenuEndpoints.messages.add("{}");
        HostActivity host = start(p -> {
            p.put("menuScreen", "MainMenuFragment");
            menu(p, 1, 70, 1, "Inbox", 70, 2, "Chat");
        });
        ViewGroup rows = host.findViewById(R.id.bcec_menu_scroll_content);
        // Rows sit at even indices here: 0 for E1, 2 for Inbox and 4 for Chat. A badge adds a
        // second child, so only Inbox, the first type-70 row, reaches two.
        idleUntil(() -> ((ViewGroup) rows.getChildAt(2)).getChildCount() == 2);
        assertEquals(1, ((ViewGroup) rows.getChildAt(0)).getChildCount());
        assertEquals(1, ((ViewGroup) rows.getChildAt(4)).getChildCount());
    }

    @Test
    public void theProjectsAlertsEntryGetsTheBadgeAndOpensTheAlerts() {
        MenuEndpoints.alerts.add("{}");
        HostActivity host = start(p -> p.put("menuScreen", "MainMenuFragment"));
        // Found by text; its parent is the row that takes both the badge and the tap.
        ViewGroup alerts = (ViewGroup) withText(host.findViewById(R.id.bcec_menu_scroll_content), "Alerts").getParent();
        idleUntil(() -> alerts.getChildCount() == 2);
        assertEquals(1, ((ViewGroup) withText(host.findViewById(R.id.bcec_menu_scroll_content), "Messages").getParent()).getChildCount());
        alerts.performClick();
        idle();
        assertNotNull(withText(shown(host).getView(), "Doors open at 8:30"));
        assertNotNull(withText(shown(host).getView(), "Keynote moved to Hall B"));
    }

    /**
     * Returns the first view in the subtree whose text contains the string, ignoring case, or
     * null.
     */
    static View withText(View root, String text) {
        ArrayList<View> found = new ArrayList<>();
        root.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        return found.isEmpty() ? null : found.get(0);
    }

    @Test
    @Config(qualifiers = "sw600dp")
    public void tabletIconsCarryBadgesAndIgnoreTapsForTwoSeconds() throws Exception {
        MenuEndpoints.alerts.add("{}");
        // count 0 makes the three triples the whole menu, in that order.
        HostActivity host = start(p -> menu(p, 0, 45, 1, "Alerts", 70, 1, "Messages", 1000, 2, "About"));
        ViewGroup icons = host.findViewById(R.id.tablet_menu_scroll_holder);
        assertEquals(List.of("Alerts", "Messages", "About"), titles(icons));
        // The alerts icon grows to three children with its badge, while Messages stays at two
        // because no message was queued.
        idleUntil(() -> ((ViewGroup) icons.getChildAt(0)).getChildCount() == 3);
        assertEquals(2, ((ViewGroup) icons.getChildAt(1)).getChildCount());

        icons.getChildAt(2).performClick();
        idle();
        assertTrue(shown(host) instanceof LicenceFragment);
        // A second tap right after the first is ignored, leaving one back-stack entry. After a
        // real 2.2-second sleep, past the guard, the next tap pushes a second entry.
        icons.getChildAt(2).performClick();
        idle();
        assertEquals(1, host.getSupportFragmentManager().getBackStackEntryCount());
        Thread.sleep(2200);
        icons.getChildAt(2).performClick();
        idle();
        assertEquals(2, host.getSupportFragmentManager().getBackStackEntryCount());
    }

    @Test
    @Config(qualifiers = "sw600dp")
    public void tabletOpensTheStartModuleBesideTheMenu() {
        HostActivity host = start(p -> p.getJSONObject("settings").put("2,1,26", "1000").put("2,1,27", "1"));
        assertTrue(shown(host) instanceof LicenceFragment);
        assertNotNull(host.findViewById(R.id.tablet_menu_scroll_holder));
    }

    @Test
    public void settingsPanelButtonsDoWhatTheyName() {
        // Written with commit before start so it is stored when the host is created.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putInt("KEY_BUILD_TYPE", 1).commit();
        HostActivity host = start(p -> {
            p.put("menuScreen", "PhoneMenuFragment").put("features", new JSONArray().put(4));
            menu(p, 3);
        });
        ViewPager pager = host.findViewById(R.id.pm_pager);
        host.findViewById(R.id.pm_settings).performClick();
        assertEquals(View.VISIBLE, host.findViewById(R.id.pm_settings_bar).getVisibility());
        assertEquals(View.GONE, host.findViewById(R.id.pm_settings_change).getVisibility());

        // Refresh reloads the project, so the pager shows the default menu again, nine titles on
        // the first page starting with Schedule, in place of the three generated entries.
        host.findViewById(R.id.pm_settings_refresh).performClick();
        idle();
        assertEquals(9, titles(page(pager, "Schedule")).size());
        assertEquals("About this app", titles(page(pager, "Schedule")).get(1));

        host.findViewById(R.id.pm_settings_language).performClick();
        // Language finishes the host and starts the Loader, as the next started activity shows.
        assertTrue(host.isFinishing());
        assertEquals(Loader.class.getName(), shadowOf(host).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void interactiveMenuShowsTheProfileInItsThreeStates() throws Exception {
        HostActivity host = start(p -> p.put("menuScreen", "InteractiveSessionMenuFragment"));
        // Three states in turn: the profile feature absent, feature 4000 present but signed out,
        // then signed in, which shows the user's name.
        assertEquals("Profiles are off", ((TextView) host.findViewById(R.id.is_menu_profile_name)).getText().toString());

        host = start(p -> p.put("menuScreen", "InteractiveSessionMenuFragment").put("features", new JSONArray().put(4000)));
        assertEquals("Log in", ((TextView) host.findViewById(R.id.is_menu_profile_name)).getText().toString());

        TestApp.signIn(host, "ann@acme.example");
        assertEquals("Ann Lee", ((TextView) host.findViewById(R.id.is_menu_profile_name)).getText().toString());
    }

    @Test
    public void interactiveMenusProfileAreaOpensTheUsersSessions() {
        HostActivity host = start(p -> p.put("menuScreen", "InteractiveSessionMenuFragment"));
        host.findViewById(R.id.is_menu_profile_container).performClick();
        idle();
        assertTrue(shown(host) instanceof SessionsFragment);
    }

    @Test
    public void interactiveMenuAgendaTakesBackWhileExpandedAndItsButtonsAct() throws Exception {
        MenuEndpoints.alerts.add("{}");
        HostActivity host = start(p -> {
            p.put("menuScreen", "InteractiveSessionMenuFragment");
            menu(p, 0, 45, 1, "Alerts", 1000, 2, "About");
        });
        AgendaView agenda = host.findViewById(R.id.is_menu_agenda);
        // Expanding the agenda hides the interact button; back then collapses it instead of
        // leaving the activity.
        agenda.getChildAt(0).performClick();
        assertTrue(agenda.getIsExpanded());
        assertEquals(View.GONE, host.findViewById(R.id.is_menu_interact).getVisibility());
        host.onBackPressed();
        assertFalse(agenda.getIsExpanded());
        assertEquals(View.VISIBLE, host.findViewById(R.id.is_menu_interact).getVisibility());
        assertFalse(host.isFinishing());

        host.findViewById(R.id.is_menu_interact).performClick();
        idle();
        assertEquals("11", shown(host).getArguments().getString("sessionId"));
        assertEquals("Opening keynote", shown(host).getArguments().getString("sessionName"));
        host.onBackPressed();
        idle();

        ViewGroup buttons = host.findViewById(R.id.is_menu_misc_buttons);
        // The first misc button opens a dialog whose web view loads the agenda page from the stub
        // server with an empty key parameter.
        buttons.getChildAt(0).performClick();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals(server.url() + "agenda/11?key=", shadowOf(findWebView(dialog.getWindow().getDecorView())).getLastLoadedUrl());
        dialog.dismiss();

        ViewGroup dropdown = host.findViewById(R.id.is_menu_dropdown);
        // Dropdown rows follow the menu order: row 0, Alerts, gains the end drawable once alerts
        // arrive, while row 1, About, never does.
        idleUntil(() -> ((TextView) dropdown.getChildAt(0)).getCompoundDrawablesRelative()[2] != null);
        assertNull(((TextView) dropdown.getChildAt(1)).getCompoundDrawablesRelative()[2]);
        // The bell shows the dropdown, and About opens its screen. The first back returns to the
        // menu and the second finishes the host.
        host.findViewById(R.id.is_menu_notification_image).performClick();
        assertEquals(View.VISIBLE, dropdown.getVisibility());
        dropdown.getChildAt(1).performClick();
        idle();
        assertTrue(shown(host) instanceof LicenceFragment);
        host.onBackPressed();
        idle();
        assertTrue(shown(host) instanceof InteractiveSessionMenuFragment);
        host.onBackPressed();
        assertTrue(host.isFinishing());
    }

    /**
     * Depth-first search that returns the first WebView found, or null when there is none.
     */
    static WebView findWebView(View view) {
        if (view instanceof WebView) return (WebView) view;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            WebView found = findWebView(((ViewGroup) view).getChildAt(i));
            if (found != null) return found;
        }
        return null;
    }
}
