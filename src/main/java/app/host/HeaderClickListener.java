package app.host;

import android.view.View;

/** The page's rows and banner: runs the action whose key the tapped view carries as its tag. */
class HeaderClickListener implements View.OnClickListener {
    private final ModuleDetailFragment fragment;

    HeaderClickListener(ModuleDetailFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        fragment.handleActionClick((Integer) view.getTag());
    }
}
