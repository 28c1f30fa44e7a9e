package app.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Session dates and times. The project writes them "yyyy-MM-dd HH:mm" (a session's start is its
 * field 102, its end field 103) or "yyyy-MM-dd" for a day.
 */
public class SessionFormatter {
    static final String DAY = "EEE d MMM yyyy";

    /** The value as a date, or null when it is neither form. */
    static Date parse(String value) {
        for (String pattern : new String[] {"yyyy-MM-dd HH:mm", "yyyy-MM-dd"}) {
            try {
                SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.ENGLISH);
                format.setLenient(false);
                return format.parse(value.trim());
            } catch (ParseException e) {
                // try the next form
            }
        }
        return null;
    }

    static boolean hasTime(String value) {
        return value.trim().length() > 10;
    }

    static String format(Date date, String pattern) {
        return new SimpleDateFormat(pattern, Locale.ENGLISH).format(date);
    }

    /** Whether the item is a session: it has a start time. */
    public static boolean isSession(AppConfig config, int templateId, int moduleId) {
        return config.hasValue(templateId, moduleId, 102);
    }

    /** "Tue 10 Mar 2026", with ", 09:00" when withTime and the value has a time; an unreadable value as it is. */
    public static String formatDate(String value, boolean withTime) {
        Date date = parse(value);
        if (date == null) return value;
        return format(date, withTime && hasTime(value) ? DAY + ", HH:mm" : DAY);
    }

    /** "09:00" (with the day before it when withDate); a day without a time gives the day. */
    public static String formatTime(String value, boolean withDate) {
        Date date = parse(value);
        if (date == null) return value;
        if (!hasTime(value)) return format(date, DAY);
        return format(date, withDate ? DAY + ", HH:mm" : "HH:mm");
    }

    /** The item's "start-end" times, "09:00-10:00"; just the start when it has no end. */
    public static String formatRange(int templateId, int moduleId, AppConfig config) {
        String start = config.getValue(templateId, moduleId, 102);
        String end = config.getValue(templateId, moduleId, 103);
        if (start.isEmpty()) return "";
        return formatTime(start, false) + (end.isEmpty() ? "" : "-" + formatTime(end, false));
    }

    public static String formatDetails(int templateId, int moduleId, AppConfig config) {
        return formatRange(templateId, moduleId, config);
    }

    public static String formatTime(int templateId, int moduleId, AppConfig config) {
        return formatRange(templateId, moduleId, config);
    }

    /** A colour as the project writes it ("c62828" or "#c62828") in the form Color.parseColor reads. */
    public static String normalizeColor(String colour) {
        return colour == null || colour.startsWith("#") ? colour : "#" + colour;
    }
}
