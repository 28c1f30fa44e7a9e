/*
 * Asks again for the one stored permission under the stored request code, so that the answer
 * arrives under the same code as the first request.
 */
package au.com.welvavan.evie.Core.Page;

import android.content.DialogInterface;

import androidx.core.app.ActivityCompat;

/** The rationale dialog's OK: asks for the permission again. */
class PermissionRetryClick implements DialogInterface.OnClickListener {
    private final CorePageFloorplan activity;
    private final String permission;
    /**
     * The code that the answer comes back under, such as 5 for the storage request.
     */
    private final int requestCode;

    PermissionRetryClick(CorePageFloorplan activity, String permission, int requestCode) {
        this.activity = activity;
        this.permission = permission;
        this.requestCode = requestCode;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        ActivityCompat.requestPermissions(activity, new String[] {permission}, requestCode);
    }
}
