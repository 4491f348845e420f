/*
 * Presents a configuration menu with two or three entries for a device reached over the network,
 * and opens the matching settings or firmware-upgrade screen. onCreate reads connection details
 * and firmware identity from the launching intent and may switch the device into file view through
 * the shared CommuManager. It adds the upgrade entry only when a locally stored download record
 * matches the device and is not older. Choosing firmware settings puts the device into setting
 * mode before the editor opens, and onActivityResult takes it back out or passes on cancels and
 * reconnect requests. Link errors reported through onExternalDataChanged reach the main thread via
 * uiHandler and close the screen with a network-error result.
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

public class ConfigurationWIFI_650GW_1CHActFront extends ListActivity implements CommuDataExternalChangeListener, GlobalDefine
{ 
  private static final String TAG = ConfigurationWIFI_650GW_1CHActFront.class.getSimpleName();
  private CommuManager mCommuManager;
  public final static int APP_CONF = 0;
  public final static int FW_CONF = 1;
  public final static int UPGRADE_CONF = 2;
  /**
   * Value 2 makes onCreate read IP, port, MAC and credentials from the intent and allows the
   * version-gated device commands; any other value reads only a path extra.
   */
  private int mStorageType;
  private String mDefaultExternalRootPath;
  public static final String PREF_DEVICE_IP = "ip";
  public static final String PREF_DEVICE_MAC = "mac";
  public static final String PREF_DEVICE_PORT = "port";
  public static final String PREF_OPER_TYPE = "oper";
  public static final String PREF_CONF_MODE = "mode";
  public static final String PREF_OPER_PATH = "path";
  public static final String PREF_STORAGE_MODE = "storage";
  public static final String LANGUAGE_KR = "KR";
  public static final String LANGUAGE_US = "US";
  public static final String LANGUAGE_UK = "UK";
  public static final String AUTH_ID = "auth_id";
  public static final String AUTH_PASSWORD = "auth_password";
  private String mParamStr;
  private String mFWModelName;
  private String mFWLangName;
  private String mFWVersionName;
  private String mConfVersionName;
  private String mWifiIpStr;
  private int mWifiPortVal;
  private String mWifiMacStr;
  private String mIdStr;
  private String mPasswordStr;
  /**
   * Set just before finish() runs because of a cancel or a network error, so the overridden
   * finish() skips sending enterFileView(true) to the device.
   */
  private boolean doGlobalCancel = false;
  /**
   * Result code from a child screen that makes onActivityResult start CommuReConnectAsyncTask.
   */
  public static final int CONF_RECONNECT = 100;
  private glob_application mGlobApplication;
  private CommuReConnectAsyncTask mCommuReConnectAsyncTask;
  
  /**
   * Created while the activity is constructed on the main thread, so messages posted from the link
   * listener or the background reconnect task are handled on the main thread.
   */
  final Handler uiHandler = new Handler() {
    public void handleMessage(Message msg)
    {
      super.handleMessage(msg);
        
      // The wifi_message_type branches and the CommuStateChanged branch take no action; only a
      // CommuStreamError message changes anything.
      String type_str = msg.getData().getString("wifi_message_type");
      if (type_str != null && type_str.compareTo("weak_signal") == 0) {
      } else if (type_str != null && type_str.compareTo("no_signal_end") == 0) {
      }
       
      type_str = msg.getData().getString("type");
      if (type_str != null && type_str.compareTo("CommuStateChanged") == 0) {
      } else if(type_str != null && type_str.compareTo("CommuStreamError") == 0) {
        // Closes with the network-error result and marks a global cancel, so the overridden
        // finish() does not contact the device again.
        Intent i = new Intent();
        setResult(glob_application.GLOBAL_CANCEL_WITH_NETWORKERROR, i);
        doGlobalCancel = true;
        finish();
      }
      
    }
  };
  /** Called when the activity is first created. */
  @Override
  public void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);  
    mGlobApplication = (glob_application)getApplicationContext();  
    // A value of 2 locks portrait, 1 locks landscape, and any other value leaves orientation to
    // the system; onActivityResult repeats the same mapping.
    int ret = mGlobApplication.isAutoRotation();
    if(ret == 2) {
      setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    } else if(ret == 1) {
      setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
    } else {
      setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
    }
    // getExtras() is dereferenced directly, so the launching intent must carry extras that include
    // the storage mode.
    mStorageType = getIntent().getExtras().getInt(PREF_STORAGE_MODE);
    if(mStorageType == 2) {
      mWifiIpStr = getIntent().getExtras().getString(PREF_DEVICE_IP);
      mWifiPortVal = getIntent().getExtras().getInt(PREF_DEVICE_PORT);
      mWifiMacStr = getIntent().getExtras().getString(PREF_DEVICE_MAC);
      mIdStr = getIntent().getExtras().getString(AUTH_ID);
      mPasswordStr = getIntent().getExtras().getString(AUTH_PASSWORD);
    } else {
      mDefaultExternalRootPath = getIntent().getExtras().getString(PREF_OPER_PATH);
    }
    mFWModelName = getIntent().getExtras().getString("fw_model_name");
    mFWLangName = getIntent().getExtras().getString("fw_lang_name");
    mFWVersionName = getIntent().getExtras().getString("fw_ver_name");
    mConfVersionName = getIntent().getExtras().getString("fw_conf_name");    
    
    if(mStorageType == 2) {
      // The configuration version is scaled by 1000 and truncated, so "1.2" gives 1200 and passes
      // the 1060 threshold, while "1.0" gives 1000 and fails it. The same gate is repeated in
      // onListItemClick, finish() and onActivityResult.
      float confVersion = Float.valueOf(mConfVersionName);
      if(((int)(confVersion * 1000) >= 1060) && mFWModelName.equals("650GW1CH")) { 
        mCommuManager = glob_application.getAmbaManager();
        // File view is entered only on first creation, not when the activity is recreated with
        // saved state. If the gate above fails, mCommuManager stays null, which later limits the
        // menu to two entries.
        if((mCommuManager != null) && (savedInstanceState == null)) {
          mCommuManager.setOnExternalDataChangeListener(this);
          try {
            // A negative result or a link exception closes the screen through super.finish(). This
            // bypasses this class's finish(), so no enterFileView(true) is sent.
            if(mCommuManager.enterFileView(false)<0) {
              super.finish();
              return;
            }
          } catch (CommuTimeoutException e) {
            e.printStackTrace();
            super.finish();
            return;
          } catch (CommuInvalidProtocolException e) {
            e.printStackTrace();
            super.finish();
            return;
          }
        }
      }
    }
    // The menu gets a third entry only when the manager exists and the record read by
    // get_downloaded_info has the same model, a matching language and a version not lower than the
    // device's. Every other path allocates two entries.
    String[] tmp_list;
    if(mCommuManager != null) {
      String tmpDownloadedModelStr = get_downloaded_info(0);
      String tmpDownloadedLanguageStr = get_downloaded_info(1);
      String tmpDownloadedVersionStr = get_downloaded_info(2);
      if(mFWModelName != null && tmpDownloadedModelStr != null ) { 
        if(mFWModelName.equals(tmpDownloadedModelStr)) {
          // Russian and RussianPublix count as the same language, so either downloaded value
          // matches either device value.
          if(mFWLangName.equals("Russian") || mFWLangName.equals("RussianPublix")) {
            if(tmpDownloadedLanguageStr.equals("Russian") || 
                            tmpDownloadedLanguageStr.equals("RussianPublix")) {
              if(mFWVersionName != null && tmpDownloadedVersionStr != null) {
                float current_ver_num = Float.valueOf(mFWVersionName);
                float downloaded_ver_num = Float.valueOf(tmpDownloadedVersionStr);        
                // For example, a device version "1.2" with a downloaded "1.3" or "1.2" gives three
                // entries, while a downloaded "1.1" gives two.
                if(downloaded_ver_num >=  current_ver_num) {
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
            if(mFWLangName.equals(tmpDownloadedLanguageStr)) {
              if(mFWVersionName != null && tmpDownloadedVersionStr != null) {
                float current_ver_num = Float.valueOf(mFWVersionName);
                float downloaded_ver_num = Float.valueOf(tmpDownloadedVersionStr);        
                if(downloaded_ver_num >=  current_ver_num) {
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
    // The entry order matches APP_CONF, FW_CONF and UPGRADE_CONF, which onListItemClick compares
    // against the clicked position.
    tmp_list[0] = getString(R.string.APP_SETTING_TITLE);
    tmp_list[1] = getString(R.string.FW_SETTING_TITLE);
    if(mCommuManager != null) {
      if(tmp_list.length >= 3) {
        tmp_list[2] = getString(R.string.firmware_upgrade);
      }
    }
    ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, tmp_list);
    setListAdapter(adapter);
    getListView().setTextFilterEnabled(true);
  }
  
  /**
   * Dispatches on the list position. The upgrade entry passes firmware identity and address to
   * FirmwareUpgrader. App settings opens the settings screen in mode 2. Firmware settings opens it
   * in mode 6, after first putting the device into setting mode.
   */
  @Override
  protected void onListItemClick(ListView lv, View v, int position, long id)
  {
    super.onListItemClick(lv, v, position, id);    
    if(position == UPGRADE_CONF) {
      Intent i = new Intent(ConfigurationWIFI_650GW_1CHActFront.this, FirmwareUpgrader.class);
      i.putExtra("upgrade_model", mFWModelName);
      i.putExtra("upgrade_language", mFWLangName);
      i.putExtra("config_version", mConfVersionName);
      i.putExtra("target_ip", mWifiIpStr);
      i.putExtra("target_port", mWifiPortVal);
      startActivityForResult(i, 0);
    } else if(position == APP_CONF) {
      Intent i = new Intent(ConfigurationWIFI_650GW_1CHActFront.this, ConfigurationWIFI_550GW_1CHActMain.class);
      i.putExtra(PREF_CONF_MODE, 2);
      startActivityForResult(i, 0);
    } else if(position == FW_CONF){
      // Device state is checked and setting mode entered only under the same storage, version and
      // model gate as in onCreate; otherwise the editor opens directly.
      if(mStorageType == 2) {
        float confVersion = Float.valueOf(mConfVersionName);
        if(((int)(confVersion * 1000) >= 1060) && mFWModelName.equals("650GW1CH")) { 
          if(mCommuManager != null) {
            // The request is refused with a dialog while the device reports that it is saving or
            // already in setting mode.
            if(mCommuManager.isDeviceInSaving() || mCommuManager.isDeviceInSetting()) {
              String err_str = getString(R.string.setting_mode_fail);
              new AlertDialog.Builder(ConfigurationWIFI_650GW_1CHActFront.this)
              .setIcon(R.drawable.dinfo)
              .setMessage(err_str)
              .setPositiveButton(getString(R.string.str_yes), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                  dialog.dismiss();
                }
              }).show();
              return;
            }
            try {
              // A negative reply shows the same dialog and aborts; a timeout or protocol exception
              // aborts without any dialog.
              if(mCommuManager.enterSetting(true)<0) {
                String err_str = getString(R.string.setting_mode_fail);
                new AlertDialog.Builder(ConfigurationWIFI_650GW_1CHActFront.this)
                .setIcon(R.drawable.dinfo)
                .setMessage(err_str)
                .setPositiveButton(getString(R.string.str_yes), new DialogInterface.OnClickListener() {
                  @Override
                  public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                  }
                }).show();
                return;
              }
            } catch (CommuTimeoutException e) {
              e.printStackTrace();
              return;
            } catch (CommuInvalidProtocolException e) {
              e.printStackTrace();
              return;
            }           
          }
        }
      }
      Intent i = new Intent(ConfigurationWIFI_650GW_1CHActFront.this, ConfigurationWIFI_550GW_1CHActMain.class);
      // Forwards connection details and credentials in storage mode 2 and the path otherwise,
      // matching what onCreate read.
      if(mStorageType == 2) {
        i.putExtra(PREF_DEVICE_IP, mWifiIpStr);
        i.putExtra(PREF_DEVICE_PORT, mWifiPortVal);
        i.putExtra(AUTH_ID, mIdStr);
        i.putExtra(AUTH_PASSWORD, mPasswordStr);
        i.putExtra(PREF_DEVICE_MAC, mWifiMacStr);
      } else {
        i.putExtra(PREF_OPER_PATH, mDefaultExternalRootPath);
      }
      i.putExtra(PREF_CONF_MODE, 6);
      
      i.putExtra("fw_model_name", mFWModelName);
      i.putExtra("fw_ver_name", mFWVersionName);
      i.putExtra("fw_conf_name", mConfVersionName);
      startActivityForResult(i, 0);
    }
  }
  
  private String get_downloaded_info(int info_type){
    String internal_mem_dir;
    String downloaded_info_file;
    FileInputStream fis = null;
    InputStreamReader isr = null;
    BufferedReader br = null;
    String tmpInfoStr = null;
    try {
      String pkg_name = getPackageName(); 
      internal_mem_dir = "/data/data/" + pkg_name + "/files/";   
      downloaded_info_file = internal_mem_dir +"downloaded_info.txt";
      fis = new FileInputStream(downloaded_info_file);
      isr = new InputStreamReader(fis);
      br = new BufferedReader(isr);
      if(info_type == 0) {
        tmpInfoStr = br.readLine();
      } else if(info_type == 1) {
        br.readLine();
        tmpInfoStr = br.readLine();
      } else if(info_type == 2) {
        br.readLine();
        br.readLine();
        tmpInfoStr = br.readLine();
      }
    } catch (FileNotFoundException e) {
      Log.e("BlackVue", " " + e.getMessage()); 
      e.printStackTrace();
    } catch (IOException e) {
      Log.e("BlackVue", " " + e.getMessage()); 
      e.printStackTrace();
    } finally {
      if(br != null) {
        try {
          br.close();
        } catch (IOException e) { }
      }
      if(isr != null) {
        try {
          isr.close();
        } catch (IOException e) { }
      }
      if(fis != null) {
        try {
          fis.close();
        } catch (IOException e) { }
      }
    }
    return tmpInfoStr;
  }
  
  @Override
  public void finish() {
    // The device is sent back to file view only in storage mode 2 and without a global cancel.
    // Every path, including failures and exceptions, still ends in exactly one super.finish().
    if(mStorageType == 2) {
      if(doGlobalCancel) {
        super.finish();
        return;
      }
      float confVersion = Float.valueOf(mConfVersionName);
      if(((int)(confVersion * 1000) >= 1060) && mFWModelName.equals("650GW1CH")) {
        if(mCommuManager != null) {
          try {
            if(mCommuManager.enterFileView(true)<0) {
              super.finish();
              return;
            }
          } catch (CommuTimeoutException e) {
            e.printStackTrace();
            super.finish();
            return;
          } catch (CommuInvalidProtocolException e) {
            e.printStackTrace();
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
    // Result 1500 is set before super.onBackPressed(), which normally finishes through the
    // overridden finish() and so still sends the file-view command.
    Intent i = new Intent();
    setResult(1500, i);
    super.onBackPressed();
  }
  
  @Override
  protected void onDestroy(){
    super.onDestroy();
  }
  
  @Override
  protected void onPause() {
    super.onPause();
  }
  
  /**
   * Reacquires the shared manager and registers this activity as its listener again before acting
   * on the result code.
   */
  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    int ret = mGlobApplication.isAutoRotation();
    if(ret == 2) {
      setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    } else if(ret == 1) {
      setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
    } else {
      setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
    }
    mCommuManager = glob_application.getAmbaManager();
    if(mCommuManager != null) {
      mCommuManager.setOnExternalDataChangeListener(this);
    }
    // Both cancel codes are handed on to this screen's caller with doGlobalCancel set, so finish()
    // skips the device command.
    if(resultCode == glob_application.GLOBAL_CANCEL) {
      Intent i = new Intent();
      setResult(glob_application.GLOBAL_CANCEL, i);
      doGlobalCancel = true;
      finish();
    } else if(resultCode == glob_application.GLOBAL_CANCEL_WITH_NETWORKERROR) {
      Intent i = new Intent();
      setResult(glob_application.GLOBAL_CANCEL_WITH_NETWORKERROR, i);
      doGlobalCancel = true;
      finish();
    } else if(resultCode == CONF_RECONNECT) {
      // CONF_RECONNECT reopens the link to WifiAccessHelper.AP_STATIC_IP in the background rather
      // than to the mWifiIpStr read in onCreate.
      mCommuManager = glob_application.getAmbaManager();
      mCommuReConnectAsyncTask = new CommuReConnectAsyncTask();
      mCommuReConnectAsyncTask.setIPStr(WifiAccessHelper.AP_STATIC_IP);
      mCommuReConnectAsyncTask.execute();
    } else {
      // Any other result leaves setting mode with enterSetting(false), pairing with
      // enterSetting(true) in onListItemClick. This also runs after screens that never entered
      // setting mode, and failures are only logged.
      if(mStorageType == 2) {
        float confVersion = Float.valueOf(mConfVersionName);
        if(((int)(confVersion * 1000) >= 1060) && mFWModelName.equals("650GW1CH")) {
          if(mCommuManager != null) {
            try {
              mCommuManager.enterSetting(false);
            } catch (CommuTimeoutException e) {
              e.printStackTrace();
            } catch (CommuInvalidProtocolException e) {
              e.printStackTrace();
            }           
          }
        }
      }
    }
  }
  
  @Override
  protected void onResume() {
    super.onResume();
  }
  
  /**
   * Reopens the link after a child screen returns CONF_RECONNECT, showing a non-cancelable
   * progress dialog meanwhile. It uses the activity's mCommuManager and reports final failure
   * through uiHandler.
   */
  public class CommuReConnectAsyncTask extends AsyncTask<Void, String, Void> {
    private ProgressDialog dialog;
    private String mWifiIpStr;
    private MutableBoolean cancel_oper;

    public CommuReConnectAsyncTask(){
      this.cancel_oper = new MutableBoolean(false);
    }   
    
    public void setIPStr(String ipStr)
    {
      mWifiIpStr = ipStr;
    }
    
    /**
     * Both onCancelled and onPostExecute dismiss the dialog only if doInBackground has not already
     * done so, then clear the reference.
     */
    @Override
    protected void onCancelled()
    {
      cancel_oper.setBoolean(true);
      try {
        if(dialog != null) {
          dialog.dismiss();
          dialog = null;
        }
      } catch (Exception e) {           
      }
    }
    
    @Override
    protected void onPostExecute(Void result) {
      try {
        if(dialog != null) {
          dialog.dismiss();
          dialog = null;
        }
      } catch (Exception e) {           
      }
      super.onPostExecute(result);
    }
    
    @Override
    protected void onPreExecute () {
      dialog = new ProgressDialog(ConfigurationWIFI_650GW_1CHActFront.this);
      dialog.setMessage(getString(R.string.please_wait));
      dialog.setIndeterminate(true);
      dialog.setCancelable(false);
      dialog.show();
      super.onPreExecute();
    }
    
    /**
     * Waits 3 seconds, then loops on open(). One retry counter covers both timeouts and negative
     * results, so the fourth failure of either kind posts CommuStreamError with mode 5, and
     * uiHandler then finishes the activity. For example, two timeouts followed by two negative
     * results also stop the loop.
     */
    @Override
    protected Void doInBackground(Void... params) {
      int sessionResult;
      int count;
      boolean res;
      int retry = 0;
      Log.e(TAG, "Reconnect");  
      try {
        Thread.sleep(3000);
      } catch (InterruptedException e1) {
        e1.printStackTrace();
      }
      do {
        // Clears the log before each open so the poll below starts from a fresh log.
        mCommuManager.clearCallbackEventLog();           
        try {
          sessionResult = mCommuManager.open(mWifiIpStr, null);
        } catch (CommuTimeoutException e) {
          // Timeouts are retried with a 1 second pause until the fourth failed attempt, which
          // reports mode 5 as a stream error and stops.
          if(++retry > 3) {
            // inform to user the connection error.
            Message localMsg = uiHandler.obtainMessage();
            Bundle b = new Bundle();
            b.putString("type", "CommuStreamError");
            b.putInt("mode", 5);
            localMsg.setData(b);
            uiHandler.sendMessage(localMsg);
            try {
              if(dialog != null) {
                dialog.dismiss();
                dialog = null;
              }
            } catch (Exception e1) {           
            }
            return null;
          } else {
            try {
              Thread.sleep(1000);
            } catch (InterruptedException e1) {
              e1.printStackTrace();
            }
          }
          continue;
        }
        // After open() returns, getCallbackEventLog() is checked once, then up to 30 more times
        // one second apart until it reports true. This wait happens even when open() returned a
        // negative value.
        res = mCommuManager.getCallbackEventLog();
        count = 0;
        while(!res && count<30) {
          res = mCommuManager.getCallbackEventLog();
          count++;
          try {
            Thread.sleep(1000);
          } catch (InterruptedException e1) {
            e1.printStackTrace();
          }
        }
        // A negative open result starts over and counts against the same retry limit.
        if(sessionResult<0) {
          if(++retry > 3) {
            // inform to user the connection error.
            Message localMsg = uiHandler.obtainMessage();
            Bundle b = new Bundle();
            b.putString("type", "CommuStreamError");
            b.putInt("mode", 5);
            localMsg.setData(b);
            uiHandler.sendMessage(localMsg);
            break;
          }
          continue;
        }
        // On success the device is put back into file view; exceptions are only logged and the
        // loop still ends.
        try {
          mCommuManager.enterFileView(false);
        } catch (CommuTimeoutException e) {
          e.printStackTrace();
        } catch (CommuInvalidProtocolException e) {
          e.printStackTrace();
        }         
        break;
      } while(true);      
      // Clearing the reference here lets onPostExecute skip its own dismissal.
      try {
        if(dialog != null) {
          dialog.dismiss();
          dialog = null;
        }
      } catch (Exception e) {           
      }        
      return null;
    }
  }

  // -------------------------------------------------------------------------------------------------
  /** 
   * Called when the communication link reports a state change or an error.
   * @param   data_type : The data type which is changed
   *          data_chage_value : The changed value
   */
  @Override
  public void onExternalDataChanged(int data_type, int data_chage_value, int data_change_value2)
  {
    // Error types 2, 3, 4, 5 and 10 become CommuStreamError messages and carry the type as mode;
    // other types are ignored unless they fall in the state-change range below. Posting through
    // uiHandler moves the handling to the main thread.
    if(data_type == 2  ||
       data_type == 3  ||
       data_type == 10 || 
       data_type == 4  || 
       data_type == 5  || 
       data_type == 10 ) {
      // inform to user the connection error.
      Message localMsg = uiHandler.obtainMessage();
      Bundle b = new Bundle();
      b.putString("type", "CommuStreamError");
      b.putInt("mode", data_type);
      localMsg.setData(b);
      uiHandler.sendMessage(localMsg);
    } else if(data_type == 1000 ||
              data_type == 1001 ||
              data_type == 1002 ||
              data_type == 1003 ||
              data_type == 1004 ||
              data_type == 1005) {
      // report the connection state change
      Message localMsg = uiHandler.obtainMessage();
      // Types 1000 to 1005 become CommuStateChanged messages, which uiHandler receives but does
      // not act on.
      Bundle b = new Bundle();
      b.putString("type", "CommuStateChanged");
      b.putInt("mode", data_type);
      localMsg.setData(b);
      uiHandler.sendMessage(localMsg);
    }
  }

}
