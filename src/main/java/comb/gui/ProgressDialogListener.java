package comb.gui;

import android.app.AlertDialog;

/**
 * Called by the cancel button of a SingleProgressDialog or DoubleProgressDialog, with the dialog.
 */
public interface ProgressDialogListener {
	void onClick(AlertDialog dialog);
}
