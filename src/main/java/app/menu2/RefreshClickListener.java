package app.menu2;

import android.view.View;

import app.util.AppConfig;

/** Reads the project again and rebuilds the menu from it. */
class RefreshClickListener implements View.OnClickListener {
    private final MenuFragment fragment;

    RefreshClickListener(MenuFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        AppConfig.reload(fragment.getContext());
        fragment.refreshMenu();
    }
}
