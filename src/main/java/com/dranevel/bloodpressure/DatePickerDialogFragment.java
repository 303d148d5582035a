package com.dranevel.bloodpressure;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

import java.util.Calendar;

/**
 * Shows a DatePickerDialog on the given date and reports the chosen date to the listener.
 */
public class DatePickerDialogFragment extends DialogFragment {

	/**
	 * Held only in a field, like the other dialogs' listeners; until it is set, no date is reported.
	 */
	private DatePickerDialog.OnDateSetListener onDateSetListener;

	public static DatePickerDialogFragment newInstance(Context context, Calendar date) {
		DatePickerDialogFragment dialog = new DatePickerDialogFragment();

		Bundle args = new Bundle();
		args.putInt("year", date.get(Calendar.YEAR));
		args.putInt("month", date.get(Calendar.MONTH));
		args.putInt("day", date.get(Calendar.DAY_OF_MONTH));
		dialog.setArguments(args);

		return dialog;
	}

	public void setOnDateSetListener(DatePickerDialog.OnDateSetListener listener) {
		this.onDateSetListener = listener;
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		return new DatePickerDialog(getActivity(), onDateSetListener, getArguments().getInt("year"),
				getArguments().getInt("month"), getArguments().getInt("day"));
	}
}
