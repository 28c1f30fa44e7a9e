package app.content;

import android.content.Context;

import app.download.AssetBatch;

/** The wayfinding maps' download: the selector's progress goes away when it is done. */
class AssetDownloadBatch extends AssetBatch {
    private final WayfindingSelectorFragment fragment;

    AssetDownloadBatch(WayfindingSelectorFragment fragment, Context context) {
        super(context);
        this.fragment = fragment;
    }

    @Override
    protected void onComplete(int failed) {
        fragment.hideProgress();
    }
}
