/*
 * Shows the firmware settings kept in Config/config.ini, under the folder given by the "path"
 * intent extra, as a tree of Android preference screens, and writes each change straight back to
 * that file. onCreate clears the stored shared preferences, builds the tree with
 * createPreferenceHierarchy, loads every control and summary from the INI file with
 * InitDynamicPreference and, only if that succeeds, attaches the change handlers in
 * InitPreferenceEvent. That order matters because the handlers write through iniConfig, which only
 * InitDynamicPreference opens. Lists and checkboxes save through their own
 * OnPreferenceChangeListeners, while seek bars save through onSharedPreferenceChanged, keyed by
 * the same names as the INI keys, and UpdateSummary turns each stored value into the text shown
 * under its control. A separate group of methods reads and writes app settings in prog2.ini in the
 * app's private files folder.
 */
package comb.BBClient.Configuration;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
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
 * Implements the shared-preference listener so seek bar moves can be saved to config.ini; the view
 * and dialog click interfaces are implemented with empty bodies further down.
 */
public class Configuration400IIAct extends PreferenceActivity implements SharedPreferences.OnSharedPreferenceChangeListener, View.OnClickListener, DialogInterface.OnClickListener, GlobalDefine
{

	private static final boolean PROFILE_SETTING = true;
	/**
	 * Bit tested in mConfMode; the firmware screens are built, loaded and wired only when this bit
	 * (value 4) is set, so modes 4, 5 or 12 qualify while 0, 2 or 3 do not.
	 */
	public static final int PREF_FW_CONF_MODE = 4;
	/**
	 * Intent extra key that onCreate reads into mConfMode.
	 */
	public static final String PREF_CONF_MODE = "mode";
	public static final String PREF_OPER_TYPE = "oper";
	/**
	 * Same text as the literal "path" extra that onCreate reads for the storage root.
	 */
	public static final String PREF_OPER_PATH = "path";
	/**
	 * Passed to glob_application.getApplicationFullModelName to build the title of the root
	 * screen.
	 */
	public static final String MODEL_NAME = "400GII";
	public static final String LANGUAGE_US = "US";
	public static final String LANGUAGE_UK = "UK";
	public static final String LANGUAGE_KR = "KR";
	/**
	 * Bit flags taken from the "mode" extra; only the PREF_FW_CONF_MODE bit is tested in this
	 * class.
	 */
	private int mConfMode;
	/**
	 * Storage root from the "path" extra; it stays null when that extra is null or empty.
	 */
	private String mDefaultExternalRootPath;
	/**
	 * Handle on prog2.ini; each prog2 read or write method replaces it with a fresh INIFile before
	 * using it.
	 */
	private INIFile AppIniConfig;
	private glob_application mGlobApplication;

	// Preference Text Array
	private String[] PreferenceTextArray;

	// Firmware INI configuration
	private INIFile iniConfig;
	/**
	 * Location of Config/config.ini under the storage root, set in onCreate and opened by
	 * InitDynamicPreference.
	 */
	private String mIniPath;
	/**
	 * Location of Config/app.ini under the same root, set together with mIniPath.
	 */
	private String mAppIniPath;

	// Labels for the seek bar preferences
	private String insensitive_str = null;
	private String sensitive_str = null;
	private String bright_str = null;
	private String normal_str = null;
	private String quieter_str = null;
	private String louder_str = null;

	// Preferences of root
	private ListPreference TimeZoneList = null;
	/**
	 * Controls are kept as fields so that InitDynamicPreference, UpdateSummary and the change
	 * handlers all reach the same objects that createPreferenceHierarchy made.
	 */
	private ListPreference ImageSettingList = null;
	private CheckBoxPreference ProfileTypeCheckBox = null;
	private SeekBarPreference BrightnessSeekBar = null;
	private CheckBoxPreference DefaultPlayerCheckBox = null;
	private CheckBoxPreference WifiSignalCheckerOffCheckBox = null;
	private CheckBoxPreference NormalRecordCheckBox = null;
	private CheckBoxPreference VoiceRecordCheckBox = null;
	private CheckBoxPreference DateDisplayCheckBox = null;
	private ListPreference SpeedUnitList = null;
	private ListPreference NormalRecordTimeList = null;
	private ListPreference EventRecordTimeList = null;
	private ListPreference StorageSettingList = null;
	private ListPreference StorageRateList = null;
	private CheckBoxPreference AutoParkingCheckBox = null;
	/**
	 * Display text for the 18 storage split choices, without percent signs, used when the Android
	 * release string does not start with '2'. In every entry N, E and P add up to 100, e.g. entry
	 * 7 is 40 + 30 + 30, and P steps through 20, 30, 40, 50 and 60 across the groups, then 0 for
	 * the last three.
	 */
	private static final String[] storagerate_entry_string = 
	{
		"N:20 E:60 P:20", "N:30 E:50 P:20", "N:40 E:40 P:20", "N:50 E:30 P:20", "N:60 E:20 P:20",
		"N:20 E:50 P:30", "N:30 E:40 P:30", "N:40 E:30 P:30", "N:50 E:20 P:30", 
		"N:20 E:40 P:40", "N:30 E:30 P:40", "N:40 E:20 P:40",
		"N:20 E:30 P:50", "N:30 E:20 P:50",
		"N:20 E:20 P:60",
		"N:40 E:60 P:0", "N:50 E:50 P:0", "N:60 E:40 P:0"
	};
	/**
	 * The same 18 choices in the same order with percent signs, used when the release string
	 * starts with '2'; the order must match storagerate_entry_string so that one index picks the
	 * same split in both tables.
	 */
	private static final String[] storagerate_entry_string_with_percent = 
	{
		"N:20% E:60% P:20%", "N:30% E:50% P:20%", "N:40% E:40% P:20%", "N:50% E:30% P:20%", "N:60% E:20% P:20%",
		"N:20% E:50% P:30%", "N:30% E:40% P:30%", "N:40% E:30% P:30%", "N:50% E:20% P:30%", 
		"N:20% E:40% P:40%", "N:30% E:30% P:40%", "N:40% E:20% P:40%",
		"N:20% E:30% P:50%", "N:30% E:20% P:50%",
		"N:20% E:20% P:60%",
		"N:40% E:60% P:0%", "N:50% E:50% P:0%", "N:60% E:40% P:0%"
	};
	/**
	 * Entry values "0" to "17": each value equals its position, so the number saved in config.ini
	 * is also the index that setValueIndex and UpdateSummary use.
	 */
	private static final String[] storagerate_entry_index = 
	{
		"0", "1", "2", "3", "4",
		"5", "6", "7", "8", 
		"9", "10","11",
		"12","13",
		"14",
		"15","16","17"
	};
	/**
	 * Sensitivity seek bars keyed NORMALSENSOR1-3, PARKINGSENSOR1-3 and MOTIONSENSOR; their saves
	 * run through onSharedPreferenceChanged rather than change listeners.
	 */
	private SeekBarPreference NormalGSensorTopBottomSeekBar = null;
	private SeekBarPreference NormalGSensorLeftRightSeekBar = null;
	private SeekBarPreference NormalGSensorFrontBackSeekBar = null;
	private SeekBarPreference ParkingGSensorTopBottomSeekBar = null;
	private SeekBarPreference ParkingGSensorLeftRightSeekBar = null;
	private SeekBarPreference ParkingGSensorFrontBackSeekBar = null;
	private SeekBarPreference MotionDetectionSeekBar = null;
	private CheckBoxPreference LEDRecordStateCheckBox = null;
	/**
	 * The two LED color boxes are created without setKey, so the shared preferences never hold
	 * their state and only their change listeners save them.
	 */
	private CheckBoxPreference LEDNormalModeColorCheckBox;
	private CheckBoxPreference LEDParkingModeColorCheckBox;
	private CheckBoxPreference StartGuideCheckBox = null;
	private CheckBoxPreference NormalRecordStartCheckBox = null;
	private CheckBoxPreference EventRecordStartCheckBox = null;
	private CheckBoxPreference RecordModeChangeCheckBox = null;
	private CheckBoxPreference ParkingModeRepeatAlarmCheckBox = null;
	private CheckBoxPreference FinishGuideCheckBox = null;
	/**
	 * Keyed VOLUME and saved to the Tab3 section through onSharedPreferenceChanged.
	 */
	private SeekBarPreference VolumeSeekBar = null;
	private ListPreference AVOUTTypeList = null;

	/**
	 * One constant per setting; UpdateSummary switches on it to pick the control and how its
	 * summary text is made.
	 */
	enum ENUM_INI_CATEGORY
	{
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
		/**
		 * Has no control in the tree, so UpdateSummary does nothing for it.
		 */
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

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		// The application object must be a glob_application, or this cast throws.
		mGlobApplication = (glob_application) this.getApplicationContext();
		// Orientation choice: 2 locks portrait, 1 locks landscape, and any other value leaves
		// rotation to the system.
		int ret = mGlobApplication.isAutoRotation();
		if(ret == 2)
		{
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}else if(ret == 1)
		{
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		}else{
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
		}

		// iniConfig starts out null and is only assigned once InitDynamicPreference finds
		// config.ini.
		iniConfig = null;
		Intent category_intent = getIntent();
		// The extras bundle is read without a null check, so the launching intent must carry one.
		Bundle bun = category_intent.getExtras();
		String result_str = bun.getString("path");

		// The paths are set only for a non-empty root; with a null or empty "path" extra, mIniPath
		// and mAppIniPath stay null.
		if (result_str != null && result_str.compareTo("") != 0)
		{
			// Example: a root of /sd gives /sd/Config/config.ini here and /sd/Config/app.ini on
			// the next line.
			mIniPath = result_str + "/Config/config.ini";
			mAppIniPath = result_str + "/Config/app.ini";
			mDefaultExternalRootPath = result_str;
		}
		
		this.mConfMode = 0;
		// getInt returns 0 when the extra is missing, which leaves the firmware bit clear and the
		// tree empty below its title.
		this.mConfMode = getIntent().getExtras().getInt(PREF_CONF_MODE);

		//////////////////////////////////////////////////////////////////////////////////////////
		insensitive_str = getString(R.string.configuration_insensitive);
		// The seek bar labels have to be loaded before createPreferenceHierarchy runs, because it
		// hands them to each SeekBarPreference it builds.
		sensitive_str   = getString(R.string.configuration_sensitive);
		bright_str      = getString(R.string.configuration_bright);
		normal_str      = getString(R.string.configuration_normal);
		quieter_str     = getString(R.string.configuration_quieter);
		louder_str      = getString(R.string.configuration_louder);
		/////////////////////////////////////////////////////////////////////////////////
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);


		// Clears every stored value first, so nothing from an earlier session is shown; the
		// controls are then set only from config.ini.
		prefs.edit().clear().commit();

		// Create PreferenceScreen and add it first.
		setPreferenceScreen(createPreferenceHierarchy());
		
		// Reset once more before loading; no INI file is open until InitDynamicPreference runs.
		iniConfig = null;

		// Clears again through the attached screen's own shared preferences, so the store is empty
		// just before InitDynamicPreference sets each control from the INI values.
		RemovePreviousPreference();

		// Any negative result closes the screen with an error toast. Handlers are attached only
		// after a successful load, so the loading calls do not reach the handlers that save
		// config.ini, and every handler can count on iniConfig being open.
		if(InitDynamicPreference() < 0)
		{
			String tmp_string = getString(R.string.conf_file_error);
			Toast.makeText(this, tmp_string, Toast.LENGTH_LONG).show();
			finish();
			// Plays the slide-out animation paired with the finish call just above.
			overridePendingTransition(R.anim.leftin, R.anim.leftout);	
		}
		else
		{
			InitPreferenceEvent();
		}
	}

	@Override
	protected void onPause()
	{
		super.onPause();
	}

	/**
	 * Builds the preference tree and returns its root; when the PREF_FW_CONF_MODE bit is clear,
	 * the root holds only its title. With the bit set, one firmware screen holds three screens:
	 * basic (time zone plus image and recording sub-screens), sensitivity (normal G sensor,
	 * parking G sensor and motion sub-screens) and etcetera (LED boxes, a voice guide sub-screen,
	 * volume and AV out). Keys match the INI key names, which onSharedPreferenceChanged relies on.
	 * No values are set here; InitDynamicPreference fills them in.
	 */
	public PreferenceScreen createPreferenceHierarchy()
	{
		PreferenceManager prefMgr = getPreferenceManager();
		/////////////////////////////////////
		PreferenceScreen pref_screen_main_root = prefMgr.createPreferenceScreen(this);
		
		// The title is the full model name built from MODEL_NAME.
		String tmpModelName = glob_application.getApplicationFullModelName(MODEL_NAME);
		pref_screen_main_root.setTitle(tmpModelName);
		
		//////////////// Firmware Configuration ///////////////////////// ===================================	
		if((this.mConfMode & Configuration400IIAct.PREF_FW_CONF_MODE)==PREF_FW_CONF_MODE) 
		{
			String title_str;
			String summary_str;
			String dialog_title_str;
			String[] entry_array;
			String[] entry_value_array;
			// Firmware root screen; its children are added in the order basic, sensitivity,
			// etcetera, which is also the order in which they are listed.
			PreferenceScreen pref_screen_fw_root = prefMgr.createPreferenceScreen(this);
			title_str = getString(R.string.FW_SETTING_TITLE);
			pref_screen_fw_root.setTitle(title_str);
			summary_str = getString(R.string.FW_SETTING_TITLE);
			pref_screen_fw_root.setSummary(summary_str);

			//============================================================================================================
			// Basic setting root
			PreferenceScreen pref_screen_basic = prefMgr.createPreferenceScreen(this);
			title_str = getString(R.string.BASIC_SETTING);
			pref_screen_basic.setTitle(title_str);
			summary_str = getString(R.string.BASIC_SETTING_DESCRIPTION);
			pref_screen_basic.setSummary(summary_str);

			//============================================================================================================
			TimeZoneList = new CustomListPreference(this);
			TimeZoneList.setKey("TimeZone");
			title_str = getString(R.string.BASIC_SETTING_TITLE_TIMEZONE);
			TimeZoneList.setTitle(title_str);
			summary_str = getString(R.string.BASIC_SETTING_TITLE_TIMEZONE);
			TimeZoneList.setSummary(summary_str);
			// Entry values come from timezone_index, while UpdateSummary reads the display text
			// from timezone_list by the saved number, so the two arrays must line up position by
			// position.
			entry_array = (String[])getResources().getStringArray(R.array.timezone_list);
			TimeZoneList.setEntries(entry_array);
			entry_value_array = (String[])getResources().getStringArray(R.array.timezone_index);
			TimeZoneList.setEntryValues(entry_value_array);
			dialog_title_str = getString(R.string.BASIC_SETTING_TITLE_TIMEZONE);
			TimeZoneList.setDialogTitle(dialog_title_str);
			pref_screen_basic.addPreference(TimeZoneList);

			//============================================================================================================
			// Basic Setting - Image Setting
			PreferenceScreen pref_screen_basic_image_setting = prefMgr.createPreferenceScreen(this);
			title_str = getString(R.string.BASIC_SETTING_TITLE_IMAGESETTING);
			pref_screen_basic_image_setting.setTitle(title_str);
			summary_str = getString(R.string.BASIC_SETTING_TITLE_IMAGESETTING);
			pref_screen_basic_image_setting.setSummary(summary_str);
			// Image Quality
			ImageSettingList  = new ListPreference(this);
			ImageSettingList.setLayoutResource(R.layout.custom_preference);
			ImageSettingList.setKey("ImageSetting");
			title_str = getString(R.string.BASIC_SETTING_CONF_IMAGEQUALITY);
			ImageSettingList.setTitle(title_str);
			summary_str = getString(R.string.BASIC_SETTING_CONF_IMAGEQUALITY);
			ImageSettingList.setSummary(summary_str);
			entry_array = (String[])getResources().getStringArray(R.array.video_resolution_list);
			ImageSettingList.setEntries(entry_array);
			entry_value_array = (String[])getResources().getStringArray(R.array.video_resolution_index);
			ImageSettingList.setEntryValues(entry_value_array);
			dialog_title_str = getString(R.string.BASIC_SETTING_CONF_IMAGEQUALITY);
			ImageSettingList.setDialogTitle(dialog_title_str);
			pref_screen_basic_image_setting.addPreference(ImageSettingList);
			
			// Profile Type
			ProfileTypeCheckBox = new CheckBoxPreference(this);
			ProfileTypeCheckBox.setLayoutResource(R.layout.custom_preference);
			ProfileTypeCheckBox.setKey("PROFILETYPE");
			title_str = getString(R.string.BASIC_SETTING_CONF_PROFILETYPE);
			ProfileTypeCheckBox.setTitle(title_str);
			summary_str = getString(R.string.BASIC_SETTING_CONF_PROFILETYPE);
			ProfileTypeCheckBox.setSummary(summary_str);
			pref_screen_basic_image_setting.addPreference(ProfileTypeCheckBox);
			//Brightness Adjustment
			BrightnessSeekBar = new SeekBarPreference(this, 1, 5, 3, normal_str, bright_str);
			BrightnessSeekBar.setLayoutResource(R.layout.custom_preference);
			BrightnessSeekBar.setKey("Brightness");
			title_str = getString(R.string.BASIC_SETTING_CONF_BRIGHTNESS);
			BrightnessSeekBar.setTitle(title_str);
			summary_str = getString(R.string.BASIC_SETTING_CONF_BRIGHTNESS);
			BrightnessSeekBar.setSummary(summary_str);
			dialog_title_str = getString(R.string.BASIC_SETTING_CONF_BRIGHTNESS);
			BrightnessSeekBar.setDialogTitle(dialog_title_str);
			BrightnessSeekBar.setPersistent(true);
			pref_screen_basic_image_setting.addPreference(BrightnessSeekBar);

			pref_screen_basic.addPreference(pref_screen_basic_image_setting);

			//============================================================================================================
			// Basic Setting - Recording Setting
			PreferenceScreen pref_screen_basic_recording_setting = prefMgr.createPreferenceScreen(this);
			title_str = getString(R.string.BASIC_SETTING_TITLE_RECORDINGSETTING);
			pref_screen_basic_recording_setting.setTitle(title_str);
			summary_str = getString(R.string.BASIC_SETTING_TITLE_RECORDINGSETTING);
			pref_screen_basic_recording_setting.setSummary(summary_str);

			// Normal Record
			NormalRecordCheckBox = new CheckBoxPreference(this);
			NormalRecordCheckBox.setLayoutResource(R.layout.custom_preference);
			NormalRecordCheckBox.setKey("NormalRecord");
			title_str = getString(R.string.BASIC_SETTING_CONF_NORMALRECORD);
			NormalRecordCheckBox.setTitle(title_str);
			summary_str = getString(R.string.BASIC_SETTING_CONF_NORMALRECORD);
			NormalRecordCheckBox.setSummary(summary_str);
			pref_screen_basic_recording_setting.addPreference(NormalRecordCheckBox);
			// Voice Record
			VoiceRecordCheckBox = new CheckBoxPreference(this);
			VoiceRecordCheckBox.setLayoutResource(R.layout.custom_preference);
			VoiceRecordCheckBox.setKey("VoiceRecord");
			title_str = getString(R.string.BASIC_SETTING_CONF_VOICERECORD);
			VoiceRecordCheckBox.setTitle(title_str);
			summary_str = getString(R.string.BASIC_SETTING_CONF_VOICERECORD);
			VoiceRecordCheckBox.setSummary(summary_str);
			pref_screen_basic_recording_setting.addPreference(VoiceRecordCheckBox);
			// Date & Time Display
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
			entry_array = (String[])getResources().getStringArray(R.array.speedunit_list);
			SpeedUnitList.setEntries(entry_array);
			entry_value_array = (String[])getResources().getStringArray(R.array.speedunit_index);
			SpeedUnitList.setEntryValues(entry_value_array);
			dialog_title_str = getString(R.string.BASIC_SETTING_CONF_SPEEDUNIT);
			SpeedUnitList.setDialogTitle(dialog_title_str);
			pref_screen_basic_recording_setting.addPreference(SpeedUnitList);
			// Normal Recording Unit
			NormalRecordTimeList = new ListPreference(this);
			NormalRecordTimeList.setLayoutResource(R.layout.custom_preference);
			NormalRecordTimeList.setKey("NormalRecordTime");
			title_str = getString(R.string.BASIC_SETTING_CONF_NORMALRECORDINGUNIT);
			NormalRecordTimeList.setTitle(title_str);
			summary_str = getString(R.string.BASIC_SETTING_CONF_NORMALRECORDINGUNIT);
			NormalRecordTimeList.setSummary(summary_str);
			entry_array = (String[])getResources().getStringArray(R.array.recorddurationalways_list);
			NormalRecordTimeList.setEntries(entry_array);
			entry_value_array = (String[])getResources().getStringArray(R.array.recorddurationalways_index);
			NormalRecordTimeList.setEntryValues(entry_value_array);
			dialog_title_str = getString(R.string.BASIC_SETTING_CONF_NORMALRECORDINGUNIT);
			NormalRecordTimeList.setDialogTitle(dialog_title_str);
			pref_screen_basic_recording_setting.addPreference(NormalRecordTimeList);
			// Event Recording Unit
			EventRecordTimeList = new ListPreference(this);
			EventRecordTimeList.setLayoutResource(R.layout.custom_preference);
			EventRecordTimeList.setKey("EventRecordTime");
			title_str = getString(R.string.BASIC_SETTING_CONF_EVENTPARKINGRECORDINGUNIT);
			EventRecordTimeList.setTitle(title_str);
			summary_str = getString(R.string.BASIC_SETTING_CONF_EVENTPARKINGRECORDINGUNIT);
			EventRecordTimeList.setSummary(summary_str);
			entry_array = (String[])getResources().getStringArray(R.array.recorddurationep_list);
			EventRecordTimeList.setEntries(entry_array);
			entry_value_array = (String[])getResources().getStringArray(R.array.recorddurationep_index);
			EventRecordTimeList.setEntryValues(entry_value_array);
			dialog_title_str = getString(R.string.BASIC_SETTING_CONF_EVENTPARKINGRECORDINGUNIT);
			EventRecordTimeList.setDialogTitle(dialog_title_str);
			pref_screen_basic_recording_setting.addPreference(EventRecordTimeList);
			// Storage Setting
			StorageSettingList = new ListPreference(this);
			StorageSettingList.setLayoutResource(R.layout.custom_preference);
			StorageSettingList.setKey("StorageSetting");
			title_str = getString(R.string.BASIC_SETTING_CONF_RECORDINGSTORAGESETTING);
			StorageSettingList.setTitle(title_str);
			summary_str = getString(R.string.BASIC_SETTING_CONF_RECORDINGSTORAGESETTING);
			StorageSettingList.setSummary(summary_str);
			entry_array = (String[])getResources().getStringArray(R.array.recordspacetype_list);
			StorageSettingList.setEntries(entry_array);
			entry_value_array = (String[])getResources().getStringArray(R.array.recordspacetype_index);
			StorageSettingList.setEntryValues(entry_value_array);
			dialog_title_str = getString(R.string.BASIC_SETTING_CONF_RECORDINGSTORAGESETTING);
			StorageSettingList.setDialogTitle(dialog_title_str);
			pref_screen_basic_recording_setting.addPreference(StorageSettingList);
			// Storage Rate (entries are set in InitDynamicPreference)
			StorageRateList = new ListPreference(this);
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
			AutoParkingCheckBox = new BBCheckBoxPreference(this);
			AutoParkingCheckBox.setLayoutResource(R.layout.custom_preference);
			AutoParkingCheckBox.setKey("AutoParking");
			title_str = getString(R.string.BASIC_SETTING_CONF_AUTOSWITCHING);
			AutoParkingCheckBox.setTitle(title_str);
			summary_str = getString(R.string.BASIC_SETTING_CONF_AUTOSWITCHING);
			AutoParkingCheckBox.setSummary(summary_str);
			pref_screen_basic_recording_setting.addPreference(AutoParkingCheckBox);

			pref_screen_basic.addPreference(pref_screen_basic_recording_setting);

			pref_screen_fw_root.addPreference(pref_screen_basic);

			//===============================================================================================
			// Sensitivity setting
			PreferenceScreen pref_screen_sensitivity = prefMgr.createPreferenceScreen(this);
			title_str = getString(R.string.SENSITIVITY_SETTING);
			pref_screen_sensitivity.setTitle(title_str);
			summary_str = getString(R.string.SENSITIVITY_SETTING_DESCRIPTION);
			pref_screen_sensitivity.setSummary(summary_str);

			//===============================================================================================
			// Normal G Sensor
			PreferenceScreen pref_screen_sensitivity_normal_g_sensor = prefMgr.createPreferenceScreen(this);
			title_str = getString(R.string.SENSITIVITY_SETTING_NORMAL_G_SENSOR);
			pref_screen_sensitivity_normal_g_sensor.setTitle(title_str);

			// Top and Bottom
			NormalGSensorTopBottomSeekBar  = new SeekBarPreference(this, 0, 100, 0, insensitive_str, sensitive_str);
			NormalGSensorTopBottomSeekBar.setKey("NORMALSENSOR1");
			title_str = getString(R.string.SENSITIVITY_SETTING_CONF_NORMAL_TB);
			NormalGSensorTopBottomSeekBar.setTitle(title_str);
			summary_str = getString(R.string.SENSITIVITY_SETTING_CONF_NORMAL_TB);
			NormalGSensorTopBottomSeekBar.setSummary(summary_str);
			dialog_title_str = getString(R.string.SENSITIVITY_SETTING_CONF_NORMAL_TB);
			NormalGSensorTopBottomSeekBar.setDialogTitle(dialog_title_str);
			NormalGSensorTopBottomSeekBar.setPersistent(true);
			pref_screen_sensitivity_normal_g_sensor.addPreference(NormalGSensorTopBottomSeekBar);

			// Left and right 
			NormalGSensorLeftRightSeekBar  = new SeekBarPreference(this, 0, 100, 0, insensitive_str, sensitive_str);
			NormalGSensorLeftRightSeekBar.setKey("NORMALSENSOR2");
			title_str = getString(R.string.SENSITIVITY_SETTING_CONF_NORMAL_LR);
			NormalGSensorLeftRightSeekBar.setTitle(title_str);
			summary_str = getString(R.string.SENSITIVITY_SETTING_CONF_NORMAL_LR);
			NormalGSensorLeftRightSeekBar.setSummary(summary_str);
			dialog_title_str = getString(R.string.SENSITIVITY_SETTING_CONF_NORMAL_LR);
			NormalGSensorLeftRightSeekBar.setDialogTitle(dialog_title_str);
			NormalGSensorLeftRightSeekBar.setPersistent(true);
			pref_screen_sensitivity_normal_g_sensor.addPreference(NormalGSensorLeftRightSeekBar);

			// Front and Back
			NormalGSensorFrontBackSeekBar  = new SeekBarPreference(this, 0, 100, 0, insensitive_str, sensitive_str);
			NormalGSensorFrontBackSeekBar.setKey("NORMALSENSOR3");
			title_str = getString(R.string.SENSITIVITY_SETTING_CONF_NORMAL_FB);
			NormalGSensorFrontBackSeekBar.setTitle(title_str);
			summary_str = getString(R.string.SENSITIVITY_SETTING_CONF_NORMAL_FB);
			NormalGSensorFrontBackSeekBar.setSummary(summary_str);
			dialog_title_str = getString(R.string.SENSITIVITY_SETTING_CONF_NORMAL_FB);
			NormalGSensorFrontBackSeekBar.setDialogTitle(dialog_title_str);
			NormalGSensorFrontBackSeekBar.setPersistent(true);
			pref_screen_sensitivity_normal_g_sensor.addPreference(NormalGSensorFrontBackSeekBar);

			pref_screen_sensitivity.addPreference(pref_screen_sensitivity_normal_g_sensor);

			//===============================================================================================
			// Parking G Sensor
			PreferenceScreen pref_screen_sensitivity_parking_g_sensor = prefMgr.createPreferenceScreen(this);
			title_str = getString(R.string.SENSITIVITY_SETTING_PARKING_G_SENSOR);
			pref_screen_sensitivity_parking_g_sensor.setTitle(title_str);

			// Top and Bottom
			ParkingGSensorTopBottomSeekBar  = new SeekBarPreference(this, 0, 100, 0, insensitive_str, sensitive_str);
			ParkingGSensorTopBottomSeekBar.setKey("PARKINGSENSOR1");
			title_str = getString(R.string.SENSITIVITY_SETTING_CONF_PARKING_TB);
			ParkingGSensorTopBottomSeekBar.setTitle(title_str);
			summary_str = getString(R.string.SENSITIVITY_SETTING_CONF_PARKING_TB);
			ParkingGSensorTopBottomSeekBar.setSummary(summary_str);
			dialog_title_str = getString(R.string.SENSITIVITY_SETTING_CONF_PARKING_TB);
			ParkingGSensorTopBottomSeekBar.setDialogTitle(dialog_title_str);
			ParkingGSensorTopBottomSeekBar.setPersistent(true);
			pref_screen_sensitivity_parking_g_sensor.addPreference(ParkingGSensorTopBottomSeekBar);

			// Left and right 
			ParkingGSensorLeftRightSeekBar  = new SeekBarPreference(this, 0, 100, 0, insensitive_str, sensitive_str);
			ParkingGSensorLeftRightSeekBar.setKey("PARKINGSENSOR2");
			title_str = getString(R.string.SENSITIVITY_SETTING_CONF_PARKING_LR);
			ParkingGSensorLeftRightSeekBar.setTitle(title_str);
			summary_str = getString(R.string.SENSITIVITY_SETTING_CONF_PARKING_LR);
			ParkingGSensorLeftRightSeekBar.setSummary(summary_str);
			dialog_title_str = getString(R.string.SENSITIVITY_SETTING_CONF_PARKING_LR);
			ParkingGSensorLeftRightSeekBar.setDialogTitle(dialog_title_str);
			ParkingGSensorLeftRightSeekBar.setPersistent(true);
			pref_screen_sensitivity_parking_g_sensor.addPreference(ParkingGSensorLeftRightSeekBar);

			// Front and Back
			ParkingGSensorFrontBackSeekBar  = new SeekBarPreference(this, 0, 100, 0, insensitive_str, sensitive_str);
			ParkingGSensorFrontBackSeekBar.setKey("PARKINGSENSOR3");
			title_str = getString(R.string.SENSITIVITY_SETTING_CONF_PARKING_FB);
			ParkingGSensorFrontBackSeekBar.setTitle(title_str);
			summary_str = getString(R.string.SENSITIVITY_SETTING_CONF_PARKING_FB);
			ParkingGSensorFrontBackSeekBar.setSummary(summary_str);
			dialog_title_str = getString(R.string.SENSITIVITY_SETTING_CONF_PARKING_FB);
			ParkingGSensorFrontBackSeekBar.setDialogTitle(dialog_title_str);
			ParkingGSensorFrontBackSeekBar.setPersistent(true);
			pref_screen_sensitivity_parking_g_sensor.addPreference(ParkingGSensorFrontBackSeekBar);

			pref_screen_sensitivity.addPreference(pref_screen_sensitivity_parking_g_sensor);

			//===============================================================================================
			// Motion Detection
			PreferenceScreen pref_screen_sensitivity_motion_detection = prefMgr.createPreferenceScreen(this);
			title_str = getString(R.string.SENSITIVITY_SETTING_MOD);
			pref_screen_sensitivity_motion_detection.setTitle(title_str);

			// Motion Detection SeekBar
			MotionDetectionSeekBar  = new SeekBarPreference(this, 0, 100, 0, insensitive_str, sensitive_str);
			MotionDetectionSeekBar.setKey("MOTIONSENSOR");
			title_str = getString(R.string.SENSITIVITY_SETTING_CONF_MOTIONDETECTION);
			MotionDetectionSeekBar.setTitle(title_str);
			// Whatever summary is set here is replaced with the numeric value once
			// InitDynamicPreference loads the file.
			summary_str = getString(R.string.SENSITIVITY_SETTING_CONF_PARKING_TB);
			MotionDetectionSeekBar.setSummary(summary_str);
			dialog_title_str = getString(R.string.SENSITIVITY_SETTING_CONF_MOTIONDETECTION);
			MotionDetectionSeekBar.setDialogTitle(dialog_title_str);
			MotionDetectionSeekBar.setPersistent(true);
			pref_screen_sensitivity_motion_detection.addPreference(MotionDetectionSeekBar);

			pref_screen_sensitivity.addPreference(pref_screen_sensitivity_motion_detection);

			pref_screen_fw_root.addPreference(pref_screen_sensitivity);

			//============================================================================================================
			// Etcetera setting
			PreferenceScreen pref_screen_etcetera = prefMgr.createPreferenceScreen(this);
			title_str = getString(R.string.ETCETERA_SETTING);
			pref_screen_etcetera.setTitle(title_str);
			summary_str = getString(R.string.ETCETERA_SETTING_DESCRIPTION);
			pref_screen_etcetera.setSummary(summary_str);


			//============================================================================================================
			// LED and LED Color setting
			LEDRecordStateCheckBox = new BBCheckBoxPreference(this);
			LEDRecordStateCheckBox.setLayoutResource(R.layout.custom_preference);
			LEDRecordStateCheckBox.setKey("LED2");
			title_str = getString(R.string.ETCETERA_SETTING_CONF_LED2);
			LEDRecordStateCheckBox.setTitle(title_str);
			summary_str = getString(R.string.ETCETERA_SETTING_CONF_LED2);
			LEDRecordStateCheckBox.setSummary(summary_str);
			pref_screen_etcetera.addPreference(LEDRecordStateCheckBox);
			// LED Color for Normal Mode
			LEDNormalModeColorCheckBox = new BBCheckBoxPreference(this);
			title_str = getString(R.string.ETCETERA_SETTING_CONF_NORMALCOLOR);
			LEDNormalModeColorCheckBox.setTitle(title_str);
			summary_str = getString(R.string.ETCETERA_SETTING_CONF_NORMALCOLOR);
			LEDNormalModeColorCheckBox.setSummary(summary_str);
			pref_screen_etcetera.addPreference(LEDNormalModeColorCheckBox);

			// LED Color for Parking Mode
			LEDParkingModeColorCheckBox = new BBCheckBoxPreference(this);
			title_str = getString(R.string.ETCETERA_SETTING_CONF_PARKINGCOLOR);
			LEDParkingModeColorCheckBox.setTitle(title_str);
			summary_str = getString(R.string.ETCETERA_SETTING_CONF_PARKINGCOLOR);
			LEDParkingModeColorCheckBox.setSummary(summary_str);
			pref_screen_etcetera.addPreference(LEDParkingModeColorCheckBox);

			//============================================================================================================
			// Verbal Guide Setting
			PreferenceScreen pref_screen_etcetera_verbal_guide = prefMgr.createPreferenceScreen(this);
			title_str = getString(R.string.ETCETERA_SETTING_TITLE_VERBALGUIDE);
			pref_screen_etcetera_verbal_guide.setTitle(title_str);
			summary_str = getString(R.string.ETCETERA_SETTING_TITLE_VERBALGUIDE);
			pref_screen_etcetera_verbal_guide.setSummary(summary_str);

			StartGuideCheckBox = new BBCheckBoxPreference(this);
			StartGuideCheckBox.setLayoutResource(R.layout.custom_preference);
			StartGuideCheckBox.setKey("STARTVOICE");
			title_str = getString(R.string.ETCETERA_SETTING_CONF_VERBALGUIDESTART);
			StartGuideCheckBox.setTitle(title_str);
			summary_str = getString(R.string.ETCETERA_SETTING_CONF_VERBALGUIDESTART);
			StartGuideCheckBox.setSummary(summary_str);
			pref_screen_etcetera_verbal_guide.addPreference(StartGuideCheckBox);

			NormalRecordStartCheckBox = new BBCheckBoxPreference(this);
			NormalRecordStartCheckBox.setLayoutResource(R.layout.custom_preference);
			NormalRecordStartCheckBox.setKey("NORMALSTARTVOICE");
			title_str = getString(R.string.ETCETERA_SETTING_CONF_NORMALRECORDSTART);
			NormalRecordStartCheckBox.setTitle(title_str);
			summary_str = getString(R.string.ETCETERA_SETTING_CONF_NORMALRECORDSTART);
			NormalRecordStartCheckBox.setSummary(summary_str);
			pref_screen_etcetera_verbal_guide.addPreference(NormalRecordStartCheckBox);

			EventRecordStartCheckBox = new BBCheckBoxPreference(this);
			EventRecordStartCheckBox.setLayoutResource(R.layout.custom_preference);
			EventRecordStartCheckBox.setKey("EVENTSTARTVOICE");
			title_str = getString(R.string.ETCETERA_SETTING_CONF_EVENTRECORDSTART);
			EventRecordStartCheckBox.setTitle(title_str);
			summary_str = getString(R.string.ETCETERA_SETTING_CONF_EVENTRECORDSTART);
			EventRecordStartCheckBox.setSummary(summary_str);
			pref_screen_etcetera_verbal_guide.addPreference(EventRecordStartCheckBox);

			RecordModeChangeCheckBox = new BBCheckBoxPreference(this);
			RecordModeChangeCheckBox.setLayoutResource(R.layout.custom_preference);
			RecordModeChangeCheckBox.setKey("CHANGERECORDMODEVOICE");
			title_str = getString(R.string.ETCETERA_SETTING_CONF_RECORDMODECHANGE);
			RecordModeChangeCheckBox.setTitle(title_str);
			summary_str = getString(R.string.ETCETERA_SETTING_CONF_RECORDMODECHANGE);
			RecordModeChangeCheckBox.setSummary(summary_str);
			pref_screen_etcetera_verbal_guide.addPreference(RecordModeChangeCheckBox);

			ParkingModeRepeatAlarmCheckBox = new BBCheckBoxPreference(this);
			ParkingModeRepeatAlarmCheckBox.setLayoutResource(R.layout.custom_preference);
			ParkingModeRepeatAlarmCheckBox.setKey("PARKINGMODEVOICE");
			title_str = getString(R.string.ETCETERA_SETTING_CONF_PARKINGMODE);
			ParkingModeRepeatAlarmCheckBox.setTitle(title_str);
			summary_str = getString(R.string.ETCETERA_SETTING_CONF_PARKINGMODE);
			ParkingModeRepeatAlarmCheckBox.setSummary(summary_str);
			pref_screen_etcetera_verbal_guide.addPreference(ParkingModeRepeatAlarmCheckBox);

			FinishGuideCheckBox = new BBCheckBoxPreference(this);
			FinishGuideCheckBox.setLayoutResource(R.layout.custom_preference);
			FinishGuideCheckBox.setKey("ENDVOICE");
			title_str = getString(R.string.ETCETERA_SETTING_CONF_VERBALGUIDEEND);
			FinishGuideCheckBox.setTitle(title_str);
			summary_str = getString(R.string.ETCETERA_SETTING_CONF_VERBALGUIDEEND);
			FinishGuideCheckBox.setSummary(summary_str);
			pref_screen_etcetera_verbal_guide.addPreference(FinishGuideCheckBox);

			pref_screen_etcetera.addPreference(pref_screen_etcetera_verbal_guide);


			//============================================================================================================
			// Volume
			VolumeSeekBar = new SeekBarPreference(this, 0, 100, 0, quieter_str, louder_str);
			VolumeSeekBar.setKey("VOLUME");
			title_str = getString(R.string.ETCETERA_SETTING_VOLUME);
			VolumeSeekBar.setTitle(title_str);
			summary_str = getString(R.string.ETCETERA_SETTING_VOLUME);
			VolumeSeekBar.setSummary(summary_str);
			dialog_title_str = getString(R.string.ETCETERA_SETTING_VOLUME);
			VolumeSeekBar.setDialogTitle(dialog_title_str);
			VolumeSeekBar.setPersistent(true);
			pref_screen_etcetera.addPreference(VolumeSeekBar);

			//============================================================================================================
			// AVOUT
			AVOUTTypeList = new ListPreference(this);
			AVOUTTypeList.setKey("AVOUT");
			title_str = getString(R.string.ETCETERA_SETTING_AVOUT);
			AVOUTTypeList.setTitle(title_str);
			summary_str = getString(R.string.ETCETERA_SETTING_AVOUT);
			AVOUTTypeList.setSummary(summary_str);
			entry_array = (String[])getResources().getStringArray(R.array.avout_list);
			AVOUTTypeList.setEntries(entry_array);
			entry_value_array = (String[])getResources().getStringArray(R.array.avout_index);
			AVOUTTypeList.setEntryValues(entry_value_array);
			dialog_title_str = getString(R.string.ETCETERA_SETTING_AVOUT);
			AVOUTTypeList.setDialogTitle(dialog_title_str);
			pref_screen_etcetera.addPreference(AVOUTTypeList);


			pref_screen_fw_root.addPreference(pref_screen_etcetera);

			// The firmware root is attached to the main root only after its whole subtree has been
			// built.
			pref_screen_main_root.addPreference(pref_screen_fw_root);
		}
		
		// Returned even when the firmware bit is clear, so setPreferenceScreen is given a root in
		// every mode.
		return pref_screen_main_root;
	}

	/**
	 * Requires setPreferenceScreen to have run, because it reaches the store through
	 * getPreferenceScreen(); commit writes synchronously, so the store is already empty when the
	 * next step starts.
	 */
	public void RemovePreviousPreference()
	{
		SharedPreferences.Editor edit = getPreferenceScreen().getSharedPreferences().edit();
		edit.clear();
		edit.commit();
	}

	/**
	 * Sets the text under one control from a saved value. List cases look up resource text using
	 * value_index as the position, so the index must lie within the array or the lookup throws;
	 * checkbox and record-time cases show value_str as given; seek bar cases show value_index as a
	 * number. Example: E_SpeedUnit with index 2 shows the third entry of speedunit_list. Callers
	 * pass "" or 0 for whichever argument their case ignores.
	 */
	public void UpdateSummary(ENUM_INI_CATEGORY category, String value_str, int value_index)
	{
		String tmp_data_str;

		switch(category)
		{
			case E_TimeZone:
				// PreferenceTextArray just holds the resource array for this one lookup and is
				// reloaded on every call.
				PreferenceTextArray = (String[])getResources().getStringArray(R.array.timezone_list);
				tmp_data_str = PreferenceTextArray[value_index];
				TimeZoneList.setSummary(tmp_data_str);
				break;
			case E_ImageSetting:
				PreferenceTextArray = (String[])getResources().getStringArray(R.array.video_resolution_list);
				tmp_data_str = PreferenceTextArray[value_index];
				ImageSettingList.setSummary(tmp_data_str);
				break;
			case E_PROFILETYPE:
				// Checkbox cases show the word they are handed; every caller in this class passes
				// "Enabled" or "Disabled".
				ProfileTypeCheckBox.setSummary(value_str);
				break;
			case E_Brightness:
				// Shows the 1-5 seek bar position, not the 0-4 number written to config.ini.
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
				PreferenceTextArray = (String[])getResources().getStringArray(R.array.speedunit_list);
				tmp_data_str = PreferenceTextArray[value_index];
				SpeedUnitList.setSummary(tmp_data_str);
				break;
			case E_NormalRecordTime:
				// Shows the raw value, e.g. "2", since these lists are loaded with setValue rather
				// than by index.
				NormalRecordTimeList.setSummary(value_str);
				break;
			case E_EventRecordTime:
				EventRecordTimeList.setSummary(value_str);
				break;
			case E_StorageSetting:
				PreferenceTextArray = (String[])getResources().getStringArray(R.array.recordspacetype_list);
				tmp_data_str = PreferenceTextArray[value_index];
				StorageSettingList.setSummary(tmp_data_str);
				break;
			case E_StorageRate:
				// Android 2.x shows the entries with percent signs
				int android_ver_index = 1;
				String android_ver = android.os.Build.VERSION.RELEASE;
				
				if(android_ver.charAt(0) != '2')
				{
					android_ver_index = 0;
				}else
				{
					android_ver_index = 1;
				}

				if(android_ver_index == 1)
				{
					// Example: index 7 shows "N:40% E:30% P:30%" here and "N:40 E:30 P:30" in the
					// other branch; an index above 17 throws.
					tmp_data_str = storagerate_entry_string_with_percent[value_index];
				}else
				{
					tmp_data_str = storagerate_entry_string[value_index];
				}

				StorageRateList.setSummary(tmp_data_str);
				break;
			case E_AutoParking:
				AutoParkingCheckBox.setSummary(value_str);
				break;
			case E_FileFormat:
				break;
			case E_NORMALSENSOR1:
				// Sensor cases show the stored number itself, from 0 to 100.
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
				LEDNormalModeColorCheckBox.setSummary(value_str);
				break;
			case E_PARKINGCOLOR:
				LEDParkingModeColorCheckBox.setSummary(value_str);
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
				PreferenceTextArray = (String[])getResources().getStringArray(R.array.avout_list);
				// An AV out value of 0 or 1 picks the first or second avout_list entry.
				tmp_data_str = PreferenceTextArray[value_index];
				AVOUTTypeList.setSummary(tmp_data_str);
				break;

			default:
				break;
		}
	}


	/**
	 * Returns true at the first null argument and false when none is null, including when it is
	 * called with no arguments.
	 */
	private static boolean hasNull(String... values)
	{
		for (String v : values)
		{
			if (v == null)
				return true;
		}
		return false;
	}

	/**
	 * Loads config.ini and sets each control and its summary from it. Returns 0 on success, and
	 * -1 when the file or a needed key is missing.
	 * Returns -2 as soon as a numeric value is outside its control's range, and controls set
	 * before that point keep their loaded values. A value that is not a number makes
	 * Integer.parseInt throw instead of returning -2. When PREF_FW_CONF_MODE is not set, nothing
	 * is read and 0 is returned.
	 */
	public int InitDynamicPreference()
	{
		if((this.mConfMode & Configuration400IIAct.PREF_FW_CONF_MODE)==PREF_FW_CONF_MODE) 
		{

			/////////////////////////////////////
			File tmp_file = new File(mIniPath);
			// Returns before iniConfig is assigned, so handlers must not be attached after a -1;
			// onCreate ensures this by finishing instead.
			if(!tmp_file.exists())
				return -1;
			// Opened once here and kept in iniConfig; every handler edits and saves this same
			// object.
			iniConfig = new INIFile(tmp_file.getPath());

			// Read initial config.ini values
			String TimeZone = iniConfig.getStringProperty("Tab1", "TimeZone");
			String ImageSetting = iniConfig.getStringProperty("Tab1", "ImageSetting");
			String PROFILETYPE = iniConfig.getStringProperty("Tab1", "PROFILETYPE");
			String Brightness = iniConfig.getStringProperty("Tab1", "Brightness");
			String NormalRecord = iniConfig.getStringProperty("Tab1", "NormalRecord");
			String VoiceRecord = iniConfig.getStringProperty("Tab1", "VoiceRecord");
			String DateDisplay = iniConfig.getStringProperty("Tab1", "DateDisplay");
			String SpeedUnit = iniConfig.getStringProperty("Tab1", "SpeedUnit");
			String NormalRecordTime = iniConfig.getStringProperty("Tab1", "NormalRecordTime");
			String EventRecordTime = iniConfig.getStringProperty("Tab1", "EventRecordTime");
			String StorageSetting = iniConfig.getStringProperty("Tab1", "StorageSetting");
			String StorageRate= iniConfig.getStringProperty("Tab1", "StorageRate");
			String AutoParking = iniConfig.getStringProperty("Tab1", "AutoParking");
			// PROFILETYPE is left out of this check; a missing value simply loads as unchecked
			// below.
			if(hasNull(TimeZone, ImageSetting, Brightness, NormalRecord, VoiceRecord, DateDisplay, SpeedUnit,
					NormalRecordTime, EventRecordTime, StorageSetting, StorageRate, AutoParking))
				return -1;
			
			int tmp_data_index = Integer.parseInt(TimeZone);
			// The time zone must be 0 to 398, and the value is used directly as both the list
			// position and the summary index.
			if(	tmp_data_index < 0 || tmp_data_index > (399-1))
				return -2;
			TimeZoneList.setValueIndex(tmp_data_index);
			UpdateSummary(ENUM_INI_CATEGORY.E_TimeZone, "", tmp_data_index);

			tmp_data_index = Integer.parseInt(ImageSetting);
			if(tmp_data_index < 0 || tmp_data_index > (5-1))
				return -2;
			ImageSettingList.setValueIndex(tmp_data_index);
			UpdateSummary(ENUM_INI_CATEGORY.E_ImageSetting, "", tmp_data_index);

			// Only "1" checks the profile box; any other value, or no value, leaves it unchecked.
			if (PROFILETYPE != null && PROFILETYPE.compareTo("1") == 0)
			{
				ProfileTypeCheckBox.setChecked(true);
				UpdateSummary(ENUM_INI_CATEGORY.E_PROFILETYPE, "Enabled", 0);
			}
			else
			{
				ProfileTypeCheckBox.setChecked(false);
				UpdateSummary(ENUM_INI_CATEGORY.E_PROFILETYPE, "Disabled", 0);
			}

			tmp_data_index = Integer.parseInt(Brightness);
			if(tmp_data_index < 0 || tmp_data_index > (5-1))
				return -2;
			// INI stores brightness 0-4, the seek bar shows 1-5
			tmp_data_index = tmp_data_index + 1;
			// Example: a stored "2" passes the check and becomes position 3; the handlers subtract
			// 1 again when saving.
			BrightnessSeekBar.setPos(tmp_data_index);
			UpdateSummary(ENUM_INI_CATEGORY.E_Brightness, "", tmp_data_index);

			// For these Tab1 flags "0" means checked, and any other value, "1" included, loads as
			// unchecked.
			if (NormalRecord.compareTo("0") == 0)
			{
				NormalRecordCheckBox.setChecked(true);
				UpdateSummary(ENUM_INI_CATEGORY.E_NormalRecord, "Enabled", 0);
			}
			else
			{
				NormalRecordCheckBox.setChecked(false);
				UpdateSummary(ENUM_INI_CATEGORY.E_NormalRecord, "Disabled", 0);
			}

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

			tmp_data_index = Integer.parseInt(SpeedUnit);
			if(tmp_data_index < 0 || tmp_data_index > (3-1))
				return -2;
			SpeedUnitList.setValueIndex(tmp_data_index);
			UpdateSummary(ENUM_INI_CATEGORY.E_SpeedUnit, "", tmp_data_index);

			// Record time must be 1 to 3, so a stored "0" is rejected with -2; the value is then
			// set with setValue by its string rather than by position.
			tmp_data_index = Integer.parseInt(NormalRecordTime);
			if(tmp_data_index < 1 || tmp_data_index > (4-1))
				return -2;
			NormalRecordTimeList.setValue(NormalRecordTime);
			UpdateSummary(ENUM_INI_CATEGORY.E_NormalRecordTime, NormalRecordTime, 0);

			tmp_data_index = Integer.parseInt(EventRecordTime);
			if(tmp_data_index < 1 || tmp_data_index > (4-1))
				return -2;
			EventRecordTimeList.setValue(EventRecordTime);
			UpdateSummary(ENUM_INI_CATEGORY.E_EventRecordTime, EventRecordTime, 0);

			tmp_data_index = Integer.parseInt(StorageSetting);
			if(tmp_data_index < 0 || tmp_data_index > (2-1))
				return -2;
			StorageSettingList.setValueIndex(tmp_data_index);
			UpdateSummary(ENUM_INI_CATEGORY.E_StorageSetting, "", tmp_data_index);

			// Fetched again by its key from the attached tree, which requires setPreferenceScreen
			// to have run.
			StorageRateList = (ListPreference)findPreference("StorageRate");
			String  android_ver = android.os.Build.VERSION.RELEASE;
			int     android_ver_index = (int)android_ver.charAt(0);
			// 50 is the character '2' (Android 2.x)
			if(android_ver_index != 50)
			{
				StorageRateList.setEntries(storagerate_entry_string);
			}else
			{
				StorageRateList.setEntries(storagerate_entry_string_with_percent);
			}
			// The entry values are "0" to "17" whichever text table is used, so a saved number
			// maps to the same split either way.
			StorageRateList.setEntryValues(storagerate_entry_index);
			tmp_data_index = Integer.parseInt(StorageRate);
			// 18 choices, so only 0 to 17 are accepted.
			if(tmp_data_index < 0 || tmp_data_index > (18-1)){
				return -2;
			}
			StorageRateList.setValueIndex(tmp_data_index);
			UpdateSummary(ENUM_INI_CATEGORY.E_StorageRate, "", tmp_data_index);

			// The rate list can be edited only when the storage setting is not "0"; the
			// storage-setting handler makes the same choice again on each change.
			if(StorageSetting.compareTo("0") == 0){
				StorageRateList.setEnabled(false);
			}else{
				StorageRateList.setEnabled(true);
			}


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

			//////////////Tab2  Sensitivity Setting ///////
			String NORMALSENSOR1 = iniConfig.getStringProperty("Tab2", "NORMALSENSOR1");
			String NORMALSENSOR2 = iniConfig.getStringProperty("Tab2", "NORMALSENSOR2");
			String NORMALSENSOR3 = iniConfig.getStringProperty("Tab2", "NORMALSENSOR3");
			String PARKINGSENSOR1 = iniConfig.getStringProperty("Tab2", "PARKINGSENSOR1");
			String PARKINGSENSOR2 = iniConfig.getStringProperty("Tab2", "PARKINGSENSOR2");
			String PARKINGSENSOR3 = iniConfig.getStringProperty("Tab2", "PARKINGSENSOR3");
			String MOTIONSENSOR = iniConfig.getStringProperty("Tab2", "MOTIONSENSOR");
			// A missing Tab2 key returns -1 after every Tab1 control has already been set.
			if(hasNull(NORMALSENSOR1, NORMALSENSOR2, NORMALSENSOR3, PARKINGSENSOR1, PARKINGSENSOR2, PARKINGSENSOR3, MOTIONSENSOR))
				return -1;

			tmp_data_index = Integer.parseInt(NORMALSENSOR1);
			// Sensitivity values are accepted from 0 to 100 inclusive, the span the seek bars were
			// built with.
			if(tmp_data_index < 0 || tmp_data_index > 100)
				return -2;
			NormalGSensorTopBottomSeekBar.setPos(tmp_data_index);
			UpdateSummary(ENUM_INI_CATEGORY.E_NORMALSENSOR1, "", tmp_data_index);

			tmp_data_index = Integer.parseInt(NORMALSENSOR2);
			if(tmp_data_index < 0 || tmp_data_index > 100)
				return -2;
			NormalGSensorLeftRightSeekBar.setPos(tmp_data_index);
			UpdateSummary(ENUM_INI_CATEGORY.E_NORMALSENSOR2, "", tmp_data_index);

			tmp_data_index = Integer.parseInt(NORMALSENSOR3);
			if(tmp_data_index < 0 || tmp_data_index > 100)
				return -2;
			NormalGSensorFrontBackSeekBar.setPos(tmp_data_index);
			UpdateSummary(ENUM_INI_CATEGORY.E_NORMALSENSOR3, "", tmp_data_index);

			tmp_data_index = Integer.parseInt(PARKINGSENSOR1);
			if(tmp_data_index < 0 || tmp_data_index > 100)
				return -2;
			ParkingGSensorTopBottomSeekBar.setPos(tmp_data_index);
			UpdateSummary(ENUM_INI_CATEGORY.E_PARKINGSENSOR1, "", tmp_data_index);

			tmp_data_index = Integer.parseInt(PARKINGSENSOR2);
			if(tmp_data_index < 0 || tmp_data_index > 100)
				return -2;
			ParkingGSensorLeftRightSeekBar.setPos(tmp_data_index);
			UpdateSummary(ENUM_INI_CATEGORY.E_PARKINGSENSOR2, "", tmp_data_index);

			tmp_data_index = Integer.parseInt(PARKINGSENSOR3);
			if(tmp_data_index < 0 || tmp_data_index > 100)
				return -2;
			ParkingGSensorFrontBackSeekBar.setPos(tmp_data_index);
			UpdateSummary(ENUM_INI_CATEGORY.E_PARKINGSENSOR3, "", tmp_data_index);

			tmp_data_index = Integer.parseInt(MOTIONSENSOR);
			if(tmp_data_index < 0 || tmp_data_index > 100)
				return -2;
			MotionDetectionSeekBar.setPos(tmp_data_index);
			UpdateSummary(ENUM_INI_CATEGORY.E_MOTIONSENSOR, "", tmp_data_index);

			//////////////Tab3  Etcetera Setting ///////
			iniConfig.getStringProperty("Tab3", "LED1");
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
			// A missing Tab3 key still returns -1 even though the Tab1 and Tab2 controls are
			// already loaded, and onCreate then closes the screen.
			if(hasNull(LED2, NORMALCOLOR, PARKINGCOLOR, STARTVOICE, NORMALSTARTVOICE, EVENTSTARTVOICE,
					CHANGERECORDMODEVOICE, PARKINGMODEVOICE, ENDVOICE, VOLUME, AVOUT))
				return -1;

			// Tab3 boxes use "1" for checked; any other value, including the 7 written by the
			// color handlers, loads as unchecked.
			if (LED2.compareTo("1") == 0)
			{
				LEDRecordStateCheckBox.setChecked(true);
				UpdateSummary(ENUM_INI_CATEGORY.E_LED2, "Enabled", 0);
			}
			else
			{
				LEDRecordStateCheckBox.setChecked(false);
				UpdateSummary(ENUM_INI_CATEGORY.E_LED2, "Disabled", 0);
			}

			if (NORMALCOLOR.compareTo("1") == 0)
			{
				LEDNormalModeColorCheckBox.setChecked(true);
				UpdateSummary(ENUM_INI_CATEGORY.E_NORMALCOLOR, "Enabled", 0);
			}
			else
			{
				LEDNormalModeColorCheckBox.setChecked(false);
				UpdateSummary(ENUM_INI_CATEGORY.E_NORMALCOLOR, "Disabled", 0);
			}

			if (PARKINGCOLOR.compareTo("1") == 0)
			{
				LEDParkingModeColorCheckBox.setChecked(true);
				UpdateSummary(ENUM_INI_CATEGORY.E_PARKINGCOLOR, "Enabled", 0);
			}
			else
			{
				LEDParkingModeColorCheckBox.setChecked(false);
				UpdateSummary(ENUM_INI_CATEGORY.E_PARKINGCOLOR, "Disabled", 0);
			}

			if (STARTVOICE.compareTo("1") == 0)
			{
				StartGuideCheckBox.setChecked(true);
				UpdateSummary(ENUM_INI_CATEGORY.E_STARTVOICE, "Enabled", 0);
			}
			else
			{
				StartGuideCheckBox.setChecked(false);
				UpdateSummary(ENUM_INI_CATEGORY.E_STARTVOICE, "Disabled", 0);
			}

			if (NORMALSTARTVOICE.compareTo("1") == 0)
			{
				NormalRecordStartCheckBox.setChecked(true);
				UpdateSummary(ENUM_INI_CATEGORY.E_NORMALSTARTVOICE, "Enabled", 0);
			}
			else
			{
				NormalRecordStartCheckBox.setChecked(false);
				UpdateSummary(ENUM_INI_CATEGORY.E_NORMALSTARTVOICE, "Disabled", 0);
			}

			if (EVENTSTARTVOICE.compareTo("1") == 0)
			{
				EventRecordStartCheckBox.setChecked(true);
				UpdateSummary(ENUM_INI_CATEGORY.E_EVENTSTARTVOICE, "Enabled", 0);
			}
			else
			{
				EventRecordStartCheckBox.setChecked(false);
				UpdateSummary(ENUM_INI_CATEGORY.E_EVENTSTARTVOICE, "Disabled", 0);
			}

			if (CHANGERECORDMODEVOICE.compareTo("1") == 0)
			{
				RecordModeChangeCheckBox.setChecked(true);
				UpdateSummary(ENUM_INI_CATEGORY.E_CHANGERECORDMODEVOICE, "Enabled", 0);
			}
			else
			{
				RecordModeChangeCheckBox.setChecked(false);
				UpdateSummary(ENUM_INI_CATEGORY.E_CHANGERECORDMODEVOICE, "Disabled", 0);
			}

			if (PARKINGMODEVOICE.compareTo("1") == 0)
			{
				ParkingModeRepeatAlarmCheckBox.setChecked(true);
				UpdateSummary(ENUM_INI_CATEGORY.E_PARKINGMODEVOICE, "Enabled", 0);
			}
			else
			{
				ParkingModeRepeatAlarmCheckBox.setChecked(false);
				UpdateSummary(ENUM_INI_CATEGORY.E_PARKINGMODEVOICE, "Disabled", 0);
			}

			if (ENDVOICE.compareTo("1") == 0)
			{
				FinishGuideCheckBox.setChecked(true);
				UpdateSummary(ENUM_INI_CATEGORY.E_ENDVOICE, "Enabled", 0);
			}
			else
			{
				FinishGuideCheckBox.setChecked(false);
				UpdateSummary(ENUM_INI_CATEGORY.E_ENDVOICE, "Disabled", 0);
			}

			tmp_data_index = Integer.parseInt(VOLUME);
			if(tmp_data_index < 0 || tmp_data_index > 100)
				return -2;
			VolumeSeekBar.setPos(tmp_data_index);
			UpdateSummary(ENUM_INI_CATEGORY.E_VOLUME, "", tmp_data_index);

			tmp_data_index = Integer.parseInt(AVOUT);
			// AV out accepts only 0 or 1.
			if(tmp_data_index < 0 || tmp_data_index > (2-1))
				return -2;
			AVOUTTypeList.setValueIndex(tmp_data_index);
			UpdateSummary(ENUM_INI_CATEGORY.E_AVOUT, "", tmp_data_index);
		}
		// Also reached when the firmware bit is clear, so a screen without firmware settings opens
		// normally.
		return 0;
	}

	/**
	 * Attaches the save logic. Each list and checkbox gets its own change listener that turns the
	 * new value into its INI form, sets it in iniConfig, saves the whole file and returns true so
	 * the control keeps the new value. Seek bars are saved by onSharedPreferenceChanged instead.
	 * Every handler writes through iniConfig, so this must only run after InitDynamicPreference
	 * has succeeded.
	 */
	public void InitPreferenceEvent()
	{
		// Registered before the mode test, so it is active in every mode; onDestroy unregisters
		// it.
		getPreferenceScreen().getSharedPreferences().registerOnSharedPreferenceChangeListener(this);
		//================================
		// TimeZone Adjustment
		if((this.mConfMode & Configuration400IIAct.PREF_FW_CONF_MODE)==PREF_FW_CONF_MODE)
		{
			// Saves the chosen time zone index under Tab1 and shows its name from timezone_list.
			TimeZoneList.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener()
			{
				public boolean onPreferenceChange(Preference preference, Object newValue)
				{
					// newValue is the chosen entry value, e.g. "12", which serves both as the
					// stored text and as the index for the summary.
					String val = newValue.toString();
					File tmp_file = new File(mIniPath);
					iniConfig.setStringProperty("Tab1", "TimeZone", val);
					// save is called on every change, so each edit is written to config.ini as
					// soon as it is made, with no separate save step.
					iniConfig.save();

					UpdateSummary(ENUM_INI_CATEGORY.E_TimeZone, "", Integer.parseInt(val));
					return true;
				}
			});
		// Image Setting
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

		// Profile Type
		ProfileTypeCheckBox.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
			@Override
			public boolean onPreferenceChange(Preference preference, Object newValue) {
				String val;
				// A checkbox passes a Boolean, so its text here is "true" or "false".
				if (newValue.toString().compareTo("true") == 0)
				{
					// Profile type stores "1" when checked, so it reads back as checked on the
					// next load.
					val = "1";
					UpdateSummary(ENUM_INI_CATEGORY.E_PROFILETYPE, "Enabled",0);
				}
				else
				{
					val = "0";
					UpdateSummary(ENUM_INI_CATEGORY.E_PROFILETYPE, "Disabled",0);
				}
				File tmp_file = new File(mIniPath);
				iniConfig.setStringProperty("Tab1", "PROFILETYPE", val);
				iniConfig.save();
				return true;
			}
		});

		// Brightness adjustment
			BrightnessSeekBar.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener()
			{
				public boolean onPreferenceChange(Preference preference, Object newValue)
				{
					String val = newValue.toString();
					// The summary shows the 1-5 position, while the file gets the position minus
					// one, e.g. 5 is saved as "4".
					UpdateSummary(ENUM_INI_CATEGORY.E_Brightness, "",Integer.parseInt(val));

					// Brightness is written both here and in onSharedPreferenceChanged using the
					// same minus-one rule, so the two places must change together.
					iniConfig.setStringProperty("Tab1", "Brightness", Integer.toString(Integer.parseInt(val) - 1));
					iniConfig.save();
					return true;
				}
			});
		//=================================

		//Normal Recording
		NormalRecordCheckBox.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener()
		{
			public boolean onPreferenceChange(Preference preference, Object newValue)
			{
				String val;
				if (newValue.toString().compareTo("true") == 0)
				{
					// Checked saves "0" for this Tab1 flag, the inverse of the Tab3 boxes.
					val = "0";
					UpdateSummary(ENUM_INI_CATEGORY.E_NormalRecord, "Enabled",0);
				}
				else
				{
					val = "1";
					UpdateSummary(ENUM_INI_CATEGORY.E_NormalRecord, "Disabled",0);
				}
				iniConfig.setStringProperty("Tab1", "NormalRecord", val);
				iniConfig.save();
				return true;
			}
		});

		//Voice Record
		VoiceRecordCheckBox.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener()
		{
			public boolean onPreferenceChange(Preference preference, Object newValue)
			{
				String val;
				if (newValue.toString().compareTo("true") == 0)
				{
					val = "0";
					UpdateSummary(ENUM_INI_CATEGORY.E_VoiceRecord, "Enabled",0);
				}
				else
				{
					val = "1";
					UpdateSummary(ENUM_INI_CATEGORY.E_VoiceRecord, "Disabled",0);
				}

				iniConfig.setStringProperty("Tab1", "VoiceRecord", val);
				iniConfig.save();
				return true;
			}
		});

		// Date & Time Display
		DateDisplayCheckBox.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener()
		{
			public boolean onPreferenceChange(Preference preference, Object newValue)
			{
				String val;
				if (newValue.toString().compareTo("true") == 0)
				{
					val = "0";
					UpdateSummary(ENUM_INI_CATEGORY.E_DateDisplay, "Enabled",0);
				}
				else
				{
					val = "1";
					UpdateSummary(ENUM_INI_CATEGORY.E_DateDisplay, "Disabled",0);
				}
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
				iniConfig.setStringProperty("Tab1", "SpeedUnit", val);
				iniConfig.save();
				UpdateSummary(ENUM_INI_CATEGORY.E_SpeedUnit, "", Integer.parseInt(val));
				return true;
			}
		});
		// Normal Recording Unit
		NormalRecordTimeList.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
			@Override
			public boolean onPreferenceChange(Preference preference, Object newValue) {
				String val = newValue.toString();
				iniConfig.setStringProperty("Tab1", "NormalRecordTime", val);
				iniConfig.save();
				// The summary is the raw value string, matching the way InitDynamicPreference
				// shows it.
				UpdateSummary(ENUM_INI_CATEGORY.E_NormalRecordTime, val, 0);
				return true;
			}
		});

		// Event Recording Unit
		EventRecordTimeList.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
			@Override
			public boolean onPreferenceChange(Preference preference, Object newValue) {
				String val = newValue.toString();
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
				iniConfig.setStringProperty("Tab1", "StorageSetting", val);
				iniConfig.save();
				// The summary comes from recordspacetype_list at the saved index.
				UpdateSummary(ENUM_INI_CATEGORY.E_StorageSetting, "", Integer.parseInt(val));


				// findIndexOfValue gives the position of val among the entry values, or -1 if it
				// is absent; only position 1 enables the rate list.
				int index = StorageSettingList.findIndexOfValue(val);
				if(index == 1){
					StorageRateList.setEnabled(true);
				}else{
					StorageRateList.setEnabled(false);
				}

				return true;
			}
		});
		// Storage Rate
		StorageRateList.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
			@Override
			public boolean onPreferenceChange(Preference preference, Object newValue) {
				String val = newValue.toString();
				// val is one of "0" to "17" from storagerate_entry_index and is used unchanged as
				// the summary index.
				iniConfig.setStringProperty("Tab1", "StorageRate", val);
				iniConfig.save();
				UpdateSummary(ENUM_INI_CATEGORY.E_StorageRate, "", Integer.parseInt(val));
				return true;
			}
		});


		//Auto Parking
		AutoParkingCheckBox.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener()
		{
			public boolean onPreferenceChange(Preference preference, Object newValue)
			{
				String val;
				if (newValue.toString().compareTo("true") == 0)
				{
					val = "0";
					UpdateSummary(ENUM_INI_CATEGORY.E_AutoParking, "Enabled",0);
				}
				else
				{
					val = "1";
					UpdateSummary(ENUM_INI_CATEGORY.E_AutoParking, "Disabled",0);

				}
				iniConfig.setStringProperty("Tab1", "AutoParking", val);
				iniConfig.save();
				return true;
			}
		});
		//=================================

			getPreferenceScreen().getSharedPreferences().registerOnSharedPreferenceChangeListener(this);
		//=================================

		// LED Type Selector
		LEDRecordStateCheckBox.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener()
		{
			public boolean onPreferenceChange(Preference preference, Object newValue)
			{
				String val;
				if (newValue.toString().compareTo("true") == 0)
				{
					val = "1";
					UpdateSummary(ENUM_INI_CATEGORY.E_LED2, "Enabled",0);
				}
				else
				{
					val = "0";
					UpdateSummary(ENUM_INI_CATEGORY.E_LED2, "Disabled",0);
				}
				// LED2 stores "1" when checked, matching the check InitDynamicPreference makes on
				// load.
				iniConfig.setStringProperty("Tab3", "LED2", val);
				iniConfig.save();
				return true;
			}
		});

		// LED Color Selector
		LEDNormalModeColorCheckBox.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener()
		{
			public boolean onPreferenceChange(Preference preference, Object newValue)
			{
				String val;
				if (newValue.toString().compareTo("true") == 0)
				{
					val = "1";
					UpdateSummary(ENUM_INI_CATEGORY.E_NORMALCOLOR, "Enabled",0);
				}
				else
				{
					// Unchecked stores 7 rather than 0; InitDynamicPreference still treats any
					// value other than 1 as unchecked.
					val = "7";

					UpdateSummary(ENUM_INI_CATEGORY.E_NORMALCOLOR, "Disabled",0);
				}
				iniConfig.setStringProperty("Tab3", "NORMALCOLOR", val);
				iniConfig.save();
				return true;
			}
		});

		// LED Parking Color Selector
		LEDParkingModeColorCheckBox.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener()
		{
			public boolean onPreferenceChange(Preference preference, Object newValue)
			{
				String val;
				if (newValue.toString().compareTo("true") == 0)
				{
					val = "1";
					UpdateSummary(ENUM_INI_CATEGORY.E_PARKINGCOLOR, "Enabled",0);
				}
				else
				{
					// Same 1 and 7 mapping as the normal-mode color box.
					val = "7";
					UpdateSummary(ENUM_INI_CATEGORY.E_PARKINGCOLOR, "Disabled",0);
				}
				iniConfig.setStringProperty("Tab3", "PARKINGCOLOR", val);
				iniConfig.save();
				return true;
			}
		});

		StartGuideCheckBox.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener()
		{
			public boolean onPreferenceChange(Preference preference, Object newValue)
			{
				String val;
				if (newValue.toString().compareTo("true") == 0)
				{
					val = "1";
					UpdateSummary(ENUM_INI_CATEGORY.E_STARTVOICE, "Enabled",0);
				}
				else
				{
					val = "0";
					UpdateSummary(ENUM_INI_CATEGORY.E_STARTVOICE, "Disabled",0);
				}
				// The voice guide boxes, this one and the five that follow, each write 1 or 0
				// under their own Tab3 key.
				iniConfig.setStringProperty("Tab3", "STARTVOICE", val);
				iniConfig.save();
				return true;
			}
		});

		NormalRecordStartCheckBox.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener()
		{
			public boolean onPreferenceChange(Preference preference, Object newValue)
			{
				String val;
				if (newValue.toString().compareTo("true") == 0)
				{
					val = "1";
					UpdateSummary(ENUM_INI_CATEGORY.E_NORMALSTARTVOICE, "Enabled",0);
				}
				else
				{
					val = "0";
					UpdateSummary(ENUM_INI_CATEGORY.E_NORMALSTARTVOICE, "Disabled",0);

				}
				iniConfig.setStringProperty("Tab3", "NORMALSTARTVOICE", val);
				iniConfig.save();
				return true;
			}
		});

		EventRecordStartCheckBox.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener()
		{
			public boolean onPreferenceChange(Preference preference, Object newValue)
			{
				String val;
				if (newValue.toString().compareTo("true") == 0)
				{
					val = "1";
					UpdateSummary(ENUM_INI_CATEGORY.E_EVENTSTARTVOICE, "Enabled",0);
				}
				else
				{
					val = "0";
					UpdateSummary(ENUM_INI_CATEGORY.E_EVENTSTARTVOICE, "Disabled",0);
				}
				iniConfig.setStringProperty("Tab3", "EVENTSTARTVOICE", val);
				iniConfig.save();
				return true;
			}
		});

		RecordModeChangeCheckBox.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener()
		{
			public boolean onPreferenceChange(Preference preference, Object newValue)
			{
				String val;
				if (newValue.toString().compareTo("true") == 0)
				{
					val = "1";
					UpdateSummary(ENUM_INI_CATEGORY.E_CHANGERECORDMODEVOICE, "Enabled",0);
				}
				else
				{
					val = "0";
					UpdateSummary(ENUM_INI_CATEGORY.E_CHANGERECORDMODEVOICE, "Disabled",0);
				}
				iniConfig.setStringProperty("Tab3", "CHANGERECORDMODEVOICE", val);
				iniConfig.save();
				return true;
			}
		});

		ParkingModeRepeatAlarmCheckBox.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener()
		{
			public boolean onPreferenceChange(Preference preference, Object newValue)
			{
				String val;
				if (newValue.toString().compareTo("true") == 0)
				{
					val = "1";
					UpdateSummary(ENUM_INI_CATEGORY.E_PARKINGMODEVOICE, "Enabled",0);
				}
				else
				{
					val = "0";
					UpdateSummary(ENUM_INI_CATEGORY.E_PARKINGMODEVOICE, "Disabled",0);
				}
				iniConfig.setStringProperty("Tab3", "PARKINGMODEVOICE", val);
				iniConfig.save();
				return true;
			}
		});

		FinishGuideCheckBox.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener()
		{
			public boolean onPreferenceChange(Preference preference, Object newValue)
			{
				String val;
				if (newValue.toString().compareTo("true") == 0)
				{
					val = "1";
					UpdateSummary(ENUM_INI_CATEGORY.E_ENDVOICE, "Enabled",0);
				}
				else
				{
					val = "0";
					UpdateSummary(ENUM_INI_CATEGORY.E_ENDVOICE, "Disabled",0);
				}
				iniConfig.setStringProperty("Tab3", "ENDVOICE", val);
				iniConfig.save();
				return true;
			}
		});


		// AVOUT
		AVOUTTypeList.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
			@Override
			public boolean onPreferenceChange(Preference preference, Object newValue) {
				String val = newValue.toString();
				File tmp_file = new File(mIniPath);
				iniConfig.setStringProperty("Tab3", "AVOUT", val);
				iniConfig.save();
				// The value "0" or "1" from avout_index is used as the index into avout_list for
				// the summary.
				UpdateSummary(ENUM_INI_CATEGORY.E_AVOUT, "", Integer.parseInt(val));
				return true;
			}
		});
		}

		
	}

	/**
	 * Empty body; nothing in this class registers the activity as a view click listener.
	 */
	@Override
	public void onClick(View v)
	{
	}

	/**
	 * Empty body; nothing in this class registers the activity as a dialog click listener.
	 */
	@Override
	public void onClick(DialogInterface dialog, int which)
	{
	}

	/**
	 * Saves seek bar moves: each handled key reads the new int, writes it under the INI key of the
	 * same name (brightness minus one), saves config.ini and refreshes the summary. Keys of list
	 * and checkbox controls also arrive here but match no branch, so their change listeners handle
	 * them.
	 */
	@Override
	public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) 
	{
		if( key.equals("Brightness") )
		{
			// getInt falls back to 0 if the key holds nothing.
			int  value    = sharedPreferences.getInt(key, 0);
			File tmp_file = new File(mIniPath);
			UpdateSummary(ENUM_INI_CATEGORY.E_Brightness, "", value);
			// Example: position 4 is written as "3", keeping the file within its 0-4 range.
			String num_str = Integer.toString(value-1);
			iniConfig.setStringProperty("Tab1", "Brightness", num_str);
			iniConfig.save();
		}
		// The sensor keys form one else-if chain, while Brightness and VOLUME are separate ifs;
		// the keys are all distinct, so at most one block runs per change.
		if( key.equals("NORMALSENSOR1") )
		{
			int  value    = sharedPreferences.getInt(key, 0);
			File tmp_file = new File(mIniPath);
			String num_str = Integer.toString(value);
			iniConfig.setStringProperty("Tab2", "NORMALSENSOR1", num_str);
			iniConfig.save();

			UpdateSummary(ENUM_INI_CATEGORY.E_NORMALSENSOR1, "", value);
		}else if( key.equals("NORMALSENSOR2") )
		{
			int  value    = sharedPreferences.getInt(key, 0);
			File tmp_file = new File(mIniPath);
			String num_str = Integer.toString(value);
			iniConfig.setStringProperty("Tab2", "NORMALSENSOR2", num_str);
			iniConfig.save();

			UpdateSummary(ENUM_INI_CATEGORY.E_NORMALSENSOR2, "", value);
		}else if( key.equals("NORMALSENSOR3") )
		{
			int  value    = sharedPreferences.getInt(key, 0);
			File tmp_file = new File(mIniPath);
			String num_str = Integer.toString(value);
			iniConfig.setStringProperty("Tab2", "NORMALSENSOR3", num_str);
			iniConfig.save();

			UpdateSummary(ENUM_INI_CATEGORY.E_NORMALSENSOR3, "", value);
		}

		else if( key.equals("PARKINGSENSOR1") )
		{
			int  value    = sharedPreferences.getInt(key, 0);
			File tmp_file = new File(mIniPath);
			String num_str = Integer.toString(value);
			iniConfig.setStringProperty("Tab2", "PARKINGSENSOR1", num_str);
			iniConfig.save();

			UpdateSummary(ENUM_INI_CATEGORY.E_PARKINGSENSOR1, "", value);
		}else if( key.equals("PARKINGSENSOR2") )
		{
			int  value    = sharedPreferences.getInt(key, 0);
			File tmp_file = new File(mIniPath);
			String num_str = Integer.toString(value);
			iniConfig.setStringProperty("Tab2", "PARKINGSENSOR2", num_str);
			iniConfig.save();

			UpdateSummary(ENUM_INI_CATEGORY.E_PARKINGSENSOR2, "", value);
		}else if( key.equals("PARKINGSENSOR3") )
		{
			int  value    = sharedPreferences.getInt(key, 0);
			File tmp_file = new File(mIniPath);
			String num_str = Integer.toString(value);
			iniConfig.setStringProperty("Tab2", "PARKINGSENSOR3", num_str);
			iniConfig.save();

			UpdateSummary(ENUM_INI_CATEGORY.E_PARKINGSENSOR3, "", value);
		}else if( key.equals("MOTIONSENSOR") )
		{
			int  value    = sharedPreferences.getInt(key, 0);
			File tmp_file = new File(mIniPath);
			String num_str = Integer.toString(value);
			iniConfig.setStringProperty("Tab2", "MOTIONSENSOR", num_str);
			iniConfig.save();

			UpdateSummary(ENUM_INI_CATEGORY.E_MOTIONSENSOR, "", value);
		}

		if( key.equals("VOLUME") )
		{
			int  value    = sharedPreferences.getInt(key, 0);
			File tmp_file = new File(mIniPath);
			String num_str = Integer.toString(value);
			iniConfig.setStringProperty("Tab3", "VOLUME", num_str);
			iniConfig.save();

			UpdateSummary(ENUM_INI_CATEGORY.E_VOLUME, "", value);
		}
	}

	/**
	 * Writes USEPLAYER under [APP] in prog2.ini in the app's private files folder. The path is
	 * built by hand from the package name and must point at the same file that openFileOutput
	 * creates, or the exists check and the INIFile would refer to different files. An IOException
	 * while creating the file is only printed, and the INIFile is opened anyway.
	 */
	public void WriteDefaultPlayerConfig(String val)
	{
		String tmp_pkg_name = this.getApplicationContext().getPackageName();
		String internal_mem_dir = "/data/data/" + tmp_pkg_name +"/files/";
		String tmp_file_path = internal_mem_dir + "prog2.ini";
		File tmp_file = new File(tmp_file_path);

		if(!tmp_file.exists())
		{
			try {
				// Creates an empty prog2.ini so that INIFile has a file to load; closing the
				// stream at once leaves the file empty.
				openFileOutput("prog2.ini", Context.MODE_PRIVATE).close();
			} catch (IOException e) {
				e.printStackTrace();
			}	
		}

		AppIniConfig = new INIFile(tmp_file.getPath());
		AppIniConfig.setStringProperty("APP", "USEPLAYER", val);
		AppIniConfig.save();
	}

	/**
	 * Same create-then-open steps as WriteDefaultPlayerConfig, but writes MANUALPATH under [APP].
	 */
	public void WriteManualPathConfig(String val)
	{
		String tmp_pkg_name = this.getApplicationContext().getPackageName();
		String internal_mem_dir = "/data/data/" + tmp_pkg_name +"/files/";
		String tmp_file_path = internal_mem_dir + "prog2.ini";
		File tmp_file = new File(tmp_file_path);

		if(!tmp_file.exists()){
			try {
				openFileOutput("prog2.ini", Context.MODE_PRIVATE).close();
			} catch (IOException e) {
				e.printStackTrace();
			}	
		}
		
		AppIniConfig = new INIFile(tmp_file.getPath());
		AppIniConfig.setStringProperty("APP", "MANUALPATH", val);
		AppIniConfig.save();
	}

	/**
	 * Returns USEPLAYER from prog2.ini, or "0" when getStringProperty gives null, and creates an
	 * empty file first if none exists. The package name comes from
	 * glob_application.getAppContext() here, while the write methods use this activity's
	 * application context.
	 */
	public String ReadDefaultPlayerConfig()
	{
		String USEPLAYER;

		String tmp_pkg_name = glob_application.getAppContext().getPackageName();
		String internal_mem_dir = "/data/data/" + tmp_pkg_name +"/files/";
		String tmp_file_path = internal_mem_dir + "prog2.ini";
		File tmp_file = new File(tmp_file_path);

		if(!tmp_file.exists()){
			try {
				openFileOutput("prog2.ini", Context.MODE_PRIVATE).close();
			} catch (IOException e) {
				e.printStackTrace();
			}	
		}
		
		AppIniConfig = new INIFile(tmp_file.getPath());

		USEPLAYER = AppIniConfig.getStringProperty("APP", "USEPLAYER");

		if (USEPLAYER == null)
			USEPLAYER = "0";

		return USEPLAYER;
	}

	/**
	 * Returns MANUALPATH as getStringProperty gives it, without applying a default as
	 * ReadDefaultPlayerConfig does.
	 */
	public String ReadManualPathConfig()
	{
		String tmp_pkg_name = glob_application.getAppContext().getPackageName();
		String internal_mem_dir = "/data/data/" + tmp_pkg_name +"/files/";
		String tmp_file_path = internal_mem_dir + "prog2.ini";
		File tmp_file = new File(tmp_file_path);

		if(!tmp_file.exists()){
			try {
				openFileOutput("prog2.ini", Context.MODE_PRIVATE).close();
			} catch (IOException e) {
				e.printStackTrace();
			}	
		}
		
		AppIniConfig = new INIFile(tmp_file.getPath());
		return AppIniConfig.getStringProperty("APP", "MANUALPATH");
	}

	/**
	 * Writes WIFISIGNALCHECKER under [APP] using the same create-then-open steps.
	 */
	public void WriteWIFISignalCheckerConfig(String val)
	{
		String tmp_pkg_name = this.getApplicationContext().getPackageName();
		String internal_mem_dir = "/data/data/" + tmp_pkg_name +"/files/";
		String tmp_file_path = internal_mem_dir + "prog2.ini";
		File tmp_file = new File(tmp_file_path);

		if(!tmp_file.exists()){
			try {
				openFileOutput("prog2.ini", Context.MODE_PRIVATE).close();
			} catch (IOException e) {
				e.printStackTrace();
			}	
		}
		
		AppIniConfig = new INIFile(tmp_file.getPath());
		AppIniConfig.setStringProperty("APP", "WIFISIGNALCHECKER", val);
		AppIniConfig.save();
	}

	/**
	 * Reads WIFISIGNALCHECKER as getStringProperty gives it, without applying a default.
	 */
	public String ReadWIFISignalCheckerConfig()
	{
		String tmp_pkg_name = glob_application.getAppContext().getPackageName();
		String internal_mem_dir = "/data/data/" + tmp_pkg_name +"/files/";
		String tmp_file_path = internal_mem_dir + "prog2.ini";
		File tmp_file = new File(tmp_file_path);
		
		if(!tmp_file.exists()){
			try {
				openFileOutput("prog2.ini", Context.MODE_PRIVATE).close();
			} catch (IOException e) {
				e.printStackTrace();
			}	
		}	
		AppIniConfig = new INIFile(tmp_file.getPath());
		return AppIniConfig.getStringProperty("APP", "WIFISIGNALCHECKER");
	}

	@Override
	protected void onDestroy()
	{
		// Unregisters the listener added in InitPreferenceEvent before the activity is torn down,
		// so later preference writes no longer reach this instance.
		getPreferenceScreen().getSharedPreferences().unregisterOnSharedPreferenceChangeListener(this);

		super.onDestroy();	
	}

}
