/*
 * Lists the events of one date by reusing EventShowActivity's screen. It swaps in a yyyy-MM-dd
 * title and a date query built from the three integer extras, each 0 when missing.
 */
package com.ralvovan.geke;

import android.database.Cursor;

import java.text.ParseException;

/**
 * Lists the events of the date in the YEAR, MONTH (1-12) and DATE extras.
 */
public class DateShowActivity extends EventShowActivity {

    private int extra(String name) {
        return getIntent().getIntExtra(name, 0);
    }

    @Override
    String title() {
        return String.format("%d-%02d-%02d", extra("YEAR"), extra("MONTH"), extra("DATE"));
    }

    @Override
    Cursor events() throws ParseException {
        return LocalUtil.getEventByDate(extra("YEAR"), extra("MONTH"), extra("DATE"));
    }
}
