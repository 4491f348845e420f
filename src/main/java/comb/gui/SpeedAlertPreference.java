/*
 * Dialog preference for a speed alert in km, in miles, or off. onBindDialogView wires up the radio
 * group, two numeric fields limited to 0–299 and 0–199, and the layout's own yes and no buttons,
 * which replace the builder's buttons. Yes sets mSaveBoolean and no clears it, each then
 * dismissing. When mSaveBoolean is set, onDialogClosed passes a "mode####km####mile" string to
 * preferenceListener. The km and mile strings and the mode must be set through the third
 * constructor or the setters before the dialog binds, because the strings are trimmed there.
 */
package comb.gui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.TypedArray;
import android.preference.DialogPreference;
import android.preference.Preference;
import android.text.InputFilter;
import android.text.Spanned;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import comb.BBClient.R;

public final class SpeedAlertPreference extends DialogPreference {
	
	private TextView title_text;

	private EditText km_edit;
	private EditText mile_edit;
	
	private RadioGroup mRadio;
	private LinearLayout mParentLayout;
	
	private Button mConfOkButton;
	private Button mConfCancelButton;
	
	private int mSpeedAlertMode;
	private String mKmValStr;
	private String mMileValStr;

	/**
	 * Set by the yes button and cleared by the no button; it decides whether onDialogClosed
	 * notifies the listener.
	 */
	private boolean mSaveBoolean = false;
	
	/**
	 * Mode codes 0, 1 and 2; the code also becomes the first field of the string sent to the
	 * listener.
	 */
	public final static int KM_MODE = 0;
	public final static int MILE_MODE = KM_MODE + 1;
	public final static int OFF_MODE = KM_MODE + 2;
	
	private Context mContext;
	
	/**
	 * Holds the persisted or default string chosen in onSetInitialValue.
	 */
	private String preferenceValue = "";

	Preference.OnPreferenceChangeListener preferenceListener;
	
	public SpeedAlertPreference(Context context, AttributeSet attrs) 
	{
		super(context, attrs);
		
		mContext = context;
		setDialogLayoutResource(R.layout.speed_alert_dialog);
	}

	public SpeedAlertPreference(Context context, AttributeSet attrs, int defStyle) 
	{
		super(context, attrs, defStyle);
		
		mContext = context;
		setDialogLayoutResource(R.layout.speed_alert_dialog);
	}
	
	public SpeedAlertPreference(Context context, String km_val_str, String mile_val_str, int newMode) {
		super(context, null);

		mContext = context;
		mKmValStr = km_val_str;
		mMileValStr = mile_val_str;
		
		mSpeedAlertMode = newMode;
		
		setDialogLayoutResource(R.layout.speed_alert_dialog);
	}
	
	public void setSpeedAlertValInfo(String km_str, String mile_str)
	{
		mKmValStr = km_str;
		mMileValStr = mile_str;
	}

	public void setSpeedAlertMode(int newMode)
	{
		mSpeedAlertMode = newMode;
	}

	@Override
	protected Object onGetDefaultValue(TypedArray arg0, int arg1) 
	{
		return arg0.getString(arg1);
	}
	
	@Override
	protected void onPrepareDialogBuilder(AlertDialog.Builder builder) 
	{
		 // Clearing both builder buttons leaves only the layout's yes and no buttons to close the
		 // dialog.
		 builder.setPositiveButton(null, null);
		 builder.setNegativeButton(null, null);
		 
		 super.onPrepareDialogBuilder(builder);
	}

    @Override
    public void setOnPreferenceChangeListener(Preference.OnPreferenceChangeListener onPreferenceChangeListener) 
    {
        // The listener is stored here without calling super, so it is reached only from
        // onDialogClosed.
        this.preferenceListener = onPreferenceChangeListener;
    }

    @Override
    protected void onSetInitialValue(boolean restoreValue, Object defaultValue) {
        if (restoreValue) {
            // On restore, the stored string is read with the current field as fallback; otherwise
            // the default is adopted and written at once.
            preferenceValue = getPersistedString(preferenceValue);
        } else {
        	preferenceValue = (String) defaultValue;
            persistString(preferenceValue);
        }
    }
	
	@Override
	protected void onDialogClosed(boolean positiveResult) {
		String km_str = km_edit.getText().toString();
		String mille_str = mile_edit.getText().toString();

		// The checked radio id picks the mode; if no case matches, tmp_choice stays 0, the km
		// mode.
		int tmp_id = mRadio.getCheckedRadioButtonId();
		int tmp_choice = 0;

		switch(tmp_id)
		{
		case R.id.speed_alert_km_value:
			tmp_choice = KM_MODE;
			break;
			
		case R.id.speed_alert_mille_value:
			tmp_choice = MILE_MODE;
			break;
			
		case R.id.speed_alert_off_value:
			tmp_choice = OFF_MODE;
			break;
		}
		
		// Empty fields are sent as "0".
		if(km_str == null || km_str.equals(""))
			km_str = "0";
		
		if(mille_str == null || mille_str.equals(""))
			mille_str = "0";
		
		// For example, km mode with 120 and an empty mile field sends "0####120####0".
		if(mSaveBoolean)    
			preferenceListener.onPreferenceChange(this, String.valueOf(tmp_choice) + "####" + km_str + "####" + mille_str);
		
		super.onDialogClosed(positiveResult);
	}
	
	/**
	 * Accepts a value inside the closed range between the two bounds, in either order: (0, 299,
	 * 300) is false, (299, 0, 150) is true.
	 */
	private boolean isInRange(int min, int max, int value) {
		boolean isIt = true;
		
		if(max > min) {
			if(value < min || value > max) {
				isIt = false;
			}
		} else {
			if(value < max || value > min) {
				isIt = false;
			}
		}
			
		return isIt;
	}
	
	@Override
	public void onBindDialogView(View view) 
	{
		title_text = (TextView) view.findViewById(R.id.speed_alert_title_text);
		
		km_edit = (EditText) view.findViewById(R.id.speed_alert_km_editId);
		mile_edit = (EditText) view.findViewById(R.id.speed_alert_mph_editId);
		
		mRadio = (RadioGroup) view.findViewById(R.id.speed_alert_radio);
		mParentLayout = (LinearLayout) view.findViewById(R.id.apeed_alert_info_layout_root);
		
		mParentLayout.setFocusableInTouchMode(true);
        
		// Keeps mSpeedAlertMode in step with the radio and enables and focuses only the field for
		// that mode; off disables both fields and moves focus to the parent layout, which was made
		// focusable in touch mode above.
		mRadio.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) 
			{
				switch(checkedId)
				{
				case R.id.speed_alert_km_value:
					mSpeedAlertMode = KM_MODE;
					break;
					
				case R.id.speed_alert_mille_value:
					mSpeedAlertMode = MILE_MODE;
					break;
					
				case R.id.speed_alert_off_value:
					mSpeedAlertMode = OFF_MODE;
					break;
				}
				
				if(mSpeedAlertMode == KM_MODE)
				{
					mRadio.check(R.id.speed_alert_km_value);
					
					km_edit.setEnabled(true);
					km_edit.requestFocus();

					mile_edit.setEnabled(false);
				}
				else if(mSpeedAlertMode == MILE_MODE)
				{
					mRadio.check(R.id.speed_alert_mille_value);
					
					km_edit.setEnabled(false);

					mile_edit.setEnabled(true);
					mile_edit.requestFocus();
				}
				else if(mSpeedAlertMode == OFF_MODE)
				{
					mRadio.check(R.id.speed_alert_off_value);

					km_edit.clearFocus();
					mile_edit.clearFocus();
					
					km_edit.setEnabled(false);
					mile_edit.setEnabled(false);

					mParentLayout.requestFocus();
				}
			}
		});
		
		// The stored strings are set before the filters are installed, so they are not checked
		// against the ranges; trim needs them non-null.
		km_edit.setText(mKmValStr.trim());
		mile_edit.setText(mMileValStr.trim());
		
		InputFilter km_input_filter = new InputFilter() {
        	@Override
        	public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
				try {
					// Builds the text as it would read after the edit and accepts the edit by
					// returning null only if it parses to 0..299. For example, "29" plus "9" gives
					// 299 and passes, while "30" plus "0" gives 300, and returning "" drops the
					// typed text; non-numeric text is dropped too.
					String startString = dest.toString().substring(0, dstart);
					String insert = source.toString();
					String endString = dest.toString().substring(dend);
					
					String parseThis = startString + insert + endString;
					int input = Integer.parseInt(parseThis);
					
					if(isInRange(0, 299, input))
						return null;
				} catch(NumberFormatException nfe) { }
				
				return "";
            }
		};
		
		// After the range filter, the length filter caps the field at three characters.
		km_edit.setFilters(new InputFilter[] {km_input_filter, new InputFilter.LengthFilter(3)});
		km_edit.setInputType(8192);

		InputFilter miles_input_filter = new InputFilter() {
        	@Override
        	public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
				try {
					String startString = dest.toString().substring(0, dstart);
					String insert = source.toString();
					String endString = dest.toString().substring(dend);
					
					String parseThis = startString + insert + endString;
					int input = Integer.parseInt(parseThis);
					
					// Same check as the km filter, with 199 as the upper bound.
					if(isInRange(0, 199, input))
						return null;
				} catch(NumberFormatException nfe) { }
				
				return "";
            }
		};
		
		mile_edit.setFilters(new InputFilter[] {miles_input_filter, new InputFilter.LengthFilter(3)});
		mile_edit.setInputType(8192);

		// Sets the starting radio, enabled field and focus from mSpeedAlertMode, by the same rules
		// as the radio listener.
		if(mSpeedAlertMode == KM_MODE)
		{
			mRadio.check(R.id.speed_alert_km_value);
			
			km_edit.setEnabled(true);
			km_edit.requestFocus();
			
			mile_edit.setEnabled(false);
		}
		else if(mSpeedAlertMode == MILE_MODE)
		{
			mRadio.check(R.id.speed_alert_mille_value);

			km_edit.setEnabled(false);
			
			mile_edit.setEnabled(true);
			mile_edit.requestFocus();
		}
		else if(mSpeedAlertMode == OFF_MODE)
		{
			mRadio.check(R.id.speed_alert_off_value);

			km_edit.clearFocus();
			mile_edit.clearFocus();
			
			km_edit.setEnabled(false);
			mile_edit.setEnabled(false);
			
			mParentLayout.requestFocus();
		}
				
		mConfCancelButton = (Button) view.findViewById(R.id.conf_cencel_button);
		String no_str = mContext.getString(R.string.str_no);
		mConfCancelButton.setText(no_str);
		
		mConfCancelButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Reassigns the stored strings to themselves; clearing mSaveBoolean keeps
				// onDialogClosed from notifying.
				setSpeedAlertValInfo(mKmValStr, mMileValStr);
				mSaveBoolean = false;
				getDialog().dismiss();
			}
		});
		
		mConfOkButton = (Button) view.findViewById(R.id.conf_ok_button);
		String yes_str = mContext.getString(R.string.str_yes);
		mConfOkButton.setText(yes_str);
		
		mConfOkButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String km_str = km_edit.getText().toString();
				String mille_str = mile_edit.getText().toString();
				
				// All three modes do the same thing: mark the result for saving and dismiss, and
				// onDialogClosed then reads the fields' current text.
				if(mSpeedAlertMode == KM_MODE)
				{
					mSaveBoolean = true;
					getDialog().dismiss();
				}
				else if(mSpeedAlertMode == MILE_MODE)
				{
					mSaveBoolean = true;
					getDialog().dismiss();
				}
				else
				{
					mSaveBoolean = true;
					getDialog().dismiss();
				}
			}
		});

		super.onBindDialogView(view);
	}
	
	private String getString(int wifiAuthType) {
		return null;
	}


	/**
	 * Shows a cancelable message dialog whose yes button does nothing beyond closing it.
	 */
	public void alert_ok_dialog(String title) 
	{
		String title_string = title;		
        AlertDialog.Builder alt_bld = new AlertDialog.Builder(getContext());
        
        alt_bld.setMessage(title_string )
        	.setCancelable(true)
        	.setPositiveButton(mContext.getString(R.string.str_yes), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                // 확인 시 별도 처리 없음
               }
        })
        .setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
            	dialog.dismiss();
            }
        });
        
        AlertDialog alert = alt_bld.create();
        alert.setIcon(R.drawable.dinfo);
        alert.show();
	}
	
}
