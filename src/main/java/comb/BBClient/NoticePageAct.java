/*
 * Shows a notice with a title and body text taken from the starting intent, and closes when its
 * return button is pressed. The title goes to the window title and the body to a text view; no
 * result is set for the caller.
 */
package comb.BBClient;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

public class NoticePageAct extends Activity implements View.OnClickListener
{
	public static final String NOTICE_TITLE = "title";
	public static final String NOTICE_CONTENT = "content";
	
	public String mTitleStr;
	public String mContentStr;
	
	public TextView mNoticeContent;
	public Button mNoticeGoBackButton;
	
	public String mDisplayLanguageStr;
	
	final public static String LANGUAGE_KR = "KR";
	final public static String LANGUAGE_US = "US";
	final public static String LANGUAGE_UK = "UK";
	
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
		
		setContentView(R.layout.notice_content);
		
		Intent init_intent = getIntent();
		
		// Both keys are read from the extras, which must be present; a missing key gives a null
		// string.
		mTitleStr = init_intent.getExtras().getString(NoticePageAct.NOTICE_TITLE);
		mContentStr = init_intent.getExtras().getString(NoticePageAct.NOTICE_CONTENT);

		// The notice title replaces the activity's window title rather than appearing inside the
		// layout.
		setTitle(mTitleStr);

		mNoticeContent = (TextView)findViewById(R.id.notice_content_view);
		mNoticeGoBackButton = (Button)findViewById(R.id.notice_return_ok_button);
		
		mNoticeContent.setText(mContentStr);
		
		mNoticeGoBackButton.setClickable(true);
		mNoticeGoBackButton.setOnClickListener(this);
	}
	
	@Override
	protected void onPause()
	{
		super.onPause();
	}

	@Override
	public void onClick(View v)
	{
		// Closing sets no result, so a caller using startActivityForResult gets the default
		// canceled code.
		if(v.getId() == R.id.notice_return_ok_button) {
			finish();
		}
	}
}
