package au.com.welvavan.evie.Views.StandaloneInteractiveSession;

/** What a tap on one of the interactive session menu's views asks for: an action type and its id. */
public interface InteractiveSessionActions {
    /** Opens the interactive session id. */
    int OPEN_SESSION = 1;
    /** Opens the web agenda. */
    int OPEN_AGENDA = 3;

    void onAction(Integer id, int actionType);
}
