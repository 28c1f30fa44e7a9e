package app.content;

/** Puts the map image (and its markers) into the map page once the page is ready. */
class AddImageRunnable implements Runnable {
    private final MappingFragment fragment;

    AddImageRunnable(MappingFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        fragment.addImageToMap();
    }
}
