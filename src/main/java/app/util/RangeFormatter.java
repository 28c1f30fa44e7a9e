package app.util;

import java.util.Date;

/** A start and an end as one line: the day once when both fall on it. */
public class RangeFormatter {

    public static String combine(String start, String end) {
        Date from = SessionFormatter.parse(start);
        Date to = SessionFormatter.parse(end);
        if (from == null || to == null) return (start + " - " + end).replaceAll("^ - | - $", "").trim();
        if (SessionFormatter.format(from, "yyyyMMdd").equals(SessionFormatter.format(to, "yyyyMMdd"))) {
            return SessionFormatter.formatDate(start, true) + "-" + SessionFormatter.formatTime(end, false);
        }
        return SessionFormatter.formatDate(start, true) + " - " + SessionFormatter.formatDate(end, true);
    }
}
