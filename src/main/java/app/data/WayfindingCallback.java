package app.data;

/** Told when the wayfinding data has loaded (true) or could not be loaded (false). */
public interface WayfindingCallback {
    void onDataLoaded(boolean loaded);
}
