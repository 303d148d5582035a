/*
 * Tests the History tab: filtering with the time and period spinners and keeping those choices
 * across re-creation, showing a note on tap, editing in the update dialog, and deleting after a
 * confirmation. history() selects the tab again and stores its ListView in list. Tests call it
 * again after anything that can reload the page and reuse list only where nothing has changed.
 * Readings are inserted before start() so the activity loads them.
 */
package com.dranevel.bloodpressure;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.database.Cursor;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.Calendar;

/** Jobs 3 to 6: the history list, its notes, updates and deletes. */
public class HistoryTest extends AppTest {

    ListView list;

    ListView history() {
        list = (ListView) tab(HISTORY).findViewById(R.id.history_listview);
        return list;
    }

    @Test
    public void spinnersFilterTheListAndKeepTheirChoice() {
        insert(120, 80, 0, 1, 70, "");
        insert(130, 85, 2, 3, 72, "");
        insert(140, 90, 20, 1, 0, "");
        start();
        assertEquals(3, history().getCount());
        // Newest first: today's 120 heads the list and the reading from 20 days back is last.
        assertEquals("120 / 80", text(list.getChildAt(0), R.id.bp_high_low_list));
        assertEquals("140 / 90", text(list.getChildAt(2), R.id.bp_high_low_list));

        View page = tab(HISTORY);
        // Morning keeps the two time-1 readings, 120 and 140.
        choose((Spinner) page.findViewById(R.id.history_time_spinner), 2);      // morning
        assertEquals(2, history().getCount());
        choose((Spinner) page.findViewById(R.id.history_period_spinner), 1);    // last week
        // Last week then drops 140, from 20 days back, leaving only today's reading.
        assertEquals(1, history().getCount());
        assertEquals("120 / 80", text(list.getChildAt(0), R.id.bp_high_low_list));

        // After re-creation, both spinners must come back at the same positions with the filter
        // still applied.
        controller.recreate();
        activity = controller.get();
        idle();
        page = tab(HISTORY);
        assertEquals(2, ((Spinner) page.findViewById(R.id.history_time_spinner)).getSelectedItemPosition());
        assertEquals(1, ((Spinner) page.findViewById(R.id.history_period_spinner)).getSelectedItemPosition());
        assertEquals(1, history().getCount());
    }

    @Test
    public void tapOnRowShowsItsNoteOnly() {
        insert(120, 80, 0, 2, 70, "");
        insert(130, 85, 1, 2, 72, "felt dizzy");
        start();
        history();
        list.performItemClick(list.getChildAt(0), 0, list.getItemIdAtPosition(0));
        idle();
        // The newest row has an empty note, so tapping it opens no dialog at all.
        assertNull(ShadowDialog.getLatestDialog());

        list.performItemClick(list.getChildAt(1), 1, list.getItemIdAtPosition(1));
        idle();
        assertEquals("felt dizzy", ((TextView) dialog().findViewById(android.R.id.message)).getText().toString());
        press(DialogInterface.BUTTON_NEUTRAL);
        // The neutral OK closes the note dialog.
        assertEquals(false, dialog().isShowing());
    }

    @Test
    public void updateChangesRowAndDatabase() throws Exception {
        long id = insert(120, 80, 0, 2, 70, "");
        start();
        // Item 0 of the row's context menu opens the update dialog.
        longPressAndChoose(history(), 0, 0);

        AlertDialog updateDialog = (AlertDialog) dialog();
        View update = updateDialog.getWindow().getDecorView();
        // The dialog starts from the row's stored values.
        assertEquals("120 / 80   -   70", text(update, R.id.update_bp_textview));
        click(update, R.id.update_bp_textview);
        pickPressure(150, 95, 88, false);
        assertEquals("150 / 95   -   88", text(update, R.id.update_bp_textview));
        ((EditText) update.findViewById(R.id.update_notes_edittext)).setText("new note");
        click(update, R.id.update_date_textview);
        // Month 0 is January, so the date is stored as 2025-01-15 and listed as Jan 15, 2025.
        pickDate(2025, 0, 15);
        ((Spinner) update.findViewById(R.id.update_time_spinner)).setSelection(0);
        idle();
        updateDialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();

        assertEquals("Reading updated", toast());
        assertEquals("150 95 2025-01-15 0 88 new note", lastReading());
        DBAdapter db = new DBAdapter(activity).open();
        Cursor c = db.getLastRecord();
        c.moveToFirst();
        // The id is unchanged, so the update rewrote the existing row instead of adding one.
        assertEquals(id, c.getLong(0));
        c.close();
        db.close();
        View row = history().getChildAt(0);
        assertEquals("150 / 95", text(row, R.id.bp_high_low_list));
        assertEquals("Jan 15, 2025", text(row, R.id.bp_date_list));
        // The updated row is shown with a Gainsboro background.
        assertEquals(activity.getResources().getColor(R.color.Gainsboro),
                ((ColorDrawable) row.getBackground()).getColor());
    }

    @Test
    public void eachUpdateDialogKeepsItsOwnDate() {
        insert(120, 80, 0, 2, 70, "");
        insert(130, 85, 10, 2, 72, "");
        start();
        longPressAndChoose(history(), 0, 0);
        AlertDialog first = (AlertDialog) dialog();
        // A second update dialog, for the reading from ten days back, is opened while the first is
        // still up.
        longPressAndChoose(list, 1, 0);
        // OK on the first dialog must save today's date, not the date loaded by the second dialog.
        first.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        // Formatted with Locale.US in the same yyyy-MM-dd form the database stores.
        String today = new java.text.SimpleDateFormat("yyyy-MM-dd", java.util.Locale.US).format(new java.util.Date());
        assertEquals("120 80 " + today + " 2 70 ", lastReading());
    }

    @Test
    public void deleteAsksFirstThenRemovesReadingEverywhere() {
        insert(120, 80, 0, 2, 70, "");
        insert(130, 85, 8, 2, 72, "");
        insert(140, 90, 16, 2, 74, "");
        start();
        // Item 1 of the context menu asks to delete the 130/85 reading; Cancel must leave all
        // three rows.
        longPressAndChoose(history(), 1, 1);
        press(DialogInterface.BUTTON_NEGATIVE);
        assertEquals(3, history().getCount());

        longPressAndChoose(list, 1, 1);
        press(DialogInterface.BUTTON_POSITIVE);
        // The main looper runs one second ahead rather than just idling, so tasks delayed within
        // that second also run before the checks.
        ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);

        assertEquals("Reading deleted", toast());
        assertEquals(2, history().getCount());
        // 140/90 moves up into row 1.
        assertEquals("140 / 90", text(list.getChildAt(1), R.id.bp_high_low_list));
        // The Statistic and Chart tabs also show only the two remaining readings.
        assertEquals(2, ((ListView) tab(STATISTIC).findViewById(R.id.statistic_listview)).getCount());
        assertEquals(3, new DrawnCanvas(chartView()).lines.size());
    }
}
