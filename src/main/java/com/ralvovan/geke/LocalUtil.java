/*
 * Wraps every SQL statement on the events table in UtilClass.db. The three lookups share query(),
 * which orders rows by date and then id; the class also has a bookmark update and an insert. Every
 * value goes in as a bind argument, and UtilClass.createDB must have opened the database first.
 */
package com.ralvovan.geke;

import android.database.Cursor;

import java.text.ParseException;
import java.text.SimpleDateFormat;

/**
 * Queries of the events table. Each cursor has the columns of the Events constructor, in order.
 */
public class LocalUtil {

    public static Cursor getEventByDate(int year, int month, int day) throws ParseException {
        // Parsing and then formatting pads the numbers to the stored form: 2021, 3, 5 gives
        // "2021-03-05". The parser is lenient, so an out-of-range part rolls over; month 13 of
        // 2021 becomes January 2022.
        String date = new SimpleDateFormat("yyyy-MM-dd").format(
                new SimpleDateFormat("yyyy-M-d").parse(year + "-" + month + "-" + day));
        return query("date = ?", date);
    }

    public static Cursor getEventByType(String type) {
        return query("type = ?", type);
    }

    public static Cursor getEventByBookmark() throws ParseException {
        return query("bookmark = ?", "1");
    }

    private static Cursor query(String where, String value) {
        return UtilClass.db.rawQuery("SELECT id, date, type, title, text, bookmark FROM events WHERE "
                + where + " ORDER BY date, id", new String[]{value});
    }

    public static void setBookmark(int id, boolean bookmark) {
        UtilClass.db.execSQL("UPDATE events SET bookmark = ? WHERE id = ?", new Object[]{bookmark ? 1 : 0, id});
    }

    public static void addEvent(String date, String type, String title, String text) {
        UtilClass.db.execSQL("INSERT INTO events (date, type, title, text) VALUES (?, ?, ?, ?)",
                new Object[]{date, type, title, text});
    }
}
