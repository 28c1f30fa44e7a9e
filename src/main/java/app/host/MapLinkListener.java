package app.host;

import android.content.Context;

import app.util.DialogHelper;

/** One address of a split contact value. */
class MapLinkListener extends ContactLinkListener {

    MapLinkListener(ModuleDetailFragment fragment) {
        super(fragment);
    }

    @Override
    void open(Context context, String value) {
        DialogHelper.showMap(context, value);
    }
}
