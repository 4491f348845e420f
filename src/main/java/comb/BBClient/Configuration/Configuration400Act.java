/*
 * Builds a settings screen whose contents depend on a bit mask passed in the launch intent. One
 * part edits app options, kept in prog2.ini in the app's files folder plus a rotation value held
 * by the application object. The other edits device options in Config/config.ini under a root path
 * that also comes from the intent. onCreate clears the default SharedPreferences, builds the
 * preference tree in code, fills the widgets from the stored values with InitDynamicPreference,
 * and only then attaches handlers with InitPreferenceEvent. List and checkbox handlers write the
 * new value straight back to the INI data and save it, and UpdateSummary turns values into the
 * text under each item. Seek bars report through onSharedPreferenceChanged instead of per-item
 * listeners.
 */
package comb.BBClient.Configuration;

import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;
import android.preference.PreferenceScreen;
import android.view.View;
import android.widget.Toast;

import comb.BBClient.GlobalDefine;
import comb.BBClient.R;
import comb.BBClient.glob_application;
import comb.android.etc.INIFile;
import comb.gui.BBCheckBoxPreference;
import comb.gui.CustomListPreference;
import comb.gui.SeekBarPreference;

import java.io.File;
import java.io.IOException;

/**
 * Activity that holds the whole preference tree. It registers itself as the SharedPreferences
 * listener, so seek-bar moves arrive in onSharedPreferenceChanged. Its two click callbacks have
 * empty bodies.
 */
public class Configuration400Act extends PreferenceActivity implements SharedPreferences.OnSharedPreferenceChangeListener,
		View.OnClickListener, DialogInterface.OnClickListener, GlobalDefine 
{
	/**
	 * Names of the intent extras. onCreate reads PREF_CONF_MODE as an int bit mask and
	 * PREF_OPER_PATH as the root folder that holds the Config directory.
	 */
	public final static String PREF_CONF_MODE			= "mode";
	public final static String PREF_OPER_TYPE			= "oper";
	public final static String PREF_OPER_PATH			= "path";
	/**
	 * Mask bits tested against mConfMode. Both can be set at once. For example, 0x0006 builds the
	 * app page and the device page, and the device branch's root title wins because it is set
	 * second.
	 */
	public final static int PREF_APP_CONF_MODE			= 0x0002;
	public final static int PREF_FW_CONF_MODE			= 0x0004;

	private static final boolean PROFILE_SETTING		= false;
	public static final String LANGUAGE_US 			= "US";
	public static final String LANGUAGE_KR 			= "KR";
	public static final String LANGUAGE_UK 			= "UK";
	/**
	 * Passed to glob_application.getApplicationFullModelName, whose result becomes the root title
	 * whenever the device branch is built.
	 */
	public static final String MODEL_NAME 				= "400";
	/**
	 * Path of the device config file, built as <root>/Config/config.ini. It stays null when the
	 * intent path is null or empty. With the device bit set, new File(null) in
	 * InitDynamicPreference then throws NullPointerException, which onCreate turns into the
	 * read-error toast.
	 */
	private String mIniPath;
	private String mAppIniPath;
	private String mDefaultExternalRootPath;
	/**
	 * Bit mask read once in onCreate. createPreferenceHierarchy, InitDynamicPreference and
	 * InitPreferenceEvent each test it with the same mask expressions, so the branches they touch
	 * line up.
	 */
	private int mConfMode;
	/**
	 * Scratch array that UpdateSummary refills from a string-array resource before each index
	 * lookup. It carries nothing between calls.
	 */
	private String[] PreferenceTextArray;
	/**
	 * Labels for the ends of the seek bars, loaded in onCreate. They are null until then, so they
	 * must be set before createPreferenceHierarchy hands them to the SeekBarPreference
	 * constructors.
	 */
	private String insensitive_str 					= null;
	private String sensitive_str 						= null;
	private String bright_str 							= null;
	private String normal_str 							= null;
	private String quieter_str 							= null;
	private String louder_str 							= null;

	/**
	 * Widget references filled in createPreferenceHierarchy. Those in the branch that mConfMode
	 * does not select stay null, so code that uses them must sit behind the same mask test.
	 */
	private ListPreference TimeZoneList 				= null;
	private ListPreference ImageSettingList 			= null;
	private CheckBoxPreference ProfileTypeCheckBox 		= null;
	private SeekBarPreference BrightnessSeekBar			= null;
	private CheckBoxPreference DefaultPlayerCheckBox	= null;
	private CheckBoxPreference WifiSignalCheckerOffCheckBox	= null;
	private ListPreference AutoRotationModeList			= null;
	private CheckBoxPreference NormalRecordCheckBox		= null;
	private CheckBoxPreference VoiceRecordCheckBox		= null;
	private CheckBoxPreference DateDisplayCheckBox		= null;
	private ListPreference SpeedUnitList				= null;
	private ListPreference NormalRecordTimeList			= null;
	private ListPreference EventRecordTimeList			= null;
	private ListPreference StorageSettingList			= null;
	private ListPreference StorageRateList 				= null;
	private CheckBoxPreference AutoParkingCheckBox		= null;
	private SeekBarPreference NormalGSensorTopBottomSeekBar		= null;
	private SeekBarPreference NormalGSensorLeftRightSeekBar		= null;
	private SeekBarPreference NormalGSensorFrontBackSeekBar		= null;
	private SeekBarPreference ParkingGSensorTopBottomSeekBar	= null;
	private SeekBarPreference ParkingGSensorLeftRightSeekBar	= null;
	private SeekBarPreference ParkingGSensorFrontBackSeekBar	= null;
	private SeekBarPreference MotionDetectionSeekBar	= null;
	private CheckBoxPreference LEDRecordStateCheckBox	= null;
	private ListPreference NormalModeColorList			= null;
	private ListPreference ParkingModeColorList 		= null;
	private CheckBoxPreference StartGuideCheckBox		= null;
	private CheckBoxPreference NormalRecordStartCheckBox		= null;
	private CheckBoxPreference EventRecordStartCheckBox			= null;
	private CheckBoxPreference RecordModeChangeCheckBox			= null;
	private CheckBoxPreference ParkingModeRepeatAlarmCheckBox 	= null;
	private CheckBoxPreference FinishGuideCheckBox		= null;
	private SeekBarPreference VolumeSeekBar				= null;
	private ListPreference AVOUTTypeList				= null;
	
	/**
	 * Entry values "0" to "17" for the storage-rate list. Position i here lines up with position i
	 * in both label arrays below, so the three arrays must keep the same length and order.
	 * InitDynamicPreference accepts stored values 0 to 17 to match.
	 */
	private static final String[] storagerate_entry_index =
	{ "0", "1", "2", "3", "4", "5", "6", "7", "8", "9", "10", "11", "12", "13", "14", "15", "16", "17" };

	/**
	 * Labels without percent signs, used when the Android release string does not start with '2'.
	 * The three numbers in every entry add up to 100; for example, index 5 reads N:20 E:50 P:30.
	 */
	private static final String[] storagerate_entry_string =
	{ "N:20 E:60 P:20", "N:30 E:50 P:20", "N:40 E:40 P:20", "N:50 E:30 P:20", "N:60 E:20 P:20", "N:20 E:50 P:30",
			"N:30 E:40 P:30", "N:40 E:30 P:30", "N:50 E:20 P:30", "N:20 E:40 P:40", "N:30 E:30 P:40",
			"N:40 E:20 P:40", "N:20 E:30 P:50", "N:30 E:20 P:50", "N:20 E:20 P:60", "N:40 E:60 P:0",
			"N:50 E:50 P:0", "N:60 E:40 P:0" };

	/**
	 * The same eighteen labels with a percent sign after each number. They are chosen when
	 * Build.VERSION.RELEASE starts with '2', both for the list entries and for the summary text.
	 */
	private static final String[] storagerate_entry_string_with_percent =
	{ "N:20% E:60% P:20%", "N:30% E:50% P:20%", "N:40% E:40% P:20%", "N:50% E:30% P:20%", "N:60% E:20% P:20%",
			"N:20% E:50% P:30%", "N:30% E:40% P:30%", "N:40% E:30% P:30%", "N:50% E:20% P:30%", "N:20% E:40% P:40%",
			"N:30% E:30% P:40%", "N:40% E:20% P:40%", "N:20% E:30% P:50%", "N:30% E:20% P:50%", "N:20% E:20% P:60%",
			"N:40% E:60% P:0%", "N:50% E:50% P:0%", "N:60% E:40% P:0%" };

	/**
	 * In-memory copy of config.ini, created in InitDynamicPreference. Every device-side handler
	 * and onSharedPreferenceChanged writes into this one object and calls save, so it must exist
	 * before InitPreferenceEvent attaches those handlers.
	 */
	private INIFile iniConfig;
	/**
	 * Rebuilt from prog2.ini by each Read/Write helper. A value saved by one helper reaches the
	 * next only through the file.
	 */
	private INIFile AppIniConfig;
	/**
	 * Application object taken from the application context. It reports the current rotation
	 * choice and stores a new one.
	 */
	private glob_application mGlobApplication;

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{		
		// 연쇄적으로 부모의 onCreate() 호출...
		super.onCreate(savedInstanceState);

		// application context 를 이용하여 글로벌 변수에 접근하기 위해...
		// 중요한 포인터!!!
		mGlobApplication = (glob_application) getApplicationContext();

		// AutoRotation에 따라 스크린 Orientation 변경
		int ret=mGlobApplication.isAutoRotation();
		// A rotation result of 2 locks portrait, 1 locks landscape, and any other value leaves
		// orientation to the system. WriteAutoRotationCheckerConfig repeats this mapping so a new
		// choice takes effect at once.
		if (ret == 2) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
		else if (ret == 1) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		}
		else {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
		}

		// Path 이름
		String result_str = getIntent().getExtras().getString(PREF_OPER_PATH);
		// The path branch is skipped for a null or empty string. For example, "/x" gives
		// "/x/Config/config.ini" and "/x/Config/app.ini".
		if (result_str != null && result_str.compareTo("") != 0) {
			mIniPath = result_str + "/Config/config.ini";
			mAppIniPath = result_str + "/Config/app.ini";
			mDefaultExternalRootPath = result_str;
		}

		// 설정 모드 값이 넘어온다.
		mConfMode = 0;
		// getInt returns 0 when the extra is absent. That selects neither branch: the screen has
		// no items, InitDynamicPreference returns 0, and only the shared-preference listener is
		// registered.
		mConfMode = getIntent().getExtras().getInt(PREF_CONF_MODE);

		// These strings must be loaded before createPreferenceHierarchy runs, because it passes
		// them straight into the seek-bar constructors.
		insensitive_str = getString(R.string.configuration_insensitive);
		sensitive_str = getString(R.string.configuration_sensitive);

		bright_str = getString(R.string.configuration_bright);
		normal_str = getString(R.string.configuration_normal);
		quieter_str = getString(R.string.configuration_quieter);
		louder_str = getString(R.string.configuration_louder);

		// Remove Previous Preference
		// PreferenceManager UI Reset
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
		// Clearing before the tree exists means widgets bound to these keys start from defaults
		// rather than values left from an earlier visit. The INI files, not these preferences,
		// hold the settings.
		prefs.edit().clear().commit();

		// 객체 리턴
		setPreferenceScreen(createPreferenceHierarchy());

		// Reset so that only InitDynamicPreference creates the INI object. It stays null when the
		// device bit is off.
		iniConfig = null;
		
		// 이전 Preference 값을 지운다.
		RemovePreviousPreference();

		// A negative result means a stored value was missing or out of range. The activity shows a
		// toast and closes without attaching any handler, so nothing is written back.
		int init_result;
		try {
			init_result = InitDynamicPreference();
		} catch (NumberFormatException ex) {
			// NumberFormatException comes from Integer.parseInt on a missing or non-numeric INI
			// value. NullPointerException comes from compareTo on a missing flag string or from a
			// null file path. Any other exception is not caught here.
			init_result = -2;
		} catch (NullPointerException ex) {
			init_result = -2;
		}
		if (init_result < 0) {
			// 설정파일 읽기에러 처리.
			String tmp_string = getString(R.string.conf_file_error);
			Toast.makeText(this, tmp_string, Toast.LENGTH_LONG).show();
			// finish is followed directly by overridePendingTransition so that the closing screen
			// slides out with the app's animation pair.
			finish();
			overridePendingTransition(R.anim.leftin, R.anim.leftout);
		} else {
			// Listeners are attached only after loading. As a result, the SharedPreferences writes
			// made while the widgets were being filled are not seen by onSharedPreferenceChanged.
			InitPreferenceEvent();
		}	
	}

	@Override
	protected void onPause() 
	{
		super.onPause();
	}
	
	/**
	 * Builds the tree in code from mConfMode alone, so mConfMode must be set first. Nested
	 * PreferenceScreens open as sub-pages: an app page, and a device page with basic, sensitivity
	 * and miscellaneous pages beneath. Widgets are stored in fields so the load and event methods
	 * can reach them. The keys set here are the names SharedPreferences stores under and that
	 * onSharedPreferenceChanged matches.
	 */
	public PreferenceScreen createPreferenceHierarchy() {
		// -- PreferenceScreen를 리턴해줄 root객체
		PreferenceManager prefMgr = getPreferenceManager();
		PreferenceScreen pref_screen_main_root = prefMgr.createPreferenceScreen(this);
		
		// -- 모델명
		String tmpModelName = glob_application.getApplicationFullModelName(MODEL_NAME);

		// Scratch holders reused by every widget below. Each one is overwritten just before its
		// setter, so any widget block can be moved without affecting the others.
		String title_str;
		String summary_str;
		String entry_array[];
		String entry_value_array[];
		String dialog_title_str;

		// -- App 설정, FW 설정의 분기...
		if ((mConfMode & PREF_APP_CONF_MODE) == PREF_APP_CONF_MODE)
		{
			// -- Root 타이틀
			pref_screen_main_root.setTitle("BlackVue");
			// The app page holds three items. None of them touches config.ini: two go to prog2.ini
			// and rotation goes to the application object.
			PreferenceScreen pref_screen_app_setting = prefMgr.createPreferenceScreen(this);
			title_str = getString(R.string.APP_SETTING_TITLE); 
			pref_screen_app_setting.setTitle(title_str);
			summary_str = getString(R.string.APP_SETTING_TITLE); 
			pref_screen_app_setting.setSummary(summary_str);
			
			// -- 기본 플레이어 설정
			DefaultPlayerCheckBox = new BBCheckBoxPreference(this);
			// The key set next must match the findPreference lookup in InitDynamicPreference,
			// which reassigns this field from the screen by that key.
			DefaultPlayerCheckBox.setLayoutResource(R.layout.custom_preference);
			DefaultPlayerCheckBox.setKey("BlackVuePlayer");
			title_str = getString(R.string.APP_SETTING_CONF_DEFAULTPLAYERSETTING); 
			DefaultPlayerCheckBox.setTitle(title_str);
			summary_str = getString(R.string.APP_SETTING_CONF_DEFAULTPLAYERSETTING); 
			DefaultPlayerCheckBox.setSummary(summary_str);
			pref_screen_app_setting.addPreference(DefaultPlayerCheckBox);
			
			// -- WIFI Signal Checker
			WifiSignalCheckerOffCheckBox = new BBCheckBoxPreference(this,null);
			// A ticked box means the checker is on. Loading unticks it only when the stored value
			// is "1", so a missing value leaves it ticked.
			WifiSignalCheckerOffCheckBox.setLayoutResource(R.layout.custom_preference);
			WifiSignalCheckerOffCheckBox.setKey("WIFISignalChecker");
			title_str = getString(R.string.WIFISIGNALCHECKER); 
			WifiSignalCheckerOffCheckBox.setTitle(title_str);
			summary_str = getString(R.string.WIFISIGNALCHECKER); 
			WifiSignalCheckerOffCheckBox.setSummary(summary_str);
			pref_screen_app_setting.addPreference(WifiSignalCheckerOffCheckBox);
			
			// -- AutoRotation
			AutoRotationModeList = new ListPreference(this);
			AutoRotationModeList.setLayoutResource(R.layout.custom_preference);
			AutoRotationModeList.setKey("AutoRotationList");
			title_str = getString(R.string.APP_AUTO_ROTATION); 
			AutoRotationModeList.setTitle(title_str);
			summary_str = getString(R.string.APP_AUTO_ROTATION); 
			AutoRotationModeList.setSummary(summary_str);
			// Loading passes the stored number 0 to 2 to setValueIndex as a position, so these
			// arrays need at least three entries. The change handler maps "0" to Auto, "1" to
			// Horizontal and anything else to Vertical.
			entry_array = getResources().getStringArray(R.array.auto_rotation_list);
			AutoRotationModeList.setEntries(entry_array);
			entry_value_array = getResources().getStringArray(R.array.auto_rotation_index);
			AutoRotationModeList.setEntryValues(entry_value_array);
			dialog_title_str = getString(R.string.APP_AUTO_ROTATION); 
			AutoRotationModeList.setDialogTitle(dialog_title_str);
			pref_screen_app_setting.addPreference(AutoRotationModeList);

			pref_screen_main_root.addPreference(pref_screen_app_setting);
		}
		
		// -- FW 설정
		if ((mConfMode & PREF_FW_CONF_MODE) == PREF_FW_CONF_MODE) {
			// 모델명 ==> Preference의 루트 타이틀
			pref_screen_main_root.setTitle(tmpModelName);

			// 2단계 --> Preference의 카테고리 타이틀
			PreferenceScreen pref_screen_fw_root = prefMgr.createPreferenceScreen(this);
			// Every widget under this sub-screen reads from and writes to config.ini through
			// iniConfig, grouped by INI section Tab1, Tab2 or Tab3.
			title_str = getString(R.string.FW_SETTING_TITLE); 
			pref_screen_fw_root.setTitle(title_str);
			summary_str = getString(R.string.FW_SETTING_TITLE); 
			pref_screen_fw_root.setSummary(summary_str);

			{
				// 3단계 --> Preference 타이틀 > Basic Setting
				PreferenceScreen pref_screen_basic = prefMgr.createPreferenceScreen(this);
				title_str = getString(R.string.BASIC_SETTING); 
				pref_screen_basic.setTitle(title_str);
				summary_str = getString(R.string.BASIC_SETTING_DESCRIPTION); 
				pref_screen_basic.setSummary(summary_str);
				{
					// 4단계 --> Preference 타이틀
					// android:key="TimeZone"
					TimeZoneList = new CustomListPreference(this);
					// Loading calls setValueIndex with the stored timezone number, so this list's
					// positions are the numbers kept in config.ini.
					TimeZoneList.setKey("TimeZone");
					title_str = getString(R.string.BASIC_SETTING_TITLE_TIMEZONE); 
					TimeZoneList.setTitle(title_str);
					summary_str = getString(R.string.BASIC_SETTING_TITLE_TIMEZONE); 
					TimeZoneList.setSummary(summary_str);
					entry_array = getResources().getStringArray(R.array.timezone_list);
					TimeZoneList.setEntries(entry_array);
					entry_value_array = getResources().getStringArray(R.array.timezone_index);
					// The change handler parses the chosen value and uses it as a position in
					// timezone_list. timezone_index therefore has to hold "0", "1" and so on, in
					// the same order as the labels.
					TimeZoneList.setEntryValues(entry_value_array);
					dialog_title_str = getString(R.string.BASIC_SETTING_TITLE_TIMEZONE); 
					TimeZoneList.setDialogTitle(dialog_title_str);
					pref_screen_basic.addPreference(TimeZoneList);

					PreferenceScreen pref_screen_basic_image_setting = prefMgr.createPreferenceScreen(this);
					title_str = getString(R.string.BASIC_SETTING_TITLE_IMAGESETTING); 
					pref_screen_basic_image_setting.setTitle(title_str);
					summary_str = getString(R.string.BASIC_SETTING_TITLE_IMAGESETTING); 
					pref_screen_basic_image_setting.setSummary(summary_str);
					{
						// 4단계 --> Preference 타이틀
						// android:key="ImageSetting"
						ImageSettingList = new ListPreference(this);
						ImageSettingList.setLayoutResource(R.layout.custom_preference);
						ImageSettingList.setKey("ImageSetting");
						title_str = getString(R.string.BASIC_SETTING_CONF_IMAGEQUALITY); 
						ImageSettingList.setTitle(title_str);
						summary_str = getString(R.string.BASIC_SETTING_CONF_IMAGEQUALITY); 
						ImageSettingList.setSummary(summary_str);
						entry_array = getResources().getStringArray(R.array.video_resolution_list);
						ImageSettingList.setEntries(entry_array);
						// The same rule applies here: the chosen value becomes an index into
						// video_resolution_list. Loading accepts 0 to 4, so at least five entries
						// are needed in both arrays.
						entry_value_array = getResources().getStringArray(R.array.video_resolution_index);
						ImageSettingList.setEntryValues(entry_value_array);
						dialog_title_str = getString(R.string.BASIC_SETTING_CONF_IMAGEQUALITY); 
						ImageSettingList.setDialogTitle(dialog_title_str);
						pref_screen_basic_image_setting.addPreference(ImageSettingList);

						// brightness
						// 4단계 --> Preference 타이틀
						// android:key="Brightness"
						BrightnessSeekBar = new SeekBarPreference(this, 1, 5, 3, normal_str, bright_str);
						BrightnessSeekBar.setLayoutResource(R.layout.custom_preference);
						BrightnessSeekBar.setKey("Brightness");
						title_str = getString(R.string.BASIC_SETTING_CONF_BRIGHTNESS); 
						BrightnessSeekBar.setTitle(title_str);
						summary_str = getString(R.string.BASIC_SETTING_CONF_BRIGHTNESS); 
						BrightnessSeekBar.setSummary(summary_str);
						dialog_title_str = getString(R.string.BASIC_SETTING_CONF_BRIGHTNESS); 
						BrightnessSeekBar.setDialogTitle(dialog_title_str);
						// Persistence is what drives saving. onSharedPreferenceChanged learns of a
						// move only when the bar writes its value to SharedPreferences, and it
						// reads the value back with getInt.
						BrightnessSeekBar.setPersistent(true);
						pref_screen_basic_image_setting.addPreference(BrightnessSeekBar);
					}
					pref_screen_basic.addPreference(pref_screen_basic_image_setting);

					PreferenceScreen pref_screen_basic_recording_setting = prefMgr.createPreferenceScreen(this);
					title_str = getString(R.string.BASIC_SETTING_TITLE_RECORDINGSETTING); 
					pref_screen_basic_recording_setting.setTitle(title_str);
					summary_str = getString(R.string.BASIC_SETTING_TITLE_RECORDINGSETTING); 
					pref_screen_basic_recording_setting.setSummary(summary_str);
					{
						// 4단계 --> Preference 타이틀
						// android:key="NormalRecord"
						NormalRecordCheckBox = new CheckBoxPreference(this);
						// The recording checkboxes store 0 for ticked and 1 for unticked in
						// config.ini. This is the reverse of the LED and voice-guide boxes further
						// down.
						NormalRecordCheckBox.setLayoutResource(R.layout.custom_preference);
						NormalRecordCheckBox.setKey("NormalRecord");
						title_str = getString(R.string.BASIC_SETTING_CONF_NORMALRECORD); 
						NormalRecordCheckBox.setTitle(title_str);
						summary_str = getString(R.string.BASIC_SETTING_CONF_NORMALRECORD); 
						NormalRecordCheckBox.setSummary(summary_str);
						pref_screen_basic_recording_setting.addPreference(NormalRecordCheckBox);

						// android:key="VoiceRecord"
						VoiceRecordCheckBox = new CheckBoxPreference(this);
						VoiceRecordCheckBox.setLayoutResource(R.layout.custom_preference);
						VoiceRecordCheckBox.setKey("VoiceRecord");
						title_str = getString(R.string.BASIC_SETTING_CONF_VOICERECORD); 
						VoiceRecordCheckBox.setTitle(title_str);
						summary_str = getString(R.string.BASIC_SETTING_CONF_VOICERECORD); 
						VoiceRecordCheckBox.setSummary(summary_str);
						pref_screen_basic_recording_setting.addPreference(VoiceRecordCheckBox);

						// android:key="DateDisplay"
						DateDisplayCheckBox = new CheckBoxPreference(this);
						DateDisplayCheckBox.setLayoutResource(R.layout.custom_preference);
						DateDisplayCheckBox.setKey("DateDisplay");
						title_str = getString(R.string.BASIC_SETTING_CONF_DATETIME); 
						DateDisplayCheckBox.setTitle(title_str);
						summary_str = getString(R.string.BASIC_SETTING_CONF_DATETIME); 
						DateDisplayCheckBox.setSummary(summary_str);
						pref_screen_basic_recording_setting.addPreference(DateDisplayCheckBox);

						// SpeedUnit
						// 4단계 --> Preference 타이틀
						// android:key="SpeedUnit"
						SpeedUnitList = new ListPreference(this);
						SpeedUnitList.setLayoutResource(R.layout.custom_preference);
						SpeedUnitList.setKey("SpeedUnit");
						title_str = getString(R.string.BASIC_SETTING_CONF_SPEEDUNIT); 
						SpeedUnitList.setTitle(title_str);
						summary_str = getString(R.string.BASIC_SETTING_CONF_SPEEDUNIT); 
						SpeedUnitList.setSummary(summary_str);
						// The chosen speed-unit value is parsed and used as an index into
						// speedunit_list. Loading accepts 0 to 2.
						entry_array = getResources().getStringArray(R.array.speedunit_list);
						SpeedUnitList.setEntries(entry_array);
						entry_value_array = getResources().getStringArray(R.array.speedunit_index);
						SpeedUnitList.setEntryValues(entry_value_array);
						dialog_title_str = getString(R.string.BASIC_SETTING_CONF_SPEEDUNIT); 
						SpeedUnitList.setDialogTitle(dialog_title_str);
						pref_screen_basic_recording_setting.addPreference(SpeedUnitList);

						// NormalRecordTime
						// 4단계 --> Preference 타이틀
						// android:key="NormalRecordTime"
						NormalRecordTimeList = new ListPreference(this);
						NormalRecordTimeList.setLayoutResource(R.layout.custom_preference);
						NormalRecordTimeList.setKey("NormalRecordTime");
						title_str = getString(R.string.BASIC_SETTING_CONF_NORMALRECORDINGUNIT); 
						NormalRecordTimeList.setTitle(title_str);
						summary_str = getString(R.string.BASIC_SETTING_CONF_NORMALRECORDINGUNIT); 
						NormalRecordTimeList.setSummary(summary_str);
						entry_array = getResources().getStringArray(R.array.recorddurationalways_list);
						NormalRecordTimeList.setEntries(entry_array);
						// Unlike most lists, this one is set by value rather than by position.
						// Loading checks the number is 1 to 3 and then hands the stored string
						// itself to setValue. The summary shows that raw string, for example "2".
						entry_value_array = getResources().getStringArray(R.array.recorddurationalways_index);
						NormalRecordTimeList.setEntryValues(entry_value_array);
						dialog_title_str = getString(R.string.BASIC_SETTING_CONF_NORMALRECORDINGUNIT); 
						NormalRecordTimeList.setDialogTitle(dialog_title_str);
						pref_screen_basic_recording_setting.addPreference(NormalRecordTimeList);

						// EventRecordTime
						// 4단계 --> Preference 타이틀
						// android:key="EventRecordTime"
						EventRecordTimeList = new ListPreference(this);
						EventRecordTimeList.setLayoutResource(R.layout.custom_preference);
						EventRecordTimeList.setKey("EventRecordTime");
						title_str = getString(R.string.BASIC_SETTING_CONF_EVENTPARKINGRECORDINGUNIT); 
						EventRecordTimeList.setTitle(title_str);
						summary_str = getString(R.string.BASIC_SETTING_CONF_EVENTPARKINGRECORDINGUNIT); 
						EventRecordTimeList.setSummary(summary_str);
						entry_array = getResources().getStringArray(R.array.recorddurationep_list);
						EventRecordTimeList.setEntries(entry_array);
						// Handled like the normal record time: the stored text must parse to 1 to
						// 3, is set by value, and appears unchanged as the summary.
						entry_value_array = getResources().getStringArray(R.array.recorddurationep_index);
						EventRecordTimeList.setEntryValues(entry_value_array);
						dialog_title_str = getString(R.string.BASIC_SETTING_CONF_EVENTPARKINGRECORDINGUNIT); 
						EventRecordTimeList.setDialogTitle(dialog_title_str);
						pref_screen_basic_recording_setting.addPreference(EventRecordTimeList);

						// StorageSetting
						// 4단계 --> Preference 타이틀
						// android:key="StorageSetting"
						StorageSettingList = new ListPreference(this);
						StorageSettingList.setLayoutResource(R.layout.custom_preference);
						StorageSettingList.setKey("StorageSetting");
						title_str = getString(R.string.BASIC_SETTING_CONF_RECORDINGSTORAGESETTING); 
						StorageSettingList.setTitle(title_str);
						summary_str = getString(R.string.BASIC_SETTING_CONF_RECORDINGSTORAGESETTING); 
						StorageSettingList.setSummary(summary_str);
						entry_array = getResources().getStringArray(R.array.recordspacetype_list);
						StorageSettingList.setEntries(entry_array);
						// This list gates the storage-rate list. Its handler unlocks storage rate
						// only at position 1. Loading locks storage rate when the stored text is
						// "0".
						entry_value_array = getResources().getStringArray(R.array.recordspacetype_index);
						StorageSettingList.setEntryValues(entry_value_array);
						dialog_title_str = getString(R.string.BASIC_SETTING_CONF_RECORDINGSTORAGESETTING); 
						StorageSettingList.setDialogTitle(dialog_title_str);
						pref_screen_basic_recording_setting.addPreference(StorageSettingList);
						
						// StorageRate
						// 4단계 --> Preference 타이틀
						// android:key="StorageRate"
						StorageRateList = new ListPreference(this);
						// No entries or values are set here. InitDynamicPreference fills them from
						// the static arrays once it has checked the release string, so this list
						// is empty until loading runs.
						StorageRateList.setLayoutResource(R.layout.custom_preference);
						StorageRateList.setKey("StorageRate");
						title_str = getString(R.string.BASIC_SETTING_CONF_RECORDINGSTORAGETYPE); 
						StorageRateList.setTitle(title_str);
						summary_str = getString(R.string.BASIC_SETTING_CONF_RECORDINGSTORAGETYPE); 
						StorageRateList.setSummary(summary_str);
						dialog_title_str = getString(R.string.BASIC_SETTING_CONF_RECORDINGSTORAGETYPE); 
						StorageRateList.setDialogTitle(dialog_title_str);
						pref_screen_basic_recording_setting.addPreference(StorageRateList);

						// Auto Parking
						// 4단계 --> Preference 타이틀
						// android:key="AutoParking"
						AutoParkingCheckBox = new BBCheckBoxPreference(this);
						// Auto parking follows the recording rule: a stored "0" means ticked.
						AutoParkingCheckBox.setLayoutResource(R.layout.custom_preference);
						AutoParkingCheckBox.setKey("AutoParking");
						title_str = getString(R.string.BASIC_SETTING_CONF_AUTOSWITCHING); 
						AutoParkingCheckBox.setTitle(title_str);
						summary_str = getString(R.string.BASIC_SETTING_CONF_AUTOSWITCHING); 
						AutoParkingCheckBox.setSummary(summary_str);

						pref_screen_basic_recording_setting.addPreference(AutoParkingCheckBox);
					}
					pref_screen_basic.addPreference(pref_screen_basic_recording_setting);
				}
				pref_screen_fw_root.addPreference(pref_screen_basic);
			}

			// ------------------------------ //
			// Sensitivity Setting
			// ------------------------------ //
			{
				// -- Sensitivity Setting 타이틀
				PreferenceScreen pref_screen_sensitivity = prefMgr.createPreferenceScreen(this);
				title_str = getString(R.string.SENSITIVITY_SETTING); 
				pref_screen_sensitivity.setTitle(title_str);
				summary_str = getString(R.string.SENSITIVITY_SETTING_DESCRIPTION); 
				pref_screen_sensitivity.setSummary(summary_str);
				{
					// Normal G-SENSOR
					PreferenceScreen pref_screen_sensitivity_normal_g_sensor = prefMgr
							.createPreferenceScreen(this);
					title_str = getString(R.string.SENSITIVITY_SETTING_NORMAL_G_SENSOR); 
					pref_screen_sensitivity_normal_g_sensor.setTitle(title_str);
					{
						// Unlike brightness, sensor values pass between config.ini and the bar
						// with no offset. Loading accepts 0 to 100, and onSharedPreferenceChanged
						// saves the raw getInt value.
						NormalGSensorTopBottomSeekBar = new SeekBarPreference(this, 0, 100, 0, insensitive_str, sensitive_str);
						// This key is also the INI key under Tab2, which lets
						// onSharedPreferenceChanged use one string both to match the change and to
						// name the property it writes.
						NormalGSensorTopBottomSeekBar.setKey("NORMALSENSOR1");
						title_str = getString(R.string.SENSITIVITY_SETTING_CONF_NORMAL_TB); 
						NormalGSensorTopBottomSeekBar.setTitle(title_str);
						summary_str = getString(R.string.SENSITIVITY_SETTING_CONF_NORMAL_TB); 
						NormalGSensorTopBottomSeekBar.setSummary(summary_str);
						dialog_title_str = getString(R.string.SENSITIVITY_SETTING_CONF_NORMAL_TB); 
						NormalGSensorTopBottomSeekBar.setDialogTitle(dialog_title_str);
						NormalGSensorTopBottomSeekBar.setPersistent(true);
						pref_screen_sensitivity_normal_g_sensor.addPreference(NormalGSensorTopBottomSeekBar);

						NormalGSensorLeftRightSeekBar = new SeekBarPreference(this, 0, 100, 0, insensitive_str, sensitive_str);
						NormalGSensorLeftRightSeekBar.setKey("NORMALSENSOR2");
						title_str = getString(R.string.SENSITIVITY_SETTING_CONF_NORMAL_LR); 
						NormalGSensorLeftRightSeekBar.setTitle(title_str);
						summary_str = getString(R.string.SENSITIVITY_SETTING_CONF_NORMAL_LR); 
						NormalGSensorLeftRightSeekBar.setSummary(summary_str);
						dialog_title_str = getString(R.string.SENSITIVITY_SETTING_CONF_NORMAL_LR); 
						NormalGSensorLeftRightSeekBar.setDialogTitle(dialog_title_str);
						NormalGSensorLeftRightSeekBar.setPersistent(true);
						pref_screen_sensitivity_normal_g_sensor.addPreference(NormalGSensorLeftRightSeekBar);

						NormalGSensorFrontBackSeekBar = new SeekBarPreference(this, 0, 100, 0, insensitive_str, sensitive_str);
						NormalGSensorFrontBackSeekBar.setKey("NORMALSENSOR3");
						title_str = getString(R.string.SENSITIVITY_SETTING_CONF_NORMAL_FB); 
						NormalGSensorFrontBackSeekBar.setTitle(title_str);
						summary_str = getString(R.string.SENSITIVITY_SETTING_CONF_NORMAL_FB); 
						NormalGSensorFrontBackSeekBar.setSummary(summary_str);
						dialog_title_str = getString(R.string.SENSITIVITY_SETTING_CONF_NORMAL_FB); 
						NormalGSensorFrontBackSeekBar.setDialogTitle(dialog_title_str);
						NormalGSensorFrontBackSeekBar.setPersistent(true);
						pref_screen_sensitivity_normal_g_sensor.addPreference(NormalGSensorFrontBackSeekBar);
					}
					pref_screen_sensitivity.addPreference(pref_screen_sensitivity_normal_g_sensor);

					// --- Parking G-SENSOR
					PreferenceScreen pref_screen_sensitivity_parking_g_sensor = prefMgr
							.createPreferenceScreen(this);
					title_str = getString(R.string.SENSITIVITY_SETTING_PARKING_G_SENSOR); 
					pref_screen_sensitivity_parking_g_sensor.setTitle(title_str);
					{
						ParkingGSensorTopBottomSeekBar = new SeekBarPreference(this, 0, 100, 0, insensitive_str, sensitive_str);
						ParkingGSensorTopBottomSeekBar.setKey("PARKINGSENSOR1");
						title_str = getString(R.string.SENSITIVITY_SETTING_CONF_PARKING_TB); 
						ParkingGSensorTopBottomSeekBar.setTitle(title_str);
						summary_str = getString(R.string.SENSITIVITY_SETTING_CONF_PARKING_TB); 
						ParkingGSensorTopBottomSeekBar.setSummary(summary_str);
						dialog_title_str = getString(R.string.SENSITIVITY_SETTING_CONF_PARKING_TB); 
						ParkingGSensorTopBottomSeekBar.setDialogTitle(dialog_title_str);
						ParkingGSensorTopBottomSeekBar.setPersistent(true);
						pref_screen_sensitivity_parking_g_sensor.addPreference(ParkingGSensorTopBottomSeekBar);

						ParkingGSensorLeftRightSeekBar = new SeekBarPreference(this, 0, 100, 0, insensitive_str, sensitive_str);
						ParkingGSensorLeftRightSeekBar.setKey("PARKINGSENSOR2");
						title_str = getString(R.string.SENSITIVITY_SETTING_CONF_PARKING_LR); 
						ParkingGSensorLeftRightSeekBar.setTitle(title_str);
						summary_str = getString(R.string.SENSITIVITY_SETTING_CONF_PARKING_LR); 
						ParkingGSensorLeftRightSeekBar.setSummary(summary_str);
						dialog_title_str = getString(R.string.SENSITIVITY_SETTING_CONF_PARKING_LR); 
						ParkingGSensorLeftRightSeekBar.setDialogTitle(dialog_title_str);
						ParkingGSensorLeftRightSeekBar.setPersistent(true);
						pref_screen_sensitivity_parking_g_sensor.addPreference(ParkingGSensorLeftRightSeekBar);

						ParkingGSensorFrontBackSeekBar = new SeekBarPreference(this, 0, 100, 0, insensitive_str, sensitive_str);
						ParkingGSensorFrontBackSeekBar.setKey("PARKINGSENSOR3");
						title_str = getString(R.string.SENSITIVITY_SETTING_CONF_PARKING_FB); 
						ParkingGSensorFrontBackSeekBar.setTitle(title_str);
						summary_str = getString(R.string.SENSITIVITY_SETTING_CONF_PARKING_FB); 
						ParkingGSensorFrontBackSeekBar.setSummary(summary_str);
						dialog_title_str = getString(R.string.SENSITIVITY_SETTING_CONF_PARKING_FB); 
						ParkingGSensorFrontBackSeekBar.setDialogTitle(dialog_title_str);
						ParkingGSensorFrontBackSeekBar.setPersistent(true);
						pref_screen_sensitivity_parking_g_sensor.addPreference(ParkingGSensorFrontBackSeekBar);
					}
					pref_screen_sensitivity.addPreference(pref_screen_sensitivity_parking_g_sensor);

					// ---- Motion Detection
					PreferenceScreen pref_screen_sensitivity_motion_detection = prefMgr
							.createPreferenceScreen(this);
					title_str = getString(R.string.SENSITIVITY_SETTING_MOD); 
					pref_screen_sensitivity_motion_detection.setTitle(title_str);
					{
						MotionDetectionSeekBar = new SeekBarPreference(this, 0, 100, 0, insensitive_str, sensitive_str);
						MotionDetectionSeekBar.setKey("MOTIONSENSOR");
						title_str = getString(R.string.SENSITIVITY_SETTING_CONF_MOTIONDETECTION); 
						MotionDetectionSeekBar.setTitle(title_str);
						summary_str = getString(R.string.SENSITIVITY_SETTING_CONF_PARKING_TB); 
						MotionDetectionSeekBar.setSummary(summary_str);
						dialog_title_str = getString(R.string.SENSITIVITY_SETTING_CONF_MOTIONDETECTION); 
						MotionDetectionSeekBar.setDialogTitle(dialog_title_str);
						MotionDetectionSeekBar.setPersistent(true);
						pref_screen_sensitivity_motion_detection.addPreference(MotionDetectionSeekBar);
					}
					pref_screen_sensitivity.addPreference(pref_screen_sensitivity_motion_detection);
				}
				pref_screen_fw_root.addPreference(pref_screen_sensitivity);
			}
			
			// 기타! ETCETERA_SETTING
			{
				// ---- Root Preference
				PreferenceScreen pref_screen_etcetera = prefMgr.createPreferenceScreen(this);
				title_str = getString(R.string.ETCETERA_SETTING); 
				pref_screen_etcetera.setTitle(title_str);
				summary_str = getString(R.string.ETCETERA_SETTING_DESCRIPTION); 
				pref_screen_etcetera.setSummary(summary_str);
				{
					// ---- LED2
					LEDRecordStateCheckBox = new BBCheckBoxPreference(this);
					// The LED and voice-guide boxes store 1 for ticked and 0 for unticked. When
					// loading, only the exact text "1" ticks them, so any other stored text shows
					// as off.
					LEDRecordStateCheckBox.setLayoutResource(R.layout.custom_preference);
					LEDRecordStateCheckBox.setKey("LED2");
					title_str = getString(R.string.ETCETERA_SETTING_CONF_LED2); 
					LEDRecordStateCheckBox.setTitle(title_str);
					summary_str = getString(R.string.ETCETERA_SETTING_CONF_LED2); 
					LEDRecordStateCheckBox.setSummary(summary_str);
					pref_screen_etcetera.addPreference(LEDRecordStateCheckBox);
					
					// ---- Normal Mode Color
					NormalModeColorList = new ListPreference(this);
					// The two color lists share normalmodecolor_list and its value array. Loading
					// accepts 0 to 7 and uses the number as a position, so both arrays need eight
					// entries and their values must equal their positions.
					title_str = getString(R.string.ETCETERA_SETTING_CONF_NORMALCOLOR); 
					NormalModeColorList.setTitle(title_str);
					summary_str = getString(R.string.ETCETERA_SETTING_CONF_NORMALCOLOR); 				
					NormalModeColorList.setSummary(summary_str);
					entry_array = getResources().getStringArray(R.array.normalmodecolor_list);
					NormalModeColorList.setEntries(entry_array);
					entry_value_array = getResources().getStringArray(R.array.normalmodecolor_index);
					NormalModeColorList.setEntryValues(entry_value_array);
					dialog_title_str = getString(R.string.ETCETERA_SETTING_CONF_NORMALCOLOR); 
					NormalModeColorList.setDialogTitle(dialog_title_str);
					pref_screen_etcetera.addPreference(NormalModeColorList);

					// ---- Parking Mode Color
					ParkingModeColorList = new ListPreference(this);
					title_str = getString(R.string.ETCETERA_SETTING_CONF_PARKINGCOLOR); 
					ParkingModeColorList.setTitle(title_str);
					summary_str = getString(R.string.ETCETERA_SETTING_CONF_PARKINGCOLOR); 				
					ParkingModeColorList.setSummary(summary_str);
					entry_array = getResources().getStringArray(R.array.normalmodecolor_list);
					ParkingModeColorList.setEntries(entry_array);
					entry_value_array = getResources().getStringArray(R.array.normalmodecolor_index);
					ParkingModeColorList.setEntryValues(entry_value_array);
					dialog_title_str = getString(R.string.ETCETERA_SETTING_CONF_PARKINGCOLOR); 
					ParkingModeColorList.setDialogTitle(dialog_title_str);
					pref_screen_etcetera.addPreference(ParkingModeColorList);

					// ---- Verbal Guide
					PreferenceScreen pref_screen_etcetera_verbal_guide = prefMgr
							.createPreferenceScreen(this);
					title_str = getString(R.string.ETCETERA_SETTING_TITLE_VERBALGUIDE); 
					pref_screen_etcetera_verbal_guide.setTitle(title_str);
					summary_str = getString(R.string.ETCETERA_SETTING_TITLE_VERBALGUIDE); 
					pref_screen_etcetera_verbal_guide.setSummary(summary_str);
					{
						// StartGuide
						StartGuideCheckBox = new BBCheckBoxPreference(this);
						StartGuideCheckBox.setLayoutResource(R.layout.custom_preference);
						// Keys on this page match the Tab3 INI names. These checkboxes are still
						// saved by their own change handlers, not through
						// onSharedPreferenceChanged.
						StartGuideCheckBox.setKey("STARTVOICE");
						title_str = getString(R.string.ETCETERA_SETTING_CONF_VERBALGUIDESTART); 
						StartGuideCheckBox.setTitle(title_str);
						summary_str = getString(R.string.ETCETERA_SETTING_CONF_VERBALGUIDESTART); 
						StartGuideCheckBox.setSummary(summary_str);
						pref_screen_etcetera_verbal_guide.addPreference(StartGuideCheckBox);

						// Normal Record Start
						NormalRecordStartCheckBox = new BBCheckBoxPreference(this);
						NormalRecordStartCheckBox.setLayoutResource(R.layout.custom_preference);
						NormalRecordStartCheckBox.setKey("NORMALSTARTVOICE");
						title_str = getString(R.string.ETCETERA_SETTING_CONF_NORMALRECORDSTART); 
						NormalRecordStartCheckBox.setTitle(title_str);
						summary_str = getString(R.string.ETCETERA_SETTING_CONF_NORMALRECORDSTART); 
						NormalRecordStartCheckBox.setSummary(summary_str);
						pref_screen_etcetera_verbal_guide.addPreference(NormalRecordStartCheckBox);
						
						// Event Record Start
						EventRecordStartCheckBox = new BBCheckBoxPreference(this);
						EventRecordStartCheckBox.setLayoutResource(R.layout.custom_preference);
						EventRecordStartCheckBox.setKey("EVENTSTARTVOICE");
						title_str = getString(R.string.ETCETERA_SETTING_CONF_EVENTRECORDSTART); 
						EventRecordStartCheckBox.setTitle(title_str);
						summary_str = getString(R.string.ETCETERA_SETTING_CONF_EVENTRECORDSTART); 
						EventRecordStartCheckBox.setSummary(summary_str);
						pref_screen_etcetera_verbal_guide.addPreference(EventRecordStartCheckBox);
						
						// Record Mode Change
						RecordModeChangeCheckBox = new BBCheckBoxPreference(this);
						RecordModeChangeCheckBox.setLayoutResource(R.layout.custom_preference);
						RecordModeChangeCheckBox.setKey("CHANGERECORDMODEVOICE");
						title_str = getString(R.string.ETCETERA_SETTING_CONF_RECORDMODECHANGE); 
						RecordModeChangeCheckBox.setTitle(title_str);
						summary_str = getString(R.string.ETCETERA_SETTING_CONF_RECORDMODECHANGE); 
						RecordModeChangeCheckBox.setSummary(summary_str);
						pref_screen_etcetera_verbal_guide.addPreference(RecordModeChangeCheckBox);
						
						// Parking Mode Repeat Alarm
						ParkingModeRepeatAlarmCheckBox = new BBCheckBoxPreference(this);
						ParkingModeRepeatAlarmCheckBox.setLayoutResource(R.layout.custom_preference);
						ParkingModeRepeatAlarmCheckBox.setKey("PARKINGMODEVOICE");
						title_str = getString(R.string.ETCETERA_SETTING_CONF_PARKINGMODE); 
						ParkingModeRepeatAlarmCheckBox.setTitle(title_str);
						summary_str = getString(R.string.ETCETERA_SETTING_CONF_PARKINGMODE); 
						ParkingModeRepeatAlarmCheckBox.setSummary(summary_str);
						pref_screen_etcetera_verbal_guide.addPreference(ParkingModeRepeatAlarmCheckBox);
						
						// Finish Guide
						FinishGuideCheckBox = new BBCheckBoxPreference(this);
						FinishGuideCheckBox.setLayoutResource(R.layout.custom_preference);
						FinishGuideCheckBox.setKey("ENDVOICE");
						title_str = getString(R.string.ETCETERA_SETTING_CONF_VERBALGUIDEEND); 
						FinishGuideCheckBox.setTitle(title_str);
						summary_str = getString(R.string.ETCETERA_SETTING_CONF_VERBALGUIDEEND); 
						FinishGuideCheckBox.setSummary(summary_str);
						pref_screen_etcetera_verbal_guide.addPreference(FinishGuideCheckBox);						
					}
					pref_screen_etcetera.addPreference(pref_screen_etcetera_verbal_guide);

					// ---- Volume Setting
					VolumeSeekBar = new SeekBarPreference(this, 0, 100, 0, quieter_str, louder_str);
					// Volume changes are saved by onSharedPreferenceChanged under the key VOLUME,
					// with the raw 0 to 100 value written to Tab3.
					VolumeSeekBar.setKey("VOLUME");
					title_str = getString(R.string.ETCETERA_SETTING_VOLUME); 
					VolumeSeekBar.setTitle(title_str);
					summary_str = getString(R.string.ETCETERA_SETTING_VOLUME); 
					VolumeSeekBar.setSummary(summary_str);
					dialog_title_str = getString(R.string.ETCETERA_SETTING_VOLUME); 
					VolumeSeekBar.setDialogTitle(dialog_title_str);
					VolumeSeekBar.setPersistent(true);
					pref_screen_etcetera.addPreference(VolumeSeekBar);

					// --- AVOUT Type Setting
					// android:key="AVOUT"
					AVOUTTypeList = new ListPreference(this);
					// Loading accepts 0 or 1 for AVOUT, and the handler uses the chosen value as a
					// position in avout_list.
					AVOUTTypeList.setKey("AVOUT");
					title_str = getString(R.string.ETCETERA_SETTING_AVOUT);
					AVOUTTypeList.setTitle(title_str);
					summary_str = getString(R.string.ETCETERA_SETTING_AVOUT);
					AVOUTTypeList.setSummary(summary_str);
					entry_array = getResources().getStringArray(R.array.avout_list);
					AVOUTTypeList.setEntries(entry_array);
					entry_value_array = getResources().getStringArray(R.array.avout_index);
					AVOUTTypeList.setEntryValues(entry_value_array);
					dialog_title_str = getString(R.string.ETCETERA_SETTING_AVOUT);
					AVOUTTypeList.setDialogTitle(dialog_title_str);
					pref_screen_etcetera.addPreference(AVOUTTypeList);
				}
				pref_screen_fw_root.addPreference(pref_screen_etcetera);
			}
			pref_screen_main_root.addPreference(pref_screen_fw_root);
		
		}

		// When mConfMode has neither bit set, the root is returned with no children and without a
		// title from this method.
		return pref_screen_main_root;
	}

	public void onClick(View v) {
	}

	/**
	 * Clears the SharedPreferences used by the screen's widgets, so no earlier list or seek-bar
	 * value survives into this session. It must run after setPreferenceScreen, because
	 * getPreferenceScreen returns null before that.
	 */
	public void RemovePreviousPreference()
	{
		SharedPreferences.Editor edit = getPreferenceScreen().getSharedPreferences().edit();
		edit.clear();
		edit.commit();
	}

	/**
	 * Selects which widget UpdateSummary relabels. Constants with no case in that switch, such as
	 * E_SWPlayer and E_FileFormat, leave every summary unchanged.
	 */
	enum ENUM_INI_CATEGORY {
		E_BlackVuePlayer, 
		E_BlackVueWiFiSignal, 
		E_AppAutoRotation, 
		E_SWPlayer, 
		E_TimeZone,
		E_ImageSetting, 
		E_PROFILETYPE, 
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
		E_LED2, 
		E_NORMALCOLOR, 
		E_PARKINGCOLOR, 
		E_STARTVOICE, 
		E_NORMALSTARTVOICE,
		E_EVENTSTARTVOICE,
		E_CHANGERECORDMODEVOICE,
		E_PARKINGMODEVOICE,  
		E_ENDVOICE, 
		E_VOLUME, 
		E_AVOUT
	};

	/**
	 * Sets the text under one widget. Checkbox and record-time items show value_str as given. List
	 * items look value_index up in their label array, so the index must lie inside that array.
	 * Seek bars show value_index as a number: for example, E_VOLUME with 40 shows "40", and
	 * E_SpeedUnit with 1 shows speedunit_list[1]. The widget field for the category must have been
	 * created, meaning it belongs to a branch that mConfMode built.
	 */
	public void UpdateSummary(ENUM_INI_CATEGORY category, String value_str, int value_index)
	{
		switch (category) {
		case E_BlackVuePlayer:
			DefaultPlayerCheckBox.setSummary(value_str);
			break;
		case E_BlackVueWiFiSignal:
			WifiSignalCheckerOffCheckBox.setSummary(value_str);
			break;
		case E_AppAutoRotation:
			AutoRotationModeList.setSummary(value_str);
			break;
		case E_TimeZone:
			PreferenceTextArray = getResources().getStringArray(R.array.timezone_list);
			// tmp_data_str is declared in this case but is in scope for the whole switch block.
			// The later cases reuse it after assigning it themselves.
			String tmp_data_str = PreferenceTextArray[value_index];
			TimeZoneList.setSummary(tmp_data_str);
			break;
		case E_ImageSetting:
			PreferenceTextArray = getResources().getStringArray(R.array.video_resolution_list);
			tmp_data_str = PreferenceTextArray[value_index];
			ImageSettingList.setSummary(tmp_data_str);
			break;
		case E_PROFILETYPE:
			ProfileTypeCheckBox.setSummary(value_str);
			break;
		case E_Brightness:
			// Brightness shows the bar position 1 to 5, not the stored 0 to 4 number. For example,
			// stored 2 shows "3".
			BrightnessSeekBar.setSummary(String.valueOf(value_index));
			break;
		case E_NormalRecord:
			NormalRecordCheckBox.setSummary(value_str);
			break;
		case E_VoiceRecord:
			VoiceRecordCheckBox.setSummary(value_str);
			break;
		case E_DateDisplay:
			DateDisplayCheckBox.setSummary(value_str);
			break;
		case E_SpeedUnit:
			PreferenceTextArray = getResources().getStringArray(R.array.speedunit_list);
			tmp_data_str = PreferenceTextArray[value_index];
			SpeedUnitList.setSummary(tmp_data_str);
			break;
		case E_NormalRecordTime:
			NormalRecordTimeList.setSummary(value_str);
			break;
		case E_EventRecordTime:
			EventRecordTimeList.setSummary(value_str);
			break;
		case E_StorageSetting:
			PreferenceTextArray = getResources().getStringArray(R.array.recordspacetype_list);
			tmp_data_str = PreferenceTextArray[value_index];
			StorageSettingList.setSummary(tmp_data_str);
			break;		
		// The label comes from the static arrays, chosen by the first character of the release
		// string just as InitDynamicPreference chose the list entries, so summary and list agree.
		// For example, index 0 on a release starting with '4' shows N:20 E:60 P:20.
		case E_StorageRate:
			// Android 2.x 에서는 % 표기 문자열을 사용한다.
			if (Build.VERSION.RELEASE.charAt(0) != '2')
				tmp_data_str = storagerate_entry_string[value_index];
			else
				tmp_data_str = storagerate_entry_string_with_percent[value_index];

			StorageRateList.setSummary(tmp_data_str);
			break;
		case E_AutoParking:
			AutoParkingCheckBox.setSummary(value_str);
			break;
		case E_NORMALSENSOR1:
			NormalGSensorTopBottomSeekBar.setSummary(String.valueOf(value_index));
			break;
		case E_NORMALSENSOR2:
			NormalGSensorLeftRightSeekBar.setSummary(String.valueOf(value_index));
			break;
		case E_NORMALSENSOR3:
			NormalGSensorFrontBackSeekBar.setSummary(String.valueOf(value_index));
			break;
		case E_PARKINGSENSOR1:
			ParkingGSensorTopBottomSeekBar.setSummary(String.valueOf(value_index));
			break;
		case E_PARKINGSENSOR2:
			ParkingGSensorLeftRightSeekBar.setSummary(String.valueOf(value_index));
			break;
		case E_PARKINGSENSOR3:
			ParkingGSensorFrontBackSeekBar.setSummary(String.valueOf(value_index));
			break;
		case E_MOTIONSENSOR:
			MotionDetectionSeekBar.setSummary(String.valueOf(value_index));
			break;
		case E_LED2:
			LEDRecordStateCheckBox.setSummary(value_str);
			break;		
		case E_NORMALCOLOR:
			PreferenceTextArray = getResources().getStringArray(R.array.normalmodecolor_list);
			tmp_data_str = PreferenceTextArray[value_index];
			NormalModeColorList.setSummary(tmp_data_str);
			break;	
		case E_PARKINGCOLOR:
			PreferenceTextArray = getResources().getStringArray(R.array.normalmodecolor_list);
			tmp_data_str = PreferenceTextArray[value_index];
			ParkingModeColorList.setSummary(tmp_data_str);
			break;
		case E_STARTVOICE:
			StartGuideCheckBox.setSummary(value_str);
			break;
		case E_NORMALSTARTVOICE:
			NormalRecordStartCheckBox.setSummary(value_str);
			break;
		case E_EVENTSTARTVOICE:
			EventRecordStartCheckBox.setSummary(value_str);
			break;
		case E_CHANGERECORDMODEVOICE:
			RecordModeChangeCheckBox.setSummary(value_str);
			break;
		case E_PARKINGMODEVOICE:
			ParkingModeRepeatAlarmCheckBox.setSummary(value_str);
			break;				
		case E_ENDVOICE:
			FinishGuideCheckBox.setSummary(value_str);
			break;
		case E_VOLUME:
			VolumeSeekBar.setSummary(String.valueOf(value_index));
			break;
		case E_AVOUT:
			// The AVOUT value is used as a position in avout_list, so only 0 and 1, which loading
			// accepts, are in range.
			PreferenceTextArray = getResources().getStringArray(R.array.avout_list);
			tmp_data_str = PreferenceTextArray[value_index];
			AVOUTTypeList.setSummary(tmp_data_str);
			break;			
		}
	}

	/**
	 * Reads the stored values and pushes them into widgets and summaries, app branch first, then
	 * device branch. Returns 0 on success. Returns -2 at the first number outside its bounds,
	 * leaving the later widgets untouched. Parse failures and null strings come out as exceptions
	 * that onCreate catches. Must run after createPreferenceHierarchy, so the widget fields exist,
	 * and before InitPreferenceEvent.
	 */
	public int InitDynamicPreference() {

		if ((mConfMode & PREF_APP_CONF_MODE) == PREF_APP_CONF_MODE) {
		
			// App Setting Category
			{
				// App 기본 설정 Default Player 사용 유무 저장
				String BlackVuePlayer = ReadDefaultPlayerConfig();
				DefaultPlayerCheckBox = (CheckBoxPreference) getPreferenceScreen().findPreference("BlackVuePlayer");
				// ReadDefaultPlayerConfig already turns a missing USEPLAYER into "0", so a new
				// prog2.ini starts with this box ticked. "0" means on and anything else off.
				if (BlackVuePlayer != null && BlackVuePlayer.compareTo("0") == 0) {
					DefaultPlayerCheckBox.setChecked(true);
					UpdateSummary(ENUM_INI_CATEGORY.E_BlackVuePlayer, "Enabled", 0);
				} else {
					DefaultPlayerCheckBox.setChecked(false);
					UpdateSummary(ENUM_INI_CATEGORY.E_BlackVuePlayer, "Disabled", 0);
				}
				
				// App 기본 설정 WIFI Signal Checker 사용 유무 저장
				String WifiSignal = ReadWIFISignalCheckerConfig();
				WifiSignalCheckerOffCheckBox = (CheckBoxPreference) getPreferenceScreen().findPreference("WIFISignalChecker");
				// The default here is the reverse of the player box: only "1" unticks it, so a
				// null from a missing WIFISIGNALCHECKER key leaves the checker on.
				if (WifiSignal != null && WifiSignal.compareTo("1") == 0) {
					WifiSignalCheckerOffCheckBox.setChecked(false);
					UpdateSummary(ENUM_INI_CATEGORY.E_BlackVueWiFiSignal, "Disabled", 0);
				} else {
					WifiSignalCheckerOffCheckBox.setChecked(true);
					UpdateSummary(ENUM_INI_CATEGORY.E_BlackVueWiFiSignal, "Enabled", 0);
				}
				
				// App 기본 설정 Auto Rotation 설정 유무 저장 
				String autoRotation = ReadAutoRotationCheckerConfig();
				AutoRotationModeList = (ListPreference) getPreferenceScreen().findPreference("AutoRotationList");
				// The rotation value serves twice: as a list position, and as text that picks the
				// summary. For example, "1" selects position 1 and shows Horizontal.
				int tmp_data_index = Integer.parseInt(autoRotation);
				if (tmp_data_index < 0 || tmp_data_index > 2) {
					return -2; // 설정파일 읽기 에러
				}
				AutoRotationModeList.setValueIndex(tmp_data_index); // UI 업데이트
				if (autoRotation.compareTo("2") == 0) {
					UpdateSummary(ENUM_INI_CATEGORY.E_AppAutoRotation, "Vertical", 0); // summary update
				} else if (autoRotation.compareTo("1") == 0) {
					UpdateSummary(ENUM_INI_CATEGORY.E_AppAutoRotation, "Horizontal", 0); // summary update
				} else { // 그 외 : Auto
					UpdateSummary(ENUM_INI_CATEGORY.E_AppAutoRotation, "Auto", 0); // summary update
				}
			}
		}
		
		if ((mConfMode & PREF_FW_CONF_MODE) == PREF_FW_CONF_MODE) {
			
			// config.ini 파일 OPEN.
			File tmp_file = new File(mIniPath);
			boolean result = tmp_file.exists();

			// Any key the INIFile returns as null makes the first parseInt or compareTo on it
			// throw, which onCreate reports as a read error.
			iniConfig = new INIFile(tmp_file.getPath());

			// Tab1
			String TimeZone = iniConfig.getStringProperty("Tab1", "TimeZone");
			// Sections Tab1, Tab2 and Tab3 hold the basic, sensitivity and miscellaneous values.
			// The change handlers write back to the same section and key pairs read here.
			String ImageSetting = iniConfig.getStringProperty("Tab1", "ImageSetting");
			String PROFILETYPE = iniConfig.getStringProperty("Tab1", "PROFILETYPE");
			String Brightness = iniConfig.getStringProperty("Tab1", "Brightness");
			String NormalRecord = iniConfig.getStringProperty("Tab1", "NormalRecord");
			String VoiceRecord = iniConfig.getStringProperty("Tab1", "VoiceRecord");
			String DateDisplay = iniConfig.getStringProperty("Tab1", "DateDisplay"); // Date/Time
			String SpeedUnit = iniConfig.getStringProperty("Tab1", "SpeedUnit");
			String NormalRecordTime = iniConfig.getStringProperty("Tab1", "NormalRecordTime");
			String EventRecordTime = iniConfig.getStringProperty("Tab1", "EventRecordTime");
			String StorageSetting = iniConfig.getStringProperty("Tab1", "StorageSetting");
			String StorageRate = iniConfig.getStringProperty("Tab1", "StorageRate");
			String AutoParking = iniConfig.getStringProperty("Tab1", "AutoParking");

			// Tab2
			String NORMALSENSOR1 = iniConfig.getStringProperty("Tab2", "NORMALSENSOR1");
			String NORMALSENSOR2 = iniConfig.getStringProperty("Tab2", "NORMALSENSOR2");
			String NORMALSENSOR3 = iniConfig.getStringProperty("Tab2", "NORMALSENSOR3");
			String PARKINGSENSOR1 = iniConfig.getStringProperty("Tab2", "PARKINGSENSOR1");
			String PARKINGSENSOR2 = iniConfig.getStringProperty("Tab2", "PARKINGSENSOR2");
			String PARKINGSENSOR3 = iniConfig.getStringProperty("Tab2", "PARKINGSENSOR3");
			String MOTIONSENSOR = iniConfig.getStringProperty("Tab2", "MOTIONSENSOR");

			// Tab3
			String LED1 = iniConfig.getStringProperty("Tab3", "LED1");
			String LED2 = iniConfig.getStringProperty("Tab3", "LED2");
			String NORMALCOLOR = iniConfig.getStringProperty("Tab3", "NORMALCOLOR");
			String PARKINGCOLOR = iniConfig.getStringProperty("Tab3", "PARKINGCOLOR");
			String STARTVOICE = iniConfig.getStringProperty("Tab3", "STARTVOICE");
			String NORMALSTARTVOICE = iniConfig.getStringProperty("Tab3", "NORMALSTARTVOICE");
			String EVENTSTARTVOICE = iniConfig.getStringProperty("Tab3", "EVENTSTARTVOICE");
			String CHANGERECORDMODEVOICE = iniConfig.getStringProperty("Tab3", "CHANGERECORDMODEVOICE");
			String PARKINGMODEVOICE = iniConfig.getStringProperty("Tab3", "PARKINGMODEVOICE");
			String ENDVOICE = iniConfig.getStringProperty("Tab3", "ENDVOICE");
			String VOLUME = iniConfig.getStringProperty("Tab3", "VOLUME");
			String AVOUT = iniConfig.getStringProperty("Tab3", "AVOUT");

			{
				// Basic Setting
				int tmp_data_index = Integer.parseInt(TimeZone);
				// Integer.parseInt throws NumberFormatException on a null or non-numeric value,
				// and onCreate treats that exception as a read error. Only numbers outside the
				// bounds give -2. The highest accepted timezone index is 398, so timezone_list needs at least
				// 399 entries for the summary lookup.
				if ( tmp_data_index < 0 || tmp_data_index > 398 )
					return -2; // 설정파일 읽기 에러
				TimeZoneList.setValueIndex(tmp_data_index); // UI 업데이트
				UpdateSummary(ENUM_INI_CATEGORY.E_TimeZone, "", tmp_data_index);

				// Each numeric item follows the same steps: parse, check bounds, set the widget,
				// then relabel. The bounds check must come before setValueIndex and UpdateSummary,
				// because both use the number as an array position.
				tmp_data_index = Integer.parseInt(ImageSetting);
				if (tmp_data_index < 0 || tmp_data_index > 4)
					return -2; // 설정파일 읽기 에러
				ImageSettingList.setValueIndex(tmp_data_index); // UI 업데이트
				UpdateSummary(ENUM_INI_CATEGORY.E_ImageSetting, "", tmp_data_index);

				tmp_data_index = Integer.parseInt(Brightness);
				if (tmp_data_index < 0 || tmp_data_index > 4)
					return -2; // 설정파일 읽기 에러
				tmp_data_index++; // SeekBar 범위는 1~5
				BrightnessSeekBar.setPos(tmp_data_index); // setting values 객체에서 읽어서 state 업데이트.
				UpdateSummary(ENUM_INI_CATEGORY.E_Brightness, "", tmp_data_index);

				// The recording flags are compared as text, not numbers: only "0" ticks the box,
				// so "00" shows as off, and a null value throws NullPointerException.
				if (NormalRecord.compareTo("0") == 0) {
					NormalRecordCheckBox.setChecked(true);
					UpdateSummary(ENUM_INI_CATEGORY.E_NormalRecord, "Enabled", 0);
				} else {
					NormalRecordCheckBox.setChecked(false);
					UpdateSummary(ENUM_INI_CATEGORY.E_NormalRecord, "Disabled", 0);
				}

				if (VoiceRecord.compareTo("0") == 0) {
					VoiceRecordCheckBox.setChecked(true);
					UpdateSummary(ENUM_INI_CATEGORY.E_VoiceRecord, "Enabled", 0);
				} else {
					VoiceRecordCheckBox.setChecked(false);
					VoiceRecordCheckBox.setSummary("FALSE");
					UpdateSummary(ENUM_INI_CATEGORY.E_VoiceRecord, "Disabled", 0);
				}

				if (DateDisplay.compareTo("0") == 0) {
					DateDisplayCheckBox.setChecked(true);
					UpdateSummary(ENUM_INI_CATEGORY.E_DateDisplay, "Enabled", 0);
				} else {
					DateDisplayCheckBox.setChecked(false);
					UpdateSummary(ENUM_INI_CATEGORY.E_DateDisplay, "Disabled", 0);
				}

				tmp_data_index = Integer.parseInt(SpeedUnit);
				if (tmp_data_index < 0 || tmp_data_index > 2)
					return -2; // 설정파일 읽기 에러
				SpeedUnitList.setValueIndex(tmp_data_index); // UI 업데이트
				UpdateSummary(ENUM_INI_CATEGORY.E_SpeedUnit, "", tmp_data_index);

				// Record times are checked as numbers but passed on as the original string. The
				// widget value and the summary therefore carry the text exactly as config.ini
				// stores it.
				tmp_data_index = Integer.parseInt(NormalRecordTime);
				if (tmp_data_index < 1 || tmp_data_index > 3)
					return -2; // 설정파일 읽기 에러
				NormalRecordTimeList.setValue(NormalRecordTime); // UI 업데이트
				UpdateSummary(ENUM_INI_CATEGORY.E_NormalRecordTime, NormalRecordTime, 0);

				tmp_data_index = Integer.parseInt(EventRecordTime);
				if (tmp_data_index < 1 || tmp_data_index > 3)
					return -2; // 설정파일 읽기 에러
				EventRecordTimeList.setValue(EventRecordTime); // UI 업데이트
				UpdateSummary(ENUM_INI_CATEGORY.E_EventRecordTime, EventRecordTime, 0);

				tmp_data_index = Integer.parseInt(StorageSetting);
				if (tmp_data_index < 0 || tmp_data_index > 1 )
					return -2; // 설정파일 읽기 에러
				StorageSettingList.setValueIndex(tmp_data_index); // UI 업데이트
				UpdateSummary(ENUM_INI_CATEGORY.E_StorageSetting, "", tmp_data_index);
				
				StorageRateList = (ListPreference) findPreference("StorageRate");
				String android_ver = Build.VERSION.RELEASE;
				// The char widens to its int code, so this test and the '2' test in UpdateSummary
				// agree. For example, release "2.3" picks the percent labels and "4.4" does not.
				int major_ver = android_ver.charAt(0);
				// 0x32 == '2' : Android 2.x 에서는 % 표기 문자열을 사용한다.
				if ( major_ver != 0x32 ) {
					StorageRateList.setEntries(storagerate_entry_string);
				}
				else {
					StorageRateList.setEntries(storagerate_entry_string_with_percent);
				}
				// The entry values are set before setValueIndex, which picks a value from this
				// array by position.
				StorageRateList.setEntryValues(storagerate_entry_index);
				
				tmp_data_index = Integer.parseInt(StorageRate);
				// The upper bound 17 is the last position in the three storage-rate arrays.
				if (tmp_data_index < 0 || tmp_data_index > 17)
					return -2; // 설정파일 읽기 에러
				StorageRateList.setValueIndex(tmp_data_index); // UI 업데이트
				UpdateSummary(ENUM_INI_CATEGORY.E_StorageRate, "", tmp_data_index);
				
				// StorageSetting has already passed the 0 to 1 check. This matches the
				// StorageSetting handler: storage rate is editable for "1" and locked for "0".
				if (StorageSetting.compareTo("0") == 0) {
					StorageRateList.setEnabled(false);
				} else {
					StorageRateList.setEnabled(true);
				}
				
				if (AutoParking.compareTo("0") == 0) {
					AutoParkingCheckBox.setChecked(true);
					UpdateSummary(ENUM_INI_CATEGORY.E_AutoParking, "Enabled", 0);
				} else {
					AutoParkingCheckBox.setChecked(false);
					UpdateSummary(ENUM_INI_CATEGORY.E_AutoParking, "Disabled", 0);
				}
			}

			{
				// Sensitivity Setting
				int tmp_data_index = Integer.parseInt(NORMALSENSOR1);
				// Sensor values 0 to 100 go to the bars unchanged, and the summary shows the same
				// number.
				if (tmp_data_index < 0 || tmp_data_index > 100)
					return -2; // 설정파일 읽기 에러
				NormalGSensorTopBottomSeekBar.setPos(tmp_data_index); // setting values 객체에서 읽어서 state 업데이트.
				UpdateSummary(ENUM_INI_CATEGORY.E_NORMALSENSOR1, "", tmp_data_index);

				tmp_data_index = Integer.parseInt(NORMALSENSOR2);
				if (tmp_data_index < 0 || tmp_data_index > 100)
					return -2; // 설정파일 읽기 에러
				NormalGSensorLeftRightSeekBar.setPos(tmp_data_index); // setting values 객체에서 읽어서 state 업데이트.
				UpdateSummary(ENUM_INI_CATEGORY.E_NORMALSENSOR2, "", tmp_data_index);

				tmp_data_index = Integer.parseInt(NORMALSENSOR3);
				if (tmp_data_index < 0 || tmp_data_index > 100)
					return -2; // 설정파일 읽기 에러
				NormalGSensorFrontBackSeekBar.setPos(tmp_data_index); // setting values 객체에서 읽어서 state 업데이트.
				UpdateSummary(ENUM_INI_CATEGORY.E_NORMALSENSOR3, "", tmp_data_index);

				tmp_data_index = Integer.parseInt(PARKINGSENSOR1);
				if (tmp_data_index < 0 || tmp_data_index > 100)
					return -2; // 설정파일 읽기 에러
				ParkingGSensorTopBottomSeekBar.setPos(tmp_data_index); // setting values 객체에서 읽어서 state 업데이트.
				UpdateSummary(ENUM_INI_CATEGORY.E_PARKINGSENSOR1, "", tmp_data_index);

				tmp_data_index = Integer.parseInt(PARKINGSENSOR2);
				if (tmp_data_index < 0 || tmp_data_index > 100)
					return -2; // 설정파일 읽기 에러
				ParkingGSensorLeftRightSeekBar.setPos(tmp_data_index); // setting values 객체에서 읽어서 state 업데이트.
				UpdateSummary(ENUM_INI_CATEGORY.E_PARKINGSENSOR2, "", tmp_data_index);

				tmp_data_index = Integer.parseInt(PARKINGSENSOR3);
				if (tmp_data_index < 0 || tmp_data_index > 100)
					return -2; // 설정파일 읽기 에러
				ParkingGSensorFrontBackSeekBar.setPos(tmp_data_index); // setting values 객체에서 읽어서 state 업데이트.
				UpdateSummary(ENUM_INI_CATEGORY.E_PARKINGSENSOR3, "", tmp_data_index);

				tmp_data_index = Integer.parseInt(MOTIONSENSOR);
				if (tmp_data_index < 0 || tmp_data_index > 100)
					return -2; // 설정파일 읽기 에러
				MotionDetectionSeekBar.setPos(tmp_data_index); // setting values 객체에서 읽어서 state 업데이트.
				UpdateSummary(ENUM_INI_CATEGORY.E_MOTIONSENSOR, "", tmp_data_index);
			}

			{
				// The LED and voice flags reverse the recording rule: only the text "1" ticks the
				// box.
				if (LED2.compareTo("1") == 0) {
					LEDRecordStateCheckBox.setChecked(true);
					UpdateSummary(ENUM_INI_CATEGORY.E_LED2, "Enabled", 0);
				} else {
					LEDRecordStateCheckBox.setChecked(false);
					UpdateSummary(ENUM_INI_CATEGORY.E_LED2, "Disabled", 0);
				}
				
				// Color numbers 0 to 7 are positions in the shared normalmodecolor arrays, for
				// both the normal and the parking list.
				int tmp_data_index = Integer.parseInt(NORMALCOLOR);
				if (tmp_data_index < 0 || tmp_data_index > 7)
					return -2; // 설정파일 읽기 에러
				NormalModeColorList.setValueIndex(tmp_data_index); // UI 업데이트
				UpdateSummary(ENUM_INI_CATEGORY.E_NORMALCOLOR, "", tmp_data_index);

				tmp_data_index = Integer.parseInt(PARKINGCOLOR);
				if (tmp_data_index < 0 || tmp_data_index > 7)
					return -2; // 설정파일 읽기 에러
				ParkingModeColorList.setValueIndex(tmp_data_index); // UI 업데이트
				UpdateSummary(ENUM_INI_CATEGORY.E_PARKINGCOLOR, "", tmp_data_index);

				if (STARTVOICE.compareTo("1") == 0) {
					StartGuideCheckBox.setChecked(true);
					UpdateSummary(ENUM_INI_CATEGORY.E_STARTVOICE, "Enabled", 0);
				} else {
					StartGuideCheckBox.setChecked(false);
					UpdateSummary(ENUM_INI_CATEGORY.E_STARTVOICE, "Disabled", 0);
				}
				
				if (NORMALSTARTVOICE.compareTo("1") == 0) {
					NormalRecordStartCheckBox.setChecked(true);
					UpdateSummary(ENUM_INI_CATEGORY.E_NORMALSTARTVOICE, "Enabled", 0);
				} else {
					NormalRecordStartCheckBox.setChecked(false);
					UpdateSummary(ENUM_INI_CATEGORY.E_NORMALSTARTVOICE, "Disabled", 0);
				}
				
				if (EVENTSTARTVOICE.compareTo("1") == 0) {
					EventRecordStartCheckBox.setChecked(true);
					UpdateSummary(ENUM_INI_CATEGORY.E_EVENTSTARTVOICE, "Enabled", 0);
				} else {
					EventRecordStartCheckBox.setChecked(false);
					UpdateSummary(ENUM_INI_CATEGORY.E_EVENTSTARTVOICE, "Disabled", 0);
				}
				
				if (CHANGERECORDMODEVOICE.compareTo("1") == 0) {
					RecordModeChangeCheckBox.setChecked(true);
					UpdateSummary(ENUM_INI_CATEGORY.E_CHANGERECORDMODEVOICE, "Enabled", 0);
				} else {
					RecordModeChangeCheckBox.setChecked(false);
					UpdateSummary(ENUM_INI_CATEGORY.E_CHANGERECORDMODEVOICE, "Disabled", 0);
				}
				
				if (PARKINGMODEVOICE.compareTo("1") == 0) {
					ParkingModeRepeatAlarmCheckBox.setChecked(true);
					UpdateSummary(ENUM_INI_CATEGORY.E_PARKINGMODEVOICE, "Enabled", 0);
				} else {
					ParkingModeRepeatAlarmCheckBox.setChecked(false);
					UpdateSummary(ENUM_INI_CATEGORY.E_PARKINGMODEVOICE, "Disabled", 0);
				}
				
				if (ENDVOICE.compareTo("1") == 0) {
					FinishGuideCheckBox.setChecked(true);
					UpdateSummary(ENUM_INI_CATEGORY.E_ENDVOICE, "Enabled", 0);
				} else {
					FinishGuideCheckBox.setChecked(false);
					UpdateSummary(ENUM_INI_CATEGORY.E_ENDVOICE, "Disabled", 0);
				}
				
				tmp_data_index = Integer.parseInt(VOLUME);
				if (tmp_data_index < 0 || tmp_data_index > 100)
					return -2; // 설정파일 읽기 에러
				VolumeSeekBar.setPos(tmp_data_index); // setting values 객체에서 읽어서 state 업데이트.
				UpdateSummary(ENUM_INI_CATEGORY.E_VOLUME, "", tmp_data_index);
				
				tmp_data_index = Integer.parseInt(AVOUT);
				if (tmp_data_index < 0 || tmp_data_index > 1)
					return -2; // 설정파일 읽기 에러
				AVOUTTypeList.setValueIndex(tmp_data_index); // UI 업데이트
				UpdateSummary(ENUM_INI_CATEGORY.E_AVOUT, "", tmp_data_index); 
			}
		}
		// 설정파일 읽기 성공!
		return 0;
	}

	/**
	 * Attaches change handlers to the widgets of the branches in mConfMode. List and checkbox
	 * changes go through per-widget listeners that translate the new value, save it and relabel.
	 * Seek-bar changes go through the shared-preference listener registered first. Each listener
	 * returns true, so the widget keeps the new value. Device handlers rely on iniConfig, which
	 * InitDynamicPreference created.
	 */
	public void InitPreferenceEvent() {
		// This registration covers the seek bars, which have no per-item listener. onDestroy
		// removes it.
		getPreferenceScreen().getSharedPreferences().registerOnSharedPreferenceChangeListener(this);
		
		if ((mConfMode & PREF_APP_CONF_MODE) == PREF_APP_CONF_MODE) {
			// App 기본 설정-> Default Player Setting
			DefaultPlayerCheckBox.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
				@Override
				public boolean onPreferenceChange(Preference preference, Object newValue) {
					String val;
					// For a checkbox, newValue is a Boolean whose text is "true" or "false".
					// Ticked is written as "0", matching what loading treats as ticked.
					if (newValue.toString().compareTo("true") == 0) {
						val = "0";
						UpdateSummary(ENUM_INI_CATEGORY.E_BlackVuePlayer, "Enabled", 0);
					} else {
						val = "1";
						UpdateSummary(ENUM_INI_CATEGORY.E_BlackVuePlayer, "Disabled", 0);
					}
					WriteDefaultPlayerConfig(val);

					return true;
				}
			});
			
			// App 기본 설정-> WIFI Signal Checker Setting
			WifiSignalCheckerOffCheckBox.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
				@Override
				public boolean onPreferenceChange(Preference preference, Object newValue) {
					String val;
					// Ticked writes "0" and unticked "1". Loading unticks only on "1", so the two
					// sides agree.
					if (newValue.toString().compareTo("true") == 0) {
						val = "0";
						UpdateSummary(ENUM_INI_CATEGORY.E_BlackVueWiFiSignal, "Enabled", 0);
					} else {
						val = "1";
						UpdateSummary(ENUM_INI_CATEGORY.E_BlackVueWiFiSignal, "Disabled", 0);
					}
					WriteWIFISignalCheckerConfig(val);

					return true;
				}
			});
			
			// App 기본 설정 -> Auto Rotation Setting
			AutoRotationModeList.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
				@Override
				public boolean onPreferenceChange(Preference preference, Object newValue) {
					// The value is replaced by one of three literal strings, so anything other
					// than "0" or "1" is saved as "2".
					String val = newValue.toString();
						
					if ( val.compareTo("0") == 0) {
						val = "0";
						UpdateSummary(ENUM_INI_CATEGORY.E_AppAutoRotation, "Auto", 0);
					}
					else if ( val.compareTo("1") == 0) {
						val = "1";
						UpdateSummary(ENUM_INI_CATEGORY.E_AppAutoRotation, "Horizontal", 0);
					}
					else {
						val = "2";
						UpdateSummary(ENUM_INI_CATEGORY.E_AppAutoRotation, "Vertical", 0);
					}
					// Saving also re-applies the screen orientation, so the page turns as soon as
					// the choice is made.
					WriteAutoRotationCheckerConfig(val);
					return true;
				}
			});
		}
		
		if ((mConfMode & PREF_FW_CONF_MODE) == PREF_FW_CONF_MODE) {
			// 1) Basic Setting Category
			{
				// Time Zone
				TimeZoneList.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
					@Override
					public boolean onPreferenceChange(Preference preference, Object newValue) {
						// The file is saved before relabelling, and parseInt turns the entry value
						// into a label position. For example, value "5" shows timezone_list[5].
						String val = newValue.toString();
						File tmp_file = new File(mIniPath);
						iniConfig.setStringProperty("Tab1", "TimeZone", val);
						// save runs on every change, so each pick reaches config.ini at once
						// rather than when the screen closes.
						iniConfig.save();
						UpdateSummary(ENUM_INI_CATEGORY.E_TimeZone, "", Integer.parseInt(val));
						return true;
					}
				});
	
				// Image Quality
				ImageSettingList.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
					@Override
					public boolean onPreferenceChange(Preference preference, Object newValue) {
						String val = newValue.toString();
						File tmp_file = new File(mIniPath);
						iniConfig.setStringProperty("Tab1", "ImageSetting", val);
						iniConfig.save();
						UpdateSummary(ENUM_INI_CATEGORY.E_ImageSetting, "", Integer.parseInt(val));
						return true;
					}
				});
			
				// Normal Record Mode Setting
				NormalRecordCheckBox.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
					@Override
					public boolean onPreferenceChange(Preference preference, Object newValue) {
						String val = null;
						// Recording box: ticked is stored as "0" and unticked as "1", matching the
						// load rule.
						if (newValue.toString().compareTo("true") == 0) {
							val = "0";
							UpdateSummary(ENUM_INI_CATEGORY.E_NormalRecord, "Enabled", 0);
						} else {
							val = "1";
							UpdateSummary(ENUM_INI_CATEGORY.E_NormalRecord, "Disabled", 0);
						}
	
						File tmp_file = new File(mIniPath);
						iniConfig.setStringProperty("Tab1", "NormalRecord", val);
						iniConfig.save();
						return true;
					}
				});
	
				// Voice Record Setting
				VoiceRecordCheckBox.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
					@Override
					public boolean onPreferenceChange(Preference preference, Object newValue) {
						String val;
						if (newValue.toString().compareTo("true") == 0) {
							val = "0";
							UpdateSummary(ENUM_INI_CATEGORY.E_VoiceRecord, "Enabled", 0);
						} else {
							val = "1";
							UpdateSummary(ENUM_INI_CATEGORY.E_VoiceRecord, "Disabled", 0);
						}
	
						File tmp_file = new File(mIniPath);
						iniConfig.setStringProperty("Tab1", "VoiceRecord", val);
						iniConfig.save();
						return true;
					}
				});
				
				// Display Date/Time
				DateDisplayCheckBox.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
					@Override
					public boolean onPreferenceChange(Preference preference, Object newValue) {
						String val;
						if (newValue.toString().compareTo("true") == 0) {
							val = "0";
							UpdateSummary(ENUM_INI_CATEGORY.E_DateDisplay, "Enabled", 0);
						} else {
							val = "1";
							UpdateSummary(ENUM_INI_CATEGORY.E_DateDisplay, "Disabled", 0);
						}
	
						File tmp_file = new File(mIniPath);
						iniConfig.setStringProperty("Tab1", "DateDisplay", val);
						iniConfig.save();
						return true;
					}
				});
				
				// Speed Unit
				SpeedUnitList.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
					@Override
					public boolean onPreferenceChange(Preference preference, Object newValue) {
						String val = newValue.toString();
						File tmp_file = new File(mIniPath);
						iniConfig.setStringProperty("Tab1", "SpeedUnit", val);
						iniConfig.save();
						UpdateSummary(ENUM_INI_CATEGORY.E_SpeedUnit, "", Integer.parseInt(val));
						return true;
					}
				});
					
				// Normal Recording Time
				NormalRecordTimeList.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
					@Override
					public boolean onPreferenceChange(Preference preference, Object newValue) {
						String val = newValue.toString();
						File tmp_file = new File(mIniPath);
						iniConfig.setStringProperty("Tab1", "NormalRecordTime", val);
						iniConfig.save();
						// The record-time summary shows the raw value, the same as at load time.
						UpdateSummary(ENUM_INI_CATEGORY.E_NormalRecordTime, val, 0);
						return true;
					}
				});

				// Event Parking Recording Time
				EventRecordTimeList.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
					@Override
					public boolean onPreferenceChange(Preference preference, Object newValue) {
						String val = newValue.toString();
						File tmp_file = new File(mIniPath);
						iniConfig.setStringProperty("Tab1", "EventRecordTime", val);
						iniConfig.save();
						UpdateSummary(ENUM_INI_CATEGORY.E_EventRecordTime, val, 0);
						return true;
					}
				});
				
				// Storage Setting
				StorageSettingList.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
					@Override
					public boolean onPreferenceChange(Preference preference, Object newValue) {
						String val = newValue.toString();
						File tmp_file = new File(mIniPath);
						iniConfig.setStringProperty("Tab1", "StorageSetting", val);
						iniConfig.save();
						UpdateSummary(ENUM_INI_CATEGORY.E_StorageSetting,"", Integer.parseInt(val));
						// findIndexOfValue maps the chosen value back to its position. Position 1
						// unlocks the storage-rate list. Any other position, including -1 for an
						// unknown value, locks it.
						int index = StorageSettingList.findIndexOfValue(val);
						if ( index == 1 )
							StorageRateList.setEnabled(true);
						else
							StorageRateList.setEnabled(false);
						return true;
					}
				});
				
				// Storage Rate
				StorageRateList.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
					@Override
					public boolean onPreferenceChange(Preference preference, Object newValue) {
						String val = newValue.toString();
						File tmp_file = new File(mIniPath);
						iniConfig.setStringProperty("Tab1", "StorageRate", val);
						iniConfig.save();
						// The value indexes the same label array that loading chose from the
						// release string, so the summary matches the list entries.
						UpdateSummary(ENUM_INI_CATEGORY.E_StorageRate, "", Integer.parseInt(val));
						return true;
					}
				});
				
				// Auto Parking
				AutoParkingCheckBox.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
					@Override
					public boolean onPreferenceChange(Preference preference, Object newValue) {
						String val;
						if (newValue.toString().compareTo("true") == 0) {
							val = "0";
							UpdateSummary(ENUM_INI_CATEGORY.E_AutoParking, "Enabled", 0);
						} else {
							val = "1";
							UpdateSummary(ENUM_INI_CATEGORY.E_AutoParking, "Disabled", 0);
						}
						File tmp_file = new File(mIniPath);
						iniConfig.setStringProperty("Tab1", "AutoParking", val);
						iniConfig.save();
						return true;
					}
				});
				
				getPreferenceScreen().getSharedPreferences().registerOnSharedPreferenceChangeListener(this);
			}

			// Etcetera Setting
			{
				LEDRecordStateCheckBox.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
					@Override
					public boolean onPreferenceChange(Preference preference, Object newValue) {
						String val;
						// Miscellaneous boxes store "1" for ticked and "0" for unticked, the
						// reverse of the recording boxes.
						if (newValue.toString().compareTo("true") == 0) {
							val = "1";
							UpdateSummary(ENUM_INI_CATEGORY.E_LED2, "Enabled", 0);
						} else {
							val = "0";
							UpdateSummary(ENUM_INI_CATEGORY.E_LED2, "Disabled", 0);
						}
						File tmp_file = new File(mIniPath);
						iniConfig.setStringProperty("Tab3", "LED2", val);
						iniConfig.save();
						return true;
					}
				});
				
				NormalModeColorList.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
					@Override
					public boolean onPreferenceChange(Preference preference, Object newValue) {
						String val = newValue.toString();
						File tmp_file = new File(mIniPath);
						iniConfig.setStringProperty("Tab3", "NORMALCOLOR", val);
						iniConfig.save();
						// Each color list writes its own key but relabels from the shared label
						// array.
						UpdateSummary(ENUM_INI_CATEGORY.E_NORMALCOLOR, "", Integer.parseInt(val));
						return true;
					}
				});
				
				ParkingModeColorList.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
					@Override
					public boolean onPreferenceChange(Preference preference, Object newValue) {
						String val = newValue.toString();
						File tmp_file = new File(mIniPath);
						iniConfig.setStringProperty("Tab3", "PARKINGCOLOR", val);
						iniConfig.save();
						UpdateSummary(ENUM_INI_CATEGORY.E_PARKINGCOLOR, "", Integer.parseInt(val));
						return true;
					}
				});
				
				StartGuideCheckBox.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
					@Override
					public boolean onPreferenceChange(Preference preference, Object newValue) {
						String val;
						if (newValue.toString().compareTo("true") == 0) {
							val = "1";
							UpdateSummary(ENUM_INI_CATEGORY.E_STARTVOICE, "Enabled", 0);
						} else {
							val = "0";
							UpdateSummary(ENUM_INI_CATEGORY.E_STARTVOICE, "Disabled", 0);
						}
						File tmp_file = new File(mIniPath);
						iniConfig.setStringProperty("Tab3", "STARTVOICE", val);
						iniConfig.save();
						return true;
					}
				});
				
				NormalRecordStartCheckBox.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
					@Override
					public boolean onPreferenceChange(Preference preference, Object newValue) {
						String val;
						if (newValue.toString().compareTo("true") == 0) {
							val = "1";
							UpdateSummary(ENUM_INI_CATEGORY.E_NORMALSTARTVOICE, "Enabled", 0);
						} else {
							val = "0";
							UpdateSummary(ENUM_INI_CATEGORY.E_NORMALSTARTVOICE, "Disabled", 0);
						}
						File tmp_file = new File(mIniPath);
						iniConfig.setStringProperty("Tab3", "NORMALSTARTVOICE", val);
						iniConfig.save();
						return true;
					}
				});
				
				EventRecordStartCheckBox.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
					@Override
					public boolean onPreferenceChange(Preference preference, Object newValue) {
						String val;
						if (newValue.toString().compareTo("true") == 0) {
							val = "1";
							UpdateSummary(ENUM_INI_CATEGORY.E_EVENTSTARTVOICE, "Enabled", 0);
						} else {
							val = "0";
							UpdateSummary(ENUM_INI_CATEGORY.E_EVENTSTARTVOICE, "Disabled", 0);
						}
						File tmp_file = new File(mIniPath);
						iniConfig.setStringProperty("Tab3", "EVENTSTARTVOICE", val);
						iniConfig.save();
						return true;
					}
				});
				
				RecordModeChangeCheckBox.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
					@Override
					public boolean onPreferenceChange(Preference preference, Object newValue) {
						String val;
						if (newValue.toString().compareTo("true") == 0) {
							val = "1";
							UpdateSummary(ENUM_INI_CATEGORY.E_CHANGERECORDMODEVOICE, "Enabled", 0);
						} else {
							val = "0";
							UpdateSummary(ENUM_INI_CATEGORY.E_CHANGERECORDMODEVOICE, "Disabled", 0);
						}
						File tmp_file = new File(mIniPath);
						iniConfig.setStringProperty("Tab3", "CHANGERECORDMODEVOICE", val);
						iniConfig.save();
						return true;
					}
				});
				
				ParkingModeRepeatAlarmCheckBox.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
					@Override
					public boolean onPreferenceChange(Preference preference, Object newValue) {
						String val;
						if (newValue.toString().compareTo("true") == 0) {
							val = "1";
							UpdateSummary(ENUM_INI_CATEGORY.E_PARKINGMODEVOICE, "Enabled", 0);
						} else {
							val = "0";
							UpdateSummary(ENUM_INI_CATEGORY.E_PARKINGMODEVOICE, "Disabled", 0);
						}
						File tmp_file = new File(mIniPath);
						iniConfig.setStringProperty("Tab3", "PARKINGMODEVOICE", val);
						iniConfig.save();
						return true;
					}
				});
				
				FinishGuideCheckBox.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
					@Override
					public boolean onPreferenceChange(Preference preference, Object newValue) {
						String val;
						if (newValue.toString().compareTo("true") == 0) {
							val = "1";
							UpdateSummary(ENUM_INI_CATEGORY.E_ENDVOICE, "Enabled", 0);
						} else {
							val = "0";
							UpdateSummary(ENUM_INI_CATEGORY.E_ENDVOICE, "Disabled", 0);
						}
						File tmp_file = new File(mIniPath);
						iniConfig.setStringProperty("Tab3", "ENDVOICE", val);
						iniConfig.save();
						return true;
					}
				});
				
				AVOUTTypeList.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
					@Override
					public boolean onPreferenceChange(Preference preference, Object newValue) {
						String val = newValue.toString();
						File tmp_file = new File(mIniPath);
						iniConfig.setStringProperty("Tab3", "AVOUT", val);
						iniConfig.save();
						UpdateSummary(ENUM_INI_CATEGORY.E_AVOUT, "", Integer.parseInt(val));
						return true;
					}
				});
				
			}
		}
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
	}

	/**
	 * Receives every write to these shared preferences once registered, including writes made by
	 * list and checkbox widgets, but acts only on the seek-bar keys. Brightness is shifted down by
	 * one before saving; sensor and volume values go to config.ini unchanged. getInt falls back to
	 * 0 if the key is absent. These keys are written only by device-branch bars, which exist only
	 * alongside iniConfig.
	 */
	@Override
	public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
		
		// 1) Basic Setting Category
		{
			// Image Quality Brightness
			if (key.equals("Brightness")) {
				// key는 Preference 클래스가 가지고 있다. Preference를 new로 만들 때 ("Key String")을
				// 넣어주면 해당 키를 가지게 된다.
				int value = sharedPreferences.getInt("Brightness", 0);
				File tmp_file = new File(mIniPath);
				UpdateSummary(ENUM_INI_CATEGORY.E_Brightness, "", value);
				// Bar position 1 to 5 becomes stored 0 to 4, the inverse of the +1 applied at load
				// time. For example, position 5 saves "4".
				String num_str = Integer.toString(value-1);
				iniConfig.setStringProperty("Tab1", "Brightness", num_str);
				iniConfig.save();
			}
		}
		
		// Sensitivity Setting Category
		{
			if (key.equals("NORMALSENSOR1")) {
				// The value is saved to Tab2 before the summary is relabelled with the same
				// number.
				int value = sharedPreferences.getInt("NORMALSENSOR1", 0);
				File tmp_file = new File(mIniPath);
				String num_str = Integer.toString(value);
				iniConfig.setStringProperty("Tab2", "NORMALSENSOR1", num_str);
				iniConfig.save();
				UpdateSummary(ENUM_INI_CATEGORY.E_NORMALSENSOR1, "", value);
			} else if (key.equals("NORMALSENSOR2")) {
				int value = sharedPreferences.getInt("NORMALSENSOR2", 0);
				File tmp_file = new File(mIniPath);
				String num_str = Integer.toString(value);
				iniConfig.setStringProperty("Tab2", "NORMALSENSOR2", num_str);
				iniConfig.save();
				UpdateSummary(ENUM_INI_CATEGORY.E_NORMALSENSOR2, "", value);
			} else if (key.equals("NORMALSENSOR3")) {
				int value = sharedPreferences.getInt("NORMALSENSOR3", 0);
				File tmp_file = new File(mIniPath);
				String num_str = Integer.toString(value);
				iniConfig.setStringProperty("Tab2", "NORMALSENSOR3", num_str);
				iniConfig.save();
				UpdateSummary(ENUM_INI_CATEGORY.E_NORMALSENSOR3, "", value);
			} else if (key.equals("PARKINGSENSOR1")) {
				int value = sharedPreferences.getInt("PARKINGSENSOR1", 0);
				File tmp_file = new File(mIniPath);
				String num_str = Integer.toString(value);
				iniConfig.setStringProperty("Tab2", "PARKINGSENSOR1", num_str);
				iniConfig.save();
				UpdateSummary(ENUM_INI_CATEGORY.E_PARKINGSENSOR1, "", value);
			} else if (key.equals("PARKINGSENSOR2")) {
				int value = sharedPreferences.getInt("PARKINGSENSOR2", 0);
				File tmp_file = new File(mIniPath);
				String num_str = Integer.toString(value);
				iniConfig.setStringProperty("Tab2", "PARKINGSENSOR2", num_str);
				iniConfig.save();
				UpdateSummary(ENUM_INI_CATEGORY.E_PARKINGSENSOR2, "", value);
			} else if (key.equals("PARKINGSENSOR3")) {
				int value = sharedPreferences.getInt("PARKINGSENSOR3", 0);
				File tmp_file = new File(mIniPath);
				String num_str = Integer.toString(value);
				iniConfig.setStringProperty("Tab2", "PARKINGSENSOR3", num_str);
				iniConfig.save();
				UpdateSummary(ENUM_INI_CATEGORY.E_PARKINGSENSOR3, "", value);
			} else if (key.equals("MOTIONSENSOR")) {
				int value = sharedPreferences.getInt("MOTIONSENSOR", 0);
				File tmp_file = new File(mIniPath);
				String num_str = Integer.toString(value);
				iniConfig.setStringProperty("Tab2", "MOTIONSENSOR", num_str);
				iniConfig.save();
				UpdateSummary(ENUM_INI_CATEGORY.E_MOTIONSENSOR, "", value);
			}

		}
		
		if (key.equals("VOLUME")) {
			// Volume is written to Tab3 unchanged, and the summary shows the same number.
			int value = sharedPreferences.getInt("VOLUME", 0);
			File tmp_file = new File(mIniPath);
			String num_str = Integer.toString(value);
			iniConfig.setStringProperty("Tab3", "VOLUME", num_str);
			iniConfig.save();
			UpdateSummary(ENUM_INI_CATEGORY.E_VOLUME, "", value);			
		}
	}
	
	/**
	 * Stores the player choice under APP/USEPLAYER in prog2.ini. The path is built by hand from
	 * the package name. If the file is absent, openFileOutput with MODE_PRIVATE creates an empty
	 * one under the same name. A creation failure is printed and the write still goes ahead.
	 */
	public void WriteDefaultPlayerConfig(String val) {
		// 어플리케이션 패키지 이름
		String tmp_pkg_name = getApplicationContext().getPackageName();
		// /Data/File 경로
		String internal_mem_dir = "/data/data/" + tmp_pkg_name + "/files/";
		// prog2.ini 파일 경로
		String tmp_file_path = internal_mem_dir + "prog2.ini";
		File tmp_file = new File(tmp_file_path);
		boolean result = tmp_file.exists();
		if (result == false) {
			try {
				// 파일이 없으면 생성한다.
				openFileOutput("prog2.ini", Context.MODE_PRIVATE).close();
			} catch (IOException ex) {
				ex.printStackTrace();
			}
		}
		// Each helper opens its own INIFile. A value saved here is seen by later reads only
		// through the file on disk.
		AppIniConfig = new INIFile(tmp_file.getPath());
		AppIniConfig.setStringProperty("APP", "USEPLAYER", val);
		AppIniConfig.save();
	}
	
	/**
	 * Same pattern as the player write, but for the APP/MANUALPATH key.
	 */
	public void WriteManualPathConfig(String val) {
		// 어플리케이션 패키지 이름
		String tmp_pkg_name = getApplicationContext().getPackageName();
		// /Data/File 경로
		String internal_mem_dir = "/data/data/" + tmp_pkg_name + "/files/";
		// prog2.ini 파일 경로
		String tmp_file_path = internal_mem_dir + "prog2.ini";
		File tmp_file = new File(tmp_file_path);
		boolean result = tmp_file.exists();
		if (result == false) {
			try {
				// 파일이 없으면 생성한다.
				openFileOutput("prog2.ini", Context.MODE_PRIVATE).close();
			} catch (IOException ex) {
				ex.printStackTrace();
			}
		}
		AppIniConfig = new INIFile(tmp_file.getPath());
		AppIniConfig.setStringProperty("APP", "MANUALPATH", val);
		AppIniConfig.save();
	}
	
	/**
	 * Creates prog2.ini if needed and reads APP/USEPLAYER. A missing key comes back as "0", which
	 * InitDynamicPreference treats as enabled. For example, a newly created empty file gives "0".
	 */
	public String ReadDefaultPlayerConfig() {
		// 어플리케이션 패키지 이름
		String tmp_pkg_name = glob_application.getAppContext().getPackageName();
		// /Data/File 경로
		String internal_mem_dir = "/data/data/" + tmp_pkg_name + "/files/";
		// prog2.ini 파일 경로
		String tmp_file_path = internal_mem_dir + "prog2.ini";
		File tmp_file = new File(tmp_file_path);
		boolean result = tmp_file.exists();
		if (result == false) {
			try {
				// 파일이 없으면 생성한다.
				openFileOutput("prog2.ini", Context.MODE_PRIVATE).close();
			} catch (IOException ex) {
				ex.printStackTrace();
			}
		}
		AppIniConfig = new INIFile(tmp_file.getPath());

		String USEPLAYER = AppIniConfig.getStringProperty("APP", "USEPLAYER");
		if (USEPLAYER == null)
			USEPLAYER = "0"; // 읽기에러가 아닌, 아예 null값인경우..

		return USEPLAYER;
	}

	/**
	 * Unlike ReadDefaultPlayerConfig, no default is applied, so the caller gets the INIFile result
	 * for a missing MANUALPATH unchanged.
	 */
	public String ReadManualPathConfig() {
		// 어플리케이션 패키지 이름
		String tmp_pkg_name = glob_application.getAppContext().getPackageName();
		// /Data/File 경로
		String internal_mem_dir = "/data/data/" + tmp_pkg_name + "/files/";
		// prog2.ini 파일 경로
		String tmp_file_path = internal_mem_dir + "prog2.ini";
		File tmp_file = new File(tmp_file_path);
		boolean result = tmp_file.exists();
		if (result == false) {
			try {
				// 파일이 없으면 생성한다.
				openFileOutput("prog2.ini", Context.MODE_PRIVATE).close();
			} catch (IOException ex) {
				ex.printStackTrace();
			}
		}
		AppIniConfig = new INIFile(tmp_file.getPath());

		String MANUALPATH = AppIniConfig.getStringProperty("APP", "MANUALPATH");

		return MANUALPATH;
	}
	
	/**
	 * No default is applied. InitDynamicPreference treats a null result as checker on, because
	 * only "1" turns it off.
	 */
	public String ReadWIFISignalCheckerConfig() {
		// 어플리케이션 패키지 이름
		String tmp_pkg_name = glob_application.getAppContext().getPackageName();
		// /Data/File 경로
		String internal_mem_dir = "/data/data/" + tmp_pkg_name + "/files/";
		// prog2.ini 파일 경로
		String tmp_file_path = internal_mem_dir + "prog2.ini";
		File tmp_file = new File(tmp_file_path);
		boolean result = tmp_file.exists();
		if (result == false) {
			try {
				// 파일이 없으면 생성한다.
				openFileOutput("prog2.ini", Context.MODE_PRIVATE).close();
			} catch (IOException ex) {
				ex.printStackTrace();
			}
		}
		AppIniConfig = new INIFile(tmp_file.getPath());

		String WIFISIGNALCHECKER = AppIniConfig.getStringProperty("APP", "WIFISIGNALCHECKER");

		return WIFISIGNALCHECKER;
	}
	
	/**
	 * Saves "0" for on or "1" for off under APP/WIFISIGNALCHECKER, creating prog2.ini first if it
	 * is absent.
	 */
	public void WriteWIFISignalCheckerConfig(String val) {
		// 어플리케이션 패키지 이름
		String tmp_pkg_name = getApplicationContext().getPackageName();
		// /Data/File 경로
		String internal_mem_dir = "/data/data/" + tmp_pkg_name + "/files/";
		// prog2.ini 파일 경로
		String tmp_file_path = internal_mem_dir + "prog2.ini";
		File tmp_file = new File(tmp_file_path);
		boolean result = tmp_file.exists();
		if (result == false) {
			try {
				// 파일이 없으면 생성한다.
				openFileOutput("prog2.ini", Context.MODE_PRIVATE).close();
			} catch (IOException ex) {
				ex.printStackTrace();
			}
		}
		AppIniConfig = new INIFile(tmp_file.getPath());
		AppIniConfig.setStringProperty("APP", "WIFISIGNALCHECKER", val);
		AppIniConfig.save();
	}
	
	/**
	 * Hands storage to the application object, then reads the choice back through isAutoRotation.
	 * It applies the same orientation mapping as onCreate, so the screen turns right after the
	 * choice.
	 */
	public void WriteAutoRotationCheckerConfig(String val) {
		mGlobApplication.WriteAutoRotationCheckerConfig(val);
		
		// AutoRotation에 따라 스크린 Orientation 변경
		int ret=mGlobApplication.isAutoRotation();
		if (ret == 2) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
		else if (ret == 1) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		}
		else {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
		}

	}
	
	/**
	 * Returns the application object's stored text. InitDynamicPreference parses it and rejects
	 * anything outside 0 to 2.
	 */
	public String ReadAutoRotationCheckerConfig() {
		return mGlobApplication.ReadAutoRotationCheckerConfig();
	}

	/**
	 * Same file and pattern, for APP/SWPLAYERCHECKER, with no default for a missing key.
	 */
	public String ReadSWPlayerCheckerConfig() {
		// 어플리케이션 패키지 이름
		String tmp_pkg_name = glob_application.getAppContext().getPackageName();
		// /Data/File 경로
		String internal_mem_dir = "/data/data/" + tmp_pkg_name + "/files/";
		// prog2.ini 파일 경로
		String tmp_file_path = internal_mem_dir + "prog2.ini";
		File tmp_file = new File(tmp_file_path);
		boolean result = tmp_file.exists();
		if (result == false) {
			try {
				// 파일이 없으면 생성한다.
				openFileOutput("prog2.ini", Context.MODE_PRIVATE).close();
			} catch (IOException ex) {
				ex.printStackTrace();
			}
		}
		AppIniConfig = new INIFile(tmp_file.getPath());

		String SWPLAYERCHECKER = AppIniConfig.getStringProperty("APP", "SWPLAYERCHECKER");

		return SWPLAYERCHECKER;
	}
	
	/**
	 * Writes APP/SWPLAYERCHECKER to prog2.ini, creating the file first if it is absent.
	 */
	public void WriteSWPlayerCheckerConfig(String val) {
		// 어플리케이션 패키지 이름
		String tmp_pkg_name = getApplicationContext().getPackageName();
		// /Data/File 경로
		String internal_mem_dir = "/data/data/" + tmp_pkg_name + "/files/";
		// prog2.ini 파일 경로
		String tmp_file_path = internal_mem_dir + "prog2.ini";
		File tmp_file = new File(tmp_file_path);
		boolean result = tmp_file.exists();
		if (result == false) {
			try {
				// 파일이 없으면 생성한다.
				openFileOutput("prog2.ini", Context.MODE_PRIVATE).close();
			} catch (IOException ex) {
				ex.printStackTrace();
			}
		}
		AppIniConfig = new INIFile(tmp_file.getPath());
		AppIniConfig.setStringProperty("APP", "SWPLAYERCHECKER", val);
		AppIniConfig.save();
	}
	
	/**
	 * Unregisters before the superclass teardown so that no change callback reaches the finished
	 * activity. After an early finish on a read error, the listener was never registered and
	 * removing it changes nothing.
	 */
	@Override
	protected void onDestroy() {
		getPreferenceScreen().getSharedPreferences().unregisterOnSharedPreferenceChangeListener(this);
		super.onDestroy();
	}
}
