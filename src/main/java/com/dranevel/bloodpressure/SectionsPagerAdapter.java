/*
 * Supplies the four pages of a tabbed pager, keyed by position 0 to 3. For each position it gives
 * a fresh fragment, an uppercase title and an icon resource, all in the same order. Titles come
 * from string resources through the stored context. Every item reports POSITION_NONE, so
 * notifyDataSetChanged makes the pager drop and rebuild its pages instead of keeping the old
 * fragments.
 */
package com.dranevel.bloodpressure;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.Locale;

/**
 * A {@link FragmentPagerAdapter} that returns a fragment corresponding to
 * one of the sections/tabs/pages.
 */
public class SectionsPagerAdapter extends FragmentPagerAdapter {

    final static boolean DEBUG = false;
    final static String tag = "debug:";

    /**
     * Used only to reach resources in getPageTitle, so it must be non-null before titles are
     * requested.
     */
    private Context context;
    // Show what fragment is now displayed
    private int currentFragment;

    /**
     * Starts with page 0 recorded as current; setCurrentFragment is the only shown way to change
     * that value.
     */
    public SectionsPagerAdapter(FragmentManager fm, Context c) {
        super(fm);
        context = c;
        currentFragment = 0;
    }

    /**
     * Builds a new fragment on each call, in the order Enter, History, Statistic, Chart. A
     * position outside 0 to 3 matches no case and returns null.
     */
    @Override
    public Fragment getItem(int position) {

        Fragment fragment = null;
        switch(position) {
            case 0:
                fragment = new EnterFragment();
                break;
            case 1:
                fragment = new HistoryFragment();
                break;
            case 2:
                fragment = new StatisticFragment();
                break;
            case 3:
                fragment = new ChartFragment();
                break;
        }

        return fragment;
    }

    @Override
    public int getCount() {
        // Show 4 total pages.
        return 4;
    }

    /**
     * Reads the title string for the position and uppercases it with the resource configuration
     * locale, so casing follows the device language; a position outside 0 to 3 returns null.
     */
    @Override
    public CharSequence getPageTitle(int position) {
        Locale l = context.getResources().getConfiguration().locale;
        String s = null;
        switch (position) {
            case 0:
                s = context.getResources().getString(R.string.title_section1).toUpperCase(l);
                break;
            case 1:
                s = context.getResources().getString(R.string.title_section2).toUpperCase(l);
                break;
            case 2:
                s = context.getResources().getString(R.string.title_section3).toUpperCase(l);
                break;
            case 3:
                s = context.getResources().getString(R.string.title_section4).toUpperCase(l);
                break;
        }
        return s;
    }

    // Return POSITION_NONE to let notifyDataSetChanged() refresh the adapter and its displays
    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }

    public void setCurrentFragment(int i) {
        currentFragment = i;
    }

    /**
     * Maps a position to its drawable in the same order as getItem and getPageTitle; any other
     * position keeps the ic_action_remove fallback.
     */
    public int getPageIcon(int i) {
        int pageIcon = R.drawable.ic_action_remove;
        // 0-Enter, 1-History, 2-Statistic, 3-Chart
        switch (i) {
            case 0:
                pageIcon = R.drawable.ic_create_black_24dp;
                break;
            case 1:
                pageIcon = R.drawable.ic_assignment_black_24dp;
                break;
            case 2:
                pageIcon = R.drawable.ic_functions_black_24dp;
                break;
            case 3:
                pageIcon = R.drawable.ic_timeline_black_24dp;
                break;
        }
        return pageIcon;
    }

}
