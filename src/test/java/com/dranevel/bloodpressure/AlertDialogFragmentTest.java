/*
 * Tests AlertDialogFragment through the AppTest harness. show() adds the fragment to the
 * activity's fragment manager, runs the main looper so the dialog gets created, and returns the
 * newest dialog. title() and message() then read that dialog's text from its Robolectric shadow.
 * One test checks that back and an outside touch leave the alert open while the neutral button
 * closes it; the other checks that message text in the arguments is shown in place of a message
 * id.
 */
package com.dranevel.bloodpressure;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.SystemClock;
import android.view.MotionEvent;

import org.junit.Test;

/** Job 11: an alert that only OK closes. */
public class AlertDialogFragmentTest extends AppTest {

    AlertDialog show(AlertDialogFragment fragment) {
        fragment.show(activity.getFragmentManager(), "alert");
        // The fragment transaction runs on the main looper, so without idling here no dialog would
        // exist yet.
        idle();
        return (AlertDialog) dialog();
    }

    static String title(AlertDialog d) {
        return shadowOf(d).getTitle().toString();
    }

    static String message(AlertDialog d) {
        return shadowOf(d).getMessage().toString();
    }

    @Test
    public void showsTitleAndMessageUntilOk() {
        start();
        AlertDialog d = show(AlertDialogFragment.newInstance(R.string.title_set_bp, R.string.message_confirm_delete));
        assertEquals("Blood pressure", title(d));
        assertEquals("Delete this reading?", message(d));

        // Neither of these two gestures may dismiss the alert.
        d.onBackPressed();
        long now = SystemClock.uptimeMillis();
        d.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_OUTSIDE, -10, -10, 0));
        idle();
        assertTrue(d.isShowing());
        press(DialogInterface.BUTTON_NEUTRAL);
        assertFalse(d.isShowing());
    }

    @Test
    public void messageTextWinsOverId() {
        start();
        AlertDialogFragment fragment = AlertDialogFragment.newInstance(R.string.title_notes, "made at runtime");
        // Both a text and an id now sit in the same arguments, so the shown message reveals which
        // one takes precedence.
        fragment.getArguments().putInt("message", R.string.message_confirm_delete);
        AlertDialog d = show(fragment);
        assertEquals("Note", title(d));
        assertEquals("made at runtime", message(d));
    }
}
