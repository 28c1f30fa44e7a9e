package app.host;

import android.content.Context;

import app.util.DialogHelper;

/** One mobile of a split contact value. */
class SmsLinkListener extends ContactLinkListener {

    SmsLinkListener(ModuleDetailFragment fragment) {
        super(fragment);
    }

    @Override
    void open(Context context, String value) {
        DialogHelper.sendSms(context, value);
    }
}
