/*
 * Shows a menu of two or three entries that open app settings, firmware settings or a firmware
 * upgrade screen, for a device reached either over the network (storage mode 2) or through a file
 * path. For a networked device whose model and config version pass a fixed test, it holds a
 * CommuManager session: onCreate calls enterFileView(false), finish calls enterFileView(true), and
 * firmware settings are preceded by enterSetting(true). Manager events arrive in
 * onExternalDataChanged, are posted to uiHandler, and stream errors close the screen with a
 * network-error result. Child results either pass a global cancel upward, start a background
 * reconnect through CommuReConnectAsyncTask, or end the setting mode.
 */
package comb.BBClient.Configuration;

import android.app.AlertDialog;
import android.app.ListActivity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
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

public class ConfigurationWIFI_550GWActFront extends ListActivity  implements CommuDataExternalChangeListener,GlobalDefine{

	
	private static final String TAG = ConfigurationWIFI_550GWActFront.class.getSimpleName();

	/**
	 * Intent extra keys shared with the child configuration screen; PREF_CONF_MODE carries 2 for
	 * app settings and 6 for firmware settings, as sent by onListItemClick.
	 */
	public static final String PREF_CONF_MODE = "mode";
	public static final String PREF_DEVICE_IP = "ip";
	public static final String PREF_DEVICE_PORT = "port";
	public static final String PREF_DEVICE_MAC = "mac";
	public static final String PREF_OPER_TYPE = "oper"; 
	public static final String PREF_OPER_PATH = "path"; 
	public static final String PREF_STORAGE_MODE = "storage";
	
	public static final String AUTH_ID = "auth_id";
	public static final String AUTH_PASSWORD = "auth_password";
	
	public static final int APP_CONF = 0;
	public static final int FW_CONF = 1;
	public static final int UPGRADE_CONF = 2;
	
	/**
	 * Result code a child returns to ask for a reconnect; onActivityResult answers it by running
	 * CommuReConnectAsyncTask against the access point's static IP.
	 */
	public static final int CONF_RECONNECT = 100;
	

    public static final String LANGUAGE_UK = "UK";
    public static final String LANGUAGE_KR = "KR";
    public static final String LANGUAGE_US = "US";
	
	/**
	 * Stays null unless storage mode 2 and the model test hold in onCreate, or onActivityResult
	 * fetches it again; while null the menu has two entries and no device command is sent.
	 */
	private CommuManager mCommuManager = null;
	
	private glob_application mGlobApplication;
	
	private int mWifiPortVal;
	
	private String mIdStr;
	private String mPasswordStr;
	private String mWifiIpStr;
	private String mWifiMacStr;
	private String mParamStr;
	private String mFWModelName;
	private String mFWLangName;
	private String mFWVersionName;
	private String mConfVersionName;
	private String mDefaultExternalRootPath;
	
	/**
	 * Value 2 means the intent carries device IP, port, MAC and credentials; any other value means
	 * it carries only a file path.
	 */
	private int mStorageType;
	
	/**
	 * Set before closing on a global cancel or stream error, so the overridden finish skips
	 * enterFileView(true).
	 */
	private boolean doGlobalCancel = false;
	
	private CommuReConnectAsyncTask mCommuReConnectAsyncTask;
	
    /**
     * Built with the no-argument Handler constructor, so messages run on the thread that
     * constructed the activity; onExternalDataChanged and the reconnect task post here with a
     * "type" string in the Bundle.
     */
    final Handler uiHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
          super.handleMessage(msg);
          
          String type_str;
          
          type_str = msg.getData().getString("wifi_message_type");
          // Both wifi_message_type branches are empty, so such messages have no effect.
          if (type_str != null && type_str.compareTo("weak_signal") == 0) {
   		  } else if (type_str != null && type_str.compareTo("no_signal_end") == 0) {		
		   }
          
          type_str = msg.getData().getString("type");
          // CommuStateChanged is accepted and ignored; only CommuStreamError acts.
          if (type_str != null && type_str.compareTo("CommuStateChanged") == 0) {
         }else if(type_str != null && type_str.compareTo("CommuStreamError") == 0){
        	   Intent i = new Intent();
        	   setResult(glob_application.GLOBAL_CANCEL_WITH_NETWORKERROR, i);
        	   // Setting the flag before finish keeps finish from sending enterFileView(true) over
        	   // the failed stream.
        	   doGlobalCancel = true;
        	   finish();
       }
        }
   };
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		

		mGlobApplication = (glob_application) getApplicationContext();
		
		// isAutoRotation value 2 gives portrait, 1 gives landscape, and anything else leaves the
		// choice to the system.
		int ret = mGlobApplication.isAutoRotation();
	
		if (ret == 2) {
	    	setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
	    } else if (ret == 1){
	    	setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
	    } else {
	    	setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
	    }
		
		// Outside storage mode 2 the network fields stay null and the port stays 0; they are still
		// passed to the upgrader in onListItemClick.
		mStorageType = getIntent().getExtras().getInt(PREF_STORAGE_MODE);
		
		if(mStorageType == 2){
			mWifiIpStr = getIntent().getExtras().getString(PREF_DEVICE_IP);
			mWifiPortVal = getIntent().getExtras().getInt(PREF_DEVICE_PORT);
			mWifiMacStr = getIntent().getExtras().getString(PREF_DEVICE_MAC);
			mIdStr = getIntent().getExtras().getString(AUTH_ID);
			mPasswordStr = getIntent().getExtras().getString(AUTH_PASSWORD);
		}else{
			mDefaultExternalRootPath = getIntent().getExtras().getString(PREF_OPER_PATH);
		}
		
		// In storage mode 2 the model test calls equals on mFWModelName, and on mConfVersionName
		// unless the model is 750LW, so these extras must be present then.
		mFWModelName = getIntent().getExtras().getString("fw_model_name");
		mFWLangName = getIntent().getExtras().getString("fw_lang_name");
		mFWVersionName = getIntent().getExtras().getString("fw_ver_name");
		mConfVersionName = getIntent().getExtras().getString("fw_conf_name");
		

		// Device commands apply only to model 750LW, or to 600GW, 650GW, 500W, 500GW and 550GW
		// with config version 1.060; the same test is repeated in onListItemClick, finish and
		// onActivityResult, so a change must be made in all four.
		if(mStorageType == 2 && (
				mFWModelName.equals("750LW")
				|| (mConfVersionName.equals("1.060") && (mFWModelName.equals("600GW")
				|| mFWModelName.equals("650GW")
				|| mFWModelName.equals("500W")
				|| mFWModelName.equals("500GW")
				|| mFWModelName.equals("550GW"))
				))
				){
			mCommuManager = mGlobApplication.getAmbaManager();
			if(mCommuManager != null){
				// Only on a fresh start; after recreation the manager is reused but neither the
				// listener nor enterFileView(false) is sent again.
				if(savedInstanceState == null){
					mCommuManager.setOnExternalDataChangeListener(ConfigurationWIFI_550GWActFront.this);
					
					int res_val;
					try {
						res_val = mCommuManager.enterFileView(false);
					} catch (CommuTimeoutException e1) {
						e1.printStackTrace();
						// super.finish bypasses the overridden finish, so a failed
						// enterFileView(false) is not followed by enterFileView(true).
						super.finish();
						return;
					} catch (CommuInvalidProtocolException e1) {
						e1.printStackTrace();
						super.finish();
						return;
					}
					if(res_val < 0){
						super.finish();
						return;
					}
				}
			}
		}
		
		// A third Firmware upgrade entry is added only when a manager exists, the downloaded model
		// equals the current one, the languages match (Russian and RussianPublix count as one),
		// both versions are present, the downloaded version is at least the current one, and the
		// current version is not 2.003. Example: current 1.5 with downloaded 1.6 on the same model
		// and language gives three entries; downloaded 1.4 gives two.
		String[] tmp_list ;
		if(mCommuManager != null){
			String tmpDownloadedModelStr = get_downloaded_info(0);
			String tmpDownloadedLanguageStr = get_downloaded_info(1);
			String tmpDownloadedVersionStr = get_downloaded_info(2);
			
			if( mFWModelName != null &&  tmpDownloadedModelStr != null &&  mFWModelName.equals(tmpDownloadedModelStr) ){
				if( (mFWLangName.equals("Russian") || mFWLangName.equals("RussianPublix" ) ))
				{
					if(tmpDownloadedLanguageStr.equals("Russian") || tmpDownloadedLanguageStr.equals("RussianPublix" ) )
					{
						if(mFWVersionName != null && tmpDownloadedVersionStr != null)
						{
							// Versions are compared as floats, so "1.10" equals "1.1", and a
							// non-numeric string throws NumberFormatException.
							float current_ver_num = Float.valueOf(mFWVersionName);
							float downloaded_ver_num = Float.valueOf(tmpDownloadedVersionStr);
							if(downloaded_ver_num >= current_ver_num && current_ver_num != 2.003f){
								tmp_list = new String[3];								
							}else{
								tmp_list = new String[2];	
							}
						}else{
							tmp_list = new String[2];
						}
					}
					else {
						tmp_list = new String[2];
					}	
				}else if(mFWLangName.equals(tmpDownloadedLanguageStr)){
					if(mFWVersionName != null && tmpDownloadedVersionStr != null)
					{
						float current_ver_num = Float.valueOf(mFWVersionName);
						float downloaded_ver_num = Float.valueOf(tmpDownloadedVersionStr);
						if(downloaded_ver_num >= current_ver_num&& current_ver_num != 2.003f){
							tmp_list = new String[3];
						}else{
							tmp_list = new String[2];	
						}
					}else{
						tmp_list = new String[2];
					}
				}
				else
				{
					tmp_list = new String[2];
				}
				
			}else {
				tmp_list = new String[2];
			}
		}else {
			tmp_list = new String[2];
		}
		
	   tmp_list[0] = getString(R.string.APP_SETTING_TITLE);
	   tmp_list[1] = getString(R.string.FW_SETTING_TITLE);
	   
	   
	   // A length of 3 implies the manager check above already passed, so index 2 is filled only
	   // when it was allocated.
	   if(mCommuManager != null && tmp_list.length >= 3){
	   		tmp_list[2] = getString(R.string.firmware_upgrade);
	   }

		setListAdapter(new ArrayAdapter<String>(this,
                android.R.layout.simple_list_item_1, tmp_list));

		ListView lv = getListView();
		lv.setTextFilterEnabled(true);
			
	}

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		// Positions follow tmp_list: 0 app settings, 1 firmware settings, 2 firmware upgrade,
		// present only in the three-entry menu. Every child starts with request code 0 and is
		// answered in onActivityResult.
		super.onListItemClick(l, v, position, id);
		if(position == 2){
    		Intent i = new Intent(this, FirmwareUpgrader.class);
    		i.putExtra("upgrade_model", mFWModelName);
    		i.putExtra("upgrade_language", mFWLangName);
    		i.putExtra("config_version", mConfVersionName);
    		i.putExtra("target_ip", mWifiIpStr);
    		i.putExtra("target_port", mWifiPortVal);
    		startActivityForResult(i, 0);
    	}else if(position==0){
			Intent i = new Intent(this, ConfigurationWIFI_750LWActMain.class);
			i.putExtra(PREF_CONF_MODE, 2);
			startActivityForResult(i, 0);
		}else if(position==1){ 
			if(mStorageType == 2 && (
					mFWModelName.equals("750LW")
					|| (mConfVersionName.equals("1.060") && (mFWModelName.equals("600GW")
					|| mFWModelName.equals("650GW")
					|| mFWModelName.equals("500W")
					|| mFWModelName.equals("500GW")
					|| mFWModelName.equals("550GW"))))){
				if(mCommuManager != null){
					// A device already saving or already in setting mode is refused before any
					// command is sent.
					if(mCommuManager.isDeviceInSaving() || mCommuManager.isDeviceInSetting()){
						String err_str;
						err_str = getString(R.string.setting_mode_fail);
						
						new AlertDialog.Builder(ConfigurationWIFI_550GWActFront.this)
							.setIcon(R.drawable.dinfo)
							.setMessage(err_str)
							.setPositiveButton(getString(R.string.str_yes), new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int whichButton) {
									dialog.dismiss();
								}
							})
							.show();
						return;
					}
					int res_val;
					try {
						// enterSetting(true) is sent before the settings screen opens, and
						// onActivityResult sends enterSetting(false) when it returns. A timeout or
						// protocol error shows the failure message, as a negative result does.
						res_val = mCommuManager.enterSetting(true);
					} catch (CommuTimeoutException e1) {
						e1.printStackTrace();
						res_val = -1;
					} catch (CommuInvalidProtocolException e1) {
						e1.printStackTrace();
						res_val = -1;
					}
					if(res_val < 0){
						String err_str;
						err_str = getString(R.string.setting_mode_fail );
							
						new AlertDialog.Builder(ConfigurationWIFI_550GWActFront.this)
							.setIcon(R.drawable.dinfo)
							.setMessage(err_str)
							.setPositiveButton(getString(R.string.str_yes), new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int whichButton) {
									dialog.dismiss();
								}
							})
							.show();
						return;
					}
				}
			}
			
			// Also reached directly when the model test fails or the manager is null, so in those
			// cases no enterSetting(true) precedes the screen.
			Intent i = new Intent(this, ConfigurationWIFI_750LWActMain.class);
			if(mStorageType == 2){
				i.putExtra(PREF_DEVICE_IP, mWifiIpStr);
				i.putExtra(PREF_DEVICE_PORT, mWifiPortVal);
				i.putExtra(AUTH_ID, mIdStr);
				i.putExtra(AUTH_PASSWORD, mPasswordStr);
				i.putExtra(PREF_DEVICE_MAC, mWifiMacStr);
			}else{
				i.putExtra(PREF_OPER_PATH, mDefaultExternalRootPath);
			}
			// Mode 6 marks firmware settings, where position 0 sent mode 2.
			i.putExtra(PREF_CONF_MODE, 6);
			i.putExtra("fw_model_name", mFWModelName);
			i.putExtra("fw_ver_name", mFWVersionName);
			i.putExtra("fw_conf_name", mConfVersionName);
			
			startActivityForResult(i, 0);
		}
	}

	// Reads line 1 (info_type 0), 2 (info_type 1) or 3 (info_type 2) of the downloaded info file
	private String get_downloaded_info(int info_type)
	{
		// Returns null if the file is missing or unreadable, if it is shorter than the requested
		// line, or if info_type is not 0, 1 or 2; the model check in onCreate treats null as no
		// match.
		String tmpInfoStr = null;
		
		String pkg_name = getPackageName();
		// The path is built by hand from the package name inside the app's private files
		// directory.
		String internal_mem_dir = "/data/data/" + pkg_name + "/files/";
		String downloaded_info_file = internal_mem_dir + "downloaded_info.txt";
		
		FileInputStream fis = null;
		InputStreamReader isr = null;
		BufferedReader br = null;
		
		try { 
		      fis = new FileInputStream(downloaded_info_file);
		      isr = new InputStreamReader(fis);
		      br = new BufferedReader(isr);
		      
		      if(info_type == 0)
		      {
			      tmpInfoStr = br.readLine();
		      }
		      else if(info_type == 1)
		      {
		    	  br.readLine();
			      tmpInfoStr = br.readLine();
		      }
		      else if(info_type == 2)
		      {
		    	  br.readLine();
		    	  br.readLine();
			      tmpInfoStr = br.readLine();
		      }
		} catch (FileNotFoundException e) {
		      Log.e("BlackVue", " " + e.getMessage());
		      e.printStackTrace();
		} 
		catch (IOException e) {
		      Log.e("BlackVue", " " + e.getMessage());
		      e.printStackTrace();
		}
		finally
		{
			// Readers close outermost first, and each close error is swallowed so the remaining
			// closes still run.
			if(br != null)
			{
				try {
					br.close();
				} catch (IOException e) {
				}
			}
			if(isr != null)
			{
				try {
					isr.close();
				} catch (IOException e) {
				}
			}
			if(fis != null)
			{
				try {
					fis.close();
				} catch (IOException e) {
				}
			}
		}
		
		return tmpInfoStr;
	}
		
	@Override
	public void finish() {
		if(mStorageType == 2){
			if(doGlobalCancel){
				super.finish();
				return;
			}
			if(
					mFWModelName.equals("750LW")
					|| (mConfVersionName.equals("1.060") && (mFWModelName.equals("600GW")
					|| mFWModelName.equals("650GW")
					|| mFWModelName.equals("500W")
					|| mFWModelName.equals("500GW")
					|| mFWModelName.equals("550GW"))
					)){
				if(mCommuManager != null){
					int res_val;
					try {
						res_val = mCommuManager.enterFileView(true);
					} catch (CommuTimeoutException e1) {
						e1.printStackTrace();
						super.finish();
						return;
					} catch (CommuInvalidProtocolException e1) {
						e1.printStackTrace();
						super.finish();
						return;
					}
					if(res_val < 0){
						super.finish();
						return;
					}
				}
			}
		}
		super.finish();
	}

	@Override
	public void onBackPressed() {
		Intent i = new Intent();
		// The result is set before super.onBackPressed, which calls finish, so the caller receives
		// 1500 after a back press.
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
		// The rotation preference is read again after every child returns, with the same mapping
		// as onCreate.
		int ret = mGlobApplication.isAutoRotation();
		
		if (ret == 2) {
	    	setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
	    } else if (ret == 1){
	    	setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
	    } else {
	    	setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
	    }
		
		// The manager is fetched and the listener registered again on every return, so a manager
		// that was null in onCreate can be non-null from here on.
		mCommuManager = mGlobApplication.getAmbaManager();
		if(mCommuManager != null){
			mCommuManager.setOnExternalDataChangeListener(ConfigurationWIFI_550GWActFront.this);
		}
		
		// Global cancel codes are passed up unchanged and close this screen too, with
		// doGlobalCancel set so finish sends nothing.
		if(resultCode == glob_application.GLOBAL_CANCEL){
     	   Intent i = new Intent();
     	   setResult(glob_application.GLOBAL_CANCEL, i);
     	   doGlobalCancel = true;
     	   finish();
        }else if(resultCode == glob_application.GLOBAL_CANCEL_WITH_NETWORKERROR){
     	   Intent i = new Intent();
     	   setResult(glob_application.GLOBAL_CANCEL_WITH_NETWORKERROR, i);
     	   doGlobalCancel = true;
     	   finish();
        }else if(resultCode == CONF_RECONNECT){
			
        	mCommuManager = glob_application.getAmbaManager();

        	// The reconnect runs in the background behind a progress dialog, and this screen stays
        	// open.
        	mCommuReConnectAsyncTask = new CommuReConnectAsyncTask();
			mCommuReConnectAsyncTask.setIPStr(WifiAccessHelper.AP_STATIC_IP);
			mCommuReConnectAsyncTask.execute();
			
        }else if(mStorageType == 2 && (
				mFWModelName.equals("750LW")
				|| (mConfVersionName.equals("1.060") && (mFWModelName.equals("600GW")
				|| mFWModelName.equals("650GW")
				|| mFWModelName.equals("500W")
				|| mFWModelName.equals("500GW")
				|| mFWModelName.equals("550GW")))
				) && mCommuManager != null){
				try {
					mCommuManager.enterSetting(false);
				} catch (CommuTimeoutException e1) {
					e1.printStackTrace();
				} catch (CommuInvalidProtocolException e1) {
					e1.printStackTrace();
				}
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public void onExternalDataChanged(int data_change_type, int data_chage_value, int data_change_value2) {
		if( data_change_type != 1000
		 && data_change_type != 1001
		 && data_change_type != 1002
		 && data_change_type != 1003
		 && data_change_type != 1004
		 && data_change_type != 1005
		 ){
			 if( data_change_type == 2
			 || data_change_type == 3
			 || data_change_type == 10
			 || data_change_type == 4
			 || data_change_type == 5
			 || data_change_type == 10 
			 ){
					 Message localMsg = uiHandler.obtainMessage();
					 Bundle b = new Bundle();
					 b.putString("type", "CommuStreamError");
					 b.putInt("mode", data_change_type);
					 localMsg.setData(b);
					 uiHandler.sendMessage(localMsg);
		
			 }
		 }else {
			 Message localMsg = uiHandler.obtainMessage();
			 Bundle b = new Bundle();
			 b.putString("type", "CommuStateChanged");
			 b.putInt("mode", data_change_type);
			 localMsg.setData(b);
			 uiHandler.sendMessage(localMsg);
		
		 }
	}
	
	 /**
	  * Reopens the manager connection to the address given through setIPStr, which must be called
	  * before execute, because mWifiIpStr is otherwise null.
	  */
	 public class CommuReConnectAsyncTask extends AsyncTask<Void, String, Void>{     
	    	
		    private ProgressDialog dialog;
		    private MutableBoolean cancel_oper;
		    private String mWifiIpStr;
	    	public CommuReConnectAsyncTask(){
	    		
	    		cancel_oper = new MutableBoolean(false);
	    	}
	    	
	    	public void setIPStr(String ipStr)
	    	{
	    		mWifiIpStr = ipStr;
	    	}


			@Override
			protected void onCancelled()
			{
				cancel_oper.setBoolean(true);
				try {
					if(dialog != null)
					{
						dialog.dismiss();		
						dialog = null;
					}
				} catch (Exception e) {
				}
				finally
				{
				}
			}
					    
			@Override
			protected void onPostExecute(Void result) {
				// The dialog is dismissed and nulled here and at the end of doInBackground, so
				// whichever runs second finds null and does nothing.
				try {
					if(dialog != null)
					{
						dialog.dismiss();		
						dialog = null;
					}
				} catch (Exception e) {
				}
				finally {
				}
				super.onPostExecute(result);
			}

			@Override
			protected void onPreExecute() 
			{
				// Not cancelable, so the user waits through the whole sequence: 3 seconds up
				// front, then up to about 30 seconds of polling after each open that does not time
				// out.
				dialog = new ProgressDialog(ConfigurationWIFI_550GWActFront.this);
				dialog.setMessage(getString(R.string.please_wait));
				dialog.setIndeterminate(true);
				dialog.setCancelable(false);
				dialog.show();
				super.onPreExecute();
			}
			
			
	        @Override
	        protected Void doInBackground(Void... params) 
	        {	
	        	int count = 0;
	        	int reconnect_retry = 0;
	        	
	        	boolean reconnect_res = false;
	        	Log.e(TAG, "Reconnect");
	        	
	        	try {
					// Fixed pause before the first open attempt.
					Thread.sleep(3000);
				} catch (InterruptedException e1) {
					e1.printStackTrace();
				}
	        	
	        	// Up to four open attempts are made, timed-out ones one second apart, and both
	        	// timeouts and refused opens count toward that limit. When the fourth failure is a
	        	// timeout a mode-5 stream error is posted, which closes the screen with 8012.
	        	while(reconnect_retry <= 3 ){
		        		// The log is cleared before each open, so the poll below reflects only
		        		// this attempt's callback.
		        		mCommuManager.clearCallbackEventLog();
		        		int res_val_open;
			        	try {
							res_val_open = mCommuManager.open(mWifiIpStr, null);
							
						} catch (CommuTimeoutException e) {
							if(++reconnect_retry > 3 ){
								Message localMsg = uiHandler.obtainMessage();
								Bundle b = new Bundle();
								b.putString("type", "CommuStreamError");
								b.putInt("mode", 5);
								localMsg.setData(b);
								uiHandler.sendMessage(localMsg);
								
								try {
									if(dialog != null)
									{
										dialog.dismiss();		
										dialog = null;
									}
								} catch (Exception ex) {
								}
								finally
								{
								}
								return null;
								
							}else{
								try {
									Thread.sleep(1000);
								} catch (InterruptedException e1) {
									e1.printStackTrace();
								}
							}
							continue;
						}
			        	// The poll also runs when open returned a negative value; a true result
			        	// from getCallbackEventLog ends it early.
			        	reconnect_res = mCommuManager.getCallbackEventLog();
			        	count = 0;
			        	// Wait up to 30 seconds for the connection callback
			        	while(reconnect_res == false && count < 30)
			        	{

			        		reconnect_res = mCommuManager.getCallbackEventLog();
			        		count++;
			        		
			        		try {
								Thread.sleep(1000);
							} catch (InterruptedException e1) {
								e1.printStackTrace();
							}
			        	}
		        	
		        	// After four refused opens the loop ends without posting any error, so the
		        	// screen stays open once the dialog is dismissed.
		        	if(res_val_open < 0){
		        		reconnect_retry++;
		        		continue;
		        	}
		        	
		        	try {
						// On success the same enterFileView(false) that onCreate sends is
						// repeated; a failure here is only logged and the loop still ends.
						mCommuManager.enterFileView(false);
					} catch (CommuTimeoutException e) {
						e.printStackTrace();
					} catch (CommuInvalidProtocolException e) {
						e.printStackTrace();
					}
		        	
		        	break;
	        	}
	        	
	        	
	        	try {
					if(dialog != null)
					{
						dialog.dismiss();		
						dialog = null;
					}
				} catch (Exception e) {
				}
				finally
				{
				}
	        	
	            return null;
	        }
	 }


}
