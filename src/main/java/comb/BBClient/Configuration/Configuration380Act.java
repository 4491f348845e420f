/*
 * Edits a device configuration file, config.ini, from an Android preference screen. onCreate reads
 * a root path and a mode bitmask from the launching intent and builds the preference tree. It then
 * clears stale SharedPreferences and has InitDynamicPreference load <root>/Config/config.ini,
 * range-check each field and push the values and summaries into the widgets. InitPreferenceEvent
 * then wires the listeners: list and checkbox edits arrive through per-widget
 * OnPreferenceChangeListeners, and seek-bar edits arrive through onSharedPreferenceChanged. Each
 * handler writes one key into the shared iniConfig and saves the file at once. A separate set of
 * helpers reads and writes single keys of prog2.ini in the application's private files directory.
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
import comb.gui.SeekBarPreference;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Keeps every preference widget in a field so that the builder, the loader, UpdateSummary and the
 * listeners all work on the same instances. These fields are assigned only when
 * createPreferenceHierarchy builds the FW subtree, so the loader and InitPreferenceEvent touch
 * them only behind the same mode-bit test. The View and DialogInterface click callbacks have empty
 * bodies, so the only events that change anything are preference changes.
 */
public class Configuration380Act  
	extends PreferenceActivity 
	implements SharedPreferences.OnSharedPreferenceChangeListener, View.OnClickListener, DialogInterface.OnClickListener, GlobalDefine
{
	private static final boolean PROFILE_SETTING = false;

	/**
	 * Passed to glob_application.getApplicationFullModelName to produce the title of the root
	 * preference screen.
	 */
	public static final String MODEL_NAME = "380";
	/**
	 * Bit mask tested against mConfMode; the firmware settings subtree exists only when this bit
	 * is set. For example, mode 0x5 gives 0x5 & 0x4 = 0x4, so the subtree is built, while mode 0x3
	 * gives 0 and the screen stays empty.
	 */
	public final static int PREF_FW_CONF_MODE = 0x4;
	/**
	 * Intent extra key for the int mode bitmask that onCreate stores in mConfMode.
	 */
	public final static String PREF_CONF_MODE = "mode";
	public final static String PREF_OPER_TYPE = "oper";
	/**
	 * Intent extra key for the root directory string; config.ini and app.ini are resolved under
	 * its Config subfolder.
	 */
	public final static String PREF_OPER_PATH = "path";
	public final static String LANGUAGE_KR = "KR";
	public final static String LANGUAGE_US = "US";
	public final static String LANGUAGE_UK = "UK";

	/**
	 * Parsed config.ini, created by InitDynamicPreference and then shared by every change handler,
	 * which sets one property and calls save() on this same object. It must be loaded before any
	 * listener can fire, which onCreate ensures by wiring listeners only after a successful load.
	 */
	private INIFile iniConfig;
	/**
	 * Parsed prog2.ini; each prog2 helper below replaces it with a fresh INIFile before reading or
	 * writing, so no state carries over between calls.
	 */
	private INIFile AppIniConfig;
	/**
	 * Application object cast from getApplicationContext(); onCreate uses it only for the rotation
	 * setting.
	 */
	private glob_application mGlobApplication;

	/**
	 * Labels for the ends of the seek bars, loaded from resources in onCreate. They must be set
	 * before createPreferenceHierarchy runs, because the SeekBarPreference constructors there
	 * receive them.
	 */
	private String						insensitive_str = null;
	private String						sensitive_str = null;
	private String						bright_str = null;
	private String						normal_str = null;
	private String						quieter_str = null;
	private String						louder_str = null;
	
	private CheckBoxPreference			DefaultPlayerCheckBox = null;
	private CheckBoxPreference			WifiSignalCheckerOffCheckBox = null;

	/**
	 * The list, checkbox and seek-bar fields below are assigned in createPreferenceHierarchy. Each
	 * widget's key, where one is set, equals the config.ini key it edits.
	 */
	private ListPreference				TimeZoneList;
	private ListPreference				ImageSettingList;
	private	CheckBoxPreference			ProfileTypeCheckBox;

	/**
	 * Shows brightness shifted up by one from the file. The loader adds 1 and
	 * onSharedPreferenceChanged subtracts 1, so a stored 0..4 appears as 1..5.
	 */
	private SeekBarPreference			BrightnessSeekBar;

	private CheckBoxPreference			NormalRecordCheckBox = null;
	private CheckBoxPreference			VoiceRecordCheckBox = null;
	private CheckBoxPreference			DateDisplayCheckBox = null;
	private ListPreference				NormalRecordTimeList = null;
    private ListPreference				EventRecordTimeList = null;
	/**
	 * Its stored value decides whether StorageRateList is enabled: 0 disables the rate list at
	 * load, and choosing index 1 in the listener enables it.
	 */
	private ListPreference				StorageSettingList = null;
	/**
	 * Created without entries; InitDynamicPreference supplies the entry strings and values once it
	 * knows the platform version.
	 */
	private ListPreference				StorageRateList = null;
  private CheckBoxPreference			AutoParkingCheckBox = null;
	
	/**
	 * Normal-mode g-sensor bars with keys NORMALSENSOR1..3, stored in section Tab2 with values in
	 * 0..100.
	 */
	private SeekBarPreference			NormalGSensorTopBottomSeekBar = null;
	private SeekBarPreference			NormalGSensorLeftRightSeekBar = null;
	private SeekBarPreference			NormalGSensorFrontBackSeekBar = null;

	/**
	 * Parking-mode g-sensor bars with keys PARKINGSENSOR1..3, also in section Tab2 with values in
	 * 0..100.
	 */
	private SeekBarPreference			ParkingGSensorTopBottomSeekBar = null;
	private SeekBarPreference			ParkingGSensorLeftRightSeekBar = null;
	private SeekBarPreference			ParkingGSensorFrontBackSeekBar = null;
	
	private SeekBarPreference			MotionDetectionSeekBar;

	private CheckBoxPreference			LEDRecordStateCheckBox = null;
	/**
	 * These two color checkboxes get no key, so they have no SharedPreferences entry. Their state
	 * comes only from config.ini through the loader and their listeners.
	 */
	private CheckBoxPreference			LEDNormalModeColorCheckBox = null;
	private CheckBoxPreference			LEDParkingModeColorCheckBox = null;
	
	private CheckBoxPreference			StartGuideCheckBox = null;
	private CheckBoxPreference			NormalRecordStartCheckBox = null;
	private CheckBoxPreference			EventRecordStartCheckBox = null;
	private CheckBoxPreference 			RecordModeChangeCheckBox = null;
	private CheckBoxPreference 			ParkingModeRepeatAlarmCheckBox = null;
	private CheckBoxPreference 			FinishGuideCheckBox = null;
	
	private SeekBarPreference			VolumeSeekBar;

    private ListPreference				AVOUTTypeList;

	/* will be decided by language */
	private String[]					PreferenceTextArray;
	/**
	 * Entry values for StorageRateList. Value i is the string form of i, so the list index, the
	 * stored value and the index into the label arrays below are all the same number, from 0 to
	 * 17.
	 */
	private static final String[] 		storagerate_entry_index = 
	{
		"0", 
		"1", 
		"2", 
		"3", 
		"4", 
		"5", 
		"6", 
		"7", 
		"8", 
		"9", 
		"10", 
		"11", 
		"12", 
		"13", 
		"14", 
		"15", 
		"16", 
		"17"
	};
	/**
	 * Labels for the 18 storage-rate choices, used on platform releases whose version does not
	 * start with '2'. Each N/E/P triple sums to 100; for example, index 9 is "N:20 E:40 P:40".
	 */
	private static final String[] storagerate_entry_string = 
    {
		"N:20 E:60 P:20", 
		"N:30 E:50 P:20", 
		"N:40 E:40 P:20", 
		"N:50 E:30 P:20", 
		"N:60 E:20 P:20", 
		"N:20 E:50 P:30", 
		"N:30 E:40 P:30", 
		"N:40 E:30 P:30", 
		"N:50 E:20 P:30", 
		"N:20 E:40 P:40", 
		"N:30 E:30 P:40", 
		"N:40 E:20 P:40", 
		"N:20 E:30 P:50", 
		"N:30 E:20 P:50", 
		"N:20 E:20 P:60", 
		"N:40 E:60 P:0", 
		"N:50 E:50 P:0", 
		"N:60 E:40 P:0"
    };

	/**
	 * The same 18 labels with percent signs, selected when Build.VERSION.RELEASE starts with '2'.
	 * This array must stay parallel to storagerate_entry_string and storagerate_entry_index,
	 * because one index is used across all three.
	 */
	private static final String[] storagerate_entry_string_with_percent = 
    {
		"N:20% E:60% P:20%", 
		"N:30% E:50% P:20%", 
		"N:40% E:40% P:20%", 
		"N:50% E:30% P:20%", 
		"N:60% E:20% P:20%", 
		"N:20% E:50% P:30%", 
		"N:30% E:40% P:30%", 
		"N:40% E:30% P:30%", 
		"N:50% E:20% P:30%", 
		"N:20% E:40% P:40%", 
		"N:30% E:30% P:40%", 
		"N:40% E:20% P:40%", 
		"N:20% E:30% P:50%", 
		"N:30% E:20% P:50%", 
		"N:20% E:20% P:60%", 
		"N:40% E:60% P:0%", 
		"N:50% E:50% P:0%", 
		"N:60% E:40% P:0%"
    };

	/**
	 * Selects which widget UpdateSummary rewrites. The constants are named after config.ini keys;
	 * E_SpeedUnit and E_FileFormat have no widget, so they fall to the default branch and change
	 * nothing.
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
	}

	/**
	 * Path of app.ini under the root path, set together with mIniPath in onCreate.
	 */
	private String				mAppIniPath;
	/**
	 * Full path of config.ini, <root>/Config/config.ini. It is set only when the path extra is
	 * non-empty; otherwise it keeps its default null.
	 */
	private String				mIniPath;
	private String				mDefaultExternalRootPath;
	/**
	 * Mode bitmask from the intent; createPreferenceHierarchy, InitDynamicPreference and
	 * InitPreferenceEvent all test PREF_FW_CONF_MODE in it.
	 */
	private int					mConfMode;

	/**
	 * Sets orientation, reads the intent extras, builds the tree, then loads config.ini. On a load
	 * error it shows a toast and closes; otherwise it wires the listeners. The order of the later
	 * steps matters, as the comments below explain.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
	    super.onCreate(savedInstanceState);
		
		mGlobApplication = (glob_application)getApplicationContext();

		// isAutoRotation maps 2 to portrait and 1 to landscape; any other value leaves the
		// orientation to the system.
		int ret = mGlobApplication.isAutoRotation();
		if(ret == 2) //Portrait
		{
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}else if(ret == 1) //Landscape
		{
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		}else
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);

		iniConfig = null;

		// The root path extra. For a root of "/storage/x", mIniPath becomes
		// "/storage/x/Config/config.ini". A null or empty extra leaves all three paths unset.
		String result_str = getIntent().getExtras().getString(PREF_OPER_PATH);
		if((result_str != null) && (result_str.compareTo("") != 0))
		{
			mIniPath = result_str + "/Config/config.ini";
			mAppIniPath = result_str + "/Config/app.ini";
			mDefaultExternalRootPath = result_str;
		}

		mConfMode = 0;
		// Read before createPreferenceHierarchy, because that method decides from this bitmask
		// whether to build any settings at all.
		mConfMode = getIntent().getExtras().getInt(PREF_CONF_MODE);
		
		// Label strings are resolved here, ahead of the tree build that hands them to every
		// SeekBarPreference.
		insensitive_str = getString(R.string.configuration_insensitive);
		sensitive_str = getString(R.string.configuration_sensitive);
		bright_str = getString(R.string.configuration_bright);
		normal_str = getString(R.string.configuration_normal);
		quieter_str = getString(R.string.configuration_quieter);
		louder_str = getString(R.string.configuration_louder);

        /* load the dynamic preferences */
		setPreferenceScreen(createPreferenceHierarchy());

		iniConfig = null;
		/* remove the previous custom preference which SharedPreferences displayed  */
		RemovePreviousPreference();

		/* control the each preference file path and set the previous custom preference  */
		int ret2 = InitDynamicPreference();
		// On failure the activity closes with the leftin/leftout transition, and no listeners are
		// attached.
		if(ret2 < 0)
		{
			String tmp_string = getString(R.string.conf_file_error);
			Toast toast = Toast.makeText(this, tmp_string, Toast.LENGTH_LONG);
			toast.show();

			finish();
		    overridePendingTransition(R.anim.leftin, R.anim.leftout);
		}
		else
		{
			// Listeners are wired only after loading. The setChecked, setValueIndex and setPos
			// calls made while loading therefore reach no handler, and nothing is written back to
			// config.ini during startup.
			InitPreferenceEvent();
		}
	}

	/**
	 * Nothing is flushed here, because every handler saves config.ini as soon as its value
	 * changes.
	 */
	@Override
	protected void onPause()
	{
		super.onPause();
	}
	
	/**
	 * Builds Root, then Root/FW with three sub-screens: BASIC (time zone, an image sub-screen and
	 * a recording sub-screen), SENSITIVITY (normal, parking and motion sub-screens) and ETCETERA
	 * (LED checkboxes, a verbal-guide sub-screen, volume and AV out). Widgets are stored in fields
	 * as they are created, so later methods can reach them without findPreference.
	 */
	public PreferenceScreen createPreferenceHierarchy() 
	{
		// Root
		PreferenceManager		prefMgr = getPreferenceManager();
		PreferenceScreen		pref_screen_main_root = prefMgr.createPreferenceScreen(this);
		String					tmpModelName;

    	tmpModelName = glob_application.getApplicationFullModelName(MODEL_NAME);

		pref_screen_main_root.setTitle(tmpModelName);

		// The whole FW subtree depends on this bit; when it is clear, the returned root has a
		// title and no children.
		if((mConfMode & PREF_FW_CONF_MODE) == PREF_FW_CONF_MODE)
		{
			// Root/FW
			PreferenceScreen		pref_screen_fw_root = prefMgr.createPreferenceScreen(this);

			String title_str = getString(R.string.FW_SETTING_TITLE);
			pref_screen_fw_root.setTitle(title_str);

			String summary_str = getString(R.string.FW_SETTING_TITLE);
			pref_screen_fw_root.setSummary(summary_str);
			{
				// Root/FW/BASIC
				PreferenceScreen		pref_screen_basic = prefMgr.createPreferenceScreen(this);

				title_str = getString(R.string.BASIC_SETTING);
				pref_screen_basic.setTitle(title_str);

				summary_str = getString(R.string.BASIC_SETTING_DESCRIPTION);
				pref_screen_basic.setSummary(summary_str);
				{
					/* TimeZone Begin */
					TimeZoneList = new ListPreference(this);
					// Key strings here equal config.ini key names, and onSharedPreferenceChanged
					// compares incoming keys against these same literals, so a rename must be made
					// in both places.
					TimeZoneList.setKey("TimeZone");

					title_str = getString(R.string.BASIC_SETTING_TITLE_TIMEZONE);
					TimeZoneList.setTitle(title_str);

					summary_str = getString(R.string.BASIC_SETTING_TITLE_TIMEZONE);
					TimeZoneList.setSummary(summary_str);

					// The selected entry value is written to config.ini as it is, and
					// UpdateSummary uses it as an index into timezone_list. The two arrays must
					// therefore stay aligned index for index, with values 0..398 as the loader
					// checks.
					String[] entry_array = getResources().getStringArray(R.array.timezone_list);
					TimeZoneList.setEntries(entry_array);

					String[] entry_value_array = getResources().getStringArray(R.array.timezone_index);
					TimeZoneList.setEntryValues(entry_value_array);

					String dialog_title_str = getString(R.string.BASIC_SETTING_TITLE_TIMEZONE);
					TimeZoneList.setDialogTitle(dialog_title_str);

					pref_screen_basic.addPreference(TimeZoneList);
					/* TimeZone End */
				}

				// Root/FW/BASIC/IMAGESETTING
				{
					/* ImageSetting Begin */
				    PreferenceScreen		pref_screen_basic_image_setting = prefMgr.createPreferenceScreen(this);

					title_str = getString(R.string.BASIC_SETTING_TITLE_IMAGESETTING);
					pref_screen_basic_image_setting.setTitle(title_str);

					summary_str = getString(R.string.BASIC_SETTING_TITLE_IMAGESETTING);
					pref_screen_basic_image_setting.setSummary(summary_str);
					{
						ImageSettingList = new ListPreference(this);
						ImageSettingList.setKey("ImageSetting");
    
						title_str = getString(R.string.BASIC_SETTING_CONF_IMAGEQUALITY);
						ImageSettingList.setTitle(title_str);
    
						summary_str = getString(R.string.BASIC_SETTING_CONF_IMAGEQUALITY);
						ImageSettingList.setSummary(summary_str);
    
						// The list index is the stored value minus 2. For example, a stored 3
						// selects index 1 here, and UpdateSummary shows
						// video_resolution_SEHD_list[1].
						String[] entry_array = getResources().getStringArray(R.array.video_resolution_SEHD_list);
						ImageSettingList.setEntries(entry_array);
    
						String[] entry_value_array = getResources().getStringArray(R.array.video_resolution_SEHD_index);
						ImageSettingList.setEntryValues(entry_value_array);
    
						String dialog_title_str = getString(R.string.BASIC_SETTING_CONF_IMAGEQUALITY);
						ImageSettingList.setDialogTitle(dialog_title_str);
    
						pref_screen_basic_image_setting.addPreference(ImageSettingList);
					}
					{
						// Brightness bar built with 1, 5 and 3 and the normal/bright labels. The 1
						// and 5 match the 1..5 range the loader produces by adding 1 to the stored
						// 0..4.
						BrightnessSeekBar = new SeekBarPreference(this, 1, 5, 3, normal_str, bright_str);
						BrightnessSeekBar.setKey("Brightness");
    
						title_str = getString(R.string.BASIC_SETTING_CONF_BRIGHTNESS);
						BrightnessSeekBar.setTitle(title_str);
    
						summary_str = getString(R.string.BASIC_SETTING_CONF_BRIGHTNESS);
						BrightnessSeekBar.setSummary(summary_str);
    
						String dialog_title_str = getString(R.string.BASIC_SETTING_CONF_BRIGHTNESS);
						BrightnessSeekBar.setDialogTitle(dialog_title_str);
						// Persistence lets the bar's value be stored under its key in
						// SharedPreferences, and that is how onSharedPreferenceChanged learns of a
						// brightness change.
						BrightnessSeekBar.setPersistent(true);
    
						pref_screen_basic_image_setting.addPreference(BrightnessSeekBar);
					}
					pref_screen_basic.addPreference(pref_screen_basic_image_setting);
					/* ImageSetting End */
				}

				// Root/FW/BASIC/RECORDINGSETTING
				{
					/* RecordingSetting Begin */
				    PreferenceScreen		pref_screen_basic_recording_setting = prefMgr.createPreferenceScreen(this);

					title_str = getString(R.string.BASIC_SETTING_TITLE_RECORDINGSETTING);
					pref_screen_basic_recording_setting.setTitle(title_str);

					summary_str = getString(R.string.BASIC_SETTING_TITLE_RECORDINGSETTING);
					pref_screen_basic_recording_setting.setSummary(summary_str);
					{
						// The recording checkboxes use only their change listeners to reach
						// config.ini. The Tab1 handlers store "0" for checked and "1" for
						// unchecked.
						NormalRecordCheckBox = new CheckBoxPreference(this);
						NormalRecordCheckBox.setKey("NormalRecord");
    
						title_str = getString(R.string.BASIC_SETTING_CONF_NORMALRECORD);
						NormalRecordCheckBox.setTitle(title_str);
    
						summary_str = getString(R.string.BASIC_SETTING_CONF_NORMALRECORD);
						NormalRecordCheckBox.setSummary(summary_str);
    
						pref_screen_basic_recording_setting.addPreference(NormalRecordCheckBox);
					}
					{
						VoiceRecordCheckBox = new CheckBoxPreference(this);
						VoiceRecordCheckBox.setKey("VoiceRecord");
    
						title_str = getString(R.string.BASIC_SETTING_CONF_VOICERECORD);
						VoiceRecordCheckBox.setTitle(title_str);
    
						summary_str = getString(R.string.BASIC_SETTING_CONF_VOICERECORD);
						VoiceRecordCheckBox.setSummary(summary_str);
    
						pref_screen_basic_recording_setting.addPreference(VoiceRecordCheckBox);
					}
					{
						DateDisplayCheckBox = new CheckBoxPreference(this);
						DateDisplayCheckBox.setKey("DateDisplay");
    
						title_str = getString(R.string.BASIC_SETTING_CONF_DATETIME);
						DateDisplayCheckBox.setTitle(title_str);
    
						summary_str = getString(R.string.BASIC_SETTING_CONF_DATETIME);
						DateDisplayCheckBox.setSummary(summary_str);
    
						pref_screen_basic_recording_setting.addPreference(DateDisplayCheckBox);
					}
					{
						// Entry values are written to config.ini as they are, and the loader
						// accepts only 1..3 for this key, so the value strings in
						// recorddurationalways_index must stay within that range.
						NormalRecordTimeList = new ListPreference(this);
						NormalRecordTimeList.setKey("NormalRecordTime");
    
						title_str = getString(R.string.BASIC_SETTING_CONF_NORMALRECORDINGUNIT);
						NormalRecordTimeList.setTitle(title_str);
    
						summary_str = getString(R.string.BASIC_SETTING_CONF_NORMALRECORDINGUNIT);
						NormalRecordTimeList.setSummary(summary_str);
    
						String[] entry_array = getResources().getStringArray(R.array.recorddurationalways_list);
						NormalRecordTimeList.setEntries(entry_array);
    
						String[] entry_value_array = getResources().getStringArray(R.array.recorddurationalways_index);
						NormalRecordTimeList.setEntryValues(entry_value_array);
    
						String dialog_title_str = getString(R.string.BASIC_SETTING_CONF_NORMALRECORDINGUNIT);
						NormalRecordTimeList.setDialogTitle(dialog_title_str);
    
						pref_screen_basic_recording_setting.addPreference(NormalRecordTimeList);
					}
					{
				        // Same scheme as NormalRecordTimeList, with its own duration arrays; the
				        // loader also bounds this key to 1..3.
				        EventRecordTimeList = new ListPreference(this);
				        EventRecordTimeList.setKey("EventRecordTime");

						title_str = getString(R.string.BASIC_SETTING_CONF_EVENTPARKINGRECORDINGUNIT);
				        EventRecordTimeList.setTitle(title_str);

						summary_str = getString(R.string.BASIC_SETTING_CONF_EVENTPARKINGRECORDINGUNIT);
				        EventRecordTimeList.setSummary(summary_str);

						String [] entry_array = getResources().getStringArray(R.array.recorddurationep_list);
						EventRecordTimeList.setEntries(entry_array);

						String [] entry_value_array = getResources().getStringArray(R.array.recorddurationep_index);
						EventRecordTimeList.setEntryValues(entry_value_array);
    
						String dialog_title_str = getString(R.string.BASIC_SETTING_CONF_EVENTPARKINGRECORDINGUNIT);
						EventRecordTimeList.setDialogTitle(dialog_title_str);
					        
						pref_screen_basic_recording_setting.addPreference(EventRecordTimeList);
					}
					{
				        // The handler parses the chosen entry value as an integer and uses it as
				        // an index into recordspacetype_list, so the values must equal their
				        // positions, with 0..1 as the loader checks.
				        StorageSettingList = new ListPreference(this);
    					StorageSettingList.setKey("StorageSetting");

						title_str = getString(R.string.BASIC_SETTING_CONF_RECORDINGSTORAGESETTING);
				        StorageSettingList.setTitle(title_str);

						summary_str = getString(R.string.BASIC_SETTING_CONF_RECORDINGSTORAGESETTING);
				        StorageSettingList.setSummary(summary_str);

						String [] entry_array = getResources().getStringArray(R.array.recordspacetype_list);
						StorageSettingList.setEntries(entry_array);

						String [] entry_value_array = getResources().getStringArray(R.array.recordspacetype_index);
						StorageSettingList.setEntryValues(entry_value_array);
    
						String dialog_title_str = getString(R.string.BASIC_SETTING_CONF_RECORDINGSTORAGESETTING);
						StorageSettingList.setDialogTitle(dialog_title_str);
					        
						pref_screen_basic_recording_setting.addPreference(StorageSettingList);
					}
					{
				        // No entries or values are set here, because the label set depends on the
				        // platform version. InitDynamicPreference fills both before the list is
				        // shown.
				        StorageRateList = new ListPreference(this);
    					StorageRateList.setKey("StorageRate");

						title_str = getString(R.string.BASIC_SETTING_CONF_RECORDINGSTORAGETYPE);
				        StorageRateList.setTitle(title_str);

						summary_str = getString(R.string.BASIC_SETTING_CONF_RECORDINGSTORAGETYPE);
				        StorageRateList.setSummary(summary_str);

						String dialog_title_str = getString(R.string.BASIC_SETTING_CONF_RECORDINGSTORAGETYPE);
						StorageRateList.setDialogTitle(dialog_title_str);
					        
						pref_screen_basic_recording_setting.addPreference(StorageRateList);
					}
					{
						// A BBCheckBoxPreference stored in a CheckBoxPreference field. Like the
						// other Tab1 checkboxes, its handler stores "0" for checked.
						AutoParkingCheckBox = new BBCheckBoxPreference(this);
						AutoParkingCheckBox.setKey("AutoParking");
    
						title_str = getString(R.string.BASIC_SETTING_CONF_AUTOSWITCHING);
						AutoParkingCheckBox.setTitle(title_str);
    
						summary_str = getString(R.string.BASIC_SETTING_CONF_AUTOSWITCHING);
						AutoParkingCheckBox.setSummary(summary_str);
    
						pref_screen_basic_recording_setting.addPreference(AutoParkingCheckBox);
					}
					pref_screen_basic.addPreference(pref_screen_basic_recording_setting);
					/* RecordingSetting End */
				}
				pref_screen_fw_root.addPreference(pref_screen_basic);
			}

			// Root/FW/SENSITIVITY
			{
				/* Sensitivity Begin */
				PreferenceScreen		pref_screen_sensitivity = prefMgr.createPreferenceScreen(this);

				title_str = getString(R.string.SENSITIVITY_SETTING);
				pref_screen_sensitivity.setTitle(title_str);

				summary_str = getString(R.string.SENSITIVITY_SETTING_DESCRIPTION);
				pref_screen_sensitivity.setSummary(summary_str);

				    // Root/FW/SENSITIVITY/NORMALGSENSOR
				{
					PreferenceScreen		pref_screen_sensitivity_normal_g_sensor = prefMgr.createPreferenceScreen(this);

					title_str = getString(R.string.SENSITIVITY_SETTING_NORMAL_G_SENSOR);
					pref_screen_sensitivity_normal_g_sensor.setTitle(title_str);

					{
						// Each sensitivity bar is built with 0, 100 and 0 and the
						// insensitive/sensitive labels. The loader bounds these keys to 0..100,
						// and onSharedPreferenceChanged writes the bar value unchanged.
						NormalGSensorTopBottomSeekBar = new SeekBarPreference(this, 0, 100, 0, insensitive_str, sensitive_str);
						NormalGSensorTopBottomSeekBar.setKey("NORMALSENSOR1");

						title_str = getString(R.string.SENSITIVITY_SETTING_CONF_NORMAL_TB);
						NormalGSensorTopBottomSeekBar.setTitle(title_str);

						summary_str = getString(R.string.SENSITIVITY_SETTING_CONF_NORMAL_TB);
						NormalGSensorTopBottomSeekBar.setSummary(summary_str);

						String dialog_title_str = getString(R.string.SENSITIVITY_SETTING_CONF_NORMAL_TB);
						NormalGSensorTopBottomSeekBar.setDialogTitle(dialog_title_str);
						NormalGSensorTopBottomSeekBar.setPersistent(true);

						pref_screen_sensitivity_normal_g_sensor.addPreference(NormalGSensorTopBottomSeekBar);
					}
					{
						NormalGSensorLeftRightSeekBar = new SeekBarPreference(this, 0, 100, 0, insensitive_str, sensitive_str);
						NormalGSensorLeftRightSeekBar.setKey("NORMALSENSOR2");

						title_str = getString(R.string.SENSITIVITY_SETTING_CONF_NORMAL_LR);
						NormalGSensorLeftRightSeekBar.setTitle(title_str);

						summary_str = getString(R.string.SENSITIVITY_SETTING_CONF_NORMAL_LR);
						NormalGSensorLeftRightSeekBar.setSummary(summary_str);

						String dialog_title_str = getString(R.string.SENSITIVITY_SETTING_CONF_NORMAL_LR);
						NormalGSensorLeftRightSeekBar.setDialogTitle(dialog_title_str);
						NormalGSensorLeftRightSeekBar.setPersistent(true);

						pref_screen_sensitivity_normal_g_sensor.addPreference(NormalGSensorLeftRightSeekBar);
					}
					{
						NormalGSensorFrontBackSeekBar = new SeekBarPreference(this, 0, 100, 0, insensitive_str, sensitive_str);
						NormalGSensorFrontBackSeekBar.setKey("NORMALSENSOR3");

						title_str = getString(R.string.SENSITIVITY_SETTING_CONF_NORMAL_FB);
						NormalGSensorFrontBackSeekBar.setTitle(title_str);

						summary_str = getString(R.string.SENSITIVITY_SETTING_CONF_NORMAL_FB);
						NormalGSensorFrontBackSeekBar.setSummary(summary_str);

						String dialog_title_str = getString(R.string.SENSITIVITY_SETTING_CONF_NORMAL_FB);
						NormalGSensorFrontBackSeekBar.setDialogTitle(dialog_title_str);
						NormalGSensorFrontBackSeekBar.setPersistent(true);

						pref_screen_sensitivity_normal_g_sensor.addPreference(NormalGSensorFrontBackSeekBar);
					}
					pref_screen_sensitivity.addPreference(pref_screen_sensitivity_normal_g_sensor);
				}

				// Root/FW/SENSITIVITY/PARKINGGSENSOR
				{
					PreferenceScreen		pref_screen_sensitivity_parking_g_sensor = prefMgr.createPreferenceScreen(this);
					title_str = getString(R.string.SENSITIVITY_SETTING_PARKING_G_SENSOR);
					pref_screen_sensitivity_parking_g_sensor.setTitle(title_str);

					{
						ParkingGSensorTopBottomSeekBar = new SeekBarPreference(this, 0, 100, 0, insensitive_str, sensitive_str);
						ParkingGSensorTopBottomSeekBar.setKey("PARKINGSENSOR1");

						title_str = getString(R.string.SENSITIVITY_SETTING_CONF_PARKING_TB);
						ParkingGSensorTopBottomSeekBar.setTitle(title_str);
						summary_str = getString(R.string.SENSITIVITY_SETTING_CONF_PARKING_TB);
						ParkingGSensorTopBottomSeekBar.setSummary(summary_str);
						String dialog_title_str = getString(R.string.SENSITIVITY_SETTING_CONF_PARKING_TB);
						ParkingGSensorTopBottomSeekBar.setDialogTitle(dialog_title_str);
						ParkingGSensorTopBottomSeekBar.setPersistent(true);

						pref_screen_sensitivity_parking_g_sensor.addPreference(ParkingGSensorTopBottomSeekBar);
					}
					{
						ParkingGSensorLeftRightSeekBar = new SeekBarPreference(this, 0, 100, 0, insensitive_str, sensitive_str);
						ParkingGSensorLeftRightSeekBar.setKey("PARKINGSENSOR2");

						title_str = getString(R.string.SENSITIVITY_SETTING_CONF_PARKING_LR);
						ParkingGSensorLeftRightSeekBar.setTitle(title_str);
						summary_str = getString(R.string.SENSITIVITY_SETTING_CONF_PARKING_LR);
						ParkingGSensorLeftRightSeekBar.setSummary(summary_str);
						String dialog_title_str = getString(R.string.SENSITIVITY_SETTING_CONF_PARKING_LR);
						ParkingGSensorLeftRightSeekBar.setDialogTitle(dialog_title_str);
						ParkingGSensorLeftRightSeekBar.setPersistent(true);

						pref_screen_sensitivity_parking_g_sensor.addPreference(ParkingGSensorLeftRightSeekBar);
					}
					{
						ParkingGSensorFrontBackSeekBar = new SeekBarPreference(this, 0, 100, 0, insensitive_str, sensitive_str);
						ParkingGSensorFrontBackSeekBar.setKey("PARKINGSENSOR3");

						title_str = getString(R.string.SENSITIVITY_SETTING_CONF_PARKING_FB);
						ParkingGSensorFrontBackSeekBar.setTitle(title_str);
						summary_str = getString(R.string.SENSITIVITY_SETTING_CONF_PARKING_FB);
						ParkingGSensorFrontBackSeekBar.setSummary(summary_str);
						String dialog_title_str = getString(R.string.SENSITIVITY_SETTING_CONF_PARKING_FB);
						ParkingGSensorFrontBackSeekBar.setDialogTitle(dialog_title_str);
						ParkingGSensorFrontBackSeekBar.setPersistent(true);

						pref_screen_sensitivity_parking_g_sensor.addPreference(ParkingGSensorFrontBackSeekBar);
					}
					pref_screen_sensitivity.addPreference(pref_screen_sensitivity_parking_g_sensor);
				}

				// Root/FW/SENSITIVITY/MOTIONDETECTION
				{
					PreferenceScreen		pref_screen_sensitivity_motion_detection = prefMgr.createPreferenceScreen(this);
					title_str = getString(R.string.SENSITIVITY_SETTING_MOD);
					pref_screen_sensitivity_motion_detection.setTitle(title_str);

					{
						MotionDetectionSeekBar = new SeekBarPreference(this, 0, 100, 0, insensitive_str, sensitive_str);
						MotionDetectionSeekBar.setKey("MOTIONSENSOR");

						title_str = getString(R.string.SENSITIVITY_SETTING_CONF_MOTIONDETECTION);
						MotionDetectionSeekBar.setTitle(title_str);

						// This placeholder summary is replaced once the loader calls UpdateSummary
						// for E_MOTIONSENSOR, which shows the numeric value instead.
						summary_str = getString(R.string.SENSITIVITY_SETTING_CONF_PARKING_TB);
						MotionDetectionSeekBar.setSummary(summary_str);

						String dialog_title_str = getString(R.string.SENSITIVITY_SETTING_CONF_MOTIONDETECTION);
						MotionDetectionSeekBar.setDialogTitle(dialog_title_str);
						MotionDetectionSeekBar.setPersistent(true);

						pref_screen_sensitivity_motion_detection.addPreference(MotionDetectionSeekBar);
					}
					pref_screen_sensitivity.addPreference(pref_screen_sensitivity_motion_detection);
				}
				pref_screen_fw_root.addPreference(pref_screen_sensitivity);
			}

			// Root/FW/ETCETERA
			{
				/* Etcetera Begin */
	    		PreferenceScreen		pref_screen_etcetera = prefMgr.createPreferenceScreen(this);
	
	    		title_str = getString(R.string.ETCETERA_SETTING);
	    		pref_screen_etcetera.setTitle(title_str);

	    		summary_str = getString(R.string.ETCETERA_SETTING_DESCRIPTION);
	    		pref_screen_etcetera.setSummary(summary_str);

		    	    {

		    	    	LEDRecordStateCheckBox = new BBCheckBoxPreference(this);
		    	    	// Only this LED checkbox uses the custom_preference layout; the other
		    	    	// checkboxes keep the default layout.
		    	    	LEDRecordStateCheckBox.setLayoutResource(R.layout.custom_preference);
		    	    	LEDRecordStateCheckBox.setKey("LED2");

		    	    	title_str = getString(R.string.ETCETERA_SETTING_CONF_LED2);
		    	    	LEDRecordStateCheckBox.setTitle(title_str);

		    	    	summary_str = getString(R.string.ETCETERA_SETTING_CONF_LED2);
		    	    	LEDRecordStateCheckBox.setSummary(summary_str);
		    	    
		    	    	pref_screen_etcetera.addPreference(LEDRecordStateCheckBox);

		    	    }
					{

		    	        // No key is set. This checkbox is driven only by config.ini's NORMALCOLOR
		    	        // value through the loader and its listener.
		    	        LEDNormalModeColorCheckBox = new BBCheckBoxPreference(this);

		    	        title_str = getString(R.string.ETCETERA_SETTING_CONF_NORMALCOLOR);
		    	        LEDNormalModeColorCheckBox.setTitle(title_str);
        
		    	        summary_str = getString(R.string.ETCETERA_SETTING_CONF_NORMALCOLOR);
		    	        LEDNormalModeColorCheckBox.setSummary(summary_str);

		    	        pref_screen_etcetera.addPreference(LEDNormalModeColorCheckBox);

					}
					{

		    	        // Also keyless; it reflects and edits PARKINGCOLOR in Tab3.
		    	        LEDParkingModeColorCheckBox = new BBCheckBoxPreference(this);

		    	        title_str = getString(R.string.ETCETERA_SETTING_CONF_PARKINGCOLOR);
		    	        LEDParkingModeColorCheckBox.setTitle(title_str);
        
		    	        summary_str = getString(R.string.ETCETERA_SETTING_CONF_PARKINGCOLOR);
		    	        LEDParkingModeColorCheckBox.setSummary(summary_str);

		    	        pref_screen_etcetera.addPreference(LEDParkingModeColorCheckBox);

					}
					
		    	    {
		    	    	// Groups the six voice-prompt toggles, whose Tab3 keys store "1" for
		    	    	// checked and "0" for unchecked.
		    	    	PreferenceScreen		pref_screen_etcetera_verbal_guide = prefMgr.createPreferenceScreen(this);

		    	    	title_str = getString(R.string.ETCETERA_SETTING_TITLE_VERBALGUIDE);
		    	    	pref_screen_etcetera_verbal_guide.setTitle(title_str);

		    	    	summary_str = getString(R.string.ETCETERA_SETTING_TITLE_VERBALGUIDE);
		    	    	pref_screen_etcetera_verbal_guide.setSummary(summary_str);

		    	    	{
		    	    		StartGuideCheckBox = new BBCheckBoxPreference(this);
		    	    		StartGuideCheckBox.setKey("STARTVOICE");

		    	    		title_str = getString(R.string.ETCETERA_SETTING_CONF_VERBALGUIDESTART);
		    	    		StartGuideCheckBox.setTitle(title_str);

		    	    		summary_str = getString(R.string.ETCETERA_SETTING_CONF_VERBALGUIDESTART);
		    	    		StartGuideCheckBox.setSummary(summary_str);
		    	    
		    	    		pref_screen_etcetera_verbal_guide.addPreference(StartGuideCheckBox);
		    	    	}
		    	    	{
		    	    		NormalRecordStartCheckBox = new BBCheckBoxPreference(this);
		    	    		NormalRecordStartCheckBox.setKey("NORMALSTARTVOICE");

		    	    		title_str = getString(R.string.ETCETERA_SETTING_CONF_NORMALRECORDSTART);
		    	    		NormalRecordStartCheckBox.setTitle(title_str);

		    	    		summary_str = getString(R.string.ETCETERA_SETTING_CONF_NORMALRECORDSTART);
		    	    		NormalRecordStartCheckBox.setSummary(summary_str);
		    	    
		    	    		pref_screen_etcetera_verbal_guide.addPreference(NormalRecordStartCheckBox);
		    	    	}
		    	    	{
		    	    		EventRecordStartCheckBox = new BBCheckBoxPreference(this);
		    	    		EventRecordStartCheckBox.setKey("EVENTSTARTVOICE");

		    	    		title_str = getString(R.string.ETCETERA_SETTING_CONF_EVENTRECORDSTART);
		    	    		EventRecordStartCheckBox.setTitle(title_str);

		    	    		summary_str = getString(R.string.ETCETERA_SETTING_CONF_EVENTRECORDSTART);
		    	    		EventRecordStartCheckBox.setSummary(summary_str);

		    	    		pref_screen_etcetera_verbal_guide.addPreference(EventRecordStartCheckBox);
		    	    	}

		    	    	{
		    	    		RecordModeChangeCheckBox = new BBCheckBoxPreference(this);
		    	    		RecordModeChangeCheckBox.setKey("CHANGERECORDMODEVOICE");

		    	    		title_str = getString(R.string.ETCETERA_SETTING_CONF_RECORDMODECHANGE);
		    	    		RecordModeChangeCheckBox.setTitle(title_str);

		    	    		summary_str = getString(R.string.ETCETERA_SETTING_CONF_RECORDMODECHANGE);
		    	    		RecordModeChangeCheckBox.setSummary(summary_str);
		    	    
		    	    		pref_screen_etcetera_verbal_guide.addPreference(RecordModeChangeCheckBox);
		    	    	}

		    	    	{
		    	    		ParkingModeRepeatAlarmCheckBox = new BBCheckBoxPreference(this);
		    	    		ParkingModeRepeatAlarmCheckBox.setKey("PARKINGMODEVOICE");

		    	    		title_str = getString(R.string.ETCETERA_SETTING_CONF_PARKINGMODE);
		    	    		ParkingModeRepeatAlarmCheckBox.setTitle(title_str);

		    	    		summary_str = getString(R.string.ETCETERA_SETTING_CONF_PARKINGMODE);
		    	    		ParkingModeRepeatAlarmCheckBox.setSummary(summary_str);
		    	    
		    	    		pref_screen_etcetera_verbal_guide.addPreference(ParkingModeRepeatAlarmCheckBox);
		    	    	}

		    	    	{
		    	    		FinishGuideCheckBox = new BBCheckBoxPreference(this);
		    	    		FinishGuideCheckBox.setKey("ENDVOICE");

		    	    		title_str = getString(R.string.ETCETERA_SETTING_CONF_VERBALGUIDEEND);
		    	    		FinishGuideCheckBox.setTitle(title_str);

		    	    		summary_str = getString(R.string.ETCETERA_SETTING_CONF_VERBALGUIDEEND);
		    	    		FinishGuideCheckBox.setSummary(summary_str);
		    	    
		    	    		pref_screen_etcetera_verbal_guide.addPreference(FinishGuideCheckBox);
		    	    	}

		    	    	pref_screen_etcetera.addPreference(pref_screen_etcetera_verbal_guide);
		    	    }

					{
				        // Volume bar built with 0, 100 and 0 and the quieter/louder labels. Its
				        // stored value is the raw 0..100 number, with no offset.
				        VolumeSeekBar = new SeekBarPreference(this, 0, 100, 0, quieter_str, louder_str);
				        VolumeSeekBar.setKey("VOLUME");

				        title_str = getString(R.string.ETCETERA_SETTING_VOLUME);
				        VolumeSeekBar.setTitle(title_str);

						summary_str = getString(R.string.ETCETERA_SETTING_VOLUME);
				        VolumeSeekBar.setSummary(summary_str);

				        String dialog_title_str = getString(R.string.ETCETERA_SETTING_VOLUME);
				        VolumeSeekBar.setDialogTitle(dialog_title_str);
				        VolumeSeekBar.setPersistent(true);
		    	    
						pref_screen_etcetera.addPreference(VolumeSeekBar);
					}
					{

		    	        // The handler uses the entry value both as the stored string and as an
		    	        // index into avout_list, so avout_index must hold "0" and "1" in order,
		    	        // matching the loader's 0..1 check.
		    	        AVOUTTypeList = new ListPreference(this);
		    	        AVOUTTypeList.setKey("AVOUT");

		    	        title_str = getString(R.string.ETCETERA_SETTING_AVOUT);
		    	        AVOUTTypeList.setTitle(title_str);
		    	    
		    	        summary_str = getString(R.string.ETCETERA_SETTING_AVOUT);
		    	        AVOUTTypeList.setSummary(summary_str);

		    	        String[] entry_array = getResources().getStringArray(R.array.avout_list);
		    	        AVOUTTypeList.setEntries(entry_array);

		    	        String[] entry_value_array = getResources().getStringArray(R.array.avout_index);
		    	        AVOUTTypeList.setEntryValues(entry_value_array);

		    	        String dialog_title_str = getString(R.string.ETCETERA_SETTING_AVOUT);
		    	        AVOUTTypeList.setDialogTitle(dialog_title_str);

		    	        pref_screen_etcetera.addPreference(AVOUTTypeList);

					}
			
					pref_screen_fw_root.addPreference(pref_screen_etcetera);
					/* Etcetera End */
			}

			// The FW subtree is attached only after all its children are added, so the caller
			// receives the complete tree.
			pref_screen_main_root.addPreference(pref_screen_fw_root);
		}

		// Returned to onCreate, which installs it with setPreferenceScreen.
		return pref_screen_main_root;

	}

    /**
     * Clears every entry in the screen's SharedPreferences file, so values left from an earlier
     * visit cannot show before config.ini is loaded.
     */
    public void RemovePreviousPreference()
    {
    	SharedPreferences.Editor edit = getPreferenceScreen().getSharedPreferences().edit();
    	edit.clear();
    	// commit() writes synchronously, so the clear is done before the loader starts setting
    	// values.
    	edit.commit();
    }

	/**
	 * Turns a stored value into visible summary text for one widget. Checkbox and record-time
	 * cases show value_str. List cases look value_index up in their label array, and seek-bar
	 * cases show value_index as a number. An index outside a label array throws
	 * ArrayIndexOutOfBoundsException, which the loader's range checks prevent for values read from
	 * the file.
	 */
	public void UpdateSummary(final ENUM_INI_CATEGORY category, final String value_str, final int value_index)
	{
		switch(category)
		{
		case E_TimeZone:
		{
			String tmp_data_str;
			// The label array is fetched again on each call and kept in PreferenceTextArray, so it
			// always follows the current resource configuration.
			PreferenceTextArray = getResources().getStringArray(R.array.timezone_list);
			tmp_data_str = PreferenceTextArray[value_index];
			TimeZoneList.setSummary(tmp_data_str);
			break;
		}

		case E_ImageSetting:
		{
			String tmp_data_str;
			PreferenceTextArray = getResources().getStringArray(R.array.video_resolution_SEHD_list);
			// Undoes the offset of 2 between stored value and list position. For example, value 4
			// shows label index 2, the last of three.
			tmp_data_str = PreferenceTextArray[value_index - 2]; /* List array from 2 */
			ImageSettingList.setSummary(tmp_data_str);
			break;
		}

		case E_PROFILETYPE:
		{
			ProfileTypeCheckBox.setSummary(value_str);
			break;
		}
			
		case E_Brightness:
		{
			// Shows the 1..5 seek position, not the 0..4 value stored in the file.
			BrightnessSeekBar.setSummary(String.valueOf(value_index));
			break;
		}

		case E_NormalRecord:
		{
			NormalRecordCheckBox.setSummary(value_str);
			break;
		}

		case E_VoiceRecord:
		{
			VoiceRecordCheckBox.setSummary(value_str);
			break;
		}

		case E_DateDisplay:
		{
			DateDisplayCheckBox.setSummary(value_str);
			break;
		}

		case E_NormalRecordTime:
		{
			// Shows the raw stored string, such as "2", rather than a label from the entry array.
			NormalRecordTimeList.setSummary(value_str);
			break;
		}

		case E_EventRecordTime:
		{
			EventRecordTimeList.setSummary(value_str);
			break;
		}

		case E_StorageSetting:
		{
			String tmp_data_str;
			PreferenceTextArray = getResources().getStringArray(R.array.recordspacetype_list);
			// value_index is the stored value 0 or 1, used directly as a position in
			// recordspacetype_list.
			tmp_data_str = PreferenceTextArray[value_index];
			StorageSettingList.setSummary(tmp_data_str);
			break;
		}

		case E_StorageRate:
		{
			// The version check compares the first character of the release string with '2'. For
			// example, "2.3.6" starts with '2' and selects the percent labels. "4.4" and "10"
			// start with '4' and '1' and select the plain labels.
			String android_ver = Build.VERSION.RELEASE;
			int major_ver = android_ver.charAt(0);
			String tmp_data_str = null;
			
			if(major_ver != '2') /* android 1.x, 3.x, 4.x */
			{
				tmp_data_str = storagerate_entry_string[value_index];
			}
			else /* Android 2.x */
			{
				// Same index into the parallel percent array. For example, index 15 gives "N:40%
				// E:60% P:0%".
				tmp_data_str = storagerate_entry_string_with_percent[value_index];
			}

			StorageRateList.setSummary(tmp_data_str);
			break;
		}

		case E_AutoParking:
		{
			AutoParkingCheckBox.setSummary(value_str);
			break;
		}
			
		case E_NORMALSENSOR1:
		{
			// The six sensor bars and the motion bar show their raw 0..100 values.
			NormalGSensorTopBottomSeekBar.setSummary(String.valueOf(value_index));
			break;
		}

		case E_NORMALSENSOR2:
		{
			NormalGSensorLeftRightSeekBar.setSummary(String.valueOf(value_index));
			break;
		}
		
		case E_NORMALSENSOR3:
		{
			NormalGSensorFrontBackSeekBar.setSummary(String.valueOf(value_index));
			break;
		}

		case E_PARKINGSENSOR1:
		{
			ParkingGSensorTopBottomSeekBar.setSummary(String.valueOf(value_index));
			break;
		}

		case E_PARKINGSENSOR2:
		{
			ParkingGSensorLeftRightSeekBar.setSummary(String.valueOf(value_index));
			break;
		}
		
		case E_PARKINGSENSOR3:
		{
			ParkingGSensorFrontBackSeekBar.setSummary(String.valueOf(value_index));
			break;
		}
		case E_MOTIONSENSOR:
		{
			MotionDetectionSeekBar.setSummary(String.valueOf(value_index));
			break;
		}

		case E_LED2:
		{
			LEDRecordStateCheckBox.setSummary(value_str);
			break;
		}
		
		case E_NORMALCOLOR:
		{
			LEDNormalModeColorCheckBox.setSummary(value_str);
			break;
		}
		
		case E_PARKINGCOLOR:
		{
			LEDParkingModeColorCheckBox.setSummary(value_str);
			break;
		}

		case E_STARTVOICE:
		{
			StartGuideCheckBox.setSummary(value_str);
			break;
		}
		
		case E_NORMALSTARTVOICE:
		{
			NormalRecordStartCheckBox.setSummary(value_str);
			break;
		}
		
		case E_EVENTSTARTVOICE:
		{
			EventRecordStartCheckBox.setSummary(value_str);
			break;
		}

		case E_CHANGERECORDMODEVOICE:
		{
			RecordModeChangeCheckBox.setSummary(value_str);
			break;
		}

		case E_PARKINGMODEVOICE:
		{
			ParkingModeRepeatAlarmCheckBox.setSummary(value_str);
			break;
		}

		case E_ENDVOICE:
		{
			FinishGuideCheckBox.setSummary(value_str);
			break;
		}

		case E_VOLUME:
		{
			// Volume shows its raw 0..100 value.
			VolumeSeekBar.setSummary(String.valueOf(value_index));
			break;
		}

		case E_AVOUT:
		{
			String tmp_data_str;
			PreferenceTextArray = getResources().getStringArray(R.array.avout_list);
			// value_index 0 or 1 selects the AV out label.
			tmp_data_str = PreferenceTextArray[value_index];
			AVOUTTypeList.setSummary(tmp_data_str);
			break;
		}

		// Reached by E_SpeedUnit and E_FileFormat, which have no widget here.
		default:
			break;
		}
	}
	
	/**
	 * Reads config.ini and copies each supported field into its widget and summary. It returns -2
	 * when the file is missing or any range check fails. Fields applied before a failure stay
	 * applied. Integer.parseInt throws NumberFormatException on a value that is not a plain
	 * integer, and nothing here catches it.
	 */
	public int InitDynamicPreference()
	{
		/* load the conf file from external storage and generate the summary with that information */
		if((mConfMode & PREF_FW_CONF_MODE) == PREF_FW_CONF_MODE)
		{
			// The file must already exist; this method never creates config.ini.
			File	tmp_file = new File(mIniPath);
			if(tmp_file.exists() == false)
			{
				return -2;
			}

			// The parsed file is kept in the field, so every later handler edits and saves this
			// same object.
			iniConfig = new INIFile(tmp_file.getPath());
    
			// Section Tab1 holds the basic and recording settings. The keys are read up front and
			// checked one by one below.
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
			String StorageRate = iniConfig.getStringProperty("Tab1", "StorageRate");
			String AutoParking = iniConfig.getStringProperty("Tab1", "AutoParking");
    
			/* Field #1  */
			int tmp_data_index = Integer.parseInt(TimeZone);
			// Accepts 0..398; the value is both the list position and the index into
			// timezone_list.
			if( (tmp_data_index > 398) || (tmp_data_index < 0)) { return -2;	}
			TimeZoneList.setValueIndex(tmp_data_index);
			UpdateSummary(ENUM_INI_CATEGORY.E_TimeZone, "", tmp_data_index);

			/* Field #2 */
			tmp_data_index = Integer.parseInt(ImageSetting);
			// Accepts stored values 2..4 only, which map to list positions 0..2.
			if( (tmp_data_index > 4) || (tmp_data_index < 2)) { return -2; }

			ImageSettingList.setValueIndex(tmp_data_index - 2); /* List array from 2 */
			UpdateSummary(ENUM_INI_CATEGORY.E_ImageSetting, "", tmp_data_index);

			/* Field #3 */
			/* Field #4 */
			tmp_data_index = Integer.parseInt(Brightness);
			// Accepts 0..4, then shifts by one for the 1..5 bar. For example, a stored 2 sets the
			// bar to 3 and the summary to "3".
			if( (tmp_data_index > 4) || (tmp_data_index < 0)) { return -2; }
			tmp_data_index += 1;
			BrightnessSeekBar.setPos(tmp_data_index);
			UpdateSummary(ENUM_INI_CATEGORY.E_Brightness, "", tmp_data_index);

			/* Field #5 */
			if(NormalRecord.compareTo("0") == 0)
			{
			    // In Tab1, "0" means checked and any other string means unchecked. The same
			    // reversed encoding applies to VoiceRecord, DateDisplay and AutoParking.
			    NormalRecordCheckBox.setChecked(true);
			    UpdateSummary(ENUM_INI_CATEGORY.E_NormalRecord, "Enabled", 0);
			}
			else
			{
			    NormalRecordCheckBox.setChecked(false);
			    UpdateSummary(ENUM_INI_CATEGORY.E_NormalRecord, "Disabled", 0);
			}
			/* Field #6 */
			if(VoiceRecord.compareTo("0") == 0)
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
			/* Field #7 */
			if(DateDisplay.compareTo("0") == 0)
			{
			    DateDisplayCheckBox.setChecked(true);
			    UpdateSummary(ENUM_INI_CATEGORY.E_DateDisplay, "Enabled", 0);
			}
			else
			{
			    DateDisplayCheckBox.setChecked(false);
			    UpdateSummary(ENUM_INI_CATEGORY.E_DateDisplay, "Disabled", 0);
			}
			/* Field #8 */
			/* Field #9 */
			tmp_data_index = Integer.parseInt(NormalRecordTime);
			// Accepts 1..3. The string itself, not an index, selects the list value, so it must
			// match an entry value in recorddurationalways_index.
			if( (tmp_data_index > 3) || (tmp_data_index < 1)) { return -2; }
			NormalRecordTimeList.setValue(NormalRecordTime);
			UpdateSummary(ENUM_INI_CATEGORY.E_NormalRecordTime, NormalRecordTime, 0);

			/* Field #10 */
			tmp_data_index = Integer.parseInt(EventRecordTime);
			if( (tmp_data_index > 3) || (tmp_data_index < 1)) { return -2; }
			EventRecordTimeList.setValue(EventRecordTime);
			UpdateSummary(ENUM_INI_CATEGORY.E_EventRecordTime, EventRecordTime, 0);
			
			/* Field #11 */
			tmp_data_index = Integer.parseInt(StorageSetting);
			// Accepts 0..1, used as the list position and the label index.
			if( (tmp_data_index > 1) || (tmp_data_index < 0)) { return -2; }
			StorageSettingList.setValueIndex(tmp_data_index);
			/* Fill the storage setting */
			UpdateSummary(ENUM_INI_CATEGORY.E_StorageSetting, "", tmp_data_index);

			/* Field #12 */
			StorageRateList = (ListPreference)findPreference("StorageRate");
			
			// The entry labels are picked by the same first-character test that UpdateSummary
			// uses, so the dialog and the summary show the same style of label.
			String android_ver = Build.VERSION.RELEASE;
			int major_ver = android_ver.charAt(0); 
			
			if(major_ver != '2') /* android 1.x, 3.x, 4.x */
			{
				StorageRateList.setEntries(storagerate_entry_string);
			}
			else /* Android 2.x */
			{
				StorageRateList.setEntries(storagerate_entry_string_with_percent);
			}
			
			// The values "0".."17" make each list position equal to the stored number.
			StorageRateList.setEntryValues(storagerate_entry_index);
			
			tmp_data_index = Integer.parseInt(StorageRate);
			// Accepts 0..17. The upper bound is written as >= 18, the length of each parallel
			// array.
			if( (tmp_data_index >= 18) || (tmp_data_index < 0)) { return -2; }
			StorageRateList.setValueIndex(tmp_data_index); /* List array from 0 */
			UpdateSummary(ENUM_INI_CATEGORY.E_StorageRate, "", tmp_data_index);

			// A StorageSetting of "0" keeps the rate list disabled. Any other string enables it,
			// and the listener later decides the same thing by list position.
			if(StorageSetting.compareTo("0") == 0)
			{
				StorageRateList.setEnabled(false);
			}
			else
			{
				StorageRateList.setEnabled(true);
			}

			/* Field #13 */
			if(AutoParking.compareTo("0") == 0)
			{
			    // Same reversed Tab1 encoding: "0" checks AutoParking.
			    AutoParkingCheckBox.setChecked(true);
			    UpdateSummary(ENUM_INI_CATEGORY.E_AutoParking, "Enabled", 0);
			}
			else
			{
				AutoParkingCheckBox.setChecked(false);
			    UpdateSummary(ENUM_INI_CATEGORY.E_AutoParking, "Disabled", 0);
			}

			// Section Tab2 holds the seven sensitivity values. Each is checked to 0..100 and then
			// set on its bar unchanged.
			String NORMALSENSOR1 = iniConfig.getStringProperty("Tab2", "NORMALSENSOR1");
			String NORMALSENSOR2 = iniConfig.getStringProperty("Tab2", "NORMALSENSOR2");
			String NORMALSENSOR3 = iniConfig.getStringProperty("Tab2", "NORMALSENSOR3");
			String PARKINGSENSOR1 = iniConfig.getStringProperty("Tab2", "PARKINGSENSOR1");
			String PARKINGSENSOR2 = iniConfig.getStringProperty("Tab2", "PARKINGSENSOR2");
			String PARKINGSENSOR3 = iniConfig.getStringProperty("Tab2", "PARKINGSENSOR3");
			String MOTIONSENSOR = iniConfig.getStringProperty("Tab2", "MOTIONSENSOR");

			tmp_data_index = Integer.parseInt(NORMALSENSOR1);
			if( (tmp_data_index > 100) || (tmp_data_index < 0)) { return -2; }
			NormalGSensorTopBottomSeekBar.setPos(tmp_data_index);
			UpdateSummary(ENUM_INI_CATEGORY.E_NORMALSENSOR1, "", tmp_data_index);

			tmp_data_index = Integer.parseInt(NORMALSENSOR2);
			if( (tmp_data_index > 100) || (tmp_data_index < 0)) { return -2; }
			NormalGSensorLeftRightSeekBar.setPos(tmp_data_index);
			UpdateSummary(ENUM_INI_CATEGORY.E_NORMALSENSOR2, "", tmp_data_index);

			tmp_data_index = Integer.parseInt(NORMALSENSOR3);
			if( (tmp_data_index > 100) || (tmp_data_index < 0)) { return -2; }
			NormalGSensorFrontBackSeekBar.setPos(tmp_data_index);
			UpdateSummary(ENUM_INI_CATEGORY.E_NORMALSENSOR3, "", tmp_data_index);

			tmp_data_index = Integer.parseInt(PARKINGSENSOR1);
			if( (tmp_data_index > 100) || (tmp_data_index < 0)) { return -2; }
			ParkingGSensorTopBottomSeekBar.setPos(tmp_data_index);
			UpdateSummary(ENUM_INI_CATEGORY.E_PARKINGSENSOR1, "", tmp_data_index);

			tmp_data_index = Integer.parseInt(PARKINGSENSOR2);
			if( (tmp_data_index > 100) || (tmp_data_index < 0)) { return -2; }
			ParkingGSensorLeftRightSeekBar.setPos(tmp_data_index);
			UpdateSummary(ENUM_INI_CATEGORY.E_PARKINGSENSOR2, "", tmp_data_index);

			tmp_data_index = Integer.parseInt(PARKINGSENSOR3);
			if( (tmp_data_index > 100) || (tmp_data_index < 0)) { return -2; }
			ParkingGSensorFrontBackSeekBar.setPos(tmp_data_index);
			UpdateSummary(ENUM_INI_CATEGORY.E_PARKINGSENSOR3, "", tmp_data_index);

			tmp_data_index = Integer.parseInt(MOTIONSENSOR);
			if( (tmp_data_index > 100) || (tmp_data_index < 0)) { return -2; }
			MotionDetectionSeekBar.setPos(tmp_data_index);
			UpdateSummary(ENUM_INI_CATEGORY.E_MOTIONSENSOR, "", tmp_data_index);

			// Section Tab3 holds the LED, voice, volume and AV out settings. Unlike Tab1, these
			// checkboxes treat "1" as checked.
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

			// Only the exact string "1" checks the box; "0", "7" or any other string leaves it
			// unchecked.
			if(LED2.compareTo("1") == 0)
			{
			    LEDRecordStateCheckBox.setChecked(true);
			    UpdateSummary(ENUM_INI_CATEGORY.E_LED2, "Enabled", 0);
			}
			else
			{
			    LEDRecordStateCheckBox.setChecked(false);
			    UpdateSummary(ENUM_INI_CATEGORY.E_LED2, "Disabled", 0);
			}

			// The color keys are written as "1" or "7" by their listeners. On load, "1" reads as
			// checked, and "7" or anything else reads as unchecked.
			if(NORMALCOLOR.compareTo("1") == 0)
			{
			    LEDNormalModeColorCheckBox.setChecked(true);
			    UpdateSummary(ENUM_INI_CATEGORY.E_NORMALCOLOR, "Enabled", 0);
			}
			else
			{
			    LEDNormalModeColorCheckBox.setChecked(false);
			    UpdateSummary(ENUM_INI_CATEGORY.E_NORMALCOLOR, "Disabled", 0);
			}

			if(PARKINGCOLOR.compareTo("1") == 0)
			{
			    LEDParkingModeColorCheckBox.setChecked(true);
			    UpdateSummary(ENUM_INI_CATEGORY.E_PARKINGCOLOR, "Enabled", 0);
			}
			else
			{
			    LEDParkingModeColorCheckBox.setChecked(false);
			    UpdateSummary(ENUM_INI_CATEGORY.E_PARKINGCOLOR, "Disabled", 0);
			}

			// The voice-prompt keys follow the plain Tab3 rule: "1" checks the box and anything
			// else clears it.
			if(STARTVOICE.compareTo("1") == 0)
			{
				StartGuideCheckBox.setChecked(true);
				UpdateSummary(ENUM_INI_CATEGORY.E_STARTVOICE, "Enabled", 0);
			}
			else
			{
				StartGuideCheckBox.setChecked(false);
				UpdateSummary(ENUM_INI_CATEGORY.E_STARTVOICE, "Disabled", 0);
			}

			if(NORMALSTARTVOICE.compareTo("1") == 0)
			{
				NormalRecordStartCheckBox.setChecked(true);
				UpdateSummary(ENUM_INI_CATEGORY.E_NORMALSTARTVOICE, "Enabled", 0);
			}
			else
			{
				NormalRecordStartCheckBox.setChecked(false);
				UpdateSummary(ENUM_INI_CATEGORY.E_NORMALSTARTVOICE, "Disabled", 0);
			}
			
			if(EVENTSTARTVOICE.compareTo("1") == 0)
			{
				EventRecordStartCheckBox.setChecked(true);
				UpdateSummary(ENUM_INI_CATEGORY.E_EVENTSTARTVOICE, "Enabled", 0);
			}
			else
			{
				EventRecordStartCheckBox.setChecked(false);
				UpdateSummary(ENUM_INI_CATEGORY.E_EVENTSTARTVOICE, "Disabled", 0);
			}

			if(CHANGERECORDMODEVOICE.compareTo("1") == 0)
			{
				RecordModeChangeCheckBox.setChecked(true);
				UpdateSummary(ENUM_INI_CATEGORY.E_CHANGERECORDMODEVOICE, "Enabled", 0);
			}
			else
			{
				RecordModeChangeCheckBox.setChecked(false);
				UpdateSummary(ENUM_INI_CATEGORY.E_CHANGERECORDMODEVOICE, "Disabled", 0);
			}

			if(PARKINGMODEVOICE.compareTo("1") == 0)
			{
				ParkingModeRepeatAlarmCheckBox.setChecked(true);
				UpdateSummary(ENUM_INI_CATEGORY.E_PARKINGMODEVOICE, "Enabled", 0);
			}
			else
			{
				ParkingModeRepeatAlarmCheckBox.setChecked(false);
				UpdateSummary(ENUM_INI_CATEGORY.E_PARKINGMODEVOICE, "Disabled", 0);
				}

			if(ENDVOICE.compareTo("1") == 0)
			{
				FinishGuideCheckBox.setChecked(true);
				UpdateSummary(ENUM_INI_CATEGORY.E_ENDVOICE, "Enabled", 0);
			}
			else
			{
			    FinishGuideCheckBox.setChecked(false);
				UpdateSummary(ENUM_INI_CATEGORY.E_ENDVOICE, "Disabled", 0);
			}

			// Accepts 0..100, set on the volume bar unchanged.
			tmp_data_index = Integer.parseInt(VOLUME);
			if( (tmp_data_index > 100) ||(tmp_data_index < 0)) {	return -2; }
			VolumeSeekBar.setPos(tmp_data_index);
			UpdateSummary(ENUM_INI_CATEGORY.E_VOLUME, "", tmp_data_index);

			tmp_data_index = Integer.parseInt(AVOUT);
			// Accepts 0..1, used as the list position and the label index.
			if( (tmp_data_index > 1) || (tmp_data_index < 0)) {	return -2; }
			AVOUTTypeList.setValueIndex(tmp_data_index);
			UpdateSummary(ENUM_INI_CATEGORY.E_AVOUT, "", tmp_data_index);
		}

		// Also returned when the FW bit is clear, in which case nothing was loaded and onCreate
		// continues normally.
		return 0;
	}
	
	/**
	 * Attaches the change handlers. Each OnPreferenceChangeListener converts the new value into
	 * config.ini's encoding, updates the summary, writes one key and saves the whole file. Each
	 * returns true, so the widget also keeps the new value. Seek bars have no such handler; their
	 * changes arrive through onSharedPreferenceChanged once this activity is registered.
	 */
	public void InitPreferenceEvent()
	{
		// Registers this activity for SharedPreferences changes, the route by which seek-bar
		// changes reach config.ini.
		getPreferenceScreen().getSharedPreferences().registerOnSharedPreferenceChangeListener(this);
		if((mConfMode & PREF_FW_CONF_MODE) == PREF_FW_CONF_MODE)
		{
			// The chosen entry value is written as it is to Tab1/TimeZone and then parsed to index
			// the label array.
			TimeZoneList.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() 
			{
				@Override
				public boolean onPreferenceChange(Preference preference, Object newValue) 
				{
				    String val = newValue.toString();
    
				    File tmp = new File(mIniPath);
				    // Every handler saves the full file right after setting its key, so config.ini
				    // is current after each single change.
				    iniConfig.setStringProperty("Tab1","TimeZone",val);
				    iniConfig.save();

					UpdateSummary(ENUM_INI_CATEGORY.E_TimeZone, "", Integer.parseInt(val));
				    return true;
				}
			});

			// Stores the entry value as it is; UpdateSummary subtracts 2 from it to find the
			// label.
			ImageSettingList.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener()
			{
				@Override
				public boolean onPreferenceChange(Preference preference, Object newValue) 
				{
				    String val = newValue.toString();
    
				    File tmp = new File(mIniPath);
				    iniConfig.setStringProperty("Tab1","ImageSetting",val);
				    iniConfig.save();
    
				    UpdateSummary(ENUM_INI_CATEGORY.E_ImageSetting, "", Integer.parseInt(val));
				    return true;
				}
			});

			// Reversed encoding for Tab1: checking writes "0" and unchecking writes "1". For
			// example, ticking NormalRecord stores NormalRecord=0.
			NormalRecordCheckBox.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() 
			{
				@Override
				public boolean onPreferenceChange(Preference preference, Object newValue) 
				{
					String tmp = newValue.toString();
					String val;

					if(tmp.compareTo("true") == 0)
					{
						val = "0";
						UpdateSummary(ENUM_INI_CATEGORY.E_NormalRecord, "Enabled", 0);
					}
					else
					{
						val = "1";
						UpdateSummary(ENUM_INI_CATEGORY.E_NormalRecord, "Disabled", 0);
					}
    
					File tmpCFile = new File(mIniPath);
					iniConfig.setStringProperty("Tab1","NormalRecord",val);
					iniConfig.save();
					return true;
				}
			});

			VoiceRecordCheckBox.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener()
			{
				@Override
				public boolean onPreferenceChange(Preference preference, Object newValue) 
				{
					String tmp = newValue.toString();
					String val;

					if(tmp.compareTo("true") == 0)
					{
						val = "0";
						UpdateSummary(ENUM_INI_CATEGORY.E_VoiceRecord, "Enabled", 0);
					}
					else
					{
						val = "1";
						UpdateSummary(ENUM_INI_CATEGORY.E_VoiceRecord, "Disabled", 0);
					}
    
					File tmpCFile = new File(mIniPath);
					iniConfig.setStringProperty("Tab1", "VoiceRecord", val);
					iniConfig.save();
					return true;
				}
			});

			DateDisplayCheckBox.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener()
			{
				@Override
				public boolean onPreferenceChange(Preference preference, Object newValue) 
				{
					String tmp = newValue.toString();
					String val;

					if(tmp.compareTo("true") == 0)
					{
						val = "0";
						UpdateSummary(ENUM_INI_CATEGORY.E_DateDisplay, "Enabled", 0);
					}
					else
					{
						val = "1";
						UpdateSummary(ENUM_INI_CATEGORY.E_DateDisplay, "Disabled", 0);
					}
    
					File tmpCFile = new File(mIniPath);
					iniConfig.setStringProperty("Tab1", "DateDisplay", val);
					iniConfig.save();
					return true;
				}
			});

			// Stores the duration value string and shows that same string as the summary.
			NormalRecordTimeList.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener()
			{
				@Override
				public boolean onPreferenceChange(Preference preference, Object newValue) 
				{
				    String val = newValue.toString();
    
				    File tmp = new File(mIniPath);
				    iniConfig.setStringProperty("Tab1","NormalRecordTime",val);
				    iniConfig.save();
    
				    UpdateSummary(ENUM_INI_CATEGORY.E_NormalRecordTime, val, 0);
				    return true;
				}
			});

			EventRecordTimeList.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener()
			{
				@Override
				public boolean onPreferenceChange(Preference preference, Object newValue) 
				{
					String val = newValue.toString();
    
				    File tmp = new File(mIniPath);
				    iniConfig.setStringProperty("Tab1","EventRecordTime",val);
				    iniConfig.save();

				    UpdateSummary(ENUM_INI_CATEGORY.E_EventRecordTime, val, 0);
				    return true;
				}
			});

			// Saves the new storage mode, then enables StorageRateList only when the chosen value
			// sits at list position 1. At any other position, the rate list is greyed out.
			StorageSettingList.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener()
			{
				@Override
				public boolean onPreferenceChange(Preference preference, Object newValue) 
				{
				    String val = newValue.toString();
    
				    File tmp = new File(mIniPath);
				    iniConfig.setStringProperty("Tab1","StorageSetting",val);
				    iniConfig.save();
    
				    UpdateSummary(ENUM_INI_CATEGORY.E_StorageSetting, "", Integer.parseInt(val));

				    // findIndexOfValue returns the position of val among the entry values, which
				    // the loader's setValueIndex also treats as equal to the stored number.
				    int index = StorageSettingList.findIndexOfValue(val);
				    if(index == 1)
				    {
				    	StorageRateList.setEnabled(true);
				    }
				    else
				    {
				    	StorageRateList.setEnabled(false);
				    }

				    return true;
				}
			});

			// Stores the rate index "0".."17" and shows the matching label through the same
			// version-dependent array choice.
			StorageRateList.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener()
			{
				@Override
				public boolean onPreferenceChange(Preference preference, Object newValue) 
				{
				    String val = newValue.toString();
    
				    File tmp = new File(mIniPath);
				    iniConfig.setStringProperty("Tab1","StorageRate",val);
				    iniConfig.save();
    
				    UpdateSummary(ENUM_INI_CATEGORY.E_StorageRate, "", Integer.parseInt(val));
				    return true;
				}
			});

			// AutoParking uses the reversed Tab1 encoding as well: checked writes "0".
			AutoParkingCheckBox.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() 
			{
				@Override
				public boolean onPreferenceChange(Preference preference, Object newValue) 
				{
					String tmp = newValue.toString();
					String val;

					if(tmp.compareTo("true") == 0)
					{
						val = "0";
						UpdateSummary(ENUM_INI_CATEGORY.E_AutoParking, "Enabled", 0);
					}
					else
					{
						val = "1";
						UpdateSummary(ENUM_INI_CATEGORY.E_AutoParking, "Disabled", 0);
					}
    
					File tmpCFile = new File(mIniPath);
					iniConfig.setStringProperty("Tab1","AutoParking",val);
					iniConfig.save();
				    return true;
				}
			});

			getPreferenceScreen().getSharedPreferences().registerOnSharedPreferenceChangeListener(this);

			// Tab3 encoding: checking writes "1" and unchecking writes "0", the opposite of the
			// Tab1 checkboxes.
			LEDRecordStateCheckBox.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener()
			{
				@Override
				public boolean onPreferenceChange(Preference preference, Object newValue) 
				{
				    String tmp = newValue.toString();
					String val;

					if(tmp.compareTo("true") == 0)
					{
						val = "1";
						UpdateSummary(ENUM_INI_CATEGORY.E_LED2, "Enabled", 0);
					}
					else
					{
						val = "0";
						UpdateSummary(ENUM_INI_CATEGORY.E_LED2, "Disabled", 0);
					}
    
				    File tmpCFile = new File(mIniPath);
				    iniConfig.setStringProperty("Tab3", "LED2", val);
				    iniConfig.save();

				    return true;
				}
			});

			// Unchecking writes "7", not "0". The loader treats any value other than "1" as
			// unchecked, so the box reads back cleared.
			LEDNormalModeColorCheckBox.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener()
			{
				@Override
				public boolean onPreferenceChange(Preference preference, Object newValue) 
				{
					String tmp = newValue.toString();
					String val;

					if(tmp.compareTo("true") == 0)
					{
						val = "1";
						UpdateSummary(ENUM_INI_CATEGORY.E_NORMALCOLOR, "Enabled", 0);
					}
					else
					{
						val = "7";
						UpdateSummary(ENUM_INI_CATEGORY.E_NORMALCOLOR, "Disabled", 0);
					}
    
					File tmpCFile = new File(mIniPath);
					iniConfig.setStringProperty("Tab3", "NORMALCOLOR", val);
					iniConfig.save();

					return true;
				}
			});

			// Same "1"/"7" scheme as the normal-mode color, stored under PARKINGCOLOR.
			LEDParkingModeColorCheckBox.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener()
			{
				@Override
				public boolean onPreferenceChange(Preference preference, Object newValue) 
				{
					String tmp = newValue.toString();
					String val;

					if(tmp.compareTo("true") == 0)
					{
						val = "1";
						UpdateSummary(ENUM_INI_CATEGORY.E_PARKINGCOLOR, "Enabled", 0);
					}
					else
					{
						val = "7";
						UpdateSummary(ENUM_INI_CATEGORY.E_PARKINGCOLOR, "Disabled", 0);
					}

					File tmpCFile = new File(mIniPath);
					iniConfig.setStringProperty("Tab3", "PARKINGCOLOR", val);
					iniConfig.save();

					return true;
				}
			});

			// The voice-prompt handlers below all follow the plain Tab3 rule: "1" when checked,
			// "0" when not.
			StartGuideCheckBox.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener()
			{
				@Override
				public boolean onPreferenceChange(Preference preference, Object newValue) 
				{
					String tmp = newValue.toString();
					String val;

					if(tmp.compareTo("true") == 0)
					{
						val = "1";
						UpdateSummary(ENUM_INI_CATEGORY.E_STARTVOICE, "Enabled", 0);
					}
					else
					{
						val = "0";
						UpdateSummary(ENUM_INI_CATEGORY.E_STARTVOICE, "Disabled", 0);
					}
    
					File tmpCFile = new File(mIniPath);
					iniConfig.setStringProperty("Tab3", "STARTVOICE", val);
					iniConfig.save();

					return true;
				}
			});

			NormalRecordStartCheckBox.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener()
			{
				@Override
				public boolean onPreferenceChange(Preference preference, Object newValue) 
				{
					String tmp = newValue.toString();
					String val;

					if(tmp.compareTo("true") == 0)
					{
						val = "1";
						UpdateSummary(ENUM_INI_CATEGORY.E_NORMALSTARTVOICE, "Enabled", 0);
					}
					else
					{
						val = "0";
						UpdateSummary(ENUM_INI_CATEGORY.E_NORMALSTARTVOICE, "Disabled", 0);
					}
    
					File tmpCFile = new File(mIniPath);
					iniConfig.setStringProperty("Tab3", "NORMALSTARTVOICE", val);
					iniConfig.save();

					return true;
				}
			});

			EventRecordStartCheckBox.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener()
			{
				@Override
				public boolean onPreferenceChange(Preference preference, Object newValue) 
				{
					String tmp = newValue.toString();
					String val;

					if(tmp.compareTo("true") == 0)
					{
						val = "1";
						UpdateSummary(ENUM_INI_CATEGORY.E_EVENTSTARTVOICE, "Enabled", 0);
					}
					else
					{
						val = "0";
						UpdateSummary(ENUM_INI_CATEGORY.E_EVENTSTARTVOICE, "Disabled", 0);
					}
    
					File tmpCFile = new File(mIniPath);
					iniConfig.setStringProperty("Tab3", "EVENTSTARTVOICE", val);
					iniConfig.save();

					return true;
				}
			});

			RecordModeChangeCheckBox.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener()
			{
				@Override
				public boolean onPreferenceChange(Preference preference, Object newValue) 
				{
					String tmp = newValue.toString();
					String val;

					if(tmp.compareTo("true") == 0)
					{
						val = "1";
						UpdateSummary(ENUM_INI_CATEGORY.E_CHANGERECORDMODEVOICE, "Enabled", 0);

					}
					else
					{
						val = "0";
						UpdateSummary(ENUM_INI_CATEGORY.E_CHANGERECORDMODEVOICE, "Disabled", 0);
					}

					File tmpCFile = new File(mIniPath);
					iniConfig.setStringProperty("Tab3", "CHANGERECORDMODEVOICE", val);
					iniConfig.save();

					return true;
				}
			});

			ParkingModeRepeatAlarmCheckBox.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener()
			{
				@Override
				public boolean onPreferenceChange(Preference preference, Object newValue) 
				{
					String tmp = newValue.toString();
					String val;

					if(tmp.compareTo("true") == 0)
					{
						val = "1";
						UpdateSummary(ENUM_INI_CATEGORY.E_PARKINGMODEVOICE, "Enabled", 0);
					}
					else
					{
						val = "0";
						UpdateSummary(ENUM_INI_CATEGORY.E_PARKINGMODEVOICE, "Disabled", 0);
					}

					File tmpCFile = new File(mIniPath);
					iniConfig.setStringProperty("Tab3", "PARKINGMODEVOICE", val);
					iniConfig.save();

					return true;
				}
			});

			FinishGuideCheckBox.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener()
			{
				@Override
				public boolean onPreferenceChange(Preference preference, Object newValue) 
				{
					String tmp = newValue.toString();
					String val;

					if(tmp.compareTo("true") == 0)
					{
						val = "1";
						UpdateSummary(ENUM_INI_CATEGORY.E_ENDVOICE, "Enabled", 0);
					}
					else
					{
						val = "0";
						UpdateSummary(ENUM_INI_CATEGORY.E_ENDVOICE, "Disabled", 0);
					}

					File tmpCFile = new File(mIniPath);
					iniConfig.setStringProperty("Tab3", "ENDVOICE", val);
					iniConfig.save();

					return true;
				}
			});

			// Stores "0" or "1" and uses the same number as the index into avout_list for the
			// summary.
			AVOUTTypeList.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener()
			{
				@Override
				public boolean onPreferenceChange(Preference preference, Object newValue) 
				{
				    String val = newValue.toString();
    
				    File tmp = new File(mIniPath);
				    iniConfig.setStringProperty("Tab3","AVOUT",val);
				    iniConfig.save();

				    UpdateSummary(ENUM_INI_CATEGORY.E_AVOUT, "", Integer.parseInt(val));
				    return true;
				}
			});

		}
	}
	
	/**
	 * No view click handling; this activity reacts only to preference changes.
	 */
	public void onClick(View v) 
	{

	}

	public void onClick(DialogInterface dialog, int which) 
	{
	}

	/**
	 * Receives changes stored in SharedPreferences, which in this screen come from the persistent
	 * seek bars. It reads the int under the key, writes it to the matching section of config.ini,
	 * saves the file and refreshes the summary. Keys of other preferences match no branch and are
	 * ignored.
	 */
	public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key)
	{
		int value;
		// Brightness is tested on its own, outside the else-if chain below; the keys are distinct,
		// so at most one branch runs per call.
		if(key.equals("Brightness"))
		{
			value = sharedPreferences.getInt("Brightness", 0);
			File tmp = new File(mIniPath);
			UpdateSummary(ENUM_INI_CATEGORY.E_Brightness, "", value);
			// Converts the 1..5 bar back to the stored 0..4. For example, a bar at 5 writes
			// Brightness=4.
			String num_str = Integer.toString(value - 1);
			iniConfig.setStringProperty("Tab1", "Brightness", num_str);
			iniConfig.save();
		}

		// The seven Tab2 keys are written as the raw bar value, with no offset.
		if(key.equals("NORMALSENSOR1"))
		{
			value = sharedPreferences.getInt("NORMALSENSOR1", 0);
			File tmp = new File(mIniPath);
			String num_str = Integer.toString(value);
			iniConfig.setStringProperty("Tab2", "NORMALSENSOR1", num_str);
			iniConfig.save();
			UpdateSummary(ENUM_INI_CATEGORY.E_NORMALSENSOR1, "", value);
		}
		else if(key.equals("NORMALSENSOR2"))
		{
			value = sharedPreferences.getInt("NORMALSENSOR2", 0);
			File tmp = new File(mIniPath);
			String num_str = Integer.toString(value);
			iniConfig.setStringProperty("Tab2", "NORMALSENSOR2", num_str);
			iniConfig.save();
			UpdateSummary(ENUM_INI_CATEGORY.E_NORMALSENSOR2, "", value);
		}
		else if(key.equals("NORMALSENSOR3"))
		{
			value = sharedPreferences.getInt("NORMALSENSOR3", 0);
			File tmp = new File(mIniPath);
			String num_str = Integer.toString(value);
			iniConfig.setStringProperty("Tab2", "NORMALSENSOR3", num_str);
			iniConfig.save();
			UpdateSummary(ENUM_INI_CATEGORY.E_NORMALSENSOR3, "", value);
		}
		else if(key.equals("PARKINGSENSOR1"))
		{
			value = sharedPreferences.getInt("PARKINGSENSOR1", 0);
			File tmp = new File(mIniPath);
			String num_str = Integer.toString(value);
			iniConfig.setStringProperty("Tab2", "PARKINGSENSOR1", num_str);
			iniConfig.save();
			UpdateSummary(ENUM_INI_CATEGORY.E_PARKINGSENSOR1, "", value);
		}
		else if(key.equals("PARKINGSENSOR2"))
		{
			value = sharedPreferences.getInt("PARKINGSENSOR2", 0);
			File tmp = new File(mIniPath);
			String num_str = Integer.toString(value);
			iniConfig.setStringProperty("Tab2", "PARKINGSENSOR2", num_str);
			iniConfig.save();
			UpdateSummary(ENUM_INI_CATEGORY.E_PARKINGSENSOR2, "", value);
		}
		else if(key.equals("PARKINGSENSOR3"))
		{
			value = sharedPreferences.getInt("PARKINGSENSOR3", 0);
			File tmp = new File(mIniPath);
			String num_str = Integer.toString(value);
			iniConfig.setStringProperty("Tab2", "PARKINGSENSOR3", num_str);
			iniConfig.save();
			UpdateSummary(ENUM_INI_CATEGORY.E_PARKINGSENSOR3, "", value);
		}
		else if(key.equals("MOTIONSENSOR"))
		{
			value = sharedPreferences.getInt("MOTIONSENSOR", 0);
			File tmp = new File(mIniPath);
			String num_str = Integer.toString(value);
			iniConfig.setStringProperty("Tab2", "MOTIONSENSOR", num_str);
			iniConfig.save();
			UpdateSummary(ENUM_INI_CATEGORY.E_MOTIONSENSOR, "", value);
		}
		
		// Volume goes to section Tab3 as its raw 0..100 value.
		if(key.equals("VOLUME"))
		{
			value = sharedPreferences.getInt("VOLUME", 0);
			File tmp = new File(mIniPath);
			String num_str = Integer.toString(value);
			iniConfig.setStringProperty("Tab3", "VOLUME", num_str);
			iniConfig.save();
			UpdateSummary(ENUM_INI_CATEGORY.E_VOLUME, "", value);
		}
	}

	/**
	 * Unregisters the listener before teardown, so no SharedPreferences change reaches this
	 * activity after it is destroyed.
	 */
	@Override
	protected void onDestroy() 
	{
		getPreferenceScreen().getSharedPreferences().unregisterOnSharedPreferenceChangeListener(this);
		super.onDestroy();

	}

	/**
	 * Sets APP/USEPLAYER in prog2.ini, creating an empty file first if none exists, then saves.
	 */
	public void WriteDefaultPlayerConfig(String val)
	{
        String tmp_pkg_name = getApplicationContext().getPackageName();

        // The path is built from the package name as /data/data/<package>/files/prog2.ini, the
        // directory that openFileOutput writes into for this application.
        String internal_mem_dir = "/data/data/" + tmp_pkg_name + "/files/";
       	
        // prog2.ini : Standard filename
        String tmp_file_path = internal_mem_dir + "prog2.ini";

        File tmp_file = new File(tmp_file_path);

        // When the file is missing, openFileOutput creates it empty and private to the
        // application, so INIFile has a file to load and save. An IOException is only printed, and
        // the method goes on regardless.
        if( tmp_file.exists() != true)
        {
            try 
            {
				FileOutputStream fos = openFileOutput("prog2.ini", Context.MODE_PRIVATE); /* private to this application */
				fos.close();
			}
			catch (IOException e1) 
			{
				e1.printStackTrace();
			}
    	}

        // A fresh INIFile replaces the field on each call, so every write starts from what is
        // currently on disk.
        AppIniConfig = new INIFile(tmp_file.getPath());

        AppIniConfig.setStringProperty("APP", "USEPLAYER", val);
        AppIniConfig.save();
	}

	/**
	 * Same create-if-missing and save sequence as WriteDefaultPlayerConfig, but for
	 * APP/MANUALPATH.
	 */
	public void WriteManualPathConfig(String val)
	{
        String tmp_pkg_name = getApplicationContext().getPackageName();

        String internal_mem_dir = "/data/data/" + tmp_pkg_name + "/files/";
       	
        // prog2.ini : Standard filename
        String tmp_file_path = internal_mem_dir + "prog2.ini";

        File tmp_file = new File(tmp_file_path);

        if( tmp_file.exists() != true)
        {
            try 
            {
				FileOutputStream fos = openFileOutput("prog2.ini", Context.MODE_PRIVATE); /* private to this application */
				fos.close();
			}
			catch (IOException e1) 
			{
				e1.printStackTrace();
			}
    	}

        AppIniConfig = new INIFile(tmp_file.getPath());

        AppIniConfig.setStringProperty("APP", "MANUALPATH", val);
        AppIniConfig.save();
	}

	/**
	 * Returns APP/USEPLAYER from prog2.ini, or "0" when the key is absent. The file is created
	 * empty first if it does not exist.
	 */
	public String ReadDefaultPlayerConfig()
	{
		Context context;

		/* Using another context */
		context = glob_application.getAppContext();
        // The package name comes from glob_application.getAppContext(), while the file is created
        // through this activity's openFileOutput. Both point at the same application's files
        // directory.
        String tmp_pkg_name = context.getPackageName();

        String internal_mem_dir = "/data/data/" + tmp_pkg_name + "/files/";
       	
        // prog2.ini : Standard filename
        String tmp_file_path = internal_mem_dir + "prog2.ini";

        File tmp_file = new File(tmp_file_path);

        if( tmp_file.exists() != true)
        {
            try 
            {
				FileOutputStream fos = openFileOutput("prog2.ini", Context.MODE_PRIVATE); /* private to this application */
				fos.close();
			}
			catch (IOException e1) 
			{
				e1.printStackTrace();
			}
    	}

        AppIniConfig = new INIFile(tmp_file.getPath());

        String USEPLAYER = AppIniConfig.getStringProperty("APP", "USEPLAYER");

        // Falls back to "0" when the key is absent, so callers always receive a string.
        if(USEPLAYER == null)
        	USEPLAYER = "0";

        return USEPLAYER;
	}

	/**
	 * Returns APP/MANUALPATH as stored, with no default substituted, so the result is null when
	 * the key is absent.
	 */
	public String ReadManualPathConfig()
	{
		Context context;

		/* Using another context */
		context = glob_application.getAppContext();
        String tmp_pkg_name = context.getPackageName();

        String internal_mem_dir = "/data/data/" + tmp_pkg_name + "/files/";
       	
        // prog2.ini : Standard filename
        String tmp_file_path = internal_mem_dir + "prog2.ini";

        File tmp_file = new File(tmp_file_path);

        if( tmp_file.exists() != true)
        {
            try 
            {
				FileOutputStream fos = openFileOutput("prog2.ini", Context.MODE_PRIVATE); /* private to this application */
				fos.close();
			}
			catch (IOException e1) 
			{
				e1.printStackTrace();
			}
    	}

        AppIniConfig = new INIFile(tmp_file.getPath());

        String MANUALPATH = AppIniConfig.getStringProperty("APP", "MANUALPATH");

        return MANUALPATH;
	}

	/**
	 * Reads APP/WIFISIGNALCHECKER from prog2.ini with no default, creating an empty file first if
	 * none exists.
	 */
	public String ReadWIFISignalCheckerConfig()
	{
		Context context;

		/* Using another context */
		context = glob_application.getAppContext();
        String tmp_pkg_name = context.getPackageName();

        String internal_mem_dir = "/data/data/" + tmp_pkg_name + "/files/";
       	
        // prog2.ini : Standard filename
        String tmp_file_path = internal_mem_dir + "prog2.ini";

        File tmp_file = new File(tmp_file_path);

        if( tmp_file.exists() != true)
        {
            try 
            {
				FileOutputStream fos = openFileOutput("prog2.ini", Context.MODE_PRIVATE); /* private to this application */
				fos.close();
			}
			catch (IOException e1) 
			{
				e1.printStackTrace();
			}
    	}

        AppIniConfig = new INIFile(tmp_file.getPath());

        String USEPLAYER = AppIniConfig.getStringProperty("APP", "WIFISIGNALCHECKER");

        return USEPLAYER;
	}

	/**
	 * Writes APP/WIFISIGNALCHECKER into prog2.ini using the same create-if-missing, set and save
	 * steps as the other writers.
	 */
	public void WriteWIFISignalCheckerConfig(String val)
	{
        String tmp_pkg_name = getApplicationContext().getPackageName();

        String internal_mem_dir = "/data/data/" + tmp_pkg_name + "/files/";
       	
        // prog2.ini : Standard filename
        String tmp_file_path = internal_mem_dir + "prog2.ini";

        File tmp_file = new File(tmp_file_path);

        if( tmp_file.exists() != true)
        {
            try 
            {
				FileOutputStream fos = openFileOutput("prog2.ini", Context.MODE_PRIVATE); /* private to this application */
				fos.close();
			}
			catch (IOException e1) 
			{
				e1.printStackTrace();
			}
    	}

        AppIniConfig = new INIFile(tmp_file.getPath());

        AppIniConfig.setStringProperty("APP", "WIFISIGNALCHECKER", val);
        AppIniConfig.save();
	}

}
