package au.com.welvavan.evie.Core.Page;

import java.util.Locale;

import au.com.welvavan.evie.Views.Floorplan.FloorplanDirectionsStepsBanner;

/** A step shown: the map shows that step instead of following the user, and the position button hides. */
class FloorplanStepsListener implements FloorplanDirectionsStepsBanner.FloorplanDirectionsStepsInterface {
    private final CorePageFloorplan activity;

    FloorplanStepsListener(CorePageFloorplan activity) {
        this.activity = activity;
    }

    @Override
    public void onStepChanged(int index) {
        activity.stepIndex = index;
        activity.viewMode = FloorplanViewMode.DIRECTIONS;
        activity.hideCurrentPosition();
        activity.evaluateJs(String.format(Locale.ENGLISH, "showStep(%d)", index));
    }
}
