package comb.BBClient;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import comb.android.etc.INIFile;
import comb.commu.CommuDataExternalChangeListener;
import comb.commu.CommuManager;
import comb.gui.ToggleImageButton;
import java.util.ArrayList;
import java.util.Timer;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;
import java.io.File;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.EditText;
import comb.commu.CommuInvalidProtocolException;
import comb.commu.CommuTimeoutException;
import android.content.ActivityNotFoundException;
import android.content.res.Configuration;
import android.net.Uri;
import android.view.KeyEvent;
import comb.android.common.MutableBoolean;
import java.io.IOException;
import java.util.Locale;
import java.io.InputStream;
import android.graphics.Color;
import android.graphics.Typeface;
import android.widget.AdapterView;
import android.os.AsyncTask;
import java.io.BufferedOutputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.OutputStream;
import org.apache.http.HttpResponse;
import org.apache.http.auth.AuthScope;
import org.apache.http.auth.UsernamePasswordCredentials;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import android.widget.ImageView;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.ArrayAdapter;

/**
 * Acts as its own click listener for each button wired in onCreate and as the CommuManager's
 * external-data listener, so device events arrive in onExternalDataChanged and are re-posted to
 * uiHandler instead of being handled on the caller's thread.
 */
public class WIFIListViewerAct extends Activity implements
		View.OnClickListener, View.OnLongClickListener,
		CommuDataExternalChangeListener, GlobalDefine {
	private final static String TAG = WIFIListViewerAct.class.getSimpleName();

    /**
     * Public keys and codes shared with other screens; inside this class the same strings and
     * numbers are mostly written as literals, so a change to one of these values has to be matched
     * at those literal uses.
     */
    public static final String CONF_XML = "bbpref";
    public static final int FILE_TYPE_N_MP4 = 0;
	public static final int GO_HOME_BUTTON = 0;
	public static final int GO_UPPER_BUTTON = 1;
	/**
	 * Extra key for the live-view intent; the live-view click writes the same literal
	 * "dual_channel" with true for a few models and false for the rest.
	 */
	public static final String DUAL_CHANNEL = "dual_channel";
	public static final int WIFI_NO_DEFAULT_PASSWD = -1;
	public static final int WIFI_DEFAULT_PASSWD = 0;
	public static final String WIFI_DEFAULT_PASSWD_WARNING = "passwd_warning";

	/**
	 * Operation codes for ExecuteFileOperation: 0 pastes the queued work into the current folder,
	 * 11 runs it as a backup copy and 12 as a backup move; the callers in this class pass the bare
	 * numbers.
	 */
	public static final int PROCESS_TYPE_COPY = 0;
	public static final int PROCESS_TYPE_BACKUP_COPY = 11;
	public static final int PROCESS_TYPE_BACKUP_MOVE = 12;

	/**
	 * Extra key and values for the "process" result returned to the caller: Back and the home
	 * button set "none", and the two storage shortcut buttons set "shift_to_internal" or
	 * "shift_to_external".
	 */
	public static final String PROCESS_TYPE = "process";
	public static final String PROCESS_SHIFT_TO_WIFI = "shift_to_wifi";
	public static final String PROCESS_SHIFT_TO_EXTERNAL = "shift_to_external";
	public static final String PROCESS_SHIFT_TO_INTERNAL = "shift_to_internal";
	public static final String PROCESS_NONE = "none";

	/**
	 * Supported config versions, each as a string plus its major and minor parts; "1.040" splits
	 * into major 1 and minor 40, and "1.051" into major 1 and minor 51, so the minor part is the
	 * three digits after the dot read as a number.
	 */
	public static final String app_support_conf_ver_str = "1.000";
	public static final int app_support_conf_major_ver_int = 1;
	public static final int app_support_conf_minor_ver_int = 0;	

	public static final String app_support_500W_conf_ver_str = "1.040";
	public static final int app_support_500W_conf_major_ver_int = 1;
	public static final int app_support_500W_conf_minor_ver_int = 40;
	
	public static final String app_support_600GW_conf_ver_str = "1.040";
	public static final int app_support_600GW_conf_major_ver_int = 1;
	public static final int app_support_600GW_conf_minor_ver_int = 40;
	
	public static final String app_support_650GW_conf_ver_str = "1.040";
	public static final int app_support_650GW_conf_major_ver_int = 1;
	public static final int app_support_650GW_conf_minor_ver_int = 40;

	public static final String app_support_500GW_conf_ver_str1 = "1.040";
	public static final int app_support_500GW_conf_major_ver_int1 = 1;
	public static final int app_support_500GW_conf_minor_ver_int1 = 40;
	public static final String app_support_500GW_conf_ver_str2 = "1.030";
	public static final int app_support_500GW_conf_major_ver_int2 = 1;
	public static final int app_support_500GW_conf_minor_ver_int2 = 30;


	public static final String app_support_530W_conf_ver_str = "1.040";
	public static final int app_support_530W_conf_major_ver_int = 1;
	public static final int app_support_530W_conf_minor_ver_int = 40;
	
	public static final String app_support_540W_conf_ver_str = "1.040";
	public static final int app_support_540W_conf_major_ver_int = 1;
	public static final int app_support_540W_conf_minor_ver_int = 40;
	
	
	public static final String app_support_550GW_conf_ver_str = "1.040";
	public static final int app_support_550GW_conf_major_ver_int = 1;
	public static final int app_support_550GW_conf_minor_ver_int = 40;
	
	public static final String app_support_750LW_conf_ver_str1 = "1.050";
	public static final int app_support_750LW_conf_major_ver_int1 = 1;
	public static final int app_support_750LW_conf_minor_ver_int1 = 50;
	public static final String app_support_750LW_conf_ver_str2 = "1.051";
	public static final int app_support_750LW_conf_major_ver_int2 = 1;
	public static final int app_support_750LW_conf_minor_ver_int2 = 51;
	
	/**
	 * Intent extra keys; onCreate reads the launching intent under these same literal names, and
	 * the configuration and player intents are filled under the fw_* names.
	 */
	public static final String UPNP_MAC = "upnp_mac";
	public static final String UPNP_IP = "upnp_ip";
	public static final String UPNP_PORT = "upnp_port";
	public static final String FW_CONF_VER_NAME = "fw_conf_name";
	
	public static final String FW_MODEL_NAME = "fw_model_name";
	public static final String FW_VER_NAME = "fw_ver_name";
	public static final String FW_LANG_NAME = "fw_lang_name";
	/**
	 * Country codes that set_locale_english compares as literals; a default country equal to any
	 * of the three keeps the current locale.
	 */
	public static final String LANGUAGE_KR = "KR";
	public static final String LANGUAGE_UK = "UK";
	public static final String LANGUAGE_US = "US";
	
	
    // 파일 타입 상수
    public static final int FILE_TYPE_M_MP4 = 3;
    /**
     * Row type codes stored in mFileTypeArray, where GetFileInfoArray writes the bare numbers.
     * Codes 0 to 3 are normal, event, parking and manual mp4 files, 5 to 8 the same for avi, and 4
     * and 9 are videos outside those categories; 10 is a folder, 11 any other file and 12 the "(No
     * File)" placeholder.
     */
    public static final int FILE_TYPE_P_MP4 = 2;
    public static final int FILE_TYPE_E_MP4 = 1; 
    public static final int FILE_TYPE_ETC_MP4 = 4;
    public static final int FILE_TYPE_N_AVI = 5;
    
    public static final int FILE_TYPE_M_AVI = 8;
    public static final int FILE_TYPE_P_AVI = 7;
    public static final int FILE_TYPE_E_AVI = 6;
    public static final int FILE_TYPE_ETC_AVI = 9;
    public static final int FILE_TYPE_DIR = 10;
    public static final int FILE_TYPE_ETC = 11;
    public static final int FILE_TYPE_TEXT = 12;
    
    /**
     * Cut variants mark the file whose name equals mWIFIFileManager.GetCutPath(): each plain video
     * code plus 13, so 0 becomes 13 and 5 becomes 18, with 23 for a cut folder and 24 for another
     * cut file.
     */
    public static final int FILE_TYPE_CUT_N_MP4 = 13;
    public static final int FILE_TYPE_CUT_E_MP4 = 14;
    public static final int FILE_TYPE_CUT_P_MP4 = 15;    
    public static final int FILE_TYPE_CUT_M_MP4 = 16;
    public static final int FILE_TYPE_CUT_ETC_MP4 = 17;
    public static final int FILE_TYPE_CUT_N_AVI = 18;
    public static final int FILE_TYPE_CUT_E_AVI = 19;
    public static final int FILE_TYPE_CUT_P_AVI = 20;
    public static final int FILE_TYPE_CUT_M_AVI = 21;
    public static final int FILE_TYPE_CUT_ETC_AVI = 22;
    public static final int FILE_TYPE_CUT_DIR = 23;
    public static final int FILE_TYPE_CUT_ETC = 24;
    
    
    /**
     * Front-camera codes, for names containing "F.": 25 to 32 for uncut files and 33 to 40 for cut
     * ones, which add 8; mp4 and avi of one category differ by 4, e.g. normal front mp4 is 25, avi
     * 29 and cut avi 37.
     */
    public static final int FILE_TYPE_NF_MP4 = 25;
    public static final int FILE_TYPE_EF_MP4 = 26;
    public static final int FILE_TYPE_PF_MP4 = 27;    
    public static final int FILE_TYPE_MF_MP4 = 28;
    
    public static final int FILE_TYPE_NF_AVI = 29;
    public static final int FILE_TYPE_EF_AVI = 30;
    public static final int FILE_TYPE_PF_AVI = 31;
    public static final int FILE_TYPE_MF_AVI = 32;
    
    
    public static final int FILE_TYPE_CUT_NF_MP4 = 33;
    public static final int FILE_TYPE_CUT_EF_MP4 = 34;
    public static final int FILE_TYPE_CUT_PF_MP4 = 35;    
    public static final int FILE_TYPE_CUT_MF_MP4 = 36;    
    public static final int FILE_TYPE_CUT_NF_AVI = 37;
    public static final int FILE_TYPE_CUT_EF_AVI = 38;
    public static final int FILE_TYPE_CUT_PF_AVI = 39;
    public static final int FILE_TYPE_CUT_MF_AVI = 40;

    /**
     * Rear-camera codes, for names containing "R.", follow the front layout shifted by 16: 41 to
     * 48 uncut and 49 to 56 cut, so normal rear mp4 is 41 and its cut form 49.
     */
    public static final int FILE_TYPE_NR_MP4 = 41;
    public static final int FILE_TYPE_ER_MP4 = 42;
    public static final int FILE_TYPE_PR_MP4 = 43;    
    public static final int FILE_TYPE_MR_MP4 = 44;    
    public static final int FILE_TYPE_NR_AVI = 45;
    public static final int FILE_TYPE_ER_AVI = 46;
    public static final int FILE_TYPE_PR_AVI = 47;
    public static final int FILE_TYPE_MR_AVI = 48;

    public static final int FILE_TYPE_CUT_NR_MP4 = 49;
    public static final int FILE_TYPE_CUT_ER_MP4 = 50;
    public static final int FILE_TYPE_CUT_PR_MP4 = 51;    
    public static final int FILE_TYPE_CUT_MR_MP4 = 52;    
    public static final int FILE_TYPE_CUT_NR_AVI = 53;
    public static final int FILE_TYPE_CUT_ER_AVI = 54;
    public static final int FILE_TYPE_CUT_PR_AVI = 55;
    public static final int FILE_TYPE_CUT_MR_AVI = 56;

    
	/**
	 * Result codes set on the way out: Back and the home button return 1 when mStorageType is 0
	 * and 0 otherwise, both with process "none".
	 */
	public static final int RESULT_EXTERNAL_OK = 0;
	public static final int RESULT_INTERNAL_OK = 1;

	public static final int NEW_FOLDER_BUTTON = 2;
	public static final int FILE_EDIT_BUTTON = 3;
	public static final int NEP_EDIT_BUTTON = 4;
	public static final int CONF_BUTTON = 5;
	
	/**
	 * Reassigned by each Read/Write config method to a fresh INIFile over prog2.ini, so it only
	 * ever holds the last file opened and carries no state between calls.
	 */
	private INIFile AppIniConfig = null;
	private CommuManager mCommuManager;
	private glob_application mGlobApplication;
	private String mAuthIdStr;
    private String mAuthPasswordStr;

    private WIFIFileViewAdapter mAdapter;
    private String mConfVersionName;
    private Button mConfigButton;
    private String mCurrentPath;
    private ToggleImageButton mEFilterButton;
    private Button mEditButton;
    private ToggleImageButton mFFilterButton;
    private String mFWLangName;
    private String mFWModelName;
    private String mFWVersionName;
    /**
     * Raw listing from mWIFIFileManager: per row, index 0 is the folder, 1 the file name and 2 the
     * size as decimal text that GetFileInfoArray parses with Long.valueOf.
     */
    private String[][] mFileArray;
    /**
     * Folder + "/" + name for every listed row before filtering, so the play handler can find a
     * front or rear partner file even when the filters hide it.
     */
    private ArrayList<String> mFileBackupArray;
    private FileManager mFileManager;
    /**
     * Parallel row lists: entry i of paths, sizes, types and viewable names describes the same
     * row, and GetFileInfoArray clears and refills all four in place on each rebuild.
     */
    private ArrayList<String> mFilePathArray;
    /**
     * Size of the file last long-pressed; onActivityResult pairs it with the path FileEditAct
     * returns when it queues a copy, cut, backup or move.
     */
    public long mFileSize;
    private ArrayList<Long> mFileSizeArray;
    private ArrayList<Integer> mFileTypeArray;
    private ArrayList<String> mFileViewableArray;
    private Button mFilterButton;
    private int mFilterData;
    private Button mGoHomeButton;
    private Button mGoUpperButton;
    /**
     * Row index of the highlighted file, -1 for none; paired with mHighlightString so
     * GetFileInfoArray can find the same file again after the rows are rebuilt in a new order.
     */
    private int mHighlightIndex;
    private String mHighlightString;
    private Button mInfoButton;
    private ListView mListView;
    private Button mLiveViewerButton;
    private Button mMultiButton;
    private Button mMultiCancelButton;
    private LinearLayout mMultiChoiceLayout;
    private Button mMultiCopyButton;
    private Button mMultiCutButton;
    private Button mMultiDeleteButton;
    /**
     * True while rows are being picked for multi copy, cut or delete; the item-click handler, Back
     * key and adapter all change behaviour on it.
     */
    private boolean mMultiMode;
    /**
     * Sizes and paths of the multi-selected rows, kept at matching positions; both lists are
     * created when multi mode starts and cleared and nulled when it ends.
     */
    private ArrayList<Long> mMultiSelectFileSizeArray;
    private ArrayList<String> mMultiSelectPathArray;
    private ToggleImageButton mNFilterButton;
    private LinearLayout mNormalChoiceLayout;
    private ToggleImageButton mPFilterButton;
    private TextView mPathText;
    private int mPrevHighlightIndex;
    private ToggleImageButton mRFilterButton;
    private Button mRefreshButton;
    private StorageManager mStorageManager;
    private Button mStorageMemShiftButton;
    private Button mStorageSDShiftButton;
    /**
     * Storage kind: set to 2 when onCreate inflates the Wi-Fi layout and otherwise left at the
     * default 0; several branches test for 0, which selects internal-storage paths, result codes
     * and the paste button.
     */
    private int mStorageType;
    private WIFIFileManager mWIFIFileManager;
    private String mWifiIpStr;
    private String mWifiMacStr;
    private int mWifiPortVal;
    private Button mYoutubeButton;
    private Button mYoutubeCancelButton;
    private LinearLayout mYoutubeChoiceLayout;
    private boolean mYoutubeSelectionMode;
    /**
     * Shared progress dialog for login and file operations; each handler sets it to null after
     * dismissing it, so the later null checks skip a dialog that is already gone.
     */
    private ProgressDialog progress_dialog;
    private ProgressThread mProgressThread = null;
    private FileListThread mFileListThread = null;
    private PeekThread mPeekThread = null;
    public Timer mTimer = null;
    /**
     * Reused by is_hw_codec_play_possible, which releases and nulls it at the end of each call.
     */
    private MediaPlayer mMediaChecker = null;
    private PlayWifiFileAsyncTask mPlayWifiFileAsyncTask = null;
    private PeekAsyncTask mPeekAsyncTask = null;
    private ConfigurationAsyncTask mConfigurationAsyncTask = null;
    private boolean doGlobalCancel = false;
    
    /**
     * Tracks whether wifiRssiChangeReceiver is registered, so finish and onDestroy unregister it
     * only once between them.
     */
    private boolean mWifiRssiChangeReceiverFlag = false;
    /**
     * Ring buffer of the last ten RSSI readings written by wifiRssiChangeReceiver; mRssiIndex is
     * the next slot to write and wraps from 9 back to 0.
     */
    private int[] mRssiState = new int[10];
    private int mRssiIndex = 0;
    // Logs Wi-Fi enabled/disabled state changes
    private BroadcastReceiver mWifiInfoReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The extra defaults to WIFI_STATE_UNKNOWN, which matches neither case, so states
            // other than enabled and disabled produce no log line.
            int wifiState = intent.getIntExtra(WifiManager.EXTRA_WIFI_STATE, WifiManager.WIFI_STATE_UNKNOWN);
            switch(wifiState) {
	            case WifiManager.WIFI_STATE_DISABLED:
	            	Log.e("BlackVue", "WIFI STATE DISABLED");			
	            	break;
	            case WifiManager.WIFI_STATE_ENABLED:
	            	WifiManager wifiMgr = (WifiManager) getSystemService(WIFI_SERVICE);
	    	    	WifiInfo wifiInfo = wifiMgr.getConnectionInfo();
	            	Log.e("BlackVue", "WIFI_STATE_ENABLED : " + wifiInfo.getSSID());
	            	break;
            }
        }
    };
	
    // Handles progress, login, peek, file list, config and error messages
    final Handler uiHander = new Handler() {
		// Main-thread dispatcher for results posted by PeekAsyncTask, FileListThread,
		// ConfigurationAsyncTask and ProgressThread; the "type" string in the message bundle picks
		// the branch.
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Every message sent here must carry a "type" string, since compareTo is called on it
			// directly.
			String type_str = msg.getData().getString("type");
			if(type_str.compareTo("progress") == 0){
				// Progress arrives as a long percentage; zero or negative values are raised to 1,
				// so a reported 0 draws the bar at 1.
				int total = (int) msg.getData().getLong("total");
				
				if(total <= 0){
					total = 1;
				}
				if(progress_dialog != null){
					progress_dialog.setProgress(total);
				}
				// Reaching 100 ends the operation: the dialog closes, the thread state is reset,
				// paste is disabled, a result dialog picked by oper_mode is shown and the folder
				// listing is re-read.
				if(total >= 100){
					if(progress_dialog != null){
						progress_dialog.dismiss();
						progress_dialog = null;
					}
					
					mProgressThread.setState(0);
					SetPasteState(false);
					
					String tmp_name_str;
					// oper_mode 3 and 2 name the single file that was copied or cut; 5 and 4 are
					// the multi-select copy and cut; any other value shows no dialog, but the list
					// is still refreshed.
					int tmp_type = msg.getData().getInt("oper_mode");
					if(tmp_type == 3){ // COPY Mode
						tmp_name_str = msg.getData().getString("file_name");
						alert_ok_dialog(String.format(getString(R.string.copy_is_successful), tmp_name_str));		
					}else if(tmp_type == 2){ // CUT Mode
						tmp_name_str = msg.getData().getString("file_name");
						alert_ok_dialog(String.format(getString(R.string.cut_is_successful), tmp_name_str));					
					}else if(tmp_type == 5){ // Manual MULTI SELECTED COPY MODE
						alert_ok_dialog(getString(R.string.multicopy_is_successful));
					}else if(tmp_type == 4){ // Manual MULTI SELECTED CUT MODE
						alert_ok_dialog(getString(R.string.multicut_is_successful));
					}
					
					mFileArray = mWIFIFileManager.GetFileListForCurrentFolder();
					ListUpdate();
				}	
			}else if(type_str.compareTo("PeekSuccess") == 0){
				// A probe that found authentication required leads here; the dialog's OK starts
				// FileListThread with the typed credentials.
				show_login_dialog();
			}else if(type_str.compareTo("FileListSuccess") == 0){
				if(progress_dialog != null){
					progress_dialog.dismiss();
					progress_dialog = null;
				}
				// ListInit builds fresh row lists and a new adapter from the mFileArray that
				// FileListThread has just filled.
				ListInit();
			}else if(type_str.compareTo("PeekFileListSuccess") == 0){
	            // A refresh rebuilds the adapter, which resets scrolling, so the first visible row
	            // and its pixel offset are saved and restored afterwards; e.g. row 12 with 30 px
	            // scrolled off gives setSelectionFromTop(12, -30).
	            int index = mListView.getFirstVisiblePosition();
	            //get visiable top position
	            View tmpFirstView = mListView.getChildAt(0);
	            int i = (tmpFirstView == null) ? 0 : tmpFirstView.getTop();
	            //reload the list
	     			ListInit();
	            //restore position
	            mListView.setSelectionFromTop(index, i);
			}else if(type_str.compareTo("ConfigFilesSuccess") == 0){
				String pkg_name;
				pkg_name = getPackageName(); 
				// ConfigurationAsyncTask saved version.bin and config.ini under these names in the
				// app's files directory; only the version file is checked for existence before it
				// is parsed.
				String tmpConfigIniPath = "/data/data/"+pkg_name+"/files/net_config.ini";
				String tmpNetVersionIniPath = "/data/data/"+pkg_name+"/files/net_version.bin";
				File ppp = new File(tmpNetVersionIniPath);

				if(ppp.exists() == false){
					String tmp_string;
					tmp_string = getString(R.string.conf_file_error);
					alert_ok_dialog(tmp_string);
					return;
				}
				
				String config_ver,model_name,lang_str;
				INIFile iniVersion = new INIFile(tmpNetVersionIniPath);
				config_ver = iniVersion.getStringProperty("config", "version");
				model_name = iniVersion.getStringProperty("firmware", "model");
				lang_str = iniVersion.getStringProperty("firmware", "language");
				
				// Starts at -3 so a model string matching none of the branches below reports
				// conf_file_error.
				int ret = -3 ;
				if(model_name.compareTo("500GW") == 0){	
					// checkVersion outcomes handled below: 0 proceeds, 1 shows
					// low_app_version_error, 2 and -1 show low_disk_version_error, -2 and -3 show
					// conf_file_error, and any other value proceeds to the configuration screen.
					ret = mGlobApplication.checkVersion("500GW", model_name, config_ver, lang_str);
				}else if(model_name.compareTo("500W") == 0){
					ret = mGlobApplication.checkVersion("500W", model_name, config_ver, lang_str);
				}else if(model_name.compareTo("550GW") == 0){
					ret = mGlobApplication.checkVersion("550GW", model_name, config_ver, lang_str);
				}else if(model_name.compareTo("530W") == 0){
					ret = mGlobApplication.checkVersion("530W", model_name, config_ver, lang_str);
				}else if(model_name.compareTo("540W") == 0){
					ret = mGlobApplication.checkVersion("540W", model_name, config_ver, lang_str);
				}else if(model_name.compareTo("750LW") == 0){
					ret = mGlobApplication.checkVersion("750LW", model_name, config_ver, lang_str);
				}else if(model_name.compareTo("600GW") == 0){
					ret = mGlobApplication.checkVersion("600GW", model_name, config_ver, lang_str);
				}else if(model_name.compareTo("650GW") == 0){
					ret = mGlobApplication.checkVersion("650GW", model_name, config_ver, lang_str);
				}else if(model_name.compareTo("650GW1CH") == 0){
					ret = mGlobApplication.checkVersion("650GW1CH", model_name, config_ver, lang_str);
				}else if(model_name.compareTo("550GW1CH") == 0){
					ret = mGlobApplication.checkVersion("550GW1CH", model_name, config_ver, lang_str);
				}
				
				if(ret != 0){
					if(ret == 1){
						alert_ok_dialog( getString(R.string.low_app_version_error));
						return;
					}else if(ret == 2){
						alert_ok_dialog(getString(R.string.low_disk_version_error));
						return;
					}else if(ret == -1){
						alert_ok_dialog(getString(R.string.low_disk_version_error));
						return;
					}else if(ret == -3){
						alert_ok_dialog(getString(R.string.conf_file_error));
						return;
					}else if(ret == -2){
						alert_ok_dialog(getString(R.string.conf_file_error));
						return;
					}
				}
				
				// Each supported model opens its own configuration screen with the connection,
				// credential and firmware extras; the result returns to onActivityResult under
				// request code 0.
				if(model_name.equals("500GW")){	
					Intent i = new Intent(WIFIListViewerAct.this, comb.BBClient.Configuration.ConfigurationWIFI_500GWActFront.class);
					i.putExtra("storage", mStorageType);
					i.putExtra("ip", mWifiIpStr);
					i.putExtra("port", mWifiPortVal);
					i.putExtra("mac", mWifiMacStr);
					i.putExtra("auth_id", mAuthIdStr);
					i.putExtra("auth_password", mAuthPasswordStr);
			
					i.putExtra("fw_model_name", mFWModelName);
					i.putExtra("fw_ver_name", mFWVersionName);
					i.putExtra("fw_lang_name", mFWLangName);
					i.putExtra("fw_conf_name", mConfVersionName);
					startActivityForResult(i, 0);
				}else if(model_name.equals("500W")){
					Intent i = new Intent(WIFIListViewerAct.this, comb.BBClient.Configuration.ConfigurationWIFI_500WActFront.class);
					i.putExtra("storage", mStorageType);
					i.putExtra("ip", mWifiIpStr);
					i.putExtra("port", mWifiPortVal);
					i.putExtra("mac", mWifiMacStr);
					i.putExtra("auth_id", mAuthIdStr);
					i.putExtra("auth_password", mAuthPasswordStr);
			
					i.putExtra("fw_model_name", mFWModelName);
					i.putExtra("fw_ver_name", mFWVersionName);
					i.putExtra("fw_lang_name", mFWLangName);
					i.putExtra("fw_conf_name", mConfVersionName);
					startActivityForResult(i, 0);
				}else if(model_name.equals("550GW")){
					Intent i = new Intent(WIFIListViewerAct.this, comb.BBClient.Configuration.ConfigurationWIFI_550GWActFront.class);
					i.putExtra("storage", mStorageType);
					i.putExtra("ip", mWifiIpStr);
					i.putExtra("port", mWifiPortVal);
					i.putExtra("mac", mWifiMacStr);
					i.putExtra("auth_id", mAuthIdStr);
					i.putExtra("auth_password", mAuthPasswordStr);
					
					i.putExtra("fw_model_name", mFWModelName);
					i.putExtra("fw_ver_name", mFWVersionName);
					i.putExtra("fw_lang_name", mFWLangName);
					i.putExtra("fw_conf_name", mConfVersionName);
					startActivityForResult(i, 0);
				}else if(model_name.equals("530W")){
					// This branch passes only the storage, connection and credential extras,
					// without the firmware names.
					Intent i = new Intent(WIFIListViewerAct.this, comb.BBClient.Configuration.ConfigurationWIFI_530WActFront.class);
					i.putExtra("storage", mStorageType);
					i.putExtra("ip", mWifiIpStr);
					i.putExtra("port", mWifiPortVal);
					i.putExtra("mac", mWifiMacStr);
					i.putExtra("auth_id", mAuthIdStr);
					i.putExtra("auth_password", mAuthPasswordStr);
					
					startActivityForResult(i, 0);
				}else if(model_name.equals("540W")){
					Intent i = new Intent(WIFIListViewerAct.this, comb.BBClient.Configuration.ConfigurationWIFI_540WActFront.class);
					i.putExtra("storage", mStorageType);
					i.putExtra("ip", mWifiIpStr);
					i.putExtra("port", mWifiPortVal);
					i.putExtra("mac", mWifiMacStr);
					i.putExtra("auth_id", mAuthIdStr);
					i.putExtra("auth_password", mAuthPasswordStr);
					i.putExtra("fw_model_name", mFWModelName);
					i.putExtra("fw_ver_name", mFWVersionName);
					i.putExtra("fw_lang_name", mFWLangName);
					i.putExtra("fw_conf_name", mConfVersionName);
					startActivityForResult(i, 0);
				}else if(model_name.equals("750LW")){
					Intent i = new Intent(WIFIListViewerAct.this, comb.BBClient.Configuration.ConfigurationWIFI_750LWActFront.class);
					i.putExtra("storage", mStorageType);
					i.putExtra("ip", mWifiIpStr);
					i.putExtra("port", mWifiPortVal);
					i.putExtra("mac", mWifiMacStr);
					i.putExtra("auth_id", mAuthIdStr);
					i.putExtra("auth_password", mAuthPasswordStr);
					i.putExtra("fw_model_name", mFWModelName);
					i.putExtra("fw_ver_name", mFWVersionName);
					i.putExtra("fw_lang_name", mFWLangName);
					i.putExtra("fw_conf_name", mConfVersionName);
					startActivityForResult(i, 0);
				}else if(model_name.compareTo("600GW") == 0){
					Intent i = new Intent(WIFIListViewerAct.this, comb.BBClient.Configuration.ConfigurationWIFI_600GWActFront.class);
					i.putExtra("storage", mStorageType);
					i.putExtra("ip", mWifiIpStr);
					i.putExtra("port", mWifiPortVal);
					i.putExtra("mac", mWifiMacStr);
					i.putExtra("auth_id", mAuthIdStr);
					i.putExtra("auth_password", mAuthPasswordStr);
				
					i.putExtra("fw_model_name", mFWModelName);
					i.putExtra("fw_ver_name", mFWVersionName);
					i.putExtra("fw_lang_name", mFWLangName);
					i.putExtra("fw_conf_name", mConfVersionName);
					startActivityForResult(i, 0);
				}else if(model_name.compareTo("650GW") == 0){
					Intent i = new Intent(WIFIListViewerAct.this, comb.BBClient.Configuration.ConfigurationWIFI_650GWActFront.class);
					i.putExtra("storage", mStorageType);
					i.putExtra("ip", mWifiIpStr);
					i.putExtra("port", mWifiPortVal);
					i.putExtra("mac", mWifiMacStr);
					i.putExtra("auth_id", mAuthIdStr);
					i.putExtra("auth_password", mAuthPasswordStr);
				
					i.putExtra("fw_model_name", mFWModelName);
					i.putExtra("fw_ver_name", mFWVersionName);
					i.putExtra("fw_lang_name", mFWLangName);
					i.putExtra("fw_conf_name", mConfVersionName);
					startActivityForResult(i, 0);
				}else if(model_name.compareTo("650GW1CH") == 0){
					Intent i = new Intent(WIFIListViewerAct.this, comb.BBClient.Configuration.ConfigurationWIFI_650GW_1CHActFront.class);
					i.putExtra("storage", mStorageType);
					i.putExtra("ip", mWifiIpStr);
					i.putExtra("port", mWifiPortVal);
					i.putExtra("mac", mWifiMacStr);
					i.putExtra("auth_id", mAuthIdStr);
					i.putExtra("auth_password", mAuthPasswordStr);
				
					i.putExtra("fw_model_name", mFWModelName);
					i.putExtra("fw_ver_name", mFWVersionName);
					i.putExtra("fw_lang_name", mFWLangName);
					i.putExtra("fw_conf_name", mConfVersionName);
					startActivityForResult(i, 0);
				}else if(model_name.compareTo("550GW1CH") == 0){
					Intent i = new Intent(WIFIListViewerAct.this, comb.BBClient.Configuration.ConfigurationWIFI_550GW_1CHActFront.class);
					i.putExtra("storage", mStorageType);
					i.putExtra("ip", mWifiIpStr);
					i.putExtra("port", mWifiPortVal);
					i.putExtra("mac", mWifiMacStr);
					i.putExtra("auth_id", mAuthIdStr);
					i.putExtra("auth_password", mAuthPasswordStr);
					
					i.putExtra("fw_model_name", mFWModelName);
					i.putExtra("fw_ver_name", mFWVersionName);
					i.putExtra("fw_lang_name", mFWLangName);
					i.putExtra("fw_conf_name", mConfVersionName);
					startActivityForResult(i, 0);
				} 		
			}else if(type_str.compareTo("ConfigFilesFail") == 0){
				// Dismisses the shared progress dialog and shows the config error, both only while
				// progress_dialog is set.
				if(progress_dialog != null){
					progress_dialog.dismiss();
					progress_dialog = null;
					alert_ok_dialog(getString(R.string.conf_file_error));
				}
			}else if(type_str.compareTo("LoginFail") == 0){
				// Sent by FileListThread when version.bin cannot be fetched with the typed
				// credentials; the button and cancelling both close the activity.
				if(progress_dialog != null){
					progress_dialog.dismiss();
					progress_dialog = null;
					String title_string = getString(R.string.wifi_auth_loing_fail);
			    	
					AlertDialog.Builder alt_bld = new AlertDialog.Builder(WIFIListViewerAct.this);
					alt_bld.setMessage(title_string)
						.setCancelable(true)
						.setPositiveButton(getString(R.string.str_yes),
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog, int id) {
										WIFIListViewerAct.this.finish();
									}
								})
						.setOnCancelListener(new DialogInterface.OnCancelListener() {
							public void onCancel(DialogInterface dialog) {
								dialog.dismiss();
								WIFIListViewerAct.this.finish();
							}
						});
					AlertDialog alert = alt_bld.create();
					// Icon for AlertDialog
					alert.setIcon(R.drawable.dinfo);
					alert.show();
				}
			}else if(type_str.compareTo("PeekLoginFail") == 0){
				// Sent by PeekAsyncTask when no login was needed but the listing could not be
				// fetched; unlike LoginFail it shows its dialog whether or not a progress dialog
				// exists.
				String title_string = getString(R.string.wifi_auth_loing_fail);
		    	
				AlertDialog.Builder alt_bld = new AlertDialog.Builder(WIFIListViewerAct.this);
				alt_bld.setMessage(title_string)
					.setCancelable(true)
					.setPositiveButton(getString(R.string.str_yes),
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int id) {
									WIFIListViewerAct.this.finish();
								}
							})
					.setOnCancelListener(new DialogInterface.OnCancelListener() {
						public void onCancel(DialogInterface dialog) {
							dialog.dismiss();
							WIFIListViewerAct.this.finish();
						}
					});
				AlertDialog alert = alt_bld.create();
				// Icon for AlertDialog
				alert.setIcon(R.drawable.dinfo);
				alert.show();
			}else if(type_str.compareTo("exception") == 0){
				if(progress_dialog != null){
					progress_dialog.dismiss();
					progress_dialog = null;
				}				
				mProgressThread.setState(0);
				// ProgressThread forwards the negative ExecuteBackupOper result: -3 same file, -2
				// copy failure, -4 delete failure, -1 create failure; other negative values show
				// no toast.
				int result = msg.getData().getInt("exception_type");
				if(result == -3){ // Same File Error
					String tmp_string;
					tmp_string = getString(R.string.same_file_error);
					Toast.makeText(getApplicationContext(), tmp_string,
							Toast.LENGTH_LONG).show();
				}else if(result == -2){ // Copy File Error
					String tmp_string;
					tmp_string = getString(R.string.copy_file_error);
					Toast.makeText(getApplicationContext(), tmp_string,
							Toast.LENGTH_LONG).show();
				}else if(result == -4){ // Delete File Error
					String tmp_string;
					tmp_string = getString(R.string.delete_file_error);
					Toast.makeText(getApplicationContext(), tmp_string,
							Toast.LENGTH_LONG).show();
				}else if(result == -1){
					String tmp_string;
					tmp_string = getString(R.string.create_file_error);
					Toast.makeText(getApplicationContext(), tmp_string,
							Toast.LENGTH_LONG).show();
				}

				// Paste is disabled and the folder re-read after any failure, because
				// ProgressThread has already cleared the queued paths and lists.
				SetPasteState(false);
				
				mFileArray = mWIFIFileManager.GetFileListForCurrentFolder();
				ListUpdate();
			} 
		}
	};
    
    /**
     * Only delegates; onCreate relies on savedInstanceState being null to decide whether to open
     * the CommuManager session, so nothing extra is stored here.
     */
    @Override 
    public void onSaveInstanceState(Bundle savedInstanceState) { 
        super.onSaveInstanceState(savedInstanceState); 
    }
    
    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) { 
        super.onRestoreInstanceState(savedInstanceState); 
    }
    
    /**
     * Second dispatcher, fed by wifiRssiChangeReceiver and by CommuManager events; it reads
     * "wifi_message_type" first and then "type", so one message can carry either.
     */
    final Handler uiHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            // Wi-Fi signal messages
            String type_str = msg.getData().getString("wifi_message_type");
            // Only "no_signal_end" reaches checkWeakRssiAndQuit; "weak_signal" messages pass
            // through without any action.
            if ((type_str == null || type_str.compareTo("weak_signal") != 0) && type_str != null && type_str.compareTo("no_signal_end") == 0) {
                checkWeakRssiAndQuit();
            }
            
            //for CommuManager
            type_str = msg.getData().getString("type");
            
            // Only "CommuStreamError" acts: the activity returns GLOBAL_CANCEL_WITH_NETWORKERROR
            // and closes; "CommuStateChanged" and the posted "mode" value are not acted on here.
            if ((type_str == null || type_str.compareTo("CommuStateChanged") != 0)
                    && type_str != null
                    && type_str.compareTo("CommuStreamError") == 0) {
                Intent i = new Intent();
                setResult(glob_application.GLOBAL_CANCEL_WITH_NETWORKERROR, i);
                doGlobalCancel = true;
                finish();
            }
        }
    };
    
    /**
     * Order matters here: connection extras are read first, the CommuManager session is opened
     * before any view exists, views and listeners are bound, mWIFIFileManager gets its paths, and
     * only then is PeekAsyncTask started, because the probe's result handlers use the list view
     * and the file manager.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mGlobApplication = ((glob_application) getApplicationContext());
        // isAutoRotation 2 locks portrait, 1 locks landscape and anything else follows the sensor;
        // onActivityResult repeats this after each child screen returns.
        int ret = mGlobApplication.isAutoRotation();

        if (ret == 2) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else if (ret == 1) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        }
        
        // Starts with no highlighted row; -1 is the "none" value every highlight check tests for.
        mHighlightIndex = -1;
        mHighlightString = null;
        mPrevHighlightIndex = -1;

        Intent in = getIntent();

        // getExtras must be non-null; storage_type 2 is the only value that inflates the layout,
        // and the unconditional view calls further down dereference those view fields.
        int init_type = in.getExtras().getInt("storage_type");

        mFileManager = (FileManager) in.getExtras().getParcelable("LocalFileManager");
        mWifiIpStr = in.getExtras().getString("upnp_ip");
        mWifiPortVal = in.getExtras().getInt("upnp_port");
        mWifiMacStr = in.getExtras().getString("upnp_mac");
        mFWModelName = in.getExtras().getString("fw_model_name");
        mFWLangName = in.getExtras().getString("fw_lang_name");
        mFWVersionName = in.getExtras().getString("fw_ver_name");
        mConfVersionName = in.getExtras().getString("fw_conf_name");
        
        //Init Commu (AMBA)
        if(mFWModelName.equals("750LW") || (mConfVersionName.equals("1.060") == true && (mFWModelName.equals("600GW") == true || mFWModelName.equals("650GW") == true || mFWModelName.equals("500W") == true || mFWModelName.equals("500GW") == true || mFWModelName.equals("550GW") == true || mFWModelName.equals("650GW1CH") == true || mFWModelName.equals("550GW1CH") == true))) {
        	
        	// This model and config-version test recurs in finish, onActivityResult and the
        	// live-view click; a model added here needs the same change in all four places to keep
        	// the session opened and closed in step.
        	mCommuManager = glob_application.getAmbaManager();
        	
            // Skipped when the activity is being recreated from saved state, so the session is
            // entered once.
            if (mCommuManager != null && savedInstanceState == null) {
            	
            	mCommuManager.setOnExternalDataChangeListener(WIFIListViewerAct.this);
                
                //Need some time
                try {
                    // Fixed three-second wait before entering file view; it runs on the main
                    // thread while onCreate is in progress.
                    Thread.sleep(3000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }

            	// Failure posts CommuStreamError with mode 10 for a timeout and mode 5 for a
            	// protocol error or a negative reply, after detaching the listener; uiHandler then
            	// finishes with the network-error result, and the early return skips the layout
            	// setup.
            	int enterFileView = 0;
            	try {
            		enterFileView = mCommuManager.enterFileView(true);
                } catch (CommuTimeoutException e) {
                    e.printStackTrace();
                    mCommuManager.setOnExternalDataChangeListener(null);
                    Message localMsg = uiHandler.obtainMessage();
                    Bundle b = new Bundle();
                    b.putString("type", "CommuStreamError");
                    b.putInt("mode", 10);
                    localMsg.setData(b);
                    uiHandler.sendMessage(localMsg);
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
            // getBSSID gives the access point's MAC address, or null when there is no connection.
            mWifiMacStr = tmpWifiInfo.getBSSID();
        }

        // Only the Wi-Fi layout is bound here; mStorageType becomes 2 in this branch and keeps its
        // default 0 otherwise.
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
            
            mStorageType = 2;
        }
        
        // Filter, multi-select and upload controls start hidden; the multi and upload layouts are
        // shown again only by their own buttons.
        mFilterButton.setVisibility(View.GONE);
        
        mMultiButton.setVisibility(View.GONE);
        mYoutubeButton.setVisibility(View.GONE);
        
        mFilterButton.setVisibility(View.GONE);
        
        mMultiChoiceLayout.setVisibility(View.GONE);
        mYoutubeChoiceLayout.setVisibility(View.GONE);
        
        // Create storage manager
        mStorageManager = new StorageManager();
        mStorageManager.CreateStorageManager(this);

        // init_type 2 takes the external branch, so the Wi-Fi root, default and SD paths given to
        // mWIFIFileManager all start at the external default video path.
        if (init_type == 0) { // Internal
            mCurrentPath = mStorageManager.GetDefaultInternalVideoPath();
        }else{
            mCurrentPath = mStorageManager.GetDefaultExternalVideoPath();
        }
        
        // Backups target the internal default video path whatever the storage type.
        String backup_path = mStorageManager.GetDefaultInternalVideoPath();

        mWIFIFileManager = new WIFIFileManager();
        mWIFIFileManager.CreateWIFIFileManager();
        
        //Init Wifi Path
        mWIFIFileManager.SetIP(mWifiIpStr);
        mWIFIFileManager.SetPort(mWifiPortVal);
        mWIFIFileManager.SetRootPath(mCurrentPath);
        mWIFIFileManager.SetDefaultPath(mCurrentPath);
        mWIFIFileManager.SetSDVideoPath(mCurrentPath);
        mWIFIFileManager.SetBackupPath(backup_path);
        mWIFIFileManager.SetInternalSubstitutionExist(mStorageManager.IsInternalSubstitutionExist());
        
        // Filter bits persist in the storage manager across sessions; the toggle buttons below are
        // set from them.
        mFilterData = mStorageManager.GetFilterAttribute();
        mMultiMode = false;
        
        // Listeners are attached only for the Wi-Fi layout; the toggle drawables below are set in
        // every case.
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
        
        // 0x20 and 0x40 select front and rear files; bit 0x8 (manual) has no button of its own and
        // is set together with 0x2 in onClick, and 0x10 governs non-video files in
        // GetFileInfoArray. Example: normal, event and front on give 1|2|8|0x20 = 0x2B.
        if((mFilterData & 0x20) != 0) mFFilterButton.setOn(true);
        if((mFilterData & 0x40) != 0) mRFilterButton.setOn(true);
        
        // Registered here and unregistered in finish or onDestroy, whichever runs first, guarded
        // by mWifiRssiChangeReceiverFlag.
        registerReceiver( wifiRssiChangeReceiver , new IntentFilter( WifiManager.RSSI_CHANGED_ACTION ) );
        
        mWifiRssiChangeReceiverFlag = true;
        
        // Starts the first probe; its outcome arrives in uiHander as PeekSuccess,
        // PeekFileListSuccess or PeekLoginFail.
        mPeekAsyncTask = new PeekAsyncTask();
        mPeekAsyncTask.execute(new Void[0]);
    }

    @Override
    protected void onPause() {
        super.onPause();

        // Cancelling a task runs its onCancelled, which raises its cancel flag and dismisses its
        // dialog; the download loops test that flag between reads. Nothing here restarts the tasks
        // on resume; onActivityResult starts new probes.
        if(mPeekAsyncTask != null) mPeekAsyncTask.cancel(true);
        if(mConfigurationAsyncTask != null) mConfigurationAsyncTask.cancel(true);
        if(mPlayWifiFileAsyncTask != null) mPlayWifiFileAsyncTask.cancel(true);
    }
    
    @Override
    public void finish() {
        // Closes the CommuManager session under the same model test as onCreate and unregisters
        // the RSSI receiver before the framework finish, so each caller of finish, dialog
        // callbacks included, releases both.
        if((mFWModelName.equals("750LW") || (mConfVersionName.equals("1.060") == true && (mFWModelName.equals("600GW") == true || mFWModelName.equals("650GW") == true || mFWModelName.equals("500W") == true || mFWModelName.equals("500GW") == true || mFWModelName.equals("550GW") == true || mFWModelName.equals("650GW1CH") == true || mFWModelName.equals("550GW1CH") == true))) && mCommuManager != null) {
            try {
                // A timeout while closing is only logged, and in that case mCommuManager keeps its
                // reference.
                mCommuManager.close();
                mCommuManager = null;
            } catch (CommuTimeoutException e) {
                e.printStackTrace();
            }
        }
        if(mWifiRssiChangeReceiverFlag) {
            unregisterReceiver(wifiRssiChangeReceiver);
            mWifiRssiChangeReceiverFlag = false;
        }
        super.finish();
    }
    
    /**
     * Builds the login dialog; cancel or back closes the activity, while OK validates the fields
     * and starts FileListThread, whose FileListSuccess or LoginFail message comes back through
     * uiHander.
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

                // Dialog buttons exist only once the dialog is shown, so the OK listener is
                // replaced here; the replacement keeps the dialog open after a failed check
                // instead of the default dismiss.
                Button b = post_alertDialog.getButton(AlertDialog.BUTTON_POSITIVE);
                b.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        
                        String tmp_id_str = id_edit.getText().toString();
                        String tmp_password_str = password_edit.getText().toString();
                        
                        // The id is checked before the password, and each failure opens a separate
                        // alert on top of the still-open login dialog.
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
                            
                            // The spinner stays up until uiHander's FileListSuccess or LoginFail
                            // branch dismisses it.
                            post_alertDialog.dismiss();
                            progress_dialog = new ProgressDialog(WIFIListViewerAct.this);
                            progress_dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                            progress_dialog.show();
                            
                            // A new thread is made for each attempt, since a Java Thread object
                            // can be started only once.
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
            // Reads the newRssi extra in dBm, using 0 when the extra is missing.
            int newRssi = arg1.getIntExtra("newRssi", 0);
            
            Log.e(TAG, String.format("?\ufffd\uac10??%d", newRssi));
            
            // Stores the sample in the ring buffer; e.g. at index 9 it writes slot 9 and wraps the
            // index to 0 for the next reading.
            mRssiState[mRssiIndex] = newRssi;
            mRssiIndex++;
            if (mRssiIndex >= mRssiState.length)
                mRssiIndex = 0;
            // The average over all ten slots is computed here, while the branches below test only
            // the newest reading.
            int totalRssi = 0;
            for (int x = 0; x < mRssiState.length; x++) {
                totalRssi += mRssiState[x];
            }
            int i = totalRssi / mRssiState.length;
            // Below -80 dBm posts "no_signal_end", which makes uiHandler run checkWeakRssiAndQuit;
            // readings from -79 up to 60 post "weak_signal", so a missing extra read as 0 lands in
            // that range.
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
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		boolean result = true;
		
		switch(keyCode)
		{
			case KeyEvent.KEYCODE_BACK:
				// Back in multi mode only leaves multi mode: it drops the selection and any queued
				// copy or cut lists, re-reads the folder and consumes the key, since result stays
				// true.
				if( mMultiMode == true)
				{
					mMultiMode = false;
					mNormalChoiceLayout.setVisibility(View.VISIBLE);
					mMultiChoiceLayout.setVisibility(View.GONE);
					mYoutubeChoiceLayout.setVisibility(View.GONE);
					if(mMultiSelectPathArray != null)
					{
						mMultiSelectPathArray.clear();
						mMultiSelectPathArray = null;
						mMultiSelectFileSizeArray.clear();
						mMultiSelectFileSizeArray = null;
					}

					mWIFIFileManager.SetPathListToCopyPathList(null, null);
					mWIFIFileManager.SetPathListToCutPathList(null, null);

					mFileArray = mWIFIFileManager.GetFileListForCurrentFolder();
					ListUpdate();
					break;
				}
				else
				{
					// Result 1 with process "none" for internal storage, RESULT_CANCELED
					// otherwise; after finishing, control falls into the default case, so the
					// framework also handles the key.
					if(mStorageType == 0)
					{
						Intent i = new Intent();
						i.putExtra("process", "none");
						setResult(1, i);
					}
					else
					{
						Intent i = new Intent();
						i.putExtra("process", "none");
						setResult(RESULT_CANCELED, i);
					}
					finish();
					overridePendingTransition(R.anim.zoomenter, R.anim.zoomout);
				}
				// falls through to the default key handling
		default:
			result = super.onKeyDown(keyCode, event);
			break;
		}
		return result;
	}
	
	/**
	 * Stops the timer and the worker threads; the RSSI receiver is unregistered here only if
	 * finish has not already done so.
	 */
	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		
		// Timer.cancel discards scheduled runs, and a cancelled Timer cannot be scheduled again.
		if(mTimer != null)
		{
			mTimer.cancel();
		}
		
		if(mWifiRssiChangeReceiverFlag)
		{
			unregisterReceiver(wifiRssiChangeReceiver);
			mWifiRssiChangeReceiverFlag = false;
		}
		
		//END THREAD              
		if(mProgressThread != null)
		{
			// setState(0) ends ProgressThread's loop after its current pass; its cancel flag is
			// not raised here, so an ongoing copy runs to the end of that pass.
			mProgressThread.setState(0);
			try 
			{
				mProgressThread.interrupt();
				// join blocks the main thread until the thread's current network or file step
				// returns.
				mProgressThread.join(); 
				mProgressThread = null;			   
		    } 
		    catch (InterruptedException e) 
		    { 
		    	e.printStackTrace();
		    }  		
		}
				
		//END THREAD              
		if(mFileListThread != null)
		{
			mFileListThread.setState(0);
			try 
			{
				mFileListThread.interrupt();
				mFileListThread.join(); 
				mFileListThread = null;			   
		    } 
		    catch (InterruptedException e) 
		    { 
		    	e.printStackTrace();
		    } 
		}
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		String result_str;
		String PathString;		
		String result_path_str;
		long result_path_size;

		// Dispatches on resultCode from child screens; each result first restores the orientation
		// and, for the session models, sets this activity as the CommuManager listener again.
		int ret = mGlobApplication.isAutoRotation();
		if(ret == 2)
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		else
			if(ret == 1)
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
			else
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED );

		if( mFWModelName.equals("750LW") ||
			(mConfVersionName.equals("1.060") &&
			 ( mFWModelName.equals("600GW") ||
		       mFWModelName.equals("650GW") ||
			   mFWModelName.equals("500W") ||
		       mFWModelName.equals("500GW") ||
		       mFWModelName.equals("550GW") ||
		       mFWModelName.equals("650GW1CH") ||
		       mFWModelName.equals("550GW1CH")
		     )
		    )
		  )
		{
			mCommuManager = glob_application.getAmbaManager();

			if(mCommuManager != null)
				mCommuManager.setOnExternalDataChangeListener( this );
		}

		// GLOBAL_CANCEL is passed up unchanged and closes this screen as well.
		if(resultCode == glob_application.GLOBAL_CANCEL)
		{
			Intent i = new Intent();
			setResult(glob_application.GLOBAL_CANCEL, i);
			doGlobalCancel = true;
			finish();
		}
		else
			if(resultCode == glob_application.GLOBAL_CANCEL_WITH_NETWORKERROR)
			{
				// A network error from a child closes the shared session before the error is
				// passed up to this screen's caller.
				mCommuManager = glob_application.getAmbaManager();
				if(mCommuManager != null)
				{
					try {
						mCommuManager.close();
					} catch (CommuTimeoutException e) {
						e.printStackTrace();
					}
					mCommuManager = null;
				}
				
				Intent i = new Intent();
				setResult(glob_application.GLOBAL_CANCEL_WITH_NETWORKERROR, i);
				doGlobalCancel = true;
				finish();
			}
			else if(resultCode == 200)
			{
				// Result 200 comes from FileEditAct, started by the long-click handler; data and
				// its extras must be present. "oper" names the action and "path_result" the file
				// it applies to.
				result_str = data.getExtras().getString("oper");
				if(result_str != null && result_str.compareTo("") != 0)
				{
					// A cancel, an empty action or an empty path leaves everything as it was.
					if(result_str.compareTo("cancel") == 0)
					{
						return;
					}
					
					PathString = data.getExtras().getString("path_result");
					if(PathString != null && PathString.compareTo("") != 0)
					{
						if(result_str.compareTo("copy") == 0)  //COPY BUTTON
						{
							// Queues a single copy with the size recorded at long-press and
							// enables paste; the copy runs later from the paste button.
							long tmp_size = Long.valueOf(mFileSize);
							mWIFIFileManager.SetPathToSavePath(PathString, tmp_size);
							SetPasteState(true);
						}
						else
							if(result_str.compareTo("cut") == 0) //CUT BUTTON
							{
								// Queues a single cut; ListUpdate redraws so the cut file shows
								// its cut code and grey label.
								long tmp_size = Long.valueOf(mFileSize);
								mWIFIFileManager.SetPathToCutPath(PathString, tmp_size);
								ListUpdate();
								SetPasteState(true);
							}
							else
								if(result_str.compareTo("paste") == 0) //PASTE BUTTON
								{
								}
								else
									if(result_str.compareTo("delete") == 0) //DELTE BUTTON
									{
										File tmp_file = new File(PathString);
										boolean isFolder = false;
										if (tmp_file.exists())
											if(tmp_file.isDirectory())
												isFolder = true;

										// -1 shows folder_delete_error; the listing is re-read and
										// paste disabled either way.
										int result = mWIFIFileManager.DeleteCurrentPath(PathString);
										if(result == -1)
										{
											android.widget.Toast.makeText(this, R.string.folder_delete_error, Toast.LENGTH_SHORT).show();
										}

										mFileArray = mWIFIFileManager.GetFileListForCurrentFolder();
										SetPasteState(false);
										ListUpdate();
									}
									else
										if(result_str.compareTo("backup") == 0 || result_str.compareTo("move") == 0)
										{
											// Backup queues a copy and move queues a cut; both
											// then run at once as option 11 or 12, asking first
											// when checkSameFileExistInMemory reports a clash with
											// a negative value.
											if(result_str.compareTo("backup") == 0) //BACKUP BUTTON
											{
												long tmp_size = Long.valueOf(mFileSize);
												mWIFIFileManager.SetPathToSavePath(PathString, tmp_size);

												String ask_string = getString(R.string.do_you_want_to_overwrite);
												String ask_ok_string = getString(R.string.overwrite_area_yes);
												String ask_cancel_string = getString(R.string.overwrite_area_no);

												if( checkSameFileExistInMemory() < 0)
												{
													AlertDialog.Builder alt_bld = new AlertDialog.Builder(this);
													alt_bld.setMessage(ask_string)
														   .setCancelable(false)
													       .setPositiveButton( ask_ok_string,
																		       new DialogInterface.OnClickListener()
													       							{
															 								public void onClick(DialogInterface dialog, int id)
															 								{
															 									ExecuteFileOperation(11);
															 								}
													       							}
													    		             )
													       .setNegativeButton( ask_cancel_string,
													    		   			   new DialogInterface.OnClickListener()
													    		   			   		{
															   									public void onClick(DialogInterface dialog, int id)
																   								{
																   									dialog.cancel();
																   								}
															   								}
												               		)
												       ;
												     AlertDialog alert = alt_bld.create();
												     alert.setIcon(R.drawable.dinfo);
												     alert.show();
												}
												else
												{
													ExecuteFileOperation(11);
												}
											}
											else
												if(result_str.compareTo("move") == 0)//MOVE BUTTON
												{
													long tmp_size = Long.valueOf(mFileSize);
													mWIFIFileManager.SetPathToCutPath(PathString, tmp_size);

													String ask_string = getString(R.string.do_you_want_to_overwrite);
													String ask_ok_string = getString(R.string.overwrite_area_yes);
													String ask_cancel_string = getString(R.string.overwrite_area_no);

													if( checkSameFileExistInMemory() < 0)
													{
														AlertDialog.Builder alt_bld = new AlertDialog.Builder(this);
														alt_bld.setMessage(ask_string)
													 		   .setCancelable(false)
													 	       .setPositiveButton( ask_ok_string,
														    		   			   new DialogInterface.OnClickListener()
														       							{
																 								public void onClick(DialogInterface dialog, int id)
																 								{
																 									ExecuteFileOperation(12);
																 								}
														       							}
													 	   		   )
													 	       .setNegativeButton( ask_cancel_string,
													 	    		               new DialogInterface.OnClickListener()
														 	    		               		{
																							 	public void onClick(DialogInterface dialog, int id)
																								{
													                                         		dialog.cancel();
																								}
																							}
													 	       )
													 	       ;
														AlertDialog alert = alt_bld.create();
														alert.setIcon(R.drawable.dinfo);
														alert.show();
													}
													else
													{
														ExecuteFileOperation(12);
													}
												}
										}
										else
											if(result_str.compareTo("youtube_share") == 0)
											{
												// Forwards the chosen path and size with the device
												// address and credentials to YoutubeAct.
												result_path_str	= data.getExtras().getString("path_result");					    
												result_path_size = data.getExtras().getLong("file_size");

												Intent youtube_uploader_intent = new Intent(this, YoutubeAct.class);
												youtube_uploader_intent.putExtra( "file_name", result_path_str );
												youtube_uploader_intent.putExtra( "file_size", result_path_size );
												youtube_uploader_intent.putExtra( "device_ip", mWifiIpStr );
												youtube_uploader_intent.putExtra( "auth_id", mAuthIdStr );
												youtube_uploader_intent.putExtra( "auth_password", mAuthPasswordStr );
												startActivityForResult(youtube_uploader_intent, 0);
											}
					}
				}
			}// end of if(resultCode == 200) 
			else if(resultCode == 300)
			{
				// Filter result from FilterEditAct: the value is persisted and a new probe reloads
				// the listing, which replaces the mFileArray read just before it.
				int result_val = data.getExtras().getInt("filter_val");
				mStorageManager.SetFilterAttribute(result_val);
				mFilterData = result_val;
				mFileArray = mWIFIFileManager.GetFileListForCurrentFolder();
				mPeekAsyncTask = new PeekAsyncTask();
				mPeekAsyncTask.execute();
			}
			else if(resultCode == 801 || resultCode == 800)
			{
				// Results 800 and 801 reset the current, root, default, SD and backup paths to the
				// defaults for mStorageType and then re-probe.
				if(mStorageType == 0)
				{
					mCurrentPath = mStorageManager.GetDefaultInternalVideoPath();
				}
				else
				{
					mCurrentPath = mStorageManager.GetDefaultExternalVideoPath();
				}

				String backup_path = mStorageManager.GetDefaultInternalVideoPath();

				mWIFIFileManager.SetRootPath(mCurrentPath);
				mWIFIFileManager.SetDefaultPath(mCurrentPath);
				mWIFIFileManager.SetSDVideoPath(mCurrentPath);
				mWIFIFileManager.SetBackupPath(backup_path);

				mPeekAsyncTask = new PeekAsyncTask();
				mPeekAsyncTask.execute();
			}

		
			else if(resultCode == 3011 || resultCode == 3010)
			{
				// These results, like 1500, 1501, 3000, 3001 and 3003 below, only re-probe; 1502
				// and 3002 close this screen instead.
				mPeekAsyncTask = new PeekAsyncTask();
				mPeekAsyncTask.execute();
			}
			else if(resultCode == 1500 || resultCode == 1501 || resultCode == 1502)
			{
				if(resultCode == 1502)
				{
					finish();
				}
				else
				{
					mPeekAsyncTask = new PeekAsyncTask();
					mPeekAsyncTask.execute();
				}
			}
			else if(resultCode == 3001 || resultCode == 3000 ||
					resultCode == 3002 || resultCode == 3003)
			{
				if( resultCode == 3002 )
				{
					finish();
				}
				else
				{
					mPeekAsyncTask = new PeekAsyncTask();
					mPeekAsyncTask.execute();
				}
			}
			else
			{
				if(resultCode == 1501 || resultCode == 1500)
				{
					mPeekAsyncTask = new PeekAsyncTask();
					mPeekAsyncTask.execute();
				}
				else //INIT
				{
					// Any other result, a plain return from a child included, re-creates missing
					// managers, resets all paths to the defaults and re-probes.
					if(mStorageManager == null)
					{
						mStorageManager = new StorageManager();
						mStorageManager.CreateStorageManager(this);
					}
					
					if(mStorageType == 0) //INTERNAL
					{
						mCurrentPath = mStorageManager.GetDefaultInternalVideoPath();
					}
					else //EXTERNAL
					{
						mCurrentPath = mStorageManager.GetDefaultExternalVideoPath();
					}
					
					String backup_path = mStorageManager.GetDefaultInternalVideoPath();
					
					if(mWIFIFileManager == null)
					{
						mWIFIFileManager = new WIFIFileManager();
					    mWIFIFileManager.CreateWIFIFileManager();
					    mWIFIFileManager.SetIP(mWifiIpStr);
					    mWIFIFileManager.SetPort(mWifiPortVal);
					    mWIFIFileManager.SetRootPath(mCurrentPath);
					    mWIFIFileManager.SetDefaultPath(mCurrentPath);
					    mWIFIFileManager.SetSDVideoPath(mCurrentPath);
					    mWIFIFileManager.SetBackupPath(backup_path);
					    mWIFIFileManager.SetInternalSubstitutionExist(mStorageManager.IsInternalSubstitutionExist());
					}
					
					mWIFIFileManager.SetRootPath(mCurrentPath);
				    mWIFIFileManager.SetDefaultPath(mCurrentPath);
				    mWIFIFileManager.SetSDVideoPath(mCurrentPath);
				    mWIFIFileManager.SetBackupPath(backup_path);
				    mFileArray = mWIFIFileManager.GetFileListForCurrentFolder();
				    
				    mPeekAsyncTask = new PeekAsyncTask();
				    mPeekAsyncTask.execute();
				}
			}
	}

	public void PlayThisURL(String tmp_file, boolean multiFlag, final MutableBoolean cancel_oper)
	{
		// Cancel checks before and after reading the player setting stop a launch once
		// PlayWifiFileAsyncTask has been cancelled.
		if(cancel_oper.getBoolean())
		{
			return;
		}
		
		String result_str = ReadDefaultPlayerConfig();	
		if(cancel_oper.getBoolean())
		{
			return;
		}
		
		if(result_str != null && result_str.compareTo("0") == 0)
		{
			try
			{
				// The in-app player class is chosen by whether the system lists this shared
				// library name.
				String search_class = "com.google.android.maps";
				boolean hasLibraryInstalled = false;
				String[] installedLibraries = getPackageManager().getSystemSharedLibraryNames();
				if(installedLibraries != null)
				{					
					for(String s : installedLibraries)
					{
						if(search_class.compareTo(s) == 0)
						{
							hasLibraryInstalled = true;
	                      	break;
						}
					}
				}

				if(hasLibraryInstalled == true)
				{
	            	Intent player_intent = new Intent(this, UnifiedViewAct.class);
	            	player_intent.putExtra("MEDIA_PATH", "http://" + mWifiIpStr + ":" + String.valueOf(mWifiPortVal) + "/" + tmp_file );
	            	player_intent.putExtra( "device_ip", mWifiIpStr );
	            	player_intent.putExtra( "device_port", mWifiPortVal );
	            	player_intent.putExtra( "auth_id", mAuthIdStr );
	            	player_intent.putExtra( "auth_password", mAuthPasswordStr );
	            	player_intent.putExtra("SECOND_EXIST", multiFlag);
	            	player_intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
	            	player_intent.putExtra("fw_model_name", mFWModelName);
	            	player_intent.putExtra("fw_ver_name", mFWVersionName);
	            	player_intent.putExtra("fw_conf_name", mConfVersionName);
	            	startActivityForResult(player_intent, 0);
				}
				else
				{
            	Intent player_intent = new Intent(this, UnifiedViewOriginalAct.class);
            	player_intent.putExtra("MEDIA_PATH", "http://" + mWifiIpStr + ":" + String.valueOf(mWifiPortVal) + "/" + tmp_file );
            	player_intent.putExtra( "device_ip", mWifiIpStr );
            	player_intent.putExtra( "device_port", mWifiPortVal );
            	player_intent.putExtra( "auth_id", mAuthIdStr );
            	player_intent.putExtra( "auth_password", mAuthPasswordStr );
            	player_intent.putExtra("SECOND_EXIST", multiFlag);
            	player_intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            	player_intent.putExtra("fw_model_name", mFWModelName);
            	player_intent.putExtra("fw_ver_name", mFWVersionName);
            	player_intent.putExtra("fw_conf_name", mConfVersionName);
            	startActivityForResult(player_intent, 0);
				}
			}
			catch (ActivityNotFoundException anfe)
			{
				anfe.printStackTrace();
			}
		}
		else
		{
			try
			{
				// If no app handles the VIEW intent, the ActivityNotFoundException is only logged
				// and nothing is shown.
				Intent intent = new Intent(Intent.ACTION_VIEW);
				intent.setDataAndType(Uri.parse("http://" + mWifiIpStr + ":" + String.valueOf(mWifiPortVal) + "/" + tmp_file ), "video/*");
				intent.putExtra("device_ip", mWifiIpStr);
				intent.putExtra( "device_port", mWifiPortVal );
				intent.putExtra( "auth_id", mAuthIdStr );
				intent.putExtra( "auth_password", mAuthPasswordStr );
				intent.putExtra("SECOND_EXIST", multiFlag);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            	startActivityForResult(intent, 0);
			}
			catch (ActivityNotFoundException anfe)
			{
				anfe.printStackTrace();
			}
		}		
	}
	
	/**
	 * Returns 0 when MediaPlayer can open and prepare the source and -1 when that throws an
	 * Exception; other Throwables keep 0. The player is released and nulled on each call, so every
	 * check starts with a new instance.
	 */
	public int is_hw_codec_play_possible(String tmp_file)
	{
		int ret = 0;
		try {
			if(mMediaChecker == null)
			{
				mMediaChecker = new MediaPlayer();
			}

			mMediaChecker.setDataSource(tmp_file);
			mMediaChecker.prepare();
		} 
		catch (Exception e) {
			Log.e(TAG, "error: " + e.getMessage(), e);
			ret = -1;
		}
		catch (Throwable e)
		{
			// other throwables are ignored; the checker is released below
		}

		mMediaChecker.release();
		mMediaChecker = null;
		
		return ret;		
	}
	
	public String ReadDefaultPlayerConfig()
	{
		String tmp_pkg_name =  getApplicationContext().getPackageName();
		String internal_mem_dir = "/data/data/" + tmp_pkg_name + "/files/"; 
		String tmp_file_path 	= internal_mem_dir + "prog2.ini"; 
		
		File tmp_file = new File(tmp_file_path);
		// Creates an empty prog2.ini through openFileOutput when the hand-built path does not
		// exist, so INIFile opens an existing file.
		if(tmp_file.exists() == false)
		{
			try 
			{
				openFileOutput("prog2.ini",  Context.MODE_PRIVATE).close();
			} 
			catch (IOException ex) 
			{
				ex.printStackTrace();
			}
		}
		
		AppIniConfig  = new INIFile(tmp_file.getPath());
		String USEPLAYER = AppIniConfig.getStringProperty("APP", "USEPLAYER");
		// A missing USEPLAYER key is reported as "0", the in-app player.
		if(USEPLAYER == null)
		{
			USEPLAYER = "0";
		}
		
		return USEPLAYER;
	}

	/**
	 * Returns the raw WIFISIGNALCHECKER value or null; checkWeakRssiAndQuit skips its check only
	 * for "1".
	 */
	public String ReadWIFISignalCheckerConfig()
	{
		String tmp_pkg_name =  glob_application.getAppContext().getPackageName();
		String internal_mem_dir = "/data/data/" + tmp_pkg_name + "/files/"; 
		String tmp_file_path 	= internal_mem_dir + "prog2.ini"; 
		
		File tmp_file = new File(tmp_file_path);
		if(tmp_file.exists() == false)
		{
			try 
			{
				openFileOutput("prog2.ini",  Context.MODE_PRIVATE).close();
			} 
			catch (IOException ex) 
			{
				ex.printStackTrace();
			}
		}
		
		AppIniConfig  = new INIFile(tmp_file.getPath());
		return AppIniConfig.getStringProperty("APP", "WIFISIGNALCHECKER");
	}
	
	/**
	 * Same file handling as ReadDefaultPlayerConfig; returns the SWPLAYERCHECKER value, or null
	 * when the key is absent.
	 */
	public String ReadSWPlayerCheckerConfig()
	{
		String tmp_pkg_name =  glob_application.getAppContext().getPackageName();
		String internal_mem_dir = "/data/data/" + tmp_pkg_name + "/files/"; 
		String tmp_file_path 	= internal_mem_dir + "prog2.ini"; 
		
		File tmp_file = new File(tmp_file_path);
		if(tmp_file.exists() == false)
		{
			try 
			{
				openFileOutput("prog2.ini",  Context.MODE_PRIVATE).close();
			} 
			catch (IOException ex) 
			{
				ex.printStackTrace();
			}
		}
		
		AppIniConfig  = new INIFile(tmp_file.getPath());
		return AppIniConfig.getStringProperty("APP", "SWPLAYERCHECKER");
	}

	/**
	 * Sets SWPLAYERCHECKER and saves prog2.ini, creating the empty file first when it is absent.
	 */
	public void WriteSWPlayerCheckerConfig(String val)
	{
		String tmp_pkg_name =  getApplicationContext().getPackageName();
		String internal_mem_dir = "/data/data/" + tmp_pkg_name + "/files/"; 
		String tmp_file_path 	= internal_mem_dir + "prog2.ini"; 
		
		File tmp_file = new File(tmp_file_path);
		if(tmp_file.exists() == false)
		{
			try 
			{
				openFileOutput("prog2.ini",  Context.MODE_PRIVATE).close();
			} 
			catch (IOException ex) 
			{
				ex.printStackTrace();
			}
		}
		
		AppIniConfig  = new INIFile(tmp_file.getPath());
		AppIniConfig.setStringProperty("APP", "SWPLAYERCHECKER", val);
		AppIniConfig.save();
	}
	
	/**
	 * Returns true for every view, so long presses on views wired here are consumed without any
	 * action.
	 */
	@Override
	public boolean onLongClick(View view)
	{
		switch(view.getId())
		{
		case R.id.wholelayout:
			break;
		}
		return true;
	}

	private void set_locale_english()
	{
		Locale locale = getResources().getConfiguration().locale;
		String locale1 = Locale.getDefault().getCountry();
		// Keeps the locale when the default country is US, UK or KR; otherwise the app's resources
		// switch to English, while Locale.getDefault is left unchanged.
		if(locale1.compareTo("US") == 0 || locale1.compareTo("UK") == 0 || locale1.compareTo("KR") == 0 )
		{
			return;
		}

		Configuration c = new Configuration(getResources().getConfiguration());
		c.locale = Locale.ENGLISH;
		getResources().updateConfiguration(c,
		getResources()
		.getDisplayMetrics());
	}
	
	// Shows a dialog that closes the activity when the Wi-Fi signal is too weak.
	public boolean checkWeakRssiAndQuit()
	{
        // Returns true when it has shown the no-signal dialog, so callers skip their action; the
        // dialog's button closes the activity, while cancelling only dismisses it and leaves the
        // screen open.
        boolean ret = false;

		// "1" in prog2.ini turns the check off; null or any other value keeps it on.
		String wifiSignal = ReadWIFISignalCheckerConfig();
		if (wifiSignal == null || wifiSignal.compareTo("1") != 0)
		{
			WifiManager wifiMgr = (WifiManager) getSystemService(Context.WIFI_SERVICE); 
			WifiInfo wifiInfo = wifiMgr.getConnectionInfo();
			
			// Uses the live connection RSSI, not the ring buffer, with the same -80 dBm threshold
			// as the receiver; e.g. -85 shows the dialog and -80 does not.
			if (wifiInfo.getRssi() < -80)
			{
				String title_string = getString(R.string.no_wifi_signal_error);

				AlertDialog.Builder alt_bld = new AlertDialog.Builder(this);
		        alt_bld.setMessage(title_string)
		        .setCancelable(true)
		            .setPositiveButton(getString(R.string.str_yes), 
		        		    new DialogInterface.OnClickListener() 
		        		    {
		        		    public void onClick(DialogInterface dialog, int id) 
		        		    {
		        		    	dialog.dismiss();
		        		    	finish(); 
		        		    }
		        		});
		         alt_bld.setOnCancelListener(
		        		    new DialogInterface.OnCancelListener()
		        		    {
		        		        public void onCancel(DialogInterface dialog) 
		        		        {
		        		            dialog.dismiss();
		        		        }
		        		    }
		        );         
		        AlertDialog alert = alt_bld.create();
			    alert.setIcon(R.drawable.dinfo);
		        alert.show();
		        
				ret = true;
			}
		}
        
        return ret;
	}
	
	@Override
	public void onClick(View v) {
		
		// Branches on the clicked view id; actions that reach the device first call
		// checkWeakRssiAndQuit and do nothing when it reports no signal.
		if(v.getId() == R.id.wifi_gohome_button){
			if(mStorageType == 0){
				Intent i = new Intent();           
				i.putExtra("process", "none");  
				setResult(1, i);
			}
			else{
				Intent i = new Intent();           
				i.putExtra("process", "none");  
				setResult(0, i);
				
			}
			finish();
			overridePendingTransition(R.anim.leftin, R.anim.leftout);
		}
		// Refresh re-runs the full probe and listing, including the possible login prompt.
		if(v.getId() == R.id.wifi_refresh_button){
			boolean ret = checkWeakRssiAndQuit();
			if(ret == false){
				mPeekAsyncTask = new PeekAsyncTask();
				mPeekAsyncTask.execute();	
			}
		}
		else if(v.getId() == R.id.goupper_button){
			// GoUpper returns null when it cannot go higher, which leaves the path, list and
			// highlight untouched.
			String tmp_path = mWIFIFileManager.GoUpper();
			if(tmp_path != null){
				mCurrentPath = tmp_path;
				mFileArray = mWIFIFileManager.GetFileListForCurrentFolder();
				mHighlightIndex = -1;
				mHighlightString = null;
				mPrevHighlightIndex = -1;
				ListUpdate();
			}	
		}
		else if(v.getId() == R.id.wifi_mem_shortcut_button){
			Intent i = new Intent();           
			i.putExtra("process", "shift_to_internal");  
			setResult(0, i);
			finish();
			overridePendingTransition(R.anim.leftin, R.anim.leftout);
		}
		else if(v.getId() == R.id.wifi_sd_shortcut_button){
			Intent i = new Intent();           
			i.putExtra("process", "shift_to_external");  
			setResult(0, i);
			finish();
			overridePendingTransition(R.anim.leftin, R.anim.leftout);
		}
		else if(v.getId() == R.id.newfolder_button){
			Intent list_viewer_intent = new Intent(this, TextEditAct.class);
        	list_viewer_intent.putExtra("FileManagerType", 	0x01);
        	list_viewer_intent.putExtra("LocalFileManager", mFileManager);
        	startActivityForResult(list_viewer_intent, 0); 
		}
		else if(v.getId() == R.id.edit_button){
			// The paste button acts only for internal storage: it checks the current folder for
			// name clashes and runs option 0 directly or after the overwrite prompt; declining the
			// prompt also disables paste.
			if(mStorageType == 0){
				
				String ask_string = getString(R.string.do_you_want_to_overwrite);
				String ask_ok_string = getString(R.string.overwrite_area_yes);
				String ask_cancel_string = getString(R.string.overwrite_area_no);
				String tmp_current_dir = mCurrentPath;
				
				if(checkSameFileExistInPath(tmp_current_dir) < 0){
					AlertDialog.Builder alt_bld = new AlertDialog.Builder(this);
					alt_bld.setMessage(ask_string)
					                        		.setCancelable(false)
					                        		.setPositiveButton(ask_ok_string, new DialogInterface.OnClickListener() {
					                        			public void onClick(DialogInterface dialog, int id) {
					                        				ExecuteFileOperation(0);
					                        			}
					                        		})
					                        		.setNegativeButton(ask_cancel_string, new DialogInterface.OnClickListener() {
					                        			public void onClick(DialogInterface dialog, int id) {
					                        				dialog.cancel();
					                        				SetPasteState(false);
					                        			}
					                        		});
					AlertDialog alert = alt_bld.create();
					alert.setIcon(R.drawable.dinfo);
					alert.show();
				}
				else{
					ExecuteFileOperation(0);
				}
			}
		}
		else if(v.getId() == R.id.wifi_filter_button){
			// FilterEditAct answers with result 300, handled in onActivityResult.
			int tmp_val = mStorageManager.GetFilterAttribute();
			Intent i = new Intent(this, FilterEditAct.class); 
			i.putExtra("filter_val", tmp_val);
			startActivityForResult(i, 0);
		}
		else if(v.getId() == R.id.wifi_config_button){
			// ConfigurationAsyncTask downloads the config files; its ConfigFilesSuccess message
			// then opens the model's configuration screen.
			boolean ret = checkWeakRssiAndQuit();
			if(ret == false){
				mConfigurationAsyncTask = new ConfigurationAsyncTask();
				mConfigurationAsyncTask.execute();
			}
		}
		else if(v.getId() == R.id.wifi_live_viewer_button){
			boolean ret = checkWeakRssiAndQuit();
			if(ret == false){
				String pkg_name = getPackageName();
				String tmpNetVersionIniPath = "/data/data/" + pkg_name + "/files/net_version.bin";
				File tmp_ver_file = new File(tmpNetVersionIniPath);
				INIFile tmpVersionCheck = new INIFile(tmp_ver_file.getPath());
				// The model comes from the net_version.bin written by the probe, so this click
				// relies on an earlier successful probe.
				String modelStr = tmpVersionCheck.getStringProperty("firmware", "model");
				tmpVersionCheck.getStringProperty("firmware", "version");
	            
				if( (mFWModelName.equals("750LW") == true) || 
					( (mConfVersionName.equals("1.060") == true)  && 
					 ( (mFWModelName.equals("600GW") == true) || (mFWModelName.equals("650GW") == true) || (mFWModelName.equals("500W") == true) ||
					   (mFWModelName.equals("500GW") == true) || (mFWModelName.equals("550GW") == true) || (mFWModelName.equals("650GW1CH") == true) ||
					   (mFWModelName.equals("550GW1CH") == true)
					 ) 
                   )
				  ){
					
					
					// With a session open, live view is refused while the device reports saving,
					// setting or file-list mode.
					if(mCommuManager != null){	
						
						if(mCommuManager.isDeviceInSaving() || mCommuManager.isDeviceInSetting()){
							alert_ok_dialog(getString(R.string.blackvue_is_in_setting_or_playback));
							return;
							
						}
						if(mCommuManager.isDeviceInFileList()){
							alert_ok_dialog(getString(R.string.blackvue_is_in_setting_or_playback));
							return;
						}
					}
					
				}
				
				Intent test_intent = new Intent(this, LiveViewAct2.class); 
				test_intent.putExtra("upnp_ip", mWifiIpStr);
				test_intent.putExtra("upnp_port", mWifiPortVal);
				test_intent.putExtra("auth_id", mAuthIdStr);
				test_intent.putExtra("auth_password", mAuthPasswordStr);
				// dual_channel is true only for the four model names listed here.
				if((modelStr.compareTo("550GW") == 0) || (modelStr.compareTo("530W") == 0) || (modelStr.compareTo("750LW") == 0) || (modelStr.compareTo("650GW") == 0)){
					test_intent.putExtra("dual_channel", true);
				}
				else{
					test_intent.putExtra("dual_channel", false);
				}				
				test_intent.putExtra("fw_model_name", mFWModelName);
				test_intent.putExtra("fw_ver_name", mFWVersionName);
				test_intent.putExtra("fw_conf_name", mConfVersionName);
				startActivityForResult(test_intent, 0);
			}
		}
		else if(v.getId() == R.id.wifi_info_button){
			boolean ret = checkWeakRssiAndQuit();
			if(ret == false){
				// Fetches version.bin synchronously into wifi_version.bin, putting the credentials
				// in the URL when the probe found authentication required.
				if(glob_application.mIsAuthRequired){
					mWIFIFileManager.download_from_http_with_auth(mWifiIpStr, 
							"http://" + mAuthIdStr +":" + mAuthPasswordStr + "@" + mWifiIpStr + ":" + String.valueOf(mWifiPortVal) + "/Config/version.bin",
							"wifi_version.bin", 0, -1L);
				}
				else{
					mWIFIFileManager.download_from_http_with_auth(mWifiIpStr, 
							"http://" + mWifiIpStr + ":" + String.valueOf(mWifiPortVal) + "/Config/version.bin",
							"wifi_version.bin", 0 ,-1L);
				}
				
				String tmpSWVersion = "";
				String tmpFWVersion = "";
				String tmpConfigVersion = "";
				String tmpModel = "";
				String tmpLanguage = "";
				
				String tmp_pkg_name = glob_application.getAppContext().getPackageName();
            	String internal_mem_version_bin_path = "/data/data/" + tmp_pkg_name + "/files/wifi_version.bin";
            	
        		File tmp_check = new File(internal_mem_version_bin_path);
        		// Values stay "" when the file is missing; null versions become "0.000" below,
        		// while model and language are passed on as read.
        		if(tmp_check.exists() == true){
        			INIFile mTemporaryVersionBinFile = new INIFile(internal_mem_version_bin_path);
        			tmpSWVersion = mTemporaryVersionBinFile.getStringProperty("software", "version");
        			tmpConfigVersion = mTemporaryVersionBinFile.getStringProperty("config", "version");
        			tmpFWVersion = mTemporaryVersionBinFile.getStringProperty("firmware", "version");
        			tmpModel = mTemporaryVersionBinFile.getStringProperty("firmware", "model");
        			tmpLanguage = mTemporaryVersionBinFile.getStringProperty("software", "language");
        		
        		}
        		getString(R.string.btn_info);
        		getString(R.string.app_ver_text);
        		String app_ver_name = tmpSWVersion;
        		String config_ver = tmpConfigVersion;
        		String fw_ver = tmpFWVersion;
        		get_build_date_string();
        		String model_Str = tmpModel;
        		String language_str = tmpLanguage;
        		
        		if(config_ver == null){
        			config_ver = "0.000";
        		}
        		if(fw_ver == null){
        			fw_ver = "0.000";
        		}
        		if(app_ver_name == null){
        			app_ver_name = "0.000";
        		}
        		Intent i = new Intent(this, InfoAct.class);           
                i.putExtra("CONFIG_VER", config_ver);
                i.putExtra("SW_VER", app_ver_name);
                i.putExtra("FW_VER", fw_ver);
                i.putExtra("model", model_Str);
                i.putExtra("language", language_str);
                startActivityForResult(i, 0);

			}
		}
		else if(v.getId() == R.id.n_filter_button){
			// The toggle flips the button in either branch; mFilterData is then rebuilt from all
			// five buttons, persisted and applied by ListUpdate to the cached listing without a
			// network call.
			if(mNFilterButton.isOn() == true){
				mNFilterButton.toggle();
			}
			else{
				mNFilterButton.toggle();
			}
			mFilterData = 0;
			if(mNFilterButton.isOn() == true){
				mFilterData |= (0x1);
			}
			if(mEFilterButton.isOn() == true){
				// Event also sets 0x8, so manual files follow the event button, and 0x10 is not
				// set here, so other files are hidden after any toggle. Example: normal and rear
				// on give 0x1|0x40 = 0x41.
				mFilterData |= (0x2);
				mFilterData |= (0x8);
			}
			if(mPFilterButton.isOn() == true){
				mFilterData |= (0x4);
			}
			if(mFFilterButton.isOn() == true){
				mFilterData |= (0x20);
			}
			if(mRFilterButton.isOn() == true){
				mFilterData |= (0x40);
			}
			mStorageManager.SetFilterAttribute(mFilterData);
			ListUpdate();
			
		}
		else if(v.getId() == R.id.e_filter_button){
			// Same rebuild as the normal-filter button, driven from the event button.
			if(mEFilterButton.isOn() == true){
				mEFilterButton.toggle();
			}
			else{
				mEFilterButton.toggle();
			}
			mFilterData = 0;
			if(mNFilterButton.isOn() == true){
				mFilterData |= (0x1);
			}
			if(mEFilterButton.isOn() == true){
				mFilterData |= (0x2);
				mFilterData |= (0x8);
			}
			if(mPFilterButton.isOn() == true){
				mFilterData |= (0x4);
			}
			if(mFFilterButton.isOn() == true){
				mFilterData |= (0x20);
			}
			if(mRFilterButton.isOn() == true){
				mFilterData |= (0x40);
			}
			mStorageManager.SetFilterAttribute(mFilterData);
			ListUpdate();
		}
		else if(v.getId() == R.id.p_filter_button){
			// Same rebuild as the normal-filter button, driven from the parking button.
			if(mPFilterButton.isOn() == true){
				mPFilterButton.toggle();
			}
			else{
				mPFilterButton.toggle();
			}
			mFilterData = 0;
			if(mNFilterButton.isOn() == true){
				mFilterData |= (0x1);
			}
			if(mEFilterButton.isOn() == true){
				mFilterData |= (0x2);
				mFilterData |= (0x8);
			}
			if(mPFilterButton.isOn() == true){
				mFilterData |= (0x4);
			}
			if(mFFilterButton.isOn() == true){
				mFilterData |= (0x20);
			}
			if(mRFilterButton.isOn() == true){
				mFilterData |= (0x40);
			}
			mStorageManager.SetFilterAttribute(mFilterData);
			ListUpdate();
			
		}
		else if(v.getId() == R.id.f_filter_button){
			// Same rebuild as the normal-filter button, driven from the front-camera button.
			if(mFFilterButton.isOn() == true){
				mFFilterButton.toggle();
			}
			else{
				mFFilterButton.toggle();
			}
			mFilterData = 0;
			if(mNFilterButton.isOn() == true){
				mFilterData |= (0x1);
			}
			if(mEFilterButton.isOn() == true){
				mFilterData |= (0x2);
				mFilterData |= (0x8);
			}
			if(mPFilterButton.isOn() == true){
				mFilterData |= (0x4);
			}
			if(mFFilterButton.isOn() == true){
				mFilterData |= (0x20);
			}
			if(mRFilterButton.isOn() == true){
				mFilterData |= (0x40);
			}
			mStorageManager.SetFilterAttribute(mFilterData);
			ListUpdate();
		}
		else if(v.getId() == R.id.r_filter_button){
			// Same rebuild as the normal-filter button, driven from the rear-camera button.
			if(mRFilterButton.isOn() == true){
				mRFilterButton.toggle();
			}
			else{
				mRFilterButton.toggle();
			}
			mFilterData = 0;
			if(mNFilterButton.isOn() == true){
				mFilterData |= (0x1);
			}
			if(mEFilterButton.isOn() == true){
				mFilterData |= (0x2);
				mFilterData |= (0x8);
			}
			if(mPFilterButton.isOn() == true){
				mFilterData |= (0x4);
			}
			if(mFFilterButton.isOn() == true){
				mFilterData |= (0x20);
			}
			if(mRFilterButton.isOn() == true){
				mFilterData |= (0x40);
			}
			mStorageManager.SetFilterAttribute(mFilterData);
			ListUpdate();
		}
		else if(v.getId() == R.id.wifi_youtube_selection_button){
			// With a highlighted file, asks whether to upload it: OK opens YoutubeAct and cancel
			// enters selection mode. A highlighted folder, type 10, or no highlight enters
			// selection mode directly.
			if(mHighlightIndex != -1){
				if(mFileTypeArray.get(mHighlightIndex) == 10)
				{
					mHighlightIndex = -1;
					mHighlightString = null;
					mYoutubeSelectionMode = true;
					mNormalChoiceLayout.setVisibility(View.GONE);
					mMultiChoiceLayout.setVisibility(View.GONE);
					mYoutubeChoiceLayout.setVisibility(View.VISIBLE);
					ListUpdate();
					return;
					
				}
				
				final String path_str = mFilePathArray.get(mHighlightIndex);
				final long video_size = mFileSizeArray.get(mHighlightIndex);
				String name_str = mFileViewableArray.get(mHighlightIndex);
				String ask_template_str = getString(R.string.youtube_file_already_selected);
				String ask_string = String.format(ask_template_str, name_str);
				String ask_ok_string = getString(android.R.string.ok);
				String ask_cancel_string = getString(android.R.string.cancel);
				
				AlertDialog.Builder alt_bld = new AlertDialog.Builder(this);
				alt_bld.setMessage(ask_string)
				                        		.setCancelable(false)
				                        		.setPositiveButton(ask_ok_string, new DialogInterface.OnClickListener() {
				                        			public void onClick(DialogInterface dialog, int id) {
				                        				mYoutubeSelectionMode = false;
														mNormalChoiceLayout.setVisibility(View.VISIBLE);
														mMultiChoiceLayout.setVisibility(View.GONE);
														mYoutubeChoiceLayout.setVisibility(View.GONE);
				                        				Intent youtube_uploader_intent = new Intent(WIFIListViewerAct.this, YoutubeAct.class);
				                        				youtube_uploader_intent.putExtra("file_name", 	path_str);
				                        				youtube_uploader_intent.putExtra("file_size", 	video_size);
				                       					youtube_uploader_intent.putExtra("device_ip", 	mWifiIpStr);
				                       					youtube_uploader_intent.putExtra("auth_id", 	mAuthIdStr);
				                       					youtube_uploader_intent.putExtra("auth_password", 	mAuthPasswordStr);
				                       					
				                        				startActivityForResult(youtube_uploader_intent, 0);

				                        			}
				                        		})
				                        		.setNegativeButton(ask_cancel_string, new DialogInterface.OnClickListener() {
				                        			public void onClick(DialogInterface dialog, int id) {
				                        				dialog.cancel();
				                        				mHighlightIndex = -1;
														mHighlightString = null;
														mYoutubeSelectionMode = true;
														mNormalChoiceLayout.setVisibility(View.GONE);
														mMultiChoiceLayout.setVisibility(View.GONE);
														mYoutubeChoiceLayout.setVisibility(View.VISIBLE);
														ListUpdate();
				                        			}
				                        		});
				AlertDialog alert = alt_bld.create();
				alert.setIcon(R.drawable.dinfo);
				alert.show();
			}
			else{
				mHighlightIndex = -1;
				mHighlightString = null;
				mYoutubeSelectionMode = true;
				mNormalChoiceLayout.setVisibility(View.GONE);
				mMultiChoiceLayout.setVisibility(View.GONE);
				mYoutubeChoiceLayout.setVisibility(View.VISIBLE);
				ListUpdate();
			}

		}
		else if(v.getId() == R.id.wifi_youtube_mode_cancel_button){
			// Leaves upload selection mode and restores the normal buttons before redrawing.
			mYoutubeSelectionMode = false;
			mNormalChoiceLayout.setVisibility(View.VISIBLE);
			mYoutubeChoiceLayout.setVisibility(View.GONE);
			ListUpdate();
		}
		else if(v.getId() == R.id.wifi_multi_button){
			// Enters multi mode with empty selection lists; copy and cut are hidden without
			// emulated internal storage, and all three actions start disabled.
			mMultiMode = true;
			mNormalChoiceLayout.setVisibility(View.GONE);
			mMultiChoiceLayout.setVisibility(View.VISIBLE);
			if(mStorageManager.IsEmulatedInternalStorageExist() == false){
				mMultiCopyButton.setVisibility(View.GONE);
				mMultiCutButton.setVisibility(View.GONE);
			}
			else{
				mMultiCopyButton.setVisibility(View.VISIBLE);
				mMultiCutButton.setVisibility(View.VISIBLE);

			}
			mMultiCopyButton.setEnabled(false);
			mMultiCutButton.setEnabled(false);
			mMultiDeleteButton.setEnabled(false);
			mMultiSelectPathArray = new ArrayList<String>();
			mMultiSelectFileSizeArray = new ArrayList<Long>();
			ListUpdate();
		}
		else if(v.getId() == R.id.wifi_multi_cancel_button){
			mMultiMode = false;
			mNormalChoiceLayout.setVisibility(View.VISIBLE);
			mMultiChoiceLayout.setVisibility(View.GONE);
			// Relies on the lists created by the multi button; they are cleared and nulled on
			// leaving.
			mMultiSelectPathArray.clear();
			mMultiSelectPathArray = null;
			mMultiSelectFileSizeArray.clear();
			mMultiSelectFileSizeArray = null;
			mWIFIFileManager.SetPathListToCopyPathList(null, null);
			mWIFIFileManager.SetPathListToCutPathList(null, null);
			mFileArray = mWIFIFileManager.GetFileListForCurrentFolder();
			ListUpdate();
		}
		else if(v.getId() == R.id.wifi_multi_copy_button){
			// An empty selection only shows a prompt and stays in multi mode.
			if(mMultiSelectPathArray.size() <= 0){
				String multi_select_message_str = getString(R.string.multi_select_message);
				String multi_select_yes_str = getString(R.string.str_yes);
				AlertDialog.Builder alt_bld = new AlertDialog.Builder(this);
				alt_bld.setMessage(multi_select_message_str)
				                        		.setCancelable(true)
				                        		.setPositiveButton(multi_select_yes_str, new DialogInterface.OnClickListener() {
				                        			public void onClick(DialogInterface dialog, int id) {

				                        			}
				                        		})
				                        		.setOnCancelListener(new DialogInterface.OnCancelListener() {
				                        			public void onCancel(DialogInterface dialog) {
				                        				dialog.dismiss();
				                        			}
				                        		});
				AlertDialog alert = alt_bld.create();
				alert.setIcon(R.drawable.dinfo);
				alert.show();
			}
			else{
				mMultiMode = false;
				mNormalChoiceLayout.setVisibility(View.VISIBLE);
				mMultiChoiceLayout.setVisibility(View.GONE);
				// Hands the selection to the manager as a copy list; internal storage only enables
				// paste, otherwise the backup copy (11) runs now, after the overwrite prompt when
				// a clash is found.
				mWIFIFileManager.SetPathListToCopyPathList(mMultiSelectPathArray, mMultiSelectFileSizeArray);
				mFileArray = mWIFIFileManager.GetFileListForCurrentFolder();
				ListUpdate();
			
				if(mStorageType == 0){
					if((mWIFIFileManager.IsCutPathListExist() == true) || (mWIFIFileManager.IsSavePathListExist() == true)){
						SetPasteState(true);
					}
				}
				else{
					String ask_string = getString(R.string.do_you_want_to_overwrite);
					String ask_ok_string = getString(R.string.overwrite_area_yes);
					String ask_cancel_string = getString(R.string.overwrite_area_no);
					
					if(checkSameFileExistInMemory() < 0){
						AlertDialog.Builder alt_bld = new AlertDialog.Builder(this);
						alt_bld.setMessage(ask_string)
						                        		.setCancelable(false)
						                        		.setPositiveButton(ask_ok_string, new DialogInterface.OnClickListener() {
						                        			public void onClick(DialogInterface dialog, int id) {
						                        				ExecuteFileOperation(11);
						                        			}
						                        		})
						                        		.setNegativeButton(ask_cancel_string, new DialogInterface.OnClickListener() {
						                        			public void onClick(DialogInterface dialog, int id) {
						                        				dialog.cancel();
						                        				SetPasteState(false);
						                        			}
						                        		});
						AlertDialog alert = alt_bld.create();
						alert.setIcon(R.drawable.dinfo);
						alert.show();
					}
					else{
						ExecuteFileOperation(11);
					}
				}
			}
		}
		else if(v.getId() == R.id.wifi_multi_cut_button){
			if(mMultiSelectPathArray.size() <= 0){
				String multi_select_message_str = getString(R.string.multi_select_message);
				String multi_select_yes_str = getString(R.string.str_yes);
				AlertDialog.Builder alt_bld = new AlertDialog.Builder(this);
				alt_bld.setMessage(multi_select_message_str)
				                        		.setCancelable(true)
				                        		.setPositiveButton(multi_select_yes_str, new DialogInterface.OnClickListener() {
				                        			public void onClick(DialogInterface dialog, int id) {

				                        			}
				                        		})
					                        		.setOnCancelListener(new DialogInterface.OnCancelListener() {
				                        			public void onCancel(DialogInterface dialog) {
				                        				dialog.dismiss();
				                        			}
				                        		});
				AlertDialog alert = alt_bld.create();
				alert.setIcon(R.drawable.dinfo);
				alert.show();
			}
			else{
				mMultiMode = false;
				mNormalChoiceLayout.setVisibility(View.VISIBLE);
				mMultiChoiceLayout.setVisibility(View.GONE);
				// Same flow as multi copy, but the selection becomes a cut list and runs as a
				// backup move (12).
				mWIFIFileManager.SetPathListToCutPathList(mMultiSelectPathArray, mMultiSelectFileSizeArray);
				mFileArray = mWIFIFileManager.GetFileListForCurrentFolder();
				ListUpdate();
				
				if(mStorageType == 0){
					if((mWIFIFileManager.IsCutPathListExist() == true) || (mWIFIFileManager.IsSavePathListExist() == true)){
						SetPasteState(true);
					}
				}
				else{
					String ask_string = getString(R.string.do_you_want_to_overwrite);
					String ask_ok_string = getString(R.string.overwrite_area_yes);
					String ask_cancel_string = getString(R.string.overwrite_area_no);
					
					if(checkSameFileExistInMemory() < 0){
						AlertDialog.Builder alt_bld = new AlertDialog.Builder(this);
						alt_bld.setMessage(ask_string)
						                        		.setCancelable(false)
						                        		.setPositiveButton(ask_ok_string, new DialogInterface.OnClickListener() {
						                        			public void onClick(DialogInterface dialog, int id) {
						                        				ExecuteFileOperation(12);
						                        			}
						                        		})
						                        		.setNegativeButton(ask_cancel_string, new DialogInterface.OnClickListener() {
						                        			public void onClick(DialogInterface dialog, int id) {
						                        				dialog.cancel();
						                        				SetPasteState(false);
						                        			}
						                        		});
						AlertDialog alert = alt_bld.create();
						alert.setIcon(R.drawable.dinfo);
						alert.show();
					}
					else{
						ExecuteFileOperation(12);
					}
				}
			}
		}

		else if(v.getId() == R.id.wifi_multi_delete_button){
			if(mMultiSelectPathArray.size() <= 0){
				String multi_select_message_str = getString(R.string.multi_select_message);
				String multi_select_yes_str = getString(R.string.str_yes);
				AlertDialog.Builder alt_bld = new AlertDialog.Builder(this);
				alt_bld.setMessage(multi_select_message_str)
				                        		.setCancelable(true)
				                        		.setPositiveButton(multi_select_yes_str, new DialogInterface.OnClickListener() {
				                        			public void onClick(DialogInterface dialog, int id) {

				                        			}
				                        		})
					                        		.setOnCancelListener(new DialogInterface.OnCancelListener() {
				                        			public void onCancel(DialogInterface dialog) {
				                        				dialog.dismiss();
				                        			}
				                        		});
				AlertDialog alert = alt_bld.create();
				alert.setIcon(R.drawable.dinfo);
				alert.show();
			}
			else{
				String multi_delete_message_str = getString(R.string.multi_delete_message);
				String multi_delete_yes_str = getString(R.string.str_yes);
				String multi_delete_no_str = getString(R.string.str_no);
				
				AlertDialog.Builder alt_bld = new AlertDialog.Builder(this);
				alt_bld.setMessage(multi_delete_message_str)
				                        		.setCancelable(false)
				                        		.setPositiveButton(multi_delete_yes_str, new DialogInterface.OnClickListener() {
				                        			public void onClick(DialogInterface dialog, int id) {			
				                        				mMultiMode = false;
														mNormalChoiceLayout.setVisibility(View.VISIBLE);
														mMultiChoiceLayout.setVisibility(View.GONE);
														// Deletes the selected paths after confirmation; -1
														// shows a toast, and the selection is dropped and
														// the folder re-read either way.
														if(mWIFIFileManager.DeletePathList(mMultiSelectPathArray) == -1){
															Toast.makeText(WIFIListViewerAct.this, R.string.delete_file_error,                           
									        	   			        Toast.LENGTH_SHORT)                                   
									        	   			        .show();	
														}
														mMultiSelectPathArray.clear();
														mMultiSelectPathArray = null;
														mMultiSelectFileSizeArray.clear();
														mMultiSelectFileSizeArray = null;
														mFileArray = mWIFIFileManager.GetFileListForCurrentFolder();
														ListUpdate();
				                        			}
				                        		})
				                        		.setNegativeButton(multi_delete_no_str, new DialogInterface.OnClickListener() {
				                        			public void onClick(DialogInterface dialog, int id) {
				                        				dialog.cancel();
				                       			}
				                        		});
				AlertDialog alert = alt_bld.create();
				alert.setIcon(R.drawable.dinfo);
				alert.show();
				
			}
		}
		else if(v.getId() == R.id.youtube_mode_cancel_button){
			// Same as the upload-cancel button above, under a different view id.
			mYoutubeSelectionMode = false;
			mNormalChoiceLayout.setVisibility(View.VISIBLE);
			mYoutubeChoiceLayout.setVisibility(View.GONE);
			ListUpdate();
		}
	}
	
	/**
	 * Reads the raw build resource in 32-byte chunks and keeps only the text of the last chunk,
	 * trimmed; e.g. a 40-byte resource yields its last 8 bytes. Returns null on an IOException.
	 */
	private String get_build_date_string(){
		String read_str = null;
		InputStream input = getResources().openRawResource(R.raw.build);

		try {
			// Reads the raw build resource
			byte[] buffer = new byte[32];
			while (true) {
				// returns the number of bytes read
				int bytesRead = input.read(buffer);
				if (bytesRead <= 0)
					break;
				// keeps the last chunk read as a string
				read_str = new String(buffer, 0, bytesRead);
			}
			input.close();
		} catch (IOException e) {
			return null;
		}
		
		read_str = read_str.trim();
		return read_str;
	}
	public String ExtractFileName(String file_path){
		String file_name;
		
		// Text after the last slash; "a/b/c.mp4" gives "c.mp4", and a name without a slash is
		// returned whole.
		int slashPos = file_path.lastIndexOf("/");
		if (slashPos != -1) {						
			file_name = file_path.substring(slashPos + 1);
		}
		else{
			file_name = file_path;	
		}
		return file_name;
	}
	


	public void ListInit()
	{

		// Must run before ListUpdate: it creates the row lists that GetFileInfoArray clears and
		// the adapter that ListUpdate notifies.
		mFileBackupArray = new ArrayList<String>();
		mFilePathArray = new ArrayList<String>();
		mFileTypeArray = new ArrayList<Integer>();
		mFileViewableArray = new ArrayList<String>();
		mFileSizeArray = new ArrayList<Long>();
		
		GetFileInfoArray(mFileArray);

		// The adapter keeps these same list objects, so later rebuilds refill them in place and
		// only need notifyDataSetChanged.
		mAdapter = new WIFIFileViewAdapter(this, mFileViewableArray, mFileTypeArray, mFilePathArray);
		mListView.setAdapter(mAdapter);
		mListView.setClickable(true);

		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() 
		{
			public void onItemClick(AdapterView<?> arg0, View tmpView, int position, long id) 
			{
				// Each tap first checks the signal and does nothing when the no-signal dialog is
				// shown.
				boolean ret = checkWeakRssiAndQuit();
				if (ret == true) return;
				
				if (mYoutubeSelectionMode == true)
				{
					// In upload mode the video codes and 24 ask for confirmation; folders, other
					// files (11), the placeholder and 23 are ignored, and the highlight is cleared
					// either way.
					if ((mFileTypeArray.get(position) != 10)&&((mFileTypeArray.get(position) == 0)||(mFileTypeArray.get(position) == 1)||(mFileTypeArray.get(position) == 2)||(mFileTypeArray.get(position) == 3)||(mFileTypeArray.get(position) == 4)||(mFileTypeArray.get(position) == 5)||(mFileTypeArray.get(position) == 6)||(mFileTypeArray.get(position) == 7)||(mFileTypeArray.get(position) == 8)||(mFileTypeArray.get(position) == 9)||(mFileTypeArray.get(position) == 13)||(mFileTypeArray.get(position) == 14)||(mFileTypeArray.get(position) == 15)||(mFileTypeArray.get(position) == 16)||(mFileTypeArray.get(position) == 17)||(mFileTypeArray.get(position) == 18)||(mFileTypeArray.get(position) == 19)||(mFileTypeArray.get(position) == 20)||(mFileTypeArray.get(position) == 21)||(mFileTypeArray.get(position) == 22)||(mFileTypeArray.get(position) == 24)||(mFileTypeArray.get(position) == 25)||(mFileTypeArray.get(position) == 26)||(mFileTypeArray.get(position) == 27)||(mFileTypeArray.get(position) == 28)||(mFileTypeArray.get(position) == 29)||(mFileTypeArray.get(position) == 30)||(mFileTypeArray.get(position) == 31)||(mFileTypeArray.get(position) == 32)||(mFileTypeArray.get(position) == 33)||(mFileTypeArray.get(position) == 34)||(mFileTypeArray.get(position) == 35)||(mFileTypeArray.get(position) == 36)||(mFileTypeArray.get(position) == 37)||(mFileTypeArray.get(position) == 38)||(mFileTypeArray.get(position) == 39)||(mFileTypeArray.get(position) == 40)||(mFileTypeArray.get(position) == 41)||(mFileTypeArray.get(position) == 42)||(mFileTypeArray.get(position) == 43)||(mFileTypeArray.get(position) == 44)||(mFileTypeArray.get(position) == 45)||(mFileTypeArray.get(position) == 46)||(mFileTypeArray.get(position) == 47)||(mFileTypeArray.get(position) == 48)||(mFileTypeArray.get(position) == 49)||(mFileTypeArray.get(position) == 50)||(mFileTypeArray.get(position) == 51)||(mFileTypeArray.get(position) == 52)||(mFileTypeArray.get(position) == 53)||(mFileTypeArray.get(position) == 54)||(mFileTypeArray.get(position) == 55)||(mFileTypeArray.get(position) == 56)))
					{
						final String path_str = mFilePathArray.get(position);
						final long video_size = mFileSizeArray.get(position);
						String name_str = mFileViewableArray.get(position);
						final String ask_template_str = getString(R.string.youtube_file_new_selected);
						final String ask_string = String.format(ask_template_str, name_str);
						final String ask_ok_string = getString(android.R.string.ok);
						final String ask_cancel_string = getString(android.R.string.cancel);
						final AlertDialog.Builder alt_bld = new AlertDialog.Builder(WIFIListViewerAct.this);
						alt_bld.setMessage(ask_string).setCancelable(false)
						.
						setPositiveButton(ask_ok_string, new DialogInterface.OnClickListener() 
						{
							public void onClick(DialogInterface dialog, int id) 
							{	
								mYoutubeSelectionMode = false;	
								mNormalChoiceLayout.setVisibility(0);
								mMultiChoiceLayout.setVisibility(8);
								mYoutubeChoiceLayout.setVisibility(8);
								Intent youtube_uploader_intent = new Intent(WIFIListViewerAct.this, YoutubeAct.class);
								youtube_uploader_intent.putExtra("file_name", path_str);
								youtube_uploader_intent.putExtra("file_size", video_size);
								youtube_uploader_intent.putExtra("device_ip", mWifiIpStr);
								youtube_uploader_intent.putExtra("auth_id", mAuthIdStr);
								youtube_uploader_intent.putExtra("auth_password", mAuthPasswordStr);
								startActivityForResult(youtube_uploader_intent, 0);
							}
						}).
						setNegativeButton(ask_cancel_string, new DialogInterface.OnClickListener(){
							public void onClick(DialogInterface dialog, int id) {
								dialog.cancel();
							}
						});
						final AlertDialog alert = alt_bld.create();
						alert.setIcon(R.drawable.dinfo);	//this will add the icon to the dialog	
						alert.show();
					}
					mHighlightIndex = -1;
					mHighlightString = null;
				}
				else
				{
					if (mMultiMode == true)
					{
						// Multi mode also accepts other files (type 11); a tap toggles the row in
						// or out of the selection and recolours its label in place.
						if ((mFileTypeArray.get(position) != 10)&&((mFileTypeArray.get(position) == 0)||(mFileTypeArray.get(position) == 1)||(mFileTypeArray.get(position) == 2)||(mFileTypeArray.get(position) == 3)||(mFileTypeArray.get(position) == 4)||(mFileTypeArray.get(position) == 5)||(mFileTypeArray.get(position) == 6)||(mFileTypeArray.get(position) == 7)||(mFileTypeArray.get(position) == 8)||(mFileTypeArray.get(position) == 9)||(mFileTypeArray.get(position) == 11)||(mFileTypeArray.get(position) == 13)||(mFileTypeArray.get(position) == 14)||(mFileTypeArray.get(position) == 15)||(mFileTypeArray.get(position) == 16)||(mFileTypeArray.get(position) == 17)||(mFileTypeArray.get(position) == 18)||(mFileTypeArray.get(position) == 19)||(mFileTypeArray.get(position) == 20)||(mFileTypeArray.get(position) == 21)||(mFileTypeArray.get(position) == 22)||(mFileTypeArray.get(position) == 24)||(mFileTypeArray.get(position) == 25)||(mFileTypeArray.get(position) == 26)||(mFileTypeArray.get(position) == 27)||(mFileTypeArray.get(position) == 28)||(mFileTypeArray.get(position) == 29)||(mFileTypeArray.get(position) == 30)||(mFileTypeArray.get(position) == 31)||(mFileTypeArray.get(position) == 32)||(mFileTypeArray.get(position) == 33)||(mFileTypeArray.get(position) == 34)||(mFileTypeArray.get(position) == 35)||(mFileTypeArray.get(position) == 36)||(mFileTypeArray.get(position) == 37)||(mFileTypeArray.get(position) == 38)||(mFileTypeArray.get(position) == 39)||(mFileTypeArray.get(position) == 40)||(mFileTypeArray.get(position) == 41)||(mFileTypeArray.get(position) == 42)||(mFileTypeArray.get(position) == 43)||(mFileTypeArray.get(position) == 44)||(mFileTypeArray.get(position) == 45)||(mFileTypeArray.get(position) == 46)||(mFileTypeArray.get(position) == 47)||(mFileTypeArray.get(position) == 48)||(mFileTypeArray.get(position) == 49)||(mFileTypeArray.get(position) == 50)||(mFileTypeArray.get(position) == 51)||(mFileTypeArray.get(position) == 52)||(mFileTypeArray.get(position) == 53)||(mFileTypeArray.get(position) == 54)||(mFileTypeArray.get(position) == 55)||(mFileTypeArray.get(position) == 56)))
						{
							TextView label = ((TextView) tmpView.findViewById(R.id.label));
							final String tmp_path_str = mFilePathArray.get(position);
							if (mMultiSelectPathArray.contains(tmp_path_str) == true)
							{
								// The size is removed at the path's index before the path itself
								// is removed, which keeps the two selection lists aligned.
								int found_index = mMultiSelectPathArray.indexOf(tmp_path_str);
								mMultiSelectFileSizeArray.remove(found_index);
								mMultiSelectPathArray.remove(tmp_path_str);
								label.setTextColor(Color.BLACK);
								label.setTypeface(null, Typeface.NORMAL);
							}
							else
							{
								mMultiSelectPathArray.add(tmp_path_str);
								label.setTextColor(0x70FF2F2F);
								label.setTypeface(null, Typeface.BOLD);
								long tmp_size = mFileSizeArray.get(position);
								mMultiSelectFileSizeArray.add(tmp_size);
							}
						}
						mHighlightIndex = -1;
						mHighlightString = null;
					}
					else
					{
						// Normal mode: a folder opens through GoDirectory and resets the
						// highlight; a video is highlighted and played.
						if (mFileTypeArray.get(position) == 10)
						{
							final String tmp_path = mWIFIFileManager.GoDirectory(mFilePathArray.get(position));
							if (tmp_path != null)
							{
								mCurrentPath = tmp_path;
								mFileArray = mWIFIFileManager.GetFileListForCurrentFolder();

								mHighlightIndex = -1;
								mHighlightString = null;
								mPrevHighlightIndex = -1;
								ListUpdate();
							}
						}
						else
						{
							// Video codes and 24 play; 11, 12 and 23 do nothing on a tap.
							if ((mFileTypeArray.get(position) == 0)||(mFileTypeArray.get(position) == 1)||(mFileTypeArray.get(position) == 2)||(mFileTypeArray.get(position) == 3)||(mFileTypeArray.get(position) == 4)||(mFileTypeArray.get(position) == 5)||(mFileTypeArray.get(position) == 6)||(mFileTypeArray.get(position) == 7)||(mFileTypeArray.get(position) == 8)||(mFileTypeArray.get(position) == 9)||(mFileTypeArray.get(position) == 13)||(mFileTypeArray.get(position) == 14)||(mFileTypeArray.get(position) == 15)||(mFileTypeArray.get(position) == 16)||(mFileTypeArray.get(position) == 17)||(mFileTypeArray.get(position) == 18)||(mFileTypeArray.get(position) == 19)||(mFileTypeArray.get(position) == 20)||(mFileTypeArray.get(position) == 21)||(mFileTypeArray.get(position) == 22)||(mFileTypeArray.get(position) == 24)||(mFileTypeArray.get(position) == 25)||(mFileTypeArray.get(position) == 26)||(mFileTypeArray.get(position) == 27)||(mFileTypeArray.get(position) == 28)||(mFileTypeArray.get(position) == 29)||(mFileTypeArray.get(position) == 30)||(mFileTypeArray.get(position) == 31)||(mFileTypeArray.get(position) == 32)||(mFileTypeArray.get(position) == 33)||(mFileTypeArray.get(position) == 34)||(mFileTypeArray.get(position) == 35)||(mFileTypeArray.get(position) == 36)||(mFileTypeArray.get(position) == 37)||(mFileTypeArray.get(position) == 38)||(mFileTypeArray.get(position) == 39)||(mFileTypeArray.get(position) == 40)||(mFileTypeArray.get(position) == 41)||(mFileTypeArray.get(position) == 42)||(mFileTypeArray.get(position) == 43)||(mFileTypeArray.get(position) == 44)||(mFileTypeArray.get(position) == 45)||(mFileTypeArray.get(position) == 46)||(mFileTypeArray.get(position) == 47)||(mFileTypeArray.get(position) == 48)||(mFileTypeArray.get(position) == 49)||(mFileTypeArray.get(position) == 50)||(mFileTypeArray.get(position) == 51)||(mFileTypeArray.get(position) == 52)||(mFileTypeArray.get(position) == 53)||(mFileTypeArray.get(position) == 54)||(mFileTypeArray.get(position) == 55)||(mFileTypeArray.get(position) == 56))
							{
								final String path_str = mFilePathArray.get(position);

								mHighlightIndex = position;
								mHighlightString = path_str;

								// Bolds the new row and un-bolds the previous one in place,
								// without rebuilding the list.
								HighLightView(mHighlightIndex, true);
								if (mHighlightIndex != mPrevHighlightIndex)
								{
									HighLightView(mPrevHighlightIndex, false);
								}

								mPrevHighlightIndex = mHighlightIndex;

								// a front ("F.") file may have a matching rear ("R.") file and vice versa
								boolean multi_files_flas = false;
								// Example: "d/x_NF.mp4" looks for "d/x_NR.mp4" in the rows just
								// before and after, clamped at the list ends, and then in
								// mFileBackupArray, which also holds filtered-out rows; both lists
								// use folder + "/" + name. replace changes every "F." in the path,
								// folder included.
								if (path_str.indexOf("F.") != -1)
								{
									final String path_str2 = path_str.replace("F.", "R.");
									final String path_compare_str2 = mFilePathArray.get(((position - 1) >= 0) ? (position - 1) : 0);
									if (path_str2.compareTo(path_compare_str2) == 0) multi_files_flas = true;

									final int tmpSize = mFilePathArray.size();
									final String path_compare_str21 = mFilePathArray.get(((position + 1) < tmpSize) ? (position + 1):(tmpSize - 1));
									if (path_str2.compareTo(path_compare_str21) == 0) multi_files_flas = true;

									if (multi_files_flas == false)
									{
										for (String tmpPathStr : mFileBackupArray)
										{
											if (tmpPathStr.compareTo(path_str2) == 0)
											{
												multi_files_flas = true;
											}
										}
										
									}
								}
								else if (path_str.indexOf("R.") != -1)
								{
									final String path_str2 = path_str.replace("R.", "F.");
									final String path_compare_str2 = mFilePathArray.get(((position - 1) >= 0) ? (position - 1) : 0);
									if (path_str2.compareTo(path_compare_str2) == 0) multi_files_flas = true;

									final int tmpSize = mFilePathArray.size();
									final String path_compare_str21 = mFilePathArray.get(((position + 1) < tmpSize) ? (position + 1):(tmpSize - 1));
									if (path_str2.compareTo(path_compare_str21) == 0) multi_files_flas = true;

									if (multi_files_flas == false)
									{
										for (String tmpPathStr : mFileBackupArray)
										{
											if (tmpPathStr.compareTo(path_str2) == 0)
											{
												multi_files_flas = true;
											}
										}
									}
								}

								// Playback is launched from the task's onPostExecute so the
								// preparing dialog shows first; a cancel from onPause stops the
								// launch.
								mPlayWifiFileAsyncTask = new PlayWifiFileAsyncTask();
								mPlayWifiFileAsyncTask.setPath(path_str);
								mPlayWifiFileAsyncTask.setMultiSupport(multi_files_flas);
								mPlayWifiFileAsyncTask.execute();
							}
						}
					}
				}			
			}
		});

		mListView.setLongClickable(true);
		mListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() 
		{
			public boolean onItemLongClick(AdapterView<?> arg0, View arg1, final int position, long arg3) 
			{
				boolean ret = checkWeakRssiAndQuit();
				if (ret == true) return true;

				// Long press works only in normal mode and skips folders and the placeholder; the
				// pressed row is highlighted either way.
				if ((mMultiMode == false)&&(mYoutubeSelectionMode == false))
				{
					mListView.getItemAtPosition(position);
					if ((mFileTypeArray.get(position) != 10)&&(mFileTypeArray.get(position) != 12))
					{
						// Internal storage opens the plain file editor; other storage also passes
						// the backup target and whether emulated internal storage exists.
						// mFileSize keeps the size for the operation onActivityResult queues.
						if (mStorageType == 0)
						{
							Intent i = new Intent(WIFIListViewerAct.this, FileEditAct.class);
							i.putExtra("storage_type", 2);
							i.putExtra("from", "file");
							String file_name = mFilePathArray.get(position);
							mFileSize = mFileSizeArray.get(position);
							i.putExtra("file_path", file_name);
							i.putExtra("file_mode", 1);
							startActivityForResult(i, 0);			
						}
						else
						{
							Intent i = new Intent(WIFIListViewerAct.this, FileEditAct.class);
							i.putExtra("storage_type", 2);
							i.putExtra("from", "file");
							i.putExtra("to", "backup");
							if (mStorageManager.IsEmulatedInternalStorageExist() == true)
								i.putExtra("sub_opt", "yes_int");
							else
								i.putExtra("sub_opt", "no_int");

							String file_name = mFilePathArray.get(position);
							long file_size = mFileSizeArray.get(position);
							mFileSize = mFileSizeArray.get(position);
							i.putExtra("file_path", file_name);
							i.putExtra("file_size", file_size);
							i.putExtra("file_mode", 1);
							startActivityForResult(i, 0);			
						}
					}

					mHighlightIndex = position;
					mHighlightString = mFilePathArray.get(position);
					ListUpdate();
				}
				
				return true;
			}
		});

		if ((mCurrentPath != null)&&(mCurrentPath.compareTo("") != 0))
		{
			String current_path = mCurrentPath;
			String root_path = mWIFIFileManager.GetRootPath();
			// replaceFirst treats root_path as a regular expression; e.g. root "/r" and current
			// "/r/sub" give "/sub", shown after the storage label.
			String relative_path = current_path.replaceFirst(root_path, "");
			String display_path;
			if (mStorageType == 0)
			{
				String internal_storage_string = getString(R.string.internal_storage_text);
				display_path = "/"+ internal_storage_string + relative_path;
			}
			else if (mStorageType == 2)
			{
				String external_storage_string = getString(R.string.wifil_storage_text);
				display_path = "/"+ external_storage_string + relative_path;
			}
			else
			{
				String external_storage_string = getString(R.string.external_storage_text);
				display_path = "/"+ external_storage_string + relative_path;
			}
			mPathText.setText(display_path);
			mPathText.setTypeface(null, Typeface.BOLD);
		}
	}

	public void ListUpdate()
	{
		// Re-derives rows from mFileArray with the current filter and highlight, then updates the
		// path text and notifies the adapter; an empty root path returns before the path text and
		// the adapter update.
		GetFileInfoArray(mFileArray);

		if ((mCurrentPath != null)&&(mCurrentPath.compareTo("") != 0))
		{
			String current_path = mCurrentPath;
			String root_path = mWIFIFileManager.GetRootPath();
			if ((root_path == null)||(root_path.compareTo("") == 0)) return;
			String relative_path = current_path.replaceFirst(root_path, "");
			String display_path;
			if (mStorageType == 0)
			{
				String internal_storage_string = getString(R.string.internal_storage_text);
				display_path = "/"+ internal_storage_string + relative_path;
			}
			else if (mStorageType == 2)
			{
				String external_storage_string = getString(R.string.wifil_storage_text);
				display_path = "/"+ external_storage_string + relative_path;
			}
			else
			{
				String external_storage_string = getString(R.string.external_storage_text);
				display_path = "/"+ external_storage_string + relative_path;
			}
			mPathText.setText(display_path);
			mPathText.setTypeface(null, Typeface.BOLD);
		}

		mAdapter.notifyDataSetChanged();
	}

	private void SetPasteState(boolean paste_flag)
	{
		// Only internal storage has a paste button; enabled draws white text, disabled the grey
		// 0xFF615E60.
		if (mStorageType == 0)
		{
			if (paste_flag == true)
			{
				mEditButton.setEnabled(true);
				mEditButton.setTextColor(Color.WHITE);
			}
			else
			{
				mEditButton.setEnabled(false);
				mEditButton.setTextColor(0xFF615E60);
			}
		}

	}

	private void SetUpperState(boolean upper_flag)
	{
		// Same enabled and colour scheme for the go-up button.
		if (upper_flag == true)
		{
			mGoUpperButton.setEnabled(true);
			mGoUpperButton.setTextColor(Color.WHITE);
		}
		else
		{
			mGoUpperButton.setEnabled(false);
			mGoUpperButton.setTextColor(0xFF615E60);
		}
	}

	private void GetFileInfoArray(String[][] tmp_file_data) {
		// Rebuilds the four row lists from the listing: null leaves them empty, an empty array
		// gives one "(No File)" placeholder of type 12 and size 0, and each row that passes the
		// filters adds one entry to every list.
		if(mFilePathArray.size() > 0)
			mFilePathArray.clear();
		if(mFileTypeArray.size() > 0)
			mFileTypeArray.clear();
		if(mFileViewableArray.size() > 0)
			mFileViewableArray.clear();
		if(mFileSizeArray.size() > 0)
			mFileSizeArray.clear();
		if(mFileBackupArray.size() > 0)
			mFileBackupArray.clear();

		if (tmp_file_data != null) {
			
			if(tmp_file_data.length == 0) {
				
				mFilePathArray.add("(No File)");
				mFileViewableArray.add("(No File)");
				mFileTypeArray.add(12);
				mFileSizeArray.add(0L);
			}
			else {
				for(int i = 0; i < tmp_file_data.length; i++) {
					// Records every row that has both folder and name, before any filtering.
					if ( (tmp_file_data[i][0] != null) && tmp_file_data[i][1] != null ) {
						String tmpFolderStr = tmp_file_data[i][0].toString();
						String tmpFileStr = tmp_file_data[i][1].toString();
						mFileBackupArray.add(tmpFolderStr + "/" + tmpFileStr);
					}
					
					String extension = "";
					if (tmp_file_data[i][1] != null) {
						String file_path = tmp_file_data[i][1].toString();
						// The extension is taken from the last dot and compared case-sensitively,
						// so ".MP4" counts as a non-video file.
						int dotPos = file_path.lastIndexOf(".");
						if (dotPos != -1) {
							extension = file_path.substring(dotPos);
						}

						if( (extension.compareTo(".mp4") == 0) || (extension.compareTo(".avi") == 0) ) { 
							// Each category block (normal, event, parking, manual) is tested on
							// its own; a name matching two markers would be listed twice.
							if( ((mFilterData & 1) != 0) 
									&& ((file_path.indexOf("_N.") != -1) || (file_path.indexOf("_NF.") != -1) || (file_path.indexOf("_NR.") != -1)) ) { // Normal File Type
								String file_dir_path = tmp_file_data[i][0].toString();
								String file_name = ExtractFileName(file_path);

								if(extension.compareTo(".mp4") == 0) { 
									String  cut_path = mWIFIFileManager.GetCutPath();

									// The cut file is matched by exact name against GetCutPath,
									// without the folder.
									if( file_path.compareTo(cut_path) == 0 ) {
										// Front rows need 0x20 and rear rows 0x40; the last branch
										// only takes names with neither "F." nor "R.".
										if((file_path.indexOf("F.") != -1) && ((mFilterData & 0x20) != 0)) {
											mFileViewableArray.add(file_name);
											mFileSizeArray.add(Long.valueOf(tmp_file_data[i][2]));
											mFilePathArray.add(file_dir_path + "/" + file_path);
											mFileTypeArray.add(33);
										}
										else if((file_path.indexOf("R.") != -1) && ((mFilterData & 0x40) != 0)) {
											mFileViewableArray.add(file_name);
											mFileSizeArray.add(Long.valueOf(tmp_file_data[i][2]));
											mFilePathArray.add(file_dir_path + "/" + file_path);
											mFileTypeArray.add(49);
										} else if( ((file_path.indexOf("F.") == -1) || ((mFilterData & 0x20) != 0)) && ((file_path.indexOf("R.") == -1) || ((mFilterData & 0x40) != 0)) ) {
											mFileViewableArray.add(file_name);
											mFileSizeArray.add(Long.valueOf(tmp_file_data[i][2]));
											mFilePathArray.add(file_dir_path + "/" + file_path);
											mFileTypeArray.add(13);
										} 							
									} else {
										// Example: "x_NF.mp4" with mFilterData 0x21 is added as
										// 25; with 0x01 the front bit is off, the name still
										// contains "F.", so no branch adds it.
										if((file_path.indexOf("F.") != -1) && ((mFilterData & 0x20) != 0)) {
											mFileViewableArray.add(file_name);
											mFileSizeArray.add(Long.valueOf(tmp_file_data[i][2]));
											mFilePathArray.add(file_dir_path + "/" + file_path);
											mFileTypeArray.add(25);
										}
										else if((file_path.indexOf("R.") != -1) && ((mFilterData & 0x40) != 0)) {
											mFileViewableArray.add(file_name);
											mFileSizeArray.add(Long.valueOf(tmp_file_data[i][2]));
											mFilePathArray.add(file_dir_path + "/" + file_path);
											mFileTypeArray.add(41);
										} else if( ((file_path.indexOf("F.") == -1) || ((mFilterData & 0x20) != 0)) && ((file_path.indexOf("R.") == -1) || ((mFilterData & 0x40) != 0)) ) {
											mFileViewableArray.add(file_name);
											mFileSizeArray.add(Long.valueOf(tmp_file_data[i][2]));
											mFilePathArray.add(file_dir_path + "/" + file_path);
											mFileTypeArray.add(0);
										} 									
									}
								} else if(extension.compareTo(".avi") == 0) {
									String  cut_path = mWIFIFileManager.GetCutPath();

									if( file_path.compareTo(cut_path) == 0 ) {
										if((file_path.indexOf("F.") != -1) && ((mFilterData & 0x20) != 0)) {
											mFileViewableArray.add(file_name);
											mFileSizeArray.add(Long.valueOf(tmp_file_data[i][2]));
											mFilePathArray.add(file_dir_path + "/" + file_path);
											mFileTypeArray.add(37);
										}
										else if((file_path.indexOf("R.") != -1) && ((mFilterData & 0x40) != 0)) {
											mFileViewableArray.add(file_name);
											mFileSizeArray.add(Long.valueOf(tmp_file_data[i][2]));
											mFilePathArray.add(file_dir_path + "/" + file_path);
											mFileTypeArray.add(53);
										} else if( ((file_path.indexOf("F.") == -1) || ((mFilterData & 0x20) != 0)) && ((file_path.indexOf("R.") == -1) || ((mFilterData & 0x40) != 0)) ) {
											mFileViewableArray.add(file_name);
											mFileSizeArray.add(Long.valueOf(tmp_file_data[i][2]));
											mFilePathArray.add(file_dir_path + "/" + file_path);
											mFileTypeArray.add(18);
										} 	
									} else {
										if((file_path.indexOf("F.") != -1) && ((mFilterData & 0x20) != 0)) {
											mFileViewableArray.add(file_name);
											mFileSizeArray.add(Long.valueOf(tmp_file_data[i][2]));
											mFilePathArray.add(file_dir_path + "/" + file_path);
											mFileTypeArray.add(29);
										}
										else if((file_path.indexOf("R.") != -1) && ((mFilterData & 0x40) != 0)) {
											mFileViewableArray.add(file_name);
											mFileSizeArray.add(Long.valueOf(tmp_file_data[i][2]));
											mFilePathArray.add(file_dir_path + "/" + file_path);
											mFileTypeArray.add(45);
										} else if( ((file_path.indexOf("F.") == -1) || ((mFilterData & 0x20) != 0)) && ((file_path.indexOf("R.") == -1) || ((mFilterData & 0x40) != 0)) ) {
											mFileViewableArray.add(file_name);
											mFileSizeArray.add(Long.valueOf(tmp_file_data[i][2]));
											mFilePathArray.add(file_dir_path + "/" + file_path);
											mFileTypeArray.add(5);
										} 	
									}
								}
							}

							if( ((mFilterData & 2) != 0) && ((file_path.indexOf("_E.") != -1) || (file_path.indexOf("_EF.") != -1) || (file_path.indexOf("_ER.") != -1)) ) { // Event File Type
								String file_dir_path = tmp_file_data[i][0].toString();
								String file_name = ExtractFileName(file_path);
								if(extension.compareTo(".mp4") == 0) { 
									String  cut_path = mWIFIFileManager.GetCutPath();
									if( file_path.compareTo(cut_path) == 0 ) {
										if((file_path.indexOf("F.") != -1) && ((mFilterData & 0x20) != 0)) {
											mFileViewableArray.add(file_name);
											mFileSizeArray.add(Long.valueOf(tmp_file_data[i][2]));
											mFilePathArray.add(file_dir_path + "/" + file_path);
											mFileTypeArray.add(34);
										}
										else if((file_path.indexOf("R.") != -1) && ((mFilterData & 0x40) != 0)) {
											mFileViewableArray.add(file_name);
											mFileSizeArray.add(Long.valueOf(tmp_file_data[i][2]));
											mFilePathArray.add(file_dir_path + "/" + file_path);
											mFileTypeArray.add(50);
										} else if( ((file_path.indexOf("F.") == -1) || ((mFilterData & 0x20) != 0)) && ((file_path.indexOf("R.") == -1) || ((mFilterData & 0x40) != 0)) ) {
											mFileViewableArray.add(file_name);
											mFileSizeArray.add(Long.valueOf(tmp_file_data[i][2]));
											mFilePathArray.add(file_dir_path + "/" + file_path);
											mFileTypeArray.add(14);
										}
									} else {
										if((file_path.indexOf("F.") != -1) && ((mFilterData & 0x20) != 0)) {
											mFileViewableArray.add(file_name);
											mFileSizeArray.add(Long.valueOf(tmp_file_data[i][2]));
											mFilePathArray.add(file_dir_path + "/" + file_path);
											mFileTypeArray.add(26);
										}
										else if((file_path.indexOf("R.") != -1) && ((mFilterData & 0x40) != 0)) {
											mFileViewableArray.add(file_name);
											mFileSizeArray.add(Long.valueOf(tmp_file_data[i][2]));
											mFilePathArray.add(file_dir_path + "/" + file_path);
											mFileTypeArray.add(42);
										} else if( ((file_path.indexOf("F.") == -1) || ((mFilterData & 0x20) != 0)) && ((file_path.indexOf("R.") == -1) || ((mFilterData & 0x40) != 0)) ) {
											mFileViewableArray.add(file_name);
											mFileSizeArray.add(Long.valueOf(tmp_file_data[i][2]));
											mFilePathArray.add(file_dir_path + "/" + file_path);
											mFileTypeArray.add(1);
										} 									
									}
								} else if(extension.compareTo(".avi") == 0) { 
									String  cut_path = mWIFIFileManager.GetCutPath();

									if( file_path.compareTo(cut_path) == 0 ) {
										if((file_path.indexOf("F.") != -1) && ((mFilterData & 0x20) != 0)) {
											mFileViewableArray.add(file_name);
											mFileSizeArray.add(Long.valueOf(tmp_file_data[i][2]));
											mFilePathArray.add(file_dir_path + "/" + file_path);
											mFileTypeArray.add(38);
										}
										else if((file_path.indexOf("R.") != -1) && ((mFilterData & 0x40) != 0)) {
											mFileViewableArray.add(file_name);
											mFileSizeArray.add(Long.valueOf(tmp_file_data[i][2]));
											mFilePathArray.add(file_dir_path + "/" + file_path);
											mFileTypeArray.add(54);
										} else if( ((file_path.indexOf("F.") == -1) || ((mFilterData & 0x20) != 0)) && ((file_path.indexOf("R.") == -1) || ((mFilterData & 0x40) != 0)) ) {
											mFileViewableArray.add(file_name);
											mFileSizeArray.add(Long.valueOf(tmp_file_data[i][2]));
											mFilePathArray.add(file_dir_path + "/" + file_path);
											mFileTypeArray.add(19);
										} 	
									} else {
										if((file_path.indexOf("F.") != -1) && ((mFilterData & 0x20) != 0)) {
											mFileViewableArray.add(file_name);
											mFileSizeArray.add(Long.valueOf(tmp_file_data[i][2]));
											mFilePathArray.add(file_dir_path + "/" + file_path);
											mFileTypeArray.add(30);
										}
										else if((file_path.indexOf("R.") != -1) && ((mFilterData & 0x40) != 0)) {
											mFileViewableArray.add(file_name);
											mFileSizeArray.add(Long.valueOf(tmp_file_data[i][2]));
											mFilePathArray.add(file_dir_path + "/" + file_path);
											mFileTypeArray.add(46);
										} else if( ((file_path.indexOf("F.") == -1) || ((mFilterData & 0x20) != 0)) && ((file_path.indexOf("R.") == -1) || ((mFilterData & 0x40) != 0)) ) {
											mFileViewableArray.add(file_name);
											mFileSizeArray.add(Long.valueOf(tmp_file_data[i][2]));
											mFilePathArray.add(file_dir_path + "/" + file_path);
											mFileTypeArray.add(6);
										} 	
									}
								}
							}

							if( ((mFilterData & 4) != 0) && ((file_path.indexOf("_P.") != -1) || (file_path.indexOf("_PF.") != -1) || (file_path.indexOf("_PR.") != -1)) ) { // Parking File Type
								String file_dir_path = tmp_file_data[i][0].toString();
								String file_name = ExtractFileName(file_path);
								if(extension.compareTo(".mp4") == 0) { 
									String  cut_path = mWIFIFileManager.GetCutPath();
									if( file_path.compareTo(cut_path) == 0 ) {
										if((file_path.indexOf("F.") != -1) && ((mFilterData & 0x20) != 0)) {
											mFileViewableArray.add(file_name);
											mFileSizeArray.add(Long.valueOf(tmp_file_data[i][2]));
											mFilePathArray.add(file_dir_path + "/" + file_path);
											mFileTypeArray.add(35);
										}
										else if((file_path.indexOf("R.") != -1) && ((mFilterData & 0x40) != 0)) {
											mFileViewableArray.add(file_name);
											mFileSizeArray.add(Long.valueOf(tmp_file_data[i][2]));
											mFilePathArray.add(file_dir_path + "/" + file_path);
											mFileTypeArray.add(51);
										} else if( ((file_path.indexOf("F.") == -1) || ((mFilterData & 0x20) != 0)) && ((file_path.indexOf("R.") == -1) || ((mFilterData & 0x40) != 0)) ) {
											mFileViewableArray.add(file_name);
											mFileSizeArray.add(Long.valueOf(tmp_file_data[i][2]));
											mFilePathArray.add(file_dir_path + "/" + file_path);
											mFileTypeArray.add(15);
										}
									} else {
										if((file_path.indexOf("F.") != -1) && ((mFilterData & 0x20) != 0)) {
											mFileViewableArray.add(file_name);
											mFileSizeArray.add(Long.valueOf(tmp_file_data[i][2]));
											mFilePathArray.add(file_dir_path + "/" + file_path);
											mFileTypeArray.add(27);
										}
										else if((file_path.indexOf("R.") != -1) && ((mFilterData & 0x40) != 0)) {
											mFileViewableArray.add(file_name);
											mFileSizeArray.add(Long.valueOf(tmp_file_data[i][2]));
											mFilePathArray.add(file_dir_path + "/" + file_path);
											mFileTypeArray.add(43);
										} else if( ((file_path.indexOf("F.") == -1) || ((mFilterData & 0x20) != 0)) && ((file_path.indexOf("R.") == -1) || ((mFilterData & 0x40) != 0)) ) {
											mFileViewableArray.add(file_name);
											mFileSizeArray.add(Long.valueOf(tmp_file_data[i][2]));
											mFilePathArray.add(file_dir_path + "/" + file_path);
											mFileTypeArray.add(2);
										}
									}
								} else if(extension.compareTo(".avi") == 0) { 
									String  cut_path = mWIFIFileManager.GetCutPath();

									if( file_path.compareTo(cut_path) == 0 ) {
										if((file_path.indexOf("F.") != -1) && ((mFilterData & 0x20) != 0)) {
											mFileViewableArray.add(file_name);
											mFileSizeArray.add(Long.valueOf(tmp_file_data[i][2]));
											mFilePathArray.add(file_dir_path + "/" + file_path);
											mFileTypeArray.add(39);
										}
										else if((file_path.indexOf("R.") != -1) && ((mFilterData & 0x40) != 0)) {
											mFileViewableArray.add(file_name);
											mFileSizeArray.add(Long.valueOf(tmp_file_data[i][2]));
											mFilePathArray.add(file_dir_path + "/" + file_path);
											mFileTypeArray.add(55);
										} else if( ((file_path.indexOf("F.") == -1) || ((mFilterData & 0x20) != 0)) && ((file_path.indexOf("R.") == -1) || ((mFilterData & 0x40) != 0)) ) {
											mFileViewableArray.add(file_name);
											mFileSizeArray.add(Long.valueOf(tmp_file_data[i][2]));
											mFilePathArray.add(file_dir_path + "/" + file_path);
											mFileTypeArray.add(20);
										}
									} else {
										if((file_path.indexOf("F.") != -1) && ((mFilterData & 0x20) != 0)) {
											mFileViewableArray.add(file_name);
											mFileSizeArray.add(Long.valueOf(tmp_file_data[i][2]));
											mFilePathArray.add(file_dir_path + "/" + file_path);
											mFileTypeArray.add(31);
										}
										else if((file_path.indexOf("R.") != -1) && ((mFilterData & 0x40) != 0)) {
											mFileViewableArray.add(file_name);
											mFileSizeArray.add(Long.valueOf(tmp_file_data[i][2]));
											mFilePathArray.add(file_dir_path + "/" + file_path);
											mFileTypeArray.add(47);
										} else if( ((file_path.indexOf("F.") == -1) || ((mFilterData & 0x20) != 0)) && ((file_path.indexOf("R.") == -1) || ((mFilterData & 0x40) != 0)) ) {
											mFileViewableArray.add(file_name);
											mFileSizeArray.add(Long.valueOf(tmp_file_data[i][2]));
											mFilePathArray.add(file_dir_path + "/" + file_path);
											mFileTypeArray.add(7);
										}
									}
								}
							}

							if( ((mFilterData & 8) != 0) && ((file_path.indexOf("_M.") != -1) || (file_path.indexOf("_MF.") != -1) || (file_path.indexOf("_MR.") != -1)) ) { // Manual File Type
								String file_dir_path = tmp_file_data[i][0].toString();
								String file_name = ExtractFileName(file_path);

								if(extension.compareTo(".mp4") == 0) { 
									String  cut_path = mWIFIFileManager.GetCutPath();

									if( file_path.compareTo(cut_path) == 0 ) {
										if((file_path.indexOf("F.") != -1) && ((mFilterData & 0x20) != 0)) {
											mFileViewableArray.add(file_name);
											mFileSizeArray.add(Long.valueOf(tmp_file_data[i][2]));
											mFilePathArray.add(file_dir_path + "/" + file_path);
											mFileTypeArray.add(36);
										}
										else if((file_path.indexOf("R.") != -1) && ((mFilterData & 0x40) != 0)) {
											mFileViewableArray.add(file_name);
											mFileSizeArray.add(Long.valueOf(tmp_file_data[i][2]));
											mFilePathArray.add(file_dir_path + "/" + file_path);
											mFileTypeArray.add(52);
										} else if( ((file_path.indexOf("F.") == -1) || ((mFilterData & 0x20) != 0)) && ((file_path.indexOf("R.") == -1) || ((mFilterData & 0x40) != 0)) ) {
											mFileViewableArray.add(file_name);
											mFileSizeArray.add(Long.valueOf(tmp_file_data[i][2]));
											mFilePathArray.add(file_dir_path + "/" + file_path);
											mFileTypeArray.add(16);
										}
									} else {
										if((file_path.indexOf("F.") != -1) && ((mFilterData & 0x20) != 0)) {
											mFileViewableArray.add(file_name);
											mFileSizeArray.add(Long.valueOf(tmp_file_data[i][2]));
											mFilePathArray.add(file_dir_path + "/" + file_path);
											mFileTypeArray.add(28);
										}
										else if((file_path.indexOf("R.") != -1) && ((mFilterData & 0x40) != 0)) {
											mFileViewableArray.add(file_name);
											mFileSizeArray.add(Long.valueOf(tmp_file_data[i][2]));
											mFilePathArray.add(file_dir_path + "/" + file_path);
											mFileTypeArray.add(44);
										} else if( ((file_path.indexOf("F.") == -1) || ((mFilterData & 0x20) != 0)) && ((file_path.indexOf("R.") == -1) || ((mFilterData & 0x40) != 0)) ) {
											mFileViewableArray.add(file_name);
											mFileSizeArray.add(Long.valueOf(tmp_file_data[i][2]));
											mFilePathArray.add(file_dir_path + "/" + file_path);
											mFileTypeArray.add(3);
										}
									}
								} else if(extension.compareTo(".avi") == 0) { 
									String  cut_path = mWIFIFileManager.GetCutPath();

									if( file_path.compareTo(cut_path) == 0 ) {
										if((file_path.indexOf("F.") != -1) && ((mFilterData & 0x20) != 0)) {
											mFileViewableArray.add(file_name);
											mFileSizeArray.add(Long.valueOf(tmp_file_data[i][2]));
											mFilePathArray.add(file_dir_path + "/" + file_path);
											mFileTypeArray.add(40);
										}
										else if((file_path.indexOf("R.") != -1) && ((mFilterData & 0x40) != 0)) {
											mFileViewableArray.add(file_name);
											mFileSizeArray.add(Long.valueOf(tmp_file_data[i][2]));
											mFilePathArray.add(file_dir_path + "/" + file_path);
											mFileTypeArray.add(56);
										} else if( ((file_path.indexOf("F.") == -1) || ((mFilterData & 0x20) != 0)) && ((file_path.indexOf("R.") == -1) || ((mFilterData & 0x40) != 0)) ) {
											mFileViewableArray.add(file_name);
											mFileSizeArray.add(Long.valueOf(tmp_file_data[i][2]));
											mFilePathArray.add(file_dir_path + "/" + file_path);
											mFileTypeArray.add(21);
										}
									} else {
										if((file_path.indexOf("F.") != -1) && ((mFilterData & 0x20) != 0)) {
											mFileViewableArray.add(file_name);
											mFileSizeArray.add(Long.valueOf(tmp_file_data[i][2]));
											mFilePathArray.add(file_dir_path + "/" + file_path);
											mFileTypeArray.add(32);
										}
										else if((file_path.indexOf("R.") != -1) && ((mFilterData & 0x40) != 0)) {
											mFileViewableArray.add(file_name);
											mFileSizeArray.add(Long.valueOf(tmp_file_data[i][2]));
											mFilePathArray.add(file_dir_path + "/" + file_path);
											mFileTypeArray.add(48);
										} else if( ((file_path.indexOf("F.") == -1) || ((mFilterData & 0x20) != 0)) && ((file_path.indexOf("R.") == -1) || ((mFilterData & 0x40) != 0)) ) {
											mFileViewableArray.add(file_name);
											mFileSizeArray.add(Long.valueOf(tmp_file_data[i][2]));
											mFilePathArray.add(file_dir_path + "/" + file_path);
											mFileTypeArray.add(8);
										}
									}
								}
							}	

							if( ((file_path.indexOf("_N") == -1) && (file_path.indexOf("_E") == -1) && (file_path.indexOf("_P") == -1) && (file_path.indexOf("_M") == -1))) { // 일반 파일들 
								// Videos with none of "_N", "_E", "_P" or "_M" in the name are
								// listed under every filter setting as codes 4 or 9, or 17 or 22
								// when cut. A name like "trip_Night.mp4" contains "_N" without
								// "_N.", so no block lists it.
								mFileSizeArray.add(Long.valueOf(tmp_file_data[i][2]));
								String file_dir_path = tmp_file_data[i][0].toString();
								mFilePathArray.add(file_dir_path + "/" + file_path);
								String file_name = ExtractFileName(file_path);
								mFileViewableArray.add(file_name);
								if(extension.compareTo(".mp4") == 0) {
									String  cut_path = mWIFIFileManager.GetCutPath();
									if( file_path.compareTo(cut_path) == 0 ) {
										mFileTypeArray.add(17);
									} else
										mFileTypeArray.add(4);
								} else if(extension.compareTo(".avi") == 0) {
									String  cut_path = mWIFIFileManager.GetCutPath();
									if( file_path.compareTo(cut_path) == 0 ) {
										mFileTypeArray.add(22);
									} else
										mFileTypeArray.add(9);
								}
							}
						} else {
							// Files with other extensions are listed only when bit 0x10 is set.
							if ((mFilterData & 0x10) != 0) {
								mFileSizeArray.add(Long.valueOf(tmp_file_data[i][2]));
								String file_dir_path = tmp_file_data[i][0].toString();
								mFilePathArray.add(file_dir_path + "/" + file_path);
								String file_name = ExtractFileName(file_path);
								mFileViewableArray.add(file_name);
								String  cut_path = mWIFIFileManager.GetCutPath();
								if( file_path.compareTo(cut_path) == 0 ) {
									mFileTypeArray.add(24);
								} else
									mFileTypeArray.add(11);
							}
						}
					}
				}
			}
		}


		// Keeps the highlight on the same file after a rebuild: a different path at the old index
		// triggers a search by path, and a file no longer listed clears the highlight. E.g. a file
		// at row 3 that moves to row 1 after filtering gets index 1.
		if ((mHighlightIndex != -1) && (mHighlightString != null) ) {
			//mHighlightIndex와 mHighlightstring used to find the highlight position 
			int totalCount = mFilePathArray.size();
			if (mHighlightIndex < totalCount) {
				String currentPathStr = mFilePathArray.get(mHighlightIndex);

				if ( mHighlightString.equals(currentPathStr) == false) { // index와 현재 passing 순서가 다름.
					boolean matched = false;

					//mHighlightString을 search한다.
					int totalSize = mFilePathArray.size();
					for (int x = 0; x < totalSize; x++)
					{
						String pathStr = mFilePathArray.get(x);
						if ( pathStr.equals(mHighlightString) ) {
							mHighlightIndex = x;
							matched = true;
							break;
						}
					}
					if (matched == false) {
						//찾을 수 없으면 -1로 reset  
						mHighlightIndex = -1;
						mHighlightString = null;
					}
				}
			}
			else {
				// An index past the end is only logged; the highlight values are kept.
				Log.e(TAG, "passed index out of bound");
			}
		}
	}
	
	
	private int checkSameFileExistInMemory()
	{
		// Returns 0, meaning no clash, when nothing is queued or emulated internal storage is
		// absent; otherwise returns the manager's same-file check, where a negative value makes
		// callers show the overwrite prompt.
		int nRet = 0;
		
		if ((mWIFIFileManager.IsCutPathListExist() == false) && (mWIFIFileManager.IsSavePathListExist() == false))
		{
			if (mWIFIFileManager.IsSavePathExist() || mWIFIFileManager.IsCutPathExist() )
			{
				if (mStorageManager.IsEmulatedInternalStorageExist())
					nRet = mWIFIFileManager.IsSameFileListExistInMemory(true);
			}
		}
		else
		{
			if (mStorageManager.IsEmulatedInternalStorageExist())
				nRet = mWIFIFileManager.IsSameFileListExistInMemory(true);			
		}

		return nRet;
	}
	
	private int checkSameFileExistInPath(String path_str)
	{
		// Same rule as checkSameFileExistInMemory, with the clash check made against path_str.
		int nRet = 0;
				
		if ((mWIFIFileManager.IsCutPathListExist() == false) && (mWIFIFileManager.IsSavePathListExist() == false))
		{
			if (mWIFIFileManager.IsSavePathExist() || mWIFIFileManager.IsCutPathExist() )
			{
				if (mStorageManager.IsEmulatedInternalStorageExist())
					nRet = mWIFIFileManager.IsSameFileListExistInPath(true, path_str);
			}
		}
		else
		{
			if (mStorageManager.IsEmulatedInternalStorageExist())
				nRet = mWIFIFileManager.IsSameFileListExistInPath(true, path_str);			
		}
		
		return nRet;
	}

	private void ExecuteFileOperation(int option)
	{
		// Shows a horizontal progress dialog and starts ProgressThread when a single path or a
		// list is queued; with nothing queued it does nothing.
		if ((mWIFIFileManager.IsCutPathListExist() == false) && (mWIFIFileManager.IsSavePathListExist() == false))
		{
			if (mWIFIFileManager.IsSavePathExist() || mWIFIFileManager.IsCutPathExist() )
			{
				progress_dialog = new ProgressDialog(this); 
				progress_dialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
						
				// Cut takes precedence over copy when choosing the message: option 0 shows move or
				// copy text, 11 backup copy and 12 backup move.
				if (mWIFIFileManager.IsCutPathExist())
				{
					if (option == 0)
					{
						String help_text = getString(R.string.move_text);
						progress_dialog.setMessage(help_text);
					}
					else if (option == 11)
					{
						String help_text = getString(R.string.backup_copy_text);
						progress_dialog.setMessage(help_text);
					}
					else if (option == 12)
					{
						String help_text = getString(R.string.backup_move_text);
						progress_dialog.setMessage(help_text);
					}
				}
				else
				{
					if (mWIFIFileManager.IsSavePathExist())
					{
						if (option == 0)
						{
							String help_text = getString(R.string.copy_text);
							progress_dialog.setMessage(help_text);
						}
						else if (option == 11)
						{
							String help_text = getString(R.string.backup_copy_text);
							progress_dialog.setMessage(help_text);
						}
						else if (option == 12)
						{
							String help_text = getString(R.string.backup_move_text);
							progress_dialog.setMessage(help_text);
						}
					}
				}
							
				progress_dialog.setCancelable(false);

				String cancel_text = getString(R.string.str_no);

				// Cancel only raises the thread's cancel flag and closes the dialog; the thread
				// ends its pass and clears the queue itself.
				progress_dialog.setButton(cancel_text, new DialogInterface.OnClickListener() 
				{
					public void onClick(DialogInterface dialog, int which) 
					{	
						mProgressThread.stop_operation();
						progress_dialog.dismiss();
					}
				});	
			
				progress_dialog.show();
				
				// ProgressThread passes uiHander to ExecuteBackupOper, and uiHander's progress
				// branch closes the dialog at 100.
				mProgressThread = new ProgressThread(uiHander, option); 
				mProgressThread.start();
			}			
		}
		else
		{
			progress_dialog = new ProgressDialog(this); 
			progress_dialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
							
			if (mWIFIFileManager.IsCutPathListExist())
			{
				if (option == 0)
				{
					String help_text = getString(R.string.move_text);
					progress_dialog.setMessage(help_text);
				}
				else if (option == 11)
				{
					String help_text = getString(R.string.backup_copy_text);
					progress_dialog.setMessage(help_text);
				}
				else if (option == 12)
				{
					String help_text = getString(R.string.backup_move_text);
					progress_dialog.setMessage(help_text);
				}
			}
			else
			{
				if (mWIFIFileManager.IsSavePathListExist())
				{
					if (option == 0)
					{
						String help_text = getString(R.string.copy_text);
						progress_dialog.setMessage(help_text);
					}
					else if (option == 11)
					{
						String help_text = getString(R.string.backup_copy_text);
						progress_dialog.setMessage(help_text);
					}
					else if (option == 12)
					{
						String help_text = getString(R.string.backup_move_text);
						progress_dialog.setMessage(help_text);
					}
				}			
			}
			
			progress_dialog.setCancelable(false);
						
			String cancel_text = getString(R.string.str_no);
			
			progress_dialog.setButton(cancel_text, new DialogInterface.OnClickListener() 
			{
				public void onClick(DialogInterface dialog, int which) 
				{	
					mProgressThread.stop_operation();
					progress_dialog.dismiss();
				}
			});	
			
			progress_dialog.show();
				
			mProgressThread = new ProgressThread(uiHander, option); 
			mProgressThread.start();
		}		
	}
	
	private void HighLightView(int index, boolean bActive)
	{
		int count = mListView.getCount();
		
		if (index < count)
		{
			// Converts the adapter position to a visible child index; off-screen rows and -1 give
			// a null child and are left to getView, which bolds by mHighlightIndex.
			View child = mListView.getChildAt(index- mListView.getFirstVisiblePosition());
			if (child != null)
			{
				TextView  title = (TextView) child.findViewById(R.id.label);
				
				if (bActive)
					title.setTypeface(null, Typeface.BOLD);
				else
					title.setTypeface(null, Typeface.NORMAL);
			}
		}
	}
	
	public void alert_ok_dialog(String title)
	{
		// Plain message dialog whose one button only closes it.
		final String title_string = title;
		
		AlertDialog.Builder alt_bld = new AlertDialog.Builder(this);
		
		alt_bld.setMessage(title_string).setCancelable(true).setPositiveButton(getString(R.string.str_yes), new DialogInterface.OnClickListener() 
		{
			public void onClick(DialogInterface dialog, int id) 
			{
			}
		}).setOnCancelListener(new DialogInterface.OnCancelListener() 
		{
			public void onCancel(DialogInterface dialog) 
			{
				dialog.dismiss();
			}
		});

		AlertDialog alert = alt_bld.create();

		alert.setIcon(R.drawable.dinfo);

		alert.show();
	}
	
	private InputStream get_web_auth(String ip_str, String file_address)
	{
		InputStream res = null;
		
		DefaultHttpClient httpclient = new DefaultHttpClient();
		// Credentials apply only to requests for this host and mWifiPortVal. The returned body
		// stream belongs to the caller, and null means the request or the body failed.
		httpclient.getCredentialsProvider().setCredentials(
               new AuthScope(ip_str, mWifiPortVal), 
               new UsernamePasswordCredentials(mAuthIdStr, mAuthPasswordStr));
		HttpGet httpget = new HttpGet(file_address);
		httpget.setHeader("Cache-Control", "no-cache");
		
		HttpResponse response;
		
		try 
		{
			response = httpclient.execute(httpget);
		} 
		catch (ClientProtocolException e1) 
		{		
			Log.e("BlackVue", " " + e1.getMessage());
			e1.printStackTrace();
			return res;
		} 
		catch (IOException e1) 
		{
			Log.e("BlackVue", " " + e1.getMessage());
			e1.printStackTrace();
			return res;
		}

		InputStream instream = null;

		try 
		{
			instream = response.getEntity().getContent();
			res = instream;
		} 
		catch (IllegalStateException e2) 
		{
			e2.printStackTrace();
		} 
		catch (IOException e2) 
		{
			e2.printStackTrace();
		}	
		
		return res;
	}
	
	private InputStream get_web_auth_cancelable(String ip_str, String file_address, MutableBoolean cancel_oper)
	{
		InputStream res = null;
		
		DefaultHttpClient httpclient = new DefaultHttpClient();
		httpclient.getCredentialsProvider().setCredentials(
               new AuthScope(ip_str, mWifiPortVal), 
               new UsernamePasswordCredentials(mAuthIdStr, mAuthPasswordStr));
		HttpGet httpget = new HttpGet(file_address);
		httpget.setHeader("Cache-Control", "no-cache");
		
		// The cancel flag is checked before sending, after the response and after opening the
		// body; each returns null, and callers tell a cancel apart by reading the flag themselves.
		if (cancel_oper.getBoolean())
			return res;
		
		HttpResponse response;
		
		try 
		{
			response = httpclient.execute(httpget);
		} 
		catch (ClientProtocolException e1) 
		{		
			Log.e("BlackVue", " " + e1.getMessage());
			e1.printStackTrace();
			return null;
		} 
		catch (IOException e1) 
		{
			Log.e("BlackVue", " " + e1.getMessage());
			e1.printStackTrace();
			return null;
		}

		if (cancel_oper.getBoolean())
			return res;
		
		InputStream instream = null;

		try 
		{
			instream = response.getEntity().getContent();
			res = instream;
		} 
		catch (IllegalStateException e2) 
		{
			e2.printStackTrace();
			return null;
		} 
		catch (IOException e2) 
		{
			e2.printStackTrace();
			return null;
		}	
		
		if (cancel_oper.getBoolean())
			return null;
		
		return res;
	}
	
	public int download_from_http_with_auth(String ip_str, String file_address, String local_file_name, int type, long total_size) 
	{
		InputStream in = get_web_auth(ip_str, file_address);
				
		if (in == null)
			return -1;
		
		OutputStream out = null;
		FileOutputStream f_output = null;
		
		try 
		{
			// MODE_PRIVATE replaces any earlier file of that name; the body is copied in 64 KiB
			// chunks until read returns -1.
			f_output = openFileOutput(local_file_name, Context.MODE_PRIVATE);
			
			out = new BufferedOutputStream(f_output);

			byte[] buffer = new byte[65536];
			
			for (;;) 
			{
				int numRead = in.read(buffer);
				if (numRead == -1) 
				{
					break;
				}
				out.write(buffer, 0, numRead);
			}
		} 
		catch (FileNotFoundException e1) 
		{			
			Log.e("BlackVue", " " + e1.getMessage());
			e1.printStackTrace();
			return -1;
		} 
		catch (IOException e1) 
		{
			Log.e("BlackVue", " " + e1.getMessage());
			e1.printStackTrace();
			return -1;
		} 
		finally 
		{
			// Runs on success and on failure; out is closed before f_output so its buffer is
			// flushed into the file, and close errors are ignored, so 0 can still be returned
			// after one.
			try 
			{
				if (in != null) 
				{
					in.close();
				}
				if (out != null) 
				{
					out.close();
				}
				if (f_output != null) 
				{
					f_output.close();
				}
			} catch (IOException e) 
			{
			}
		}
		
	    return 0;
	}
	
	// Returns 0 on success, -1 on failure and -100 when cancelled.
	public int download_from_http_with_auth_cancelable(String ip_str, String file_address, String local_file_name, int type, long total_size, MutableBoolean cancel_oper) 
	{
		// A cancel seen right after the request returns -100 before the null check, so callers see
		// a cancel rather than a failure.
		InputStream in = get_web_auth_cancelable(ip_str, file_address, cancel_oper);
			
		if (cancel_oper.getBoolean())
			return -100;
		
		if (in == null)
			return -1;
		
		OutputStream out = null;
		FileOutputStream f_output = null;
		
		try 
		{
			f_output = openFileOutput(local_file_name, MODE_PRIVATE);
			
			out = new BufferedOutputStream(f_output);

			byte[] buffer = new byte[65536];
			
			for (;;) 
			{
				int numRead = in.read(buffer);
				if (numRead == -1) 
				{
					break;
				}
				
				// The flag is tested after each read and before writing, so a cancelled download
				// stops with a partly written file; the finally block still closes the streams.
				if (cancel_oper.getBoolean())
					return -100;
				
				out.write(buffer, 0, numRead);
			}
		} 
		catch (FileNotFoundException e1) 
		{			
			Log.e("BlackVue", " " + e1.getMessage());
			e1.printStackTrace();
			return -1;
		} 
		catch (IOException e1) 
		{
			Log.e("BlackVue", " " + e1.getMessage());
			e1.printStackTrace();
			return -1;
		} 
		finally 
		{
			try 
			{
				if (in != null) 
				{
					in.close();
				}
				if (out != null) 
				{
					out.close();
				}
				if (f_output != null) 
				{
					f_output.close();
				}
			} catch (IOException e) 
			{
			}
		}
		
	    return 0;
	}
	
	/**
	 * Downloads version.bin and config.ini from the device into net_version.bin and
	 * net_config.ini; a failed download posts ConfigFilesFail, a cancel posts nothing, and success
	 * posts ConfigFilesSuccess.
	 */
	public class ConfigurationAsyncTask extends AsyncTask<Void, String, Void>
	{
		private ProgressDialog dialog;
		private MutableBoolean cancel_oper = new MutableBoolean(false);
		
		@Override
		protected void onCancelled() 
		{
			// Raising the flag makes a running download return -100, so doInBackground ends
			// without posting.
			cancel_oper.setBoolean(true);
			
			try 
			{
				if (dialog != null)
				{
					dialog.dismiss();
					dialog = null;
				}	
			}
			catch (Exception e)
			{								
			}
		}
		
		@Override
		protected void onPostExecute(Void result) 
		{
			try 
			{
				if (dialog != null)
				{
					dialog.dismiss();
					dialog = null;
				}	
			}
			catch (Exception e)
			{								
			}

			super.onPostExecute(result);
		}

		@Override
		protected void onPreExecute() 
		{
			
			dialog = new ProgressDialog(WIFIListViewerAct.this);
			dialog.setTitle(getString(R.string.network_data_loading));
			dialog.setMessage(getString(R.string.please_wait));
			dialog.setIndeterminate(true);
			dialog.setCancelable(false);			
			dialog.show();
			super.onPreExecute();
		}

		@Override
		protected Void doInBackground(Void... params) 
		{
			// With no IP the downloads are skipped and ConfigFilesSuccess is still posted.
			if(mWifiIpStr != null)
			{
				int res = -1;
				String url_path_str = "";	
				
				if (glob_application.mIsAuthRequired)
				{
					// When the probe found authentication required, the stored id and password are
					// embedded in the URL.
					url_path_str = "http://" + mAuthIdStr + ":" + mAuthPasswordStr + "@" + mWifiIpStr + ":" + String.valueOf(mWifiPortVal) + "/Config/version.bin";
				}
				else
				{
					url_path_str = "http://" + mWifiIpStr + ":" + String.valueOf(mWifiPortVal) + "/Config/version.bin";
				}
				
				res = download_from_http_with_auth_cancelable(mWifiIpStr, url_path_str, "net_version.bin", 0, -1, cancel_oper);
				
				if (res == -1)
				{
					Message localMsg = uiHander.obtainMessage();
					Bundle b = new Bundle();
					b.putString("type", "ConfigFilesFail");
					localMsg.setData(b);
					uiHander.sendMessage(localMsg);
					return null;
				}
				else if (res == -100)
				{
					return null;
				}
				
				if (glob_application.mIsAuthRequired)
				{
					url_path_str = "http://" + mAuthIdStr + ":" + mAuthPasswordStr + "@" + mWifiIpStr + ":" + String.valueOf(mWifiPortVal) + "/Config/config.ini";
				}
				else
				{
					url_path_str = "http://" + mWifiIpStr + ":" + String.valueOf(mWifiPortVal) + "/Config/config.ini";
				}
				
				res = download_from_http_with_auth_cancelable(mWifiIpStr, url_path_str, "net_config.ini", 0, -1, cancel_oper);
				
				if (res == -1)
				{
					Message localMsg = uiHander.obtainMessage();
					Bundle b = new Bundle();
					b.putString("type", "ConfigFilesFail");
					localMsg.setData(b);
					uiHander.sendMessage(localMsg);
					return null;
				}
				else if (res == -100)
				{
					return null;
				}					
			}

			Message localMsg = uiHander.obtainMessage();
			Bundle b = new Bundle();
			b.putString("type", "ConfigFilesSuccess");
			localMsg.setData(b);
			uiHander.sendMessage(localMsg);
										
			try 
			{
				if (dialog != null)
				{
					dialog.dismiss();
					dialog = null;
				}	
			}
			catch (Exception e)
			{								
			}
			
			return null;
		}

	}
	
	@Override
	public void onExternalDataChanged(int index, int mode, int value) 
	{
		// Events are re-posted to uiHandler rather than handled here: 1000 to 1005 as
		// CommuStateChanged, and 2, 3, 4, 5 and 10 as CommuStreamError, which closes the screen;
		// the value argument is not forwarded.
		if ( (index == 1000) || (index == 1001) || (index == 1002) ||
			 (index == 1003) || (index == 1004) || (index == 1005) )
		{
			Message localMsg = uiHandler.obtainMessage();
			Bundle b = new Bundle();
			b.putString("type", "CommuStateChanged");
			b.putInt("mode", index);
			localMsg.setData(b);
			uiHandler.sendMessage(localMsg);			
		}
		else if ((index == 2)  ||
				 (index == 3)  ||
				 (index == 10) ||
				 (index == 4)  ||
				 (index == 5)  ||
				 (index == 10)) 
		{
			Message localMsg = uiHandler.obtainMessage();
			Bundle b = new Bundle();
			b.putString("type", "CommuStreamError");
			b.putInt("mode", index);
			localMsg.setData(b);
			uiHandler.sendMessage(localMsg);						
		}
	}
	
	/**
	 * Probes the device and, when no login is needed, downloads the version file and the folder
	 * listing; onPostExecute then posts PeekSuccess for a login, PeekFileListSuccess after a
	 * listing, or PeekLoginFail.
	 */
	public class PeekAsyncTask extends AsyncTask<Void, String, Void> {
	    private ProgressDialog dialog;
	    private MutableBoolean cancel_oper = new MutableBoolean(false);
	    private boolean mIsLoginRequired = false;
	    private boolean mFileListSuccess = false;

	    public boolean isFileListFinished() {
	    	return mFileListSuccess;
	    }
	    
	    @Override
		protected void onCancelled() {
			cancel_oper.setBoolean(true);
			try {
				if (dialog != null){
					dialog.dismiss();
					dialog = null;
				}
			}
			catch (Exception e){
				
			}
		}

		@Override
	    protected void onPostExecute(Void result)
	    {
			try {
				if (dialog != null){
					dialog.dismiss();
					dialog = null;
				}
			}
			catch (Exception e){
				
			}

			// The flag check means a cancelled run posts nothing.
			if (!cancel_oper.getBoolean()){
		    	if (mIsLoginRequired){
					Message msg = uiHander.obtainMessage();
					Bundle b = new Bundle();
					b.putString("type","PeekSuccess");
					msg.setData(b);
					uiHander.sendMessage(msg);
		    	}
		    	else {
		    		if (mFileListSuccess){
						Message msg = uiHander.obtainMessage();
						Bundle b = new Bundle();
						b.putString("type","PeekFileListSuccess");
						msg.setData(b);
						uiHander.sendMessage(msg);
		    		}
		    		else {
						Message msg = uiHander.obtainMessage();
						Bundle b = new Bundle();
						b.putString("type","PeekLoginFail");
						msg.setData(b);
						uiHander.sendMessage(msg);
		    		}
		    	}
				super.onPostExecute(result);
			}
	    }

	    @Override
	    protected void onPreExecute()
	    {
	    	// The dialog cannot be dismissed by the user; it closes in onPostExecute, onCancelled
	    	// or at the end of doInBackground.
	    	dialog = new ProgressDialog(WIFIListViewerAct.this);
	    	dialog.setTitle(getString(R.string.network_data_loading));
	    	dialog.setMessage(getString(R.string.please_wait));
			dialog.setIndeterminate(true);
			dialog.setCancelable(false); 
		    dialog.show();
		    super.onPreExecute();
	    }

		@Override
		protected Void doInBackground(Void... params) {
			// The start time feeds the minimum display time at the end.
			long startTime = System.currentTimeMillis();
			DefaultHttpClient httpclient = new DefaultHttpClient();
			int ret;

	    	String url_path_str = "http://" + mWifiIpStr + ":" + String.valueOf(mWifiPortVal) +
	    			"/Config/version.bin";
			// -1 is retried once after 3 s; a second -1 means authentication is required, -100
			// means cancelled, and any other value clears mIsAuthRequired.
			ret = mWIFIFileManager.peek_web_auth_cancelable(url_path_str,httpclient,cancel_oper);

			if (ret == -1){
				// retry once after a short wait
				try {
					Thread.sleep(3000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				ret = mWIFIFileManager.peek_web_auth_cancelable(url_path_str,httpclient,cancel_oper);
				if (ret == -1){
					glob_application.mIsAuthRequired = true;
				}
				else if (ret == -100){
					try {
						if (dialog != null){
							dialog.dismiss();
							dialog = null;
						}
					}
					catch (Exception e){
						
					}

					return null;
				}
				else {
					glob_application.mIsAuthRequired = false;
				}
			}
			else if (ret == -100){
				try {
					if (dialog != null){
						dialog.dismiss();
						dialog = null;
					}
				}
				catch (Exception e){
					
				}

				return null;
			}
			else{
				glob_application.mIsAuthRequired = false;
			}

			if (!glob_application.mIsAuthRequired){
				mIsLoginRequired = false;
			}
			else {
				mIsLoginRequired = true;
			}

			if (!mIsLoginRequired){
		    	String current_path_str = mCurrentPath;
		    	// mIsAuthRequired is false on this path, so file_address takes the plain form and
		    	// the empty id and password become the stored credentials.
		    	glob_application.mIsAuthRequired = false;

				String id_str = "";
				String pass_str = "";
				String file_address;

				if (!glob_application.mIsAuthRequired){
					file_address = "http://" + mWifiIpStr + ":" + String.valueOf(mWifiPortVal) +
			    			"/Config/version.bin";
				}
				else 
				{
					file_address = "http://" + id_str + ":" + pass_str + "@" + mWifiIpStr + ":" + 
			    			String.valueOf(mWifiPortVal) +
					    	"/Config/version.bin";
				}

				// One retry after 3 s; a second failure or a cancel leaves mFileListSuccess false,
				// which posts PeekLoginFail.
				ret = mWIFIFileManager.download_from_http_with_auth_cancelable(mWifiIpStr,
						file_address,"net_version.bin",id_str,pass_str,0,-1,cancel_oper);
				if (ret == -1){
					// retry once after a short wait
					try {
						Thread.sleep(3000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					ret = mWIFIFileManager.download_from_http_with_auth_cancelable(mWifiIpStr,
							file_address,"net_version.bin",id_str,pass_str,0,-1,cancel_oper);
					if (ret == -1){
						mFileListSuccess = false;
						try {
							if (dialog != null){
								dialog.dismiss();
								dialog = null;
							}
						}
						catch (Exception e){
							
						}

						return null;
					}
					else if (ret == -100){
						mFileListSuccess = false;
						try {
							if (dialog != null){
								dialog.dismiss();
								dialog = null;
							}
						}
						catch (Exception e){
							
						}

						return null;
					}
				}
				else{
					if (ret == -100){
						mFileListSuccess = false;
						try {
							if (dialog != null){
								dialog.dismiss();
								dialog = null;
							}
						}
						catch (Exception e){
							
						}

						return null;
					}
				}

				mAuthIdStr = id_str;
				mAuthPasswordStr = pass_str;

				mWIFIFileManager.SetAuth(id_str, pass_str);
				
				// mFileArray is replaced from this background thread and read on the main thread
				// once the success message is handled.
				mFileArray = mWIFIFileManager.GetFileList(current_path_str);

				mFileListSuccess = true;
			}

			// keep the progress dialog visible for at least two seconds
			if (System.currentTimeMillis() - startTime < 2000){
				// Sleeps the full 2 s rather than the remainder; e.g. 500 ms of work gives about
				// 2.5 s in total.
				try {
					Thread.sleep(2000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}

			try {
				if (dialog != null){
					dialog.dismiss();
					dialog = null;
				}
			}
			catch (Exception e){
				
			}

			return null;
		}
	}
	
	/**
	 * doInBackground is empty; the task only shows the preparing dialog and then calls PlayThisURL
	 * on the main thread, which a cancel from onPause prevents.
	 */
	private class PlayWifiFileAsyncTask extends AsyncTask<Void, String, Void> {
	    private ProgressDialog dialog;
	    private String mFilePathStr;
	    private boolean mMultiFlag;
	    private MutableBoolean cancel_oper = new MutableBoolean(false);

		@Override
		protected void onCancelled() {
			cancel_oper.setBoolean(true);
			try {
				if (dialog != null){
					dialog.dismiss();
					dialog = null;
				}
			}
			catch (Exception e){
				
			}
		}
	    
	    public void setPath(String filePathStr){
		    mFilePathStr = filePathStr;
	    }
	    
	    public void setMultiSupport(boolean multi_flag){
	    	mMultiFlag = multi_flag;
	    }
	    
	    @Override
	    protected void onPostExecute(Void result)
	    {
			try {
				if (dialog != null){
					dialog.dismiss();
					dialog = null;
				}
			}
			catch (Exception e){
				
			}

			PlayThisURL(mFilePathStr,mMultiFlag,cancel_oper);
			super.onPostExecute(result);
	    }

	    @Override
	    protected void onPreExecute()
	    {
	    	dialog = new ProgressDialog(WIFIListViewerAct.this);
	    	dialog.setTitle(getString(R.string.preparing_for_playback));
	    	dialog.setMessage(getString(R.string.please_wait));
			dialog.setIndeterminate(true);
			dialog.setCancelable(false); 
		    dialog.show();
		    super.onPreExecute();
	    }

		@Override
		protected Void doInBackground(Void... params) {
			return null;
		} 
	}
	
	/**
	 * Blocking probe without a cancel flag; any negative result sets mIsAuthRequired, and
	 * PeekSuccess is posted either way, which opens the login dialog. Messages go to uiHander
	 * rather than mHandler.
	 */
	private class PeekThread extends Thread {
		Handler mHandler;

		final static int STATE_DONE = 0;
		final static int STATE_RUNNING = 1;
		int mState;
		String id_str;
    	String pass_str;
    	String current_path_str;
    	MutableBoolean cancel_openration = null;

		PeekThread(Handler h){
			mHandler = h;
			cancel_openration = new MutableBoolean(false);
		}
		
		public void setState(int state) {
			mState = state;
		}
		
		@Override
		public void run(){
			mState = STATE_RUNNING;
			DefaultHttpClient httpclient = new DefaultHttpClient();
			int ret;

			String url_path_str = "http://" + mWifiIpStr + ":" + String.valueOf(mWifiPortVal) +
	    			"/Config/version.bin";
			ret = mWIFIFileManager.peek_web_auth(url_path_str,httpclient);
			if (ret < 0){
				glob_application.mIsAuthRequired = true;
			}
			else {
				glob_application.mIsAuthRequired = false;
			}

			Message msg = uiHander.obtainMessage();
			Bundle b = new Bundle();
			b.putString("type","PeekSuccess");
			msg.setData(b);
			uiHander.sendMessage(msg);
		}
	}

	/**
	 * Runs one login attempt: fetches version.bin with the typed credentials, stores them on
	 * success and loads the listing, posting FileListSuccess or LoginFail to uiHander.
	 */
	private class FileListThread extends Thread {
		Handler mHandler;

		final static int STATE_DONE = 0;
		final static int STATE_RUNNING = 1;
		int mState;
		String id_str;
    	String pass_str;
    	String current_path_str;
    	MutableBoolean cancel_openration = null;

		FileListThread(Handler h){
			mHandler = h;
			cancel_openration = new MutableBoolean(false);
		}
		
		public void setAuth(String new_id_str, String new_pass_str){
			id_str = new_id_str;
			pass_str = new_pass_str;
		}
		
		public void setCurrentPath(String new_path_str){
			current_path_str = new_path_str;
		}
		
		public void setState(int state) {
			mState = state;
		}
		
		@Override
		public void run(){
			mState = STATE_RUNNING;
			int ret;

			// mState is checked right after being set, so the body runs once started; setState(0)
			// from onDestroy does not cut it short, and join waits for it.
			if (mState == STATE_RUNNING){
				String url_path_str;
				// Credentials go into the URL only when the probe found authentication required;
				// the download call also receives them separately.
				if (glob_application.mIsAuthRequired){
			    	url_path_str = "http://" + id_str + ":" + pass_str + "@" + mWifiIpStr + ":" + String.valueOf(mWifiPortVal) +
			    			"/Config/version.bin";
				}
				else 
				{
			    	url_path_str = "http://" + mWifiIpStr + ":" + String.valueOf(mWifiPortVal) +
			    			"/Config/version.bin";
				}
				ret = mWIFIFileManager.download_from_http_with_auth(mWifiIpStr,
						url_path_str,"net_version.bin",id_str,pass_str,0,-1);

				if (ret < 0){
					Message msg = uiHander.obtainMessage();
					Bundle b = new Bundle();
					b.putString("type","LoginFail");
					msg.setData(b);
					uiHander.sendMessage(msg);
					return;
				}

				// Credentials are kept only after a successful fetch, for later playback, upload
				// and download URLs.
				mAuthIdStr = id_str;
				mAuthPasswordStr = pass_str;

				mWIFIFileManager.SetAuth(id_str, pass_str);
				
				mFileArray = mWIFIFileManager.GetFileList(current_path_str);
				
				Message msg = uiHander.obtainMessage();
				Bundle b = new Bundle();
				b.putString("type","FileListSuccess");
				msg.setData(b);
				uiHander.sendMessage(msg);
			}
		}
	}

	/**
	 * Holds a row's label and icon in the row's tag so recycled rows skip findViewById.
	 */
	static class ViewHolder {
		ImageView icon;
		TextView label;
	}

	private class ProgressThread extends Thread {
		Handler mHandler;
		int mOption;

		final static int STATE_DONE = 0;
		final static int STATE_RUNNING = 1;
		int mState;
		int total;
		MutableBoolean cancel_openration = null;

		ProgressThread(Handler h, int option) {
			mHandler = h;
			mOption = option;
			cancel_openration = new MutableBoolean(false);
		}

		@Override
		public void run() {
			int result;

			mState = STATE_RUNNING;
			total = 0;

			// Runs one pass while mState is STATE_RUNNING. The pass itself marks the thread done,
			// and setState from another thread can also end the loop.
			while (mState == STATE_RUNNING) {
				// Whether emulated internal storage exists decides the flag ExecuteBackupOper
				// receives.
				if (!mStorageManager.IsEmulatedInternalStorageExist()){
					result = mWIFIFileManager.ExecuteBackupOper(mHandler,false,cancel_openration);
				}
				else {
					result = mWIFIFileManager.ExecuteBackupOper(mHandler,true,cancel_openration);
				}

				// The queue is cleared after every pass, whether it succeeded, failed or was
				// cancelled, so a later paste starts empty.
				mWIFIFileManager.SetPathToSavePath(null,-1);
				mWIFIFileManager.SetPathToCutPath(null,-1);
				mWIFIFileManager.SetPathListToCopyPathList(null, null);
				mWIFIFileManager.SetPathListToCutPathList(null, null);
				
				// A negative result is forwarded as exception_type under the "exception" message.
				if (result < 0){
					Message msg = uiHander.obtainMessage();
					Bundle b = new Bundle();
					b.putString("type","exception");
					b.putInt("exception_type",result);
					msg.setData(b);
					uiHander.sendMessage(msg);
				}
				// The pass marks itself done, so the loop body runs at most once per start.
				mState = STATE_DONE;
			}
		}

		/**
		 * Only raises the cancel flag seen by ExecuteBackupOper. It does not change mState; the
		 * loop ends after the current pass.
		 */
		public void stop_operation(){
			// Shared with ExecuteBackupOper through the same MutableBoolean, so the running pass
			// can see the request.
			cancel_openration.setBoolean(true);
		}

		public void setState(int state) {
			mState = state;
		}
	}

	/*
	 * List adapter that builds each row of the Wi-Fi file browser, picking the
	 * row background, the icon and the text colour from the file type and from
	 * the multi-select state.
	 */
	public class WIFIFileViewAdapter extends ArrayAdapter {
		Context context;
		ArrayList<String> mStringPathList = null;
		ArrayList<Integer> mStringTypeList = null;
		ArrayList<String> mStringThumbPathList = null;	
		ArrayList<String> mStringNameList = null;
		/**
		 * getCount comes from name_array, and the path and type lists are indexed by the same
		 * position, so all three must have equal length; they are the lists ListInit created and
		 * GetFileInfoArray refills.
		 */
		public WIFIFileViewAdapter(Context context, ArrayList<String> name_array, ArrayList<Integer> type_array, ArrayList<String> path_array)	{
			super(context, R.xml.row, name_array);
			this.context = context;
			this.mStringNameList = name_array;
			this.mStringTypeList = type_array;
			this.mStringPathList = path_array;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			final int tmp_orient = getResources().getConfiguration().orientation;
			
			View rowView = convertView;
			ViewHolder holder = null;
			// New rows get a background by position parity; recycled rows have it reset, because a
			// recycled view can come from a row of the other parity.
			if(rowView == null){
				LayoutInflater inflater=((Activity)context).getLayoutInflater();

				if(position%2==0)	{
					rowView = inflater.inflate(R.xml.row, null);
					rowView.setBackgroundResource(R.xml.sellist);
				}
				else	{
					rowView = inflater.inflate(R.xml.row, null);
					rowView.setBackgroundResource(R.xml.selllistpair);
				}

				holder = new ViewHolder();
				holder.label=(TextView)rowView.findViewById(R.id.label);
				holder.icon=(ImageView)rowView.findViewById(R.id.icon);

				rowView.setTag(holder);
			}	
			else	{
				holder = (ViewHolder)rowView.getTag();
				
				if(position%2==0)    rowView.setBackgroundResource(R.xml.sellist);
				else	rowView.setBackgroundResource(R.xml.selllistpair);
			}
			
			if(tmp_orient == Configuration.ORIENTATION_PORTRAIT)	{
				// Portrait fixes the label height at 70 dp converted to pixels; e.g. a density of
				// 2.0 gives 140 px.
				float px_height = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,     70.0f, getResources().getDisplayMetrics());				
				holder.label.setGravity(Gravity.TOP | Gravity.LEFT);
				holder.label.setHeight((int)px_height);
			}
			
			holder.label.setText(mStringNameList.get(position));
			
			// Highlighted rows are bold; the colour set here is replaced below for most types.
			if(mHighlightIndex == position)	{
				holder.label.setTextColor(Color.BLACK);
				holder.label.setTypeface(null, Typeface.BOLD);
			} else	{
				holder.label.setTextColor(Color.BLACK);	
				holder.label.setTypeface(null, Typeface.NORMAL);
			}

			// icon and label colour by file type code
			if(mStringTypeList.get(position) == 0 || mStringTypeList.get(position) == 5 || mStringTypeList.get(position) == 25 || mStringTypeList.get(position) == 29 || mStringTypeList.get(position) == 41 || mStringTypeList.get(position) == 45)	{
				try
				{
					holder.icon.setBackgroundResource(0);
					holder.icon.setImageResource(R.drawable.videon);
				}	catch (Exception e)	{
					e.printStackTrace();
					holder.icon.setBackgroundResource(0);
					holder.icon.setImageResource(R.drawable.videon);
				}
				// Normal rows are green 0xFF00A000, event 0xFFEA6062, manual 0xFFEA60EA and
				// parking 0xFF1010FF; plain and other files stay black, while cut rows and the
				// placeholder use translucent grey 0x70AFAFAF.
				holder.label.setTextColor(0xFF00A000);
			} else if(mStringTypeList.get(position) == 1 || mStringTypeList.get(position) == 6 || mStringTypeList.get(position) == 26 || mStringTypeList.get(position) == 30 || mStringTypeList.get(position) == 42 || mStringTypeList.get(position) == 46)	{
				try
				{
					holder.icon.setBackgroundResource(0);
					holder.icon.setImageResource(R.drawable.videoe);
				}	catch (Exception e)	{
					e.printStackTrace();
					holder.icon.setBackgroundResource(0);
					holder.icon.setImageResource(R.drawable.videoe);
				}
				holder.label.setTextColor(0xFFEA6062);
			} else if(mStringTypeList.get(position) == 3 || mStringTypeList.get(position) == 8 || mStringTypeList.get(position) == 28 || mStringTypeList.get(position) == 32 || mStringTypeList.get(position) == 44 || mStringTypeList.get(position) == 48)	{
				try
				{
					holder.icon.setBackgroundResource(0);
					holder.icon.setImageResource(R.drawable.videom);
				}	catch (Exception e)	{
					e.printStackTrace();
					holder.icon.setBackgroundResource(0);
					holder.icon.setImageResource(R.drawable.videom);
				}
				holder.label.setTextColor(0xFFEA60EA);
			} else if(mStringTypeList.get(position) == 2 || mStringTypeList.get(position) == 7 || mStringTypeList.get(position) == 27 || mStringTypeList.get(position) == 31 || mStringTypeList.get(position) == 43 || mStringTypeList.get(position) == 47)	{
				try
				{
					holder.icon.setBackgroundResource(0);
					holder.icon.setImageResource(R.drawable.videop);
				}	catch (Exception e)	{
					e.printStackTrace();
					holder.icon.setBackgroundResource(0);
					holder.icon.setImageResource(R.drawable.videop);
				}
				holder.label.setTextColor(0xFF1010FF);
			} else if(mStringTypeList.get(position) == 4 || mStringTypeList.get(position) == 9)	{
				try
				{
					holder.icon.setBackgroundResource(0);
					holder.icon.setImageResource(R.drawable.videoetc);
				}	catch (Exception e)	{
					e.printStackTrace();
					holder.icon.setBackgroundResource(0);
					holder.icon.setImageResource(R.drawable.videoetc);
				}
			} else if(mStringTypeList.get(position) == 13 || mStringTypeList.get(position) == 18 || mStringTypeList.get(position) == 33 || mStringTypeList.get(position) == 37 || mStringTypeList.get(position) == 49 || mStringTypeList.get(position) == 53)	{
				// Cut variants of each category share one grey label colour and a cut icon.
				holder.icon.setBackgroundResource(0);
				holder.icon.setImageResource(R.drawable.cutvideon);
				holder.label.setTextColor(0x70AFAFAF);
			} else if(mStringTypeList.get(position) == 14 || mStringTypeList.get(position) == 19 || mStringTypeList.get(position) == 34 || mStringTypeList.get(position) == 38 || mStringTypeList.get(position) == 50 || mStringTypeList.get(position) == 54)	{
				holder.icon.setBackgroundResource(0);
				holder.icon.setImageResource(R.drawable.cutvideoe);
				holder.label.setTextColor(0x70AFAFAF);
			} else if(mStringTypeList.get(position) == 16 || mStringTypeList.get(position) == 21 || mStringTypeList.get(position) == 36 || mStringTypeList.get(position) == 40 || mStringTypeList.get(position) == 52 || mStringTypeList.get(position) == 56)	{
				holder.icon.setBackgroundResource(0);
				holder.icon.setImageResource(R.drawable.cutvideom);
				holder.label.setTextColor(0x70AFAFAF);
			} else if(mStringTypeList.get(position) == 15 || mStringTypeList.get(position) == 20 || mStringTypeList.get(position) == 35 || mStringTypeList.get(position) == 39 || mStringTypeList.get(position) == 51 || mStringTypeList.get(position) == 55)	{
				holder.icon.setBackgroundResource(0);
				holder.icon.setImageResource(R.drawable.cutvideop);
				holder.label.setTextColor(0x70AFAFAF);
			} else if(mStringTypeList.get(position) == 17 || mStringTypeList.get(position) == 22)	{
				holder.icon.setBackgroundResource(0);
				holder.icon.setImageResource(R.drawable.cutvideoetc);
				holder.label.setTextColor(0x70AFAFAF);
			} else if(mStringTypeList.get(position) == 11) {
				holder.icon.setBackgroundResource(0);
				holder.icon.setImageResource(R.drawable.etc);
			} else if(mStringTypeList.get(position) == 10) {
				holder.icon.setBackgroundResource(0);
				holder.icon.setImageResource(R.drawable.folder);
			} else if(mStringTypeList.get(position) == 23) {
				holder.icon.setBackgroundResource(0);
				holder.icon.setImageResource(R.drawable.cutfolder);
				holder.label.setTextColor(0x70AFAFAF);
			} else if(mStringTypeList.get(position) == 24) {
				holder.icon.setBackgroundResource(0);
				holder.icon.setImageResource(R.drawable.etc);				
				holder.label.setTextColor(0x70AFAFAF);
			} else if(mStringTypeList.get(position) == 12) {
				// The "(No File)" placeholder uses the folder icon with a grey label.
				holder.icon.setBackgroundResource(0);
				holder.icon.setImageResource(R.drawable.folder);
				holder.label.setTextColor(0x70AFAFAF);
			}										
			
			
			// In multi mode the selection colour is applied last and overrides the type colour:
			// selected rows are translucent red and bold, others black and normal.
			if(mMultiMode)
			{
				String path_str = mStringPathList.get(position);
				if(mMultiSelectPathArray.contains(path_str) == true)
				{
					holder.label.setTextColor(0x70FF2F2F);
					holder.label.setTypeface(null, Typeface.BOLD);
				}
				else
				{
					holder.label.setTextColor(Color.BLACK);
					holder.label.setTypeface(null, Typeface.NORMAL);
				}
			}
			return rowView;
		}
	}}
