/*
 * Drives the settings flow from the main activity with Robolectric. openSettings follows the menu
 * item's intent into a SettingsActivity, tapSetting clicks its rows by position, and back returns
 * to the main activity. A test must therefore call start and then openSettings before it taps a
 * row or goes back. The tests cover the language choice, the chart options and the About screen
 * with its feedback mail.
 */
package com.dranevel.bloodpressure;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.text.DateFormat;
import java.util.Date;
import java.util.Locale;

/** Jobs 9 and 10: the settings screen and About. */
public class SettingsTest extends AppTest {

    ActivityController<SettingsActivity> settings;

    /** Opens Settings from the launcher's options menu. */
    SettingsActivity openSettings() {
        shadowOf(activity).clickMenuItem(R.id.action_settings);
        Intent opened = shadowOf(activity).getNextStartedActivity();
        // Pausing the main activity before settings is built, and stopping it afterwards, follows
        // the order in which Android hands over from one activity to the next.
        controller.pause();
        settings = Robolectric.buildActivity(SettingsActivity.class, opened).setup();
        controller.stop();
        idle();
        return settings.get();
    }

    /** A tap on the settings row at that position. */
    void tapSetting(int position) {
        ListView list = settings.get().getListView();
        // getChildAt counts laid-out children, so it matches the adapter position only while the
        // list shows its first row.
        list.performItemClick(list.getChildAt(position), position, position);
        idle();
    }

    void back() {
        settings.pause();
        // The main activity restarts and resumes before settings is stopped and destroyed, which
        // is the same hand-over in reverse.
        controller.restart().start().resume();
        settings.stop().destroy();
        idle();
        // Re-reads the controller's activity so that later helpers use the instance the controller
        // holds now.
        activity = controller.get();
    }

    @Test
    public void languageChoiceShowsOnTheMainScreen() {
        start();
        assertEquals("ENTER", activity.getActionBar().getTabAt(0).getText().toString());
        openSettings();
        tapSetting(0);
        ShadowAlertDialog languages = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
        assertEquals("Deutsch", languages.getItems()[2].toString());
        languages.clickOnItem(2);
        idle();
        back();
        // The German choice must reach the main screen: the Enter tab's date has to equal today's
        // date in the full German format.
        assertEquals(DateFormat.getDateInstance(DateFormat.FULL, Locale.GERMAN).format(new Date()),
                text(tab(ENTER), R.id.date_textview));
    }

    @Test
    public void chartSettingsApplyOnReturn() {
        insert(120, 80, 1, 2, 70, "");
        insert(130, 85, 0, 2, 72, "");
        start();
        assertEquals(9, new DrawnCanvas(chartView()).texts.size());
        openSettings();
        tapSetting(1);
        tapSetting(2);
        back();
        // chartView is read again only after back, so the changed chart settings must take effect
        // when the main activity comes back.
        DrawnCanvas drawn = new DrawnCanvas(chartView());
        assertEquals(3, drawn.texts.size());
        assertEquals(2, drawn.lines.size());
    }

    @Test
    public void aboutShowsVersionAndSendsFeedback() {
        start();
        openSettings();
        tapSetting(3);
        Intent about = shadowOf(settings.get()).getNextStartedActivity();
        AboutActivity screen = Robolectric.buildActivity(AboutActivity.class, about).setup().get();
        assertEquals("About", screen.getTitle().toString());
        // The two spaces after Version are part of the expected text.
        assertEquals("Version  1.0", text(screen.getWindow().getDecorView(), R.id.about_version_textview));
        assertEquals("@ Dranevel", text(screen.getWindow().getDecorView(), R.id.about_owner_textview));

        screen.findViewById(R.id.send_feedback_textview).performClick();
        Intent chooser = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        // The mail intent sits in the chooser's EXTRA_INTENT, and its mailto URI encodes the @ as
        // %40 and spaces as %20.
        assertEquals("mailto:feedback%40example.com?subject=Blood%20Pressure%20feedback", mail.getDataString());
    }
}
