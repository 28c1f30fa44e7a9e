/*
 * A panel with a line naming the target and two buttons, steps and scan, each forwarded to the
 * listener given through setFloorplanDirectionsInterface. Its close script is the JavaScript call
 * clearRoute().
 */
package au.com.welvavan.evie.Views.Floorplan;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import au.supplynation.connect24.R;

import overlays.FloorplanOverlay;

/** The route to the chosen item: its steps, or scanning a code to set where the user stands. */
public class FloorplanDirectionsBanner extends FloorplanOverlay {

    public interface FloorplanDirectionsInterface {
        void onShowSteps();

        void onScanPosition();
    }

    private final TextView target;
    private FloorplanDirectionsInterface listener;

    public FloorplanDirectionsBanner(Context context, AttributeSet attrs) {
        super(context, attrs);
        target = addText();
        // The listener is read at tap time, so it can be set after construction.
        addButton(R.string.floorplan_steps, view -> listener.onShowSteps());
        addButton(R.string.floorplan_scan, view -> listener.onScanPosition());
    }

    public void setFloorplanDirectionsInterface(FloorplanDirectionsInterface listener) {
        this.listener = listener;
    }

    public void setTarget(String name) {
        // The name is the format argument of the floorplan_from_here string.
        target.setText(getContext().getString(R.string.floorplan_from_here, name));
    }

    @Override
    public String getCloseJs() {
        return "clearRoute()";
    }
}
