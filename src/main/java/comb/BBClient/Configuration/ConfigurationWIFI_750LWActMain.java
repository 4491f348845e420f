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

/**
 * Preference screen for the 750LW model reached over WIFI. It listens for preference changes and
 * for data changes pushed through CommuManager.
 */
public class ConfigurationWIFI_750LWActMain extends PreferenceActivity implements View.OnClickListener,
	   DialogInterface.OnClickListener, SharedPreferences.OnSharedPreferenceChangeListener,
	   CommuDataExternalChangeListener, GlobalDefine { 
	
	private static final String TAG="ConfigurationWIFI_750LWActMain";
	
	public static final String MODEL_NAME = "750LW";
			
	public static final int PREF_APP_CONF_MODE = 2;
	public static final int PREF_FW_CONF_MODE = 4;
	
	public static final String PREF_CONF_MODE = "mode";
	public static final String PREF_DEVICE_IP = "ip";
	public static final String PREF_DEVICE_PORT = "port";
	public static final String PREF_DEVICE_MAC = "mac";
	public static final String PREF_OPER_TYPE = "oper";
	public static final String PREF_OPER_PATH = "path";
	
	public static final String AUTH_ID = "auth_id";
	public static final String AUTH_PASSWORD = "auth_password";

	public static final String LANGUAGE_KR = "KR";
	public static final String LANGUAGE_UK = "UK";
	public static final String LANGUAGE_US = "US";

	
	/**
	 * These feature switches are static, so a value set here is shared by every instance of this
	 * activity for the life of the process. All of them start as false.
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
	
	private INIFile AppIniConfig;
	private CheckBoxPreference LEDNormalModeColorCheckBox;
	private CheckBoxPreference LEDParkingModeColorCheckBox;
	
	private String mNetVersionIniPath = null;
	private String mSDVersionIniPath = null;
	private String mNetConfigIniPath= null;
	private String mSDConfigIniPath= null;
	
	private String mIdStr = null;
	private String mPasswordStr = null;
	private String insensitive_str = null;
	private String sensitive_str = null;
	private String bright_str = null;
	private String normal_str = null;
	private String quieter_str = null;
	private String louder_str = null;
	
	private UploadAsyncTask mUploadAsyncTask = null;
	private AutoSyncDateTimeAsyncTask mAutoSyncDateTimeAsyncTask;
	private boolean ENABLE_550GW_TEMPORARY = false;
	private boolean ENABLE_750LW_1_050_TEMPORARY = false;
	
	private boolean shared_pref_change_listener = false;
	private ListPreference TimeZoneList = null;
	private ButtonPreference mAutoSyncButtonPreferene = null;
	private ListPreference LanguageSelectList = null;
	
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
	
	private int mWifiPortVal = 0;
	private String mWifiIpStr = null;
	
	private CommuManager mCommuManager;
	
	/**
	 * Entry values are the position strings "0" to "17", not the storage rates themselves.
	 */
	private static final String[] storagerate_entry_index = {"0", "1", "2", "3", "4", "5", "6", "7", "8", "9", "10", "11", "12", "13", "14", "15", "16", "17"};
	/**
	 * The three storage-rate arrays run in parallel: index i of storagerate_entry_index names
	 * entry i in both string arrays, so all three must stay 18 long and in the same order. For
	 * example, index 5 shows as "N:20 E:50 P:30" and "N:20% E:50% P:30%".
	 */
	private static final String[] storagerate_entry_string = {"N:20 E:60 P:20", "N:30 E:50 P:20", "N:40 E:40 P:20", "N:50 E:30 P:20", "N:60 E:20 P:20", "N:20 E:50 P:30", "N:30 E:40 P:30", "N:40 E:30 P:30", "N:50 E:20 P:30", "N:20 E:40 P:40", "N:30 E:30 P:40", "N:40 E:20 P:40", "N:20 E:30 P:50", "N:30 E:20 P:50", "N:20 E:20 P:60" ,"N:40 E:60 P:0", "N:50 E:50 P:0", "N:60 E:40 P:0"};
	/**
	 * In every entry N, E and P add up to 100, and the last three entries (indexes 15 to 17) give
	 * P zero.
	 */
	private static final String[] storagerate_entry_string_with_percent = {"N:20% E:60% P:20%", "N:30% E:50% P:20%", "N:40% E:40% P:20%", "N:50% E:30% P:20%", "N:60% E:20% P:20%", "N:20% E:50% P:30%", "N:30% E:40% P:30%", "N:40% E:30% P:30%", "N:50% E:20% P:30%", "N:20% E:40% P:40%", "N:30% E:30% P:40%", "N:40% E:20% P:40%", "N:20% E:30% P:50%", "N:30% E:20% P:50%", "N:20% E:20% P:60%" ,"N:40% E:60% P:0%", "N:50% E:50% P:0%", "N:60% E:40% P:0%"};
	
	private boolean mSaveWIFIAuthToIni = false;

	private int mConfMode;
	private String mMacStr;
	private String mParamStr;
	
	private INIFile iniConfig = null;
	private INIFile iniVersion = null;
	
	private String mFWModelName;
	private String mFWVersionName;
	private String mFWConfVersionName;
	
	private String mDefaultExternalRootPath;
	
	private glob_application mGlobApplication;
	
	private boolean doGlobalCancel = false;
	
	private ListPreference LanguageList = null;
	
	// Handles the result of a configuration upload to the device.
	final Handler uiHander = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			
			String type_str = msg.getData().getString("type");
			// Every message posted to this handler must carry a "type" string, because compareTo
			// is called on it without a null check, unlike in uiHandler.
			if(type_str.compareTo("UploadSuccess") == 0) {
				if(mCommuManager != null) {
					try {
						// The connection is closed one second after the success message. This
						// handler runs on the thread that created the activity, so the UI waits
						// for that second.
						Thread.sleep(1000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					try {
						mCommuManager.close();
						// The field is cleared only when close() returns; after a
						// CommuTimeoutException it still refers to the old manager.
						mCommuManager = null;
					} catch (CommuTimeoutException e) {
						e.printStackTrace();
					}
				}
				
				// A successful upload that also saved the WIFI authentication returns 8011 and
				// sets doGlobalCancel. Any other success returns 100.
				if(mSaveWIFIAuthToIni) {
					Intent i = new Intent();
					setResult(8011, i);
					doGlobalCancel = true;
					finish();
				} else {
					Intent i = new Intent();
					setResult(100, i);
					finish();
				}
			} else if(type_str.compareTo("UploadFail") == 0) {
				String title_string = getString(R.string.wifi_fw_error);
				AlertDialog.Builder alt_bld = new AlertDialog.Builder(ConfigurationWIFI_750LWActMain.this);
				// This dialog cannot be cancelled, so the positive button is its only exit. It
				// returns 8011 with doGlobalCancel, the same result as an upload that saved the
				// authentication.
				alt_bld.setMessage(title_string).setCancelable(false)
					.setPositiveButton(getString(R.string.str_yes), new DialogInterface.OnClickListener() {
		           	@Override
		           	public void onClick(DialogInterface dialog, int id) {
		           		Intent i = new Intent();
		           		setResult(8011, i);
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
	      
	        // A message may carry "wifi_message_type", "type" or both. Each key is read separately
	        // and null-checked, so a message missing either key falls through harmlessly.
	        String type_str = msg.getData().getString("wifi_message_type");
	    
	        // Signal-strength notices are not acted on.
	        if(type_str != null && type_str.compareTo("weak_signal") == 0) {
	        } else if(type_str != null && type_str.compareTo("no_signal_end") == 0) {
	        }
	        
	        type_str = msg.getData().getString("type");
	        if(type_str != null && type_str.compareTo("CommuStateChanged") == 0) {
	        	// nothing to do
	        } else if(type_str != null && type_str.compareTo("CommuStreamError") == 0) {
	        	Intent i = new Intent();
				setResult(8012, i);
				doGlobalCancel = true;
				finish();
	        } else if(type_str != null && type_str.compareTo("AutoSyncSuccess") == 0) {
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
	        	String connection_err_str = getString(R.string.failed_to_auto_sync);
	    		// The failure dialogs can be cancelled and leave the activity open with the
	    		// listener still attached.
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
}
