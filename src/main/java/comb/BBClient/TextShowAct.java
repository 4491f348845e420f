/*
 * Shows a string from the launching intent in a centred 300 by 330 dp window, with the content
 * behind it blurred and dimmed. It closes when OK is tapped. The caller passes the text under
 * SHOW_TEXT, and no result is returned.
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
import android.widget.TextView;

public class TextShowAct extends Activity implements OnClickListener{
	
	//언어들
	public static final String LANGUAGE_KR = "KR";
	public static final String LANGUAGE_UK = "UK";
	public static final String LANGUAGE_US = "US";
	
	public static final String SHOW_TEXT = "show_text";
	
	private Button mOkButton;
	private TextView mShowText;
	
	private glob_application mGlobApplication = null;
	
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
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
		
		setContentView(R.layout.textshow_layout);
		
        // These attributes are edited below and pushed back by setAttributes once width, height
        // and gravity are set.
        WindowManager.LayoutParams params = getWindow().getAttributes();
     	
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_BLUR_BEHIND, WindowManager.LayoutParams.FLAG_BLUR_BEHIND);
        // Half-strength dim, which takes effect with FLAG_DIM_BEHIND on the next line.
        getWindow().getAttributes().dimAmount = 0.5f;
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND, WindowManager.LayoutParams.FLAG_DIM_BEHIND);
     	// Converts dp to pixels for this screen; at a density of 2.0 the window is 660 px tall and
     	// 600 px wide.
     	float px_height = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 330, getResources().getDisplayMetrics());
     	float px_width = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 300, getResources().getDisplayMetrics());

     	params.height = (int)px_height;
     	params.width = (int)px_width;
 		params.gravity = Gravity.CENTER;
 		getWindow().setAttributes(params);
 		
 		mOkButton = (Button)findViewById(R.id.ok_button);
 		
 		mShowText = (TextView)findViewById(R.id.text_show_box);
 		
 		mOkButton.setClickable(true);
        mOkButton.setOnClickListener(this);
		
        Intent recv_intent = getIntent();

        // getExtras must not be null; a missing SHOW_TEXT key gives null, which is shown as an
        // empty box.
        String tmp_text_string = recv_intent.getExtras().getString(SHOW_TEXT);
        
        if (tmp_text_string == null)
        	mShowText.setText("");
        else
        	mShowText.setText(tmp_text_string);	
	}
	
    @Override
    protected void onPause() {
    	super.onPause();
    }
    
	public void onClick(View v) {

    	if( v.getId() == R.id.ok_button )
    	{
    		// Only the OK button is wired to this listener.
    		finish();
        	overridePendingTransition(R.anim.leftin, R.anim.leftout);
    	}
    }
}
