package app.menu2;

/** Shows the menu's next header slide. */
class SlideRunnable implements Runnable {
    private final MenuFragment fragment;

    SlideRunnable(MenuFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        fragment.showNextSlide();
    }
}
