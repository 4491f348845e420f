/*
 * Shows a settings list of two fixed entries and an optional firmware-upgrade entry, and opens the
 * matching screen for each choice. For storage mode 2 with a qualifying model and config version,
 * it also drives the device through CommuManager: enterFileView(false) on create,
 * enterSetting(true) before opening firmware settings, enterSetting(false) when a child returns a
 * result not handled by the earlier branches, and enterFileView(true) on finish. Device events
 * arrive through onExternalDataChanged and are posted to uiHandler, where a stream error ends the
 * activity with a network-error cancel result. A CONF_RECONNECT result from a child starts
 * CommuReConnectAsyncTask to reopen the link.
 */
package comb.BBClient.Configuration;

import android.app.AlertDialog;
import android.app.ListActivity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import comb.BBClient.FirmwareUpgrader;
import comb.BBClient.GlobalDefine;
import comb.BBClient.R;
import comb.BBClient.WifiAccessHelper;
import comb.BBClient.glob_application;
import comb.android.common.MutableBoolean;
import comb.commu.CommuDataExternalChangeListener;
import comb.commu.CommuInvalidProtocolException;
import comb.commu.CommuManager;
import comb.commu.CommuTimeoutException;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;

/**
 * The activity registers itself as the CommuManager's external-data listener, both in onCreate and
 * again after each child screen returns.
 */
public class ConfigurationWIFI_650GWActFront extends ListActivity implements CommuDataExternalChangeListener, GlobalDefine {
private static final String TAG = ConfigurationWIFI_650GWActFront.class.getSimpleName();	
	
/**
 * Intent extra keys, read in onCreate and forwarded to the child configuration and upgrade
 * screens.
 */
public static final String PREF_STORAGE_MODE = "storage";
public static final String PREF_DEVICE_IP = "ip";
public static final String PREF_DEVICE_PORT = "port";
public static final String PREF_DEVICE_MAC = "mac";
public static final String PREF_OPER_TYPE = "oper";
public static final String PREF_OPER_PATH = "path";
public static final String PREF_CONF_MODE = "mode";
public static final String AUTH_ID = "auth_id";
public static final String AUTH_PASSWORD = "auth_password";

public static final String LANGUAGE_KR = "KR";
public static final String LANGUAGE_US = "US";
public static final String LANGUAGE_UK = "UK";

/**
 * List positions handled by onListItemClick; UPGRADE_CONF only exists when onCreate built a
 * three-entry list. CONF_RECONNECT is a child result code that onActivityResult turns into a
 * reconnect.
 */
public static final int APP_CONF = 0;
public static final int FW_CONF = 1;
public static final int UPGRADE_CONF = 2;
public static final int CONF_RECONNECT = 100;

/**
 * Taken from glob_application.getAmbaManager(); onCreate only sets it when the qualifying-device
 * condition holds, and while it is null the upgrade entry is not offered.
 */
private CommuManager mCommuManager;
private String mWifiIpStr;
private int mWifiPortVal;
private String mWifiMacStr;
private String mDefaultExternalRootPath;

/**
 * Value 2 means a network device whose IP, port, MAC and credentials come from the intent; any
 * other value means a local path from PREF_OPER_PATH.
 */
private int mStorageType;

private String mParamStr;

private String mFWModelName;
private String mFWLangName;
private String mFWVersionName;
private String mConfVersionName;

private glob_application mGlobApplication;

/**
 * Set before finish() on a global cancel so finish() skips sending enterFileView(true) to the
 * device.
 */
private boolean doGlobalCancel = false;
private CommuReConnectAsyncTask mCommuReConnectAsyncTask;

private String mIdStr;
private String mPasswordStr;

@Override
public void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
    
    // Orientation preference: 2 forces portrait, 1 landscape, anything else leaves it unspecified;
    // the same mapping is applied again in onActivityResult.
    mGlobApplication = (glob_application)getApplicationContext();
    int ret = mGlobApplication.isAutoRotation();
    if(ret == 2){
        setRequestedOrientation(android.content.pm.ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }
    else if(ret == 1){
        setRequestedOrientation(android.content.pm.ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
    }
    else{
        setRequestedOrientation(android.content.pm.ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
    }
    
	mStorageType = getIntent().getExtras().getInt(PREF_STORAGE_MODE);
	
	if (mStorageType == 2) {
		mWifiIpStr = getIntent().getExtras().getString(PREF_DEVICE_IP);
		mWifiPortVal = getIntent().getExtras().getInt(PREF_DEVICE_PORT);
		mWifiMacStr = getIntent().getExtras().getString(PREF_DEVICE_MAC);
		mIdStr = getIntent().getExtras().getString(AUTH_ID);
		mPasswordStr = getIntent().getExtras().getString(AUTH_PASSWORD);
	} else {
		mDefaultExternalRootPath = getIntent().getExtras().getString(PREF_OPER_PATH);
	}

	mFWModelName = getIntent().getExtras().getString("fw_model_name");
	mFWLangName= getIntent().getExtras().getString("fw_lang_name");
	mFWVersionName= getIntent().getExtras().getString("fw_ver_name");
	mConfVersionName= getIntent().getExtras().getString("fw_conf_name");
    
    // The qualifying-device condition, repeated in onListItemClick, finish and onActivityResult:
    // storage mode 2 and either model 750LW, or config version 1.060 with model 600GW, 650GW,
    // 500W, 500GW or 550GW. For example, 650GW with config 1.050 does not qualify.
    if (mStorageType == 2 && (mFWModelName.equals("750LW") || (mConfVersionName.equals("1.060") && (mFWModelName.equals("600GW") || mFWModelName.equals("650GW") || mFWModelName.equals("500W") || mFWModelName.equals("500GW") || mFWModelName.equals("550GW"))))){
		mCommuManager = glob_application.getAmbaManager();
		// The listener and file-view command are only sent on a fresh create; a recreated activity
		// keeps mCommuManager set but skips both.
		if ( ((mCommuManager != null) && (savedInstanceState == null)) ) {
			mCommuManager.setOnExternalDataChangeListener(this);
			
			int ret_n = 0;
			try {
				Log.e("WifiCameraListActivity", "enterFileView start");
				ret_n = mCommuManager.enterFileView(false);
				Log.e("WifiCameraListActivity", "enterFileView end");
			} catch (CommuTimeoutException e) {
				e.printStackTrace();
				// Calling super.finish() directly bypasses the overridden finish(), so no
				// enterFileView(true) is sent after this failure.
				super.finish();
				return;
			} catch (CommuInvalidProtocolException e) {
				e.printStackTrace();
				super.finish();
				return;
			}
			
			// A negative result from enterFileView is treated as failure and closes the screen the
			// same way as an exception.
			if (ret_n < 0) {
				super.finish();
				return;
			}
		}
	}
	
	String[] tmp_list; 
	
	// The upgrade entry is offered only when a matching, not older firmware has been downloaded
	if (mCommuManager != null) {
		// Each call reopens downloaded_info.txt and reads one line; any of the three may be null
		// if the file is missing or too short.
		String tmpDownloadedModelStr = get_downloaded_info(0);
		String tmpDownloadedLanguageStr = get_downloaded_info(1);
		String tmpDownloadedVersionStr = get_downloaded_info(2);
		
		if ((mFWModelName!=null) && (tmpDownloadedModelStr!=null)) {
			if ( mFWModelName.equals(tmpDownloadedModelStr)) {
				// Russian and RussianPublix are treated as the same language on both sides, so a
				// device on one accepts a download of the other.
				if ( (mFWLangName.equals("Russian")) || (mFWLangName.equals("RussianPublix")) ) {
					if ((tmpDownloadedLanguageStr.equals("Russian")) || (tmpDownloadedLanguageStr.equals("RussianPublix"))) {
						if ((mFWVersionName != null) && (tmpDownloadedVersionStr != null)) {
							// Versions are compared as floats: current "1.050" and downloaded
							// "1.060" give 1.06 >= 1.05, so three entries are built. An equal
							// version also qualifies, but a current version of exactly 1.001 does
							// not.
							float current_ver_num = Float.valueOf(mFWVersionName);
							float downloaded_ver_num = Float.valueOf(tmpDownloadedVersionStr);
							if ((downloaded_ver_num >= current_ver_num) && (current_ver_num != 1.001F)) {
								tmp_list = new String[3];
							} else {
								tmp_list = new String[2];
							}
						} else {
							tmp_list = new String[2];
						}
					} else {
						tmp_list = new String[2];
					}
				} else if (mFWLangName.equals(tmpDownloadedLanguageStr)) {
					if ((mFWVersionName != null) && (tmpDownloadedVersionStr != null)) {
						float current_ver_num = Float.valueOf(mFWVersionName);
						float downloaded_ver_num = Float.valueOf(tmpDownloadedVersionStr);
						if ((downloaded_ver_num >= current_ver_num) && (current_ver_num != 1.001F)) {
							tmp_list = new String[3];
						} else {
							tmp_list = new String[2];
						}
					} else {
						tmp_list = new String[2];
					}
				} else {
					tmp_list = new String[2];
				}
			} else {
				tmp_list = new String[2];
			}
		} else {
			tmp_list = new String[2];
		}
	} else {
		tmp_list = new String[2];
	}
	
	// Entry order must match APP_CONF, FW_CONF and UPGRADE_CONF, since onListItemClick dispatches
	// on the clicked position.
	tmp_list[0] = getString(R.string.APP_SETTING_TITLE);
	tmp_list[1] = getString(R.string.FW_SETTING_TITLE); 

	if (mCommuManager != null) {
		// Only the three-entry array has room for the upgrade title, and that size is only chosen
		// when mCommuManager is non-null.
		if (tmp_list.length >= 3) {
			tmp_list[2] = getString(R.string.firmware_upgrade);
		}
	}

	ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, tmp_list);
	setListAdapter(adapter);

	ListView lv = getListView();
	lv.setTextFilterEnabled(true);
    
}
@Override
protected void onListItemClick(ListView lv, View v, int position, long id) {
	super.onListItemClick(lv, v, position, id);

	// Position maps directly onto the constants; with a two-entry list, UPGRADE_CONF cannot be
	// clicked.
	switch (position) {
		case APP_CONF:
			Intent app_intent = new Intent(this, ConfigurationWIFI_750LWActMain.class);
			// App and firmware settings open the same activity; PREF_CONF_MODE 2 or 6 selects
			// which view it shows.
			app_intent.putExtra(PREF_CONF_MODE, 2);
			startActivityForResult(app_intent, 0);
			break;
		case FW_CONF:
			if (mStorageType==2 && (mFWModelName.equals("750LW") || (mConfVersionName.equals("1.060") && (mFWModelName.equals("600GW") || mFWModelName.equals("650GW") || mFWModelName.equals("500W") || mFWModelName.equals("500GW") || mFWModelName.equals("550GW"))))){
				if (mCommuManager != null) {
					// If the device reports it is saving or already in settings, the user gets the
					// failure dialog and no screen opens.
					if (mCommuManager.isDeviceInSaving() || mCommuManager.isDeviceInSetting()) {
						String err_str = getString(R.string.setting_mode_fail);
						new AlertDialog.Builder(this)
						.setIcon(R.drawable.dinfo)
						.setMessage(err_str)
						.setPositiveButton(getString(R.string.str_yes), new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int whichButton) {
								dialog.dismiss();
							}
						}).show();
						return;
					} else {
						int enterSetting;
						try {
							// A timeout or protocol error here is handled like a failed result:
							// the failure dialog is shown and the settings screen is not opened.
							enterSetting = mCommuManager.enterSetting(true);
						} catch (CommuTimeoutException e) {
							e.printStackTrace();
							enterSetting = -1;
						} catch (CommuInvalidProtocolException e) {
							e.printStackTrace();
							enterSetting = -1;
						}
						if (enterSetting < 0) {
							String err_str = getString(R.string.setting_mode_fail);
							new AlertDialog.Builder(this)
							.setIcon(R.drawable.dinfo)
							.setMessage(err_str)
							.setPositiveButton(getString(R.string.str_yes), new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int whichButton) {
									dialog.dismiss();
								}
							}).show();
							return;
						}
					}
				}
			}

			// For a device that does not qualify, the firmware screen opens without any device
			// command being sent.
			Intent fw_intent = new Intent(this, ConfigurationWIFI_750LWActMain.class);
			fw_intent.putExtra(PREF_CONF_MODE, 6);
			
			// Connection details are forwarded only in storage mode 2; otherwise the local path is
			// passed. The language name is not forwarded here.
			if (mStorageType==2) {
				fw_intent.putExtra(PREF_DEVICE_IP, mWifiIpStr);
				fw_intent.putExtra(PREF_DEVICE_PORT, mWifiPortVal);
				fw_intent.putExtra(AUTH_ID, mIdStr);
				fw_intent.putExtra(AUTH_PASSWORD, mPasswordStr);
				fw_intent.putExtra(PREF_DEVICE_MAC, mWifiMacStr);
			} else {
				fw_intent.putExtra(PREF_OPER_PATH, mDefaultExternalRootPath);
			}

			fw_intent.putExtra("fw_model_name", mFWModelName);
			fw_intent.putExtra("fw_ver_name", mFWVersionName);
			fw_intent.putExtra("fw_conf_name", mConfVersionName);
			
			startActivityForResult(fw_intent, 0);
			
			break;
		case UPGRADE_CONF:
			// Reachable only from the three-entry list, which requires storage mode 2, so the IP
			// and port forwarded here were read from the intent.
			Intent upgrade_intent = new Intent(this, FirmwareUpgrader.class);
			upgrade_intent.putExtra("upgrade_model", mFWModelName);
			upgrade_intent.putExtra("upgrade_language", mFWLangName);
			upgrade_intent.putExtra("config_version", mConfVersionName);
			upgrade_intent.putExtra("target_ip", mWifiIpStr);
			upgrade_intent.putExtra("target_port", mWifiPortVal);
			
			startActivityForResult(upgrade_intent, 0);
			break;
	}
}

// Returns line (info_type + 1) of downloaded_info.txt: 0 = model, 1 = language, 2 = version
private String get_downloaded_info(int info_type) {
	String tmpInfoStr = null;
	
	FileInputStream fis = null;
	InputStreamReader isr = null;
	BufferedReader br = null;

	try 
	{
		String pkg_name = getPackageName();
		// The file is read from the app's internal files directory, built from the package name.
		String internal_mem_dir = "/data/data/" + pkg_name + "/files/"; 
		
		String downloaded_info_file = internal_mem_dir + "downloaded_info.txt";
		
		fis = new FileInputStream(downloaded_info_file);
		isr = new InputStreamReader(fis);
		br = new BufferedReader(isr);
		
    	int ver_cnt = 0;
    	if(info_type == 0)
    	{
    		ver_cnt = 1;
    		while ((ver_cnt != 0) && ((tmpInfoStr = br.readLine()) != null)) 
			{
    			ver_cnt--;
			}
    	}
    	else if(info_type == 1)
    	{
    		ver_cnt = 2;
    		while ((ver_cnt != 0) && ((tmpInfoStr = br.readLine()) != null)) 
			{
    			ver_cnt--;
			}
    	}
    	else if(info_type == 2)
    	{
    		ver_cnt = 3;
    		while ((ver_cnt != 0) && ((tmpInfoStr = br.readLine()) != null)) 
			{
    			ver_cnt--;
			}
    	}
	}
	catch (FileNotFoundException e) 
	{
		Log.e("DashcamApp", " " + e.getMessage());
		e.printStackTrace();
	}
	catch (IOException e) 
	{
		Log.e("DashcamApp", " " + e.getMessage());
		e.printStackTrace();
	}
	finally
	{
		// Streams are closed in reverse order of opening; each close error is ignored so the
		// remaining closes still run.
		if (br != null) {
			try {br.close();} catch (IOException e) {}
		}

		if (isr != null) {
			try {isr.close();} catch (IOException e) {}
		}

		if (fis != null) {
			try {fis.close();} catch (IOException e) {}
		}
	}
	
	return tmpInfoStr;
}

@Override
public void finish() {
	// On leaving, a qualifying device in storage mode 2 is returned to file view with
	// enterFileView(true); a global cancel skips this, and a failed call still finishes the
	// activity.
	if (mStorageType == 2) {
		if (doGlobalCancel == true) {
			super.finish();
			return;
		} else {
			if (mFWModelName.equals("750LW") || (mConfVersionName.equals("1.060") && (mFWModelName.equals("600GW") || mFWModelName.equals("650GW") || mFWModelName.equals("500W") || mFWModelName.equals("500GW") || mFWModelName.equals("550GW")))) {
				if (mCommuManager != null) {

					int enterFileView;
					try {
						enterFileView = mCommuManager.enterFileView(true);
					} catch (CommuTimeoutException e) {
						e.printStackTrace();
						super.finish();
						return;
					} catch (CommuInvalidProtocolException e) {
						e.printStackTrace();
						super.finish();
						return;
					}
					if (enterFileView < 0) {
						super.finish();
						return;
					}
				}
			}
		}
	}

	super.finish();
}

	@Override
	public void onBackPressed() {
	    Intent i = new Intent();
	    // The result 1500 is set before super.onBackPressed(), which finishes the activity and
	    // delivers whichever result is set at that point.
	    setResult(1500, i);
	    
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
		
	    int ret = mGlobApplication.isAutoRotation();
	    if(ret == 2){
	        setRequestedOrientation(android.content.pm.ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
	    }
	    else if(ret == 1){
	        setRequestedOrientation(android.content.pm.ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
	    }
	    else{
	        setRequestedOrientation(android.content.pm.ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
	    }
	    
		// Each child return fetches the manager again from glob_application and registers this
		// activity as its listener, so later device events reach this screen.
		mCommuManager = glob_application.getAmbaManager();
		
		if(mCommuManager != null)
		{
			mCommuManager.setOnExternalDataChangeListener(this);
		}
		
		// Global cancel results are passed on to the caller unchanged and finish with
		// doGlobalCancel set, so the device is not switched back to file view.
		if(resultCode == glob_application.GLOBAL_CANCEL)
		{
			Intent i = new Intent();
			setResult(glob_application.GLOBAL_CANCEL, i);
			doGlobalCancel = true;
			finish();
		}
		else if(resultCode == glob_application.GLOBAL_CANCEL_WITH_NETWORKERROR)
		{
			Intent i = new Intent();
			setResult(glob_application.GLOBAL_CANCEL_WITH_NETWORKERROR, i);
			doGlobalCancel = true;
			finish();
		}
		else if(resultCode == CONF_RECONNECT)
		{
			mCommuManager = glob_application.getAmbaManager();
			mCommuReConnectAsyncTask = new CommuReConnectAsyncTask();
			// Reconnect targets WifiAccessHelper.AP_STATIC_IP, not the IP read from the intent.
			mCommuReConnectAsyncTask.setIPStr(WifiAccessHelper.AP_STATIC_IP);
			mCommuReConnectAsyncTask.execute();
		}	
		else if (mStorageType == 2 && (mFWModelName.equals("750LW") || (mConfVersionName.equals("1.060") && (mFWModelName.equals("600GW") || mFWModelName.equals("650GW") || mFWModelName.equals("500W") || mFWModelName.equals("500GW") || mFWModelName.equals("550GW"))) ))
		{
			// Any other result from a qualifying device leaves settings mode with
			// enterSetting(false); errors are only logged.
			if (mCommuManager!=null) {
				try {
					mCommuManager.enterSetting(false);
				} 
				catch (CommuTimeoutException e) {
					e.printStackTrace();
				} 
				catch (CommuInvalidProtocolException e) {
					e.printStackTrace();
				}
			}
		}
    
	}

	@Override
	protected void onResume() {
		super.onResume();
	}
	
	/**
	 * Created on the activity's thread, so messages from onExternalDataChanged and the reconnect
	 * task are handled there. Only CommuStreamError acts: it cancels with a network-error result
	 * and finishes without the enterFileView(true) call; the other branches do nothing.
	 */
	final Handler uiHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			String type_str = msg.getData().getString("wifi_message_type");

			if (type_str != null && type_str.compareTo("weak_signal") == 0) {
			} else if (type_str != null && type_str.compareTo("no_signal_end") == 0) {
			}
			
			type_str = msg.getData().getString("type");				
			if (type_str == null) {
			} else if (type_str.compareTo("CommuStateChanged") == 0) {
			} else if (type_str != null && type_str.compareTo("CommuStreamError") == 0) {
				Intent i = new Intent();
				setResult(glob_application.GLOBAL_CANCEL_WITH_NETWORKERROR, i);
				doGlobalCancel = true;
				finish();
			}

		}
	};
	
	@Override
	public void onExternalDataChanged(int data_change_type, int data_chage_value, int data_change_value2) {
		// Types 1000 to 1005 become CommuStateChanged, and 2, 3, 4, 5 and 10 become
		// CommuStreamError; every other type is dropped.
		if ((data_change_type == 1000) || (data_change_type == 1001) || (data_change_type == 1002) ||
				(data_change_type == 1003) || (data_change_type == 1004) || (data_change_type == 1005)) {
			Message localMsg = uiHandler.obtainMessage();
			Bundle b = new Bundle();
			b.putString("type", "CommuStateChanged");
			b.putInt("mode", data_change_type);
			localMsg.setData(b);
			uiHandler.sendMessage(localMsg);
		} else if ( (data_change_type == 2) 	||
    			(data_change_type == 3) || 
    			(data_change_type == 10) || 
    			(data_change_type == 4) || 
    			(data_change_type == 5) ) {
			Message localMsg = uiHandler.obtainMessage();
			Bundle b = new Bundle();
			b.putString("type", "CommuStreamError");
			b.putInt("mode", data_change_type);
			localMsg.setData(b);
			uiHandler.sendMessage(localMsg);
		}
	}
	
	
/**
 * Reopens the link on a background thread behind a non-cancelable progress dialog, using the outer
 * mCommuManager and reporting final failure through uiHandler.
 */
public class CommuReConnectAsyncTask extends AsyncTask<Void, String, Void> {
	private ProgressDialog dialog;
	private String mWifiIpStr;
	private MutableBoolean cancel_oper = new MutableBoolean(false);
	
	public void setIPStr(String ipStr)
	{
		// Must be called before execute(), since doInBackground opens this address.
		mWifiIpStr = ipStr;
	}
	
	@Override
	protected void onCancelled() {
		cancel_oper.setBoolean(true);
		// Dismiss errors are ignored; the dialog is cleared so later dismiss attempts skip it.
		try {
			if (dialog != null) {
				dialog.dismiss();
				dialog = null;
			}
		} catch (Exception e) {
		}
	}

	@Override
	protected void onPostExecute(Void result) {
		try {
			if (dialog != null) {
				dialog.dismiss();
				dialog = null;
			}
		} catch (Exception e) {
		}
		super.onPostExecute(result);
	}

	@Override
	protected void onPreExecute() 
	{
		dialog = new ProgressDialog(ConfigurationWIFI_650GWActFront.this);
		dialog.setMessage(getString(R.string.please_wait));
		dialog.setIndeterminate(true);
		dialog.setCancelable(false);
		dialog.show();
		
		super.onPreExecute();
	}

	@Override
	protected Void doInBackground(Void... params) {
	  	int tmp_time_out_count = 0;
	  	
		Log.e(TAG, "Reconnect");
		
		try 
		{
			// Waits 3 seconds before the first open attempt.
			Thread.sleep(3000);
		} 
		catch (InterruptedException e1) 
		{
			e1.printStackTrace();
		}
		
	  	// Open timeouts and failed open results both count as retries
	  	while (tmp_time_out_count <= 3)
	  	{
	  		  // Clearing the callback event log before each open lets the polling below wait for
	  		  // an event from this attempt.
	  		  mCommuManager.clearCallbackEventLog();
	  		  int ret;
	  		  try 
	  		  {
	  			  ret = mCommuManager.open(mWifiIpStr, null);
	  		  } 
	  		  catch (CommuTimeoutException e) 
				{
	  			  // A timeout counts as one retry followed by a 1-second pause; the fourth timeout
	  			  // brings the count to 4, posts a CommuStreamError with mode 5 and returns early.
	  			  tmp_time_out_count++;
	  			  if(tmp_time_out_count > 3)
	  			  {
	  					Message localMsg = uiHandler.obtainMessage();
	  					Bundle b = new Bundle();
	  					b.putString("type", "CommuStreamError");
	  					b.putInt("mode", 5);
	  					localMsg.setData(b);
	  					uiHandler.sendMessage(localMsg);
	  					 try {
	  							if (dialog != null) {
	  								dialog.dismiss();
	  								dialog = null;
	  							}
	  						} catch (Exception e1) {
	  						}
	  					 return null;
	  			  }
				  	try 
				  	{
						Thread.sleep(1000);
					} 
				  	catch (InterruptedException e1) 
					{
						e1.printStackTrace();
					}
					continue;
				} 
	  		  // After an open call, the log is polled up to 30 more times one second apart, about
	  		  // 30 seconds, whatever the open result was.
	  		  boolean res = mCommuManager.getCallbackEventLog();
	  		  int count = 0;
	  		  while(res == false)
	  		  {
	  			if(count == 30)
	  			{
	  			  break;
	  			}
	  			res = mCommuManager.getCallbackEventLog();
	  			count += 1;
	  			try 
	  			{
	  				Thread.sleep(1000);
	  			} 
	  			catch (InterruptedException e1) 
	  			{
	  				e1.printStackTrace();
	  			}
	  		  }
	  		  // A negative open result also counts as a retry, without the pause; on the fourth,
	  		  // the stream error is posted and the loop condition ends the loop because the count
	  		  // is 4.
	  		  if(ret < 0)
	  		  {
	  			  tmp_time_out_count++;
	  			  if(tmp_time_out_count > 3)
	  			  {
	  					Message localMsg = uiHandler.obtainMessage();
	  					Bundle b = new Bundle();
	  					b.putString("type", "CommuStreamError");
	  					b.putInt("mode", 5);
	  					localMsg.setData(b);
	  					uiHandler.sendMessage(localMsg);
	  			  }
	  			  continue;
	  		  }
	  		  try {
	  			  // On success the device is put back into file view; errors are only logged and
	  			  // the loop ends either way.
	  			  mCommuManager.enterFileView(false);
	  		  } catch (CommuTimeoutException e) {
	  			  e.printStackTrace();
	  		  } catch (CommuInvalidProtocolException e) {
	  			  e.printStackTrace();
	  		  }
	  		  break;
	  	}

		try {
		if (dialog != null) {
			dialog.dismiss();
			dialog = null;
		}
		} catch (Exception e) {
		}
	  	return null;
	}
	
}

}
