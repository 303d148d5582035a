/*
 * Shows stored blood pressure records in a list filtered by two spinners, and lets the user open a
 * record's notes, edit it or delete it. The spinner positions are read from shared preferences in
 * init and written back in onStop. Both positions index parallel value arrays that are passed to
 * DBAdapter.getRecord. Each reload opens the database, queries with the current showTime and
 * showPeriod, hands the cursor to listAdapter and closes the database. The shared cursor field
 * backs the list and also the context menu actions, which read the chosen row from it. After every
 * update or delete, the host activity is told through OnDatabaseUpdatedListener.
 */
package com.dranevel.bloodpressure;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.ContextMenu;
import android.view.ContextMenu.ContextMenuInfo;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.Transformation;
import android.widget.AdapterView;
import android.widget.AdapterView.AdapterContextMenuInfo;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class HistoryFragment extends Fragment {

    static final boolean DEBUG = false;
    static final String tag = "debug:";
    static final String LIFE = "LIFE:";

    private ListView historyListView;
    private Spinner showTimeSpinner;
    private Spinner showPeriodSpinner;
    /**
     * Query arguments indexed by spinner position, so each array must have as many entries as the
     * labels its spinner shows.
     */
    private String[] showPeriodValue;
    private int[] showTimeValue;
    private DBAdapter myDb;
    private ListCursorAdapter listAdapter;
    /**
     * Current query result, replaced on every reload and closed in onDestroyView;
     * onContextItemSelected and updateRow read the selected record from it.
     */
    private Cursor cursor;
    /**
     * Labels indexed by the stored bptime value; passed to the adapter for display.
     */
    private String[] timeArray;
    /**
     * Spinner positions, restored from preferences in init and saved in onStop.
     */
    private int showTime;
    private int showPeriod;

    // Container Activity must implement this interface
    public interface OnDatabaseUpdatedListener {
        public void onDatabaseUpdated();
    }
    /**
     * Set in onAttach and called after every update or delete, whether or not the database call
     * succeeded.
     */
    OnDatabaseUpdatedListener mCallback;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        // This makes sure that the host activity has implemented the callback interface
        // If not, it throws an exception
        try {
            mCallback = (OnDatabaseUpdatedListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement OnDatabaseUpdatedListener");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Runs before onCreateView, so the value arrays, timeArray and myDb exist when the
        // spinners and the list are built.
        init();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_history, container, false);

        // The spinner listeners use listAdapter, which setListView creates next; they only touch
        // it when a selection callback fires, which happens after the view is laid out.
        setShowTimeSpinner(rootView);
        setShowPeriodSpinner(rootView);
        setListView(rootView);

        return rootView;
    }

    // Initialize variables
    private void init() {
        SharedPreferences sharedPref = getActivity().getSharedPreferences(
                getResources().getString(R.string.preference_file_key), Context.MODE_PRIVATE);
        // A default of 0 picks the first spinner entry when nothing has been saved yet.
        showTime = sharedPref.getInt(getResources().getString(R.string.saved_history_show_time), 0);
        showPeriod = sharedPref.getInt(getResources().getString(R.string.saved_history_show_period), 0);

        showTimeValue = getResources().getIntArray(R.array.show_time_value_array);
        showPeriodValue = getResources().getStringArray(R.array.show_period_value_array);
        myDb = new DBAdapter(getActivity());
        timeArray = getResources().getStringArray(R.array.time_array);
    }

    // Set Show Time Spinner
    private void setShowTimeSpinner(View view) {
        showTimeSpinner = (Spinner) view.findViewById(R.id.history_time_spinner);

        ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(
                getActivity(),
                R.array.show_time_string_array,
                R.layout.spinner_item_chart);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        showTimeSpinner.setAdapter(adapter);
        // Restores the saved choice; the spinner then reports this position through
        // onItemSelected, which requeries the list.
        showTimeSpinner.setSelection(showTime);
        showTimeSpinner.setOnItemSelectedListener(new OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
                // Example: picking the third entry sets showTime to 2, so the query uses
                // showTimeValue[2] together with the current period value.
                showTime = pos;
                myDb.open();
                cursor = myDb.getRecord(showTimeValue[showTime], showPeriodValue[showPeriod], true);

                // changeCursor closes the previous cursor, so replacing the field does not leave
                // the old result open.
                listAdapter.changeCursor(cursor);
                listAdapter.notifyDataSetChanged();
                myDb.close();
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
            }
        });
    }

    // Set Show Period Spinner
    private void setShowPeriodSpinner(View view) {

        showPeriodSpinner = (Spinner) view.findViewById(R.id.history_period_spinner);

        ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(
                getActivity(),
                R.array.show_period_string_array,
                R.layout.spinner_item_chart);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        showPeriodSpinner.setAdapter(adapter);
        showPeriodSpinner.setSelection(showPeriod);
        showPeriodSpinner.setOnItemSelectedListener(new OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {

                // Same reload as the time spinner; only the period index changes.
                showPeriod = pos;
                myDb.open();
                cursor = myDb.getRecord(showTimeValue[showTime], showPeriodValue[showPeriod], true);

                listAdapter.changeCursor(cursor);
                listAdapter.notifyDataSetChanged();
                myDb.close();
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
            }
        });
    }

    private void setListView(View view) {

        historyListView = (ListView) view.findViewById(R.id.history_listview);

        myDb.open();
        // Initial query using the positions restored in init.
        cursor = myDb.getRecord(showTimeValue[showTime], showPeriodValue[showPeriod], true);
        listAdapter = new ListCursorAdapter(getActivity(), cursor, 0, timeArray);
        historyListView.setAdapter(listAdapter);

        myDb.close();


        historyListView.setOnItemClickListener(new OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A CursorAdapter item is its cursor moved to that position, so c reads the tapped
                // record.
                Cursor c = (Cursor) parent.getAdapter().getItem(position);

                String notes = c.getString(c.getColumnIndex("bpNotes"));


                // Records with empty notes open no dialog; the adapter hides the notes icon in the
                // same case.
                if( !notes.isEmpty()) {
                    NotesDisplayDialogFragment nddf = NotesDisplayDialogFragment.newInstance(notes);
                    FragmentTransaction ft = getFragmentManager().beginTransaction();
                    nddf.show(ft, "notes_dialog");
                }
            }
        });

        // Makes a long press on a row build the menu in onCreateContextMenu.
        registerForContextMenu(historyListView);
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v,
                                    ContextMenuInfo menuInfo) {

        super.onCreateContextMenu(menu, v, menuInfo);

        AdapterContextMenuInfo info = (AdapterContextMenuInfo) menuInfo;

        // info.position counts over the whole adapter, but getChildAt only sees visible rows; with
        // position 12 and first visible 10 this returns child 2.
        View row = ((ListView) v).getChildAt(info.position-((ListView) v).getFirstVisiblePosition());

        TextView bpTextView = (TextView) row.findViewById(R.id.bp_high_low_list);
        TextView pulseTextView = (TextView) row.findViewById(R.id.bp_pulse_list);
        TextView dateTextView = (TextView) row.findViewById(R.id.bp_date_list);
        TextView timeTextView = (TextView) row.findViewById(R.id.bp_time_list);

        menu.setHeaderTitle(bpTextView.getText() + ", "
                 + pulseTextView.getText() + ", "
                 + dateTextView.getText() + ", "
                 + timeTextView.getText());

        // Both items carry the list's id, so onContextItemSelected tells them apart by title; the
        // order values put update above delete.
        menu.add(0, v.getId(), 0, R.string.listview_action_menu_update);
        menu.add(0, v.getId(), 1, R.string.listview_action_menu_delete);
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {

        AdapterContextMenuInfo info = (AdapterContextMenuInfo) item.getMenuInfo();

        // Moves the shared cursor onto the long-pressed record, so the id here and the columns
        // read in updateRow come from that record.
        cursor.moveToPosition(info.position);
        int id = cursor.getInt(cursor.getColumnIndex("_id"));

        // Same visible-child offset as in onCreateContextMenu; the row view is needed for the
        // collapse animation.
        View row = historyListView.getChildAt(
                info.position-(historyListView.getFirstVisiblePosition()));

        // Delete record
        if( item.getTitle().toString().equals(getResources().getString(R.string.listview_action_menu_delete))) {
            deleteRow(row, id);

        // Update record
        } else if( item.getTitle().toString().equals(getResources().getString(R.string.listview_action_menu_update))) {
            updateRow(row, id);
        }

        return super.onContextItemSelected(item);
    }

    /**
     * Shows a confirmation dialog; only after the user confirms does the row collapse over 300 ms,
     * and only when the animation ends is the record deleted and the list reloaded.
     */
    void deleteRow(final View v, final int id) {
        ConfirmDeleteDialogFragment cddf = new ConfirmDeleteDialogFragment();

        cddf.setConfirmDeleteFragmentListener(
            new ConfirmDeleteDialogFragment.ConfirmDeleteFragmentListener()
        {
            public void deleteOk()
            {
                // Captured once so every animation frame scales from the same starting height.
                final int initialHeight = v.getMeasuredHeight();

                // Collapse the row before deleting the record
                Animation anim = new Animation() {
                    @Override
                    protected void applyTransformation(float interpolatedTime,
                                                       Transformation t) {
                        // Height shrinks linearly: a 120 px row is 60 px at interpolatedTime 0.5
                        // and 0 at 1.0.
                        v.getLayoutParams().height = initialHeight
                                - (int) (initialHeight * interpolatedTime);
                        v.requestLayout();
                    }
                    @Override
                    public boolean willChangeBounds() {
                        // Declares that the animation changes layout bounds, as the height change
                        // above does.
                        return true;
                    }
                };

                anim.setAnimationListener(new AnimationListener() {

                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {

                        // Deleting at the end of the animation lets the row disappear on screen
                        // before the list is rebuilt.
                        myDb.open();
                        if( myDb.deleteRecord(id)) {
                            showConfirmation(getResources().getString(R.string.confirmation_message_delete)
                                    , Toast.LENGTH_SHORT);
                        } else {
                            showConfirmation(getResources().getString(R.string.confirmation_message_delete_fail)
                                    , Toast.LENGTH_LONG);
                        }

                        // Restores the height because the list reuses row views for other records;
                        // left at 0, a reused row would stay hidden.
                        v.getLayoutParams().height = initialHeight;
                        v.requestLayout();

                        // Reloads with the spinner query, so the list keeps its filters.
                        cursor = myDb.getRecord(showTimeValue[showTime], showPeriodValue[showPeriod], true);

                        listAdapter.changeCursor(cursor);
                        listAdapter.notifyDataSetChanged();
                        myDb.close();
                        mCallback.onDatabaseUpdated();
                    }});

                anim.setDuration(300);
                v.startAnimation(anim);
            }
        });

        FragmentTransaction ft = getFragmentManager().beginTransaction();
        cddf.show(ft, "confirm_delete");
    }

    /**
     * Reads the record from the shared cursor, so it must run after onContextItemSelected has
     * moved the cursor to the chosen row.
     */
    void updateRow(View v, int id) {

        int bpHigh = cursor.getInt(cursor.getColumnIndex("bphigh"));
        int bpLow = cursor.getInt(cursor.getColumnIndex("bplow"));
        int bpPulse;
        boolean skipPulse;
        // A null pulse opens the dialog with the default pulse and skipPulse set, marking that no
        // pulse was recorded.
        if (cursor.isNull(cursor.getColumnIndex("bpPulse"))) {
            bpPulse = getResources().getInteger(R.integer.pulse_def);
            skipPulse = true;
        } else {
            bpPulse = cursor.getInt(cursor.getColumnIndex("bpPulse"));
            skipPulse = false;
        }

        String bpNotes = cursor.getString(cursor.getColumnIndex("bpNotes"));

        SimpleDateFormat sdfDatabase = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());

        Calendar bpDate = Calendar.getInstance();

        // If the stored date does not parse, bpDate keeps the current date and time from
        // Calendar.getInstance.
        try {
            Date date = sdfDatabase.parse(cursor.getString(cursor.getColumnIndex("bpdate")));
            bpDate.setTime(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        // Stored as an index into timeArray, the same value the adapter uses for display.
        int bpTime = cursor.getInt(cursor.getColumnIndex("bptime"));

        BpUpdateDialogFragment budf = BpUpdateDialogFragment.newInstance(
                R.string.title_dialog_update, id, bpHigh, bpLow, bpPulse, skipPulse,
                bpNotes, bpDate, bpTime);

        budf.setBpUpdateFragmentListener(new BpUpdateDialogFragment.BpUpdateFragmentListener(){
            public void UpdateValueSet(int rowId, int high, int low, int pulse, boolean skip, String notes
                , Calendar date, int time) {
                myDb.open();

                // When the user skips the pulse, 0 is written instead of the dialog's pulse value.
                int pulseData = 0;
                if (skip == false){
                    pulseData = pulse;
                }
                if( myDb.updateRecord(rowId, high, low, date, time, pulseData, notes)) {
                    showConfirmation(getResources().getString(R.string.confirmation_message_update)
                            , Toast.LENGTH_SHORT);
                    // Marks the updated record so the adapter highlights it once on the next bind.
                    listAdapter.setUpdateId(rowId);
                } else {
                    showConfirmation(getResources().getString(R.string.confirmation_message_update_fail)
                            , Toast.LENGTH_LONG);
                }
                // Same reload as after a delete: the filtered records, newest first.
                cursor = myDb.getRecord(showTimeValue[showTime], showPeriodValue[showPeriod], true);

                listAdapter.changeCursor(cursor);
                listAdapter.notifyDataSetChanged();
                myDb.close();
                mCallback.onDatabaseUpdated();
            }});

        FragmentTransaction ft = getFragmentManager().beginTransaction();
        budf.show(ft, "upate_dialog");

    }

    void showConfirmation(String m, int duration) {
        Toast toast = Toast.makeText(getActivity(), m, duration);
        toast.show();

    }

    @Override
    public void onStop() {

        SharedPreferences sharedPref = getActivity().getSharedPreferences(
                getResources().getString(R.string.preference_file_key), Context.MODE_PRIVATE);

        SharedPreferences.Editor editor = sharedPref.edit();

        editor.putInt(getResources().getString(R.string.saved_history_show_time), showTime);
        editor.putInt(getResources().getString(R.string.saved_history_show_period), showPeriod);
        // commit writes synchronously, so the next init reads these positions.
        editor.commit();

        super.onStop();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The cursor stays null only if setListView never ran.
        if( cursor != null) {
            cursor.close();
        }
    }
}
