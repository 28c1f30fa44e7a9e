package app.session;

/** The actions of the session page's grid. */
enum ActionType {
    NOTES, ROOM, AAQ, ATTENDED, BOOKMARK, COMMENTS, FEEDBACK
}
