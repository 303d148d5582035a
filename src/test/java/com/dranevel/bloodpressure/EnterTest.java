/*
 * Drives the Enter tab like a user: picking pressure and pulse in the picker dialog, a date, a
 * time of day and a note, then saving. It checks the toast, the stored row through lastReading,
 * the reset form and the new History row. The second test ticks the skip-pulse box and checks that
 * the pulse is stored as NULL and that its history row shows blanks.
 */
package com.dranevel.bloodpressure;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.Spinner;

import org.junit.Test;

/** Job 2: entering a reading. */
public class EnterTest extends AppTest {

    @Test
    public void savesReadingResetsFormAndListsItInHistory() throws Exception {
        start();
        View enter = tab(ENTER);
        // Save stays disabled until a pressure has been picked.
        assertFalse(enter.findViewById(R.id.save_button).isEnabled());

        click(enter, R.id.blood_pressure_textview);
        pickPressure(135, 85, 66, false);
        assertEquals("135 / 85   -   66", text(enter, R.id.blood_pressure_textview));
        click(enter, R.id.date_textview);
        // Month 10 is November because months start at 0, which gives the text below and the
        // stored 2026-11-03.
        pickDate(2026, 10, 3);
        assertEquals("Tuesday, November 3, 2026", text(enter, R.id.date_textview));
        // Position 1 is saved as time 1 and named Morning in the toast and in the list.
        choose((Spinner) enter.findViewById(R.id.time_spinner), 1);
        ((EditText) enter.findViewById(R.id.notes_edittext)).setText("typo");
        // Typing a note shows the clear button, and clearing the note empties the field and hides
        // the button again.
        assertEquals(View.VISIBLE, enter.findViewById(R.id.notes_remove).getVisibility());
        click(enter, R.id.notes_remove);
        assertEquals("", text(enter, R.id.notes_edittext));
        assertEquals(View.INVISIBLE, enter.findViewById(R.id.notes_remove).getVisibility());
        ((EditText) enter.findViewById(R.id.notes_edittext)).setText("after a walk");
        click(enter, R.id.save_button);

        assertEquals("Reading saved\n135/85   66\nTuesday, November 3, 2026\nMorning", toast());
        assertEquals("135 85 2026-11-03 1 66 after a walk", lastReading());

        // The page's view is looked up again after the save rather than reused.
        enter = tab(ENTER);
        assertEquals("Systolic / Diastolic   -   Pulse", text(enter, R.id.blood_pressure_textview));
        assertEquals("", text(enter, R.id.notes_edittext));
        assertFalse(enter.findViewById(R.id.save_button).isEnabled());
        click(enter, R.id.blood_pressure_textview);
        // The form text is reset, but the picker reopens at the last saved values.
        assertEquals(135, ((NumberPicker) dialog().findViewById(R.id.bp_high_numberpicker)).getValue());
        assertEquals(66, ((NumberPicker) dialog().findViewById(R.id.pulse_numberpicker)).getValue());
        // The picker is closed so that later dialog() calls do not find it.
        dialog().dismiss();

        ListView history = (ListView) tab(HISTORY).findViewById(R.id.history_listview);
        assertEquals(1, history.getCount());
        View row = history.getChildAt(0);
        assertEquals("135 / 85", text(row, R.id.bp_high_low_list));
        assertEquals("66", text(row, R.id.bp_pulse_list));
        assertEquals("Nov 3, 2026", text(row, R.id.bp_date_list));
        assertEquals("Morning", text(row, R.id.bp_time_list));
        // The note icon shows because this note is not empty; the next test shows it hidden for an
        // empty note.
        assertEquals(View.VISIBLE, row.findViewById(R.id.bp_notes_image_list).getVisibility());
    }

    @Test
    public void skippedPulseIsStoredAndListedAsNone() throws Exception {
        start();
        View enter = tab(ENTER);
        click(enter, R.id.blood_pressure_textview);
        pickPressure(128, 82, 70, true);
        assertEquals("128 / 82", text(enter, R.id.blood_pressure_textview));
        click(enter, R.id.save_button);

        // Field 4 of the row string is the pulse.
        assertEquals("null", lastReading().split(" ")[4]);
        View row = ((ListView) tab(HISTORY).findViewById(R.id.history_listview)).getChildAt(0);
        // A reading without a pulse is listed as three spaces.
        assertEquals("   ", text(row, R.id.bp_pulse_list));
        assertEquals(View.INVISIBLE, row.findViewById(R.id.bp_notes_image_list).getVisibility());
    }
}
