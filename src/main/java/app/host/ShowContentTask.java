package app.host;

import android.view.View;

/** After the page's entry animation: fades the header and subheader in, then starts the status checks. */
class ShowContentTask implements Runnable {
    private final ModuleDetailFragment fragment;

    ShowContentTask(ModuleDetailFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        if (!fragment.isAdded()) return;
        if (fragment.headerView != null) fadeIn(fragment.headerView.getView());
        if (fragment.subheaderLayout != null) fadeIn(fragment.subheaderLayout);
        fragment.hideLoadingSpinner();
        fragment.checkForUpdates();
    }

    private static void fadeIn(View view) {
        view.setAlpha(0f);
        view.setVisibility(View.VISIBLE);
        view.animate().alpha(1f).setDuration(200).start();
    }
}
