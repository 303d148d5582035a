/*
 * Shows a reading's note in an alert with a single neutral OK button. newInstance puts the note in
 * the arguments bundle, and onCreateDialog reads it back from there, so a re-created fragment
 * still has it.
 */
package com.dranevel.bloodpressure;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

/**
 * Shows the note of a history row; OK closes it.
 */
public class NotesDisplayDialogFragment extends DialogFragment {

	public static NotesDisplayDialogFragment newInstance(String notes) {
		NotesDisplayDialogFragment dialog = new NotesDisplayDialogFragment();

		Bundle args = new Bundle();
		args.putString("notes", notes);
		dialog.setArguments(args);

		return dialog;
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setTitle(R.string.title_notes)
				.setMessage(getArguments().getString("notes"))
				.setNeutralButton(R.string.button_ok, null);
		return builder.create();
	}
}
