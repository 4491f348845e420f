package comb.BBClient;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import comb.commu.CommuDataExternalChangeListener;
import comb.commu.CommuInvalidProtocolException;
import comb.commu.CommuManager;
import comb.commu.CommuTimeoutException;
import comb.gui.ToggleImageButton;

/**
 * Activity that shows files from the device at the address passed in the intent extras. It watches
 * Wi-Fi signal strength and closes itself when the signal is lost or the CommuManager stream
 * fails.
 */
public class WIFIListViewerAct extends Activity implements View.OnClickListener, View.OnLongClickListener, CommuDataExternalChangeListener, GlobalDefine {
    
    private static final String TAG = WIFIListViewerAct.class.getSimpleName();
    
    //For AMBA
    private CommuManager mCommuManager;
    
    private FileManager mFileManager;
    private StorageManager mStorageManager;
    private WIFIFileManager mWIFIFileManager;
    private glob_application mGlobApplication;
    
    private String mFWModelName;
    private String mFWVersionName;
    private String mFWLangName;
    private String mConfVersionName;
    
    private ListView mListView;
    private Button mGoHomeButton;
    private Button mRefreshButton;
    private Button mFilterButton;
    private Button mYoutubeButton;
    private Button mInfoButton;
    private Button mStorageMemShiftButton;
    private Button mStorageSDShiftButton;
    private Button mConfigButton;
    private Button mLiveViewerButton;
    private Button mMultiButton;
    private Button mMultiCancelButton;
    private Button mMultiCopyButton;
    private Button mMultiCutButton;
    private Button mMultiDeleteButton;
    private Button mYoutubeCancelButton;
    
    private ProgressDialog progress_dialog;
    private int mStorageType;
    private boolean mMultiMode;
    
    private FileListThread mFileListThread = null;
    private PlayWifiFileAsyncTask mPlayWifiFileAsyncTask = null;
    private PeekAsyncTask mPeekAsyncTask = null;
    private ConfigurationAsyncTask mConfigurationAsyncTask = null;
    
    private String mCurrentPath;
    private String mWifiIpStr;
    private int    mWifiPortVal;
    private String mWifiMacStr;
    
    private int mFilterData;

    private int mHighlightIndex;
    private int mPrevHighlightIndex;
    private String mHighlightString;
    
    private ToggleImageButton mNFilterButton;
    private ToggleImageButton mEFilterButton;
    private ToggleImageButton mPFilterButton;
    private ToggleImageButton mFFilterButton;
    private ToggleImageButton mRFilterButton;
    
    private LinearLayout mNormalChoiceLayout;
    private LinearLayout mMultiChoiceLayout;
    private LinearLayout mYoutubeChoiceLayout;
    
    /**
     * Ring of the last 10 RSSI samples. mRssiIndex points at the slot to overwrite next and wraps
     * from 9 back to 0.
     */
    private int[] mRssiState = new int[10];
    private int mRssiIndex = 0;
    
    /**
     * Set only after registerReceiver succeeds, so finish() unregisters just once. Unregistering a
     * receiver that was never registered throws IllegalArgumentException.
     */
    private boolean mWifiRssiChangeReceiverFlag = false;
    private TextView mPathText;
    private boolean doGlobalCancel = false;
    
    @Override 
    public void onSaveInstanceState(Bundle savedInstanceState) { 
        super.onSaveInstanceState(savedInstanceState); 
    }
    
    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) { 
        super.onRestoreInstanceState(savedInstanceState); 
    }
    
    /**
     * The no-argument Handler binds to the looper of the thread that builds the activity, so these
     * messages run on the UI thread and may touch views and call finish().
     */
    final Handler uiHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            // Wi-Fi signal messages
            String type_str = msg.getData().getString("wifi_message_type");
            // This test reduces to type_str equal to "no_signal_end". A "weak_signal" message, or
            // one with no wifi_message_type, falls through without action.
            if ((type_str == null || type_str.compareTo("weak_signal") != 0) && type_str != null && type_str.compareTo("no_signal_end") == 0) {
                checkWeakRssiAndQuit();
            }
            
            //for CommuManager
            type_str = msg.getData().getString("type");
            
            // This test reduces to type equal to "CommuStreamError". The "mode" value sent with it
            // is not read here, so timeout (10) and protocol failures (5) end the same way.
            if ((type_str == null || type_str.compareTo("CommuStateChanged") != 0)
                    && type_str != null
                    && type_str.compareTo("CommuStreamError") == 0) {
                // Every path that posts CommuStreamError ends here. The caller gets result code
                // 8012 with an empty intent, and this activity closes.
                Intent i = new Intent();
                setResult(8012, i);
                doGlobalCancel = true;
                finish();
            }
        }
    };
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mGlobApplication = ((glob_application) getApplicationContext());
        int ret = mGlobApplication.isAutoRotation();

        // isAutoRotation() of 2 forces portrait and 1 forces landscape. Any other value leaves
        // orientation to the system.
        if (ret == 2) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else if (ret == 1) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        }
        
        mHighlightIndex = -1;
        mHighlightString = null;
        mPrevHighlightIndex = -1;

        Intent in = getIntent();

        // getExtras() must be non-null here. A missing storage_type reads as 0, which selects the
        // internal video path below.
        int init_type = in.getExtras().getInt("storage_type");

        mFileManager = (FileManager) in.getExtras().getParcelable("LocalFileManager");
        mWifiIpStr = in.getExtras().getString("upnp_ip");
        mWifiPortVal = in.getExtras().getInt("upnp_port");
        mWifiMacStr = in.getExtras().getString("upnp_mac");
        mFWModelName = in.getExtras().getString("fw_model_name");
        mFWLangName = in.getExtras().getString("fw_lang_name");
        mFWVersionName = in.getExtras().getString("fw_ver_name");
        // mFWModelName must be non-null for the model test below and in finish(). mConfVersionName
        // is read only when the model is not "750LW".
        mConfVersionName = in.getExtras().getString("fw_conf_name");
        
        //Init Commu (AMBA)
        if(mFWModelName.equals("750LW") || (mConfVersionName.equals("1.060") == true && (mFWModelName.equals("600GW") == true || mFWModelName.equals("650GW") == true || mFWModelName.equals("500W") == true || mFWModelName.equals("500GW") == true || mFWModelName.equals("550GW") == true || mFWModelName.equals("650GW1CH") == true || mFWModelName.equals("550GW1CH") == true))) {
        	
        	// Only "750LW", or the listed models on config "1.060", use the CommuManager. finish()
        	// repeats this exact test, so both lists must change together.
        	mCommuManager = glob_application.getAmbaManager();
        	
            // The file-view handshake runs only on first creation. When the activity is recreated
            // from saved state, it skips the handshake.
            if (mCommuManager != null && savedInstanceState == null) {
            	
            	mCommuManager.setOnExternalDataChangeListener(WIFIListViewerAct.this);
                
                //Need some time
                try {
                    Thread.sleep(3000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }

            	// enterFileView() returning a negative value counts as failure, the same as the
            	// two exceptions.
            	int enterFileView = 0;
            	try {
            		enterFileView = mCommuManager.enterFileView(true);
                } catch (CommuTimeoutException e) {
                    e.printStackTrace();
                    // The listener is detached before reporting, so the failed manager no longer
                    // calls back into this activity.
                    mCommuManager.setOnExternalDataChangeListener(null);
                    Message localMsg = uiHandler.obtainMessage();
                    Bundle b = new Bundle();
                    b.putString("type", "CommuStreamError");
                    b.putInt("mode", 10);
                    localMsg.setData(b);
                    // Posted rather than handled inline, so finish() runs after onCreate returns.
                    uiHandler.sendMessage(localMsg);
                    // Returning here skips the layout, the storage setup and receiver
                    // registration. The receiver flag is still false, so finish() will not try to
                    // unregister.
                    return;
                } catch (CommuInvalidProtocolException e) {
					e.printStackTrace();
                    mCommuManager.setOnExternalDataChangeListener(null);
                    Message localMsg = uiHandler.obtainMessage();
                    Bundle b = new Bundle();
                    b.putString("type", "CommuStreamError");
                    b.putInt("mode", 5);
                    localMsg.setData(b);
                    uiHandler.sendMessage(localMsg);
                    return;
				}
            	if(enterFileView < 0) {
	                mCommuManager.setOnExternalDataChangeListener(null);

	                Message localMsg = uiHandler.obtainMessage();
	                Bundle b = new Bundle();
	                b.putString("type", "CommuStreamError");
	                b.putInt("mode", 5);
	                localMsg.setData(b);
	                uiHandler.sendMessage(localMsg);
	                
	                return;	
            	}
            }
        }

        // Fall back to the connected access point's BSSID when no MAC was passed
        if (mWifiMacStr == null || mWifiMacStr.compareTo("") == 0) {
            WifiManager wifiMgr = (WifiManager) getSystemService(Context.WIFI_SERVICE);
            WifiInfo tmpWifiInfo = wifiMgr.getConnectionInfo();
            mWifiMacStr = tmpWifiInfo.getBSSID();
        }

        // The buttons and layouts are assigned only in this branch, and the code after it uses
        // them unconditionally. Callers must therefore pass storage_type 2.
        if (init_type == 2) {
            setContentView(R.layout.wifi_main);
            mListView = (ListView)findViewById(R.id.wifi_file_list);
            mGoHomeButton = (Button)findViewById(R.id.wifi_gohome_button);
            mRefreshButton = (Button)findViewById(R.id.wifi_refresh_button);
            mFilterButton = (Button)findViewById(R.id.wifi_filter_button);
            mStorageMemShiftButton = (Button)findViewById(R.id.wifi_mem_shortcut_button);
            mStorageSDShiftButton = (Button)findViewById(R.id.wifi_sd_shortcut_button);
            mConfigButton = (Button)findViewById(R.id.wifi_config_button);
            mLiveViewerButton = (Button)findViewById(R.id.wifi_live_viewer_button);
            mMultiButton = (Button)findViewById(R.id.wifi_multi_button);
            mMultiCancelButton = (Button)findViewById(R.id.wifi_multi_cancel_button);
            mMultiCopyButton = (Button)findViewById(R.id.wifi_multi_copy_button);
            mMultiCutButton = (Button)findViewById(R.id.wifi_multi_cut_button);
            mMultiDeleteButton = (Button)findViewById(R.id.wifi_multi_delete_button);
            mPathText = (TextView)findViewById(R.id.wifi_path_text);
            mNFilterButton = (ToggleImageButton)findViewById(R.id.n_filter_button);
            mEFilterButton = (ToggleImageButton)findViewById(R.id.e_filter_button);
            mPFilterButton = (ToggleImageButton)findViewById(R.id.p_filter_button);
            mFFilterButton = (ToggleImageButton)findViewById(R.id.f_filter_button);
            mRFilterButton = (ToggleImageButton)findViewById(R.id.r_filter_button);
            mNormalChoiceLayout = (LinearLayout)findViewById(R.id.WIFINormalChoiceLinearLayout);
            mMultiChoiceLayout = (LinearLayout)findViewById(R.id.WIFIMultiChoiceLinearLayout);
            mYoutubeChoiceLayout = (LinearLayout)findViewById(R.id.WIFIYoutubeChoiceLinearLayout);
            mInfoButton = (Button)findViewById(R.id.wifi_info_button);
            mYoutubeButton = (Button)findViewById(R.id.wifi_youtube_selection_button);
            mYoutubeCancelButton = (Button)findViewById(R.id.wifi_youtube_mode_cancel_button);
            
            // From here on, mStorageType records the Wi-Fi list mode.
            mStorageType = 2;
        }
        
        mFilterButton.setVisibility(View.GONE);
        
        mMultiButton.setVisibility(View.GONE);
        mYoutubeButton.setVisibility(View.GONE);
        
        mFilterButton.setVisibility(View.GONE);
        
        mMultiChoiceLayout.setVisibility(View.GONE);
        mYoutubeChoiceLayout.setVisibility(View.GONE);
        
        // Create storage manager
        mStorageManager = new StorageManager();
        mStorageManager.CreateStorageManager(this);

        // 0 selects internal storage. Every other value, including 2, selects the external video
        // path.
        if (init_type == 0) { // Internal
            mCurrentPath = mStorageManager.GetDefaultInternalVideoPath();
        }else{
            mCurrentPath = mStorageManager.GetDefaultExternalVideoPath();
        }
        
        // The backup path is always the internal video path, whatever init_type is.
        String backup_path = mStorageManager.GetDefaultInternalVideoPath();

        mWIFIFileManager = new WIFIFileManager();
        mWIFIFileManager.CreateWIFIFileManager();
        
        //Init Wifi Path
        mWIFIFileManager.SetIP(mWifiIpStr);
        mWIFIFileManager.SetPort(mWifiPortVal);
        // Root, default and SD video path all start as the same directory.
        mWIFIFileManager.SetRootPath(mCurrentPath);
        mWIFIFileManager.SetDefaultPath(mCurrentPath);
        mWIFIFileManager.SetSDVideoPath(mCurrentPath);
        mWIFIFileManager.SetBackupPath(backup_path);
        // Tells the Wi-Fi manager whether internal storage can stand in for a missing SD path.
        mWIFIFileManager.SetInternalSubstitutionExist(mStorageManager.IsInternalSubstitutionExist());
        
        mFilterData = mStorageManager.GetFilterAttribute();
        mMultiMode = false;
        
        if(init_type == 2) {
            mGoHomeButton.setClickable(true);
            mGoHomeButton.setOnClickListener(this);
            
            mRefreshButton.setClickable(true);
            mRefreshButton.setOnClickListener(this);
            
            mFilterButton.setClickable(true);
            mFilterButton.setOnClickListener(this);
            
            mConfigButton.setClickable(true);
            mConfigButton.setOnClickListener(this);
            
            mLiveViewerButton.setClickable(true);
            mLiveViewerButton.setOnClickListener(this);
            
            mStorageMemShiftButton.setClickable(true);
            mStorageMemShiftButton.setOnClickListener(this);
            
            mStorageSDShiftButton.setClickable(true);
            mStorageSDShiftButton.setOnClickListener(this);
            
            mMultiButton.setClickable(true);
            mMultiButton.setOnClickListener(this);
            
            mMultiCancelButton.setClickable(true);
            mMultiCancelButton.setOnClickListener(this);
            
            mMultiCopyButton.setClickable(true);
            mMultiCopyButton.setOnClickListener(this);
            
            mMultiCutButton.setClickable(true);
            mMultiCutButton.setOnClickListener(this);
            
            mMultiDeleteButton.setClickable(true);
            mMultiDeleteButton.setOnClickListener(this);
            
            mInfoButton.setClickable(true);
            mInfoButton.setOnClickListener(this);
            
            mYoutubeButton.setClickable(true);
            mYoutubeButton.setOnClickListener(this);
            
            mYoutubeCancelButton.setClickable(true);
            mYoutubeCancelButton.setOnClickListener(this);
            
            mNFilterButton.setClickable(true);
            mNFilterButton.setOnClickListener(this);
            
            mEFilterButton.setClickable(true);
            mEFilterButton.setOnClickListener(this);
            
            mPFilterButton.setClickable(true);
            mPFilterButton.setOnClickListener(this);
            
            mFFilterButton.setClickable(true);
            mFFilterButton.setOnClickListener(this);
            
            mRFilterButton.setClickable(true);
            mRFilterButton.setOnClickListener(this);
        }
        
        mNFilterButton.setOnButton(R.drawable.btn_filetype_normal_pre);
        mNFilterButton.setOffButton(R.drawable.btn_filetype_normal_nor);
        mEFilterButton.setOnButton(R.drawable.btn_filetype_event_pre);
        mEFilterButton.setOffButton(R.drawable.btn_filetype_event_nor);
        mPFilterButton.setOnButton(R.drawable.btn_filetype_parking_pre);
        mPFilterButton.setOffButton(R.drawable.btn_filetype_parking_nor);

        mFFilterButton.setOnButton(R.drawable.tap_app_front_n);
        mFFilterButton.setOffButton(R.drawable.tap_app_front_c);
        
        mRFilterButton.setOnButton(R.drawable.tap_app_rear_n);
        mRFilterButton.setOffButton(R.drawable.tap_app_rear_c);
        
        // Filter bits: normal, event, parking, front, rear
        if((mFilterData & 1) != 0) mNFilterButton.setOn(true);
        if((mFilterData & 2) != 0) mEFilterButton.setOn(true);
        if((mFilterData & 4) != 0) mPFilterButton.setOn(true);
        
        // Bits 0x08 and 0x10 map to no button here. For example, 0x63 (1|2|0x20|0x40) turns on
        // normal, event, front and rear.
        if((mFilterData & 0x20) != 0) mFFilterButton.setOn(true);
        if((mFilterData & 0x40) != 0) mRFilterButton.setOn(true);
        
        // Registered only after the views exist, because a signal-loss message leads to
        // checkWeakRssiAndQuit().
        registerReceiver( wifiRssiChangeReceiver , new IntentFilter( WifiManager.RSSI_CHANGED_ACTION ) );
        
        mWifiRssiChangeReceiverFlag = true;
        
        // Started last, once the Wi-Fi manager has its address and paths.
        mPeekAsyncTask = new PeekAsyncTask();
        mPeekAsyncTask.execute(new Void[0]);
    }

    @Override
    protected void onPause() {
        super.onPause();

        // Tasks are cancelled with interruption but the fields are kept. A later pause calls
        // cancel() again, which has no effect on a finished task.
        if(mPeekAsyncTask != null) mPeekAsyncTask.cancel(true);
        if(mConfigurationAsyncTask != null) mConfigurationAsyncTask.cancel(true);
        if(mPlayWifiFileAsyncTask != null) mPlayWifiFileAsyncTask.cancel(true);
    }
    
    @Override
    public void finish() {
        // Closes only when onCreate obtained a manager for these same models.
        if((mFWModelName.equals("750LW") || (mConfVersionName.equals("1.060") == true && (mFWModelName.equals("600GW") == true || mFWModelName.equals("650GW") == true || mFWModelName.equals("500W") == true || mFWModelName.equals("500GW") == true || mFWModelName.equals("550GW") == true || mFWModelName.equals("650GW1CH") == true || mFWModelName.equals("550GW1CH") == true))) && mCommuManager != null) {
            try {
                mCommuManager.close();
                // Cleared after a successful close, so a second finish() call does not close
                // again. If close() times out, the field keeps its value.
                mCommuManager = null;
            } catch (CommuTimeoutException e) {
                e.printStackTrace();
            }
        }
        // Guards against unregistering when onCreate returned before registration, or when
        // finish() runs twice.
        if(mWifiRssiChangeReceiverFlag) {
            unregisterReceiver(wifiRssiChangeReceiver);
            mWifiRssiChangeReceiverFlag = false;
        }
        super.finish();
    }
    
    /**
     * Asks for an ID and password, then starts FileListThread with them on the current path.
     * Cancelling in any way closes the activity.
     */
    public void show_login_dialog() {
        String ok_str = getString(android.R.string.yes);
        String cancel_str = getString(android.R.string.no);
        
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View layout = inflater.inflate(R.layout.web_auth_login, (ViewGroup) findViewById(R.id.layout_root));
        final TextView id_edit = (TextView) layout.findViewById(R.id.editId);
        final EditText password_edit = (EditText) layout.findViewById(R.id.editPassword);
        
        final TextView id_view =  (TextView) layout.findViewById(R.id.WifiIdView);
        final TextView password_view = (TextView) layout.findViewById(R.id.WifiPasswordView);

        String id_string = getString(R.string.wifi_auth_id_text);
        String password_string = getString(R.string.wifi_auth_password_text);
        
        id_view.setText(id_string);
        id_edit.setHint(id_string);

        password_view.setText(password_string);
        password_edit.setHint(password_string);
        
        AlertDialog.Builder post_builder = new AlertDialog.Builder(this);
        post_builder.setView(layout);
        post_builder.setCancelable(true);
        post_builder.setNegativeButton(cancel_str, new DialogInterface.OnClickListener() 
        {
            public void onClick(DialogInterface dialog, int which) {
                // Canceled.
                dialog.dismiss();
                // Declining to log in leaves the activity, since nothing can be listed without
                // credentials.
                finish();
            }
        }).setOnCancelListener(new DialogInterface.OnCancelListener() {
            public void onCancel(DialogInterface dialog) {
                // Canceled.
                dialog.dismiss();
                finish();
            }
            
        }).setPositiveButton(ok_str, new DialogInterface.OnClickListener(){
            
            // Handled in the OnShowListener so the dialog stays open on invalid input
            @Override
            public void onClick(DialogInterface arg0, int arg1) {
                return;
            }
        });
        
        final AlertDialog post_alertDialog = post_builder.create();
        post_alertDialog.setOnShowListener(new DialogInterface.OnShowListener() {

            @Override
            public void onShow(DialogInterface dialog) {

                // Dialog buttons exist only once the dialog is shown, so the positive button's
                // listener is replaced here. This keeps the dialog open after a validation error.
                Button b = post_alertDialog.getButton(AlertDialog.BUTTON_POSITIVE);
                b.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        
                        String tmp_id_str = id_edit.getText().toString();
                        String tmp_password_str = password_edit.getText().toString();
                        
                        // The ID is checked before the password, so only the first empty field is
                        // reported per press.
                        if (tmp_id_str.compareTo("") == 0) {

                            String id_err_str = getString(R.string.wifi_id_error);

                            new AlertDialog.Builder(WIFIListViewerAct.this).setIcon(R.drawable.dinfo).setMessage(id_err_str)
                                    .setPositiveButton(ok_str, new DialogInterface.OnClickListener() {

                                        public void onClick(DialogInterface dialog, int whichButton) {

                                            dialog.dismiss();
                                        }

                                    }).show();
                        } else if (tmp_password_str.compareTo("") == 0) {

                            String password_err_str = getString(R.string.wifi_password_error);

                            new AlertDialog.Builder(WIFIListViewerAct.this).setIcon(R.drawable.dinfo).setMessage(password_err_str)
                                    .setPositiveButton(ok_str, new DialogInterface.OnClickListener() {

                                        public void onClick(DialogInterface dialog, int whichButton) {

                                            dialog.dismiss();
                                        }

                                    }).show();
                        } else {
                            
                            // The login dialog closes only on valid input. The spinner it opens
                            // replaces any earlier progress_dialog in the field.
                            post_alertDialog.dismiss();
                            progress_dialog = new ProgressDialog(WIFIListViewerAct.this);
                            progress_dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                            progress_dialog.show();
                            
                            // Each valid submit builds a new thread. Any earlier one stays
                            // referenced only by the thread itself.
                            mFileListThread = new FileListThread(uiHander);
                            mFileListThread.setAuth(tmp_id_str, tmp_password_str);
                            mFileListThread.setCurrentPath(mCurrentPath);
                            mFileListThread.start();
                        }
                    }
                });
            }
            
        });
        
        post_alertDialog.show();
    }
    
    private BroadcastReceiver wifiRssiChangeReceiver = new BroadcastReceiver(){
        @Override
        public void onReceive(Context arg0, Intent arg1) {
            // A missing extra reads as 0, which falls in the "weak_signal" range below.
            int newRssi = arg1.getIntExtra("newRssi", 0);
            
            Log.e(TAG, String.format("?\ufffd\uac10??%d", newRssi));
            
            // Overwrites the oldest sample. The array starts as zeros, so early averages are
            // pulled toward 0.
            mRssiState[mRssiIndex] = newRssi;
            mRssiIndex++;
            if (mRssiIndex >= mRssiState.length)
                mRssiIndex = 0;
            int totalRssi = 0;
            for (int x = 0; x < mRssiState.length; x++) {
                totalRssi += mRssiState[x];
            }
            int i = totalRssi / mRssiState.length;
            // Below -80 dBm counts as lost; uiHandler responds with checkWeakRssiAndQuit().
            if (newRssi < -80) { // signal lost
                Message msg = uiHandler.obtainMessage();
                Bundle b = new Bundle();
                b.putString("wifi_message_type", "no_signal_end");
                msg.setData(b);
                uiHandler.sendMessage(msg);
            } else if (newRssi <= 60 && newRssi > -80) { // weak signal
                Message msg = uiHandler.obtainMessage();
                Bundle b = new Bundle();
                b.putString("wifi_message_type", "weak_signal");
                msg.setData(b);
                uiHandler.sendMessage(msg);
            }
        }
    };
}
