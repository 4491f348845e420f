/*
 * Integer slider preference shown in a dialog. Bounds, default and label texts come from XML
 * attributes or from the second constructor. onCreateDialogView loads the persisted value and sets
 * the bar to run from 0 to max minus min, and onProgressChanged adds min back to store
 * mCurrentValue. onDialogClosed persists that value only when the dialog was confirmed, and
 * getSummary formats the persisted value into the summary text.
 */
package comb.gui;

import android.content.Context;
import android.preference.DialogPreference;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import comb.BBClient.R;

public final class SeekBarPreference extends DialogPreference implements
		SeekBar.OnSeekBarChangeListener {
	private static final String ANDROID_NS = "http://schemas.android.com/apk/res/android";
	private static final String PREFERENCE_NS = "SeekBarPreference";
	private static final String ATTR_MAX_VALUE = "maxValue";
	private static final String ATTR_MIN_VALUE = "minValue";
	private static final String ATTR_DEFAULT_VALUE = "defaultValue";
	private static final String ATTR_MIN_TEXT = "minText";
	private static final String ATTR_MAX_TEXT = "maxText";

	private static final int DEFAULT_MAX_VALUE = 10;
	private static final int DEFAULT_MIN_VALUE = 1;
	private static final int DEFAULT_CURRENT_VALUE = 1;

	private final int mMaxValue;
	private final int mMinValue;
	private final String mMinTextString;
	private final String mMaxTextString;

	private int mDefaultValue;
	private int mCurrentValue;
	private TextView mValueText;
	private SeekBar mSeekBar;
	
	/**
	 * When true, the value label shows max minus the current value; mCurrentValue itself is not
	 * inverted.
	 */
	private boolean mInverseFlag;

	public SeekBarPreference(Context context, AttributeSet attrs) {
		super(context, attrs);

		// Min, max and both texts are read from the namespace named by PREFERENCE_NS, while the
		// default comes from the Android namespace.
		mMinValue = attrs.getAttributeIntValue(PREFERENCE_NS, ATTR_MIN_VALUE, DEFAULT_MIN_VALUE);
		mMaxValue = attrs.getAttributeIntValue(PREFERENCE_NS, ATTR_MAX_VALUE, DEFAULT_MAX_VALUE);
		mDefaultValue = attrs.getAttributeIntValue(ANDROID_NS, ATTR_DEFAULT_VALUE,  DEFAULT_CURRENT_VALUE);
		mMinTextString = attrs.getAttributeValue(PREFERENCE_NS, ATTR_MIN_TEXT);
		mMaxTextString = attrs.getAttributeValue(PREFERENCE_NS, ATTR_MAX_TEXT);
		
		mInverseFlag = false;
	}

	public SeekBarPreference(Context context, int min_val, int max_val, int default_val, String min_text, String max_text) {
		super(context, null);

		mMinValue = min_val;
		mMaxValue = max_val;
		mDefaultValue = default_val;
		mMinTextString = min_text;
		mMaxTextString = max_text;
		
		mInverseFlag = false;
	}
	
	@Override
	protected View onCreateDialogView() {
		LayoutInflater inflater;

		mCurrentValue = getPersistedInt(mDefaultValue);

		inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = inflater.inflate(R.layout.dialog_slider, null);

		// A non-empty min text switches both end labels to custom text, so the max text is used
		// even when it is null; otherwise both labels show the numeric bounds.
		if (mMinTextString != null && mMinTextString.compareTo("") != 0) {
			TextView minTextView = (TextView) view.findViewById(R.id.min_value);
			minTextView.setText(mMinTextString);

			TextView maxTextView = (TextView) view.findViewById(R.id.max_value);
			maxTextView.setText(mMaxTextString);
		} else {
			TextView minTextView = (TextView) view.findViewById(R.id.min_value);
			minTextView.setText(Integer.toString(mMinValue));

			TextView maxTextView = (TextView) view.findViewById(R.id.max_value);
			maxTextView.setText(Integer.toString(mMaxValue));
		}

		mSeekBar = (SeekBar) view.findViewById(R.id.seek_bar);
		// The bar counts from zero, so values are offset by min: with min 1, max 10 and a stored
		// 4, the bar max becomes 9 and the progress 3.
		mSeekBar.setMax(mMaxValue - mMinValue);
		mSeekBar.setProgress(mCurrentValue - mMinValue);
		mSeekBar.setOnSeekBarChangeListener(this);

		mValueText = (android.widget.TextView) view.findViewById(R.id.current_value);
		if(!mInverseFlag)
		{
			mValueText.setText(Integer.toString(mCurrentValue));
		}
		else
		{
			// Inverse example: with max 10 and current 4 the label shows 6.
			mValueText.setText(Integer.toString(mMaxValue - mCurrentValue));
		}

		return view;
	}

	@Override
	protected void onDialogClosed(boolean positiveResult) {
		super.onDialogClosed(positiveResult);
		// Return if change was cancelled
		if (!positiveResult) {
			// mCurrentValue still holds the last dragged value, so getPos returns it even after a
			// cancel, though nothing is persisted.
			return;
		}

		// Persist current value if needed
		if (shouldPersist()) {
			persistInt(mCurrentValue);
		}

		// Notify activity about changes (to update preference summary line)
		notifyChanged();
	}

	@Override
	public CharSequence getSummary() {
		CharSequence summaryText = super.getSummary();
		if (summaryText == null) {
			return null;
		}
		String summary = summaryText.toString();
		int value = getPersistedInt(mDefaultValue);
		// The summary serves as a format string for the persisted int, for example "%d km" with 5
		// gives "5 km".
		return String.format(summary, value);
	}

	public void onProgressChanged(SeekBar seek, int value, boolean fromTouch) {
		mCurrentValue = mMinValue + value;
		
		if(!mInverseFlag)
		{
			mValueText.setText(Integer.toString(mCurrentValue));
		}
		else
		{
			mValueText.setText(Integer.toString(mMaxValue - mCurrentValue));
		}
	}

	public void onStartTrackingTouch(SeekBar seek) {
	}

	public void onStopTrackingTouch(SeekBar seek) {
	}

	public void setPos(int val) {
		// Reads the persisted value, falling back to val, into both fields; mDefaultValue becomes
		// the fallback that onCreateDialogView uses later.
		mDefaultValue = getPersistedInt(val);
		mCurrentValue = getPersistedInt(val);
		
		LayoutInflater inflater;

		inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = inflater.inflate(R.layout.dialog_slider, null);
		
		// This seek bar belongs to a layout inflated here; the dialog's own bar is set again from
		// the persisted value in onCreateDialogView.
		mSeekBar = (SeekBar) view.findViewById(R.id.seek_bar);
		mSeekBar.setProgress(mCurrentValue - mMinValue);
	}

	public void setInverse(boolean tmp_inverse)
	{
		mInverseFlag = tmp_inverse;
		// 역순
	}
	
	public int getPos() {
		return mCurrentValue;
	}
}
