/*
 * Builds a calendar event from an item's fields in AppConfig and inserts it through the calendar
 * content provider; addToCalendar reads and parses the fields, and firstCalendar supplies the
 * calendar to store it in.
 */
package app.util;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.CalendarContract;

import java.util.Date;
import java.util.TimeZone;

/** Adds an item (title, start field 102, end field 103, its place field 115) to the phone's calendar. */
public class CalendarHelper {

    /** Inserts the event into the first calendar the provider lists; returns its uri, or null without a start. */
    public static Uri addToCalendar(Context context, int templateId, int moduleId) {
        AppConfig config = AppConfig.getInstance(context);
        Date start = SessionFormatter.parse(config.getValue(templateId, moduleId, 102));
        // Without a parseable start nothing is inserted, so the caller gets null instead of an
        // event with no time.
        if (start == null) return null;
        Date end = SessionFormatter.parse(config.getValue(templateId, moduleId, 103));
        ContentValues values = new ContentValues();
        values.put(CalendarContract.Events.CALENDAR_ID, firstCalendar(context));
        values.put(CalendarContract.Events.TITLE, config.getValue(templateId, moduleId, 1));
        values.put(CalendarContract.Events.EVENT_LOCATION, config.getValue(templateId, moduleId, 115));
        values.put(CalendarContract.Events.DTSTART, start.getTime());
        // A missing or unparseable end gives a zero-length event at the start time.
        values.put(CalendarContract.Events.DTEND, (end == null ? start : end).getTime());
        values.put(CalendarContract.Events.EVENT_TIMEZONE, TimeZone.getDefault().getID());
        return context.getContentResolver().insert(CalendarContract.Events.CONTENT_URI, values);
    }

    private static long firstCalendar(Context context) {
        try (Cursor cursor = context.getContentResolver().query(CalendarContract.Calendars.CONTENT_URI,
                new String[] {CalendarContract.Calendars._ID}, null, null, null)) {
            // With no cursor or no rows the id falls back to 1; try-with-resources skips closing a
            // null cursor.
            return cursor != null && cursor.moveToFirst() ? cursor.getLong(0) : 1;
        }
    }
}
