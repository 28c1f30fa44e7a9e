package dialogs;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.widget.TextView;

import au.supplynation.connect24.R;
import device.QrScanner;

/**
 * The camera view that reads a code: each code the camera reads goes to onCodeScanned. Unless it
 * keeps scanning, the dialog closes after the first code.
 */
public abstract class CameraDialog extends Dialog {
    private final boolean keepScanning;

    protected CameraDialog(Context context, boolean keepScanning) {
        super(context);
        this.keepScanning = keepScanning;
        TextView hint = new TextView(context);
        hint.setText(R.string.camera_hint);
        hint.setGravity(Gravity.CENTER);
        hint.setMinHeight(400);
        setContentView(hint);
    }

    protected abstract void onCodeScanned(String code);

    @Override
    public void show() {
        super.show();
        String code = QrScanner.scan();
        if (code != null) {
            onCodeScanned(code);
            if (!keepScanning) dismiss();
        }
    }
}
