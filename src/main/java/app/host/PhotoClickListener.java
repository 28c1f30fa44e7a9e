/*
 * Copies the drawable of a tapped row's list image into a new ImageView and shows it alone in a
 * dialog that closes on an outside touch.
 */
package app.host;

import android.app.Dialog;
import android.view.View;
import android.widget.ImageView;

import au.supplynation.connect24.R;

/** A photo row: shows its picture large in a dialog. */
class PhotoClickListener implements View.OnClickListener {
    private final ModuleDetailFragment fragment;

    PhotoClickListener(ModuleDetailFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View row) {
        ImageView photo = new ImageView(fragment.getActivity());
        photo.setAdjustViewBounds(true);
        // The tapped row must hold an ImageView with id list_image; its drawable is reused, not
        // loaded again.
        photo.setImageDrawable(((ImageView) row.findViewById(R.id.list_image)).getDrawable());
        Dialog dialog = new Dialog(fragment.getActivity());
        dialog.setContentView(photo);
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
    }
}
