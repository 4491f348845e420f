/*
 * A settings menu for a connected device that offers app settings, firmware settings and, when a
 * downloaded firmware matches, a firmware-upgrade entry. onCreate reads its setup from Intent
 * extras. For the listed model and configuration-version combinations with storage type 2, it
 * takes the shared CommuManager and switches the device into file-view mode. Choosing firmware
 * settings first enters device settings mode and then launches the settings activity.
 * onActivityResult either passes a global cancel on to the parent, starts a reconnect task, or
 * leaves settings mode. finish() returns the device to file-view mode unless a global cancel or
 * stream error set doGlobalCancel. Connection events from CommuManager arrive through
 * onExternalDataChanged and are posted to uiHandler, where a stream error ends the activity with a
 * network-error result.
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

/**
 * Registered as the CommuManager's external-data listener in onCreate and again after every child
 * activity returns, so connection events reach onExternalDataChanged.
 */
public class ConfigurationWIFI_500GWActFront extends ListActivity implements CommuDataExternalChangeListener,GlobalDefine {
    private final static String TAG = ConfigurationWIFI_500GWActFront.class.getSimpleName();
	public static final int APP_CONF = 0x00;
	public static final int FW_CONF = 0x01;
	public static final int UPGRADE_CONF = 0x02;
	/**
	 * Result code a child activity can return to make onActivityResult run CommuReConnectAsyncTask
	 * against the access point's static IP.
	 */
	public static final int CONF_RECONNECT = 0x64;
	//---- Preference Key값
	public static final String PREF_OPER_TYPE = "oper";
	public static final String PREF_OPER_PATH = "path";
	/**
	 * These keys also serve as Intent extra names: onCreate reads IP, port, MAC and credentials
	 * under them, and onListItemClick writes the same keys into the settings intent.
	 */
	public static final String PREF_DEVICE_IP = "ip";
	public static final String PREF_DEVICE_PORT = "port";
	public static final String PREF_DEVICE_MAC = "mac";
	public static final String PREF_CONF_MODE = "mode";
    public static final String PREF_STORAGE_MODE = "storage";
    public static final String AUTH_ID = "auth_id";
    public static final String AUTH_PASSWORD = "auth_password";
	//---- 언어 종류
	public static final String LANGUAGE_KR = "KR";
	public static final String LANGUAGE_US = "US";
	public static final String LANGUAGE_UK = "UK";
	//----
	private CommuReConnectAsyncTask mCommuReConnectAsyncTask;
	/**
	 * Filled once in onCreate from the launching Intent; the IP, MAC and credential fields are set
	 * only when mStorageType is 2, and mDefaultExternalRootPath only otherwise.
	 */
	private String mWifiIpStr,mWifiMacStr,mDefaultExternalRootPath,mParamStr,mFWModelName,mFWLangName,mFWVersionName,mConfVersionName,mIdStr,mPasswordStr;
	private int mWifiPortVal,mStorageType;
    /**
     * Stays null after onCreate unless the storage-type and model condition holds and
     * getAmbaManager returns one; a null manager also keeps the upgrade entry out of the menu.
     */
    private CommuManager mCommuManager;
    //
	private boolean doGlobalCancel = false;
	private glob_application mGlobApplication;
	//------------------------------------------------------------------------
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);		
		//----
        mGlobApplication = (glob_application) getApplicationContext();
        //
		int ret = mGlobApplication.isAutoRotation();
		if( ret == 2 )
		{
			super.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
		else if( ret == 1 )
		{
			super.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		}
		else
		{
			super.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
		}			
		//----
        mStorageType =  getIntent().getExtras().getInt(PREF_STORAGE_MODE);
        if(mStorageType == 2 ) {
            mWifiIpStr =  getIntent().getExtras().getString(PREF_DEVICE_IP);
            mWifiPortVal =  getIntent().getExtras().getInt(PREF_DEVICE_PORT);
            mWifiMacStr = getIntent().getExtras().getString(PREF_DEVICE_MAC);
            mIdStr =  getIntent().getExtras().getString(AUTH_ID);
            mPasswordStr =  getIntent().getExtras().getString(AUTH_PASSWORD);
        }
        else {
            mDefaultExternalRootPath =  getIntent().getExtras().getString(PREF_OPER_PATH);
        }
        // These four are read for every storage type; with storage type 2 the condition below
        // dereferences mFWModelName and, unless the first model name matches, mConfVersionName, so
        // both must be present then.
        mFWModelName =  getIntent().getExtras().getString("fw_model_name");
        mFWLangName =  getIntent().getExtras().getString("fw_lang_name");
        mFWVersionName =  getIntent().getExtras().getString("fw_ver_name");
        mConfVersionName =  getIntent().getExtras().getString("fw_conf_name");
        // 설정모드를 위한 객체 필요
        if(mStorageType == 2 && (mFWModelName.equals("750LW") || (mConfVersionName.equals("1.060") && (mFWModelName.equals("600GW") || mFWModelName.equals("650GW") || mFWModelName.equals("500W") || mFWModelName.equals("500GW") || mFWModelName.equals("550GW"))))) {
            mCommuManager = glob_application.getAmbaManager();
            // Only on a fresh creation: after recreation from saved state the manager is assigned,
            // but the listener is not registered and file-view mode is not entered again.
            if(mCommuManager != null && savedInstanceState == null) {
                mCommuManager.setOnExternalDataChangeListener(this);
                //
                int result = -1;
                try {
                    // Every failure calls super.finish() directly, which bypasses the overridden
                    // finish() and so never sends enterFileView(true).
                    result = mCommuManager.enterFileView(false);
                }
                catch (CommuTimeoutException e) {
                    e.printStackTrace();
                    super.finish();
                    return;
                }
                catch (CommuInvalidProtocolException e) {
                    e.printStackTrace();
                    super.finish();
                    return;
                }
                if(result < 0) {
                    super.finish();
                    return;
                }
            }
        }
        //
        String[] tmp_list = null;
        if(mCommuManager != null) {
            // Each call reopens the info file and returns null when it is missing or too short,
            // which falls through to the two-entry menu below.
            String tmpDownloadedModelStr = get_downloaded_info(0);
            String tmpDownloadedLanguageStr = get_downloaded_info(1);
            String tmpDownloadedVersionStr = get_downloaded_info(2);
            if(mFWModelName != null && tmpDownloadedModelStr != null) {
                if( mFWModelName.equals(tmpDownloadedModelStr) == true) {
                    // The two Russian variants count as the same language. For example, a current
                    // "Russian" and a downloaded "RussianPublix" still go on to the version check.
                    if(mFWLangName.equals("Russian") == true || mFWLangName.equals("RussianPublix") == true) {
                        if(tmpDownloadedLanguageStr.equals("Russian") == true || tmpDownloadedLanguageStr.equals("RussianPublix") == true) {
                            float current_ver_num = 0.000f;
                            float downloaded_ver_num = 0.000f;
                            if(mFWVersionName != null && tmpDownloadedVersionStr != null) {
                                // Versions are compared as floats. For example, current 1.2 with
                                // downloaded 1.3 or 1.2 gives three entries, and downloaded 1.1
                                // gives two. A current version of exactly 2.003 never gets the
                                // upgrade entry.
                                current_ver_num = java.lang.Float.valueOf(mFWVersionName);
                                downloaded_ver_num = java.lang.Float.valueOf(tmpDownloadedVersionStr);
                                if(downloaded_ver_num >= current_ver_num && current_ver_num != 2.003f) {
                                    tmp_list = new String[3];
                                }
                                else {
                                    tmp_list = new String[2];
                                }
                            }
                            else {
                                tmp_list = new String[2];
                            }
                        }
                        else {
                            tmp_list = new String[2];
                        }
                    }
                    else if(mFWLangName.equals(tmpDownloadedLanguageStr) == true) {
                        float current_ver_num = 0.000f;
                        float downloaded_ver_num = 0.000f;
                        if(mFWVersionName != null && tmpDownloadedVersionStr != null) {
                            current_ver_num = java.lang.Float.valueOf(mFWVersionName);
                            downloaded_ver_num = java.lang.Float.valueOf(tmpDownloadedVersionStr);
                            if(downloaded_ver_num >= current_ver_num && current_ver_num != 2.003f) {
                                tmp_list = new String[3];
                            }
                            else {
                                tmp_list = new String[2];
                            }
                        }
                        else {
                            tmp_list = new String[2];
                        }
                    }
                    else {
                        tmp_list = new String[2];
                    }
                }
                else {
                    tmp_list = new String[2];
                }
            }
            else {
                tmp_list = new String[2];
            }
        }
        else {
            tmp_list = new String[2];
        }
        // Positions 0 and 1 always exist, and onListItemClick maps them to app and firmware
        // settings; position 2 exists only in the three-entry case.
        tmp_list[0] = this.getString(R.string.APP_SETTING_TITLE);
        tmp_list[1] = this.getString(R.string.FW_SETTING_TITLE);
        if(mCommuManager != null) {
            if( tmp_list.length >= 3) {
                tmp_list[2] = this.getString(R.string.firmware_upgrade);
            }
        }
		//-----
        this.setListAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, tmp_list));
		// Lets typed characters filter the list rows by their titles.
		getListView().setTextFilterEnabled(true);
	}
	//------------------------------------------------------------------------
	@Override
	protected void onListItemClick(ListView lv, View v, int position, long id) {
		super.onListItemClick(lv, v, position, id);
		// The upgrade row exists only when mCommuManager was set in onCreate, which requires
		// storage type 2, so the IP and port passed here are populated.
		if(position == 2)	{
		    Intent i = new Intent(ConfigurationWIFI_500GWActFront.this, FirmwareUpgrader.class);
            i.putExtra("upgrade_model", mFWModelName);
            i.putExtra("upgrade_language", mFWLangName);
            i.putExtra("config_version", mConfVersionName);
            i.putExtra("target_ip", mWifiIpStr);
            i.putExtra("target_port", mWifiPortVal);
            ConfigurationWIFI_500GWActFront.this.startActivityForResult(i, 0);
		}
		else if(position == 0) {
			// App설정
			Intent i = new Intent( ConfigurationWIFI_500GWActFront.this, ConfigurationWIFI_750LWActMain.class );
			// App settings get only the mode value and no device or path data; the same child
			// class is launched with mode 6 for firmware settings.
			i.putExtra( PREF_CONF_MODE, 2 );
			ConfigurationWIFI_500GWActFront.this.startActivityForResult( i,0 );
		}
		else if(position == 1) {
			// 펌웨어 설정
		    //---- Commu 설정모드 진입
            if(mStorageType == 2 && (mFWModelName.equals("750LW") || (mConfVersionName.equals("1.060") && (mFWModelName.equals("600GW") || mFWModelName.equals("650GW") || mFWModelName.equals("500W") || mFWModelName.equals("500GW") || mFWModelName.equals("550GW")))) && mCommuManager != null) {
                // A device that is saving or already in setting mode gets the failure dialog, and
                // no settings screen is opened.
                if(mCommuManager.isDeviceInSaving() || mCommuManager.isDeviceInSetting() ) {
                    String err_str = this.getString(R.string.setting_mode_fail);
                    new AlertDialog.Builder(this)
                    .setIcon(R.drawable.dinfo)
                    .setMessage(err_str)
                    .setPositiveButton(this.getString(R.string.str_yes), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int whichButton) {
                            dialog.dismiss();
                        }
	                }).show();
                    return;
                }
                else {
                    int result = -1;
                    try {
                        // Settings mode must be entered before the settings screen opens; a
                        // timeout or protocol error shows the failure dialog like a negative
                        // result. onActivityResult leaves settings mode again when the child
                        // returns.
                        result = mCommuManager.enterSetting(true);
                    }
                    catch (CommuTimeoutException e) {
                        e.printStackTrace();
                        result = -1;
                    }
                    catch (CommuInvalidProtocolException e) {
                        e.printStackTrace();
                        result = -1;
                    }
                    if(result < 0) {
                        String err_str = this.getString(R.string.setting_mode_fail);
                        new AlertDialog.Builder(this)
                        .setIcon(R.drawable.dinfo)
                        .setMessage(err_str)
                        .setPositiveButton(this.getString(R.string.str_yes), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int whichButton) {
                                dialog.dismiss();
                            }
                        }).show();
                        return;
                    }
                }
            }
            //----
            Intent i = new Intent( ConfigurationWIFI_500GWActFront.this, ConfigurationWIFI_750LWActMain.class );
            // Passes on what onCreate received: connection details and credentials for storage
            // type 2, the root path otherwise.
            if(mStorageType == 2) {
                i.putExtra(PREF_DEVICE_IP, mWifiIpStr);
                i.putExtra(PREF_DEVICE_PORT, mWifiPortVal);
                i.putExtra(AUTH_ID, mIdStr);
                i.putExtra(AUTH_PASSWORD, mPasswordStr);
                i.putExtra(PREF_DEVICE_MAC, mWifiMacStr);
            }
            else {
                i.putExtra(PREF_OPER_PATH,mDefaultExternalRootPath);
            }
            i.putExtra(PREF_CONF_MODE, 6);
            i.putExtra("fw_model_name", mFWModelName);
            i.putExtra("fw_ver_name", mFWVersionName );
            i.putExtra("fw_conf_name", mConfVersionName );
		    // All children use request code 0; onActivityResult ignores requestCode and branches
		    // only on resultCode.
		    ConfigurationWIFI_500GWActFront.this.startActivityForResult( i,0 );
		}
	}
    // Reads line (info_type + 1) of the downloaded firmware info file
    private String get_downloaded_info(int info_type) {
        // Lines are read in order, so info_type 2 skips two lines and returns the third. The
        // result is null for a missing file, an I/O error, a file shorter than the requested line,
        // or an info_type outside 0 to 2.
        String pkg_name = null;
        String internal_mem_dir = null;
        String downloaded_info_file = null;
        FileInputStream fis = null;
        InputStreamReader isr = null;
        BufferedReader br = null;
        String tmpInfoStr = null;
        try {
            pkg_name = getPackageName();
            // Builds the path from the package name under the app's private files directory.
            internal_mem_dir = "/data/data/"+pkg_name+"/files/";
            downloaded_info_file = internal_mem_dir+"downloaded_info.txt";
            fis = new FileInputStream(downloaded_info_file);
            isr = new InputStreamReader(fis);
            br = new BufferedReader(isr);
            if(info_type == 0) {
                tmpInfoStr = br.readLine();
            }
            else if(info_type == 1) {
                br.readLine();
                tmpInfoStr = br.readLine();
            }
            else if( info_type == 2 ) {
                br.readLine();
                br.readLine();
                tmpInfoStr = br.readLine();
            }
        }
        catch(FileNotFoundException fnfError) {
            Log.e("BlackVue", " " + fnfError.getMessage());
            fnfError.printStackTrace();
        }
        catch(IOException ioError) {
            Log.e("BlackVue", " " + ioError.getMessage());
            ioError.printStackTrace();
        }
        finally {
            // Each close has its own try, so a failing close on the reader does not stop the
            // stream beneath it from being closed.
            if(br != null) {
                try {
                    br.close();
                }
                catch (IOException e) {
                }
            }
            if(isr != null) {
                try {
                    isr.close();
                }
                catch (IOException e) {
                }
            }
            if(fis != null) {
                try {
                    fis.close();
                }
                catch(IOException e) {
                }
            }
        }
        return tmpInfoStr;
    }
	@Override
	public void finish() {
		//
		if( mStorageType == 2 ) {
			// Global로 부터 완료가 된경우에는 아무동작이 없다
			if(doGlobalCancel) {
				super.finish();
				return;
			}
			// 500GW 와이파이 모드에서는 파일뷰모드일때만 통신을 한다
			else if(mFWModelName.equals("750LW") || (mConfVersionName.equals("1.060") && (mFWModelName.equals("600GW") || mFWModelName.equals("650GW") || mFWModelName.equals("500W") || mFWModelName.equals("500GW") || mFWModelName.equals("550GW")))) {
			    if(mCommuManager != null) {
			        int result = -1;
		            try {
		                // Switches the device back to file-view mode before leaving. Whatever
		                // enterFileView returns or throws, the activity still finishes; the
		                // branches differ only in logging.
		                result = mCommuManager.enterFileView(true);
		            }
		            catch (CommuTimeoutException e) {
		                e.printStackTrace();
		                super.finish();
		                return;
		            }
		            catch (CommuInvalidProtocolException e) {
		                e.printStackTrace();
		                super.finish();
		                return;
		            }
		            if(result < 0) {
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
		// The result is set before super.onBackPressed() so the parent receives 1500. The
		// superclass then calls finish(), which runs the file-view switch above.
		this.setResult(1500,i);
		super.onBackPressed();
	}
	//------------------------------------------------------------------------
	@Override
	protected void onDestroy()
	{
		//
		super.onDestroy();
	}
	@Override
	protected void onPause()
	{
		super.onPause();
	}
	@Override
	protected void onResume()
	{
		super.onResume();
	}
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data ) {
		super.onActivityResult(requestCode, resultCode, data);
		
		int ret = mGlobApplication.isAutoRotation();
		if( ret == 2 )
		{
			super.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
		else if( ret == 1 )
		{
			super.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		}
		else
		{
			super.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
		}				
		//
		mCommuManager = glob_application.getAmbaManager();
        if(mCommuManager != null) {
            mCommuManager.setOnExternalDataChangeListener(this);
        }
		//
		if( resultCode == glob_application.GLOBAL_CANCEL )
		{
			Intent i = new Intent();
			this.setResult(glob_application.GLOBAL_CANCEL,i);
			//----
			doGlobalCancel = true;
			finish();
		}
		else if( resultCode == glob_application.GLOBAL_CANCEL_WITH_NETWORKERROR )
		{
			Intent i = new Intent();
			this.setResult(glob_application.GLOBAL_CANCEL_WITH_NETWORKERROR,i);
			//----
			doGlobalCancel = true;
			finish();
		}
        else if(resultCode == CONF_RECONNECT) {
            mCommuManager = glob_application.getAmbaManager();
            // The task reconnects to the access point's static IP rather than to mWifiIpStr, and
            // uses the mCommuManager just fetched.
            mCommuReConnectAsyncTask = new CommuReConnectAsyncTask();
            mCommuReConnectAsyncTask.setIPStr(WifiAccessHelper.AP_STATIC_IP);
            mCommuReConnectAsyncTask.execute();
        }
        else if(mStorageType == 2 && (mFWModelName.equals("750LW") || (mConfVersionName.equals("1.060") && (mFWModelName.equals("600GW") || mFWModelName.equals("650GW") || mFWModelName.equals("500W") || mFWModelName.equals("500GW") || mFWModelName.equals("550GW")))) && mCommuManager != null) {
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
    /**
     * 자동 재접속 처리를 위한 AsyncTask 구현
     * @see android.os.AsyncTask
     */
    public class CommuReConnectAsyncTask extends AsyncTask<Void, String, Void> {
        //------------------------------------------------------------------------
        private MutableBoolean cancel_oper;
        /**
         * Created in onPreExecute and dismissed by whichever of doInBackground, onPostExecute or
         * onCancelled gets to it first; setting it to null makes the later attempts do nothing.
         */
        private ProgressDialog dialog;
        /**
         * This field hides the activity's mWifiIpStr; setIPStr must be called before execute, or
         * open receives null.
         */
        private String mWifiIpStr;
        public CommuReConnectAsyncTask() {
            cancel_oper = new MutableBoolean(false);
        }
        public void setIPStr(String ipStr) {
            mWifiIpStr = ipStr;
        }
        //------------------------------------------------------------------------
        @Override
        protected void onCancelled() {
            cancel_oper.setBoolean(true);
            try {
                if( dialog != null ) {
                    dialog.dismiss();
                    dialog = null;
                }
            }
            catch(Exception e) {
            }
        }
        //------------------------------------------------------------------------
        @Override
        protected void onPostExecute(Void result) {
            try {
                if( dialog != null ) {
                    dialog.dismiss();
                    dialog = null;
                }
            }
            catch(Exception e) {
            }
            super.onPostExecute(result);
        }
        //------------------------------------------------------------------------
        @Override
        protected void onPreExecute() {
            dialog = new ProgressDialog(ConfigurationWIFI_500GWActFront.this);
            dialog.setMessage(ConfigurationWIFI_500GWActFront.this.getString(R.string.please_wait));
            dialog.setIndeterminate(true);
            // Not cancelable, so the user cannot dismiss the wait dialog while a reconnect is
            // running.
            dialog.setCancelable(false);
            dialog.show();
            super.onPreExecute();
        }
        //------------------------------------------------------------------------
        @Override
        protected Void doInBackground(Void... params) {
            int result = -1;
            Log.e(TAG, "Reconnect");
            //----
            try {
                // A fixed three-second pause before the first open attempt.
                Thread.sleep(3000);
            }
            catch (InterruptedException e) {
                e.printStackTrace();
            }
            //----
            int conn_try_count = 0;
            // Allows at most four attempts, with the count going from 0 to 3. Four timeouts raise
            // the count to 4 in the catch block and post the error. Four negative results leave
            // the loop with no error posted.
            while(conn_try_count <= 3) {
                // Cleared before each open so that the polling below sees only callbacks from this
                // attempt.
                mCommuManager.clearCallbackEventLog();
                result = -1;
                try {
                    result = mCommuManager.open(mWifiIpStr,null);
                }
                catch(CommuTimeoutException e) {
                    // Timeouts and negative open results both count toward the limit; only a
                    // timeout posts the error.
                    conn_try_count++;
                    if(conn_try_count > 3) {
                        //---- 접속 Error 전송
                        Message localMsg = uiHandler.obtainMessage();
                        Bundle b = new Bundle();
                        b.putString("type","CommuStreamError");
                        b.putInt("mode", 5);
                        localMsg.setData(b);
                        uiHandler.sendMessage(localMsg);
                        //---- Dialog박스 제거
                        try {
                            if(dialog != null) {
                                dialog.dismiss();
                                dialog = null;
                            }
                        }
                        catch(Exception ex) {}
                        return null;
                  }
                  else {
                      // Only timeouts sleep one second before retrying; a negative result retries
                      // right after the polling loop.
                      try {
                          Thread.sleep(1000);
                      }
                      catch (InterruptedException ex) {
                          ex.printStackTrace();
                      }
                  }
                  continue;
                }
                //----
                boolean res = mCommuManager.getCallbackEventLog();
                int count = 0;
                while(res == false && count < 30) {
                    res = mCommuManager.getCallbackEventLog();
                    count++;
                    try {
                        Thread.sleep(1000);
                    }
                    catch (InterruptedException ex) {
                        ex.printStackTrace();
                    }
                }
                if(result < 0 ) {
                    conn_try_count++;
                    continue;
                }
                result = -1;
                try {
                    // Called once after a successful open; its result and exceptions are ignored,
                    // and the loop ends either way.
                    result = mCommuManager.enterFileView(false);
                }
                catch(CommuTimeoutException e) {
                    e.printStackTrace();
                }
                catch (CommuInvalidProtocolException e) {
                    e.printStackTrace();
                }
                break;
            }
            //---- Dialog박스 제거
            try {
                if(dialog != null) {
                    dialog.dismiss();
                    dialog = null;
                }
            }
            catch(Exception ex) {}
            return null;
        }
    }
    /**
     * Created with the no-argument constructor during activity construction, so messages are
     * handled on the main thread and finish() runs there.
     */
    final Handler uiHandler = new Handler() {
        @Override
        public void  handleMessage(Message msg) {
            String wifi_message_type, type;
            super.handleMessage(msg);

            wifi_message_type = msg.getData().getString("wifi_message_type");
            if(wifi_message_type != null) {
                if(wifi_message_type.compareTo("weak_signal") == 0) {
                }
                else if(wifi_message_type.compareTo("no_signal_end") == 0) {
                }
            }
            //---- Commu 메시지 Event처리
            type = msg.getData().getString("type");
            if(type != null) {
                if(type.compareTo("CommuStateChanged") == 0) {
                    int data_change_type = msg.getData().getInt("mode");
                    switch(data_change_type) {
                    }
                }
                else if(type.compareTo("CommuStreamError") == 0) {
                    // A stream error from either the listener or the reconnect task ends the
                    // activity with the network-error result. doGlobalCancel is set first so that
                    // finish() does not try enterFileView.
                    Intent i = new Intent();
                    ConfigurationWIFI_500GWActFront.this.setResult(glob_application.GLOBAL_CANCEL_WITH_NETWORKERROR,i);
                    doGlobalCancel = true;
                    finish();
                }
            }
        }
    };    
    @Override
    public void onExternalDataChanged(int data_change_type, int data_chage_value, int data_change_value2) {
        // Codes 1000 to 1005 become CommuStateChanged messages, and codes 2 to 5 and 10 become
        // CommuStreamError messages. Other codes and both extra values are dropped, and the work
        // is moved onto the main thread through uiHandler.
        switch(data_change_type) {
            case 1000:
            case 1001:
            case 1002:
            case 1003:
            case 1004:
            case 1005: {
                Message localMsg = uiHandler.obtainMessage();
                Bundle b = new Bundle();
                b.putString("type","CommuStateChanged");
                b.putInt("mode", data_change_type);
                localMsg.setData(b);
                uiHandler.sendMessage(localMsg);
                break;
            }
            case 2:
            case 3:
            case 4:
            case 5:
            case 10: {
                Message localMsg = uiHandler.obtainMessage();
                Bundle b = new Bundle();
                b.putString("type","CommuStreamError");
                b.putInt("mode", data_change_type);
                localMsg.setData(b);
                uiHandler.sendMessage(localMsg);
                break;
            }
        }
    }    
}
