/*
 * Edits one stored reading, identified by the row id passed in, in a dialog with sections for the
 * pressure values, notes, date and time of day. newInstance packs the reading into arguments, and
 * onCreateDialog unpacks them into fields and calls one setup method per section. Each section
 * writes its edits back into those fields, either directly or through a nested picker dialog whose
 * callback also refreshes the displayed text. Pressing Update passes the row id and all current
 * fields to the listener set with setBpUpdateFragmentListener; Cancel closes the dialog without
 * calling it.
 */
package com.dranevel.bloodpressure;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentTransaction;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import java.text.DateFormat;
import java.util.Calendar;

/**
 * Show an updateable dialog
 */

public class BpUpdateDialogFragment extends DialogFragment{
    static final String tag = "debug:";
    final boolean DEBUG = false;
	
	public interface BpUpdateFragmentListener {
		void UpdateValueSet(int id, int newHighEntered, int newLowEntered, int newPulseEntered, 
				boolean newSkipPulse, String newNotes, Calendar newDate, int newTime);
	}

    private BpUpdateFragmentListener bpUpdateFragmentListener;

    private int rowId;
	private int bpHigh;
	private int bpLow;
	private int bpPulse;
	private boolean skipPulse;
	private String bpNotes;
	/**
	 * This dialog's own copy of the date, read from the arguments. The date picker edits it in
	 * place; the caller's Calendar is left as it was.
	 */
	private Calendar bpDate;
	/**
	 * This is the index of the selected entry in the time_array_full spinner, not a clock time.
	 */
	private int bpTime;
	
	/**
	 * Full-style date format built in the resources' current locale, so the shown date follows the
	 * language applied by the application.
	 */
	private DateFormat df;
	
	// Textviews for date/time in update dialog
	private TextView bpTextView;
	private TextView dateTextView;
	
	private EditText noteEditText;
	private ImageView noteRemoveImageView;
	
	public static BpUpdateDialogFragment newInstance(int titleResource, int id, int high, int low, int pulse,
            boolean skip, String notes, Calendar date, int time){
		BpUpdateDialogFragment dialog = new BpUpdateDialogFragment();
		
		Bundle args = new Bundle();
		args.putInt("title", titleResource);
		args.putInt("id", id);
		args.putInt("high", high);
		args.putInt("low", low);
		args.putInt("pulse", pulse);
		args.putBoolean("skip", skip);
		args.putString("notes", notes);
		args.putInt("time", time);
		// Only the instant in milliseconds goes into the Bundle, and onCreateDialog rebuilds a
		// Calendar from it.
		args.putLong("date", date.getTimeInMillis());
		dialog.setArguments(args);
		
		return dialog;
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		
		// Get Args from dialog fragment
		int title = getArguments().getInt("title");
		rowId = getArguments().getInt("id");
		bpHigh = getArguments().getInt("high");
		bpLow = getArguments().getInt("low");
		bpPulse = getArguments().getInt("pulse");
		skipPulse = getArguments().getBoolean("skip");
		bpNotes = getArguments().getString("notes");
		bpTime = getArguments().getInt("time");
		// The Calendar is rebuilt in the device's default time zone, so the day, month and year
		// shown and edited come from that zone.
		bpDate = Calendar.getInstance();
		bpDate.setTimeInMillis(getArguments().getLong("date"));
				
		// The format must exist before setDate runs, because setDate formats the date with it.
		df = DateFormat.getDateInstance(DateFormat.FULL, getResources().getConfiguration().locale);
		
		// Build and run dialog fragment				
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setTitle(title);

		builder.setPositiveButton(R.string.button_update, 
				new DialogInterface.OnClickListener(){
					@Override
					public void onClick(DialogInterface dialog, int which) {
						if(bpUpdateFragmentListener != null) {
							bpUpdateFragmentListener.UpdateValueSet(rowId, bpHigh, bpLow, bpPulse, 
									skipPulse, bpNotes, bpDate, bpTime);
						}
					}
		});
		builder.setNegativeButton(R.string.button_cancel,
				new DialogInterface.OnClickListener() {                   
			 		@Override
					public void onClick(DialogInterface dialog, int which) {
					}
			 	}
		);
		
		// Set content of dialog
		LayoutInflater inflater = LayoutInflater.from(getActivity());
		View updateView = inflater.inflate(R.layout.dialog_history_update, null);
		builder.setView(updateView);		
		// The click listeners set up in setBp, setDate and setTime use noteEditText, which is
		// assigned in setNotes. This works because clicks can only arrive after all four setup
		// calls have finished.
		setBp(updateView);
		setNotes(updateView);
		setDate(updateView);
		setTime(updateView);
		
		return builder.create();
	}
	
	private void setBp(View view){
		
		bpTextView = (TextView) view.findViewById(R.id.update_bp_textview);
		// For example, high 120, low 80 and pulse 72 show as "120 / 80   -   72"; with the pulse
		// skipped the text is "120 / 80".
		String pulseDisplay = (skipPulse) ? "" 
            : "   -   " + bpPulse;
		bpTextView.setText(bpHigh + " / " + bpLow + pulseDisplay);
		
		bpTextView.setOnClickListener(new View.OnClickListener(){
			// The picker is seeded with the current field values, so it reopens with earlier edits
			// rather than with the original arguments.
			@Override
			public void onClick(View v){
				
				// un-focus EditText
				noteEditText.clearFocus();
				
				// create fragment
				BpPickerDialogFragment bpdf = 
						BpPickerDialogFragment.newInstance(
								R.string.title_set_bp, bpHigh, bpLow, bpPulse, skipPulse);
				bpdf.setBpPickerFragmentListener(
						new BpPickerDialogFragment.BpPickerFragmentListener(){
					@Override
					public void BpValueSet(int newHighEntered, int newLowEntered, int newPulseEntered, boolean newSkipPulse){
						// The picker's result replaces this dialog's values and redraws the
						// summary in the same format. Nothing reaches the update listener until
						// Update is pressed.
						bpHigh = newHighEntered;
						bpLow = newLowEntered;
						bpPulse = newPulseEntered;
						skipPulse = newSkipPulse;
						
						String pulseDisplay = (skipPulse) ? "" 
                            : "   -   " + bpPulse;
						bpTextView.setText(bpHigh + " / " + bpLow + pulseDisplay);
					}
				});
				// The picker is shown through the same fragment manager that holds this dialog, so
				// it opens above it while this dialog stays underneath.
				FragmentTransaction ft =  getFragmentManager().beginTransaction();
				bpdf.show(ft, "bp_dialog");
			}
		});
	}
	
	private void setNotes(View view){
		
		noteEditText = (EditText) view.findViewById(R.id.update_notes_edittext);
		noteRemoveImageView = (ImageView) view.findViewById(R.id.update_notes_remove);
		noteEditText.setText(bpNotes);
		noteEditText.clearFocus();
		
		noteEditText.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// The remove icon's visibility follows the text: hidden when empty and shown
				// otherwise. Clicking the icon empties the text, which comes back through here and
				// hides the icon.
				if(s.length() == 0) {

					// Hide Remove icon if Edit Text is empty
					if(noteRemoveImageView.getVisibility() != View.INVISIBLE)
						noteRemoveImageView.setVisibility(View.INVISIBLE);
				}
				else {
					// Show Remove icon
					if(noteRemoveImageView.getVisibility() != View.VISIBLE)
						noteRemoveImageView.setVisibility(View.VISIBLE);
				}				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,	int after) {
			}			
			@Override
			public void afterTextChanged(Editable s) {
				// Keeps bpNotes in step with every edit, so Update reports the text as typed, or
				// "" after the note is cleared.
				if(s == null)
					bpNotes = "";
				else
					bpNotes = s.toString();
			}
		});
		
		noteEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				// Focus decides visibility: with focus, the icon shows only for a non-empty note,
				// and without focus it is hidden. Other controls therefore clear the note's focus
				// before they open pickers.
				if(hasFocus == true){
					if(!bpNotes.isEmpty()){

						// If hasFocus, show Remove icon if Note is not empty
						if(noteRemoveImageView.getVisibility() != View.VISIBLE)
							noteRemoveImageView.setVisibility(View.VISIBLE);
					}
					else{

						// If hasFocus, hide Remove icon if Note is empty
						if(noteRemoveImageView.getVisibility() != View.INVISIBLE)
							noteRemoveImageView.setVisibility(View.INVISIBLE);
					}
				}
				else{

					// If NOT hasFocus, hide Remove icon
					if(noteRemoveImageView.getVisibility() != View.INVISIBLE)
						noteRemoveImageView.setVisibility(View.INVISIBLE);
				}
			}
		}
		);
		
		// Hide Remove icon by default
		noteRemoveImageView.setVisibility(View.INVISIBLE);
		
		noteRemoveImageView.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v){
				noteEditText.setText("");
			}
		});
	}
	
	private void setDate(View view){
		
		dateTextView = (TextView) view.findViewById(R.id.update_date_textview);
		dateTextView.setText(df.format(bpDate.getTime()));
		
		dateTextView.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v){
				
				// un-focus EditText
				noteEditText.clearFocus();
				
				// create fragment
				DatePickerDialogFragment ddf =
						DatePickerDialogFragment.newInstance(getActivity(), bpDate);
				ddf.setOnDateSetListener(new DatePickerDialog.OnDateSetListener(){
					@Override
                    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth){
						// Only year, month and day change, so any time-of-day fields already in
						// bpDate keep their values. monthOfYear is zero-based like Calendar's, so
						// March arrives as 2.
						bpDate.set(year, monthOfYear, dayOfMonth);
						dateTextView.setText(df.format(bpDate.getTime()));
                    }
				});
				FragmentTransaction ft =  getFragmentManager().beginTransaction();
				ddf.show(ft, "date_dialog");
			}
		});
	}
	
	private void setTime(View view){
		
		Spinner timeSpinner = (Spinner) view.findViewById(R.id.update_time_spinner);
		ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(getActivity(), 
				R.array.time_array_full, R.layout.spinner_item_update);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		timeSpinner.setAdapter(adapter);
		// The stored index selects the spinner entry directly, so it must lie within the range of
		// time_array_full.
		timeSpinner.setSelection(bpTime);
		
		timeSpinner.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				noteEditText.clearFocus();
				// Returning false leaves the touch unconsumed, so the spinner still opens normally
				// after the note loses focus.
				return false;
			}
		});
		
		timeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener(){
			@Override
            public void onItemSelected(AdapterView<?> parent, View view, int pos, long id){
				// The position is stored as it is, in the same index form the dialog received in
				// its arguments.
				bpTime = pos;
            }
			@Override
            public void onNothingSelected(AdapterView<?> arg0){}
		});		
	}
	
	public void setBpUpdateFragmentListener(BpUpdateFragmentListener listener) {
		this.bpUpdateFragmentListener = listener;
	}
}
