package comb.gui;

import android.content.Context;
import android.widget.ProgressBar;
import android.widget.TextView;

import comb.BBClient.R;

/**
 * A SingleProgressDialog with two bars: the first for the download from the camera, the second
 * (secondary) for the upload that follows.
 */
public class DoubleProgressDialog extends SingleProgressDialog {
	private ProgressBar mSecondaryBar;
	private TextView mSecondaryNumber;
	private TextView mSecondaryPercent;

	public DoubleProgressDialog(Context context) {
		super(context, R.layout.alert_dialog_double_progress);
		mSecondaryBar = (ProgressBar) mLayout.findViewById(R.id.secondaryProgress);
		mSecondaryNumber = (TextView) mLayout.findViewById(R.id.secondary_progress_number);
		mSecondaryPercent = (TextView) mLayout.findViewById(R.id.secondary_progress_percent);
		setSecondaryProgress(0);
	}

	public void setSecondaryProgress(int value) {
		show_progress(mSecondaryBar, mSecondaryNumber, mSecondaryPercent, value);
	}
}
