package app.menu2;

/** The misc buttons' taps: the same actions as the card's. */
class OkDefaultListener extends CardActions {

    OkDefaultListener(InteractiveSessionMenuFragment fragment) {
        super(fragment);
    }
}
