package app.host;

import android.content.Context;

import app.util.DialogHelper;

/** One mail of a split contact value. */
class EmailLinkListener extends ContactLinkListener {

    EmailLinkListener(ModuleDetailFragment fragment) {
        super(fragment);
    }

    @Override
    void open(Context context, String value) {
        DialogHelper.sendEmail(context, value);
    }
}
