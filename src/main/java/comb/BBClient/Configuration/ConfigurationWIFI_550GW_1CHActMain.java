/*
 * Edits a dash camera's INI configuration on a preference screen and, in network mode, posts the
 * edited file back to the camera. onCreate takes the source from the intent. With an "ip" extra it
 * downloads config.ini into app storage and reads the version data there; otherwise it reads both
 * from the Config folder under the "path" extra. It then checks model and version, builds the
 * hierarchy for mode 2 or 6, loads the INI values into the widgets and wires listeners. Each
 * listener writes its key into iniConfig and saves at once. Background tasks report through two
 * Handlers, which show dialogs and finish with a result code.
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
import android.preference.PreferenceScreen;
import android.widget.Toast;
import java.io.File;
import android.util.Log;
import android.util.Base64;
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

/*
 * Wi-Fi configuration screen for the 550GW 1CH and 650GW 1CH models.
 */
public class ConfigurationWIFI_550GW_1CHActMain extends PreferenceActivity implements View.OnClickListener, DialogInterface.OnClickListener,
																					SharedPreferences.OnSharedPreferenceChangeListener,
																					CommuDataExternalChangeListener,
																					GlobalDefine
{
	/**
	 * Log tag used when the two LED colour values are logged while loading.
	 */
	private final static String TAG = ConfigurationWIFI_550GW_1CHActMain.class.getSimpleName();

	/**
	 * Fallback for mModelName when the version file names a model outside MODELS; it is also the
	 * value mModelName holds before onCreate reads that file.
	 */
	public static final String MODEL_NAME = "550GW1CH";
	// The models whose fronts start this screen; the camera's version.bin names which one.
	static final java.util.List<String> MODELS = java.util.Arrays.asList("550GW1CH", "650GW1CH");
	/**
	 * Model name used for the screen title and passed to checkVersion. It is set from the version
	 * file's firmware model only when MODELS contains that name; any other name leaves MODEL_NAME
	 * here.
	 */
	private String mModelName = MODEL_NAME;

	public static final String LANGUAGE_KR = "KR";
	public static final String LANGUAGE_UK = "UK";
	public static final String LANGUAGE_US = "US";

	/**
	 * 2 is the mode value that onCreate and InitDynamicPreference test for the
	 * application-settings screen; the firmware-settings screen is chosen by mode 6.
	 */
	public static final int PREF_APP_CONF_MODE				= 2;
	public static final int PREF_FW_CONF_MODE				= 4;

	/**
	 * Keys of the intent extras. onCreate reads the same literal strings rather than these
	 * constants, so a changed key must be changed in both places.
	 */
	public final static String PREF_CONF_MODE	 			= "mode"; 
	public final static String PREF_OPER_TYPE 				= "oper";
	public final static String PREF_OPER_PATH 				= "path";
	public final static String PREF_DEVICE_IP 				= "ip";
	public final static String PREF_DEVICE_PORT 			= "port";
	public final static String PREF_DEVICE_MAC 				= "mac";


	/**
	 * Extras carrying the camera login, used by get_web_auth for the download and by
	 * upload_blackvue_config for the upload.
	 */
	public final static String AUTH_ID						= "auth_id";
	public final static String AUTH_PASSWORD				= "auth_password";

	/**
	 * Feature switches shared by every instance because they are static. onCreate only ever
	 * assigns true to the first, second and fourth, so once set they stay on for later screens in
	 * the same process. ENABLE_LANGUAGE is only ever assigned false in this class.
	 */
	public static boolean ENABLE_USER_INFO_FEATURE 			= false;
	public static boolean ENABLE_TIMESYNC 					= false;
	public static boolean ENABLE_LANGUAGE					= false;
	public static boolean ENABLE_VIDEO_QUALITY_CHANGE		= false;
	
	/**
	 * Camera login from the intent, used for HTTP basic authentication on both the download and
	 * the upload.
	 */
	private String mIdStr;
	private String mPasswordStr;
	/**
	 * Camera address. Non-null selects network mode and null selects local path mode; the
	 * download, the save bar, the back key, finish() and the default SSID all branch on it.
	 */
	private String mWifiIpStr;
	/**
	 * HTTP port, part of both URLs and of the AuthScope that get_web_auth registers the login for.
	 */
	private int mWifiPortVal;
	/**
	 * Screen mode from the "mode" extra: 2 builds application settings and 6 builds firmware
	 * settings. For any other value onCreate builds no hierarchy.
	 */
	private int mConfMode;

	private String mParamStr;
	/**
	 * Camera MAC from the intent. Its last six hex digits form the default SSID shown when the INI
	 * holds an empty ap_ssid.
	 */
	private String mMacStr;

	/**
	 * Command channel to the camera. onCreate sets it only in network mode, for a model in MODELS
	 * with config version 1.060 or more. The time-sync, language and upload paths close it and set
	 * it to null after use, and finish() sends enterSetting(false) through it while it is still
	 * set.
	 */
	private CommuManager mCommuManager;
	
    /**
     * Copies in the app's files directory. download_from_http_with_auth writes net_config.ini
     * there through openFileOutput, so the name must match the one passed to that call;
     * net_version.bin has to be present already.
     */
    private String mNetConfigIniPath;
    private String mNetVersionIniPath;
    /**
     * Paths under the Config folder of the "path" extra, used in local mode instead of the network
     * copies.
     */
    private String mSDConfigIniPath;
    private String mSDVersionIniPath;
    
    private String mDefaultExternalRootPath;

    /**
     * Firmware model, version and config version passed by the caller. finish() needs the model
     * and config version to decide whether to release the setting mode, and finishes at once if
     * either is null.
     */
    private String mFWVersionName;
    private String mFWModelName;
    private String mFWConfVersionName;


    /**
     * Scratch array that UpdateSummary refills from a string-array resource whenever it needs an
     * entry label.
     */
    private String[] PreferenceTextArray;


    /**
     * Seek-bar end labels. They are loaded in onCreate before the hierarchy is built, because the
     * SeekBarPreference constructors receive them.
     */
    private String insensitive_str = null;
    private String sensitive_str = null;

    private String bright_str = null;
    private String normal_str = null;
    private String quieter_str = null;
    private String louder_str = null;
    
	/**
	 * prog2.ini in app storage. Every Read/Write helper reopens it, so this field holds whatever
	 * the most recent helper call opened.
	 */
	private INIFile AppIniConfig;
	private glob_application mGlobApplication;
    
	/**
	 * Running upload, kept so that onPause can cancel it.
	 */
	private UploadAsyncTask mUploadAsyncTask = null;
	private AutoSyncDateTimeAsyncTask mAutoSyncDateTimeAsyncTask;

	/**
	 * When true, the video-quality list is not built, loaded or wired. onCreate sets it only when
	 * the version check passes, so the list appears only when that check fails and checkVersion
	 * returns a code not handled there, such as 0.
	 */
	private boolean ENABLE_550GW_TEMPORARY = false;

	/**
	 * Gates the speed-alert preference, its voice check box, their loading and their listeners.
	 * onCreate sets it together with ENABLE_550GW_TEMPORARY.
	 */
	private boolean ENABLE_SPEED_ALERT_FEATURE = false;
	
	private boolean shared_pref_change_listener = false;

	
	/**
	 * Set when the AP login is saved into the INI. After a successful upload it makes the screen
	 * close at once instead of showing the reboot notice.
	 */
	private boolean mSaveWIFIAuthToIni = false;
	
	
	/**
	 * Widgets created while the hierarchy is built. Those behind a feature flag stay null when the
	 * flag is off, so the loading and listener code reaches them only behind the same flag.
	 */
	private ListPreference TimeZoneList = null;
	private ButtonPreference mAutoSyncButtonPreferene = null;;
	private ListPreference ImageSettingList= null;
	private CheckBoxPreference ProfileTypeCheckBox= null;
	private ListPreference VideoQualityList = null;
	private SeekBarPreference BrightnessSeekBar = null;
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
	
	/**
	 * The security LED colour boxes have no key, so no value is persisted for them and only their
	 * change listeners see user changes.
	 */
	private CheckBoxPreference LEDNormalModeColorCheckBox;
	private CheckBoxPreference LEDParkingModeColorCheckBox;
	
	private CheckBoxPreference FinishGuideCheckBox = null;
	
	private CheckBoxPreference SpeedAlertVoiceCheckBox = null;
	private SeekBarPreference VolumeSeekBar = null;
	
	/**
	 * Shows the AP SSID and password. Its change value arrives as "id####password" and is handled
	 * in InitPreferenceEvent.
	 */
	private AuthConfigurationPreference mAPAuthConfiguration = null;
	
	private CheckBoxPreference OnStartCheckBox = null;
	
	/**
	 * iniConfig is the config.ini being edited, either the network copy or the path copy, and
	 * InitDynamicPreference opens it. iniVersion is the version file opened in onCreate; it is
	 * read for model, language and firmware version and rewritten by the language listener.
	 */
	private INIFile iniConfig = null;
	private INIFile iniVersion = null;
	
	private UserInfoDialog mUserInfoDialog = null;
	
	

	/**
	 * Set before finishing on the result-dialog paths, so that finish() skips releasing the
	 * setting mode.
	 */
	private boolean doGlobalCancel = false;

	private ListPreference LanguageList = null;
	
	/**
	 * Storage-rate options: 18 position strings from 0 to 17, plus two label arrays that differ
	 * only by the percent signs. Each label splits 100 among N, E and P, e.g. 20 + 60 + 20 or 40 +
	 * 60 + 0.
	 */
	private static final String[] storagerate_entry_index = { "0", "1", "2", "3", "4", "5", "6", "7", "8",
															"9", "10", "11", "12", "13", "14", "15", "16", "17"};
	private static final String[] storagerate_entry_string = { "N:20 E:60 P:20", "N:30 E:50 P:20"
				, "N:40 E:40 P:20"	, "N:50 E:30 P:20", "N:60 E:20 P:20"
				, "N:20 E:50 P:30", "N:30 E:40 P:30", "N:40 E:30 P:30"	, "N:50 E:20 P:30" 
				, "N:20 E:40 P:40", "N:30 E:30 P:40", "N:40 E:20 P:40"	, "N:20 E:30 P:50"
				, "N:30 E:20 P:50", "N:20 E:20 P:60", "N:40 E:60 P:0"	, "N:50 E:50 P:0"
				, "N:60 E:40 P:0"};
	private static final String[] storagerate_entry_string_with_percent = { "N:20% E:60% P:20%", "N:30% E:50% P:20%"
		, "N:40% E:40% P:20%"	, "N:50% E:30% P:20%", "N:60% E:20% P:20%"
		, "N:20% E:50% P:30%", "N:30% E:40% P:30%", "N:40% E:30% P:30%"	, "N:50% E:20% P:30%" 
		, "N:20% E:40% P:40%", "N:30% E:30% P:40%", "N:40% E:20% P:40%"	, "N:20% E:30% P:50%"
		, "N:30% E:20% P:50%", "N:20% E:20% P:60%", "N:40% E:60% P:0%"	, "N:50% E:50% P:0%"
		, "N:60% E:40% P:0%" };

	/**
	 * Receives the upload result from UploadAsyncTask on the main thread, where the activity and
	 * this Handler are created. UploadSuccess closes the channel and then finishes, either at once
	 * or after the reboot notice. UploadFail shows an error whose Yes also finishes with
	 * GLOBAL_CANCEL.
	 */
	final Handler uiHander = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			super.handleMessage(msg);

			// Upload messages carry "type" as UploadSuccess or UploadFail, set by UploadAsyncTask.
			String type_str = msg.getData().getString("type");
			
			if (type_str.compareTo("UploadSuccess") == 0)
			{
			    if (mCommuManager != null)
			    {
			    	try 
			    	{
						// Pauses the main thread for one second before closing the channel.
						// UploadAsyncTask already waited one second before calling saveSetting, so
						// the close comes at least two seconds after the upload.
						Thread.sleep(1000);
					} 
			    	catch (InterruptedException e1) 
			    	{
						e1.printStackTrace();
					}
			    	try 
			    	{
			    		// Closing and clearing the channel here means a later finish() finds it
			    		// null and skips enterSetting(false); doInBackground's doGlobalCancel has
			    		// the same effect.
			    		mCommuManager.close();
			    		mCommuManager = null;
					} 
			    	catch (CommuTimeoutException e) 
			    	{
						e.printStackTrace();
					}
			    }
			    
				// When the AP login was saved in this session, the screen closes without the
				// reboot notice.
				if(mSaveWIFIAuthToIni == true)
				{
					///////////////////////////////////////////////////////////////////////////////////////////////
					// INI 파일 형태로 인증 정보를 저장 했을 경우 성공 메시지 없이 바로 종료 처리 한다.
					///////////////////////////////////////////////////////////////////////////////////////////////

					Intent i = new Intent();
					setResult(glob_application.GLOBAL_CANCEL, i);

					// Marks the close as final, so finish() does not try to release the setting
					// mode.
					doGlobalCancel = true;
					finish();
				}
				else
				{
					///////////////////////////////////////////////////////////////////////////////////////////////
					// 업데이트 성공시 메시지 처리
					///////////////////////////////////////////////////////////////////////////////////////////////

					AlertDialog.Builder inside_alt_bld  = new AlertDialog.Builder(ConfigurationWIFI_550GW_1CHActMain.this);
					// The result is set only when the user confirms. The dialog cannot be
					// cancelled, so its Yes button is the way out.
					inside_alt_bld.setMessage(getString(R.string.wifi_will_be_disconnected_because_of_reboot))
						.setCancelable(false)
						.setPositiveButton(getString(R.string.str_yes),
							new DialogInterface.OnClickListener() 
							{
								public void onClick(DialogInterface dialog, int id) 
								{
									Intent i = new Intent();
									setResult(glob_application.GLOBAL_CANCEL, i);

									doGlobalCancel = true;
									finish();
								}
							});

					AlertDialog alert = inside_alt_bld.create();
					alert.setIcon(R.drawable.dinfo);
					alert.show();
				}
			}

			else if (type_str.compareTo("UploadFail") == 0)
			{
				///////////////////////////////////////////////////////////////////////////////////////////////
				// 업데이트 실패시 메시지 처리
				///////////////////////////////////////////////////////////////////////////////////////////////

				String title_string = ConfigurationWIFI_550GW_1CHActMain.this.getString(R.string.wifi_fw_error);

				AlertDialog.Builder alt_bld  = new AlertDialog.Builder(ConfigurationWIFI_550GW_1CHActMain.this);
				// Upload failure: the dialog is not cancellable, and its Yes closes the screen
				// with GLOBAL_CANCEL, the same code that success uses.
				alt_bld.setMessage(title_string)
					.setCancelable(false)
					.setPositiveButton(ConfigurationWIFI_550GW_1CHActMain.this.getString(R.string.str_yes),
						new DialogInterface.OnClickListener() 
						{
							public void onClick(DialogInterface dialog, int id) 
							{
								Intent i = new Intent();
								setResult(glob_application.GLOBAL_CANCEL, i);

								doGlobalCancel = true;
								finish();
							}
						})
					.setOnCancelListener(new DialogInterface.OnCancelListener() 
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

		}
	};

	/**
	 * Second Handler, fed by onExternalDataChanged and by the time-sync and language tasks. Only
	 * the "type" value decides what happens.
	 */
	final Handler uiHandler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			super.handleMessage(msg);

			// This key is read first, but every branch for it is empty, so Wi-Fi signal messages
			// change nothing here.
			String type_str = msg.getData().getString("wifi_message_type");

			// Wi-Fi signal messages need no handling here
			if(type_str == null)
			{
			}
			else if(type_str.compareTo("weak_signal") == 0)
			{
			}
			else if(type_str.compareTo("no_signal_end") == 0)
			{
			}
			
			// CommuStateChanged is accepted and ignored. CommuStreamError closes the screen with a
			// network-error result.
			type_str = msg.getData().getString("type");
			
			if(type_str == null)
			{
			}
			else if(type_str.compareTo("CommuStateChanged") == 0)
			{
			}
			else if(type_str.compareTo("CommuStreamError") == 0)
			{
				/////////////////////////////////////////////////////////////////////////////////////
				// 스트림 연결 에러
				/////////////////////////////////////////////////////////////////////////////////////

				Intent i = new Intent();
				// GLOBAL_CANCEL_WITH_NETWORKERROR reports the stream failure to the caller, and
				// doGlobalCancel makes finish() skip enterSetting(false).
				setResult(glob_application.GLOBAL_CANCEL_WITH_NETWORKERROR, i);

				doGlobalCancel = true;
				finish();
			}
			else if(type_str.compareTo("AutoSyncSuccess") == 0)
			{
				/////////////////////////////////////////////////////////////////////////////////////
				// 성공시
				/////////////////////////////////////////////////////////////////////////////////////

				// 외부 데이터 변경 리스너 해제
				if(mCommuManager != null)
				{
					// Detaches this activity from the channel, if one is still held, so no further
					// state or stream messages arrive.
					mCommuManager.setOnExternalDataChangeListener(null);
				}

				String connection_err_str = getString(R.string.success_of_auto_sync);

				// Two dialogs follow each other: first the success notice, then the reboot notice,
				// whose Yes closes the screen with GLOBAL_CANCEL.
				new AlertDialog.Builder(ConfigurationWIFI_550GW_1CHActMain.this)
	    		.setCancelable(false)
				.setIcon(R.drawable.dinfo)
				.setMessage(connection_err_str)
				.setPositiveButton(getString(R.string.str_yes), new DialogInterface.OnClickListener() 
				{
					public void onClick(DialogInterface dialog, int which) 
					{
						dialog.dismiss();

						AlertDialog.Builder inside_alt_bld  = new AlertDialog.Builder(ConfigurationWIFI_550GW_1CHActMain.this);
						inside_alt_bld.setMessage(getString(R.string.wifi_will_be_disconnected_because_of_reboot))
							.setCancelable(false)
							.setPositiveButton(getString(R.string.str_yes),
								new DialogInterface.OnClickListener() 
								{
									public void onClick(DialogInterface dialog, int id) 
									{
										Intent i = new Intent();
										setResult(glob_application.GLOBAL_CANCEL, i);

										doGlobalCancel = true;
										finish();
									}
								});

						AlertDialog alert = inside_alt_bld.create();
						alert.setIcon(R.drawable.dinfo);
						alert.show();
					}
				}).show();
			}
			else if(type_str.compareTo("AutoSyncFail") == 0)
			{
				/////////////////////////////////////////////////////////////////////////////////////
				// 실패시
				/////////////////////////////////////////////////////////////////////////////////////

				String connection_err_str = getString(R.string.failed_to_auto_sync);

				// The failure dialog is cancellable and leaves the screen open, so the time-sync
				// item can be tapped again.
				new AlertDialog.Builder(ConfigurationWIFI_550GW_1CHActMain.this)
				.setIcon(R.drawable.dinfo)
				.setMessage(connection_err_str)
				.setPositiveButton(getString(R.string.str_yes), new DialogInterface.OnClickListener() 
				{
					public void onClick(DialogInterface dialog, int which) 
					{
						dialog.dismiss();
					}
				}).show();
			}
			else if(type_str.compareTo("LanguageChangeSuccess") == 0)
			{
				/////////////////////////////////////////////////////////////////////////////////////
				// 성공시
				/////////////////////////////////////////////////////////////////////////////////////

				// 외부 데이터 변경 리스너 해제
				if(mCommuManager != null)
				{
					mCommuManager.setOnExternalDataChangeListener(null);
				}

				String connection_err_str = getString(R.string.success_of_language_change);

				new AlertDialog.Builder(ConfigurationWIFI_550GW_1CHActMain.this)
	    		.setCancelable(false)
				.setIcon(R.drawable.dinfo)
				.setMessage(connection_err_str)
				.setPositiveButton(getString(R.string.str_yes), new DialogInterface.OnClickListener() 
				{
					public void onClick(DialogInterface dialog, int which) 
					{
						dialog.dismiss();

						Intent i = new Intent();
						// Result code 100 reports a language change. doGlobalCancel stays false,
						// but the task cleared mCommuManager before posting this message, so
						// finish() skips enterSetting(false).
						setResult(100, i);
						finish();
					}
				}).show();
			}
			else if(type_str.compareTo("LanguageChangeFail") == 0)
			{
				/////////////////////////////////////////////////////////////////////////////////////
				// 실패시
				/////////////////////////////////////////////////////////////////////////////////////

				String connection_err_str = getString(R.string.failed_to_language_change);
				
				new AlertDialog.Builder(ConfigurationWIFI_550GW_1CHActMain.this)
				.setIcon(R.drawable.dinfo)
				.setMessage(connection_err_str)
				.setPositiveButton(getString(R.string.str_yes), new DialogInterface.OnClickListener() 
				{
					public void onClick(DialogInterface dialog, int which) 
					{
						dialog.dismiss();
					}
				}).show();
			}
		}
	};
	/**
	 * Cached lookup tables, filled on first use by the two methods below.
	 */
	private static int[] $SWITCH_TABLE$comb$BBClient$Configuration$ConfigurationWIFI_550GW_1CHActMain$ENUM_INI_CATEGORY;
	private static int[] $SWITCH_TABLE$comb$BBClient$GlobalDefine$EnDeviceModelType;

	/*
	 * Lazily built map from ENUM_INI_CATEGORY ordinals to switch case numbers.
	 */
	static int[] $SWITCH_TABLE$comb$BBClient$Configuration$ConfigurationWIFI_550GW_1CHActMain$ENUM_INI_CATEGORY()
	{
		// Each slot holds its constant's ordinal plus one. For example, E_TimeZone has ordinal 4
		// and maps to case 5 in UpdateSummary. A slot whose assignment throws NoSuchFieldError
		// stays 0, which matches no case and falls to default. The table is cached after the first
		// call.
		int[] table = $SWITCH_TABLE$comb$BBClient$Configuration$ConfigurationWIFI_550GW_1CHActMain$ENUM_INI_CATEGORY;
		if (table == null)
		{
			table = new int[ENUM_INI_CATEGORY.values().length];
			try {
				table[ENUM_INI_CATEGORY.E_AUTH_LOGIN_INFO.ordinal()] = 41;
			} catch (NoSuchFieldError e) {}
			try {
				table[ENUM_INI_CATEGORY.E_AUTORUN.ordinal()] = 42;
			} catch (NoSuchFieldError e) {}
			try {
				table[ENUM_INI_CATEGORY.E_AVOUT.ordinal()] = 39;
			} catch (NoSuchFieldError e) {}
			try {
				table[ENUM_INI_CATEGORY.E_AppAutoRotation.ordinal()] = 3;
			} catch (NoSuchFieldError e) {}
			try {
				table[ENUM_INI_CATEGORY.E_AutoParking.ordinal()] = 18;
			} catch (NoSuchFieldError e) {}
			try {
				table[ENUM_INI_CATEGORY.E_BlackVuePlayer.ordinal()] = 1;
			} catch (NoSuchFieldError e) {}
			try {
				table[ENUM_INI_CATEGORY.E_BlackVueWiFiSignal.ordinal()] = 2;
			} catch (NoSuchFieldError e) {}
			try {
				table[ENUM_INI_CATEGORY.E_Brightness.ordinal()] = 9;
			} catch (NoSuchFieldError e) {}
			try {
				table[ENUM_INI_CATEGORY.E_CHANGERECORDMODEVOICE.ordinal()] = 34;
			} catch (NoSuchFieldError e) {}
			try {
				table[ENUM_INI_CATEGORY.E_DateDisplay.ordinal()] = 12;
			} catch (NoSuchFieldError e) {}
			try {
				table[ENUM_INI_CATEGORY.E_ENDVOICE.ordinal()] = 36;
			} catch (NoSuchFieldError e) {}
			try {
				table[ENUM_INI_CATEGORY.E_EVENTSTARTVOICE.ordinal()] = 33;
			} catch (NoSuchFieldError e) {}
			try {
				table[ENUM_INI_CATEGORY.E_EventRecordTime.ordinal()] = 15;
			} catch (NoSuchFieldError e) {}
			try {
				table[ENUM_INI_CATEGORY.E_FileFormat.ordinal()] = 19;
			} catch (NoSuchFieldError e) {}
			try {
				table[ENUM_INI_CATEGORY.E_ImageSetting.ordinal()] = 6;
			} catch (NoSuchFieldError e) {}
			try {
				table[ENUM_INI_CATEGORY.E_LED2.ordinal()] = 28;
			} catch (NoSuchFieldError e) {}
			try {
				table[ENUM_INI_CATEGORY.E_LanguageSelect.ordinal()] = 43;
			} catch (NoSuchFieldError e) {}
			try {
				table[ENUM_INI_CATEGORY.E_MOTIONSENSOR.ordinal()] = 26;
			} catch (NoSuchFieldError e) {}
			try {
				table[ENUM_INI_CATEGORY.E_NORMALCOLOR.ordinal()] = 29;
			} catch (NoSuchFieldError e) {}
			try {
				table[ENUM_INI_CATEGORY.E_NORMALSENSOR1.ordinal()] = 20;
			} catch (NoSuchFieldError e) {}
			try {
				table[ENUM_INI_CATEGORY.E_NORMALSENSOR2.ordinal()] = 21;
			} catch (NoSuchFieldError e) {}
			try {
				table[ENUM_INI_CATEGORY.E_NORMALSENSOR3.ordinal()] = 22;
			} catch (NoSuchFieldError e) {}
			try {
				table[ENUM_INI_CATEGORY.E_NORMALSTARTVOICE.ordinal()] = 32;
			} catch (NoSuchFieldError e) {}
			try {
				table[ENUM_INI_CATEGORY.E_NormalRecord.ordinal()] = 10;
			} catch (NoSuchFieldError e) {}
			try {
				table[ENUM_INI_CATEGORY.E_NormalRecordTime.ordinal()] = 14;
			} catch (NoSuchFieldError e) {}
			try {
				table[ENUM_INI_CATEGORY.E_PARKINGCOLOR.ordinal()] = 30;
			} catch (NoSuchFieldError e) {}
			try {
				table[ENUM_INI_CATEGORY.E_PARKINGMODEVOICE.ordinal()] = 35;
			} catch (NoSuchFieldError e) {}
			try {
				table[ENUM_INI_CATEGORY.E_PARKINGSENSOR1.ordinal()] = 23;
			} catch (NoSuchFieldError e) {}
			try {
				table[ENUM_INI_CATEGORY.E_PARKINGSENSOR2.ordinal()] = 24;
			} catch (NoSuchFieldError e) {}
			try {
				table[ENUM_INI_CATEGORY.E_PARKINGSENSOR3.ordinal()] = 25;
			} catch (NoSuchFieldError e) {}
			try {
				table[ENUM_INI_CATEGORY.E_PROFILETYPE.ordinal()] = 7;
			} catch (NoSuchFieldError e) {}
			try {
				table[ENUM_INI_CATEGORY.E_SPEEDALERT.ordinal()] = 27;
			} catch (NoSuchFieldError e) {}
			try {
				table[ENUM_INI_CATEGORY.E_SPEEDALERTVOICE.ordinal()] = 37;
			} catch (NoSuchFieldError e) {}
			try {
				table[ENUM_INI_CATEGORY.E_STARTVOICE.ordinal()] = 31;
			} catch (NoSuchFieldError e) {}
			try {
				table[ENUM_INI_CATEGORY.E_SWPlayer.ordinal()] = 4;
			} catch (NoSuchFieldError e) {}
			try {
				table[ENUM_INI_CATEGORY.E_SpeedUnit.ordinal()] = 13;
			} catch (NoSuchFieldError e) {}
			try {
				table[ENUM_INI_CATEGORY.E_StorageRate.ordinal()] = 17;
			} catch (NoSuchFieldError e) {}
			try {
				table[ENUM_INI_CATEGORY.E_StorageSetting.ordinal()] = 16;
			} catch (NoSuchFieldError e) {}
			try {
				table[ENUM_INI_CATEGORY.E_TimeZone.ordinal()] = 5;
			} catch (NoSuchFieldError e) {}
			try {
				table[ENUM_INI_CATEGORY.E_USERINFO.ordinal()] = 40;
			} catch (NoSuchFieldError e) {}
			try {
				table[ENUM_INI_CATEGORY.E_VOLUME.ordinal()] = 38;
			} catch (NoSuchFieldError e) {}
			try {
				table[ENUM_INI_CATEGORY.E_VideoQuality.ordinal()] = 8;
			} catch (NoSuchFieldError e) {}
			try {
				table[ENUM_INI_CATEGORY.E_VoiceRecord.ordinal()] = 11;
			} catch (NoSuchFieldError e) {}
			$SWITCH_TABLE$comb$BBClient$Configuration$ConfigurationWIFI_550GW_1CHActMain$ENUM_INI_CATEGORY = table;
		}
		return table;
	}

	/*
	 * Lazily built map from EnDeviceModelType ordinals to switch case numbers.
	 */
	static int[] $SWITCH_TABLE$comb$BBClient$GlobalDefine$EnDeviceModelType()
	{
		// Model types map to case numbers that _IsValidConfigVersion tests. It acts only on 32 to
		// 35: EnDeviceModelType650GW_1CH_1_060 and _1_061 map to 32 and 33, and
		// EnDeviceModelType550GW_1CH_1_060 and _1_061 map to 34 and 35. Unassigned slots stay 0
		// and reach its default.
		int[] table = $SWITCH_TABLE$comb$BBClient$GlobalDefine$EnDeviceModelType;
		if (table == null)
		{
			table = new int[GlobalDefine.EnDeviceModelType.values().length];
			try {
				table[GlobalDefine.EnDeviceModelType.EnDeviceModelType500.ordinal()] = 31;
			} catch (NoSuchFieldError e) {}
			try {
				table[GlobalDefine.EnDeviceModelType.EnDeviceModelType500GW.ordinal()] = 22;
			} catch (NoSuchFieldError e) {}
			try {
				table[GlobalDefine.EnDeviceModelType.EnDeviceModelType500GW_1_040.ordinal()] = 23;
			} catch (NoSuchFieldError e) {}
			try {
				table[GlobalDefine.EnDeviceModelType.EnDeviceModelType500GW_1_060.ordinal()] = 24;
			} catch (NoSuchFieldError e) {}
			try {
				table[GlobalDefine.EnDeviceModelType.EnDeviceModelType500GW_1_061.ordinal()] = 25;
			} catch (NoSuchFieldError e) {}
			try {
				table[GlobalDefine.EnDeviceModelType.EnDeviceModelType500W.ordinal()] = 19;
			} catch (NoSuchFieldError e) {}
			try {
				table[GlobalDefine.EnDeviceModelType.EnDeviceModelType500W_1_060.ordinal()] = 20;
			} catch (NoSuchFieldError e) {}
			try {
				table[GlobalDefine.EnDeviceModelType.EnDeviceModelType500W_1_061.ordinal()] = 21;
			} catch (NoSuchFieldError e) {}
			try {
				table[GlobalDefine.EnDeviceModelType.EnDeviceModelType530W.ordinal()] = 17;
			} catch (NoSuchFieldError e) {}
			try {
				table[GlobalDefine.EnDeviceModelType.EnDeviceModelType530W_1_061.ordinal()] = 18;
			} catch (NoSuchFieldError e) {}
			try {
				table[GlobalDefine.EnDeviceModelType.EnDeviceModelType540W.ordinal()] = 16;
			} catch (NoSuchFieldError e) {}
			try {
				table[GlobalDefine.EnDeviceModelType.EnDeviceModelType550GW.ordinal()] = 13;
			} catch (NoSuchFieldError e) {}
			try {
				table[GlobalDefine.EnDeviceModelType.EnDeviceModelType550GW_1CH_1_060.ordinal()] = 34;
			} catch (NoSuchFieldError e) {}
			try {
				table[GlobalDefine.EnDeviceModelType.EnDeviceModelType550GW_1CH_1_061.ordinal()] = 35;
			} catch (NoSuchFieldError e) {}
			try {
				table[GlobalDefine.EnDeviceModelType.EnDeviceModelType550GW_1_060.ordinal()] = 14;
			} catch (NoSuchFieldError e) {}
			try {
				table[GlobalDefine.EnDeviceModelType.EnDeviceModelType550GW_1_061.ordinal()] = 15;
			} catch (NoSuchFieldError e) {}
			try {
				table[GlobalDefine.EnDeviceModelType.EnDeviceModelType600GW.ordinal()] = 10;
			} catch (NoSuchFieldError e) {}
			try {
				table[GlobalDefine.EnDeviceModelType.EnDeviceModelType600GW_1_060.ordinal()] = 11;
			} catch (NoSuchFieldError e) {}
			try {
				table[GlobalDefine.EnDeviceModelType.EnDeviceModelType600GW_1_061.ordinal()] = 12;
			} catch (NoSuchFieldError e) {}
			try {
				table[GlobalDefine.EnDeviceModelType.EnDeviceModelType650GW.ordinal()] = 7;
			} catch (NoSuchFieldError e) {}
			try {
				table[GlobalDefine.EnDeviceModelType.EnDeviceModelType650GW_1CH_1_060.ordinal()] = 32;
			} catch (NoSuchFieldError e) {}
			try {
				table[GlobalDefine.EnDeviceModelType.EnDeviceModelType650GW_1CH_1_061.ordinal()] = 33;
			} catch (NoSuchFieldError e) {}
			try {
				table[GlobalDefine.EnDeviceModelType.EnDeviceModelType650GW_1_060.ordinal()] = 8;
			} catch (NoSuchFieldError e) {}
			try {
				table[GlobalDefine.EnDeviceModelType.EnDeviceModelType650GW_1_061.ordinal()] = 9;
			} catch (NoSuchFieldError e) {}
			try {
				table[GlobalDefine.EnDeviceModelType.EnDeviceModelType730L.ordinal()] = 29;
			} catch (NoSuchFieldError e) {}
			try {
				table[GlobalDefine.EnDeviceModelType.EnDeviceModelType730L_1_050.ordinal()] = 30;
			} catch (NoSuchFieldError e) {}
			try {
				table[GlobalDefine.EnDeviceModelType.EnDeviceModelType750L.ordinal()] = 27;
			} catch (NoSuchFieldError e) {}
			try {
				table[GlobalDefine.EnDeviceModelType.EnDeviceModelType750LW.ordinal()] = 6;
			} catch (NoSuchFieldError e) {}
			try {
				table[GlobalDefine.EnDeviceModelType.EnDeviceModelType750LW_1_050.ordinal()] = 4;
			} catch (NoSuchFieldError e) {}
			try {
				table[GlobalDefine.EnDeviceModelType.EnDeviceModelType750LW_1_051.ordinal()] = 5;
			} catch (NoSuchFieldError e) {}
			try {
				table[GlobalDefine.EnDeviceModelType.EnDeviceModelType750LW_1_060.ordinal()] = 2;
			} catch (NoSuchFieldError e) {}
			try {
				table[GlobalDefine.EnDeviceModelType.EnDeviceModelType750LW_1_061.ordinal()] = 3;
			} catch (NoSuchFieldError e) {}
			try {
				table[GlobalDefine.EnDeviceModelType.EnDeviceModelType750L_1_050.ordinal()] = 26;
			} catch (NoSuchFieldError e) {}
			try {
				table[GlobalDefine.EnDeviceModelType.EnDeviceModelType750L_1_061.ordinal()] = 28;
			} catch (NoSuchFieldError e) {}
			try {
				table[GlobalDefine.EnDeviceModelType.EnDeviceModelTypeUndefined.ordinal()] = 1;
			} catch (NoSuchFieldError e) {}
			$SWITCH_TABLE$comb$BBClient$GlobalDefine$EnDeviceModelType = table;
		}
		return table;
	}
	
	/**
	 * Order matters here. The feature flags are settled from the version file before the hierarchy
	 * is built, because createFWPreferenceHierarchy adds or omits widgets by those flags, and the
	 * later loading and wiring touch only widgets the same flags created. Error paths before the
	 * build return early and leave no preference screen, which onDestroy allows for.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		
		mGlobApplication = (glob_application) getApplicationContext();
		
		mGlobApplication = (glob_application) getApplicationContext();
		// isAutoRotation gives 2 for portrait and 1 for landscape; anything else lets the system
		// choose. WriteAutoRotationCheckerConfig applies the same mapping after a change.
		int ret = mGlobApplication.isAutoRotation();
		if (ret == 2)
		{
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
		else if (ret == 1)
		{
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		}
		else
		{
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
		}
		
		
		mConfMode = 0;
		
		// The mode selects the hierarchy below. A missing "ip" extra yields null, which selects
		// local path mode.
		mConfMode = getIntent().getExtras().getInt("mode");
		mWifiIpStr = getIntent().getExtras().getString("ip");
		
		// Network mode: the configuration is fetched from the device over Wi-Fi
		if (mWifiIpStr != null)
		{
			mWifiPortVal = getIntent().getExtras().getInt("port");
			
			mIdStr = getIntent().getExtras().getString("auth_id");
			mPasswordStr = getIntent().getExtras().getString("auth_password");
			mMacStr = getIntent().getExtras().getString("mac");
			
			// Paths of the app's private files. net_config.ini is written by the download further
			// down; net_version.bin must already exist.
			String pkg_name = getPackageName();
			mNetConfigIniPath = "/data/data/" + pkg_name + "/files/net_config.ini";
			mNetVersionIniPath = "/data/data/" + pkg_name + "/files/net_version.bin";
			
			mFWModelName = getIntent().getExtras().getString("fw_model_name");
			mFWVersionName = getIntent().getExtras().getString("fw_ver_name");
			mFWConfVersionName = getIntent().getExtras().getString("fw_conf_name");
				
			if (mFWModelName != null && mFWConfVersionName != null)
			{
				// Example: "1.061" scales to 1061 and passes the test below, while "1.050" scales
				// to 1050 and fails it, leaving mCommuManager null.
				float confVersion = Float.valueOf(mFWConfVersionName).floatValue();
				
				// The communication listener is registered only for the models of MODELS at config
				// 1.060 or above. In every other case mCommuManager stays null, and the later
				// getConfigVersion checks are skipped.
				if ((int) (1000 * confVersion) >= 1060)
				{
					if (MODELS.contains(mFWModelName))
					{
						// Shared channel from the application. This activity registers as its
						// listener, so connection and stream events reach onExternalDataChanged.
						mCommuManager = glob_application.getAmbaManager();
						
						if (mCommuManager != null)
						{
							mCommuManager.setOnExternalDataChangeListener(this);
						}
					}
				}
			}
			
			// Without the version file the model and version checks cannot run, so the screen
			// closes with a config-file error.
			if (! new File(mNetVersionIniPath).exists())
			{
				String tmp_string = getString(R.string.conf_file_error);
				Toast.makeText(this, tmp_string, Toast.LENGTH_LONG).show();
				finish();
				return;
			}
			
			iniVersion = new INIFile(mNetVersionIniPath);
			// Model, config version and language from the version file drive both the validity
			// check and the feature flags.
			String tmpFWModel = iniVersion.getStringProperty("firmware", "model");
			mModelName = MODELS.contains(tmpFWModel) ? tmpFWModel : MODEL_NAME;
			String tmpConfigVer = iniVersion.getStringProperty("config", "version");
			String tmpLang = iniVersion.getStringProperty("firmware", "language");
			
			// A valid 1CH config version turns on the optional features; otherwise checkVersion
			// decides whether the screen may continue.
			if (_IsValidConfigVersion(tmpFWModel, tmpConfigVer, tmpLang) == true)
			{
			       // The model type, derived from model, config version and language, picks the
			       // branch. Every branch turns on speed alert, user info and time sync, and sets
			       // ENABLE_550GW_TEMPORARY.
			       EnDeviceModelType retModel = mGlobApplication.ToModelType(tmpFWModel, tmpConfigVer, tmpLang);
			       
			       if( retModel == EnDeviceModelType.EnDeviceModelType550GW_1CH_1_060 )
			       {
			       	ENABLE_550GW_TEMPORARY = true;
					ENABLE_SPEED_ALERT_FEATURE = true;
					ENABLE_USER_INFO_FEATURE = true;
					ENABLE_TIMESYNC = true;
			       }
				else if( retModel == EnDeviceModelType.EnDeviceModelType550GW_1CH_1_061 )
				{
					ENABLE_550GW_TEMPORARY = true;
					ENABLE_SPEED_ALERT_FEATURE = true;
					ENABLE_USER_INFO_FEATURE = true;
					ENABLE_TIMESYNC = true;
					// For non-Korea firmware whose channel reports config version 1001 or more,
					// the language list is turned off. In every other case ENABLE_LANGUAGE keeps
					// the static value it already had.
					if (tmpLang.equals("Korea") == false)
					{
						if (mCommuManager != null && mCommuManager.getConfigVersion() >= 1001)
							ENABLE_LANGUAGE = false;
					}
					
					// The 1.061 type switches the video-quality list to its 1.061 arrays.
					ENABLE_VIDEO_QUALITY_CHANGE = true;
					
				}
			       else
			       {
			       	ENABLE_550GW_TEMPORARY = true;
				ENABLE_SPEED_ALERT_FEATURE = true;
				ENABLE_USER_INFO_FEATURE = true;
				ENABLE_TIMESYNC = true;
			       }
			}
			else
			{
				// checkVersion codes handled here: 1 shows low_app_version_error, 2 and -1 show
				// low_disk_version_error, and -3 and -2 show conf_file_error. Each dialog's Yes
				// finishes, and onCreate returns without building the screen. Code 0 or any other
				// code continues, with the flags left as they were.
				int ret_n = mGlobApplication.checkVersion(mModelName, tmpFWModel, tmpConfigVer, tmpLang);
				if (ret_n != 0)
				{
					if (ret_n == 1)
					{
						String title_string = getString(R.string.low_app_version_error);
						AlertDialog.Builder alt_bld = new AlertDialog.Builder(this);
					
						alt_bld.setMessage(title_string)
						.setCancelable(false)
						.setPositiveButton(getString(R.string.str_yes), new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id)
							{
								finish();
							}
						})
						.setOnCancelListener(new android.content.DialogInterface.OnCancelListener() {
							public void onCancel(DialogInterface dialog)
							{
								dialog.dismiss();
							}
						});
				
						AlertDialog alert = alt_bld.create();
						alert.setIcon(R.drawable.dinfo);
						alert.show();
						
						return;
					}
					else if (ret_n == 2)
					{
						String title_string = getString(R.string.low_disk_version_error);
						AlertDialog.Builder alt_bld = new AlertDialog.Builder(this);
					
						alt_bld.setMessage(title_string)
						.setCancelable(false)
						.setPositiveButton(getString(R.string.str_yes), new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id)
							{
								finish();
							}
						})
						.setOnCancelListener(new android.content.DialogInterface.OnCancelListener() {
							public void onCancel(DialogInterface dialog)
							{
								dialog.dismiss();
							}
						});
				
						AlertDialog alert = alt_bld.create();
						alert.setIcon(R.drawable.dinfo);
						alert.show();
						
						return;
					}
					else if (ret_n == -1)
					{
						String title_string = getString(R.string.low_disk_version_error);
						AlertDialog.Builder alt_bld = new AlertDialog.Builder(this);
					
						alt_bld.setMessage(title_string)
						.setCancelable(false)
						.setPositiveButton(getString(R.string.str_yes), new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id)
							{
								finish();
							}
						})
						.setOnCancelListener(new android.content.DialogInterface.OnCancelListener() {
							public void onCancel(DialogInterface dialog)
							{
								dialog.dismiss();
							}
						});
				
						AlertDialog alert = alt_bld.create();
						alert.setIcon(R.drawable.dinfo);
						alert.show();
						
						return;
					}
					else if (ret_n == -3)
					{
						String title_string = getString(R.string.conf_file_error);
						AlertDialog.Builder alt_bld = new AlertDialog.Builder(this);
					
						alt_bld.setMessage(title_string)
						.setCancelable(false)
						.setPositiveButton(getString(R.string.str_yes), new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id)
							{
								finish();
							}
						})
						.setOnCancelListener(new android.content.DialogInterface.OnCancelListener() {
							public void onCancel(DialogInterface dialog)
							{
								dialog.dismiss();
							}
						});
				
						AlertDialog alert = alt_bld.create();
						alert.setIcon(R.drawable.dinfo);
						alert.show();
						
						return;
					}
					else if (ret_n == -2)
					{
						String title_string = getString(R.string.conf_file_error);
						AlertDialog.Builder alt_bld = new AlertDialog.Builder(this);
					
						alt_bld.setMessage(title_string)
						.setCancelable(false)
						.setPositiveButton(getString(R.string.str_yes), new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id)
							{
								finish();
							}
						})
						.setOnCancelListener(new android.content.DialogInterface.OnCancelListener() {
							public void onCancel(DialogInterface dialog)
							{
								dialog.dismiss();
							}
						});
				
						AlertDialog alert = alt_bld.create();
						alert.setIcon(R.drawable.dinfo);
						alert.show();
						
						return;
					}
				}
			}
			
			String url_path_str;
			
			// Both branches build the same URL. Authentication for the download comes from the
			// login that get_web_auth registers, not from the URL.
			if (mGlobApplication.mIsAuthRequired == true)
			{
				url_path_str = "http://" + mWifiIpStr + ":" + String.valueOf(mWifiPortVal) + "/Config/config.ini";
				
			}
			else
			{
				url_path_str = "http://" + mWifiIpStr + ":" + String.valueOf(mWifiPortVal) + "/Config/config.ini";
			}
			
			// finish() only schedules the close. onCreate returns right after it when the
			// download returned a negative value.
			ret = download_from_http_with_auth(mWifiIpStr, url_path_str, "net_config.ini", 0, -1);
			if (ret < 0)
			{
				String tmp_string = getString(R.string.conf_file_error);
				Toast.makeText(this, tmp_string, Toast.LENGTH_LONG).show();
				finish();
				return;
			}
		}
		else
		{
			// SD card mode: the configuration is read from the given root path
			String result_str = getIntent().getExtras().getString("path");
			// Local mode. With a null or empty path nothing is read here, the INI paths stay null
			// and the flags keep their earlier values.
			if (result_str != null && result_str.compareTo("") != 0)
			{
				// Both files are read from the Config folder under the given root.
				mSDVersionIniPath = result_str + "/Config/version.bin";
				
				mSDConfigIniPath = result_str + "/Config/config.ini";
				
				
				mDefaultExternalRootPath = result_str;
			
				iniVersion = new INIFile(mSDVersionIniPath);
				String tmpFWModel = iniVersion.getStringProperty("firmware", "model");
				mModelName = MODELS.contains(tmpFWModel) ? tmpFWModel : MODEL_NAME;
				String tmpConfigVer = iniVersion.getStringProperty("config", "version");
				String tmpLang = iniVersion.getStringProperty("firmware", "language");
				
				if (_IsValidConfigVersion(tmpFWModel, tmpConfigVer, tmpLang) == true)
				{
				       // Same flag selection as in network mode.
				       EnDeviceModelType retModel = mGlobApplication.ToModelType(tmpFWModel, tmpConfigVer, tmpLang);
				       
				       if( retModel == EnDeviceModelType.EnDeviceModelType550GW_1CH_1_060 )
				       {
				       	ENABLE_550GW_TEMPORARY = true;
						ENABLE_SPEED_ALERT_FEATURE = true;
						ENABLE_USER_INFO_FEATURE = true;
						ENABLE_TIMESYNC = true;
				       }
					else if( retModel == EnDeviceModelType.EnDeviceModelType550GW_1CH_1_061 )
					{
						ENABLE_550GW_TEMPORARY = true;
						ENABLE_SPEED_ALERT_FEATURE = true;
						ENABLE_USER_INFO_FEATURE = true;
						ENABLE_TIMESYNC = true;
						if (tmpLang.equals("Korea") == false)
						{
							// In this branch mCommuManager is still null, since only the network
							// branch assigns it. The test therefore fails and ENABLE_LANGUAGE is
							// left unchanged.
							if (mCommuManager != null && mCommuManager.getConfigVersion() >= 1001)
								ENABLE_LANGUAGE = false;
						}
						
						ENABLE_VIDEO_QUALITY_CHANGE = true;
						
					}
				       else
				       {
				       	ENABLE_550GW_TEMPORARY = true;
					ENABLE_SPEED_ALERT_FEATURE = true;
					ENABLE_USER_INFO_FEATURE = true;
					ENABLE_TIMESYNC = true;
				       }
				}
				else
				{
					int ret_n = mGlobApplication.checkVersion(mModelName, tmpFWModel, tmpConfigVer, tmpLang);
					if (ret_n != 0)
					{
						if (ret_n == 1)
						{
							String title_string = getString(R.string.low_app_version_error);
							AlertDialog.Builder alt_bld = new AlertDialog.Builder(this);

							alt_bld.setMessage(title_string)
							.setCancelable(false)
							.setPositiveButton(getString(R.string.str_yes), new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int id)
								{
									finish();
								}
							})
							.setOnCancelListener(new android.content.DialogInterface.OnCancelListener() {
								public void onCancel(DialogInterface dialog)
								{
									dialog.dismiss();
								}
							});
					
							AlertDialog alert = alt_bld.create();
							alert.setIcon(R.drawable.dinfo);
							alert.show();
						
							return;
						}
						else if (ret_n == 2)
						{
							String title_string = getString(R.string.low_disk_version_error);
							AlertDialog.Builder alt_bld = new AlertDialog.Builder(this);

							alt_bld.setMessage(title_string)
							.setCancelable(false)
							.setPositiveButton(getString(R.string.str_yes), new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int id)
								{
									finish();
								}
							})
							.setOnCancelListener(new android.content.DialogInterface.OnCancelListener() {
								public void onCancel(DialogInterface dialog)
								{
									dialog.dismiss();
								}
							});
					
							AlertDialog alert = alt_bld.create();
							alert.setIcon(R.drawable.dinfo);
							alert.show();
						
							return;
						}
						else if (ret_n == -1)
						{
							String title_string = getString(R.string.low_disk_version_error);
							AlertDialog.Builder alt_bld = new AlertDialog.Builder(this);

							alt_bld.setMessage(title_string)
							.setCancelable(false)
							.setPositiveButton(getString(R.string.str_yes), new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int id)
								{
									finish();
								}
							})
							.setOnCancelListener(new android.content.DialogInterface.OnCancelListener() {
								public void onCancel(DialogInterface dialog)
								{
									dialog.dismiss();
								}
							});
					
							AlertDialog alert = alt_bld.create();
							alert.setIcon(R.drawable.dinfo);
							alert.show();
						
							return;
						}
						else if (ret_n == -3)
						{
							String title_string = getString(R.string.conf_file_error);
							AlertDialog.Builder alt_bld = new AlertDialog.Builder(this);

							alt_bld.setMessage(title_string)
							.setCancelable(false)
							.setPositiveButton(getString(R.string.str_yes), new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int id)
								{
									finish();
								}
							})
							.setOnCancelListener(new android.content.DialogInterface.OnCancelListener() {
								public void onCancel(DialogInterface dialog)
								{
									dialog.dismiss();
								}
							});
					
							AlertDialog alert = alt_bld.create();
							alert.setIcon(R.drawable.dinfo);
							alert.show();
						
							return;
						}
						else if (ret_n == -2)
						{
							String title_string = getString(R.string.conf_file_error);
							AlertDialog.Builder alt_bld = new AlertDialog.Builder(this);

							alt_bld.setMessage(title_string)
							.setCancelable(false)
							.setPositiveButton(getString(R.string.str_yes), new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int id)
								{
									finish();
								}
							})
							.setOnCancelListener(new android.content.DialogInterface.OnCancelListener() {
								public void onCancel(DialogInterface dialog)
								{
									dialog.dismiss();
								}
							});
					
							AlertDialog alert = alt_bld.create();
							alert.setIcon(R.drawable.dinfo);
							alert.show();
						
							return;
						}
					}
				}
			}
		}
		
	
		// Loaded before the hierarchy is built, because the seek bars take these strings in their
		// constructors.
		insensitive_str = getString(R.string.configuration_insensitive);
		sensitive_str = getString(R.string.configuration_sensitive);
			
		bright_str = getString(R.string.configuration_bright);
		normal_str = getString(R.string.configuration_normal);
		quieter_str = getString(R.string.configuration_quieter);
		louder_str = getString(R.string.configuration_louder);
			
        	// Clears every stored preference before the widgets exist, so values kept from an
        	// earlier session cannot seed them; only the INI values loaded later are shown.
        	SharedPreferences.Editor editor =  PreferenceManager.getDefaultSharedPreferences(this).edit();
        	
       editor.clear().commit();
           
        // Mode 2 builds the application screen. Mode 6 builds the firmware screen and, only in
        // network mode, overlays the save/cancel bar.
        if (mConfMode == 2)
        {
        	PreferenceScreen ps = createAppPreferenceHierarchy();
        	setPreferenceScreen(ps);
        }
        else if (mConfMode == 6)
		{
			PreferenceScreen ps = createFWPreferenceHierarchy();
			setPreferenceScreen(ps);
			
			if (mWifiIpStr != null)
			{
				add_button_preference();
			}
		}
        
			// Clears the store again, this time through the screen's own SharedPreferences, now
			// that a screen is attached.
			RemovePreviousPreference();
			
			// Loads the INI values into the widgets. -2 means a value was out of range; the screen
			// then closes with a slide-out animation.
			int error = InitDynamicPreference();

		if (error < 0)
		{
			String tmp_string = getString(R.string.conf_file_error);
			Toast.makeText(this, tmp_string, Toast.LENGTH_LONG).show();
			finish();
			overridePendingTransition(R.anim.leftin, R.anim.leftout);
			return;
		}
		

			// Listeners are attached after loading. Otherwise a value persisted while loading
			// would reach onSharedPreferenceChanged and be written back into the INI and saved.
			InitPreferenceEvent();
		

	}

//////////////////////////////////////////////////////////////////////////////////////////////////////
	// Custom Model, Config Version.
	public boolean _IsValidConfigVersion(String idModel, String idConfig, String idLang) {
		// Returns true only for the four 1CH types, and only when the config string equals their
		// version exactly: cases 32 and 34 need "1.060", cases 33 and 35 need "1.061". For
		// example, a _1_061 type read with "1.061" passes, while "1.06" fails the string
		// comparison. Every other type returns false without comparing.
		boolean result = false;
		
		EnDeviceModelType eType = mGlobApplication.ToModelType(idModel, idConfig, idLang);
		String ver;
		switch ($SWITCH_TABLE$comb$BBClient$GlobalDefine$EnDeviceModelType()[eType.ordinal()]) {
			case 32 : case 34 : 
				ver = "1.060"; 
				break;
			case 33 : case 35 : 
				ver = "1.061"; 
				break;
			default :
				return result;
		}	     
		result = (ver.compareTo(idConfig) == 0 ? true : false);
		
		return result;
	}

	
    ////////////////////////////////////////////////////
    // Button View.
	public void add_button_preference()
	{
		// Overlays a save/cancel bar, with bottom gravity, on the window's content frame above the
		// preference list. inflate with a root attaches the layout to ll and returns ll, so v is
		// the container that is added to the frame.
		FrameLayout content = (FrameLayout)getWindow().getDecorView().findViewById(android.R.id.content);

		LinearLayout ll = new LinearLayout(this);
		ll.setOrientation(LinearLayout.VERTICAL);
		ll.setGravity(Gravity.BOTTOM);

		View v = LayoutInflater.from(this).inflate(R.layout.config_save_cancel_layout, ll);

		//OnClick
		Button b = (Button)v.findViewById(R.id.alarm_save);
		// Save. In network mode the edits, which each listener has already saved into
		// net_config.ini, are posted by UploadAsyncTask. Without an address the INI is saved in
		// place and the screen closes.
		b.setOnClickListener(new View.OnClickListener() {
			@Override public void onClick(View v) {
				if (mWifiIpStr != null) {
					mUploadAsyncTask = new UploadAsyncTask();
					mUploadAsyncTask.execute();
				} else {
					iniConfig.save();
					finish();
				}
			}
		});

		//OnClick
		Button b1 = (Button)v.findViewById(R.id.alarm_cancel);
		// Cancel closes the screen, and the edits stay only in the local INI. In network mode
		// finish() still releases the setting mode unless doGlobalCancel is set.
		b1.setOnClickListener(new View.OnClickListener() {
			@Override public void onClick(View v) {
				finish();
			}
		});

		content.addView(v);
	}

	/**
	 * Each close is tried separately, so one failing stream does not stop the others from closing.
	 */
	private static void close_upload_resources(FileInputStream in, DataOutputStream out, HttpURLConnection conn)
	{
		try { if (in != null) in.close(); } catch (IOException e) {}
		try { if (out != null) out.close(); } catch (IOException e) {}
		if (conn != null) conn.disconnect();
	}

	/**
	 * Returns 0 on success and -1 on any URL or I/O failure, including an error status found when
	 * the response is read. The body is built by hand: a FileType part holding the text config,
	 * then a FileData part named config.ini carrying the whole local net_config.ini.
	 */
	public int upload_blackvue_config()
	{
		int ret = 0;
		
		String urlString;
		if (glob_application.mIsAuthRequired)  {
			// With authentication on, the login goes both into the URL and into a Basic
			// Authorization header, built from the Base64 of "id:password" without line breaks.
			urlString = "http://" + mIdStr + ":" + mPasswordStr + "@" + mWifiIpStr + ":" + String.valueOf(mWifiPortVal) + "/upload.cgi";
		} else {
			urlString = "http://" + mWifiIpStr + ":" + String.valueOf(mWifiPortVal) + "/upload.cgi";
		}   

		String exsistingFileName = mNetConfigIniPath;
		String lineEnd = "\r\n";
		// Separator lines are written as twoHyphens + boundary, that is five hyphens followed by
		// five asterisks, while the header advertises boundary="*****". Changing either string
		// changes every separator written below.
		String twoHyphens = "-----";
		String boundary = "*****";

		DataInputStream inStream = null;

		int bytesRead, bytesAvailable, bufferSize;
		byte [ ] buffer;
		// Caps each read of the file at 1 MiB.
		int maxBufferSize = 1048576; //1*1024*1024;
		HttpURLConnection conn = null;
		FileInputStream fileInputStream = null;
		DataOutputStream dos = null;

		try {
			Log.e("BlackVue","Inside second Method");
			fileInputStream = new FileInputStream(new File(exsistingFileName));

			URL url = new URL(urlString);
			conn = (HttpURLConnection)url.openConnection();
			conn.setDoInput(true);
			conn.setDoOutput(true);
			conn.setUseCaches(false);

			conn.setRequestMethod("POST");
			// Keep-Alive plus a multipart content type that names the boundary.
			conn.setRequestProperty("Connection", "Keep-Alive");
			conn.setRequestProperty("Content-Type","multipart/form-data;boundary="+boundary);
			if (glob_application.mIsAuthRequired) {
				conn.setRequestProperty("Authorization", "Basic " + Base64.encodeToString((mIdStr + ":" + mPasswordStr).getBytes(), Base64.NO_WRAP));
			}

			dos=new DataOutputStream(conn.getOutputStream ( ) );

			//Value
			String line_str;
			// FileType part: separator, disposition line, blank line, then the text config with no
			// line end before the next separator.
			line_str = twoHyphens + boundary + lineEnd;
			Log.d("BlackVue", line_str);	dos.writeBytes(line_str);
			line_str = "Content-Disposition: form-data; name=\"FileType\"" + lineEnd;
			Log.d("BlackVue", line_str);	dos.writeBytes(line_str);
			line_str = lineEnd;
			Log.d("BlackVue", line_str);	dos.writeBytes(line_str);
			line_str = "config";
			Log.d("BlackVue", line_str);	dos.writeBytes(line_str);

			//FileData
			line_str = twoHyphens + boundary + lineEnd;
			Log.d("BlackVue", line_str);	 dos.writeBytes(line_str);
			line_str = "Content-Disposition: form-data; name=\"FileData\"; filename=\"config.ini\"" + lineEnd;
			Log.d("BlackVue", line_str);	 dos.writeBytes(line_str);
			line_str = "Content-Type: application/octet-stream" + lineEnd;
			Log.d("BlackVue", line_str);	 dos.writeBytes(line_str);
			line_str = lineEnd;
			Log.d("BlackVue", line_str); dos.writeBytes(line_str);

			// available() gives the bytes left in the file. The loop reads chunks of at most 1 MiB
			// and stops when a read returns 0 or -1.
			bytesAvailable=fileInputStream.available();
			bufferSize=Math.min(bytesAvailable,maxBufferSize);

			buffer=new  byte[bufferSize];
			bytesRead=fileInputStream.read(buffer, 0, bufferSize);

			while (bytesRead>0) {
				dos.write(buffer,0,bufferSize);
				bytesAvailable=fileInputStream.available();
				bufferSize=Math.min(bytesAvailable,maxBufferSize);
				bytesRead=fileInputStream.read(buffer,0,bufferSize);
			}
			line_str = lineEnd;
			Log.d("BlackVue", line_str);	 dos.writeBytes(line_str);

	      // The closing separator, a separator followed by five hyphens, is written only when the
	      // firmware version in the version file is 9.000 or more. For example, "9.010" adds it
	      // and "1.061" does not; a missing version adds nothing.
	      float new_upgrade_ver_num = 9.000f;
	      String currentFWVersion = iniVersion.getStringProperty("firmware", "version");
	      if (currentFWVersion != null) {
	         float current_ver_num = Float.valueOf(currentFWVersion).floatValue();
	         if (current_ver_num >= new_upgrade_ver_num) {
		         line_str = twoHyphens + boundary + twoHyphens + lineEnd;
		         Log.d("BlackVue", line_str);    dos.writeBytes(line_str);		        	 
	         }
	      }
	      
			// Flushing and closing the request stream completes the body before the response is
			// read below.
			fileInputStream.close();
			dos.flush();
			dos.close( );

		} catch (MalformedURLException ex) {
			// On failure, whatever was opened so far is closed; on success the streams were
			// already closed above.
			ret = -1; Log.e("BlackVue", "error: " + ex.getMessage(), ex);
			close_upload_resources(fileInputStream, dos, conn);
			return ret;
		} catch (IOException ioe) {
			ret = -1; Log.e("BlackVue", "error: " + ioe.getMessage(), ioe);
			close_upload_resources(fileInputStream, dos, conn);
			return ret;
		}

		// getInputStream sends the request and waits for the reply. For an error status it throws
		// IOException, which makes the result -1. The reply lines are only logged.
		try {
			inStream = new DataInputStream ( conn.getInputStream() );
			String str;
			while (( str = inStream.readLine()) != null) {
				Log.e("BlackVue","Server Response"+str);
			}
			inStream.close();
		} catch (IOException ioex) {
			ret = -1;
			Log.e("BlackVue", "error: " + ioex.getMessage(), ioex);
		}
		
		return ret;
	}

	//////////////////////////
    public PreferenceScreen createAppPreferenceHierarchy()
	{
		// Only mode 2 fills the root, placing three items directly on it. InitDynamicPreference
		// looks their keys up with findPreference, so the keys here and there must stay in step.
		String title_str, summary_str;				
		
		PreferenceManager prefMgr = getPreferenceManager();
		PreferenceScreen pref_screen_main_root = prefMgr.createPreferenceScreen(this);		

		if (mConfMode == 2) {
			///////////////////////////////
			// Application Settings
			///////////////////////////////
			PreferenceScreen pref_screen_app_setting = prefMgr.createPreferenceScreen(this);
			title_str = getString(R.string.APP_SETTING_TITLE);
			pref_screen_app_setting.setTitle(title_str);		
			summary_str = getString(R.string.APP_SETTING_TITLE);
			pref_screen_app_setting.setSummary(summary_str);
			////////////////////////////////////////////////////////
			DefaultPlayerCheckBox = new BBCheckBoxPreference(this, null);
			DefaultPlayerCheckBox.setLayoutResource(R.layout.custom_preference);
			DefaultPlayerCheckBox.setKey("BlackVuePlayer");
			title_str = getString(R.string.APP_SETTING_CONF_DEFAULTPLAYERSETTING);
			DefaultPlayerCheckBox.setTitle(title_str);
			summary_str = getString(R.string.APP_SETTING_CONF_DEFAULTPLAYERSETTING);
			DefaultPlayerCheckBox.setSummary(summary_str); 
			pref_screen_main_root.addPreference(DefaultPlayerCheckBox);
			/////////////////////////////////////////////////////////
			WifiSignalCheckerOffCheckBox = new BBCheckBoxPreference(this, null);
			WifiSignalCheckerOffCheckBox.setLayoutResource(R.layout.custom_preference);
			WifiSignalCheckerOffCheckBox.setKey("WIFISignalChecker");
			title_str = getString(R.string.WIFISIGNALCHECKER);
			WifiSignalCheckerOffCheckBox.setTitle(title_str);
			summary_str = getString(R.string.WIFISIGNALCHECKER);
			WifiSignalCheckerOffCheckBox.setSummary(summary_str);
			pref_screen_main_root.addPreference(WifiSignalCheckerOffCheckBox);	
			////////////////////////////////////////////////////////
			AutoRotationModeList = new ListPreference(this);
			AutoRotationModeList.setLayoutResource(R.layout.custom_preference);
			AutoRotationModeList.setKey("AutoRotationList");
			title_str = getString(R.string.APP_AUTO_ROTATION);
			AutoRotationModeList.setTitle(title_str);
			summary_str = getString(R.string.APP_AUTO_ROTATION);
			AutoRotationModeList.setSummary(summary_str);
			//////////////////////////////////////////
			String[] entry_array = getResources().getStringArray(R.array.auto_rotation_list);
			AutoRotationModeList.setEntries(entry_array);
			String[] entry_value_array = getResources().getStringArray(R.array.auto_rotation_index);
			AutoRotationModeList.setEntryValues(entry_value_array);
			String dialog_title_str = getString(R.string.APP_AUTO_ROTATION);
			AutoRotationModeList.setDialogTitle(dialog_title_str);		
			/////////////////////////////////////////////////////////					
			pref_screen_main_root.addPreference(AutoRotationModeList);

		}

		return pref_screen_main_root;
	}

	/**
	 * 550GW 1CH用のWi-Fi設定画面を作成する。
	 */
	public PreferenceScreen createFWPreferenceHierarchy( ){
        // Root
        PreferenceManager prefMgr = getPreferenceManager();
        // Builds the mode-6 tree: basic (time zone, image, recording), sensitivity (G sensors,
        // motion, optional speed alert), extras (LEDs, voice guide, volume, optional user info),
        // authorization, then the optional time-sync and language items. The seek-bar keys equal
        // their INI key names, which onSharedPreferenceChanged relies on when it writes them back.
        // For any other mode the root stays empty.
        PreferenceScreen pref_screen_main_root = prefMgr.createPreferenceScreen(this);
        String tmpModelName = glob_application.getApplicationFullModelName(mModelName);
        pref_screen_main_root.setTitle( tmpModelName );
        if(mConfMode == 6){
        	//Basic
	        {
		        PreferenceScreen pref_screen_basic = prefMgr.createPreferenceScreen(this);
				String title_str, summary_str, sub_str[], dialog_title_str;
		        title_str = this.getString(R.string.BASIC_SETTING);
		        pref_screen_basic.setTitle(title_str);
		        summary_str = this.getString(R.string.BASIC_SETTING_DESCRIPTION);
		        pref_screen_basic.setSummary(summary_str);

		        //TimeZone
		        {
					// Time-zone entry values come from timezone_index. InitDynamicPreference
					// accepts positions 0 to 398.
					TimeZoneList = new CustomListPreference(this);
					TimeZoneList.setKey("TimeZone");
					title_str = this.getString(R.string.BASIC_SETTING_TITLE_TIMEZONE);
					TimeZoneList.setTitle(title_str);
					summary_str = this.getString(R.string.BASIC_SETTING_TITLE_TIMEZONE);
					TimeZoneList.setSummary(summary_str);
					sub_str = this.getResources().getStringArray(R.array.timezone_list);
					TimeZoneList.setEntries(sub_str);
					sub_str = this.getResources().getStringArray(R.array.timezone_index);
					TimeZoneList.setEntryValues(sub_str);
					dialog_title_str = this.getString(R.string.BASIC_SETTING_TITLE_TIMEZONE);
					TimeZoneList.setDialogTitle(dialog_title_str);

					pref_screen_basic.addPreference(TimeZoneList);
				}

		        //ImageSetting
		        {
		        	// Image quality, the optional video quality and brightness share one
		        	// sub-screen under the basic screen.
		        	PreferenceScreen pref_screen_basic_image_setting = prefMgr.createPreferenceScreen(this);
		        	title_str = this.getString(R.string.BASIC_SETTING_TITLE_IMAGESETTING);
		        	pref_screen_basic_image_setting.setTitle(title_str);
		        	summary_str = this.getString(R.string.BASIC_SETTING_TITLE_IMAGESETTING);
		        	pref_screen_basic_image_setting.setSummary(summary_str);

		        	final String ImageQualityText = this.getString(R.string.BASIC_SETTING_CONF_IMAGEQUALITY);

		        	ImageSettingList = new ListPreference(this);
		        	ImageSettingList.setLayoutResource(R.layout.custom_preference);
		        	ImageSettingList.setKey("ImageSetting");
		        	title_str = ImageQualityText;
		        	ImageSettingList.setTitle(title_str);
		        	summary_str = ImageQualityText;
		        	ImageSettingList.setSummary(summary_str);
		        	// UpdateSummary reads its labels from the same 1ch array, so the entries and
		        	// the summaries must come from the same resource.
		        	sub_str = this.getResources().getStringArray(R.array.video_resolution_list_1ch);
		        	ImageSettingList.setEntries(sub_str);
		        	sub_str = this.getResources().getStringArray(R.array.video_resolution_index_1ch);
		        	ImageSettingList.setEntryValues(sub_str);
		        	dialog_title_str = ImageQualityText;
		        	ImageSettingList.setDialogTitle(dialog_title_str);

		        	pref_screen_basic_image_setting.addPreference(ImageSettingList);

		        	// 550GW テンポラリー
		        	if (!ENABLE_550GW_TEMPORARY) {
						// Built only when ENABLE_550GW_TEMPORARY is false. Loading and the
						// listener test the same flag before they touch VideoQualityList.
						VideoQualityList = new CustomListPreference(this);
						VideoQualityList.setLayoutResource(R.layout.custom_preference);
						VideoQualityList.setKey("VideoQuality");
						title_str = this.getString(R.string.BASIC_SETTING_CONF_VIDEO_PROFILE_QUALITY_TYPE);
						VideoQualityList.setTitle(title_str);
						summary_str = this.getString(R.string.BASIC_SETTING_CONF_VIDEO_PROFILE_QUALITY_TYPE);
						VideoQualityList.setSummary(summary_str);

						String[] value_str;
						// ENABLE_VIDEO_QUALITY_CHANGE picks the 1.061 arrays. UpdateSummary picks
						// its label array by the same flag, which keeps each index and its label
						// aligned.
						if (!ENABLE_VIDEO_QUALITY_CHANGE) {
							sub_str = this.getResources().getStringArray(R.array.videoprofilequality_list);
							value_str = this.getResources().getStringArray(R.array.videoprofilequality_index);
						} else {
							sub_str = this.getResources().getStringArray(R.array.videoprofilequality_list_1_061);
							value_str = this.getResources().getStringArray(R.array.videoprofilequality_index_1_061);
						}

						VideoQualityList.setEntries(sub_str);
						VideoQualityList.setEntryValues(value_str);
						dialog_title_str = this.getString(R.string.BASIC_SETTING_CONF_VIDEO_PROFILE_QUALITY_TYPE);
						VideoQualityList.setDialogTitle(dialog_title_str);

						pref_screen_basic_image_setting.addPreference(VideoQualityList);
		        	}

		        	//Brightness
		        	{
		        		//SeekBar Settings
			        	int min = 1;
			        	// The bar runs from 1 to 5, while the INI stores 0 to 4. Loading adds 1
			        	// and saving subtracts 1, so INI "2" shows as 3 and is saved back as "2".
			        	int max = 5;
			        	int start_num = 3;

			        	BrightnessSeekBar = new SeekBarPreference(this, min, max, start_num, normal_str, bright_str);
			        	BrightnessSeekBar.setLayoutResource(R.layout.custom_preference);
			        	BrightnessSeekBar.setKey("Brightness");
			        	title_str = this.getString(R.string.BASIC_SETTING_CONF_BRIGHTNESS);
			        	BrightnessSeekBar.setTitle(title_str);
			        	summary_str = this.getString(R.string.BASIC_SETTING_CONF_BRIGHTNESS);
			        	BrightnessSeekBar.setSummary(summary_str);
			        	dialog_title_str = this.getString(R.string.BASIC_SETTING_CONF_BRIGHTNESS);
			        	BrightnessSeekBar.setDialogTitle(dialog_title_str);
			        	BrightnessSeekBar.setPersistent(true);

			        	pref_screen_basic_image_setting.addPreference(BrightnessSeekBar);
			        }

		        	pref_screen_basic.addPreference(pref_screen_basic_image_setting);
		        }

		        //RecordingSetting
		        {
		        	// Recording sub-screen. Its switches and lists are keyed by their Tab1 INI
		        	// names.
		        	PreferenceScreen pref_screen_basic_recording_setting = prefMgr.createPreferenceScreen(this);
		        	title_str = this.getString(R.string.BASIC_SETTING_TITLE_RECORDINGSETTING);
		        	pref_screen_basic_recording_setting.setTitle(title_str);
		        	summary_str = this.getString(R.string.BASIC_SETTING_TITLE_RECORDINGSETTING);
		        	pref_screen_basic_recording_setting.setSummary(summary_str);

		        	//NormalRecordCheckBox
		        	NormalRecordCheckBox = new CheckBoxPreference(this);
		        	NormalRecordCheckBox.setLayoutResource(R.layout.custom_preference);
		        	NormalRecordCheckBox.setKey("NormalRecord");
		        	title_str = this.getString(R.string.BASIC_SETTING_CONF_NORMALRECORD);
		        	NormalRecordCheckBox.setTitle(title_str);
		        	summary_str = this.getString(R.string.BASIC_SETTING_CONF_NORMALRECORD);
		        	NormalRecordCheckBox.setSummary(summary_str);
		        	pref_screen_basic_recording_setting.addPreference(NormalRecordCheckBox);

		        	//VoiceRecordCheckBox
		        	VoiceRecordCheckBox = new CheckBoxPreference(this);
		        	VoiceRecordCheckBox.setLayoutResource(R.layout.custom_preference);
		        	VoiceRecordCheckBox.setKey("VoiceRecord");
		        	title_str = this.getString(R.string.BASIC_SETTING_CONF_VOICERECORD);
		        	VoiceRecordCheckBox.setTitle(title_str);
		        	summary_str = this.getString(R.string.BASIC_SETTING_CONF_VOICERECORD);
		        	VoiceRecordCheckBox.setSummary(summary_str);
		        	pref_screen_basic_recording_setting.addPreference(VoiceRecordCheckBox);

		        	//DateDisplayCheckBox
		        	DateDisplayCheckBox = new CheckBoxPreference(this);
		        	DateDisplayCheckBox.setLayoutResource(R.layout.custom_preference);
		        	DateDisplayCheckBox.setKey("DateDisplay");
		        	title_str = this.getString(R.string.BASIC_SETTING_CONF_DATETIME);
		        	DateDisplayCheckBox.setTitle(title_str);
		        	summary_str = this.getString(R.string.BASIC_SETTING_CONF_DATETIME);
		        	DateDisplayCheckBox.setSummary(summary_str);
		        	pref_screen_basic_recording_setting.addPreference(DateDisplayCheckBox);

		        	//SpeedUnitList
		        	SpeedUnitList = new ListPreference(this);
		        	SpeedUnitList.setLayoutResource(R.layout.custom_preference);
		        	SpeedUnitList.setKey("SpeedUnit");
		        	title_str = this.getString(R.string.BASIC_SETTING_CONF_SPEEDUNIT);
		        	SpeedUnitList.setTitle(title_str);
		        	summary_str = this.getString(R.string.BASIC_SETTING_CONF_SPEEDUNIT);
		        	SpeedUnitList.setSummary(summary_str);
		        	sub_str = this.getResources().getStringArray(R.array.speedunit_list);
		        	SpeedUnitList.setEntries(sub_str);
		        	sub_str = this.getResources().getStringArray(R.array.speedunit_index);
		        	SpeedUnitList.setEntryValues(sub_str);
		        	dialog_title_str = this.getString(R.string.BASIC_SETTING_CONF_SPEEDUNIT);
		        	SpeedUnitList.setDialogTitle(dialog_title_str);
		        	pref_screen_basic_recording_setting.addPreference(SpeedUnitList);

		        	//NormalRecordTimeList
		        	NormalRecordTimeList = new ListPreference(this);
		        	NormalRecordTimeList.setLayoutResource(R.layout.custom_preference);
		        	NormalRecordTimeList.setKey("NormalRecordTime");
		        	title_str = this.getString(R.string.BASIC_SETTING_CONF_NORMALRECORDINGUNIT);
		        	NormalRecordTimeList.setTitle(title_str);
		        	summary_str = this.getString(R.string.BASIC_SETTING_CONF_NORMALRECORDINGUNIT);
		        	NormalRecordTimeList.setSummary(summary_str);
		        	sub_str = this.getResources().getStringArray(R.array.recorddurationalways_list);
		        	NormalRecordTimeList.setEntries(sub_str);
		        	sub_str = this.getResources().getStringArray(R.array.recorddurationalways_index);
		        	NormalRecordTimeList.setEntryValues(sub_str);
		        	dialog_title_str = this.getString(R.string.BASIC_SETTING_CONF_NORMALRECORDINGUNIT);
		        	NormalRecordTimeList.setDialogTitle(dialog_title_str);
		        	pref_screen_basic_recording_setting.addPreference(NormalRecordTimeList);

		        	//EventRecordTimeList
		        	EventRecordTimeList = new ListPreference(this);
		        	EventRecordTimeList.setLayoutResource(R.layout.custom_preference);
		        	EventRecordTimeList.setKey("EventRecordTime");
		        	title_str = this.getString(R.string.BASIC_SETTING_CONF_EVENTPARKINGRECORDINGUNIT);
		        	EventRecordTimeList.setTitle(title_str);
		        	summary_str = this.getString(R.string.BASIC_SETTING_CONF_EVENTPARKINGRECORDINGUNIT);
		        	EventRecordTimeList.setSummary(summary_str);
		        	sub_str = this.getResources().getStringArray(R.array.recorddurationep_list);
		        	EventRecordTimeList.setEntries(sub_str);
		        	sub_str = this.getResources().getStringArray(R.array.recorddurationep_index);
		        	EventRecordTimeList.setEntryValues(sub_str);
		        	dialog_title_str = this.getString(R.string.BASIC_SETTING_CONF_EVENTPARKINGRECORDINGUNIT);
		        	EventRecordTimeList.setDialogTitle(dialog_title_str);
		        	pref_screen_basic_recording_setting.addPreference(EventRecordTimeList);

		        	//AutoParkingCheckBox
		        	AutoParkingCheckBox = new BBCheckBoxPreference(this);
		        	AutoParkingCheckBox.setLayoutResource(R.layout.custom_preference);
		        	AutoParkingCheckBox.setKey("AutoParking");
		        	title_str = this.getString(R.string.BASIC_SETTING_CONF_AUTOSWITCHING);
		        	AutoParkingCheckBox.setTitle(title_str);
		        	summary_str = this.getString(R.string.BASIC_SETTING_CONF_AUTOSWITCHING);
		        	AutoParkingCheckBox.setSummary(summary_str);
		        	pref_screen_basic_recording_setting.addPreference(AutoParkingCheckBox);

		        	pref_screen_basic.addPreference(pref_screen_basic_recording_setting);
		        }

		        pref_screen_main_root.addPreference(pref_screen_basic);
	        }

	        //Sensitivity
	        {
		        PreferenceScreen pref_screen_sensitivity = prefMgr.createPreferenceScreen(this);
				String title_str, summary_str, dialog_title_str;
		        title_str = this.getString(R.string.SENSITIVITY_SETTING);
		        pref_screen_sensitivity.setTitle(title_str);
		        summary_str = this.getString(R.string.SENSITIVITY_SETTING_DESCRIPTION);
		        pref_screen_sensitivity.setSummary(summary_str);

		        //NormalGSensor
		        {
		        	PreferenceScreen pref_screen_sensitivity_normal_g_sensor = prefMgr.createPreferenceScreen(this);
		        	title_str = this.getString(R.string.SENSITIVITY_SETTING_NORMAL_G_SENSOR);
		        	pref_screen_sensitivity_normal_g_sensor.setTitle(title_str);

		        	//SeekBar Settings
		        	int min = 0;
		        	// The range 0 to 100 matches the check in InitDynamicPreference. start_num
		        	// works out to 0, and setPos replaces it with the INI value on load.
		        	int max = 100;
		        	int start_num = max - 100;

		        	//Top-Bottom
		        	{
		        		NormalGSensorTopBottomSeekBar = new SeekBarPreference(this, min, max, start_num, insensitive_str, sensitive_str);
			        	NormalGSensorTopBottomSeekBar.setKey("NORMALSENSOR1");
			        	title_str = this.getString(R.string.SENSITIVITY_SETTING_CONF_NORMAL_TB);
			        	NormalGSensorTopBottomSeekBar.setTitle(title_str);
			        	summary_str = this.getString(R.string.SENSITIVITY_SETTING_CONF_NORMAL_TB);
			        	NormalGSensorTopBottomSeekBar.setSummary(summary_str);
			        	dialog_title_str = this.getString(R.string.SENSITIVITY_SETTING_CONF_NORMAL_TB);
			        	NormalGSensorTopBottomSeekBar.setDialogTitle(dialog_title_str);
			        	NormalGSensorTopBottomSeekBar.setPersistent(true);

			        	pref_screen_sensitivity_normal_g_sensor.addPreference(NormalGSensorTopBottomSeekBar);
		        	}

		        	//Left-Right
		        	{
		        		NormalGSensorLeftRightSeekBar = new SeekBarPreference(this, min, max, start_num, insensitive_str, sensitive_str);
			        	NormalGSensorLeftRightSeekBar.setKey("NORMALSENSOR2");
			        	title_str = this.getString(R.string.SENSITIVITY_SETTING_CONF_NORMAL_LR);
			        	NormalGSensorLeftRightSeekBar.setTitle(title_str);
			        	summary_str = this.getString(R.string.SENSITIVITY_SETTING_CONF_NORMAL_LR);
			        	NormalGSensorLeftRightSeekBar.setSummary(summary_str);
			        	dialog_title_str = this.getString(R.string.SENSITIVITY_SETTING_CONF_NORMAL_LR);
			        	NormalGSensorLeftRightSeekBar.setDialogTitle(dialog_title_str);
			        	NormalGSensorLeftRightSeekBar.setPersistent(true);

			        	pref_screen_sensitivity_normal_g_sensor.addPreference(NormalGSensorLeftRightSeekBar);
		        	}

		        	//Front-Back
		        	{
		        		NormalGSensorFrontBackSeekBar = new SeekBarPreference(this, min, max, start_num, insensitive_str, sensitive_str);
			        	NormalGSensorFrontBackSeekBar.setKey("NORMALSENSOR3");
			        	title_str = this.getString(R.string.SENSITIVITY_SETTING_CONF_NORMAL_FB);
			        	NormalGSensorFrontBackSeekBar.setTitle(title_str);
			        	summary_str = this.getString(R.string.SENSITIVITY_SETTING_CONF_NORMAL_FB);
			        	NormalGSensorFrontBackSeekBar.setSummary(summary_str);
			        	dialog_title_str = this.getString(R.string.SENSITIVITY_SETTING_CONF_NORMAL_FB);
			        	NormalGSensorFrontBackSeekBar.setDialogTitle(dialog_title_str);
			        	NormalGSensorFrontBackSeekBar.setPersistent(true);

			        	pref_screen_sensitivity_normal_g_sensor.addPreference(NormalGSensorFrontBackSeekBar);
		        	}

		        	pref_screen_sensitivity.addPreference(pref_screen_sensitivity_normal_g_sensor);
		        }

		        //ParkingGSensor
		        {
		        	PreferenceScreen pref_screen_sensitivity_parking_g_sensor = prefMgr.createPreferenceScreen(this);
		        	title_str = this.getString(R.string.SENSITIVITY_SETTING_PARKING_G_SENSOR);
		        	pref_screen_sensitivity_parking_g_sensor.setTitle(title_str);

		        	//SeekBar Settings
		        	int min = 0;
		        	int max = 100;
		        	int start_num = max - 100;

		        	//Top-Bottom
		        	{
		        		ParkingGSensorTopBottomSeekBar = new SeekBarPreference(this, min, max, start_num, insensitive_str, sensitive_str);
			        	ParkingGSensorTopBottomSeekBar.setKey("PARKINGSENSOR1");
			        	title_str = this.getString(R.string.SENSITIVITY_SETTING_CONF_PARKING_TB);
			        	ParkingGSensorTopBottomSeekBar.setTitle(title_str);
			        	summary_str = this.getString(R.string.SENSITIVITY_SETTING_CONF_PARKING_TB);
			        	ParkingGSensorTopBottomSeekBar.setSummary(summary_str);
			        	dialog_title_str = this.getString(R.string.SENSITIVITY_SETTING_CONF_PARKING_TB);
			        	ParkingGSensorTopBottomSeekBar.setDialogTitle(dialog_title_str);
			        	ParkingGSensorTopBottomSeekBar.setPersistent(true);

			        	pref_screen_sensitivity_parking_g_sensor.addPreference(ParkingGSensorTopBottomSeekBar);
		        	}

		        	//Left-Right
		        	{
		        		ParkingGSensorLeftRightSeekBar	= new SeekBarPreference(this, min, max, start_num, insensitive_str, sensitive_str);
			        	ParkingGSensorLeftRightSeekBar.setKey("PARKINGSENSOR2");
			        	title_str = this.getString(R.string.SENSITIVITY_SETTING_CONF_PARKING_LR);
			        	ParkingGSensorLeftRightSeekBar.setTitle(title_str);
			        	summary_str = this.getString(R.string.SENSITIVITY_SETTING_CONF_PARKING_LR);
			        	ParkingGSensorLeftRightSeekBar.setSummary(summary_str);
			        	dialog_title_str = this.getString(R.string.SENSITIVITY_SETTING_CONF_PARKING_LR);
			        	ParkingGSensorLeftRightSeekBar.setDialogTitle(dialog_title_str);
			        	ParkingGSensorLeftRightSeekBar.setPersistent(true);

			        	pref_screen_sensitivity_parking_g_sensor.addPreference(ParkingGSensorLeftRightSeekBar);
		        	}

		        	//Front-Back
		        	{
		        		ParkingGSensorFrontBackSeekBar = new SeekBarPreference(this, min, max, start_num, insensitive_str, sensitive_str);
			        	ParkingGSensorFrontBackSeekBar.setKey("PARKINGSENSOR3");
			        	title_str = this.getString(R.string.SENSITIVITY_SETTING_CONF_PARKING_FB);
			        	ParkingGSensorFrontBackSeekBar.setTitle(title_str);
			        	summary_str = this.getString(R.string.SENSITIVITY_SETTING_CONF_PARKING_FB);
			        	ParkingGSensorFrontBackSeekBar.setSummary(summary_str);
			        	dialog_title_str = this.getString(R.string.SENSITIVITY_SETTING_CONF_PARKING_FB);
			        	ParkingGSensorFrontBackSeekBar.setDialogTitle(dialog_title_str);
			        	ParkingGSensorFrontBackSeekBar.setPersistent(true);

			        	pref_screen_sensitivity_parking_g_sensor.addPreference(ParkingGSensorFrontBackSeekBar);
		        	}

		        	pref_screen_sensitivity.addPreference(pref_screen_sensitivity_parking_g_sensor);
		        }

	        	//MotionDetection
	        	{
		        	PreferenceScreen pref_screen_sensitivity_motion_detection = prefMgr.createPreferenceScreen(this);
		        	title_str = this.getString(R.string.SENSITIVITY_SETTING_MOD);
		        	pref_screen_sensitivity_motion_detection.setTitle(title_str);

		        	//SeekBar Settings
		        	int min = 0;
		        	int max = 100;
		        	int start_num = max - 100;

		        	//Motion Detection
		        	{
		        		MotionDetectionSeekBar = new SeekBarPreference(this, min, max, start_num, insensitive_str, sensitive_str);
			        	MotionDetectionSeekBar.setKey("MOTIONSENSOR");
			        	title_str = this.getString(R.string.SENSITIVITY_SETTING_CONF_MOTIONDETECTION);
			        	MotionDetectionSeekBar.setTitle(title_str);
			        	summary_str = this.getString(R.string.SENSITIVITY_SETTING_CONF_PARKING_TB);
			        	MotionDetectionSeekBar.setSummary(summary_str);
			        	dialog_title_str = this.getString(R.string.SENSITIVITY_SETTING_CONF_MOTIONDETECTION);
			        	MotionDetectionSeekBar.setDialogTitle(dialog_title_str);
			        	MotionDetectionSeekBar.setPersistent(true);

			        	pref_screen_sensitivity_motion_detection.addPreference(MotionDetectionSeekBar);
		        	}

		        	pref_screen_sensitivity.addPreference(pref_screen_sensitivity_motion_detection);
		        }

	        	// Speed Alert機能（オプション機能）
	        	if (ENABLE_SPEED_ALERT_FEATURE) {
	        		// Created with placeholder limits "0" and mode 0. InitDynamicPreference then
	        		// sets the stored mode and both limits.
	        		SpeedAlertDialog = new SpeedAlertPreference(this, "0", "0", 0);
		        	SpeedAlertDialog.setKey("SENS_SPEEDALERT");
		        	title_str = this.getString(R.string.SENSITIVITY_SETTING_CONF_SPEEDALERT);
		        	SpeedAlertDialog.setTitle(title_str);
		        	summary_str = this.getString(R.string.SENSITIVITY_SETTING_CONF_SPEEDALERT);
		        	SpeedAlertDialog.setSummary(summary_str);
		        	dialog_title_str = this.getString(R.string.SENSITIVITY_SETTING_CONF_SPEEDALERT);
		        	SpeedAlertDialog.setDialogTitle(dialog_title_str);
		        	SpeedAlertDialog.setPersistent(true);
		        	pref_screen_sensitivity.addPreference(SpeedAlertDialog);
	        	}


		        pref_screen_main_root.addPreference(pref_screen_sensitivity);
	        }

	        //Etcetera
	        {
		        PreferenceScreen pref_screen_etcetera = prefMgr.createPreferenceScreen(this);
				String title_str, summary_str, dialog_title_str;
		        title_str = this.getString(R.string.ETCETERA_SETTING);
		        pref_screen_etcetera.setTitle(title_str);
		        summary_str = this.getString(R.string.ETCETERA_SETTING_DESCRIPTION);
		        pref_screen_etcetera.setSummary(summary_str);

		        //LED
		        {
		        	LEDRecordStateCheckBox = new BBCheckBoxPreference(this,null);
		        	LEDRecordStateCheckBox.setLayoutResource(R.layout.custom_preference);
		        	LEDRecordStateCheckBox.setKey("LED2");
		        	title_str = this.getString(R.string.ETCETERA_SETTING_CONF_LED2_NEW);
		        	LEDRecordStateCheckBox.setTitle(title_str);
		        	summary_str = this.getString(R.string.ETCETERA_SETTING_CONF_LED2_NEW);
		        	LEDRecordStateCheckBox.setSummary(summary_str);
		        	pref_screen_etcetera.addPreference(LEDRecordStateCheckBox);

		        }

		        // セキュリティ　ＬＥＤ　ＬＥＤ色を選択する
		        {
		        	PreferenceScreen pref_screen_etcetera_security_led = prefMgr.createPreferenceScreen(this);
		        	title_str = this.getString(R.string.ETCETERA_SETTING_CONF_SECURITYLED);
		        	pref_screen_etcetera_security_led.setTitle(title_str);
		        	summary_str = this.getString(R.string.ETCETERA_SETTING_CONF_SECURITYLED);
		            pref_screen_etcetera_security_led.setSummary(summary_str);

		            // 通常モード時のＬＥＤ色
		            LEDNormalModeColorCheckBox = new BBCheckBoxPreference(this);
					title_str = this.getString(R.string.ETCETERA_SETTING_CONF_NORMALSECURITYCOLOR);
					LEDNormalModeColorCheckBox.setTitle(title_str);
					summary_str = this.getString(R.string.ETCETERA_SETTING_CONF_NORMALSECURITYCOLOR);
					LEDNormalModeColorCheckBox.setSummary(summary_str);
					pref_screen_etcetera_security_led.addPreference(LEDNormalModeColorCheckBox);
					// 駐車モード時のＬＥＤ色
		            LEDParkingModeColorCheckBox = new BBCheckBoxPreference(this);
					title_str = this.getString(R.string.ETCETERA_SETTING_CONF_PARKINGSECURITYCOLOR);
					LEDParkingModeColorCheckBox.setTitle(title_str);
					summary_str = this.getString(R.string.ETCETERA_SETTING_CONF_PARKINGSECURITYCOLOR);
					LEDParkingModeColorCheckBox.setSummary(summary_str);
					pref_screen_etcetera_security_led.addPreference(LEDParkingModeColorCheckBox);

		        	pref_screen_etcetera.addPreference(pref_screen_etcetera_security_led);
		        }



		        //VerbalGuide
		        {
		        	// Voice-guide switches, keyed by their Tab3 INI names. The speed-alert voice
		        	// box joins them only when ENABLE_SPEED_ALERT_FEATURE is set.
		        	PreferenceScreen pref_screen_etcetera_verbal_guide = prefMgr.createPreferenceScreen(this);
		        	title_str =  this.getString(R.string.ETCETERA_SETTING_TITLE_VERBALGUIDE);
		        	pref_screen_etcetera_verbal_guide.setTitle(title_str);
		        	summary_str = this.getString(R.string.ETCETERA_SETTING_TITLE_VERBALGUIDE);
		        	pref_screen_etcetera_verbal_guide.setSummary(summary_str);

		        	//Contents of VerbalGuide
		        	{
		        		//StartGuideCheckBox
		        		StartGuideCheckBox = new BBCheckBoxPreference(this);
		        		StartGuideCheckBox.setLayoutResource(R.layout.custom_preference);
		        		StartGuideCheckBox.setKey("STARTVOICE");
		        		title_str = this.getString(R.string.ETCETERA_SETTING_CONF_VERBALGUIDESTART);
		        		StartGuideCheckBox.setTitle(title_str);
		        		summary_str = this.getString(R.string.ETCETERA_SETTING_CONF_VERBALGUIDESTART);
		        		StartGuideCheckBox.setSummary(summary_str);

		        		pref_screen_etcetera_verbal_guide.addPreference(StartGuideCheckBox);

		        		//NormalRecordStartCheckBox
		        		NormalRecordStartCheckBox = new BBCheckBoxPreference(this);
		        		NormalRecordStartCheckBox.setLayoutResource(R.layout.custom_preference);
		        		NormalRecordStartCheckBox.setKey("NORMALSTARTVOICE");
		        		title_str = this.getString(R.string.ETCETERA_SETTING_CONF_NORMALRECORDSTART);
		        		NormalRecordStartCheckBox.setTitle(title_str);
		        		summary_str = this.getString(R.string.ETCETERA_SETTING_CONF_NORMALRECORDSTART);
		        		NormalRecordStartCheckBox.setSummary(summary_str);

		        		pref_screen_etcetera_verbal_guide.addPreference(NormalRecordStartCheckBox);

		        		//EventRecordStartCheckBox
		        		EventRecordStartCheckBox = new BBCheckBoxPreference(this);
		        		EventRecordStartCheckBox.setLayoutResource(R.layout.custom_preference);
		        		EventRecordStartCheckBox.setKey("EVENTSTARTVOICE");
		        		title_str = this.getString(R.string.ETCETERA_SETTING_CONF_EVENTRECORDSTART);
		        		EventRecordStartCheckBox.setTitle(title_str);
		        		summary_str = this.getString(R.string.ETCETERA_SETTING_CONF_EVENTRECORDSTART);
		        		EventRecordStartCheckBox.setSummary(summary_str);

		        		pref_screen_etcetera_verbal_guide.addPreference(EventRecordStartCheckBox);

		        		//RecordModeChangeCheckBox
		        		RecordModeChangeCheckBox = new BBCheckBoxPreference(this);
		        		RecordModeChangeCheckBox.setLayoutResource(R.layout.custom_preference);
		        		RecordModeChangeCheckBox.setKey("CHANGERECORDMODEVOICE");
		        		title_str = this.getString(R.string.ETCETERA_SETTING_CONF_RECORDMODECHANGE);
		        		RecordModeChangeCheckBox.setTitle(title_str);
		        		summary_str = this.getString(R.string.ETCETERA_SETTING_CONF_RECORDMODECHANGE);
		        		RecordModeChangeCheckBox.setSummary(summary_str);

		        		pref_screen_etcetera_verbal_guide.addPreference(RecordModeChangeCheckBox);

		        		//ParkingModeRepeatAlarmCheckBox
		        		ParkingModeRepeatAlarmCheckBox = new BBCheckBoxPreference(this);
		        		ParkingModeRepeatAlarmCheckBox.setLayoutResource(R.layout.custom_preference);
		        		ParkingModeRepeatAlarmCheckBox.setKey("PARKINGMODEVOICE");
		        		title_str = this.getString(R.string.ETCETERA_SETTING_CONF_PARKINGMODE);
		        		ParkingModeRepeatAlarmCheckBox.setTitle(title_str);
		        		summary_str = this.getString(R.string.ETCETERA_SETTING_CONF_PARKINGMODE);
		        		ParkingModeRepeatAlarmCheckBox.setSummary(summary_str);

		        		pref_screen_etcetera_verbal_guide.addPreference(ParkingModeRepeatAlarmCheckBox);

		        		//FinishGuideCheckBox
		        		FinishGuideCheckBox = new BBCheckBoxPreference(this);
		        		FinishGuideCheckBox.setLayoutResource(R.layout.custom_preference);
		        		FinishGuideCheckBox.setKey("ENDVOICE");
		        		title_str = this.getString(R.string.ETCETERA_SETTING_CONF_VERBALGUIDEEND);
		        		FinishGuideCheckBox.setTitle(title_str);
		        		summary_str = this.getString(R.string.ETCETERA_SETTING_CONF_VERBALGUIDEEND);
		        		FinishGuideCheckBox.setSummary(summary_str);

		        		pref_screen_etcetera_verbal_guide.addPreference(FinishGuideCheckBox);

		        		// 速度お知らせ機能追加 (オプション機能）
		        		if (ENABLE_SPEED_ALERT_FEATURE) {
		        			SpeedAlertVoiceCheckBox = new BBCheckBoxPreference(this);
			        		SpeedAlertVoiceCheckBox.setLayoutResource(R.layout.custom_preference);
							SpeedAlertVoiceCheckBox.setKey("SPEEDALERTVOICE");
							title_str = this.getString(R.string.ETCETERA_SETTING_CONF_SPEEDALERTVOICE);
							SpeedAlertVoiceCheckBox.setTitle(title_str);
							summary_str = this.getString(R.string.ETCETERA_SETTING_CONF_SPEEDALERTVOICE);
							SpeedAlertVoiceCheckBox.setSummary(summary_str);

			        		pref_screen_etcetera_verbal_guide.addPreference(SpeedAlertVoiceCheckBox);
		        		}
		        	}

		        	pref_screen_etcetera.addPreference(pref_screen_etcetera_verbal_guide);
		        }

		        //Volume
		        {
		        	//SeekBar Settings
		        	int min = 0;
		        	int max = 100;
		        	int start_num = 0;


		        	VolumeSeekBar = new SeekBarPreference(this, min, max, start_num, quieter_str, louder_str);
		        	VolumeSeekBar.setKey("VOLUME");
		        	title_str = this.getString(R.string.ETCETERA_SETTING_VOLUME);
		        	VolumeSeekBar.setTitle(title_str);
		        	summary_str = this.getString(R.string.ETCETERA_SETTING_VOLUME);
		        	VolumeSeekBar.setSummary(summary_str);
		        	dialog_title_str = this.getString(R.string.ETCETERA_SETTING_VOLUME);
		        	VolumeSeekBar.setDialogTitle(dialog_title_str);
		        	VolumeSeekBar.setPersistent(true);

		        	pref_screen_etcetera.addPreference(VolumeSeekBar);
		        }

		        // ユーザー情報登録（オプション機能）
		        if (ENABLE_USER_INFO_FEATURE) {
		        	// Starts empty. InitDynamicPreference sets the stored userString when the key
		        	// exists.
		        	mUserInfoDialog = new UserInfoDialog(this, "");
		        	mUserInfoDialog.setKey("USER_INFO_TEXT");
		        	title_str = this.getString(R.string.ETCETERA_SETTING_USER_INFO_REG);
		        	mUserInfoDialog.setTitle(title_str);
		        	summary_str = this.getString(R.string.ETCETERA_SETTING_USER_INFO_REG);
		        	mUserInfoDialog.setSummary(summary_str);
		        	dialog_title_str = this.getString(R.string.ETCETERA_SETTING_USER_INFO_REG);
		        	mUserInfoDialog.setDialogTitle(dialog_title_str);
		        	mUserInfoDialog.setPersistent(true);

		        	pref_screen_etcetera.addPreference(mUserInfoDialog);
		        }

		        pref_screen_main_root.addPreference(pref_screen_etcetera);
	        }

	        //Authorization
	        {
		        // Authorization screen: the onstart switch and the AP login item, both written
		        // under the Wifi section.
		        PreferenceScreen pref_screen_auth = prefMgr.createPreferenceScreen(this);
				String title_str, summary_str;
		        title_str = this.getString(R.string.AUTH_SETTING);
		        pref_screen_auth.setTitle(title_str);
		        summary_str = this.getString(R.string.AUTH_SETTING_DESCRIPTION);
		        pref_screen_auth.setSummary(summary_str);

        		//ADD CheckBox
	        	OnStartCheckBox = new BBCheckBoxPreference(this);
	        	OnStartCheckBox.setLayoutResource(R.layout.custom_preference);
	        	OnStartCheckBox.setKey("onstart");
	        	title_str = this.getString(R.string.WIFI_SETTING_CONF_ONSTART);
	        	OnStartCheckBox.setTitle(title_str);
	        	summary_str = this.getString(R.string.WIFI_SETTING_CONF_ONSTART);
	        	OnStartCheckBox.setSummary(summary_str);
	        	pref_screen_auth.addPreference(OnStartCheckBox);

	        	//AP Auth Preference
	        	mAPAuthConfiguration = new AuthConfigurationPreference(this, null);
	        	// No key is set, so the AP login reaches the INI through the change listener, not
	        	// through the preference store.
	        	mAPAuthConfiguration.setAuthMode(1);
	        	mAPAuthConfiguration.setLayoutResource(R.layout.custom_preference);
	        	title_str =this.getString(R.string.AP_AUTH_SETTING_TITLE_LOGIN);
	        	mAPAuthConfiguration.setTitle(title_str);
	        	summary_str = this.getString(R.string.AP_AUTH_SETTING_DESC_LOGIN);
	        	mAPAuthConfiguration.setSummary(summary_str);
		        pref_screen_auth.addPreference(mAPAuthConfiguration);

		        pref_screen_main_root.addPreference(pref_screen_auth);
	        }
	        
	        // 日時を自動的に合わせる（オプション機能）
	        if (ENABLE_TIMESYNC) {
		        // Each click starts a new AutoSyncDateTimeAsyncTask. The task needs mCommuManager
		        // and reports AutoSyncFail when it is null.
		        CustomPreference myPref = new CustomPreference(ConfigurationWIFI_550GW_1CHActMain.this);
		        myPref.setTitle(this.getString(R.string.wifi_auto_sync_button_text));
		        myPref.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
		            @Override
		            public boolean onPreferenceClick(Preference preference) {
		            	mAutoSyncDateTimeAsyncTask = new AutoSyncDateTimeAsyncTask();
        	        	mAutoSyncDateTimeAsyncTask.execute();
		            	return true;
		            }
		        });
		        pref_screen_main_root.addPreference(myPref);
	        }
	        
	        // 言語切り替え（オプション機能）
	        if (ENABLE_LANGUAGE) {
	            // Built only when ENABLE_LANGUAGE is set. InitPreferenceEvent also checks
	            // LanguageList for null before wiring it.
	            LanguageList = new CustomListPreference(this, true, true);

				String title_str = this.getString(R.string.language_change);
				LanguageList.setTitle(title_str);
				String summary_str = this.getString(R.string.wifi_auto_sync_summary);
				LanguageList.setSummary(summary_str);
				String[] sub_str = this.getResources().getStringArray(R.array.language_list);
				LanguageList.setEntries(sub_str);
				sub_str = this.getResources().getStringArray(R.array.language_index);
				LanguageList.setEntryValues(sub_str);
				String dialog_title_str = this.getString(R.string.language_change);
				LanguageList.setDialogTitle(dialog_title_str);
	            pref_screen_main_root.addPreference(LanguageList);
	        }
        }

        return pref_screen_main_root;
    }	//true일 경우 1.061 화질 목록 사용
	
//	새로 갱신될 데이터로 요약 텍스트 갱신
	public void UpdateSummary(ENUM_INI_CATEGORY ini_category, String value_str, int value_index)
	{
		// Chooses the widget by the case number from the lookup table; for example, E_SpeedUnit
		// (ordinal 12) reaches case 13. Check boxes and text items show value_str, list items look
		// value_index up in the widget's own label array, and seek bars show value_index as a
		// number. Categories without a case (4, 16, 17, 19, 39, 41 and 43, including
		// E_LanguageSelect) change nothing. Callers must pass only categories whose widget was
		// built, because each case dereferences its field.
		String tmp_data_str;
		
		//항목별 분기 번호는 switch 테이블에서 구함
		switch($SWITCH_TABLE$comb$BBClient$Configuration$ConfigurationWIFI_550GW_1CHActMain$ENUM_INI_CATEGORY()[ini_category.ordinal()])
		{
			case 1:
				DefaultPlayerCheckBox.setSummary(value_str);
				break;
				
			case 2:
				WifiSignalCheckerOffCheckBox.setSummary(value_str);
				break;
				
			case 3:
				AutoRotationModeList.setSummary(value_str);
				break;

			case 5:
				PreferenceTextArray = this.getResources().getStringArray(R.array.timezone_list);
				// value_index must lie inside timezone_list. InitDynamicPreference checks 0 to 398
				// before calling.
				tmp_data_str = PreferenceTextArray[value_index];
				TimeZoneList.setSummary(tmp_data_str);
				break;
				
			case 6:
				PreferenceTextArray = this.getResources().getStringArray(R.array.video_resolution_list_1ch);
				tmp_data_str = PreferenceTextArray[value_index];
				ImageSettingList.setSummary(tmp_data_str);
				break;
				
			case 7:
				ProfileTypeCheckBox.setSummary(value_str);
				break;
				
			case 8:
				if(ENABLE_VIDEO_QUALITY_CHANGE == false)
					PreferenceTextArray = this.getResources().getStringArray(R.array.videoprofilequality_list);
				else
					PreferenceTextArray = this.getResources().getStringArray(R.array.videoprofilequality_list_1_061);
				tmp_data_str = PreferenceTextArray[value_index];
				VideoQualityList.setSummary(tmp_data_str);
				break;
				
			case 9:
				// Brightness shows the bar value from 1 to 5, not the stored value from 0 to 4.
				BrightnessSeekBar.setSummary(String.valueOf(value_index));
				break;
				
			case 10:
				NormalRecordCheckBox.setSummary(value_str);
				break;

			case 11:
				VoiceRecordCheckBox.setSummary(value_str);
				break;
				
			case 12:
				DateDisplayCheckBox.setSummary(value_str);
				break;
				
			case 13:
				PreferenceTextArray = this.getResources().getStringArray(R.array.speedunit_list);
				tmp_data_str = PreferenceTextArray[value_index];
				SpeedUnitList.setSummary(tmp_data_str);
				break;
				
			case 14:
				// Record-time summaries show the stored value itself, "1" to "3".
				NormalRecordTimeList.setSummary(value_str);
				break;
				
			case 15:
				EventRecordTimeList.setSummary(value_str);
				break;
				
			case 18:
				AutoParkingCheckBox.setSummary(value_str);
				break;
				
			case 20:
				NormalGSensorTopBottomSeekBar.setSummary(String.valueOf(value_index));
				break;
				
			case 21:
				NormalGSensorLeftRightSeekBar.setSummary(String.valueOf(value_index));
				break;
				
			case 22:
				NormalGSensorFrontBackSeekBar.setSummary(String.valueOf(value_index));
				break;
				
			case 23:
				ParkingGSensorTopBottomSeekBar.setSummary(String.valueOf(value_index));
				break;
				
			case 24:
				ParkingGSensorLeftRightSeekBar.setSummary(String.valueOf(value_index));
				break;
				
			case 25:
				ParkingGSensorFrontBackSeekBar.setSummary(String.valueOf(value_index));
				break;
				
			case 26:
				MotionDetectionSeekBar.setSummary(String.valueOf(value_index));
				break;
				
			case 27:
				// The caller builds this text, e.g. "100 Km/h" or the off string.
				SpeedAlertDialog.setSummary(value_str);
				break;
				
			case 28:
				LEDRecordStateCheckBox.setSummary(value_str);
				break;
				
			case 29:
				LEDNormalModeColorCheckBox.setSummary(value_str);
				break;
				
			case 30:
				LEDParkingModeColorCheckBox.setSummary(value_str);
				break;
				
			case 31:
				StartGuideCheckBox.setSummary(value_str);
				break;
				
			case 32:
				NormalRecordStartCheckBox.setSummary(value_str);
				break;
				
			case 33:
				EventRecordStartCheckBox.setSummary(value_str);
				break;
				
			case 34:
				RecordModeChangeCheckBox.setSummary(value_str);
				break;
				
			case 35:
				ParkingModeRepeatAlarmCheckBox.setSummary(value_str);
				break;
				
			case 36:
				FinishGuideCheckBox.setSummary(value_str);
				break;
				
			case 37:
				SpeedAlertVoiceCheckBox.setSummary(value_str);
				break;
				
			case 38:
				VolumeSeekBar.setSummary(String.valueOf(value_index));
				break;
				
			case 40:
				mUserInfoDialog.setSummary(value_str);
				break;
				
			case 42:
				OnStartCheckBox.setSummary(value_str);
				break;
				
			default:
				break;
		}
	}
	
//	저장된 설정 값을 모두 지움
	public void RemovePreviousPreference()
	{
		// Clears and commits the preference store of the attached screen, so a screen must already
		// be set through setPreferenceScreen.
		SharedPreferences.Editor editor = this.getPreferenceScreen().getSharedPreferences().edit();
		editor.clear();
		editor.commit();
	}


    public int InitDynamicPreference()
	{
        // Returns 0 when every checked value is in range, and -2 at the first value out of range,
        // leaving the later widgets unloaded. Mode 2 reads the app settings from prog2.ini and
        // from the application. Mode 6 reads the config.ini sections Tab1, Tab2, Tab3 and Wifi
        // into the widgets built for that mode and refreshes each summary.
        if(mWifiIpStr != null)
        {
            File tmp_file = new File(mNetConfigIniPath);
            tmp_file.exists();
            iniConfig = new INIFile(tmp_file.getPath());
        }
        else
        {
            iniConfig = new INIFile(mSDConfigIniPath);
        }

        // Player "0" means the built-in player is used, so the box is checked. A missing value
        // reads as "0".
        if ( mConfMode == 2)
        {
            String BlackVuePlayer = ReadDefaultPlayerConfig();
            // findPreference relies on the keys set in createAppPreferenceHierarchy and returns
            // the same objects the fields already hold.
            DefaultPlayerCheckBox = (CheckBoxPreference)getPreferenceScreen().findPreference("BlackVuePlayer");

            if(BlackVuePlayer != null && BlackVuePlayer.compareTo("0") == 0 )	//default player.
            {
                DefaultPlayerCheckBox.setChecked(true);
                UpdateSummary(ENUM_INI_CATEGORY.E_BlackVuePlayer, "Enabled", 0);
            }
            else
            {
                DefaultPlayerCheckBox.setChecked(false);
                UpdateSummary(ENUM_INI_CATEGORY.E_BlackVuePlayer, "Disabled",0);
            }

            String WifiSignal = ReadWIFISignalCheckerConfig();
            WifiSignalCheckerOffCheckBox = (CheckBoxPreference)getPreferenceScreen().findPreference("WIFISignalChecker");
            // The signal checker shows as off only for "1". A missing value leaves the box
            // checked.
            if(WifiSignal != null && WifiSignal.compareTo("1") == 0 )
            {
                WifiSignalCheckerOffCheckBox.setChecked(false);
                UpdateSummary(ENUM_INI_CATEGORY.E_BlackVueWiFiSignal, "Disabled", 0);
            }
            else
            {
                WifiSignalCheckerOffCheckBox.setChecked(true);
                UpdateSummary(ENUM_INI_CATEGORY.E_BlackVueWiFiSignal,"Enabled", 0);
            }

            String autoRotation = ReadAutoRotationCheckerConfig();

            AutoRotationModeList = (ListPreference)getPreferenceScreen().findPreference("AutoRotationList");
            int tmp_data_index = Integer.parseInt(autoRotation);
            // Only positions 0 to 2 exist in the rotation list. Summaries map "2" to vertical, "1"
            // to horizontal and anything else to auto.
            if( (tmp_data_index < 0) || (tmp_data_index > 0x2) )
            {
                return -2;
            }
            AutoRotationModeList.setValueIndex(tmp_data_index);
            if(autoRotation.compareTo("2") == 0)
            {
                UpdateSummary(ENUM_INI_CATEGORY.E_AppAutoRotation, "Vertical", 0);
            }
            else if(autoRotation.compareTo("1") == 0)
            {
                UpdateSummary(ENUM_INI_CATEGORY.E_AppAutoRotation, "Horizontal", 0);
            }
            else
            {
                UpdateSummary(ENUM_INI_CATEGORY.E_AppAutoRotation, "Auto", 0);
            }

        }
        if( mConfMode == 6 )
		{

            String TimeZone = iniConfig.getStringProperty("Tab1", "TimeZone");
            String ImageSetting = iniConfig.getStringProperty("Tab1", "ImageSetting");
            String Brightness = iniConfig.getStringProperty("Tab1", "Brightness");
            String NormalRecord = iniConfig.getStringProperty("Tab1", "NormalRecord");
            String VoiceRecord = iniConfig.getStringProperty("Tab1", "VoiceRecord");
            String DateDisplay = iniConfig.getStringProperty("Tab1", "DateDisplay");
            String SpeedUnit = iniConfig.getStringProperty("Tab1", "SpeedUnit");
            String NormalRecordTime = iniConfig.getStringProperty("Tab1", "NormalRecordTime");
            String EventRecordTime = iniConfig.getStringProperty("Tab1", "EventRecordTime");
            String StorageSetting = iniConfig.getStringProperty("Tab1", "StorageSetting");
            iniConfig.getStringProperty("Tab1", "StorageRate");
            String AutoParking = iniConfig.getStringProperty("Tab1", "AutoParking");

            // The time zone is stored as a list position from 0 to 398.
            int tmp_data_index = Integer.parseInt(TimeZone);
            if( (tmp_data_index < 0) || (tmp_data_index > 398) ){
                return -2;
            }

            TimeZoneList.setValueIndex(tmp_data_index);
            UpdateSummary(ENUM_INI_CATEGORY.E_TimeZone,"", tmp_data_index);


            // Selects the language whose language_string entry equals the firmware language. With
            // no match the list selection is left unset, and the summary call uses index 0.
            if(ENABLE_LANGUAGE)
            {
                String tmpLang =iniVersion.getStringProperty("firmware","language");
                String[] languageString = getResources().getStringArray(R.array.language_string);
                int index=0;

                int count=languageString.length;
                for(int i=0;i<count;i++){
                    if(tmpLang.equals(languageString[i]) ){
                        index=i;
                        LanguageList.setValueIndex(index);
                        break;
                    }
                }
                UpdateSummary(ENUM_INI_CATEGORY.E_LanguageSelect,"", index);

            }

            // Image setting positions run from 0 to 3.
            tmp_data_index = Integer.parseInt(ImageSetting);
            if( (tmp_data_index < 0) || (tmp_data_index > 3) ){
                return -2;
            }
            // setValueIndex selects by position in the entry values, not by the value string.
            ImageSettingList.setValueIndex(tmp_data_index);			//change default value
            UpdateSummary(ENUM_INI_CATEGORY.E_ImageSetting,"", tmp_data_index);

            if(ENABLE_550GW_TEMPORARY == false)
            {
                // A missing VideoQuality key falls back to position 2. A present key must hold 0
                // to 3.
                String VideoQuality = iniConfig.getStringProperty("Tab1", "VideoQuality");
                tmp_data_index = 2;
                if(VideoQuality != null)
                {
                    tmp_data_index = Integer.parseInt(VideoQuality);
                    if( (tmp_data_index < 0) || (tmp_data_index > 3) ){
                        return -2;
                    }
                }

                VideoQualityList.setValueIndex(tmp_data_index);			//change default value
                UpdateSummary(ENUM_INI_CATEGORY.E_VideoQuality,"", tmp_data_index);
            }

            // Stored brightness 0 to 4 becomes bar position 1 to 5; for example, "4" becomes 5.
            tmp_data_index = Integer.parseInt(Brightness);
            if( (tmp_data_index < 0) || (tmp_data_index > 4) )
            {
                return -2;
            }
            tmp_data_index = tmp_data_index +1;
            BrightnessSeekBar.setPos(tmp_data_index);
            UpdateSummary(ENUM_INI_CATEGORY.E_Brightness,"",tmp_data_index);

            // In Tab1 the switches are inverted: "0" means on. Any other value, such as "1",
            // unchecks the box.
            if( NormalRecord.compareTo("0") == 0 )
            {
                NormalRecordCheckBox.setChecked(true);
                UpdateSummary(ENUM_INI_CATEGORY.E_NormalRecord,"Enabled",0);
            }
            else
            {
                NormalRecordCheckBox.setChecked(false);
                UpdateSummary(ENUM_INI_CATEGORY.E_NormalRecord,"Disabled",0);
            }

            if( VoiceRecord.compareTo("0") == 0 )
            {
                VoiceRecordCheckBox.setChecked(true);
                UpdateSummary(ENUM_INI_CATEGORY.E_VoiceRecord,"Enabled",0);
            }
            else
            {
                VoiceRecordCheckBox.setChecked(false);
                // Replaced straight away by the Disabled summary that UpdateSummary sets.
                VoiceRecordCheckBox.setSummary("FALSE");
                UpdateSummary(ENUM_INI_CATEGORY.E_VoiceRecord,"Disabled",0);
            }

            if( DateDisplay.compareTo("0") == 0 )
            {
                DateDisplayCheckBox.setChecked(true);
                UpdateSummary(ENUM_INI_CATEGORY.E_DateDisplay,"Enabled",0);
            }
            else
            {
                DateDisplayCheckBox.setChecked(false);
                UpdateSummary(ENUM_INI_CATEGORY.E_DateDisplay,"Disabled",0);
            }

            tmp_data_index = Integer.parseInt(SpeedUnit);
            if( (tmp_data_index < 0) || (tmp_data_index > 2) )
            {
                return -2;
            }
            SpeedUnitList.setValueIndex(tmp_data_index);
            UpdateSummary(ENUM_INI_CATEGORY.E_SpeedUnit,"", tmp_data_index);

            tmp_data_index = Integer.parseInt(NormalRecordTime);
            if((tmp_data_index < 1) || (tmp_data_index > 3) )
            {
                return -2;
            }

            // Record times are list values, not positions. 1 to 3 are accepted, and the string
            // read is passed to setValue.
            NormalRecordTimeList.setValue(NormalRecordTime);    // NormalRecordTime : 1,2,3
            UpdateSummary(ENUM_INI_CATEGORY.E_NormalRecordTime,NormalRecordTime, 0);

            tmp_data_index = Integer.parseInt(EventRecordTime);
            if( (tmp_data_index < 1) || (tmp_data_index > 3) )
            {
                return -2;
            }

            EventRecordTimeList.setValue(EventRecordTime);                  // EventRecordTime : 1,2,3
            UpdateSummary(ENUM_INI_CATEGORY.E_EventRecordTime,EventRecordTime, 0);

            // StorageSetting is only checked to be 0 or 1; no widget shows it.
            tmp_data_index = Integer.parseInt(StorageSetting);
            if( (tmp_data_index < 0) || (tmp_data_index > 1) )
            {
                return -2;
            }

            if( AutoParking.compareTo("0") == 0 )
            {
                AutoParkingCheckBox.setChecked(true);
                UpdateSummary(ENUM_INI_CATEGORY.E_AutoParking,"Enabled",0);
            }
            else
            {
                AutoParkingCheckBox.setChecked(false);
                UpdateSummary(ENUM_INI_CATEGORY.E_AutoParking,"Disabled",0);
            }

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

            // Each sensitivity value must lie in 0 to 100, the seek-bar range.
            tmp_data_index = Integer.parseInt(NORMALSENSOR1);
            if( (tmp_data_index < 0) || (tmp_data_index > 100 ) )
            {
                return -2;
            }
            NormalGSensorTopBottomSeekBar.setPos(tmp_data_index);
            UpdateSummary(ENUM_INI_CATEGORY.E_NORMALSENSOR1,"",tmp_data_index);

            tmp_data_index = Integer.parseInt(NORMALSENSOR2);
            if( (tmp_data_index < 0) || (tmp_data_index > 100) )
            {
                return -2;
            }
            NormalGSensorLeftRightSeekBar.setPos(tmp_data_index);
            UpdateSummary(ENUM_INI_CATEGORY.E_NORMALSENSOR2,"",tmp_data_index);

            tmp_data_index = Integer.parseInt(NORMALSENSOR3);
            if( (tmp_data_index < 0) || (tmp_data_index > 100) )
            {
                return -2;
            }
            NormalGSensorFrontBackSeekBar.setPos(tmp_data_index);
            UpdateSummary(ENUM_INI_CATEGORY.E_NORMALSENSOR3,"",tmp_data_index);

            tmp_data_index = Integer.parseInt(PARKINGSENSOR1);
            if( (tmp_data_index < 0) || (tmp_data_index > 100) )
            {
                return -2;
            }
            ParkingGSensorTopBottomSeekBar.setPos(tmp_data_index);
            UpdateSummary(ENUM_INI_CATEGORY.E_PARKINGSENSOR1,"",tmp_data_index);

            tmp_data_index = Integer.parseInt(PARKINGSENSOR2);
            if( (tmp_data_index < 0) || (tmp_data_index > 100) )
            {
                return -2;
            }
            ParkingGSensorLeftRightSeekBar.setPos(tmp_data_index);
            UpdateSummary(ENUM_INI_CATEGORY.E_PARKINGSENSOR2,"",tmp_data_index);

            tmp_data_index = Integer.parseInt(PARKINGSENSOR3);
            if( (tmp_data_index < 0) || (tmp_data_index > 100) )
            {
                return -2;
            }
            ParkingGSensorFrontBackSeekBar.setPos(tmp_data_index);
            UpdateSummary(ENUM_INI_CATEGORY.E_PARKINGSENSOR3,"",tmp_data_index);

            tmp_data_index = Integer.parseInt(MOTIONSENSOR);
            if( (tmp_data_index < 0) || (tmp_data_index > 100) )
            {
                return -2;
            }
            MotionDetectionSeekBar.setPos(tmp_data_index);
            UpdateSummary(ENUM_INI_CATEGORY.E_MOTIONSENSOR,"",tmp_data_index);


            // Defaults for a config without speed-alert keys: mode "2" and both limits "0". Mode 0
            // shows the km/h limit (kmLimit "80" shows as "80 Km/h"), mode 1 shows the mph limit,
            // and modes 2 and 3 show the off text. Any mode outside 0 to 3 returns -2.
            if(ENABLE_SPEED_ALERT_FEATURE)
            {
                if(SpeedAlert == null)
                {
                    SpeedAlert = "2";	//disable
                }
                if(kmLimit == null)
                {
                    kmLimit = "0";
                }
                if(mileLimit == null)
                {
                    mileLimit = "0";
                }
                SpeedAlertDialog.setSpeedAlertMode(Integer.valueOf(SpeedAlert));
                SpeedAlertDialog.setSpeedAlertValInfo(kmLimit, mileLimit);

                tmp_data_index = Integer.parseInt(SpeedAlert);
                if( (tmp_data_index < 0) || (tmp_data_index > 3) )
                {
                    return -2;
                }
                if( tmp_data_index == 0)
                {
                    UpdateSummary(ENUM_INI_CATEGORY.E_SPEEDALERT,kmLimit + " Km/h",-1);
                }
                else if(tmp_data_index == 1)
                {
                    UpdateSummary(ENUM_INI_CATEGORY.E_SPEEDALERT,mileLimit + " Mph",-1);
                }
                else
                {
                    UpdateSummary(ENUM_INI_CATEGORY.E_SPEEDALERT,getString(R.string.off),-1);
                }
            }


            iniConfig.getStringProperty("Tab3", "LED1");
            String LED2 = iniConfig.getStringProperty("Tab3", "LED2");
            String NORMALCOLOR = iniConfig.getStringProperty("Tab3", "NORMALCOLOR");
            String PARKINGCOLOR = iniConfig.getStringProperty("Tab3", "PARKINGCOLOR");

            String STARTVOICE =iniConfig.getStringProperty("Tab3", "STARTVOICE");
            String NORMALSTARTVOICE =iniConfig.getStringProperty("Tab3", "NORMALSTARTVOICE");
            String EVENTSTARTVOICE =iniConfig.getStringProperty("Tab3", "EVENTSTARTVOICE");
            String SPEEDALERTVOICE =iniConfig.getStringProperty("Tab3", "SPEEDALERTVOICE");
            String CHANGERECORDMODEVOICE =iniConfig.getStringProperty("Tab3", "CHANGERECORDMODEVOICE");
            String PARKINGMODEVOICE =iniConfig.getStringProperty("Tab3", "PARKINGMODEVOICE");
            String ENDVOICE =iniConfig.getStringProperty("Tab3", "ENDVOICE");
            String VOLUME =iniConfig.getStringProperty("Tab3", "VOLUME");

            String AVOUT = iniConfig.getStringProperty("Tab3", "AVOUT");

            String UserInfo =  iniConfig.getStringProperty("Tab3", "userString");

            // The Tab3 LED2 and voice switches use "1" for on, the opposite of Tab1.
            if( LED2.compareTo("1") == 0 )
            {
                LEDRecordStateCheckBox.setChecked(true);
                UpdateSummary(ENUM_INI_CATEGORY.E_LED2,"Enabled",0);
            }
            else
            {
                LEDRecordStateCheckBox.setChecked(false);
                UpdateSummary(ENUM_INI_CATEGORY.E_LED2,"Disabled",0);
            }

            // For the LED colours, "7" means off. Any other value, such as "1", checks the box.
            if( NORMALCOLOR.compareTo("7") == 0)
            {
                LEDNormalModeColorCheckBox.setChecked(false);
                UpdateSummary(ENUM_INI_CATEGORY.E_NORMALCOLOR,"Disabled",0);
            }
            else
            {
                LEDNormalModeColorCheckBox.setChecked(true);
                UpdateSummary(ENUM_INI_CATEGORY.E_NORMALCOLOR,"Enabled",0);
            }
            Log.e(TAG,"NORMALCOLOR ="+NORMALCOLOR);


            if( PARKINGCOLOR.compareTo("7") == 0 )
            {
                LEDParkingModeColorCheckBox.setChecked(false);
                UpdateSummary(ENUM_INI_CATEGORY.E_PARKINGCOLOR,"Disabled",0);
            }
            else
            {
                LEDParkingModeColorCheckBox.setChecked(true);
                UpdateSummary(ENUM_INI_CATEGORY.E_PARKINGCOLOR,"Enabled",0);
            }
            Log.e(TAG,"PARKINGCOLOR ="+PARKINGCOLOR);


            if( STARTVOICE.compareTo("1") == 0 )
            {
                StartGuideCheckBox.setChecked(true);
                UpdateSummary(ENUM_INI_CATEGORY.E_STARTVOICE,"Enabled",0);
            }
            else
            {
                StartGuideCheckBox.setChecked(false);
                UpdateSummary(ENUM_INI_CATEGORY.E_STARTVOICE,"Disabled",0);
            }

            if( NORMALSTARTVOICE.compareTo("1") == 0 )
            {
                NormalRecordStartCheckBox.setChecked(true);
                UpdateSummary(ENUM_INI_CATEGORY.E_NORMALSTARTVOICE,"Enabled",0);
            }
            else
            {
                NormalRecordStartCheckBox.setChecked(false);
                UpdateSummary(ENUM_INI_CATEGORY.E_NORMALSTARTVOICE,"Disabled",0);
            }

            if( EVENTSTARTVOICE.compareTo("1") == 0 )
            {
                EventRecordStartCheckBox.setChecked(true);
                UpdateSummary(ENUM_INI_CATEGORY.E_EVENTSTARTVOICE,"Enabled",0);
            }
            else
            {
                EventRecordStartCheckBox.setChecked(false);
                UpdateSummary(ENUM_INI_CATEGORY.E_EVENTSTARTVOICE,"Disabled",0);
            }

            if( CHANGERECORDMODEVOICE.compareTo("1") == 0 )
            {
                RecordModeChangeCheckBox.setChecked(true);
                UpdateSummary(ENUM_INI_CATEGORY.E_CHANGERECORDMODEVOICE,"Enabled",0);

            }
            else
            {
                RecordModeChangeCheckBox.setChecked(false);
                UpdateSummary(ENUM_INI_CATEGORY.E_CHANGERECORDMODEVOICE,"Disabled",0);
            }

            if( PARKINGMODEVOICE.compareTo("1") == 0 )
            {
                ParkingModeRepeatAlarmCheckBox.setChecked(true);
                UpdateSummary(ENUM_INI_CATEGORY.E_PARKINGMODEVOICE,"Enabled",0);

            }
            else
            {
                ParkingModeRepeatAlarmCheckBox.setChecked(false);
                UpdateSummary(ENUM_INI_CATEGORY.E_PARKINGMODEVOICE,"Disabled",0);
            }

            if( ENDVOICE.compareTo("1") == 0 )
            {
                FinishGuideCheckBox.setChecked(true);
                UpdateSummary(ENUM_INI_CATEGORY.E_ENDVOICE,"Enabled",0);
            }
            else
            {
                FinishGuideCheckBox.setChecked(false);
                UpdateSummary(ENUM_INI_CATEGORY.E_ENDVOICE,"Disabled",0);
            }

            if(ENABLE_SPEED_ALERT_FEATURE)
            {
                // A missing SPEEDALERTVOICE key reads as off.
                if(SPEEDALERTVOICE == null)
                {
                    SPEEDALERTVOICE = "0";
                }
                if( SPEEDALERTVOICE.compareTo("1") == 0 )
                {
                    SpeedAlertVoiceCheckBox.setChecked(true);
                    UpdateSummary(ENUM_INI_CATEGORY.E_SPEEDALERTVOICE,"Enabled",0);
                }
                else
                {
                    SpeedAlertVoiceCheckBox.setChecked(false);
                    UpdateSummary(ENUM_INI_CATEGORY.E_SPEEDALERTVOICE,"Disabled",0);
                }

            }

            // Volume must lie in 0 to 100.
            tmp_data_index = Integer.parseInt(VOLUME);
            if( (tmp_data_index < 0) || (tmp_data_index > 100) )
            {
                return -2;
            }
            VolumeSeekBar.setPos(tmp_data_index);
            UpdateSummary(ENUM_INI_CATEGORY.E_VOLUME,"",tmp_data_index);


            // AVOUT is only checked to be 0 or 1; no widget shows it.
            tmp_data_index = Integer.parseInt(AVOUT);
            if( (tmp_data_index < 0) || (tmp_data_index > 1) )
            {
                return -2;
            }

            // ap_pw is stored encoded. PittaDecode turns it into the text shown, and the AP
            // listener encodes with PittaEncode before saving.
            PittaCrypto tmp_crypt = new PittaCrypto();
            String ap_ssid = iniConfig.getStringProperty("Wifi", "ap_ssid");
            String ap_pw = iniConfig.getStringProperty("Wifi", "ap_pw");
            String onstart = iniConfig.getStringProperty("Wifi", "onstart");

            // The login is shown only when both keys exist. In network mode with a model name and
            // a MAC, an empty SSID is shown as the default name; every other case shows the stored
            // SSID.
            if( (ap_ssid != null) && (ap_pw != null) )
            {
                String decoded_ap_pw = tmp_crypt.PittaDecode(ap_pw);
                if(mWifiIpStr != null)
                {
                    String tmpFWModel = iniVersion.getStringProperty("firmware","model");
                    if( (tmpFWModel != null) && (tmpFWModel.compareTo("") != 0) )
                    {
                        if( (mMacStr != null ) && (mMacStr.compareTo("") != 0) )
                        {
                            if( ap_ssid.compareTo("")== 0 )
                            {
                                // Empty SSID: build the default name from the model and the MAC tail
                                String tmpPurifiedMacStr= mMacStr.replace(":","");
                                // A MAC written as six pairs with colons becomes 12 hex digits
                                // once the colons go. substring(6) keeps the last six, which are
                                // upper-cased and appended after "DR", the model and a hyphen.
                                String mac_tail_str = tmpPurifiedMacStr.substring(6);
                                String ap_ssid_name = "DR" + tmpFWModel + "-" +mac_tail_str.toUpperCase();

                                mAPAuthConfiguration.setAuthInfo(ap_ssid_name, decoded_ap_pw);
                            }
                            else
                            {
                                mAPAuthConfiguration.setAuthInfo(ap_ssid, decoded_ap_pw);
                            }
                        }
                        else
                        {
                            mAPAuthConfiguration.setAuthInfo(ap_ssid, decoded_ap_pw);
                        }
                    }
                    else
                    {
                        mAPAuthConfiguration.setAuthInfo(ap_ssid, decoded_ap_pw);
                    }
                }
                else
                {
                    mAPAuthConfiguration.setAuthInfo(ap_ssid, decoded_ap_pw);
                }
            }

            // onstart counts as on only for "1"; a missing key unchecks the box.
            if( (onstart != null) && (onstart.compareTo("1") == 0) )
            {
                OnStartCheckBox.setChecked(true);
                UpdateSummary(ENUM_INI_CATEGORY.E_AUTORUN,"Enabled",0);
            }
            else
            {
                OnStartCheckBox.setChecked(false);
                UpdateSummary(ENUM_INI_CATEGORY.E_AUTORUN,"Disabled",0);
            }

            if(ENABLE_USER_INFO_FEATURE)
            {
                // User info is loaded only when the key exists. Otherwise the dialog keeps its
                // empty starting value.
                if(UserInfo != null)
                {
                    mUserInfoDialog.setUsertInfo(UserInfo);
                    UpdateSummary(ENUM_INI_CATEGORY.E_USERINFO,UserInfo,-1);
                }
            }
		}

		return 0;

	}


    /**
     * Registers this activity for store changes, which onSharedPreferenceChanged handles for the
     * seek bars, then gives each mode's widgets a change listener. Each listener updates the
     * summary, writes its INI key and saves the file at once, returning true so the widget keeps
     * the new value. The upload later sends that saved file.
     */
    public void InitPreferenceEvent() {
        getPreferenceScreen().getSharedPreferences().
            registerOnSharedPreferenceChangeListener(this);

        if(mConfMode == 2) {
            // Player box: checked is stored in prog2.ini as "0" and unchecked as "1", matching the
            // read in InitDynamicPreference.
            DefaultPlayerCheckBox.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                @Override
                public boolean onPreferenceChange(Preference preference, Object newValue) {
                    String val;
                    if(newValue.toString().compareTo("true") == 0){
                             // "Enabled"
                             val = "0";
                        UpdateSummary(ENUM_INI_CATEGORY.E_BlackVuePlayer, "Enabled",  0);
                        }
                    else {
                             // "Disabled"
                             val = "1";
                        UpdateSummary(ENUM_INI_CATEGORY.E_BlackVuePlayer, "Disabled", 0);
                        }
                    WriteDefaultPlayerConfig(val);
                    return true;
                }
            });

            // Signal box: checked stores "0" and unchecked stores "1". Loading unchecks the box
            // only for "1".
            WifiSignalCheckerOffCheckBox.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                @Override
                public boolean onPreferenceChange(Preference preference, Object newValue) {
                    String val;
                    if(newValue.toString().compareTo("true") == 0){
                                 // "Enabled"
                                 val = "0";
                        UpdateSummary(ENUM_INI_CATEGORY.E_BlackVueWiFiSignal, "Enabled",  0);
                        }
                    else {
                                 // "Disabled"
                                 val = "1";
                        UpdateSummary(ENUM_INI_CATEGORY.E_BlackVueWiFiSignal, "Disabled", 0);
                        }
                    WriteWIFISignalCheckerConfig(val);
                    return true;
                }
            });

            // Rotation: stores "0", "1" or "2" and applies the orientation at once through
            // WriteAutoRotationCheckerConfig.
            AutoRotationModeList.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                @Override
                public boolean onPreferenceChange(Preference preference, Object newValue) {
                    String val = newValue.toString();
                    if(val.compareTo("0") == 0){
                                 // "Auto"
                                 val = "0";
                        UpdateSummary(ENUM_INI_CATEGORY.E_AppAutoRotation, "Auto",  0);
                        }
                    else if(val.compareTo("1") == 0) {
                                 val = "1";
                        UpdateSummary(ENUM_INI_CATEGORY.E_AppAutoRotation, "Horizontal",  0);
                        }
                    else {
                                 val = "2";
                        UpdateSummary(ENUM_INI_CATEGORY.E_AppAutoRotation, "Vertical",    0);
                        }
                    WriteAutoRotationCheckerConfig(val);
                    return true;
                }
            });

        }


        if(mConfMode == 6) {

            // The new value is parsed as a list position for the summary, so the summary matches
            // only while each entry value equals its position.
            TimeZoneList.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                @Override
                public boolean onPreferenceChange(Preference preference, Object newValue) {
                    String val = newValue.toString();

                    // Local ini file save
                    iniConfig.setStringProperty("Tab1", "TimeZone", val);
                    iniConfig.save();

                    UpdateSummary(ENUM_INI_CATEGORY.E_TimeZone, "", Integer.parseInt(val));
                    return true;
                }
            });

            ImageSettingList.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                @Override
                public boolean onPreferenceChange(Preference preference, Object newValue) {
                    String val = newValue.toString();

                    // Local ini file save
                    iniConfig.setStringProperty("Tab1", "ImageSetting", val);
                    iniConfig.save();

                    UpdateSummary(ENUM_INI_CATEGORY.E_ImageSetting, "", Integer.parseInt(val));
                    return true;
                }
            });

            // onSharedPreferenceChanged also handles the Brightness key and writes the same value.
            // Both subtract 1, so bar 4 saves "3".
            BrightnessSeekBar.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                @Override
                public boolean onPreferenceChange(Preference preference, Object newValue) {
                    String val = newValue.toString();
                    UpdateSummary(ENUM_INI_CATEGORY.E_Brightness, "", Integer.parseInt(val));

                    int value                   = Integer.parseInt(val);
                    String num_str              = Integer.toString(value-1);

                    // Local ini file save
                    iniConfig.setStringProperty("Tab1", "Brightness", num_str);
                    iniConfig.save();

                    return true;
                }
            });

            if(ENABLE_550GW_TEMPORARY == false) {
                VideoQualityList.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                    @Override
                    public boolean onPreferenceChange(Preference preference, Object newValue) {
                        String val = newValue.toString();

                        // Quality position 3 sets PROFILETYPE to "0", and any other position sets
                        // it to "1"; VideoQuality itself is written after that.
                        if(Integer.parseInt(val) == 3) {
                            iniConfig.setStringProperty("Tab1", "PROFILETYPE", "0");
                        } else {
                            iniConfig.setStringProperty("Tab1", "PROFILETYPE", "1");
                        }

                        // Local ini file save
                        iniConfig.setStringProperty("Tab1", "VideoQuality", val);
                        iniConfig.save();

                        UpdateSummary(ENUM_INI_CATEGORY.E_VideoQuality, "", Integer.parseInt(val));
                        return true;
                    }
                });
            }



            // Tab1 switches store "0" when checked and "1" when not, the same inversion that
            // loading uses.
            NormalRecordCheckBox.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                @Override
                public boolean onPreferenceChange(Preference preference, Object newValue) {
                    String val;
                    if(newValue.toString().compareTo("true") == 0){
                             // "Enabled"
                             val = "0";
                        UpdateSummary(ENUM_INI_CATEGORY.E_NormalRecord, "Enabled",  0);
                        }
                    else {
                             // "Disabled"
                             val = "1";
                        UpdateSummary(ENUM_INI_CATEGORY.E_NormalRecord, "Disabled", 0);
                        }

                    // Local ini file save
                    iniConfig.setStringProperty("Tab1", "NormalRecord", val);
                    iniConfig.save();

                    return true;
                }
            });

            VoiceRecordCheckBox.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                @Override
                public boolean onPreferenceChange(Preference preference, Object newValue) {
                    String val;
                    if(newValue.toString().compareTo("true") == 0){
                             // "Enabled"
                             val = "0";
                        UpdateSummary(ENUM_INI_CATEGORY.E_VoiceRecord, "Enabled",  0);
                        }
                    else {
                             // "Disabled"
                             val = "1";
                        UpdateSummary(ENUM_INI_CATEGORY.E_VoiceRecord, "Disabled", 0);
                        }

                    // Local ini file save
                    iniConfig.setStringProperty("Tab1", "VoiceRecord", val);
                    iniConfig.save();

                    return true;
                }
            });

            DateDisplayCheckBox.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                @Override
                public boolean onPreferenceChange(Preference preference, Object newValue) {
                    String val;
                    if(newValue.toString().compareTo("true") == 0){
                             // "Enabled"
                             val = "0";
                        UpdateSummary(ENUM_INI_CATEGORY.E_DateDisplay, "Enabled",  0);
                        }
                    else {
                             // "Disabled"
                             val = "1";
                        UpdateSummary(ENUM_INI_CATEGORY.E_DateDisplay, "Disabled", 0);
                        }

                    // Local ini file save
                    iniConfig.setStringProperty("Tab1", "DateDisplay", val);
                    iniConfig.save();

                    return true;
                }
            });

            SpeedUnitList.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                @Override
                public boolean onPreferenceChange(Preference preference, Object newValue) {
                    String val = newValue.toString();
                    // Local ini file save
                    iniConfig.setStringProperty("Tab1", "SpeedUnit", val);
                    iniConfig.save();

                    UpdateSummary(ENUM_INI_CATEGORY.E_SpeedUnit, "", Integer.parseInt(val));
                    return true;
                }
            });

            // Record-time lists store the value string itself, "1" to "3", and show it as the
            // summary.
            NormalRecordTimeList.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                @Override
                public boolean onPreferenceChange(Preference preference, Object newValue) {
                    String val = newValue.toString();
                    // Local ini file save
                    iniConfig.setStringProperty("Tab1", "NormalRecordTime", val);
                    iniConfig.save();

                    UpdateSummary(ENUM_INI_CATEGORY.E_NormalRecordTime, val, 0);
                    return true;
                }
            });

            EventRecordTimeList.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                @Override
                public boolean onPreferenceChange(Preference preference, Object newValue) {
                    String val = newValue.toString();
                    // Local ini file save
                    iniConfig.setStringProperty("Tab1", "EventRecordTime", val);
                    iniConfig.save();

                    UpdateSummary(ENUM_INI_CATEGORY.E_EventRecordTime, val, 0);
                    return true;
                }
            });

            AutoParkingCheckBox.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                @Override
                public boolean onPreferenceChange(Preference preference, Object newValue) {
                    String val;
                    if(newValue.toString().compareTo("true") == 0){
                             // "Enabled"
                             val = "0";
                        UpdateSummary(ENUM_INI_CATEGORY.E_AutoParking, "Enabled",  0);
                        }
                    else {
                             // "Disabled"
                             val = "1";
                        UpdateSummary(ENUM_INI_CATEGORY.E_AutoParking, "Disabled", 0);
                        }

                    // Local ini file save
                    iniConfig.setStringProperty("Tab1", "AutoParking", val);
                    iniConfig.save();

                    return true;
                }
            });

            // Tab3 switches store "1" when checked and "0" when not.
            LEDRecordStateCheckBox.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                @Override
                public boolean onPreferenceChange(Preference preference, Object newValue) {
                    String val;
                    if(newValue.toString().compareTo("true") == 0){
                             // "Enabled"
                             val = "1";
                        UpdateSummary(ENUM_INI_CATEGORY.E_LED2, "Enabled",  0);
                        }
                    else {
                             // "Disabled"
                             val = "0";
                        UpdateSummary(ENUM_INI_CATEGORY.E_LED2, "Disabled", 0);
                        }

                    // Local ini file save
                    iniConfig.setStringProperty("Tab3", "LED2", val);
                    iniConfig.save();

                    return true;
                }
            });

            // Switching the colour on writes "1" and switching it off writes "7". Loading treats
            // any value except "7" as on, so a stored colour other than 1 becomes 1 the next time
            // the box is switched on.
            LEDNormalModeColorCheckBox.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                @Override
                public boolean onPreferenceChange(Preference preference, Object newValue) {
                    String val;
                    if(newValue.toString().compareTo("true") == 0){
                             // "Enabled"
                             val = "1";
                        UpdateSummary(ENUM_INI_CATEGORY.E_NORMALCOLOR, "Enabled",  0);
                        }
                    else {
                             // "Disabled"
                             val = "7";
                        UpdateSummary(ENUM_INI_CATEGORY.E_NORMALCOLOR, "Disabled", 0);
                        }

                    // Local ini file save
                    iniConfig.setStringProperty("Tab3", "NORMALCOLOR", val);
                    iniConfig.save();

                    return true;
                }
            });

            LEDParkingModeColorCheckBox.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                @Override
                public boolean onPreferenceChange(Preference preference, Object newValue) {
                    String val;
                    if(newValue.toString().compareTo("true") == 0){
                             // "Enabled"
                             val = "1";
                        UpdateSummary(ENUM_INI_CATEGORY.E_PARKINGCOLOR, "Enabled",  0);
                        }
                    else {
                             // "Disabled"
                             val = "7";
                        UpdateSummary(ENUM_INI_CATEGORY.E_PARKINGCOLOR, "Disabled", 0);
                        }

                    // Local ini file save
                    iniConfig.setStringProperty("Tab3", "PARKINGCOLOR", val);
                    iniConfig.save();

                    return true;
                }
            });

            StartGuideCheckBox.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                @Override
                public boolean onPreferenceChange(Preference preference, Object newValue) {
                    String val;
                    if(newValue.toString().compareTo("true") == 0){
                             // "Enabled"
                             val = "1";
                        UpdateSummary(ENUM_INI_CATEGORY.E_STARTVOICE, "Enabled",  0);
                        }
                    else {
                             // "Disabled"
                             val = "0";
                        UpdateSummary(ENUM_INI_CATEGORY.E_STARTVOICE, "Disabled", 0);
                        }

                    // Local ini file save
                    iniConfig.setStringProperty("Tab3", "STARTVOICE", val);
                    iniConfig.save();

                    return true;
                }
            });

            NormalRecordStartCheckBox.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                @Override
                public boolean onPreferenceChange(Preference preference, Object newValue) {
                    String val;
                    if(newValue.toString().compareTo("true") == 0){
                             // "Enabled"
                             val = "1";
                        UpdateSummary(ENUM_INI_CATEGORY.E_NORMALSTARTVOICE, "Enabled",  0);
                        }
                    else {
                             // "Disabled"
                             val = "0";
                        UpdateSummary(ENUM_INI_CATEGORY.E_NORMALSTARTVOICE, "Disabled", 0);
                        }

                    // Local ini file save
                    iniConfig.setStringProperty("Tab3", "NORMALSTARTVOICE", val);
                    iniConfig.save();

                    return true;
                }
            });

            EventRecordStartCheckBox.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                @Override
                public boolean onPreferenceChange(Preference preference, Object newValue) {
                    String val;
                    if(newValue.toString().compareTo("true") == 0){
                             // "Enabled"
                             val = "1";
                        UpdateSummary(ENUM_INI_CATEGORY.E_EVENTSTARTVOICE, "Enabled",  0);
                        }
                    else {
                             // "Disabled"
                             val = "0";
                        UpdateSummary(ENUM_INI_CATEGORY.E_EVENTSTARTVOICE, "Disabled", 0);
                        }

                    // Local ini file save
                    iniConfig.setStringProperty("Tab3", "EVENTSTARTVOICE", val);
                    iniConfig.save();

                    return true;
                }
            });

            RecordModeChangeCheckBox.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                @Override
                public boolean onPreferenceChange(Preference preference, Object newValue) {
                    String val;
                    if(newValue.toString().compareTo("true") == 0){
                             // "Enabled"
                             val = "1";
                        UpdateSummary(ENUM_INI_CATEGORY.E_CHANGERECORDMODEVOICE, "Enabled",  0);
                        }
                    else {
                             // "Disabled"
                             val = "0";
                        UpdateSummary(ENUM_INI_CATEGORY.E_CHANGERECORDMODEVOICE, "Disabled", 0);
                        }

                    // Local ini file save
                    iniConfig.setStringProperty("Tab3", "CHANGERECORDMODEVOICE", val);
                    iniConfig.save();

                    return true;
                }
            });

            ParkingModeRepeatAlarmCheckBox.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                @Override
                public boolean onPreferenceChange(Preference preference, Object newValue) {
                    String val;
                    if(newValue.toString().compareTo("true") == 0){
                             // "Enabled"
                             val = "1";
                        UpdateSummary(ENUM_INI_CATEGORY.E_PARKINGMODEVOICE, "Enabled",  0);
                        }
                    else {
                             // "Disabled"
                             val = "0";
                        UpdateSummary(ENUM_INI_CATEGORY.E_PARKINGMODEVOICE, "Disabled", 0);
                        }

                    // Local ini file save
                    iniConfig.setStringProperty("Tab3", "PARKINGMODEVOICE", val);
                    iniConfig.save();

                    return true;
                }
            });

            FinishGuideCheckBox.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                @Override
                public boolean onPreferenceChange(Preference preference, Object newValue) {
                    String val;
                    if(newValue.toString().compareTo("true") == 0){
                             // "Enabled"
                             val = "1";
                        UpdateSummary(ENUM_INI_CATEGORY.E_ENDVOICE, "Enabled",  0);
                        }
                    else {
                             // "Disabled"
                             val = "0";
                        UpdateSummary(ENUM_INI_CATEGORY.E_ENDVOICE, "Disabled", 0);
                        }

                    // Local ini file save
                    iniConfig.setStringProperty("Tab3", "ENDVOICE", val);
                    iniConfig.save();

                    return true;
                }
            });

            if(ENABLE_SPEED_ALERT_FEATURE == true) {
                SpeedAlertVoiceCheckBox.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                    @Override
                    public boolean onPreferenceChange(Preference preference, Object newValue) {
                        String val;
                        if(newValue.toString().compareTo("true") == 0){
                                 // "Enabled"
                                 val = "1";
                                 UpdateSummary(ENUM_INI_CATEGORY.E_SPEEDALERTVOICE, "Enabled",  0);
                           }
                        else {
                                 // "Disabled"
                                 val = "0";
                            UpdateSummary(ENUM_INI_CATEGORY.E_SPEEDALERTVOICE, "Disabled", 0);
                           }

                        // Local ini file save
                        iniConfig.setStringProperty("Tab3", "SPEEDALERTVOICE", val);
                        iniConfig.save();

                        return true;
                    }
                });
            }

            // The value arrives as "id####password". String.split drops trailing empty parts, so
            // an empty password gives one part and nothing is saved. "####pw" gives an empty id;
            // in network mode this stores an empty ssid while the default name is shown. Every
            // saving branch sets mSaveWIFIAuthToIni.
            mAPAuthConfiguration.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                @Override
                public boolean onPreferenceChange(Preference preference, Object newValue) {
                    String[] tmpArray = newValue.toString().split("####");

                    if(tmpArray.length == 2 && tmpArray[1] != null) {
                        String id_str       = tmpArray[0];
                        String pass_str     = tmpArray[1];

                        // PittaEncode produces the stored form of the password, while the widget
                        // is given the plain text.
                        PittaCrypto tmp_crypt   = new PittaCrypto();
                        String encoded_str      = tmp_crypt.PittaEncode(pass_str);

                        if(mWifiIpStr != null) {
                            // WiFi Connect Mode
                            String tmpFWModel       = iniVersion.getStringProperty("firmware", "model");
                            // Same default SSID as in InitDynamicPreference: "DR", the model, a
                            // hyphen and the last six MAC hex digits, upper-cased.
                            String mac_tail_str     = mMacStr.replace(":", "").substring(6);
                            String ap_ssid_name     = "DR" + tmpFWModel + "-" + mac_tail_str.toUpperCase();

                            // for empty
                            if(id_str == null || id_str.compareTo("") ==0) {
                                iniConfig.setStringProperty("Wifi", "ap_ssid", "");
                                iniConfig.setStringProperty("Wifi", "ap_pw", encoded_str);
                                iniConfig.save();

                                mAPAuthConfiguration.setAuthInfo(ap_ssid_name, pass_str);
                                mSaveWIFIAuthToIni = true;
                            } else {
                                // normal case
                                iniConfig.setStringProperty("Wifi", "ap_ssid", id_str);
                                iniConfig.setStringProperty("Wifi", "ap_pw", encoded_str);
                                iniConfig.save();

                                mAPAuthConfiguration.setAuthInfo(id_str, pass_str);
                                mSaveWIFIAuthToIni = true;
                            }
                       } else {
                           // ONLY Local Mode
                           iniConfig.setStringProperty("Wifi", "ap_ssid", id_str);
                           iniConfig.setStringProperty("Wifi", "ap_pw", encoded_str);
                           iniConfig.save();

                           mAPAuthConfiguration.setAuthInfo(id_str, pass_str);
                           mSaveWIFIAuthToIni = true;
                       }
                    }

                    return true;
                }
            });

            // "onstart" option
            OnStartCheckBox.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                @Override
                public boolean onPreferenceChange(Preference preference, Object newValue) {
                    String val;

                    if(newValue.toString().compareTo("true") == 0) {
                        val = "1";
                        UpdateSummary(ENUM_INI_CATEGORY.E_AUTORUN, "Enabled",  0);
                        }
                    else {
                        val = "0";
                        UpdateSummary(ENUM_INI_CATEGORY.E_AUTORUN, "Disabled", 0);
                        }

                    // onstart is stored under Wifi as "1" or "0".
                    iniConfig.setStringProperty("Wifi", "onstart", val);
                    iniConfig.save();

                    return true;
                }
            });

            if(ENABLE_SPEED_ALERT_FEATURE == true) {
                // The value is "choice####km####mph". Because split drops trailing empty parts, an
                // empty mph part leaves two parts and the change is ignored. An empty km part in
                // the middle stays and is replaced by "0", so "0########50" saves km "0", mph "50"
                // and mode "0".
                SpeedAlertDialog.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                    @Override
                    public boolean onPreferenceChange(Preference preference, Object newValue) {
                        String[] tmpArray = newValue.toString().split("####");

                        if(tmpArray.length == 3 && tmpArray[1] != null) {
                            String choice_str       = tmpArray[0];      // Choice
                            String km_str           = tmpArray[1];      // km/h
                            String mph_str          = tmpArray[2];      // mph

                            if(km_str == null || km_str.equals(""))
                                km_str  = "0";

                            if(mph_str == null || mph_str.equals(""))
                                mph_str  = "0";

                            if(choice_str == null || choice_str.equals(""))
                                choice_str  = "2";

                            int tmp_choice = Integer.valueOf(choice_str);

                            iniConfig.setStringProperty("Tab2", "kmLimit", km_str);             // km/h
                            iniConfig.setStringProperty("Tab2", "mileLimit", mph_str);          // mph
                            iniConfig.setStringProperty("Tab2", "SpeedAlert", choice_str);
                            iniConfig.save();

                            SpeedAlertDialog.setSpeedAlertMode(tmp_choice);
                            SpeedAlertDialog.setSpeedAlertValInfo(km_str, mph_str);

                            if(tmp_choice == 0) {
                                    UpdateSummary(ENUM_INI_CATEGORY.E_SPEEDALERT, (km_str + " Km/h"),  -1);
                                } else if(tmp_choice == 1) {
                                    UpdateSummary(ENUM_INI_CATEGORY.E_SPEEDALERT, (mph_str + " Mph"),  -1);
                                } else {
                                    UpdateSummary(ENUM_INI_CATEGORY.E_SPEEDALERT, getString(R.string.off),  -1);
                                }
                        }

                        return true;
                    }
                });
            }

            if(ENABLE_USER_INFO_FEATURE == true) {
                mUserInfoDialog.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                    @Override
                    public boolean onPreferenceChange(Preference preference, Object newValue) {
                        // The text is saved as Tab3 userString and shown as the summary.
                        String tmpStrVal = newValue.toString();

                        if (tmpStrVal != null) {
                            iniConfig.setStringProperty("Tab3", "userString", tmpStrVal);
                            iniConfig.save();

                            mUserInfoDialog.setUsertInfo(tmpStrVal);
                            UpdateSummary(ENUM_INI_CATEGORY.E_USERINFO, tmpStrVal, -1);
                        }
                        return true;
                    }
                });
            }

            // Language Selector
            if(ENABLE_LANGUAGE == true && LanguageList != null) {
                // The chosen position picks a name from language_string. That name is written to
                // both language keys of the version file and saved, then LanguageAsyncTask sends
                // it to the camera. UpdateSummary has no case for E_LanguageSelect, so the summary
                // stays as it was set at build time.
                LanguageList.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                    @Override
                    public boolean onPreferenceChange(Preference preference, Object newValue) {
                        String val = newValue.toString();

                        int index = Integer.valueOf(val);
                        String[] languageString = getResources().getStringArray(R.array.language_string);
                        String selectLanguage = languageString[index];

                        // saved under both the firmware and software sections
                        iniVersion.setStringProperty("firmware", "language", selectLanguage);
                        // Written only to the local version file. The camera receives the language
                        // through LanguageAsyncTask.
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
	 * Required by View.OnClickListener. The buttons use their own listeners, so this does nothing.
	 */
	@Override
	public void onClick(View v) {
	}

	/**
	 * Required by DialogInterface.OnClickListener. The dialogs here use their own listeners.
	 */
	@Override
	public void onClick(DialogInterface dialog, int which) {
	}

	/**
	 * Writes seek-bar changes from the preference store into the INI: Brightness goes to Tab1
	 * minus 1, the six G-sensor keys and MOTIONSENSOR go to Tab2, and VOLUME goes to Tab3, each
	 * saved at once. Values are read as int with default 0, so NORMALSENSOR1 at 75 saves "75".
	 * Other keys pass through untouched.
	 */
	@Override
	public void onSharedPreferenceChanged(SharedPreferences sharedPreferences,
            String key) {

		String num_str;

       if(key.equals("Brightness"))
       {
             // The brightness bar runs 1 to 5 and is stored as 0 to 4.
             int value = sharedPreferences.getInt("Brightness", 0);
             UpdateSummary( ENUM_INI_CATEGORY.E_Brightness , "", value);
             num_str = Integer.toString(value-1);
             iniConfig.setStringProperty("Tab1", "Brightness", num_str );
             iniConfig.save();
       }
            
       if(key.equals("NORMALSENSOR1"))
       {
             int value = sharedPreferences.getInt("NORMALSENSOR1", 0);
             num_str = Integer.toString(value);
             iniConfig.setStringProperty("Tab2", "NORMALSENSOR1", num_str );
             iniConfig.save();
             UpdateSummary( ENUM_INI_CATEGORY.E_NORMALSENSOR1 , "", value);
       }else if(key.equals("NORMALSENSOR2"))
       {
             int value = sharedPreferences.getInt("NORMALSENSOR2", 0);
             num_str = Integer.toString(value);
             iniConfig.setStringProperty("Tab2", "NORMALSENSOR2", num_str );
             iniConfig.save();
             UpdateSummary( ENUM_INI_CATEGORY.E_NORMALSENSOR2 , "", value);
       }else if(key.equals("NORMALSENSOR3"))
       {
             int value = sharedPreferences.getInt("NORMALSENSOR3", 0);
             num_str = Integer.toString(value);
             iniConfig.setStringProperty("Tab2", "NORMALSENSOR3", num_str );
             iniConfig.save();
             UpdateSummary( ENUM_INI_CATEGORY.E_NORMALSENSOR3 , "", value);
       }else if(key.equals("PARKINGSENSOR1"))
       {
             int value = sharedPreferences.getInt("PARKINGSENSOR1", 0);
             num_str = Integer.toString(value);
             iniConfig.setStringProperty("Tab2", "PARKINGSENSOR1", num_str );
             iniConfig.save();
             UpdateSummary( ENUM_INI_CATEGORY.E_PARKINGSENSOR1 , "", value);
       }else if(key.equals("PARKINGSENSOR2"))
       {
             int value = sharedPreferences.getInt("PARKINGSENSOR2", 0);
             num_str = Integer.toString(value);
             iniConfig.setStringProperty("Tab2", "PARKINGSENSOR2", num_str );
             iniConfig.save();
             UpdateSummary( ENUM_INI_CATEGORY.E_PARKINGSENSOR2 , "", value);
       }else if(key.equals("PARKINGSENSOR3"))
       {
             int value = sharedPreferences.getInt("PARKINGSENSOR3", 0);
             num_str = Integer.toString(value);
             iniConfig.setStringProperty("Tab2", "PARKINGSENSOR3", num_str );
             iniConfig.save();
             UpdateSummary( ENUM_INI_CATEGORY.E_PARKINGSENSOR3 , "", value);
       }
       
       if(key.equals("MOTIONSENSOR"))
       {
             int value = sharedPreferences.getInt("MOTIONSENSOR", 0);
             num_str = Integer.toString(value);
             iniConfig.setStringProperty("Tab2", "MOTIONSENSOR", num_str );
             iniConfig.save();
             UpdateSummary( ENUM_INI_CATEGORY.E_MOTIONSENSOR , "", value);
       }

      if(key.equals("VOLUME"))
      {
            int value = sharedPreferences.getInt("VOLUME", 0);
            num_str = Integer.toString(value);
            iniConfig.setStringProperty("Tab3", "VOLUME", num_str );
            iniConfig.save();
            UpdateSummary( ENUM_INI_CATEGORY.E_VOLUME , "", value);
      }
	}
	
    /**
     * When prog2.ini is absent, an empty one is created through openFileOutput so that INIFile
     * opens an existing file. The value is then set under APP/USEPLAYER and saved.
     */
    @SuppressWarnings("deprecation")
    public void WriteDefaultPlayerConfig(String val)
    {
        String tmp_pkg_name = getApplicationContext().getPackageName();
        String internal_mem_dir = "/data/data/"+tmp_pkg_name+"/files/";
        String tmp_file_path = internal_mem_dir + "prog2.ini";
        File tmp_file = new File(tmp_file_path);
        if(!tmp_file.exists()){
			try {
				// openFileOutput with MODE_PRIVATE creates the file in the app's files directory,
				// and it is closed at once, leaving it empty.
				openFileOutput("prog2.ini",Context.MODE_PRIVATE).close();
			} catch (IOException e) {
				e.printStackTrace();
			}
        }

        // A new INIFile is opened on every call, so nothing is carried between the helpers.
        AppIniConfig = new INIFile(tmp_file.getPath());

        AppIniConfig.setStringProperty("APP", "USEPLAYER", val);
        AppIniConfig.save();
	}

    @SuppressWarnings("deprecation")
    public void WriteWIFISignalCheckerConfig(String val)
    {
        String tmp_pkg_name = getApplicationContext().getPackageName();
        String internal_mem_dir = "/data/data/"+tmp_pkg_name+"/files/";
        String tmp_file_path = internal_mem_dir + "prog2.ini";
        File tmp_file = new File(tmp_file_path);
        if(!tmp_file.exists()){
			try {
				openFileOutput("prog2.ini",Context.MODE_PRIVATE).close();
			} catch (IOException e) {
				e.printStackTrace();
			}
        }

        AppIniConfig = new INIFile(tmp_file.getPath());

        AppIniConfig.setStringProperty("APP", "WIFISIGNALCHECKER", val);
        AppIniConfig.save();
	}

    /**
     * A missing USEPLAYER reads as "0", which loading shows as checked.
     */
    @SuppressWarnings("deprecation")
    public String ReadDefaultPlayerConfig()
    {
        String tmp_pkg_name = glob_application.getAppContext().getPackageName();
        String internal_mem_dir = "/data/data/"+tmp_pkg_name+"/files/";
        String tmp_file_path = internal_mem_dir + "prog2.ini";
        File tmp_file = new File(tmp_file_path);
        if(!tmp_file.exists()){
			try {
				openFileOutput("prog2.ini",Context.MODE_PRIVATE).close();
			} catch (IOException e) {
				e.printStackTrace();
			}
        }

        AppIniConfig = new INIFile(tmp_file.getPath());

        String USEPLAYER= AppIniConfig.getStringProperty("APP", "USEPLAYER");
        if( USEPLAYER ==null)
        	USEPLAYER ="0";

        return USEPLAYER;
	}

    /**
     * Returns null when WIFISIGNALCHECKER is absent; loading treats null as checked.
     */
    @SuppressWarnings("deprecation")
    public String ReadWIFISignalCheckerConfig()
    {
        String tmp_pkg_name = glob_application.getAppContext().getPackageName();
        String internal_mem_dir = "/data/data/"+tmp_pkg_name+"/files/";
        String tmp_file_path = internal_mem_dir + "prog2.ini";
        File tmp_file = new File(tmp_file_path);
        if(!tmp_file.exists()){
			try {
				openFileOutput("prog2.ini",Context.MODE_PRIVATE).close();
			} catch (IOException e) {
				e.printStackTrace();
			}
        }

        AppIniConfig = new INIFile(tmp_file.getPath());

        return AppIniConfig.getStringProperty("APP", "WIFISIGNALCHECKER");
	}

    /**
     * Stores the value through the application and re-reads it, so the orientation applied is the
     * stored one: 2 portrait, 1 landscape, otherwise the system's choice.
     */
    public void WriteAutoRotationCheckerConfig(String val)
    {
    	mGlobApplication.WriteAutoRotationCheckerConfig(val);
    	int ret = mGlobApplication.isAutoRotation();
		if( ret == 2 )		//portrait
		{
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}else if( ret == 1 )//landscape
		{
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		}else
		{
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
		}
	}

    public String ReadAutoRotationCheckerConfig()
    {
    	return mGlobApplication.ReadAutoRotationCheckerConfig();
    }
    
    /**
     * Same file handling as the other prog2.ini helpers, for APP/SWPLAYERCHECKER. Returns null
     * when the key is absent.
     */
    @SuppressWarnings("deprecation")
	public String ReadSWPlayerCheckerConfig()
    {
        String tmp_pkg_name = glob_application.getAppContext().getPackageName();
        String internal_mem_dir = "/data/data/"+tmp_pkg_name+"/files/";
        String tmp_file_path = internal_mem_dir + "prog2.ini";
        File tmp_file = new File(tmp_file_path);
        if(!tmp_file.exists()){
			try {
				openFileOutput("prog2.ini",Context.MODE_PRIVATE).close();
			} catch (IOException e) {
				e.printStackTrace();
			}
        }

        AppIniConfig = new INIFile(tmp_file.getPath());

        return AppIniConfig.getStringProperty("APP", "SWPLAYERCHECKER");
	}
	
    @SuppressWarnings("deprecation")
	public void WriteSWPlayerCheckerConfig(String val)
    {
        String tmp_pkg_name = getApplicationContext().getPackageName();
        String internal_mem_dir = "/data/data/"+tmp_pkg_name+"/files/";
        String tmp_file_path = internal_mem_dir + "prog2.ini";
        File tmp_file = new File(tmp_file_path);
        if(!tmp_file.exists()){
			try {
				openFileOutput("prog2.ini",Context.MODE_PRIVATE).close();
			} catch (IOException e) {
				e.printStackTrace();
			}
        }

        AppIniConfig = new INIFile(tmp_file.getPath());

        AppIniConfig.setStringProperty("APP", "SWPLAYERCHECKER", val);
        AppIniConfig.save();
	}

    /**
     * Copies the GET response into local_file_name in app storage, replacing any earlier content.
     * Returns 0 after the stream ends, and -1 when no stream was obtained or copying fails. The
     * finally block closes the input and both outputs on every path, the return 0 included, and
     * bytes still buffered reach the file only when output is closed there. It runs on the
     * caller's thread, which is the main thread when onCreate calls it.
     */
    @SuppressWarnings("deprecation")
    public int download_from_http_with_auth(String ip_str, String file_address, String local_file_name, int type, long total_size)
    {
		 InputStream in = get_web_auth(ip_str, file_address);
		 if (in == null)
			 return -1;
		 // Copies in reads of up to 64 KiB.
		 byte[] buffer = new byte[64 * 1024];
		 FileOutputStream fileOutput=null;
		 OutputStream output = null;
		 try {
             fileOutput = glob_application.getAppContext().openFileOutput( local_file_name, Context.MODE_PRIVATE);
			 output = new BufferedOutputStream(fileOutput);
			 int numRead;
			 while ((numRead = in.read(buffer)) != -1)
			 {
				 output.write(buffer, 0, numRead);
			 }
			 return 0;
		 } catch (FileNotFoundException e)
		 {
			 Log.e("BlackVue", " "+e.getMessage());
			 e.printStackTrace();
		 } catch (IOException e)
		 {
			 Log.e("BlackVue", " "+e.getMessage());
			 e.printStackTrace();
		 }
		 finally
		 {
			 try {
				 if (in != null) {
					 in.close();
				 }
				 if (output != null) {
					 output.close();
				 }
				 if (fileOutput != null) {
					 fileOutput.close();
				 }
			 }catch(IOException e){}
		 }

		 return -1;
	 }

	 /**
	  * Executes a no-cache GET with the login registered for this host and port, so the client can
	  * answer an authentication challenge. Returns the response body stream, or null when the
	  * request fails or the body cannot be opened.
	  */
	 private InputStream get_web_auth(String ip_str, String file_address){
			DefaultHttpClient httpclient = new DefaultHttpClient();
			InputStream target_web_file_stream =null;

			HttpResponse response;
			// The credentials are scoped to the camera's host and port, so only that server's
			// challenge is answered with them.
			httpclient.getCredentialsProvider().setCredentials(
                new AuthScope(ip_str, mWifiPortVal),
                new UsernamePasswordCredentials(mIdStr, mPasswordStr));


			HttpGet httpget = new HttpGet(file_address);
			// no-cache asks any intermediate cache for a fresh copy of the file.
			httpget.setHeader("Cache-Control", "no-cache");
			try {
				response = httpclient.execute(httpget);
			} catch (ClientProtocolException e) {
				Log.e("BlackVue", " "+e.getMessage());
				e.printStackTrace();
				return target_web_file_stream;
			} catch (IOException e) {
				Log.e("BlackVue", " "+e.getMessage());
				e.printStackTrace();
				return target_web_file_stream;
			}
			try {
				target_web_file_stream = response.getEntity().getContent();
			} catch (IllegalStateException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}

			return target_web_file_stream;
		}

	 /**
	  * Non-cancellable message with one button, which only closes it.
	  */
	 public void alert_ok_dialog( String title)
	 {
			// setDialog alert
        String title_string = title;

        AlertDialog.Builder alt_bld = new AlertDialog.Builder(this);
        alt_bld.setMessage(title_string).setCancelable(false)
        .setPositiveButton(getString(R.string.str_yes),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog,
                            int id) {
                    }
                })
                .setOnCancelListener(new DialogInterface.OnCancelListener(){
           public void onCancel(DialogInterface dialog) {
        	   dialog.dismiss();
           }
           });
        AlertDialog alert = alt_bld.create();
        // Icon for AlertDialog
        alert.setIcon(R.drawable.dinfo);
        alert.show();
	}


    /**
     * The test amounts to mode 6 in network mode. There the back key is consumed and shows a
     * warning, so the screen is left through save or cancel; other keys and modes behave normally.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
		String tmp_warning_str;
        if( mConfMode != 2 && mConfMode == 6 && mWifiIpStr != null )
        {
            switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
            	// warn instead of leaving while the Wi-Fi settings still need checking
            	tmp_warning_str = getString(R.string.wifi_config_checking_needed);
            	alert_ok_dialog(tmp_warning_str);
            	return true;
            default:
                break;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * In network mode, unless a result dialog set doGlobalCancel, this releases the camera's
     * setting mode with enterSetting(false) before closing. That happens only when the config
     * version is 1.060 or more, the model is in MODELS and the channel is held. A timeout, a
     * protocol error or a negative result still closes the screen, and enterSetting runs on the
     * thread that called finish().
     */
    @Override
    public void finish() {
    	if( mWifiIpStr == null )
    	{
    		super.finish();
    		return;
    	}

        if( doGlobalCancel )
        {
        	super.finish();
        	return;
        }else
        {
        	if( mFWModelName == null || mFWConfVersionName == null )
        	{//초기화 실패 처리. 일단 넘어간다.
        		super.finish();
        		return;
        	}
        	
        	// Same scaling as in onCreate: "1.061" gives 1061.
        	float fw_conf_version = Float.valueOf(mFWConfVersionName);
        	if(  (int)(fw_conf_version*1000) >= 1060 )
        	{
        		if( MODELS.contains(mFWModelName) && mCommuManager != null )
        		{//세팅 CMD를 해제 한다.
        			int ret2 = 0;

        			try {
        				// The screen closes whatever enterSetting returns; a negative value only
        				// takes the early return.
        				ret2 = mCommuManager.enterSetting(false);
        			} catch (CommuTimeoutException e) {
        				e.printStackTrace();
        				super.finish();
        				return;
        			} catch (CommuInvalidProtocolException e) {
        				e.printStackTrace();
        				super.finish();
        				return;
        			}
        	    	if( ret2 < 0 )
        			{
        				super.finish();
        				return;
        			}
        		}
        	}
        }
        super.finish();
    }

    @SuppressWarnings("deprecation")
    @Override
    protected void onDestroy() {
        // The screen may not exist when onCreate returned early, hence the check before
        // unregistering.
        if (getPreferenceScreen() != null)
            getPreferenceScreen().getSharedPreferences().unregisterOnSharedPreferenceChangeListener(this);

        super.onDestroy();
    }

    @SuppressWarnings("deprecation")
    @Override
    protected void onPause() {
        // Leaving the screen cancels a running upload. cancel(true) interrupts the worker and
        // routes completion to onCancelled instead of onPostExecute.
        super.onPause();
        if (mUploadAsyncTask != null) {
            mUploadAsyncTask.cancel(true);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }





    /**
     * Called by the channel while this activity is its listener. It only posts a message to
     * uiHandler, so the handling runs on the main thread. The "mode" int is added, but uiHandler
     * reads only "type", and codes outside both lists are dropped.
     */
    @Override
    public void onExternalDataChanged(int data_change_type, int data_chage_value, int data_change_value2) {
        // 1000..1005 are connection state changes, the others are stream errors
        if (data_change_type == 1000
                || data_change_type == 1001
                || data_change_type == 1002
                || data_change_type == 1003
                || data_change_type == 1004
                || data_change_type == 1005
        ) {
            Message localMsg = uiHandler.obtainMessage();
            Bundle b = new Bundle();
            b.putString("type", "CommuStateChanged");
            b.putInt("mode", data_change_type);
            localMsg.setData(b);
            uiHandler.sendMessage(localMsg);
        } else if (data_change_type == 2
                || data_change_type == 3
                || data_change_type == 10
                || data_change_type == 4
                || data_change_type == 5
                || data_change_type == 10
        ) {
            Message localMsg = uiHandler.obtainMessage();
            Bundle b = new Bundle();
            b.putString("type", "CommuStreamError");
            b.putInt("mode", data_change_type);
            localMsg.setData(b);
            uiHandler.sendMessage(localMsg);
        }
    }

    // Throws any throwable without having to declare it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
        // The cast to T is erased at run time, so it checks nothing and the throwable leaves
        // unchanged. The RuntimeException return type lets a caller write throw rethrow$(e).
        throw (T) thrown;
    }



    /**
     * Sends the current time to the camera behind a non-cancellable progress dialog. Success
     * closes and clears the channel and posts AutoSyncSuccess. A negative result or a missing
     * channel posts AutoSyncFail. A timeout or protocol error posts CommuStreamError with mode 5,
     * which closes the screen with the network-error result.
     */
    private class AutoSyncDateTimeAsyncTask extends AsyncTask<Void, String, Void> {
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
            } catch (Exception localException) {
            }
        }

        @Override
        protected void onPostExecute(Void result) {
            try {
                // doInBackground may already have dismissed and cleared the dialog; the null check
                // then skips it.
                if (dialog != null) {
                    dialog.dismiss();
                    dialog = null;
                }
            } catch (Exception localException) {
            }
            super.onPostExecute(result);
        }

        @Override
        protected void onPreExecute() {
            // The progress dialog is shown on the main thread before the background work starts
            // and cannot be cancelled by the user.
            dialog = new ProgressDialog(ConfigurationWIFI_550GW_1CHActMain.this);
            dialog.setTitle(getString(R.string.in_processing));
            dialog.setMessage(getString(R.string.please_wait));
            dialog.setIndeterminate(true);
            dialog.setCancelable(false);
            dialog.show();
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... params) {
            try {
                int ret = -1;
                if (mCommuManager != null)
                    ret = mCommuManager.setTime();
                // ret stays -1 when there is no channel, which reports AutoSyncFail.
                if (ret >= 0) {
                    if (mCommuManager != null) {
                        try {
                            mCommuManager.close();
                            mCommuManager = null;
                        } catch (CommuTimeoutException e) {
                            e.printStackTrace();
                        }
                    }
                    // Results go through uiHandler because the dialogs it shows must be created on
                    // the main thread.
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

            } catch (CommuTimeoutException e) {
                e.printStackTrace();
                try {
                    if (dialog != null) {
                        dialog.dismiss();
                        dialog = null;
                    }
                } catch (Exception localException) {
                }
                // mode 5 is carried along, but uiHandler acts on the type alone.
                Message localMsg = uiHandler.obtainMessage();
                Bundle b = new Bundle();
                b.putString("type", "CommuStreamError");
                b.putInt("mode", 5);
                localMsg.setData(b);
                uiHandler.sendMessage(localMsg);
                return null;
            } catch (CommuInvalidProtocolException e) {
                e.printStackTrace();
                try {
                    if (dialog != null) {
                        dialog.dismiss();
                        dialog = null;
                    }
                } catch (Exception localException) {
                }
                Message localMsg = uiHandler.obtainMessage();
                Bundle b = new Bundle();
                b.putString("type", "CommuStreamError");
                b.putInt("mode", 5);
                localMsg.setData(b);
                uiHandler.sendMessage(localMsg);
            }
            try {
                if (dialog != null) {
                    dialog.dismiss();
                    dialog = null;
                }
            } catch (Exception localException) {
            }
            return null;
        }

    }

    /**
     * Categories passed to UpdateSummary. The lookup table is keyed by constant, so reordering
     * keeps each case. A new constant needs its own table entry; otherwise its slot stays 0 and
     * UpdateSummary ignores it.
     */
    enum ENUM_INI_CATEGORY {
        E_BlackVuePlayer,
        E_BlackVueWiFiSignal,
        E_AppAutoRotation,
        E_SWPlayer,
        E_TimeZone,
        E_ImageSetting,
        E_PROFILETYPE,
        E_VideoQuality,
        E_Brightness,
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
        E_SPEEDALERTVOICE,
        E_VOLUME,
        E_AVOUT,
        E_USERINFO,
        E_AUTH_LOGIN_INFO,
        E_AUTORUN,
        E_LanguageSelect
    }

    /**
     * Same structure as the time-sync task. It calls setLanguage on the channel with the name
     * stored before execute, and posts LanguageChangeSuccess or LanguageChangeFail.
     */
    private class LanguageAsyncTask extends AsyncTask<Void, String, Void> {
        private ProgressDialog dialog;
        private MutableBoolean cancel_oper = new MutableBoolean(false);
        /**
         * Starts empty; the language listener sets it before execute.
         */
        private String strLanguage = "";
        public void setLanguage(String language) {
            strLanguage = language;
        }

        @Override
        protected void onCancelled() {
            cancel_oper.setBoolean(true);
            try {
                if (dialog != null) {
                    dialog.dismiss();
                    dialog = null;
                }
            } catch (Exception localException) {
            }
        }

        @Override
        protected void onPostExecute(Void result) {
            try {
                if (dialog != null) {
                    dialog.dismiss();
                    dialog = null;
                }
            } catch (Exception localException) {
            }
            super.onPostExecute(result);
        }

        @Override
        protected void onPreExecute() {
            dialog = new ProgressDialog(ConfigurationWIFI_550GW_1CHActMain.this);
            dialog.setTitle(getString(R.string.in_processing));
            dialog.setMessage(getString(R.string.please_wait));
            dialog.setIndeterminate(true);
            dialog.setCancelable(false);
            dialog.show();
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... params) {
            try {
                int ret = -1;
                if (mCommuManager != null)
                    ret = mCommuManager.setLanguage(strLanguage);
                if (ret >= 0) {
                    if (mCommuManager != null) {
                        try {
                            mCommuManager.close();
                            mCommuManager = null;
                        } catch (CommuTimeoutException e) {
                            e.printStackTrace();
                        }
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

            } catch (CommuTimeoutException e) {
                e.printStackTrace();
                try {
                    if (dialog != null) {
                        dialog.dismiss();
                        dialog = null;
                    }
                } catch (Exception localException) {
                }
                Message localMsg = uiHandler.obtainMessage();
                Bundle b = new Bundle();
                b.putString("type", "CommuStreamError");
                b.putInt("mode", 5);
                localMsg.setData(b);
                uiHandler.sendMessage(localMsg);
                return null;
            } catch (CommuInvalidProtocolException e) {
                e.printStackTrace();
                try {
                    if (dialog != null) {
                        dialog.dismiss();
                        dialog = null;
                    }
                } catch (Exception localException) {
                }
                Message localMsg = uiHandler.obtainMessage();
                Bundle b = new Bundle();
                b.putString("type", "CommuStreamError");
                b.putInt("mode", 5);
                localMsg.setData(b);
                uiHandler.sendMessage(localMsg);
            }
            try {
                if (dialog != null) {
                    dialog.dismiss();
                    dialog = null;
                }
            } catch (Exception localException) {
            }
            return null;
        }
    }


    /**
     * Posts net_config.ini through upload_blackvue_config behind a non-cancellable progress dialog
     * and reports to uiHander. On success, when a channel is held, it waits one second and calls
     * saveSetting; timeout and protocol errors from that call are only printed, and UploadSuccess
     * is still posted.
     */
    private class UploadAsyncTask extends AsyncTask<Void, String, Void> {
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
                if (dialog != null) {
                    dialog.dismiss();
                    dialog = null;
                }
            } catch (Exception localException) {
            }
        }

        @Override
        protected void onPostExecute(Void result) {
            try {
                if (dialog != null) {
                    dialog.dismiss();
                    dialog = null;
                }
            } catch (Exception localException) {
            }
            super.onPostExecute(result);
        }

        @Override
        protected void onPreExecute() {
            dialog = new ProgressDialog(ConfigurationWIFI_550GW_1CHActMain.this);
            dialog.setTitle(getString(R.string.data_uploading));
            dialog.setMessage(getString(R.string.please_wait));
            dialog.setIndeterminate(true);
            dialog.setCancelable(false);
            dialog.show();
            super.onPreExecute();
        }


        @Override
        protected Void doInBackground(Void... params) {
            // The upload runs here, off the main thread.
            int ret = upload_blackvue_config();
            // onCancelled sets cancel_oper; results are posted only while it is false.
            if (cancel_oper.getBoolean() == false) {
                if (ret < 0) {
                    Message msg = uiHander.obtainMessage();
                    Bundle b = new Bundle();
                    b.putString("type", "UploadFail");
                    msg.setData(b);
                    uiHander.sendMessage(msg);
                } else {
                    if (mCommuManager != null) {
                        try {
                            Thread.sleep(1000);
                        } catch (InterruptedException e1) {
                            e1.printStackTrace();
                        }
                        try {
                            // saveSetting follows a one-second pause after the upload. Its
                            // failures are printed, and UploadSuccess is posted regardless.
                            mCommuManager.saveSetting();
                        } catch (CommuTimeoutException e) {
                            e.printStackTrace();
                        } catch (CommuInvalidProtocolException e) {
                            e.printStackTrace();
                        }
                    }
                    Message msg = uiHander.obtainMessage();
                    Bundle b = new Bundle();
                    b.putString("type", "UploadSuccess");
                    msg.setData(b);
                    uiHander.sendMessage(msg);

                }
                try {
                    if (dialog != null) {
                        // Dismissed here only when the task was not cancelled; for a cancelled
                        // task, onCancelled dismisses the dialog.
                        dialog.dismiss();
                        dialog = null;
                    }
                } catch (Exception localException) {
                }
            }
            return null;
        }
    }}
