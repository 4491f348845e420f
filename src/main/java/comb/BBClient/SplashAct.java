/*
 * Shows a splash screen with a square intro block and closes itself on a timer. onCreate applies
 * the application's rotation setting, sizes the square from the display metrics, and then calls
 * initialize. In initialize, a handler ticks every two seconds. On each of the first three ticks
 * it asks Wi-Fi for a scan, and on the fourth tick it finishes the activity. The back key is
 * swallowed, so only that timer can end the splash.
 */
package comb.BBClient;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.widget.LinearLayout;
import android.widget.TextView;

public class SplashAct extends Activity {
	
	/**
	 * Tick counter shared with the handler in initialize; it counts up from 0, and the tick that
	 * finds 3 finishes the activity.
	 */
	private int timeCount = 0;
	
	public static final String LANGUAGE_KR = "KR";
	public static final String LANGUAGE_UK = "UK";
	public static final String LANGUAGE_US = "US";
	
	private glob_application mGlobApplication = null;
	
	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    mGlobApplication = (glob_application)getApplicationContext();
		
		// isAutoRotation returning 2 locks portrait and 1 locks landscape; any other value leaves
		// orientation free.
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
	    
	    setContentView(R.layout.splash);

	    LinearLayout tmp_layout = (LinearLayout)findViewById(R.id.splash_intro_vertical_layout);
	    LinearLayout layout = (LinearLayout)findViewById(R.id.splash_whole);
	    
	    TextView tmp_intro_view = (TextView)findViewById(R.id.intro_text);
	    tmp_intro_view.setTextColor(0xffffffff);
	    
	    DisplayMetrics dm = new DisplayMetrics();
	    getWindowManager().getDefaultDisplay().getMetrics(dm);
	    
	    int short_length;
	    
	    if (dm.widthPixels > dm.heightPixels){
	    	short_length = dm.heightPixels;
	    }
	    else{
	    	short_length = dm.widthPixels;
	    }
	    
	    // The square takes the shorter screen side, so a 480x800 display gets a 480x480 block that
	    // fits in either orientation.
	    tmp_layout.setLayoutParams(new LinearLayout.LayoutParams(short_length,short_length));
	    
	    // A display under 400 px on either side gets a dark fill behind the intro.
	    if ( dm.widthPixels < 400 || dm.heightPixels < 400 )
	    {
	    	tmp_layout.setBackgroundColor(Color.rgb(33, 32, 33));
	    }
	    
	    TextView tmp_text = (TextView)findViewById(R.id.intro_text);

	    String intro_text = getString(R.string.spalash_intro_string);

	    tmp_text.setText(intro_text);
	    
	    initialize();
    }
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
	    boolean result = true;
	    
	    switch (keyCode)
	    {
		    // Returning true consumes the back key, so the user cannot leave the splash early.
		    case KeyEvent.KEYCODE_BACK:
			    result = true;
			    break;
		    default:
			    result = super.onKeyDown(keyCode, event);
	    }
	    
	    return result;
	}
	
	private void initialize()
	{
		// Created in onCreate on the main thread, so messages are handled there. Ticks at 2, 4 and
		// 6 seconds each raise the count and request a scan when Wi-Fi is on. The tick at 8
		// seconds finds 3 and finishes.
		Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				if( timeCount == 3 ) {
					timeCount = 0;
					finish();
				} else {
					timeCount++;
					WifiManager tmpWifi = (WifiManager)getSystemService(Context.WIFI_SERVICE);
					if( tmpWifi != null && tmpWifi.isWifiEnabled() ) tmpWifi.startScan();
					sendEmptyMessageDelayed(0, 2000);
				}
			};
		};
		timeCount = 0;
		handler.sendEmptyMessageDelayed(0, 2000);
		
	}
}
