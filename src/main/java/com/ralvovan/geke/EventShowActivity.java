/*
 * Shows a list of event rows. onCreate sets the toolbar title from title(), then runs the cursor
 * from events(), copies each row into an Events object and hands the list to MyAdapter in a
 * vertical RecyclerView. Subclasses override only title() and events(), and onCreate calls them
 * before any list view is set up. Up finishes the screen, so it goes back to whatever started it.
 */
package com.ralvovan.geke;

import android.database.Cursor;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;

import java.text.ParseException;
import java.util.ArrayList;

/**
 * Lists the events of the category in the "Event" extra, in the activity_eventshow layout as
 * BookmarkActivity does. Up returns to the dashboard.
 */
public class EventShowActivity extends AppCompatActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_eventshow);

        Toolbar toolbar = findViewById(R.id.my_toolbar);
        toolbar.setTitle(title());
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        ArrayList<Events> items = new ArrayList<>();
        try {
            // A ParseException from events() jumps to the catch, so the screen still opens, with
            // an empty list.
            Cursor cu = events();
            while (cu.moveToNext()) {
                items.add(new Events(cu.getInt(0), cu.getString(1), cu.getString(2),
                        cu.getString(3), cu.getString(4), cu.getString(5)));
            }
            cu.close();
        } catch (ParseException e) {
            e.printStackTrace();
        }

        RecyclerView recyclerView = findViewById(R.id.my_recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(new MyAdapter(items));
    }

    @Override
    public boolean onSupportNavigateUp() {
        finish();
        return true;
    }

    String title() {
        return getIntent().getStringExtra("Event");
    }

    Cursor events() throws ParseException {
        return LocalUtil.getEventByType(title());
    }
}
