/*
 * Checks with Robolectric that the package declares a single launcher activity and that it opens
 * as MainActivity with four action bar tabs titled ENTER, HISTORY, STATISTIC and CHART. It prints
 * the tabs and the Enter tab's field texts along the way. A second test selects a tab and then a
 * pager page, and expects the other control to follow each time.
 */
package com.dranevel.bloodpressure;

import static org.junit.Assert.assertEquals;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.support.v4.view.ViewPager;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;

/** Job 1: the app starts from its launcher entry with four tabs in step with the pager. */
@RunWith(RobolectricTestRunner.class)
public class LauncherTest {

    /** Also the README's start command: prints what the launcher's screen shows. */
    @Test
    public void launcherShowsFourTabs() throws Exception {
        // setPackage limits the query to this app, so the count of 1 means exactly one activity
        // here answers MAIN with the launcher category.
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage("com.dranevel.bloodpressure");
        List<ResolveInfo> found = RuntimeEnvironment.getApplication().getPackageManager()
                .queryIntentActivities(main, 0);
        assertEquals(1, found.size());
        // The class comes from the resolved entry, not a literal, so the cast to MainActivity
        // below throws ClassCastException if the launcher is another activity.
        Class<? extends Activity> launcher =
                Class.forName(found.get(0).activityInfo.name).asSubclass(Activity.class);
        MainActivity activity = (MainActivity) Robolectric.buildActivity(launcher, main).setup().get();
        // Runs the tasks queued on the main looper during setup before the tabs and views are
        // read.
        ShadowLooper.idleMainLooper();

        ActionBar bar = activity.getActionBar();
        String[] titles = {"ENTER", "HISTORY", "STATISTIC", "CHART"};
        assertEquals(4, bar.getTabCount());
        System.out.println("Screen of " + launcher.getSimpleName() + ":");
        for (int i = 0; i < 4; i++) {
            assertEquals(titles[i], bar.getTabAt(i).getText().toString());
            System.out.println("  tab " + (i + 1) + ": " + bar.getTabAt(i).getText());
        }
        System.out.println("  Enter tab:");
        int[] lines = {R.id.blood_pressure_textview, R.id.date_textview, R.id.time_spinner, R.id.save_button};
        for (int id : lines) {
            android.view.View v = activity.findViewById(id);
            // A Spinner is not a TextView, so its selected item gives the printed text; any other
            // kind of view among these ids would throw ClassCastException.
            String text = v instanceof TextView ? ((TextView) v).getText().toString()
                    : ((android.widget.Spinner) v).getSelectedItem().toString();
            System.out.println("    " + text);
        }
    }

    @Test
    public void tabsAndPagerMoveTogether() {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        ActionBar bar = activity.getActionBar();
        ViewPager pager = (ViewPager) activity.findViewById(R.id.pager);

        bar.selectTab(bar.getTabAt(2));
        assertEquals(2, pager.getCurrentItem());

        // The reverse direction: a page change must move the action bar's selected index.
        pager.setCurrentItem(3);
        assertEquals(3, bar.getSelectedNavigationIndex());
    }
}
