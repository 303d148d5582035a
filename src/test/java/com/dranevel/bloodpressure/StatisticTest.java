/*
 * Tests the statistics tab. Readings are stored with chosen dates, times and pulses, and row
 * flattens each list row into its title, nine figures and three trend words. The rows are checked
 * for each period and for a time filter, and again after the activity is recreated. groupingRules
 * calls StatisticFragment.getArrayList directly on an in-memory cursor to pin down the grouping
 * and rounding without the UI.
 */
package com.dranevel.bloodpressure;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.database.MatrixCursor;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;

import org.junit.Test;

import java.util.ArrayList;

/** Job 7: statistics per week, month, quarter and year. */
public class StatisticTest extends AppTest {

    /**
     * Takes the date as text and opens and closes its own DBAdapter for each reading, with an
     * empty last field.
     */
    void insert(int high, int low, String date, int time, int pulse) {
        DBAdapter db = new DBAdapter(org.robolectric.RuntimeEnvironment.getApplication()).open();
        db.insertRecord(high, low, date, time, pulse, "");
        db.close();
    }

    /** Title, then min, max, average of systolic, diastolic and pulse, then the three trend icons. */
    static String row(ListView list, int position) {
        // A null convertView makes the adapter build a fresh row, so the text is what getView
        // binds for that position, whatever the ListView has laid out.
        View r = list.getAdapter().getView(position, null, list);
        StringBuilder s = new StringBuilder(text(r, R.id.statistic_title));
        int[] ids = {R.id.bp_high_min, R.id.bp_high_max, R.id.bp_high_avg, R.id.bp_low_min, R.id.bp_low_max,
                R.id.bp_low_avg, R.id.pulse_min, R.id.pulse_max, R.id.pulse_avg};
        for (int id : ids) {
            s.append(' ').append(text(r, id));
        }
        for (int id : new int[] {R.id.bp_high_trend_image, R.id.bp_low_trend_image, R.id.pulse_trend_image}) {
            ImageView trend = (ImageView) r.findViewById(id);
            // No drawable reads as 0 and so as none, as does any resource other than the three
            // trend icons.
            int res = trend.getDrawable() == null ? 0 : shadowOf(trend.getDrawable()).getCreatedFromResId();
            s.append(res == R.drawable.ic_trending_up_black_24dp ? " up"
                    : res == R.drawable.ic_trending_down_black_24dp ? " down"
                    : res == R.drawable.ic_trending_flat_black_24dp ? " flat" : " none");
        }
        return s.toString();
    }

    @Test
    public void periodsShowTheirFiguresAndTrends() {
        insert(130, 85, "2026-03-10", 1, 70);
        // A pulse of 0 counts as no pulse: the newest week's pulse figures stay 70 70 70, and the
        // week whose only pulse is 0 shows dashes and no pulse trend.
        insert(121, 80, "2026-03-12", 2, 0);
        insert(110, 70, "2026-02-03", 1, 0);
        insert(140, 90, "2025-12-30", 1, 80);
        insert(150, 95, "2025-06-15", 3, 90);
        start();
        View page = tab(STATISTIC);
        ListView list = (ListView) page.findViewById(R.id.statistic_listview);
        Spinner period = (Spinner) page.findViewById(R.id.statistic_period_spinner);

        assertEquals(4, list.getCount());
        // Averages round half up: 121 and 130 give 125.5, shown as 126, and 80 and 85 give 82.5,
        // shown as 83. Each trend compares with the next older row, so 126 against 110 is up. Row
        // 1 has no pulse, so 70 is compared with 80 from row 2, which is down.
        assertEquals("Year: 2026 / Week: 11 121 130 126 80 85 83 70 70 70 up up down", row(list, 0));
        assertEquals("Year: 2026 / Week: 6 110 110 110 70 70 70 - - - down down none", row(list, 1));
        assertEquals("Year: 2026 / Week: 1 140 140 140 90 90 90 80 80 80 down down down", row(list, 2));
        assertEquals("Year: 2025 / Week: 25 150 150 150 95 95 95 90 90 90 none none none", row(list, 3));

        choose(period, 1);
        assertEquals(4, list.getCount());
        assertEquals("Year: 2025 / Month: 12 140 140 140 90 90 90 80 80 80 down down down", row(list, 2));
        choose(period, 2);
        assertEquals(3, list.getCount());
        // Three readings merge into this quarter: (130+121+110)/3 is 120.3, shown as 120, and
        // (85+80+70)/3 is 78.3, shown as 78.
        assertEquals("Year: 2026 / Quarter: 1 110 130 120 70 85 78 70 70 70 down down down", row(list, 0));
        choose(period, 3);
        assertEquals(2, list.getCount());
        assertEquals("Year: 2025 140 150 145 90 95 93 80 90 85 none none none", row(list, 1));

        choose((Spinner) page.findViewById(R.id.statistic_time_spinner), 2);   // morning
        // The filter keeps the readings stored with time 1. Here those are 130 and 110, averaging
        // 120, while 121 (time 2) and 150 (time 3) drop out.
        assertEquals("Year: 2026 110 130 120 70 85 78 70 70 70 down down down", row(list, 0));
        assertEquals("Year: 2025 140 140 140 90 90 90 80 80 80 none none none", row(list, 1));

        // After recreate, both spinner choices must survive and the list must still hold the two
        // filtered yearly rows.
        controller.recreate();
        activity = controller.get();
        page = tab(STATISTIC);
        assertEquals(2, ((Spinner) page.findViewById(R.id.statistic_time_spinner)).getSelectedItemPosition());
        assertEquals(3, ((Spinner) page.findViewById(R.id.statistic_period_spinner)).getSelectedItemPosition());
        assertEquals(2, ((ListView) page.findViewById(R.id.statistic_listview)).getCount());
    }

    static MatrixCursor readings(Object[]... rows) {
        MatrixCursor c = new MatrixCursor(new String[] {"bphigh", "bplow", "bpdate", "bpPulse"});
        for (Object[] r : rows) {
            c.addRow(r);
        }
        return c;
    }

    @Test
    public void groupingRules() {
        StatisticFragment fragment = new StatisticFragment();
        // Newest first, as getRecord gives them: sums are averaged with rounding half up.
        ArrayList<int[]> weeks = fragment.getArrayList(readings(
                new Object[] {121, 80, "2027-01-06", null},
                new Object[] {122, 81, "2027-01-05", 61},
                new Object[] {118, 76, "2026-12-29", 60},
                new Object[] {120, 78, "2026-12-20", null},
                new Object[] {125, 82, "2026-12-14", 66}), 0);
        assertEquals(4, weeks.size());
        assertArrayEquals(new int[] {2027, 2, 121, 122, 122, 1, 80, 81, 81, 1, 2, 61, 61, 61, 1, 1}, weeks.get(0));
        // The week of 2026-12-29 is the first week of 2027.
        assertArrayEquals(new int[] {2027, 1, 118, 118, 118, 2, 76, 76, 76, 2, 1, 60, 60, 60, 2, 1}, weeks.get(1));
        // A week without pulse has no pulse trend; the newer one with pulse is compared with 66.
        assertArrayEquals(new int[] {2026, 52, 120, 120, 120, 2, 78, 78, 78, 2, 1, 0, 0, 0, 0, 0}, weeks.get(2));
        // With 4 instead of 0 as the last argument, the method returns null for the same kind of
        // cursor.
        assertNull(fragment.getArrayList(readings(new Object[] {120, 80, "2026-12-14", 70}), 4));
    }
}
