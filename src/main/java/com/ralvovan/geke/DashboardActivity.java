/*
 * Main screen of the app. onCreate restores the day or night choice from preferences before the
 * activity is created. It also creates the local database when the static flag allows, places the
 * category pager in the bottom section and limits the calendar widget to one year of dates.
 * Tapping a date that LocalUtil has events for opens DateShowActivity with that day. onResume
 * refreshes the toggle state and then ensures a device calendar with the chosen account name
 * exists, asking for calendar permissions first if needed. The options menu handles the night
 * toggle, date jump, sharing, the privacy text and bookmarks. The static application context saved
 * here is what the other screens use to build intents.
 */
package com.ralvovan.geke;

import android.Manifest;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.BaseColumns;
import android.provider.CalendarContract;
import android.support.annotation.NonNull;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.app.AppCompatDelegate;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import com.prolificinteractive.materialcalendarview.CalendarDay;
import com.prolificinteractive.materialcalendarview.MaterialCalendarView;
import com.prolificinteractive.materialcalendarview.OnDateSelectedListener;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class DashboardActivity extends AppCompatActivity
        implements OnDateSelectedListener {

    private static String mMode = "day";
    /**
     * Bundle key for isChecked in onSaveInstanceState; the key is the text shown, not a boolean
     * value.
     */
    private static final String IS_CHECKED = "false";
    /**
     * Name of the preferences file whose key mode holds night or day.
     */
    public static final String MY_PREFS_NIGHT = "Night";

    MaterialCalendarView calendarView;
    private ArrayList<Events> items;

    /**
     * Compared with the ACCOUNT_NAME column of each visible calendar in
     * makequerytocalendercontentprovider.
     */
    private String MY_ACCOUNT_NAME = "TestCalender";
    /**
     * Becomes true when a visible calendar with MY_ACCOUNT_NAME is found; when it is false after
     * the scan, calender_createNew runs.
     */
    private boolean calender_isexist = false;
    /**
     * Request code for the READ_CALENDAR and WRITE_CALENDAR request. onRequestPermissionsResult
     * switches on it.
     */
    private static final int MY_PERMISSIONS_REQUEST_CALENDAR = 1;


    /**
     * Application context saved in onCreate and handed out through getContext. It is null until
     * this activity's onCreate has run in the process.
     */
    private static Context mContext;
    /**
     * Guards the UtilClass.createDB call in onCreate. It is public static, so other code can set
     * it to skip creation.
     */
    public static boolean isDataBaseCreated = false; //initialize it as false

    /**
     * Checked state of the night-mode menu item, filled from preferences and applied in
     * onCreateOptionsMenu.
     */
    private boolean isChecked = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        SharedPreferences pref = getSharedPreferences(MY_PREFS_NIGHT, MODE_PRIVATE);

        // With a stored value, only the flags are set here; the night mode itself comes from the
        // process-wide setDefaultNightMode call made when the toggle was used. With nothing
        // stored, day is forced.
        if((pref.getString("mode", null)) != null){
            // The fallback text is never returned because the null check above proved a value
            // exists. Any value other than night, ignoring case, counts as day.
            String restoredMode = pref.getString("mode", "No name defined");
            if (restoredMode.equalsIgnoreCase("night")) {
                mMode="night";
                isChecked=true;
            }else{
                isChecked=false;
                mMode="day";
            }
        }else{
            // Called before super.onCreate so the day setting is in force when the activity is
            // built.
            AppCompatDelegate.setDefaultNightMode(
                    AppCompatDelegate.MODE_NIGHT_NO);
        }

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // Must be set before anything calls getContext, including the fragments added below and
        // later menu actions.
        mContext = getApplicationContext();

        if (!isDataBaseCreated) {
            UtilClass.createDB();
        } else {
            System.out.println("DB is already created!");
        }

        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        items = new ArrayList<>();

        // A BottomActivity made with the empty constructor has no arguments and so shows position
        // 0. The BottomFragment is added into the same container after it.
        transaction.replace(R.id.bottom_section, new BottomActivity());
        transaction.commit();

        setSupportActionBar(findViewById(R.id.toolbar));

        calendarView = findViewById(R.id.calendarView);
        // Weeks start on Monday and navigation is limited to one year. Months in CalendarDay.from
        // are zero-based here, 0 for the first and 11 for the last.
        calendarView.state().edit()
                .setFirstDayOfWeek(Calendar.MONDAY)
                .setMinimumDate(CalendarDay.from(2021, 0, 1))
                .setMaximumDate(CalendarDay.from(2021, 11, 31))
                .commit();
        calendarView.setOnDateChangedListener(this);

        // Opens the widget on the first day of the allowed range. If parsing fails, date stays
        // null and the widget keeps its own starting page.
        DateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
        Date date = null;
        try {
            date = formatter.parse("2021-01-01");
        } catch (ParseException e) {
            e.printStackTrace();
        }
        if (date != null) {
            calendarView.setCurrentDate(date);
        }

        FloatingActionButton fab = findViewById(R.id.fab);
        // The button is invisible, so its click handler to NewEntryActivity stays attached but
        // cannot be tapped.
        fab.setVisibility(View.INVISIBLE);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getApplicationContext(), NewEntryActivity.class);
                startActivity(intent);
            }
        });


        BottomFragment fragment = new BottomFragment();
        // Forwards this activity's launch extras as the pager fragment's arguments; they may be
        // null.
        fragment.setArguments(getIntent().getExtras());

        getSupportFragmentManager().beginTransaction().add(R.id.bottom_section, fragment).commit();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Only refreshes isChecked. The night mode is not changed here and stays as it was set
        // earlier in the process.
        SharedPreferences pref = getSharedPreferences(MY_PREFS_NIGHT, MODE_PRIVATE);
        if((pref.getString("mode", null)) != null){
            String restoredMode = pref.getString("mode", "No name defined");
            if (restoredMode.equalsIgnoreCase("night")) {
                isChecked=true;
            }else{
                isChecked=false;
            }
            System.out.println("Mode : "+restoredMode);
        }

        // Runs on every resume, so coming back from the permission dialog checks the calendar
        // again.
        makequerytocalendercontentprovider();

    }

    public static Context getContext() {
        return mContext;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_main, menu);

        // Settings and reminder are hidden; the night-mode switch below is hidden too.
        menu.findItem(R.id.action_settings).setVisible(false);
        menu.findItem(R.id.reminder_menu).setVisible(false);

        menu.findItem(R.id.bookmark_option).setTitle("Bookmarks");

        menu.findItem(R.id.action_datepicker).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);

        menu.findItem(R.id.share_menu).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        menu.findItem(R.id.share_menu).setIcon(R.drawable.ic_share_24dp);

        MenuItem switchBox = menu.findItem(R.id.checkable_menu);
        switchBox.setVisible(false);
        // The checked state is still applied, so if the switch is shown, a toggle starts from the
        // stored mode.
        switchBox.setChecked(isChecked);

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_settings) {
            return true;
        }else if (id == R.id.action_datepicker) {
            // Moves the calendar to the current system date.
            calendarView.setCurrentDate(new Date());

            return true;
        }else if (id == R.id.checkable_menu) {
            // The new state is the inverse of what the item showed. It is stored, and then
            // recreate() rebuilds the activity so the new theme takes effect.
            isChecked = !item.isChecked();
            item.setChecked(isChecked);


            if(isChecked){

                AppCompatDelegate.setDefaultNightMode(
                        AppCompatDelegate.MODE_NIGHT_YES);

                SharedPreferences.Editor editor = getSharedPreferences(MY_PREFS_NIGHT, MODE_PRIVATE).edit();
                editor.putString("mode", "night");
                // commit() writes synchronously, so the recreated activity's onCreate reads the
                // new value.
                editor.commit();

                recreate();


            }else{
                AppCompatDelegate.setDefaultNightMode(
                        AppCompatDelegate.MODE_NIGHT_NO);

                SharedPreferences.Editor editor = getSharedPreferences(MY_PREFS_NIGHT, MODE_PRIVATE).edit();
                editor.putString("mode", "day");
                editor.commit();

                recreate();

            }

            return true;
        }
        // These three checks do not return true; they fall through to the superclass call and
        // return its result.
        if (id==R.id.share_menu){
            shareIt();
        }
        if (id==R.id.privacy_option){
            privacy();
        }
        if (id==R.id.bookmark_option){
            Intent intent = new Intent(getContext(),BookmarkActivity.class);
            startActivity(intent);
        }

        return super.onOptionsItemSelected(item);
    }


    @Override
    public void onSaveInstanceState(Bundle outState) {
        //save the state
        outState.putBoolean(IS_CHECKED, isChecked);
        // call superclass to save any view hierarchy
        super.onSaveInstanceState(outState);
    }


    /**
     * Makes sure a calendar with MY_ACCOUNT_NAME exists in the device calendar provider. It
     * queries only when both permissions are granted, scans the visible calendars ordered by id
     * and inserts one when none matches.
     */
    public void makequerytocalendercontentprovider(){

        String[] projection = new String[]{
                BaseColumns._ID,
                CalendarContract.Calendars.NAME,
                CalendarContract.Calendars.ACCOUNT_NAME,
                CalendarContract.Calendars.CALENDAR_LOCATION,
                CalendarContract.Calendars.ACCOUNT_TYPE
        };


        // Without permission no query is made. The permissions are requested only when no rationale
        // is expected; otherwise the method just logs. The insert in calender_createNew needs write.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_CALENDAR) != PackageManager.PERMISSION_GRANTED
                || ActivityCompat.checkSelfPermission(this, Manifest.permission.WRITE_CALENDAR) != PackageManager.PERMISSION_GRANTED) {
                // Should we show an explanation?
                if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                        Manifest.permission.READ_CALENDAR)) {
                    System.out.println(" Show the explanation to the user, don't blocak the thread!");

                } else {
                    // No explanation needed, we can request the permission.
                    System.out.println(" No explanation required, request permission!");

                    ActivityCompat.requestPermissions(this,
                            new String[]{Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR},
                            MY_PERMISSIONS_REQUEST_CALENDAR);

                }
                System.out.println(" permisioon is not proper");
        }else{
            // Only rows with VISIBLE = 1 are returned, so a hidden calendar with the same account
            // name is not counted as a match.
            Cursor calenderList = getContentResolver().query(CalendarContract.Calendars.CONTENT_URI,
                                                        projection,
                                                        CalendarContract.Calendars.VISIBLE+ " = 1",
                                                        null,
                                                        BaseColumns._ID + " ASC");

            if(calenderList.moveToFirst()){

                do {
                    // Index 2 is ACCOUNT_NAME in the projection above: 0 is the id, 1 the name, 2
                    // the account name, 3 the location and 4 the account type.
                    String calName = calenderList.getString(2);
                   System.out.println("calender Name " + calName);

                    // The comparison is exact and case-sensitive.
                    if(calName.equals(MY_ACCOUNT_NAME)){
                        calender_isexist = true;
                    }

                } while (calenderList.moveToNext());

            }
            calenderList.close();

            if(calender_isexist){
                //Note : What if user delete this calender once we check
            }else{
                calender_createNew();
            }

        }
    }


    /**
     * Inserts a local calendar as a sync adapter. CALLER_IS_SYNCADAPTER set to true, together with
     * the account name and type query parameters, is what the provider requires before it accepts
     * a calendar insert.
     */
    public void calender_createNew(){

        //create a new calendar account in Calendars table
        ContentValues contentValues = new ContentValues();

        //common 2 entries
        contentValues.put(CalendarContract.Calendars.ACCOUNT_NAME, MY_ACCOUNT_NAME);
        contentValues.put(CalendarContract.Calendars.ACCOUNT_TYPE, CalendarContract.ACCOUNT_TYPE_LOCAL);

        //required entries
        contentValues.put(CalendarContract.Calendars.NAME, "Test Calendar Name");
        contentValues.put(CalendarContract.Calendars.CALENDAR_DISPLAY_NAME, "Test Calendar");
        //optionals
        contentValues.put(CalendarContract.Calendars.CALENDAR_COLOR, 0x00FFFF);
        // Owner access lets the app both read and change events in this calendar.
        contentValues.put(CalendarContract.Calendars.CALENDAR_ACCESS_LEVEL, CalendarContract.Calendars.CAL_ACCESS_OWNER);
        contentValues.put(CalendarContract.Calendars.OWNER_ACCOUNT,"some.account@googlemail.com");
        contentValues.put(CalendarContract.Calendars.CALENDAR_TIME_ZONE,"Europe/Berlin");
        contentValues.put(CalendarContract.Calendars.SYNC_EVENTS, 1);

        //create URI and self content values
        Uri.Builder builder = CalendarContract.Calendars.CONTENT_URI.buildUpon();
        builder.appendQueryParameter(CalendarContract.Calendars.ACCOUNT_NAME, "com.test.android");
        builder.appendQueryParameter(CalendarContract.Calendars.ACCOUNT_TYPE, CalendarContract.ACCOUNT_TYPE_LOCAL);
        builder.appendQueryParameter(CalendarContract.CALLER_IS_SYNCADAPTER, "true");
        Uri uri = builder.build();
        // The Uri of the new row is not kept; the next resume finds the calendar again through its
        // account name.
        getContentResolver().insert(uri, contentValues);


    }

    /**
     * Only the calendar request code is handled, and both outcomes return without action; the next
     * onResume repeats the permission check.
     */
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        System.out.println("--hiii");
        switch (requestCode) {
            case MY_PERMISSIONS_REQUEST_CALENDAR: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                } else {

                }
                return;
            }
        }
    }
    /**
     * Opens the system chooser with a plain-text subject and the store link as the message body.
     */
    private void shareIt() {
        Intent sharingIntent = new Intent(Intent.ACTION_SEND);
        sharingIntent.setType("text/plain");
        String shareBody = "https://play.google.com/store/apps/details?id=com.ralvovan.geke";
        sharingIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, "My - App");
        sharingIntent.putExtra(android.content.Intent.EXTRA_TEXT, shareBody);
        startActivity(Intent.createChooser(sharingIntent, "Share via"));
    }

    /**
     * Opens DateShowActivity only when LocalUtil returns a cursor for the tapped day. The cursor
     * itself is closed, and only the year, the 1-based month and the day go into the extras.
     */
    @Override
    public void onDateSelected(@NonNull MaterialCalendarView widget, @NonNull CalendarDay date, boolean selected)
    {



        Cursor cu = null;
        try {
            // getMonth() is zero-based, as the 0 to 11 months of the range show, so adding 1 gives
            // the 1 to 12 month that LocalUtil and DateShowActivity receive.
            cu = LocalUtil.getEventByDate(date.getYear(),date.getMonth()+1,date.getDay());
        } catch (ParseException e) {
            e.printStackTrace();
        }

        if(cu!=null){
            System.out.println("UTSAV::has return some value");

            Intent intent = new Intent(getContext(),DateShowActivity.class);
            intent.putExtra("YEAR",date.getYear());
            intent.putExtra("MONTH",date.getMonth()+1);
            intent.putExtra("DATE",date.getDay());
            startActivity(intent);
            // Closed after startActivity; the new screen works from the date extras, not from this
            // cursor.
            cu.close();
        }

        System.out.println(" setOnDateChangeListener called!!!" + date.getYear() + "-" + (date.getMonth() + 1) + "-" + date.getDay());
    }


    @Override
    public void onBackPressed() {

        // setCancelable(false) below means back and outside taps cannot dismiss the dialog; only
        // Yes or No closes it.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Exit Application?");

        builder.setMessage("Click yes to exit!")
                .setCancelable(false)
                .setPositiveButton("Yes",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                // Moves the task to the back and then ends the process, so static
                                // state such as mContext and isDataBaseCreated starts fresh on the
                                // next launch.
                                moveTaskToBack(true);
                                android.os.Process.killProcess(android.os.Process.myPid());
                                System.exit(1);
                            }

                        })
                .setNegativeButton("No", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });

        builder.create().show();

    }

    /**
     * Shows the policy as fixed text in a dialog.
     */
    public void privacy() {
        // The dialog has no buttons; it closes through back or an outside touch, which an
        // AlertDialog allows by default.
        AlertDialog.Builder builder = new AlertDialog.Builder(DashboardActivity.this);
        builder.setTitle("privacy policy");
        builder.setMessage("Privacy Policy:\n\n" +
                "Bright Apps  or we  respect the privacy of everyone who use our application. As a result we would like to inform you regarding the way we would use your personal data. " +
                "We recommend you to read this privacy policy. This Privacy Policy does not apply to the practices of third parties " +
                "and no control, or manage including but not limited to any third party, services, applications. \n\n" +
                "Information we may collect:\n\n" +
                "Personal data means personally identifiable information that specifically identifies you as an individual (e.g. your name, email address, phone number). " +
                "We do NOT collect and store any personal data.\n" +
                "Non-personal data: We may disclose Non-personal data to third parties and/or allow third parties to collect Non-personal data through their own embedded " +
                "technology. In order to deliver ads to you, the third-party advertising companies may place or recognize unique cookies, anonymous identifiers or similar technology for non-personally identifiable information." +
                "\n\n\n" +
                "Security of your personal data:\n\n" +
                "As we value your personal information, we will ensure an adequate level of protection. We have therefore implemented technology and policies with the objective of protecting your privacy from unauthorized " +
                "access and improper use and will update these measures as new technology becomes available, as appropriate.\n\n\n" +
                "Sharing user’s information:\n\n" +
                "We does not sell, trade, or rent your personally identifiable information collected by us to others except as described in this Policy.\n\n\n" +
                "Third Party Ad Servers:\n\n" +
                "Our applications use third party API providers for Ads. They may use/store some of your usage and other data. The storage of such data is beyond the scope of this Privacy policy. please read below policy of following.\n\n" +
                "Advertising by admob:\n\n" +
                "AdMob by Google is provided by Google Inc.\n" +
                "You can read AdMob policy  by Google service by following the link described by us https://support.google.com/admob/answer/6128543?hl=en" +
                "\n\n" +
                "Google play services:\n\n" +
                "Link  to read google play services https://policies.google.com/privacy\n\n" +
                "COOKIES: \n\n" +
                "Ad targeting cookies: third party service providers may use advertising cookies to deliver ads that are more relevant to you and your interests. please\n\n" +
                "Links:\n\n" +
                "The Service may contain links to other websites. We are not responsible for the privacy practices of other websites. We encourage users to be aware when they leave the Service to read the privacy statements of other websites that collect personally identifiable information. This Privacy Policy applies solely to information collected by us via the Service.\n\n" +
                "Children’s Privacy\n\n" +
                "These Services do not address anyone under the age of 13. If you are a parent or guardian and you are aware that your child has provided us with personal information, please contact me so that I will be able to do necessary actions.\n\n" +
                "Your acceptance of this privacy policy:\n\n" +
                "By using our App, you are signifying your acceptance of this Privacy Policy. If you do not agree to this Privacy Policy, You shall not access or use our App .  Your continued Access or Use of our Apps following the posting of changes to this Privacy Policy will be deemed to be the acceptance of these changes by the User.\n\n" +
                "Changes to this policy\n\n" +
                "From time to time we may make changes to this privacy policy. If we make any substantial changes to this privacy policy and the way in which we use your personal data we will post these changes on this page and will do our best to notify you of any significant changes. Please check our privacy policy on a regular basis.\n\n\n\n" +
                "How you can contact us\n\n" +
                "If you would like to contact us about our privacy policy, please write us at contact@brightapps.example\n");


        builder.show();

    }
}
