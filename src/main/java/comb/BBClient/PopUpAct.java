/*
 * Shows a support popup with a No button that closes it, a FAQ button that opens a FAQ page in a
 * browser, and a call button that dials a support number. The call option is hidden unless the
 * phone's network country is Korea. Before opening the FAQ, the current Wi-Fi is checked with
 * WifiAccessHelper's MAC test; on a match an alert says the function needs a mobile network, and
 * confirming it closes the popup. Two flags keep each action from launching twice until onResume
 * clears them.
 */
package comb.BBClient;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.Locale;

public class PopUpAct extends Activity implements View.OnClickListener {

	public final static String LANGUAGE_UK = "UK";
    public final static String LANGUAGE_US = "US";
    public final static String LANGUAGE_KR = "KR";
	private Button mCancelButton;
	private ImageView mFaqLinkButton;
	private ImageView mCsCallButton;
	private TextView mFaqTextView;
	private TextView mCallCenterTextView;
    private glob_application mGlobApplication;
    /**
     * Set when the FAQ page is launched; blocks further FAQ launches until the next onResume.
     */
    private boolean mFaqExecuted = false;
    /**
     * Set when the dial is started; blocks further calls until the next onResume.
     */
    private boolean mCallExecuted = false;
	
	@Override
	public void onCreate(Bundle savedInstanceState){
		 super.onCreate(savedInstanceState);
		  mGlobApplication = (glob_application)getApplicationContext();
		  // isAutoRotation result: 2 locks portrait, 1 locks landscape, and any other value leaves
		  // the orientation to the system.
		  int ret = mGlobApplication.isAutoRotation();
		  if(ret == 2){
			  this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		  } else if(ret == 1){
			  this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		  } else{
			  this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
		  }
		  setContentView(R.layout.as_popup_layout);
		  mCancelButton = (Button)findViewById(R.id.as_cancel_button);
		  mCancelButton.setText(getString(R.string.str_no));
		  mCancelButton.setClickable(true);
		  mCancelButton.setOnClickListener(this);
		  
		  mFaqLinkButton = (ImageView)findViewById(R.id.faq_link_button);
		  mFaqLinkButton.setClickable(true);
		  mFaqLinkButton.setOnClickListener(this);
		  
		  mCsCallButton = (ImageView)findViewById(R.id.cs_call_button);
		  mCsCallButton.setClickable(true);
		  mCsCallButton.setOnClickListener(this);
		  
		  mFaqTextView = (TextView)findViewById(R.id.faq_button_text);
		  mCallCenterTextView = (TextView)findViewById(R.id.as_button_text);
		  mFaqTextView.setText(getString(R.string.faq_button_text));

		  mCallCenterTextView.setText(getString(R.string.call_button_text));
			  
		  TelephonyManager tm = ((TelephonyManager) this.getSystemService(TELEPHONY_SERVICE));
		  if(tm != null){
			  // getNetworkCountryIso gives a lowercase ISO code; any value other than "kr", or no
			  // telephony manager at all, disables the call button and hides its layout.
			  String countryCode = tm.getNetworkCountryIso();
			  if(countryCode == null || !countryCode.equals("kr") ){
				  mCsCallButton.setEnabled(false);
				  // setAlpha(int) takes 0 to 255, so 100 dims the button to about 39% before its
				  // layout is hidden.
				  mCsCallButton.setAlpha(100);
				  FrameLayout tmpLayout = (FrameLayout)findViewById(R.id.cs_call_layout);
				  tmpLayout.setVisibility(View.GONE);
			  }

		  }else{
			  mCsCallButton.setEnabled(false);
			  mCsCallButton.setAlpha(100);
			  FrameLayout tmpLayout = (FrameLayout)findViewById(R.id.cs_call_layout);
			  tmpLayout.setVisibility(View.GONE);
		  }
		  
		  
	}
	
	@Override
	public void onPause(){
		super.onPause();
	}
	
	@Override
	public void onResume(){
		super.onResume();
		// Resetting here lets the user launch the FAQ or call again after returning from the
		// browser or dialer.
		mFaqExecuted = false;
		mCallExecuted = false;
	}
		
	
	@Override
	public void onClick(View v) {
		if(v.getId() == R.id.as_cancel_button){
			this.finish();
		}else if(v.getId() == R.id.cs_call_button){
			if(mCallExecuted == false){
				mCallExecuted = true;
				performDial();
			}
		}else if(v.getId() == R.id.faq_link_button ){
			if(mFaqExecuted == false){
				// Checked on every click; while on the matching access point the FAQ is not opened
				// and mFaqExecuted stays false.
				boolean tmpConnected = isConnectedBlackVueAP();
				if(tmpConnected){
					String internet_error;
					String title_string;
					internet_error= getString(R.string.only_mobile_network_function);
					title_string = internet_error;
					AlertDialog.Builder alt_bld = new AlertDialog.Builder(this);
					alt_bld.setMessage(title_string).setCancelable(false).setPositiveButton(getString(R.string.str_yes),new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int id) {
							// Confirming the alert closes the popup with a slide animation.
							finish();
		  		  			overridePendingTransition(R.anim.leftin, R.anim.leftout);
						}
					});
					
				   AlertDialog alert = alt_bld.create();
				   alert.setIcon(R.drawable.dinfo);
				   alert.show();
				}else{
					mFaqExecuted = true;
					Locale locale = this.getResources().getConfiguration().locale;
					String web_url;
					// The site is chosen by the default locale's country code: KR selects the
					// Korean FAQ site, and any other country selects the general one.
					if (Locale.getDefault().getCountry().compareTo(LANGUAGE_KR) != 0)
						web_url = "http://www.dashcam-vendor.example/support/faq/";
					else 
						web_url = "http://www.dashcam-vendor-kr.example/faq/";
							
					visitFAQ(web_url);
				}
			}
		}

	}
	
	/**
	 * Returns true only when Wi-Fi is enabled, an SSID is reported and the BSSID passes
	 * WifiAccessHelper's MAC check; a missing manager or a disabled adapter gives false.
	 */
	public boolean isConnectedBlackVueAP() {
		WifiManager wifiMgr = (WifiManager) getSystemService(WIFI_SERVICE);
		if (wifiMgr != null && wifiMgr.isWifiEnabled()) { // Wi-Fi adapter is ON

			WifiInfo wifiInfo = wifiMgr.getConnectionInfo();
			
			String tmpSSID = wifiInfo.getSSID();
			if( tmpSSID == null )	return false;
			// getSSID wraps names in double quotes on newer platforms, so the quotes are stripped.
			tmpSSID = tmpSSID.replaceAll("\"", "");
			
			String tmpMac = wifiInfo.getBSSID();
			if( tmpSSID != null && tmpMac != null && WifiAccessHelper.isBlackVueMac(tmpMac) ) {
				return true;
			}
		}
	    return false;
	}
	
	public void visitFAQ(String url_str) {
		try {
			// Hands the URL to whatever app handles ACTION_VIEW; failures such as no matching app
			// are printed and ignored.
			Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url_str));
			startActivity(intent);
		} catch (Exception e) {
	         e.printStackTrace();
		}
	}
	
	public void performDial() {
		try {
			// ACTION_CALL starts the call directly and needs the CALL_PHONE permission; a
			// SecurityException or a missing dialer is caught and printed.
			Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:0200000000"));
			startActivity(intent);
		} catch (Exception e) {
	         e.printStackTrace();
		}
	}
	
}
