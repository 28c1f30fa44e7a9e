package app.content;

/** The text sizes a badge line can take, by their index into Logger.TEXT_SIZES. */
enum BadgeSize {
    SMALL(0), MEDIUM(1), LARGE(2);

    private final int index;

    BadgeSize(int index) {
        this.index = index;
    }

    int getIndex() {
        return index;
    }
}
