// Stand-in for the device's calendar provider, which Robolectric lacks.
package device;

import android.Manifest;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.CalendarContract;

/**
 * Stand-in for the device's calendar provider (authority com.android.calendar), which Robolectric
 * lacks. It keeps the Calendars table in an SQLite database: query with projection, selection and
 * sort order, and insert, which needs WRITE_CALENDAR and for calendars only a sync adapter naming its
 * account may do.
 */
public class CalendarProvider extends ContentProvider {

    private SQLiteDatabase db;

    @Override
    public boolean onCreate() {
        db = SQLiteDatabase.create(null);
        db.execSQL("CREATE TABLE Calendars (_id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT, account_name TEXT, "
                + "account_type TEXT, calendar_displayName TEXT, calendar_color INTEGER, calendar_access_level INTEGER, "
                + "ownerAccount TEXT, calendar_timezone TEXT, sync_events INTEGER, calendar_location TEXT, "
                + "visible INTEGER DEFAULT 1)");
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // Every URI reads this one Calendars table, with no READ_CALENDAR check. The device's
        // calendar provider chooses its table from the URI and requires that permission.
        return db.query("Calendars", projection, selection, selectionArgs, null, null, sortOrder);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        getContext().enforceCallingOrSelfPermission(Manifest.permission.WRITE_CALENDAR, "insert");
        if (!"true".equals(uri.getQueryParameter(CalendarContract.CALLER_IS_SYNCADAPTER))
                || uri.getQueryParameter(CalendarContract.Calendars.ACCOUNT_NAME) == null
                || uri.getQueryParameter(CalendarContract.Calendars.ACCOUNT_TYPE) == null) {
            throw new IllegalArgumentException("only a sync adapter may insert calendars: " + uri);
        }
        return ContentUris.withAppendedId(CalendarContract.Calendars.CONTENT_URI, db.insertOrThrow("Calendars", null, values));
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        // Always throws here, unlike the device's calendar provider, which updates calendar rows.
        throw new UnsupportedOperationException();
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException();
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }
}
