/*
 * Shows a list of configuration choices (app settings, firmware settings and, when a matching
 * downloaded firmware is found, a firmware upgrade) and starts the activity for the row the user
 * taps. For a networked device of certain models, the shared CommuManager is put into file view in
 * onCreate, into setting mode before firmware settings open, out of setting mode when a child
 * returns, and back into file view in finish unless a global cancel is under way. Device events
 * from the manager reach uiHandler, where a stream error sets a network-error result and closes
 * the screen. A child returning CONF_RECONNECT starts CommuReConnectAsyncTask, which reopens the
 * connection with retries behind a progress dialog.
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
 * The activity registers itself as the manager's external-change listener in onCreate and again in
 * onActivityResult, so device events are routed to onExternalDataChanged.
 */
public class ConfigurationWIFI_600GWActFront extends ListActivity implements
		CommuDataExternalChangeListener, GlobalDefine {
	private static final String TAG = ConfigurationWIFI_600GWActFront.class.getSimpleName();

	public static final String PREF_CONF_MODE = "mode";
	public static final String AUTH_ID = "auth_id";
	public static final String AUTH_PASSWORD = "auth_password";
	
	/**
	 * These values are both the indices used to fill the list array in onCreate and the positions
	 * compared in onListItemClick, so the row order must match them.
	 */
	public static final int APP_CONF = 0;
	public static final int FW_CONF = 1;
	public static final int UPGRADE_CONF = 2;
	/**
	 * Result code a child activity returns to ask this screen to reconnect to the device.
	 */
	public static final int CONF_RECONNECT = 100;
	
	public static final String PREF_DEVICE_IP = "ip";
	public static final String PREF_DEVICE_PORT = "port";
	public static final String PREF_DEVICE_MAC = "mac";
	public static final String	PREF_OPER_PATH	= "path";
	public static final String	PREF_OPER_TYPE	= "oper";
	public static final String	PREF_STORAGE_MODE	= "storage";
	
	public static final String LANGUAGE_US = "US";
	public static final String LANGUAGE_KR = "KR";
	public static final String LANGUAGE_UK = "UK";
	
	private CommuReConnectAsyncTask mCommuReConnectAsyncTask;
	private CommuManager mCommuManager;
	private int mStorageType;
	private String mWifiIpStr;
	private int mWifiPortVal;
	private String mWifiMacStr;
	private String mParamStr;
	private String mDefaultExternalRootPath;
	/**
	 * Set just before finish on a global cancel or a stream error, so finish closes at once
	 * without sending enterFileView(true).
	 */
	private boolean doGlobalCancel = false;
	private glob_application mGlobApplication;
	
	private String mFWModelName;
	private String mFWVersionName;
	private String mFWLangName;
	private String mConfVersionName;
	
	private String mIdStr;
	private String mPasswordStr;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		mGlobApplication = (glob_application)getApplicationContext();
		// 2 forces portrait, 1 landscape, and any other value leaves orientation unspecified; the
		// same mapping is reapplied in onActivityResult.
		int ret = mGlobApplication.isAutoRotation();
		if(ret == 2)
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		else if(ret == 1)
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		else setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);

		// Storage mode 2 brings the device address, port, MAC and credentials; any other value
		// brings a path instead. A missing key reads as 0, which takes the path branch.
		mStorageType = getIntent().getExtras().getInt(PREF_STORAGE_MODE);
		if(mStorageType == 2) {
			mWifiIpStr = getIntent().getExtras().getString(PREF_DEVICE_IP);
			mWifiPortVal = getIntent().getExtras().getInt(PREF_DEVICE_PORT);
			mWifiMacStr = getIntent().getExtras().getString(PREF_DEVICE_MAC);
			
			mIdStr = getIntent().getExtras().getString(AUTH_ID);
			mPasswordStr = getIntent().getExtras().getString(AUTH_PASSWORD);
		} 
		else {
			mDefaultExternalRootPath = getIntent().getExtras().getString(PREF_OPER_PATH);	
		}
		
		// When storage mode is 2, the model name must be non-null, and so must the config version
		// unless the model is 750LW, because the device check below calls equals on them.
		mFWModelName = getIntent().getExtras().getString("fw_model_name");
		mFWLangName = getIntent().getExtras().getString("fw_lang_name");
		mFWVersionName = getIntent().getExtras().getString("fw_ver_name");
		mConfVersionName = getIntent().getExtras().getString("fw_conf_name");

		// Device check: storage mode 2 and either model 750LW, or config version 1.060 with one of
		// five listed models. The same test is repeated in onListItemClick, finish and
		// onActivityResult, so all four must change together.
		if(mStorageType == 2 && (mFWModelName.equals("750LW") || (mConfVersionName.equals("1.060") && (mFWModelName.equals("600GW") || mFWModelName.equals("650GW") || mFWModelName.equals("500W") || mFWModelName.equals("500GW") || mFWModelName.equals("550GW") ))))
		{
			mCommuManager = glob_application.getAmbaManager();
			// File view is entered only on a first creation; a recreated activity with saved state
			// skips this call.
			if(mCommuManager!=null&&savedInstanceState==null)
			{
				mCommuManager.setOnExternalDataChangeListener(this);
				int result;
				try {
					// A negative result or either exception closes the screen through
					// super.finish(), which bypasses this class's finish override, so no
					// enterFileView(true) is sent.
					result = mCommuManager.enterFileView(false);
					if(result<0)
					{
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
		
		////////////////////////////////////////
		// upgrade option control
		////////////////////////////////////////
		String[] tmp_list;
		
		// The upgrade row is added only when a manager exists and the downloaded firmware has the
		// same model and language and a version at least as high. Example: current 1.2 and
		// downloaded 1.3 give three rows; downloaded 1.1 gives two.
		if(mCommuManager != null) {
			String tmpDownloadedModelStr = get_downloaded_info(0);
			String tmpDownloadedLanguageStr = get_downloaded_info(1);
			String tmpDownloadedVersionStr = get_downloaded_info(2);
			
			if(mFWModelName == null || tmpDownloadedModelStr == null || !mFWModelName.equals(tmpDownloadedModelStr)) {
				tmp_list = new String[2];
			} else {
				// Russian and RussianPublix count as the same language, so either downloaded
				// variant matches either current one.
				if(mFWLangName.equals("Russian") || mFWLangName.equals("RussianPublix")) {
					if(tmpDownloadedLanguageStr != null && (tmpDownloadedLanguageStr.equals("Russian") || tmpDownloadedLanguageStr.equals("RussianPublix"))) {
						if(mFWVersionName == null || tmpDownloadedVersionStr == null) {
							tmp_list = new String[2];
						} else {
							// Versions are compared as floats, so "1.10" and "1.1" are equal;
							// Float.valueOf throws NumberFormatException for a non-numeric string.
							float current_ver_num = Float.valueOf(mFWVersionName).floatValue();									
							float downloaded_ver_num = Float.valueOf(tmpDownloadedVersionStr).floatValue();
							
							if(downloaded_ver_num >= current_ver_num) {
								tmp_list = new String[3];
							} else {
								tmp_list = new String[2];
							}
						}
					} else {
						tmp_list = new String[2];
					}
				} else {
					// Other languages must match exactly; a null downloaded language makes equals
					// return false, which gives two rows.
					if(!mFWLangName.equals(tmpDownloadedLanguageStr)) {
						tmp_list = new String[2];
					} else {
						if(mFWVersionName == null || tmpDownloadedVersionStr == null) {
							tmp_list = new String[2];
						} else {
							float current_ver_num = Float.valueOf(mFWVersionName).floatValue();									
							float downloaded_ver_num = Float.valueOf(tmpDownloadedVersionStr).floatValue();
							
							if(downloaded_ver_num >= current_ver_num) {
								tmp_list = new String[3];
							} else {
								tmp_list = new String[2];
							}
						}
					}
				}
			}	
		} else {
			tmp_list = new String[2];
		}
		
		tmp_list[APP_CONF] = getString(R.string.APP_SETTING_TITLE);
		tmp_list[FW_CONF] = getString(R.string.FW_SETTING_TITLE);
		
		if(mCommuManager != null) {
			// The third slot exists only when the array was sized 3 above, so the length check
			// keeps a two-row list from overflowing.
			if(tmp_list.length >= 3) {
				tmp_list[UPGRADE_CONF] = getString(R.string.firmware_upgrade);
			}
		}
		
		ArrayAdapter<String> configuration_list = new ArrayAdapter<String>(this,
				android.R.layout.simple_list_item_1, tmp_list);
		setListAdapter(configuration_list);
		getListView().setTextFilterEnabled(true);
	}

	@Override
	protected void onListItemClick(ListView lv, View v, int position, long id) {
		super.onListItemClick(lv, v, position, id);
		
		// Position 2 can only be tapped when the upgrade row was added, so the firmware upgrader
		// only opens after the version check in onCreate passed.
		if(position == UPGRADE_CONF) {
			Intent i = new Intent(this, FirmwareUpgrader.class);
			i.putExtra("upgrade_model", mFWModelName);
			i.putExtra("upgrade_language", mFWLangName);
			i.putExtra("config_version", mConfVersionName);
			i.putExtra("target_ip", mWifiIpStr);
			i.putExtra("target_port", mWifiPortVal);
			
			startActivityForResult(i, 0);
		} else if(position == APP_CONF) {
			// App settings open the same activity as firmware settings, but with mode 2 and no
			// device or firmware extras.
			Intent i = new Intent(this, ConfigurationWIFI_750LWActMain.class);
			i.putExtra(PREF_CONF_MODE, 2);
			startActivityForResult(i, 0);
		} else if (position == FW_CONF) {
			if(mStorageType == 2 && (mFWModelName.equals("750LW") || (mConfVersionName.equals("1.060") && (mFWModelName.equals("600GW") || mFWModelName.equals("650GW") || mFWModelName.equals("500W") || mFWModelName.equals("500GW") || mFWModelName.equals("550GW") ))))
			{
				if(mCommuManager!=null)
				{
					// While the device reports saving or setting, the request is refused with a
					// dialog whose button only dismisses it, and nothing is launched.
					if(mCommuManager.isDeviceInSaving() || mCommuManager.isDeviceInSetting())
					{
						final String err_str = getString(R.string.setting_mode_fail);
						new AlertDialog.Builder(ConfigurationWIFI_600GWActFront.this)
						.setIcon(R.drawable.dinfo)
						.setMessage(err_str)
						.setPositiveButton(getString(R.string.str_yes),
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog, int which) {
										dialog.dismiss();
										return;
									}
								}).show();
						return;
					}
					int result;
					try {
						// Setting mode is entered before the settings activity starts; the
						// matching enterSetting(false) is sent in onActivityResult. A timeout or
						// protocol error returns without a dialog and without launching.
						result = mCommuManager.enterSetting(true);
						if(result<0)
						{
							final String err_str = getString(R.string.setting_mode_fail);
							new AlertDialog.Builder(ConfigurationWIFI_600GWActFront.this)
							.setIcon(R.drawable.dinfo)
							.setMessage(err_str)
							.setPositiveButton(getString(R.string.str_yes),
									new DialogInterface.OnClickListener() {
										public void onClick(DialogInterface dialog, int which) {
											dialog.dismiss();
											return;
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
			Intent i = new Intent(this, ConfigurationWIFI_750LWActMain.class);
			// These extras mirror the ones read in onCreate, so the child receives either the
			// device address and credentials or the path, depending on storage mode.
			if(mStorageType == 2) {
				i.putExtra(PREF_DEVICE_IP, mWifiIpStr);			
				i.putExtra(PREF_DEVICE_PORT, mWifiPortVal);
				i.putExtra("auth_id", mIdStr);			
				i.putExtra("auth_password", mPasswordStr);
				i.putExtra(PREF_DEVICE_MAC, mWifiMacStr);		
			}
			else { 
				i.putExtra(PREF_OPER_PATH, mDefaultExternalRootPath);
			}
			
			i.putExtra(PREF_CONF_MODE, 6);
			
			i.putExtra("fw_model_name", mFWModelName);
			i.putExtra("fw_ver_name", mFWVersionName);
			i.putExtra("fw_conf_name", mConfVersionName);
			startActivityForResult(i, 0);
		}
	}
	
	private String get_downloaded_info(int info_type)
	{
		FileInputStream fileInput = null;
		InputStreamReader inputReader = null;
		BufferedReader bufferedReader = null;
		String tmpInfoStr = null;
		try {
			String pkg_name = getPackageName();
			// The directory path is built by hand from the package name instead of being asked
			// from the Context.
			String internal_mem_dir = "/data/data/" + pkg_name + "/files/";
			String downloaded_info_file = internal_mem_dir + "downloaded_info.txt";
			fileInput = new FileInputStream(downloaded_info_file);
			inputReader = new InputStreamReader(fileInput);
	    	bufferedReader = new BufferedReader(inputReader);
	    	if(info_type == 0) {
	    		tmpInfoStr = bufferedReader.readLine();
	    	} else if(info_type == 1) {
	    		bufferedReader.readLine();
	    		tmpInfoStr = bufferedReader.readLine();
	    	} else if(info_type == 2) {
	    		bufferedReader.readLine();
	    		bufferedReader.readLine();
	    		
	    		tmpInfoStr = bufferedReader.readLine();
	    	}
		}catch (FileNotFoundException ex) {
			Log.e("BlackVue", " " + ex.getMessage());
			ex.printStackTrace();
		} catch (IOException ex) {
			Log.e("BlackVue", " " + ex.getMessage());
			ex.printStackTrace();
		} finally {
			// Close the streams
            if (bufferedReader != null) {
                try {
                	bufferedReader.close();
                } catch (IOException e) {}
            }
 
            if (inputReader != null) {
                try {
                	inputReader.close();
                } catch (IOException e) {}
            }
 
            if (fileInput != null) {
                try {
                	fileInput.close();
                } catch (IOException e) {}
            }
		}
		
		return tmpInfoStr;
	}
	
	@Override
	public void finish() {
		// For a matching networked device, the manager is switched back to file view before
		// closing. Every branch ends in super.finish(), so the result of enterFileView never keeps
		// the screen open.
		if(mStorageType==2)
		{
			if(doGlobalCancel)
			{
				super.finish();
				return;
			}
			else if(mFWModelName.equals("750LW") || (mConfVersionName.equals("1.060") && (mFWModelName.equals("600GW") || mFWModelName.equals("650GW") || mFWModelName.equals("500W") || mFWModelName.equals("500GW") || mFWModelName.equals("550GW") )))
			{
				if(mCommuManager!=null)
				{
					int result;
					try {
						result = mCommuManager.enterFileView(true);
						if(result<0)
						{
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
		Intent i = new Intent();
		// The result 1500 is set before super.onBackPressed(), which calls finish, so the override
		// above still runs on back.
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
		if(ret == 2)
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		else if(ret == 1)
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		else setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
		
		// The manager is fetched again and this activity re-registered as its listener, so device
		// events are delivered here again after a child returns.
		mCommuManager = glob_application.getAmbaManager();
		if(mCommuManager != null) {
			mCommuManager.setOnExternalDataChangeListener(this);	
		}
		
		// Both global-cancel codes are passed up unchanged as this activity's own result, and
		// doGlobalCancel makes finish close without the file-view call.
		if(resultCode == glob_application.GLOBAL_CANCEL) {
			Intent i = new Intent();
			setResult(glob_application.GLOBAL_CANCEL, i);
			doGlobalCancel = true;
			finish();	
		} else if(resultCode == glob_application.GLOBAL_CANCEL_WITH_NETWORKERROR) {
			final Intent i = new Intent();
			setResult(glob_application.GLOBAL_CANCEL_WITH_NETWORKERROR, i);
			doGlobalCancel = true;
			finish();
		} else if(resultCode == CONF_RECONNECT) {
			// Reconnection targets the fixed access-point address from WifiAccessHelper, not the
			// address passed in onCreate.
			mCommuManager = glob_application.getAmbaManager();
			mCommuReConnectAsyncTask = new CommuReConnectAsyncTask();
			mCommuReConnectAsyncTask.setIPStr(WifiAccessHelper.AP_STATIC_IP);			
			mCommuReConnectAsyncTask.execute();
		}
		else if(mStorageType == 2 && (mFWModelName.equals("750LW") || (mConfVersionName.equals("1.060") && (mFWModelName.equals("600GW") || mFWModelName.equals("650GW") || mFWModelName.equals("500W") || mFWModelName.equals("500GW") || mFWModelName.equals("550GW") ))))
		{
			if(mCommuManager!=null)
			{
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
	
	 @Override
	 protected void onResume() {
	  	super.onResume();
	 }




	/**
	 * Built with the default Handler constructor on the main thread, so handleMessage runs on the
	 * UI thread even when messages come from the manager callback or the reconnect task's
	 * background thread.
	 */
	final Handler uiHandler = new Handler() {
    	@Override
    	public void handleMessage(Message msg) {
    		super.handleMessage(msg);
    		
    		String type_str = msg.getData().getString("wifi_message_type");
    		if(type_str != null) {
    			if(type_str.compareTo("weak_signal") == 0) {
    			} else if(type_str.compareTo("no_signal_end") == 0) {
    			}
    		}
    		
    		// Only CommuStreamError leads to action; CommuStateChanged messages and the
    		// wifi_message_type values are received but change nothing.
    		type_str = msg.getData().getString("type");
    		if(type_str == null) {
    			;
    		}
    		else if(type_str.compareTo("CommuStateChanged") == 0) {
    		} else if(type_str != null) {
    			// A stream error sets the network-error result, marks a global cancel and closes,
    			// so the caller also sees the network error.
    			if(type_str.compareTo("CommuStreamError") == 0) {
    				final Intent i = new Intent();
    				setResult(glob_application.GLOBAL_CANCEL_WITH_NETWORKERROR, i);
    				doGlobalCancel = true;
    				finish();
    			}
    		}
    	}
	};
	@Override
	public void onExternalDataChanged(int data_change_type, int data_chage_value, int data_change_value2) {
		// 1000..1005: device state changes
		if(data_change_type==1000||data_change_type==1001||data_change_type==1002
				||data_change_type==1003||data_change_type==1004||data_change_type==1005 )
		{
			Message localMsg = uiHandler.obtainMessage();
    		Bundle b = new Bundle();
    		b.putString("type", "CommuStateChanged");
    		b.putInt("mode", data_change_type);
    		localMsg.setData(b);
    		uiHandler.sendMessage(localMsg);
		}
		else if (data_change_type == 2 || data_change_type == 3
				|| data_change_type == 10 || data_change_type == 4
				|| data_change_type == 5
				||data_change_type==10) {
			 Message localMsg = uiHandler.obtainMessage();
    		 Bundle b = new Bundle();
    		 b.putString("type", "CommuStreamError");
    		 b.putInt("mode", data_change_type);
    		 localMsg.setData(b);
    		 uiHandler.sendMessage(localMsg);

		}
	}
	/**
	 * onPreExecute shows a non-cancelable progress dialog. doInBackground waits, retries open,
	 * polls the manager's callback log and re-enters file view. The dialog is dismissed by
	 * whichever of doInBackground, onPostExecute or onCancelled reaches it first.
	 */
	public class CommuReConnectAsyncTask extends AsyncTask<Void, String, Void> {
        private ProgressDialog dialog;
        private String mWifiIpStr;
        /**
         * Set to true when the task is cancelled.
         */
        private MutableBoolean  cancel_oper = new MutableBoolean(false);
        
        public CommuReConnectAsyncTask() {
        }
        
        public void setIPStr(String ipStr) {
        	mWifiIpStr = ipStr;
        }
        
       protected void onCancelled() {
            cancel_oper.setBoolean(true);
            try {
            	if(dialog != null) {
            		dialog.dismiss();
            		dialog = null;
            	}
            }
            catch(Exception ex) {}
        }
      
        protected void onPostExecute(Void result) {
          try {
        	if(dialog != null) {
        		dialog.dismiss();
        		dialog= null;
        	}
          }
          catch(Exception ex) {}
          super.onPostExecute(result);
        }
      
        @Override
        protected void onPreExecute() {
        	dialog = new ProgressDialog(ConfigurationWIFI_600GWActFront.this);
        	dialog.setMessage(getString(R.string.please_wait));
        	dialog.setIndeterminate(true);
        	dialog.setCancelable(false);
        	dialog.show();
       	
            super.onPreExecute();
        }
      
        @Override
        protected Void doInBackground(Void... params) {
        	Log.e(TAG, "Reconnect");
        	boolean res = false;
        	int retry = 0;
        	
        	try {
				// A 3 second pause comes before the first open attempt.
				Thread.sleep(3000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
        	
        	// With retry running from 0 to 3, there are at most four open attempts. On the fourth
        	// timeout the task posts CommuStreamError with mode 5, which uiHandler turns into a
        	// network-error exit.
        	while(retry <= 3) {
        		mCommuManager.clearCallbackEventLog();
        		int ret = 0;
        		
        		try {
					// The log is cleared just before each open, so the poll below only sees events
					// from this attempt.
					ret = mCommuManager.open(mWifiIpStr, null);
				} catch (CommuTimeoutException e1) {
					retry++;
           	
        			if(retry>3) {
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
                    }
                    catch(Exception ex) {}
                    return null;
        			}
        			else {
        				try {
							Thread.sleep(1000);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
        			}
           	
        			continue;
				}
        		
           	res = mCommuManager.getCallbackEventLog();
           	int count = 0;
           	// The callback log is polled once a second, up to 30 times (about 30 seconds), until
           	// it returns true. The outcome only ends the wait and does not change the flow.
           	while(!res&&count<30)
           	{
           		res = mCommuManager.getCallbackEventLog();
           		count++;
           		try {
					Thread.sleep(1000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
           	}
           	
        		// A negative open result counts as a retry without the 1 second pause. After four
        		// such results the loop ends without posting CommuStreamError.
        		if(ret < 0) {
        			retry++;
        			continue;
        		}
				try {
					// After a successful open, the task makes the same file-view call as onCreate;
					// errors are only logged, and the loop ends either way.
					mCommuManager.enterFileView(false);
				} catch (CommuTimeoutException e) {
					e.printStackTrace();
				} catch (CommuInvalidProtocolException e) {
					e.printStackTrace();
				}
        		break;
        	}
        	
            try {
            	// Setting the dialog to null after dismissing it lets onPostExecute skip a second
            	// dismiss.
            	if(dialog != null) {
            		dialog.dismiss();
            		dialog = null;
            	}
            }
            catch(Exception ex) {}
            
            return null;
        }
    }
}
