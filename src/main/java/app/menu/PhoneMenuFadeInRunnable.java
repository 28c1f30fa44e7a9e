package app.menu;

/** Brings the pager in after the first show's pause. */
class PhoneMenuFadeInRunnable implements Runnable {
    private final PhoneMenuFragment fragment;

    PhoneMenuFadeInRunnable(PhoneMenuFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        fragment.animatePagerIn();
    }
}
