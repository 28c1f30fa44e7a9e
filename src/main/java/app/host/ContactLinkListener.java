package app.host;

import android.content.Context;
import android.view.View;

/** A contact row split from a ";" list: acts on the value the row carries as its tag. */
abstract class ContactLinkListener implements View.OnClickListener {
    private final ModuleDetailFragment fragment;

    ContactLinkListener(ModuleDetailFragment fragment) {
        this.fragment = fragment;
    }

    abstract void open(Context context, String value);

    @Override
    public void onClick(View view) {
        open(fragment.getActivity(), (String) view.getTag());
    }
}
