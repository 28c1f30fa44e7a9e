/*
 * Waits for the badge layout to be measured, then starts a QrCodeTask sized to the badge panel's
 * width, with a BadgeQrCallback holding this listener.
 */
package app.content;

import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;

import au.supplynation.connect24.R;

import app.util.QrCodeTask;

class BadgeQrListener implements ViewTreeObserver.OnGlobalLayoutListener{

    BadgeQrListener(BadgeFragment badgeFragment) {
        owner = badgeFragment ;
    }

    final BadgeFragment owner;

    @Override
    public void onGlobalLayout() {
        View badgeDisplayView = owner.badgeView.findViewById(R.id.badge_relative_layout);
        int qrWidth = badgeDisplayView.getWidth();
        QrCodeTask qrTask = new QrCodeTask( owner.badgeView.getContext(), (ImageView) owner.badgeView.findViewById(R.id.badge_qr_code), qrWidth, new BadgeQrCallback(this) );
        qrTask.execute(new View[]{owner.badgeView});

        // Unregistering here means only the first layout pass after registration starts a QR task;
        // later passes would otherwise start another each time.
        owner.badgeView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
    }
}
