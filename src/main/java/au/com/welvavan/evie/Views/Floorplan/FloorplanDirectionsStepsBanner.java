/*
 * Keeps a JSON array of steps and the index of the one shown; the previous and next buttons move
 * the index by one and moves past either end are ignored. Each shown step updates the counter,
 * writes the step's text into the popup view given by setPopup and tells the listener the new
 * index. The popup and listener are needed before setSteps, which shows the first step at once.
 * Closing hides the popup, and the close script points the map back at the stored destination.
 */
package au.com.welvavan.evie.Views.Floorplan;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import org.json.JSONArray;

import java.util.Locale;

import au.supplynation.connect24.R;

import overlays.FloorplanOverlay;

/**
 * The route one step at a time: the step's instruction in the popup over the map, previous and
 * next here. Closing it shows the whole route to the destination again.
 */
public class FloorplanDirectionsStepsBanner extends FloorplanOverlay {

    public interface FloorplanDirectionsStepsInterface {
        void onStepChanged(int index);
    }

    private final TextView counter;
    private TextView popup;
    private JSONArray steps = new JSONArray();
    private int index;
    private int destinationX, destinationY;
    private FloorplanDirectionsStepsInterface listener;

    public FloorplanDirectionsStepsBanner(Context context, AttributeSet attrs) {
        super(context, attrs);
        counter = addText();
        addButton(R.string.floorplan_previous, view -> showStep(index - 1));
        addButton(R.string.floorplan_next, view -> showStep(index + 1));
    }

    public void setFloorplanDirectionsStepsInterface(FloorplanDirectionsStepsInterface listener) {
        this.listener = listener;
    }

    public void setPopup(View popup) {
        this.popup = (TextView) popup;
    }

    public void setSteps(JSONArray steps) {
        this.steps = steps;
        // Resetting index to 0 means previous and next start from the first step of the new route.
        index = 0;
        showStep(0);
    }

    public void setDestination(int x, int y) {
        destinationX = x;
        destinationY = y;
    }

    private void showStep(int step) {
        // Also covers an empty array: nothing is shown and the counter keeps its old text.
        if (step < 0 || step >= steps.length()) return;
        index = step;
        // Index 2 of five steps reads "3 / 5".
        counter.setText(String.format(Locale.ENGLISH, "%d / %d", step + 1, steps.length()));
        popup.setText(steps.optJSONObject(step).optString("text"));
        popup.setVisibility(VISIBLE);
        listener.onStepChanged(step);
    }

    @Override
    public void onClose() {
        popup.setVisibility(GONE);
    }

    @Override
    public String getCloseJs() {
        // Locale.ENGLISH keeps the digits plain for the script, as in "setDestination(120, 45)".
        return String.format(Locale.ENGLISH, "setDestination(%d, %d)", destinationX, destinationY);
    }
}
