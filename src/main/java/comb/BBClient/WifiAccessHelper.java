/*
 * Activity that switches Wi-Fi on, lists nearby access points whose BSSID contains one of three
 * fixed prefixes, and joins the one the user picks (or a saved one) with a WPA passphrase.
 * onCreate enables Wi-Fi and calls Initialize, either directly or after WifiActivateAsyncTask
 * reports that Wi-Fi is up. Initialize offers auto-login from the credentials in
 * WifiAccessDataManager, or it builds the list; a tap opens show_wifi_login_dialog. Both paths
 * reach connect_wifi through auto_login or manual_login, and a polling thread then posts one typed
 * message to uiHandler, which shows a dialog, sets the result code and finishes. The receiver and
 * the threads share mLoginErrorFlag and mLoginErrorCount, and is_ip_loaded rewrites the static AP
 * address fields.
 */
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
import android.content.res.Configuration;
import android.graphics.Color;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.SupplicantState;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import comb.android.common.MutableBoolean;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.Locale;

/**
 * The activity is its own click listener, and onClick reacts only to the refresh button. All Wi-Fi
 * work goes through the system WifiManager, and the background threads and tasks report back to
 * the UI thread through uiHandler messages keyed by a "type" string.
 */
public class WifiAccessHelper extends Activity implements View.OnClickListener {
    private static final String TAG = "BlackVue";
    public static final boolean WIFI_DEBUG            = false;
	/**
	 * The two subnet heads that is_ip_loaded looks for with a substring test. The matching AP
	 * addresses below are each head followed by "1", the same rule setAPStaticIp applies.
	 */
	public static final String AP_STATIC_IP_HEAD_1_0 = "192.168.8.";
	public static final String AP_STATIC_IP_HEAD_2_0 = "10.99.77.";
	public static final String AP_STATIC_IP_1_0		 = "192.168.8.1";	 
	public static final String AP_STATIC_IP_2_0		 = "10.99.77.1";	 
	/**
	 * Mutable defaults for the device subnet. setAPStaticIp overwrites them once is_ip_loaded sees
	 * a matching address. The JVM system property bbclient.camera_ip sets the camera's address
	 * instead (a run on this machine points it at a loopback address): then it stays as set.
	 */
	public static final String AP_STATIC_IP_PROPERTY = "bbclient.camera_ip";
	/**
	 * Written only by setAPStaticIp, which is_ip_loaded calls from the login threads. Until then
	 * it holds the first subnet head.
	 */
	public static String AP_STATIC_IP_HEAD			 = AP_STATIC_IP_HEAD_1_0; 
	/**
	 * Read once, when the class is initialised. If the property is absent, the first subnet's AP
	 * address is used until setAPStaticIp replaces it.
	 */
	public static String AP_STATIC_IP				 = System.getProperty(AP_STATIC_IP_PROPERTY, AP_STATIC_IP_1_0);	 
	public static final int AP_STATIC_PORT            = 80; 
    /**
     * Compared with contains, not as a prefix, in isBlackVueMac. Any string that contains this
     * value also contains BLACKVUE_MAC_HEAD2, because this value starts with it.
     */
    public static final String BLACKVUE_MAC_HEAD1 = "78:44:76:A6:8"; 
    public static final String BLACKVUE_MAC_HEAD2 = "78:44:76"; 
    public static final String BLACKVUE_MAC_HEAD3 = "00:25:42"; 

	public static final int WIFI_RELATIVELY_WEAK_DCB = -60; 
	public static final int WIFI_VERY_WEAK_DCB = -80; 
	public static final int WIFI_ALG_WPA = 0; 
	public static final int WIFI_ALG_WEP = 1;
	public static final int WIFI_CONNECT_ALG = WIFI_ALG_WPA; 
    /**
     * These three limits count loop passes in the login threads, and most passes sleep about one
     * second. 6 passes on the wrong SSID trigger one reconnect, 10 passes without an IP address
     * extend the wait once, and the loop gives up when its counter passes 28.
     */
    public static final int RETRY_CONNECTION_TIMEOUT = 6; 
    public static final int MID_CONNECTION_TIMEOUT = 10; 
    public static final int MAX_CONNECTION_TIMEOUT = 28; 
	
	/**
	 * Incremented by mWifiInfoReceiver on the main thread whenever a supplicant state change
	 * carries ERROR_AUTHENTICATING. The login threads read it, and so do the entry points that
	 * reset it before each attempt; once it exceeds 3 the threads report a password failure.
	 */
	private int mLoginErrorCount = 0;
	/**
	 * Set together with the counter increment. A login thread clears it each time it retries, so
	 * one error event triggers at most one reconnect.
	 */
	private boolean mLoginErrorFlag; 
    public final static int HONEYCOMB_VER_CODE = 11; 
    public final static int ICECREAN_1_VER_CODE = 14; 
    public final static int ICECREAN_2_VER_CODE = 15; 
    public final static int JELLYBEAN_1_VER_CODE = 16; 
    public final static int JELLYBEAN_2_VER_CODE = 17; 
    public final static int GINGERBREAD_VER_CODE = 9; 
    /**
     * Filled in by connect_wifi only when a configured network with the requested SSID exists. The
     * login threads treat the connection as successful only when the current SSID equals this
     * value.
     */
    private String mReservedSSIDStr; 
    private String mLoginSSIDStr; 
    /**
     * The trimmed password from the manual dialog. It is saved as the stored password when the
     * user agrees to save the connection after a WifiLoginSuccess.
     */
    private String mLoginPWStr; 	
	private WifiLoginThread mWifiConnectThread;
	private WifiAutoLoginThread mWifiAutoConnectThread;
	private boolean mDirectGone; 
	
	private ListView mWifiListView;
	/**
	 * Parallel lists: index n in both refers to the same scan result, so the item click handler
	 * reads the SSID and the BSSID at the same position. The adapter holds this same list object,
	 * so clearing and refilling it followed by notifyDataSetChanged refreshes the view.
	 */
	private ArrayList<String> mWifiArrayList; 
    private ArrayList<String> mBSSIDArrayList; 
	private WifiViewAdapter mAdapter;
	private ProgressDialog progress_dialog; 
	private WifiAccessDataManager mWifiAccessDataManager; 
	/**
	 * True only after the user accepts auto-login in Initialize. On success it suppresses the
	 * "save connection" question, and every failure path resets it to false.
	 */
	private boolean mIsAutoLoginActivated; 
	private Button mWifiRefreshButton; 
	private WifiActivateAsyncTask mWifiActivateAsyncTask = null;
	private WifiActivateLollipopAsyncTask mWifiActivateLollipopAsyncTask = null;
	private IntentFilter mIntentFilter; 
	private glob_application mGlobApplication;	

	
	public static final String LANGUAGE_US = "US"; 
	public static final String LANGUAGE_UK = "UK"; 
    public static final String LANGUAGE_KR = "KR"; 	
	
	/**
	 * Result codes sent back to the calling activity. The third is chosen instead of the first
	 * when the password used equals a fixed default literal.
	 */
	public static final int RESULT_WIFIHELPER_OK=80;
	public static final int RESULT_WIFIHELPER_CANCEL=81;
	public static final int RESULT_WIFIHELPER_DEFAULT_PASSWORD_OK=82; 
	/**
	 * The password of the current attempt, taken from the stored credentials or the manual dialog.
	 * Only its comparison with the default literal affects the outcome, through the choice of
	 * result code.
	 */
	private String mWifiPasswdStr; 

    /**
     * Substring test, so the prefixes may appear anywhere in the string. For example, a BSSID
     * beginning with BLACKVUE_MAC_HEAD3 fails the first two tests and returns true on the third. A
     * null argument throws NullPointerException from contains.
     */
    static public boolean isBlackVueMac(String newMacStr) {
        boolean res = false; 
        res = newMacStr.contains(BLACKVUE_MAC_HEAD1);
        if(res == true)
        {
        	return res; 
        }
        res = newMacStr.contains(BLACKVUE_MAC_HEAD2);
        if(res == true)
        {
        	return res; 
        }
        res = newMacStr.contains(BLACKVUE_MAC_HEAD3);
        return res;
    }

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		mGlobApplication = (glob_application) getApplicationContext();
		// A value of 2 forces portrait and 1 forces landscape; any other value leaves the
		// orientation to the system.
		int ret = mGlobApplication.isAutoRotation();
		if (ret == 2) {
		    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		} else if (ret == 1) {
		    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		} else {
		    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
		}
		
		mWifiAccessDataManager = new WifiAccessDataManager(this); 
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		WifiManager tmpWifiManager = ((WifiManager) getSystemService(WIFI_SERVICE));

		mLoginErrorCount = 0;
		mLoginErrorFlag = false;
		mIsAutoLoginActivated = false; 
		
        // setWifiEnabled only starts the switch, so the check that follows can still see Wi-Fi as
        // off. In that case WifiActivateAsyncTask polls and posts InitializedSuccess, and
        // uiHandler then calls Initialize.
        if (!tmpWifiManager.isWifiEnabled()) {
            tmpWifiManager.setWifiEnabled(true);
        }
        WifiManager wifiMgr = (WifiManager) this.getSystemService(Context.WIFI_SERVICE);
        if (wifiMgr.isWifiEnabled() == false) {
            mWifiActivateAsyncTask = new WifiActivateAsyncTask();
            mWifiActivateAsyncTask.execute();
        } else {
            Initialize();
        }
        
        // regist wifi information receiver
        mIntentFilter = new IntentFilter();
        mIntentFilter.addAction(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION);
        mIntentFilter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
        mIntentFilter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
        mIntentFilter.addAction(WifiManager.SUPPLICANT_CONNECTION_CHANGE_ACTION);
        mIntentFilter.addAction(WifiManager.SUPPLICANT_STATE_CHANGED_ACTION);
        mIntentFilter.addAction(WifiManager.EXTRA_SUPPLICANT_ERROR);
        // Registered on every onCreate and unregistered in finish rather than in onDestroy, so the
        // receiver only logs and counts authentication errors while the screen is open.
        registerReceiver(mWifiInfoReceiver, mIntentFilter);
	}
	
	@Override
	protected void onPause() {
	    super.onPause();
	    // Only the activation task is cancelled here. Its onCancelled sets cancel_oper, which the
	    // polling loop checks once per second, so the task stops within about a second and posts
	    // nothing.
	    if (mWifiActivateAsyncTask != null) {
	        mWifiActivateAsyncTask.cancel(true);
	    }
	}
	
	@Override
	public void finish() {
        // finish can run more than once, because several dialogs call it. Nulling the field makes
        // later calls skip the unregister, and the catch handles a receiver the system no longer
        // has registered.
        if (mWifiInfoReceiver != null) {
            try {
                unregisterReceiver(mWifiInfoReceiver);
            } catch (IllegalArgumentException e) {
            }
            mWifiInfoReceiver = null;
        }
	    super.finish();
	}
	
	@Override
	protected void onDestroy() {
	    super.onDestroy();
	    // Only the manual login thread is stopped. If join is interrupted the field keeps its
	    // reference, but the state is already done, so the thread still ends at its next tick.
	    if (mWifiConnectThread != null) {
	        // join blocks until run() returns. The thread ends at its next tick once the state is
	        // done, and interrupt cuts short the sleep it is in.
	        mWifiConnectThread.setState(WifiLoginThread.STATE_DONE);
	        try {
	            mWifiConnectThread.interrupt();
	            mWifiConnectThread.join();
	            mWifiConnectThread = null;
	        } catch (InterruptedException e) {
	            e.printStackTrace();
	        }
	    }
	}
	
    /**
     * Keeps everything up to and including the last dot and appends "1". For example, an address
     * under AP_STATIC_IP_HEAD_2_0 ending in .23 gives head AP_STATIC_IP_HEAD_2_0 and AP address
     * AP_STATIC_IP_2_0. With no dot, lastIndexOf is -1, so the head becomes "" and AP_STATIC_IP
     * becomes "1". A null ip throws. Nothing changes while bbclient.camera_ip sets the address.
     */
    public static void setAPStaticIp(String ip) {
        if (settingHead() != null) return;
        String ip_head = ip.substring(0, ip.lastIndexOf(".")+1);
        AP_STATIC_IP_HEAD = ip_head;
        AP_STATIC_IP = ip_head + "1";
    }

    /**
     * The head of the camera's address set by bbclient.camera_ip, or null when it is not set. With
     * it, the phone is on the camera's network when it has an address under that head, a loopback
     * one included (the camera on this machine), and the two device subnets do not count.
     */
    static String settingHead() {
        String ip = System.getProperty(AP_STATIC_IP_PROPERTY);
        return ip == null ? null : ip.substring(0, ip.lastIndexOf(".")+1);
    }

    /**
     * Except for the authentication-error branch, every branch only logs. The actual connection
     * decisions are made by polling in the login threads, not from these broadcasts.
     */
    private BroadcastReceiver mWifiInfoReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();

            if (action.equals(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION)) {
                // scan results are read on demand, nothing to do here
            } else if (action.equals(WifiManager.WIFI_STATE_CHANGED_ACTION)) { // 여기서는 Wi-Fi 가능 여부만 알려준다.
                // WIFI_STATE_UNKNOWN is the fallback if the broadcast carries no state, and
                // checkState then logs nothing for it.
                int iTemp = intent.getIntExtra(WifiManager.EXTRA_WIFI_STATE, WifiManager.WIFI_STATE_UNKNOWN);
                Log.w(TAG, "+++++++-----------wifiStateReceiver------+++++++");
                checkState(iTemp);
            } else if (action.equals(WifiManager.SUPPLICANT_CONNECTION_CHANGE_ACTION)) {
                NetworkInfo.DetailedState state;
                state = WifiInfo.getDetailedStateOf((SupplicantState) intent.getParcelableExtra(WifiManager.EXTRA_SUPPLICANT_CONNECTED));
                changeState(state);
                Log.w(TAG, "------------>>>>SUPPLICANT_CONNECTION_CHANGE_ACTION<<<<<<-------");
                
            } else if (action.equals(WifiManager.SUPPLICANT_CONNECTION_CHANGE_ACTION)) {
                NetworkInfo.DetailedState state;
                state = WifiInfo.getDetailedStateOf((SupplicantState) intent.getParcelableExtra(WifiManager.EXTRA_SUPPLICANT_CONNECTED));
                changeState(state);
                Log.w(TAG, "------------>>>>SUPPLICANT_CONNECTION_CHANGE_ACTION<<<<<<-------");
                
            } else if (action.equals(WifiManager.NETWORK_STATE_CHANGED_ACTION)) {
                NetworkInfo networkInfo = (NetworkInfo) intent.getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);
                NetworkInfo.DetailedState state = networkInfo.getDetailedState();
                changeState(state);
                Log.w(TAG, "------------>>>>NETWORK_STATE_CHANGED_ACTION<<<<<<-------");
                if (networkInfo.isConnected()) {
                    Log.w(TAG, "------------>>>>NETWORK_STATE_CHANGED_ACTION" + "    connected  <<<<<<-------");
                }
            } else if(action.equals(WifiManager.SUPPLICANT_STATE_CHANGED_ACTION)) {
                String newStateStr=""; 
                SupplicantState tmpState = (SupplicantState) intent.getParcelableExtra(WifiManager.EXTRA_NEW_STATE); 
                if(tmpState == null) 
                {
                	newStateStr = ""; 
                }
                else
                {
                	newStateStr = tmpState.toString(); 
                }
                // Both the presence test and the value matter: getIntExtra returns 0 when the
                // extra is missing, and the error is counted only when the extra exists and equals
                // ERROR_AUTHENTICATING. Four such events push the counter past 3, and the next
                // poll in a login thread then reports WifiLoginPasswordFail.
                boolean hasError = intent.hasExtra(WifiManager.EXTRA_SUPPLICANT_ERROR);
                int errorCode = intent.getIntExtra(WifiManager.EXTRA_SUPPLICANT_ERROR, 0);
                if (hasError && (errorCode == WifiManager.ERROR_AUTHENTICATING)) {
                    Log.e(TAG, "패스워드 실패로 로그인이 종료되었습니다.");
                    mLoginErrorFlag = true;
                    mLoginErrorCount++;
                }
                // For log output only; concatenating a null extra prints "null".
                Log.w(TAG, "------------>>>>SUPPLICANT_STATE_CHANGED_ACTION(" + intent.getParcelableExtra(WifiManager.SUPPLICANT_STATE_CHANGED_ACTION) + "), New(" + newStateStr + ")<<<<<<-------");
            } else if (action.equals(WifiManager.EXTRA_SUPPLICANT_ERROR)) {
                Log.e(TAG, "------------>>>>EXTRA_SUPPLICANT_ERROR(" + intent.getIntExtra(WifiManager.EXTRA_SUPPLICANT_ERROR, -1) +")<<<<<<-------");
            }
        }

        // 디버깅용 체크
        private void changeState(NetworkInfo.DetailedState aState) {
            // Maps a few DetailedState values to log lines and has no other effect. States not
            // listed, such as AUTHENTICATING, produce only the header line.
            Log.w(TAG, ">>>>>>>>>>>>>>>>>>changeState<<<<<<<<<<<<<<<<");
            if (NetworkInfo.DetailedState.SCANNING == aState) {
                Log.w(TAG, "SCANNING");
            } else if (NetworkInfo.DetailedState.CONNECTING == aState) {
                Log.w(TAG, "CONNECTING");
            } else if (NetworkInfo.DetailedState.OBTAINING_IPADDR == aState) {
                Log.w(TAG, "OBTAINING_IPADDR");
            } else if (NetworkInfo.DetailedState.CONNECTED == aState) {
                Log.w(TAG, "CONNECTED");
            } else if (NetworkInfo.DetailedState.DISCONNECTING == aState) {
                Log.w(TAG, "DISCONNECTING");
            } else if (NetworkInfo.DetailedState.DISCONNECTED == aState) {
                Log.w(TAG, "DISCONNECTTED");
            } else if (NetworkInfo.DetailedState.FAILED == aState) {
                Log.w(TAG, "FAILED");
            }

        }

        public void checkState(int aInt) {
            Log.w(TAG, "==>>>>>>>>checkState<<<<<<<<");
            if (WifiManager.WIFI_STATE_ENABLING == aInt) {
                Log.w(TAG, "WIFI_STATE_ENABLING");
            } else if (WifiManager.WIFI_STATE_ENABLED == aInt) {
                Log.w(TAG, "WIFI_STATE_ENABLED");
            } else if (WifiManager.WIFI_STATE_DISABLING == aInt) {
                Log.w(TAG, "WIFI_STATE_DISABLING");
            } else if (WifiManager.WIFI_STATE_DISABLED == aInt) {
                Log.w(TAG, "WIFI_STATE_DISABLED");
            }
        }
    };

    /**
     * Handed to the hidden asyncConnect call in connect_wifi_ICS, which needs a Handler argument.
     * It adds no handling of its own.
     */
    final Handler networkHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
        }
    };

    /**
     * Created with the default constructor while the activity is being constructed, so it is bound
     * to the main looper and every branch runs on the UI thread. Each message must carry a Bundle
     * with a non-null "type" string, otherwise compareTo throws; a type that matches no branch is
     * ignored.
     */
    final Handler uiHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
            String type_str = msg.getData().getString("type");

            int totalCount = 0; 
            if ((type_str.compareTo("WifiLoginSuccess") == 0))
            {
                // The spinner from createCustomProgress is dismissed first in every outcome
                // branch, so a result dialog never appears on top of it.
                destroyCustomProgress();
            
            	// A manual login asks whether to store the credentials. An accepted auto-login
            	// skips the question, because those credentials were already loaded from storage.
            	if(mIsAutoLoginActivated == false)
            	{	
                	String title_string = getString(R.string.do_you_want_to_save_wifi_connection_info); 
                	AlertDialog.Builder alt_bld = new AlertDialog.Builder(WifiAccessHelper.this);
                	alt_bld.setMessage(title_string)
                		.setCancelable(true)
                		.setPositiveButton(getString(R.string.str_yes), new DialogInterface.OnClickListener() {
                			public void onClick(DialogInterface dialog, int id) {
                				WifiManager tmpWifi = (WifiManager)getSystemService(WIFI_SERVICE);
                				WifiInfo wifiInfo = tmpWifi.getConnectionInfo();
                				String tmpSSID = wifiInfo.getSSID();
                				if (tmpSSID != null) {
            						// getSSID can return the name wrapped in double quotes, so
            						// quotes are stripped before storing; the login threads
            						// compare unquoted names too.
            						tmpSSID = tmpSSID.replaceAll("\"", "");
            					}
                				String tmpBSTR = wifiInfo.getBSSID(); 
            					if(tmpSSID != null)
            					{
            						mWifiAccessDataManager.setSavedSSID(tmpSSID); 
            					}
            					if(tmpBSTR != null)
            					{
            						mWifiAccessDataManager.setSavedBSTR(tmpBSTR); 
            					}
            					// mLoginPWStr is set only by the manual dialog, so the password is
            					// stored only when it came from there.
            					if(mLoginPWStr != null)
            					{
            						mWifiAccessDataManager.setSavedPW(mLoginPWStr);
            					}
    							// With this flag set, the next Initialize looks for the saved SSID
    							// in the scan results and offers to connect automatically.
    							mWifiAccessDataManager.setWifiAutoLogin(true);
    							dialog.dismiss();
    							Intent i = new Intent();
    			                // The same choice appears in the save, no-save and auto-login
    			                // paths: a password equal to the default literal yields
    			                // RESULT_WIFIHELPER_DEFAULT_PASSWORD_OK, and anything else,
    			                // including null, yields RESULT_WIFIHELPER_OK.
    			                if (mWifiPasswdStr != null && mWifiPasswdStr.equals("blackvue")) {
    			                    setResult(RESULT_WIFIHELPER_DEFAULT_PASSWORD_OK, i);
    			                } else {
    			                    setResult(RESULT_WIFIHELPER_OK, i);
    			                }
    							finish();
                			}
                		})
                		.setNegativeButton(getString(R.string.str_no), new DialogInterface.OnClickListener() {
                			public void onClick(DialogInterface dialog, int id) {
                				dialog.dismiss();
    			                Intent i = new Intent();
    			                if (mWifiPasswdStr != null && mWifiPasswdStr.equals("blackvue")) {
    			                    setResult(RESULT_WIFIHELPER_DEFAULT_PASSWORD_OK, i);
    			                } else {
    			                    setResult(RESULT_WIFIHELPER_OK, i);
    			                }
                				finish();
                			}
                		});
                	AlertDialog alert = alt_bld.create();
                	alert.setIcon(R.drawable.dinfo);
                	alert.show();
                }
            	else
            	{
	                // Auto-login success returns at once with the result code and no dialog.
	                Intent i = new Intent();
	                if (mWifiPasswdStr != null && mWifiPasswdStr.equals("blackvue")) {
	                    setResult(RESULT_WIFIHELPER_DEFAULT_PASSWORD_OK, i);
	                } else {
	                    setResult(RESULT_WIFIHELPER_OK, i);
	                }
	                finish();
	            }
            }
            else if(type_str.compareTo("WifiLoginFail") == 0)
            {
                destroyCustomProgress();
            	
            	// Posted when connect_wifi finds no configured network for the SSID, on timeout,
            	// or when the BSSID differs after the extended wait. Confirming returns
            	// RESULT_WIFIHELPER_CANCEL.
            	String title_string = getString(R.string.wifi_connection_fail); 
            	AlertDialog.Builder alt_bld = new AlertDialog.Builder(WifiAccessHelper.this);
            	alt_bld.setMessage(title_string)
            		.setCancelable(true)
            		.setPositiveButton(getString(R.string.str_yes), new DialogInterface.OnClickListener() {
            			public void onClick(DialogInterface dialog, int id) {
            				dialog.dismiss();
			                Intent i = new Intent();
			                setResult(RESULT_WIFIHELPER_CANCEL, i);
            				finish();
            			}
            		});
            	AlertDialog alert = alt_bld.create();
            	alert.setIcon(R.drawable.dinfo);
            	alert.show();
            }
            else if(type_str.compareTo("WifiLoginPasswordFail") == 0)
            {
					// A new scan is requested before the dialog so the list is fresh for the next
					// attempt. Closing this dialog finishes without setResult, so the caller gets
					// the Activity default result.
					WifiManager tmpWifi = (WifiManager)getSystemService(WIFI_SERVICE);
					if(tmpWifi != null)
					{
				        if(tmpWifi.isWifiEnabled())
				        {
				        	tmpWifi.startScan();
				        }
					}
                destroyCustomProgress();
            	
            	String title_string = getString(R.string.wifi_auth_passwd_fail); 
            	AlertDialog.Builder alt_bld = new AlertDialog.Builder(WifiAccessHelper.this);
            	alt_bld.setMessage(title_string)
            		.setCancelable(true)
            		.setPositiveButton(getString(R.string.str_yes), new DialogInterface.OnClickListener() {
            			public void onClick(DialogInterface dialog, int id) {
            				dialog.dismiss();
            				finish();
            			}
            		});
            	AlertDialog alert = alt_bld.create();
            	alert.setIcon(R.drawable.dinfo);
            	alert.show();
            }
            else if(type_str.compareTo("WifiIsUnavailable") == 0)
            {
				WifiManager tmpWifi = (WifiManager)getSystemService(WIFI_SERVICE);
				if(tmpWifi != null)
				{
			        if(tmpWifi.isWifiEnabled())
			        {
			            tmpWifi.startScan();
			        }
				}	
                // Same flow as the password failure: request a scan, drop the spinner, show a
                // message, and finish without setting a result.
                destroyCustomProgress();
            	
            	String title_string = "WIFI가 현재 activate하지 않습니다."; 
            	AlertDialog.Builder alt_bld = new AlertDialog.Builder(WifiAccessHelper.this);
            	alt_bld.setMessage(title_string)
            		.setCancelable(true)
            		.setPositiveButton(getString(R.string.str_yes), new DialogInterface.OnClickListener() {
            			public void onClick(DialogInterface dialog, int id) {
            				dialog.dismiss();
            				finish();
            			}
            		});
            	AlertDialog alert = alt_bld.create();
            	alert.setIcon(R.drawable.dinfo);
            	alert.show();
            }
            else if(type_str.compareTo("InitializedSuccess") == 0)
            {
                // Posted by WifiActivateAsyncTask once Wi-Fi has stayed enabled through its extra
                // wait. Initialize then builds the screen it skipped in onCreate.
                destroyCustomProgress();
                Initialize(); 
            }	
            else if(type_str.compareTo("InitializedFail") == 0)
            {
                // Posted when Wi-Fi did not come on within the activation task's polling window.
                // The user can only acknowledge, and the activity then finishes.
                destroyCustomProgress();
            	String title_string = getString(R.string.wifi_not_responding_please_configure); 
            	AlertDialog.Builder alt_bld = new AlertDialog.Builder(WifiAccessHelper.this);
            	alt_bld.setMessage(title_string)
            		.setCancelable(true)
            		.setPositiveButton(getString(R.string.str_yes), new DialogInterface.OnClickListener() {
            			public void onClick(DialogInterface dialog, int id) {
            				dialog.dismiss();
            				finish();
            			}
            		});
            	AlertDialog alert = alt_bld.create();
            	alert.setIcon(R.drawable.dinfo);
            	alert.show();
            }
            else if(type_str.compareTo("Refresh") == 0)
            {
            	// Posted by ListUpdate after it refills the shared lists on a background thread.
            	// The count text and the empty-state layout are refreshed here on the UI thread
            	// before the adapter is notified.
            	totalCount = mWifiArrayList.size(); 
            	Button tmpText = (Button)findViewById(R.id.wifi_refresh_button); 
            	tmpText.setText(String.format(getString(R.string.detected_wifi_title), totalCount));
            	LinearLayout tmpLayout = (LinearLayout)findViewById(R.id.wifi_text_layout); 
				// The empty-state layout is shown only for 0 entries; for example 3 matches hide
				// it and put 3 into the detected_wifi_title format.
				if(totalCount == 0)
				{
					tmpLayout.setVisibility(View.VISIBLE); 
				}
				else
				{
					tmpLayout.setVisibility(View.GONE); 
				}
            	mAdapter.notifyDataSetChanged(); 
            }				
		}
	};
	
	/**
	 * True only when Wi-Fi is enabled, an SSID is reported and the current BSSID passes
	 * isBlackVueMac; every other case, including a null BSSID, falls through to false.
	 */
	public boolean isConnectedBlackVueAP() {
	    WifiManager wifiMgr = (WifiManager) this.getSystemService(Context.WIFI_SERVICE);

	    if(wifiMgr != null && wifiMgr.isWifiEnabled())    {
            WifiInfo wifiInfo = wifiMgr.getConnectionInfo();
            String tmpSSID = wifiInfo.getSSID();
            if(tmpSSID != null)
            {
				tmpSSID = tmpSSID.replaceAll("\"", "");
                String tmpMac = wifiInfo.getBSSID();
                if (!(tmpSSID == null || tmpMac == null || isBlackVueMac(tmpMac) == false))
                {
                    return true;
                }
            }
	    }
	    return false;
	}

	/**
	 * Checks the saved network list, not the live connection: a configured SSID of "\"Cam\""
	 * matches the argument Cam. It returns false when the list is null, for example while Wi-Fi is
	 * off.
	 */
	public boolean is_ssid_already_added(String ssid_str) {
		boolean is_already_connected = false; 
		WifiManager tmpWifi = (WifiManager)getSystemService(WIFI_SERVICE);
		WifiInfo wifiInfo = tmpWifi.getConnectionInfo();
		String tmpSSID = wifiInfo.getSSID();
		if(tmpSSID != null)
		{
			tmpSSID = tmpSSID.replaceAll("\"", "");
		}
		List<WifiConfiguration> list = tmpWifi.getConfiguredNetworks(); 
		if(list != null)
		{
			for( WifiConfiguration i : list ) { 
				if(i.SSID != null && i.SSID.equals("\"" + ssid_str + "\"") ) {	
					is_already_connected = true;				
					break; 
				}
			}
		}
		return is_already_connected; 
	}
	
	public void auto_login(String tmp_ssid_str, String tmp_password_str, String bssidStr) {
		WifiManager tmpWifi = (WifiManager)getSystemService(WIFI_SERVICE);
		WifiInfo wifiInfo = tmpWifi.getConnectionInfo();
		
		// The counters are reset before connecting so that authentication errors from an earlier
		// attempt do not count toward the password-failure threshold of the new thread.
		mLoginErrorFlag = false;
		mLoginErrorCount = 0;
		
		if(tmp_password_str != null) {
			tmp_password_str = tmp_password_str.trim();
		}
		// connect_wifi blocks for one second if the first add or update fails. A false result
		// means no configured entry with this SSID exists afterwards, so no polling thread is
		// started.
		boolean con_ret = connect_wifi(tmp_ssid_str, tmp_password_str, bssidStr); 
		if (con_ret) {
            createCustomProgress(getString(R.string.please_wait));
		    // Nothing else keeps a reference to this thread, so it runs until it posts its result.
		    mWifiAutoConnectThread = new WifiAutoLoginThread(uiHandler);
		    mWifiAutoConnectThread.setAuthInfo(tmp_ssid_str, tmp_password_str, bssidStr);
		    mWifiAutoConnectThread.start();
		} else {
		    // The failure message goes through the handler queue, so the dialog appears after the
		    // current UI work rather than inside this call.
		    mIsAutoLoginActivated = false; 
		    Message msg = uiHandler.obtainMessage(); 
		    Bundle b = new Bundle(); 
		    b.putString("type", "WifiLoginFail"); 
		    msg.setData(b); 
		    uiHandler.sendMessage(msg); 
		}
	}
	
	static class ViewHolder {
        TextView label;
        ImageView icon;
    }
	
	/**
	 * Only the SSID list drives the rows; the BSSID list passed to the constructor is not stored
	 * here, and the item click handler reads it directly.
	 */
	public class WifiViewAdapter extends ArrayAdapter {
		Context context;
		ArrayList<String> mSSIDStringNameList;

		public WifiViewAdapter(Context context, ArrayList<String> ssid_name_array, ArrayList<String> bssid_name_array) {
			super(context, R.xml.row, ssid_name_array);
            this.context = context;
            mSSIDStringNameList = ssid_name_array;
		}
		
        @Override
		public View getView(int position, View convertView, ViewGroup parent) {
            String ssidStr = mSSIDStringNameList.get(position);
            ViewHolder tmp_holder;

            // A new row is inflated only when the list has none to recycle. The ViewHolder tag
            // then saves findViewById calls on reuse.
            if (convertView == null) {
                LayoutInflater inflater = ((Activity) context).getLayoutInflater();
                View row;

                // Even rows use sellist, except the "(Not Fouond)" placeholder, which gets the
                // unpressable background; odd rows use selllistpair.
                if (position % 2 == 0) {
                    row = inflater.inflate(R.xml.wifi_row, null);
                    if (mSSIDStringNameList.get(position).compareTo("(Not Fouond)") == 0) {
                        row.setBackgroundResource(R.xml.sellist_unpressable);
                    } else {
                        row.setBackgroundResource(R.xml.sellist);
                    }
                } else {
                    row = inflater.inflate(R.xml.wifi_row, null);
                    row.setBackgroundResource(R.xml.selllistpair);
                }

                tmp_holder = new ViewHolder();
                tmp_holder.label = (TextView) row.findViewById(R.id.label);
                tmp_holder.icon = (ImageView) row.findViewById(R.id.icon);
                tmp_holder.icon.setBackgroundResource(R.drawable.icon_wifi);

                tmp_holder.label.setText(ssidStr);
                tmp_holder.label.setTextColor(Color.BLACK);

                convertView = row;

                convertView.setTag(tmp_holder); 
            } 			
			else  {
				tmp_holder = (ViewHolder)convertView.getTag();
				
                // A recycled view may come from a row of the other parity, so the background is
                // chosen again from the position every time instead of being kept from the first
                // inflation.
                if (position % 2 == 0) {
                    if (mSSIDStringNameList.get(position).compareTo("(Not Fouond)") == 0) { 
                        convertView.setBackgroundResource(R.xml.sellist_unpressable);
                    } else {
                        convertView.setBackgroundResource(R.xml.sellist);
                    }
				} else {
                    convertView.setBackgroundResource(R.xml.selllistpair);
				}
 				tmp_holder.label.setText(ssidStr);
				tmp_holder.label.setTextColor(Color.BLACK);
 			}

			return convertView;
		} 
	}	
	
	/**
	 * Unlike auto_login, this neither trims the password nor resets the error counters, because
	 * show_wifi_login_dialog does both before calling it. The thread is kept in mWifiConnectThread
	 * so onDestroy can stop it.
	 */
	public void manual_login(String tmp_ssid_str, String tmp_password_str, String bssidStr)
	{
        boolean con_ret=connect_wifi(tmp_ssid_str, tmp_password_str, bssidStr); 
		
        if(con_ret) {
        	// The spinner is created after the thread object but before start, so it exists by the
        	// time the thread's first message reaches uiHandler.
        	mWifiConnectThread = new WifiLoginThread(uiHandler);
    		mWifiConnectThread.setAuthInfo(tmp_ssid_str, tmp_password_str, bssidStr);
    		createCustomProgress(getString(R.string.please_wait));
    		mWifiConnectThread.start();
        }
        else
        {
    		Message msg = uiHandler.obtainMessage(); 
    		Bundle b = new Bundle(); 
    		b.putString("type", "WifiLoginFail"); 
    		msg.setData(b); 
    		uiHandler.sendMessage(msg); 
        }	
	
	}
    /**
     * Matches configured entries by the quoted SSID. For each match it disables the network, waits
     * until is_ssid_already_disabled confirms it or 10 one-second polls have passed, and then
     * removes the network in either case. This blocks the calling thread for up to about 10
     * seconds per matching entry.
     */
    public void removeNetworkFromConfigurationWhenBlackVueSSIDClicked(String ssidToDelete) {      
        WifiManager tmpWifi = (WifiManager) getSystemService(WIFI_SERVICE);
        List<WifiConfiguration> tmp_list = tmpWifi.getConfiguredNetworks();
        if (tmp_list != null) {
            for (WifiConfiguration i : tmp_list) {
                String macString = i.BSSID;
                if (i.SSID != null && i.SSID.equals("\"" + ssidToDelete + "\"")) {
					try
					{
						tmpWifi.disableNetwork(i.networkId);
						int tmpCount = 0; 
						while(tmpCount < 10)
						{
							tmpCount++;
							
							if(is_ssid_already_disabled(ssidToDelete) == true)
							{
								break; 
							}
							try {
								Thread.sleep(1000);
							} catch (InterruptedException e) {
								e.printStackTrace();
							}
						}
						// SecurityException is caught because the platform can refuse to change
						// networks the app did not create. The loop then carries on with the next
						// entry.
						tmpWifi.removeNetwork(i.networkId);
						Log.e(TAG, String.format("ssid(%s(%d)) deleted", ssidToDelete, i.networkId));
					}
					catch(SecurityException e)
					{
						Log.e(TAG, " " + e.getMessage());
					}
                }
            }
        }
    }

    /**
     * Calls two hidden WifiManager methods by reflection: asyncConnect(Context, Handler) and then
     * connectNetwork(int). Each loop stops at the first method whose first parameter type matches.
     * If none matches, nothing happens, and any reflection exception returns before the second
     * step.
     */
    public void connect_wifi_ICS(WifiConfiguration config, int networkId) {
		WifiManager tmpWifiObject = (WifiManager) (getSystemService(WIFI_SERVICE));
        Method[] evMethods = tmpWifiObject.getClass().getDeclaredMethods();

        try {
            for (Method method : evMethods) {
                if (method.getName().equals("asyncConnect")) {
                    String argNameStr = method.getParameterTypes()[0].getName();
                    Context tmpContext = getApplicationContext();
                    if (argNameStr.equals("android.content.Context")) {
                        method.setAccessible(true);
                        // setAccessible lets the non-public method be invoked. The application
                        // context and networkHandler are what the hidden method's signature
                        // expects.
                        method.invoke(tmpWifiObject, tmpContext, networkHandler);
                        break;
                    }
                }
            }
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
            return;
        } catch (IllegalAccessException e) {
            e.printStackTrace();
            return;
        } catch (InvocationTargetException e) {
            e.printStackTrace();
            e.getCause();
            return;
        }

        try {
            for (Method method : evMethods) {
                if (method.getName().equals("connectNetwork")) {
                    String argNameStr = method.getParameterTypes()[0].getName();
                    if (argNameStr.equals("int")) {
                        method.setAccessible(true);
                        method.invoke(tmpWifiObject, networkId);
                        break;
                    }
                }
            }
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
            return;
        } catch (IllegalAccessException e) {
            e.printStackTrace();
            return;
        } catch (InvocationTargetException e) {
            e.printStackTrace();
            e.getCause();
            return;
        }
    }

    /**
     * Builds a dynamic proxy for the nested interface WifiManager$ActionListener and calls a
     * hidden connect(WifiConfiguration, listener) overload by reflection. If the interface is not
     * found, the listener stays null and is still passed.
     */
    public void connect_wifi_JB_42(WifiConfiguration config, int networkId) {
        WifiManager tmpWifi = (WifiManager) getSystemService(WIFI_SERVICE);
        Class<?> cWifiManagerClasses[] = tmpWifi.getClass().getClasses();
        Object objActionListener = null;

        try {
            for (int x = 0; x < cWifiManagerClasses.length; x++) {
                Class<?> cActionListenerClass = cWifiManagerClasses[x];
                String TmpName = cActionListenerClass.getName();
                if (TmpName.equals("android.net.wifi.WifiManager$ActionListener")) {
                    Class[] classArray = new Class[1];
                    classArray[0] = cActionListenerClass;
                    // Proxy.newProxyInstance routes every listener call to
                    // ProxyActionListener.invoke, whose callbacks do nothing, so the outcome of
                    // this connect is never observed here.
                    objActionListener = Proxy.newProxyInstance(cActionListenerClass.getClassLoader(), classArray, new ProxyActionListener());
                    break;
                }
            }
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
            return;
        }

        try {
            Method[] evMethods = tmpWifi.getClass().getDeclaredMethods();
            for (Method method : evMethods) {
                if (method.getName().equals("connect")) {
                    Class[] cParamArray = method.getParameterTypes();
                    // Only overloads with more than one parameter whose first type is
                    // WifiConfiguration qualify, which rules out connect variants that take a
                    // network id or a channel first.
                    if (cParamArray.length > 1) {
                        String argNameStr = cParamArray[0].getName();

                        if (argNameStr.equals("android.net.wifi.WifiConfiguration")) {
                            method.setAccessible(true);
                            method.invoke(tmpWifi, config, objActionListener);
                            break;
                        }
                    }
                }
            }
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
            return;
        } catch (IllegalAccessException e) {
            e.printStackTrace();
            return;
        } catch (InvocationTargetException e) {
            e.printStackTrace();
            e.getCause();
            return;
        }
    }

    /**
     * Older channel-based variant: a ChannelListener proxy is passed to a hidden
     * initialize(Context, Looper, listener), and the object that call returns is the first
     * argument to connect(channel, config, ActionListener).
     */
    public void connect_wifi_JB_41(WifiConfiguration config, int networkId) {
        WifiManager tmpWifi = (WifiManager) getSystemService(WIFI_SERVICE);
        Class<?> cWifiManagerClasses[] = tmpWifi.getClass().getClasses();
        Object objChannelListener = null;
        Object objActionListener = null;

        try {
            for (int x = 0; x < cWifiManagerClasses.length; x++) {
                Class<?> cChangeListenerClass = cWifiManagerClasses[x];
                String TmpName = cChangeListenerClass.getName();
                if (TmpName.equals("android.net.wifi.WifiManager$ChannelListener")) {
                    Class[] classArray = new Class[1];
                    classArray[0] = cChangeListenerClass;
                    ClassLoader cl = cChangeListenerClass.getClassLoader();
                    InvocationHandler ph = new ProxyChangeListener();
                    objChannelListener = Proxy.newProxyInstance(cl, classArray, ph);
                    break;
                }
            }
        } catch (IllegalArgumentException e1) {
            e1.printStackTrace();
            return;
        }

        Object oinitValue = null;
        try {
            Method[] evMethods = tmpWifi.getClass().getDeclaredMethods();
            for (Method method : evMethods) {
                if (method.getName().equals("initialize")) {
                    Class[] cParamArray = method.getParameterTypes();
                    if (cParamArray.length > 1) {
                        cParamArray[1].getName();
                        Context tmpContext = getApplicationContext();
                        // uiHandler's looper is the main looper, so channel callbacks from the
                        // platform arrive on the UI thread.
                        Looper tmpLooper = uiHandler.getLooper();

                        method.setAccessible(true);
                        oinitValue = method.invoke(tmpWifi, tmpContext, tmpLooper, objChannelListener);
                        break;
                    }
                }
            }
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
            return;
        } catch (IllegalAccessException e) {
            e.printStackTrace();
            return;
        } catch (InvocationTargetException e) {
            e.printStackTrace();
            e.getCause();
            return;
        }

        cWifiManagerClasses = tmpWifi.getClass().getClasses();

        try {
            for (int x = 0; x < cWifiManagerClasses.length; x++) {
                Class<?> cActionListenerClass = cWifiManagerClasses[x];
                String TmpName = cActionListenerClass.getName();
                if (TmpName.equals("android.net.wifi.WifiManager$ActionListener")) {
                    Class[] classArray = new Class[1];
                    classArray[0] = cActionListenerClass;
                    objActionListener = Proxy.newProxyInstance(cActionListenerClass.getClassLoader(), classArray, new ProxyActionListener());
                    break;
                }
            }
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
            return;
        }

        try {
            Method[] evMethods = tmpWifi.getClass().getDeclaredMethods();
            for (Method method : evMethods) {
                if (method.getName().equals("connect")) {
                    Class[] cParamArray = method.getParameterTypes();
                    if (cParamArray.length > 1) {
                        String argNameStr = cParamArray[1].getName();

                        // Here WifiConfiguration is the second parameter, after the channel from
                        // initialize. The call passes exactly three arguments, so a differently
                        // shaped overload throws IllegalArgumentException and returns.
                        if (argNameStr.equals("android.net.wifi.WifiConfiguration")) {
                            method.setAccessible(true);
                            method.invoke(tmpWifi, oinitValue, config, objActionListener);
                            break;
                        }
                    }
                }
            }
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
            return;
        } catch (IllegalAccessException e) {
            e.printStackTrace();
            return;
        } catch (InvocationTargetException e) {
            e.printStackTrace();
            e.getCause();
            return;
        }
    }

	/**
	 * Adds or updates a WPA configuration for the SSID, then enables the first saved entry with
	 * that SSID with disableOthers set, reconnects and saves. It returns true when such an entry
	 * exists afterwards, even if the add or update returned -1. It runs on the caller's thread and
	 * may sleep for a second.
	 */
	private boolean connect_wifi(String tmp_ssid_str, String tmp_password_str, String bssidStr) {
		Log.e(TAG,"Connect to Wi-Fi");

		WifiManager tmpWifi = (WifiManager) getSystemService(WIFI_SERVICE);
		ConnectWifi tmpWifiManager = new ConnectWifi(); 
		WifiConfiguration wfc = tmpWifiManager.ConnectWPA(tmp_ssid_str, tmp_password_str, bssidStr); 

		// These bits are also set by ConnectWPA; setting a BitSet bit twice changes nothing.
		wfc.allowedProtocols.set(WifiConfiguration.Protocol.RSN);
		wfc.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.WPA_PSK);
		wfc.allowedPairwiseCiphers.set(WifiConfiguration.PairwiseCipher.CCMP);
		wfc.allowedPairwiseCiphers.set(WifiConfiguration.PairwiseCipher.TKIP);
	
		int networkID=-1; 
		try
		{
			// A new SSID is added; an existing one is overwritten in place through the id copied
			// from the saved entry. The NullPointerException catch covers getConfiguredNetworks
			// returning null inside the loop, which leaves networkID at -1.
			boolean result = is_ssid_already_added(tmp_ssid_str);
			if(result == false)
			{
				networkID=tmpWifi.addNetwork(wfc); 
			}
			else
			{
				// updateNetwork changes the saved entry whose network id the configuration carries: the
				// first one with this SSID, which the loop below enables.
				for(WifiConfiguration i : tmpWifi.getConfiguredNetworks()) {
					if(wfc.SSID.equals(i.SSID)) { wfc.networkId = i.networkId; break; }
				}
				networkID=tmpWifi.updateNetwork(wfc); 
			}
		}
		catch(NullPointerException npe)
		{
			npe.printStackTrace(); 
		}
		// addNetwork and updateNetwork return -1 on failure. One retry follows a one-second pause,
		// and wfc keeps any networkId copied in the first attempt.
		if(networkID==-1) {
			Log.e(TAG,"networkID(1) == -1"); 
            try {
                Thread.sleep(1000);
            } catch (InterruptedException e2) {
                e2.printStackTrace();
            }
			try
			{
				boolean result = is_ssid_already_added(tmp_ssid_str);
				if(result == false)
				{
					networkID=tmpWifi.addNetwork(wfc); 
				}
				else
				{
					networkID=tmpWifi.updateNetwork(wfc); 
				}
			}
			catch(NullPointerException npe)
			{
				npe.printStackTrace(); 
			}
    		Log.e(TAG,String.format("networkID(2) == %d",networkID)); 
		}
		else
		{
			Log.e(TAG,String.format("networkID(1) == %d",networkID)); 
		}
		
		WifiInfo finalWifiInfo = tmpWifi.getConnectionInfo();
		String tmpSSID = finalWifiInfo.getSSID();
		if(tmpSSID != null) {
			tmpSSID = tmpSSID.replaceAll("\"", "");
		}

		boolean is_wifi_connected = false; 
		
		List<WifiConfiguration> list = tmpWifi.getConfiguredNetworks();
		if(list != null) {
			for( WifiConfiguration i : list ) {
				// Only the first configured entry with the quoted SSID is used. Its id and SSID
				// are appended to glob_application's static lists on every call, so retries add
				// the same pair again.
				if(i.SSID != null && i.SSID.equals("\"" + tmp_ssid_str + "\"") ) {
					// disconnect before enableNetwork(id, true) drops the current link. Passing
					// true disables every other saved network, and reconnect then makes the
					// supplicant try the enabled one.
					tmpWifi.disconnect(); 
					tmpWifi.enableNetwork(i.networkId, true);
					tmpWifi.reconnect(); 
					tmpWifi.saveConfiguration();
					// Recorded only here. The login threads succeed only when the current SSID
					// equals this value, so a call that finds no entry leaves the value from an
					// earlier attempt in place.
					mReservedSSIDStr = tmp_ssid_str;
					
					is_wifi_connected = true;
					glob_application.mAPNetworkIdList.add(i.networkId);
                    glob_application.mApSSIDList.add(tmp_ssid_str);
										
					break; 
				}
			}
		}
		return is_wifi_connected; 
	}

	/*
	 * Returns true if a configured network with the given SSID exists and is disabled.
	 */
	public boolean is_ssid_already_disabled(String ssid_str) {
		// The live connection is fetched but not consulted; only the saved list decides. A null
		// list gives false, which makes the caller's wait loop run all 10 rounds.
		boolean is_already_disabled = false; 
		WifiManager tmpWifi = (WifiManager)getSystemService(WIFI_SERVICE);
		WifiInfo wifiInfo = tmpWifi.getConnectionInfo();
		List<WifiConfiguration> list = tmpWifi.getConfiguredNetworks(); 
		if(list != null) {
			for( WifiConfiguration i : list ) { 
				if(i.SSID != null && i.SSID.equals("\"" + ssid_str + "\"")
						&& WifiConfiguration.Status.DISABLED == i.status) {
					is_already_disabled = true;
					break; 
				}
			}
		}
		if(is_already_disabled)
		{	
			Log.e(TAG, String.format("%s is disabled", ssid_str));
		}
		else
		{
			Log.e(TAG, String.format("%s is enabled", ssid_str));
		}
		return is_already_disabled; 
	}
		
	/**
	 * Offers auto-login only when the stored flag is on and the saved SSID appears exactly in the
	 * cached scan results. Otherwise it builds the selection list directly. Because getScanResults
	 * returns the last scan, a scan not yet finished after enabling Wi-Fi yields no match and the
	 * list path.
	 */
	public void Initialize() {
		WifiManager tmpWifiManager =(WifiManager) getSystemService(WIFI_SERVICE);
		boolean is_auto_login = mWifiAccessDataManager.getWifiAutoLogin();
		boolean ssid_exist = false; 
		if(is_auto_login == true) {
			String tmp_ssid = mWifiAccessDataManager.getSavedSSID();
			List<ScanResult> Aplist=tmpWifiManager.getScanResults();
			if(Aplist != null && Aplist.size() != 0)
			{
				int totalCount = Aplist.size(); 
				for(int x=0;x<totalCount;x++)
				{
					ScanResult ap = Aplist.get(x);
					Log.e(TAG, String.format("BSSID:%s, SSID:%s, capabilities:%s, freq:%d, level:%d",ap.BSSID, ap.SSID, ap.capabilities, ap.frequency, ap.level));
					// An exact, case-sensitive match against each scan result; duplicates just set
					// the flag again.
					if(ap.SSID.equals(tmp_ssid) == true)
					{
						ssid_exist = true; 
					}
				}
			}
		}
		
		if(ssid_exist == false)
		{
			is_auto_login = false; 
		}
		
		if(is_auto_login) {
			final String tmp_ssid = mWifiAccessDataManager.getSavedSSID(); 
			final String tmp_pw = mWifiAccessDataManager.getSavedPW(); 
			final String tmp_mac = mWifiAccessDataManager.getSavedBSTR();
			mWifiPasswdStr = tmp_pw;
			AlertDialog.Builder post_builder = new AlertDialog.Builder(this); 
			post_builder.setMessage(String.format(getString(R.string.wifi_auto_login_title), tmp_ssid)); 
			post_builder.setCancelable(false); 
			// Declining auto-login builds the same list screen as the else branch below.
			post_builder.setNegativeButton(getString(R.string.str_no), new DialogInterface.OnClickListener() { 
				@Override 
				public void onClick(DialogInterface dialog, int which) {
					mIsAutoLoginActivated = false; 
					
					setContentView(R.layout.wifi_access_helper); 
					mDirectGone = false; 
					setTitle(getString(R.string.wifi_selection_title));
					mWifiListView = (ListView)findViewById(R.id.wifi_list);
					mWifiRefreshButton = (Button)findViewById(R.id.wifi_refresh_button); 
					mWifiRefreshButton.setClickable(true); 
					mWifiRefreshButton.setOnClickListener(WifiAccessHelper.this);
					ListInit(); 
					int totalCount = mWifiArrayList.size(); 
					Button tmpText = (Button)findViewById(R.id.wifi_refresh_button); 
					tmpText.setText(String.format(getString(R.string.detected_wifi_title), totalCount)); 
					LinearLayout tmpLayout = (LinearLayout)findViewById(R.id.wifi_text_layout); 
					if(totalCount == 0)
					{
						tmpLayout.setVisibility(View.VISIBLE); 
					}
					else
					{
						tmpLayout.setVisibility(View.GONE); 
					}
					dialog.dismiss(); 
				}
			}); 
			post_builder.setPositiveButton(getString(R.string.str_yes), new DialogInterface.OnClickListener() { 
				@Override 
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss(); 
					// Set before connecting so a later WifiLoginSuccess finishes at once without
					// the save question.
					mIsAutoLoginActivated = true; 
					WifiManager wifiManager = (WifiManager) getSystemService(WIFI_SERVICE);
					WifiInfo wfInfo = wifiManager.getConnectionInfo();
					String ssidString = wfInfo.getSSID();
					if(ssidString != null)
					{
						ssidString = ssidString.replaceAll("\"", "");
					}
					// contains, not equals: with saved SSID Cam, a current SSID of Cam2 also
					// counts as already connected, and the activity finishes without reconnecting.
					if(ssidString != null && ssidString.contains(tmp_ssid)) {
						List<WifiConfiguration> list = wifiManager.getConfiguredNetworks();
						if(list != null) {
							for( WifiConfiguration i : list ) {
								// The id is looked up under the current SSID, which can differ
								// from the saved one because of the contains test above.
								if(i.SSID != null && i.SSID.equals("\"" + ssidString + "\"")) {
									glob_application.mAPNetworkIdList.add(i.networkId);
		                            glob_application.mApSSIDList.add(ssidString);
									break;
								}
							}
						}
						Intent i = new Intent();
						if (mWifiPasswdStr != null && mWifiPasswdStr.equals("blackvue")) {
							setResult(RESULT_WIFIHELPER_DEFAULT_PASSWORD_OK, i);
						} else {
							setResult(RESULT_WIFIHELPER_OK, i); 
						}
						finish();									
					}
					else
					{	
						// From API 21 Wi-Fi is toggled off and on and the target network enabled
						// first; auto_login then runs from the task's onPostExecute on the UI
						// thread.
						if(Build.VERSION.SDK_INT>=21) // Android 5.0(lollipop) or over 
						{
							mWifiActivateLollipopAsyncTask = new WifiActivateLollipopAsyncTask();
                            mWifiActivateLollipopAsyncTask.ssid = tmp_ssid;
                            mWifiActivateLollipopAsyncTask.password = tmp_pw;
                            mWifiActivateLollipopAsyncTask.MAC = tmp_mac;
                            mWifiActivateLollipopAsyncTask.execute();
						}
						else
						{	
							auto_login(tmp_ssid, tmp_pw, tmp_mac); 	
						}
					}										
				}
			}); 
			AlertDialog post_alertDialog = post_builder.create(); 
			post_alertDialog.show(); 
		} 
		else
		{ 
			// Reached when auto-login is off, no saved SSID was seen in the scan, or the scan list
			// was empty.
			setContentView(R.layout.wifi_access_helper); 
			mDirectGone = false; 
			setTitle(getString(R.string.wifi_selection_title));
			mWifiListView = (ListView)findViewById(R.id.wifi_list);
			mWifiRefreshButton = (Button)findViewById(R.id.wifi_refresh_button); 
			mWifiRefreshButton.setClickable(true); 
			mWifiRefreshButton.setOnClickListener(this);
			ListInit(); 
			int totalCount = mWifiArrayList.size(); 
			Button tmpText = (Button)findViewById(R.id.wifi_refresh_button); 
			tmpText.setText(String.format(getString(R.string.detected_wifi_title), totalCount)); 
			LinearLayout tmpLayout = (LinearLayout)findViewById(R.id.wifi_text_layout); 
			if(totalCount == 0)
			{
				tmpLayout.setVisibility(View.VISIBLE); 
			}
			else
			{
				tmpLayout.setVisibility(View.GONE); 
			}
		}
	}

    /**
     * Waits for Wi-Fi to come on after onCreate requested it. It polls isWifiEnabled once a second
     * up to 14 times, since the loop runs while the counter, raised first, is still ≤ 13. Once
     * enabled it waits 6 more seconds and posts InitializedSuccess; otherwise it posts
     * InitializedFail. A cancel via onPause stops it at the next check without posting.
     */
    private class WifiActivateAsyncTask extends AsyncTask<Void, String, Void> {
        /**
         * The flag is set in onCancelled on the UI thread and read in doInBackground, so a cancel
         * is seen at the next one-second step.
         */
        private MutableBoolean cancel_oper = new MutableBoolean(false); // operation cancel flag
        private ProgressDialog dialog;

        @Override
        protected void onCancelled() {
            cancel_oper.setBoolean(true);
            try {
                if (dialog != null) {
                    dialog.dismiss();
                    dialog = null;
                }
            }
            catch(Exception ex) {
                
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
        protected void onPreExecute() {
            dialog = new ProgressDialog(WifiAccessHelper.this);
            dialog.setMessage(getString(R.string.please_wait));
            dialog.setIndeterminate(true);
            // Not cancelable, so the user cannot dismiss the wait; only onPostExecute or
            // onCancelled remove it.
            dialog.setCancelable(false);
            dialog.show();
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... params) {
            WifiManager wifiMgr = (WifiManager) WifiAccessHelper.this.getSystemService(Context.WIFI_SERVICE);
            int tmpCount = 0;

            while (tmpCount <= 13) {
                if (cancel_oper.getBoolean()) return null;
                tmpCount++;
                if (wifiMgr.isWifiEnabled() != true) {
                    try {
                        Thread.sleep(1000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    continue;
                }

                int tmpDelay = 0;
                // tmpDelay runs from 0 to 5 inclusive, giving six one-second sleeps after Wi-Fi
                // first reports enabled before the screen is built.
                while (tmpDelay <= 5) {
                    if (cancel_oper.getBoolean()) return null;
                    tmpDelay++;
                    try {
                        Thread.sleep(1000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
                
                Message msg = uiHandler.obtainMessage();
                Bundle b = new Bundle();
                b.putString("type", "InitializedSuccess");
                msg.setData(b);
                uiHandler.sendMessage(msg);
                return null;
            }
            if (cancel_oper.getBoolean()) {
                return null;
            } else {
                Message msg = uiHandler.obtainMessage();
                Bundle b = new Bundle();
                b.putString("type", "InitializedFail");
                msg.setData(b);
                uiHandler.sendMessage(msg);
                dialog.dismiss();
            }

            return null;
        }


    }
    
    /**
     * Used on API 21 and later before each login. It switches Wi-Fi off, waits 3 seconds, switches
     * it on, polls up to 14 times a second until it is enabled, and then calls enableNework for
     * the target SSID. onPostExecute then starts auto_login or manual_login on the UI thread
     * according to isAutoLogin.
     */
    private class WifiActivateLollipopAsyncTask extends AsyncTask<Void, String, Void> {
        private MutableBoolean cancel_oper = new MutableBoolean(false); // operation cancel flag
        private ProgressDialog dialog;
        public String ssid;
        public String password;
        public String MAC;
        /**
         * Defaults to the auto-login path; the manual dialog sets it to false.
         */
        public boolean isAutoLogin = true;
        
        @Override
        protected void onCancelled() {
            cancel_oper.setBoolean(true);
            try {
                if (dialog != null) {
                    dialog.dismiss();
                    dialog = null;
                }
            }
            catch(Exception ex) {
                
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
            // Runs even when Wi-Fi never reported enabled within the polling window; connect_wifi
            // then decides the outcome.
            if (isAutoLogin) {
                auto_login(ssid, password, MAC);
            } else {
                manual_login(ssid, password, MAC);
            }
            super.onPostExecute(result);
        }

        @Override
        protected void onPreExecute() {
            dialog = new ProgressDialog(WifiAccessHelper.this);
            dialog.setMessage(getString(R.string.please_wait));
            dialog.setIndeterminate(true);
            dialog.setCancelable(false);
            dialog.show();
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... params) {
            WifiManager wifiMgr = (WifiManager) WifiAccessHelper.this.getSystemService(Context.WIFI_SERVICE);
            wifiMgr.setWifiEnabled(false);
            try {
               Thread.sleep(3000);
            } catch (InterruptedException e) {
               e.printStackTrace();
            }
            
            wifiMgr.setWifiEnabled(true);

             int tmpCount = 0;

             while (tmpCount <= 13) {
                 if (cancel_oper.getBoolean()) return null;
                 tmpCount++;
                 if (wifiMgr.isWifiEnabled() != true) {
                     try {
                         Thread.sleep(1000);
                     } catch (InterruptedException e) {
                         e.printStackTrace();
                     }
                     continue;
                 }
                 else {
                     // Only the SSID decides which saved networks stay enabled; the MAC argument
                     // is not consulted.
                     enableNework(ssid, MAC, WifiAccessHelper.this);
                     break;
                 }                               
             }


            return null;
        }
    }

	/**
	 * Must run after mWifiListView is set, because it binds the adapter. The lists are new objects
	 * here, and ListUpdate later clears and refills those same objects, which the adapter keeps
	 * showing.
	 */
	public void ListInit () {
            mWifiArrayList = new ArrayList<String > ();
            mBSSIDArrayList = new ArrayList<String > (); 
            GetWifiInfoArray(); 

            mAdapter=new WifiViewAdapter(this, mWifiArrayList,mBSSIDArrayList);

            mWifiListView.setAdapter(mAdapter);
            mWifiListView.setClickable(true);
            mWifiListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View tmpView,  int position, long id) {
                    String tmpSSID = mWifiArrayList.get(position); 
                    String tmpBSSID = mBSSIDArrayList.get(position); 

                    show_wifi_login_dialog(tmpSSID,tmpBSSID); 
				}
			});
            
	}
	
	/**
	 * Runs on WifiRefreshAsyncTask's background thread and blocks for about 11 to 12 seconds:
	 * Wi-Fi off, 3 s, on, 8 s, then the cached scan results, read a second time after 1 s if the
	 * first read is empty. The lists are refilled with matching entries and Refresh is posted so
	 * the UI thread updates the view.
	 */
	public void ListUpdate () {
            WifiManager wifiManager = (WifiManager) glob_application.getAppContext().getSystemService(WIFI_SERVICE);
            wifiManager.setWifiEnabled(false);
            try {
               Thread.sleep(3000);
            } catch (InterruptedException e) {
               e.printStackTrace();
            }
            
            wifiManager.setWifiEnabled(true);
            try {
               Thread.sleep(8000);
            } catch (InterruptedException e) {
               e.printStackTrace();
            }
   
            if(mWifiArrayList.size() > 0 ) {
                mWifiArrayList.clear();
            }
            if(mBSSIDArrayList.size() > 0 ) {
                mBSSIDArrayList.clear();
            }
    
            List<ScanResult> Aplist=null;
            
            Aplist = wifiManager.getScanResults();
            if(Aplist !=null && Aplist.size()!=0)
            {
    
            } else {
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                Log.e(TAG, "turned off and on wireless network");
                Aplist = wifiManager.getScanResults();
            }
            // If both reads return null, the lists stay cleared and no Refresh is posted, so the
            // view keeps its old count until another refresh.
            if(Aplist !=null){
                int totalCount = Aplist.size();
                for (int x=0;x<totalCount;x++)
                {
                    ScanResult ap = Aplist.get(x);
    
                    Log.e(TAG, String.format("BSSID:%s, SSID:%s, capabilities:%s, freq:%d, level:%d",ap.BSSID, ap.SSID, ap.capabilities, ap.frequency, ap.level));  
    
                    String macString = ap.BSSID;
                    if( isBlackVueMac(macString) ) {
                        mWifiArrayList.add(ap.SSID);
                        mBSSIDArrayList.add(macString);
                    }
                }
    			Message msg = uiHandler.obtainMessage(); 
    			Bundle b = new Bundle(); 
    			b.putString("type", "Refresh"); 
    			msg.setData(b); 
    			uiHandler.sendMessage(msg); 
            }
	}

	/**
	 * Clears both parallel lists together so the indexes stay aligned before GetWifiList appends.
	 */
	private void GetWifiInfoArray () {

		if(mWifiArrayList.size() > 0 ) {
			mWifiArrayList.clear(); 
		}
		if(mBSSIDArrayList.size() > 0 ) {
			mBSSIDArrayList.clear(); 
		}
       	GetWifiList();
	}

	/**
	 * Filters the last scan by isBlackVueMac on the BSSID. An SSID broadcast by two matching
	 * access points appears twice, once with each BSSID.
	 */
	private void GetWifiList () {
		WifiManager tmpWifi = (WifiManager)getSystemService(WIFI_SERVICE);
        List<ScanResult> Aplist=tmpWifi.getScanResults();
        if(Aplist != null) {
        	int totalCount = Aplist.size(); 
			for(int x=0;x<totalCount;x++)
            {
            	ScanResult ap = Aplist.get(x);
            	Log.e(TAG, String.format("BSSID:%s, SSID:%s, capabilities:%s, freq:%d, level:%d",ap.BSSID, ap.SSID, ap.capabilities, ap.frequency, ap.level));
        		String macString = ap.BSSID;
        		if( isBlackVueMac(macString) ) {
        			mWifiArrayList.add(ap.SSID); 
        			mBSSIDArrayList.add(macString); 
            	}
            }
        }
	}

	/**
	 * Switches the resources to English unless the default locale's country is one of the three
	 * listed codes.
	 */
	private void set_locale_english() {
		Locale locale = getResources().getConfiguration().locale;
		String country = Locale.getDefault().getCountry();
		if (country.compareTo(LANGUAGE_US) != 0 && country.compareTo(LANGUAGE_UK) != 0 && country.compareTo(LANGUAGE_KR) != 0) {
			Configuration c = new Configuration(getResources().getConfiguration());
			c.locale = Locale.ENGLISH;
			getResources().updateConfiguration(c, getResources().getDisplayMetrics());
		}
	}

	/**
	 * Shows a dialog with the SSID prefilled and a password field. The positive button's real
	 * listener is attached in onShow, so validation errors keep the dialog open; the negative
	 * button finishes with RESULT_WIFIHELPER_CANCEL. A valid entry removes stale saved entries and
	 * starts the login for the tapped BSSID.
	 */
	public void show_wifi_login_dialog(final String ssidStr, final String bssidStr) {
     
		String ok_str = getString(android.R.string.yes);
		String cancel_str = getString(android.R.string.no);
		 LayoutInflater inflater  = (LayoutInflater)  this.getSystemService(LAYOUT_INFLATER_SERVICE); 
		 View layout = inflater.inflate(R.layout.wifi_auth_login, (ViewGroup) findViewById(R.id.layout_root));     
         final TextView id_edit;
         final EditText password_edit;
         TextView id_view, password_view;
         id_edit = (TextView) layout.findViewById(R.id.editId);
         password_edit = (EditText) layout.findViewById(R.id.editPassword);
         id_view = (TextView) layout.findViewById(R.id.WifiIdView);
         password_view = (TextView) layout.findViewById(R.id.WifiPasswordView);
         
         String id_string = getString(R.string.wifi_auth_ssid_text);
         String password_string = getString(R.string.wifi_auth_password_text);
         id_view.setText(id_string);
         id_edit.setText(ssidStr);
         password_view.setText(password_string);
         
 		 AlertDialog.Builder post_builder = new AlertDialog.Builder(this); 
 		 post_builder.setView(layout);
 		 post_builder.setCancelable(true);
 		 post_builder.setNegativeButton(cancel_str, new DialogInterface.OnClickListener() {
 			public void onClick(DialogInterface dialog, int which) {
 				dialog.dismiss();
 				Intent i = new Intent();
 				setResult(RESULT_WIFIHELPER_CANCEL, i);
 				finish();
			}
 		 });
 		 // The empty listener only makes the button appear; its default auto-dismiss is bypassed
 		 // by the listener set in onShow below.
 		 post_builder.setPositiveButton(ok_str, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
			}
 		 }); 
 		 final AlertDialog post_alertDialog = post_builder.create();
 		 post_alertDialog.setOnShowListener(new DialogInterface.OnShowListener() {

 		     @Override
 		     public void onShow(DialogInterface dialog) {

 		         Button b = post_alertDialog.getButton(AlertDialog.BUTTON_POSITIVE);
 		         b.setOnClickListener(new View.OnClickListener() {

 		             @Override
 		             public void onClick(View view) {
 		                 String tmp_ssid_str = id_edit.getText().toString(); 
 		                 String tmp_password_str = password_edit.getText().toString(); 
 						 // The password is trimmed before validation, so "  12345678 " passes the
 						 // 8-character rule as 12345678.
 						 if(tmp_password_str != null) {
 							 tmp_password_str = tmp_password_str.trim();
 						 } 

 						mLoginSSIDStr = tmp_ssid_str;
 						mLoginPWStr = tmp_password_str;
 						// mWifiPasswdStr is set before validation, so a rejected entry still
 						// replaces the password used for the result-code choice.
 						mWifiPasswdStr = mLoginPWStr;
 		                
 		                 if(tmp_ssid_str.compareTo("") == 0)
 		                 {
 		                     String id_err_str = getString(R.string.wifi_id_error); 
 		                     new AlertDialog.Builder(WifiAccessHelper.this)
 		                     .setIcon(R.drawable.dinfo)
 		                     .setMessage(id_err_str)	 		                     
 		                     .setPositiveButton(ok_str, new DialogInterface.OnClickListener()
               			     {
							 public void onClick(DialogInterface dialog,int which)
							     {
								     dialog.dismiss();
							     }
 							 }).show();
 		                 }
 		                 else if(tmp_password_str.compareTo("") == 0)
 		                 {
 		                     String password_err_str = getString(R.string.wifi_password_error); 
 		                     new AlertDialog.Builder(WifiAccessHelper.this)
 		                     .setIcon(R.drawable.dinfo)
 		                     .setMessage(password_err_str)	 		                     
 		                     .setPositiveButton(ok_str, new DialogInterface.OnClickListener()
               			     {
							 public void onClick(DialogInterface dialog,int which)
							     {
							     dialog.dismiss();
							     }
 							 }).show();
 		                 }
                         else if(tmp_password_str.length() != 8)
                         {
                             String password_err_str = getString(R.string.wifi_password_only_8_error); 
                             new AlertDialog.Builder(WifiAccessHelper.this)
                             .setIcon(R.drawable.dinfo)
                             .setMessage(password_err_str)                        
                             .setPositiveButton(ok_str, new DialogInterface.OnClickListener()
                                {
                             public void onClick(DialogInterface dialog,int which)
                                 {
                                 dialog.dismiss();
                                 }
                             }).show();
                         }
 		                 else
 		                 {
 		                	WifiManager tmpWifi = (WifiManager)getSystemService(WIFI_SERVICE);
 		              		WifiInfo wifiInfo = tmpWifi.getConnectionInfo();
 		                	String tmpSSID = wifiInfo.getSSID();
							if(tmpSSID != null) {								
								tmpSSID = tmpSSID.replaceAll("\"", "");
							}

							// Removes saved entries whose SSID equals the currently connected
							// SSID, not the one typed, and whose stored BSSID passes
							// isBlackVueMac. Each is disabled, polled up to 10 times a second and
							// removed, all on the UI thread. Entries with a null stored BSSID are
							// kept.
							List<WifiConfiguration> tmp_list = tmpWifi.getConfiguredNetworks();
							if(tmp_list != null) {
								for( WifiConfiguration i : tmp_list) {
									String macString = i.BSSID; 
									boolean is_ssid_already_added = false;
									boolean is_black_vue = false;

									if(i.SSID != null) {
										if(i.SSID.equals("\"" + tmpSSID + "\"") == true) {
											is_ssid_already_added = true;
										}
									}
									   
									if(macString != null) {
										is_black_vue = isBlackVueMac(macString);
									}
									if(is_ssid_already_added == true && is_black_vue == true) {
										try
										{
										tmpWifi.disableNetwork(i.networkId);
										int tmpCount = 0; 
										while(tmpCount < 10) {
											tmpCount++;
											
											if(is_ssid_already_disabled(tmpSSID) == true) {
												break; 
											}
											try {
												Thread.sleep(1000);
											} catch (InterruptedException e) {
												e.printStackTrace();
											}
										}
										tmpWifi.removeNetwork(i.networkId);
										Log.e(TAG, String.format("%s(%d)를 환경설정에서 삭제합니다.", tmpSSID, i.networkId));
										}
										catch(SecurityException e) {
											Log.e(TAG, " " + e.getMessage());
										}									
									}
								}
							}
							// The counters are reset here because manual_login does not reset
							// them.
							mLoginErrorFlag = false;
							mLoginErrorCount = 0;
							
							if(tmp_password_str != null) {
								tmp_password_str = tmp_password_str.trim();
							}
							
						
							if(Build.VERSION.SDK_INT >= 21) // Android 5.0(lollipop) or over
							{
							    mWifiActivateLollipopAsyncTask = new WifiActivateLollipopAsyncTask();
                                mWifiActivateLollipopAsyncTask.ssid = tmp_ssid_str;
                                mWifiActivateLollipopAsyncTask.password = tmp_password_str;
                                mWifiActivateLollipopAsyncTask.MAC = bssidStr;
                                mWifiActivateLollipopAsyncTask.isAutoLogin = false;
                                mWifiActivateLollipopAsyncTask.execute();
							}
							else
							{	
		 						manual_login(tmp_ssid_str, tmp_password_str, bssidStr);
							}
		 		            // The dialog is dismissed only on this path; every validation error
		 		            // leaves it open for correction.
		 		            post_alertDialog.dismiss();
 		                 }
 		             }
 		         });
 		     } 
 		 });
 		 post_alertDialog.show(); 
	}


	@Override
	public void onClick(View v) {
		if(v.getId() == R.id.wifi_refresh_button) {
        	new WifiRefreshAsyncTask().execute(); 
		}
	}

    /**
     * Runs ListUpdate off the UI thread under a non-cancelable progress dialog; the list view
     * itself is updated later by the Refresh message.
     */
    private class WifiRefreshAsyncTask extends AsyncTask<Void, String, Void> {
        private ProgressDialog dialog;

        @Override
        protected void onPostExecute(Void result) {
            dialog.dismiss();
            super.onPostExecute(result);
        }

        @Override
        protected void onPreExecute() {
            dialog = new ProgressDialog(WifiAccessHelper.this);
            dialog.setTitle (getString(R.string.search_for_wifi_blackvue));
            dialog.setMessage(getString(R.string.please_wait));
            dialog.setIndeterminate(true);
            dialog.setCancelable(false);
            dialog.show();
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... params) {
            ListUpdate(); 
            dialog.dismiss();
            return null;
        }

    }	
    
    /**
     * Enables each saved entry whose quoted SSID matches, passing true so the others are disabled,
     * and explicitly disables every other entry. The mac and cxt parameters are not read.
     */
    boolean enableNework(String ssid, String mac, Context cxt) {
        boolean state = false;
        WifiManager tmpWifi = (WifiManager) getSystemService(WIFI_SERVICE);
        List<WifiConfiguration> tmp_list = tmpWifi.getConfiguredNetworks();
        if (tmp_list != null) {
            for (WifiConfiguration i : tmp_list) {
                String macString = i.BSSID;
                if (i.SSID != null && i.SSID.equals("\"" + ssid + "\"")) {
                    Log.e(TAG, "Enable " + i.SSID + "  ========  " + i.networkId);
                    tmpWifi.enableNetwork(i.networkId, true);
                } else {
                    Log.e(TAG, "Disable " + i.SSID + "  ========  " + i.networkId);
                    tmpWifi.disableNetwork(i.networkId);
                }
            }
        }
        return state;
    }

    /**
     * Builds WifiConfiguration objects with the SSID wrapped in double quotes, as the platform
     * requires for text SSIDs. connect_wifi uses only ConnectWPA.
     */
    public class ConnectWifi {
    	public WifiConfiguration ConnectOpenCapabilites(String ssid) {
    		WifiConfiguration wfc = new WifiConfiguration(); /* 저장하기 위해서 */
    		wfc.SSID = "\"".concat(ssid).concat("\"");
    		wfc.priority = 40;
    		wfc.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
    		wfc.allowedProtocols.set(WifiConfiguration.Protocol.RSN);
    		wfc.allowedProtocols.set(WifiConfiguration.Protocol.WPA);
    		wfc.allowedAuthAlgorithms.clear();
    		wfc.allowedPairwiseCiphers.set(WifiConfiguration.PairwiseCipher.CCMP);
    		wfc.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.WEP40);
    		wfc.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.WEP104);
    		wfc.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.CCMP);
    		wfc.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.TKIP);

    		return wfc;
    	}
        public WifiConfiguration ConnectWEP (String ssid, String passwd, String bssid_str) {
            WifiConfiguration wfc = new WifiConfiguration(); /* 저장하기 위해서 */
            wfc.SSID = "\"".concat(ssid).concat("\"");
            wfc.priority = 40;
            wfc.BSSID = bssid_str;
            String password = passwd;
            wfc.status = WifiConfiguration.Status.DISABLED;

            wfc.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
            wfc.allowedAuthAlgorithms.set(WifiConfiguration.AuthAlgorithm.OPEN);
            wfc.allowedAuthAlgorithms.set(WifiConfiguration.AuthAlgorithm.SHARED);
            /* 입력된 비밀번호 체크 */
            int length = password.length();
            // WEP keys of 10, 26 or 58 hex digits are stored as raw hex; anything else is quoted
            // and treated as ASCII. For example 0123456789 is stored unquoted, while abcde becomes
            // "abcde" with quotes.
            if ((length == 10 || length == 26 || length == 58) && password.matches("[0-9A-Fa-f]*")) {
                wfc.wepKeys[0] = password;
            } else {
                wfc.wepKeys[0] = '"' + password + '"';
            }

            return wfc;
        }

        public WifiConfiguration ConnectWPA (String ssid, String passwd, String bssid_str) {
            WifiConfiguration wfc = new WifiConfiguration();
            wfc.SSID = "\"".concat(ssid).concat("\"");
            wfc.BSSID = bssid_str;
            wfc.priority = 40;		
            wfc.allowedProtocols.set(WifiConfiguration.Protocol.RSN);
            wfc.allowedProtocols.set(WifiConfiguration.Protocol.WPA);
            wfc.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.WPA_PSK);
            wfc.allowedPairwiseCiphers.set(WifiConfiguration.PairwiseCipher.CCMP);
            wfc.allowedPairwiseCiphers.set(WifiConfiguration.PairwiseCipher.TKIP);
            wfc.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.CCMP);
            wfc.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.TKIP);

            String password = passwd;
            // Quoting marks the key as an ASCII passphrase rather than a 64-digit hex key. A null
            // passwd throws NullPointerException inside concat.
            wfc.preSharedKey = "\"".concat(password).concat("\"");
            wfc.status = WifiConfiguration.Status.DISABLED;

            return wfc;
        }
    }
	
	public void alert_ok_dialog(String title) {
		 String title_string = title; 
    	 AlertDialog.Builder alt_bld = new AlertDialog.Builder(this);
    	 alt_bld.setMessage(title_string)
    	 	.setCancelable(true)
    		.setPositiveButton(getString(R.string.str_yes), new DialogInterface.OnClickListener() {
    			public void onClick(DialogInterface dialog, int id) { 
    			}
    		})
    		.setOnCancelListener(new DialogInterface.OnCancelListener() {
				@Override
				public void onCancel(DialogInterface dialog) {
    				dialog.dismiss(); 
                }});
    	AlertDialog alert = alt_bld.create(); 
    	alert.setIcon(R.drawable.dinfo);
    	alert.show(); 
 		 
	}

	/**
	 * Stores the dialog in progress_dialog so destroyCustomProgress, called from every uiHandler
	 * outcome, can dismiss it.
	 */
	void createCustomProgress(String newMessageStr) {
		progress_dialog = new ProgressDialog(this);
		progress_dialog.getWindow().setGravity(android.view.Gravity.CENTER);
		progress_dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progress_dialog.setMessage(newMessageStr);
		progress_dialog.setTitle(getString(R.string.network_data_loading));
		progress_dialog.setCancelable(false);
		progress_dialog.show();
	}

	/**
	 * Null after dismissal, so repeated calls from several outcome branches do nothing.
	 */
	void destroyCustomProgress() {
		if (progress_dialog != null) {
			progress_dialog.dismiss();
			progress_dialog = null;
		}
	}
	
    /**
     * Invocation handler behind the ActionListener proxies. It forwards onSuccess and onFailure to
     * empty methods and returns null for every call, including any Object method invoked on the
     * proxy.
     */
    private class ProxyActionListener implements InvocationHandler {

        @Override
        public Object invoke (Object proxy, Method method, Object[] args) throws Throwable {
            try {
                if(method.getName().equals("onSuccess"))  {
                    onSuccess();
                } else if (method.getName().equals("onFailure") && (args[0] instanceof Integer)) {
                    onFailure(0);
                }
            } catch (Exception e) {
                Log.e(TAG, "unexpected invocation exception: " + e.getMessage());
                throw new RuntimeException("unexpected invocation exception: "+ e.getMessage());
            }
            return null;
        }

        public void onSuccess () {
        }

        public void onFailure (int reason) {
        }
    }
	
    /**
     * Invocation handler behind the ChannelListener proxy. Only onChannelDisconnected is
     * recognised, and it does nothing.
     */
    private class ProxyChangeListener implements InvocationHandler {
        @Override
        public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
            try {
                if(method.getName().equals("onChannelDisconnected")) {
                    onChannelDisconnected();
                }
            } catch (Exception e) {
                Log.e(TAG, "unexpected invocation exception: " + e.getMessage());
                throw new RuntimeException("unexpected invocation exception: "+ e.getMessage());
            }
            return null;
        }

        public void onChannelDisconnected () {
        }
    }
	
	/**
	 * Polls the connection once a second after manual_login has handed the network to the system.
	 * It reports exactly one outcome through uiHandler: WifiLoginSuccess, WifiLoginFail or
	 * WifiLoginPasswordFail, or none once onDestroy has set its state to done.
	 */
	private class WifiLoginThread extends Thread {
		/**
		 * Checked only once, at the start of run; setting it after the loop has begun has no
		 * effect.
		 */
		MutableBoolean cancel_openration=null; 
		String mLoginIdStr; 
		String mLoginPWStr; 
		String mLoginMacStr; 
        Handler mHandler;
		/**
		 * volatile so that setState from onDestroy on the UI thread is seen at the loop's next
		 * check.
		 */
		volatile int mState;
        long reservedTickTime=0;

		static final int STATE_RUNNING = 1;
		static final int STATE_DONE = 0;

        WifiLoginThread(Handler h) {
            mHandler = h;
            cancel_openration = new MutableBoolean(false);
        } 
		
		@Override
        public void run() {
			mState = STATE_RUNNING;
			if (!cancel_openration.getBoolean()) {
                reservedTickTime = getTickCount(); 
				
				WifiManager wifiMgr = (WifiManager) WifiAccessHelper.this.getSystemService(Context.WIFI_SERVICE);
                int tmpCount=0;
                
                boolean extended_duration = false; 
                boolean restart_flag = false; 
                // Each pass normally sleeps about a second, so with no counter resets the thread
                // gives up after about 29 passes. Reconnect, password retry and the one-time wait
                // extension reset the counter to 0.
                while(tmpCount <= MAX_CONNECTION_TIMEOUT)
                {
                	if(mState == STATE_DONE) return;
                	tmpCount++; 
    				WifiInfo wifiInfo = wifiMgr.getConnectionInfo();
    				String current_ssid_str = wifiInfo.getSSID();
					if(current_ssid_str != null)
					{
						current_ssid_str = current_ssid_str.replaceAll("\"", "");
					}
					Log.e(TAG, String.format("(%d)",tmpCount) + "Current SSID : " + current_ssid_str);
				    if(restart_flag == false)
				    {
						if(current_ssid_str != null && mLoginIdStr != null)
				        {
							// For example, if the phone is still on another SSID when tmpCount
							// reaches 7, connect_wifi is called once more. restart_flag then
							// blocks any further SSID-based reconnect, and continue skips the
							// sleep for that pass.
							if(mLoginIdStr.equals(current_ssid_str) == false)
							{
               					if (tmpCount > RETRY_CONNECTION_TIMEOUT) {
									tmpCount = 0;
									Log.e(TAG,String.format("접속하려고 했던 WIFI에 접속하고 있지 않아서 재접속 시도(%s,%s)",mLoginIdStr, mLoginMacStr));
									mLoginErrorFlag = false;
									mLoginErrorCount = 0;
									
									if(mLoginPWStr != null)
									{
										mLoginPWStr = mLoginPWStr.trim();
									}
                                    connect_wifi(mLoginIdStr, mLoginPWStr, mLoginMacStr);
									restart_flag = true;
									continue; 
               					}
							}
				        }
				    }
					
					SupplicantState tmpState = wifiMgr.getConnectionInfo().getSupplicantState();
					Log.e(TAG,"SupplicantState:"+tmpState.toString() + " count(" + mLoginErrorCount + ")");
					String SSState = tmpState.toString(); 
					// Four authentication errors counted by the receiver end the attempt as a
					// password failure. An error seen while the count is 3 or less triggers a
					// fresh connect_wifi and resets the pass counter.
					if(mLoginErrorFlag == true && mLoginErrorCount > 3)
					{
						mLoginErrorCount = 0; 
						mLoginErrorFlag = false; 
						mIsAutoLoginActivated = false; 
						getTickCount(); 
						Message msg = uiHandler.obtainMessage(); 
						Bundle b = new Bundle(); 
						b.putString("type", "WifiLoginPasswordFail"); 
						msg.setData(b); 
						uiHandler.sendMessage(msg); 
						return;  
					}
					else if(mLoginErrorFlag == true && mLoginErrorCount <= 3)
					{
						mLoginErrorFlag = false;
						tmpCount=0; 
						
						if(mLoginPWStr != null)
						{
							mLoginPWStr = mLoginPWStr.trim();
						}
                        connect_wifi(mLoginIdStr, mLoginPWStr, mLoginMacStr);
					}
					// Until the supplicant reports COMPLETED, nothing else is checked; the thread
					// only sleeps a second.
					if(tmpState != SupplicantState.COMPLETED)
					{
						Log.e(TAG,String.format("인증상태(%s)가 아직 끝나지 않았습니다. ",tmpState.toString()));
						try {
							Thread.sleep(1000);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}
					else
					{	
						wifiInfo = wifiMgr.getConnectionInfo();
						String currentSSID = wifiInfo.getSSID();
						if (currentSSID != null) {
							currentSSID = currentSSID.replaceAll("\"", "");
						}
						boolean is_ip_loaded = is_ip_loaded(); 
						// Authentication can finish before an address on a device subnet exists.
						// The first time the counter passes 10 it is reset to allow a second
						// window. After that, each pass compares the BSSID with the requested one
						// and fails at once if they differ.
						if(currentSSID == null || is_ip_loaded == false)
						{ 	
							
							try {
								Thread.sleep(1000);
								Log.e(TAG,"인증상태가 COMPLETED됬지만  IP Loading이 아직 안되었습니다.");
								if(extended_duration == false)
								{
									if(tmpCount > MID_CONNECTION_TIMEOUT)
									{
										extended_duration = true; 
										tmpCount = 0; 
										Log.e(TAG,"extend waiing time!!!!");
									}
									continue; 
								}
								String currentMacStr = wifiInfo.getBSSID(); 
								if(currentMacStr != null && mLoginMacStr.equals(currentMacStr) == false)
								{
  									mIsAutoLoginActivated = false; 
  					
									Message msg = uiHandler.obtainMessage(); 
									Bundle b = new Bundle(); 
									b.putString("type", "WifiLoginFail"); 
									msg.setData(b); 
									uiHandler.sendMessage(msg); 
									return; 
								}
							} catch (InterruptedException e) {
								e.printStackTrace();
							}
						}
						else
						{
							Log.e(TAG, String.format("currentSSID=%s, mReservedSSIDStr=%s\n", currentSSID, mReservedSSIDStr));
							// currentSSID is non-null here, and success needs it to equal the SSID
							// connect_wifi last recorded; is_ip_loaded has already updated
							// AP_STATIC_IP for the detected subnet.
							if(currentSSID.compareTo(mReservedSSIDStr) == 0)
							{
								Message msg = uiHandler.obtainMessage(); 
								Bundle b = new Bundle(); 
								b.putString("type", "WifiLoginSuccess"); 
								msg.setData(b); 
								uiHandler.sendMessage(msg); 
								return; 
							}
							else
							{
								try {
									Thread.sleep(1000);
								} catch (InterruptedException e) {
									e.printStackTrace();
								}										
							}	
						}
					}
                }
				// The counter passed MAX_CONNECTION_TIMEOUT without any outcome, so the attempt
				// ends as a plain failure.
				mIsAutoLoginActivated = false; 
				
				Message msg = uiHandler.obtainMessage(); 
				Bundle b = new Bundle(); 
				b.putString("type", "WifiLoginFail"); 
				msg.setData(b); 
				uiHandler.sendMessage(msg); 
				return;  
            }
        }
		
		public void stop_operation() {
			cancel_openration.setBoolean(true); 
		}
		/**
		 * Called by onDestroy with STATE_DONE; the loop then returns at its next check without
		 * posting a message.
		 */
		public void setState(int state) {
			mState = state;
		}
		public void setAuthInfo(String newIdStr, String newPassStr, String newMacStr) {
			mLoginIdStr = newIdStr; 
			mLoginPWStr = newPassStr; 
			mLoginMacStr = newMacStr; 
		}
	}

    /**
     * Same polling logic and limits as WifiLoginThread, started by auto_login. Unlike
     * WifiLoginThread, its loop has no mState check, so a run ends only with one of the posted
     * outcomes or the timeout.
     */
    private class WifiAutoLoginThread extends Thread {
        MutableBoolean cancel_openration=null;
        String mLoginIdStr;
        String mLoginPWStr;
        String mLoginMacStr;
        Handler mHandler;
        int mState;
        long reservedTickTime=0;

        static final int STATE_RUNNING = 1;
        static final int STATE_DONE = 0;

        WifiAutoLoginThread(Handler h) {
            mHandler = h;
            cancel_openration = new MutableBoolean(false);
        }

        @Override
        public void run() {
            mState = STATE_RUNNING;
            if (!cancel_openration.getBoolean()) {
                reservedTickTime = getTickCount();

                WifiManager wifiMgr = (WifiManager) WifiAccessHelper.this.getSystemService(Context.WIFI_SERVICE);
                int tmpCount=0;

                boolean extended_duration = false;
                boolean restart_flag = false;
                while(tmpCount <= MAX_CONNECTION_TIMEOUT)
                {
                    tmpCount++;
                    WifiInfo wifiInfo = wifiMgr.getConnectionInfo();
                    String current_ssid_str = wifiInfo.getSSID();
                    if(restart_flag == false)
                    {
                        if(current_ssid_str != null && mLoginIdStr != null)
                        {
                            // Quotes are stripped only when both names are non-null, and the log
                            // line is written only in that case.
                            current_ssid_str = current_ssid_str.replaceAll("\"", "");
                            Log.e(TAG, String.format("(%d)",tmpCount) + "Current SSID : " + current_ssid_str);
                            if(mLoginIdStr.equals(current_ssid_str) == false)
                            {
                                if (tmpCount > RETRY_CONNECTION_TIMEOUT) {
                                    tmpCount = 0;
                                    Log.e(TAG,String.format("접속하려고 했던 WIFI에 접속하고 있지 않아서 재접속 시도(%s,%s)",mLoginIdStr, mLoginMacStr));
                                    mLoginErrorFlag = false;
                                    mLoginErrorCount = 0;

                                    if(mLoginPWStr != null)
                                    {
                                        mLoginPWStr = mLoginPWStr.trim();
                                    }
                                    connect_wifi(mLoginIdStr, mLoginPWStr, mLoginMacStr);
                                    
                                    restart_flag = true;
                                    continue; 
                                }
                            }
                        }
                    }

                    SupplicantState tmpState = wifiMgr.getConnectionInfo().getSupplicantState();
                    Log.e(TAG,"SupplicantState:"+tmpState.toString() + " count(" + mLoginErrorCount + ")");
                    String SSState = tmpState.toString(); 
                    if(mLoginErrorFlag == true && mLoginErrorCount > 3)
                    {
                        mLoginErrorCount = 0; 
                        mLoginErrorFlag = false; 
                        mIsAutoLoginActivated = false;
                        getTickCount(); 
                        Message msg = uiHandler.obtainMessage();
                        Bundle b = new Bundle();
                        b.putString("type", "WifiLoginPasswordFail");
                        msg.setData(b);
                        uiHandler.sendMessage(msg);
                        return;  
                    }
                    else if(mLoginErrorFlag == true && mLoginErrorCount <= 3)
                    {
                        mLoginErrorFlag = false;
                        tmpCount=0; 
                        
                        if(mLoginPWStr != null)
                        {
                            mLoginPWStr = mLoginPWStr.trim();
                        }
                        connect_wifi(mLoginIdStr, mLoginPWStr, mLoginMacStr);
                    }
                    if(tmpState != SupplicantState.COMPLETED)
                    {
                        Log.e(TAG,String.format("인증상태(%s)가 아직 끝나지 않았습니다. ",tmpState.toString()));

                        try {
                            Thread.sleep(1000);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                    else
                    {	
                        wifiInfo = wifiMgr.getConnectionInfo();
                        String currentSSID = wifiInfo.getSSID();
                        if (currentSSID != null) {
                            currentSSID = currentSSID.replaceAll("\"", "");
                        }
                        boolean is_ip_loaded = is_ip_loaded(); 
                        if(currentSSID == null || is_ip_loaded == false)
                        { 	
                            try {
                                Thread.sleep(1000);
                                Log.e(TAG,"인증상태가 COMPLETED됬지만  IP Loading이 아직 안되었습니다.");
                                if(extended_duration == false)
                                {
                                    if(tmpCount > MID_CONNECTION_TIMEOUT)
                                    {
                                        extended_duration = true; 
                                        tmpCount = 0; 
                                        Log.e(TAG,"extend waiting time!!!!");
                                    }
                                    continue; 
                                }
                                String currentMacStr = wifiInfo.getBSSID(); 
                                if(currentMacStr != null && mLoginMacStr.equals(currentMacStr) == false)
                                {
                                    mIsAutoLoginActivated = false; 

                                    Message msg = uiHandler.obtainMessage(); 
                                    Bundle b = new Bundle(); 
                                    b.putString("type", "WifiLoginFail"); 
                                    msg.setData(b); 
                                    uiHandler.sendMessage(msg); 
                                    return; 
                                }
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        }
                        else
                        {
                            if(currentSSID.compareTo(mReservedSSIDStr) == 0)
                            {
                                Message msg = uiHandler.obtainMessage(); 
                                Bundle b = new Bundle(); 
                                b.putString("type", "WifiLoginSuccess"); 
                                msg.setData(b); 
                                uiHandler.sendMessage(msg); 
                                return; 
                            }
                            else
                            {
                                try {
                                    Thread.sleep(1000);
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                }										
                            }	
                        }
                    }
                }
                mIsAutoLoginActivated = false; 

                Message msg = uiHandler.obtainMessage(); 
                Bundle b = new Bundle(); 
                b.putString("type", "WifiLoginFail"); 
                msg.setData(b); 
                uiHandler.sendMessage(msg); 
                return;  
            }
        }

        public void stop_operation() {
            cancel_openration.setBoolean(true); 
        }
        public void setState(int state) {
            mState = state;
        }
        public void setAuthInfo(String newIdStr, String newPassStr, String newMacStr) {
            mLoginIdStr = newIdStr; 
            mLoginPWStr = newPassStr; 
            mLoginMacStr = newMacStr; 
        }
    }
	
    /**
     * Wall-clock milliseconds.
     */
    private static long getTickCount() {
        long tmp_time=System.currentTimeMillis(); 
        return tmp_time; 
    }
	

	/**
	 * Returns true for the first non-loopback IPv4 address whose text contains either device
	 * subnet head. As a side effect it rewrites AP_STATIC_IP_HEAD and AP_STATIC_IP to match that
	 * address. It returns false on SocketException or when no interface matches. With
	 * bbclient.camera_ip set, settingHead's head is matched instead.
	 */
	public boolean is_ip_loaded() {
		String head = settingHead();
		try {
			for (Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces(); en.hasMoreElements();) {
				NetworkInterface intf = en.nextElement();
				for (Enumeration<InetAddress> enumIpAddr = intf.getInetAddresses(); enumIpAddr.hasMoreElements();) {
					InetAddress inetAddress = enumIpAddr.nextElement();
					// Loopback addresses are skipped unless the system property supplies a head.
					if (inetAddress instanceof Inet4Address && (head != null || !inetAddress.isLoopbackAddress())) {
						String ipAddress=inetAddress.getHostAddress().toString();
						// Without the property, the test is contains on either head rather than a
						// prefix test, and a non-matching address is logged and skipped.
						if (head != null ? !ipAddress.startsWith(head) : !ipAddress.contains(AP_STATIC_IP_HEAD_1_0) && !ipAddress.contains(AP_STATIC_IP_HEAD_2_0)) {
							Log.e(TAG, "Not Right loaded ip = " + ipAddress);
							continue;
						}
						setAPStaticIp(ipAddress);
                        Log.e(TAG, "Right loaded ip = " + ipAddress);
						return true;
					}
				}
			}
		} catch (SocketException ex) {
			// nop
		}
		return false;
	}
	
   /**
    * Toggles Wi-Fi off for 3 seconds and back on, then loops 14 times. A pass sleeps 1 second
    * while Wi-Fi is off and 3 seconds once it is on, and the loop does not exit early, so the
    * caller's thread blocks for up to about 45 seconds.
    */
   public void waitingWifiEnable() { 
        WifiManager wifiMgr = (WifiManager) getSystemService(WIFI_SERVICE);
        wifiMgr.setWifiEnabled(false);
        try {
           Thread.sleep(3000);
        } catch (InterruptedException e) {
           e.printStackTrace();
        }
        
        wifiMgr.setWifiEnabled(true);
        
         int tmpCount = 0;

         while (tmpCount <= 13) {
             tmpCount++;
             if (wifiMgr.isWifiEnabled() != true) {
                 try {
                     Thread.sleep(1000);
                 } catch (InterruptedException e) {
                     e.printStackTrace();
                 }
                 continue;
             }

             int tmpDelay = 0;
             while (tmpDelay <= 2) {
                 tmpDelay++;
                 try {
                     Thread.sleep(1000);
                 } catch (InterruptedException e) {
                     e.printStackTrace();
                 }
             }
         }
        
    }
	
}
