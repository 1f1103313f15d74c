/*
 * Binds the Events list to event_row views, and the RecyclerView reuses holders as rows scroll.
 * The adapter keeps the list it was given, so a check box tap updates both the database row and
 * the Events object, and a row bound again shows the new state.
 */
package com.ralvovan.geke;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * One row per event: its title, its date and type with its text, and a Bookmark check box that
 * stores the flag in the database.
 */
public class MyAdapter extends RecyclerView.Adapter<MyAdapter.ViewHolder> {

    private ArrayList<Events> items;

    public MyAdapter(ArrayList<Events> items) {
        this.items = items;
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        TextView title, text;
        CheckBox bookmark;

        ViewHolder(View v) {
            super(v);
            title = v.findViewById(R.id.event_title);
            text = v.findViewById(R.id.event_text);
            bookmark = v.findViewById(R.id.event_bookmark);
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.event_row, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        final Events e = items.get(position);
        holder.title.setText(e.title);
        holder.text.setText(e.date + " · " + e.type + "\n" + e.text);
        // A reused holder still carries the previous row's listener. Without clearing it,
        // setChecked would write this row's state into the previous event's bookmark.
        holder.bookmark.setOnCheckedChangeListener(null);
        holder.bookmark.setChecked("1".equals(e.bookmark));
        holder.bookmark.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton button, boolean checked) {
                LocalUtil.setBookmark(e.id, checked);
                // Kept in step with the database, so binding this row again does not undo the tap.
                e.bookmark = checked ? "1" : "0";
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
