/*
 * Turns a dropdown pick into a setFloor call in the floorplan page, passing the module id of the
 * floor at the same position in floorList.
 */
package au.com.welvavan.evie.Core.Page;

import com.jaredrummler.materialspinner.MaterialSpinner;

import java.util.Locale;

/** A floor picked in the dropdown is shown by the page. */
class FloorSelectListener implements MaterialSpinner.OnItemSelectedListener<String> {
    private final CorePageFloorplan activity;

    FloorSelectListener(CorePageFloorplan activity) {
        this.activity = activity;
    }

    @Override
    public void onItemSelected(MaterialSpinner view, int position, long id, String item) {
        // Locale.ENGLISH keeps the number in ASCII digits for the script.
        activity.evaluateJs(String.format(Locale.ENGLISH, "setFloor(%d)", activity.floorList.get(position).getModuleId()));
    }
}
