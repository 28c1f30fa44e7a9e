package app.dialog;

import android.content.DialogInterface;
import android.view.KeyEvent;

/** The back key asks the web dialog to check how far its page has got. */
class WebViewKeyListener implements DialogInterface.OnKeyListener {
    private final WebViewDialog dialog;

    WebViewKeyListener(WebViewDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public boolean onKey(DialogInterface closed, int keyCode, KeyEvent event) {
        if (keyCode != KeyEvent.KEYCODE_BACK) return false;
        if (event.getAction() == KeyEvent.ACTION_UP) dialog.checkTimeout();
        return true;
    }
}
