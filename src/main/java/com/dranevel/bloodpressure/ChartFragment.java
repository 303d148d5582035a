package com.dranevel.bloodpressure;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.Paint.Align;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.Spinner;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.achartengine.ChartFactory;
import org.achartengine.GraphicalView;
import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.model.XYSeries;
import org.achartengine.renderer.XYMultipleSeriesRenderer;
import org.achartengine.renderer.XYSeriesRenderer;

public class ChartFragment extends Fragment {
	
    static final boolean DEBUG = false;
    
    static final String tag = "debug";
    static final String LIFE = "LIFE:";
    static final String tagDBAdapter = "DBAdapter:";
    
	private DBAdapter chartDb;		// object in class DBAdapter
	private XYSeries highSeries;
	private XYSeries lowSeries;
	private XYSeries pulseSeries;
	
	// define XYSeries renderer for systolic, diastolic and pulse rate respectively
	private XYSeriesRenderer highRenderer;
	private XYSeriesRenderer lowRenderer;
	private XYSeriesRenderer pulseRenderer;
	
	private XYMultipleSeriesDataset mDataset;
	private XYMultipleSeriesRenderer mRenderer;
	private GraphicalView mChartView;
	
	// values matching the show time and show period spinner positions
	private int[] showTimeValue;
	private String[] showPeriodValue;

	private String[] xLabelText;	// String array with formatted date labels for the x-axis
	private double[] xLabelValue;	// double array with index value
	
	// set y-axis max/min/ystep values for chart with and without pulse rate
	private double yAxisMaxWithPulse;
	private double yAxisMinWithPulse;
	private int    yLabelsWithPulse;
	private double yAxisMaxWithoutPulse;
	private double yAxisMinWithoutPulse;
	private int    yLabelsWithoutPulse;
	
	private int showTime;	// save showTime spinner position used when resuming activity
	private int showPeriod;	// save showPeriod spinner position used when resuming activity
	
	private Spinner showTimeSpinner;
	private Spinner showPeriodSpinner;

	
	@Override
	public void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
        init();
	}
	
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_chart, container, false);
        setShowTimeSpinner(rootView);
        setShowPeriodSpinner(rootView);
        setChartView(rootView);
        
        return rootView;
    }
	
	private void init() {
        // read value in shared preference file saved previously in onStop()
		SharedPreferences sharedPref = getActivity().getSharedPreferences(
				getResources().getString(R.string.preference_file_key), Context.MODE_PRIVATE);
		// Saved spinner positions must stay within the value arrays, because setData indexes
		// showTimeValue and showPeriodValue with them. The default of 0 picks the first entry.
		showTime = sharedPref.getInt(getResources().getString(R.string.saved_chart_show_time), 0);
		showPeriod = sharedPref.getInt(getResources().getString(R.string.saved_chart_show_period), 0);
        showTimeValue = getResources().getIntArray(R.array.show_time_value_array);
        showPeriodValue = getResources().getStringArray(R.array.show_period_value_array);

		// create the database adapter
        chartDb = new DBAdapter(getActivity());
		
		// set up initial chart dataset and series renderer
	    mDataset = new XYMultipleSeriesDataset();
	    mRenderer = new XYMultipleSeriesRenderer();
	    
	    // create XYSeries objects to hold the XY values of one series
	    highSeries = new XYSeries(getResources().getString(R.string.text_systolic));
	    lowSeries = new XYSeries(getResources().getString(R.string.text_diastolic));
	    pulseSeries = new XYSeries(getResources().getString(R.string.text_pulse_rate));

	    // create XYSeriesRenderer to customize a series
	    highRenderer = new XYSeriesRenderer();
	    lowRenderer = new XYSeriesRenderer();
	    pulseRenderer = new XYSeriesRenderer();
		
	    // add xy values series data to dataset before passing dataset into the chart
	    mDataset.addSeries(highSeries);
	    mDataset.addSeries(lowSeries);
	    mDataset.addSeries(pulseSeries);
	    
	    // add single renderer to a multiple renderer
	    mRenderer.addSeriesRenderer(highRenderer);
	    mRenderer.addSeriesRenderer(lowRenderer);
	    mRenderer.addSeriesRenderer(pulseRenderer);
	    
	    // disable chart pan and zoom on both axes
	    mRenderer.setPanEnabled(false, false);
	    mRenderer.setZoomEnabled(false, false);
	    
	    // set text size (sp), translate sp to px
	    float chartRendererTextSize = 9f;
	    float chartAxisTextSize = 12f;
	    
	    int chartMarginTop = 0;
	    int chartMarginLeft = 0;
	    int chartMarginBottom = 0;
	    int chartMarginRight = 0;
	    float yLabelsPadding = 0;
	    
    	DisplayMetrics metrics = getActivity().getResources().getDisplayMetrics();
    	float chartRendererTextSizePX = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, chartRendererTextSize, metrics);
    	float chartAxisTextSizePX = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, chartAxisTextSize, metrics);
    	// Margins are ordered top, left, bottom, right. At a scaled density of 2, 9 sp is 18 px
    	// and 12 sp is 24 px. That gives top 36, left 76, bottom 36, right 45, and a y label
    	// padding of 6.
    	chartMarginTop = (int) (2 *chartRendererTextSizePX);
    	chartMarginLeft = (int) (3.2 *chartAxisTextSizePX);
    	chartMarginBottom = (int) (2 *chartRendererTextSizePX);
    	chartMarginRight = (int) (2.5 *chartRendererTextSizePX);
    	yLabelsPadding = chartRendererTextSizePX/3;
    	
    	// transparent margins around the chart
    	mRenderer.setMarginsColor(Color.argb(0x00, 0xFF, 0x00, 0x00));
    	mRenderer.setMargins(new int[] {chartMarginTop, chartMarginLeft, chartMarginBottom, chartMarginRight});
  	    
	    // change axis color, text size
	    mRenderer.setAxesColor(Color.BLACK);
	    mRenderer.setLabelsTextSize(chartRendererTextSizePX);
	    mRenderer.setYLabelsColor(0, Color.BLACK);
    	
	    // define the number and X alignment of labels on x/y axis
	    mRenderer.setXLabelsColor(Color.BLACK);
	    mRenderer.setYLabelsPadding(yLabelsPadding);
	    mRenderer.setYLabelsAlign(Align.RIGHT);
	    // With zero numeric x labels, only the date text labels added in setChart appear on the
	    // x-axis.
	    mRenderer.setXLabels(0);	// use this method if want to control number of labels
	    mRenderer.setXLabelsAlign(Align.CENTER);
		mRenderer.setLabelsColor(Color.BLACK);
		
	    // axis title text size and y-axis title
	    mRenderer.setAxisTitleTextSize(chartAxisTextSizePX);
	    mRenderer.setYTitle(getResources().getString(R.string.bp_measurement));
	    
	    // set both legend text size to same value
	    mRenderer.setLegendTextSize(chartAxisTextSizePX);
	    mRenderer.setFitLegend(true);
	    
		mRenderer.setGridColor(getResources().getColor(R.color.Gainsboro));
	    mRenderer.setShowGridX(true);
	    mRenderer.setShowGridY(true);
	    
	    // define renderer color for Dataset
	    highRenderer.setColor(getResources().getColor(R.color.Android_Blue));
	    lowRenderer.setColor(getResources().getColor(R.color.Android_Green));
	    pulseRenderer.setColor(getResources().getColor(R.color.Chart_Red));
	    
	    // chart series line width
	    highRenderer.setLineWidth(3f);
	    lowRenderer.setLineWidth(3f);
	    pulseRenderer.setLineWidth(3f);
	    
	    highRenderer.setChartValuesTextSize(chartRendererTextSizePX);
		lowRenderer.setChartValuesTextSize(chartRendererTextSizePX);
		pulseRenderer.setChartValuesTextSize(chartRendererTextSizePX);
	}
	
	private void setShowTimeSpinner(View view) {
        // get the show time spinner
        showTimeSpinner = (Spinner) view.findViewById(R.id.show_time_spinner);
        
        // use default layout for drop down ArrayAdapter
		ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(
				getActivity(), R.array.show_time_string_array, R.layout.spinner_item_chart);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		showTimeSpinner.setAdapter(adapter);
		
		// callback method to be invoked when an item in this spinner has been selected
		showTimeSpinner.setSelection(showTime);
		showTimeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			// setData must run before setChart, because setChart reads the label arrays and the
			// y-axis range that setData rebuilds.
			public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
				showTime = pos;	// update showTime value when user select a new spinner item
				setData();
				setChart();
				mChartView.repaint();
			}
			
			public void onNothingSelected(AdapterView<?> arg0) {
				// do nothing
			}
		});
	}

	private void setShowPeriodSpinner(View view) {
        // get the show period spinner
		showPeriodSpinner = (Spinner) view.findViewById(R.id.show_period_spinner);
        
        // use default layout for drop down ArrayAdapter
		ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(
				getActivity(), R.array.show_period_string_array, R.layout.spinner_item_chart);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		showPeriodSpinner.setAdapter(adapter);

		// callback method to be invoked when an item in this spinner has been selected
		showPeriodSpinner.setSelection(showPeriod);
		showPeriodSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			public void onItemSelected(AdapterView<?> adapterView, View view, int pos, long id) {
				showPeriod = pos; // update showPeriod value when user select a new spinner item
				setData();
				setChart();
				mChartView.repaint();
			}
			
			public void onNothingSelected(AdapterView<?> arg0) {
				// do nothing
			}
		});
	}

	private void setChartView(View view) {
	    // Data and labels are prepared before the chart view is built from the dataset and
	    // renderer.
	    setData();
 	    setChart();

    	// use the View object to get the element by method findViewById
		LinearLayout layout = (LinearLayout) view.findViewById(R.id.layout_chart);
	    
        // create the line chart view and keep it in a class variable for further usage
		mChartView = ChartFactory.getLineChartView(getActivity(), mDataset, mRenderer);
        layout.addView(mChartView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
	}
	
	private void setData() {
		// read records data
		int bpHigh, bpLow, bpPulse;	// hold value read from each record
		
		// These starting values keep the axis from collapsing when there are few or no rows. With
		// no rows the axis spans 55 to 150 before clamping.
		double bpHighMax = 120;
		double bpLowMin = 80;
		double pulseMax = 80;
		double pulseMin = 80;
		
		// Points use the row position as x, not the date, so readings are evenly spaced and x
		// labels map back to rows by position.
		int index = 0;		// used as XYSeries object index

		chartDb.open();
		Cursor cursor = chartDb.getRecord(showTimeValue[showTime], showPeriodValue[showPeriod], false);

  	    // clear data from previous records data plotted
  	    // use XYSeries objects and cursor to update chart data value
  	    highSeries.clear();
  	    lowSeries.clear();
  	    pulseSeries.clear();
				  	    
  	    // move to first element and add the values of each record into the series
  	    cursor.moveToFirst();
  	    while (!cursor.isAfterLast()) {
  	    	bpHigh = cursor.getInt(cursor.getColumnIndex("bphigh"));
  	    	bpLow = cursor.getInt(cursor.getColumnIndex("bplow"));
  	    	highSeries.add(index, bpHigh);
  	    	lowSeries.add(index, bpLow);
  	    	
  	    	// skip null value for bpPulse in database
  	    	if (!cursor.isNull(cursor.getColumnIndex("bpPulse"))) {
  	    		bpPulse = cursor.getInt(cursor.getColumnIndex("bpPulse"));
  	    		pulseSeries.add(index, bpPulse);
  	    		if (bpPulse > pulseMax) pulseMax = bpPulse;
  	    		if (bpPulse < pulseMin) pulseMin = bpPulse;
  	    	}
  	    	
    	    // update y max value
  	    	if (bpHigh > bpHighMax) {
  	    		bpHighMax = bpHigh;
  	    	}

    	    // update y min value
  	    	if (bpLow < bpLowMin) {
  	    		bpLowMin = bpLow;
  	    	}
  	    	
  	    	index++;	// update point number
  	    	cursor.moveToNext();
  	    }
  	    
  	    // calculate values for setting number of y-axis max, y-axis min and ySteps
  	    double yMaxWithoutPulse = (((int)bpHighMax/10 + 3) * 10);
  	    double yMinWithoutPulse = (((int)bpLowMin/10 - 2) * 10) - 5;
  	    yAxisMaxWithoutPulse = Math.min(yMaxWithoutPulse,
  	    		getResources().getInteger(R.integer.bp_high_max));
  	    yAxisMinWithoutPulse = Math.max(yMinWithoutPulse,
  	    		getResources().getInteger(R.integer.bp_low_min));
  	    // The cast covers the difference, and the division by 10 is then an integer division. For
  	    // an axis from 45 to 170 this gives 125 / 10 + 1 = 13 labels.
  	    yLabelsWithoutPulse = (int) (yAxisMaxWithoutPulse - yAxisMinWithoutPulse)/10 + 1; 

  	    // update y max/min value with pulse rate
  	    double yMaxWithPulse = (((int)Math.max(bpHighMax, pulseMax)/10 + 3) * 10);
  	    double yMinWithPulse = (((int)Math.min(bpLowMin, pulseMin)/10 - 2) * 10) - 5;
  	    yAxisMaxWithPulse = Math.min(yMaxWithPulse,
  	    		getResources().getInteger(R.integer.bp_high_max));
  	    yAxisMinWithPulse = Math.max(yMinWithPulse,
  	    		getResources().getInteger(R.integer.pulse_min));
  	    yLabelsWithPulse = (int) (yAxisMaxWithPulse - yAxisMinWithPulse)/10 + 1; 
  	    
  	    // prepare data for displaying 5 values at x-axis
  	    int xLabelSteps = 0;
  	    // Slots left at -1 mark the end of the labels. setChart stops at the first negative entry.
  	    xLabelValue = new double[] {-1, -1, -1, -1, -1};
  	    xLabelText = new String[5];
  	    int crntCount = cursor.getCount();	// return current count of rows in the cursor
  	    
  	    // With up to 5 rows, every row gets its own label at positions 0 to count - 1.
  	    // With no rows, xLabelValue[0] stays -1 and no label is added.
  	    if (crntCount <= 5) { // variable xLabelValue[] stores all points values
  	    	xLabelSteps = 1;
  	    	if (crntCount > 0) xLabelValue[0] = 0;	// variable xLabelValue[0] is the initial values
  	    	for (int i = 1; i <= crntCount - 1; i++) {
  	    		xLabelValue[i] = xLabelValue[i - 1] + xLabelSteps;
  	    	}
  	    } else if (crntCount <= 12) {	// use algorithm if current count in range (5, 12]
  	    	// the following code calculates x-label points value dynamically according
  	    	// to values of current point count value, prepare value in xLabelValue[]
  	    	int mod4;
  	    	int mod3;
  	    	int mod2;
  	    	int modMin;
  	    	
  	    	// Each remainder tells how far the last row falls past the last label for that step
  	    	// count. The smallest remainder wins, and ties go to 4, then 3, then 2. For 10 rows, 9
  	    	// % 4 = 1, 9 % 3 = 0 and 9 % 2 = 1, so a step of 3 gives labels at 0, 3, 6 and 9.
  	    	mod4 = (crntCount - 1) % 4;	// steps: 4
  	    	mod3 = (crntCount - 1) % 3;	// steps: 3
  	    	mod2 = (crntCount - 1) % 2;	// steps: 2
  	    	
  	    	modMin = Math.min(Math.min(mod4, mod3), mod2);
	    	xLabelValue[0] = 0;	// variable xLabelValue[0] is the initial values

  	    	// For 6 rows the remainders are 1, 2 and 1, so four steps of 1 label rows 0 to 4 and
  	    	// row 5 gets no label.
  	    	if (modMin == mod4) {
  	    		xLabelSteps = (crntCount - 1) / 4;
  	    		for (int i = 1; i <= 4; i++) {
  		    		xLabelValue[i] = xLabelValue[i - 1] + xLabelSteps;
  	    		}
  	    	} else if (modMin == mod3) {
  	    		xLabelSteps = (crntCount - 1) / 3;
  	    		for (int i = 1; i <= 3; i++) {
  		    		xLabelValue[i] = xLabelValue[i - 1] + xLabelSteps;
  	    		}
  	    	} else {
  	    		xLabelSteps = (crntCount - 1) / 2;
  	    		for (int i = 1; i <= 2; i++) {
  		    		xLabelValue[i] = xLabelValue[i - 1] + xLabelSteps;
  	    		}
  	    	}
  	    } else {	// use algorithm if current count larger than 12, note all the remainder
  	    			// of 4 can be divided by 2, to avoid duplicate solution, only use 4/3
  	    	// the following code calculates x-label points value dynamically according
  	    	// to values of current point count value, prepare value in xLabelValue[]
  	    	int mod4;
  	    	int mod3;
  	    	int modMin;
  	    	
  	    	// Above 12 rows, only four or three steps are tried. For 20 rows, 19 % 4 = 3 and 19 %
  	    	// 3 = 1, so a step of 6 gives labels at 0, 6, 12 and 18.
  	    	mod4 = (crntCount - 1) % 4;	// steps: 4
  	    	mod3 = (crntCount - 1) % 3;	// steps: 3
  	    	
  	    	modMin = Math.min(mod4, mod3);
	    	xLabelValue[0] = 0;	// variable xLabelValue[0] is the initial values

  	    	if (modMin == mod4) {
  	    		xLabelSteps = (crntCount - 1) / 4;
  	    		for (int i = 1; i <= 4; i++) {
  		    		xLabelValue[i] = xLabelValue[i - 1] + xLabelSteps;
  	    		}
  	    	} else {
  	    		xLabelSteps = (crntCount - 1) / 3;
  	    		for (int i = 1; i <= 3; i++) {
  		    		xLabelValue[i] = xLabelValue[i - 1] + xLabelSteps;
  	    		}
  	    	}
  	    }

  	    // parse dates stored as yyyy-MM-dd and format them as short dates of the device locale
		SimpleDateFormat sdfDatabase = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
		Date date;
		DateFormat dfShort = DateFormat.getDateInstance(DateFormat.SHORT, getResources().getConfiguration().locale);

  	    // no date labels are read when the cursor is empty
  	    for (int i = 0; i < Math.min(5, crntCount); i++) {
  	    	if (xLabelValue[i] < 0) break;
  	    	else {
  	    		// The row at the label's x position supplies its date, which is the same position
  	    		// used for the series points above.
  	    		cursor.moveToPosition((int)xLabelValue[i]);
				try {
					date = sdfDatabase.parse(cursor.getString(cursor.getColumnIndex("bpdate")));
					xLabelText[i] = dfShort.format(date);
				} catch (ParseException e) {
					e.printStackTrace();
				}
  	    	}
  	    }
  	    
		// The cursor is closed only after the date labels are read, because the loop above moves
		// it again.
		cursor.close();
		chartDb.close();	
	}
	
	private void setChart() {
  	    // clear xLabels before adding new xTextLabels
  		mRenderer.clearXTextLabels();
  		
  		// add String labels to x-axis at their indexes place
  	    for (int i = 0; i < 5; i ++) {
  	    	// Relies on setData having filled xLabelValue and xLabelText. Before the first setData
  	    	// run both arrays are null.
  	    	if (xLabelValue[i] < 0) break;
  	    	else mRenderer.addXTextLabel(xLabelValue[i], xLabelText[i]);
  	    }
  	    // apply the y-axis range that setData computed, with or without the pulse series
  	    boolean withPulse = mDataset.getSeriesCount() == 3;
  	    mRenderer.setYAxisMax(withPulse ? yAxisMaxWithPulse : yAxisMaxWithoutPulse);
  	    mRenderer.setYAxisMin(withPulse ? yAxisMinWithPulse : yAxisMinWithoutPulse);
  	    mRenderer.setYLabels(withPulse ? yLabelsWithPulse : yLabelsWithoutPulse);
	}

	private void showQuery (Cursor cursor) {
  	    // log each record of the cursor
  		cursor.moveToFirst();
  	    while (!cursor.isAfterLast()) {
	    	if (cursor.isNull(cursor.getColumnIndex("bpPulse"))) {
	    		Log.d(tagDBAdapter, "bp " + cursor.getInt (cursor.getColumnIndex("bphigh"))
	    				+ "/" + cursor.getInt(cursor.getColumnIndex("bplow")) + ", __, "
	    				+ cursor.getString(cursor.getColumnIndex("bpdate"))+ ", "
	    				+ cursor.getInt(cursor.getColumnIndex("bptime")));	    	
	    	} else {
	    		Log.d(tagDBAdapter, "bp " + cursor.getInt (cursor.getColumnIndex("bphigh"))
	    				+ "/" + cursor.getInt(cursor.getColumnIndex("bplow")) + ", "
	    				+ cursor.getInt(cursor.getColumnIndex("bpPulse")) + ", "
	    				+ cursor.getString(cursor.getColumnIndex("bpdate"))+ ", "
	    				+ cursor.getInt(cursor.getColumnIndex("bptime")));
	    	}
  	    	
	    	cursor.moveToNext();
  	    }
	}
	
	@Override
	public void onStart() {
        super.onStart();
    	
        // Code to initialize the SharedPreferences variable to get Preference values.
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(getActivity());

	    // load the latest settings and update series line style
	    boolean displayChartValue = sharedPref.getBoolean("key_pref_chart_value", true);

	    if (displayChartValue) {
		    highRenderer.setDisplayChartValues(true);
		    lowRenderer.setDisplayChartValues(true);
		    pulseRenderer.setDisplayChartValues(true);
	    } else {
		    highRenderer.setDisplayChartValues(false);
		    lowRenderer.setDisplayChartValues(false);
		    pulseRenderer.setDisplayChartValues(false);
	    }

    	boolean displayChartPulse = sharedPref.getBoolean("key_pref_chart_pulse", true);
    	
    	if (displayChartPulse) {
    		// Pulse is always the third series, so a count of 2 means it was removed. The check
    		// keeps it from being added twice, and its renderer is added alongside so series and
    		// renderers stay paired by index.
    		if (mDataset.getSeriesCount() == 2) {
    		    mDataset.addSeries(pulseSeries);
    		    mRenderer.addSeriesRenderer(pulseRenderer);
    		}
    		    
    		mRenderer.setYTitle(getResources().getString(R.string.bp_measurement) +
    				" / " + getResources().getString(R.string.pulse_measurement_short));
    		// These axis values come from the last setData run; setChart applies them as well.
    		mRenderer.setYAxisMax(yAxisMaxWithPulse);
   	     	mRenderer.setYAxisMin(yAxisMinWithPulse);
   	     	mRenderer.setYLabels(yLabelsWithPulse);
    	} else {
    		// The series and its renderer are removed together, so the remaining renderers still
    		// match the systolic and diastolic series by index.
    		if (mDataset.getSeriesCount() == 3) {
    		    mDataset.removeSeries(pulseSeries);
    		    mRenderer.removeSeriesRenderer(pulseRenderer);
    		}
    		
    		mRenderer.setYTitle(getResources().getString(R.string.bp_measurement));
    		mRenderer.setYAxisMax(yAxisMaxWithoutPulse);
   	     	mRenderer.setYAxisMin(yAxisMinWithoutPulse);
   	     	mRenderer.setYLabels(yLabelsWithoutPulse);

    	}
    	
        mChartView.repaint();
	}
	
	@Override
    public void onStop() {
        // save last show time and period, reloaded when the fragment is created
		SharedPreferences sharedPref = getActivity().getSharedPreferences(
				getResources().getString(R.string.preference_file_key), Context.MODE_PRIVATE);
		// These are the same file and keys that init reads, so the spinner positions carry over to
		// the next creation of the fragment. commit writes synchronously before onStop returns.
		SharedPreferences.Editor editor = sharedPref.edit();
		editor.putInt(getResources().getString(R.string.saved_chart_show_time), showTime);
		editor.putInt(getResources().getString(R.string.saved_chart_show_period), showPeriod);
		editor.commit();

        super.onStop();
    }

}
