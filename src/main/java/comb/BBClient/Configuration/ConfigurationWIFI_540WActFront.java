/*
 * Lists two string-resource entries and, on a tap, starts ConfigurationWIFI_750LWActMain for a
 * result with mode 2 for the first row or mode 6 for the second. The storage value in the
 * launching intent decides whether onCreate keeps device address, MAC and login data or just a
 * path, and only the second row passes that data on. A global cancel returned by the child is
 * re-sent to this screen's caller and this screen finishes, while a back press reports 1500.
 */
package comb.BBClient.Configuration;

import android.app.ListActivity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import comb.BBClient.GlobalDefine;
import comb.BBClient.R;
import comb.BBClient.glob_application;

/**
 * Two-entry menu that opens ConfigurationWIFI_750LWActMain either for app settings or for firmware
 * settings, and passes the device or path data on.
 */
public class ConfigurationWIFI_540WActFront extends ListActivity implements GlobalDefine{

	public static final String PREF_CONF_MODE = "mode";
	public static final int APP_CONF = 0;
	public static final int FW_CONF = 1;

	
	public static final String PREF_OPER_TYPE = "oper";
	public static final String PREF_OPER_PATH = "path";
	public static final String PREF_STORAGE_MODE = "storage";
	
	public static final String PREF_DEVICE_IP = "ip";
	public static final String PREF_DEVICE_PORT = "port";
	public static final String PREF_DEVICE_MAC = "mac";
	
	public static final String AUTH_ID = "auth_id";
	public static final String AUTH_PASSWORD= "auth_password";
	
	public static final String  LANGUAGE_KR = "KR";
	public static final String 	LANGUAGE_US = "US";
	public static final String 	LANGUAGE_UK = "UK";
	
	private glob_application mGlobApplication;
	private String mParamStr;
	private String mDefaultExternalRootPath;
	
	private String mWifiIpStr;
	private String mWifiMacStr;
	private int mWifiPortVal;
	private int mStorageType;

	private String mIdStr;
	private String mPasswordStr;

	
	@Override
	public void onCreate(Bundle savedInstanceState){
	    super.onCreate(savedInstanceState);
	
	    mGlobApplication = (glob_application) getApplicationContext();
	    // 자동회전 설정 적용 (2: 세로, 1: 가로)
        int ret = mGlobApplication.isAutoRotation();
        if (ret == 2)   
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        else if(ret == 1)
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        else
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);

	    // The launching intent must carry extras because getExtras() is dereferenced directly. An
	    // absent storage key yields 0, which falls into the path branch.
	    mStorageType = getIntent().getExtras().getInt(PREF_STORAGE_MODE);
		// Only storage 2 reads ip, port, mac, auth_id and auth_password. Every other value reads
		// just the path, leaving the other branch's fields null or 0.
		if (mStorageType == 2) {
			mWifiIpStr = getIntent().getExtras().getString(PREF_DEVICE_IP); 	
			mWifiPortVal = getIntent().getExtras().getInt(PREF_DEVICE_PORT);
			mWifiMacStr = getIntent().getExtras().getString(PREF_DEVICE_MAC);
			
			mIdStr = getIntent().getExtras().getString(AUTH_ID);
			mPasswordStr = getIntent().getExtras().getString(AUTH_PASSWORD);
		} else {
			mDefaultExternalRootPath  = getIntent().getExtras().getString(PREF_OPER_PATH);
		}
	    
	    
	    // Positions in onListItemClick follow this array order: 0 for the first entry, 1 for the
	    // second.
	    String[] tmp_list  = ( new String[] { getString(R.string.APP_SETTING_TITLE),
				  getString(R.string.FW_SETTING_TITLE)
		  								});
	    setListAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1,tmp_list));

	    getListView().setTextFilterEnabled(true);
	}
	
	@Override
	protected void onListItemClick(ListView lv, View v, int position, long id) {
	    super.onListItemClick(lv, v, position, id);
	    
	    // This row passes mode 2 alone and forwards none of the fields filled in onCreate.
	    if(position ==  0){
    		Intent i = new Intent(this, ConfigurationWIFI_750LWActMain.class);
    		i.putExtra(PREF_CONF_MODE, 2);
    		
    		startActivityForResult(i, 0);
    	}else if(position == 1){
	    		Intent i = new Intent(this, ConfigurationWIFI_750LWActMain.class);
	    		// Uses the same storage test as onCreate, so only the fields that were read get
	    		// sent. For example, a non-2 storage forwards the path and no device or login
	    		// extras.
	    		if (mStorageType == 2) {
		    		i.putExtra(PREF_DEVICE_IP, mWifiIpStr); 	
					i.putExtra(PREF_DEVICE_PORT, mWifiPortVal);
					i.putExtra(AUTH_ID, mIdStr);
					i.putExtra(AUTH_PASSWORD, mPasswordStr);
					i.putExtra(PREF_DEVICE_MAC, mWifiMacStr);
				} else {
					i.putExtra(PREF_OPER_PATH, mDefaultExternalRootPath);
				}
	    		
	    		i.putExtra(PREF_CONF_MODE, 6);
	    		
	    		startActivityForResult(i, 0);
	   
    	}
	}
	
	@Override
	protected void onResume(){
		super.onResume();
	}
	
	@Override
	protected void onPause() {
		super.onPause();
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		
		super.onActivityResult(requestCode, resultCode, data);
		
		 // The setting is fetched again after the child returns, so the orientation follows its
		 // current value, not the one seen in onCreate.
		 int ret = mGlobApplication.isAutoRotation();
			 if (ret == 2)   
				 setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			 else if(ret == 1)
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
			 else
	             setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
		 
		 // Other result codes leave this list showing so the user can pick again.
		 if(resultCode == glob_application.GLOBAL_CANCEL){
				Intent i = new Intent();
	    		setResult(glob_application.GLOBAL_CANCEL, i);
	    		finish();
	    	}									
	}

	@Override
	public void finish() {
		super.finish();
	}

	@Override
	public void onBackPressed(){
		// The result is set before super.onBackPressed(), which finishes the activity, so the
		// caller gets 1500 with an empty intent and not the default cancel result.
		Intent i = new Intent();
		setResult(1500, i);
		super.onBackPressed();
	}


	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

}
