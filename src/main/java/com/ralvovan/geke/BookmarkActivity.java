/*
 * Shows the bookmarked events in a list. onCreate asks LocalUtil for a cursor of bookmarked rows
 * and turns each row into an Events object. It then closes the cursor and gives the finished list
 * to MyAdapter on a linear RecyclerView. The up button returns to DashboardActivity by starting it
 * through that activity's static application context.
 */
package com.ralvovan.geke;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;

import java.text.ParseException;
import java.util.ArrayList;

public class BookmarkActivity extends AppCompatActivity {

    private RecyclerView mRecyclerView;
    private RecyclerView.Adapter mAdapter;
    private RecyclerView.LayoutManager mLayoutManager;

    private Toolbar toolbar;

    private ArrayList<Events> items;

    private int year,month,date;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_eventshow);

        toolbar = findViewById(R.id.my_toolbar);
        toolbar.setTitle("Bookmarks ");
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        mRecyclerView = findViewById(R.id.my_recycler_view);

        //Get the data
        Cursor cu = null;
        items = new ArrayList<>();
        try {
            // A ParseException leaves cu null, so the else branch below runs and the screen opens
            // with an empty list.
            cu = LocalUtil.getEventByBookmark();
        } catch (ParseException e) {
            e.printStackTrace();
        }
        //Iterate and fill the list
        if(cu!=null) {
            if (cu.moveToFirst()) {
                do {
                    // Relies on the query's column order: column 0 is read as an int and columns 1
                    // to 5 as strings, passed to Events in that order.
                    Events e = new Events(cu.getInt(0),
                            cu.getString(1),
                            cu.getString(2),
                            cu.getString(3),
                            cu.getString(4),
                            cu.getString(5)
                    );

                    items.add(e);

                } while (cu.moveToNext());
            }
            // The adapter receives items rather than the cursor, so the cursor is closed once
            // every row has been copied into the list.
            cu.close();
        }else{
            System.out.println("UTSAV Cursor is NULL");
        }

        mAdapter = new MyAdapter(items);
        mRecyclerView.setAdapter(mAdapter);
        // Uses the dashboard's static context, which stays null until DashboardActivity.onCreate
        // has run in this process.
        mLayoutManager = new LinearLayoutManager(DashboardActivity.getContext());
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setLayoutManager(mLayoutManager);
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            case android.R.id.home:
                Intent intent = new Intent(DashboardActivity.getContext(), DashboardActivity.class);
                // NEW_TASK is set because the start goes through an application context rather
                // than through this activity.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                DashboardActivity.getContext().startActivity(intent);
                return true;
        }

        return super.onOptionsItemSelected(item);
    }
}
