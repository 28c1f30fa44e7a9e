package app.util;

/** One row of a profile's achievements list; the footer row closes the list. */
public class AchievementItem {
    public String title;
    public String subtitle;
    public boolean footer;
}
