package app.content;

import android.graphics.Bitmap;
import android.widget.ImageView;

import app.util.QrCodeTask;

/** Shows the drawn QR code on the badge, then shows the badge. */
class BadgeQrCallback implements QrCodeTask.Callback {
    final BadgeQrListener listener;

    BadgeQrCallback(BadgeQrListener listener) {
        this.listener = listener;
    }

    @Override
    public void onQrCode(ImageView view, Bitmap qrCode) {
        view.setImageBitmap(qrCode);
        listener.owner.qrRefreshPending = false;
        listener.owner.attachBadgeView();
    }
}
