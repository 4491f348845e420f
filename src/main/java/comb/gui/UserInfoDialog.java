/*
 * A preference dialog that edits one text value in a layout carrying its own Yes/No buttons. The
 * text shown comes from mValStr, set by the constructor or setUsertInfo. Yes checks the text
 * against an allowed character set: bad text raises an alert and leaves the dialog open, while
 * good text sets mSaveBoolean and dismisses. onDialogClosed then hands the edited text to the
 * stored listener only when that flag is set, and clears it.
 */
package comb.gui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.TypedArray;
import android.preference.DialogPreference;
import android.preference.Preference;
import android.text.InputType;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import comb.BBClient.R;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class UserInfoDialog  extends DialogPreference  {

	

	private LinearLayout mParentLayout;
	private TextView title_text;
	private EditText info_edit;

	/**
	 * Kept only here; onDialogClosed calls it directly, so it must be set before Yes is accepted.
	 */
	Preference.OnPreferenceChangeListener  preferenceListener;
	private String preferenceValue = "";
	
	private Button mConfCancelButton;
    private Button mConfOkButton;
    /**
     * Set only by an accepted Yes press, so closing by No, back or touching outside reports
     * nothing.
     */
    private boolean mSaveBoolean = false;
    private Context mContext;
    /**
     * Must be non-null when the view is bound, because it is trimmed there.
     */
    private  String mValStr;
    
	public UserInfoDialog(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		
		mContext = context;
		setDialogLayoutResource(R.layout.user_info_setting);
	}
	
	public UserInfoDialog(Context context, AttributeSet attrs) {
		super(context,attrs);
		mContext = context;
		setDialogLayoutResource(R.layout.user_info_setting);
		
	}
	
	/**
	 * Null attributes mean no XML default applies; valStr seeds the edit box instead.
	 */
	public UserInfoDialog(Context context, String valStr) {
		super(context,null);
		mContext = context;
		mValStr = valStr;
		
		setDialogLayoutResource(R.layout.user_info_setting);
		
	}
	/**
	 * Affects only the next binding of the dialog view and persists nothing.
	 */
	public void setUsertInfo(String valStr) {
		mValStr = valStr;
	}
	@Override
	protected Object onGetDefaultValue(TypedArray a, int index) {
		return a.getString(index);
	}
	@Override
	protected void onPrepareDialogBuilder(AlertDialog.Builder builder) {
		// The layout supplies its own buttons
		builder.setPositiveButton(null, null);
		builder.setNegativeButton(null, null);
		super.onPrepareDialogBuilder(builder);
	}
	
	/**
	 * Does not call super, so the listener is never registered with the base Preference.
	 */
	@Override
	public void setOnPreferenceChangeListener(Preference.OnPreferenceChangeListener preferenceListener)
	{
		this.preferenceListener = preferenceListener;
	}

	@Override
	protected void onSetInitialValue(boolean restorePersistedValue,
			Object defaultValue) {
		
		

		if (restorePersistedValue) {
			// The empty initial field is the fallback when nothing has been stored yet.
			preferenceValue = this.getPersistedString(this.preferenceValue);
		}
		else {
			// Set default state from the XML attribute
			preferenceValue = (String) defaultValue;
			// Stores the XML default at once so later loads restore it.
			persistString(this.preferenceValue);
		}
		
		
	}
	@Override
	protected void onDialogClosed(boolean positiveResult) {
		 // info_edit exists only after onBindDialogView, so the view must have been bound.
		 String val_str = info_edit.getText().toString();       
		 
		 // positiveResult plays no part here; only the flag decides whether the value is reported.
		 if (mSaveBoolean == true) {			 
			 preferenceListener.onPreferenceChange(this, val_str);
			 mSaveBoolean = false;
		 }
		 
		 super.onDialogClosed(positiveResult);
		
		
	}
	
	private boolean isCharAllowed(char c)
	{
		return (Character.isUpperCase(c) || Character.isDigit(c));
		
	}
	@Override
	public void onBindDialogView(View view) {

		title_text = (TextView) view.findViewById(R.id.user_info_title_text);

		info_edit = (EditText)  view.findViewById(R.id.user_info_editId);
	    info_edit.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
	    mParentLayout = (LinearLayout)  view.findViewById(R.id.user_info_setting_layout_root);
	    mParentLayout.setFocusableInTouchMode(true);
	    
	    info_edit.setText(mValStr.trim());	
	    
        mConfCancelButton = (Button) view.findViewById(R.id.conf_cencel_button);          
		String no_str = mContext.getString(R.string.str_no);
        mConfCancelButton.setText(no_str);
        mConfCancelButton.setOnClickListener(new View.OnClickListener() {			 			
        	@Override
        	public void onClick(View v) {				
        		// Leaves mValStr unchanged and clears the flag before dismissing, so nothing is
        		// reported.
        		setUsertInfo(mValStr);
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
        	 		

        	 		String val_str = info_edit.getText().toString();       
        	 		boolean ret = check_valid_string(val_str);
        	 		
					// The alert opens over this dialog, which stays open for correction.
					if (ret == false) {
						alert_ok_dialog(mContext.getString(R.string.user_info_reg_error));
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

	// True when the string holds only upper-case letters, digits and the allowed symbols
	private boolean check_valid_string(String auth_str) {
		String strKeyword = auth_str;
		// Matches any text containing a character outside '-', '_', A–Z, 0–9, : ; ' / ( ) $ # .
		// backslash and +, so the result is the negated find(). For example "AB12" gives no match
		// and is valid, "ab" is invalid, and "" is valid because a match needs one character.
		Pattern p = Pattern.compile(".*[^-_A-Z0-9:;'/()$#.\\\\_+-].*"); 		
		Matcher m = p.matcher(strKeyword);
		
		return !m.find();	
	}

	private String getString(int wifiAuthType) {
		return null;
	}
	
	public void alert_ok_dialog (String title) {
		
		String title_string = title;
		AlertDialog.Builder alt_bld = new AlertDialog.Builder(getContext());
		// The empty handler works because the button closes the alert by itself, leaving the edit
		// dialog open.
		alt_bld.setMessage(title_string).setCancelable(true).setPositiveButton(mContext.getString(R.string.str_yes),new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int id) {
			}
		}).setOnCancelListener(new DialogInterface.OnCancelListener() {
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
