/*
 * Switches Wi-Fi on if needed, lists scanned access points whose BSSID passes WifiAccessHelper's
 * MAC check, and joins the tapped one with an 8-character WPA password. show_wifi_login_dialog
 * first drops older matching saved networks. Then connect_wifi saves and enables the
 * configuration, and WifiLoginThread polls the supplicant state, the SSID and the local IPv4
 * address. Worker threads report through uiHandler with a Bundle "type" string, which it turns
 * into a dialog, a list refresh, or setResult and finish. The broadcast receiver counts
 * authentication errors in mLoginErrorFlag and mLoginErrorCount, which WifiLoginThread reads to
 * retry or give up.
 */
package comb.BBClient;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.net.NetworkInfo;
import android.net.NetworkInfo.DetailedState;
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
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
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
 * Activity whose result tells the caller how the selection ended. RESULT_WIFIHELPER_OK or
 * RESULT_WIFIHELPER_DEFAULT_PASSWORD_OK follows a confirmed connection. RESULT_WIFIHELPER_CANCEL
 * follows a failed connection or the login dialog's cancel button. The password-failure and
 * Wi-Fi-not-responding dialogs finish without calling setResult, so the caller then receives
 * Activity.RESULT_CANCELED.
 */
public class WifiChooseHelper extends Activity implements OnClickListener
{

   /**
    * Upper bound for WifiLoginThread's pass counter. The counter is incremented at the top of each
    * pass while it is <= 16, so one uninterrupted run makes 17 passes, mostly one second each. The
    * counter goes back to 0 on a reconnect, on each retried authentication error and once when the
    * IP wait is extended, so the total time can be several times that.
    */
   public static final int         MAX_CONNECTION_TIMEOUT               = 16;

   public static final int         RESULT_WIFIHELPER_OK                 = 80;
   public static final int         RESULT_WIFIHELPER_CANCEL             = 81;
   /**
    * Returned instead of RESULT_WIFIHELPER_OK when mWifiPasswdStr, the password typed in the login
    * dialog, equals the fixed literal uiHandler compares it with. Both prompt answers and the
    * auto-login path use the same test.
    */
   public static final int         RESULT_WIFIHELPER_DEFAULT_PASSWORD_OK= 82;  

   // GlobApplication
   private glob_application        mGlobApplication                     = null;

   // UI
   private String                  mLoginSSIDStr                        = null;
   /**
    * Trimmed password from the last positive click in the login dialog. It is assigned before
    * validation, so rejected input also lands here. uiHandler stores it through
    * WifiAccessDataManager when the user agrees to save the connection.
    */
   private String                  mLoginPWStr                          = null;
   /**
    * Copy of mLoginPWStr, read only to choose between the two success result codes.
    */
   private String                  mWifiPasswdStr                       = null;
   /**
    * SSID that connect_wifi found among the saved configurations. WifiLoginThread reports success
    * only once the connected SSID, stripped of quotes, equals this value exactly.
    */
   private String                  mReservedSSIDStr                     = null;

   /**
    * Chooses what a successful login does: false shows the save-connection prompt first, true sets
    * the result and finishes at once. WifiLoginThread sets it to false on each of its failure
    * paths.
    */
   private boolean                 mIsAutoLoginActivated                = false;
   /**
    * Raised by the broadcast receiver on each ERROR_AUTHENTICATING supplicant event and consumed
    * by WifiLoginThread, which clears it when it retries. show_wifi_login_dialog and the thread's
    * reconnect step reset it together with mLoginErrorCount.
    */
   private boolean                 mLoginErrorFlag                      = false;
   /**
    * Number of authentication errors seen since the last reset. WifiLoginThread retries
    * connect_wifi while it is at most 3. Once the flag is raised with the count above 3, it
    * reports a password failure, so the fourth error without a reset ends the attempt.
    */
   private int                     mLoginErrorCount                     = 0;

   private IntentFilter            mIntentFilter                        = null;

   private boolean                 mDirectGone                          = false;
   private ProgressDialog          progress_dialog;

   /**
    * SSIDs shown in the list, parallel to mBSSIDArrayList. Entries are only appended in pairs, so
    * index i in both lists belongs to the same scan result and the click handler can read both at
    * the tapped position. The adapter holds this same object, so refreshes clear and refill it in
    * place.
    */
   private ArrayList<String>       mWifiArrayList                       = null;
   private ArrayList<String>       mBSSIDArrayList                      = null;

   private ListView                mWifiListView                        = null;
   private WifiViewAdapter         mAdapter                             = null;
   private Button                  mWifiRefreshButton                   = null;

   /**
    * Running login poller, kept so onDestroy can stop and join it. manual_login replaces it on
    * each new attempt.
    */
   private WifiLoginThread         mWifiConnectThread                   = null;
   private WifiActivateThread      mWifiActivateThread                  = null;

   private WifiAccessDataManager   mWifiAccessDataManager;

   /**
    * Holds the last started task. show_wifi_login_dialog creates a new one for each valid submit
    * on API 21 and later.
    */
   private WifiActivateLollipopAsyncTask mWifiActivateLollipopAsyncTask = null;

   public static final String LANGUAGE_KR  = "KR";
   public static final String LANGUAGE_US  = "US";
   public static final String LANGUAGE_UK  = "UK";

   private final static String TAG = "BlackVue";

   /**
    * Caches the two child views of a row so a recycled row can be updated without calling
    * findViewById again. It travels with the row through setTag and getTag.
    */
   static class ViewHolder
   {

      TextView  label;
      ImageView icon;
   }

   /**
    * List adapter over the SSID list. Even rows get sellist, or sellist_unpressable when their
    * text is exactly the placeholder literal compared in getView. Odd rows always get
    * selllistpair.
    */
   public class WifiViewAdapter extends ArrayAdapter
   {

      Context  context;
      ArrayList<String> mSSIDStringNameList;
      public WifiViewAdapter(Context context, ArrayList<String> ssid_name_array, ArrayList<String> bssid_name_array) {
         // The SSID list is handed to ArrayAdapter, so the row count follows its size, and
         // notifyDataSetChanged after an in-place refill redraws the rows.
         super(context, R.xml.row, ssid_name_array);
         this.context = context;
         mSSIDStringNameList = ssid_name_array;
      }

      @Override
      public View getView(int position, View convertView, ViewGroup parent) {
         ViewHolder tmp_holder;
     
         View row;
     
         String ssidStr = mSSIDStringNameList.get(position);

         // A new row is inflated only when there is nothing to recycle. The else branch reuses
         // convertView and must set the background again, because a recycled row may come from a
         // position of the other parity. Example: a row first built for position 1 (selllistpair)
         // and reused for position 4 is switched to sellist.
         if (convertView == null) {
            LayoutInflater inflater = ((Activity) context).getLayoutInflater();

            if (position % 2 == 0) {
               row = inflater.inflate(R.xml.wifi_row, null);

               // compareTo returning 0 means exact, case-sensitive equality, so only a row whose
               // text is exactly the placeholder gets the unpressable background. The same text on
               // an odd row still gets selllistpair.
               if(mSSIDStringNameList.get(position).compareTo("(Not Fouond)") == 0){
                  row.setBackgroundResource(R.xml.sellist_unpressable);
               }
               else{
                  row.setBackgroundResource(R.xml.sellist);
               }
      
            }
            else {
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
            // The tag is what the recycling branch reads back, so each newly inflated row must
            // carry its holder.
            convertView.setTag(tmp_holder);
            
         }
         else {
            //getview initiate
            tmp_holder = (ViewHolder) convertView.getTag();
            if (position % 2 == 0) {

               if(mSSIDStringNameList.get(position).compareTo("(Not Fouond)") == 0){
                  convertView.setBackgroundResource(R.xml.sellist_unpressable);
               }
               else{
                  convertView.setBackgroundResource(R.xml.sellist);
               }
            }
            else {
               convertView.setBackgroundResource(R.xml.selllistpair);
            }
            tmp_holder.label.setText(ssidStr);
            tmp_holder.label.setTextColor(Color.BLACK);

         }
        
         return convertView;
      }
   }

   @Override
   public void onCreate(Bundle savedInstanceState)
   {

      super.onCreate(savedInstanceState);
      mGlobApplication = (glob_application) getApplicationContext();
      // isAutoRotation returns a mode: 2 locks portrait, 1 locks landscape, and any other value
      // leaves orientation to the system.
      int ret = mGlobApplication.isAutoRotation();
      if (ret == 2)
         setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
      else if (ret == 1)
         setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
      else
         setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
      mWifiAccessDataManager = new WifiAccessDataManager(this);
      // requestWindowFeature has to run before any content is set. setContentView happens only
      // later, in Initialize, so this call must stay ahead of both branches below.
      requestWindowFeature(Window.FEATURE_NO_TITLE);
      WifiManager tmpWifiManager = (WifiManager) (getSystemService(Context.WIFI_SERVICE));
            
      // setWifiEnabled only requests the change, so isWifiEnabled can still read false right after
      // it. The second check below decides whether to build the list now or wait for the radio in
      // WifiActivateThread.
      if (!tmpWifiManager.isWifiEnabled()) {
         tmpWifiManager.setWifiEnabled(true);
      }
      
      // Counters are cleared before any login thread can exist, so the receiver's first
      // authentication error starts from zero.
      mLoginErrorCount = 0;
      mLoginErrorFlag = false;
      mIsAutoLoginActivated = false;
      // Waiting path: a non-cancelable spinner covers the screen until WifiActivateThread posts
      // InitializedSuccess or InitializedFail. uiHandler then removes the spinner and either calls
      // Initialize or shows the not-responding dialog.
      if (!tmpWifiManager.isWifiEnabled()) {
         createCustomProgress(getString(R.string.please_wait));
         mWifiActivateThread = new WifiActivateThread(uiHandler);
         mWifiActivateThread.start();
      }
      else {
         Initialize();
      }
      
      // The receiver is registered on both paths, so authentication errors are counted for any
      // login started later; finish unregisters it.
      mIntentFilter = new IntentFilter();
      mIntentFilter.addAction(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION);
      mIntentFilter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
      mIntentFilter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
      mIntentFilter.addAction(WifiManager.SUPPLICANT_CONNECTION_CHANGE_ACTION);
      mIntentFilter.addAction(WifiManager.SUPPLICANT_STATE_CHANGED_ACTION);
      mIntentFilter.addAction(WifiManager.EXTRA_SUPPLICANT_ERROR);
      registerReceiver(mWifiInfoReceiver, mIntentFilter);
      return;
   }

   /**
    * Listens for Wi-Fi, supplicant and network state broadcasts. Only the
    * SUPPLICANT_STATE_CHANGED_ACTION branch changes any state, by counting authentication errors
    * for WifiLoginThread. The other branches only log, some through changeState or checkState.
    */
   private BroadcastReceiver       mWifiInfoReceiver = new BroadcastReceiver(){
                                                         
                                                                @Override
                                                                public void onReceive(Context context, Intent intent) {
                                                                   String action = intent.getAction();
                                                                   if (action.equals(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION)) {
                                                                   }
                                                                   else if (action.equals(WifiManager.WIFI_STATE_CHANGED_ACTION)) {
                                                                      int iTemp = intent.getIntExtra(WifiManager.EXTRA_WIFI_STATE, WifiManager.WIFI_STATE_UNKNOWN);
                                                                      Log.w(TAG, "+++++++-----------wifiStateReceiver------+++++++");
                                                                      checkState(iTemp);
                                                                   }
                                                                   else if (action.equals(WifiManager.SUPPLICANT_CONNECTION_CHANGE_ACTION)) {
                                                                      DetailedState state = WifiInfo.getDetailedStateOf((SupplicantState) intent.getParcelableExtra(WifiManager.EXTRA_SUPPLICANT_CONNECTED));
                                                                      changeState(state);
                                                                      Log.w(TAG, "------------>>>>SUPPLICANT_CONNECTION_CHANGE_ACTION<<<<<<-------");
                                                                   }
                                                                   else if (action.equals(WifiManager.SUPPLICANT_CONNECTION_CHANGE_ACTION))
                                                                   {
                                                                      DetailedState state = WifiInfo.getDetailedStateOf((SupplicantState) intent.getParcelableExtra(WifiManager.EXTRA_SUPPLICANT_CONNECTED));
                                                                      changeState(state);

                                                                      Log.w(TAG, "------------>>>>SUPPLICANT_CONNECTION_CHANGE_ACTION<<<<<<-------");

                                                                   }
                                                                   else if (action.equals(WifiManager.NETWORK_STATE_CHANGED_ACTION)) {
                                                                      NetworkInfo networkInfo = (NetworkInfo) intent.getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);
                                                                      DetailedState state = networkInfo.getDetailedState();
                                                                      changeState(state);
                                                                   
                                                                      Log.w(TAG, "------------>>>>NETWORK_STATE_CHANGED_ACTION<<<<<<-------");
                                                                      if (networkInfo.isConnected()) {
                                                                         Log.w(TAG, "------------>>>>NETWORK_STATE_CHANGED_ACTION    connected  <<<<<<-------");
                                                                      }

                                                                   }
                                                                   else if (action.equals(WifiManager.SUPPLICANT_STATE_CHANGED_ACTION)) {
                                                                      SupplicantState parcelableExtra = (SupplicantState) intent.getParcelableExtra(WifiManager.EXTRA_NEW_STATE);
                                                                      boolean hasError = intent.hasExtra(WifiManager.EXTRA_SUPPLICANT_ERROR);
                                                                      int errorCode = intent.getIntExtra(WifiManager.EXTRA_SUPPLICANT_ERROR, 0);
                                                                      // Each event carrying ERROR_AUTHENTICATING raises
                                                                      // the flag and adds one to the count. Events without
                                                                      // the error extra, or with another code, change
                                                                      // nothing. WifiLoginThread reads both on its next
                                                                      // pass, so two errors arriving between passes add 2
                                                                      // but lead to a single retry.
                                                                      if (hasError && errorCode == WifiManager.ERROR_AUTHENTICATING) {
                                                                         Log.e(TAG, "패스워드 실패로 로그인이 종료되었습니다.");
                                                                         mLoginErrorFlag = true;
                                                                         mLoginErrorCount++;   
                                                                      }
                                                                      Log.w(TAG, "------------>>>>SUPPLICANT_STATE_CHANGED_ACTION(" + intent.getParcelableExtra(WifiManager.SUPPLICANT_STATE_CHANGED_ACTION) + ")<<<<<<-------");
                                                                   
                                                                   }
                                                                   else if (action.equals(WifiManager.EXTRA_SUPPLICANT_ERROR)) {
                                                                      Log.e(TAG, "------------>>>>EXTRA_SUPPLICANT_ERROR(" + intent.getIntExtra(WifiManager.EXTRA_SUPPLICANT_ERROR, -1) + ")<<<<<<-------");
                                                                   }
                                                                }

                                                                // Maps a DetailedState to a log line. States not
                                                                // listed, such as AUTHENTICATING, produce only the
                                                                // header line.
                                                                private void changeState(DetailedState aState) {
                                                              
                                                                   Log.w(TAG, ">>>>>>>>>>>>>>>>>>changeState<<<<<<<<<<<<<<<<");
                                                                   if (aState == DetailedState.SCANNING) {
                                                                      Log.w(TAG, "SCANNING");
                                                                   }
                                                                   else if (aState == DetailedState.CONNECTING) {
                                                                      Log.w(TAG, "CONNECTING");
                                                                   }
                                                                   else if (aState == DetailedState.OBTAINING_IPADDR) {
                                                                      Log.w(TAG, "OBTAINING_IPADDR");
                                                                   }
                                                                   else if (aState == DetailedState.CONNECTED) {
                                                                      Log.w(TAG, "CONNECTED");
                                                                   }
                                                                   else if (aState == DetailedState.DISCONNECTING){
                                                                      Log.w(TAG, "DISCONNECTING");
                                                                   }
                                                                   else if (aState == DetailedState.DISCONNECTED){
                                                                      Log.w(TAG, "DISCONNECTTED");
                                                                   }
                                                                   else if (aState == DetailedState.FAILED){
                                                                      Log.w(TAG, "FAILED");
                                                                   }
                                                                }

                                                                // Logs the radio state from
                                                                // WIFI_STATE_CHANGED_ACTION. WIFI_STATE_UNKNOWN, the
                                                                // default used when the extra is missing, logs only
                                                                // the header line.
                                                                public void checkState(int aInt) {
                                                                   Log.w(TAG, "==>>>>>>>>checkState<<<<<<<<");
                                                                   if (aInt == WifiManager.WIFI_STATE_ENABLING) {
                                                                      Log.w(TAG, "WIFI_STATE_ENABLING");
                                                                   }
                                                                   else if (aInt == WifiManager.WIFI_STATE_ENABLED) {
                                                                      Log.w(TAG, "WIFI_STATE_ENABLED");
                                                                   }
                                                                   else if (aInt == WifiManager.WIFI_STATE_DISABLING) {
                                                                      Log.w(TAG, "WIFI_STATE_DISABLING");
                                                                   }
                                                                   else if (aInt == WifiManager.WIFI_STATE_DISABLED) {
                                                                      Log.w(TAG, "WIFI_STATE_DISABLED");
                                                                   }
                                                                   

                                                                }
                                                             };
                                                             
   /**
    * Created during Activity construction on the main thread, so handleMessage runs there and can
    * touch views and dialogs even when the message comes from a worker thread. Dispatch is on the
    * Bundle's "type" string, which each sender in this class sets; an unrecognised type falls
    * through every branch and is ignored.
    */
   final Handler    uiHandler        = new Handler(){
                                        @Override
                                         public void handleMessage(Message msg) {
                     
                                            super.handleMessage(msg);               
                                            
                                            String type_str = msg.getData().getString("type");
                                            
                                            // The spinner is removed first on each login and
                                            // initialization outcome, so no blocking dialog stays
                                            // under the result dialogs.
                                            if(type_str.compareTo("WifiLoginSuccess") == 0){
                                               destroyCustomProgress();
                                               // Without auto-login the user is asked whether to
                                               // store the connection. Both answers set the same
                                               // result code and finish, and only yes writes to
                                               // WifiAccessDataManager.
                                               if(mIsAutoLoginActivated == false){       
                                                  String title_string = getString(R.string.do_you_want_to_save_wifi_connection_info);
                                                  AlertDialog.Builder alt_bld = new AlertDialog.Builder(WifiChooseHelper.this);
                                                  alt_bld.setMessage(title_string).setCancelable(true).setPositiveButton(getString(R.string.str_yes), new DialogInterface.OnClickListener() {
                                                     public void onClick(DialogInterface dialog, int id) { 
                           
                                                        WifiManager tmpWifi = (WifiManager) (getSystemService(Context.WIFI_SERVICE));
               
                                                        WifiInfo wifiInfo = tmpWifi.getConnectionInfo();
                                                        
                                                        // getSSID reports a UTF-8 name wrapped in double
                                                        // quotes, so every quote character is removed before
                                                        // saving. For example, "cam01" with quotes becomes
                                                        // cam01, and quotes inside a name are removed as
                                                        // well.
                                                        String tmpSSID = wifiInfo.getSSID();
                                                        if(tmpSSID != null){
                                                           tmpSSID = tmpSSID.replaceAll("\"", "");
                                                        }
                                                                 
                                                        String tmpBSTR = wifiInfo.getBSSID();
               
                                                        // Each value is written only when present, so a
                                                        // missing BSSID or password is simply not written
                                                        // while auto-login is still switched on.
                                                        if (tmpSSID != null) {
                                                           mWifiAccessDataManager.setSavedSSID(tmpSSID);
                                                        }
                                                        if (tmpBSTR != null) {
                                                           mWifiAccessDataManager.setSavedBSTR(tmpBSTR);
                                                        }
                                                        if (mLoginPWStr != null) {
                                                           mWifiAccessDataManager.setSavedPW(mLoginPWStr);
                                                        }
                                                        mWifiAccessDataManager.setWifiAutoLogin(true);
                                                        dialog.dismiss();
                                                        Intent i = new Intent();
                                                        // equals is called on mWifiPasswdStr only after the
                                                        // null test, so a null password selects
                                                        // RESULT_WIFIHELPER_OK.
                                                        if(mWifiPasswdStr != null && mWifiPasswdStr.equals("blackvue"))
                                                           setResult(RESULT_WIFIHELPER_DEFAULT_PASSWORD_OK, i);
                                                        else
                                                           setResult(RESULT_WIFIHELPER_OK, i);
                                                        finish();
                                                     }

                                                  }).setNegativeButton(getString(R.string.str_no), new DialogInterface.OnClickListener() {
                                                              public void onClick(DialogInterface dialog, int id) {

                                                                 dialog.dismiss();
                                                                 Intent i = new Intent();
                                                                 if(mWifiPasswdStr != null && mWifiPasswdStr.equals("blackvue"))
                                                                    setResult(RESULT_WIFIHELPER_DEFAULT_PASSWORD_OK, i);
                                                                 else
                                                                    setResult(RESULT_WIFIHELPER_OK, i);
                                                                 finish();
                                                              }
                                                           });
                                                  AlertDialog alert = alt_bld.create();
                                                  alert.setIcon(R.drawable.dinfo);
                                                  alert.show();

                                               }
                                               else{
                                                  // auto login mode
                                                   Intent i = new Intent();
                                                   // Auto-login skips the prompt and stores nothing; it
                                                   // only picks the result code by the same password
                                                   // test.
                                                   if (mWifiPasswdStr != null && mWifiPasswdStr.equals("blackvue"))
                                                      setResult(RESULT_WIFIHELPER_DEFAULT_PASSWORD_OK, i);
                                                   else
                                                      setResult(RESULT_WIFIHELPER_OK, i);
                                                   finish();
                                               }
                                            }
                                            else if(type_str.compareTo("WifiLoginFail") == 0){
                                               // A failed connection ends the Activity with
                                               // RESULT_WIFIHELPER_CANCEL once the user confirms
                                               // the dialog.
                                               destroyCustomProgress();
                                               String title_string = getString(R.string.wifi_connection_fail);
               
                                               AlertDialog.Builder alt_bld = new AlertDialog.Builder(WifiChooseHelper.this);
                                                  alt_bld.setMessage(title_string).setCancelable(true).setPositiveButton(getString(R.string.str_yes), new DialogInterface.OnClickListener() {
                                                     public void onClick(DialogInterface dialog, int id) {
                                                        dialog.dismiss();
                                                        Intent i = new Intent();
                                                        setResult(RESULT_WIFIHELPER_CANCEL, i);
                                                        finish();
                                                     }}
                                                   );
                                                   
                                                  AlertDialog alert = alt_bld.create();
                                                  alert.setIcon(R.drawable.dinfo);
                                                  alert.show();
                                                   
                                            }
                                            else if(type_str.compareTo("WifiLoginPasswordFail") == 0){
                                                // A fresh scan is requested while the dialog is up.
                                                // The Activity then finishes without setResult, so
                                                // the caller sees Activity.RESULT_CANCELED rather
                                                // than one of this class's codes.
                                                WifiManager tmpWifi = (WifiManager) (getSystemService(Context.WIFI_SERVICE));
                                                
                                                if(tmpWifi != null && tmpWifi.isWifiEnabled()){
                                                   tmpWifi.startScan();
                                                }
                                                destroyCustomProgress();

                                               String title_string = getString(R.string.wifi_auth_passwd_fail);
               
                                               AlertDialog.Builder alt_bld = new AlertDialog.Builder(WifiChooseHelper.this);
                                                  alt_bld.setMessage(title_string).setCancelable(true).setPositiveButton(getString(R.string.str_yes), new DialogInterface.OnClickListener() {
                                                     public void onClick(DialogInterface dialog, int id) {
                                                        dialog.dismiss();
                                                        finish();
                                                     }}
                                                   );

                                                   AlertDialog alert = alt_bld.create();
                                                   alert.setIcon(R.drawable.dinfo);
                                                   alert.show();
                                            }
                                            else if (type_str.compareTo("InitializedSuccess") == 0) {
                                               destroyCustomProgress();
                                               // On the waiting path Initialize runs only here. It
                                               // reads scan results, which are gathered only while
                                               // the radio is on, and it sets the content view,
                                               // which has to happen on the main thread.
                                               Initialize();
                                            }
                                            else if (type_str.compareTo("InitializedFail") == 0) {
                                               destroyCustomProgress();
                                               String title_string = getString(R.string.wifi_not_responding_please_configure);
                                               AlertDialog.Builder alt_bld = new AlertDialog.Builder(WifiChooseHelper.this);
                                               alt_bld.setMessage(title_string).setCancelable(true).setPositiveButton(getString(R.string.str_yes), new DialogInterface.OnClickListener() {
                                                  public void onClick(DialogInterface dialog, int id) {
                                                     dialog.dismiss();
                                                     finish();
                                                  }
                                               });
                                               AlertDialog alert = alt_bld.create();
                                               alert.setIcon(R.drawable.dinfo);
                                               alert.show();
                                            }
                                            else if(type_str.compareTo("Refresh") == 0){
                                               // ListUpdate refilled the very list the adapter
                                               // holds, so notifyDataSetChanged is enough to
                                               // redraw. The header shows the count through the
                                               // detected_wifi_title format, and the empty-state
                                               // layout is visible only for zero entries.
                                               int totalSize = mWifiArrayList.size();
                                               Button tmpText = (Button) findViewById(R.id.wifi_refresh_button);
                                               tmpText.setText(String.format(getString(R.string.detected_wifi_title), totalSize));
                                               LinearLayout tmpLayout = (LinearLayout) findViewById(R.id.wifi_text_layout);
                                               if(totalSize == 0){
                                                  tmpLayout.setVisibility(View.VISIBLE);
                                               }
                                               else{
                                                  tmpLayout.setVisibility(View.GONE);
                                               }
                                             mAdapter.notifyDataSetChanged();
                                            }
                                        }
   };
   
   /**
    * Passed as the Handler argument of asyncConnect in connect_wifi_ICS. Messages it receives get
    * only the base class handling.
    */
   final Handler    networkHandler        = new Handler(){
                                         @Override
                                          public void handleMessage(Message msg) {
                      
                                             super.handleMessage(msg);               
                                             
                                         }
                                         };

   @Override
   protected void onPause()
   {
      super.onPause();
   }

   @Override
   public void finish()
   {
         // The receiver is unregistered here rather than in onPause or onDestroy, and the field is
         // nulled so a second finish call skips it. IllegalArgumentException, which
         // unregisterReceiver throws for a receiver that isn't registered, is ignored.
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

      // The run loops end at their next pass once the state is done. interrupt cuts short the
      // current sleep, so join waits no longer than that.
      if (mWifiConnectThread != null) {
         // setState comes before interrupt. When a sleeping loop catches the InterruptedException
         // and logs it, the state check that follows already sees STATE_DONE and returns without
         // posting a message.
         mWifiConnectThread.setState(WifiLoginThread.STATE_DONE);
         try {
            mWifiConnectThread.interrupt();
            mWifiConnectThread.join();
            mWifiConnectThread = null;
         } catch (InterruptedException e) {
            e.printStackTrace();
         }
      }

      
      if (mWifiActivateThread != null) {
         mWifiActivateThread.setState(WifiActivateThread.STATE_DONE);
         try {
            mWifiActivateThread.interrupt();
            mWifiActivateThread.join();
            mWifiActivateThread = null;
         }
         catch (InterruptedException e) {
            e.printStackTrace();
         }
      }
   }

   public boolean is_ssid_already_added(String ssid_str){
   
      // Answers whether any saved configuration has this SSID. Saved SSIDs carry surrounding
      // quotes, so the argument is wrapped before comparing; for example, cam01 matches a saved
      // value of cam01 in quotes. A null list from getConfiguredNetworks gives false.
      WifiManager tmpWifi = (WifiManager) (getSystemService(Context.WIFI_SERVICE));
      WifiInfo wifiInfo = tmpWifi.getConnectionInfo(); 
      boolean is_already_connected = false;


      List<WifiConfiguration> list = tmpWifi.getConfiguredNetworks();
      if (list != null) {   
         for (WifiConfiguration i : list) {
            if (i.SSID != null && i.SSID.equals("\"" + ssid_str + "\"")) {
               is_already_connected = true;
               break;
            }
         }
      }

      return is_already_connected;
   }

   /**
    * Builds fresh SSID and BSSID lists from the last scan results and binds a new adapter to them.
    * It needs mWifiListView, so Initialize looks the view up before calling it. Because the
    * adapter keeps these list objects, later refreshes clear and refill them instead of assigning
    * new lists.
    */
   public void ListInit(){
      mWifiArrayList = new ArrayList<String>();
      mBSSIDArrayList = new ArrayList<String>();
      
      GetWifiInfoArray();
      
      mAdapter = new WifiViewAdapter(this, mWifiArrayList, mBSSIDArrayList);
      mWifiListView.setAdapter(mAdapter);
      
      mWifiListView.setClickable(true);
      mWifiListView.setOnItemClickListener(new OnItemClickListener() {

         public void onItemClick(AdapterView<?> parent, View tmpView, int position, long id) {
            // The same position indexes both parallel lists, giving the SSID and BSSID of one scan
            // result to the login dialog.
            String tmpSSID = (String) mWifiArrayList.get(position);
            String tmpBSSID = (String) mBSSIDArrayList.get(position);
            
            show_wifi_login_dialog(tmpSSID, tmpBSSID);
         }
      });
      
   }
   
   public void ListUpdate() {
      // Runs on WifiRefreshAsyncTask's background thread. It turns the radio off for 3 s, turns it
      // on and waits 8 s, then rebuilds both lists from the scan results and posts Refresh. If the
      // first read is null or empty it waits 1 s and reads once more, so a refresh takes about 11
      // to 12 s.
      WifiManager tmpWifiManager = (WifiManager) glob_application.getAppContext().getSystemService(Context.WIFI_SERVICE);
      tmpWifiManager.setWifiEnabled(false);
      try {
         Thread.sleep(3000);
      } catch (InterruptedException e) {
         e.printStackTrace();
      }
      tmpWifiManager.setWifiEnabled(true);
      
      try {
         Thread.sleep(8000);
      } catch (InterruptedException e) {
         e.printStackTrace();
      }
      
      int x;
      int totalCount;

      // Clearing in place keeps the adapter bound to the same list objects.
      if (mWifiArrayList.size() > 0) {
         mWifiArrayList.clear();
      }
      if (mBSSIDArrayList.size() > 0) {
         mBSSIDArrayList.clear();
      }
      List<ScanResult> Aplist = tmpWifiManager.getScanResults();

      if (Aplist == null || Aplist.size() == 0) {
         try {
            Thread.sleep(1000);
         } catch (InterruptedException e) {
            e.printStackTrace();
         }
         Log.e("BlackVue", "turned off and on wireless network");
         Aplist = tmpWifiManager.getScanResults();
      }

      // Refresh is posted only when getScanResults returned a list. An empty list still sets the
      // header count to 0 and shows the empty-state layout.
      if (Aplist != null) {
         totalCount = Aplist.size();

         for (x = 0; x < totalCount; x++) {
            ScanResult ap = Aplist.get(x);
            Log.e("BlackVue", String.format("BSSID:%s, SSID:%s, capabilities:%s, freq:%d, level:%d", ap.BSSID, ap.SSID, ap.capabilities, ap.frequency, ap.level));
            
            String macString = ap.BSSID;
            // Only results whose BSSID passes WifiAccessHelper's MAC check are kept, with SSID and
            // BSSID appended together. Two access points with the same SSID therefore appear as
            // two rows with different BSSIDs.
            if (WifiAccessHelper.isBlackVueMac(macString)) {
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
    * Clears both lists and refills them from the cached scan results. No scan is started, so the
    * entries are whatever the last scan produced.
    */
   private void GetWifiInfoArray() {
      if (mWifiArrayList.size() > 0) {
         mWifiArrayList.clear();
      }
      if (mBSSIDArrayList.size() > 0) {
         mBSSIDArrayList.clear();
      }

      GetWifiList();
   }

   private void GetWifiList() {
      int x;
      int totalCount;
      WifiManager tmpWifi = (WifiManager) (getSystemService(Context.WIFI_SERVICE));

      // Reads getScanResults from the Activity's WifiManager. A null result adds nothing and
      // leaves the lists empty.
      List<ScanResult> Aplist = tmpWifi.getScanResults();
      if (Aplist != null) {
         totalCount = Aplist.size();

         for (x = 0; x < totalCount; x++) {
            ScanResult ap = Aplist.get(x);
            Log.e("BlackVue", String.format("BSSID:%s, SSID:%s, capabilities:%s, freq:%d, level:%d", ap.BSSID, ap.SSID, ap.capabilities, ap.frequency, ap.level));
           
            String macString = ap.BSSID;
            if (WifiAccessHelper.isBlackVueMac(macString)) {
               mWifiArrayList.add(ap.SSID);
               mBSSIDArrayList.add(macString);
            }
         }
      }
   }

   public void onClick(View v)
   {
      // Only the refresh button is routed here. Each click starts a new WifiRefreshAsyncTask,
      // whose non-cancelable spinner blocks further clicks until the task ends.
      if (v.getId() == R.id.wifi_refresh_button) {
         new WifiRefreshAsyncTask().execute();   
      }
   }

   private void set_locale_english() {
      Locale locale = getResources().getConfiguration().locale;
      String locale1 = java.util.Locale.getDefault().getCountry();
      // Switches the resource configuration to English when the default locale's country is none
      // of US, UK and KR. The test uses the country code, not the language, so a device with
      // country DE is switched and one with KR keeps its resources.
      if (locale1.compareTo(LANGUAGE_US) != 0 && locale1.compareTo(LANGUAGE_UK) != 0 && locale1.compareTo(LANGUAGE_KR) != 0) {
         Configuration c = new Configuration(getResources().getConfiguration());
         c.locale = Locale.ENGLISH;
         getResources().updateConfiguration(c, getResources().getDisplayMetrics());
      }
   }

   /**
    * Shows the login dialog for one list entry. The SSID field is prefilled from the tapped row,
    * and the cancel button ends the Activity with RESULT_WIFIHELPER_CANCEL.
    */
   public void show_wifi_login_dialog(final String ssidStr, final String bssidStr) {

      final String ok_str = getString(android.R.string.yes);
      String cancel_str = getString(android.R.string.no);

      LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
      View layout = inflater.inflate(R.layout.wifi_auth_login, (ViewGroup) findViewById(R.id.layout_root));
      final TextView  id_edit = (TextView) layout.findViewById(R.id.editId);
      final EditText password_edit = (EditText) layout.findViewById(R.id.editPassword); 
      TextView        id_view = (TextView) layout.findViewById(R.id.WifiIdView);
      TextView        password_view = (TextView) layout.findViewById(R.id.WifiPasswordView); 

      String id_string = getString(R.string.wifi_auth_ssid_text);
      String password_string = getString(R.string.wifi_auth_password_text);

      id_view.setText(id_string);
      id_edit.setText(ssidStr);
      password_view.setText(password_string);
      

      AlertDialog.Builder post_builder = new AlertDialog.Builder(this);
      post_builder.setView(layout);

      post_builder.setCancelable(true).setNegativeButton(cancel_str, new DialogInterface.OnClickListener() {
         public void onClick(DialogInterface dialog, int id) {
            dialog.dismiss();	
            Intent i = new Intent();
            setResult(RESULT_WIFIHELPER_CANCEL, i);
            finish();
         }
      }).setPositiveButton(ok_str, new DialogInterface.OnClickListener() {
         public void onClick(DialogInterface dialog, int id) {
         }
      });

      final AlertDialog post_alertDialog = post_builder.create();

      post_alertDialog.setOnShowListener(new DialogInterface.OnShowListener() {
         @Override
         public void onShow(DialogInterface dialog) {

            // getButton returns the button only once the dialog is shown, so the listener is
            // replaced here. A listener set directly on the button also bypasses AlertDialog's
            // automatic dismiss. Invalid input therefore leaves the dialog open, and only the
            // success path dismisses it.
            Button b = post_alertDialog.getButton(AlertDialog.BUTTON_POSITIVE);
           
            b.setOnClickListener(new View.OnClickListener() {

               @Override
               public void onClick(View view) {

                  String tmp_ssid_str = id_edit.getText().toString();
                  String tmp_password_str = password_edit.getText().toString();
                  if(tmp_password_str != null)
                     tmp_password_str = tmp_password_str.trim();

                  // The fields are written before validation, so a rejected attempt still replaces
                  // the stored SSID and password.
                  mLoginSSIDStr = tmp_ssid_str;
                  mLoginPWStr = tmp_password_str;
                  mWifiPasswdStr = mLoginPWStr;
                  // Checks run in order: empty SSID, empty password, then length. The password is
                  // trimmed first, so "abcd1234 " passes as 8 characters. "abc1234" (7 characters)
                  // or any 9-character value shows the only-8 error and keeps the dialog open.
                  if (tmp_ssid_str.compareTo("") == 0) {
                     // id
                     String id_err_str = getString(R.string.wifi_id_error);

                     new AlertDialog.Builder(WifiChooseHelper.this).setIcon(R.drawable.dinfo).setMessage(id_err_str).setPositiveButton(ok_str, new DialogInterface.OnClickListener() {

                        public void onClick(DialogInterface dialog, int which) {
                           dialog.dismiss();
                        }
                     }).show();

                  }
                  else if (tmp_password_str.compareTo("") == 0) {
                     // password
                     String password_err_str = getString(R.string.wifi_password_error);

                     new AlertDialog.Builder(WifiChooseHelper.this).setIcon(R.drawable.dinfo).setMessage(password_err_str).setPositiveButton(ok_str, new DialogInterface.OnClickListener() {

                        public void onClick(DialogInterface dialog, int which) {
                           dialog.dismiss();
                        }
                     }).show();
                  }
                  else if (tmp_password_str.length() != 8) {
                     // password
                     String password_err_str = getString(R.string.wifi_password_only_8_error);

                     new AlertDialog.Builder(WifiChooseHelper.this).setIcon(R.drawable.dinfo).setMessage(password_err_str).setPositiveButton(ok_str, new DialogInterface.OnClickListener() {

                        public void onClick(DialogInterface dialog, int which) {
                           dialog.dismiss();
                        }
                     }).show();
                  }
                  else
                  {
                     // Before connecting, each saved configuration whose stored BSSID passes
                     // WifiAccessHelper's MAC check is disabled and removed. Configurations with a
                     // null BSSID are skipped, whatever their SSID.
                     WifiManager tmpWifi = (WifiManager) (getSystemService(Context.WIFI_SERVICE));
                     WifiInfo wifiInfo = tmpWifi.getConnectionInfo();          
      
                     List<WifiConfiguration> tmp_list = tmpWifi.getConfiguredNetworks();
                     boolean is_ret;
                     if (tmp_list != null) {
      
                        for (WifiConfiguration i : tmp_list) {
                           
                           String macString = i.BSSID;
                           if (macString == null) continue;
                           
                           if (WifiAccessHelper.isBlackVueMac(macString)) {
                              try {
                                 is_ret = tmpWifi.disableNetwork(i.networkId);
                                 int tmpCount = 0;
                                 // Polls is_networkId_already_disabled up to 10 times, sleeping 1
                                 // s after each miss. Removal therefore follows within about 10 s
                                 // per network, whether or not the status ever reads DISABLED.
                                 while(tmpCount < 10){
                                    tmpCount++;
                                    if(is_networkId_already_disabled(i.networkId) == true){
                                       break;
                                    }
                                    else{   
                                       try {
                                          Thread.sleep(1000);
                                       } catch (InterruptedException e) {
                                          e.printStackTrace();
                                       }
                                    }
                                 }
                                 String tmpStr = i.SSID;
                                 is_ret = tmpWifi.removeNetwork(i.networkId);
      
                                 Log.e("BlackVue", String.format("%s(%d)를 환경설정에서 삭제합니다.", tmpStr, i.networkId));
                              } catch (SecurityException e) {
                                 // A SecurityException from disableNetwork or removeNetwork is
                                 // logged, and the loop goes on to the next configuration.
                                 Log.e("BlackVue", " " + e.getMessage());
                              }
                           }
                        }
                     }
                     
                     // Error counters from earlier attempts are cleared so only errors of this
                     // attempt count toward the limit of 3.
                     mLoginErrorFlag = false;
                     mLoginErrorCount = 0;
                     
                     if(tmp_password_str != null)
                        tmp_password_str = tmp_password_str.trim();
                     
                     int Version = Build.VERSION.SDK_INT;
                     // On API 21 and later the connection runs through
                     // WifiActivateLollipopAsyncTask, which cycles the radio and enables the
                     // chosen network before calling manual_login. Older versions call
                     // manual_login right away. bssidStr is the tapped row's BSSID, not anything
                     // typed in the dialog.
                     if(Version >= 21){
                        mWifiActivateLollipopAsyncTask = new WifiActivateLollipopAsyncTask();
                        mWifiActivateLollipopAsyncTask.ssid = tmp_ssid_str;
                        mWifiActivateLollipopAsyncTask.password = tmp_password_str;
                        mWifiActivateLollipopAsyncTask.MAC = bssidStr;
                        mWifiActivateLollipopAsyncTask.execute();
                     }
                     else
                     {
                        manual_login(tmp_ssid_str, tmp_password_str, bssidStr);
                     }
                     // Dismissal happens only after valid input has started a connection attempt.
                     post_alertDialog.dismiss();
                  }
               }
            });
         }
      });

      post_alertDialog.show();
   }  

   /**
    * Saves and enables the network through connect_wifi, then starts WifiLoginThread under a
    * spinner to wait for the link. A false return means getConfiguredNetworks gave null or held no
    * entry with this SSID afterwards. It reaches uiHandler as WifiLoginFail, which is handled on a
    * later main-loop pass.
    */
   public void manual_login(String tmp_ssid_str, String tmp_password_str, String bssidStr){
      boolean  connet_ret = connect_wifi(tmp_ssid_str, tmp_password_str, bssidStr);
      if (connet_ret == true) {
         createCustomProgress(getString(R.string.please_wait));
         mWifiConnectThread = new WifiLoginThread(uiHandler);
         // setAuthInfo must come before start, since run reads these SSID, password and BSSID
         // fields and uses them for every reconnect.
         mWifiConnectThread.setAuthInfo(tmp_ssid_str, tmp_password_str, bssidStr);
         mWifiConnectThread.start();
      }
      else{
         Message msg = uiHandler.obtainMessage();
         Bundle b = new Bundle();
         b.putString("type", "WifiLoginFail");
         msg.setData(b);
         uiHandler.sendMessage(msg);
      }
   }
   /**
    * True only when a saved configuration with the quoted SSID has status DISABLED. When several
    * entries share the SSID, any one disabled entry is enough. It is the wait condition of the
    * SSID-based removal method further down.
    */
   public boolean is_ssid_already_disabled(String ssid_str){
      WifiManager tmpWifi = (WifiManager) (getSystemService(Context.WIFI_SERVICE));   
      WifiInfo wifiInfo = tmpWifi.getConnectionInfo();      
      boolean is_already_disabled = false;

      List<WifiConfiguration> list = tmpWifi.getConfiguredNetworks();
      if (list != null) {   
         for (WifiConfiguration i : list) {
            if (i.SSID != null && i.SSID.equals("\"" + ssid_str + "\"") && i.status == WifiConfiguration.Status.DISABLED) {
               is_already_disabled = true;
               break;
            }
         }
      }
   
      if(is_already_disabled){
         Log.e("BlackVue", String.format("%s is disabled", ssid_str));
      }
      else{
         Log.e("BlackVue", String.format("%s is enabled", ssid_str));
      }
      return is_already_disabled;   
   }

   /**
    * Same test keyed by network id, so it checks exactly one configuration; an id that is no
    * longer saved reads as not disabled.
    */
   public boolean is_networkId_already_disabled(int net_id){
      WifiManager tmpWifi = (WifiManager) (getSystemService(Context.WIFI_SERVICE));      
      WifiInfo wifiInfo = tmpWifi.getConnectionInfo();
      boolean is_already_disabled = false;
      List<WifiConfiguration> list = tmpWifi.getConfiguredNetworks();
      
      if (list != null) {   
         for (WifiConfiguration i : list) {
            if (i.networkId == net_id && i.status == WifiConfiguration.Status.DISABLED) {
               is_already_disabled = true;
               break;
            }
         }
      }
      if(is_already_disabled){
         Log.e("BlackVue", String.format("%d is disabled", net_id));
      }
      else{
         Log.e("BlackVue", String.format("%d is enabled", net_id));
      }
      return is_already_disabled;      
   }
   /**
    * Sets the content view and wires up the list and refresh button. It runs on the main thread
    * once the radio is on, either directly from onCreate or from the InitializedSuccess message.
    * The header count and empty-state layout follow the same rule as the Refresh message.
    */
   public void Initialize() {
      setContentView(R.layout.wifi_access_helper);
      mDirectGone = false;

      setTitle(getString(R.string.wifi_selection_title));

      mWifiListView = (ListView)this.findViewById(R.id.wifi_list);
      mWifiRefreshButton = (Button)this.findViewById(R.id.wifi_refresh_button);
      mWifiRefreshButton.setClickable(true);
      mWifiRefreshButton.setOnClickListener(this);
            
      ListInit();
      int totalCount = mWifiArrayList.size();
      Button tmpText = (Button) findViewById(R.id.wifi_refresh_button);
      tmpText.setText(String.format(getString(R.string.detected_wifi_title), totalCount));
      LinearLayout tmpLayout = (LinearLayout) findViewById(R.id.wifi_text_layout);
      if(totalCount == 0){
         tmpLayout.setVisibility(View.VISIBLE);
      }
      else{
         tmpLayout.setVisibility(View.GONE);
      }

   }
   
   /**
    * Shows a message with a single button. The button's empty listener is enough because
    * AlertDialog closes on any of its buttons; the back key cancels the dialog and the cancel
    * listener dismisses it.
    */
   public void alert_ok_dialog(String title) {
      String title_string = title;
      AlertDialog.Builder alt_bld = new AlertDialog.Builder(this);
      alt_bld.setMessage(title_string).setCancelable(true).setPositiveButton(getString(R.string.str_yes), new DialogInterface.OnClickListener() {
         public void onClick(DialogInterface dialog, int id) {
         }
      }).setOnCancelListener(new OnCancelListener() {
         @Override
         public void onCancel(DialogInterface dialog) {
            dialog.dismiss(); // 뒤로 버튼 클릭시
         }
      });
      AlertDialog alert = alt_bld.create();
      alert.setIcon(R.drawable.dinfo);
      alert.show();
   }

   /**
    * Shows a spinner the back key can't dismiss and keeps it in progress_dialog, the only handle
    * destroyCustomProgress uses, so each create needs a matching destroy.
    */
   void createCustomProgress(String newMessageStr) {
      progress_dialog = new ProgressDialog(this);
      progress_dialog.getWindow().setGravity(Gravity.CENTER);
      progress_dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
      progress_dialog.setMessage(newMessageStr);
      progress_dialog.setTitle(getString(R.string.network_data_loading));
      progress_dialog.setCancelable(false);
      progress_dialog.show();
      return;
   }

   /**
    * Does nothing when no spinner is stored. The field is cleared so a second call also does
    * nothing.
    */
   void destroyCustomProgress() {
      if (progress_dialog != null){
         progress_dialog.dismiss();
         progress_dialog = null;
      }
      return;
   }

   /**
    * Wall-clock milliseconds from System.currentTimeMillis, not a monotonic tick count, so the
    * value jumps when the device clock is changed.
    */
   private static long getTickCount() {
      long tmp_time = System.currentTimeMillis();
      return tmp_time;
      }
   
   /**
    * Returns true for the first non-loopback IPv4 address that contains one of the two prefixes.
    * It stores that address through WifiAccessHelper.setAPStaticIp. A SocketException or no match
    * gives false. With bbclient.camera_ip set, WifiAccessHelper.settingHead's head is matched.
    */
   public boolean is_ip_loaded() {
      String head = WifiAccessHelper.settingHead();
      try {
         for (Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces(); en.hasMoreElements();) {
            NetworkInterface intf = en.nextElement();
            for (Enumeration<InetAddress> enumIpAddr = intf.getInetAddresses(); enumIpAddr.hasMoreElements();) {
               InetAddress inetAddressObj = enumIpAddr.nextElement();
               // With a head, loopback addresses are not excluded; without one, they are skipped.
               // IPv6 addresses are skipped in both cases.
               if (inetAddressObj instanceof Inet4Address && (head != null || !inetAddressObj.isLoopbackAddress())) {
                  String ipAddress = inetAddressObj.getHostAddress().toString();
                  if(head != null ? ipAddress.startsWith(head) : ipAddress.contains("192.168.8.") || ipAddress.contains("10.99.77.")){
                     WifiAccessHelper.setAPStaticIp(ipAddress);
                     Log.e("BlackVue", "Right loaded ip = " + ipAddress);
                     return true;
                  }
                  else {
                     Log.e("BlackVue", "Not Right loaded ip = " + ipAddress);
                  }
               }
            }
         }
      }
      catch (SocketException ex) {
         return false;
      }
      return false;
   }
   
   /**
    * Enables each saved configuration whose SSID equals the quoted ssid and disables every other
    * one. For example, with saved networks a and b, enableNework("a") enables a and disables b.
    * The method returns false in every path.
    */
   boolean enableNework(String ssid, Context cxt) {

      boolean state = false;
      WifiManager tmpWifi = (WifiManager) (getSystemService(Context.WIFI_SERVICE));
      
      List<WifiConfiguration> tmp_list = tmpWifi.getConfiguredNetworks();
      if (tmp_list != null) {   
         for (WifiConfiguration i : tmp_list) {
            String s = i.BSSID;
            if (i.SSID != null && i.SSID.equals("\"" + ssid + "\"")) {
               Log.e("BlackVue", "Enable " + i.SSID + "  ========  " + i.networkId);
               // The second argument true asks the platform to disable all other networks as well.
               tmpWifi.enableNetwork(i.networkId, true);
            }
            else {
               Log.e("BlackVue", "Disable " + i.SSID + "  ========  " + i.networkId);
               tmpWifi.disableNetwork(i.networkId);
            }
         }
      }
      return state;
   }

   /**
    * Waits for the radio after onCreate asked to enable it, checking isWifiEnabled once per second
    * for at most 14 passes (counter 0 to 13). Once enabled, it sleeps 5 s and posts
    * InitializedSuccess; otherwise it posts InitializedFail after about 14 s. mState is volatile,
    * so setState from onDestroy is seen at the next pass.
    */
   private class WifiActivateThread extends Thread {
      static final int STATE_DONE = 0;
      static final int STATE_RUNNING = 1;

      volatile int    mState;
      Handler         mHandler;

      MutableBoolean  cancel_openration = null;

      WifiActivateThread(Handler h) {
         mHandler = h;
         cancel_openration = new MutableBoolean(false);
      }

      @Override
      public void run() {
         mState = STATE_RUNNING;

         // cancel_openration is read once here, before the loop, so stop_operation has effect only
         // before run gets this far. setState(STATE_DONE) is what stops a running loop.
         if (cancel_openration.getBoolean() == true)
            return;
         
         int tmpCount = 0;
         WifiManager wifiMgr = (WifiManager) getSystemService(Context.WIFI_SERVICE);
         
         while (tmpCount <= 13) {
            if (mState == STATE_DONE) return;
            if (wifiMgr.isWifiEnabled() == false) {
               try {
                  Thread.sleep(1000);
               } catch (InterruptedException e) {
                  e.printStackTrace();
               }
            } else {
               try {
                  // Initialize, triggered by the message below, reads the cached scan results
                  // right away. This 5 s pause sits between the radio reporting enabled and that
                  // read.
                  Thread.sleep(5000);
               } catch (InterruptedException e) {
                  e.printStackTrace();
               }

               Message msg = uiHandler.obtainMessage();
               Bundle b = new Bundle();
               b.putString("type", "InitializedSuccess");
               msg.setData(b);
               uiHandler.sendMessage(msg);
               return;
            }

            tmpCount++;
         }

         Message msg = uiHandler.obtainMessage();
         Bundle b = new Bundle();
         b.putString("type", "InitializedFail");
         msg.setData(b);
         uiHandler.sendMessage(msg);
      }

      public void stop_operation() {
         cancel_openration.setBoolean(true);
      }

      public void setState(int state) {
         mState = state;
      }
   }

   /**
    * Shows a non-cancelable spinner on the main thread, runs ListUpdate in the background and
    * removes the spinner afterwards. The list itself is updated by the Refresh message that
    * ListUpdate posts. cancel_oper is checked only before and after ListUpdate, never during its
    * 11 to 12 s radio cycle.
    */
   private class WifiRefreshAsyncTask extends AsyncTask<Void, String, Void> {

      private ProgressDialog dialog;
      private MutableBoolean cancel_oper = new MutableBoolean(false);

      @Override
      protected void onCancelled()
      {
         cancel_oper.setBoolean(true);

         try {
            if (dialog != null) {
               dialog.dismiss();
               dialog = null;
            }
         }
         catch (Exception e) {

         }
      }

      @Override
      protected void onPostExecute(Void result)
      {
         try {
            if (dialog != null) {
               dialog.dismiss();
               dialog = null;
            }
         }
         catch (Exception e) {

         }

         super.onPostExecute(result);
      }

      @Override
      protected void onPreExecute()
      {
         dialog = new ProgressDialog(WifiChooseHelper.this);
         dialog.setTitle(getString(R.string.search_for_wifi_blackvue));
         dialog.setMessage(getString(R.string.please_wait));
         dialog.setIndeterminate(true);
         dialog.setCancelable(false);
         dialog.show();

         super.onPreExecute();
      }

      @Override
      protected Void doInBackground(Void... params)
      {

         if (cancel_oper.getBoolean()) {
            return null;
         }

         ListUpdate();

         if (cancel_oper.getBoolean()) {
            return null;
         }
         return null;
      }
   }

   /**
    * Polls the connection after connect_wifi, about once per second. On each pass it stops on
    * STATE_DONE and reconnects once if another SSID is still connected after pass 6. It retries
    * authentication errors and reports a password failure once more than 3 have been counted. It
    * waits for the supplicant to reach COMPLETED, then reports success when is_ip_loaded finds an
    * address and the SSID equals mReservedSSIDStr. Running out of passes reports WifiLoginFail.
    */
   private class WifiLoginThread extends Thread {
      static final int STATE_DONE = 0;
      static final int STATE_RUNNING = 1;
      volatile int mState;
      Handler      mHandler;
      String       mLoginIdStr;
      String       mLoginPWStr;
      String       mLoginMacStr;

      MutableBoolean  cancel_openration = null;

      WifiLoginThread(Handler h) {
         mHandler = h;
         cancel_openration = new MutableBoolean(false);
      }

      @Override
      public void run() {
         mState = STATE_RUNNING;

         if (cancel_openration.getBoolean() == true)
            return;
         
         int tmpCount = 0;
         WifiManager wifiMgr = (WifiManager) getSystemService(Context.WIFI_SERVICE);
         WifiInfo wifiInfo;
         String currentSSID;
         
         boolean is_ip_loaded_flag = false;

         boolean extended_duration = false;
         boolean restart_flag = false;

         while (tmpCount <= MAX_CONNECTION_TIMEOUT) {
            if (mState == STATE_DONE) return;
            tmpCount++;
    
            wifiInfo = wifiMgr.getConnectionInfo();
            String current_ssid_str = wifiInfo.getSSID();
            // restart_flag makes the SSID-mismatch reconnect happen at most once per thread.
            if(restart_flag == false && current_ssid_str != null && mLoginIdStr != null){
               current_ssid_str = current_ssid_str.replaceAll("\"", "");
               Log.e("BlackVue", String.format("(%d)", tmpCount) + "Current SSID : " + current_ssid_str);
               // Example: the target is camA while the phone still reports home. At tmpCount 7 the
               // counter goes back to 0, the error counters are cleared and connect_wifi runs
               // again. continue skips the sleep, so the next pass starts at once.
               if (mLoginIdStr.equals(current_ssid_str) != true && tmpCount > 6) {
                  tmpCount = 0;
                  Log.e("BlackVue", String.format("접속하려고 했던 WIFI에 접속하고 있지 않아서 재접속 시도(%s,%s)", mLoginIdStr, mLoginMacStr));
                  mLoginErrorFlag = false;
                  mLoginErrorCount = 0;
                  if(mLoginPWStr != null)
                     mLoginPWStr  = mLoginPWStr.trim();
                  
                  boolean connet_ret1 = connect_wifi(mLoginIdStr, mLoginPWStr, mLoginMacStr);
                  restart_flag = true;
                  continue;
               }
            }
            
            // The limit test comes first. With the flag raised and a count of 4, the thread
            // reports WifiLoginPasswordFail and ends. With a count of 1 to 3 it clears the flag,
            // resets the pass counter and calls connect_wifi again, while the count keeps growing
            // across retries.
            if (mLoginErrorFlag && mLoginErrorCount > 3) {
               mLoginErrorCount = 0;
               mLoginErrorFlag = false;
               mIsAutoLoginActivated = false;
               
               long current_time = getTickCount();

               Message msg = uiHandler.obtainMessage();
               Bundle b = new Bundle();
               b.putString("type", "WifiLoginPasswordFail");
               msg.setData(b);
               uiHandler.sendMessage(msg);
               return;
            }
            else if (mLoginErrorFlag && mLoginErrorCount <= 3){
               mLoginErrorFlag = false;
               tmpCount = 0;
               if(mLoginPWStr != null)
                  mLoginPWStr  = mLoginPWStr.trim();
               boolean connet_ret1 = connect_wifi(mLoginIdStr, mLoginPWStr, mLoginMacStr);
            }

            // Until the supplicant reports COMPLETED nothing else is checked; each such pass
            // sleeps 1 s and uses up one pass.
            SupplicantState tmpState = wifiMgr.getConnectionInfo().getSupplicantState();
            if (tmpState != SupplicantState.COMPLETED) {
               Log.e(TAG, String.format("인증상태(%s)가 아직 끝나지 않았습니다. ", tmpState.toString()));           
               try {
                  Thread.sleep(1000);
               } catch (InterruptedException e) {
                  e.printStackTrace();
               }
               continue;
            }
            wifiInfo = wifiMgr.getConnectionInfo();
            currentSSID = wifiInfo.getSSID();
            if(currentSSID != null){
               currentSSID = currentSSID.replaceAll("\"", "");                     
            }

            // is_ip_loaded also stores the matched address through WifiAccessHelper.setAPStaticIp,
            // so it runs on every completed pass, even one with a null SSID.
            is_ip_loaded_flag = is_ip_loaded();

            if (currentSSID != null && is_ip_loaded_flag == true) {
               // Success needs both an address match and an exact match with mReservedSSIDStr.
               // With an address but another SSID, the pass sleeps 1 s and tries again.
               if (currentSSID.compareTo(mReservedSSIDStr) == 0) {

                  Message msg = uiHandler.obtainMessage();
                  Bundle b = new Bundle();
                  b.putString("type", "WifiLoginSuccess");
                  msg.setData(b);
                  uiHandler.sendMessage(msg);
                  return;   
               }
               else{
                  try {
                     Thread.sleep(1000);
                  } catch (InterruptedException e) {
                     e.printStackTrace();
                  }

               }                                                      
            }  
            else{
               try {
                  Thread.sleep(1000);
                  Log.e("BlackVue", "인증상태가 COMPLETED됐지만  IP Loading이 아직 안되었습니다.");
                  // The first time the counter passes 10 on a pass with no address or SSID, it is
                  // reset once, giving up to 17 more passes. After that extension, a known BSSID
                  // that differs from the tapped row's BSSID ends the attempt with WifiLoginFail
                  // at once.
                  if (extended_duration == false) {
                     if (tmpCount > 10) {
                        extended_duration = true;
                        tmpCount = 0;
                        Log.e("BlackVue", "인증시간을 리셋시킵니다!!!!");
                     }
                  }
                  else{
                     String currentMacStr = wifiInfo.getBSSID();
                     // equals is case-sensitive, so the scan's BSSID and WifiInfo's BSSID must use
                     // the same letter case to count as the same access point.
                     if (currentMacStr != null && mLoginMacStr.equals(currentMacStr) != true) {

                        mIsAutoLoginActivated = false;

                        Message msg = uiHandler.obtainMessage();
                        Bundle b = new Bundle();
                        b.putString("type", "WifiLoginFail");
                        msg.setData(b);
                        uiHandler.sendMessage(msg);
               
                        return;
                     }
                  }
               } catch (InterruptedException e) {
                  e.printStackTrace();
               }
            }
         }            
         // Running out of passes clears auto-login and reports WifiLoginFail, which ends the
         // Activity with RESULT_WIFIHELPER_CANCEL once the user confirms.
         mIsAutoLoginActivated = false;

         Message msg = uiHandler.obtainMessage();
         Bundle b = new Bundle();
         b.putString("type", "WifiLoginFail");
         msg.setData(b);
         uiHandler.sendMessage(msg);

      }

      public void stop_operation() {
         cancel_openration.setBoolean(true);
      }

      public void setState(int state) {
         mState = state;
      }

      /**
       * Must be called before start. run reads these values for every reconnect and trims the
       * password in place before each one.
       */
      public void setAuthInfo(String newIdStr, String newPassStr, String newMacStr) {
         mLoginIdStr = newIdStr;
         mLoginPWStr = newPassStr;
         mLoginMacStr = newMacStr;
      }
   }

   /**
    * Connects by reflection on hidden WifiManager methods. First it calls asyncConnect, found by a
    * Context first parameter, with the application context and networkHandler. Then it calls
    * connectNetwork(int) with networkId. If no method matches a step, that step does nothing. A
    * reflection exception in the first step returns before the second runs.
    */
   public void connect_wifi_ICS(WifiConfiguration config, int networkId) {

      WifiManager tmpWifiObject = (WifiManager) getSystemService(Context.WIFI_SERVICE);
      Method[] evMethods = tmpWifiObject.getClass().getDeclaredMethods();

      Class<?> cWifiManagerClass = null;
      Object objWifiManager = null;
      try {
         objWifiManager = tmpWifiObject;
         cWifiManagerClass = objWifiManager.getClass();

         /* find asyncConnect method. */
         evMethods = cWifiManagerClass.getDeclaredMethods();
         // getDeclaredMethods lists only methods declared by the runtime class itself, not
         // inherited ones, so a method defined on one of its superclasses is not found.
         for (Method method: evMethods) {

            if (method.getName().equals("asyncConnect") == true) {
               String argNameStr = method.getParameterTypes()[0].getName();
               Context tmpContext = getApplicationContext();
               if (argNameStr.equals("android.content.Context") == true) {
                  /* invoke asyncConnect method. */
                  method.setAccessible(true);
                  method.invoke(objWifiManager, tmpContext, networkHandler);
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

         Throwable th = e.getCause();

         return;
      }

      try {
         evMethods = cWifiManagerClass.getDeclaredMethods();
         for (Method method: evMethods) {
            if (method.getName().equals("connectNetwork") == true) {
               String argNameStr = method.getParameterTypes()[0].getName();
               if (argNameStr.equals("int") == true) {
                  /* invoke connectNetwork method. */
                  method.setAccessible(true);
                  method.invoke(objWifiManager, networkId);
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

         Throwable th = e.getCause();
      }
      return;
   }

   /**
    * Connects through the hidden connect(WifiConfiguration, listener) method. It first looks for
    * the public nested WifiManager$ActionListener interface among getClasses and builds a dynamic
    * proxy for it backed by ProxyActionListener; if that interface is absent, null is passed as
    * the listener. The overload used is the first declared connect with more than one parameter
    * and WifiConfiguration first.
    */
   public void connect_wifi_JB_42(WifiConfiguration config, int networkId) {
      WifiManager tmpWifi = (WifiManager) (getSystemService(Context.WIFI_SERVICE));
      Class<?> cActionListenerClass = null;
      Class<?> cWifiManagerClass = null;

      Object objWifiManager = null;
      Object objActionListener = null;

      Method[] evMethods;

      Class<?>[] cWifiManagerClasses = tmpWifi.getClass().getClasses();

      int x = 0;
      try {
         for (x = 0; x < cWifiManagerClasses.length; x++) {
            cActionListenerClass = cWifiManagerClasses[x];
            String TmpName = cActionListenerClass.getName();
            if (TmpName.equals("android.net.wifi.WifiManager$ActionListener") == false) {
               continue;
            }

            InvocationHandler pcl = new ProxyActionListener();
            Class<?>[] classArray = new Class<?>[] {cActionListenerClass};
            ClassLoader cl = cActionListenerClass.getClassLoader();
            // Proxy.newProxyInstance needs an interface and a class loader that can see it, so the
            // interface's own loader is used. Every call on the proxy goes to
            // ProxyActionListener.invoke.
            objActionListener = Proxy.newProxyInstance(cl, classArray, pcl);
            break;
         }

      } catch (IllegalArgumentException e) {
         e.printStackTrace();
         return;
      }
      try {
         objWifiManager = tmpWifi;
         cWifiManagerClass = objWifiManager.getClass();

         /* find connect method. */
         evMethods = cWifiManagerClass.getDeclaredMethods();
         for (Method method: evMethods) {
            if (method.getName().equals("connect") == true) {
               Class<?>[] cParamArray = method.getParameterTypes();
               int arrLength = cParamArray.length;
               if (arrLength > 1) {
                  String argNameStr = cParamArray[0].getName();
                  if (argNameStr.equals("android.net.wifi.WifiConfiguration") == true) {
                     /* invoke connect method. */
                     method.setAccessible(true);
                     method.invoke(objWifiManager, config, objActionListener);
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

         Throwable th = e.getCause();

      }
   }

   /**
    * Three-step hidden-API connect. It builds a ChannelListener proxy and calls
    * initialize(Context, Looper, listener) to obtain a channel object. It then builds an
    * ActionListener proxy and calls connect(channel, WifiConfiguration, listener). A reflection
    * exception while initializing returns before connect is tried. If no initialize method
    * matches, objInitialize stays null and is passed to connect as is.
    */
   public void connect_wifi_JB_41(WifiConfiguration config, int networkId) {
      WifiManager tmpWifi = (WifiManager) (getSystemService(Context.WIFI_SERVICE));
      Class<?> cActionListenerClass = null;
      Class<?> cChangeListenerClass = null;
      Class<?> cWifiManagerClass = null;

      Object objWifiManager = null;
      Object objInitialize = null;
      Object objActionListener = null;
      Object objChannelListener = null;

      Method[] evMethods;

      Class<?>[] cWifiManagerClasses = tmpWifi.getClass().getClasses();

      int x = 0;
      try {
         for (x = 0; x < cWifiManagerClasses.length; x++) {
            cChangeListenerClass = cWifiManagerClasses[x];
            String TmpName = cChangeListenerClass.getName();
            if (TmpName.equals("android.net.wifi.WifiManager$ChannelListener") == false) {
               continue;
            }

            InvocationHandler pcl = new ProxyChangeListener();
            Class<?>[] classArray = new Class<?>[] {cChangeListenerClass};
            ClassLoader cl = cChangeListenerClass.getClassLoader();
            objChannelListener = Proxy.newProxyInstance(cl, classArray, pcl);
            break;
         }

      } catch (IllegalArgumentException e) {
         e.printStackTrace();
         return;
      }

      try {
         objWifiManager = tmpWifi;
         cWifiManagerClass = objWifiManager.getClass();

         /* find initialize method. */
         evMethods = cWifiManagerClass.getDeclaredMethods();
         for (Method method: evMethods) {
            if (method.getName().equals("initialize") == true) {
               Class<?>[] cParamArray = method.getParameterTypes();
               int arrLength = cParamArray.length;
               if (arrLength > 1) {
                  String argNameStr = cParamArray[1].getName();
                  Context tmpContext = getApplicationContext();
                  // The Looper passed is the main thread's, the one uiHandler was created on.
                  Looper tmpLooper = uiHandler.getLooper();

                  /* invoke initialize method. */
                  method.setAccessible(true);
                  objInitialize = method.invoke(objWifiManager, tmpContext, tmpLooper, objChannelListener);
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

         Throwable th = e.getCause();

         return;
      }

      cWifiManagerClasses = tmpWifi.getClass().getClasses();
      x = 0;
      try {
         for (x = 0; x < cWifiManagerClasses.length; x++) {
            cActionListenerClass = cWifiManagerClasses[x];
            String TmpName = cActionListenerClass.getName();
            if (TmpName.equals("android.net.wifi.WifiManager$ActionListener") == false) {
               continue;
            }

            InvocationHandler pcl = new ProxyActionListener();
            Class<?>[] classArray = new Class<?>[] {cActionListenerClass};
            ClassLoader cl = cActionListenerClass.getClassLoader();
            objActionListener = Proxy.newProxyInstance(cl, classArray, pcl);
            break;
         }

      } catch (IllegalArgumentException e) {
         e.printStackTrace();
         return;
      }
      try {

         /* find connect method. */
         evMethods = cWifiManagerClass.getDeclaredMethods();
         for (Method method: evMethods) {
            if (method.getName().equals("connect") == true) {
               Class<?>[] cParamArray = method.getParameterTypes();
               int arrLength = cParamArray.length;
               if (arrLength > 1) {
                  String argNameStr = cParamArray[1].getName();
                  if (argNameStr.equals("android.net.wifi.WifiConfiguration") == true) {
                     /* invoke connect method. */
                     method.setAccessible(true);
                     method.invoke(objWifiManager, objInitialize, config, objActionListener);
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

         Throwable th = e.getCause();
      }
   }

   /**
    * Builds a WPA-PSK configuration for the SSID, password and BSSID, saves it as a new or updated
    * entry, enables it, then looks the SSID up among the saved configurations. On a hit it forces
    * a fresh association, records mReservedSSIDStr and appends the id and SSID to
    * glob_application's lists. The result is true exactly when such a saved entry exists, even if
    * every add or update returned -1.
    */
   private boolean connect_wifi(String tmp_ssid_str, String tmp_password_str, String bssidStr) {
      int networkID;
      
      WifiManager tmpWifi = (WifiManager) (getSystemService(Context.WIFI_SERVICE));

      ConnectWifi tmpWifiManager = new ConnectWifi();
      WifiConfiguration wfc = tmpWifiManager.ConnectWPA(tmp_ssid_str, tmp_password_str, bssidStr);
      wfc.allowedProtocols.set(WifiConfiguration.Protocol.RSN);
      wfc.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.WPA_PSK);
      wfc.allowedPairwiseCiphers.set(WifiConfiguration.PairwiseCipher.CCMP);
      wfc.allowedPairwiseCiphers.set(WifiConfiguration.PairwiseCipher.TKIP);
      
      // -1 is the failure value of addNetwork and updateNetwork. It is also the starting value, so
      // a NullPointerException thrown below leads into the retry as well.
      networkID = -1;
      try {
         boolean result = is_ssid_already_added(tmp_ssid_str);
         if (result == false){
            networkID = tmpWifi.addNetwork(wfc);
         }
         else{
            // updateNetwork changes the saved entry whose network id the configuration carries: the
            // first one with this SSID, which the loop below enables.
            for (WifiConfiguration i : tmpWifi.getConfiguredNetworks()) {
               if (wfc.SSID.equals(i.SSID)) { wfc.networkId = i.networkId; break; }
            }
            networkID = tmpWifi.updateNetwork(wfc);
         }
      }
      catch (NullPointerException npe) {
         // getConfiguredNetworks can return null, and iterating it above then throws
         // NullPointerException. The exception is caught so networkID stays -1 and the retry path
         // runs.
         npe.printStackTrace();
      }

      // One retry after 1 s, repeating the add-or-update choice. The update reuses the network id
      // copied into wfc on the first try, if that loop found one.
      if (networkID == -1) {
         Log.e("BlackVue", "networkID(1) == -1");
         try {
            Thread.sleep(1000);
         } catch (InterruptedException e1) {
            e1.printStackTrace();
         }
         try {
            boolean result = is_ssid_already_added(tmp_ssid_str);
            if (result == false){
               networkID = tmpWifi.addNetwork(wfc);
            }
            else{
               networkID = tmpWifi.updateNetwork(wfc);
            }
         }
         catch (NullPointerException npe) {
            npe.printStackTrace();
         }
         Log.e("BlackVue", String.format("networkID(2) == %d", networkID));
      }
      else {
         Log.e("BlackVue", String.format("networkID(1) == %d", networkID));         
      }
       
      // The last attempt always adds, even when the SSID is already saved. If it succeeds there
      // are two entries with that SSID, and the lookup below takes the first in the returned
      // order.
      if (networkID == -1) {
         networkID = tmpWifi.addNetwork(wfc);
      }
   
      if (networkID >= 0) {
         Log.d("WifiPreference", "add Network returned " + networkID);         
         // true disables all other saved networks, leaving only this one for the supplicant to
         // join.
         boolean checkEnableWifi = tmpWifi.enableNetwork(networkID, true);
         Log.d("WifiPreference", "enableNetwork returned " + checkEnableWifi);        
      }

      WifiInfo wifiInfo = tmpWifi.getConnectionInfo();      
     

      boolean is_wifi_connected = false;
   
      // 페어링된 정보 중에 blackvue 이름확인
      // wifi ssid 가져오기

      List<WifiConfiguration> list = tmpWifi.getConfiguredNetworks();
      if (list != null) {
         for (WifiConfiguration i : list) {
            // The first saved entry with the quoted SSID is used. The supplicant is disconnected,
            // the entry enabled with all others disabled and a reconnect requested so it
            // associates again; saveConfiguration then persists the saved networks.
            if (i.SSID != null && i.SSID.equals("\"" + tmp_ssid_str + "\"")) {
                  // detected ssid is configured; make it connect.

                  tmpWifi.disconnect();
                  tmpWifi.enableNetwork(i.networkId, true);
                  tmpWifi.reconnect();
                  tmpWifi.saveConfiguration();
                  mReservedSSIDStr = tmp_ssid_str;
                  is_wifi_connected = true;

                  // These static lists grow on every successful call, so retries from
                  // WifiLoginThread append the same id and SSID again.
                  glob_application.mAPNetworkIdList.add(i.networkId);
                  glob_application.mApSSIDList.add(tmp_ssid_str);

                  break;
               }
            
         }
      }
      return is_wifi_connected;
   }

   /**
    * Removes each saved configuration with the quoted SSID. Each one is disabled, then the SSID is
    * polled with is_ssid_already_disabled up to 21 times, 1 s apart, before removeNetwork runs.
    * The poll is by SSID, so with two entries of that SSID the wait can end as soon as either
    * reads DISABLED.
    */
   public void removeNetworkFromConfigurationWhenBlackVueSSIDClicked(String ssidToDelete){
      WifiManager tmpWifi = (WifiManager) (getSystemService(Context.WIFI_SERVICE));   
      boolean is_ret;

      List<WifiConfiguration> tmp_list = tmpWifi.getConfiguredNetworks();
      if (tmp_list != null) {   
         for (WifiConfiguration i : tmp_list) {
            String s = i.BSSID;
            if (i.SSID != null && i.SSID.equals("\"" + ssidToDelete + "\"")) {
            try {
               is_ret = tmpWifi.disableNetwork(i.networkId);

               int tmpCount = 0;
               while(tmpCount < 21){
                  tmpCount++;
                  if(is_ssid_already_disabled(ssidToDelete) == true){
                     break;
                  }
                  else{   
                     try {
                        Thread.sleep(1000);
                     } catch (InterruptedException e) {
                        e.printStackTrace();
                     }
                  }
               }
               is_ret = tmpWifi.removeNetwork(i.networkId);

             Log.e("BlackVue", String.format("%s(%d)를 환경설정에서 삭제합니다.", ssidToDelete, i.networkId));
            } catch (SecurityException e) {
               Log.e("BlackVue", " " + e.getMessage());
            }
            }
         }
      }
   }

   /**
    * Builders that only fill WifiConfiguration fields and never touch WifiManager. Each wraps the
    * SSID in double quotes, the form the platform expects for a text SSID, and sets priority 40.
    */
   public class ConnectWifi {

      /**
       * Open network: key management NONE with the auth algorithm set cleared, plus protocol and
       * cipher bits.
       */
      public WifiConfiguration ConnectOpenCapabilites(String ssid){
         /* Connect to Open Network */
         
        WifiConfiguration wfc = new WifiConfiguration();
        wfc.SSID = "\"".concat(ssid).concat("\"");
        wfc.priority = 40;
        wfc.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
        wfc.allowedProtocols.set(WifiConfiguration.Protocol.RSN);
        wfc.allowedProtocols.set(WifiConfiguration.Protocol.WPA);
        wfc.allowedAuthAlgorithms.clear();
        wfc.allowedPairwiseCiphers.set(WifiConfiguration.PairwiseCipher.CCMP);
        wfc.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.WEP40);
        wfc.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.WEP104);
        wfc.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.TKIP);
        wfc.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.CCMP);
      
        return wfc;
       }


        /**
         * WEP network with the key in slot 0, the BSSID pinned and status set to DISABLED.
         */
        public WifiConfiguration ConnectWEP(String ssid, String passwd, String bssid_str){
        /* Connect to WEP Network */
        
           WifiConfiguration wfc = new WifiConfiguration();
           wfc.SSID = "\"".concat(ssid).concat("\"");
           wfc.priority = 40;
           wfc.BSSID = bssid_str;

           int length;
           String password = passwd;
           wfc.status=WifiConfiguration.Status.DISABLED;
           wfc.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
           wfc.allowedAuthAlgorithms.set(WifiConfiguration.AuthAlgorithm.OPEN);
           wfc.allowedAuthAlgorithms.set(WifiConfiguration.AuthAlgorithm.SHARED);
           // A key of 10, 26 or 58 hex digits is stored raw as a hex key; anything else is wrapped
           // in quotes as an ASCII key. For example, 0123456789 stays raw, while abcde is stored
           // with surrounding quotes. A null password throws at length().
           length = password.length();
           // WEP-40, WEP-104, and 256-bit WEP (WEP-232?)
           if ((length == 10 || length == 26 || length == 58) && password.matches("[0-9A-Fa-f]*"))
              wfc.wepKeys[0] = password;
           else
              wfc.wepKeys[0] = '"' + password + '"';

           return wfc;
        }


        /**
         * WPA/WPA2 personal network. The passphrase is wrapped in quotes, which makes the platform
         * treat it as ASCII text rather than a 64-digit hex key. The BSSID is pinned and status
         * set to DISABLED; connect_wifi enables the entry after saving it.
         */
        public  WifiConfiguration ConnectWPA(String ssid, String passwd, String bssid_str){

        WifiConfiguration wfc = new WifiConfiguration();        
        wfc.SSID = "\"".concat(ssid).concat("\"");
        wfc.BSSID = bssid_str;
        wfc.priority = 40;
        wfc.allowedProtocols.set(WifiConfiguration.Protocol.WPA);
        wfc.allowedProtocols.set(WifiConfiguration.Protocol.RSN);
        wfc.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.WPA_PSK);
        wfc.allowedPairwiseCiphers.set(WifiConfiguration.PairwiseCipher.CCMP);
        wfc.allowedPairwiseCiphers.set(WifiConfiguration.PairwiseCipher.TKIP);
        wfc.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.CCMP);
        wfc.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.TKIP);

        String password = passwd;         
        wfc.preSharedKey = "\"".concat(password).concat("\"");
        wfc.status = WifiConfiguration.Status.DISABLED;        
        
        return wfc;
        }
  
   }

   /**
    * InvocationHandler behind the ActionListener proxies built in connect_wifi_JB_42 and
    * connect_wifi_JB_41. It routes onSuccess and onFailure by name to empty methods and returns
    * null for every call.
    */
   private class ProxyActionListener implements InvocationHandler {
      public void onSuccess() {
      }

      public void onFailure(int reason) {
      }

      public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
         try {
            if (method.getName().equals("onSuccess")) {
               onSuccess();
            }
            else if (method.getName().equals("onFailure")) {
               // onFailure is forwarded only when its first argument is an Integer, and 0 is
               // passed instead of that argument.
               if (args[0] instanceof Integer)
                  onFailure(0);
            }
         } catch (Exception e) {
            // Any exception from the dispatch is logged and rethrown as a RuntimeException to the
            // proxy's caller.
            Log.e("BlackVue", "unexpected invocation exception: " + e.getMessage());
            throw new RuntimeException("unexpected invocation exception: " + e.getMessage());
         }
         return null;
      }
   }

   /**
    * Same pattern for the ChannelListener proxy built in connect_wifi_JB_41; onChannelDisconnected
    * is routed to an empty method.
    */
   private class ProxyChangeListener implements InvocationHandler {
      public void onChannelDisconnected() {
      }

      public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
         try {
            if (method.getName().equals("onChannelDisconnected")) {
               onChannelDisconnected();
            }
         } catch (Exception e) {
            Log.e("BlackVue", "unexpected invocation exception: " + e.getMessage());
            throw new RuntimeException("unexpected invocation exception: " + e.getMessage());
         }
         return null;
      }
   }

   /**
    * Used on API 21 and later; ssid, password and MAC must be set before execute. In the
    * background it turns Wi-Fi off, waits 3 s, turns it back on, then checks once per second for
    * up to 14 passes and calls enableNework for the SSID once the radio is enabled. onPostExecute
    * then calls manual_login whether or not the radio came back.
    */
   private class WifiActivateLollipopAsyncTask extends AsyncTask<Void, String, Void> {
      public String ssid;
      public String password;
      public String MAC;

      private ProgressDialog dialog;

      private MutableBoolean cancel_oper = new MutableBoolean(false);

      @Override
      protected void onCancelled() {
         cancel_oper.setBoolean(true);

         try {
            if (dialog != null) {
               dialog.dismiss();
               dialog = null;
            }
         }
         catch (Exception e) {

         }
      }

      @Override
      protected void onPostExecute(Void result) {
         try {
            if (dialog != null) {
               dialog.dismiss();
               dialog = null;
            }
         }
         catch (Exception e) {

         }

         // manual_login runs here on the main thread, so it can show its spinner and start
         // WifiLoginThread after this task's own spinner is gone.
         manual_login(ssid, password, MAC);

         super.onPostExecute(result);
      }

      @Override
      protected void onPreExecute() {
         dialog = new ProgressDialog(WifiChooseHelper.this);
         dialog.setMessage(getString(R.string.please_wait));
         dialog.setIndeterminate(true);
         dialog.setCancelable(false);
         dialog.show();

         super.onPreExecute();
      }

      @Override
      protected Void doInBackground(Void... params) {
         int tmpCount = 0;
         WifiManager wifiMgr = (WifiManager) getSystemService(Context.WIFI_SERVICE);
         
         wifiMgr.setWifiEnabled(false);
         try {
            Thread.sleep(3000);
         } catch (InterruptedException e) {
            e.printStackTrace();
         }
         wifiMgr.setWifiEnabled(true);

         // cancel_oper stops only this wait loop; the off-and-on cycle above has already run.
         while (tmpCount <= 13) {
            if (cancel_oper.getBoolean())
               break;

            if (wifiMgr.isWifiEnabled() == false) {
               try {
                  Thread.sleep(1000);
               } catch (InterruptedException e) {
                  e.printStackTrace();
               }
            } else {
               enableNework(ssid, WifiChooseHelper.this);
               break;
            }
            tmpCount++;
         }
         return null;
      }
   }

}
