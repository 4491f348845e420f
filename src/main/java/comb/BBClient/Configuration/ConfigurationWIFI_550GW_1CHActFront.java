/*
 * Shows a list menu with an app settings entry, a firmware settings entry and, when a previously
 * downloaded firmware matches the connected device, a firmware upgrade entry. Each entry starts
 * another activity and passes on extras read from this screen's launch intent. For storage type 2
 * with configuration version 1060 or above and the matching model, the shared CommuManager is told
 * enterFileView(false) on creation, enterFileView(true) in finish, enterSetting(true) before the
 * settings screen and enterSetting(false) when a child returns normally. Child results, manager
 * notifications routed through uiHandler, and the reconnect task all end in finish() or
 * reconnection, and they share mCommuManager and doGlobalCancel.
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
 * Implements the listener interface so that the manager registered in onCreate and
 * onActivityResult can deliver notifications to onExternalDataChanged.
 */
public class ConfigurationWIFI_550GW_1CHActFront extends ListActivity implements CommuDataExternalChangeListener, GlobalDefine
{
	private static final String TAG = ConfigurationWIFI_550GW_1CHActFront.class.getSimpleName();
	
	public static final String LANGUAGE_KR = "KR";
	public static final String LANGUAGE_UK = "UK";
	public static final String LANGUAGE_US = "US";
	
	/**
	 * Intent extra keys. PREF_CONF_MODE is sent to the main configuration screen as 2 for app
	 * settings and 6 for firmware settings.
	 */
	public static final String PREF_CONF_MODE = "mode";
	public static final String PREF_DEVICE_IP = "ip";
	public static final String PREF_DEVICE_MAC = "mac";
	public static final String PREF_DEVICE_PORT = "port";
	public static final String AUTH_ID = "auth_id";
	public static final String AUTH_PASSWORD = "auth_password";
	public static final String PREF_STORAGE_MODE = "storage";
	public static final String PREF_OPER_TYPE = "oper";
	public static final String PREF_OPER_PATH = "path";
	
	public static final int APP_CONF = 0;
	public static final int FW_CONF = 1;
	public static final int UPGRADE_CONF = 2;
	
	/**
	 * Result code that a child activity returns to ask this screen to run CommuReConnectAsyncTask.
	 */
	public static final int CONF_RECONNECT = 100;
	
	/**
	 * Connection details are read only when the storage type is 2, and are forwarded unchanged to
	 * the settings and upgrade screens.
	 */
	private int mWifiPortVal;
	private String mWifiIpStr;
	private String mWifiMacStr;
	
	private String mIdStr;
	private String mPasswordStr;
	
	private CommuManager mCommuManager;
	private CommuReConnectAsyncTask mCommuReConnectAsyncTask;
	
	/**
	 * A value of 2 selects the networked path with IP, port and credentials. Any other value uses
	 * mDefaultExternalRootPath instead.
	 */
	private int mStorageType;
	
	private String mParamStr;
	
	private glob_application mGlobApplication;
	private String mFWModelName, mFWLangName, mFWVersionName, mConfVersionName;
	
	private String mDefaultExternalRootPath;
	
	/**
	 * Set before finish() on global-cancel and stream-error paths so that the overridden finish()
	 * closes at once without sending enterFileView(true) to the device.
	 */
	private boolean doGlobalCancel = false;
	
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        
        mGlobApplication = ((glob_application) getApplicationContext());

        // The value maps 2 to portrait, 1 to landscape and anything else to unspecified. The same
        // mapping is applied again in onActivityResult.
        int ret = mGlobApplication.isAutoRotation();

        if (ret == 2) {
            setRequestedOrientation(android.content.pm.ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        } else if (ret == 1) {
            setRequestedOrientation(android.content.pm.ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);

        } else {
            setRequestedOrientation(android.content.pm.ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);    		
        }
        
        // getExtras() is dereferenced directly, so this screen expects to be launched with an
        // extras bundle.
        mStorageType = getIntent().getExtras().getInt(ConfigurationWIFI_550GW_1CHActFront.PREF_STORAGE_MODE);
        
        if(mStorageType == 2) {
            mWifiIpStr = getIntent().getExtras().getString(ConfigurationWIFI_550GW_1CHActFront.PREF_DEVICE_IP);        
            mWifiPortVal = getIntent().getExtras().getInt(ConfigurationWIFI_550GW_1CHActFront.PREF_DEVICE_PORT);  
            mWifiMacStr = getIntent().getExtras().getString(ConfigurationWIFI_550GW_1CHActFront.PREF_DEVICE_MAC);
            
            mIdStr = getIntent().getExtras().getString(ConfigurationWIFI_550GW_1CHActFront.AUTH_ID);
            mPasswordStr = getIntent().getExtras().getString(ConfigurationWIFI_550GW_1CHActFront.AUTH_PASSWORD);
        	
        } else {
    		mDefaultExternalRootPath = getIntent().getExtras().getString(ConfigurationWIFI_550GW_1CHActFront.PREF_OPER_PATH);
        }
     
        mFWModelName = getIntent().getExtras().getString("fw_model_name");
        mFWLangName = getIntent().getExtras().getString("fw_lang_name");
        mFWVersionName = getIntent().getExtras().getString("fw_ver_name");
        mConfVersionName = getIntent().getExtras().getString("fw_conf_name");
        
        // The version string is scaled by 1000 and truncated, so "1.1" gives 1100 and passes,
        // while "1.0" gives 1000 and fails.
        if(mStorageType == 2 
        		&& (int)(Float.valueOf(mConfVersionName)*1000) >= 1060
        		&& mFWModelName.equals("550GW1CH"))
        {
        	mCommuManager = glob_application.getAmbaManager();
        	
        	if(mCommuManager != null) {
        		// Registration and the file-view call run only on first creation, so a recreated
        		// activity does not send enterFileView(false) a second time.
        		if(savedInstanceState == null){
    				mCommuManager.setOnExternalDataChangeListener(this);
    				
    				try {
    					// A negative result or either exception closes through super.finish(),
    					// which bypasses the overridden finish() and so never sends
    					// enterFileView(true).
    					int ret_val = mCommuManager.enterFileView(false);
    					
    					if(ret_val < 0){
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

    	// The array length decides the menu: three slots add the upgrade entry, two slots show
    	// only the settings entries.
    	String[] tmp_list = null;
    	
    	if(mCommuManager != null) {
    		String tmpDownloadedModelStr;
    		String tmpDownloadedLanguageStr;
    		String tmpDownloadedVersionStr;
        	
    		// Each call reopens the info file and reads down to the requested line, so model,
    		// language and version come from three separate reads.
    		tmpDownloadedModelStr = get_downloaded_info(0);
            tmpDownloadedLanguageStr = get_downloaded_info(1);
            tmpDownloadedVersionStr = get_downloaded_info(2);
            
            // The upgrade entry is offered only if the downloaded firmware matches the device and is not older
            if(mFWModelName != null && tmpDownloadedModelStr != null) {
            	if(mFWModelName.equals(tmpDownloadedModelStr)) {
            		// The two Russian language variants are treated as interchangeable. For
            		// example, a device running "Russian" with a downloaded "RussianPublix" counts
            		// as a match.
            		if(mFWLangName.equals("Russian") || mFWLangName.equals("RussianPublix")) {
            			if(tmpDownloadedLanguageStr.equals("Russian") || tmpDownloadedLanguageStr.equals("RussianPublix")) {
                    		if(mFWVersionName != null && tmpDownloadedVersionStr != null) {
                    			float current_ver_num = Float.valueOf(mFWVersionName);
                    			float downloaded_ver_num = Float.valueOf(tmpDownloadedVersionStr);
                    			
                    			// For example, current "1.2" with downloaded "1.3" gives three
                    			// entries, and downloaded "1.1" gives two. A device at exactly
                    			// 2.003 never gets the upgrade entry, whatever version was
                    			// downloaded.
                    			if(downloaded_ver_num >= current_ver_num && current_ver_num != 2.003f) {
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
                    			
                    			if(downloaded_ver_num >= current_ver_num && current_ver_num != 2.003f) {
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
    	
        tmp_list[0] = getString(R.string.APP_SETTING_TITLE);
        tmp_list[1] = getString(R.string.FW_SETTING_TITLE);
        
        // The manager check is repeated so the third label is only filled when the array was sized
        // for it.
        if(mCommuManager != null && tmp_list.length >= 3) {
        	tmp_list[2] = getString(R.string.firmware_upgrade);
        }

        // The adapter order fixes the positions that onListItemClick handles: 0 app settings, 1
        // firmware settings, 2 upgrade.
        setListAdapter(new ArrayAdapter<String>(this,
                android.R.layout.simple_list_item_1, tmp_list));

        getListView().setTextFilterEnabled(true);
    }

    @Override
    protected void onListItemClick(ListView lv, View v, int position, long id) 
    {
        super.onListItemClick(lv, v, position, id);
        Intent i;
        
        if (position == 2) {
        	// The upgrade screen receives the model, language, configuration version and
        	// connection target. Its result comes back through onActivityResult with request code
        	// 0.
        	i = new Intent(ConfigurationWIFI_550GW_1CHActFront.this, FirmwareUpgrader.class);

            i.putExtra("upgrade_model", mFWModelName);          
            i.putExtra("upgrade_language", mFWLangName);           
            i.putExtra("config_version", mConfVersionName);           
            
            i.putExtra("target_ip", mWifiIpStr);          
            i.putExtra("target_port", mWifiPortVal);  
            
            startActivityForResult(i, 0);
        } else if(position == 0) {
        	i = new Intent(ConfigurationWIFI_550GW_1CHActFront.this, ConfigurationWIFI_550GW_1CHActMain.class);
        	
        	// The app settings screen gets only the mode value, with no connection or path extras.
        	i.putExtra(ConfigurationWIFI_550GW_1CHActFront.PREF_CONF_MODE, 2);
        	
        	startActivityForResult(i, 0);
        } else if(position == 1) {
        	
        	// Settings can open only while the device is neither saving nor already in setting
        	// mode, and only after enterSetting(true) succeeds. A negative return shows the
        	// failure dialog. An exception shows the failure dialog too, and the main screen is not
        	// started in either case.
        	if(mStorageType == 2
        			&& (int)(Float.valueOf(mConfVersionName)*1000) >= 1060){
        		// If the model or manager test fails, no setting-mode request is sent and the code
        		// falls through to open the settings screen directly.
        		if(mFWModelName.equals("550GW1CH") && mCommuManager != null) {
        			if(mCommuManager.isDeviceInSaving() || mCommuManager.isDeviceInSetting()){
            			String err_str = getString(R.string.setting_mode_fail);

    	                new AlertDialog.Builder(ConfigurationWIFI_550GW_1CHActFront.this)
    	                        .setIcon(R.drawable.dinfo)
    	                        .setMessage(err_str)
    	                        .setPositiveButton(getString(R.string.str_yes),
    	                                new DialogInterface.OnClickListener() {
    	                                    public void onClick(DialogInterface dialog, int which) {
    	                                    	dialog.dismiss();
    	                                    }
    	                                })
    	                        .show();
    	                
            			return;
            		}
            		try {   			
                        // The enterSetting(true) sent here is paired with the enterSetting(false)
                        // sent in onActivityResult when the child returns an ordinary result code.
                        int ret_val = mCommuManager.enterSetting(true);

                        if(ret_val < 0){
                        	String err_str = getString(R.string.setting_mode_fail);

        	                new AlertDialog.Builder(ConfigurationWIFI_550GW_1CHActFront.this)
        	                        .setIcon(R.drawable.dinfo)
        	                        .setMessage(err_str)
        	                        .setPositiveButton(getString(R.string.str_yes),
        	                                new DialogInterface.OnClickListener() {
        	                                    public void onClick(DialogInterface dialog, int which) {
        	                                    	dialog.dismiss();
        	                                    }
        	                                })
        	                        .show();
        	                
        	                return;
        				}
        			} catch (CommuTimeoutException e) {
        				e.printStackTrace();
        				new AlertDialog.Builder(ConfigurationWIFI_550GW_1CHActFront.this).setIcon(R.drawable.dinfo).setMessage(getString(R.string.setting_mode_fail)).setPositiveButton(getString(R.string.str_yes), null).show();
        				return;
        			} catch (CommuInvalidProtocolException e) {
        				e.printStackTrace();
        				new AlertDialog.Builder(ConfigurationWIFI_550GW_1CHActFront.this).setIcon(R.drawable.dinfo).setMessage(getString(R.string.setting_mode_fail)).setPositiveButton(getString(R.string.str_yes), null).show();
        				return;
        			}
        		}
        	}
        	
            i = new Intent(ConfigurationWIFI_550GW_1CHActFront.this, ConfigurationWIFI_550GW_1CHActMain.class);
            
            // Either the network credentials or the storage path are forwarded, matching what
            // onCreate read for the same storage type.
            if(mStorageType == 2) {
                i.putExtra("ip", mWifiIpStr);
                i.putExtra("port", mWifiPortVal);
                
                i.putExtra("auth_id", mIdStr);
                i.putExtra("auth_password", mPasswordStr);
                
                i.putExtra("mac", mWifiMacStr);
            } else {
    			i.putExtra("path", mDefaultExternalRootPath);
            }
            
            i.putExtra(ConfigurationWIFI_550GW_1CHActFront.PREF_CONF_MODE, 6);
            
            i.putExtra("fw_model_name", mFWModelName);
            i.putExtra("fw_ver_name", mFWVersionName);           
            i.putExtra("fw_conf_name", mConfVersionName);
                
            startActivityForResult(i, 0);	
        }
    }

    /**
     * Reads app-private downloaded_info.txt, whose first three lines hold model, language and
     * version. info_type 0, 1 or 2 selects the line. Any other type, a missing file, a file with
     * too few lines or a read error returns null. The readers are closed in reverse order of
     * creation, and close errors are ignored.
     */
    private String get_downloaded_info(int info_type)
    {
    	String tmpInfoStr = null;
    	
    	String downloaded_info_file = null;
    	FileInputStream fis = null;
    	InputStreamReader isr = null;
    	BufferedReader br = null;
    	
    	try {
    		String pkg_name = getPackageName();
    		// The path is built from the package name under the app's internal files directory.
    		String internal_mem_dir = "/data/data/" + pkg_name + "/files/";
    		downloaded_info_file = internal_mem_dir + "downloaded_info.txt";
    		fis = new FileInputStream(downloaded_info_file);
    		isr = new InputStreamReader(fis);
    		br = new BufferedReader(isr);
    		
    		if(info_type == 0) { //model
    			tmpInfoStr = br.readLine();
    		} else if(info_type == 1) { //language
    			br.readLine();
    			tmpInfoStr = br.readLine();
    		} else if(info_type == 2) { //version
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
	            } catch (IOException e) {
	                // do nothing
	            }
	        }

	        if(isr != null) {
	            try {
	                isr.close();
	            } catch (IOException e) {
	                // do nothing
	            }
	        }
	        
			if(fis != null) {
	            try {
	                fis.close();
	            } catch (IOException e) {
	                // do nothing
	            }
	        }
		}

		return tmpInfoStr;
    }

    /**
     * Every path ends in super.finish(). For storage type 2 without doGlobalCancel, and with the
     * version, model and manager conditions met, enterFileView(true) is sent first. Its failure
     * only changes which super.finish() call runs.
     */
    @Override
    public void finish() 
    {
    	if(mStorageType == 2){
    		if(doGlobalCancel) {
    			super.finish();
    			return;
    		}

    		// Float.valueOf is applied to the configuration version on the storage-type-2 path, so
    		// that extra must hold a parseable number there.
    		float conf_version = Float.valueOf(mConfVersionName);
    		
    		if((int)(conf_version*1000) >= 1060
    				&& mFWModelName.equals("550GW1CH")
    				&& mCommuManager != null)
        	{
    			try {
    				int ret_val = mCommuManager.enterFileView(true);
    				
    				if(ret_val < 0){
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
    	
        super.finish();
    }

    @Override
	public void onBackPressed() {
		Intent i;       
		i = new Intent();            
		// Result 1500 with an empty intent is set before the default back handling, which calls
		// the overridden finish().
		this.setResult(1500, i);
		
		super.onBackPressed();
	}
    
    @Override
    protected void onDestroy()
    {
    	super.onDestroy();
    }
    
    @Override
    protected void onPause()
    {
    	super.onPause();
    }
    
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
    	super.onActivityResult(requestCode, resultCode, data);
    	
    	// Orientation is reapplied after a child returns, using the same mapping as onCreate.
    	int ret = mGlobApplication.isAutoRotation();
    	 
        if (ret == 2) {
            setRequestedOrientation(android.content.pm.ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        } else if (ret == 1) {
            setRequestedOrientation(android.content.pm.ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);

        } else {
            setRequestedOrientation(android.content.pm.ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);    		
        }
        
        // The manager is fetched again and this screen re-registers as its listener, so
        // notifications reach this screen again after a child activity has run.
        mCommuManager = glob_application.getAmbaManager();

        if(mCommuManager != null) {
			mCommuManager.setOnExternalDataChangeListener(this);
		}
        
        Intent i;
        
        // Both global-cancel codes are passed up to this screen's caller unchanged. doGlobalCancel
        // makes the following finish() skip the device call.
        if(resultCode == glob_application.GLOBAL_CANCEL) {
        	i = new Intent();            
        	this.setResult(glob_application.GLOBAL_CANCEL, i);
        	doGlobalCancel = true;
			finish();
        } else if(resultCode == glob_application.GLOBAL_CANCEL_WITH_NETWORKERROR) {
        	i = new Intent();            
        	this.setResult(glob_application.GLOBAL_CANCEL_WITH_NETWORKERROR, i);
        	doGlobalCancel = true;
			finish();
        } else if(resultCode == CONF_RECONNECT) {
    		//reconnect
        	mCommuManager = glob_application.getAmbaManager();
			
    		// A new task is created for every reconnect request because an AsyncTask instance can
    		// be executed only once. The static access-point IP is the target.
    		mCommuReConnectAsyncTask = new CommuReConnectAsyncTask();
			
			mCommuReConnectAsyncTask.setIPStr(WifiAccessHelper.AP_STATIC_IP);
			
			mCommuReConnectAsyncTask.execute();
		} else {
			// Any other result code takes the device out of setting mode for storage type 2 under
			// the same version, model and manager conditions. Exceptions are only logged, and the
			// screen stays open.
			if(mStorageType == 2){
	    		float conf_version = Float.valueOf(mConfVersionName);
	    		
	    		if((int)(conf_version*1000) >= 1060
	    				&& mFWModelName.equals("550GW1CH")
	    				&& mCommuManager != null)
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
    }
    
    @Override 
    protected void onResume()
    { 
    	super.onResume();
    }
    
  //CommuDataExternalChangeListener
    @Override
	public void onExternalDataChanged(int data_change_type, int data_chage_value, int data_change_value2) {
		// Codes 1000 to 1005 are forwarded as CommuStateChanged, and 2, 3, 4, 5 and 10 as
		// CommuStreamError. Any other code is dropped. Posting through uiHandler moves handling
		// onto the thread whose looper the handler was created on.
		if(data_change_type == 1000
    				|| data_change_type == 1001
    				|| data_change_type == 1002
    				|| data_change_type == 1003
    				|| data_change_type == 1004
    				|| data_change_type == 1005)
    	{
    		Message localMsg = uiHandler.obtainMessage();
    		Bundle b = new Bundle();
   				
    		b.putString("type", "CommuStateChanged");   				
    		b.putInt("mode", data_change_type);   	
   				
    		localMsg.setData(b);  			
    		uiHandler.sendMessage(localMsg);
    	} else {
    		if(data_change_type == 2
    			|| data_change_type == 3
    			|| data_change_type == 10
    			|| data_change_type == 4
    			|| data_change_type == 5
    			|| data_change_type == 10)
    		{	
    			Message localMsg = uiHandler.obtainMessage();
    			Bundle b = new Bundle();
   				
    			b.putString("type", "CommuStreamError");   				
    			b.putInt("mode", data_change_type);   	
   				
    			localMsg.setData(b);  			
    			uiHandler.sendMessage(localMsg);
    		}
    	}
	}
    
    /**
     * Created without a Looper argument during construction, so the handler uses the looper of the
     * thread that constructs the activity. Messages carry a "type" string and an int "mode".
     */
    final Handler uiHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
           super.handleMessage(msg);

           String type_str = msg.getData().getString("wifi_message_type");

           if( type_str != null && type_str.compareTo("weak_signal") == 0) {

           } else if(type_str != null){
        	   if(type_str.compareTo("no_signal_end") == 0) {

        	   }
           }
		   
		   type_str = msg.getData().getString("type");

		   // Only the stream error type leads to any action here.
		   if(type_str != null && type_str.compareTo("CommuStateChanged") == 0){
		   	
		   } else if(type_str != null && type_str.compareTo("CommuStreamError") == 0){            		
			   // A stream error returns the network-error cancel code to the caller and closes
			   // this screen. doGlobalCancel stops finish() from sending enterFileView(true).
			   Intent i = new Intent();            
			   ConfigurationWIFI_550GW_1CHActFront.this.setResult(glob_application.GLOBAL_CANCEL_WITH_NETWORKERROR, i);
			   
			   doGlobalCancel = true;
			   finish();
		   }
		}
    };
    
    /**
     * Reopens the manager connection after a child requests it, showing a blocking progress dialog
     * while the work runs. The IP must be set with setIPStr before execute().
     */
    public class CommuReConnectAsyncTask extends AsyncTask<Void, String, Void> {
	    private ProgressDialog dialog;
	    private MutableBoolean cancel_oper = new MutableBoolean(false);
	    /**
	     * This field hides the activity's own mWifiIpStr, so open() uses only the value passed to
	     * setIPStr.
	     */
	    private String mWifiIpStr;
		
		public void setIPStr(String ipStr) {
			this.mWifiIpStr = ipStr;
		}
	    
	    @Override

	    protected void onCancelled(){
	    	// Dismissal is wrapped in try so that any exception from dismiss() is swallowed.
	    	cancel_oper.setBoolean(true);
	    	
	    	try {
			     if(dialog != null) {
			    	 dialog.dismiss();
			    	 dialog = null;
			     }
			} catch (Exception e) {
			}
	    }
	    
	    protected void onPostExecute(Void result){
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
	    protected void onPreExecute() { 
			// The dialog cannot be cancelled, so the user waits until doInBackground or
			// onPostExecute dismisses it.
			dialog = new ProgressDialog(ConfigurationWIFI_550GW_1CHActFront.this);
	        dialog.setMessage(getString(R.string.please_wait));
	        dialog.setIndeterminate(true);
	        dialog.setCancelable(false);
	        dialog.show();
	    	super.onPreExecute();
	    }

	    @Override
	    protected Void doInBackground(Void ... params) {
	    	// Trace with timeouts: attempts at retry 0, 1 and 2 raise it to 1, 2 and 3 and sleep 1
	    	// s. A fourth timeout makes it 4, posts CommuStreamError with mode 5, and the handler
	    	// then finishes the screen.
	    	int retry = 0;
	    	
	    	Log.e(TAG, "Reconnect");
	    	
	    	try {
	    		// The first open attempt is delayed by 3 s.
	    		Thread.sleep(3000);
			} catch (InterruptedException e1) {
				e1.printStackTrace(); 
			}
	    	
	        while(retry <= 3){
	        	int ret_val;
	        	
	      		// The event log is cleared before each open so getCallbackEventLog reflects only
	      		// the current attempt.
	      		mCommuManager.clearCallbackEventLog();
	      		
	      		try {  				
				    ret_val = mCommuManager.open(mWifiIpStr, null);
				} catch (CommuTimeoutException e) {
					retry++;
					if(retry > 3){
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
			    		} catch (Exception e2) {
			    		}
			    		
						return null;
					}
					
					try {
						Thread.sleep(1000);
        			} catch (InterruptedException e1) {
        				e1.printStackTrace();
        			}
					
					continue;
				}
	      		
	      		// Wait up to 30 seconds for the device callback event
	      		boolean res = mCommuManager.getCallbackEventLog();
				int i = 0;
				
				// The polling runs before ret_val is checked, so even a failed open can wait up to
				// about 30 s: 30 polls, 1 s apart.
				while(res == false && i < 30){
					res = mCommuManager.getCallbackEventLog();
					
					i++;
					try {
						Thread.sleep(1000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
				
				// A negative open result counts as a retry. It loops back to open again
				// without entering file view.
				if(ret_val < 0) {
					// If the fourth attempt returns a negative value, retry reaches 4 and the loop
					// exits without posting an error. Only the dialog is dismissed.
					retry++;
					continue;
				}

	        	try {
					// Successful reopening puts the device back into the file-view state set in
					// onCreate. Exceptions here are only logged before leaving the loop.
					mCommuManager.enterFileView(false);
				} catch (CommuTimeoutException e) {
					e.printStackTrace();
				} catch (CommuInvalidProtocolException e) {
					e.printStackTrace();
				}
	        	
	        	break;
	        }
	        
	        try {
			     // The null check and clearing of dialog keep this dismissal and the one in
			     // onPostExecute from both acting on the same dialog.
			     if(dialog != null) {
			    	 dialog.dismiss();
			    	 dialog = null;
			     }
			} catch (Exception e) {
			}
	    	
	    	return null;
	     }
	      
	 }
}
