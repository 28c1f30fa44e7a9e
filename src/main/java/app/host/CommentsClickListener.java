package app.host;

import android.view.View;

/** The action bar's comments button: opens the module's comments. */
class CommentsClickListener implements View.OnClickListener {
    private final ModuleDetailFragment fragment;

    CommentsClickListener(ModuleDetailFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        fragment.handleActionClick(102);
    }
}
