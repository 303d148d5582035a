/*
 * Builds a confirmation alert with two buttons. OK calls deleteOk on the listener set through
 * setConfirmDeleteFragmentListener, and Cancel only closes the dialog. The listener lives in a
 * plain field and not in the arguments, so a re-created fragment has none until it is set again.
 */
package com.dranevel.bloodpressure;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

/**
 * Asks to confirm a delete; OK calls deleteOk(), Cancel closes without calling it.
 */
public class ConfirmDeleteDialogFragment extends DialogFragment {

	public interface ConfirmDeleteFragmentListener {
		void deleteOk();
	}

	private ConfirmDeleteFragmentListener confirmDeleteFragmentListener;

	public void setConfirmDeleteFragmentListener(ConfirmDeleteFragmentListener listener) {
		this.confirmDeleteFragmentListener = listener;
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setTitle(R.string.title_confirm_delete)
				.setMessage(R.string.message_confirm_delete)
				.setPositiveButton(R.string.button_ok, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Without a listener, OK still closes the dialog but nothing is deleted.
						if (confirmDeleteFragmentListener != null) {
							confirmDeleteFragmentListener.deleteOk();
						}
					}
				})
				.setNegativeButton(R.string.button_cancel, null);
		return builder.create();
	}
}
