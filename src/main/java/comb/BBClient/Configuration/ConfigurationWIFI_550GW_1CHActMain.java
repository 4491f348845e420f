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

/*
 * Wi-Fi configuration screen for the 550GW 1CH model.
 */
public class ConfigurationWIFI_550GW_1CHActMain extends PreferenceActivity implements View.OnClickListener, DialogInterface.OnClickListener,
																					SharedPreferences.OnSharedPreferenceChangeListener,
																					CommuDataExternalChangeListener,
																					GlobalDefine
{
	private final static String TAG = ConfigurationWIFI_550GW_1CHActMain.class.getSimpleName();

	public static final String MODEL_NAME = "550GW1CH";

	public static final String LANGUAGE_KR = "KR";
	public static final String LANGUAGE_UK = "UK";
	public static final String LANGUAGE_US = "US";

	public static final int PREF_APP_CONF_MODE				= 2;
	public static final int PREF_FW_CONF_MODE				= 4;

	public final static String PREF_CONF_MODE	 			= "mode"; 
	public final static String PREF_OPER_TYPE 				= "oper";
	public final static String PREF_OPER_PATH 				= "path";
	public final static String PREF_DEVICE_IP 				= "ip";
	public final static String PREF_DEVICE_PORT 			= "port";
	public final static String PREF_DEVICE_MAC 				= "mac";


	public final static String AUTH_ID						= "auth_id";
	public final static String AUTH_PASSWORD				= "auth_password";

	/**
	 * These flags are static and writable, so a change made by one instance is seen by every
	 * instance. All of them start out false.
	 */
	public static boolean ENABLE_USER_INFO_FEATURE 			= false;
	public static boolean ENABLE_TIMESYNC 					= false;
	public static boolean ENABLE_LANGUAGE					= false;
	public static boolean ENABLE_VIDEO_QUALITY_CHANGE		= false;
	
	private String mIdStr;
	private String mPasswordStr;
	private String mWifiIpStr;
	private int mWifiPortVal;
	private int mConfMode;

	private String mParamStr;
	private String mMacStr;

	private CommuManager mCommuManager;
	
    private String mNetConfigIniPath;
    private String mNetVersionIniPath;
    private String mSDConfigIniPath;
    private String mSDVersionIniPath;
    
    private String mDefaultExternalRootPath;

    private String mFWVersionName;
    private String mFWModelName;
    private String mFWConfVersionName;


    private String[] PreferenceTextArray;


    private String insensitive_str = null;
    private String sensitive_str = null;

    private String bright_str = null;
    private String normal_str = null;
    private String quieter_str = null;
    private String louder_str = null;
    
	private INIFile AppIniConfig;
	private glob_application mGlobApplication;
    
	private UploadAsyncTask mUploadAsyncTask = null;
	private AutoSyncDateTimeAsyncTask mAutoSyncDateTimeAsyncTask;

	private boolean ENABLE_550GW_TEMPORARY = false;

	private boolean ENABLE_SPEED_ALERT_FEATURE = false;
	
	private boolean shared_pref_change_listener = false;

	
	private boolean mSaveWIFIAuthToIni = false;
	
	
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
	
	private CheckBoxPreference LEDNormalModeColorCheckBox;
	private CheckBoxPreference LEDParkingModeColorCheckBox;
	
	private CheckBoxPreference FinishGuideCheckBox = null;
	
	private CheckBoxPreference SpeedAlertVoiceCheckBox = null;
	private SeekBarPreference VolumeSeekBar = null;
	
	private AuthConfigurationPreference mAPAuthConfiguration = null;
	
	private CheckBoxPreference OnStartCheckBox = null;
	
	private INIFile iniConfig = null;
	private INIFile iniVersion = null;
	
	private UserInfoDialog mUserInfoDialog = null;
	
	

	private boolean doGlobalCancel = false;

	private ListPreference LanguageList = null;
	
	private static final String[] storagerate_entry_index = { "0", "1", "2", "3", "4", "5", "6", "7", "8",
															"9", "10", "11", "12", "13", "14", "15", "16", "17"};
	/**
	 * The three storage-rate arrays are parallel: position i in the index array, the plain strings
	 * and the percent strings all describe the same split, so all 18 entries must stay in the same
	 * order. Each split sums to 100, e.g. index 5 is N:20 E:50 P:30, and the last three leave P at
	 * 0.
	 */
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
	 * Created in a field initializer with the no-argument constructor, so it is bound to the
	 * thread that builds the activity. Every message sent here must carry a "type" string, because
	 * the comparisons below call compareTo on it without a null check.
	 */
	final Handler uiHander = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			super.handleMessage(msg);

			String type_str = msg.getData().getString("type");
			
			if (type_str.compareTo("UploadSuccess") == 0)
			{
			    if (mCommuManager != null)
			    {
			    	try 
			    	{
						// This pause blocks the handler's thread for one second before the
						// connection is closed.
						Thread.sleep(1000);
					} 
			    	catch (InterruptedException e1) 
			    	{
						e1.printStackTrace();
					}
			    	try 
			    	{
			    		mCommuManager.close();
			    		// The reference is cleared only when close returns normally; after a
			    		// CommuTimeoutException the manager stays assigned.
			    		mCommuManager = null;
					} 
			    	catch (CommuTimeoutException e) 
			    	{
						e.printStackTrace();
					}
			    }
			    
				// When the authentication was written to the INI file, the screen closes at once
				// with result 8011 and no reboot notice.
				if(mSaveWIFIAuthToIni == true)
				{
					///////////////////////////////////////////////////////////////////////////////////////////////
					// INI 파일 형태로 인증 정보를 저장 했을 경우 성공 메시지 없이 바로 종료 처리 한다.
					///////////////////////////////////////////////////////////////////////////////////////////////

					Intent i = new Intent();
					// 8011 is the result code returned after an upload, whether it succeeded or
					// failed, and after a successful auto sync.
					setResult(8011, i);

					// The flag is set before finish on every path that ends with 8011 or 8012.
					doGlobalCancel = true;
					finish();
				}
				else
				{
					///////////////////////////////////////////////////////////////////////////////////////////////
					// 업데이트 성공시 메시지 처리
					///////////////////////////////////////////////////////////////////////////////////////////////

					AlertDialog.Builder inside_alt_bld  = new AlertDialog.Builder(ConfigurationWIFI_550GW_1CHActMain.this);
					// Not cancelable, so the Yes button is the only way out, and it always
					// finishes with 8011.
					inside_alt_bld.setMessage(getString(R.string.wifi_will_be_disconnected_because_of_reboot))
						.setCancelable(false)
						.setPositiveButton(getString(R.string.str_yes),
							new DialogInterface.OnClickListener() 
							{
								public void onClick(DialogInterface dialog, int id) 
								{
									Intent i = new Intent();
									setResult(8011, i);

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
				// An upload failure also ends the screen with 8011, the same code as a success.
				alt_bld.setMessage(title_string)
					.setCancelable(false)
					.setPositiveButton(ConfigurationWIFI_550GW_1CHActMain.this.getString(R.string.str_yes),
						new DialogInterface.OnClickListener() 
						{
							public void onClick(DialogInterface dialog, int id) 
							{
								Intent i = new Intent();
								setResult(8011, i);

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
	 * Separate from uiHander. Both keys may be missing, and a missing key is ignored rather than
	 * dereferenced.
	 */
	final Handler uiHandler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			super.handleMessage(msg);

			// Wi-Fi signal messages are read but need no action on this screen.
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
				// A stream error closes the screen with 8012, which sets it apart from the upload
				// and auto-sync results.
				setResult(8012, i);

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
					// The listener is cleared before the result dialogs appear, so this activity
					// is no longer registered with the manager while they are shown.
					mCommuManager.setOnExternalDataChangeListener(null);
				}

				String connection_err_str = getString(R.string.success_of_auto_sync);

				// Two non-cancelable dialogs are chained here: the success notice, then the reboot
				// notice, whose Yes button finishes with 8011.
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
										setResult(8011, i);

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

				// This dialog is cancelable and does not finish, so the user stays on the screen
				// after a failed sync.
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
						// A language change returns 100 and, unlike the other exits, leaves
						// doGlobalCancel unchanged.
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
				
				// As with a sync failure, the screen stays open after a failed language change.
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
}
