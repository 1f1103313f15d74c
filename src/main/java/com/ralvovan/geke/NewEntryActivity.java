/*
 * Collects a new event from a form and saves it. save() reads the trimmed date and title. It
 * refuses a date that a strict yyyy-MM-dd parse rejects, and an empty title, each with a short
 * toast. Otherwise it inserts the event with the spinner's selected category as its type and
 * finishes the screen.
 */
package com.ralvovan.geke;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import java.text.ParseException;
import java.text.SimpleDateFormat;

/**
 * Form for a new event: date (yyyy-MM-dd), category, title and text. Save stores it and closes the
 * screen; Up returns to the dashboard.
 */
public class NewEntryActivity extends AppCompatActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_newentry);

        Toolbar toolbar = findViewById(R.id.my_toolbar);
        toolbar.setTitle("New entry");
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        findViewById(R.id.entry_save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                save();
            }
        });
    }

    @Override
    public boolean onSupportNavigateUp() {
        finish();
        return true;
    }

    private String field(int id) {
        return ((EditText) findViewById(id)).getText().toString().trim();
    }

    private void save() {
        String date = field(R.id.entry_date);
        String title = field(R.id.entry_title);
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
        // Strict parsing rejects dates such as 2021-02-30, which a lenient parse would roll into
        // March. The format call then normalizes what was accepted, so "2021-2-2" is stored as
        // "2021-02-02".
        formatter.setLenient(false);
        try {
            date = formatter.format(formatter.parse(date));
        } catch (ParseException e) {
            Toast.makeText(this, "Enter the date as yyyy-MM-dd", Toast.LENGTH_SHORT).show();
            return;
        }
        // The date is checked first, so a form wrong in both shows only the date toast.
        if (title.isEmpty()) {
            Toast.makeText(this, "Enter a title", Toast.LENGTH_SHORT).show();
            return;
        }
        LocalUtil.addEvent(date, ((Spinner) findViewById(R.id.entry_type)).getSelectedItem().toString(),
                title, field(R.id.entry_text));
        finish();
    }
}
