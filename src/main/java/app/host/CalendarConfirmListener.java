package app.host;

import android.Manifest;
import android.content.pm.PackageManager;
import android.view.View;

import androidx.core.content.ContextCompat;

import app.data.Displayable;
import app.dialog.AlertDialog2;

/** "Yes" to the calendar offer: adds the page's item once the calendar may be written, asking first when it may not. */
class CalendarConfirmListener implements View.OnClickListener {
    private final ModuleDetailFragment fragment;
    private final AlertDialog2 dialog;

    CalendarConfirmListener(ModuleDetailFragment fragment, AlertDialog2 dialog, Displayable item) {
        this.fragment = fragment;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        dialog.dismiss();
        addWithPermission(fragment);
    }

    /** The answer to the permission request comes back through the page's onRequestPermissionsResult. */
    static void addWithPermission(ModuleDetailFragment fragment) {
        if (ContextCompat.checkSelfPermission(fragment.requireContext(), Manifest.permission.WRITE_CALENDAR) == PackageManager.PERMISSION_GRANTED) {
            fragment.onCalendarPermissionResult(PackageManager.PERMISSION_GRANTED);
        } else {
            fragment.requestPermissions(new String[] {Manifest.permission.WRITE_CALENDAR}, 1);
        }
    }
}
