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

/**
 * Activity that shows a Wi-Fi file list and acts as its click, long-click and
 * CommuDataExternalChangeListener callback. It also takes GlobalDefine's constants.
 */
public class WIFIListViewerAct extends Activity implements
		View.OnClickListener, View.OnLongClickListener,
		CommuDataExternalChangeListener, GlobalDefine {
	private final static String TAG = WIFIListViewerAct.class.getSimpleName();

    public static final String CONF_XML = "bbpref";
    public static final int FILE_TYPE_N_MP4 = 0;
	public static final int GO_HOME_BUTTON = 0;
	public static final int GO_UPPER_BUTTON = 1;
	public static final String DUAL_CHANNEL = "dual_channel";
	/**
	 * -1 means no default password and 0 means the default one. These two values must not overlap.
	 */
	public static final int WIFI_NO_DEFAULT_PASSWD = -1;
	public static final int WIFI_DEFAULT_PASSWD = 0;
	public static final String WIFI_DEFAULT_PASSWD_WARNING = "passwd_warning";

	public static final int PROCESS_TYPE_COPY = 0;
	/**
	 * The backup process types are 11 and 12, not 1 and 2, so they never equal PROCESS_TYPE_COPY
	 * (0).
	 */
	public static final int PROCESS_TYPE_BACKUP_COPY = 11;
	public static final int PROCESS_TYPE_BACKUP_MOVE = 12;

	public static final String PROCESS_TYPE = "process";
	public static final String PROCESS_SHIFT_TO_WIFI = "shift_to_wifi";
	public static final String PROCESS_SHIFT_TO_EXTERNAL = "shift_to_external";
	public static final String PROCESS_SHIFT_TO_INTERNAL = "shift_to_internal";
	public static final String PROCESS_NONE = "none";

	public static final String app_support_conf_ver_str = "1.000";
	public static final int app_support_conf_major_ver_int = 1;
	public static final int app_support_conf_minor_ver_int = 0;	

	/**
	 * Each config version is kept as a string plus a major/minor int pair, and the two must agree.
	 * The minor part is the three digits after the dot read as an integer, so "1.040" gives major
	 * 1, minor 40.
	 */
	public static final String app_support_500W_conf_ver_str = "1.040";
	public static final int app_support_500W_conf_major_ver_int = 1;
	public static final int app_support_500W_conf_minor_ver_int = 40;
	
	public static final String app_support_600GW_conf_ver_str = "1.040";
	public static final int app_support_600GW_conf_major_ver_int = 1;
	public static final int app_support_600GW_conf_minor_ver_int = 40;
	
	public static final String app_support_650GW_conf_ver_str = "1.040";
	public static final int app_support_650GW_conf_major_ver_int = 1;
	public static final int app_support_650GW_conf_minor_ver_int = 40;

	/**
	 * This model has two version triples, "1.040" (1, 40) and "1.030" (1, 30). Change both pairs
	 * together with their strings.
	 */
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
	
	/**
	 * Two accepted versions again: "1.050" gives (1, 50) and "1.051" gives (1, 51). The minor 51
	 * comes from the digits "051", not from "51".
	 */
	public static final String app_support_750LW_conf_ver_str1 = "1.050";
	public static final int app_support_750LW_conf_major_ver_int1 = 1;
	public static final int app_support_750LW_conf_minor_ver_int1 = 50;
	public static final String app_support_750LW_conf_ver_str2 = "1.051";
	public static final int app_support_750LW_conf_major_ver_int2 = 1;
	public static final int app_support_750LW_conf_minor_ver_int2 = 51;
	
	public static final String UPNP_MAC = "upnp_mac";
	public static final String UPNP_IP = "upnp_ip";
	public static final String UPNP_PORT = "upnp_port";
	public static final String FW_CONF_VER_NAME = "fw_conf_name";
	
	public static final String FW_MODEL_NAME = "fw_model_name";
	public static final String FW_VER_NAME = "fw_ver_name";
	public static final String FW_LANG_NAME = "fw_lang_name";
	public static final String LANGUAGE_KR = "KR";
	public static final String LANGUAGE_UK = "UK";
	public static final String LANGUAGE_US = "US";
	
	
    // 파일 타입 상수
    public static final int FILE_TYPE_M_MP4 = 3;
    /**
     * MP4 types are declared out of value order. E is 1, P is 2 and M is 3, while N_MP4 is 0 near
     * the top of the class.
     */
    public static final int FILE_TYPE_P_MP4 = 2;
    public static final int FILE_TYPE_E_MP4 = 1; 
    public static final int FILE_TYPE_ETC_MP4 = 4;
    public static final int FILE_TYPE_N_AVI = 5;
    
    /**
     * AVI types mirror the MP4 ones shifted by 5: N 0 to 5, E 1 to 6, P 2 to 7, M 3 to 8, ETC 4 to
     * 9.
     */
    public static final int FILE_TYPE_M_AVI = 8;
    public static final int FILE_TYPE_P_AVI = 7;
    public static final int FILE_TYPE_E_AVI = 6;
    public static final int FILE_TYPE_ETC_AVI = 9;
    public static final int FILE_TYPE_DIR = 10;
    public static final int FILE_TYPE_ETC = 11;
    public static final int FILE_TYPE_TEXT = 12;
    
    /**
     * Each CUT type is its base type plus 13, e.g. N_MP4 0 to 13 and ETC 11 to 24. TEXT (12) has
     * no CUT form, so a new base type would collide with this range.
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
     * The F and R groups use the order N, E, P, M, first for MP4 and then for AVI.
     */
    public static final int FILE_TYPE_NF_MP4 = 25;
    public static final int FILE_TYPE_EF_MP4 = 26;
    public static final int FILE_TYPE_PF_MP4 = 27;    
    public static final int FILE_TYPE_MF_MP4 = 28;
    
    public static final int FILE_TYPE_NF_AVI = 29;
    public static final int FILE_TYPE_EF_AVI = 30;
    public static final int FILE_TYPE_PF_AVI = 31;
    public static final int FILE_TYPE_MF_AVI = 32;
    
    
    /**
     * CUT F types are their F type plus 8, e.g. NF_MP4 25 to 33 and MF_AVI 32 to 40.
     */
    public static final int FILE_TYPE_CUT_NF_MP4 = 33;
    public static final int FILE_TYPE_CUT_EF_MP4 = 34;
    public static final int FILE_TYPE_CUT_PF_MP4 = 35;    
    public static final int FILE_TYPE_CUT_MF_MP4 = 36;    
    public static final int FILE_TYPE_CUT_NF_AVI = 37;
    public static final int FILE_TYPE_CUT_EF_AVI = 38;
    public static final int FILE_TYPE_CUT_PF_AVI = 39;
    public static final int FILE_TYPE_CUT_MF_AVI = 40;

    public static final int FILE_TYPE_NR_MP4 = 41;
    public static final int FILE_TYPE_ER_MP4 = 42;
    public static final int FILE_TYPE_PR_MP4 = 43;    
    public static final int FILE_TYPE_MR_MP4 = 44;    
    public static final int FILE_TYPE_NR_AVI = 45;
    public static final int FILE_TYPE_ER_AVI = 46;
    public static final int FILE_TYPE_PR_AVI = 47;
    public static final int FILE_TYPE_MR_AVI = 48;

    /**
     * CUT R types are their R type plus 8, e.g. NR_MP4 41 to 49.
     */
    public static final int FILE_TYPE_CUT_NR_MP4 = 49;
    public static final int FILE_TYPE_CUT_ER_MP4 = 50;
    public static final int FILE_TYPE_CUT_PR_MP4 = 51;    
    public static final int FILE_TYPE_CUT_MR_MP4 = 52;    
    public static final int FILE_TYPE_CUT_NR_AVI = 53;
    public static final int FILE_TYPE_CUT_ER_AVI = 54;
    public static final int FILE_TYPE_CUT_PR_AVI = 55;
    public static final int FILE_TYPE_CUT_MR_AVI = 56;

    
	public static final int RESULT_EXTERNAL_OK = 0;
	public static final int RESULT_INTERNAL_OK = 1;

	/**
	 * These button ids continue GO_HOME_BUTTON (0) and GO_UPPER_BUTTON (1), so all six ids from 0
	 * to 5 stay distinct.
	 */
	public static final int NEW_FOLDER_BUTTON = 2;
	public static final int FILE_EDIT_BUTTON = 3;
	public static final int NEP_EDIT_BUTTON = 4;
	public static final int CONF_BUTTON = 5;
	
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
    private String[][] mFileArray;
    private ArrayList<String> mFileBackupArray;
    private FileManager mFileManager;
    private ArrayList<String> mFilePathArray;
    public long mFileSize;
    private ArrayList<Long> mFileSizeArray;
    private ArrayList<Integer> mFileTypeArray;
    private ArrayList<String> mFileViewableArray;
    private Button mFilterButton;
    private int mFilterData;
    private Button mGoHomeButton;
    private Button mGoUpperButton;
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
    private boolean mMultiMode;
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
    private int mStorageType;
    private WIFIFileManager mWIFIFileManager;
    private String mWifiIpStr;
    private String mWifiMacStr;
    private int mWifiPortVal;
    private Button mYoutubeButton;
    private Button mYoutubeCancelButton;
    private LinearLayout mYoutubeChoiceLayout;
    private boolean mYoutubeSelectionMode;
    private ProgressDialog progress_dialog;
    /**
     * Worker threads and async tasks stay null until started.
     */
    private ProgressThread mProgressThread = null;
    private FileListThread mFileListThread = null;
    private PeekThread mPeekThread = null;
    public Timer mTimer = null;
    private MediaPlayer mMediaChecker = null;
    private PlayWifiFileAsyncTask mPlayWifiFileAsyncTask = null;
    private PeekAsyncTask mPeekAsyncTask = null;
    private ConfigurationAsyncTask mConfigurationAsyncTask = null;
    private boolean doGlobalCancel = false;
    
    private boolean mWifiRssiChangeReceiverFlag = false;
    /**
     * Holds 10 RSSI samples. mRssiIndex starts at 0 and must stay between 0 and 9 when used to
     * index this array.
     */
    private int[] mRssiState = new int[10];
    private int mRssiIndex = 0;
    // Logs Wi-Fi enabled/disabled state changes
    private BroadcastReceiver mWifiInfoReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A missing extra reads as WIFI_STATE_UNKNOWN. That state, like ENABLING and
            // DISABLING, matches no case and logs nothing.
            int wifiState = intent.getIntExtra(WifiManager.EXTRA_WIFI_STATE, WifiManager.WIFI_STATE_UNKNOWN);
            switch(wifiState) {
	            case WifiManager.WIFI_STATE_DISABLED:
	            	Log.e("BlackVue", "WIFI STATE DISABLED");			
	            	break;
	            case WifiManager.WIFI_STATE_ENABLED:
	            	// getSystemService resolves on the enclosing Activity, because the receiver is
	            	// an anonymous inner class.
	            	WifiManager wifiMgr = (WifiManager) getSystemService(WIFI_SERVICE);
	    	    	WifiInfo wifiInfo = wifiMgr.getConnectionInfo();
	            	// getSSID may return the name wrapped in double quotes, or a placeholder when
	            	// the SSID can't be read.
	            	Log.e("BlackVue", "WIFI_STATE_ENABLED : " + wifiInfo.getSSID());
	            	break;
            }
        }
    };
}
