/*
 * Opens or creates the app's private events.db. Only when the events table has no rows does it
 * load the bundled events.txt through LocalUtil.addEvent; after that it sets
 * DashboardActivity.isDataBaseCreated. LocalUtil queries the static db field, so createDB must run
 * before any of them.
 */
package com.ralvovan.geke;

import android.content.Context;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

/**
 * Creates the events database and fills it from assets/events.txt, one tab-separated event a
 * line: date, type, title, text.
 */
public class UtilClass {

    static SQLiteDatabase db;

    public static void createDB() {
        Context context = DashboardActivity.getContext();
        db = context.openOrCreateDatabase("events.db", Context.MODE_PRIVATE, null);
        db.execSQL("CREATE TABLE IF NOT EXISTS events (id INTEGER PRIMARY KEY AUTOINCREMENT, date TEXT, "
                + "type TEXT, title TEXT, text TEXT, bookmark INTEGER DEFAULT 0)");

        // Because of this row-count check, a second call adds nothing and the seeded events are
        // not duplicated.
        if (DatabaseUtils.queryNumEntries(db, "events") == 0) {
            try (BufferedReader reader = new BufferedReader(
                    new InputStreamReader(context.getAssets().open("events.txt"), "UTF-8"))) {
                String line;
                while ((line = reader.readLine()) != null) {
                    String[] f = line.split("\t");
                    // split drops trailing empty strings. A line whose text field is empty
                    // therefore gives three fields and is skipped, like any line without exactly
                    // four.
                    if (f.length == 4) {
                        LocalUtil.addEvent(f[0], f[1], f[2], f[3]);
                    }
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        DashboardActivity.isDataBaseCreated = true;
    }
}
