package app.host;

/** Takes the loading spinner away once the page is shown. */
class HideLoadingTask implements Runnable {
    private final ModuleDetailFragment fragment;

    HideLoadingTask(ModuleDetailFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        fragment.hideLoadingSpinner();
    }
}
