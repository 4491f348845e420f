/*
 * Presents a small centred menu window with list, share and cancel buttons, dimming and blurring
 * whatever is behind it. The choice reaches the caller through setResult before the activity
 * finishes. List and share both return YOUTUBE_CHOICE_RESULT_OK with the extra "to" set to "list"
 * or "share". Cancel returns the same code with no extra, so a caller tells cancel apart by the
 * missing "to" value.
 */
package comb.BBClient;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.Button;

public class YoutubeMenuAct extends Activity implements OnClickListener {
	
	//언어들
	public static final String LANGUAGE_KR = "KR";
	public static final String LANGUAGE_UK = "UK";
	public static final String LANGUAGE_US = "US";
	
	public static final int YOUTUBE_CHOICE_RESULT_OK = 1200;
	public static final int YOUTUBE_CHOICE_RESULT_CANCEL = 1201;
	
	/**
	 * These values are carried under YOUTUBE_OPER_TO_TYPE; onClick writes the same literals.
	 */
	public static final String YOUTUBE_OPER_TO_LIST = "list";
	public static final String YOUTUBE_OPER_TO_SHARE = "share";
	public static final String YOUTUBE_OPER_TO_TYPE = "to";
	
	private Button mCancelButton;
	private Button mYoutubeListButton;
	private Button mYoutubeShareButton;
	
	private String mFilePath = null;
	private long mFileSize = 0;
	
	private String mInstallPath = null;
	
	private glob_application mGlobApplication = null;
	
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		mInstallPath = null;
		
		mGlobApplication = (glob_application)getApplicationContext();
		
		int ret = mGlobApplication.isAutoRotation();
		if (ret == 2) // VERTICAL
		{
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		} 
		else if (ret == 1) // HORIZONTAL
		{
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		} 
		else // AUTO
		{
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
		}		
		
		WindowManager.LayoutParams params = getWindow().getAttributes();

		getWindow().setFlags(WindowManager.LayoutParams.FLAG_BLUR_BEHIND, WindowManager.LayoutParams.FLAG_BLUR_BEHIND);
		// Half-strength dim, which takes effect with FLAG_DIM_BEHIND on the next line.
		getWindow().getAttributes().dimAmount = 0.5f;
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND, WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		
		Intent init_intent = getIntent();		
		
		setContentView(R.layout.youtube_choice_layout);

		mYoutubeListButton = (Button)findViewById(R.id.youtube_list_button);
		mYoutubeListButton.setClickable(true);
		mYoutubeListButton.setOnClickListener(this);
		
		mYoutubeShareButton = (Button)findViewById(R.id.youtube_share_button);
		mYoutubeShareButton.setClickable(true);
		mYoutubeShareButton.setOnClickListener(this);
		
		mCancelButton = (Button)findViewById(R.id.cancel_button);
		mCancelButton.setClickable(true);
		mCancelButton.setOnClickListener(this);
		
		// 전체적으로 window 크기 조정
		float px_height = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 282, getResources().getDisplayMetrics());
		float px_width = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 300, getResources().getDisplayMetrics());

		params.height = (int)px_height;
		params.width = (int)px_width;
		params.gravity = Gravity.CENTER;
		getWindow().setAttributes(params);
		
		// All three buttons are explicitly enabled, made focusable and shown here, so the menu
		// starts in that state whatever the layout file sets.
		mYoutubeListButton.setEnabled(true);
		mYoutubeListButton.setFocusable(true);
		mYoutubeListButton.setVisibility(View.VISIBLE);
		
		mYoutubeShareButton.setEnabled(true);
		mYoutubeShareButton.setFocusable(true);
		mYoutubeShareButton.setVisibility(View.VISIBLE);
		
		mCancelButton.setEnabled(true);
		mCancelButton.setFocusable(true);
		mCancelButton.setVisibility(View.VISIBLE);
	}
	
    @Override
    protected void onPause() {
    	super.onPause();
    }
 
	@Override
	public void onClick(View v) {
		
    	if( v.getId() == R.id.youtube_list_button ) //유튜브 목록보기 버튼
    	{
    		Intent i = new Intent();
    		i.putExtra(YOUTUBE_OPER_TO_TYPE, "list");
    		setResult(YOUTUBE_CHOICE_RESULT_OK, i);
    	}
    	else if ( v.getId() == R.id.youtube_share_button )
    	{
    		Intent i = new Intent();
    		i.putExtra(YOUTUBE_OPER_TO_TYPE, "share");
    		setResult(YOUTUBE_CHOICE_RESULT_OK, i);
    	}	
    	else if (v.getId() == R.id.cancel_button ) 
    	{
    		Intent i = new Intent();
    		// No extra is added, so the caller reads null for "to".
    		setResult(YOUTUBE_CHOICE_RESULT_OK, i);
    	}
    	
    	// Runs for every click, closing the menu once its result is set.
    	finish();
    	overridePendingTransition(R.anim.leftin, R.anim.leftout);
	}

}
