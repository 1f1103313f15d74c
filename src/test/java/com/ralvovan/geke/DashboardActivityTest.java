/*
 * Drives the app under Robolectric. Each test starts from a freshly set-up DashboardActivity and
 * reaches other screens only through the intents the app fires. follow() takes the next started
 * intent, checks its target class and builds that activity from it, so a test must trigger the
 * start before following. idle() drains the main looper after each action, because posted work
 * such as page changes, dialogs and layout runs only then.
 */
package com.ralvovan.geke;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.provider.CalendarContract;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatDelegate;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.prolificinteractive.materialcalendarview.CalendarDay;
import com.prolificinteractive.materialcalendarview.MaterialCalendarView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;

import device.CalendarProvider;

/** One test for each thing the app does, each started from the dashboard as the launcher starts it. */
@RunWith(RobolectricTestRunner.class)
public class DashboardActivityTest {

    /**
     * Kept so the night-mode test can fetch the activity that the controller holds after the
     * dashboard is recreated.
     */
    private ActivityController<DashboardActivity> controller;
    private DashboardActivity activity;

    @Before
    public void launch() {
        // Robolectric keeps static fields between tests; the app's process would start with false.
        DashboardActivity.isDataBaseCreated = false;
        // setup() runs the whole launch lifecycle through resume, so a test can assert what launch
        // did, such as isDataBaseCreated or the calendar permission request.
        controller = Robolectric.buildActivity(DashboardActivity.class).setup();
        activity = controller.get();
        idle();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Consumes one started intent and fails unless it targets type. It then sets up that activity
     * from the same intent, so extras such as YEAR or Event arrive as the app sent them. With no
     * intent pending, getComponent() on null throws.
     */
    private <T extends Activity> T follow(Class<T> type) {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        T next = Robolectric.buildActivity(type, intent).setup().get();
        idle();
        return next;
    }

    /** The label of the pager's page that is on screen. */
    private TextView label() {
        ViewPager pager = activity.findViewById(R.id.pager);
        for (int i = 0; i < pager.getChildCount(); i++) {
            // A page is on screen when its left edge equals the pager's scroll offset. The pages
            // the pager keeps beside it lie a whole page width away.
            if (pager.getChildAt(i).getLeft() == pager.getScrollX()) {
                return pager.getChildAt(i).findViewById(R.id.textView1);
            }
        }
        throw new AssertionError("no page on screen");
    }

    /** The calendar's day cell that shows the day number. */
    private static View day(MaterialCalendarView calendar, String day) {
        ArrayList<View> views = new ArrayList<>();
        // findViewsWithText matches substrings, so "1" also finds 10 to 19 and 21. The exact-text
        // filter keeps only the one day cell, and get() fails if no cell shows exactly that day.
        calendar.findViewsWithText(views, day, View.FIND_VIEWS_WITH_TEXT);
        return views.stream().filter(v -> ((TextView) v).getText().toString().equals(day)).findFirst().get();
    }

    /** Each listed row's date, type and text. */
    private static List<String> rows(Activity list) {
        RecyclerView recyclerView = list.findViewById(R.id.my_recycler_view);
        List<String> rows = new ArrayList<>();
        // Only attached children are read, so the counts below hold for lists short enough to be
        // laid out fully.
        for (int i = 0; i < recyclerView.getChildCount(); i++) {
            rows.add(((TextView) recyclerView.getChildAt(i).findViewById(R.id.event_text)).getText().toString());
        }
        return rows;
    }

    /**
     * Goes through the toolbar's menu, so the activity's own item handling runs. The idle lets any
     * dialog or recreation it causes complete.
     */
    private void pickMenu(Activity screen, int id) {
        ((Toolbar) screen.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(id, 0);
        idle();
    }

    @Test
    public void launchFillsTheDatabaseOnceAndShowsJanuary2021() throws Exception {
        assertTrue(DashboardActivity.isDataBaseCreated);
        int events = LocalUtil.getEventByType("Proverbs").getCount();
        assertTrue(events >= 2);
        // Clearing the flag and building a second dashboard must leave the Proverbs count
        // unchanged, which shows that seeding only fills an empty table.
        DashboardActivity.isDataBaseCreated = false;
        Robolectric.buildActivity(DashboardActivity.class).setup();
        assertEquals(events, LocalUtil.getEventByType("Proverbs").getCount());

        MaterialCalendarView calendar = activity.findViewById(R.id.calendarView);
        assertEquals(Calendar.MONDAY, calendar.getFirstDayOfWeek());
        // CalendarDay.from takes a zero-based month here, so 0 is January and 11 is December.
        assertEquals(CalendarDay.from(2021, 0, 1), calendar.getMinimumDate());
        assertEquals(CalendarDay.from(2021, 11, 31), calendar.getMaximumDate());
        assertEquals(CalendarDay.from(2021, 0, 1), calendar.getCurrentDate());
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.fab).getVisibility());
        assertEquals("Countries Capital", label().getText().toString());
    }

    @Test
    public void tappingADayListsThatDatesEventsOnly() throws Exception {
        MaterialCalendarView calendar = activity.findViewById(R.id.calendarView);
        // Tapping day 1 of the shown January starts DateShowActivity with YEAR 2021, MONTH 1 and
        // DATE 1, hence the title 2021-01-01.
        day(calendar, "1").performClick();
        DateShowActivity list = follow(DateShowActivity.class);
        assertEquals("2021-01-01", ((Toolbar) list.findViewById(R.id.my_toolbar)).getTitle());
        List<String> rows = rows(list);
        assertEquals(3, rows.size());
        for (String row : rows) {
            // MyAdapter starts each row's text with the event's date, so this checks that the
            // query returned no other date.
            assertTrue(row, row.startsWith("2021-01-01"));
        }

        day(calendar, "2").performClick();
        // The dashboard is still open, so day 2 is tapped on it and its new intent followed;
        // 2021-01-02 has no seeded events.
        assertEquals(0, rows(follow(DateShowActivity.class)).size());
        // Here month 3 is March, unlike CalendarDay's zero-based months, so this asks for
        // 2021-03-05.
        assertEquals(2, LocalUtil.getEventByDate(2021, 3, 5).getCount());
    }

    @Test
    public void tappingACategoryLabelListsThatCategorysEvents() {
        ((ViewPager) activity.findViewById(R.id.pager)).setCurrentItem(3, false);
        idle();
        // Page 3 carries the Famous Personality label. Its click starts EventShowActivity with
        // that label as the Event extra.
        label().performClick();
        EventShowActivity list = follow(EventShowActivity.class);
        assertEquals("Famous Personality", list.getIntent().getStringExtra("Event"));
        List<String> rows = rows(list);
        assertEquals(3, rows.size());
        for (String row : rows) {
            // The dot before the name and the newline after it pin the match to the type part of
            // MyAdapter's row text, not to the title or body.
            assertTrue(row, row.contains("· Famous Personality\n"));
        }
    }

    @Test
    public void swipingTintsThePagerPerPageAndMode() {
        ViewPager pager = activity.findViewById(R.id.pager);
        pager.setCurrentItem(2, false);
        // No idle runs between, so the tint must apply as soon as the page is set: page 2 in day
        // mode gives colorMidPurple.
        assertEquals(activity.getColor(R.color.colorMidPurple), ((ColorDrawable) pager.getBackground()).getColor());
        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES);
        // After the switch to night, page 4 gives colorDLime, so the colour depends on both page
        // and mode.
        pager.setCurrentItem(4, false);
        assertEquals(activity.getColor(R.color.colorDLime), ((ColorDrawable) pager.getBackground()).getColor());
    }

    @Test
    public void bookmarkedRowsAreListedUnderBookmarks() {
        // Built directly from extras, with no tap. MONTH 3 and DATE 5 select 2021-03-05, which has
        // two events, so row 1 is the second.
        DateShowActivity list = Robolectric.buildActivity(DateShowActivity.class, new Intent()
                .putExtra("YEAR", 2021).putExtra("MONTH", 3).putExtra("DATE", 5)).setup().get();
        idle();
        RecyclerView rows = list.findViewById(R.id.my_recycler_view);
        // The click toggles the box and fires MyAdapter's listener, which stores bookmark 1 for
        // that event.
        rows.getChildAt(1).findViewById(R.id.event_bookmark).performClick();

        // Picked on the dashboard, so the BookmarkActivity started here reads the table after the
        // change above.
        shadowOf(activity).clickMenuItem(R.id.bookmark_option);
        BookmarkActivity bookmarks = follow(BookmarkActivity.class);
        // The bookmarks list must hold exactly the one row bookmarked above, with the same text.
        assertEquals(Arrays.asList(rows(list).get(1)), rows(bookmarks));
        CheckBox bookmark = ((RecyclerView) bookmarks.findViewById(R.id.my_recycler_view)).getChildAt(0).findViewById(R.id.event_bookmark);
        assertTrue(bookmark.isChecked());
        // Unticking in the bookmarks list clears the flag in the database, so a newly started
        // BookmarkActivity lists nothing.
        bookmark.performClick();
        shadowOf(activity).clickMenuItem(R.id.bookmark_option);
        assertEquals(0, rows(follow(BookmarkActivity.class)).size());

        // Up on the bookmarks screen must start DashboardActivity, which follow checks by class.
        shadowOf(bookmarks).clickMenuItem(android.R.id.home);
        follow(DashboardActivity.class);
    }

    @Test
    public void shareOffersTheStoreLinkAsPlainText() {
        pickMenu(activity, R.id.share_menu);
        // Share wraps an ACTION_SEND intent in a chooser, so the send intent is read from the
        // chooser's EXTRA_INTENT.
        Intent chooser = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("text/plain", send.getType());
        assertEquals("https://play.google.com/store/apps/details?id=com.ralvovan.geke", send.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void privacyOptionShowsThePolicy() {
        pickMenu(activity, R.id.privacy_option);
        // The policy text is read from android.R.id.message, the message view of the platform
        // dialog layout.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertTrue(((TextView) dialog.findViewById(android.R.id.message)).getText().toString().startsWith("Privacy Policy:"));
    }

    @Test
    public void todayMovesTheCalendarToThisMonthWithin2021() {
        pickMenu(activity, R.id.action_datepicker);
        Calendar today = Calendar.getInstance();
        // The calendar only spans 2021, so today's month is clamped. A date before 2021 expects
        // January and one after it December. Within 2021 it expects today's zero-based month, for
        // example 5 in June.
        int month = today.get(Calendar.YEAR) < 2021 ? 0 : today.get(Calendar.YEAR) > 2021 ? 11 : today.get(Calendar.MONTH);
        MaterialCalendarView calendar = activity.findViewById(R.id.calendarView);
        assertEquals(CalendarDay.from(2021, month, 1), calendar.getCurrentDate());
    }

    @Test
    public void nightModeIsStoredAppliedAndReadBack() {
        pickMenu(activity, R.id.checkable_menu);
        // Switching the mode recreates the dashboard, so the controller now returns a different
        // activity from the one set up before the test.
        DashboardActivity night = controller.get();
        assertNotSame(activity, night);
        List<String> pages = new ArrayList<>();
        // The fragment manager holds both the restored pages and the new pager's pages. Matching
        // the pager's id keeps only page fragments.
        for (Fragment page : night.getSupportFragmentManager().getFragments()) {
            if (page.getId() == R.id.pager) {
                pages.add(((TextView) page.getView().findViewById(R.id.textView1)).getText().toString());
            }
        }
        // The restored pages and the new pager's each show Countries Capital and Proverbs.
        assertEquals(2, Collections.frequency(pages, "Proverbs"));
        // The mode is saved as "night" or "day" under key mode in the MY_PREFS_NIGHT preferences,
        // read back here through the recreated activity.
        assertEquals("night", night.getSharedPreferences(DashboardActivity.MY_PREFS_NIGHT, Context.MODE_PRIVATE).getString("mode", null));
        assertEquals(AppCompatDelegate.MODE_NIGHT_YES, AppCompatDelegate.getDefaultNightMode());
        assertTrue(((Toolbar) night.findViewById(R.id.toolbar)).getMenu().findItem(R.id.checkable_menu).isChecked());

        // A second pick, on the recreated dashboard, toggles back to day.
        pickMenu(night, R.id.checkable_menu);
        assertEquals("day", controller.get().getSharedPreferences(DashboardActivity.MY_PREFS_NIGHT, Context.MODE_PRIVATE).getString("mode", null));
        assertEquals(AppCompatDelegate.MODE_NIGHT_NO, AppCompatDelegate.getDefaultNightMode());
    }

    @Test
    public void backAsksBeforeExitingAndNoStays() {
        activity.onBackPressed();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("Click yes to exit!", ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        // The negative button must close the dialog without finishing the dashboard.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertFalse(dialog.isShowing());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void resumeAsksForTheCalendarThenCreatesTheAppsCalendarOnce() {
        // Launch itself requests both calendar permissions. Robolectric records the request
        // instead of showing a prompt.
        String[] requested = shadowOf(activity).getLastRequestedPermission().requestedPermissions;
        assertEquals(Arrays.asList(Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR), Arrays.asList(requested));

        // The calendar provider is registered and the permissions granted only after launch. The
        // two pause and resume cycles then check that a second resume adds no second calendar.
        Robolectric.setupContentProvider(CalendarProvider.class, "com.android.calendar");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(requested);
        controller.pause().resume();
        controller.pause().resume();
        Cursor calendars = activity.getContentResolver().query(CalendarContract.Calendars.CONTENT_URI,
                new String[]{CalendarContract.Calendars.ACCOUNT_NAME}, null, null, null);
        assertEquals(1, calendars.getCount());
        calendars.moveToFirst();
        assertEquals("TestCalender", calendars.getString(0));
    }

    @Test
    public void newEntrySavesAFilledFormOnly() throws Exception {
        activity.findViewById(R.id.fab).performClick();
        // performClick ignores visibility, so the fab starts NewEntryActivity even though launch
        // leaves it invisible.
        NewEntryActivity form = follow(NewEntryActivity.class);
        ((EditText) form.findViewById(R.id.entry_date)).setText("2021-02-02");
        ((Spinner) form.findViewById(R.id.entry_type)).setSelection(2);
        ((EditText) form.findViewById(R.id.entry_text)).setText("Venus spins backwards.");
        // Spinner position 2 is Interesting Facts, as the saved row shows below. With the title
        // still empty, save stops at the title check.
        form.findViewById(R.id.entry_save).performClick();
        assertEquals("Enter a title", ShadowToast.getTextOfLatestToast());
        assertFalse(form.isFinishing());
        // Nothing was inserted; 2021, 2, 2 here is February 2, the date typed above.
        assertEquals(0, LocalUtil.getEventByDate(2021, 2, 2).getCount());

        ((EditText) form.findViewById(R.id.entry_title)).setText("Venus");
        ((EditText) form.findViewById(R.id.entry_date)).setText("2021-02-30");
        // 2021-02-30 fails the strict parse, so the date toast shows. A lenient parse would have
        // rolled it to March 2, which the next line checks is absent.
        form.findViewById(R.id.entry_save).performClick();
        assertEquals("Enter the date as yyyy-MM-dd", ShadowToast.getTextOfLatestToast());
        assertEquals(0, LocalUtil.getEventByDate(2021, 3, 2).getCount());

        ((EditText) form.findViewById(R.id.entry_date)).setText("2021-02-02");
        form.findViewById(R.id.entry_save).performClick();
        // With a valid date and a title, save inserts the row and finishes the form.
        assertTrue(form.isFinishing());
        Cursor saved = LocalUtil.getEventByDate(2021, 2, 2);
        assertTrue(saved.moveToFirst());
        assertEquals("Interesting Facts", saved.getString(2));
        assertEquals("Venus", saved.getString(3));
        // The bookmark column defaults to 0 for a new row and reads back as the string "0".
        assertEquals("0", saved.getString(5));
    }
}
