package au.com.welvavan.evie.Core.Page;

import org.json.JSONObject;

import au.com.welvavan.evie.Views.Floorplan.FloorplanSearch;

/** A search term goes to the page, which marks the places it finds. */
class FloorplanSearchListener implements FloorplanSearch.FloorplanSearchCallback {
    private final CorePageFloorplan activity;

    FloorplanSearchListener(CorePageFloorplan activity) {
        this.activity = activity;
    }

    @Override
    public void onSearch(String term) {
        activity.evaluateJs("search(" + JSONObject.quote(term) + ")");
    }
}
