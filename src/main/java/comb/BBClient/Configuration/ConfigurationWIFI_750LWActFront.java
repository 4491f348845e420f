/*
 * A menu screen offers application settings, firmware settings and, in some cases, a firmware
 * upgrade for a device, based on the extras it was started with. For storage mode 2 and a fixed
 * set of model and config-version pairs, it talks to the device through the shared CommuManager.
 * It calls enterFileView(false) when first created and enterFileView(true) when finishing. Before
 * firmware settings open it calls enterSetting(true), and it calls enterSetting(false) after a
 * child screen returns. Device events come in through onExternalDataChanged and pass to uiHandler,
 * which closes the screen on stream errors. A background task can reopen the connection when a
 * child screen asks for it.
 */
package comb.BBClient.Configuration;

import android.app.AlertDialog;
import android.app.AlertDialog.Builder;
import android.app.ListActivity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;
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

public class ConfigurationWIFI_750LWActFront extends ListActivity implements CommuDataExternalChangeListener, GlobalDefine{
	
	private static final String TAG = ConfigurationWIFI_750LWActFront.class.getSimpleName();
	
	private CommuManager mCommuManager;
	
	/**
	 * These keys name intent extras: onCreate reads them, and onListItemClick writes them again
	 * when starting ConfigurationWIFI_750LWActMain.
	 */
	public static final String PREF_OPER_TYPE = "oper";
	public static final String PREF_OPER_PATH = "path";
	public static final String PREF_DEVICE_IP = "ip";
	public static final String PREF_DEVICE_PORT = "port";
	public static final String PREF_DEVICE_MAC = "mac";
	
	public static final String PREF_STORAGE_MODE = "storage";
	
	public static final String PREF_CONF_MODE = "mode";
	
	public static final String AUTH_ID = "auth_id";
	public static final String AUTH_PASSWORD = "auth_password";
	
	public static final String LANGUAGE_KR = "KR";
	public static final String LANGUAGE_US = "US";
	public static final String LANGUAGE_UK = "UK";
	
	public static final int APP_CONF = 0;
	public static final int FW_CONF = 1;
	public static final int UPGRADE_CONF = 2;
	
	/**
	 * This is a result code. When a child screen returns it, onActivityResult starts a
	 * CommuReConnectAsyncTask instead of finishing or leaving setting mode.
	 */
	public static final int CONF_RECONNECT = 100;
	
	/**
	 * onCreate fills these once from the launch extras. In storage mode 2 the IP, port, MAC and
	 * credentials are set; in other modes only the root path is set. The firmware fields are set
	 * in every mode.
	 */
	private String mDefaultExternalRootPath;
	private int mStorageType;
	private String mWifiIpStr;
	private int mWifiPortVal;
	private String mWifiMacStr;
	private String mIdStr;
	private String mPasswordStr;
	private String mParamStr;
	private String mFWModelName;
	private String mFWLangName;
	private String mFWVersionName;
	private String mConfVersionName;
	
	private glob_application mGlobApplication;
	/**
	 * This is set just before finishing on a global cancel or a stream error. finish() then closes
	 * at once and skips the enterFileView(true) call to the device.
	 */
	private boolean doGlobalCancel = false;
	
	/**
	 * Only a "type" of "CommuStreamError" has an effect here. It ends the screen with
	 * GLOBAL_CANCEL_WITH_NETWORKERROR so the caller can unwind as well. onExternalDataChanged and
	 * the reconnect task post these messages.
	 */
	final Handler uiHandler = new Handler(){
		@Override
		public void handleMessage(Message msg){
			super.handleMessage(msg);
			String type_str;
			type_str = msg.getData().getString("wifi_message_type");
			if(type_str != null && type_str.compareTo("weak_signal")==0){
				
			}
			else if(type_str != null && type_str.compareTo("no_signal_end")==0){
				
			}
			type_str = msg.getData().getString("type");
			if(type_str != null && type_str.compareTo("CommuStateChanged")==0){
					
			}else if(type_str != null && type_str.compareTo("CommuStreamError")==0){
				Intent i = new Intent();
				ConfigurationWIFI_750LWActFront.this.setResult(glob_application.GLOBAL_CANCEL_WITH_NETWORKERROR, i);
				// The flag must be set before finish(), because finish() checks it to decide
				// whether to contact the device.
				doGlobalCancel = true;
				finish();
			}
			
		}
	};
	
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String[] tmp_list;
        
        mGlobApplication = (glob_application) getApplicationContext();
  	  	// App setting 2 forces portrait, 1 forces landscape, and any other value leaves
  	  	// orientation to the system. onActivityResult repeats this after each child screen.
  	  	int ret = mGlobApplication.isAutoRotation();
  	  	if(ret == 2)
  	  		setRequestedOrientation (ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
  	  	else if (ret == 1)
  	  		setRequestedOrientation (ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
  	  	else
  	  		setRequestedOrientation (ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);

        // The extras bundle must be present. Storage mode 2 means a networked device reached by IP
        // and port; any other value means working from a local path.
        mStorageType = getIntent().getExtras().getInt(ConfigurationWIFI_750LWActFront.PREF_STORAGE_MODE);
        if(mStorageType == 2)
        {
	        mWifiIpStr = getIntent().getExtras().getString(ConfigurationWIFI_750LWActFront.PREF_DEVICE_IP);
	        mWifiPortVal = getIntent().getExtras().getInt(ConfigurationWIFI_750LWActFront.PREF_DEVICE_PORT);
	        mWifiMacStr = getIntent().getExtras().getString(ConfigurationWIFI_750LWActFront.PREF_DEVICE_MAC);
	        mIdStr = getIntent().getExtras().getString(ConfigurationWIFI_750LWActFront.AUTH_ID);
	        mPasswordStr = getIntent().getExtras().getString(ConfigurationWIFI_750LWActFront.AUTH_PASSWORD);
        }else
        {
        	mDefaultExternalRootPath = getIntent().getExtras().getString(ConfigurationWIFI_750LWActFront.PREF_OPER_PATH);	
        }
        
        // In mode 2 the model name must be non-null, because the test below calls equals on it.
        // The config version must also be non-null unless the model is "750LW".
        mFWModelName = getIntent().getExtras().getString("fw_model_name");
        mFWLangName = getIntent().getExtras().getString("fw_lang_name");
        mFWVersionName = getIntent().getExtras().getString("fw_ver_name");
        mConfVersionName = getIntent().getExtras().getString("fw_conf_name");
        
        // A device qualifies for the device commands when it is model "750LW", or config "1.060"
        // with one of the five listed models. For example, "600GW" with "1.060" qualifies, but
        // "600GW" with "1.050" does not. The same test appears in onListItemClick, finish and
        // onActivityResult, so all four copies must change together.
        if( mStorageType == 2 && ((mFWModelName.equals("750LW"))||
        		(mConfVersionName.equals("1.060") && (
        				(mFWModelName.equals("600GW"))||
        				(mFWModelName.equals("650GW"))||
        				(mFWModelName.equals("500W"))||
        				(mFWModelName.equals("500GW"))||
		        		(mFWModelName.equals("550GW")))
			      ))){
        	mCommuManager = glob_application.getAmbaManager();
            // savedInstanceState is null only on first creation, so a recreated activity does not
            // send enterFileView again. On failure, super.finish() closes the screen and skips the
            // overridden finish(), so no enterFileView(true) is sent either.
            if(mCommuManager != null && savedInstanceState == null){
        		mCommuManager.setOnExternalDataChangeListener(this);
				int ret_value;
				try {
					ret_value = mCommuManager.enterFileView(false);
				} catch (CommuTimeoutException e) {
					e.printStackTrace();
					super.finish();
					return ;
				} catch (CommuInvalidProtocolException e) {
					e.printStackTrace();
					super.finish();
					return ;
				}
				if(ret_value < 0){
					super.finish();
					return ;
				}
        	}
        }
        
        String tmpDownloadedModelStr;
        String tmpDownloadedLanguageStr;
        String tmpDownloadedVersionStr;
        
        // mCommuManager is non-null here only for a qualifying mode-2 device whose manager exists.
        // Only then is the upgrade row considered.
        if(mCommuManager != null){
        	// Each call reopens the file and reads down to the wanted line. A missing file or a
        	// short file gives null.
        	tmpDownloadedModelStr = get_downloaded_info(0);
        	tmpDownloadedLanguageStr = get_downloaded_info(1);
        	tmpDownloadedVersionStr = get_downloaded_info(2);
        	
	        // The third "firmware upgrade" row appears only when the models match, the languages
	        // match and the downloaded version is at least the current one. Example: current
	        // "1.010" and downloaded "1.020" give 3 rows, while downloaded "1.000" gives 2 rows.
	        if(mFWModelName != null && tmpDownloadedModelStr != null && mFWModelName.equals(tmpDownloadedModelStr)){
	        	// "Russian" and "RussianPublix" count as the same language, so a download in
	        	// either one matches a device running either one.
	        	if(mFWLangName.equals("Russian") || mFWLangName.equals("RussianPublix")){
	        		if(tmpDownloadedLanguageStr.equals("Russian") || tmpDownloadedLanguageStr.equals("RussianPublix")){
	        			if(mFWVersionName != null && tmpDownloadedVersionStr != null){
	                		// Versions are compared as floats, so "1.10" and "1.1" are equal. A
	                		// string that is not numeric would throw NumberFormatException here.
	                		float current_ver_num = Float.valueOf(mFWVersionName);
	                		float downloaded_ver_num = Float.valueOf(tmpDownloadedVersionStr);
	                		
	                		// Because the test is >=, an equal version still offers the upgrade
	                		// row.
	                		if(downloaded_ver_num >= current_ver_num){
	                			tmp_list = new String[3];
	    	    		        tmp_list[0] = getString(R.string.APP_SETTING_TITLE);
	    	    		        tmp_list[1] = getString(R.string.FW_SETTING_TITLE);
	    	    		        tmp_list[2] = getString(R.string.firmware_upgrade);
	                		}else{
	                			tmp_list = new String[2];
	    	    		        tmp_list[0] = getString(R.string.APP_SETTING_TITLE);
	    	    		        tmp_list[1] = getString(R.string.FW_SETTING_TITLE);
	                		}
	                	}else{
	                		tmp_list = new String[2];
				        	tmp_list[0] = getString(R.string.APP_SETTING_TITLE);
				        	tmp_list[1] = getString(R.string.FW_SETTING_TITLE);
	                	}	
	        		}else{
	        			tmp_list = new String[2];
	    		        tmp_list[0] = getString(R.string.APP_SETTING_TITLE);
	    		        tmp_list[1] = getString(R.string.FW_SETTING_TITLE);
	        		}
	        	}else{
	        		// For other languages the match is an exact string comparison, for example
	        		// "English" against "English".
	        		if(mFWLangName.equals(tmpDownloadedLanguageStr)){
	                	if(mFWVersionName != null && tmpDownloadedVersionStr != null){
	                		float current_ver_num = Float.valueOf(mFWVersionName);
	                		float downloaded_ver_num = Float.valueOf(tmpDownloadedVersionStr);
	                		
	                		if(downloaded_ver_num >= current_ver_num){
	                			tmp_list = new String[3];
	    	    		        tmp_list[0] = getString(R.string.APP_SETTING_TITLE);
	    	    		        tmp_list[1] = getString(R.string.FW_SETTING_TITLE);
	    	    		        tmp_list[2] = getString(R.string.firmware_upgrade);
	                		}else{
	                			tmp_list = new String[2];
	    	    		        tmp_list[0] = getString(R.string.APP_SETTING_TITLE);
	    	    		        tmp_list[1] = getString(R.string.FW_SETTING_TITLE);
	                		}
	                	}else{
	                		tmp_list = new String[2];
				        	tmp_list[0] = getString(R.string.APP_SETTING_TITLE);
				        	tmp_list[1] = getString(R.string.FW_SETTING_TITLE);
	                	}
	        		}else{
	        			tmp_list = new String[2];
	    		        tmp_list[0] = getString(R.string.APP_SETTING_TITLE);
	    		        tmp_list[1] = getString(R.string.FW_SETTING_TITLE);
	        		}
	        	}
	        }
	        else{
        		tmp_list = new String[2];
        		tmp_list[0] = getString(R.string.APP_SETTING_TITLE);
    	        tmp_list[1] = getString(R.string.FW_SETTING_TITLE);	        	
	        }
	    }else{
    		tmp_list = new String[2];
    		tmp_list[0] = getString(R.string.APP_SETTING_TITLE);
	        tmp_list[1] = getString(R.string.FW_SETTING_TITLE);	   
        }

        
        // List positions 0, 1 and 2 map to the branches of onListItemClick. Position 2 exists only
        // when the three-row list was built.
        setListAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, tmp_list));
        
        ListView mList = getListView();
        mList.setTextFilterEnabled(true);

    }

    @Override
    protected void onListItemClick(ListView l, View v, int position, long id) {
    	Intent i;
    	super.onListItemClick(l, v, position, id);
    	// The upgrade screen receives the model, language, config version and target address. Its
    	// result comes back through onActivityResult with request code 0.
    	if(position == 2){
    		Class on_video_activity = FirmwareUpgrader.class;
    		i = new Intent(this, on_video_activity);
    		i.putExtra("upgrade_model", mFWModelName);
    		i.putExtra("upgrade_language", mFWLangName);
    		i.putExtra("config_version", mConfVersionName);
    		i.putExtra("target_ip", mWifiIpStr);
    		i.putExtra("target_port", mWifiPortVal);
 	        startActivityForResult(i, 0);
    	}
    	else if(position == 0){
    		// The application settings screen gets only mode 2. No device address, credentials or
    		// path is passed.
    		i = new Intent(this, ConfigurationWIFI_750LWActMain.class);
    		i.putExtra(PREF_CONF_MODE, 2);
    		this.startActivityForResult(i, 0);
    	}else if(position == 1){
    		// Firmware settings on a connected device are refused while it is saving or already in
    		// setting mode. Otherwise the device is switched with enterSetting(true), and the
    		// screen opens only if that succeeds. A timeout, a protocol error or a negative result
    		// shows the failure dialog.
    		if( mStorageType == 2 && ((mFWModelName.equals("750LW"))||
            		(mConfVersionName.equals("1.060") && (
    	        				(mFWModelName.equals("600GW"))||
    	        				(mFWModelName.equals("650GW"))||
    	        				(mFWModelName.equals("500W"))||
    	        				(mFWModelName.equals("500GW"))||
    	        				(mFWModelName.equals("550GW")))
    	      )) && mCommuManager != null){
    			
    			// While the device reports saving or setting mode, a dialog shows the failure and
    			// the screen stays where it is. Nothing is sent to the device.
    			if(mCommuManager != null && (mCommuManager.isDeviceInSaving() == true || mCommuManager.isDeviceInSetting() == true)){
    				String err_str = getString(R.string.setting_mode_fail);
    				Builder errDlg = new AlertDialog.Builder(this);
    				errDlg.setIcon(R.drawable.dinfo)
    					.setMessage(err_str)
    					.setPositiveButton(getString(R.string.str_yes), 
    					new OnClickListener(){
    						public void onClick(DialogInterface dialog, int which){
    							dialog.dismiss();
    						}
    					}).show();
    				return ;
    			}else{
    				int ret_value;
    				try {
						ret_value = this.mCommuManager.enterSetting(true);
					} catch (CommuTimeoutException e) {
						e.printStackTrace();
						// Both exceptions are turned into -1, so every failure ends in the single
						// dialog path below.
						ret_value = -1;
					} catch (CommuInvalidProtocolException e) {
						e.printStackTrace();
						ret_value = -1;
					}
    				if(ret_value < 0)
    				{
    					String err_str = getString(R.string.setting_mode_fail);
        				Builder errDlg = new AlertDialog.Builder(this);
        				errDlg.setIcon(R.drawable.dinfo)
        					.setMessage(err_str)
        					.setPositiveButton(getString(R.string.str_yes), 
        					new OnClickListener(){
        						public void onClick(DialogInterface dialog, int which){
        							dialog.dismiss();
        						}
        					}).show();
        				return ;
    				}
    			}
    		 } 
	        // This point is reached for non-qualifying devices or after enterSetting(true)
	        // succeeded. Mode 6 and the address-or-path extras let the next screen load the
	        // configuration from the right source.
	        i = new Intent(this, ConfigurationWIFI_750LWActMain.class);
	        //add a extension for loading configuration file.
	        if(mStorageType == 2)
	        {
		        i.putExtra(ConfigurationWIFI_750LWActFront.PREF_DEVICE_IP, mWifiIpStr);
		        i.putExtra(ConfigurationWIFI_750LWActFront.PREF_DEVICE_PORT, mWifiPortVal);
		        i.putExtra(ConfigurationWIFI_750LWActFront.AUTH_ID, mIdStr);
		        i.putExtra(ConfigurationWIFI_750LWActFront.AUTH_PASSWORD, mPasswordStr);
		        i.putExtra(ConfigurationWIFI_750LWActFront.PREF_DEVICE_MAC, mWifiMacStr);
	        }else
	        {
		        i.putExtra(ConfigurationWIFI_750LWActFront.PREF_OPER_PATH, mDefaultExternalRootPath);
	        }
	        i.putExtra(ConfigurationWIFI_750LWActFront.PREF_CONF_MODE, 6);
	        i.putExtra("fw_model_name", mFWModelName);
	        i.putExtra("fw_ver_name", mFWVersionName);
	        i.putExtra("fw_conf_name", mConfVersionName);
	        
	        this.startActivityForResult(i, 0);
    	}
    }

    @Override
    public void finish() {
    	// In mode 2 with a qualifying device, enterFileView(true) is sent before closing. Every
    	// path still ends in super.finish(), even when the call throws or returns a negative
    	// value.
    	if(mStorageType == 2){
    		if(doGlobalCancel){
    			super.finish();	
    			return ;
    		}
    		else if(((mFWModelName.equals("750LW"))||
        		(mConfVersionName.equals("1.060") && (
    	        				(mFWModelName.equals("600GW"))||
    	        				(mFWModelName.equals("650GW"))||
    	        				(mFWModelName.equals("500W"))||
    	        				(mFWModelName.equals("500GW"))||
    	        				(mFWModelName.equals("550GW")))
    	      )) && mCommuManager != null){
    			int ret_value;
				try {
					ret_value = mCommuManager.enterFileView(true);
				} catch (CommuTimeoutException e) {
					e.printStackTrace();
					super.finish();
					return ;
				} catch (CommuInvalidProtocolException e) {
					e.printStackTrace();
					super.finish();
					return ;
				}
				if(ret_value < 0){
					super.finish();
					return ;
				}
    		}
    	}
    	super.finish();	
    }
    
    public void onBackPressed() {
        final Intent i = new Intent();
        // The result 1500 is set before super.onBackPressed(). That call finishes through the
        // overridden finish(), so the device also gets enterFileView(true).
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
    protected void onResume() {
        super.onResume();
    }
    
    private String get_downloaded_info(int info_type){
    	FileInputStream fis = null;    	
		InputStreamReader isr = null;
		BufferedReader br = null;
	    String tmpInfoStr = null;
	    
	    try {
	    	String pkg_name = this.getPackageName();
	    	String internal_mem_dir = "/data/data/" + pkg_name + "/files/";
			String downloaded_info_file = internal_mem_dir + "downloaded_info.txt";
			
			fis = new FileInputStream(downloaded_info_file);
			isr = new InputStreamReader(fis);
			br = new BufferedReader(isr);
			
			// line 1: model, line 2: language, line 3: version
			if(info_type == 0){
				tmpInfoStr = br.readLine();
			}else if(info_type == 1){
				tmpInfoStr = br.readLine();
				tmpInfoStr = br.readLine();
			}else if(info_type == 2){
				tmpInfoStr = br.readLine();
				tmpInfoStr = br.readLine();
				tmpInfoStr = br.readLine();
			}
			
	    } catch (FileNotFoundException e) {
	    	Log.e("BlackVue", " " + e.getMessage());
			e.printStackTrace();
		} catch (IOException e){
			Log.e("BlackVue", " " + e.getMessage());
			e.printStackTrace();
		} finally{
			// The three readers are closed innermost first, and errors during closing are ignored.
			// The method still returns whatever line was read.
			if(br != null){
				try {
					br.close();
				} catch (IOException e) {}
			}
			if(isr != null){
				try {
					isr.close();
				} catch (IOException e) {}
			}
			if(fis != null){
				try {
					fis.close();
				} catch (IOException e) {}
			}
		}
		
	    return tmpInfoStr;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    	super.onActivityResult(requestCode, resultCode, data);
    	int ret = mGlobApplication.isAutoRotation();
	  	if(ret == 2)
	  		setRequestedOrientation (ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
	  	else if (ret == 1)
	  		setRequestedOrientation (ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
	  	else
	  		setRequestedOrientation (ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
    	
    	
    	// The manager is fetched again and this activity is registered again, so external device
    	// events come here after a child screen returns.
    	mCommuManager = glob_application.getAmbaManager();
    	if(mCommuManager != null){
    		mCommuManager.setOnExternalDataChangeListener(this);
    	}
    	
    	// A global cancel passes upward: this screen returns the same code and closes, and the
    	// flag stops finish() from sending enterFileView(true).
    	if(resultCode == glob_application.GLOBAL_CANCEL){
    		Intent i = new Intent();
            setResult(glob_application.GLOBAL_CANCEL, i);
            doGlobalCancel = true;
            this.finish();
            return ;
    	}else if(resultCode == glob_application.GLOBAL_CANCEL_WITH_NETWORKERROR){
    		Intent i = new Intent();
            setResult(glob_application.GLOBAL_CANCEL_WITH_NETWORKERROR, i);
            doGlobalCancel = true;
            this.finish();
            return ;
    	}else if(resultCode == CONF_RECONNECT){
    		mCommuManager = glob_application.getAmbaManager(); 
    		mCommuReConnectAsyncTask = new CommuReConnectAsyncTask();
        	mCommuReConnectAsyncTask.setIPStr(WifiAccessHelper.AP_STATIC_IP);
        	mCommuReConnectAsyncTask.execute();
    		return ;
    	}else if(mStorageType == 2 && ((mFWModelName.equals("750LW"))||
        		(mConfVersionName.equals("1.060") && (
        				(mFWModelName.equals("600GW"))||
        				(mFWModelName.equals("650GW"))||
        				(mFWModelName.equals("500W"))||
        				(mFWModelName.equals("500GW"))||
        				(mFWModelName.equals("550GW")))
      ))){
    		
    		if(mCommuManager != null){
    			try {
    				int ret_value = mCommuManager.enterSetting(false);
				} catch (CommuTimeoutException e) {
					e.printStackTrace();
				} catch (CommuInvalidProtocolException e) {
					e.printStackTrace();
				}
    		}
    	}
    }
    
	// Types 1000 to 1005 are posted as state changes, types 2, 3, 4, 5 and 10 as stream errors.
	@Override
	public void onExternalDataChanged(int data_change_type, int data_chage_value, int data_change_value2) {
		// Only the change type is forwarded, under "mode". The second and third values are
		// dropped. Any type outside both ranges produces no message at all.
		String type_str = null;
		if (data_change_type >= 1000 && data_change_type <= 1005)
			type_str = "CommuStateChanged";
		else if ((data_change_type >= 2 && data_change_type <= 5) || data_change_type == 10)
			type_str = "CommuStreamError";
		if (type_str != null) {
			Message localMsg = uiHandler.obtainMessage();
			Bundle b = new Bundle();
			b.putString("type", type_str);
			b.putInt("mode", data_change_type);
			localMsg.setData(b);
			uiHandler.sendMessage(localMsg);
		}
	}

	/**
	 * This holds the most recent reconnect task. onActivityResult replaces it on each
	 * CONF_RECONNECT.
	 */
	private CommuReConnectAsyncTask mCommuReConnectAsyncTask;
									
	@SuppressWarnings("unused")
	public class CommuReConnectAsyncTask extends AsyncTask<Void, String, Void> {

		private ProgressDialog dialog;
		private String mWifiIpStr;
		/**
		 * onCancelled sets this to true.
		 */
		private MutableBoolean cancel_oper = new MutableBoolean(false);
		
		public CommuReConnectAsyncTask() {
		}
		
		public void setIPStr(String ipStr){
			mWifiIpStr = ipStr;
		}
		
		@Override
		protected void onCancelled() {
			cancel_oper.setBoolean(true);
			try{
			    if(dialog!= null){
			    	dialog.dismiss();
			        dialog = null;
			    }
			}catch(Exception e){}
		}
		
		@Override
		protected void onPostExecute(Void result) {
			try{
			    if(dialog!= null){
			    	dialog.dismiss();
			        dialog = null;
			    }
			}catch(Exception e){}
			
			super.onPostExecute(result);		
		}
		
		@Override
		protected void onPreExecute() {
			// The dialog cannot be cancelled, so the user waits until the task closes it.
			dialog = new ProgressDialog(ConfigurationWIFI_750LWActFront.this);
			dialog.setMessage(getString(R.string.please_wait));
			dialog.setIndeterminate(true);
			dialog.setCancelable(false);
			dialog.show();
			super.onPreExecute();
		}

		@Override
		protected Void doInBackground(Void... params) {
			int commu_open_check_res;
			int retry = 0;
			boolean res = false;
			
			Log.e(TAG, "Reconnect");
			
			try { // give the device time before reconnecting
				Thread.sleep(3000);
			} catch (InterruptedException e1) {
				e1.printStackTrace();
			}
			
			// The retry counter rises on a timeout or a negative open result, so at most four failed
			// opens (retry 0 to 3) are tried before the task gives up; timeouts are 1 s apart. Four
			// timeouts cost about 3 s of initial wait plus 3 × 1 s of pauses.
			while(retry<=3){
				// The callback event log is cleared before each open and then polled afterwards,
				// so each attempt is judged on its own.
				mCommuManager.clearCallbackEventLog();
				try {
					commu_open_check_res = mCommuManager.open(mWifiIpStr,
								null);
				} catch (CommuTimeoutException e1) {
					retry++;
					if(retry>3){
						// After the fourth timeout, mode 5 is posted as a stream error. uiHandler
						// then ends this screen with GLOBAL_CANCEL_WITH_NETWORKERROR.
						Message localMsg = uiHandler.obtainMessage();
						Bundle b = new Bundle();
						b.putString("type", "CommuStreamError");
						b.putInt("mode", 5);
						localMsg.setData(b);
						uiHandler.sendMessage(localMsg);
						try{
						    if(dialog!= null){
						    	dialog.dismiss();
						        dialog = null;
						    }
						}catch(Exception e){}
						return null;
					}
					try {
						Thread.sleep(1000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					continue;
				}
				// The log is polled at most 30 more times, 1 s apart, so one attempt can wait
				// about 30 s before its open result is checked.
				res = mCommuManager.getCallbackEventLog();
				int count = 0;
				while(res == false && count<30)
				{
					res = mCommuManager.getCallbackEventLog();
					count++;
					try {
						Thread.sleep(1000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
					
				// A negative open result uses up a retry but gets no 1 s pause apart from the
				// polling. After four negative results the loop ends quietly, with no stream error
				// posted.
				if(commu_open_check_res < 0)
					retry++;
				if(commu_open_check_res >= 0)
				{
					try {
						// After a successful open, the device is put back into file view, matching
						// onCreate. A failure here is only logged, and the loop still ends.
						mCommuManager.enterFileView(false);
					} catch (CommuTimeoutException e1) {
						
						e1.printStackTrace();
					} catch (CommuInvalidProtocolException e1) {
						e1.printStackTrace();
					}
					break;	
				}
			}
					
			// The dialog is nulled after dismissal, so the same check in onPostExecute skips a
			// second dismiss.
			try{
			    if(dialog!= null){
			    	dialog.dismiss();
			        dialog = null;
			    }
			}catch(Exception e){}
				
			return null;
		}		
	}

}
