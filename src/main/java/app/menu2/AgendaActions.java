package app.menu2;

import au.com.welvavan.evie.Views.StandaloneInteractiveSession.AgendaView;

/** The agenda's taps: the header expands or collapses it, the others act as the card's. */
class AgendaActions extends CardActions {
    AgendaActions(InteractiveSessionMenuFragment fragment) {
        super(fragment);
    }

    @Override
    public void onAction(Integer id, int actionType) {
        if (actionType == AgendaView.TOGGLE) fragment.resizeAgenda();
        else super.onAction(id, actionType);
    }
}
