/*
 * Shows the text the tapped view's status subheader holds at that moment as a short toast.
 */
package app.host;

import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import au.supplynation.connect24.R;

/** An interactive session that is not live yet (status 1 or 2): says so. */
class StatusClickListener implements View.OnClickListener {
    private final ModuleDetailFragment fragment;

    StatusClickListener(ModuleDetailFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        // The view must contain is_button_subheader, and its text is shown unchanged, so changing
        // that label changes the message.
        CharSequence status = ((TextView) view.findViewById(R.id.is_button_subheader)).getText();
        Toast.makeText(fragment.getActivity(), status, Toast.LENGTH_SHORT).show();
    }
}
