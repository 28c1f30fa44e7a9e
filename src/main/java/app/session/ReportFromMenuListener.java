package app.session;

import android.view.View;

/** The report row of a profile: opens the report page. */
class ReportFromMenuListener implements View.OnClickListener {
    private final ProfileFragment fragment;

    ReportFromMenuListener(ProfileFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        fragment.openReport();
    }
}
