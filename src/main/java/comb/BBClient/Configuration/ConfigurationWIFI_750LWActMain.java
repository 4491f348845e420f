/*
 * Loads a recording device's config.ini, shows it as a nested preference screen, and writes each
 * user change straight back into that ini. When the intent carries an "ip" extra, the ini is
 * fetched over HTTP into the app's files directory. Otherwise it is read in place from an SD-card
 * path. onCreate reads version.bin to choose the model's feature set through the static ENABLE_
 * flags. Those same flags then steer createFWPreferenceHierarchy, InitDynamicPreference and
 * InitPreferenceEvent, because each of these only touches the preferences the others created. Over
 * WIFI the Save button runs UploadAsyncTask, which POSTs the edited ini and asks CommuManager to
 * persist it; the result reaches the uiHander message handler, which finishes with a result code.
 * Time sync and language change report through uiHandler, which also turns CommuManager stream
 * errors into a network-error result; mode 2 shows app-side options kept in prog2.ini instead.
 */
package comb.BBClient.Configuration;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.preference.PreferenceActivity;
import android.view.View;

import comb.BBClient.GlobalDefine;
import comb.BBClient.R;
import comb.BBClient.glob_application;
import comb.android.etc.INIFile;
import comb.commu.CommuDataExternalChangeListener;
import comb.commu.CommuManager;
import comb.commu.CommuTimeoutException;
import comb.gui.AuthConfigurationPreference;
import comb.gui.ButtonPreference;
import comb.gui.SeekBarPreference;
import comb.gui.SpeedAlertPreference;
import comb.gui.UserInfoDialog;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.widget.Toast;
import java.io.File;
import android.preference.PreferenceScreen;
import android.util.Base64;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import comb.gui.BBCheckBoxPreference;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import android.preference.Preference;
import comb.gui.CustomListPreference;
import comb.gui.CustomPreference;
import comb.android.etc.PittaCrypto;
import android.content.Context;
import android.view.KeyEvent;
import comb.commu.CommuInvalidProtocolException;
import java.io.BufferedOutputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import org.apache.http.HttpResponse;
import org.apache.http.auth.AuthScope;
import org.apache.http.auth.UsernamePasswordCredentials;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import comb.android.common.MutableBoolean;

/**
 * Preference screen for the models of MODELS reached over WIFI. It listens for preference changes and
 * for data changes pushed through CommuManager.
 */
public class ConfigurationWIFI_750LWActMain extends PreferenceActivity implements View.OnClickListener,
	   DialogInterface.OnClickListener, SharedPreferences.OnSharedPreferenceChangeListener,
	   CommuDataExternalChangeListener, GlobalDefine { 
	
	private static final String TAG="ConfigurationWIFI_750LWActMain";
	
	/**
	 * Fallback model name, used when version.bin names a model that is not in MODELS or names none
	 * at all.
	 */
	public static final String MODEL_NAME = "750LW";
	// The models whose fronts start this screen; the camera's version.bin names which one.
	static final java.util.List<String> MODELS = java.util.Arrays.asList("750LW", "500GW", "500W", "550GW", "600GW", "650GW", "530W", "540W");
	/**
	 * Model used for the root screen title, through getApplicationFullModelName, and passed to
	 * checkVersion; onCreate replaces it with the version.bin model when that model is listed.
	 */
	private String mModelName = MODEL_NAME;
			
	/**
	 * Values of the "mode" extra. onCreate itself compares mConfMode against the literals 2 and 6:
	 * 2 builds the app-settings screen and 6 the device-settings screen.
	 */
	public static final int PREF_APP_CONF_MODE = 2;
	public static final int PREF_FW_CONF_MODE = 4;
	
	/**
	 * Intent extra keys. onCreate reads the same keys as string literals rather than through these
	 * constants, so renaming a constant here does not change what onCreate reads.
	 */
	public static final String PREF_CONF_MODE = "mode";
	public static final String PREF_DEVICE_IP = "ip";
	public static final String PREF_DEVICE_PORT = "port";
	public static final String PREF_DEVICE_MAC = "mac";
	public static final String PREF_OPER_TYPE = "oper";
	public static final String PREF_OPER_PATH = "path";
	
	/**
	 * Extra keys for the device login. Their values fill mIdStr and mPasswordStr, which are used
	 * by both the HTTP download and the upload.
	 */
	public static final String AUTH_ID = "auth_id";
	public static final String AUTH_PASSWORD = "auth_password";

	public static final String LANGUAGE_KR = "KR";
	public static final String LANGUAGE_UK = "UK";
	public static final String LANGUAGE_US = "US";

	
	/**
	 * These flags are static, so every instance of this activity shares them and they outlive it.
	 * Each model branch in onCreate assigns only some of them, and a flag a branch leaves alone
	 * keeps whatever an earlier run set. They decide which optional preferences exist, so they
	 * must be settled before the hierarchy is built and must not change until the listeners are
	 * attached.
	 */
	public static boolean ENABLE_SPEED_ALERT_FEATURE = false;
	public static boolean ENABLE_USER_INFO_FEATURE = false;
	public static boolean ENABLE_REAR_MIRROR = false;
	public static boolean ENABLE_TIMESYNC = false;
	public static boolean ENABLE_safety_time_1_052 = false;
	public static boolean ENABLE_REAR_CAMERA_BRIGHTNESS = false;
	public static boolean ENABLE_BATTERY_SAVE_MODE = false;
	public static boolean ENABLE_REAR_CAMERA_LR_INVERSION = false;
	public static boolean ENABLE_LANGUAGE = false;
	public static boolean ENABLE_VIDEO_QUALITY_CHANGE = false;
	
	/**
	 * Reopened on each prog2.ini read or write, so it only ever holds the handle from the latest
	 * helper call.
	 */
	private INIFile AppIniConfig;
	/**
	 * The two security-LED checkboxes get no key. Their state therefore comes only from
	 * NORMALCOLOR and PARKINGCOLOR in Tab3, set by InitDynamicPreference and written back by their
	 * change listeners.
	 */
	private CheckBoxPreference LEDNormalModeColorCheckBox;
	private CheckBoxPreference LEDParkingModeColorCheckBox;
	
	/**
	 * Ini paths. The Net pair points into the app's private files directory and is used when an IP
	 * extra is present; the SD pair points into the card's Config folder. Only one pair is set in
	 * any run.
	 */
	private String mNetVersionIniPath = null;
	private String mSDVersionIniPath = null;
	private String mNetConfigIniPath= null;
	private String mSDConfigIniPath= null;
	
	/**
	 * Device login taken from the intent. It is given to the HTTP client for the download. When
	 * glob_application.mIsAuthRequired is true, it is also put into the upload URL and the
	 * Authorization header.
	 */
	private String mIdStr = null;
	private String mPasswordStr = null;
	/**
	 * Localized end labels for the seek bars. onCreate loads them after the version checks and
	 * before the hierarchy is built, because the SeekBarPreference constructors take them as
	 * arguments.
	 */
	private String insensitive_str = null;
	private String sensitive_str = null;
	private String bright_str = null;
	private String normal_str = null;
	private String quieter_str = null;
	private String louder_str = null;
	
	/**
	 * Kept so that onPause can cancel an upload that is still running.
	 */
	private UploadAsyncTask mUploadAsyncTask = null;
	private AutoSyncDateTimeAsyncTask mAutoSyncDateTimeAsyncTask;
	/**
	 * onCreate sets this to true whichever valid model type it finds. While it is true, the video
	 * quality list, its load from the ini and its change listener are all skipped.
	 */
	private boolean ENABLE_550GW_TEMPORARY = false;
	/**
	 * True only for the 750LW_1_050 model type. It switches the six G-sensor seek bars to the
	 * constructor arguments (0, 5, 0) instead of (0, 10, 0).
	 */
	private boolean ENABLE_750LW_1_050_TEMPORARY = false;
	
	private boolean shared_pref_change_listener = false;
	private ListPreference TimeZoneList = null;
	private ButtonPreference mAutoSyncButtonPreferene = null;
	private ListPreference LanguageSelectList = null;
	
	/**
	 * Scratch array that UpdateSummary reuses for whichever string array it loaded last; no other
	 * method reads it.
	 */
	private String [] PreferenceTextArray;

	private ListPreference ImageSettingList = null;
	private CheckBoxPreference ProfileTypeCheckBox = null;
	private ListPreference VideoQualityList = null;
	private SeekBarPreference BrightnessSeekBar = null;
	private SeekBarPreference BrightnessRearSeekBar = null;
	private CheckBoxPreference DefaultPlayerCheckBox = null;
	private CheckBoxPreference WifiSignalCheckerOffCheckBox = null;
	private ListPreference AutoRotationModeList = null;
	private CheckBoxPreference NormalRecordCheckBox = null;
	private CheckBoxPreference VoiceRecordCheckBox = null;
	private CheckBoxPreference DateDisplayCheckBox = null;
	private ListPreference SpeedUnitList = null;
	private ListPreference NormalRecordTimeList = null;
	private ListPreference EventRecordTimeList = null;
	private CheckBoxPreference AutoParkingCheckBox = null;
	private SeekBarPreference NormalGSensorTopBottomSeekBar = null;
	private SeekBarPreference NormalGSensorLeftRightSeekBar = null;
	private SeekBarPreference NormalGSensorFrontBackSeekBar = null;
	private SeekBarPreference ParkingGSensorTopBottomSeekBar = null;
	private SeekBarPreference ParkingGSensorLeftRightSeekBar = null;
	private SeekBarPreference ParkingGSensorFrontBackSeekBar = null;
	private SeekBarPreference MotionDetectionSeekBar = null;
	private SpeedAlertPreference SpeedAlertDialog = null;
	private CheckBoxPreference LEDRecordStateCheckBox = null;
	private CheckBoxPreference StartGuideCheckBox = null;
	private CheckBoxPreference NormalRecordStartCheckBox = null;
	private CheckBoxPreference EventRecordStartCheckBox = null;
	private CheckBoxPreference RecordModeChangeCheckBox = null;
	private CheckBoxPreference ParkingModeRepeatAlarmCheckBox = null;
	private CheckBoxPreference FinishGuideCheckBox = null;
	private CheckBoxPreference SpeakerOutCheckBox = null;
	private SeekBarPreference VolumeSeekBar = null;
	
	/**
	 * AP login editor. Its change value arrives as "ssid####password" and ends up in the Wifi
	 * section of the ini.
	 */
	private AuthConfigurationPreference mAPAuthConfiguration = null;
	private CheckBoxPreference OnStartCheckBox = null;
	
	private UserInfoDialog mUserInfoDialog = null;
	
	private ListPreference ScreenBrightnessList = null;
	private ListPreference ScreenOnTimeList = null;
	private ListPreference RearMirrorList = null;
	private ListPreference BatterySaveModeList = null;
	private ListPreference VoltageList = null;
	private ListPreference SafetyTimeList = null;
	private ListPreference FormatPeriodList = null;
	private ListPreference RearCameraLRInvision = null;
	
	/**
	 * Device HTTP port. It is used in every URL, and get_web_auth also scopes the download
	 * credentials to this port.
	 */
	private int mWifiPortVal = 0;
	private String mWifiIpStr = null;
	
	/**
	 * Shared device connection from glob_application.getAmbaManager, taken only for the model and
	 * config pairs tested in onCreate and left null otherwise. The sync, language and upload
	 * success paths close it and set it to null, which later makes finish skip
	 * enterSetting(false).
	 */
	private CommuManager mCommuManager;
	
	/**
	 * Parallel arrays: entry i of each label array names the split stored as index i. The three
	 * parts of every split add up to 100; for example, index 0 is 20 + 60 + 20 and index 17 is 60
	 * + 40 + 0.
	 */
	private static final String[] storagerate_entry_index = {"0", "1", "2", "3", "4", "5", "6", "7", "8", "9", "10", "11", "12", "13", "14", "15", "16", "17"};
	private static final String[] storagerate_entry_string = {"N:20 E:60 P:20", "N:30 E:50 P:20", "N:40 E:40 P:20", "N:50 E:30 P:20", "N:60 E:20 P:20", "N:20 E:50 P:30", "N:30 E:40 P:30", "N:40 E:30 P:30", "N:50 E:20 P:30", "N:20 E:40 P:40", "N:30 E:30 P:40", "N:40 E:20 P:40", "N:20 E:30 P:50", "N:30 E:20 P:50", "N:20 E:20 P:60" ,"N:40 E:60 P:0", "N:50 E:50 P:0", "N:60 E:40 P:0"};
	private static final String[] storagerate_entry_string_with_percent = {"N:20% E:60% P:20%", "N:30% E:50% P:20%", "N:40% E:40% P:20%", "N:50% E:30% P:20%", "N:60% E:20% P:20%", "N:20% E:50% P:30%", "N:30% E:40% P:30%", "N:40% E:30% P:30%", "N:50% E:20% P:30%", "N:20% E:40% P:40%", "N:30% E:30% P:40%", "N:40% E:20% P:40%", "N:20% E:30% P:50%", "N:30% E:20% P:50%", "N:20% E:20% P:60%" ,"N:40% E:60% P:0%", "N:50% E:50% P:0%", "N:60% E:40% P:0%"};
	
	/**
	 * Becomes true once the AP login has been edited. A later successful upload then finishes with
	 * GLOBAL_CANCEL instead of result 100.
	 */
	private boolean mSaveWIFIAuthToIni = false;

	/**
	 * Screen mode from the intent: 2 shows the app settings and 6 shows the device settings.
	 * InitDynamicPreference, InitPreferenceEvent and onKeyDown all branch on the same two values.
	 */
	private int mConfMode;
	/**
	 * Device MAC from the intent. Its last six hex digits, after the colons are removed, form the
	 * default SSID shown when the stored SSID is empty.
	 */
	private String mMacStr;
	private String mParamStr;
	
	/**
	 * The config ini being edited. Each change listener writes one key and then saves the whole
	 * file, so the file on disk follows every single edit.
	 */
	private INIFile iniConfig = null;
	/**
	 * version.bin read as an ini. The firmware model, firmware version, firmware language and
	 * config version come from it, and the language listener writes back into it.
	 */
	private INIFile iniVersion = null;
	
	/**
	 * Firmware model and config version from the intent. They decide both whether onCreate
	 * attaches to CommuManager and whether finish sends enterSetting(false); both places use the
	 * same test.
	 */
	private String mFWModelName;
	private String mFWVersionName;
	private String mFWConfVersionName;
	
	private String mDefaultExternalRootPath;
	
	private glob_application mGlobApplication;
	
	/**
	 * Set just before finish on the paths that return a GLOBAL_CANCEL result. finish then calls
	 * super.finish directly and does not contact the device again.
	 */
	private boolean doGlobalCancel = false;
	
	private ListPreference LanguageList = null;
	
	// Handles the result of a configuration upload to the device.
	final Handler uiHander = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			
			// Both handlers are created while the activity object is being built on the main
			// thread, so their messages run there even when posted from background tasks. Every
			// sender of this handler puts a "type" string in the bundle, which the compareTo calls
			// need.
			String type_str = msg.getData().getString("type");
			if(type_str.compareTo("UploadSuccess") == 0) {
				// The one-second sleep runs on the UI thread before the connection is closed. The
				// field is set to null afterwards, so the finish that follows finds no manager and
				// skips enterSetting(false).
				if(mCommuManager != null) {
					try {
						Thread.sleep(1000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					try {
						mCommuManager.close();
						mCommuManager = null;
					} catch (CommuTimeoutException e) {
						e.printStackTrace();
					}
				}
				
				// If the AP login changed, the result is GLOBAL_CANCEL with doGlobalCancel set.
				// Otherwise result 100 is returned to the caller. Either way the activity closes
				// right after a confirmed upload.
				if(mSaveWIFIAuthToIni) {
					Intent i = new Intent();
					setResult(glob_application.GLOBAL_CANCEL, i);
					doGlobalCancel = true;
					finish();
				} else {
					Intent i = new Intent();
					setResult(100, i);
					finish();
				}
			} else if(type_str.compareTo("UploadFail") == 0) {
				// Shown when the upload or the permanent save fails. The dialog cannot be
				// cancelled by touch, and its only button closes the activity with GLOBAL_CANCEL.
				String title_string = getString(R.string.wifi_fw_error);
				AlertDialog.Builder alt_bld = new AlertDialog.Builder(ConfigurationWIFI_750LWActMain.this);
				alt_bld.setMessage(title_string).setCancelable(false)
					.setPositiveButton(getString(R.string.str_yes), new DialogInterface.OnClickListener() {
		           	@Override
		           	public void onClick(DialogInterface dialog, int id) {
		           		Intent i = new Intent();
		           		setResult(glob_application.GLOBAL_CANCEL, i);
		           		doGlobalCancel = true;
						finish();
		           	}
		       	})
		       	.setOnCancelListener(new DialogInterface.OnCancelListener() {
		        @Override
		        public void onCancel(DialogInterface dialog) {
		        	dialog.dismiss();
		        }
		    });
				AlertDialog alert = alt_bld.create();
				alert.setIcon(R.drawable.dinfo);
				alert.show();
			}
		}
	};

	// Handles connection errors and the results of date/time sync and language change.
	final Handler uiHandler = new Handler() {
	    @Override
	    public void handleMessage(Message msg) {
	        super.handleMessage(msg);
	      
	        // The "wifi_message_type" key is looked at first, but none of its values cause any
	        // action here. All the real dispatch below uses the "type" key.
	        String type_str = msg.getData().getString("wifi_message_type");
	    
	        // Signal-strength notices are not acted on.
	        if(type_str != null && type_str.compareTo("weak_signal") == 0) {
	        } else if(type_str != null && type_str.compareTo("no_signal_end") == 0) {
	        }
	        
	        // Type values come from onExternalDataChanged and from the time-sync and language
	        // tasks. A null type matches no branch and the message is dropped.
	        type_str = msg.getData().getString("type");
	        if(type_str != null && type_str.compareTo("CommuStateChanged") == 0) {
	        	// nothing to do
	        } else if(type_str != null && type_str.compareTo("CommuStreamError") == 0) {
	        	// A stream error closes the activity at once with GLOBAL_CANCEL_WITH_NETWORKERROR.
	        	// doGlobalCancel stops finish from trying to talk to the device again.
	        	Intent i = new Intent();
				setResult(glob_application.GLOBAL_CANCEL_WITH_NETWORKERROR, i);
				doGlobalCancel = true;
				finish();
	        } else if(type_str != null && type_str.compareTo("AutoSyncSuccess") == 0) {
	        	// The sync task closes the connection and sets it to null before posting success,
	        	// so the null check here usually finds it already gone. The detach only happens if
	        	// a manager is still held.
	        	if(mCommuManager != null)
					mCommuManager.setOnExternalDataChangeListener(null);
	        	
	        	String connection_err_str = getString(R.string.success_of_auto_sync);
	    		new AlertDialog.Builder(ConfigurationWIFI_750LWActMain.this)
	    		.setCancelable(false)
				.setIcon(R.drawable.dinfo)
				.setMessage(connection_err_str).setPositiveButton(getString(R.string.str_yes),
    					new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						Intent i = new Intent();
						setResult(100, i);
						finish();
					}
				}).show();
	        } else if(type_str != null && type_str.compareTo("AutoSyncFail") == 0) {
	        	// A failed sync only informs the user. The screen stays open and the sync button
	        	// can be pressed again.
	        	String connection_err_str = getString(R.string.failed_to_auto_sync);
	    		new AlertDialog.Builder(ConfigurationWIFI_750LWActMain.this)              	
				.setIcon(R.drawable.dinfo)
				.setMessage(connection_err_str).setPositiveButton(getString(R.string.str_yes),
    					new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				}).show();
	        } else if(type_str != null && type_str.compareTo("LanguageChangeSuccess") == 0) {
	        	// Same pattern as the sync success: drop the listener if a manager remains, then a
	        	// non-cancelable dialog whose button returns result 100 and closes.
	        	if(mCommuManager != null)
					mCommuManager.setOnExternalDataChangeListener(null);
	        	
	        	String connection_err_str = getString(R.string.success_of_language_change);
	    		new AlertDialog.Builder(ConfigurationWIFI_750LWActMain.this)
	    		.setCancelable(false)
				.setIcon(R.drawable.dinfo)
				.setMessage(connection_err_str).setPositiveButton(getString(R.string.str_yes),
    					new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						Intent i = new Intent();
						setResult(100, i);
						finish();
					}
				}).show();
	        } else if(type_str != null && type_str.compareTo("LanguageChangeFail") == 0) {
	        	// A failed language change leaves the screen open. By this point version.bin
	        	// already holds the new language name, because the listener saves it before the
	        	// task starts.
	        	String connection_err_str = getString(R.string.failed_to_language_change);
	    		new AlertDialog.Builder(ConfigurationWIFI_750LWActMain.this)              	
				.setIcon(R.drawable.dinfo)
				.setMessage(connection_err_str).setPositiveButton(getString(R.string.str_yes),
    					new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				}).show();
	        }
	    }
	};
	
	
	/**
	 * The work runs in a fixed order: set the orientation, find where the version and config files
	 * come from, turn version.bin into feature flags or an error dialog, and only then build and
	 * fill the screen. Every early return leaves no preference screen set, so a toast or dialog is
	 * all that appears.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		mGlobApplication = (glob_application)getApplicationContext();

		// isAutoRotation mapping: 2 means portrait, 1 landscape, and anything else follows the
		// sensor. WriteAutoRotationCheckerConfig repeats the same mapping when the user changes
		// it.
		int ret = mGlobApplication.isAutoRotation();
		if(ret == 2)
		{
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
		else if(ret == 1)
		{
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		}
		else
		{
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);	
		}
		
		mConfMode = 0;
		// getExtras() must not be null; every launch of this screen is expected to carry at least
		// the "mode" extra.
		mConfMode = getIntent().getExtras().getInt("mode");
		
		mWifiIpStr = getIntent().getExtras().getString("ip");
		// A non-null "ip" extra selects the WIFI path. The port, MAC, CommuManager, download and
		// upload all apply only when it is set.
		if(mWifiIpStr != null)
		{
			mWifiPortVal = getIntent().getExtras().getInt("port");
			mIdStr = getIntent().getExtras().getString("auth_id");
			mPasswordStr = getIntent().getExtras().getString("auth_password");
			mMacStr = getIntent().getExtras().getString("mac");
			
			String pkg_name = getPackageName();
			// Hardcoded private-storage paths. download_from_http_with_auth writes net_config.ini
			// through openFileOutput, and the code expects that file to be found at this same
			// path.
			mNetConfigIniPath = "/data/data/" + pkg_name + "/files/net_config.ini";
			mNetVersionIniPath = "/data/data/" + pkg_name + "/files/net_version.bin";
			
			mFWModelName = getIntent().getExtras().getString("fw_model_name");
			mFWVersionName = getIntent().getExtras().getString("fw_ver_name");
			mFWConfVersionName = getIntent().getExtras().getString("fw_conf_name");
			// Only the 750LW model, or 600GW, 650GW, 500W, 500GW and 550GW at config version
			// 1.060, get the shared CommuManager with this activity registered as its
			// external-change listener. finish repeats this exact test before calling
			// enterSetting(false).
			if(mFWModelName != null && mFWConfVersionName != null && (mFWModelName.equals("750LW") || (mFWConfVersionName.equals("1.060") && ((mFWModelName.equals("600GW") || mFWModelName.equals("650GW") || mFWModelName.equals("500W") || mFWModelName.equals("500GW") || mFWModelName.equals("550GW")) ))))
			{
				mCommuManager = glob_application.getAmbaManager();
				
				if(mCommuManager != null)
				{			
					mCommuManager.setOnExternalDataChangeListener(this);	
				}
			}
			
			File version_file = new File(mNetVersionIniPath);
			
			// version.bin must already exist in the files directory, because this activity never
			// fetches it. Without the file, the screen closes with the config-file error toast.
			if(!version_file.exists()) 
			{
				String tmp_string = getString(R.string.conf_file_error); 	
				Toast.makeText(this, tmp_string, Toast.LENGTH_LONG).show();
				finish();
				return;
			}
			
			iniVersion = new INIFile(mNetVersionIniPath);
			
			String tmpFWModel = iniVersion.getStringProperty("firmware", "model");
			// Example: a version.bin model of "530W" is in MODELS and is kept. A model missing
			// from the list, or a missing key, falls back to "750LW".
			mModelName = MODELS.contains(tmpFWModel) ? tmpFWModel : MODEL_NAME;
			String tmpConfigVer = iniVersion.getStringProperty("config", "version");
			String tmpLang = iniVersion.getStringProperty("firmware","language");
			
			// A config version that _IsValidConfigVersion accepts selects feature flags by model
			// type. Any other version goes to checkVersion, which decides whether to report an
			// error and stop.
			if(_IsValidConfigVersion(tmpFWModel, tmpConfigVer, tmpLang) == true)
			{
				EnDeviceModelType retModel = mGlobApplication.ToModelType(tmpFWModel, tmpConfigVer, tmpLang);

				if((retModel == EnDeviceModelType.EnDeviceModelType750LW_1_050)
				|| (retModel == EnDeviceModelType.EnDeviceModelType750LW))
				{
					ENABLE_550GW_TEMPORARY = true;
				}
				else
				{
					ENABLE_550GW_TEMPORARY = true;
				}
				
				// The 1_061 type gets the widest set of features: speed alert, user info, time
				// sync, the 1_052 safety time labels, rear brightness, battery save and rear
				// left/right inversion. Rear mirror and language stay off.
				if(retModel == EnDeviceModelType.EnDeviceModelType750LW_1_061)
				{
					ENABLE_750LW_1_050_TEMPORARY = false;
					
					ENABLE_SPEED_ALERT_FEATURE = true;
					ENABLE_USER_INFO_FEATURE = true;
					ENABLE_REAR_MIRROR = false;
					ENABLE_TIMESYNC = true;
					
					ENABLE_safety_time_1_052 = true;
	
                    ENABLE_REAR_CAMERA_BRIGHTNESS = true;
                    
                    ENABLE_BATTERY_SAVE_MODE = true;
                    
                    if((tmpLang.equals("Korea") == true) || (mCommuManager != null && mCommuManager.getConfigVersion() >= 1001))
                    	ENABLE_LANGUAGE = false;
                    else
                    	ENABLE_LANGUAGE = false;
                    
                    ENABLE_REAR_CAMERA_LR_INVERSION = true;
				}
				else if(retModel == EnDeviceModelType.EnDeviceModelType750LW_1_060)
				{
					// 1_060 sets the same flags as 1_061 except rear left/right inversion and
					// language, which this branch does not assign at all.
					ENABLE_750LW_1_050_TEMPORARY = false;
					
					ENABLE_SPEED_ALERT_FEATURE = true;
					ENABLE_USER_INFO_FEATURE = true;
					ENABLE_REAR_MIRROR = false;
					ENABLE_TIMESYNC = true;
					
					ENABLE_safety_time_1_052 = true;
	
	                ENABLE_REAR_CAMERA_BRIGHTNESS = true;
	                
	                ENABLE_BATTERY_SAVE_MODE = true;
				}
				else if(retModel == EnDeviceModelType.EnDeviceModelType750LW_1_050)
				{
					// 1_050 is the only type that sets ENABLE_750LW_1_050_TEMPORARY. It turns
					// speed alert and user info off and time sync on, and leaves every other flag
					// as it was.
					ENABLE_750LW_1_050_TEMPORARY = true;
					
					ENABLE_SPEED_ALERT_FEATURE = false;
					ENABLE_USER_INFO_FEATURE = false;
					ENABLE_REAR_MIRROR = false;
					ENABLE_TIMESYNC = true;
				}
				else if(retModel == EnDeviceModelType.EnDeviceModelType750LW_1_051)
				{
					ENABLE_750LW_1_050_TEMPORARY = false;

					ENABLE_SPEED_ALERT_FEATURE = false;
					ENABLE_USER_INFO_FEATURE = false;
					ENABLE_REAR_MIRROR = false;
					ENABLE_TIMESYNC = true;
				}
				else if(retModel == EnDeviceModelType.EnDeviceModelType750LW)
				{				
					// The plain type differs from 1_051 only in also selecting the 1_052 safety
					// time labels.
					ENABLE_750LW_1_050_TEMPORARY = false;

					ENABLE_SPEED_ALERT_FEATURE = false;
					ENABLE_USER_INFO_FEATURE = false;
					ENABLE_REAR_MIRROR = false;
					ENABLE_TIMESYNC = true;
					
					ENABLE_safety_time_1_052 = true;
				}
				
			}
			else
			{
				// Result codes as handled here: 0 continues, 1 shows the low-app-version message,
				// 2 and -1 show the low-disk-version message, and -3 and -2 show the config-file
				// error. Each error shows a dialog that cannot be cancelled by touch and returns
				// at once, so no screen is built. A code not listed falls through and continues
				// like 0.
				int ret_n = mGlobApplication.checkVersion(mModelName, tmpFWModel, tmpConfigVer, tmpLang);
				
				if(ret_n == 0)
				{
					// valid version, nothing to report
				}
				else if(ret_n == 1)
				{
					String title_string = getString(R.string.low_app_version_error);
				
					AlertDialog.Builder alt_bld = new AlertDialog.Builder(this);
												
					alt_bld.setMessage(title_string)
						.setCancelable(false)
						.setPositiveButton(getString(R.string.str_yes), new DialogInterface.OnClickListener(){
							@Override
							public void onClick(DialogInterface dialog, int id)
							{
								// finish here goes through this class's own finish, which on the
								// WIFI path may still send enterSetting(false) before the activity
								// closes.
								finish();
							}}
						)

						.setOnCancelListener(new DialogInterface.OnCancelListener() {	  
							@Override
							public void onCancel(DialogInterface dialog) {		
								dialog.dismiss();	
							}});	
															
					AlertDialog alert = alt_bld.create();			
					alert.setIcon(R.drawable.dinfo);				
					alert.show();
					
					return;
				}
				else if(ret_n == 2)
				{
					String title_string = getString(R.string.low_disk_version_error);
					
					AlertDialog.Builder alt_bld = new AlertDialog.Builder(this);
												
					alt_bld.setMessage(title_string)
						.setCancelable(false)
						.setPositiveButton(getString(R.string.str_yes), new DialogInterface.OnClickListener(){
							@Override
							public void onClick(DialogInterface dialog, int id)
							{
								finish();
							}}
						);

						alt_bld.setOnCancelListener(new DialogInterface.OnCancelListener() {	  
							@Override
							public void onCancel(DialogInterface dialog) {		
							dialog.dismiss();	
							}});	
															
					AlertDialog alert = alt_bld.create();			
					alert.setIcon(R.drawable.dinfo);				
					alert.show();
					
					return;
				}
				else if(ret_n == -1)
				{
					String title_string = getString(R.string.low_disk_version_error);
					
					AlertDialog.Builder alt_bld = new AlertDialog.Builder(this);
					
					alt_bld.setMessage(title_string)
					.setCancelable(false)
					.setPositiveButton(getString(R.string.str_yes), new DialogInterface.OnClickListener(){
					@Override
					public void onClick(DialogInterface dialog, int id)
					{
							finish();
					}}
					);
					
					alt_bld.setOnCancelListener(new DialogInterface.OnCancelListener() {	  
					@Override
					public void onCancel(DialogInterface dialog) {		
					dialog.dismiss();	
					}});
					
					AlertDialog alert = alt_bld.create();			
					alert.setIcon(R.drawable.dinfo);				
					alert.show();
					
					return;
				}
				else if(ret_n == -3)
				{
					String title_string = getString(R.string.conf_file_error);
					
					AlertDialog.Builder alt_bld = new AlertDialog.Builder(this);
					
					alt_bld.setMessage(title_string)
					.setCancelable(false)
					.setPositiveButton(getString(R.string.str_yes), new DialogInterface.OnClickListener(){
					@Override
					public void onClick(DialogInterface dialog, int id)
					{
							finish();
					}}
					);
					
					alt_bld.setOnCancelListener(new DialogInterface.OnCancelListener() {	  
					@Override
					public void onCancel(DialogInterface dialog) {		
					dialog.dismiss();	
					}});
					
					AlertDialog alert = alt_bld.create();			
					alert.setIcon(R.drawable.dinfo);				
					alert.show();
					
					return;
				}
				else if(ret_n == -2)
				{
					String title_string = getString(R.string.conf_file_error);
					
					AlertDialog.Builder alt_bld = new AlertDialog.Builder(this);
					
					alt_bld.setMessage(title_string)
					.setCancelable(false)
					.setPositiveButton(getString(R.string.str_yes), new DialogInterface.OnClickListener(){
					@Override
					public void onClick(DialogInterface dialog, int id)
					{
							finish();
					}}
					);
					
					alt_bld.setOnCancelListener(new DialogInterface.OnCancelListener() {	  
					@Override
					public void onCancel(DialogInterface dialog) {		
					dialog.dismiss();	
					}});
					
					AlertDialog alert = alt_bld.create();			
					alert.setIcon(R.drawable.dinfo);				
					alert.show();
					
					return;
				}
			}
			
			// Both branches build the same plain URL. The login is not placed in it, because
			// get_web_auth hands the credentials to the HTTP client separately.
			String url_path_str = null;
			
    		if(glob_application.mIsAuthRequired == true)
    		{
    			url_path_str = "http://" + mWifiIpStr + ":" + String.valueOf(mWifiPortVal) + "/Config/config.ini";
    		}
    		else
    		{
    			url_path_str = "http://" + mWifiIpStr + ":" + String.valueOf(mWifiPortVal) + "/Config/config.ini";
    		}
			
			// Stores the response body as the private file net_config.ini, the file
			// mNetConfigIniPath names. A negative return closes the screen with the config-file
			// error toast.
			if(download_from_http_with_auth(mWifiIpStr, url_path_str, "net_config.ini", 0, -1) < 0)
			{
				String tmp_string = getString(R.string.conf_file_error); 	
				Toast.makeText(this, tmp_string, Toast.LENGTH_LONG).show();
				finish();
				return;
			}
			
			
		}
		else
		{
			// SD path: the "path" extra is the card root, and version.bin and config.ini are read
			// from its Config folder without any download. A null or empty path skips all of this
			// and leaves iniVersion unset.
			String result_str = getIntent().getExtras().getString("path");
			
			if((result_str != null)&&(result_str.compareTo("")!=0))
			{
				mSDVersionIniPath = result_str + "/Config/version.bin";
				mSDConfigIniPath = result_str + "/Config/config.ini";
				mDefaultExternalRootPath = result_str;
				
				iniVersion = new INIFile(mSDVersionIniPath);
				
				String tmpFWModel = iniVersion.getStringProperty("firmware", "model");
				mModelName = MODELS.contains(tmpFWModel) ? tmpFWModel : MODEL_NAME;
				String tmpConfigVer = iniVersion.getStringProperty("config", "version");
				String tmpLang = iniVersion.getStringProperty("firmware","language");
				// The SD path repeats the WIFI path's flag selection and checkVersion handling.
				// The connection is never taken on this path, so no device commands are available.
				if(_IsValidConfigVersion(tmpFWModel, tmpConfigVer, tmpLang) == true)
				{
					EnDeviceModelType retModel = mGlobApplication.ToModelType(tmpFWModel, tmpConfigVer, tmpLang);
					
					if((retModel == EnDeviceModelType.EnDeviceModelType750LW_1_050)
					|| (retModel == EnDeviceModelType.EnDeviceModelType750LW))
					{
						ENABLE_550GW_TEMPORARY = true;
					}
					else
					{
						ENABLE_550GW_TEMPORARY = true;
					}
					
					if(retModel == EnDeviceModelType.EnDeviceModelType750LW_1_061)
					{
						ENABLE_750LW_1_050_TEMPORARY = false;
						
						ENABLE_SPEED_ALERT_FEATURE = true;
						ENABLE_USER_INFO_FEATURE = true;
						ENABLE_REAR_MIRROR = false;
						ENABLE_TIMESYNC = true;
						
						ENABLE_safety_time_1_052 = true;
		
		                ENABLE_REAR_CAMERA_BRIGHTNESS = true;
		                
		                ENABLE_BATTERY_SAVE_MODE = true;
		                
		                if((tmpLang.equals("Korea") == true) || (mCommuManager != null && mCommuManager.getConfigVersion() >= 1001))
		                	ENABLE_LANGUAGE = false;
		                else
		                	ENABLE_LANGUAGE = false;
		                
		                ENABLE_REAR_CAMERA_LR_INVERSION = true;
					}
					else if(retModel == EnDeviceModelType.EnDeviceModelType750LW_1_060)
					{
						ENABLE_750LW_1_050_TEMPORARY = false;
						
						ENABLE_SPEED_ALERT_FEATURE = true;
						ENABLE_USER_INFO_FEATURE = true;
						
						ENABLE_REAR_MIRROR = false;
						ENABLE_TIMESYNC = true;
						
						ENABLE_safety_time_1_052 = true;
		
		                ENABLE_REAR_CAMERA_BRIGHTNESS = true;
		                
		                ENABLE_BATTERY_SAVE_MODE = true;
					}
					else if(retModel == EnDeviceModelType.EnDeviceModelType750LW_1_050)
					{
						ENABLE_750LW_1_050_TEMPORARY = true;
						
						ENABLE_SPEED_ALERT_FEATURE = false;
						ENABLE_USER_INFO_FEATURE = false;
						ENABLE_REAR_MIRROR = false;
						ENABLE_TIMESYNC = true;
					}
					else if(retModel == EnDeviceModelType.EnDeviceModelType750LW_1_051)
					{
						ENABLE_750LW_1_050_TEMPORARY = false;

						ENABLE_SPEED_ALERT_FEATURE = false;
						ENABLE_USER_INFO_FEATURE = false;
						ENABLE_REAR_MIRROR = false;
						ENABLE_TIMESYNC = true;
					}
					else if(retModel == EnDeviceModelType.EnDeviceModelType750LW)
					{				
						ENABLE_750LW_1_050_TEMPORARY = false;

						ENABLE_SPEED_ALERT_FEATURE = false;
						ENABLE_USER_INFO_FEATURE = false;
						ENABLE_REAR_MIRROR = false;
						ENABLE_TIMESYNC = true;
						
						ENABLE_safety_time_1_052 = true;
					}
					
				}
				else
				{
					int ret_n = mGlobApplication.checkVersion(mModelName, tmpFWModel, tmpConfigVer, tmpLang);
					
					if(ret_n == 0)
					{
						// valid version, nothing to report
					}
					else if(ret_n == 1)
					{
						String title_string = getString(R.string.low_app_version_error);
					
						AlertDialog.Builder alt_bld = new AlertDialog.Builder(this);
													
						alt_bld.setMessage(title_string)
							.setCancelable(false)
							.setPositiveButton(getString(R.string.str_yes), new DialogInterface.OnClickListener(){
								@Override
								public void onClick(DialogInterface dialog, int id)
								{
									finish();
								}}
							)
	
							.setOnCancelListener(new DialogInterface.OnCancelListener() {	  
								@Override
								public void onCancel(DialogInterface dialog) {		
									dialog.dismiss();	
								}});	
																
						AlertDialog alert = alt_bld.create();			
						alert.setIcon(R.drawable.dinfo);				
						alert.show();
						
						return;
					}
					else if(ret_n == 2)
					{
						String title_string = getString(R.string.low_disk_version_error);
						
						AlertDialog.Builder alt_bld = new AlertDialog.Builder(this);
													
						alt_bld.setMessage(title_string)
							.setCancelable(false)
							.setPositiveButton(getString(R.string.str_yes), new DialogInterface.OnClickListener(){
								@Override
								public void onClick(DialogInterface dialog, int id)
								{
									finish();
								}}
							);
	
							alt_bld.setOnCancelListener(new DialogInterface.OnCancelListener() {	  
								@Override
								public void onCancel(DialogInterface dialog) {		
								dialog.dismiss();	
								}});	
																
						AlertDialog alert = alt_bld.create();			
						alert.setIcon(R.drawable.dinfo);				
						alert.show();
						
						return;
					}
					else if(ret_n == -1)
					{
						String title_string = getString(R.string.low_disk_version_error);
						
						AlertDialog.Builder alt_bld = new AlertDialog.Builder(this);
						
						alt_bld.setMessage(title_string)
						.setCancelable(false)
						.setPositiveButton(getString(R.string.str_yes), new DialogInterface.OnClickListener(){
						@Override
						public void onClick(DialogInterface dialog, int id)
						{
								finish();
						}}
						);
						
						alt_bld.setOnCancelListener(new DialogInterface.OnCancelListener() {	  
						@Override
						public void onCancel(DialogInterface dialog) {		
						dialog.dismiss();	
						}});
						
						AlertDialog alert = alt_bld.create();			
						alert.setIcon(R.drawable.dinfo);				
						alert.show();
						
						return;
					}
					else if(ret_n == -3)
					{
						String title_string = getString(R.string.conf_file_error);
						
						AlertDialog.Builder alt_bld = new AlertDialog.Builder(this);
						
						alt_bld.setMessage(title_string)
						.setCancelable(false)
						.setPositiveButton(getString(R.string.str_yes), new DialogInterface.OnClickListener(){
						@Override
						public void onClick(DialogInterface dialog, int id)
						{
								finish();
						}}
						);
						
						alt_bld.setOnCancelListener(new DialogInterface.OnCancelListener() {	  
						@Override
						public void onCancel(DialogInterface dialog) {		
						dialog.dismiss();	
						}});
						
						AlertDialog alert = alt_bld.create();			
						alert.setIcon(R.drawable.dinfo);				
						alert.show();
						
						return;
					}
					else if(ret_n == -2)
					{
						String title_string = getString(R.string.conf_file_error);
						
						AlertDialog.Builder alt_bld = new AlertDialog.Builder(this);
						
						alt_bld.setMessage(title_string)
						.setCancelable(false)
						.setPositiveButton(getString(R.string.str_yes), new DialogInterface.OnClickListener(){
						@Override
						public void onClick(DialogInterface dialog, int id)
						{
								finish();
						}}
						);
						
						alt_bld.setOnCancelListener(new DialogInterface.OnCancelListener() {	  
						@Override
						public void onCancel(DialogInterface dialog) {		
						dialog.dismiss();	
						}});
						
						AlertDialog alert = alt_bld.create();			
						alert.setIcon(R.drawable.dinfo);				
						alert.show();
						
						return;
					}
				}
			}
		}
		
		// These labels are loaded after all version checks but before createFWPreferenceHierarchy,
		// whose seek bars take them as constructor arguments.
		insensitive_str = getString(R.string.configuration_insensitive);
		sensitive_str = getString(R.string.configuration_sensitive);
		bright_str = getString(R.string.configuration_bright);
		normal_str = getString(R.string.configuration_normal);
		quieter_str = getString(R.string.configuration_quieter);
		louder_str = getString(R.string.configuration_louder);

		
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
		// Wipes every stored preference, so values left by another device or an earlier session
		// cannot appear. The screen is then filled only from the ini files.
		prefs.edit().clear().commit();
		
		// In mode 6 over WIFI, the Save/Cancel bar is added as well. On the SD path there is no
		// bar, and each listener's save is the only write.
		if(mConfMode == 2)
		{
			setPreferenceScreen(createAppPreferenceHierarchy());
		}
		else if(mConfMode == 6)
		{
			setPreferenceScreen(createFWPreferenceHierarchy());
			
			if(mWifiIpStr != null)
			{
				add_button_preference();
			}
		}
		
		// Clears the screen's own SharedPreferences too, which for a PreferenceActivity are
		// normally the same default preferences cleared above.
		RemovePreviousPreference();
		
		// Filling has to happen before the listeners are registered. InitDynamicPreference sets
		// values and positions, and a listener registered first would copy those programmatic
		// writes back into the ini. A negative result means an ini value was outside its accepted
		// range.
		if(InitDynamicPreference() < 0)
		{
			String tmp_string = getString(R.string.conf_file_error); 	
			Toast.makeText(this, tmp_string, Toast.LENGTH_LONG).show();
			finish();
			overridePendingTransition(R.anim.leftin, R.anim.leftout);
		}
		else
		{
			InitPreferenceEvent();
		}
		
		
	}
	/**
	 * Multipart framing pieces. Each part is introduced by the dash prefix, then the boundary,
	 * then CRLF, while the Content-Type header advertises the bare boundary.
	 */
	private static final String BLACKVUE_LINE_END = "\r\n";
	private static final String BLACKVUE_TWO_HYPENS = "-----";
	private static final String BLACKVUE_BOUNDARY = "*****";
	/**
	 * Upper bound for one read/write chunk of the config file during upload: 1 MiB.
	 */
	private static final int BLACKVUE_MAX_BUFFER_SIZE = 1 * 1024 * 1024;

	/**
	 * Config version each model type must report exactly for _IsValidConfigVersion to pass. The
	 * comparison is by string, so "1.06" does not match "1.060".
	 */
	private static final String BLACKVUE_DEFINED_NEW_VERSION_750_LW = "1.060";
    private static final String BLACKVUE_DEFINED_NEW_VERSION_750_LTE = "1.061";
	private static final String BLACKVUE_DEFINED_NEW_VERSION_500_750LW = "1.050";
    private static final String BLACKVUE_DEFINED_NEW_VERSION_500_750LTE = "1.051";

	// maps each EnDeviceModelType to its switch case index
	private static int[] $SWITCH_TABLE$comb$BBClient$GlobalDefine$EnDeviceModelType;

	// the switch tables: case number = declaration order + 1
	static int[] $SWITCH_TABLE$comb$BBClient$GlobalDefine$EnDeviceModelType() {
		// Built once and cached. The entry at ordinal i holds i + 1, so case k in a switch over
		// this table selects the k-th declared constant.
		if ($SWITCH_TABLE$comb$BBClient$GlobalDefine$EnDeviceModelType == null) {
			int[] table = new int[GlobalDefine.EnDeviceModelType.values().length];
			for (GlobalDefine.EnDeviceModelType t : GlobalDefine.EnDeviceModelType.values())
				table[t.ordinal()] = t.ordinal() + 1;
			$SWITCH_TABLE$comb$BBClient$GlobalDefine$EnDeviceModelType = table;
		}
		return $SWITCH_TABLE$comb$BBClient$GlobalDefine$EnDeviceModelType;
	}

	/**
	 * Rebuilt on every call with the same ordinal + 1 rule. For example, E_TimeZone, the fifth
	 * constant in ENUM_INI_CATEGORY, maps to case 5 in UpdateSummary.
	 */
	static int[] $SWITCH_TABLE$comb$BBClient$Configuration$ConfigurationWIFI_750LWActMain$ENUM_INI_CATEGORY() {
		int[] table = new int[ENUM_INI_CATEGORY.values().length];
		for (ENUM_INI_CATEGORY c : ENUM_INI_CATEGORY.values())
			table[c.ordinal()] = c.ordinal() + 1;
		return table;
	}
	
	/**
	 * Cases 2 to 5 stand for the second to fifth declared EnDeviceModelType constants, and each
	 * passes only when idConfig equals that case's version string. Case 6, the sixth constant,
	 * passes whatever the config version is, and every other type fails. Example: case 3 with
	 * idConfig "1.061" returns true, and with "1.060" false.
	 */
	public boolean _IsValidConfigVersion(String idModel, String idConfig, String idLang) {
		String annVer = "";
		
		switch ($SWITCH_TABLE$comb$BBClient$GlobalDefine$EnDeviceModelType()[mGlobApplication.ToModelType(idModel, idConfig, idLang).ordinal()]) {
		case 2:
            annVer = BLACKVUE_DEFINED_NEW_VERSION_750_LW;
            break;
        case 3:
            annVer = BLACKVUE_DEFINED_NEW_VERSION_750_LTE;
            break;
		case 4:
		    annVer = BLACKVUE_DEFINED_NEW_VERSION_500_750LW;
		    break;
		case 5:
		    annVer = BLACKVUE_DEFINED_NEW_VERSION_500_750LTE;
		    break;
        case 6:
            return true;						
		default:
			return false;
		}

		// Reached only from cases 2 to 5, after annVer has been set to that case's required
		// version.
		if (annVer.compareTo(idConfig) != 0)
			return false;
		return true;
	}
	
	/**
	 * Lays a Save/Cancel bar over the window's content frame instead of adding preferences.
	 * Inflating with ll as root attaches the layout to ll and returns ll, so both buttons are
	 * found inside v, and v is what gets added to the frame.
	 */
	public void add_button_preference(){
		FrameLayout content = ((FrameLayout)getWindow().getDecorView().findViewById(android.R.id.content));
		
		LinearLayout ll = new LinearLayout(this);
		ll.setOrientation(LinearLayout.VERTICAL);
		ll.setGravity(Gravity.BOTTOM);
		
		View v = LayoutInflater.from(this).inflate(R.layout.config_save_cancel_layout, ll);
		Button b = (Button) v.findViewById(R.id.alarm_save);

		b.setOnClickListener(new View.OnClickListener() {
		    @Override
		    public void onClick(View v) {
		        // onCreate calls add_button_preference only when mWifiIpStr is set, so from there
		        // Save always starts an upload. The else branch would save the ini locally and
		        // close.
		        if(mWifiIpStr != null){
		            mUploadAsyncTask = new UploadAsyncTask();
		            mUploadAsyncTask.execute();
		        }else{
		            iniConfig.save();
		            finish();
		        }
		    }
		});
		
		b = (Button) v.findViewById(R.id.alarm_cancel);

		// Cancel simply closes. finish still sends enterSetting(false) when a manager is held, and
		// edits already saved into net_config.ini stay local without being uploaded.
		b.setOnClickListener(new View.OnClickListener() {

		    @Override
		    public void onClick(View v) {
		        finish();
		    }
		});
		
	    content.addView(v);
	}
	
	
	/**
	 * Sends net_config.ini to the device as a multipart/form-data POST to /upload.cgi. The body
	 * has a FileType part with the text "config", then a FileData part named config.ini carrying
	 * the file bytes. Returns 0 once the reply has been read, or -1 on any I/O error while sending
	 * or reading. It runs on UploadAsyncTask's background thread.
	 */
	public int upload_blackvue_config() {
        String urlString;
        
        // With auth on, the login appears in the URL and also as a Basic Authorization header. The
        // header is built from id:password with Base64 NO_WRAP, so it stays on one line.
        if (glob_application.mIsAuthRequired == true) {
            urlString = "http://" + mIdStr + ":" + mPasswordStr + "@" + mWifiIpStr + ":" + String.valueOf(mWifiPortVal) + "/upload.cgi";
        } else {
            urlString = "http://" + mWifiIpStr + ":" + String.valueOf(mWifiPortVal) + "/upload.cgi";
        }

        DataOutputStream dos              = null;
        DataInputStream inStream          = null;
        String exsistingFileName          = mNetConfigIniPath;

        HttpURLConnection conn = null;
        FileInputStream fileInputStream = null;
        
        String new_upgrade_version = null;
        
        try {

            Log.e("BlackVue", "Inside second Method");

            fileInputStream = new FileInputStream(new File(exsistingFileName));
            URL url = new URL(urlString);
            conn = (HttpURLConnection) url.openConnection();
            conn.setDoInput(true);
            conn.setDoOutput(true);
            conn.setUseCaches(false);

            conn.setRequestMethod("POST");
            conn.setRequestProperty("Connection", "Keep-Alive");
            conn.setRequestProperty("Content-Type", "multipart/form-data;boundary="+BLACKVUE_BOUNDARY);
            if (glob_application.mIsAuthRequired == true) {
                conn.setRequestProperty("Authorization", "Basic " + Base64.encodeToString((mIdStr + ":" + mPasswordStr).getBytes(), Base64.NO_WRAP));
            }
            dos = new DataOutputStream(conn.getOutputStream());

            String line_str;

            // The first delimiter line opens the FileType part. Its value line "config" follows a
            // blank line, as multipart form fields require.
            line_str = BLACKVUE_TWO_HYPENS + BLACKVUE_BOUNDARY + BLACKVUE_LINE_END;
            Log.d("BlackVue", line_str);
            dos.writeBytes(BLACKVUE_TWO_HYPENS + BLACKVUE_BOUNDARY + BLACKVUE_LINE_END);

            line_str = "Content-Disposition: form-data; name=\"FileType\"" + BLACKVUE_LINE_END;
            Log.d("BlackVue", line_str);
            dos.writeBytes(line_str);
            
            line_str = BLACKVUE_LINE_END;
            Log.d("BlackVue", line_str);
            dos.writeBytes(line_str);
            
            line_str = "config";
            Log.d("BlackVue", line_str);
            dos.writeBytes(line_str);
            
            line_str = BLACKVUE_TWO_HYPENS + BLACKVUE_BOUNDARY + BLACKVUE_LINE_END;
            Log.d("BlackVue", line_str);
            dos.writeBytes(line_str);
            
            Log.d("BlackVue", line_str);
            
            // Second part: file field headers, a blank line, then the raw ini bytes copied below.
            line_str = "Content-Disposition: form-data; name=\"FileData\"; filename=\"config.ini\"" + BLACKVUE_LINE_END;
            dos.writeBytes(line_str);
            line_str = "Content-Type: application/octet-stream" + BLACKVUE_LINE_END;
            Log.d("BlackVue", line_str);
            dos.writeBytes(line_str);
            line_str = BLACKVUE_LINE_END;
            Log.d("BlackVue", line_str);
            dos.writeBytes(line_str);

            // available() sizes each chunk, capped at 1 MiB. For a 3 KB file the first read takes
            // the whole file; the next available() returns 0, which makes the read length 0 and
            // ends the loop.
            int bytesAvailable = fileInputStream.available();
            int bufferSize = Math.min(bytesAvailable, BLACKVUE_MAX_BUFFER_SIZE);
            byte[] buffer = new byte[bufferSize];
            int bytesRead = fileInputStream.read(buffer, 0, bufferSize);

            while (bytesRead > 0)
            {
                dos.write(buffer, 0, bufferSize);
                bytesAvailable = fileInputStream.available();
                bufferSize = Math.min(bytesAvailable, BLACKVUE_MAX_BUFFER_SIZE);
                bytesRead = fileInputStream.read(buffer, 0, bufferSize);
            }
            line_str = BLACKVUE_LINE_END;
            Log.d("BlackVue", line_str);
            dos.writeBytes(line_str);
            
            // Example: firmware version "1.061" parses to 1.061, which is below 9.0, so no closing
            // line is written. A version of "9.100" would add it.
            String current_version = iniVersion.getStringProperty("firmware", "version");
            new_upgrade_version = "9.000";
            
            // firmware 9.000 and later expects the closing boundary
            if(current_version != null) {
                float current_ver_num = Float.valueOf(current_version);
                float new_upgrade_ver_num = Float.valueOf(new_upgrade_version);
                if(current_ver_num >= new_upgrade_ver_num) {
                    line_str = BLACKVUE_TWO_HYPENS + BLACKVUE_BOUNDARY + BLACKVUE_TWO_HYPENS + BLACKVUE_LINE_END;
                    Log.d("BlackVue", line_str);
                    dos.writeBytes(line_str);
                }
            }

            // close streams
            fileInputStream.close();
            dos.flush();
            dos.close();

        } catch (MalformedURLException e) 
        {
            Log.e("BlackVue", "error: " + e.getMessage(), e);
            // Both send-side failures release the file and the connection before returning -1, so
            // the caller only has to check the sign.
            closeUploadQuietly(fileInputStream, conn);
            return -1;
        } catch (IOException ioe) 
        {
            Log.e("BlackVue", "error: " + ioe.getMessage(), ioe);
            closeUploadQuietly(fileInputStream, conn);
            return -1;
        }

        // read the server response
        try {

            // getInputStream waits for the device's reply. The body is only logged, so any reply
            // read without an exception counts as a successful upload.
            inStream = new DataInputStream ( conn.getInputStream() );
            String str;

            while (( str = inStream.readLine()) != null)
            {
                Log.e("BlackVue", "Server Response"+str);
            }

            inStream.close();
            

        } catch (IOException ioex){
            Log.e("BlackVue", "error: " + ioex.getMessage(), ioex);
            closeUploadQuietly(fileInputStream, conn);
            return -1;
        }
        
        try {
            
            // Releases the connection and any streams still open once the reply has been read. A
            // close error here is only logged and does not change the 0 result.
            if(conn != null)
                conn.disconnect();
            if(dos != null)
                dos.close();
            if(inStream != null)
                inStream.close();
            if(fileInputStream != null)
                fileInputStream.close();
        } catch(IOException ioex){
                    Log.e("BlackVue", "error: " + ioex.getMessage(), ioex);
        }

        return 0;
    }
	
	/**
	 * Cleanup for the failure paths. A close error is swallowed, so the caller still returns -1
	 * normally.
	 */
	private void closeUploadQuietly(FileInputStream in, HttpURLConnection conn) {
		try {
			if(in != null)
				in.close();
		} catch (IOException e) {
		}
		if(conn != null)
			conn.disconnect();
	}
	
	/**
	 * Builds the mode 2 app-settings screen: default player, WIFI signal checker and rotation. The
	 * keys let InitDynamicPreference find each item with findPreference. In any other mode the
	 * root comes back empty.
	 */
	public PreferenceScreen createAppPreferenceHierarchy() {
		PreferenceManager prefMgr = getPreferenceManager();
		PreferenceScreen pref_screen_app_setting;
		
		// Root
		PreferenceScreen pref_screen_main_root = prefMgr.createPreferenceScreen(this);
		
		if(mConfMode == 2){
		    
		    // APP SETTING
    		pref_screen_app_setting = prefMgr.createPreferenceScreen(this);
    		String title_str = getString(R.string.APP_SETTING_TITLE);
    		pref_screen_app_setting.setTitle(title_str);
            String summary_str = getString(R.string.APP_SETTING_TITLE);
    		pref_screen_app_setting.setSummary(summary_str);
    
    		// Its key is the one InitDynamicPreference looks up, and the prog2.ini value behind it
    		// uses "0" for checked.
    		DefaultPlayerCheckBox = new BBCheckBoxPreference(this, null);
    		DefaultPlayerCheckBox.setLayoutResource(R.layout.custom_preference);
    		DefaultPlayerCheckBox.setKey("BlackVuePlayer");
    		title_str = getString(R.string.APP_SETTING_CONF_DEFAULTPLAYERSETTING);
    		DefaultPlayerCheckBox.setTitle(title_str);
            summary_str = getString(R.string.APP_SETTING_CONF_DEFAULTPLAYERSETTING);
    		DefaultPlayerCheckBox.setSummary(summary_str);
    		pref_screen_main_root.addPreference(DefaultPlayerCheckBox);
            
            WifiSignalCheckerOffCheckBox = new CheckBoxPreference(this, null);
            WifiSignalCheckerOffCheckBox.setLayoutResource(R.layout.custom_preference);
            WifiSignalCheckerOffCheckBox.setKey("WIFISignalChecker");
            title_str = getString(R.string.WIFISIGNALCHECKER);
            WifiSignalCheckerOffCheckBox.setTitle(title_str);
            summary_str = getString(R.string.WIFISIGNALCHECKER);
            WifiSignalCheckerOffCheckBox.setSummary(summary_str);
            pref_screen_main_root.addPreference(WifiSignalCheckerOffCheckBox);
            
            AutoRotationModeList = new ListPreference(this);
            AutoRotationModeList.setLayoutResource(R.layout.custom_preference);
            AutoRotationModeList.setKey("AutoRotationList");
            title_str = getString(R.string.APP_AUTO_ROTATION);
            AutoRotationModeList.setTitle(title_str);
            summary_str = getString(R.string.APP_AUTO_ROTATION);
            AutoRotationModeList.setSummary(summary_str);
            // Entry values come from auto_rotation_index. The listener treats "0" as Auto, "1" as
            // Horizontal and anything else as Vertical.
            String[] entry_array = getResources().getStringArray(R.array.auto_rotation_list);
            AutoRotationModeList.setEntries(entry_array);
            String[] entry_value_array = getResources().getStringArray(R.array.auto_rotation_index);
            AutoRotationModeList.setEntryValues(entry_value_array);
            String dialog_title_str = getString(R.string.APP_AUTO_ROTATION);
            AutoRotationModeList.setDialogTitle(dialog_title_str);
            pref_screen_main_root.addPreference(AutoRotationModeList);
		}
		return pref_screen_main_root;
	}

    /**
     * Builds the mode 6 device-settings tree: nested screens for basic, sensitivity, auth, other
     * and LCD/safety items, plus time-sync and language entries. InitDynamicPreference later reads
     * each preference kept in a field here, and InitPreferenceEvent wires it. The optional ones
     * are created under the same ENABLE_ flags those two methods check.
     */
    public PreferenceScreen createFWPreferenceHierarchy() {
        // Root
        PreferenceManager prefMgr = getPreferenceManager();
        PreferenceScreen pref_screen_main_root = prefMgr.createPreferenceScreen(this);
        
        String tmpModelName = glob_application.getApplicationFullModelName(mModelName);
        pref_screen_main_root.setTitle(tmpModelName);
        
        // Dynamic Preference view for Configuration Mode
        if (mConfMode == 6) {

            // [Basic Setting]
            PreferenceScreen pref_screen_basic = prefMgr.createPreferenceScreen(this);
            String title_str = getString(R.string.BASIC_SETTING);
            pref_screen_basic.setTitle(title_str);
            String summary_str = getString(R.string.BASIC_SETTING_DESCRIPTION);
            pref_screen_basic.setSummary(summary_str);

            // Time Zone
            TimeZoneList = new CustomListPreference(this);
            // Keys set on these preferences are their SharedPreferences keys.
            // onSharedPreferenceChanged matches the persisted seek-bar keys by these exact
            // strings.
            TimeZoneList.setKey("TimeZone");
            title_str = getString(R.string.BASIC_SETTING_TITLE_TIMEZONE);
            TimeZoneList.setTitle(title_str);
            summary_str = getString(R.string.BASIC_SETTING_TITLE_TIMEZONE);
            TimeZoneList.setSummary(summary_str);
            String[] entry_array = getResources().getStringArray(R.array.timezone_list);
            TimeZoneList.setEntries(entry_array);
            String[] entry_value_array = getResources().getStringArray(R.array.timezone_index);
            TimeZoneList.setEntryValues(entry_value_array);
            String dialog_title_str = getString(R.string.BASIC_SETTING_TITLE_TIMEZONE);            
            TimeZoneList.setDialogTitle(dialog_title_str);
            pref_screen_basic.addPreference(TimeZoneList);                       

            //--------------------------
            // Start - Image Setting
            //--------------------------
            PreferenceScreen pref_screen_basic_image_setting = prefMgr
                    .createPreferenceScreen(this);
            title_str = getString(R.string.BASIC_SETTING_TITLE_IMAGESETTING);
            pref_screen_basic_image_setting.setTitle(title_str);
            summary_str = getString(R.string.BASIC_SETTING_TITLE_IMAGESETTING);
            pref_screen_basic_image_setting.setSummary(summary_str);
            
            //Image Setting
            ImageSettingList = new ListPreference(this);
            ImageSettingList.setLayoutResource(R.layout.custom_preference);
            ImageSettingList.setKey("ImageSetting");
            title_str = getString(R.string.BASIC_SETTING_CONF_IMAGEQUALITY);            
            ImageSettingList.setTitle(title_str);
            String ImageQualityText = title_str;
            summary_str = ImageQualityText;
            ImageSettingList.setSummary(summary_str);
            // Entries and values come from the 750LW resolution arrays for every model. The index
            // loaded from the ini must be 0 to 3.
            entry_array = getResources().getStringArray(R.array.video_resolution_750LW_list);
            ImageSettingList.setEntries(entry_array);
            entry_value_array = getResources().getStringArray(R.array.video_resolution_750LW_index);
            ImageSettingList.setEntryValues(entry_value_array);
            dialog_title_str = ImageQualityText;            
            ImageSettingList.setDialogTitle(dialog_title_str);
            pref_screen_basic_image_setting.addPreference(ImageSettingList);   
            
            if(!ENABLE_550GW_TEMPORARY)
            {
                // Video Quality
                VideoQualityList = new CustomListPreference(this);
                VideoQualityList.setLayoutResource(R.layout.custom_preference);
                VideoQualityList.setKey("VideoQuality");
                title_str = getString(R.string.BASIC_SETTING_CONF_VIDEO_PROFILE_QUALITY_TYPE);            
                VideoQualityList.setTitle(title_str);
                summary_str = getString(R.string.BASIC_SETTING_CONF_VIDEO_PROFILE_QUALITY_TYPE);            
                VideoQualityList.setSummary(summary_str);
                entry_array = getResources().getStringArray(R.array.videoprofilequality_list);
                VideoQualityList.setEntries(entry_array);
                entry_value_array = getResources().getStringArray(R.array.videoprofilequality_index);
                VideoQualityList.setEntryValues(entry_value_array);
                dialog_title_str = getString(R.string.BASIC_SETTING_CONF_VIDEO_PROFILE_QUALITY_TYPE);
                VideoQualityList.setDialogTitle(dialog_title_str);            
                pref_screen_basic_image_setting.addPreference(VideoQualityList);
            }
            
            //Brightness Setting
            BrightnessSeekBar = new SeekBarPreference(this, 1, 5, 3, normal_str, bright_str);	
            // The brightness sliders show 1 to 5 while the ini stores 0 to 4.
            // InitDynamicPreference adds one on load, and the listeners subtract one on save.
            BrightnessSeekBar.setLayoutResource(R.layout.custom_preference);
            BrightnessSeekBar.setKey("Brightness");
            title_str = getString(R.string.BASIC_SETTING_CONF_FRONT_BRIGHTNESS);        
            BrightnessSeekBar.setTitle(title_str);
            summary_str = getString(R.string.BASIC_SETTING_CONF_FRONT_BRIGHTNESS);        
            BrightnessSeekBar.setSummary(summary_str);
            dialog_title_str = getString(R.string.BASIC_SETTING_CONF_FRONT_BRIGHTNESS);    
            BrightnessSeekBar.setDialogTitle(dialog_title_str);
            // Persisted, so slider moves reach onSharedPreferenceChanged, which copies them into
            // the ini. The other seek bars here are persisted for the same reason.
            BrightnessSeekBar.setPersistent(true);
            pref_screen_basic_image_setting.addPreference(BrightnessSeekBar);            

            if(ENABLE_REAR_CAMERA_BRIGHTNESS)
            {
                // Rear Brightness Setting
                BrightnessRearSeekBar = new SeekBarPreference(this, 1, 5, 3, normal_str, bright_str);	
                BrightnessRearSeekBar.setLayoutResource(R.layout.custom_preference);
                BrightnessRearSeekBar.setKey("RearBrightness");
                title_str = getString(R.string.BASIC_SETTING_CONF_REAR_BRIGHTNESS);
                BrightnessRearSeekBar.setTitle(title_str);
                summary_str = getString(R.string.BASIC_SETTING_CONF_REAR_BRIGHTNESS);        
                BrightnessRearSeekBar.setSummary(summary_str);
                dialog_title_str = getString(R.string.BASIC_SETTING_CONF_REAR_BRIGHTNESS);    
                BrightnessRearSeekBar.setDialogTitle(dialog_title_str);
                BrightnessRearSeekBar.setPersistent(true);
                pref_screen_basic_image_setting.addPreference(BrightnessRearSeekBar);                            
            }
            
            pref_screen_basic.addPreference(pref_screen_basic_image_setting);
            //--------------------------
            // End - Image Setting
            //--------------------------                       

            
           //--------------------------
           // Start - Recording Setting
           //--------------------------           
            PreferenceScreen pref_screen_basic_recording_setting = prefMgr
                    .createPreferenceScreen(this);
            title_str = getString(R.string.BASIC_SETTING_TITLE_RECORDINGSETTING);
            pref_screen_basic_recording_setting.setTitle(title_str);
            summary_str = getString(R.string.BASIC_SETTING_TITLE_RECORDINGSETTING);
            pref_screen_basic_recording_setting.setSummary(summary_str);
            
            NormalRecordCheckBox = new CheckBoxPreference(this);
            NormalRecordCheckBox.setLayoutResource(R.layout.custom_preference);
            NormalRecordCheckBox.setKey("NormalRecord");
            title_str = getString(R.string.BASIC_SETTING_CONF_NORMALRECORD);              
            NormalRecordCheckBox.setTitle(title_str);
            summary_str = getString(R.string.BASIC_SETTING_CONF_NORMALRECORD);               
            NormalRecordCheckBox.setSummary(summary_str);
            pref_screen_basic_recording_setting.addPreference(NormalRecordCheckBox);                       

            VoiceRecordCheckBox = new CheckBoxPreference(this);
            VoiceRecordCheckBox.setLayoutResource(R.layout.custom_preference);
            VoiceRecordCheckBox.setKey("VoiceRecord");
            title_str = getString(R.string.BASIC_SETTING_CONF_VOICERECORD);            
            VoiceRecordCheckBox.setTitle(title_str);
            summary_str = getString(R.string.BASIC_SETTING_CONF_VOICERECORD);                
            VoiceRecordCheckBox.setSummary(summary_str);
            pref_screen_basic_recording_setting.addPreference(VoiceRecordCheckBox);                      

            DateDisplayCheckBox = new CheckBoxPreference(this);
            DateDisplayCheckBox.setLayoutResource(R.layout.custom_preference);
            DateDisplayCheckBox.setKey("DateDisplay");
            title_str = getString(R.string.BASIC_SETTING_CONF_DATETIME);                 
            DateDisplayCheckBox.setTitle(title_str);
            summary_str = getString(R.string.BASIC_SETTING_CONF_DATETIME);                 
            DateDisplayCheckBox.setSummary(summary_str);            
            pref_screen_basic_recording_setting.addPreference(DateDisplayCheckBox);                      
        
            // Speed Unit
            SpeedUnitList = new ListPreference(this);
            SpeedUnitList.setLayoutResource(R.layout.custom_preference);
            SpeedUnitList.setKey("SpeedUnit");
            title_str = getString(R.string.BASIC_SETTING_CONF_SPEEDUNIT);              
            SpeedUnitList.setTitle(title_str);
            summary_str = getString(R.string.BASIC_SETTING_CONF_SPEEDUNIT);                
            SpeedUnitList.setSummary(summary_str);
            entry_array = getResources().getStringArray(R.array.speedunit_list);
            SpeedUnitList.setEntries(entry_array);
            entry_value_array = getResources().getStringArray(R.array.speedunit_index);
            SpeedUnitList.setEntryValues(entry_value_array);
            dialog_title_str = getString(R.string.BASIC_SETTING_CONF_SPEEDUNIT);            
            SpeedUnitList.setDialogTitle(dialog_title_str);
            pref_screen_basic_recording_setting.addPreference(SpeedUnitList);                    

            // Values run from 1 to 3. InitDynamicPreference sets this list by value string rather
            // than by index, and its listener writes the event record time as well.
            NormalRecordTimeList = new ListPreference(this);
            NormalRecordTimeList.setLayoutResource(R.layout.custom_preference);
            NormalRecordTimeList.setKey("NormalRecordTime");
            title_str = getString(R.string.BASIC_SETTING_CONF_FILERECORDINGUNIT);
            NormalRecordTimeList.setTitle(title_str);
            summary_str = getString(R.string.BASIC_SETTING_CONF_FILERECORDINGUNIT);                
            NormalRecordTimeList.setSummary(summary_str);
            entry_array = getResources().getStringArray(R.array.recorddurationalways_list);
            NormalRecordTimeList.setEntries(entry_array);
            entry_value_array = getResources().getStringArray(R.array.recorddurationalways_index);
            NormalRecordTimeList.setEntryValues(entry_value_array);
            dialog_title_str = getString(R.string.BASIC_SETTING_CONF_FILERECORDINGUNIT);            
            NormalRecordTimeList.setDialogTitle(dialog_title_str);
            pref_screen_basic_recording_setting.addPreference(NormalRecordTimeList);                                
            
            AutoParkingCheckBox = new BBCheckBoxPreference(this);
            AutoParkingCheckBox.setLayoutResource(R.layout.custom_preference);
            AutoParkingCheckBox.setKey("AutoParking");
            title_str = getString(R.string.BASIC_SETTING_CONF_AUTOSWITCHING);              
            AutoParkingCheckBox.setTitle(title_str);
            summary_str = getString(R.string.BASIC_SETTING_CONF_AUTOSWITCHING);                
            AutoParkingCheckBox.setSummary(summary_str);
            pref_screen_basic_recording_setting.addPreference(AutoParkingCheckBox);                

            // Add Recording Preference Category
            pref_screen_basic.addPreference(pref_screen_basic_recording_setting);                
           //--------------------------
           // End - Recording Setting
           //--------------------------            
            pref_screen_main_root.addPreference(pref_screen_basic);                      

            //============================
            // SENSITIVITY SETTING
            //============================
            PreferenceScreen pref_screen_sensitivity = prefMgr.createPreferenceScreen(this);
            title_str = getString(R.string.SENSITIVITY_SETTING);
            pref_screen_sensitivity.setTitle(title_str);
            summary_str = getString(R.string.SENSITIVITY_SETTING_DESCRIPTION);
            pref_screen_sensitivity.setSummary(summary_str);           
            
            // [Sensitivity]
            // [Normal-GSensor Setting]
            PreferenceScreen pref_screen_sensitivity_normal_g_sensor = prefMgr
                    .createPreferenceScreen(this);
            title_str = getString(R.string.SENSITIVITY_SETTING_NORMAL_G_SENSOR);            
            pref_screen_sensitivity_normal_g_sensor.setTitle(title_str);
            
            // For each G-sensor bar, this flag selects the arguments (0, 5, 0) over (0, 10, 0).
            // The motion bar further down gets (0, 5, 0) in both branches.
            if(ENABLE_750LW_1_050_TEMPORARY)
            {
                NormalGSensorTopBottomSeekBar = new SeekBarPreference(this, 0, 5, 0, insensitive_str, sensitive_str);
            }
            else
            {
                NormalGSensorTopBottomSeekBar = new SeekBarPreference(this, 0, 10, 0, insensitive_str, sensitive_str);         
            }
            // The keys NORMALSENSOR1–3 and PARKINGSENSOR1–3 are also the Tab2 ini key names.
            // onSharedPreferenceChanged writes each value under the same name.
            NormalGSensorTopBottomSeekBar.setKey("NORMALSENSOR1");
            title_str = getString(R.string.SENSITIVITY_SETTING_CONF_NORMAL_TB);            
            NormalGSensorTopBottomSeekBar.setTitle(title_str);
            summary_str = getString(R.string.SENSITIVITY_SETTING_CONF_NORMAL_TB);                
            NormalGSensorTopBottomSeekBar.setSummary(summary_str);
            dialog_title_str = getString(R.string.SENSITIVITY_SETTING_CONF_NORMAL_TB);                
            NormalGSensorTopBottomSeekBar.setDialogTitle(dialog_title_str);
            NormalGSensorTopBottomSeekBar.setPersistent(true);
            pref_screen_sensitivity_normal_g_sensor
                    .addPreference(NormalGSensorTopBottomSeekBar);

            if(ENABLE_750LW_1_050_TEMPORARY)
            {
                NormalGSensorLeftRightSeekBar = new SeekBarPreference(this, 0, 5, 0, insensitive_str, sensitive_str);
            }
            else
            {
                NormalGSensorLeftRightSeekBar = new SeekBarPreference(this, 0, 10, 0, insensitive_str, sensitive_str);
            }
            NormalGSensorLeftRightSeekBar.setKey("NORMALSENSOR2");
            title_str = getString(R.string.SENSITIVITY_SETTING_CONF_NORMAL_LR);             
            NormalGSensorLeftRightSeekBar.setTitle(title_str);
            summary_str = getString(R.string.SENSITIVITY_SETTING_CONF_NORMAL_LR);                
            NormalGSensorLeftRightSeekBar.setSummary(summary_str);
            dialog_title_str = getString(R.string.SENSITIVITY_SETTING_CONF_NORMAL_LR);                 
            NormalGSensorLeftRightSeekBar.setDialogTitle(dialog_title_str);
            NormalGSensorLeftRightSeekBar.setPersistent(true);
            pref_screen_sensitivity_normal_g_sensor
                    .addPreference(NormalGSensorLeftRightSeekBar);

            if(ENABLE_750LW_1_050_TEMPORARY)
            {
                 NormalGSensorFrontBackSeekBar = new SeekBarPreference(this, 0, 5, 0, insensitive_str, sensitive_str);
            }
            else
            {
                 NormalGSensorFrontBackSeekBar = new SeekBarPreference(this, 0, 10, 0, insensitive_str, sensitive_str);                
            }            
            NormalGSensorFrontBackSeekBar.setKey("NORMALSENSOR3");
            title_str = getString(R.string.SENSITIVITY_SETTING_CONF_NORMAL_FB);            
            NormalGSensorFrontBackSeekBar.setTitle(title_str);
            summary_str = getString(R.string.SENSITIVITY_SETTING_CONF_NORMAL_FB);                
            NormalGSensorFrontBackSeekBar.setSummary(summary_str);
            dialog_title_str = getString(R.string.SENSITIVITY_SETTING_CONF_NORMAL_FB);                   
            NormalGSensorFrontBackSeekBar.setDialogTitle(dialog_title_str );
            NormalGSensorFrontBackSeekBar.setPersistent(true);
            pref_screen_sensitivity_normal_g_sensor
                    .addPreference(NormalGSensorFrontBackSeekBar);
            // [End - Normal-GSensor Setting]
            pref_screen_sensitivity.addPreference(pref_screen_sensitivity_normal_g_sensor);

            // [Parking-GSensor Setting]
            PreferenceScreen pref_screen_sensitivity_parking_g_sensor = prefMgr.createPreferenceScreen(this);
            title_str = getString(R.string.SENSITIVITY_SETTING_PARKING_G_SENSOR);  
            pref_screen_sensitivity_parking_g_sensor.setTitle(title_str);
            if(ENABLE_750LW_1_050_TEMPORARY)
            {
                ParkingGSensorTopBottomSeekBar = new SeekBarPreference(this, 0, 5, 0, insensitive_str, sensitive_str);                
            }
            else
            {
                ParkingGSensorTopBottomSeekBar = new SeekBarPreference(this, 0, 10, 0, insensitive_str, sensitive_str);                
            }
            ParkingGSensorTopBottomSeekBar.setKey("PARKINGSENSOR1");
            title_str = getString(R.string.SENSITIVITY_SETTING_CONF_PARKING_TB);  
            ParkingGSensorTopBottomSeekBar.setTitle(title_str);
            summary_str = getString(R.string.SENSITIVITY_SETTING_CONF_PARKING_TB);                
            ParkingGSensorTopBottomSeekBar.setSummary(summary_str);
            dialog_title_str = getString(R.string.SENSITIVITY_SETTING_CONF_PARKING_TB);                 
            ParkingGSensorTopBottomSeekBar.setDialogTitle(dialog_title_str);
            ParkingGSensorTopBottomSeekBar.setPersistent(true);
            pref_screen_sensitivity_parking_g_sensor.addPreference(
                    ParkingGSensorTopBottomSeekBar);

            if(ENABLE_750LW_1_050_TEMPORARY)
            {
                ParkingGSensorLeftRightSeekBar = new SeekBarPreference(this, 0, 5, 0,insensitive_str, sensitive_str);                
            }
            else
            {
                ParkingGSensorLeftRightSeekBar = new SeekBarPreference(this, 0, 10, 0,insensitive_str, sensitive_str);                
            }
            ParkingGSensorLeftRightSeekBar.setKey("PARKINGSENSOR2");
            title_str = getString(R.string.SENSITIVITY_SETTING_CONF_PARKING_LR); 
            ParkingGSensorLeftRightSeekBar.setTitle(title_str);
            summary_str = getString(R.string.SENSITIVITY_SETTING_CONF_PARKING_LR);                
            ParkingGSensorLeftRightSeekBar.setSummary(summary_str);
            dialog_title_str = getString(R.string.SENSITIVITY_SETTING_CONF_PARKING_LR);                  
            ParkingGSensorLeftRightSeekBar.setDialogTitle(dialog_title_str);
            ParkingGSensorLeftRightSeekBar.setPersistent(true);
            pref_screen_sensitivity_parking_g_sensor.addPreference(
                    ParkingGSensorLeftRightSeekBar);

            if(ENABLE_750LW_1_050_TEMPORARY)
            {
                ParkingGSensorFrontBackSeekBar = new SeekBarPreference(this, 0, 5, 0,insensitive_str, sensitive_str);                
            }
            else
            {
                ParkingGSensorFrontBackSeekBar = new SeekBarPreference(this, 0, 10, 0,insensitive_str, sensitive_str);
            }
            ParkingGSensorFrontBackSeekBar.setKey("PARKINGSENSOR3");
            title_str = getString(R.string.SENSITIVITY_SETTING_CONF_PARKING_FB);  
            ParkingGSensorFrontBackSeekBar.setTitle(title_str);
            summary_str = getString(R.string.SENSITIVITY_SETTING_CONF_PARKING_FB);                
            ParkingGSensorFrontBackSeekBar.setSummary(summary_str);
            dialog_title_str = getString(R.string.SENSITIVITY_SETTING_CONF_PARKING_FB);                  
            ParkingGSensorFrontBackSeekBar.setDialogTitle(dialog_title_str);
            ParkingGSensorFrontBackSeekBar.setPersistent(true);
            pref_screen_sensitivity_parking_g_sensor.addPreference(
                    ParkingGSensorFrontBackSeekBar);
            pref_screen_sensitivity.addPreference(pref_screen_sensitivity_parking_g_sensor);

            // [END - Parking-GSensor Setting]

            // [Motion detection Setting]
            PreferenceScreen pref_screen_sensitivity_motion_detection = prefMgr.createPreferenceScreen(this);
            title_str = getString(R.string.SENSITIVITY_SETTING_MOD);  
            pref_screen_sensitivity_motion_detection.setTitle(title_str);
            if(ENABLE_750LW_1_050_TEMPORARY)
            {
                 MotionDetectionSeekBar  = new SeekBarPreference(this, 0, 5, 0, insensitive_str, sensitive_str);
            }
            else
            {
                MotionDetectionSeekBar = new SeekBarPreference(this, 0, 5, 0, insensitive_str, sensitive_str);
            }
            MotionDetectionSeekBar.setKey("MOTIONSENSOR");
            title_str = getString(R.string.SENSITIVITY_SETTING_CONF_MOTIONDETECTION);  
            MotionDetectionSeekBar.setTitle(title_str);
            summary_str = getString(R.string.SENSITIVITY_SETTING_CONF_PARKING_TB);                
            MotionDetectionSeekBar.setSummary(summary_str);
            dialog_title_str = getString(R.string.SENSITIVITY_SETTING_CONF_MOTIONDETECTION);                   
            MotionDetectionSeekBar.setDialogTitle(dialog_title_str);
            MotionDetectionSeekBar.setPersistent(true);
            pref_screen_sensitivity_motion_detection.addPreference(
                    MotionDetectionSeekBar);
            pref_screen_sensitivity.addPreference(pref_screen_sensitivity_motion_detection);
            // [END - Motion detection Setting]

            // Speed Alert
            if(ENABLE_SPEED_ALERT_FEATURE)
            {
                // The speed alert editor reports "mode####km####mph". It exists only when the flag
                // is set, so its load and its listener check the same flag.
                SpeedAlertDialog =  new SpeedAlertPreference(this, "0", "0",0);
                SpeedAlertDialog.setKey("SENS_SPEEDALERT");
                title_str = getString(R.string.SENSITIVITY_SETTING_CONF_SPEEDALERT);                 
                SpeedAlertDialog.setTitle(title_str);
                summary_str = getString(R.string.SENSITIVITY_SETTING_CONF_SPEEDALERT);
                SpeedAlertDialog.setSummary(summary_str);
                dialog_title_str = getString(R.string.SENSITIVITY_SETTING_CONF_SPEEDALERT);
                SpeedAlertDialog.setDialogTitle(dialog_title_str);
                SpeedAlertDialog.setPersistent(true);
                pref_screen_sensitivity.addPreference(SpeedAlertDialog);
             }    
            
            pref_screen_main_root.addPreference(pref_screen_sensitivity);

            // [Authorization Setting]
            PreferenceScreen pref_screen_auth = prefMgr
                    .createPreferenceScreen(this);            
            title_str = getString(R.string.AUTH_SETTING);
            pref_screen_auth.setTitle(title_str);
            summary_str = getString(R.string.AUTH_SETTING_DESCRIPTION);
            pref_screen_auth.setSummary(summary_str);

            //--------------------------
            // START - AP Login Authentication Setting
            //--------------------------
            mAPAuthConfiguration = new AuthConfigurationPreference(this, null);
            // AP login editor in auth mode 1. It has no key, so its value moves only through its
            // change listener into the ini's Wifi section.
            mAPAuthConfiguration.setAuthMode(1);
            mAPAuthConfiguration.setLayoutResource(R.layout.custom_preference);
            title_str = getString(R.string.AP_AUTH_SETTING_TITLE_LOGIN);
            mAPAuthConfiguration.setTitle(title_str);
            summary_str = getString(R.string.AP_AUTH_SETTING_DESC_LOGIN);
            mAPAuthConfiguration.setSummary(summary_str);
            pref_screen_auth.addPreference(mAPAuthConfiguration);
            //--------------------------
            // END - AP Login Authentication Setting
            //--------------------------
            pref_screen_main_root.addPreference(pref_screen_auth);                        

            // [Etc Setting]
            PreferenceScreen pref_screen_etcetera = prefMgr
                    .createPreferenceScreen(this);
            title_str = getString(R.string.ETCETERA_SETTING);
            pref_screen_etcetera.setTitle(title_str);
            summary_str = getString(R.string.ETCETERA_SETTING_DESCRIPTION);
            pref_screen_etcetera.setSummary(summary_str);

            // Status LED on/off
            LEDRecordStateCheckBox = new BBCheckBoxPreference(this, null);
            LEDRecordStateCheckBox.setLayoutResource(R.layout.custom_preference);
            LEDRecordStateCheckBox.setKey("LED2");
            title_str = getString(R.string.ETCETERA_SETTING_CONF_LED2_NEW);
            LEDRecordStateCheckBox.setTitle(title_str);
            summary_str = getString(R.string.ETCETERA_SETTING_CONF_LED2_NEW);
            LEDRecordStateCheckBox.setSummary(summary_str);
            pref_screen_etcetera.addPreference(LEDRecordStateCheckBox);         
            //--------------------------
            // START - LED CHANGE [security led]
            //--------------------------
            PreferenceScreen pref_screen_etcetera_security_led = prefMgr.createPreferenceScreen(this);
            title_str = getString(R.string.ETCETERA_SETTING_CONF_SECURITYLED);
            pref_screen_etcetera_security_led.setTitle(title_str);
            summary_str = getString(R.string.ETCETERA_SETTING_CONF_SECURITYLED);
            pref_screen_etcetera_security_led.setSummary(summary_str);
            
            //normalmode
            LEDNormalModeColorCheckBox = new BBCheckBoxPreference(this);
            title_str = getString(R.string.ETCETERA_SETTING_CONF_NORMALSECURITYCOLOR);
            LEDNormalModeColorCheckBox.setTitle(title_str);
            summary_str = getString(R.string.ETCETERA_SETTING_CONF_NORMALSECURITYCOLOR);
            LEDNormalModeColorCheckBox.setSummary(summary_str);
            pref_screen_etcetera_security_led.addPreference(LEDNormalModeColorCheckBox);

            //parkingmode
            LEDParkingModeColorCheckBox = new BBCheckBoxPreference(this);
            title_str = getString(R.string.ETCETERA_SETTING_CONF_PARKINGSECURITYCOLOR);
            LEDParkingModeColorCheckBox.setTitle(title_str);
            summary_str = getString(R.string.ETCETERA_SETTING_CONF_PARKINGSECURITYCOLOR);
            LEDParkingModeColorCheckBox.setSummary(summary_str);
            pref_screen_etcetera_security_led.addPreference(LEDParkingModeColorCheckBox);
            
            pref_screen_etcetera.addPreference(pref_screen_etcetera_security_led);
            //------------------------------
            // END - LED CHANGE [security led]
            //------------------------------

            // Speaker on/off
            SpeakerOutCheckBox = new BBCheckBoxPreference(this);
            SpeakerOutCheckBox.setLayoutResource(R.layout.custom_preference);
            SpeakerOutCheckBox.setKey("SPEAKER");
            title_str = getString(R.string.ETCETERA_SETTING_SPEAKER);
            SpeakerOutCheckBox.setTitle(title_str);
            summary_str = getString(R.string.ETCETERA_SETTING_SPEAKER);
            SpeakerOutCheckBox.setSummary(summary_str); 
            pref_screen_etcetera.addPreference(SpeakerOutCheckBox);
            

            // Volume
            VolumeSeekBar = new SeekBarPreference(this, 0, 4, 0,  quieter_str, louder_str);
            // Volume is kept 0 to 4 in the ini and saved without any offset, unlike brightness.
            VolumeSeekBar.setKey("VOLUME");
            title_str = getString(R.string.ETCETERA_SETTING_VOLUME);            
            VolumeSeekBar.setTitle(title_str);
            summary_str = getString(R.string.ETCETERA_SETTING_VOLUME);    
            VolumeSeekBar.setSummary(summary_str);
            dialog_title_str = getString(R.string.ETCETERA_SETTING_VOLUME);                 
            VolumeSeekBar.setDialogTitle(dialog_title_str);
            VolumeSeekBar.setPersistent(true);
            pref_screen_etcetera.addPreference(VolumeSeekBar);


            if(ENABLE_USER_INFO_FEATURE)
            {
                //Users Register
               mUserInfoDialog = new UserInfoDialog(this,"");
               // Built only with the user-info flag. Its text goes to Tab3 userString, both on
               // load and through its listener.
               mUserInfoDialog.setKey("USER_INFO_TEXT");
                title_str = getString(R.string.ETCETERA_SETTING_USER_INFO_REG);    
                mUserInfoDialog.setTitle(title_str);
               
                summary_str = getString(R.string.ETCETERA_SETTING_USER_INFO_REG);    
                mUserInfoDialog.setSummary(summary_str);
               
                dialog_title_str = getString(R.string.ETCETERA_SETTING_USER_INFO_REG);    
                mUserInfoDialog.setDialogTitle(dialog_title_str);
               
                mUserInfoDialog.setPersistent(true);
               
               pref_screen_etcetera.addPreference( mUserInfoDialog);
            }
            
           
            pref_screen_main_root.addPreference(pref_screen_etcetera);            
           
           // [Safety Setting]
           PreferenceScreen pref_screen_lcd_safety = prefMgr.createPreferenceScreen(this);
           title_str = getString(R.string.LCD_SAFETY_SETTING);  
           pref_screen_lcd_safety.setTitle(title_str);
           summary_str = getString(R.string.LCD_SAFETY_SETTING_DESCRIPTION);
           pref_screen_lcd_safety.setSummary(summary_str);

           // Screen Brightness
           ScreenBrightnessList = new ListPreference(this);
           ScreenBrightnessList.setLayoutResource(R.layout.custom_preference);
           ScreenBrightnessList.setKey("ScreenBrightness");
           title_str = getString(R.string.LCD_SAFETY_SETTING_CONF_SCREEN_BRIGHTNESS); 
           ScreenBrightnessList.setTitle(title_str);
           summary_str = getString(R.string.LCD_SAFETY_SETTING_CONF_SCREEN_BRIGHTNESS); 
           ScreenBrightnessList.setSummary(summary_str);
           entry_array = getResources().getStringArray(R.array.screen_brightness_list);
           ScreenBrightnessList.setEntries(entry_array);
           entry_value_array = getResources().getStringArray(R.array.screen_brightness_index);
           ScreenBrightnessList.setEntryValues(entry_value_array);
           dialog_title_str = getString(R.string.LCD_SAFETY_SETTING_CONF_SCREEN_BRIGHTNESS);    
           ScreenBrightnessList.setDialogTitle(dialog_title_str);
           pref_screen_lcd_safety.addPreference(ScreenBrightnessList);                
           
           // Screen On Time
           ScreenOnTimeList = new ListPreference(this);
           ScreenOnTimeList.setLayoutResource(R.layout.custom_preference);
           ScreenOnTimeList.setKey("ScreenOnTime");
           title_str = getString(R.string.LCD_SAFETY_SETTING_CONF_SCREEN_ONTIME);                
           ScreenOnTimeList.setTitle(title_str);
           summary_str = getString(R.string.LCD_SAFETY_SETTING_CONF_SCREEN_ONTIME);                             
           ScreenOnTimeList.setSummary(summary_str);
           entry_array = getResources().getStringArray(R.array.screen_ontime_list);
           ScreenOnTimeList.setEntries(entry_array);
           entry_value_array = getResources().getStringArray(R.array.screen_ontime_index);
           ScreenOnTimeList.setEntryValues(entry_value_array);
           dialog_title_str = getString(R.string.LCD_SAFETY_SETTING_CONF_SCREEN_ONTIME);               
           ScreenOnTimeList.setDialogTitle(dialog_title_str);
           pref_screen_lcd_safety.addPreference(ScreenOnTimeList);                

           
           if(ENABLE_REAR_MIRROR)
           {
               // Rear Mirror
               RearMirrorList = new ListPreference(this);
               RearMirrorList.setLayoutResource(R.layout.custom_preference);
               RearMirrorList.setKey("RearMirror");
               title_str = getString(R.string.LCD_SAFETY_SETTING_CONF_REAR_MIRROR);                                              
               RearMirrorList.setTitle(title_str);
               summary_str = getString(R.string.LCD_SAFETY_SETTING_CONF_REAR_MIRROR);                                                              
               RearMirrorList.setSummary(summary_str);
               entry_array = getResources().getStringArray(R.array.rear_mirror_list);                
               RearMirrorList.setEntries(entry_array);
               entry_value_array = getResources().getStringArray(R.array.rear_mirror_index);
               RearMirrorList.setEntryValues(entry_value_array);
               dialog_title_str = getString(R.string.LCD_SAFETY_SETTING_CONF_REAR_MIRROR);                               
               RearMirrorList.setDialogTitle(dialog_title_str);
               pref_screen_lcd_safety.addPreference(RearMirrorList);
           }
          
           if(ENABLE_BATTERY_SAVE_MODE)
           {
               // BATTERY_SAVE_MODE
               BatterySaveModeList = new ListPreference(this);
               BatterySaveModeList.setLayoutResource(R.layout.custom_preference);
               BatterySaveModeList.setKey("BatterySave");
               title_str = getString(R.string.LCD_SAFETY_SETTING_CONF_SAFETY_TIME);
               BatterySaveModeList.setTitle(title_str);
               summary_str = getString(R.string.LCD_SAFETY_SETTING_CONF_SAFETY_TIME);                                              
               BatterySaveModeList.setSummary(summary_str);
               entry_array = getResources().getStringArray(R.array.battery_save_mode_list);                
               entry_value_array = getResources().getStringArray(R.array.battery_save_mode_index);
               BatterySaveModeList.setEntries(entry_array);
               BatterySaveModeList.setEntryValues(entry_value_array);
               dialog_title_str = getString(R.string.LCD_SAFETY_SETTING_CONF_SAFETY_TIME);                               
               BatterySaveModeList.setDialogTitle(dialog_title_str);
               pref_screen_lcd_safety.addPreference(BatterySaveModeList);
           }
          
          // Battery Voltage
          VoltageList = new ListPreference(this);
          // Together with SafetyTimeList, this item is enabled or greyed out by
          // enableBatterySaveMode according to the battery save choice.
          VoltageList.setLayoutResource(R.layout.custom_preference);
          VoltageList.setKey("RearMirror");
          title_str = getString(R.string.LCD_SAFETY_SETTING_CONF_VOLTAGE); 
          VoltageList.setTitle(title_str);
          summary_str = getString(R.string.LCD_SAFETY_SETTING_CONF_VOLTAGE);                                                            
          VoltageList.setSummary(summary_str);
          entry_array = getResources().getStringArray(R.array.voltage_list);                
          entry_value_array = getResources().getStringArray(R.array.voltage_index);
          VoltageList.setEntries(entry_array);
          VoltageList.setEntryValues(entry_value_array);
          dialog_title_str = getString(R.string.LCD_SAFETY_SETTING_CONF_VOLTAGE);                               
          VoltageList.setDialogTitle(dialog_title_str);
          pref_screen_lcd_safety.addPreference(VoltageList);

          // Safety Time
          SafetyTimeList = new ListPreference(this);
          SafetyTimeList.setLayoutResource(R.layout.custom_preference);
          SafetyTimeList.setKey("SafetyTime");
          title_str = getString(R.string.LCD_SAFETY_SETTING_CONF_TIME_OUT);
          SafetyTimeList.setTitle(title_str);
          summary_str = getString(R.string.LCD_SAFETY_SETTING_CONF_TIME_OUT);                                                            
          SafetyTimeList.setSummary(summary_str);
          // The 1_052 flag only swaps the display labels: both label arrays share
          // safety_time_index. UpdateSummary picks the same label array by the same flag.
          if(ENABLE_safety_time_1_052)
          {
              entry_array = getResources().getStringArray(R.array.safety_time_list_1_052);   
          }
          else
          {
              entry_array = getResources().getStringArray(R.array.safety_time_list);
          }
              
          SafetyTimeList.setEntries(entry_array);
          entry_value_array = getResources().getStringArray(R.array.safety_time_index);
          SafetyTimeList.setEntryValues(entry_value_array);
          dialog_title_str = getString(R.string.LCD_SAFETY_SETTING_CONF_TIME_OUT);            
          SafetyTimeList.setDialogTitle(dialog_title_str);
          pref_screen_lcd_safety.addPreference(SafetyTimeList);

            // Format Period
            FormatPeriodList = new ListPreference(this);
            FormatPeriodList.setLayoutResource(R.layout.custom_preference);
            FormatPeriodList.setKey("FormatPeriod");
            title_str = getString(R.string.LCD_SAFETY_SETTING_CONF_FORMAT_PERIOD);
            FormatPeriodList.setTitle(title_str);
            summary_str = getString(R.string.LCD_SAFETY_SETTING_CONF_FORMAT_PERIOD);
            FormatPeriodList.setSummary(summary_str);
            entry_array = getResources().getStringArray(R.array.format_period_list);                
            FormatPeriodList.setEntries(entry_array);
            entry_value_array = getResources().getStringArray(R.array.format_period_index);
            FormatPeriodList.setEntryValues(entry_value_array);
            dialog_title_str = getString(R.string.LCD_SAFETY_SETTING_CONF_FORMAT_PERIOD);                               
            FormatPeriodList.setDialogTitle(dialog_title_str);
           pref_screen_lcd_safety.addPreference(FormatPeriodList);

           if(ENABLE_REAR_CAMERA_LR_INVERSION)
           {
                // Rear camera left/right inversion
                RearCameraLRInvision = new ListPreference(this);
                RearCameraLRInvision.setLayoutResource(R.layout.custom_preference);
                RearCameraLRInvision.setKey("SubMirror");
                title_str = getString(R.string.LCD_SAFETY_SETTING_CONF_REAR_MIRROR);
                RearCameraLRInvision.setTitle(title_str);
                summary_str = getString(R.string.LCD_SAFETY_SETTING_CONF_REAR_MIRROR);
                RearCameraLRInvision.setSummary(summary_str);
                entry_array = getResources().getStringArray(R.array.rear_camera_mirror_list);                
                entry_value_array = getResources().getStringArray(R.array.rear_camera_mirror_index);
                RearCameraLRInvision.setEntries(entry_array);
                RearCameraLRInvision.setEntryValues(entry_value_array);
                dialog_title_str = getString(R.string.LCD_SAFETY_SETTING_CONF_REAR_MIRROR);                               
                RearCameraLRInvision.setDialogTitle(dialog_title_str);
                pref_screen_lcd_safety.addPreference(RearCameraLRInvision);
           }
           
            pref_screen_main_root.addPreference(pref_screen_lcd_safety); 
               

            // The sync button runs AutoSyncDateTimeAsyncTask, which needs mCommuManager. On the SD
            // path, or for models that get no manager, setTime is never called and the task
            // reports AutoSyncFail.
            if(ENABLE_TIMESYNC)
            {
                // Add Button : Sync Date & Time
                CustomPreference myPref = new CustomPreference(this); 
                myPref.setTitle(getString(R.string.wifi_auto_sync_button_text));
                myPref.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() 
                { 
                   @Override
                	public boolean onPreferenceClick(Preference preference) { 
                        mAutoSyncDateTimeAsyncTask = new AutoSyncDateTimeAsyncTask(); 
                        mAutoSyncDateTimeAsyncTask.execute(); 
                        return true; 
                   } 
                });

                pref_screen_main_root.addPreference(myPref);
            }

            
           // Language List
           if(ENABLE_LANGUAGE)
           {
               // The list's change listener writes the chosen language into version.bin and sends
               // it to the device through LanguageAsyncTask.
               LanguageList = new CustomListPreference(this,true, true);            
               title_str = getString(R.string.language_change);
               LanguageList.setTitle(title_str);
               summary_str = getString(R.string.wifi_auto_sync_summary);
               LanguageList.setSummary(summary_str);
               entry_array = getResources().getStringArray(R.array.language_list);                
               LanguageList.setEntries(entry_array);
               entry_value_array = getResources().getStringArray(R.array.language_index);
               LanguageList.setEntryValues(entry_value_array);
               dialog_title_str = getString(R.string.language_change);                                              
               LanguageList.setDialogTitle(dialog_title_str);
               pref_screen_main_root.addPreference(LanguageList);       
           }
        }
        return pref_screen_main_root;
    }
	
	
	/** Method: RemovePreviousPreference (clears all stored preferences) */
	public void RemovePreviousPreference() {
		// Needs a preference screen already set, so it can only run after setPreferenceScreen.
		SharedPreferences sharedPreferences = getPreferenceScreen().getSharedPreferences();
		SharedPreferences.Editor sharedPrefsEditor = sharedPreferences.edit();
		sharedPrefsEditor.clear();
		sharedPrefsEditor.commit();
	}
	
	
	/** Method: UpdateSummary (요약 표기 업데이트) */
	public void UpdateSummary(ENUM_INI_CATEGORY CurrCategory, String szDataString, int Data){
		// Dispatches on the enum's declared position plus one. Checkbox-like items show
		// szDataString as it is, while for others Data either indexes a string array or is shown
		// as a number. Categories without a case, such as E_SWPlayer or E_AVOUT, change nothing. A
		// flag-gated preference that was never built is null, so callers only pass its category
		// under that flag.
		switch($SWITCH_TABLE$comb$BBClient$Configuration$ConfigurationWIFI_750LWActMain$ENUM_INI_CATEGORY()[CurrCategory.ordinal()]){
		case 1: // 기본 플레이어 공급자
			DefaultPlayerCheckBox.setSummary(szDataString);
			break;
			
		case 2: // 와이파이 신호측정 사용여부
			WifiSignalCheckerOffCheckBox.setSummary(szDataString);
			break;
			
		case 3: // 수평모드 업데이트
			AutoRotationModeList.setSummary(szDataString);
			break;
			
		case 5: // 날짜시간 표기 리스트
			// Data indexes timezone_list directly. Callers range-check it first, 0 to 398 for the
			// time zone, since an index outside the array would throw.
			PreferenceTextArray = getResources().getStringArray(R.array.timezone_list);
			final String tmp_data_str = PreferenceTextArray[Data];
			TimeZoneList.setSummary(tmp_data_str);
			break;
		
		case 6: // 동영상 해상도 세트
			PreferenceTextArray = getResources().getStringArray(R.array.video_resolution_750LW_list);
			final String tmp_data_data = PreferenceTextArray[Data];
			ImageSettingList.setSummary(tmp_data_data);
			break;
			
		case 7:
			ProfileTypeCheckBox.setSummary(szDataString);
			break;
	
		case 8: // 프로파일 품질
			PreferenceTextArray = getResources().getStringArray(R.array.videoprofilequality_list);
			final String tmp_data_quality = PreferenceTextArray[Data];
			VideoQualityList.setSummary(tmp_data_quality);
			break;
			
		case 9: // 프론트카메라 밝기 조절
			BrightnessSeekBar.setSummary(String.valueOf(Data));
			break;
		
		case 10: // 리어카메라 밝기 조절
			BrightnessRearSeekBar.setSummary(String.valueOf(Data));
			break;
			
		case 11: // 일반 녹화
			NormalRecordCheckBox.setSummary(szDataString);
			break;
		
		case 12: // 음성녹화 사용
			VoiceRecordCheckBox.setSummary(szDataString);
			break;
		
		case 13: // 날짜시간 
			DateDisplayCheckBox.setSummary(szDataString);
			break;
			
		case 14: // Speed unit 설정(km/h or mph)
			PreferenceTextArray = getResources().getStringArray(R.array.speedunit_list);
			final String tmp_data_unit = PreferenceTextArray[Data];
			SpeedUnitList.setSummary(tmp_data_unit);	
			break;
			
		case 15: // 일반녹화 시간간격 
			NormalRecordTimeList.setSummary(szDataString);
			break;
			
		case 16: // 이벤트 녹화 시간간격 
			EventRecordTimeList.setSummary(szDataString);
			break;
			
		case 19: // 주차모드
			AutoParkingCheckBox.setSummary(szDataString);
			break;
			
		case 21:
			NormalGSensorTopBottomSeekBar.setSummary(String.valueOf(Data));
			break;
			
		case 22:
			NormalGSensorLeftRightSeekBar.setSummary(String.valueOf(Data));
			break;
			
		case 23:
			NormalGSensorFrontBackSeekBar.setSummary(String.valueOf(Data));
			break;
			
		case 24:
			ParkingGSensorTopBottomSeekBar.setSummary(String.valueOf(Data));
			break;
			
		case 25:
			ParkingGSensorLeftRightSeekBar.setSummary(String.valueOf(Data));
			break;
			
		case 26:
			ParkingGSensorFrontBackSeekBar.setSummary(String.valueOf(Data));
			
			break;
			
		case 27:
			MotionDetectionSeekBar.setSummary(String.valueOf(Data));
			break;
		
		case 28:
			SpeedAlertDialog.setSummary(szDataString);
			break;
		
		case 29:
			LEDRecordStateCheckBox.setSummary(szDataString);
			break;
			
		case 30:
			LEDNormalModeColorCheckBox.setSummary(szDataString);
			break;
			
		case 31:
			LEDParkingModeColorCheckBox.setSummary(szDataString);
			break;
			
		case 32: // 녹화 기능 시작시
			StartGuideCheckBox.setSummary(szDataString);
			break;
		
		case 33: // 일반 녹화 모드 시작시
			NormalRecordStartCheckBox.setSummary(szDataString);
			break;
		
		case 34: // 이벤트 녹화 모드 시작시
			EventRecordStartCheckBox.setSummary(szDataString);
			break;
		
		case 35: // 녹화 모드 전환시
			RecordModeChangeCheckBox.setSummary(szDataString);
			break;
		
		case 36:  // (주차모드) 녹화 종료 알림 반복 기능
			ParkingModeRepeatAlarmCheckBox.setSummary(szDataString);
			break;
			
		case 37:  // 녹화 종료 시
			FinishGuideCheckBox.setSummary(szDataString);
			break;
		
		case 38:  // 스피커가 사운드 출력 
			SpeakerOutCheckBox.setSummary(szDataString);
			break;
			
		case 39:  // 음량 크기 설정
			VolumeSeekBar.setSummary(String.valueOf(Data));			
			break;
			
		case 41:
			mUserInfoDialog.setSummary(szDataString);
			break;
			
		case 43:  // 전원 켜질 때 
			OnStartCheckBox.setSummary(szDataString);			
			break;
			
		case 44:
			// the stored brightness value starts at 1
			PreferenceTextArray = getResources().getStringArray(R.array.screen_brightness_list);
			// Example: a stored screen brightness of 3 shows screen_brightness_list[2].
			final String tmp_sceenbrightness_str = PreferenceTextArray[Data-1];
			ScreenBrightnessList.setSummary(tmp_sceenbrightness_str);
			break;
		case 45:
			PreferenceTextArray = getResources().getStringArray(R.array.screen_ontime_list);
			final String tmp_sceen_str = PreferenceTextArray[Data];
			ScreenOnTimeList.setSummary(tmp_sceen_str);
			break;
		
		case 46:
			PreferenceTextArray = getResources().getStringArray(R.array.rear_mirror_list);
			final String tmp_rear_mirror_str = PreferenceTextArray[Data];
			RearMirrorList.setSummary(tmp_rear_mirror_str);
			break;
			
		case 47:
			PreferenceTextArray = getResources().getStringArray(R.array.battery_save_mode_list);
			final String tmp_battery_mode_str = PreferenceTextArray[Data];
			BatterySaveModeList.setSummary(tmp_battery_mode_str);
			break;

		case 48:
			PreferenceTextArray = getResources().getStringArray(R.array.voltage_list);
			final String tmp_voltage_str = PreferenceTextArray[Data];
			VoltageList.setSummary(tmp_voltage_str);
			break;
			
			
		case 49:
			if(ENABLE_safety_time_1_052)
			{
				PreferenceTextArray = getResources().getStringArray(R.array.safety_time_list_1_052);
			}
			else
			{
				PreferenceTextArray = getResources().getStringArray(R.array.safety_time_list);
			}
			
			final String tmp_safety_time_str = PreferenceTextArray[Data];
			SafetyTimeList.setSummary(tmp_safety_time_str);
			break;
			
		case 50:
			PreferenceTextArray = getResources().getStringArray(R.array.format_period_list);
			
			final String tmp_format_str = PreferenceTextArray[Data];
			FormatPeriodList.setSummary(tmp_format_str);
			break;
			
		case 51:
			PreferenceTextArray = getResources().getStringArray(R.array.rear_camera_mirror_list);
			
			final String tmp_mirror_str = PreferenceTextArray[Data];
			RearCameraLRInvision.setSummary(tmp_mirror_str);
			break;
			
		case 52:
			PreferenceTextArray = getResources().getStringArray(R.array.language_list);
			
			final String tmp_language_str = PreferenceTextArray[Data];
			// The language index comes from InitDynamicPreference or the listener. It is 0 when
			// the firmware language matched no entry.
			LanguageList.setSummary(tmp_language_str);
			break;
			
		default:
			break;
		}
	}
	
	
	/**
	 * Opens the config ini for the current source and copies each value into its preference and
	 * summary. Returns 0 on success, or -2 at the first value outside its accepted range; each
	 * step's range is written beside it. Integer.parseInt expects each key to be present and
	 * numeric, and a missing key throws instead of returning -2.
	 */
	public int InitDynamicPreference()
	{
		File tmp_file;
		
		// Reload Data Sources
		if(mWifiIpStr != null)
		{
			tmp_file = new File(mNetConfigIniPath);
			tmp_file.exists();
			// On WIFI this is the net_config.ini just downloaded. On SD it is the card's
			// Config/config.ini, which the listeners then edit in place.
			iniConfig = new INIFile(tmp_file.getPath());
		}
		else
		{
			iniConfig = new INIFile(mSDConfigIniPath);
		}
		
		// App-side settings
		if (mConfMode == 2)
		{
			// Read default player info
			String BlackVuePlayer = ReadDefaultPlayerConfig();
			// Looked up again by key; it resolves to the same preference the builder already
			// stored in the field.
			DefaultPlayerCheckBox = (CheckBoxPreference)getPreferenceScreen().findPreference("BlackVuePlayer");
			
			// prog2.ini stores "0" for enabled. ReadDefaultPlayerConfig turns a missing value into
			// "0", so a fresh install shows the box checked.
			if(BlackVuePlayer != null && BlackVuePlayer.compareTo("0") == 0)
			{
				DefaultPlayerCheckBox.setChecked(true);
				UpdateSummary(ENUM_INI_CATEGORY.E_BlackVuePlayer, "Enabled", 0);
			}
			else
			{
				DefaultPlayerCheckBox.setChecked(false);	
				UpdateSummary(ENUM_INI_CATEGORY.E_BlackVuePlayer, "Disabled", 0);
			}
			
			// Read WIFI Signal checker on/off mode info
			String WifiSignal = ReadWIFISignalCheckerConfig();
			WifiSignalCheckerOffCheckBox = (CheckBoxPreference)getPreferenceScreen().findPreference("WIFISignalChecker");
			
			// Only "1" means off. A missing value arrives as null and shows the checker as
			// enabled.
			if(WifiSignal != null && WifiSignal.compareTo("1") == 0)
			{
				WifiSignalCheckerOffCheckBox.setChecked(false);
				UpdateSummary(ENUM_INI_CATEGORY.E_BlackVueWiFiSignal, "Disabled", 0);
			}
			else
			{
				WifiSignalCheckerOffCheckBox.setChecked(true);	
				UpdateSummary(ENUM_INI_CATEGORY.E_BlackVueWiFiSignal, "Enabled", 0);
			}
			
			// AppAutoRotation
			String autoRotation = ReadAutoRotationCheckerConfig();
			AutoRotationModeList = (ListPreference)getPreferenceScreen().findPreference("AutoRotationList");

			// The rotation must be 0, 1 or 2. It is used both as the list index and as the value
			// compared below.
			int tmp_data_index = Integer.parseInt(autoRotation);
			if(tmp_data_index < 0 || tmp_data_index > 2)
				return -2;
			AutoRotationModeList.setValueIndex(tmp_data_index);
			if(autoRotation.compareTo("2") == 0)
			{				
				UpdateSummary(ENUM_INI_CATEGORY.E_AppAutoRotation, "Vertical", 0);
			}
			else if (autoRotation.compareTo("1") == 0)
			{
				UpdateSummary(ENUM_INI_CATEGORY.E_AppAutoRotation, "Horizontal", 0);
			}
			else
			{
				UpdateSummary(ENUM_INI_CATEGORY.E_AppAutoRotation, "Auto", 0);
			}
		}
			
		// Device settings read from the config ini
		if (mConfMode == 6)
		{			
			String TimeZone = iniConfig.getStringProperty("Tab1", "TimeZone");
			String ImageSetting = iniConfig.getStringProperty("Tab1", "ImageSetting");
			String Brightness = iniConfig.getStringProperty("Tab1", "Brightness");
			String BrightnessRear = iniConfig.getStringProperty("Tab1", "RearBrightness");
			String NormalRecord = iniConfig.getStringProperty("Tab1", "NormalRecord");
			String VoiceRecord = iniConfig.getStringProperty("Tab1", "VoiceRecord");
			String DateDisplay = iniConfig.getStringProperty("Tab1", "DateDisplay");
			String SpeedUnit = iniConfig.getStringProperty("Tab1", "SpeedUnit");
			String NormalRecordTime = iniConfig.getStringProperty("Tab1", "NormalRecordTime");
			// EventRecordTime and StorageSetting are read but not kept. The record-time listener
			// later writes EventRecordTime together with NormalRecordTime.
			iniConfig.getStringProperty("Tab1", "EventRecordTime");
			iniConfig.getStringProperty("Tab1", "StorageSetting");
			String AutoParking = iniConfig.getStringProperty("Tab1", "AutoParking");
			
			///// [Image Settings]
			////// TimeZone
			int tmp_data_index = Integer.parseInt(TimeZone);
			// Example: TimeZone "12" selects timezone_list[12] for both the list value and the
			// summary.
			if(tmp_data_index < 0 || tmp_data_index > 398)
				return -2;
			TimeZoneList.setValueIndex(tmp_data_index);
			UpdateSummary(ENUM_INI_CATEGORY.E_TimeZone, "", tmp_data_index);
			////// Language
			if(ENABLE_LANGUAGE)
			{
				// Looks the firmware language up in language_string. With no match, index stays 0,
				// the list value is left unset and the summary shows entry 0.
				String tmpLang = iniVersion.getStringProperty("firmware", "language");
				String[] languageString = getResources().getStringArray(R.array.language_string);
				int index = 0;
				int count = languageString.length;
				for(int i = 0; i < count; i++)
				{
					if(tmpLang.equals(languageString[i]))
					{
						index = i;
						LanguageList.setValueIndex(index);
						break;
					}
				}
				UpdateSummary(ENUM_INI_CATEGORY.E_LanguageSelect, "", index);
			}
			
			////// Image Setting
			tmp_data_index = Integer.parseInt(ImageSetting);
			if(tmp_data_index < 0 || tmp_data_index > 3)
				return -2;
			ImageSettingList.setValueIndex(tmp_data_index);
			UpdateSummary(ENUM_INI_CATEGORY.E_ImageSetting, "", tmp_data_index);

			if(ENABLE_550GW_TEMPORARY == false)
			{
				////// Video Quality
				String VideoQuality = iniConfig.getStringProperty("Tab1", "VideoQuality");
				if(VideoQuality != null)
				{
					tmp_data_index = Integer.parseInt(VideoQuality);
					if(tmp_data_index < 0 || tmp_data_index > 3)
						return -2;
				}
				else
				{
					// A missing VideoQuality key defaults to index 2 instead of failing the load.
					tmp_data_index = 2;
				}
				VideoQualityList.setValueIndex(tmp_data_index);
				UpdateSummary(ENUM_INI_CATEGORY.E_VideoQuality, "", tmp_data_index);
			}
			////// Brightness
			tmp_data_index = Integer.parseInt(Brightness);
			if(tmp_data_index < 0 || tmp_data_index > 4)
				return -2;
			// Example: ini "0" becomes slider position 1, and ini "4" becomes position 5.
			tmp_data_index++;
			BrightnessSeekBar.setPos(tmp_data_index);
			UpdateSummary(ENUM_INI_CATEGORY.E_Brightness, "", tmp_data_index);
			
			////// Rear Camaera Brightness
			if(ENABLE_REAR_CAMERA_BRIGHTNESS)
			{
				tmp_data_index = Integer.parseInt(BrightnessRear);
				if(tmp_data_index < 0 || tmp_data_index > 4)
					return -2;
				tmp_data_index++;
				BrightnessRearSeekBar.setPos(tmp_data_index);
				UpdateSummary(ENUM_INI_CATEGORY.E_Brightness_Rear, "", tmp_data_index);
			}
			////// Normal Record
			if (NormalRecord.compareTo("0") == 0)
			{
				// For the record, date and parking flags, "0" means on and anything else means
				// off. The listeners write "0" or "1" back.
				NormalRecordCheckBox.setChecked(true);
				UpdateSummary(ENUM_INI_CATEGORY.E_NormalRecord, "Enabled", 0);
			}
			else
			{
				NormalRecordCheckBox.setChecked(false);	
				UpdateSummary(ENUM_INI_CATEGORY.E_NormalRecord, "Disabled", 0);
			}
			
			////// Voice Record
			if (VoiceRecord.compareTo("0") == 0)
			{				
				VoiceRecordCheckBox.setChecked(true);
				UpdateSummary(ENUM_INI_CATEGORY.E_VoiceRecord, "Enabled", 0);
			}
			else
			{
				VoiceRecordCheckBox.setChecked(false);
				VoiceRecordCheckBox.setSummary("FALSE");	
				UpdateSummary(ENUM_INI_CATEGORY.E_VoiceRecord, "Disabled", 0);
			}
			
			////// Date Display
			if (DateDisplay.compareTo("0") == 0)
			{
				DateDisplayCheckBox.setChecked(true);
				UpdateSummary(ENUM_INI_CATEGORY.E_DateDisplay, "Enabled", 0);
			}
			else 
			{
				DateDisplayCheckBox.setChecked(false);		
				UpdateSummary(ENUM_INI_CATEGORY.E_DateDisplay, "Disabled", 0);
			}
			
			////// Speed Unit
			tmp_data_index = Integer.parseInt(SpeedUnit);
			if(tmp_data_index < 0 || tmp_data_index > 2)
				return -2;
			SpeedUnitList.setValueIndex(tmp_data_index);
			UpdateSummary(ENUM_INI_CATEGORY.E_SpeedUnit, "", tmp_data_index);
			
			///// [Storage]
			////// Normal Record Time
			tmp_data_index = Integer.parseInt(NormalRecordTime);
			// Range-checked as a number, but stored and shown as the raw string, so "2" stays "2"
			// in the summary.
			if(tmp_data_index < 1 || tmp_data_index > 3)
				return -2;

			NormalRecordTimeList.setValue(NormalRecordTime);
			UpdateSummary(ENUM_INI_CATEGORY.E_NormalRecordTime, NormalRecordTime, 0);
			
			////// Auto Parking Mode
			if (AutoParking.compareTo("0") == 0)
			{
				AutoParkingCheckBox.setChecked(true);	
				UpdateSummary(ENUM_INI_CATEGORY.E_AutoParking, "Enabled", 0);
			}
			else
			{
				AutoParkingCheckBox.setChecked(false);		
				UpdateSummary(ENUM_INI_CATEGORY.E_AutoParking, "Disabled", 0);
			}
			
			///// [G-Sensor]
			String NORMALSENSOR1 = iniConfig.getStringProperty("Tab2", "NORMALSENSOR1");
			String NORMALSENSOR2 = iniConfig.getStringProperty("Tab2", "NORMALSENSOR2");
			String NORMALSENSOR3 = iniConfig.getStringProperty("Tab2", "NORMALSENSOR3");
			String PARKINGSENSOR1 = iniConfig.getStringProperty("Tab2", "PARKINGSENSOR1");
			String PARKINGSENSOR2 = iniConfig.getStringProperty("Tab2", "PARKINGSENSOR2");
			String PARKINGSENSOR3 = iniConfig.getStringProperty("Tab2", "PARKINGSENSOR3");
			String MOTIONSENSOR = iniConfig.getStringProperty("Tab2", "MOTIONSENSOR");
			String SpeedAlert = iniConfig.getStringProperty("Tab2", "SpeedAlert");
			String kmLimit = iniConfig.getStringProperty("Tab2", "kmLimit");
			String mileLimit = iniConfig.getStringProperty("Tab2", "mileLimit");
			
			////// Normal G-Sensor Top/Bottom Sensitivity
			tmp_data_index = Integer.parseInt(NORMALSENSOR1);
			// G-sensor and motion values are accepted from 0 to 100 and shown as the raw number.
			if(tmp_data_index < 0 || tmp_data_index > 100)
				return -2;
			NormalGSensorTopBottomSeekBar.setPos(tmp_data_index);
			UpdateSummary(ENUM_INI_CATEGORY.E_NORMALSENSOR1, "", tmp_data_index);
			
			////// Normal G-Sensor Left/Right Sensitivity
			tmp_data_index = Integer.parseInt(NORMALSENSOR2);
			if(tmp_data_index < 0 || tmp_data_index > 100)
				return -2;
			NormalGSensorLeftRightSeekBar.setPos(tmp_data_index);
			UpdateSummary(ENUM_INI_CATEGORY.E_NORMALSENSOR2, "", tmp_data_index);
			
			////// Normal G-Sensor Front/Back Sensitivity
			tmp_data_index = Integer.parseInt(NORMALSENSOR3);
			if(tmp_data_index < 0 || tmp_data_index > 100)
				return -2;
			NormalGSensorFrontBackSeekBar.setPos(tmp_data_index);
			UpdateSummary(ENUM_INI_CATEGORY.E_NORMALSENSOR3, "", tmp_data_index);
			
			////// Parking G-Sensor Top/Bottom Sensitivity
			tmp_data_index = Integer.parseInt(PARKINGSENSOR1);
			if(tmp_data_index < 0 || tmp_data_index > 100)
				return -2;
			ParkingGSensorTopBottomSeekBar.setPos(tmp_data_index);
			UpdateSummary(ENUM_INI_CATEGORY.E_PARKINGSENSOR1, "", tmp_data_index);
			
			///// Parking G-Sensor Left/Right Sensitivity
			tmp_data_index = Integer.parseInt(PARKINGSENSOR2);
			if(tmp_data_index < 0 || tmp_data_index > 100)
				return -2;
			ParkingGSensorLeftRightSeekBar.setPos(tmp_data_index);
			UpdateSummary(ENUM_INI_CATEGORY.E_PARKINGSENSOR2, "", tmp_data_index);
					
			////// Parking G-Sensor Front/Back Sensitivity
			tmp_data_index = Integer.parseInt(PARKINGSENSOR3);
			if(tmp_data_index < 0 || tmp_data_index > 100)
				return -2;
			ParkingGSensorFrontBackSeekBar.setPos(tmp_data_index);
			UpdateSummary(ENUM_INI_CATEGORY.E_PARKINGSENSOR3, "", tmp_data_index);
			
			////// Motion Detecton Sensitivity
			tmp_data_index = Integer.parseInt(MOTIONSENSOR);
			if(tmp_data_index < 0 || tmp_data_index > 100)
				return -2;
			MotionDetectionSeekBar.setPos(tmp_data_index);
			UpdateSummary(ENUM_INI_CATEGORY.E_MOTIONSENSOR, "", tmp_data_index);
			
			////// SpeedAlert
			if(ENABLE_SPEED_ALERT_FEATURE)
			{
				// Missing speed alert keys default to mode 2 with both limits at 0. Mode 0 shows
				// the km/h limit, mode 1 the mph limit, and modes 2 and 3 show Off.
				if(SpeedAlert == null) SpeedAlert = "2";
				if(kmLimit == null) kmLimit = "0";
				if(mileLimit == null) mileLimit = "0";
				
				SpeedAlertDialog.setSpeedAlertMode(Integer.valueOf(SpeedAlert));
				SpeedAlertDialog.setSpeedAlertValInfo(kmLimit,mileLimit);

				tmp_data_index = Integer.parseInt(SpeedAlert);
				if(tmp_data_index < 0 || tmp_data_index > 3)
					return -2;
				if(tmp_data_index == 0)
				{
					UpdateSummary(ENUM_INI_CATEGORY.E_SPEEDALERT, kmLimit + " Km/h", -1);
				}
				else if(tmp_data_index ==1) 
				{
					UpdateSummary(ENUM_INI_CATEGORY.E_SPEEDALERT, mileLimit + " Mph", -1);
				}
				else
				{
					UpdateSummary(ENUM_INI_CATEGORY.E_SPEEDALERT,
							      getString(R.string.off), -1);
				}
			}
				
				
			///// [Other]
			String NORMALCOLOR = iniConfig.getStringProperty("Tab3", "NORMALCOLOR");
			String PARKINGCOLOR = iniConfig.getStringProperty("Tab3", "PARKINGCOLOR");
			String LED2 = iniConfig.getStringProperty("Tab3", "LED2");
			String SPEAKER = iniConfig.getStringProperty("Tab3", "SPEAKER");
			String VOLUME = iniConfig.getStringProperty("Tab3", "VOLUME");
			String AVOUT = iniConfig.getStringProperty("Tab3", "AVOUT");
			String UserInfo = iniConfig.getStringProperty("Tab3", "userString");
			
			////// LED Record State
			if (LED2.compareTo("1") == 0)
			{				
				// LED2 uses the opposite convention to the record flags: "1" is on.
				LEDRecordStateCheckBox.setChecked(true);			
				UpdateSummary(ENUM_INI_CATEGORY.E_LED2, "Enabled", 0);
			}
			else
			{
				LEDRecordStateCheckBox.setChecked(false);	
				UpdateSummary(ENUM_INI_CATEGORY.E_LED2, "Disabled", 0);
			}
			
			
			////// LED_Normal Mode Emit Color
			if (NORMALCOLOR.compareTo("7") == 0)
			{				
				// Security LED colors: "7" means off and any other value on. The listeners write
				// "0" when switched on and "7" when switched off.
				LEDNormalModeColorCheckBox.setChecked(false);		
				UpdateSummary(ENUM_INI_CATEGORY.E_NORMALCOLOR, "Disabled", 0);
			}
			else
			{
				LEDNormalModeColorCheckBox.setChecked(true);	
				UpdateSummary(ENUM_INI_CATEGORY.E_NORMALCOLOR, "Enabled", 0);
			}
			Log.e(TAG, "NORMALCOLOR ="+NORMALCOLOR);
			
			////// LED_Parking Mode Emit Color
			if (PARKINGCOLOR.compareTo("7") == 0)
			{				
				LEDParkingModeColorCheckBox.setChecked(false);	
				UpdateSummary(ENUM_INI_CATEGORY.E_PARKINGCOLOR, "Disabled", 0);
			}
			else
			{
				LEDParkingModeColorCheckBox.setChecked(true);			
				UpdateSummary(ENUM_INI_CATEGORY.E_PARKINGCOLOR, "Enabled", 0);
			}
			Log.e(TAG, "PARKINGCOLOR ="+PARKINGCOLOR);
				
			// Speaker: anything other than "1" is on, while a missing key shows off.
			if (SPEAKER != null && SPEAKER.compareTo("1") != 0)
			{
				SpeakerOutCheckBox.setChecked(true);			
				UpdateSummary(ENUM_INI_CATEGORY.E_SPEAKEROUT, "Enabled", 0);
			}
			else
			{
				SpeakerOutCheckBox.setChecked(false);	
				UpdateSummary(ENUM_INI_CATEGORY.E_SPEAKEROUT, "Disabled", 0);
			}
			
			////// Volume
			tmp_data_index = Integer.parseInt(VOLUME);
			if(tmp_data_index < 0 || tmp_data_index > 4)
				return -2;
			VolumeSeekBar.setPos(tmp_data_index);
			UpdateSummary(ENUM_INI_CATEGORY.E_VOLUME, "", tmp_data_index);

			////// AV OUT
			tmp_data_index = Integer.parseInt(AVOUT);
			// AV out has no preference on this screen. It is only range-checked, so a bad value
			// still stops the load.
			if(tmp_data_index < 0 || tmp_data_index > 1)
				return -2;
						
			// AP Password
			PittaCrypto tmp_crypt = new PittaCrypto();
			// The AP password is stored through PittaEncode and shown after PittaDecode. Both the
			// ssid and pw keys must exist, or the login item is left unfilled.
			String ap_ssid = iniConfig.getStringProperty("Wifi", "ap_ssid");
			String ap_pw = iniConfig.getStringProperty("Wifi", "ap_pw");
			if(ap_ssid != null && ap_pw != null)
			{
				String decoded_ap_pw = tmp_crypt.PittaDecode(ap_pw);
				
				if(mWifiIpStr != null)
				{
					String tmpFWModel = iniVersion.getStringProperty("firmware", "model");
					
					// With no firmware model, or an empty one, the stored SSID is shown as it is,
					// even when empty.
					if (tmpFWModel == null || tmpFWModel.compareTo("") == 0)
					{
						mAPAuthConfiguration.setAuthInfo(ap_ssid, decoded_ap_pw);
					}
					else
					{
						if(mMacStr != null && mMacStr.compareTo("") != 0)
						{
							if(ap_ssid.compareTo("") == 0)
							{
								// Empty SSID: build the default name from the model and the MAC tail
								String tmpPurifiedMacStr = mMacStr.replace(":", "");
								// Example: MAC "12:34:56:ab:cd:ef" becomes "123456abcdef",
								// substring(6) gives "abcdef", and with model 750LW the name shown
								// is "DR750LW-ABCDEF".
								String mac_tail_str = tmpPurifiedMacStr.substring(6);
								String ap_ssid_name = "DR" + tmpFWModel + "-" + mac_tail_str.toUpperCase();
								mAPAuthConfiguration.setAuthInfo(ap_ssid_name, decoded_ap_pw);
							}
							else
							{
								mAPAuthConfiguration.setAuthInfo(ap_ssid, decoded_ap_pw);
							}
						}
						else
							mAPAuthConfiguration.setAuthInfo(ap_ssid, decoded_ap_pw);
					}
				}
				else
					mAPAuthConfiguration.setAuthInfo(ap_ssid, decoded_ap_pw);
			}
			
			if (ENABLE_USER_INFO_FEATURE && UserInfo != null)
			{
				mUserInfoDialog.setUsertInfo(UserInfo);	
				UpdateSummary(ENUM_INI_CATEGORY.E_USERINFO, UserInfo, -1);
			}
			
			/////////////////////////////////////////////////////////////////////////// [Setup Items]
			String ScreenBrightness = iniConfig.getStringProperty("LCD", "ScreenBright");
			String ScreenOnTime = iniConfig.getStringProperty("LCD", "ScreenOnTime");
			String RearMirror = iniConfig.getStringProperty("LCD", "RearMirror");
			String SubMirror = iniConfig.getStringProperty("LCD", "SubMirror");
			
			iniConfig.getStringProperty("Safty", "Temperature");
			String BatterySaveMode = iniConfig.getStringProperty("Safty", "BatterySave");
			String Voltage = iniConfig.getStringProperty("Safty", "Voltage");
			String Time = iniConfig.getStringProperty("Safty", "Time");
			String FormatPeriod = iniConfig.getStringProperty("Safty", "FormatPeriod");
			
			////// Screen Brightness
			tmp_data_index = Integer.parseInt(ScreenBrightness);
			// ScreenBright is stored as 1 to 5. The list index is one less, and UpdateSummary
			// subtracts one itself, so Data is passed unadjusted.
			if(tmp_data_index < 1 || tmp_data_index > 5)
				return -2;
			ScreenBrightnessList.setValueIndex(tmp_data_index-1);
			UpdateSummary(ENUM_INI_CATEGORY.E_ScreenBrightness, "", tmp_data_index);
			
			////// Screen On Time
			tmp_data_index = Integer.parseInt(ScreenOnTime);
			if(tmp_data_index < 0 || tmp_data_index > 3)
				return -2;
			ScreenOnTimeList.setValueIndex(tmp_data_index);
			UpdateSummary(ENUM_INI_CATEGORY.E_ScreenOnTime, "", tmp_data_index);

			////// Rear Mirror
			if(ENABLE_REAR_MIRROR)
			{
				tmp_data_index = Integer.parseInt(RearMirror);
				if(tmp_data_index < 0 || tmp_data_index > 3)
					return -2;
				RearMirrorList.setValueIndex(tmp_data_index);
				UpdateSummary(ENUM_INI_CATEGORY.E_RearMirror, "", tmp_data_index);
			}
			
			////// Battery Save Mode
			if(ENABLE_BATTERY_SAVE_MODE)
			{
				tmp_data_index = Integer.parseInt(BatterySaveMode);
				if(tmp_data_index < 0 || tmp_data_index > 2)
					return -2;
				BatterySaveModeList.setValueIndex(tmp_data_index);
				UpdateSummary(ENUM_INI_CATEGORY.E_BatterySaveMode, "", tmp_data_index);
				// Battery save choice 0 enables the voltage and safety-time items, and any other
				// choice greys them out. With the feature off, both stay enabled.
				if(tmp_data_index == 0) enableBatterySaveMode(true);
				else enableBatterySaveMode(false);
			}
			else
			{
				enableBatterySaveMode(true);
			}
			
			////// Voltage
			tmp_data_index = Integer.parseInt(Voltage);
			if(tmp_data_index < 0 || tmp_data_index > 4)
				return -2;
			VoltageList.setValueIndex(tmp_data_index);
			// Voltage index 0 to 4 selects voltage_list for both the list and its summary.
			UpdateSummary(ENUM_INI_CATEGORY.E_SafetyVoltage, "", tmp_data_index);
			
			////// Safety Time
			tmp_data_index = Integer.parseInt(Time);
			if(tmp_data_index < 0 || tmp_data_index > 5)
				return -2;
			SafetyTimeList.setValueIndex(tmp_data_index);
			UpdateSummary(ENUM_INI_CATEGORY.E_SafetyTime, "", tmp_data_index);
			
			////// Format Period
			tmp_data_index = Integer.parseInt(FormatPeriod);
			if(tmp_data_index < 0 || tmp_data_index > 5)
				return -2;
			
			FormatPeriodList.setValueIndex(tmp_data_index);
			UpdateSummary(ENUM_INI_CATEGORY.E_SafetyFormatPeriod, "", tmp_data_index);

			////// Rear Inversion Setting
			if(ENABLE_REAR_CAMERA_LR_INVERSION)
			{
				tmp_data_index = Integer.parseInt(SubMirror);
				if(tmp_data_index < 0 || tmp_data_index > 2)
					return -2;
				RearCameraLRInvision.setValueIndex(tmp_data_index);
				UpdateSummary(ENUM_INI_CATEGORY.E_RearLRInversion, "", tmp_data_index);
			}
			
		}
		return 0;
	}
	
	public void InitPreferenceEvent()
	{
		// Registers this activity for SharedPreferences changes, then attaches one change listener
		// per preference. Each listener converts the new value to the ini's convention, writes one
		// key, saves the whole file and updates the summary. It then returns true so the
		// preference keeps the new value. Listeners for flag-gated preferences are added under the
		// same flags used when building them.
		getPreferenceScreen().getSharedPreferences() 
		.registerOnSharedPreferenceChangeListener(this); 
				
		// 앱 설정
		if(mConfMode == 2)
		{
			DefaultPlayerCheckBox.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {

				@Override
				public boolean onPreferenceChange(Preference preference,
						Object newValue) {
					String val = null;
					
					// Checked is stored as "0" and unchecked as "1", the convention
					// ReadDefaultPlayerConfig reads back.
					if(newValue.toString().compareTo("true") == 0)   // 체크
					{
						val = "0";
						UpdateSummary(ENUM_INI_CATEGORY.E_BlackVuePlayer, "Enabled", 0);
					}
					else
					{
						val = "1";
						UpdateSummary(ENUM_INI_CATEGORY.E_BlackVuePlayer, "Disabled", 0);
					}

					// ini 파일 값 수정
					WriteDefaultPlayerConfig(val);

					return true;
				}
			});
			
			WifiSignalCheckerOffCheckBox.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {

				@Override
				public boolean onPreferenceChange(Preference preference,
						Object newValue) {
					String val = null;
					
					if(newValue.toString().compareTo("true") == 0)   // 체크
					{
						val = "0";
						UpdateSummary(ENUM_INI_CATEGORY.E_BlackVueWiFiSignal, "Enabled", 0);
					}
					else
					{
						val = "1";
						UpdateSummary(ENUM_INI_CATEGORY.E_BlackVueWiFiSignal, "Disabled", 0);
					}

					// ini 파일 값 수정
					WriteWIFISignalCheckerConfig(val);

					return true;
				}
			});
			
			AutoRotationModeList.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {

				@Override
				public boolean onPreferenceChange(Preference preference,
						Object newValue) {
					// Any value other than "0" and "1" is normalized to "2", meaning Vertical,
					// before it is stored.
					String val = newValue.toString();
					
					if(val.compareTo("0") == 0)
					{
						val = "0";
						UpdateSummary(ENUM_INI_CATEGORY.E_AppAutoRotation, "Auto", 0);
					}
					else if(val.compareTo("1") == 0)
					{
						val = "1";
						UpdateSummary(ENUM_INI_CATEGORY.E_AppAutoRotation, "Horizontal", 0);
					}
					else
					{
						val = "2";
						UpdateSummary(ENUM_INI_CATEGORY.E_AppAutoRotation, "Vertical", 0);
					}
					

					// ini 파일 값 수정
					WriteAutoRotationCheckerConfig(val);

					return true;
				}
			});
		}
		
		
		// 블랙박스 설정
		if(mConfMode == 6)
		{
			// 시간대 설정
			TimeZoneList.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {

				@Override
				public boolean onPreferenceChange(Preference preference,
						Object newValue) {
					String val = newValue.toString();
					
					// The time zone value is written as received and also used as the index into
					// timezone_list for the summary.
					iniConfig.setStringProperty("Tab1", "TimeZone", val);
					iniConfig.save();
					
					UpdateSummary(ENUM_INI_CATEGORY.E_TimeZone, "", Integer.parseInt(val));
					
					return true;
				}
			});
			
			// 차량 조명 환경 설정
			ImageSettingList.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {

				@Override
				public boolean onPreferenceChange(Preference preference,
						Object newValue) {
					String val = newValue.toString();
					
					iniConfig.setStringProperty("Tab1", "ImageSetting", val);
					iniConfig.save();
					
					UpdateSummary(ENUM_INI_CATEGORY.E_ImageSetting, "", Integer.parseInt(val));
					
					return true;
				}
			});
			
			// 화면 밝기 설정
			BrightnessSeekBar.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {

				@Override
				public boolean onPreferenceChange(Preference preference,
						Object newValue) {
					String val = newValue.toString();
					
					
					
					UpdateSummary(ENUM_INI_CATEGORY.E_Brightness, "", Integer.parseInt(val));
					
					// Example: slider 3 saves "2". The persisted slider value also reaches
					// onSharedPreferenceChanged, which writes the same key again.
					int value = Integer.parseInt(val);
					String num_str = Integer.toString(value - 1);
					
					iniConfig.setStringProperty("Tab1", "Brightness", num_str);
					iniConfig.save();
					
					return true;
				}
			});
			
			
			// 후방 카메라 화면 밝기 설정
			if(ENABLE_REAR_CAMERA_BRIGHTNESS == true)
			{
				BrightnessRearSeekBar.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {

					@Override
					public boolean onPreferenceChange(Preference preference,
							Object newValue) {
						String val = newValue.toString();

						UpdateSummary(ENUM_INI_CATEGORY.E_Brightness_Rear, "", Integer.parseInt(val));
						
						int value = Integer.parseInt(val);
						String num_str = Integer.toString(value - 1);
						
						iniConfig.setStringProperty("Tab1", "RearBrightness", num_str);
						iniConfig.save();
						
						return true;
					}
				});
			}
			
			
			
			// 영상 녹화 품질 설정
			if(ENABLE_550GW_TEMPORARY == false)
			{
				VideoQualityList.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {

					@Override
					public boolean onPreferenceChange(Preference preference,
							Object newValue) {
						// Quality 3 sets PROFILETYPE to "0" and every other quality sets it to
						// "1". VideoQuality itself is stored as received.
						String val = newValue.toString();
						
						// VIDEO 보기 포맷.
						if(Integer.parseInt(val) == 3)
						{
							iniConfig.setStringProperty("Tab1","PROFILETYPE", "0");
						}
						else
						{
							iniConfig.setStringProperty("Tab1","PROFILETYPE", "1");
						}
						
						iniConfig.setStringProperty("Tab1", "VideoQuality", val);
						iniConfig.save();
						
						UpdateSummary(ENUM_INI_CATEGORY.E_VideoQuality, "", Integer.parseInt(val));
						
						return true;
					}
				});
			}
			
			// Normal 녹화 설정
			NormalRecordCheckBox.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {

				@Override
				public boolean onPreferenceChange(Preference preference,
						Object newValue) {
					String val = null;
					
					if(newValue.toString().compareTo("true") == 0)   // 체크
					{
						val = "0";
						UpdateSummary(ENUM_INI_CATEGORY.E_NormalRecord, "Enabled", 0);
					}
					else
					{
						val = "1";
						UpdateSummary(ENUM_INI_CATEGORY.E_NormalRecord, "Disabled", 0);
					}
					
					iniConfig.setStringProperty("Tab1", "NormalRecord", val);
					iniConfig.save();

					return true;
				}
			});
			
			// Normal 녹화 시 음성 녹음 설정
			VoiceRecordCheckBox.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {

				@Override
				public boolean onPreferenceChange(Preference preference,
						Object newValue) {
					String val = null;
					
					if(newValue.toString().compareTo("true") == 0)   // 체크
					{
						val = "0";
						UpdateSummary(ENUM_INI_CATEGORY.E_VoiceRecord, "Enabled", 0);
					}
					else
					{
						val = "1";
						UpdateSummary(ENUM_INI_CATEGORY.E_VoiceRecord, "Disabled", 0);
					}
					
					iniConfig.setStringProperty("Tab1", "VoiceRecord", val);
					iniConfig.save();
							
					return true;
				}
			});
			
			// 화면에 날짜 표시 설정
			DateDisplayCheckBox.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {

				@Override
				public boolean onPreferenceChange(Preference preference,
						Object newValue) {
					String val = null;
					
					if(newValue.toString().compareTo("true") == 0)   // 체크
					{
						val = "0";
						UpdateSummary(ENUM_INI_CATEGORY.E_DateDisplay, "Enabled", 0);
					}
					else
					{
						val = "1";
						UpdateSummary(ENUM_INI_CATEGORY.E_DateDisplay, "Disabled", 0);
					}
					
					iniConfig.setStringProperty("Tab1", "DateDisplay", val);
					iniConfig.save();
					
					return true;
				}
			});
			
			// 속도 단위 설정
			SpeedUnitList.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {

				@Override
				public boolean onPreferenceChange(Preference preference,
						Object newValue) {
					String val = newValue.toString();
					
					iniConfig.setStringProperty("Tab1", "SpeedUnit", val);
					iniConfig.save();
					
					UpdateSummary(ENUM_INI_CATEGORY.E_SpeedUnit, "", Integer.parseInt(val));
					
					return true;
				}
			});
			
			// 일반 녹화 시간 설정
			NormalRecordTimeList.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {

				@Override
				public boolean onPreferenceChange(Preference preference,
						Object newValue) {
					String val = newValue.toString();
					
					// One choice sets both the normal and the event record time, so the two always
					// match after an edit here.
					iniConfig.setStringProperty("Tab1", "NormalRecordTime", val);
					iniConfig.setStringProperty("Tab1", "EventRecordTime", val);
					iniConfig.save();
					
					UpdateSummary(ENUM_INI_CATEGORY.E_NormalRecordTime, val, 0);
					
					return true;
				}
			});
			
			// 자동 주차 모드 설정
			AutoParkingCheckBox.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {

				@Override
				public boolean onPreferenceChange(Preference preference,
						Object newValue) {
					String val = null;
					
					if(newValue.toString().compareTo("true") == 0)   // 체크
					{
						val = "0";
						UpdateSummary(ENUM_INI_CATEGORY.E_AutoParking, "Enabled", 0);
					}
					else
					{
						val = "1";
						UpdateSummary(ENUM_INI_CATEGORY.E_AutoParking, "Disabled", 0);
					}
					
					iniConfig.setStringProperty("Tab1", "AutoParking", val);
					iniConfig.save();		

					return true;
				}
			});
			
			
			// LED 녹화 상태 설정
			LEDRecordStateCheckBox.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {

				@Override
				public boolean onPreferenceChange(Preference preference,
						Object newValue) {
					String val = null;
					
					if(newValue.toString().compareTo("true") == 0)   // 체크
					{
						// LED2 is the inverse of the other checkboxes: checked writes "1".
						val = "1";
						UpdateSummary(ENUM_INI_CATEGORY.E_LED2, "Enabled", 0);
					}
					else
					{
						val = "0";
						UpdateSummary(ENUM_INI_CATEGORY.E_LED2, "Disabled", 0);
					}
					
					
					// LED 정보 ini 파일 값 수정
					iniConfig.setStringProperty("Tab3", "LED2", val);
					iniConfig.save();
		
					return true;
				}
			});


			// LED 일반 모드 설정
			LEDNormalModeColorCheckBox.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {

				@Override
				public boolean onPreferenceChange(Preference preference,
						Object newValue) {
					String val = null;
					
					if(newValue.toString().compareTo("true") == 0)   // 체크
					{
						val = "0";
						UpdateSummary(ENUM_INI_CATEGORY.E_NORMALCOLOR, "Enabled", 0);
					}
					else
					{
						// Switching the normal-mode LED off writes color "7", the value
						// InitDynamicPreference reads as off.
						val = "7";
						UpdateSummary(ENUM_INI_CATEGORY.E_NORMALCOLOR, "Disabled", 0);
					}
					
					// LED 정보 ini 파일 값 수정
					iniConfig.setStringProperty("Tab3", "NORMALCOLOR", val);
					iniConfig.save();
									
					return true;
				}
			});
			
			// LED 파킹 모드 설정
			LEDParkingModeColorCheckBox.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {

				@Override
				public boolean onPreferenceChange(Preference preference,
						Object newValue) {
					String val = null;
					
					if(newValue.toString().compareTo("true") == 0)   // 체크
					{
						val = "0";
						UpdateSummary(ENUM_INI_CATEGORY.E_PARKINGCOLOR, "Enabled", 0);
					}
					else
					{
						val = "7";
						UpdateSummary(ENUM_INI_CATEGORY.E_PARKINGCOLOR, "Disabled", 0);
					}
					
					// LED 정보 ini 파일 값 수정
					iniConfig.setStringProperty("Tab3", "PARKINGCOLOR", val);
					iniConfig.save();
									
					return true;
				}
			});
			
			// 스피커 출력 설정
			SpeakerOutCheckBox.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {

				@Override
				public boolean onPreferenceChange(Preference preference,
						Object newValue) {
					String val = null;
					
					if(newValue.toString().compareTo("true") == 0)   // 체크
					{
						val = "0";
						UpdateSummary(ENUM_INI_CATEGORY.E_SPEAKEROUT, "Enabled", 0);
					}
					else
					{
						val = "1";
						UpdateSummary(ENUM_INI_CATEGORY.E_SPEAKEROUT, "Disabled", 0);
					}
					
					// 스피커 정보 ini 파일 값 수정
					iniConfig.setStringProperty("Tab3", "SPEAKER", val);
					iniConfig.save();
									
					return true;
				}
			});
			
			
			// AP 인증 설정
			mAPAuthConfiguration.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {

				@Override
				public boolean onPreferenceChange(Preference preference,
						Object newValue) {
					// The value arrives as "ssid####password". split drops trailing empty strings,
					// so an empty password gives one piece and the change is ignored. An empty
					// SSID gives ["", password] and is accepted.
					String tmpArray[] = newValue.toString().split("####");

					if(tmpArray.length != 2)
					{
						return true;
					}
					
					if(tmpArray[1] == null)
					{
						return true;
					}

					String id_str = tmpArray[0];
					String pass_str = tmpArray[1];
					
					// 문자 암호화
					PittaCrypto tmp_crypt = new PittaCrypto();
					String encoded_str = tmp_crypt.PittaEncode(pass_str);
					
					// ini 파일에 데이터 수정 ("Wifi")
					if(mWifiIpStr != null)
					{						
						String tmpFWModel = iniVersion.getStringProperty("firmware", "model");
						// Needs mMacStr to have at least six characters once the colons are
						// removed. The derived name is only shown; when the SSID is left empty,
						// the ini stores an empty ap_ssid.
						String mac_tail_str = mMacStr.replace(":", "");						
						mac_tail_str = mac_tail_str.substring(6);						
						String ap_ssid_name = "DR"+tmpFWModel+"-"+mac_tail_str.toUpperCase();
						
						
						if(id_str == null || id_str.compareTo("") == 0)    // id가 없다면 mac 기반 ssid 이름을 표시
						{
							iniConfig.setStringProperty("Wifi", "ap_ssid", "");
							iniConfig.setStringProperty("Wifi", "ap_pw", encoded_str);
							iniConfig.save();
							
							mAPAuthConfiguration.setAuthInfo(ap_ssid_name, pass_str);
							// Marks the AP login as changed, which makes a later successful upload
							// return GLOBAL_CANCEL.
							mSaveWIFIAuthToIni = true;
						}
						else
						{
							iniConfig.setStringProperty("Wifi", "ap_ssid", id_str);
							iniConfig.setStringProperty("Wifi", "ap_pw", encoded_str);
							iniConfig.save();
							
							mAPAuthConfiguration.setAuthInfo(id_str, pass_str);
							mSaveWIFIAuthToIni = true;
						}
					}
					else
					{
						iniConfig.setStringProperty("Wifi", "ap_ssid", id_str);
						iniConfig.setStringProperty("Wifi", "ap_pw", encoded_str);
						iniConfig.save();
						
						mAPAuthConfiguration.setAuthInfo(id_str, pass_str);
						mSaveWIFIAuthToIni = true;
					}
					
					return true;
				}
			});
					
			// 속도 제한 기능
			if(ENABLE_SPEED_ALERT_FEATURE == true)
			{
				SpeedAlertDialog.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {

					@Override
					public boolean onPreferenceChange(Preference preference,
							Object newValue) {
						// The value arrives as "mode####km####mph" and needs exactly three pieces.
						// Example: "0########60" splits into ["0", "", "60"], the empty km becomes
						// "0", and the summary shows "0 Km/h". By contrast, "2########" splits
						// into ["2"] and is ignored.
						String tmpArray[] = newValue.toString().split("####");
	
						if(tmpArray.length != 3)
						{
							return true;
						}
						
						if(tmpArray[1] == null)
						{
							return true;
						}
	
						String choice_str = tmpArray[0];
						String km_str  	  = tmpArray[1];
						String mph_str 	  = tmpArray[2];
						int tmp_choice;
						
						if(km_str == null || km_str.equals("")) km_str = "0";
						if(mph_str == null || mph_str.equals(""))  mph_str = "0";
						if(choice_str == null || choice_str.equals(""))  choice_str = "2";
						
						// A mode other than 0 or 1 is stored as received and shown as Off.
						tmp_choice = Integer.valueOf(choice_str);
	
						// SPEEDALERT 정보 ini 파일 값 수정
						iniConfig.setStringProperty("Tab2", "kmLimit", km_str);
						iniConfig.setStringProperty("Tab2", "mileLimit", mph_str);
						iniConfig.setStringProperty("Tab2", "SpeedAlert", choice_str);
						iniConfig.save();
						
						SpeedAlertDialog.setSpeedAlertMode(tmp_choice);
						SpeedAlertDialog.setSpeedAlertValInfo(km_str, mph_str);
						
						if(tmp_choice == 0)
						{
							UpdateSummary(ENUM_INI_CATEGORY.E_SPEEDALERT, km_str + " Km/h", -1);
						}
						else if(tmp_choice == 1)
						{
							UpdateSummary(ENUM_INI_CATEGORY.E_SPEEDALERT, mph_str + " Mph", -1);
						}
						else
						{
							UpdateSummary(ENUM_INI_CATEGORY.E_SPEEDALERT, getString(R.string.off), -1);
						}
						
						return true;
					}
				});
			}
						
			// 사용자 정보 기능			
			if(ENABLE_USER_INFO_FEATURE == true)
			{
				mUserInfoDialog.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {

					@Override
					public boolean onPreferenceChange(Preference preference,
							Object newValue) {
						String tmpStrVal = newValue.toString();

						if(tmpStrVal == null) return true;

						iniConfig.setStringProperty("Tab3", "userString", tmpStrVal);
						iniConfig.save();

						mUserInfoDialog.setUsertInfo(tmpStrVal);
						UpdateSummary(ENUM_INI_CATEGORY.E_USERINFO, tmpStrVal, -1);

						return true;
					}
				});
			}
			
		
			// 화면 밝기 설정
			ScreenBrightnessList.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {

				@Override
				public boolean onPreferenceChange(Preference preference,
						Object newValue) {
					String val = newValue.toString();
					
					// The list value is stored as received; InitDynamicPreference expects it to be
					// 1 to 5 on the next load.
					iniConfig.setStringProperty("LCD", "ScreenBright", val);
					iniConfig.save();
					
					UpdateSummary(ENUM_INI_CATEGORY.E_ScreenBrightness, "", Integer.parseInt(val));
					
					return true;
				}
			});
			
			// 화면 On Time 설정
			ScreenOnTimeList.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
				
				@Override
				public boolean onPreferenceChange(Preference preference,
						Object newValue) {
					String val = newValue.toString();
					
					iniConfig.setStringProperty("LCD", "ScreenOnTime", val);
					iniConfig.save();
					
					UpdateSummary(ENUM_INI_CATEGORY.E_ScreenOnTime, "", Integer.parseInt(val));
					
					return true;
				}
			});
			
			
			// 후방 카메라 상하 대칭 설정
			if(ENABLE_REAR_MIRROR == true)
			{
				RearMirrorList.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
					
					@Override
					public boolean onPreferenceChange(Preference preference,
							Object newValue) {
						String val = newValue.toString();
						
						iniConfig.setStringProperty("LCD", "RearMirror", val);
						iniConfig.save();
						
						UpdateSummary(ENUM_INI_CATEGORY.E_RearMirror, "", Integer.parseInt(val));
						
						return true;
					}
				});	
			}
			
			
			// 배터리 세이브 설정
			if(ENABLE_BATTERY_SAVE_MODE == true)
			{
				BatterySaveModeList.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
					
					@Override
					public boolean onPreferenceChange(Preference preference,
							Object newValue) {
						String val = newValue.toString();
						
						// Applies the same battery-save rule as the load: choice 0 enables the
						// voltage and safety-time items.
						iniConfig.setStringProperty("Safty", "BatterySave", val);
						iniConfig.save();
						
						UpdateSummary(ENUM_INI_CATEGORY.E_BatterySaveMode, "", Integer.parseInt(val));

						int select = Integer.parseInt(val);
						
						if(select == 0)
						{
							enableBatterySaveMode(true);
						}
						else
						{
							enableBatterySaveMode(false);
						}

						return true;
					}
				});
			}
			
			
			// Voltage 설정
			VoltageList.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
				
				@Override
				public boolean onPreferenceChange(Preference preference,
						Object newValue) {
					String val = newValue.toString();
					
					iniConfig.setStringProperty("Safty", "Voltage", val);
					iniConfig.save();
					
					UpdateSummary(ENUM_INI_CATEGORY.E_SafetyVoltage, "", Integer.parseInt(val));

					return true;
				}
			});
			
			
			// Safety 시간 설정
			SafetyTimeList.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
				
				@Override
				public boolean onPreferenceChange(Preference preference,
						Object newValue) {
					String val = newValue.toString();
					
					iniConfig.setStringProperty("Safty", "Time", val);
					iniConfig.save();
					
					UpdateSummary(ENUM_INI_CATEGORY.E_SafetyTime, "", Integer.parseInt(val));
					
					return true;
				}
			});
			
			
			// Safety 포맷 주기
			FormatPeriodList.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
				
				@Override
				public boolean onPreferenceChange(Preference preference,
						Object newValue) {
					String val = newValue.toString();
					
					iniConfig.setStringProperty("Safty", "FormatPeriod", val);
					iniConfig.save();
					
					UpdateSummary(ENUM_INI_CATEGORY.E_SafetyFormatPeriod, "", Integer.parseInt(val));
					
					return true;
				}
			});
			
			
			// 후방 카메라 좌우 대칭 설정
			if(ENABLE_REAR_CAMERA_LR_INVERSION == true)
			{
				RearCameraLRInvision.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
					
					@Override
					public boolean onPreferenceChange(Preference preference,
							Object newValue) {
						String val = newValue.toString();
						
						iniConfig.setStringProperty("LCD", "SubMirror", val);
						iniConfig.save();
						
						UpdateSummary(ENUM_INI_CATEGORY.E_RearLRInversion, "", Integer.parseInt(val));
						
						return true;
					}
				});
			}
			
			
			// 언어 설정
			if((ENABLE_LANGUAGE == true) && (LanguageList != null))
			{
				LanguageList.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
					
					@Override
					public boolean onPreferenceChange(Preference preference,
							Object newValue) {
						String val = newValue.toString();
						int index = Integer.valueOf(val);

						// The chosen index picks a language name from language_string. That name
						// is written into both the firmware and software language keys of
						// version.bin before the device is told.
						String languageString[] = getResources().getStringArray(R.array.language_string);
						String selectLanguage = languageString[index];

						/**
						 * iniVersion 에 firmware, software 모두 값을 동일하게 설정한다.
						 */
						iniVersion.setStringProperty("firmware", "language", selectLanguage);
						iniVersion.setStringProperty("software", "language", selectLanguage);
						iniVersion.save();

						LanguageAsyncTask languageAsyncTask = new LanguageAsyncTask();
						languageAsyncTask.setLanguage(selectLanguage);
						languageAsyncTask.execute();
	
						UpdateSummary(ENUM_INI_CATEGORY.E_LanguageSelect, "", index);

						return true;
					}
				});
			}
			
			
		}
	}
	/**
	 * Listener callbacks required by the implemented interfaces. They do nothing, because every
	 * button and dialog here has its own listener.
	 */
	public void onClick(View v) {
	}
	
	/**
	 * Enables or greys out the voltage and safety-time items together. Both always exist once the
	 * mode 6 screen is built, since neither depends on a flag.
	 */
	public void enableBatterySaveMode(boolean val){
		VoltageList.setEnabled(val);
		SafetyTimeList.setEnabled(val);
	}
	
	public void onClick(DialogInterface dialog, int id) {
	}
	
	/**
	 * Copies persisted seek-bar values into the ini. Brightness values are shifted down by one,
	 * while sensor and volume values are stored as they are. Keys are matched by their exact
	 * strings, and list and checkbox keys are ignored here because their change listeners already
	 * write them. Brightness is written by both its change listener and this method, under the
	 * same key.
	 */
	public void onSharedPreferenceChanged(SharedPreferences sharedPreferences,
			String key) {	
		if(key.equals("Brightness")){
			final int val = sharedPreferences.getInt("Brightness", 0);
			UpdateSummary(ENUM_INI_CATEGORY.E_Brightness, "", val);
			String num_str = Integer.toString(val-1);
			iniConfig.setStringProperty("Tab1", "Brightness", num_str);
			iniConfig.save();
		}
		if(ENABLE_REAR_CAMERA_BRIGHTNESS && key.equals("RearBrightness")){
			final int val = sharedPreferences.getInt("RearBrightness", 0);
			UpdateSummary(ENUM_INI_CATEGORY.E_Brightness_Rear, "", val);
			String num_str = Integer.toString(val-1);
			iniConfig.setStringProperty("Tab1", "RearBrightness", num_str);
			iniConfig.save();
		}
	
		if(key.equals("NORMALSENSOR1")){
			final int val = sharedPreferences.getInt("NORMALSENSOR1", 0);
			String num_str = Integer.toString(val);
			iniConfig.setStringProperty("Tab2", "NORMALSENSOR1", num_str);
			iniConfig.save();
			UpdateSummary(ENUM_INI_CATEGORY.E_NORMALSENSOR1, "", val);
		}
		else if(key.equals("NORMALSENSOR2")){
			final int val = sharedPreferences.getInt("NORMALSENSOR2", 0);
			String num_str = Integer.toString(val);
			iniConfig.setStringProperty("Tab2", "NORMALSENSOR2", num_str);
			iniConfig.save();
			UpdateSummary(ENUM_INI_CATEGORY.E_NORMALSENSOR2, "", val);
		}
		else if(key.equals("NORMALSENSOR3")){
			final int val = sharedPreferences.getInt("NORMALSENSOR3", 0);
			String num_str = Integer.toString(val);
			iniConfig.setStringProperty("Tab2", "NORMALSENSOR3", num_str);
			iniConfig.save();
			UpdateSummary(ENUM_INI_CATEGORY.E_NORMALSENSOR3, "", val);
		}

		else if(key.equals("PARKINGSENSOR1")){
			final int val = sharedPreferences.getInt("PARKINGSENSOR1", 0);
			String num_str = Integer.toString(val);
			iniConfig.setStringProperty("Tab2", "PARKINGSENSOR1", num_str);
			iniConfig.save();
			UpdateSummary(ENUM_INI_CATEGORY.E_PARKINGSENSOR1, "", val);
		}
		else if(key.equals("PARKINGSENSOR2")){
			final int val = sharedPreferences.getInt("PARKINGSENSOR2", 0);
			String num_str = Integer.toString(val);
			iniConfig.setStringProperty("Tab2", "PARKINGSENSOR2", num_str);
			iniConfig.save();
			UpdateSummary(ENUM_INI_CATEGORY.E_PARKINGSENSOR2, "", val);
		}
		else if(key.equals("PARKINGSENSOR3")){
			final int val = sharedPreferences.getInt("PARKINGSENSOR3", 0);
			String num_str = Integer.toString(val);
			iniConfig.setStringProperty("Tab2", "PARKINGSENSOR3", num_str);
			iniConfig.save();
			UpdateSummary(ENUM_INI_CATEGORY.E_PARKINGSENSOR3, "", val);
		}
		else if(key.equals("MOTIONSENSOR")){
			final int val = sharedPreferences.getInt("MOTIONSENSOR", 0);
			String num_str = Integer.toString(val);
			iniConfig.setStringProperty("Tab2", "MOTIONSENSOR", num_str);
			iniConfig.save();
			UpdateSummary(ENUM_INI_CATEGORY.E_MOTIONSENSOR, "", val);
		}
		
		if(key.equals("VOLUME")){
			final int val = sharedPreferences.getInt("VOLUME", 0);
			String num_str = Integer.toString(val);
			iniConfig.setStringProperty("Tab3", "VOLUME", num_str);
			iniConfig.save();
			UpdateSummary(ENUM_INI_CATEGORY.E_VOLUME, "", val);
		}
	}
	/**
	 * Stores the USEPLAYER value in prog2.ini.
	 * */
	public void WriteDefaultPlayerConfig(String val){
		// Creates an empty prog2.ini through openFileOutput if none exists, so INIFile has a file
		// to open. It then writes the one key in section APP and saves. The other prog2.ini
		// helpers below follow the same create-then-open pattern.
		String tmp_pkg_name = this.getApplicationContext().getPackageName();
		String internal_mem_dir = "/data/data/"+tmp_pkg_name+"/files/";
		String tmp_file_path = internal_mem_dir+"prog2.ini";
		File tmp_file = new File(tmp_file_path);
		if(tmp_file.exists() == false){
			try {
				this.openFileOutput("prog2.ini", Context.MODE_PRIVATE).close();		
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		AppIniConfig = new INIFile(tmp_file.getPath());
		AppIniConfig.setStringProperty("APP", "USEPLAYER", val);
		AppIniConfig.save();
	}
	/**
	 * Stores the WIFISIGNALCHECKER value in prog2.ini.
	 * */	
	public void WriteWIFISignalCheckerConfig(String val){
		String tmp_pkg_name = this.getApplicationContext().getPackageName();
		String internal_mem_dir = "/data/data/"+tmp_pkg_name+"/files/";
		String tmp_file_path = internal_mem_dir+"prog2.ini";
		File tmp_file = new File(tmp_file_path);
		if(tmp_file.exists() == false){
			try {
				this.openFileOutput("prog2.ini", Context.MODE_PRIVATE).close();		
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		AppIniConfig = new INIFile(tmp_file.getPath());
		AppIniConfig.setStringProperty("APP", "WIFISIGNALCHECKER", val);
		AppIniConfig.save();
	}	

	/**
	 * A missing USEPLAYER key is reported as "0", which the screen shows as checked.
	 */
	public String ReadDefaultPlayerConfig(){
		String tmp_pkg_name = glob_application.getAppContext().getPackageName();
		String internal_mem_dir = "/data/data/"+tmp_pkg_name+"/files/";
		String tmp_file_path = internal_mem_dir+"prog2.ini";
		File tmp_file = new File(tmp_file_path);
		if(tmp_file.exists() == false){
			try {
				this.openFileOutput("prog2.ini", Context.MODE_PRIVATE).close();		
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		String USEPLAYER;
		AppIniConfig = new INIFile(tmp_file.getPath());
		USEPLAYER = AppIniConfig.getStringProperty("APP", "USEPLAYER");
		if(USEPLAYER == null){
			USEPLAYER = "0";
		}
		return USEPLAYER;
	}
	/**
	 * Stores the choice through glob_application, then reapplies the orientation at once, using
	 * the same 2/1/other mapping as onCreate.
	 */
	public void WriteAutoRotationCheckerConfig(String val){
		mGlobApplication.WriteAutoRotationCheckerConfig(val);
		int ret;
		ret = mGlobApplication.isAutoRotation();	
		if(ret == 2){
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);	
		}
		else if(ret == 1){
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);	
		}
		else{
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
		}
	}
	/**
	 * Returns the stored rotation string; InitDynamicPreference parses it and accepts only 0, 1 or
	 * 2.
	 */
	public String ReadAutoRotationCheckerConfig(){
		return mGlobApplication.ReadAutoRotationCheckerConfig();
	}

	/**
	 * Returns null when the key is missing, and callers treat that as enabled.
	 */
	public String ReadWIFISignalCheckerConfig(){
		String tmp_pkg_name = glob_application.getAppContext().getPackageName();
		String internal_mem_dir = "/data/data/"+tmp_pkg_name+"/files/";
		String tmp_file_path = internal_mem_dir+"prog2.ini";
		File tmp_file = new File(tmp_file_path);
		if(tmp_file.exists() == false){
			try {
				this.openFileOutput("prog2.ini", Context.MODE_PRIVATE).close();		
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		AppIniConfig = new INIFile(tmp_file.getPath());
		return AppIniConfig.getStringProperty("APP", "WIFISIGNALCHECKER");
	}	
	/**
	 * Reads SWPLAYERCHECKER from the same prog2.ini, creating the file first if it is absent.
	 */
	public String ReadSWPlayerCheckerConfig(){
		String tmp_pkg_name = glob_application.getAppContext().getPackageName();
		String internal_mem_dir = "/data/data/"+tmp_pkg_name+"/files/";
		String tmp_file_path = internal_mem_dir+"prog2.ini";
		File tmp_file = new File(tmp_file_path);
		if(tmp_file.exists() == false){
			try {
				this.openFileOutput("prog2.ini", Context.MODE_PRIVATE).close();		
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		AppIniConfig = new INIFile(tmp_file.getPath());
		return AppIniConfig.getStringProperty("APP", "SWPLAYERCHECKER");
	}	

	public void WriteSWPlayerCheckerConfig(String val){
		String tmp_pkg_name = this.getApplicationContext().getPackageName();
		String internal_mem_dir = "/data/data/"+tmp_pkg_name+"/files/";
		String tmp_file_path = internal_mem_dir+"prog2.ini";
		File tmp_file = new File(tmp_file_path);
		if(tmp_file.exists() == false){
			try {
				this.openFileOutput("prog2.ini", Context.MODE_PRIVATE).close();		
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
				
		AppIniConfig = new INIFile(tmp_file.getPath());
		AppIniConfig.setStringProperty("APP", "SWPLAYERCHECKER", val);
		AppIniConfig.save();
	}	

	
	/**
	 * Downloads file_address with basic auth into the app's local file local_file_name.
	 * Returns 0 on success, -1 on failure.
	 * */
	public int download_from_http_with_auth(String ip_str, String file_address, String local_file_name, int type, long total_size)
	{
		// The 64 KiB buffer copies the stream until read returns -1. Output goes to the app's
		// private files directory under local_file_name and replaces any earlier file. The finally
		// block closes the input and both output layers whether the copy succeeded or not.
		int num = 0;
		
		FileOutputStream f_output=null;
		OutputStream out = null;
		byte[] buffer = new byte [64 * 1024];

		// A null stream means the request failed or its body could not be opened, and -1 is
		// returned before any file is touched.
		InputStream in = get_web_auth(ip_str, file_address);

		if(in == null){
			return -1;
		}

		try {
			// openFileOutput writes into the app's files directory, where mNetConfigIniPath
			// expects to find net_config.ini.
			f_output = glob_application.getAppContext().openFileOutput(local_file_name, Context.MODE_PRIVATE);		
			out = new BufferedOutputStream(f_output);

			while((num = in.read(buffer)) != -1) {
				out.write(buffer, 0, num);
			}
		}catch(FileNotFoundException e){
			Log.e("BlackVue", " "+e.getMessage());
			e.printStackTrace();
			return -1;
		}catch(IOException e){
			Log.e("BlackVue", " "+e.getMessage());
			e.printStackTrace();
			return -1;
		}finally{
			try {
				if(in!=null)
					in.close();
				if(out!=null)
					out.close();
				if(f_output!=null)
					f_output.close();
			} catch (IOException e) {
			}
		}
		return 0;
	}

	/**
	 * The credentials are offered only for the given host and mWifiPortVal, so the client answers
	 * an auth challenge from that host and port only. Cache-Control no-cache asks for a fresh
	 * copy. Returns the body stream, or null if the request throws or the body cannot be opened.
	 */
	private InputStream get_web_auth(final String ip_str, final String file_address){
		DefaultHttpClient httpclient = new DefaultHttpClient();
		httpclient.getCredentialsProvider().setCredentials(
				new AuthScope(ip_str, mWifiPortVal),
				new UsernamePasswordCredentials(mIdStr, mPasswordStr));

		HttpGet httpget = new HttpGet(file_address);
		httpget.setHeader("Cache-Control", "no-cache");

		HttpResponse response = null;
		try {
			response = httpclient.execute(httpget);
		}catch(ClientProtocolException e){
			Log.e("BlackVue", " "+e.getMessage());
			e.printStackTrace();
			return null;
		}catch(IOException e){
			Log.e("BlackVue", " "+e.getMessage());
			e.printStackTrace();
			return null;
		}
		InputStream content = null;
		try {
			content = response.getEntity().getContent();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return content;
	}

	/**
	 * Informational dialog whose button only closes it, so the activity stays open.
	 */
	public void alert_ok_dialog(String title_string){
		AlertDialog.Builder alt_bld = new AlertDialog.Builder(this);		
		alt_bld.setMessage(title_string)
		.setCancelable(false)		.setPositiveButton(this.getString(R.string.str_yes), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
			}
		})
		.setOnCancelListener(new DialogInterface.OnCancelListener(){
			public void onCancel(DialogInterface dialog) {
				dialog.dismiss();
			}
		});
		AlertDialog alert = alt_bld.create();	
		alert.setIcon(R.drawable.dinfo);
		alert.show();
	}
	/**
	 * In mode 6 over WIFI, Back is consumed and only shows a warning, so the user has to leave
	 * with Save or Cancel. Mode 2, mode 6 from SD and every other key fall through to the default
	 * handling.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		if(mConfMode != 2){
			switch(keyCode)
			{	
			case KeyEvent.KEYCODE_BACK:
				if(mConfMode == 6){
					if(mWifiIpStr != null){
						String tmp_warning_str = getString(R.string.wifi_config_checking_needed);
						alert_ok_dialog(tmp_warning_str);
						return true;
					}
				}
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Every finish() call in this class passes through here. On the WIFI path, unless a global
	 * cancel was chosen, it sends enterSetting(false) on the held manager for the same model and
	 * config pairs that onCreate attached to. A negative return or an exception still ends in
	 * super.finish, so the activity closes in every case.
	 */
	public void finish(){
		if(mWifiIpStr != null){
			
			if(doGlobalCancel){
				super.finish();
				return;
			}
			if(mFWModelName != null && mFWConfVersionName != null &&
				(
					(
						mFWModelName.equals("750LW") ||
						(
							mFWConfVersionName.equals("1.060")
							&&
							(
								mFWModelName.equals("600GW") ||
								mFWModelName.equals("650GW") ||
								mFWModelName.equals("500W") || 
								mFWModelName.equals("500GW")|| 
								mFWModelName.equals("550GW")
							)
						)
					)
				))
			{
				if(mCommuManager != null){
					try {
						if(mCommuManager.enterSetting(false) < 0){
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
	protected void onDestroy() {
		// Unregisters the listener that InitPreferenceEvent registered. The null check covers the
		// early returns in onCreate that never set a screen.
		if (getPreferenceScreen() != null) {
			getPreferenceScreen().getSharedPreferences()
					.unregisterOnSharedPreferenceChangeListener(this);
		}
		super.onDestroy();


	}

	@Override
	protected void onPause() {
		super.onPause();
		// Leaving the screen cancels a running upload. cancel(true) also interrupts the task's
		// thread, and onCancelled then runs in place of onPostExecute.
		if (mUploadAsyncTask != null) {
			mUploadAsyncTask.cancel(true);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public void onExternalDataChanged(int data_change_type, int data_chage_value, int data_change_value2) {
		// Posting through uiHandler moves the handling onto the UI thread, whatever thread calls
		// this. Codes 1000 to 1005 become CommuStateChanged, which uiHandler ignores. Codes 2, 3,
		// 4, 5 and 10 become CommuStreamError, which closes the activity, and other codes are
		// dropped.
		switch (data_change_type) {
			case 1000:
			case 1001:
			case 1002:
			case 1003:
			case 1004:
			case 1005:
				{
				Message localMsg = uiHandler.obtainMessage();
				Bundle b = new Bundle();
				b.putString("type", "CommuStateChanged");
				b.putInt("mode", data_change_type);
				localMsg.setData(b);
				uiHandler.sendMessage(localMsg);
				}
				break;

			case 2:
			case 3:
			case 10:
			case 4:
			case 5:
			{
				Message localMsg = uiHandler.obtainMessage();
				Bundle b = new Bundle();
				b.putString("type", "CommuStreamError");
				b.putInt("mode", data_change_type);
				localMsg.setData(b);
				uiHandler.sendMessage(localMsg);
			}
				break;

		}

	}

	// Throws any throwable without declaring it.
	private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
		// The cast to T is unchecked, so any Throwable, checked or not, leaves as the same object.
		// The declared RuntimeException return is never produced; it only lets a caller write
		// throw before the call.
		throw (T) thrown;
	}

	/**
	 * Asks the device to set its clock through mCommuManager.setTime while a progress dialog is
	 * shown. A result of 0 or more closes and drops the connection and posts AutoSyncSuccess. A
	 * negative result, or no manager, posts AutoSyncFail. A timeout or protocol error posts
	 * CommuStreamError with mode 5, which ends the activity.
	 */
	private class AutoSyncDateTimeAsyncTask extends AsyncTask<Void, String, Void> {
		private ProgressDialog dialog;
		/**
		 * Set to true by onCancelled; doInBackground in this task does not read it.
		 */
		private MutableBoolean cancel_oper = new MutableBoolean(false);

		/**
		 * When the task is cancelled, onCancelled runs instead of onPostExecute, so both of them
		 * dismiss the progress dialog.
		 */
		@Override
		protected void onCancelled() {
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
		protected void onPreExecute() {
			{
				dialog = new ProgressDialog(ConfigurationWIFI_750LWActMain.this);
				dialog.setTitle(getString(R.string.in_processing));
				dialog.setMessage(getString(R.string.please_wait));
				dialog.setIndeterminate(true);
				dialog.setCancelable(false);
				dialog.show();
			}

			super.onPreExecute();
		}

		@Override
		protected Void doInBackground(Void... params) {
			try {
				int ret = -1;
				if (mCommuManager != null) {
					ret = mCommuManager.setTime();
				}
				if (ret >= 0) {
					try {
						// Closing after a successful sync ends this session's link. Setting the
						// field to null makes finish skip enterSetting(false) and lets the success
						// dialog's finish close right away.
						if (mCommuManager != null) {
							mCommuManager.close();
							mCommuManager = null;
						}
					} catch (CommuTimeoutException ce) {
						ce.printStackTrace();
					}
					Message msg = uiHandler.obtainMessage();
					Bundle b = new Bundle();
					b.putString("type", "AutoSyncSuccess");
					msg.setData(b);
					uiHandler.sendMessage(msg);
				} else {
					Message msg = uiHandler.obtainMessage();
					Bundle b = new Bundle();
					b.putString("type", "AutoSyncFail");
					msg.setData(b);
					uiHandler.sendMessage(msg);
				}
			} catch (CommuTimeoutException ce) {
				// A timeout is handled like a stream error: mode 5 is posted, and uiHandler closes
				// the activity with the network-error result.
				ce.printStackTrace();
				try {
					if(dialog != null) {
						dialog.dismiss();
						dialog = null;
					}
				} catch (Exception e) {
				}
				Message localMsg = uiHandler.obtainMessage();
				Bundle b = new Bundle();
				b.putString("type", "CommuStreamError");
				b.putInt("mode", 5);
				localMsg.setData(b);
				uiHandler.sendMessage(localMsg);
				return null;
			} catch (CommuInvalidProtocolException iae) {
				iae.printStackTrace();
				try {
					if(dialog != null) {
						dialog.dismiss();
						dialog = null;
					}
				} catch (Exception e) {
				}
				Message localMsg = uiHandler.obtainMessage();
				Bundle b = new Bundle();
				b.putString("type", "CommuStreamError");
				b.putInt("mode", 5);
				localMsg.setData(b);
				uiHandler.sendMessage(localMsg);
			}
			// Dismisses the dialog if no earlier path did. dialog is set to null after each
			// dismiss, so this runs at most once.
			try {
				if(dialog != null) {
					dialog.dismiss();
					dialog = null;
				}
			} catch (Exception e) {
			}
			return  null;
		}

	}




	/**
	 * config 項目一覧
	 */
	enum ENUM_INI_CATEGORY {
		/**
		 * Declaration order is part of the contract. UpdateSummary switches on position plus one,
		 * so inserting or moving a constant shifts every case number after it. Example:
		 * E_LanguageSelect, the 52nd constant, is case 52.
		 */
		E_BlackVuePlayer,
		E_BlackVueWiFiSignal,
		E_AppAutoRotation,
		E_SWPlayer,
		E_TimeZone,

		E_ImageSetting,

		E_PROFILETYPE,
		E_VideoQuality,
		E_Brightness,
        E_Brightness_Rear,
		E_NormalRecord,
		E_VoiceRecord,
		E_DateDisplay,
		E_SpeedUnit,
		E_NormalRecordTime,
		E_EventRecordTime,
		E_StorageSetting,
		E_StorageRate,
		E_AutoParking,
		E_FileFormat,
		E_NORMALSENSOR1,
		E_NORMALSENSOR2,
		E_NORMALSENSOR3,
		E_PARKINGSENSOR1,
		E_PARKINGSENSOR2,
		E_PARKINGSENSOR3,
		E_MOTIONSENSOR,
		E_SPEEDALERT,
		E_LED2,
		E_NORMALCOLOR,
		E_PARKINGCOLOR,
		E_STARTVOICE,
		E_NORMALSTARTVOICE,
		E_EVENTSTARTVOICE,
		E_CHANGERECORDMODEVOICE,
		E_PARKINGMODEVOICE,
		E_ENDVOICE,
		E_SPEAKEROUT,
		E_VOLUME,
		E_AVOUT,
		E_USERINFO,
		E_AUTH_LOGIN_INFO,
		E_AUTORUN,

        E_ScreenBrightness,
		E_ScreenOnTime,
		E_RearMirror,
		E_BatterySaveMode,
		E_SafetyVoltage,
		E_SafetyTime,
		E_SafetyFormatPeriod,
        E_RearLRInversion,
		E_LanguageSelect
	}

	/**
	 * コンフィグスレッド
	 */
	private class LanguageAsyncTask extends AsyncTask<Void, String, Void>  {
		/**
		 * Has the same shape as the time-sync task but calls setLanguage with the name given
		 * before execute. Success closes the connection and posts LanguageChangeSuccess, and a
		 * negative result or no manager posts LanguageChangeFail. Communication errors post
		 * CommuStreamError with mode 5.
		 */
		private ProgressDialog dialog;
		private MutableBoolean cancel_oper = new MutableBoolean(false);
		private String strLanguage = "";

		/**
		 * Must be called before execute, otherwise the empty default name is what gets sent.
		 */
		public void setLanguage(final String language) {
			strLanguage = language;
		}

		@Override
		protected void onCancelled() {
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
		protected void onPreExecute() {
			{
				dialog = new ProgressDialog(ConfigurationWIFI_750LWActMain.this);
				dialog.setTitle(getString(R.string.in_processing));
				dialog.setMessage(getString(R.string.please_wait));
				dialog.setIndeterminate(true);
				dialog.setCancelable(false);
				dialog.show();
			}

			super.onPreExecute();
		}
		@Override
		protected Void doInBackground(Void... params) {
			try {
				int ret = -1;

				if (mCommuManager != null) {
					// Without a manager, ret stays at -1 and the user sees the failure message.
					ret = mCommuManager.setLanguage(strLanguage);
				}

				if (ret >= 0) {
					try {
						if (mCommuManager != null) {
							mCommuManager.close();
							mCommuManager = null;
						}
					} catch (CommuTimeoutException ce) {
						ce.printStackTrace();
					}
					Message msg = uiHandler.obtainMessage();
					Bundle b = new Bundle();
					b.putString("type", "LanguageChangeSuccess");
					msg.setData(b);
					uiHandler.sendMessage(msg);
				} else {
					Message msg = uiHandler.obtainMessage();
					Bundle b = new Bundle();
					b.putString("type", "LanguageChangeFail");
					msg.setData(b);
					uiHandler.sendMessage(msg);
				}
			} catch (CommuTimeoutException ce) {
				ce.printStackTrace();
				try {
					if(dialog != null) {
						dialog.dismiss();
						dialog = null;
					}
				} catch (Exception e) {
				}
				Message localMsg = uiHandler.obtainMessage();
				Bundle b = new Bundle();
				b.putString("type", "CommuStreamError");
				b.putInt("mode", 5);
				localMsg.setData(b);
				uiHandler.sendMessage(localMsg);
				return null;

			} catch (CommuInvalidProtocolException iae) {
				iae.printStackTrace();
				try {
					if(dialog != null) {
						dialog.dismiss();
						dialog = null;
					}
				} catch (Exception e) {
				}
				Message localMsg = uiHandler.obtainMessage();
				Bundle b = new Bundle();
				b.putString("type", "CommuStreamError");
				b.putInt("mode", 5);
				localMsg.setData(b);
				uiHandler.sendMessage(localMsg);
			}
			try {
				if(dialog != null) {
					dialog.dismiss();
					dialog = null;
				}
			} catch (Exception e) {
			}
			return  null;
		}

	}

	/**
	 * コンフィグスレッド
	 */
	private class UploadAsyncTask extends AsyncTask<Void, String, Void>  {
		/**
		 * Uploads the edited config, then asks the device to write it to permanent storage,
		 * retrying until saveSetting returns 1. It reports UploadSuccess or UploadFail to
		 * uiHander. With no mCommuManager the save step is skipped, and a successful upload alone
		 * counts as success.
		 */
		private ProgressDialog dialog;
		private MutableBoolean cancel_oper = new MutableBoolean(false);
		private boolean mIsLoginRequired = false;
		private boolean mFileListSuccess = false;

		public boolean isFileListFinished()
		{
			return mFileListSuccess;
		}

		@Override
		protected void onCancelled() {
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
		protected void onPreExecute() {
			// A progress dialog that cannot be cancelled by touch is shown for the whole upload
			// and save.
			dialog = new ProgressDialog(ConfigurationWIFI_750LWActMain.this);
			dialog.setTitle(getString(R.string.data_uploading));
			dialog.setMessage(getString(R.string.please_wait));
			dialog.setIndeterminate(true);
			dialog.setCancelable(false);
			dialog.show();
			super.onPreExecute();
		}
		@Override
		protected Void doInBackground(Void... params) {
			int ret;
			ret = upload_blackvue_config();
			// A cancel seen after the upload stops here, without posting any result to uiHander.
			if (cancel_oper.getBoolean()) {
				return  null;
			}
			if (ret < 0) {
				Message msg = uiHander.obtainMessage();
				Bundle b = new Bundle();
				b.putString("type", "UploadFail");
				msg.setData(b);
				uiHander.sendMessage(msg);
			} else {
				// save_ret starts at 0, so an exception from saveSetting counts as not saved.
				int save_ret = 0;
				if (mCommuManager != null) {
					try {
						Log.e(TAG,
								"saveSetting");
						save_ret = mCommuManager.saveSetting();
					} catch (CommuTimeoutException e) {
						e.printStackTrace();
					} catch (CommuInvalidProtocolException e) {
						e.printStackTrace();
					}
					int retry_count = 0;
					// Retry schedule: one retry after 3 s, then up to three rounds of a 1 s wait,
					// a re-upload and a save, so saveSetting is tried at most five times. Example:
					// results 0, 0, 0, 1 succeed on the second loop round. The re-upload's own
					// result is not checked.
					if( save_ret != 1) {
						// リトライ
						try {
							Thread.sleep(3000);
						} catch (InterruptedException ie) {
							ie.printStackTrace();
						}
						try {
							Log.e(TAG,
									"saveSetting");
							save_ret = mCommuManager.saveSetting();
						} catch (CommuTimeoutException e) {
							e.printStackTrace();
						} catch (CommuInvalidProtocolException e) {
							e.printStackTrace();
						}
					}
					while (save_ret != 1 && retry_count < 3) {
						// 1sec sleep
						try {
							Thread.sleep(1000);
						} catch (InterruptedException ie) {
							ie.printStackTrace();
						}

						upload_blackvue_config();
						try {
							Log.e(TAG,
									"saveSetting");
							save_ret = mCommuManager.saveSetting();
						} catch (CommuTimeoutException e) {
							e.printStackTrace();
						} catch (CommuInvalidProtocolException e) {
							e.printStackTrace();
						}
						retry_count++;
					}
					// After the last failed save the user gets UploadFail, and the dialog is
					// closed before returning.
					if (save_ret != 1) {
						// FailToWrite to nonVolatile
						Message msg = uiHander.obtainMessage();
						Bundle b = new Bundle();
						b.putString("type", "UploadFail");
						msg.setData(b);
						uiHander.sendMessage(msg);
						try {
							if(dialog != null) {
								dialog.dismiss();
								dialog = null;
							}
							return  null;
						} catch (Exception e) {
							return  null;
						}
					}
				}
				// Reached after an upload whose save was confirmed, or after an upload with no
				// manager at all.
				Message msg = uiHander.obtainMessage();
				Bundle b = new Bundle();
				b.putString("type", "UploadSuccess");
				msg.setData(b);
				uiHander.sendMessage(msg);
			}
			try {
				if(dialog != null) {
					dialog.dismiss();
					dialog = null;
				}
			} catch (Exception e) {
			}
			return  null;
		}

	}}
