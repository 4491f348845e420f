/*
 * Shows a two-entry settings list and opens Configuration_500ActMain in a different mode for each
 * entry. onCreate reads the launching intent's extras and applies the app's rotation preference.
 * Tapping the firmware entry forwards either Wi-Fi device details or a storage path, depending on
 * the storage type. onActivityResult reapplies the rotation and passes a GLOBAL_CANCEL result on
 * to this screen's caller. The back key reports result 1500.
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

public class Configuration_500ActFront extends ListActivity implements GlobalDefine{
	private glob_application mGlobApplication;
	/**
	 * Set only when the storage type is not 2, and forwarded only by the firmware entry.
	 */
	private String mDefaultExternalRootPath;
	private String mParamStr;
    /**
     * This field and the next four are set only when the storage type is 2, and are passed
     * unchanged to the firmware entry.
     */
    private String mIdStr;
    private String mPasswordStr;
    private String mWifiIpStr;
    private int mWifiPortVal;
    private String mWifiMacStr;
	private int mStorageType;
	
    public static final String LANGUAGE_KR = "KR";
	public static final String LANGUAGE_US = "US";
	public static final String LANGUAGE_UK = "UK";
	public static final String PREF_OPER_TYPE = "oper";
	public static final String PREF_OPER_PATH = "path";
	
	public static final String PREF_CONF_MODE = "mode";
	public static final String PREF_STORAGE_MODE = "storage";
	public static final String PREF_DEVICE_IP = "ip";
	public static final String PREF_DEVICE_PORT = "port";
	public static final String PREF_DEVICE_MAC = "mac";
	
	public static final String AUTH_ID = "auth_id";
	public static final String AUTH_PASSWORD = "auth_password";

	/**
	 * List positions of the two rows built in onCreate, so the order of tmp_list must match these
	 * values.
	 */
	public static final int APP_CONF			= 0;
	public static final int FW_CONF			= 1;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		mGlobApplication = (glob_application)getApplicationContext();
		
		
        // A value of 2 locks portrait, 1 locks landscape, and any other value lets the system
        // choose; onActivityResult repeats the same mapping.
        int ret = mGlobApplication.isAutoRotation();
        if (ret == 2) {
        	setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);	
        } else if (ret == 1 ) {
        	setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        } else {
        	setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);	
        }
		
        // The launching intent must carry extras, because getExtras() is dereferenced without a
        // check. A missing storage key reads as 0, which takes the path branch below.
        mStorageType = getIntent().getExtras().getInt(PREF_STORAGE_MODE);
        
        // storage type 2: device reached over Wi-Fi
        if (mStorageType == 2) {
	        mWifiIpStr = getIntent().getExtras().getString(PREF_DEVICE_IP);
	        mWifiPortVal = getIntent().getExtras().getInt(PREF_DEVICE_PORT);
	        mWifiMacStr = getIntent().getExtras().getString(PREF_DEVICE_MAC);        
	        mIdStr = getIntent().getExtras().getString(AUTH_ID);
	        mPasswordStr =  getIntent().getExtras().getString(AUTH_PASSWORD);
	        
		} else {
	        mDefaultExternalRootPath = getIntent().getExtras().getString(PREF_OPER_PATH);
		}

		// Row 0 must be the app entry and row 1 the firmware entry to match APP_CONF and FW_CONF.
		String[] tmp_list = {getString(R.string.APP_SETTING_TITLE), getString(R.string.FW_SETTING_TITLE)};
		
		setListAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, tmp_list));
		getListView().setTextFilterEnabled(true);

	}
	
	@Override
	protected void onListItemClick(ListView lv, View v, int position, long id) {
		super.onListItemClick(lv, v, position, id);
		
		if (position == APP_CONF) {
			Intent i = new Intent(this, Configuration_500ActMain.class);

			// The app entry passes only the mode value, with no device details or path.
			i.putExtra(PREF_CONF_MODE, 2);

			startActivityForResult(i, 0);
		} else if (position == FW_CONF) {
				Intent i = new Intent(this, Configuration_500ActMain.class);

			        // The extras forwarded here mirror the branch onCreate took, so the child
			        // receives either the Wi-Fi set or the path, never both.
			        if (mStorageType == 2) {
			                i.putExtra(PREF_DEVICE_IP, mWifiIpStr);
			                i.putExtra(PREF_DEVICE_PORT, mWifiPortVal);
			                i.putExtra(AUTH_ID, mIdStr);
			                i.putExtra(AUTH_PASSWORD, mPasswordStr);
			                i.putExtra(PREF_DEVICE_MAC, mWifiMacStr);
			        } else {
			             i.putExtra(PREF_OPER_PATH, mDefaultExternalRootPath);
			        }
			
				// Mode 6 is sent for the firmware entry with either storage type.
				i.putExtra(PREF_CONF_MODE, 6);

				startActivityForResult(i, 0);
			}
	}

	@Override
	public void finish() {
		super.finish();
	}
	
	@Override
	public void onBackPressed() {
		
		Intent i = new Intent();
		// The result is set before super.onBackPressed finishes the activity, so the caller
		// receives 1500 rather than the default.
		this.setResult(1500, i);
		super.onBackPressed();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		// Reapplies the rotation preference each time a child activity returns.
		int ret = mGlobApplication.isAutoRotation();
        if (ret == 2) {
        	setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);	
        } else if (ret == 1 ) {
        	setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        } else {
        	setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);	
        }
		// pass the restart result on to the caller
		if (resultCode == glob_application.GLOBAL_CANCEL)
		{
			// Other result codes leave this list open so another entry can be chosen.
			Intent i = new Intent();
			setResult(glob_application.GLOBAL_CANCEL, i);
			finish();
		} 
	}
	
	
	@Override
	protected void onResume() {
		super.onResume();
	}		
}
