/*
 * Shows a dialog with three number pickers for the high, low and pulse values, plus a checkbox
 * that marks the pulse as skipped. newInstance puts the starting values into the arguments, and
 * onCreateDialog copies them into fields. Every picker or checkbox change overwrites the matching
 * field, and the OK button hands the current fields to the listener registered through
 * setBpPickerFragmentListener. If no listener is set when OK is pressed, the chosen values are
 * discarded.
 */
package com.dranevel.bloodpressure;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.NumberPicker;
import android.widget.Toast;

/**
 *Used in BpUpdateDialogFragment and elsewhere to pick bp info
 */

public class BpPickerDialogFragment extends DialogFragment{

    static final String tag = "debug:";
    static final boolean DEBUG = false;
	
	/**
	 * These are the dialog's working values. They start from the arguments and are updated by the
	 * picker and checkbox listeners, and they are what OK reports.
	 */
	private int bpHigh;
	private int bpLow;
	private int bpPulse;
	private boolean skipPulse;
	
	// Checkbox to skip the pulse value
	private CheckBox mCheckBox;

	public interface BpPickerFragmentListener {
		void BpValueSet(int newHighEntered, int newLowEntered, int newPulseEntered, boolean newSkipPulse);
	}
	
	/**
	 * The listener is held only in this field, not in the arguments bundle, so the caller must set
	 * it on each instance before the user presses OK.
	 */
	private BpPickerFragmentListener bpPickerFragmentListener;

	public static BpPickerDialogFragment newInstance(int titleResource, int high, int low, int pulse, boolean skip){
		BpPickerDialogFragment dialog = new BpPickerDialogFragment();
		
		Bundle args = new Bundle();
		args.putInt("title", titleResource);
		args.putInt("high", high);
		args.putInt("low", low);
		args.putInt("pulse", pulse);
		args.putBoolean("skipPulse", skip);
		dialog.setArguments(args);
		
		return dialog;
	}

	private NumberPicker numberPickerPulse;
	
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		
		// Get args for DialogFragment
		int title = getArguments().getInt("title");
		// Reading these in onCreateDialog means the fields are reset from the arguments each time
		// the dialog is built.
		this.bpHigh = getArguments().getInt("high");
		this.bpLow = getArguments().getInt("low");
		this.bpPulse = getArguments().getInt("pulse");
		this.skipPulse = getArguments().getBoolean("skipPulse");
		
		// Build dialog
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setTitle(title);
		
		builder.setNeutralButton(R.string.button_ok, 
				new DialogInterface.OnClickListener(){
					@Override
					public void onClick(DialogInterface dialog, int which) {
						if(bpPickerFragmentListener != null) {
							// The pulse is reported even when skipPulse is true, carrying the
							// picker's last value, so the receiver has to check skipPulse itself.
							bpPickerFragmentListener.BpValueSet(bpHigh, bpLow, bpPulse, skipPulse);
						}
					}
		});
		
		// Setup NumberPickers
		LayoutInflater inflater = LayoutInflater.from(getActivity());
		View bpView = inflater.inflate(R.layout.dialog_bp_enter, null);
		builder.setView(bpView);
		
		final NumberPicker numberPickerHigh = (NumberPicker) bpView.findViewById(R.id.bp_high_numberpicker);
		final NumberPicker numberPickerLow = (NumberPicker) bpView.findViewById(R.id.bp_low_numberpicker);
		// Each picker's range comes from integer resources. With wrapping off, scrolling stops at
		// the ends instead of jumping from max to min.
		numberPickerHigh.setMaxValue(getResources().getInteger(R.integer.bp_high_max));
		numberPickerHigh.setMinValue(getResources().getInteger(R.integer.bp_high_min));
		numberPickerHigh.setWrapSelectorWheel(false);
		// Blocking descendant focus keeps the picker's internal text field from taking focus, so
		// values change only by scrolling and no keyboard opens.
		numberPickerHigh.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
		numberPickerHigh.setValue(bpHigh);
		numberPickerHigh.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
			@Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal){
				bpHigh = newVal;
            }
		});	
		numberPickerLow.setMaxValue(getResources().getInteger(R.integer.bp_low_max));
		numberPickerLow.setMinValue(getResources().getInteger(R.integer.bp_low_min));
		numberPickerLow.setWrapSelectorWheel(false);
		numberPickerLow.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
		numberPickerLow.setValue(bpLow);
		numberPickerLow.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
			@Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal){
				bpLow = newVal;
            }
		});	
		numberPickerPulse = (NumberPicker) bpView.findViewById(R.id.pulse_numberpicker);
		numberPickerPulse.setMaxValue(getResources().getInteger(R.integer.pulse_max));
		numberPickerPulse.setMinValue(getResources().getInteger(R.integer.pulse_min));
		numberPickerPulse.setWrapSelectorWheel(false);
		numberPickerPulse.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
		numberPickerPulse.setValue(bpPulse);
		numberPickerPulse.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
			@Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal){
				bpPulse = newVal;
            }
		});
		// A skipped pulse disables its picker and dims it to half opacity, so it can't be changed
		// until the checkbox is cleared.
		if(skipPulse){
			numberPickerPulse.setEnabled(false);
			numberPickerPulse.setAlpha(0.5f);
		}
		else{
			numberPickerPulse.setEnabled(true);
			numberPickerPulse.setAlpha(1f);
		}
		
		mCheckBox = (CheckBox) bpView.findViewById(R.id.checkBox_skip_pulse);
		mCheckBox.setChecked(skipPulse);
		// The checkbox is dimmed the opposite way: full opacity when checked (pulse skipped) and
		// half opacity when unchecked.
		if(skipPulse)
			mCheckBox.setAlpha(1f);
		else
			mCheckBox.setAlpha(0.5f);
		mCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				skipPulse = isChecked;
				// Applies the same enable and opacity rules as at creation, so the pulse picker
				// and the checkbox follow each toggle.
				if(skipPulse){
					numberPickerPulse.setEnabled(false);
					numberPickerPulse.setAlpha(0.5f);
				}
				else{
					numberPickerPulse.setEnabled(true);
					numberPickerPulse.setAlpha(1f);
				}
				if(skipPulse)
					mCheckBox.setAlpha(1f);
				else
					mCheckBox.setAlpha(0.5f);
			}
		});
		
		AlertDialog dialog = builder.create();
		dialog.setCancelable(true);					// Can drop out of dialog with BACK
		dialog.setCanceledOnTouchOutside(true);		// Can drop out of dialog by touching outside
		
		return dialog;
	}
	
	public void setBpPickerFragmentListener(BpPickerFragmentListener listener) {
		this.bpPickerFragmentListener = listener;
	}
	
	void showToast() {
		
		// Only the high and low values appear in the toast, for example "BP set 120 / 80"; the
		// pulse is left out.
		String text = "BP set " + bpHigh + " / " + bpLow;
		int duration = Toast.LENGTH_SHORT;
		Toast toast = Toast.makeText(getActivity(), text, duration);
		toast.show();
	}
}
