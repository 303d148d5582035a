/*
 * Checks what the Chart tab draws by rendering its view into AppTest's DrawnCanvas, which records
 * every line with its colour and every text in drawing order. Readings are inserted before start()
 * so the chart is built from them. lines() keeps the recorded lines of one colour resource, and
 * y() recomputes the pixel height for a value, so the assertions compare positions without fixed
 * pixel numbers.
 */
package com.dranevel.bloodpressure;

import static org.junit.Assert.assertEquals;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.TypedValue;
import android.widget.Spinner;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

/** Job 8: the chart of the filtered readings. */
public class ChartTest extends AppTest {

    final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());

    DrawnCanvas chart() {
        return new DrawnCanvas(chartView());
    }

    List<float[]> lines(DrawnCanvas drawn, int colour) {
        List<float[]> found = new ArrayList<>();
        for (float[] line : drawn.lines) {
            // The colour was recorded as a float in the fifth slot, so it is cast back to an int
            // before comparing it with the resolved resource colour.
            if ((int) line[4] == activity.getResources().getColor(colour)) {
                found.add(line);
            }
        }
        return found;
    }

    @Test
    public void chartDrawsReadingsInDateOrderOverTheirRange() {
        insert(140, 90, 1, 2, 75, "");
        insert(120, 70, 3, 2, 60, "");
        // Pulse 0 is stored as no pulse, so this reading adds systolic and diastolic values but no
        // pulse point.
        insert(160, 95, 2, 0, 0, "");
        start();
        DrawnCanvas drawn = chart();
        // values in date order: systolic, diastolic, then the pulse of the readings that have one
        assertEquals(Arrays.asList("120", "160", "140", "70", "95", "90", "60", "75"), drawn.texts.subList(0, 8));
        // The first blue segment runs from 120 to 160 further down, so blue carries the systolic
        // series, with one segment per pair of neighbouring readings.
        assertEquals(2, lines(drawn, R.color.Android_Blue).size());
        assertEquals(1, lines(drawn, R.color.Chart_Red).size());
        DateFormat shortDate = DateFormat.getDateInstance(DateFormat.SHORT);
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DAY_OF_MONTH, -3);
        // Text 8 is the first date label, the oldest reading from three days back. With three
        // readings every row gets a label, so texts 8 to 10 are dates and the unit follows at 11.
        assertEquals(shortDate.format(day.getTime()), drawn.texts.get(8));
        assertEquals("mmHg / bpm", drawn.texts.get(11));

        // y from 35 to 190: from the data's 60 and 160, in 10s with room
        float[] rise = lines(drawn, R.color.Android_Blue).get(0);
        assertEquals(y(120, 35, 190), rise[1], 0.01);
        assertEquals(y(160, 35, 190), rise[3], 0.01);
    }

    /** Where the chart draws a value on a y-axis from min to max, between its margins. */
    float y(int value, int min, int max) {
        // The margin is twice 9sp in pixels, cut to an int. For example, 160 on a 35..190 axis
        // lands 30/155 of the usable height below the top margin.
        float margin = (int) (2 * TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 9,
                activity.getResources().getDisplayMetrics()));
        return margin + (chartView().getHeight() - 2 * margin) * (max - value) / (max - min);
    }

    @Test
    public void periodChoiceRescalesTheYAxis() {
        insert(190, 50, 20, 2, 0, "");
        insert(130, 85, 1, 2, 72, "");
        insert(120, 80, 0, 2, 70, "");
        start();
        // The reading from 20 days back (190/50) drops out, so the axis is fitted to the remaining
        // week only.
        choose((Spinner) tab(CHART).findViewById(R.id.show_period_spinner), 1);     // last week
        // y from 45 to 160 for the week's 70 and 130, no longer 30 to 220 for all readings
        float[] fall = lines(chart(), R.color.Android_Blue).get(0);
        assertEquals(y(130, 45, 160), fall[1], 0.01);
        assertEquals(y(120, 45, 160), fall[3], 0.01);
    }

    @Test
    public void upToFiveDateLabels() {
        // Value labels are turned off, so the only texts drawn are the date labels and the unit.
        prefs.edit().putBoolean("key_pref_chart_value", false).commit();
        // With 3 readings every row is labelled, with 10 readings every third row, and with 20
        // readings every sixth.
        int[][] labelled = {{0, 1, 2}, {0, 3, 6, 9}, {0, 6, 12, 18}};
        int[] counts = {3, 10, 20};
        DateFormat shortDate = DateFormat.getDateInstance(DateFormat.SHORT);
        for (int n = 0; n < 3; n++) {
            // Each round clears the table and starts a new activity, so only that round's readings
            // are charted.
            DBAdapter db = new DBAdapter(RuntimeEnvironment.getApplication()).open();
            db.deleteAllRecords();
            db.close();
            for (int i = 0; i < counts[n]; i++) {
                insert(120 + i, 80, counts[n] - 1 - i, 2, 70, "");
            }
            start();
            List<String> expected = new ArrayList<>();
            for (int row : labelled[n]) {
                Calendar day = Calendar.getInstance();
                day.add(Calendar.DAY_OF_MONTH, row - (counts[n] - 1));
                expected.add(shortDate.format(day.getTime()));
            }
            expected.add("mmHg / bpm");
            assertEquals(expected, chart().texts);
        }
    }
}
