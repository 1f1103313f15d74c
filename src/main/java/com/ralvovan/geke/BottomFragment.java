/*
 * Hosts a swipeable pager of five BottomActivity pages and tints the background to match the
 * current page and the night mode. onCreateView inflates the layout and finds the pager.
 * onActivityCreated, which runs once the activity exists, attaches the adapter built on the
 * activity's fragment manager, sets the first colour and registers a page listener. The listener
 * recolours the root view on each page change, with a day colour when the default night mode is
 * MODE_NIGHT_NO and a dark colour otherwise.
 */
package com.ralvovan.geke;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatDelegate;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class BottomFragment extends Fragment {

    private ViewPager mPager;
    private PagerAdapter mPagerAdapter;
    /**
     * Root view kept so the page listener can recolour it after onCreateView has returned.
     */
    private View mView;



    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Inflated with attachToRoot false, so the container adds the returned view itself.
        mView = inflater.inflate(R.layout.activity_screenslider, container, false);
        // Look up the ViewPager; its adapter is set in onActivityCreated.
        mPager = mView.findViewById(R.id.pager);

        return mView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Built here rather than in onCreateView because it needs getActivity() for the activity's
        // fragment manager, which then holds the page fragments.
        mPagerAdapter = new ScreenSlidePagerAdapter(getActivity().getSupportFragmentManager());
        mPager.setAdapter(mPagerAdapter);

        //set initial bg
        mView.setBackgroundColor(ContextCompat.getColor(getActivity().getApplicationContext(),
                AppCompatDelegate.getDefaultNightMode() == AppCompatDelegate.MODE_NIGHT_NO ? R.color.colorMidCyan : R.color.colorDCyan));

        // The listener fires only on page changes. Page 0's first tint therefore comes from the
        // colour set just above, picked by the night mode as in the listener.
        mPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);

                // MODE_NIGHT_NO is the mode the dashboard sets for day. Every other mode, including
                // night and follow-system, gets the D colours.
                int nightMode = AppCompatDelegate.getDefaultNightMode();

                // Colours cycle by position: 0 and 3 are cyan, 1 is lime, 2 is purple, and 4 gets
                // lime through default. Each case has a day and a dark variant.
                switch (position)
                {
                    case 0:
                        if(nightMode == AppCompatDelegate.MODE_NIGHT_NO) {
                            mView.setBackgroundColor(ContextCompat.getColor(getActivity().getApplicationContext(), R.color.colorMidCyan));
                        }
                        else{
                            mView.setBackgroundColor(ContextCompat.getColor(getActivity().getApplicationContext(), R.color.colorDCyan));
                        }
                        break;

                    case 1:
                        if(nightMode == AppCompatDelegate.MODE_NIGHT_NO) {
                            mView.setBackgroundColor(ContextCompat.getColor(getActivity().getApplicationContext(), R.color.colorMidLime));
                        }
                        else {
                            mView.setBackgroundColor(ContextCompat.getColor(getActivity().getApplicationContext(), R.color.colorDLime));
                        }
                        break;

                    case 2:
                        if(nightMode == AppCompatDelegate.MODE_NIGHT_NO) {
                            mView.setBackgroundColor(ContextCompat.getColor(getActivity().getApplicationContext(), R.color.colorMidPurple));
                        }
                        else{
                            mView.setBackgroundColor(ContextCompat.getColor(getActivity().getApplicationContext(), R.color.colorDPurple));
                        }
                        break;

                    case 3:
                        if(nightMode == AppCompatDelegate.MODE_NIGHT_NO) {
                            mView.setBackgroundColor(ContextCompat.getColor(getActivity().getApplicationContext(), R.color.colorMidCyan));
                        }
                        else{
                            mView.setBackgroundColor(ContextCompat.getColor(getActivity().getApplicationContext(), R.color.colorDCyan));
                        }
                        break;

                    default:
                        if(nightMode == AppCompatDelegate.MODE_NIGHT_NO) {
                            mView.setBackgroundColor(ContextCompat.getColor(getActivity().getApplicationContext(), R.color.colorMidLime));
                        }
                        else{
                            mView.setBackgroundColor(ContextCompat.getColor(getActivity().getApplicationContext(), R.color.colorDLime));
                        }
                }
            }
        });
    }



    private class ScreenSlidePagerAdapter extends FragmentStatePagerAdapter
    {

        /**
         * The fragment manager passed in is the one that adds, saves and removes the page
         * fragments.
         */
        public ScreenSlidePagerAdapter(FragmentManager fm)
        {
            super(fm);
        }

        @Override
        public Fragment getItem(int position)
        {
            // A fresh fragment is made per request; its position goes into the arguments bundle,
            // so the title survives when the state adapter saves and restores the page.
            return new BottomActivity(position);
        }

        @Override
        public int getCount()
        {
            // Five pages, positions 0 to 4; position 4 takes the default branch both in
            // BottomActivity and in the colour listener above.
            return 5;
        }
    }




}
