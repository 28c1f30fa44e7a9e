package au.com.welvavan.evie.Core.Page;

import android.content.DialogInterface;

/** The rationale dialog's cancel: the permission stays refused. */
class PermissionCancelClick implements DialogInterface.OnClickListener {

    PermissionCancelClick(CorePageFloorplan activity) {
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
