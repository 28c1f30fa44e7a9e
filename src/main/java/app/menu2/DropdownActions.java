package app.menu2;

import au.com.welvavan.evie.Views.StandaloneInteractiveSession.InteractiveSessionActions;

/** The dropdown's taps: close it and open the entry (its template comes as the action type). */
class DropdownActions implements InteractiveSessionActions {
    private final InteractiveSessionMenuFragment fragment;

    DropdownActions(InteractiveSessionMenuFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onAction(Integer id, int templateId) {
        fragment.dropdownMenu.collapse();
        fragment.openItem(templateId, id);
    }
}
