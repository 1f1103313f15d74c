/*
 * One pager page that shows a category title and opens the matching list when tapped. The position
 * comes from the constructor and is kept in the arguments bundle; onCreateView reads it back and
 * picks one of four fixed titles, and every other position gets a fifth. onClick maps the same
 * position to the same title and asks LocalUtil.getEventByType for it. When a cursor comes back,
 * it starts EventShowActivity with the title as the Event extra and then closes the cursor.
 */
package com.ralvovan.geke;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public class BottomActivity extends Fragment implements View.OnClickListener
{

    private TextView textView;
    /**
     * Page position; it is 0 after the no-argument constructor until the arguments are read in
     * onCreateView.
     */
    int mposition;

    /**
     * The framework recreates fragments through this constructor and then restores their
     * arguments, which keep the position. DashboardActivity also uses it, for position 0.
     */
    public BottomActivity()
    {
    }

    /**
     * Stores the position both in the field and in the arguments bundle; only the bundle survives
     * when the framework recreates the fragment through the empty constructor.
     */
    public BottomActivity(int position)
    {
        mposition = position;
        Bundle args = new Bundle();
        args.putInt("position", position);
        setArguments(args);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        ViewGroup rootView = (ViewGroup) inflater.inflate(
                R.layout.fragment_foo, container, false);

        textView= rootView.findViewById(R.id.textView1);

        textView.setOnClickListener(this);
        // Reading the arguments here lets a recreated instance recover its position before the
        // title is chosen. Without arguments, the field's current value is used.
        if (getArguments() != null) {
            mposition = getArguments().getInt("position");
        }


        // Positions outside 0 to 3 fall to default, so the pager's fifth page, position 4, shows
        // Famous Place.
        switch (mposition){
            case 0:
                ((TextView) rootView.findViewById(R.id.textView1)).setText("Countries Capital");
                break;

            case 1:
                ((TextView) rootView.findViewById(R.id.textView1)).setText("Proverbs");
                break;

            case 2:
                ((TextView) rootView.findViewById(R.id.textView1)).setText("Interesting Facts");
                break;

            case 3:
                ((TextView) rootView.findViewById(R.id.textView1)).setText("Famous Personality");
                break;

            default:
                ((TextView) rootView.findViewById(R.id.textView1)).setText("Famous Place");
        }

        return rootView;
    }

    @Override
    public void onClick(View v) {

        Intent intent;
        Cursor cursor=null;
        System.out.println("CP: onclick is called : "+mposition);
        // Each case uses the same title as onCreateView for this position, both for the query and
        // for the Event extra. The intent carries only that string, so the two switches must stay
        // in step.
        switch (mposition){
            case 0:
                cursor = LocalUtil.getEventByType("Countries Capital");
                // A null cursor starts no activity, so the tap does nothing.
                if(cursor != null) {
                    intent = new Intent(DashboardActivity.getContext(), EventShowActivity.class);
                    intent.putExtra("Event", "Countries Capital");
                    startActivity(intent);
                }
                break;

            case 1:
                cursor = LocalUtil.getEventByType("Proverbs");
                if(cursor != null) {
                    intent = new Intent(DashboardActivity.getContext(), EventShowActivity.class);
                    intent.putExtra("Event", "Proverbs");
                    startActivity(intent);
                }
                break;

            case 2:
                cursor = LocalUtil.getEventByType("Interesting Facts");
                if(cursor != null) {
                    intent = new Intent(DashboardActivity.getContext(), EventShowActivity.class);
                    intent.putExtra("Event", "Interesting Facts");
                    startActivity(intent);
                }
                break;

            case 3:
                cursor = LocalUtil.getEventByType("Famous Personality");
                if(cursor != null) {
                    intent = new Intent(DashboardActivity.getContext(), EventShowActivity.class);
                    intent.putExtra("Event", "Famous Personality");
                    startActivity(intent);
                }
                break;


            default:
                cursor = LocalUtil.getEventByType("Famous Place");
                if(cursor != null) {
                    intent = new Intent(DashboardActivity.getContext(), EventShowActivity.class);
                    intent.putExtra("Event", "Famous Place");
                    startActivity(intent);
                }
        }
        // The cursor only serves to check whether the query returned anything, so it is closed
        // right after, whichever branch produced it.
        if (cursor != null) {
            cursor.close();
        }
    }

}
