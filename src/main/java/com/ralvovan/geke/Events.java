/*
 * Holds one event row as plain package-visible fields. MyAdapter reads them and rewrites bookmark
 * to "1" or "0" when its check box changes.
 */
package com.ralvovan.geke;

/**
 * One row of the events table. The constructor takes the columns in the order LocalUtil's
 * queries return them: id, date (yyyy-MM-dd), type, title, text and bookmark ("1" when set).
 */
public class Events {

    int id;
    String date, type, title, text, bookmark;

    public Events(int id, String date, String type, String title, String text, String bookmark) {
        this.id = id;
        this.date = date;
        this.type = type;
        this.title = title;
        this.text = text;
        this.bookmark = bookmark;
    }
}
