package app.host;

import android.content.Context;

import app.util.DialogHelper;

/** One phone of a split contact value. */
class PhoneLinkListener extends ContactLinkListener {

    PhoneLinkListener(ModuleDetailFragment fragment) {
        super(fragment);
    }

    @Override
    void open(Context context, String value) {
        DialogHelper.call(context, value);
    }
}
