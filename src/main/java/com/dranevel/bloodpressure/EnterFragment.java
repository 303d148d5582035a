/*
 * Lets a user enter one blood-pressure reading (systolic, diastolic, optional pulse) with a date,
 * a time-of-day slot and a note, then inserts it through DBAdapter. The reading lives in fields,
 * and each default flag marks a value the user has not chosen yet; such values are drawn in gray.
 * onStart fills every still-default value from the last stored record and the clock, and onResume
 * pushes the fields into the views. Picker dialogs and the spinner write the fields and clear
 * their flags. Saving inserts the row, resets all flags, reloads defaults and then tells the host
 * activity through OnSaveClickListener.
 */
package com.dranevel.bloodpressure;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.text.DateFormat;
import java.util.Calendar;

/**
 * The host activity must implement OnSaveClickListener, or onAttach throws.
 */
public class EnterFragment extends Fragment {
	
	final static String tag = "debug:";
	final static String LIFE = "LIFE:";
	/**
	 * Gates every Log.d call in this class.
	 */
	final boolean DEBUG = true;
	final boolean DEBUG_LOCALE = false;
	
	/**
	 * Static, so one value is shared by all instances of this fragment. A touch on the spinner
	 * sets it to true so the next selection counts as the user's; every other interaction, and
	 * each handled selection, sets it back to false.
	 */
	public static boolean spinnerTouchByUser;
	
	private DBAdapter db;
	
	private AdView mAdView;
	
	// UI
	private TextView mBpTextView;
	private TextView mDateTextView;
	private Spinner mTimeSpinner;
	private ArrayAdapter<CharSequence> adapter;
	private ImageView mNoteRemoveImageView; 
	private EditText mNoteEditText;
	private Button mSaveButton;
	
	private String[] timeArray;
	private DateFormat df;
	
	/**
	 * Only the day fields are changed by the date picker; the time of day comes from when the
	 * Calendar was created.
	 */
	private Calendar bpDate;
	private int bpHigh;
	private int bpLow;
	private int bpPulse;
	/**
	 * True when the reading has no pulse: it is stored as 0 and left out of the display and the
	 * toast.
	 */
	private boolean skipPulse;
	/**
	 * Index 0 to 3, used both as the spinner position and as the index into timeArray.
	 */
	private int bpTime;
	/**
	 * The three flags are true while the matching value is a default rather than a user choice;
	 * reloadDefaultValues only recomputes values whose flag is true.
	 */
	private boolean defaultBpFlag;
	private boolean defaultDateFlag;
	private boolean defaultTimeFlag;
	
	/**
	 * Called on the host after a new record has been inserted and the form has been reset.
	 */
	public interface OnSaveClickListener {
		public void onDatabaseUpdated();
	}
	
	OnSaveClickListener mCallback;
	
	@Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // This makes sure that the host activity has implemented the callback interface
        // If not, it throws an exception
        try {
            mCallback = (OnSaveClickListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement OnSaveClickListener");
        }
        
        if (DEBUG) Log.d(LIFE, "EnterFragment: onAttach");
    }
	
	
	@Override
	public void onCreate( Bundle savedInstanceState ) {
		super.onCreate( savedInstanceState );
		
		// Needs getActivity() and resources, so it runs here after attach rather than in a field
		// initializer.
		init();
		
        if (DEBUG) Log.d(LIFE, "EnterFragment: onCreate");
	}
	
	
	@Override
	public View onCreateView( LayoutInflater inflater, ViewGroup container,
							  Bundle savedInstanceState ) {
		View rootView = inflater.inflate( R.layout.fragment_enter, container, false ); 

		setAd(rootView);
		setBloodPressure( rootView );	
		setNote( rootView );
		setDate( rootView );
		setTime( rootView );
		setSaveButton( rootView );
		
		if (DEBUG) Log.d(LIFE, "EnterFragment: onCreateView");
		return rootView;
	}



	private void init() {
		db = new DBAdapter(getActivity());
		timeArray = getResources().getStringArray(R.array.time_array);
		// FULL style in the device locale, reused for the date view and the confirmation toast.
		df = DateFormat.getDateInstance(DateFormat.FULL, getResources().getConfiguration().locale);
		defaultBpFlag = true;
		defaultDateFlag = true;
		defaultTimeFlag = true;
		spinnerTouchByUser = false;
	}

	
	/**
	 * BP values come from the last stored record, or from integer resources when there is none. A
	 * null pulse column still loads the default pulse, so the picker has a start value while
	 * skipPulse hides it.
	 */
	private void reloadDefaultValues() {
		if (defaultBpFlag) {
			db.open();
			Cursor cr = db.getLastRecord();
        
			// False when the table has no rows, which sends control to the resource defaults.
			if( cr.moveToFirst() ) {
				bpHigh = cr.getInt(cr.getColumnIndex("bphigh"));
				bpLow = cr.getInt(cr.getColumnIndex("bplow"));
				if(cr.isNull(cr.getColumnIndex("bpPulse"))) {
					bpPulse = getResources().getInteger(R.integer.pulse_def);
					skipPulse = true;
				} else {
					bpPulse = cr.getInt(cr.getColumnIndex("bpPulse"));
					skipPulse = false;
				}
			
			} else {
				bpHigh = getResources().getInteger(R.integer.bp_high_def);
				bpLow = getResources().getInteger(R.integer.bp_low_def);
				bpPulse = getResources().getInteger(R.integer.pulse_def);
				skipPulse = false;
			}
			
			// The cursor is closed before the adapter.
			cr.close();
			db.close();
		}
		
		if (defaultDateFlag) {
			bpDate = Calendar.getInstance();
		}
		// just in case date is null
		if(bpDate == null) {
			bpDate = Calendar.getInstance();
			defaultDateFlag= true;
		}
		
		// Buckets the hour of bpDate into four slots: hour 5 gives 0, hour 14 gives 2, hour 18 and
		// later give 3.
		if (defaultTimeFlag) {
			int t = bpDate.get(Calendar.HOUR_OF_DAY);
			if(DEBUG) Log.d(tag, "hour of day is " + t);
			if(t < 6) {
				bpTime = 0;
			} else if ( t>=6 && t<12 ) {
				bpTime = 1;
			} else if ( t>=12 && t<18 ) {
				bpTime = 2;
			} else {
				bpTime = 3;
			}
			if(DEBUG) Log.d(tag, "default time is " + bpTime);
		}
		
	}
	

	
	/**
	 * A default reading shows the column labels in gray; a set one shows for example 120 / 80   -
	 * 72 in black, or 120 / 80 when the pulse is skipped.
	 */
	private void displayBp() {
    	if (defaultBpFlag) {
    		mBpTextView.setText(getResources().getString(R.string.text_systolic) 
    						+ " / " + getResources().getString(R.string.text_diastolic)
    						+ "   -   " + getResources().getString(R.string.text_pulse_rate));
    		 mBpTextView.setTextColor(getResources().getColor(R.color.Gray));
    	} else {
    		String pulseDisplay;
    		if(skipPulse) {
    			pulseDisplay = "";
    		} else {
    			pulseDisplay = "   -   " + bpPulse;
    		}
    		mBpTextView.setText(bpHigh + " / " + bpLow + pulseDisplay);
    		 mBpTextView.setTextColor(getResources().getColor(R.color.Black));
    	}
                 
	}

	
	private void displayDate() {
		// display blood pressure date
    	mDateTextView.setText(df.format(bpDate.getTime()));
    	if(defaultDateFlag) {
    		mDateTextView.setTextColor(getResources().getColor(R.color.Gray));
    	} else {
    		mDateTextView.setTextColor(getResources().getColor(R.color.Black));
    	}
	}
	
	
	/**
	 * setSelection fires onItemSelected with spinnerTouchByUser false, so the spinner colour
	 * follows defaultTimeFlag.
	 */
	private void displayTime() {
		if(DEBUG) Log.d(tag, "EnterFragment: displayTime(): " + bpTime);
		mTimeSpinner.setSelection(bpTime);	
		
	}

	
	private void setBloodPressure( View view ) {
	    mBpTextView = (TextView) view.findViewById(R.id.blood_pressure_textview);
    	mBpTextView.setOnClickListener(new View.OnClickListener() {
    		
			@Override
            public void onClick(View v) {
				// Reset so that a later programmatic spinner selection is not taken as the user's.
				spinnerTouchByUser = false;
				mNoteEditText.clearFocus();

				// create the interface
				BpPickerDialogFragment bpdf = BpPickerDialogFragment.newInstance(
						R.string.title_set_bp, bpHigh, bpLow, bpPulse, skipPulse);
				BpPickerDialogFragment.BpPickerFragmentListener listener = new BpPickerDialogFragment.BpPickerFragmentListener() {
					@Override
					public void BpValueSet(int high, int low, int pulse, boolean skipFlag) {
						bpHigh = high;
						bpLow = low;
						bpPulse = pulse;
						skipPulse = skipFlag;
						// The first user choice of a reading enables Save; until then the button
						// stays disabled.
						defaultBpFlag = false;
						displayBp();
						mSaveButton.setEnabled(true);
					}	
				};

				bpdf.setBpPickerFragmentListener(listener);
				FragmentTransaction ft = getFragmentManager().beginTransaction();
				bpdf.show(ft, "bp_dialog");												
                        
            }
        });
	}
	
	
	private void setNote( View view ) {
		mNoteEditText = (EditText) view.findViewById(R.id.notes_edittext);
		
		mNoteEditText.clearFocus();
		
		mNoteEditText.setOnTouchListener(new View.OnTouchListener() {
	        @Override
	        public boolean onTouch(View v, MotionEvent event) {
	        	if(DEBUG) Log.d(tag, "note edittext is touched " + event.getAction());
				spinnerTouchByUser = false;
				// returning true here would disable the soft keyboard
				return false;
	        }
   		 });
		
		
		mNoteEditText.addTextChangedListener(new TextWatcher() {
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				if(DEBUG) Log.d(tag, "note onTextChanged:" + s);
				// The remove icon shows only while the note has text.
				if(s.length() == 0) {
					if(mNoteRemoveImageView.getVisibility() != View.INVISIBLE) {
						mNoteRemoveImageView.setVisibility(View.INVISIBLE);
					}
				} else {
					if(mNoteRemoveImageView.getVisibility() != View.VISIBLE) {
						mNoteRemoveImageView.setVisibility(View.VISIBLE);
					}
				}
			}
				
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				if(DEBUG) Log.d(tag, "note beforeTextChanged:" + s);
			}
			
			public void afterTextChanged(Editable s) {
				if(DEBUG) Log.d(tag, "note afterTextChanged: " + s.toString());
			}
		});
		
		mNoteEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
		    public void onFocusChange(View v, boolean hasFocus) {
		    	if(DEBUG) Log.d(tag, "note EditText focus changed:" + hasFocus);
		        // The icon needs both focus and non-empty text, so losing focus hides it even when
		        // text remains.
		        if (hasFocus && mNoteEditText.getText() != null 
		        		&& !mNoteEditText.getText().toString().isEmpty()) {
					if(mNoteRemoveImageView.getVisibility() != View.VISIBLE) {
						mNoteRemoveImageView.setVisibility(View.VISIBLE);
					}
				} else {
					if(mNoteRemoveImageView.getVisibility() != View.INVISIBLE) {
						mNoteRemoveImageView.setVisibility(View.INVISIBLE);
					}
				}
		    }
		});
		
		mNoteRemoveImageView = (ImageView) view.findViewById(R.id.notes_remove);
		mNoteRemoveImageView.setVisibility(View.INVISIBLE);
		mNoteRemoveImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	if (DEBUG) Log.d(tag, "note remove is clicked");
                // Setting empty text fires onTextChanged, which hides this icon again.
                mNoteEditText.setText("");
            }
        });
	}
	
	
	private void setDate( View view ) {		
		// calendar pick up dialog
		mDateTextView = (TextView) view.findViewById(R.id.date_textview);
		mDateTextView.setOnClickListener(new View.OnClickListener() {
    		
			@Override
            public void onClick(View v) {
				spinnerTouchByUser = false;
				mNoteEditText.clearFocus();
				
				DatePickerDialogFragment ddf = DatePickerDialogFragment.newInstance(
								getActivity(), bpDate);
				
				ddf.setOnDateSetListener(new DatePickerDialog.OnDateSetListener() {
					public void onDateSet( DatePicker view, int year, int monthOfYear,
							               int dayOfMonth ) {
						
						if (DEBUG) Log.d(tag, "onDateSetListener is triggered：" + " Year " + year
								+ ", month " + monthOfYear + ", day " + dayOfMonth );
						// monthOfYear is zero-based, as Calendar expects; the hour stays as it
						// was.
						bpDate.set(year, monthOfYear, dayOfMonth);
						// Only the date flag clears here; the time slot keeps its own flag.
						defaultDateFlag = false;
						displayDate();
					}
				});
				
				FragmentTransaction ft = getFragmentManager().beginTransaction();
				ddf.show(ft, "date_dialog");
            }
		});
	}
	
	
	private void setTime( View view ) {
		if (DEBUG) Log.d(tag, "EnterFragment: setTime():");
		mTimeSpinner = (NDSpinner) view.findViewById(R.id.time_spinner);
		
		// time_array_full labels the spinner, while timeArray from init labels the toast; both are
		// indexed by bpTime.
		adapter = ArrayAdapter.createFromResource(getActivity(),
                R.array.time_array_full, R.layout.spinner_item);
		
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

		mTimeSpinner.setAdapter(adapter);
                
		mTimeSpinner.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
            	// marks the next selection as made by the user
            	spinnerTouchByUser = true;
            	mNoteEditText.clearFocus();
                return false;
            }
        });
		
		mTimeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int pos,
					long id) {
				// selections made by the program keep the default (gray) look
				// unless the user has already chosen a time
				if (DEBUG) Log.d(tag, "mTimeSpinner onItemSelectedListener call back");
				// Stored on every selection, whether it came from the user or from displayTime.
				bpTime = pos;
            	if (spinnerTouchByUser) {
            		if (DEBUG) Log.d(tag, "user change time " + bpTime);
            		defaultTimeFlag = false;
            		if (DEBUG) Log.d(tag, "set spinner to black");
            		// Child 0 is the view showing the current choice; it can be null before
            		// layout, hence the checks.
            		TextView spinnerText =  (TextView)parent.getChildAt(0);
            		if (spinnerText != null) {
            			spinnerText.setTextColor(getResources().getColor(R.color.Black));
            		}
            		
            	} else {	
            		if (DEBUG) Log.d(tag, "program change time " + bpTime 
            				+ ", defaultTimeFlag " + defaultTimeFlag);
            		if (defaultTimeFlag) {
            			if (DEBUG) Log.d(tag, "default: set spinner to gray");
            			TextView spinnerText =  (TextView)parent.getChildAt(0);
            			if (spinnerText != null) {
            				spinnerText.setTextColor(getResources().getColor(R.color.Gray));
            			}
            		} else {
            			if (DEBUG) Log.d(tag, "set spinner to black");
            			TextView spinnerText =  (TextView)parent.getChildAt(0);
            			if (spinnerText != null) {
            				spinnerText.setTextColor(getResources().getColor(R.color.Black));
            			}
            		}
            		
            	}
            	// Cleared after each selection so that the next programmatic setSelection is not
            	// taken as a user change.
            	spinnerTouchByUser = false;
			}
			 
			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
				if (DEBUG) Log.d(tag, "---------------- onNothingSelected ---------------");
			}
		});
		
	}
	
	
	private void setSaveButton( View view ) {
		mSaveButton = (Button) view.findViewById(R.id.save_button);
		
		// Disabled while the reading is still a default, so nothing can be saved until a value has
		// been picked.
		if (defaultBpFlag) {
			mSaveButton.setEnabled(false);
		}
		
		mSaveButton.setOnClickListener(new View.OnClickListener() {
			@Override
            public void onClick(View v) {
				spinnerTouchByUser = false;
				mNoteEditText.clearFocus();
				
				// Runs before the fields are reset, so the inserted row and the toast both hold
				// the user's values.
				saveBP();
				mSaveButton.setEnabled(false);
				String pulseString;
				if(skipPulse) {
					pulseString = "";
				} else {
					pulseString = String.valueOf(bpPulse);
				}
				// Three lines follow the message text, for example 120/80   72, then the full
				// date, then the slot label.
				String message = getResources().getString(R.string.confirmation_message_add) 
							+ "\n" + bpHigh + "/" + bpLow + "   " + pulseString
							+ "\n" + df.format(bpDate.getTime())
							+ "\n" + timeArray[bpTime];
				showConfirmation(message, Toast.LENGTH_LONG);
				
				// Setting every flag makes reloadDefaultValues replace all values; it then reads
				// the record that was just inserted, while displayBp shows the gray labels.
				defaultBpFlag = true;
				defaultDateFlag = true;
				defaultTimeFlag = true;
				
				// reset the displayed values to the defaults after saving
				reloadDefaultValues();		
				displayBp();
				displayDate();
				displayTime();
				
				if (DEBUG) Log.d(tag, "EditText:" + mNoteEditText.getText().toString() + ":");
				mNoteEditText.setText("");
				
				// Called last, after the form already shows its reset state.
				mCallback.onDatabaseUpdated();
			}
        });
	}
	
	
	// save blood press to database
	private void saveBP() {
				
		// Opened and closed around the single insert, like in reloadDefaultValues.
		db.open();
				
		int pulseInDatabase;
		if(skipPulse) {
			// A skipped pulse is stored as 0, not as null.
			pulseInDatabase = 0;
		} else {
			pulseInDatabase = bpPulse;
		}
				
		String bpNotes;
		if(mNoteEditText.getText() == null) {
			bpNotes = "";
		} else {
			bpNotes = mNoteEditText.getText().toString();
		}
	   
		// The returned row id is only logged.
		long id = db.insertRecord( bpHigh, bpLow, bpDate, bpTime, pulseInDatabase,
								   bpNotes);
		if (DEBUG) Log.d(tag, "new redord: id= " + id);
				
		db.close();
				
	}
	
	private void showConfirmation(String message, int duration) {
		Toast toast = Toast.makeText(getActivity(), message, duration);
		toast.show();		 
		
	}
		
	/**
	 * The ad is loaded each time the view is created; onResume, onPause and onDestroyView resume,
	 * pause and destroy it.
	 */
	private void setAd(View view) {
		// Create an ad.
	    mAdView = (AdView) view.findViewById(R.id.adView);
	    	
		// Create an ad request.
	    AdRequest adRequest = new AdRequest.Builder().build();
	    	
		// Start loading the ad in the background.
	    mAdView.loadAd(adRequest);
		
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        
        if (DEBUG) Log.d(LIFE, "EnterFragment: onActivityCreated");
	}

	
	@Override
    public void onStart() {
		if (DEBUG) Log.d(LIFE, "EnterFragment: onStart");
        super.onStart();
        
        if(DEBUG) Log.d(tag, "onStart: flag is " + defaultBpFlag + "," + defaultDateFlag + "," + defaultTimeFlag);
        // Runs before onResume shows the values; values whose flags are false are kept, so user
        // choices survive a stop and restart.
        reloadDefaultValues();
    }
	

	@Override
	public void onResume() {
		super.onResume();
		// The views exist by now, since onCreateView has already run.
		displayBp();
		displayDate();
		displayTime();
		
		mAdView.resume();
		if (DEBUG) Log.d(LIFE, "EnterFragment: onResume");	
	}
	
	@Override
    public void onPause() {
        mAdView.pause();
        // Cleared so that a selection made while resuming is not treated as the user's.
        spinnerTouchByUser = false;
        mNoteEditText.clearFocus();
    	super.onPause();
        if (DEBUG) Log.d(LIFE, "EnterFragment: onPause");	
    }

	
	@Override
	public void onStop() {
		super.onStop();
		if (DEBUG) Log.d(LIFE, "EnterFragment: onStop");	
	}
	
    /** Called before the fragment is destroyed. */
    @Override
    public void onDestroyView() {
		// Destroyed before the superclass tears down the view hierarchy.
		mAdView.destroy();
		super.onDestroyView();
		if (DEBUG) Log.d(LIFE, "EnterFragment: onDestroyView");	
	}
	
	
    @Override
    public void onDestroy() {
    	super.onDestroy();
        if (DEBUG) Log.d(LIFE, "EnterFragment: onDestroy");
    }
    
	
}
