package app.menu2;

import au.com.welvavan.evie.Views.StandaloneInteractiveSession.InteractiveSessionActions;

/** The interact card's taps: open the session, or the web agenda. */
class CardActions implements InteractiveSessionActions {
    final InteractiveSessionMenuFragment fragment;

    CardActions(InteractiveSessionMenuFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onAction(Integer id, int actionType) {
        fragment.onActionSelected(id, actionType);
    }
}
