package com.dranevel.bloodpressure;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Method;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/** Drives the app through its screens as a user does. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    static final int ENTER = 0, HISTORY = 1, STATISTIC = 2, CHART = 3;

    ActivityController<MainActivity> controller;
    MainActivity activity;

    MainActivity start() {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        idle();
        return activity;
    }

    static void idle() {
        ShadowLooper.idleMainLooper();
    }

    /** Selects the tab and returns its page's view. */
    View tab(int position) {
        activity.getActionBar().selectTab(activity.getActionBar().getTabAt(position));
        idle();
        return activity.getSupportFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.pager + ":" + position).getView();
    }

    /** The view that the Chart tab draws its chart in. */
    View chartView() {
        return ((ViewGroup) tab(CHART).findViewById(R.id.layout_chart)).getChildAt(0);
    }

    /** Reading dated days back from today, through the app's own DBAdapter. */
    long insert(int high, int low, int daysBack, int time, int pulse, String notes) {
        Calendar date = Calendar.getInstance();
        date.add(Calendar.DAY_OF_MONTH, -daysBack);
        DBAdapter db = new DBAdapter(org.robolectric.RuntimeEnvironment.getApplication()).open();
        long id = db.insertRecord(high, low, date, time, pulse, notes);
        db.close();
        return id;
    }

    /** The newest reading as DBAdapterTest.rows writes it: high, low, date, time, pulse, notes. */
    static String lastReading() {
        DBAdapter db = new DBAdapter(org.robolectric.RuntimeEnvironment.getApplication()).open();
        String reading = DBAdapterTest.rows(db.getLastRecord()).get(0);
        db.close();
        return reading;
    }

    static void click(View root, int id) {
        root.findViewById(id).performClick();
        idle();
    }

    static Dialog dialog() {
        return ShadowDialog.getLatestDialog();
    }

    static void press(int button) {
        ((AlertDialog) dialog()).getButton(button).performClick();
        idle();
    }

    /** Moves a number picker the way a user's scroll does, so that its listener hears it. */
    static void scroll(NumberPicker picker, int value) throws Exception {
        Method set = NumberPicker.class.getDeclaredMethod("setValueInternal", int.class, boolean.class);
        set.setAccessible(true);
        set.invoke(picker, value, true);
    }

    /** In the open pressure picker: sets the values and presses OK. */
    static void pickPressure(int high, int low, int pulse, boolean skip) throws Exception {
        Dialog d = dialog();
        scroll((NumberPicker) d.findViewById(R.id.bp_high_numberpicker), high);
        scroll((NumberPicker) d.findViewById(R.id.bp_low_numberpicker), low);
        scroll((NumberPicker) d.findViewById(R.id.pulse_numberpicker), pulse);
        android.widget.CheckBox box = (android.widget.CheckBox) d.findViewById(R.id.checkBox_skip_pulse);
        if (box.isChecked() != skip) {
            box.performClick();
        }
        press(DialogInterface.BUTTON_NEUTRAL);
    }

    /** In the open date picker: sets the date and presses OK. */
    static void pickDate(int year, int month, int day) {
        ((android.app.DatePickerDialog) dialog()).updateDate(year, month, day);
        press(DialogInterface.BUTTON_POSITIVE);
    }

    /** A user's touch on the spinner, then the choice of an item. */
    static void choose(Spinner spinner, int position) {
        long now = SystemClock.uptimeMillis();
        spinner.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
        spinner.setSelection(position);
        idle();
    }

    /** Long-presses a list row and chooses an item of its context menu. */
    static void longPressAndChoose(ListView list, int position, int menuItem) {
        View row = list.getChildAt(position - list.getFirstVisiblePosition());
        list.showContextMenuForChild(row);
        idle();
        shadowOf((AlertDialog) dialog()).clickOnItem(menuItem);
        idle();
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** What a view draws: its lines (x0, y0, x1, y1, colour) and its texts. */
    static class DrawnCanvas extends Canvas {
        final List<float[]> lines = new ArrayList<>();
        final List<String> texts = new ArrayList<>();

        DrawnCanvas(View view) {
            view.draw(this);
        }

        @Override
        public void drawLine(float x0, float y0, float x1, float y1, Paint paint) {
            lines.add(new float[] {x0, y0, x1, y1, paint.getColor()});
        }

        @Override
        public void drawText(String text, float x, float y, Paint paint) {
            texts.add(text);
        }
    }
}
