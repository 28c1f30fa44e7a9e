/*
 * Robolectric tests of the launch path: the host's menu after start, the settings bar's change,
 * language and about buttons, a menu row opening its screen, and the alert dialog's buttons. Each
 * test starts a fresh host through TestApp and reads the results off view ids. rowTitles and
 * listed turn a container into ordered strings, so the expectations are ordered lists.
 */
package app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static app.TestApp.idle;
import static app.TestApp.pick;
import static app.TestApp.restarted;
import static app.TestApp.shown;
import static app.TestApp.start;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import app.content.LicenceFragment;
import app.dialog.AlertDialog2;
import app.host.HostActivity;
import au.com.welvavan.evie.Loader;
import au.supplynation.connect24.R;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    /**
     * Collects each row's menu_text in order and skips children that have none, so they do not
     * shift the list.
     */
    static List<String> rowTitles(HostActivity host) {
        ViewGroup rows = host.findViewById(R.id.pm_scroll_holder);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < rows.getChildCount(); i++) {
            TextView text = rows.getChildAt(i).findViewById(R.id.menu_text);
            if (text != null) titles.add(text.getText().toString());
        }
        return titles;
    }

    @Test
    public void loaderOpensTheHostWithTheProjectsMenu() {
        HostActivity host = start();
        // Compares the whole list in order, so adding, removing or reordering a project menu entry
        // breaks this assertion.
        assertEquals(List.of("Schedule", "About this app", "Gallery", "Points", "Leaderboard", "My badge", "Image log", "Harbour Pavilion", "Social media", "Event chat", "Messages", "Sign in", "Event web page", "My sessions", "Open sessions", "Alerts", "Find your way", "Floorplan", "Partner evening"), rowTitles(host));
    }

    /**
     * idle runs first so the loader's list has been filled before its children are read; only rows
     * the ListView has created are counted.
     */
    static List<String> listed(Loader loader) {
        idle();
        ListView list = loader.getListView();
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) names.add(((TextView) list.getChildAt(i)).getText().toString());
        return names;
    }

    @Test
    public void changeEventListsTheEventsAndTheMenuIsThePickedOnes() {
        HostActivity host = start();
        host.findViewById(R.id.pm_settings).performClick();
        host.findViewById(R.id.pm_settings_change).performClick();
        // Pressing change leaves the host for the loader; the pick below then decides which
        // project the next host shows, where index 1 is the second listed event.
        Loader loader = restarted(host);
        assertEquals(List.of("Connect24", "Harbour Summit"), listed(loader));
        pick(loader, 1);
        assertEquals(List.of("About the summit", "Summit licences"), rowTitles(TestApp.host(loader, p -> { })));
    }

    @Test
    public void languageListsTheProjectsLanguagesAndTheMenuReadsThePickedOne() {
        HostActivity host = start();
        host.findViewById(R.id.pm_settings).performClick();
        host.findViewById(R.id.pm_settings_language).performClick();
        Loader loader = restarted(host);
        assertEquals(List.of("English", "Français"), listed(loader));
        pick(loader, 1);
        host = TestApp.host(loader, p -> { });
        // Only the first three titles are checked, which is enough to show the menu now reads the
        // picked language.
        assertEquals(List.of("Programme", "À propos de l'application", "Galerie"), rowTitles(host).subList(0, 3));
        assertEquals("Actualiser", host.findViewById(R.id.pm_settings_refresh).getContentDescription());
    }

    @Test
    public void menuRowOpensItsScreenAndShowsTheLicences() {
        HostActivity host = start();
        ViewGroup rows = host.findViewById(R.id.pm_scroll_holder);
        // Child 2 is the third row, Gallery in the list above, which opens the licence screen.
        rows.getChildAt(2).performClick();
        idle();
        assertTrue(shown(host) instanceof LicenceFragment);
        TextView text = host.findViewById(R.id.licence_text);
        assertTrue(text.getText().toString().contains("Picasso"));
    }

    @Test
    public void settingsBarAboutOpensTheLicence() {
        HostActivity host = start();
        host.findViewById(R.id.pm_settings).performClick();
        assertEquals(View.VISIBLE, host.findViewById(R.id.pm_settings_bar).getVisibility());
        host.findViewById(R.id.pm_settings_about).performClick();
        idle();
        assertTrue(shown(host) instanceof LicenceFragment);
    }

    @Test
    public void alertDialogDefaultButtonsDismissAndCancelHides() {
        HostActivity host = start();
        AlertDialog2 dialog = new AlertDialog2(host);
        // Null listeners check that the buttons dismiss the dialog on their own.
        dialog.setOkButton("Yes", null);
        dialog.setCancelButton("No", null);
        dialog.show();
        dialog.findViewById(R.id.alert_ok).performClick();
        assertFalse(dialog.isShowing());

        dialog.show();
        dialog.findViewById(R.id.alert_cancel).performClick();
        assertFalse(dialog.isShowing());

        // The order matters: hiding and then setting the cancel button again must bring it back.
        dialog.hideCancelButton();
        assertEquals(View.GONE, dialog.findViewById(R.id.alert_cancel).getVisibility());
        dialog.setCancelButton("No", null);
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.alert_cancel).getVisibility());
    }
}
