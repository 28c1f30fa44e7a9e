package app.session;

/** The report row of a blocked profile: opens the report page, as the menu's report row does. */
class ReportBlockedUserListener extends ReportFromMenuListener {

    ReportBlockedUserListener(ProfileFragment fragment) {
        super(fragment);
    }
}
