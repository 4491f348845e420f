/*
 * Inflates a layout that holds a progress bar, its count and percent texts, a message and a cancel
 * button, and uses it as the dialog's view. setProgress and the protected static show_progress
 * write the bar and both texts in one step, so a subclass with a second bar can reuse
 * show_progress with its own views. A click on the cancel button comes back through this dialog's
 * onClick and goes on to the ProgressDialogListener, if one is set.
 */
package comb.gui;

import android.app.AlertDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import comb.BBClient.R;

/**
 * A dialog with a message, one progress bar (0 to 100) with its count and percent, and a cancel
 * button that calls the ProgressDialogListener. YoutubeAct shows it while a file uploads.
 */
public class SingleProgressDialog extends AlertDialog implements View.OnClickListener {
	private ProgressBar mProgressBar;
	private TextView mProgressNumber;
	private TextView mProgressPercent;
	private TextView mMessageText;
	private ProgressDialogListener mListener;
	/**
	 * Protected so that a subclass can find its extra views in the same inflated layout once this
	 * constructor has run.
	 */
	protected View mLayout;

	public SingleProgressDialog(Context context) {
		this(context, R.layout.alert_dialog_single_progress);
	}

	/**
	 * The layout must contain progress_bar, progress_number, progress_percent, message_text and
	 * upload_cancel_button. Otherwise findViewById returns null and the calls below throw.
	 */
	protected SingleProgressDialog(Context context, int layout_id) {
		super(context);
		mLayout = LayoutInflater.from(context).inflate(layout_id, null);
		mProgressBar = (ProgressBar) mLayout.findViewById(R.id.progress_bar);
		mProgressNumber = (TextView) mLayout.findViewById(R.id.progress_number);
		mProgressPercent = (TextView) mLayout.findViewById(R.id.progress_percent);
		mMessageText = (TextView) mLayout.findViewById(R.id.message_text);
		mLayout.findViewById(R.id.upload_cancel_button).setOnClickListener(this);
		setView(mLayout);
		// Fills the count and percent texts from the start, for example "0/100" and "0%".
		setProgress(0);
	}

	@Override
	public void setMessage(CharSequence message) {
		// Writes into the layout's own text view, because the dialog shows the custom view set
		// above.
		mMessageText.setText(message);
	}

	public void setOnClickListener(ProgressDialogListener listener) {
		mListener = listener;
	}

	public void setProgress(int value) {
		show_progress(mProgressBar, mProgressNumber, mProgressPercent, value);
	}

	/**
	 * The percent uses integer division, truncated toward zero. Value 37 with max 100 gives
	 * "37/100" and "37%". With max 200 it gives "37/200" and 3700/200 = "18%".
	 */
	protected static void show_progress(ProgressBar bar, TextView number, TextView percent, int value) {
		bar.setProgress(value);
		number.setText(value + "/" + bar.getMax());
		percent.setText(value * 100 / bar.getMax() + "%");
	}

	@Override
	public void onClick(View v) {
		// With no listener set, the click does nothing. The dialog is not dismissed here either
		// way.
		if (mListener != null)
			mListener.onClick(this);
	}
}
