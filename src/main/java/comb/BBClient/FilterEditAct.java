/*
 * Shows a small centered dialog-style window with four check boxes and returns their states to the
 * caller as one bit mask. onCreate reads the incoming mask from the FILTER_VAL extra and ticks one
 * box per set bit. onClick rebuilds the mask from the boxes when OK is pressed, or returns a
 * cancel code, then closes the window. The mask travels in mFilterVal between the two methods.
 */
package comb.BBClient;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;

public class FilterEditAct extends Activity implements View.OnClickListener
{
	/**
	 * Extra key used both for the mask read from the starting intent and for the mask put in the
	 * result intent.
	 */
	final public static String FILTER_VAL = "filter_val";
	
	final public static String LANGUAGE_KR = "KR";
	final public static String LANGUAGE_US = "US";
	final public static String LANGUAGE_UK = "UK";
	
	/**
	 * Passed to setResult in onClick, so the caller must compare the result code against these
	 * values rather than the platform's Activity result codes.
	 */
	final static public int FILTER_RESULT_OK = 300;
	final static public int FILTER_RESULT_CANCEL = 301;
	
	private CheckBox mNormalCheckBox;
	private CheckBox mEventCheckBox;
	private CheckBox mParkingCheckBox;
	private CheckBox mEtcCheckBox;
	private Button mOKButton;
	private Button mCancelButton;
	/**
	 * Bit mask with one bit per check box: bit 0 normal, bit 1 event, bit 2 parking, bit 3 etc;
	 * valid values are 0 to 15.
	 */
	private int mFilterVal;
	private glob_application mGlobApplication;
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		mGlobApplication = (glob_application)this.getApplicationContext();
		int ret = mGlobApplication.isAutoRotation();
		if(ret == 2) { // portrait
			this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
		else if(ret == 1) { // landscape
			this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		}
		else {
			this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
		}
		
		setContentView(R.layout.filtereditlayout);
		
		WindowManager.LayoutParams params = getWindow().getAttributes();
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_BLUR_BEHIND,
				WindowManager.LayoutParams.FLAG_BLUR_BEHIND);
		getWindow().getAttributes().dimAmount = 0.5f;
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND,
				WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		
		// The fixed 333 by 300 dp window size is converted to pixels using the screen density, so
		// at density 2.0 the window becomes 666 by 600 px; the int casts below drop any fraction.
		float px_height = TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, 333,
				getResources().getDisplayMetrics());

		float px_width = TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, 300,
				getResources().getDisplayMetrics());

		params.height = (int) px_height;
		params.width = (int) px_width;
		params.gravity = Gravity.CENTER;
		this.getWindow().setAttributes(params);
	    Dialog dialog = new Dialog(this);
	    dialog.requestWindowFeature(Window.FEATURE_LEFT_ICON);
	    dialog.setFeatureDrawableResource(Window.FEATURE_LEFT_ICON, R.drawable.icon);
		
		mNormalCheckBox = (CheckBox)findViewById(R.id.checkbox_n);
		mEventCheckBox = (CheckBox)findViewById(R.id.checkbox_e);
		mParkingCheckBox = (CheckBox)findViewById(R.id.checkbox_p);
		mEtcCheckBox = (CheckBox)findViewById(R.id.checkbox_etc);
		
		mOKButton = (Button)findViewById(R.id.filter_ok_button);
		mCancelButton = (Button)findViewById(R.id.filter_cancel_button);
		
		mOKButton.setClickable(true);
		mOKButton.setOnClickListener(this);
		
		mCancelButton.setClickable(true);
		mCancelButton.setOnClickListener(this);
		
		Intent recv_intent = getIntent();
		// The starting intent must carry extras, or getExtras() returns null; a missing FILTER_VAL
		// key reads as 0, which leaves every box unchecked.
		mFilterVal = recv_intent.getExtras().getInt(FilterEditAct.FILTER_VAL);
		// bit flags: 1 normal, 2 event, 4 parking, 8 etc
		if((mFilterVal & 1)!=0) {
			mNormalCheckBox.setChecked(true);
		} else {
			mNormalCheckBox.setChecked(false);
		}

		if((mFilterVal & 2)!=0) {
			mEventCheckBox.setChecked(true);
		} else {
			mEventCheckBox.setChecked(false);
		}
		
		if((mFilterVal & 4)!=0) {
			mParkingCheckBox.setChecked(true);
		} else {
			mParkingCheckBox.setChecked(false);
		}
		
		if((mFilterVal & 8)!=0) {
			mEtcCheckBox.setChecked(true);
		} else {
			mEtcCheckBox.setChecked(false);
		}
	}
	
	@Override
	protected void onPause()
	{
		super.onPause();
	}

	@Override
	public void onClick(View v)
	{
		if(v.getId() == R.id.filter_ok_button)
		{
			// Starting from zero means unchecked boxes clear their bits; checking only normal and
			// etc yields 1 | 8 = 9.
			mFilterVal = 0;
			if (mNormalCheckBox.isChecked())
				mFilterVal |= 1;

			if (mEventCheckBox.isChecked())
				mFilterVal |= 2;
			
			if (mParkingCheckBox.isChecked())
				mFilterVal |= 4;
			
			if (mEtcCheckBox.isChecked())
				mFilterVal |= 8;
			
			Intent i = new Intent();
			i.putExtra(FILTER_VAL, mFilterVal);
			setResult(FILTER_RESULT_OK, i);
		}
		else if(v.getId() == R.id.filter_cancel_button)
		{
			Intent i = new Intent();
			setResult(FILTER_RESULT_CANCEL, i);
		}

		// Both buttons reach this point, so the window closes after either result is set.
		finish();

		// Called after finish() so the closing transition uses these slide animations instead of
		// the default one.
		overridePendingTransition(R.anim.leftin, R.anim.leftout);
	}
}
