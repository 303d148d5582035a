/*
 * Shows blood pressure statistics grouped by period. The records come from DBAdapter and are
 * folded into int-array entries holding min, max, average and trend for each year and period,
 * which StatisticArrayAdapter displays in a list. Two spinners pick the query range and the period
 * type, and every change rebuilds the list adapter with a fresh query. Both selections are stored
 * in SharedPreferences: init reads them back in onCreate and onStop writes them, so they survive
 * the fragment being recreated.
 */
package com.dranevel.bloodpressure;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Spinner;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class StatisticFragment extends Fragment{
    static final String ERROR_TAG = "showPeriodSpinner";
    /**
     * Maps a time spinner position to the value given to DBAdapter.getRecord. It is loaded from a
     * resource in init and indexed by showTime, so the time spinner's entries must line up with
     * this array.
     */
    private int[] showTimeValue;
    /**
     * Period type chosen in the period spinner (0 week, 1 month, 2 quarter, 3 whole time). It is
     * also handed to StatisticArrayAdapter.
     */
    private int statisticPeriodValue;
    /**
     * Position selected in the time spinner; it is restored in init and saved in onStop.
     */
    private int showTime;
    private Spinner showTimeSpinner;
    private Spinner showPeriodSpinner;
    private ListView statisticListView;
    /**
     * Created in init; getArrayAdapter opens and closes it around every query.
     */
    private DBAdapter myDb;


    // entry layout: 0 year, 1 period, 2-5 BP high min/max/avg/trend, 6-9 BP low min/max/avg/trend,
    // 10 BP count, 11-14 pulse min/max/avg/trend, 15 pulse count
    // period type: 0 week, 1 month, 2 quarter, 3 whole time
    static final String LIFE = "LIFE:";
    static final int BP_COUNT = 10;
    static final int BP_HIGH_MIN = 2;
    static final int BP_HIGH_MAX = 3;
    static final int BP_HIGH_AVG = 4;
    static final int BP_HIGH_TREND = 5;
    static final int BP_LOW_MIN = 6;
    static final int BP_LOW_MAX = 7;
    static final int BP_LOW_AVG = 8;
    static final int BP_LOW_TREND = 9;
    static final int PULSE_MIN = 11;
    static final int PULSE_MAX = 12;
    static final int PULSE_AVG = 13;
    static final int PULSE_TREND = 14;
    static final int PULSE_COUNT = 15;

    /**
     * Codes written to the three trend slots of an entry. TREND_NULL marks an entry with nothing
     * to compare against.
     */
    static final int TREND_NULL = 0;
    static final int TREND_UP = 1;
    static final int TREND_DOWN = 2;
    static final int TREND_FLAT = 3;

    /**
     * Every entry is an int array of this size, covering indices 0 to 15 as in the layout above.
     */
    static final int ENTRY_SIZE = 16;

    static final int STATISTIC_YEAR = 0;
    static final int STATISTIC_PERIOD = 1;

    /**
     * When true, onStart and onStop log under tag.
     */
    static final boolean DEBUG = false;
    static final String tag = "debug";
    static final String tagDBAdapter = "DBAdapter:";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.fragment_statistic, container, false);
        // The spinners are built first, but their listeners use statisticListView, which
        // setListView assigns just below. That field must be set before any selection callback
        // runs.
        setShowTimeSpinner(rootView);
        setShowPeriodSpinner(rootView);
        setListView(rootView);
        return rootView;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // init runs before onCreateView, so the database adapter and the saved selections are
        // ready when the views are built.
        init();
    }
    /*init action*/
    private void init(){
        myDb = new DBAdapter(getActivity());
        SharedPreferences sharedPref = this.getActivity().getSharedPreferences(getResources().getString(R.string.preference_file_key), Context.MODE_PRIVATE);
        // A missing preference yields 0, the first spinner item; for the period this means weeks.
        showTime = sharedPref.getInt(getResources().getString(R.string.saved_statistic_show_time), 0);
        statisticPeriodValue = sharedPref.getInt(getResources().getString(R.string.saved_statistic_show_period), 0);
        showTimeValue = getResources().getIntArray(R.array.show_time_value_array);
    }

    /*spinner action*/
    private void setShowTimeSpinner( View view){
        showTimeSpinner =(Spinner)view.findViewById(R.id.statistic_time_spinner);
        ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(this.getActivity(),
                R.array.show_time_string_array,R.layout.spinner_item_chart);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        showTimeSpinner.setAdapter(adapter);
        // The restored position must be a valid index into both the string array and
        // showTimeValue.
        showTimeSpinner.setSelection(showTime);
        showTimeSpinner.setOnItemSelectedListener( new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
                // Each selection rebuilds the whole list with a new query. The position is
                // persisted only in onStop.
                showTime = pos;
                ArrayAdapter<int[]> statisticArrayAdapter = getArrayAdapter(showTime, statisticPeriodValue);
                statisticListView.setAdapter(statisticArrayAdapter);
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });
    }
    private void setShowPeriodSpinner( View view){
        showPeriodSpinner =(Spinner)view.findViewById(R.id.statistic_period_spinner);
        ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(this.getActivity(),
                R.array.statistic_period_string_array,R.layout.spinner_item_chart);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        showPeriodSpinner.setAdapter(adapter);
        showPeriodSpinner.setSelection(statisticPeriodValue);
        showPeriodSpinner.setOnItemSelectedListener( new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
                // Same rebuild as the time spinner, now using the new period type.
                statisticPeriodValue = pos;
                ArrayAdapter<int[]> statisticArrayAdapter = getArrayAdapter(showTime, statisticPeriodValue);
                statisticListView.setAdapter(statisticArrayAdapter);
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });
    }
    private void setListView(View view){
        statisticListView = (ListView) view.findViewById(R.id.statistic_listview);
        ArrayAdapter<int[]> statisticArrayAdapter = getArrayAdapter(showTime, statisticPeriodValue);
        statisticListView.setAdapter(statisticArrayAdapter);

    }

    /**
     * Opens the database, fetches the records for the selected range, groups them, and closes the
     * cursor before the database. The query reads the showTime field and the adapter receives
     * statisticPeriodValue, so callers set those fields before calling.
     */
    ArrayAdapter<int[]> getArrayAdapter(int time , int periodType){
        myDb.open();
        // The int at the selected position in showTimeValue is what getRecord receives.
        Cursor cursor = myDb.getRecord(showTimeValue[showTime]);
        ArrayList<int[]> statisticData = getArrayList(cursor, periodType);

        cursor.close();
        myDb.close();
        return new StatisticArrayAdapter(this.getActivity(), R.layout.listview_statistic_row, statisticData, statisticPeriodValue);
    }

    // groups the cursor's records into one entry per year and period (layout see above);
    // returns null for an unknown period type
    ArrayList<int []> getArrayList(Cursor cursor, int periodType){
        int year;
        int period = 0;
        int[] entry;
        ArrayList<int[]> arrayList = new ArrayList<>();
        // Only consecutive records with the same year and period are merged, so the cursor must
        // deliver each period's records next to each other. Otherwise one period shows up as
        // several entries.
        cursor.moveToFirst();
        while (!cursor.isAfterLast()){
            //parse time to year and period: week, month, quarter
            SimpleDateFormat sdfDatabase = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
            Date date = null;
            try {
                // A bpdate that fails to parse leaves date null, and that record counts in no
                // entry.
                date = sdfDatabase.parse(cursor.getString(cursor.getColumnIndex("bpdate")));
            } catch (ParseException e) {
                e.printStackTrace();
            }
            if (date != null){
                Calendar cal = Calendar.getInstance();
                cal.setTime(date);
                year = cal.get(Calendar.YEAR);
                switch (periodType){
                    case 0:
                        // Week numbers follow the Calendar rules of the default locale.
                        period = cal.get(Calendar.WEEK_OF_YEAR);
                        // the first week of the next year can start in December, and the last
                        // week of the previous year can end in January
                        if (period == 1 && cal.get(Calendar.MONTH) == 11){
                            // For example, a December date that falls in week 1 is filed under the
                            // next year, so it joins the January days of the same week.
                            year += 1;
                        } else if (period >= 52 && cal.get(Calendar.MONTH) == 0){
                            year -= 1;
                        }
                        break;
                    case 1:
                        period = cal.get(Calendar.MONTH);
                        break;
                    case 2:
                        // Months are 0-based, so months 0-2 give quarter 0 and months 9-11 give
                        // quarter 3.
                        period = cal.get(Calendar.MONTH)/3;
                        break;
                    case 3:
                        // The period is always 0, but the year still varies, so whole time yields
                        // one entry per calendar year.
                        period = 0;
                        break;
                    default:{
                        Log.e(ERROR_TAG, "periodType is "+periodType);
                        // An unknown type aborts the whole grouping and yields null instead of a
                        // list.
                        return null;
                    }
                }
                //if year & period match the last entry in arraylist, add data to it, otherwise create a new entry
                if (!arrayList.isEmpty()
                        && (arrayList.get(arrayList.size()-1)[STATISTIC_YEAR] == year && arrayList.get(arrayList.size()-1)[STATISTIC_PERIOD] == period)){
                    entry = arrayList.get(arrayList.size()-1);
                    // While a period is open, the AVG slots hold running sums; they become
                    // averages only when the period closes. The else-if is enough because min and
                    // max start equal to the first value.
                    int bpHigh = cursor.getInt(cursor.getColumnIndex("bphigh"));
                    if (bpHigh < entry[BP_HIGH_MIN]){
                        entry[BP_HIGH_MIN] = bpHigh;
                    }else if(bpHigh > entry[BP_HIGH_MAX]) {
                        entry[BP_HIGH_MAX] = bpHigh;
                    }
                    entry[BP_HIGH_AVG] += bpHigh;
                    int bpLow = cursor.getInt(cursor.getColumnIndex("bplow"));
                    if (bpLow < entry[BP_LOW_MIN]){
                        entry[BP_LOW_MIN] = bpLow;
                    }else if(bpLow > entry[BP_LOW_MAX]){
                        entry[BP_LOW_MAX] = bpLow;
                    }
                    entry[BP_LOW_AVG] += bpLow;
                    entry[BP_COUNT] += 1;

                    if (!cursor.isNull(cursor.getColumnIndex("bpPulse"))){
                        int pulse = cursor.getInt(cursor.getColumnIndex("bpPulse"));
                        // A pulse slot of 0 means no pulse has been seen yet in this period, since
                        // the first record may lack one. The first pulse then fills both min and
                        // max.
                        if (entry[PULSE_MIN] == 0){
                            entry[PULSE_MIN] = pulse;
                        } else if (pulse < entry[PULSE_MIN]){
                            entry[PULSE_MIN] = pulse;
                        }
                        if (entry[PULSE_MAX] == 0){
                            entry[PULSE_MAX] = pulse;
                        } else if(pulse > entry[PULSE_MAX]){
                            entry[PULSE_MAX] = pulse;
                        }
                        entry[PULSE_AVG] += pulse;
                        entry[PULSE_COUNT] += 1;
                    }
                }else{
                    //a new period starts: turn the sums of the previous entry into averages
                    if (!arrayList.isEmpty()){
                        entry = arrayList.get(arrayList.size()-1);
                        // Example: a sum of 245 over 2 records gives 122.5, which Math.round turns
                        // into 123.
                        if (entry[BP_COUNT] == 0){
                            entry[BP_HIGH_AVG]=0;
                            entry[BP_LOW_AVG]=0;
                        }else {
                            entry[BP_HIGH_AVG] = Math.round((float) entry[BP_HIGH_AVG] / entry[BP_COUNT]);
                            entry[BP_LOW_AVG] = Math.round((float) entry[BP_LOW_AVG] / entry[BP_COUNT]);
                        }
                        if (entry[PULSE_COUNT] == 0){
                            entry[PULSE_AVG] = 0;
                        }else{
                            entry[PULSE_AVG] = Math.round((float) entry[PULSE_AVG] / entry[PULSE_COUNT]);
                        }
                    }
                    //create a new period and put its first record in entry
                    entry = new int[ENTRY_SIZE];
                    entry[STATISTIC_YEAR] = year;
                    entry[STATISTIC_PERIOD] = period;
                    // The first record sets min, max and the running sum alike.
                    entry[BP_HIGH_MIN] = cursor.getInt(cursor.getColumnIndex("bphigh"));
                    entry[BP_HIGH_MAX] = cursor.getInt(cursor.getColumnIndex("bphigh"));
                    entry[BP_HIGH_AVG] = cursor.getInt(cursor.getColumnIndex("bphigh"));
                    entry[BP_LOW_MIN] = cursor.getInt(cursor.getColumnIndex("bplow"));
                    entry[BP_LOW_MAX] = cursor.getInt(cursor.getColumnIndex("bplow"));
                    entry[BP_LOW_AVG] = cursor.getInt(cursor.getColumnIndex("bplow"));
                    entry[BP_COUNT] = 1;

                    // Without a pulse, the pulse slots start at 0 with count 0, which the zero
                    // checks above read as no data yet.
                    if(cursor.isNull(cursor.getColumnIndex("bpPulse"))){
                        entry[PULSE_MIN] = 0;
                        entry[PULSE_MAX] = 0;
                        entry[PULSE_AVG] = 0;
                        entry[PULSE_COUNT] = 0;
                    }else{
                        entry[PULSE_MIN] = cursor.getInt(cursor.getColumnIndex("bpPulse"));
                        entry[PULSE_MAX] = cursor.getInt(cursor.getColumnIndex("bpPulse"));
                        entry[PULSE_AVG] = cursor.getInt(cursor.getColumnIndex("bpPulse"));
                        entry[PULSE_COUNT] = 1;
                    }

                    arrayList.add(entry);
                }
            }
            cursor.moveToNext();
        }
        // averages of the last entry
        if (!arrayList.isEmpty()){
            entry = arrayList.get(arrayList.size() -1);
            if (entry[BP_COUNT] == 0){
                entry[BP_HIGH_AVG]=0;
                entry[BP_LOW_AVG]=0;
            }else {
                // Same closing step as inside the loop; the last entry has no following period to
                // trigger it there.
                entry[BP_HIGH_AVG] = Math.round((float) entry[BP_HIGH_AVG] / entry[BP_COUNT]);
                entry[BP_LOW_AVG] = Math.round((float) entry[BP_LOW_AVG] / entry[BP_COUNT]);
            }
            if (entry[PULSE_COUNT] == 0){
                entry[PULSE_AVG] = 0;
            }else{
                entry[PULSE_AVG] = Math.round((float) entry[PULSE_AVG] / entry[PULSE_COUNT]);
            }
        }

        // last entry seen that has pulse data, used as reference for the pulse trend
        int[] pulseNullTemp = null;
        // Walks backwards so each entry can be compared with the one after it, which already has
        // its final average. UP means this entry's average is above the next one's, DOWN means
        // below and FLAT means equal.
        for (int i = arrayList.size() - 1 ; i >=0; i--){
            if (i == arrayList.size()-1){
                // The last entry has no follower, so all three of its trends are TREND_NULL.
                arrayList.get(i)[BP_HIGH_TREND] = TREND_NULL;
                arrayList.get(i)[BP_LOW_TREND] = TREND_NULL;
                arrayList.get(i)[PULSE_TREND] = TREND_NULL;
                if (arrayList.get(i)[PULSE_COUNT] !=0){
                    pulseNullTemp = arrayList.get(i);
                }
            }else{
                //trend compared with the following entry
                if (arrayList.get(i)[BP_HIGH_AVG] > arrayList.get(i+1)[BP_HIGH_AVG]){
                    arrayList.get(i)[BP_HIGH_TREND] = TREND_UP;
                }else if(arrayList.get(i)[BP_HIGH_AVG] < arrayList.get(i+1)[BP_HIGH_AVG]){
                    arrayList.get(i)[BP_HIGH_TREND] = TREND_DOWN;
                }else {
                    arrayList.get(i)[BP_HIGH_TREND] = TREND_FLAT;
                }

                if (arrayList.get(i)[BP_LOW_AVG] > arrayList.get(i+1)[BP_LOW_AVG]){
                    arrayList.get(i)[BP_LOW_TREND] = TREND_UP;
                }else if(arrayList.get(i)[BP_LOW_AVG] < arrayList.get(i+1)[BP_LOW_AVG]){
                    arrayList.get(i)[BP_LOW_TREND] = TREND_DOWN;
                }else {
                    arrayList.get(i)[BP_LOW_TREND] = TREND_FLAT;
                }

                // Pulse is compared with the nearest later entry that has pulse data, skipping
                // entries without it. Example: pulse averages 70, none and 75 at indices 0, 1 and
                // 2. Index 1 gets TREND_NULL, and index 0 compares 70 with 75 and gets TREND_DOWN.
                if (arrayList.get(i)[PULSE_COUNT] == 0){
                    arrayList.get(i)[PULSE_TREND] = TREND_NULL;
                }else {
                    // No later entry had pulse data, so there is nothing to compare against. This
                    // entry still becomes the reference for earlier ones.
                    if (pulseNullTemp == null){
                        arrayList.get(i)[PULSE_TREND] = TREND_NULL;
                    }else if (arrayList.get(i)[PULSE_AVG] > pulseNullTemp[PULSE_AVG]){
                        arrayList.get(i)[PULSE_TREND] = TREND_UP;
                    }else if(arrayList.get(i)[PULSE_AVG] < pulseNullTemp[PULSE_AVG]){
                        arrayList.get(i)[PULSE_TREND] = TREND_DOWN;
                    }else {
                        arrayList.get(i)[PULSE_TREND] = TREND_FLAT;
                    }
                    pulseNullTemp = arrayList.get(i);
                }
            }
        }

        // Entries keep the cursor's order, and an empty cursor gives an empty list.
        return arrayList;
    }


    @Override
    public void onStart() {
        if(DEBUG) Log.d(tag, "onStart");
        super.onStart();
    }

    @Override
    public void onStop() {
        if(DEBUG) Log.d(tag, "onStop");
        // Writes the two selections that init reads back. apply stores them without blocking the
        // calling thread.
        SharedPreferences sharedPref = this.getActivity().getSharedPreferences(getResources().getString(R.string.preference_file_key), Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putInt(getResources().getString(R.string.saved_statistic_show_time), showTime);
        editor.putInt(getResources().getString(R.string.saved_statistic_show_period), statisticPeriodValue);
        editor.apply();
        super.onStop();
    }

}
