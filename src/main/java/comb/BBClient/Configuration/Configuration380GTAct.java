/*
 * Shows an editor for a recorder's config.ini and writes each change straight back to that file.
 * onCreate takes a root folder and a mode bit field from the launching intent, builds the
 * preference tree, and wipes the stored SharedPreferences. It then loads every ini value into the
 * widgets through InitDynamicPreference and, only if that succeeds, attaches the change handlers
 * through InitPreferenceEvent. Checkbox and list edits go through per-preference change listeners,
 * while seek bar edits arrive through onSharedPreferenceChanged. Every writer shares the one
 * INIFile held in iniConfig, which InitDynamicPreference creates, and UpdateSummary turns each
 * stored value into the text shown under its row. Separate helpers read and write an app-level
 * prog2.ini in the app's private files folder.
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
import android.preference.Preference.OnPreferenceChangeListener;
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
import java.io.IOException;

/**
 * Acts as its own SharedPreferences listener, used for the seek bars, and as a view and dialog
 * click listener whose two onClick bodies do nothing.
 */
public class Configuration380GTAct extends PreferenceActivity implements SharedPreferences.OnSharedPreferenceChangeListener, View.OnClickListener, DialogInterface.OnClickListener, GlobalDefine
{
	private static final boolean PROFILE_SETTING 	= true;

	public static final String LANGUAGE_KR							= "KR";
	public static final String LANGUAGE_UK							= "UK";
	public static final String LANGUAGE_US							= "US";
	/**
	 * Bit tested against mConfMode. When the bit is clear, the screen stays empty and
	 * InitDynamicPreference returns 0 without opening any file. For example, mode 4 or 6 has the
	 * bit set and mode 2 does not.
	 */
	public static final int PREF_FW_CONF_MODE				= 4;
	/**
	 * The values of the path and mode constants match the extra keys that onCreate reads with
	 * literal strings.
	 */
	public static final String PREF_OPER_TYPE							= "oper";
	public static final String	PREF_OPER_PATH							= "path";		
	public static final String	PREF_CONF_MODE							= "mode";
	public static final String	MODEL_NAME								= "380GT";
	
	/**
	 * These preference objects are created only in createPreferenceHierarchy and only when the
	 * firmware bit is set, so they stay null otherwise. InitDynamicPreference and
	 * InitPreferenceEvent test the same bit before touching them.
	 */
	private ListPreference TimeZoneList					= null;
	private ListPreference ImageSettingList				= null;
	private CheckBoxPreference ProfileTypeCheckBox 		= null;
	private SeekBarPreference BrightnessSeekBar 		= null;
	private CheckBoxPreference NormalRecordCheckBox 	= null;
	private CheckBoxPreference VoiceRecordCheckBox 		= null;
	private CheckBoxPreference DateDisplayCheckBox		= null;
	private CheckBoxPreference DefaultPlayerCheckBox	= null;
	private CheckBoxPreference FinishGuideCheckBox		= null;
	private CheckBoxPreference WifiSignalCheckerOffCheckBox 	= null;
	
	private ListPreference SpeedUnitList 				= null;
	private ListPreference NormalRecordTimeList			= null;
	private ListPreference EventRecordTimeList			= null;
	private ListPreference StorageSettingList			= null;
	private ListPreference StorageRateList				= null;
	private CheckBoxPreference AutoParkingCheckBox 		= null;

	/**
	 * The six g-sensor bars and the motion bar below all hold raw ini values from 0 to 100, with
	 * no offset applied.
	 */
	private SeekBarPreference NormalGSensorTopBottomSeekBar  	= null;
	private SeekBarPreference NormalGSensorLeftRightSeekBar 	= null;
	private SeekBarPreference NormalGSensorFrontBackSeekBar		= null;

	private SeekBarPreference ParkingGSensorTopBottomSeekBar  	= null;
	private SeekBarPreference ParkingGSensorLeftRightSeekBar 	= null;
	private SeekBarPreference ParkingGSensorFrontBackSeekBar	= null;

	private SeekBarPreference MotionDetectionSeekBar				= null;
	private CheckBoxPreference LEDRecordStateCheckBox 			= null;
	private CheckBoxPreference LEDNormalModeColorCheckBox 		= null;
	private CheckBoxPreference LEDParkingModeColorCheckBox 		= null;
	
	private CheckBoxPreference StartGuideCheckBox 				= null;	

	private CheckBoxPreference NormalRecordStartCheckBox 		= null;
	private CheckBoxPreference EventRecordStartCheckBox 		= null;
	private CheckBoxPreference RecordModeChangeCheckBox 		= null;
	private CheckBoxPreference ParkingModeRepeatAlarmCheckBox 	= null;
	private SeekBarPreference VolumeSeekBar 					= null;
	private ListPreference AVOUTTypeList 						= null;

	/**
	 * End labels handed to the SeekBarPreference constructors. They must be loaded before
	 * createPreferenceHierarchy runs.
	 */
	private String insensitive_str									= null;
	private String sensitive_str									= null;
	private String bright_str										= null;
	private String normal_str										= null;
	private String quieter_str										= null;
	private String louder_str										= null;
	/**
	 * Bit field from the intent's "mode" extra, which is 0 when the extra is absent.
	 */
	private int mConfMode 											= 0;
	/**
	 * Full path of Config/config.ini under the folder passed in. It stays null when the "path"
	 * extra is missing or empty.
	 */
	private String mIniPath 										= null;
	private String  mAppIniPath										= null;
	private String  mDefaultExternalRootPath						= null;
	private glob_application mGlobApplication						= null;

	/**
	 * The single in-memory copy of config.ini that every change handler edits and saves. It is
	 * assigned only in InitDynamicPreference, so the handlers depend on that method having run
	 * first.
	 */
	private INIFile iniConfig = null;
	/**
	 * Reassigned on each call to the prog2.ini helpers, each of which loads the file fresh from
	 * disk.
	 */
	private INIFile AppIniConfig = null;
	/**
	 * Scratch holder for the resource string array that UpdateSummary is reading at the moment.
	 */
	private String[] PreferenceTextArray = null;
	/**
	 * One constant per value UpdateSummary can display, grouped to match the Tab1, Tab2 and Tab3
	 * sections of config.ini.
	 */
	enum	ENUM_INI_CATEGORY
	{		 
		// tab1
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
		 * Has no case in UpdateSummary, so passing it falls to the default branch and changes
		 * nothing.
		 */
		E_FileFormat,

		// tab2
		E_NORMALSENSOR1,
		E_NORMALSENSOR2,
		E_NORMALSENSOR3,
		E_PARKINGSENSOR1,
		E_PARKINGSENSOR2,
		E_PARKINGSENSOR3,
		E_MOTIONSENSOR,

		// tab3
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
	 * Entry values for the storage rate list. Choosing entry i stores the string "i", which the
	 * listener writes to StorageRate unchanged. Its 18 items line up with the 0..17 range check in
	 * InitDynamicPreference.
	 */
	private static final String[] storagerate_entry_index = {"0", "1", "2", "3", "4", "5", "6", "7", "8",
																										"9", "10", "11", "12", "13", "14", "15", "16", "17"};
	/**
	 * Labels parallel to storagerate_entry_index. In each label the three numbers add up to 100;
	 * for example, "N:30 E:50 P:20" gives 30+50+20=100.
	 */
	private static final String[] storagerate_entry_string = {"N:20 E:60 P:20", "N:30 E:50 P:20", "N:40 E:40 P:20", "N:50 E:30 P:20", "N:60 E:20 P:20",
																										"N:20 E:50 P:30", "N:30 E:40 P:30", "N:40 E:30 P:30", "N:50 E:20 P:30",
																										"N:20 E:40 P:40", "N:30 E:30 P:40", "N:40 E:20 P:40",
																										"N:20 E:30 P:50", "N:30 E:20 P:50", "N:20 E:20 P:60",
																										"N:40 E:60 P:0", "N:50 E:50 P:0", "N:60 E:40 P:0"};

	/**
	 * The same 18 labels with percent signs, used when the Android release string starts with '2'.
	 */
	private static final String[] storagerate_entry_string_with_percent = {"N:20% E:60% P:20%", "N:30% E:50% P:20%", "N:40% E:40% P:20%", "N:50% E:30% P:20%", "N:60% E:20% P:20%", 
																										"N:20% E:50% P:30%", "N:30% E:40% P:30%", "N:40% E:30% P:30%", "N:50% E:20% P:30%", 
																										"N:20% E:40% P:40%", "N:30% E:30% P:40%", "N:40% E:20% P:40%", 
																										"N:20% E:30% P:50%", "N:30% E:20% P:50%", "N:20% E:20% P:60%",
																										"N:40% E:60% P:0%", "N:50% E:50% P:0%", "N:60% E:40% P:0%"};

    
    /**
     * Order matters here: the labels before the tree, the tree before the clear, the load before
     * the listeners. Each later step reads state the earlier one sets up.
     */
    @Override
	public void onCreate(Bundle savedInstanceState) 
    {
    	super.onCreate(savedInstanceState);
    	// The cast works only because the application object is a glob_application.
    	mGlobApplication = (glob_application)getApplicationContext();
    	// A result of 2 requests portrait, 1 requests landscape, and any other value leaves the
    	// orientation to the system.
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

    	iniConfig = null;
    	// getExtras() must be non-null, so the caller has to pass extras.
    	String result_str = getIntent().getExtras().getString("path");
    	if(result_str != null) 
    	{ 
    		// An empty string is treated like a missing one and leaves every path field null.
    		if(result_str.compareTo("") != 0) 
    		{
    			// For example, a path of "/sdcard/BB" gives "/sdcard/BB/Config/config.ini".
    			mIniPath 			= result_str + "/Config/config.ini";
    			mAppIniPath 		= result_str + "/Config/app.ini";
    			mDefaultExternalRootPath = result_str;
    		}
    	}
    	mConfMode = 0;
    	// getInt returns 0 for a missing "mode" extra, which clears the firmware bit and gives an
    	// empty screen.
    	mConfMode = getIntent().getExtras().getInt("mode");

    	insensitive_str 							= getString(R.string.configuration_insensitive);
    	sensitive_str 								= getString(R.string.configuration_sensitive);
    	
    	bright_str 										= getString(R.string.configuration_bright);
    	normal_str 								= getString(R.string.configuration_normal);
    	
    	quieter_str 									= getString(R.string.configuration_quieter);
    	louder_str 									= getString(R.string.configuration_louder);
    	
    	// The screen has to be set before RemovePreviousPreference, because that method reaches
    	// SharedPreferences through getPreferenceScreen().
    	setPreferenceScreen(createPreferenceHierarchy());
    	iniConfig = null;
    	// Clearing here means widgets start from the ini values rather than from whatever an
    	// earlier session persisted. The change listener is registered only later, in
    	// InitPreferenceEvent, so values pushed into the widgets during loading are not echoed
    	// back into config.ini through onSharedPreferenceChanged.
    	RemovePreviousPreference();
    	// Any out-of-range ini value makes this return -2 at the first failure, leaving the later
    	// preferences unset. The screen then shows conf_file_error and closes. A null or
    	// non-numeric numeric field makes Integer.parseInt throw NumberFormatException, which is
    	// handled the same way.
    	int init_ret;
    	try {
    		init_ret = InitDynamicPreference();
    	} catch(NumberFormatException ex) {
    		init_ret = -2;
    	}
    	// A negative result means config.ini is missing or holds an out-of-range value. The
    	// activity shows an error and closes with a slide animation instead of offering
    	// half-loaded settings.
    	if(init_ret < 0) 
    	{    		
    		String tmp_string = getString(R.string.conf_file_error);
    		Toast.makeText(this, tmp_string, Toast.LENGTH_LONG).show();
			finish();
			overridePendingTransition(R.anim.leftin,R.anim.leftout);    		
    	} 
    	else 
    	{
    		// Listeners are attached only after a full successful load, so no handler can run
    		// while iniConfig is still null.
    		InitPreferenceEvent();
    	}
    }

	@Override
	protected void onPause()
	{
		super.onPause();
	}

	/**
	 * Builds the firmware root screen with three branches. The basic branch holds the time zone
	 * plus image and recording subscreens. The sensitivity branch holds the normal g-sensor,
	 * parking g-sensor and motion subscreens. The etcetera branch holds the LEDs, the voice guide
	 * subscreen, volume and AV out. Most keys equal the ini key names, which lets
	 * onSharedPreferenceChanged match seek bars by key. When the firmware bit is clear, the
	 * returned root has no children.
	 */
	public PreferenceScreen createPreferenceHierarchy() 
	{
		// Root
		PreferenceManager prefMgr = getPreferenceManager();
		
		PreferenceScreen pref_screen_main_root = prefMgr.createPreferenceScreen(this);
				
		if((mConfMode & PREF_FW_CONF_MODE) == PREF_FW_CONF_MODE) 
		{
			PreferenceScreen pref_screen_fw_root = prefMgr.createPreferenceScreen(this);
			String title_str = getString(R.string.FW_SETTING_TITLE);
			pref_screen_fw_root.setTitle(title_str);
			// The summary reuses the title string; summaries of individual rows are replaced later
			// by UpdateSummary with the loaded values.
			String summary_str 										= getString(R.string.FW_SETTING_TITLE);
			pref_screen_fw_root.setSummary(summary_str);

				PreferenceScreen pref_screen_basic = prefMgr.createPreferenceScreen(this);
				title_str 													= getString(R.string.BASIC_SETTING);
				pref_screen_basic.setTitle(title_str);
				summary_str 												= getString(R.string.BASIC_SETTING_DESCRIPTION);
				pref_screen_basic.setSummary(summary_str);
				
					// The ini stores the time zone as an index. InitDynamicPreference accepts
					// 0..398, so timezone_index and timezone_list need at least 399 items for
					// setValueIndex and UpdateSummary to stay in bounds.
					TimeZoneList 										= new ListPreference(this);
					TimeZoneList.setKey("TimeZone");
					title_str 													= getString(R.string.BASIC_SETTING_TITLE_TIMEZONE);
					TimeZoneList.setTitle(title_str);
					summary_str 												= getString(R.string.BASIC_SETTING_TITLE_TIMEZONE);
					TimeZoneList.setSummary(summary_str);	
					String[] entry_array 				= getResources().getStringArray(R.array.timezone_list);
					TimeZoneList.setEntries(entry_array);
					String[] entry_value_array 		= getResources().getStringArray(R.array.timezone_index);
					TimeZoneList.setEntryValues(entry_value_array);
					String dialog_title_str 					= getString(R.string.BASIC_SETTING_TITLE_TIMEZONE);
					TimeZoneList.setDialogTitle(dialog_title_str);					
					pref_screen_basic.addPreference(TimeZoneList);

					PreferenceScreen pref_screen_basic_image_setting = prefMgr.createPreferenceScreen(this);
					title_str = getString(R.string.BASIC_SETTING_TITLE_IMAGESETTING);
					pref_screen_basic_image_setting.setTitle(title_str);
					summary_str = getString(R.string.BASIC_SETTING_TITLE_IMAGESETTING);
					pref_screen_basic_image_setting.setSummary(summary_str);					

						// The ini stores image codes 2..4, and loading maps them to list positions
						// 0..2. The listener writes the chosen entry value unchanged and
						// UpdateSummary subtracts 2 from it, so the index array must hold those
						// numeric codes; value "3" shows entry 1.
						ImageSettingList = new ListPreference(this);
						ImageSettingList.setKey("ImageSetting");
						title_str = getString(R.string.BASIC_SETTING_CONF_IMAGEQUALITY);
						ImageSettingList.setTitle(title_str);
						summary_str = getString(R.string.BASIC_SETTING_CONF_IMAGEQUALITY);
						ImageSettingList.setSummary(summary_str);
						entry_array = getResources().getStringArray(R.array.video_resolution_SEHD_list);
						ImageSettingList.setEntries(entry_array);
						entry_value_array = getResources().getStringArray(R.array.video_resolution_SEHD_index);
						ImageSettingList.setEntryValues(entry_value_array);
						dialog_title_str = getString(R.string.BASIC_SETTING_CONF_IMAGEQUALITY);
						ImageSettingList.setDialogTitle(dialog_title_str);	
						pref_screen_basic_image_setting.addPreference(ImageSettingList);

						// "1" in the ini means checked, the same convention as the Tab3 flags.
						ProfileTypeCheckBox = new CheckBoxPreference(this);
						ProfileTypeCheckBox.setKey("PROFILETYPE");
						title_str 												= getString(R.string.BASIC_SETTING_CONF_PROFILETYPE);
						ProfileTypeCheckBox.setTitle(title_str);
						summary_str 											= getString(R.string.BASIC_SETTING_CONF_PROFILETYPE);		
						ProfileTypeCheckBox.setSummary(summary_str);			
						pref_screen_basic_image_setting.addPreference(ProfileTypeCheckBox);


						// The ini keeps brightness as 0..4, but this bar works one higher.
						// InitDynamicPreference adds 1 before setPos, and
						// onSharedPreferenceChanged subtracts 1 before saving.
						BrightnessSeekBar = new SeekBarPreference(this, 1, 5, 3, normal_str, bright_str);
						BrightnessSeekBar.setKey("Brightness");
						title_str 												= getString(R.string.BASIC_SETTING_CONF_BRIGHTNESS);
						BrightnessSeekBar.setTitle(title_str);
						summary_str 											= getString(R.string.BASIC_SETTING_CONF_BRIGHTNESS);		
						BrightnessSeekBar.setSummary(summary_str);
						dialog_title_str										= getString(R.string.BASIC_SETTING_CONF_BRIGHTNESS);
						BrightnessSeekBar.setDialogTitle(dialog_title_str);										
						// Persistence is what routes bar moves into SharedPreferences and so into
						// onSharedPreferenceChanged, because no per-preference listener is
						// attached to any seek bar.
						BrightnessSeekBar.setPersistent(true);
						pref_screen_basic_image_setting.addPreference(BrightnessSeekBar);	

					pref_screen_basic.addPreference(pref_screen_basic_image_setting);

					PreferenceScreen pref_screen_basic_recording_setting = prefMgr.createPreferenceScreen(this);
					title_str = getString(R.string.BASIC_SETTING_TITLE_RECORDINGSETTING);
					pref_screen_basic_recording_setting.setTitle(title_str);
					summary_str = getString(R.string.BASIC_SETTING_TITLE_RECORDINGSETTING);
					pref_screen_basic_recording_setting.setSummary(summary_str);

						// Inverted flag: an ini value of "0" shows as checked, and the listener
						// writes "0" when checked. VoiceRecord, DateDisplay and AutoParking follow
						// the same rule.
						NormalRecordCheckBox = new CheckBoxPreference(this);
						NormalRecordCheckBox.setKey("NormalRecord");
						title_str 												= getString(R.string.BASIC_SETTING_CONF_NORMALRECORD);
						NormalRecordCheckBox.setTitle(title_str);
						summary_str 											= getString(R.string.BASIC_SETTING_CONF_NORMALRECORD);		
						NormalRecordCheckBox.setSummary(summary_str);			
						pref_screen_basic_recording_setting.addPreference(NormalRecordCheckBox);					
						
						VoiceRecordCheckBox = new CheckBoxPreference(this);
						VoiceRecordCheckBox.setKey("VoiceRecord");
						title_str 												= getString(R.string.BASIC_SETTING_CONF_VOICERECORD);
						VoiceRecordCheckBox.setTitle(title_str);
						summary_str 											= getString(R.string.BASIC_SETTING_CONF_VOICERECORD);		
						VoiceRecordCheckBox.setSummary(summary_str);			
						pref_screen_basic_recording_setting.addPreference(VoiceRecordCheckBox);
						
						DateDisplayCheckBox = new CheckBoxPreference(this);
						DateDisplayCheckBox.setKey("DateDisplay");
						title_str 												= getString(R.string.BASIC_SETTING_CONF_DATETIME);
						DateDisplayCheckBox.setTitle(title_str);
						summary_str 											= getString(R.string.BASIC_SETTING_CONF_DATETIME);		
						DateDisplayCheckBox.setSummary(summary_str);			
						pref_screen_basic_recording_setting.addPreference(DateDisplayCheckBox);
						
						// The ini value is a position from 0 to 2 in speedunit_list.
						SpeedUnitList = new ListPreference(this);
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
						
						// Loaded with setValue using the raw ini string rather than by position,
						// so recorddurationalways_index must contain "1", "2" and "3". The summary
						// shows that raw number, not the entry label.
						NormalRecordTimeList = new ListPreference(this);
						NormalRecordTimeList.setKey("NormalRecordTime");
						title_str = getString(R.string.BASIC_SETTING_CONF_NORMALRECORDINGUNIT);
						NormalRecordTimeList.setTitle(title_str);
						summary_str = getString(R.string.BASIC_SETTING_CONF_NORMALRECORDINGUNIT);
						NormalRecordTimeList.setSummary(summary_str);			
						entry_array = getResources().getStringArray(R.array.recorddurationalways_list);
						NormalRecordTimeList.setEntries(entry_array);			
						entry_value_array = getResources().getStringArray(R.array.recorddurationalways_index);
						NormalRecordTimeList.setEntryValues(entry_value_array);		
						dialog_title_str = getString(R.string.BASIC_SETTING_CONF_NORMALRECORDINGUNIT);
						NormalRecordTimeList.setDialogTitle(dialog_title_str);								
						pref_screen_basic_recording_setting.addPreference(NormalRecordTimeList);
						
						// Handled like NormalRecordTimeList: raw values 1..3 are set and shown as
						// they are.
						EventRecordTimeList = new ListPreference(this);
						EventRecordTimeList.setKey("EventRecordTime");
						title_str = getString(R.string.BASIC_SETTING_CONF_EVENTPARKINGRECORDINGUNIT);
						EventRecordTimeList.setTitle(title_str);
						summary_str = getString(R.string.BASIC_SETTING_CONF_EVENTPARKINGRECORDINGUNIT);
						EventRecordTimeList.setSummary(summary_str);			
						entry_array = getResources().getStringArray(R.array.recorddurationep_list);
						EventRecordTimeList.setEntries(entry_array);			
						entry_value_array = getResources().getStringArray(R.array.recorddurationep_index);
						EventRecordTimeList.setEntryValues(entry_value_array);		
						dialog_title_str = getString(R.string.BASIC_SETTING_CONF_EVENTPARKINGRECORDINGUNIT);
						EventRecordTimeList.setDialogTitle(dialog_title_str);								
						pref_screen_basic_recording_setting.addPreference(EventRecordTimeList);	

						// The value stored here decides whether StorageRateList can be used; see
						// InitDynamicPreference and its listener.
						StorageSettingList = new ListPreference(this);
						StorageSettingList.setKey("StorageSetting");
						title_str = getString(R.string.BASIC_SETTING_CONF_RECORDINGSTORAGESETTING);
						StorageSettingList.setTitle(title_str);
						summary_str = getString(R.string.BASIC_SETTING_CONF_RECORDINGSTORAGESETTING);
						StorageSettingList.setSummary(summary_str);			
						entry_array = getResources().getStringArray(R.array.recordspacetype_list);
						StorageSettingList.setEntries(entry_array);			
						entry_value_array = getResources().getStringArray(R.array.recordspacetype_index);
						StorageSettingList.setEntryValues(entry_value_array);		
						dialog_title_str = getString(R.string.BASIC_SETTING_CONF_RECORDINGSTORAGESETTING);
						StorageSettingList.setDialogTitle(dialog_title_str);								
						pref_screen_basic_recording_setting.addPreference(StorageSettingList);	

						// Its entries and entry values are set in InitDynamicPreference, which
						// chooses the label set by Android version, so the list is empty until
						// then.
						StorageRateList = new ListPreference(this);
						StorageRateList.setKey("StorageRate");
						title_str = getString(R.string.BASIC_SETTING_CONF_RECORDINGSTORAGETYPE);
						StorageRateList.setTitle(title_str);
						summary_str = getString(R.string.BASIC_SETTING_CONF_RECORDINGSTORAGETYPE);
						StorageRateList.setSummary(summary_str);
						dialog_title_str = getString(R.string.BASIC_SETTING_CONF_RECORDINGSTORAGETYPE);
						StorageRateList.setDialogTitle(dialog_title_str);								
						pref_screen_basic_recording_setting.addPreference(StorageRateList);							

						AutoParkingCheckBox = new BBCheckBoxPreference(this);
						AutoParkingCheckBox.setKey("AutoParking");
						title_str = getString(R.string.BASIC_SETTING_CONF_AUTOSWITCHING);
						AutoParkingCheckBox.setTitle(title_str);
						summary_str = getString(R.string.BASIC_SETTING_CONF_AUTOSWITCHING);
						AutoParkingCheckBox.setSummary(summary_str);				
						pref_screen_basic_recording_setting.addPreference(AutoParkingCheckBox);

					pref_screen_basic.addPreference(pref_screen_basic_recording_setting);

				pref_screen_fw_root.addPreference(pref_screen_basic);		

				PreferenceScreen pref_screen_sensitivity = prefMgr.createPreferenceScreen(this);
				title_str = getString(R.string.SENSITIVITY_SETTING);
				pref_screen_sensitivity.setTitle(title_str);				
				summary_str = getString(R.string.SENSITIVITY_SETTING_DESCRIPTION);
				pref_screen_sensitivity.setSummary(summary_str);

					
					PreferenceScreen pref_screen_sensitivity_normal_g_sensor = prefMgr.createPreferenceScreen(this);
					title_str = getString(R.string.SENSITIVITY_SETTING_NORMAL_G_SENSOR);
					pref_screen_sensitivity_normal_g_sensor.setTitle(title_str);
					
						// Each sensor bar holds the ini value 0..100 directly, with no offset.
						NormalGSensorTopBottomSeekBar = new SeekBarPreference(this, 0, 100, 0, insensitive_str, sensitive_str);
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

					pref_screen_sensitivity.addPreference(pref_screen_sensitivity_normal_g_sensor);
					
					PreferenceScreen pref_screen_sensitivity_parking_g_sensor = prefMgr.createPreferenceScreen(this);
					title_str = getString(R.string.SENSITIVITY_SETTING_PARKING_G_SENSOR);
					pref_screen_sensitivity_parking_g_sensor.setTitle(title_str);
					
						// Parking g-sensor bars hold ini values 0..100 directly, like the normal
						// ones.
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

					pref_screen_sensitivity.addPreference(pref_screen_sensitivity_parking_g_sensor);

					PreferenceScreen pref_screen_sensitivity_motion_detection = prefMgr.createPreferenceScreen(this);
					title_str = getString(R.string.SENSITIVITY_SETTING_MOD);
					pref_screen_sensitivity_motion_detection.setTitle(title_str);					
					
						// Motion detection holds an ini value of 0..100 directly.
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

					pref_screen_sensitivity.addPreference(pref_screen_sensitivity_motion_detection);
					
				pref_screen_fw_root.addPreference(pref_screen_sensitivity);		
				
				PreferenceScreen pref_screen_etcetera = prefMgr.createPreferenceScreen(this);
				title_str = getString(R.string.ETCETERA_SETTING);
				pref_screen_etcetera.setTitle(title_str);		
				summary_str = getString(R.string.ETCETERA_SETTING_DESCRIPTION);
				pref_screen_etcetera.setSummary(summary_str);

					// The only LED row with a custom layout resource. Checked means ini "1".
					LEDRecordStateCheckBox = new BBCheckBoxPreference(this);	
					LEDRecordStateCheckBox.setLayoutResource(R.layout.custom_preference);
					LEDRecordStateCheckBox.setKey("LED2");
					title_str 											= getString(R.string.ETCETERA_SETTING_CONF_LED2);
					LEDRecordStateCheckBox.setTitle(title_str);
					summary_str 										= getString(R.string.ETCETERA_SETTING_CONF_LED2);		
					LEDRecordStateCheckBox.setSummary(summary_str);			
					pref_screen_etcetera.addPreference(LEDRecordStateCheckBox);	
					
					// No key is set, so this box is reached only through its field and its change
					// listener, never through onSharedPreferenceChanged. The same holds for the
					// parking color box below.
					LEDNormalModeColorCheckBox = new BBCheckBoxPreference(this);	
					title_str 											= getString(R.string.ETCETERA_SETTING_CONF_NORMALCOLOR);
					LEDNormalModeColorCheckBox.setTitle(title_str);
					summary_str 										= getString(R.string.ETCETERA_SETTING_CONF_NORMALCOLOR);		
					LEDNormalModeColorCheckBox.setSummary(summary_str);			
					pref_screen_etcetera.addPreference(LEDNormalModeColorCheckBox);
					
					LEDParkingModeColorCheckBox = new BBCheckBoxPreference(this);	
					title_str 											= getString(R.string.ETCETERA_SETTING_CONF_PARKINGCOLOR);
					LEDParkingModeColorCheckBox.setTitle(title_str);
					summary_str 										= getString(R.string.ETCETERA_SETTING_CONF_PARKINGCOLOR);		
					LEDParkingModeColorCheckBox.setSummary(summary_str);			
					pref_screen_etcetera.addPreference(LEDParkingModeColorCheckBox);
					
					PreferenceScreen pref_screen_etcetera_verbal_guide = prefMgr.createPreferenceScreen(this);
					title_str = getString(R.string.ETCETERA_SETTING_TITLE_VERBALGUIDE);
					pref_screen_etcetera_verbal_guide.setTitle(title_str);
					summary_str = getString(R.string.ETCETERA_SETTING_TITLE_VERBALGUIDE);
					pref_screen_etcetera_verbal_guide.setSummary(summary_str);
					
						// The six voice guide boxes all use the Tab3 rule that "1" means checked.
						StartGuideCheckBox = new BBCheckBoxPreference(this);
						StartGuideCheckBox.setKey("STARTVOICE");
						title_str 												= getString(R.string.ETCETERA_SETTING_CONF_VERBALGUIDESTART);
						StartGuideCheckBox.setTitle(title_str);
						summary_str 											= getString(R.string.ETCETERA_SETTING_CONF_VERBALGUIDESTART);		
						StartGuideCheckBox.setSummary(summary_str);			
						pref_screen_etcetera_verbal_guide.addPreference(StartGuideCheckBox);
						
						NormalRecordStartCheckBox = new BBCheckBoxPreference(this);
						NormalRecordStartCheckBox.setKey("NORMALSTARTVOICE");
						title_str 												= getString(R.string.ETCETERA_SETTING_CONF_NORMALRECORDSTART);
						NormalRecordStartCheckBox.setTitle(title_str);
						summary_str 											= getString(R.string.ETCETERA_SETTING_CONF_NORMALRECORDSTART);		
						NormalRecordStartCheckBox.setSummary(summary_str);			
						pref_screen_etcetera_verbal_guide.addPreference(NormalRecordStartCheckBox);

						EventRecordStartCheckBox = new BBCheckBoxPreference(this);
						EventRecordStartCheckBox.setKey("EVENTSTARTVOICE");
						title_str 												= getString(R.string.ETCETERA_SETTING_CONF_EVENTRECORDSTART);
						EventRecordStartCheckBox.setTitle(title_str);
						summary_str 											= getString(R.string.ETCETERA_SETTING_CONF_EVENTRECORDSTART);		
						EventRecordStartCheckBox.setSummary(summary_str);			
						pref_screen_etcetera_verbal_guide.addPreference(EventRecordStartCheckBox);

						RecordModeChangeCheckBox = new BBCheckBoxPreference(this);
						RecordModeChangeCheckBox.setKey("CHANGERECORDMODEVOICE");
						title_str 												= getString(R.string.ETCETERA_SETTING_CONF_RECORDMODECHANGE);
						RecordModeChangeCheckBox.setTitle(title_str);
						summary_str 											= getString(R.string.ETCETERA_SETTING_CONF_RECORDMODECHANGE);		
						RecordModeChangeCheckBox.setSummary(summary_str);			
						pref_screen_etcetera_verbal_guide.addPreference(RecordModeChangeCheckBox);

						ParkingModeRepeatAlarmCheckBox = new BBCheckBoxPreference(this);
						ParkingModeRepeatAlarmCheckBox.setKey("PARKINGMODEVOICE");
						title_str 												= getString(R.string.ETCETERA_SETTING_CONF_PARKINGMODE);
						ParkingModeRepeatAlarmCheckBox.setTitle(title_str);
						summary_str 											= getString(R.string.ETCETERA_SETTING_CONF_PARKINGMODE);		
						ParkingModeRepeatAlarmCheckBox.setSummary(summary_str);			
						pref_screen_etcetera_verbal_guide.addPreference(ParkingModeRepeatAlarmCheckBox);
						
						FinishGuideCheckBox = new BBCheckBoxPreference(this);
						FinishGuideCheckBox.setKey("ENDVOICE");
						title_str 												= getString(R.string.ETCETERA_SETTING_CONF_VERBALGUIDEEND);
						FinishGuideCheckBox.setTitle(title_str);
						summary_str 											= getString(R.string.ETCETERA_SETTING_CONF_VERBALGUIDEEND);		
						FinishGuideCheckBox.setSummary(summary_str);			
						pref_screen_etcetera_verbal_guide.addPreference(FinishGuideCheckBox);					

					pref_screen_etcetera.addPreference(pref_screen_etcetera_verbal_guide);
					
					// Volume is kept 0..100 with no offset and saved through
					// onSharedPreferenceChanged under the "VOLUME" key.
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

					// The ini value is a position of 0 or 1 in avout_list.
					AVOUTTypeList = new ListPreference(this);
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

				pref_screen_fw_root.addPreference(pref_screen_etcetera);
				
			pref_screen_main_root.addPreference(pref_screen_fw_root);
		}
		
		return pref_screen_main_root;
	}
	
	/**
	 * Uses commit, so the wipe is finished before the ini values are loaded. clear() removes every
	 * key in that SharedPreferences file, not only this screen's keys.
	 */
	public void RemovePreviousPreference() 
	{
		SharedPreferences.Editor edit = getPreferenceScreen().getSharedPreferences().edit();

		edit.clear();
		edit.commit();
	}

	/**
	 * For list rows, maps a position to its label in the matching string array. For checkboxes,
	 * shows value_str. For seek bars, shows value_index as a number. The index must be inside the
	 * array, which the range checks in InitDynamicPreference ensure on load. For image quality,
	 * the caller passes the ini code 2..4 and the method subtracts 2.
	 */
	public void UpdateSummary(ENUM_INI_CATEGORY category, String value_str, int value_index) 
	{
		String tmp_data_str = null;
		switch(category) 
		{
		case E_TimeZone:
			PreferenceTextArray = getResources().getStringArray(R.array.timezone_list);
			tmp_data_str = PreferenceTextArray[value_index];
			TimeZoneList.setSummary(tmp_data_str);
			break;
		case E_ImageSetting:
			PreferenceTextArray = getResources().getStringArray(R.array.video_resolution_SEHD_list);
			// Converts the ini code to a list position; for example, code 4 picks entry 2.
			tmp_data_str = PreferenceTextArray[value_index - 2];
			ImageSettingList.setSummary(tmp_data_str);
			break;
		case E_PROFILETYPE:
			ProfileTypeCheckBox.setSummary(value_str);
			break;
		case E_Brightness:
			// Shows the bar position, which is 1..5 and one above the ini value.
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
		case E_StorageRate:
			// Picks the label set by the first character of the release string. For example,
			// "2.3.6" gets the percent labels, while "4.4" or "10" gets the plain ones. This must
			// match the set InitDynamicPreference gave the list.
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
			PreferenceTextArray = getResources().getStringArray(R.array.avout_list);
			tmp_data_str = PreferenceTextArray[value_index];
			AVOUTTypeList.setSummary(tmp_data_str);
			break;
		// Reached only by E_FileFormat, which no row uses.
		default:
			break;
		}
	}

	/**
	 * Reads Tab1, then Tab2, then Tab3 of config.ini and pushes each value into its widget and
	 * summary, checking every numeric field against a fixed range. It returns -2 on a missing file
	 * or a failed check, and 0 after a full load or when the firmware bit is clear. Flag fields
	 * are not range-checked: anything other than the one "on" string counts as off.
	 */
	public int InitDynamicPreference()
	{
		if((mConfMode & PREF_FW_CONF_MODE) == PREF_FW_CONF_MODE) 
		{
			String TimeZone, ImageSetting, PROFILETYPE, Brightness, NormalRecord, VoiceRecord, DateDisplay, SpeedUnit;
			String NormalRecordTime, EventRecordTime, StorageSetting, StorageRate, AutoParking;
			String NORMALSENSOR1, NORMALSENSOR2, NORMALSENSOR3, PARKINGSENSOR1, PARKINGSENSOR2, PARKINGSENSOR3, MOTIONSENSOR;
			String LED2, NORMALCOLOR, PARKINGCOLOR, STARTVOICE, NORMALSTARTVOICE, EVENTSTARTVOICE, CHANGERECORDMODEVOICE, 
					 PARKINGMODEVOICE, ENDVOICE, VOLUME, AVOUT;
			
			int tmp_data_index = 0;			
			// Relies on onCreate having set mIniPath from a non-empty "path" extra.
			File tmp_file = new File(mIniPath);
			
			// A missing config.ini is reported as -2, the same result as bad data.
			if(!tmp_file.exists()) return -2;
			// This object stays in iniConfig and is what every change listener later edits and
			// saves.
			iniConfig =	new INIFile(tmp_file.getPath());

			TimeZone 										= iniConfig.getStringProperty("Tab1", "TimeZone");
			ImageSetting 								= iniConfig.getStringProperty("Tab1", "ImageSetting");
			PROFILETYPE 									= iniConfig.getStringProperty("Tab1", "PROFILETYPE");
			Brightness 									= iniConfig.getStringProperty("Tab1", "Brightness");
			NormalRecord 								= iniConfig.getStringProperty("Tab1", "NormalRecord");
			VoiceRecord 								= iniConfig.getStringProperty("Tab1", "VoiceRecord");
			DateDisplay 									= iniConfig.getStringProperty("Tab1", "DateDisplay");
			SpeedUnit 									= iniConfig.getStringProperty("Tab1", "SpeedUnit");
			NormalRecordTime 							= iniConfig.getStringProperty("Tab1", "NormalRecordTime");
			EventRecordTime 								= iniConfig.getStringProperty("Tab1", "EventRecordTime");
			StorageSetting 								= iniConfig.getStringProperty("Tab1", "StorageSetting");
			StorageRate 									= iniConfig.getStringProperty("Tab1", "StorageRate");
			AutoParking 									= iniConfig.getStringProperty("Tab1", "AutoParking");

			// Valid indexes are 0..398. A value such as 399 ends the load immediately.
			tmp_data_index = Integer.parseInt(TimeZone);
			if(tmp_data_index < 0 || tmp_data_index > 398) return -2;
			else 
			{
				TimeZoneList.setValueIndex(tmp_data_index);
				UpdateSummary(ENUM_INI_CATEGORY.E_TimeZone, "", tmp_data_index);
			}
			// Accepted codes are 2..4, stored as positions 0..2; for example, code 3 selects
			// position 1.
			tmp_data_index = Integer.parseInt(ImageSetting);
			if(tmp_data_index < 2 || tmp_data_index > 4) return -2;
			else 
			{
				ImageSettingList.setValueIndex(tmp_data_index - 2);
				UpdateSummary(ENUM_INI_CATEGORY.E_ImageSetting, "", tmp_data_index);
			}
			// Unlike the Tab1 recording flags, "1" means checked here. A missing key reads as null
			// and counts as unchecked.
			if(PROFILETYPE != null && PROFILETYPE.compareTo("1") == 0) 
			{
				ProfileTypeCheckBox.setChecked(true);
				UpdateSummary(ENUM_INI_CATEGORY.E_PROFILETYPE, "Enabled", 0);
			}
			else 
			{
				ProfileTypeCheckBox.setChecked(false);
				UpdateSummary(ENUM_INI_CATEGORY.E_PROFILETYPE, "Disabled", 0);
			}
			// Example: ini 2 passes the 0..4 check and becomes bar position 3, which is also what
			// the summary shows.
			tmp_data_index = Integer.parseInt(Brightness);
			if(tmp_data_index < 0 || tmp_data_index > 4) return -2;
			else 
			{
				tmp_data_index += 1;
				BrightnessSeekBar.setPos(tmp_data_index);
				UpdateSummary(ENUM_INI_CATEGORY.E_Brightness, "", tmp_data_index);			
			}
			
			// Inverted convention: "0" means checked. Tab3 flags use "1" for checked.
			if(NormalRecord.compareTo("0") == 0) 
			{
				NormalRecordCheckBox.setChecked(true);
				UpdateSummary(ENUM_INI_CATEGORY.E_NormalRecord, "Enabled", 0);
			}
			else 
			{
				NormalRecordCheckBox.setChecked(false);
				UpdateSummary(ENUM_INI_CATEGORY.E_NormalRecord, "Disabled", 0);
			}
			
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
			
			// Must be 0..2 to fit speedunit_list.
			tmp_data_index = Integer.parseInt(SpeedUnit);
			if(tmp_data_index < 0 || tmp_data_index > 2) return -2;
			else 
			{
				SpeedUnitList.setValueIndex(tmp_data_index);
				UpdateSummary(ENUM_INI_CATEGORY.E_SpeedUnit, "", tmp_data_index);
			}
			
			// Parsed only to check the 1..3 range. The list then receives the original string.
			tmp_data_index = Integer.parseInt(NormalRecordTime);
			if(tmp_data_index < 1 || tmp_data_index > 3) return -2;
			else 
			{
				NormalRecordTimeList.setValue(NormalRecordTime);
				UpdateSummary(ENUM_INI_CATEGORY.E_NormalRecordTime, NormalRecordTime, 0);
			}

			tmp_data_index = Integer.parseInt(EventRecordTime);
			if(tmp_data_index < 1 || tmp_data_index > 3) return -2;
			else 
			{
				EventRecordTimeList.setValue(EventRecordTime);
				UpdateSummary(ENUM_INI_CATEGORY.E_EventRecordTime, EventRecordTime, 0);
			}

			// Must be 0 or 1. The same value later decides whether the storage rate list is
			// enabled.
			tmp_data_index = Integer.parseInt(StorageSetting);
			if(tmp_data_index < 0 || tmp_data_index > 1) return -2;
			else 
			{
				StorageSettingList.setValueIndex(tmp_data_index);
				UpdateSummary(ENUM_INI_CATEGORY.E_StorageSetting, "", tmp_data_index);
			}

			// Fetches the same object created in createPreferenceHierarchy, by its key. Entries
			// and entry values must be set before setValueIndex, because
			// ListPreference.setValueIndex reads the entry values array.
			StorageRateList = (ListPreference)findPreference("StorageRate");
			String android_ver = Build.VERSION.RELEASE;
			// Holds the first character's code; comparing it with '2' checks for a 2.x release.
			int major_ver = android_ver.charAt(0);
			// Android 2.x shows the storage rate entries with percent signs
			if (major_ver != '2')
				StorageRateList.setEntries(storagerate_entry_string);
			else
				StorageRateList.setEntries(storagerate_entry_string_with_percent);
			// Entry values "0".."17" make the stored value equal the chosen position.
			StorageRateList.setEntryValues(storagerate_entry_index);

			tmp_data_index = Integer.parseInt(StorageRate);
			
			// The range 0..17 matches the 18 labels, so the index cannot run past either array.
			if(tmp_data_index < 0 || tmp_data_index > 17) return -2;
			else 
			{
				StorageRateList.setValueIndex(tmp_data_index);
				UpdateSummary(ENUM_INI_CATEGORY.E_StorageRate, "", tmp_data_index);
			}
			
			// Storage setting "0" greys out the rate list and "1" enables it. The listener applies
			// the same choice by entry position.
			if(StorageSetting.compareTo("0") == 0) 
			{
				StorageRateList.setEnabled(false);
			}
			else 
			{
				StorageRateList.setEnabled(true);
			}
			
			// Inverted like NormalRecord: "0" shows as checked.
			if(AutoParking.compareTo("0") == 0) 
			{
				AutoParkingCheckBox.setChecked(true);
				UpdateSummary(ENUM_INI_CATEGORY.E_AutoParking, "Enabled", 0);
			}
			else 
			{
				AutoParkingCheckBox.setChecked(false);
				UpdateSummary(ENUM_INI_CATEGORY.E_AutoParking, "Disabled", 0);
			}			

			// Tab2 sensor values are all bounded 0..100 and stored on the bars unchanged.
			NORMALSENSOR1 									= iniConfig.getStringProperty("Tab2", "NORMALSENSOR1");
			NORMALSENSOR2 									= iniConfig.getStringProperty("Tab2", "NORMALSENSOR2");
			NORMALSENSOR3 									= iniConfig.getStringProperty("Tab2", "NORMALSENSOR3");
			PARKINGSENSOR1 									= iniConfig.getStringProperty("Tab2", "PARKINGSENSOR1");
			PARKINGSENSOR2 									= iniConfig.getStringProperty("Tab2", "PARKINGSENSOR2");
			PARKINGSENSOR3 									= iniConfig.getStringProperty("Tab2", "PARKINGSENSOR3");
			MOTIONSENSOR 									= iniConfig.getStringProperty("Tab2", "MOTIONSENSOR");

			tmp_data_index = Integer.parseInt(NORMALSENSOR1);
			if(tmp_data_index < 0 || tmp_data_index > 100) return -2;
			else 
			{
				NormalGSensorTopBottomSeekBar.setPos(tmp_data_index);
				UpdateSummary(ENUM_INI_CATEGORY.E_NORMALSENSOR1, "", tmp_data_index);
			}

			tmp_data_index = Integer.parseInt(NORMALSENSOR2);
			if(tmp_data_index < 0 || tmp_data_index > 100) return -2;
			else 
			{
				NormalGSensorLeftRightSeekBar.setPos(tmp_data_index);
				UpdateSummary(ENUM_INI_CATEGORY.E_NORMALSENSOR2, "", tmp_data_index);
			}	

			tmp_data_index = Integer.parseInt(NORMALSENSOR3);
			if(tmp_data_index < 0 || tmp_data_index > 100) return -2;
			else 
			{
				NormalGSensorFrontBackSeekBar.setPos(tmp_data_index);
				UpdateSummary(ENUM_INI_CATEGORY.E_NORMALSENSOR3, "", tmp_data_index);
			}

			tmp_data_index = Integer.parseInt(PARKINGSENSOR1);
			if(tmp_data_index < 0 || tmp_data_index > 100) return -2;
			else 
			{
				ParkingGSensorTopBottomSeekBar.setPos(tmp_data_index);
				UpdateSummary(ENUM_INI_CATEGORY.E_PARKINGSENSOR1, "", tmp_data_index);
			}

			tmp_data_index = Integer.parseInt(PARKINGSENSOR2);
			if(tmp_data_index < 0 || tmp_data_index > 100) return -2;
			else 
			{
				ParkingGSensorLeftRightSeekBar.setPos(tmp_data_index);
				UpdateSummary(ENUM_INI_CATEGORY.E_PARKINGSENSOR2, "", tmp_data_index);
			}	

			tmp_data_index = Integer.parseInt(PARKINGSENSOR3);
			if(tmp_data_index < 0 || tmp_data_index > 100) return -2;
			else 
			{
				ParkingGSensorFrontBackSeekBar.setPos(tmp_data_index);
				UpdateSummary(ENUM_INI_CATEGORY.E_PARKINGSENSOR3, "", tmp_data_index);
			}

			tmp_data_index = Integer.parseInt(MOTIONSENSOR);
			if(tmp_data_index < 0 || tmp_data_index > 100) return -2;
			else 
			{
				MotionDetectionSeekBar.setPos(tmp_data_index);
				UpdateSummary(ENUM_INI_CATEGORY.E_MOTIONSENSOR, "", tmp_data_index);
			}	
			
			iniConfig.getStringProperty("Tab3", "LED1");
			LED2 												= iniConfig.getStringProperty("Tab3", "LED2");
			NORMALCOLOR 							= iniConfig.getStringProperty("Tab3", "NORMALCOLOR");
			PARKINGCOLOR									= iniConfig.getStringProperty("Tab3", "PARKINGCOLOR");
			STARTVOICE 										= iniConfig.getStringProperty("Tab3", "STARTVOICE");
			NORMALSTARTVOICE 							= iniConfig.getStringProperty("Tab3", "NORMALSTARTVOICE");
			EVENTSTARTVOICE 							= iniConfig.getStringProperty("Tab3", "EVENTSTARTVOICE");
			CHANGERECORDMODEVOICE 			= iniConfig.getStringProperty("Tab3", "CHANGERECORDMODEVOICE");
			PARKINGMODEVOICE 						= iniConfig.getStringProperty("Tab3", "PARKINGMODEVOICE");
			ENDVOICE 										= iniConfig.getStringProperty("Tab3", "ENDVOICE");
			VOLUME 											= iniConfig.getStringProperty("Tab3", "VOLUME");
			AVOUT 											= iniConfig.getStringProperty("Tab3", "AVOUT");
			
			// From here on, Tab3 flags count as checked only when they equal "1".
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
			
			// The listener writes "7" when this box is cleared. Since only "1" counts as checked,
			// "7" reads back as unchecked on the next load.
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

			// Same "1"/"7" handling as NORMALCOLOR.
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

			// Volume must be 0..100 and goes onto the bar unchanged.
			tmp_data_index = Integer.parseInt(VOLUME);
			if(tmp_data_index < 0 || tmp_data_index > 100) return -2;
			else 
			{
				VolumeSeekBar.setPos(tmp_data_index);
				UpdateSummary(ENUM_INI_CATEGORY.E_VOLUME, "", tmp_data_index);
			}

			// AV out must be 0 or 1 to fit avout_list.
			tmp_data_index = Integer.parseInt(AVOUT);
			if(tmp_data_index < 0 || tmp_data_index > 1) return -2;
			else 
			{
				AVOUTTypeList.setValueIndex(tmp_data_index);
				UpdateSummary(ENUM_INI_CATEGORY.E_AVOUT, "", tmp_data_index);
			}			
		}
		// Reached after a full load, or immediately when the firmware bit is clear.
		return 0;
	}

	/**
	 * Registers this activity for SharedPreferences changes, which carry seek bar moves. It then
	 * gives each list and checkbox its own listener that converts the new value to ini form,
	 * stores it in iniConfig, saves the whole file at once and refreshes the summary. Each
	 * listener returns true so the widget keeps the new value. Must run only after
	 * InitDynamicPreference succeeded, since every handler uses iniConfig.
	 */
	public void InitPreferenceEvent() 
	{
		
		getPreferenceScreen().getSharedPreferences().registerOnSharedPreferenceChangeListener(this);
		
		if((mConfMode & PREF_FW_CONF_MODE) == PREF_FW_CONF_MODE) 
		{
			TimeZoneList.setOnPreferenceChangeListener(new OnPreferenceChangeListener() {
				@Override
				public boolean onPreferenceChange(Preference preference, Object newValue) {
					// For a ListPreference, newValue is the chosen entry value, here a time zone
					// index.
					String val = newValue.toString();
					new File(mIniPath);
					// iniConfig is non-null here because onCreate calls this method only after a
					// successful load.
					iniConfig.setStringProperty("Tab1", "TimeZone", val);
					// Each change is saved at once; nothing is batched until the screen closes.
					iniConfig.save();					
					// Parses the entry value back into an index, so timezone_index must hold
					// numbers matching positions in timezone_list.
					UpdateSummary(ENUM_INI_CATEGORY.E_TimeZone, "", Integer.parseInt(val));	
					return true;
				}
			});			

			ImageSettingList.setOnPreferenceChangeListener(new OnPreferenceChangeListener() {
				@Override
				public boolean onPreferenceChange(Preference preference, Object newValue) {
					String val = newValue.toString();
					new File(mIniPath);
					iniConfig.setStringProperty("Tab1", "ImageSetting", val);
					iniConfig.save();
					// val is an ini code such as "3", and UpdateSummary subtracts 2 to find the
					// label.
					UpdateSummary(ENUM_INI_CATEGORY.E_ImageSetting, "", Integer.parseInt(val));	
					return true;
				}
			});		

			ProfileTypeCheckBox.setOnPreferenceChangeListener(new OnPreferenceChangeListener() {
				@Override
				public boolean onPreferenceChange(Preference preference, Object newValue) {
					// Checked writes "1" and unchecked writes "0", matching the load rule for
					// PROFILETYPE.
					String val = "0";
					if(newValue.toString().compareTo("true") == 0) 
					{						
						val = "1";
						UpdateSummary(ENUM_INI_CATEGORY.E_PROFILETYPE, "Enabled", 0);						
					}
					else 
					{
						val = "0";						
						UpdateSummary(ENUM_INI_CATEGORY.E_PROFILETYPE, "Disabled", 0);						
					}
					new File(mIniPath);
					iniConfig.setStringProperty("Tab1", "PROFILETYPE", val);
					iniConfig.save();	
					return true;
				}
			});	
			
			NormalRecordCheckBox.setOnPreferenceChangeListener(new OnPreferenceChangeListener() {
				@Override
				public boolean onPreferenceChange(Preference preference, Object newValue) {
					String val = "0";
					// Inverted write: checked stores "0" and unchecked "1", matching how
					// InitDynamicPreference reads NormalRecord.
					if(newValue.toString().compareTo("true") == 0) 
					{						
						val = "0";
						UpdateSummary(ENUM_INI_CATEGORY.E_NormalRecord, "Enabled", 0);						
					}
					else 
					{
						val = "1";						
						UpdateSummary(ENUM_INI_CATEGORY.E_NormalRecord, "Disabled", 0);						
					}
					new File(mIniPath);
					iniConfig.setStringProperty("Tab1", "NormalRecord", val);
					iniConfig.save();
					return true;
				}
			});	
			
			VoiceRecordCheckBox.setOnPreferenceChangeListener(new OnPreferenceChangeListener() {
				@Override
				public boolean onPreferenceChange(Preference preference, Object newValue) {
					String val = "0";
					// Inverted like NormalRecord: checked stores "0".
					if(newValue.toString().compareTo("true") == 0) 
					{						
						val = "0";
						UpdateSummary(ENUM_INI_CATEGORY.E_VoiceRecord, "Enabled", 0);						
					}
					else 
					{
						val = "1";					
						UpdateSummary(ENUM_INI_CATEGORY.E_VoiceRecord, "Disabled", 0);						
					}
					new File(mIniPath);
					iniConfig.setStringProperty("Tab1", "VoiceRecord", val);
					iniConfig.save();
					return true;
				}
			});			

			DateDisplayCheckBox.setOnPreferenceChangeListener(new OnPreferenceChangeListener() {
				@Override
				public boolean onPreferenceChange(Preference preference, Object newValue) {
					String val = "0";
					// Inverted like NormalRecord: checked stores "0".
					if(newValue.toString().compareTo("true") == 0) 
					{						
						val = "0";
						UpdateSummary(ENUM_INI_CATEGORY.E_DateDisplay, "Enabled", 0);						
					}
					else 
					{
						val = "1";						
						UpdateSummary(ENUM_INI_CATEGORY.E_DateDisplay, "Disabled", 0);						
					}
					new File(mIniPath);
					iniConfig.setStringProperty("Tab1", "DateDisplay", val);
					iniConfig.save();
					return true;
				}
			});
			
			SpeedUnitList.setOnPreferenceChangeListener(new OnPreferenceChangeListener() {
				@Override
				public boolean onPreferenceChange(Preference preference, Object newValue) {
					String val = newValue.toString();
					new File(mIniPath);
					iniConfig.setStringProperty("Tab1", "SpeedUnit", val);
					iniConfig.save();					
					// The entry value is parsed as a position in speedunit_list.
					UpdateSummary(ENUM_INI_CATEGORY.E_SpeedUnit, "", Integer.parseInt(val));	
					return true;
				}
			});	

			NormalRecordTimeList.setOnPreferenceChangeListener(new OnPreferenceChangeListener() {
				@Override
				public boolean onPreferenceChange(Preference preference, Object newValue) {
					String val = newValue.toString();
					new File(mIniPath);
					iniConfig.setStringProperty("Tab1", "NormalRecordTime", val);
					iniConfig.save();					
					// The summary shows the raw value, as it does on load.
					UpdateSummary(ENUM_INI_CATEGORY.E_NormalRecordTime, val, 0);	
					return true;
				}
			});		

			EventRecordTimeList.setOnPreferenceChangeListener(new OnPreferenceChangeListener() {
				@Override
				public boolean onPreferenceChange(Preference preference, Object newValue) {
					String val = newValue.toString();
					new File(mIniPath);
					iniConfig.setStringProperty("Tab1", "EventRecordTime", val);
					iniConfig.save();					
					// Same handling as normal record time: the raw value is written and shown.
					UpdateSummary(ENUM_INI_CATEGORY.E_EventRecordTime, val, 0);	
					return true;
				}
			});

			StorageSettingList.setOnPreferenceChangeListener(new OnPreferenceChangeListener() {
				@Override
				public boolean onPreferenceChange(Preference preference, Object newValue) {
					String val = newValue.toString();
					new File(mIniPath);
					iniConfig.setStringProperty("Tab1", "StorageSetting", val);
					iniConfig.save();					
					// The entry value is parsed as a position in recordspacetype_list.
					UpdateSummary(ENUM_INI_CATEGORY.E_StorageSetting, "", Integer.parseInt(val));
					// The rate list is enabled only when the chosen value sits at entry position
					// 1. On load, the rule is instead that a value of "0" disables it.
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

			StorageRateList.setOnPreferenceChangeListener(new OnPreferenceChangeListener() {
				@Override
				public boolean onPreferenceChange(Preference preference, Object newValue) {
					String val = newValue.toString();
					new File(mIniPath);
					iniConfig.setStringProperty("Tab1", "StorageRate", val);
					iniConfig.save();					
					// Example: choosing the fourth label stores "3", and the summary picks
					// storagerate_entry_string[3] or its percent form.
					UpdateSummary(ENUM_INI_CATEGORY.E_StorageRate, "", Integer.parseInt(val));
					return true;
				}
			});	

			AutoParkingCheckBox.setOnPreferenceChangeListener(new OnPreferenceChangeListener() {
				@Override
				public boolean onPreferenceChange(Preference preference, Object newValue) {
					String val = "0";
					// Inverted like NormalRecord: checked stores "0".
					if(newValue.toString().compareTo("true") == 0) 
					{						
						val = "0";
						UpdateSummary(ENUM_INI_CATEGORY.E_AutoParking, "Enabled", 0);						
					}
					else 
					{
						val = "1";						
						UpdateSummary(ENUM_INI_CATEGORY.E_AutoParking, "Disabled", 0);						
					}
					new File(mIniPath);
					iniConfig.setStringProperty("Tab1", "AutoParking", val);
					iniConfig.save();
					return true;
				}
			});	
			
			// Registers the same SharedPreferences listener a second time, after the Tab1
			// handlers.
			getPreferenceScreen().getSharedPreferences().registerOnSharedPreferenceChangeListener(this);

			LEDRecordStateCheckBox.setOnPreferenceChangeListener(new OnPreferenceChangeListener() {
				@Override
				public boolean onPreferenceChange(Preference preference, Object newValue) {
					String val = "0";
					// Tab3 flags use the direct convention: checked stores "1", unchecked "0".
					if(newValue.toString().compareTo("true") == 0) 
					{						
						val = "1";
						UpdateSummary(ENUM_INI_CATEGORY.E_LED2, "Enabled", 0);						
					}
					else 
					{
						val = "0";						
						UpdateSummary(ENUM_INI_CATEGORY.E_LED2, "Disabled", 0);						
					}
					new File(mIniPath);
					iniConfig.setStringProperty("Tab3", "LED2", val);
					iniConfig.save();
					return true;
				}
			});	

			LEDNormalModeColorCheckBox.setOnPreferenceChangeListener(new OnPreferenceChangeListener() {
				@Override
				public boolean onPreferenceChange(Preference preference, Object newValue) {
					String val = "0";
					// Unchecked stores "7" rather than "0"; the loader still reads it as unchecked
					// because only "1" counts as on.
					if(newValue.toString().compareTo("true") == 0) 
					{						
						val = "1";
						UpdateSummary(ENUM_INI_CATEGORY.E_NORMALCOLOR, "Enabled", 0);						
					}
					else 
					{
						val = "7";						
						UpdateSummary(ENUM_INI_CATEGORY.E_NORMALCOLOR, "Disabled", 0);						
					}
					new File(mIniPath);
					iniConfig.setStringProperty("Tab3", "NORMALCOLOR", val);
					iniConfig.save();
					return true;
				}
			});	

			LEDParkingModeColorCheckBox.setOnPreferenceChangeListener(new OnPreferenceChangeListener() {
				@Override
				public boolean onPreferenceChange(Preference preference, Object newValue) {
					String val = "0";
					// Same "1"/"7" encoding as the normal mode color.
					if(newValue.toString().compareTo("true") == 0) 
					{						
						val = "1";
						UpdateSummary(ENUM_INI_CATEGORY.E_PARKINGCOLOR, "Enabled", 0);						
					}
					else 
					{
						val = "7";						
						UpdateSummary(ENUM_INI_CATEGORY.E_PARKINGCOLOR, "Disabled", 0);						
					}
					new File(mIniPath);
					iniConfig.setStringProperty("Tab3", "PARKINGCOLOR", val);
					iniConfig.save();
					return true;
				}
			});				

			StartGuideCheckBox.setOnPreferenceChangeListener(new OnPreferenceChangeListener() {
				@Override
				public boolean onPreferenceChange(Preference preference, Object newValue) {
					String val = "0";
					// Each voice guide flag writes "1" when checked and "0" when cleared, matching
					// the load rule.
					if(newValue.toString().compareTo("true") == 0) 
					{						
						val = "1";
						UpdateSummary(ENUM_INI_CATEGORY.E_STARTVOICE, "Enabled", 0);						
					}
					else 
					{
						val = "0";						
						UpdateSummary(ENUM_INI_CATEGORY.E_STARTVOICE, "Disabled", 0);						
					}
					new File(mIniPath);
					iniConfig.setStringProperty("Tab3", "STARTVOICE", val);
					iniConfig.save();
					return true;
				}
			});	

			NormalRecordStartCheckBox.setOnPreferenceChangeListener(new OnPreferenceChangeListener() {
				@Override
				public boolean onPreferenceChange(Preference preference, Object newValue) {
					String val = "0";
					if(newValue.toString().compareTo("true") == 0) 
					{						
						val = "1";
						UpdateSummary(ENUM_INI_CATEGORY.E_NORMALSTARTVOICE, "Enabled", 0);						
					}
					else 
					{
						val = "0";						
						UpdateSummary(ENUM_INI_CATEGORY.E_NORMALSTARTVOICE, "Disabled", 0);						
					}
					new File(mIniPath);
					iniConfig.setStringProperty("Tab3", "NORMALSTARTVOICE", val);
					iniConfig.save();
					return true;
				}
			});	

			EventRecordStartCheckBox.setOnPreferenceChangeListener(new OnPreferenceChangeListener() {
				@Override
				public boolean onPreferenceChange(Preference preference, Object newValue) {
					String val = "0";
					if(newValue.toString().compareTo("true") == 0) 
					{						
						val = "1";
						UpdateSummary(ENUM_INI_CATEGORY.E_EVENTSTARTVOICE, "Enabled", 0);						
					}
					else 
					{
						val = "0";						
						UpdateSummary(ENUM_INI_CATEGORY.E_EVENTSTARTVOICE, "Disabled", 0);						
					}
					new File(mIniPath);
					iniConfig.setStringProperty("Tab3", "EVENTSTARTVOICE", val);
					iniConfig.save();
					return true;
				}
			});	
			
			RecordModeChangeCheckBox.setOnPreferenceChangeListener(new OnPreferenceChangeListener() {
				@Override
				public boolean onPreferenceChange(Preference preference, Object newValue) {
					String val = "0";
					if(newValue.toString().compareTo("true") == 0) 
					{						
						val = "1";
						UpdateSummary(ENUM_INI_CATEGORY.E_CHANGERECORDMODEVOICE, "Enabled", 0);						
					}
					else 
					{
						val = "0";						
						UpdateSummary(ENUM_INI_CATEGORY.E_CHANGERECORDMODEVOICE, "Disabled", 0);						
					}
					new File(mIniPath);
					iniConfig.setStringProperty("Tab3", "CHANGERECORDMODEVOICE", val);
					iniConfig.save();
					return true;
				}
			});	

			ParkingModeRepeatAlarmCheckBox.setOnPreferenceChangeListener(new OnPreferenceChangeListener() {
				@Override
				public boolean onPreferenceChange(Preference preference, Object newValue) {
					String val = "0";
					if(newValue.toString().compareTo("true") == 0) 
					{						
						val = "1";
						UpdateSummary(ENUM_INI_CATEGORY.E_PARKINGMODEVOICE, "Enabled", 0);						
					}
					else 
					{
						val = "0";						
						UpdateSummary(ENUM_INI_CATEGORY.E_PARKINGMODEVOICE, "Disabled", 0);						
					}
					new File(mIniPath);
					iniConfig.setStringProperty("Tab3", "PARKINGMODEVOICE", val);
					iniConfig.save();
					return true;
				}
			});	

			FinishGuideCheckBox.setOnPreferenceChangeListener(new OnPreferenceChangeListener() {
				@Override
				public boolean onPreferenceChange(Preference preference, Object newValue) {
					String val = "0";
					if(newValue.toString().compareTo("true") == 0) 
					{						
						val = "1";
						UpdateSummary(ENUM_INI_CATEGORY.E_ENDVOICE, "Enabled", 0);						
					}
					else 
					{
						val = "0";						
						UpdateSummary(ENUM_INI_CATEGORY.E_ENDVOICE, "Disabled", 0);						
					}
					new File(mIniPath);
					iniConfig.setStringProperty("Tab3", "ENDVOICE", val);
					iniConfig.save();
					return true;
				}
			});	

			AVOUTTypeList.setOnPreferenceChangeListener(new OnPreferenceChangeListener() {
				@Override
				public boolean onPreferenceChange(Preference preference, Object newValue) {
					// The entry value is written as the AV out code and parsed as a position in
					// avout_list.
					String val = newValue.toString();
					new File(mIniPath);
					iniConfig.setStringProperty("Tab3", "AVOUT", val);
					iniConfig.save();					
					UpdateSummary(ENUM_INI_CATEGORY.E_AVOUT, "", Integer.parseInt(val));	
					return true;
				}
			});	
		}
	}

	@Override
	public void onClick(View v) {
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
	}

	/**
	 * Every persisted key arrives here, but only the seek bar keys match a branch. Checkbox and
	 * list keys fall through, since their listeners already saved them. Brightness and VOLUME are
	 * separate ifs, while the sensor keys form one else-if chain.
	 */
	@Override
	public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) 
	{

		if (key.equals("Brightness")) 
		{
			// The bar position is 1..5. Saving subtracts 1; for example, position 4 stores "3".
			int value = sharedPreferences.getInt("Brightness", 0);
			new File(mIniPath);
			UpdateSummary(ENUM_INI_CATEGORY.E_Brightness, "", value);

			String num_str = Integer.toString(value - 1);
			iniConfig.setStringProperty("Tab1", "Brightness", num_str);
			iniConfig.save();
		}

		if (key.equals("NORMALSENSOR1")) 
		{
			// Sensor positions are saved unchanged, so position 70 stores "70".
			int value = sharedPreferences.getInt("NORMALSENSOR1", 0);
			new File(mIniPath);
			String num_str = Integer.toString(value);
			iniConfig.setStringProperty("Tab2", "NORMALSENSOR1", num_str);
			iniConfig.save();			
			UpdateSummary(ENUM_INI_CATEGORY.E_NORMALSENSOR1, "", value);
		}
		else if (key.equals("NORMALSENSOR2")) 
		{
			int value = sharedPreferences.getInt("NORMALSENSOR2", 0);
			new File(mIniPath);
			String num_str = Integer.toString(value);
			iniConfig.setStringProperty("Tab2", "NORMALSENSOR2", num_str);
			iniConfig.save();			
			UpdateSummary(ENUM_INI_CATEGORY.E_NORMALSENSOR2, "", value);
		}
		else if (key.equals("NORMALSENSOR3")) 
		{
			int value = sharedPreferences.getInt("NORMALSENSOR3", 0);
			new File(mIniPath);
			String num_str = Integer.toString(value);
			iniConfig.setStringProperty("Tab2", "NORMALSENSOR3", num_str);
			iniConfig.save();			
			UpdateSummary(ENUM_INI_CATEGORY.E_NORMALSENSOR3, "", value);
		}
		else if (key.equals("PARKINGSENSOR1")) 
		{
			int value = sharedPreferences.getInt("PARKINGSENSOR1", 0);
			new File(mIniPath);
			String num_str = Integer.toString(value);
			iniConfig.setStringProperty("Tab2", "PARKINGSENSOR1", num_str);
			iniConfig.save();			
			UpdateSummary(ENUM_INI_CATEGORY.E_PARKINGSENSOR1, "", value);
		}
		else if (key.equals("PARKINGSENSOR2")) 
		{
			int value = sharedPreferences.getInt("PARKINGSENSOR2", 0);
			new File(mIniPath);
			String num_str = Integer.toString(value);
			iniConfig.setStringProperty("Tab2", "PARKINGSENSOR2", num_str);
			iniConfig.save();			
			UpdateSummary(ENUM_INI_CATEGORY.E_PARKINGSENSOR2, "", value);
		}
		else if (key.equals("PARKINGSENSOR3")) 
		{
			int value = sharedPreferences.getInt("PARKINGSENSOR3", 0);
			new File(mIniPath);
			String num_str = Integer.toString(value);
			iniConfig.setStringProperty("Tab2", "PARKINGSENSOR3", num_str);
			iniConfig.save();			
			UpdateSummary(ENUM_INI_CATEGORY.E_PARKINGSENSOR3, "", value);
		}
		else if (key.equals("MOTIONSENSOR")) 
		{
			int value = sharedPreferences.getInt("MOTIONSENSOR", 0);
			new File(mIniPath);
			String num_str = Integer.toString(value);
			iniConfig.setStringProperty("Tab2", "MOTIONSENSOR", num_str);
			iniConfig.save();			
			UpdateSummary(ENUM_INI_CATEGORY.E_MOTIONSENSOR, "", value);
		}

		if (key.equals("VOLUME")) 
		{
			// Volume is saved unchanged, like the sensors.
			int value = sharedPreferences.getInt("VOLUME", 0);
			new File(mIniPath);
			String num_str = Integer.toString(value);
			iniConfig.setStringProperty("Tab3", "VOLUME", num_str);
			iniConfig.save();			
			UpdateSummary(ENUM_INI_CATEGORY.E_VOLUME, "", value);
		}
	}

	/**
	 * Stores the player choice under APP/USEPLAYER in prog2.ini. The path is built from the
	 * package name under /data/data. If that file is absent, openFileOutput creates an empty
	 * prog2.ini in the app's private files folder so INIFile has something to load. The file is
	 * reloaded on every call, so these helpers keep no state between calls.
	 */
	public void WriteDefaultPlayerConfig(String val) {
		String  tmp_pkg_name;
		String  tmp_file_path;
		String  internal_mem_dir;
		tmp_pkg_name = getApplicationContext().getPackageName();

		internal_mem_dir = "/data/data/" + tmp_pkg_name + "/files/";
		tmp_file_path = internal_mem_dir + "prog2.ini";
		File tmp_file = new File(tmp_file_path);
		if(tmp_file.exists() != true) {
		
			try {
				openFileOutput("prog2.ini", Context.MODE_PRIVATE).close();
			} catch(IOException ex) {
				ex.printStackTrace();
			}
		}

		AppIniConfig = new INIFile(tmp_file.getPath());
		AppIniConfig.setStringProperty("APP", "USEPLAYER", val);
		AppIniConfig.save();	
	}

	/**
	 * Uses the static application context instead of this activity's context to get the package
	 * name. A missing USEPLAYER key reads as "0".
	 */
	public String ReadDefaultPlayerConfig() {
		String  tmp_pkg_name;
		String  tmp_file_path;
		String  internal_mem_dir;
		tmp_pkg_name = glob_application.getAppContext().getPackageName();

		internal_mem_dir = "/data/data/" + tmp_pkg_name + "/files/";
		tmp_file_path = internal_mem_dir + "prog2.ini";
		File tmp_file = new File(tmp_file_path);
		if(tmp_file.exists() != true) {
		
			try {
				openFileOutput("prog2.ini", Context.MODE_PRIVATE).close();
			} catch(IOException ex) {
				ex.printStackTrace();
			}
		}

		AppIniConfig = new INIFile(tmp_file.getPath());
		String USEPLAYER = AppIniConfig.getStringProperty("APP", "USEPLAYER");
		
		if(USEPLAYER == null) {
			USEPLAYER = "0";
		}
		return USEPLAYER;
	}

	/**
	 * Returns the APP/WIFISIGNALCHECKER value with no fallback, so a missing key is passed on to
	 * the caller exactly as getStringProperty returns it.
	 */
	public String ReadWIFISignalCheckerConfig() {
		String  tmp_pkg_name;
		String  tmp_file_path;
		String  internal_mem_dir;
		tmp_pkg_name = glob_application.getAppContext().getPackageName();

		internal_mem_dir = "/data/data/" + tmp_pkg_name + "/files/";
		tmp_file_path = internal_mem_dir + "prog2.ini";
		File tmp_file = new File(tmp_file_path);
		if(tmp_file.exists() != true) {
		
			try {
				openFileOutput("prog2.ini", Context.MODE_PRIVATE).close();
			} catch(IOException ex) {
				ex.printStackTrace();
			}
		}

		AppIniConfig = new INIFile(tmp_file.getPath());
		String WifiSignalCheckerOffCheckBox = AppIniConfig.getStringProperty("APP", "WIFISIGNALCHECKER");
		
		return WifiSignalCheckerOffCheckBox;		
	}

	/**
	 * Same file handling as WriteDefaultPlayerConfig, but writes the APP/WIFISIGNALCHECKER key.
	 */
	public void WriteWIFISignalCheckerConfig(String val) {
		String  tmp_pkg_name;
		String  tmp_file_path;
		String  internal_mem_dir;
		tmp_pkg_name = getApplicationContext().getPackageName();

		internal_mem_dir = "/data/data/" + tmp_pkg_name + "/files/";
		tmp_file_path = internal_mem_dir + "prog2.ini";
		File tmp_file = new File(tmp_file_path);
		if(tmp_file.exists() != true) {
		
			try {
				openFileOutput("prog2.ini", Context.MODE_PRIVATE).close();
			} catch(IOException ex) {
				ex.printStackTrace();
			}
		}

		AppIniConfig = new INIFile(tmp_file.getPath());
		AppIniConfig.setStringProperty("APP", "WIFISIGNALCHECKER", val);
		AppIniConfig.save();	
	}

	@Override
	protected void onDestroy()
	{
		// Unregisters before the activity is torn down so that later preference writes no longer
		// reach this activity or its iniConfig.
		getPreferenceScreen().getSharedPreferences().unregisterOnSharedPreferenceChangeListener(this);
		super.onDestroy();
	
	}
	
}
