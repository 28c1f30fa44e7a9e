/*
 * Robolectric test of the searchable list dialog. Its constructor shows the dialog, so the test
 * fetches it as the latest dialog and drives its search box and list. names reads the adapter
 * rather than the views, so it reflects the filtered data without any layout pass.
 */
package app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.app.Dialog;
import android.widget.EditText;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import app.data.ListItem;
import app.dialog.SearchListDialog;
import app.host.HostActivity;
import au.supplynation.connect24.R;

@RunWith(RobolectricTestRunner.class)
public class SearchListDialogTest {

    private static ListItem item(String name) {
        ListItem item = new ListItem();
        item.name = name;
        return item;
    }

    private static List<String> names(ListView list) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) names.add(((ListItem) list.getAdapter().getItem(i)).name);
        return names;
    }

    @Test
    public void searchBoxFiltersCaseInsensitivelyAndClickGivesTheFilteredItem() {
        HostActivity host = TestApp.start();
        ArrayList<ListItem> items = new ArrayList<>(List.of(item("Main Hall"), item("Room 2"), item("Hallway B")));
        List<Object> clicked = new ArrayList<>();
        new SearchListDialog(host, items, (parent, view, position, id) -> clicked.add(parent.getItemAtPosition(position)));
        Dialog dialog = ShadowDialog.getLatestDialog();
        ListView list = dialog.findViewById(R.id.popup_search_list);
        EditText search = dialog.findViewById(R.id.popup_search_text);
        assertEquals(List.of("Main Hall", "Room 2", "Hallway B"), names(list));

        // "HALL" matches "Main Hall" and "Hallway B" regardless of case, and drops "Room 2".
        search.setText("HALL");
        assertEquals(List.of("Main Hall", "Hallway B"), names(list));
        // Position 1 of the filtered list is "Hallway B", which is items.get(2): the listener
        // receives the filtered item, not the item at that index of the source list.
        list.performItemClick(null, 1, 1);
        assertSame(items.get(2), clicked.get(0));

        search.setText("zzz");
        assertEquals(List.of(), names(list));
        // Clearing the search restores every item in its original order.
        search.setText("");
        assertEquals(List.of("Main Hall", "Room 2", "Hallway B"), names(list));
    }
}
