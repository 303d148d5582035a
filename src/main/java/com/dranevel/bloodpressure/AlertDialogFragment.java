package com.dranevel.bloodpressure;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;

/**
 * Displays a DialogFragment alert with a title and a message
 */

public class AlertDialogFragment extends DialogFragment{
	
	/**
	 * Values go in the arguments Bundle, so they survive the system recreating the fragment.
	 */
	public static AlertDialogFragment newInstance(int titleResource, int messageResource){
		AlertDialogFragment dialog = new AlertDialogFragment();
		
		Bundle args = new Bundle();
		args.putInt("title", titleResource);
		args.putInt("message", messageResource);
		dialog.setArguments(args);
		
		return dialog;
	}
	
	/**
	 * Variant for text built at runtime; it is stored under its own key, which onCreateDialog
	 * checks first.
	 */
	public static AlertDialogFragment newInstance(int titleResource, String messageString){
		AlertDialogFragment dialog = new AlertDialogFragment();
		
		Bundle args = new Bundle();
		args.putInt("title", titleResource);
		args.putString("messageString", messageString);
		dialog.setArguments(args);
		
		return dialog;
	}
	
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		
		// Get args for DialogFragment
		int title = getArguments().getInt("title");
		int message = getArguments().getInt("message");
		String messageString = getArguments().getString("messageString");
		
		// Build & show dialog
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		// A non-null messageString wins over the resource id. With the int overload that key is
		// absent, so getString returns null and the id is used.
		if(messageString == null)
			builder.setMessage(message).setTitle(title);
		else
			builder.setMessage(messageString).setTitle(title);
		builder.setNeutralButton(R.string.button_ok, null);
		AlertDialog dialog = builder.create();		
		// Must press OK button to close dialog. Set on the fragment, which applies it to the dialog
		// once created; a value set on the dialog here would be overwritten by the fragment's.
		setCancelable(false);
		dialog.setCanceledOnTouchOutside(false);	// Must press OK button to close dialog
		
		return dialog;
	}
	
}
