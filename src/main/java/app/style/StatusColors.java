package app.style;

/** The colour of an interactive session's status: 0 closed, 1 opening soon, 2 paused, 3 live, 4 ended. */
public class StatusColors {
    private static final int[] COLORS = {0xFF9E9E9E, 0xFFFFA000, 0xFFFFD600, 0xFF43A047, 0xFFD32F2F};

    public static int forStatus(int status) {
        return status >= 0 && status < COLORS.length ? COLORS[status] : COLORS[0];
    }
}
