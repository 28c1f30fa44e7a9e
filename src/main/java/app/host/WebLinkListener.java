package app.host;

import android.content.Context;

import app.util.DialogHelper;

/** One web of a split contact value. */
class WebLinkListener extends ContactLinkListener {

    WebLinkListener(ModuleDetailFragment fragment) {
        super(fragment);
    }

    @Override
    void open(Context context, String value) {
        DialogHelper.openWebsite(context, value);
    }
}
