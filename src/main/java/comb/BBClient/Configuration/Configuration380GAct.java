/*
 * Presents a device settings screen whose values live in an INI file, and writes each edit back to
 * that file as soon as it is made. onCreate reads a base path and a mode bitmask from the
 * launching intent. When the firmware-mode bit is set, createPreferenceHierarchy builds nested
 * screens of lists, check boxes and seek bars. InitDynamicPreference then loads and range-checks
 * the INI values into those widgets, and InitPreferenceEvent attaches the write-back handlers.
 * List and check box edits are saved by per-preference change listeners, while seek bar edits
 * arrive through onSharedPreferenceChanged; UpdateSummary shows the current value under each item.
 * Separate helpers read and write keys in a private prog2.ini under the app's files directory.
 */
package comb.BBClient.Configuration;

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
import java.io.IOException;

/**
 * The activity registers itself as the SharedPreferences listener, which is how seek bar values
 * reach the INI file; the dialog and view click interfaces are implemented with empty bodies.
 */
public class Configuration380GAct extends PreferenceActivity implements SharedPreferences.OnSharedPreferenceChangeListener,
		 View.OnClickListener, DialogInterface.OnClickListener, GlobalDefine 
{
	public static final String LANGUAGE_KR = "KR";
	public static final String LANGUAGE_UK = "UK";
	public static final String LANGUAGE_US = "US";
	/**
	 * Passed to glob_application.getApplicationFullModelName in createPreferenceHierarchy to form
	 * the title of the root screen.
	 */
	public static final String MODEL_NAME = "380G";
	
	/**
	 * Holds "<base>/Config/config.ini", assigned in onCreate only when the path extra is
	 * non-empty; otherwise it stays null and opening the file in InitDynamicPreference fails.
	 */
	private String mIniPath;
	private String mAppIniPath;
	private String mDefaultExternalRootPath;
	
	/**
	 * Opened in InitDynamicPreference and shared by every change listener and by
	 * onSharedPreferenceChanged; each write is followed by save, so the file on disk follows every
	 * single edit. It is null until InitDynamicPreference runs in firmware mode.
	 */
	private INIFile iniConfig;
	/**
	 * Reassigned by each prog2.ini helper, which reopens the file every time, so it reflects only
	 * the file as of the most recent helper call.
	 */
	private INIFile AppIniConfig;
	
	/**
	 * Its positions run 1..5, while the INI stores 0..4; the shift by one happens on load and
	 * again on write-back.
	 */
	private SeekBarPreference BrightnessSeekBar;
	private CheckBoxPreference NormalRecordCheckBox;
	private CheckBoxPreference VoiceRecordCheckBox;
	private CheckBoxPreference DateDisplayCheckBox;
	private CheckBoxPreference AutoParkingCheckBox;
	private ListPreference StorageSettingList;
	private ListPreference StorageRateList;
	private ListPreference NormalRecordTimeList;
	private ListPreference EventRecordTimeList;
	private ListPreference SpeedUnitList;
	private ListPreference TimeZoneList;
	private ListPreference ImageSettingList;
	private CheckBoxPreference ProfileTypeCheckBox;
	
	/**
	 * The three normal and three parking sensor bars, plus motion detection below, hold 0..100 and
	 * store that number in the INI without any conversion.
	 */
	private SeekBarPreference NormalGSensorTopBottomSeekBar;
	private SeekBarPreference NormalGSensorLeftRightSeekBar;
	private SeekBarPreference NormalGSensorFrontBackSeekBar;
	
	private SeekBarPreference ParkingGSensorTopBottomSeekBar;
	private SeekBarPreference ParkingGSensorLeftRightSeekBar;
	private SeekBarPreference ParkingGSensorFrontBackSeekBar;
	
	private SeekBarPreference MotionDetectionSeekBar;
	
	private CheckBoxPreference LEDRecordStateCheckBox;
	/**
	 * The two LED color check boxes have no key, unlike the other check boxes, and their listeners
	 * write "1" or "7" rather than "1" or "0".
	 */
	private CheckBoxPreference LEDNormalModeColorCheckBox;
	private CheckBoxPreference LEDParkingModeColorCheckBox;
	
	private CheckBoxPreference StartGuideCheckBox;
	private CheckBoxPreference NormalRecordStartCheckBox;	
	private CheckBoxPreference EventRecordStartCheckBox;
	private CheckBoxPreference RecordModeChangeCheckBox;
	private CheckBoxPreference ParkingModeRepeatAlarmCheckBox;
	private CheckBoxPreference FinishGuideCheckBox;
	
	private SeekBarPreference VolumeSeekBar;
	private ListPreference AVOUTTypeList;
		
	private glob_application mGlobApplication;
	
	
	/**
	 * Tested with a bitwise AND against mConfMode, so other bits are ignored: mode 0x5 enables the
	 * firmware screens, while mode 0x3 yields a bare root screen with nothing loaded from the INI.
	 */
	public static final int PREF_FW_CONF_MODE 		= 0x00000004;
	/**
	 * Intent extra keys: "mode" carries the bitmask read into mConfMode and "path" carries the
	 * base directory that holds the Config folder.
	 */
	public static final String PREF_CONF_MODE 		= "mode";	
	public static final String PREF_OPER_TYPE 		= "oper";
	public static final String PREF_OPER_PATH 		= "path";
	/**
	 * Read from the intent extras in onCreate; it decides whether the firmware screens are built,
	 * loaded and wired, since three methods repeat the same bit test.
	 */
	private int mConfMode;
	
	/**
	 * One constant per setting whose summary UpdateSummary can refresh; E_FileFormat has no case
	 * there, so passing it falls through to the default branch and changes nothing.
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
		E_AVOUT,
	};
	
	/**
	 * The end labels for the seek bars are loaded from resources in onCreate before
	 * createPreferenceHierarchy runs, because the SeekBarPreference constructors receive them as
	 * arguments.
	 */
	private String 	insensitive_str = null;
	private String 	sensitive_str = null;

	private String 	bright_str = null;
	private String 	normal_str = null;

	private String 	quieter_str = null;
	private String 	louder_str = null;
	
	/**
	 * These are the entry values for the storage rate list: eighteen strings "0".."17". Each value
	 * equals its position, so the INI StorageRate number doubles as the index into both label
	 * arrays below.
	 */
	private static final String[] storagerate_entry_index=
	{
		"0", "1", "2", "3", "4",
		"5", "6", "7", "8",
		"9", "10", "11",
		"12", "13",
		"14",
		"15", "16", "17"
	};


	
	/**
	 * Each label gives three shares, N, E and P, that sum to 100. The first fifteen raise P from
	 * 20 to 60, and the last three set P to 0. For example, index 6 reads "N:30 E:40 P:30".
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
	 * These are the same eighteen labels with percent signs, chosen when the Android release
	 * string begins with '2'. Its order must match storagerate_entry_string index for index,
	 * because the summary and the list entries are picked from the same position.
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
	 * Scratch array reloaded from resources on each UpdateSummary call that needs list labels; it
	 * holds no state between calls.
	 */
	private String[] PreferenceTextArray;
	private CheckBoxPreference WifiSignalCheckerOffCheckBox = null;

	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		
		// The cast requires the application object to be a glob_application, otherwise a
		// ClassCastException ends onCreate.
		mGlobApplication = (glob_application)getApplicationContext();
		// Orientation choice: a result of 2 locks portrait, 1 locks landscape, and any other value
		// leaves the orientation to the system.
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
		
		String result_str;
		// getExtras() must be non-null, since this call sits outside the try block further down;
		// an intent started without extras fails here with a NullPointerException.
		result_str = getIntent().getExtras().getString(PREF_OPER_PATH);
		
		if(result_str != null)
		{
			// A null or empty path leaves mIniPath null. In firmware mode, new File(null) in
			// InitDynamicPreference then throws a NullPointerException, which onCreate turns into
			// the error toast and finish.
			if(result_str.compareTo("") != 0)
			{
				// Example: base "R" gives "R/Config/config.ini" and "R/Config/app.ini".
				mIniPath = result_str + "/Config/config.ini";
				mAppIniPath = result_str + "/Config/app.ini";
				
				mDefaultExternalRootPath = result_str;				
			}
		}
		
		mConfMode = 0;
		// 현재 진입한 설정 화면의 유형...
		mConfMode = getIntent().getExtras().getInt(PREF_CONF_MODE);		
		
		insensitive_str = getString(R.string.configuration_insensitive);
		sensitive_str 	= getString(R.string.configuration_sensitive);

		bright_str 		= getString(R.string.configuration_bright);
		normal_str 		= getString(R.string.configuration_normal);

		quieter_str 	= getString(R.string.configuration_quieter);
		louder_str 		= getString(R.string.configuration_louder);
		
		// The hierarchy must be attached before RemovePreviousPreference, which reaches
		// SharedPreferences through getPreferenceScreen().
		setPreferenceScreen(createPreferenceHierarchy());
		
		iniConfig = null;
		
		// Clearing happens before InitPreferenceEvent registers this activity as a listener, so
		// wiping the stored values triggers no INI write-back in onSharedPreferenceChanged.
		RemovePreviousPreference();

		// A negative result means some INI value was outside its allowed range. The screen shows
		// an error and closes without attaching any listeners. A missing or non-numeric value
		// is handled the same way.
		int init_ret;
		// Only InitDynamicPreference is guarded. Out-of-range indexes never reach UpdateSummary's
		// array lookups there, because each numeric value is range-checked before use.
		try
		{
			init_ret = InitDynamicPreference();
		}
		catch (NumberFormatException e)
		{
			init_ret = -2;
		}
		catch (NullPointerException e)
		{
			init_ret = -2;
		}
		if( init_ret < 0)
		{
			String tmp_string = getString(R.string.conf_file_error);
			Toast.makeText(this, tmp_string, Toast.LENGTH_LONG).show();
			
			// The transition override follows finish so the closing uses the leftin and leftout
			// animations.
			finish();
			overridePendingTransition(R.anim.leftin, R.anim.leftout);
		}
		else
		{
			// Handlers are attached only after a successful load, so a file rejected by the range
			// checks is never written from this screen.
			InitPreferenceEvent();
		}
	}

	@Override
	protected void onPause() 
	{
		super.onPause();
	}
	
	/**
	 * Builds a root screen titled with the full model name. With the firmware bit set, it adds one
	 * child screen holding three groups: basic settings (time zone, image and recording
	 * sub-screens), sensitivity (normal and parking G-sensor and motion sub-screens), and other
	 * settings (LEDs, voice guide, volume, AV out). No values are loaded here. Without the bit,
	 * the widget fields stay null.
	 */
	public PreferenceScreen createPreferenceHierarchy() 
	{
		// Root
		PreferenceManager prefMgr =  getPreferenceManager(); 
		PreferenceScreen pref_screen_main_root = prefMgr.createPreferenceScreen(this);
		String tmpModelName = glob_application.getApplicationFullModelName(MODEL_NAME);
		pref_screen_main_root.setTitle(tmpModelName);
		// Must match the bit tests in InitDynamicPreference and InitPreferenceEvent, which
		// dereference the widgets created only inside this branch.
		if( (mConfMode & PREF_FW_CONF_MODE) == PREF_FW_CONF_MODE)
		{
			//---------------------------------------------------------------------------------------------------------------------------------			
			// FW SETTING
			PreferenceScreen pref_screen_fw_root = prefMgr.createPreferenceScreen(this);
			String title_str = getString(R.string.FW_SETTING_TITLE);
			pref_screen_fw_root.setTitle(title_str);
			String summary_str = getString(R.string.FW_SETTING_TITLE);
			pref_screen_fw_root.setSummary(summary_str);
			//=================================================================================================================================
			
			// BASIC SETTING	
			PreferenceScreen pref_screen_basic = prefMgr.createPreferenceScreen(this);
			title_str = getString(R.string.BASIC_SETTING);
			pref_screen_basic.setTitle(title_str);
			summary_str = getString(R.string.BASIC_SETTING_DESCRIPTION);
			pref_screen_basic.setSummary(summary_str);
			
			// setValueIndex later selects by position, so the INI TimeZone number is the position
			// in timezone_list, checked as 0..398 on load.
			TimeZoneList = new ListPreference(this);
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
			
			PreferenceScreen pref_screen_basic_image_setting = prefMgr.createPreferenceScreen(this);
			title_str = getString(R.string.BASIC_SETTING_TITLE_IMAGESETTING);
			pref_screen_basic_image_setting.setTitle(title_str);
			summary_str = getString(R.string.BASIC_SETTING_TITLE_IMAGESETTING);
			pref_screen_basic_image_setting.setSummary(summary_str);
			
			// The INI ImageSetting value runs 2..4 and maps to list positions 0..2; both the load
			// code and UpdateSummary subtract 2.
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
			
			ProfileTypeCheckBox = new CheckBoxPreference(this);
			ProfileTypeCheckBox.setKey("PROFILETYPE");
			title_str = getString(R.string.BASIC_SETTING_CONF_PROFILETYPE);
			ProfileTypeCheckBox.setTitle(title_str);
			summary_str = getString(R.string.BASIC_SETTING_CONF_PROFILETYPE);
			ProfileTypeCheckBox.setSummary(summary_str);			
			pref_screen_basic_image_setting.addPreference(ProfileTypeCheckBox);
			
			// Built with the values 1, 5 and 3, where the other bars use 0, 100 and 0.
			// InitDynamicPreference adds one to the INI value before setPos, so positions here run
			// 1..5.
			BrightnessSeekBar = new SeekBarPreference(this, 1, 5, 3, normal_str, bright_str);
			BrightnessSeekBar.setKey("Brightness");
			title_str = getString(R.string.BASIC_SETTING_CONF_BRIGHTNESS);
			BrightnessSeekBar.setTitle(title_str);
			summary_str = getString(R.string.BASIC_SETTING_CONF_BRIGHTNESS);
			BrightnessSeekBar.setSummary(summary_str);
			dialog_title_str = getString(R.string.BASIC_SETTING_CONF_BRIGHTNESS);
			BrightnessSeekBar.setDialogTitle(dialog_title_str);
			// onSharedPreferenceChanged reads the "Brightness" key with getInt, so the bar's value
			// is expected to be stored in SharedPreferences as an int under this key.
			BrightnessSeekBar.setPersistent(true);

			pref_screen_basic_image_setting.addPreference(BrightnessSeekBar);			
			
			pref_screen_basic.addPreference(pref_screen_basic_image_setting);			
			
			PreferenceScreen pref_screen_basic_recording_setting = prefMgr.createPreferenceScreen(this);
			title_str = getString(R.string.BASIC_SETTING_TITLE_RECORDINGSETTING);
			pref_screen_basic_recording_setting.setTitle(title_str);
			summary_str = getString(R.string.BASIC_SETTING_TITLE_RECORDINGSETTING);
			pref_screen_basic_recording_setting.setSummary(summary_str);
			
			NormalRecordCheckBox = new CheckBoxPreference(this);
			NormalRecordCheckBox.setKey("NormalRecord");
			title_str = getString(R.string.BASIC_SETTING_CONF_NORMALRECORD);
			NormalRecordCheckBox.setTitle(title_str);
			summary_str = getString(R.string.BASIC_SETTING_CONF_NORMALRECORD);
			NormalRecordCheckBox.setSummary(summary_str);
			pref_screen_basic_recording_setting.addPreference(NormalRecordCheckBox);
			
			VoiceRecordCheckBox = new CheckBoxPreference(this);
			VoiceRecordCheckBox.setKey("VoiceRecord");
			title_str = getString(R.string.BASIC_SETTING_CONF_VOICERECORD);
			VoiceRecordCheckBox.setTitle(title_str);
			summary_str = getString(R.string.BASIC_SETTING_CONF_VOICERECORD);
			VoiceRecordCheckBox.setSummary(summary_str);
			pref_screen_basic_recording_setting.addPreference(VoiceRecordCheckBox);
			
			DateDisplayCheckBox = new CheckBoxPreference(this);
			DateDisplayCheckBox.setKey("DateDisplay");
			title_str = getString(R.string.BASIC_SETTING_CONF_DATETIME);
			DateDisplayCheckBox.setTitle(title_str);
			summary_str = getString(R.string.BASIC_SETTING_CONF_DATETIME);
			DateDisplayCheckBox.setSummary(summary_str);
			pref_screen_basic_recording_setting.addPreference(DateDisplayCheckBox);
			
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

			// Neither entries nor entry values are set here; InitDynamicPreference adds them after
			// picking the label array by Android version, so the list is empty until then.
			StorageRateList = new ListPreference(this);
			StorageRateList.setKey("StorageRate");
			title_str = getString(R.string.BASIC_SETTING_CONF_RECORDINGSTORAGETYPE);
			StorageRateList.setTitle(title_str);
			summary_str = getString(R.string.BASIC_SETTING_CONF_RECORDINGSTORAGETYPE);
			StorageRateList.setSummary(summary_str);
			dialog_title_str = getString(R.string.BASIC_SETTING_CONF_RECORDINGSTORAGETYPE);
			StorageRateList.setDialogTitle(dialog_title_str);
			pref_screen_basic_recording_setting.addPreference(StorageRateList);			
			
			// The field type is CheckBoxPreference, but the object is a BBCheckBoxPreference, as
			// are the LED and voice guide check boxes below.
			AutoParkingCheckBox = new BBCheckBoxPreference(this);
			AutoParkingCheckBox.setKey("AutoParking");
			title_str = getString(R.string.BASIC_SETTING_CONF_AUTOSWITCHING);
			AutoParkingCheckBox.setTitle(title_str);
			summary_str = getString(R.string.BASIC_SETTING_CONF_AUTOSWITCHING);
			AutoParkingCheckBox.setSummary(summary_str);
			pref_screen_basic_recording_setting.addPreference(AutoParkingCheckBox);
			
			pref_screen_basic.addPreference(pref_screen_basic_recording_setting);
			
			
			pref_screen_fw_root.addPreference(pref_screen_basic);//BASIC SETTING
			
			//---------------------------------------------------------------------------------------------------------------------------------
		 
			// SENSITIVITY_SETTING
			PreferenceScreen pref_screen_sensitivity = prefMgr.createPreferenceScreen(this);
			title_str = getString(R.string.SENSITIVITY_SETTING);
			pref_screen_sensitivity.setTitle(title_str);
			summary_str = getString(R.string.SENSITIVITY_SETTING_DESCRIPTION);
			pref_screen_sensitivity.setSummary(summary_str);
			// SENSITIVITY_SETTING_NORMAL_G_SENSOR
			PreferenceScreen pref_screen_sensitivity_normal_g_sensor = prefMgr.createPreferenceScreen(this);
			title_str = getString(R.string.SENSITIVITY_SETTING_NORMAL_G_SENSOR);
			pref_screen_sensitivity_normal_g_sensor.setTitle(title_str);
	
			// The keys NORMALSENSOR1..3, PARKINGSENSOR1..3 and MOTIONSENSOR are the exact strings
			// onSharedPreferenceChanged compares against and the same names used for the INI keys
			// under Tab2.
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
			
			//=================================================================================================================================
			// SENSITIVITY_SETTING_PARKING_G_SENSOR
			PreferenceScreen pref_screen_sensitivity_parking_g_sensor = prefMgr.createPreferenceScreen(this);
			title_str = getString(R.string.SENSITIVITY_SETTING_PARKING_G_SENSOR);
			pref_screen_sensitivity_parking_g_sensor.setTitle(title_str);
			
			ParkingGSensorTopBottomSeekBar = new SeekBarPreference(this, 0, 100, 0,insensitive_str, sensitive_str );
			ParkingGSensorTopBottomSeekBar.setKey("PARKINGSENSOR1");
			title_str = getString(R.string.SENSITIVITY_SETTING_CONF_PARKING_TB);
			ParkingGSensorTopBottomSeekBar.setTitle(title_str);
			summary_str = getString(R.string.SENSITIVITY_SETTING_CONF_PARKING_TB);
			ParkingGSensorTopBottomSeekBar.setSummary(summary_str);
			dialog_title_str = getString(R.string.SENSITIVITY_SETTING_CONF_PARKING_TB);
			ParkingGSensorTopBottomSeekBar.setDialogTitle(dialog_title_str);
			ParkingGSensorTopBottomSeekBar.setPersistent(true);
			pref_screen_sensitivity_parking_g_sensor.addPreference(ParkingGSensorTopBottomSeekBar);
			//=================================================================================================================================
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
			//=================================================================================================================================			
			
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
			
			pref_screen_fw_root.addPreference(pref_screen_sensitivity);//SENSITIVITTY SETTING
			//---------------------------------------------------------------------------------------------------------------------------------
			
			//ETCETERA_SETTING
			PreferenceScreen pref_screen_etcetera = prefMgr.createPreferenceScreen(this);
			title_str = getString(R.string.ETCETERA_SETTING);
			pref_screen_etcetera.setTitle(title_str);
			summary_str = getString(R.string.ETCETERA_SETTING_DESCRIPTION);
			pref_screen_etcetera.setSummary(summary_str);
			
			//=================================================================================================================================
			LEDRecordStateCheckBox = new BBCheckBoxPreference(this);
			LEDRecordStateCheckBox.setLayoutResource(R.layout.custom_preference);
			LEDRecordStateCheckBox.setKey("LED2");
			title_str = getString(R.string.ETCETERA_SETTING_CONF_LED2);
			LEDRecordStateCheckBox.setTitle(title_str);
			summary_str = getString(R.string.ETCETERA_SETTING_CONF_LED2);
			LEDRecordStateCheckBox.setSummary(summary_str);
			pref_screen_etcetera.addPreference(LEDRecordStateCheckBox);
			
			// No key is set here, so the box is not tied to a stored SharedPreferences entry; its
			// state comes from setChecked on load and reaches the INI only through its change
			// listener.
			LEDNormalModeColorCheckBox = new BBCheckBoxPreference(this);
			title_str = getString(R.string.ETCETERA_SETTING_CONF_NORMALCOLOR);
			LEDNormalModeColorCheckBox.setTitle(title_str);
			summary_str = getString(R.string.ETCETERA_SETTING_CONF_NORMALCOLOR);
			LEDNormalModeColorCheckBox.setSummary(summary_str);
			pref_screen_etcetera.addPreference(LEDNormalModeColorCheckBox);
			
			LEDParkingModeColorCheckBox = new BBCheckBoxPreference(this);
			title_str = getString(R.string.ETCETERA_SETTING_CONF_PARKINGCOLOR);
			LEDParkingModeColorCheckBox.setTitle(title_str);
			summary_str = getString(R.string.ETCETERA_SETTING_CONF_PARKINGCOLOR);
			LEDParkingModeColorCheckBox.setSummary(summary_str);		
			pref_screen_etcetera.addPreference(LEDParkingModeColorCheckBox);
			
			
			
			PreferenceScreen pref_screen_etcetera_verbal_guide = prefMgr.createPreferenceScreen(this);
			title_str = getString(R.string.ETCETERA_SETTING_TITLE_VERBALGUIDE);
			pref_screen_etcetera_verbal_guide.setTitle(title_str);
			summary_str = getString(R.string.ETCETERA_SETTING_TITLE_VERBALGUIDE);
			pref_screen_etcetera_verbal_guide.setSummary(summary_str);
			
			StartGuideCheckBox = new BBCheckBoxPreference(this);
			StartGuideCheckBox.setKey("STARTVOICE");
			title_str = getString(R.string.ETCETERA_SETTING_CONF_VERBALGUIDESTART);
			StartGuideCheckBox.setTitle(title_str);
			summary_str = getString(R.string.ETCETERA_SETTING_CONF_VERBALGUIDESTART);
			StartGuideCheckBox.setSummary(summary_str);
			pref_screen_etcetera_verbal_guide.addPreference(StartGuideCheckBox);
			
			NormalRecordStartCheckBox =new BBCheckBoxPreference(this);
			NormalRecordStartCheckBox.setKey("NORMALSTARTVOICE");
			title_str = getString(R.string.ETCETERA_SETTING_CONF_NORMALRECORDSTART);
			NormalRecordStartCheckBox.setTitle(title_str);
			summary_str = getString(R.string.ETCETERA_SETTING_CONF_NORMALRECORDSTART);
			NormalRecordStartCheckBox.setSummary(summary_str);
			pref_screen_etcetera_verbal_guide.addPreference(NormalRecordStartCheckBox);
			
			EventRecordStartCheckBox = new BBCheckBoxPreference(this);
			EventRecordStartCheckBox.setKey("EVENTSTARTVOICE");
			title_str = getString(R.string.ETCETERA_SETTING_CONF_EVENTRECORDSTART);
			EventRecordStartCheckBox.setTitle(title_str);
			summary_str = getString(R.string.ETCETERA_SETTING_CONF_EVENTRECORDSTART);
			EventRecordStartCheckBox.setSummary(summary_str);
			pref_screen_etcetera_verbal_guide.addPreference(EventRecordStartCheckBox);
			
			RecordModeChangeCheckBox = new BBCheckBoxPreference(this);
			RecordModeChangeCheckBox.setKey("CHANGERECORDMODEVOICE");
			title_str = getString(R.string.ETCETERA_SETTING_CONF_RECORDMODECHANGE);
			RecordModeChangeCheckBox.setTitle(title_str);
			summary_str = getString(R.string.ETCETERA_SETTING_CONF_RECORDMODECHANGE);
			RecordModeChangeCheckBox.setSummary(summary_str);
			pref_screen_etcetera_verbal_guide.addPreference(RecordModeChangeCheckBox);
			
			ParkingModeRepeatAlarmCheckBox = new BBCheckBoxPreference(this);
			ParkingModeRepeatAlarmCheckBox.setKey("PARKINGMODEVOICE");
			title_str = getString(R.string.ETCETERA_SETTING_CONF_PARKINGMODE);
			ParkingModeRepeatAlarmCheckBox.setTitle(title_str);
			summary_str = getString(R.string.ETCETERA_SETTING_CONF_PARKINGMODE);
			ParkingModeRepeatAlarmCheckBox.setSummary(summary_str);
			pref_screen_etcetera_verbal_guide.addPreference(ParkingModeRepeatAlarmCheckBox);
			
			FinishGuideCheckBox = new BBCheckBoxPreference(this);
			FinishGuideCheckBox.setKey("ENDVOICE");
			title_str = getString(R.string.ETCETERA_SETTING_CONF_VERBALGUIDEEND);
			FinishGuideCheckBox.setTitle(title_str);
			summary_str = getString(R.string.ETCETERA_SETTING_CONF_VERBALGUIDEEND);
			FinishGuideCheckBox.setSummary(summary_str);
			pref_screen_etcetera_verbal_guide.addPreference(FinishGuideCheckBox);
			
			pref_screen_etcetera.addPreference(pref_screen_etcetera_verbal_guide);//VERBAL GUIDE
			
			// The volume bar uses the quieter and louder end labels; its 0..100 value goes to the
			// INI key VOLUME under Tab3 unchanged.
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
			
			// The INI AVOUT value is checked as 0..1 and used as the position in avout_list.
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
			
			//=================================================================================================================================
			
			pref_screen_fw_root.addPreference(pref_screen_etcetera);//ETCETERA SETTING
			
			//=================================================================================================================================
			pref_screen_main_root.addPreference(pref_screen_fw_root);
		}		
	
		return pref_screen_main_root;
	}
	
	// 설정화면 진입시 이전 데이터 모두 초기화 시켜서 파일 읽기에 따른 프리퍼런스 변경값이 즉시 적용...
	public void RemovePreviousPreference()
	{
		// The editor belongs to the preference screen's SharedPreferences, so
		// getPreferenceScreen() must already be set. commit writes synchronously, so the clear is
		// complete before InitDynamicPreference sets the widgets.
		SharedPreferences.Editor edit = getPreferenceScreen().getSharedPreferences().edit();
		edit.clear();
		edit.commit();
	}
	
	/**
	 * List and seek bar cases use value_index, either as an array position or as the shown number.
	 * Check box and record time cases show value_str. No case checks bounds, so callers must pass
	 * a validated index.
	 */
	public void UpdateSummary(ENUM_INI_CATEGORY category, String value_str, int value_index)
	{
		switch( category)
		{
		case E_TimeZone:
			
			// The change listener passes the parsed entry value here, so the summary matches only
			// if timezone_index entries equal their positions.
			PreferenceTextArray = getResources().getStringArray(R.array.timezone_list);
			String tmp_data_str = PreferenceTextArray[value_index];
			TimeZoneList.setSummary(tmp_data_str);
			
			break;
		case E_ImageSetting:
			
			PreferenceTextArray = getResources().getStringArray(R.array.video_resolution_SEHD_list);
			// The caller passes the raw INI-scale value 2..4; for example, 3 selects position 1 of
			// video_resolution_SEHD_list.
			tmp_data_str = PreferenceTextArray[value_index - 2];
			ImageSettingList.setSummary(tmp_data_str);
			
			break;
		case E_PROFILETYPE:
			
			ProfileTypeCheckBox.setSummary(value_str);
			
			break;
		case E_Brightness:
			
			// Shows the seek bar position 1..5, not the INI value; INI 2 appears as "3".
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
			
			// Shows the raw value string, for example "2", rather than a label from
			// recorddurationalways_list.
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
			// Repeats the version test made when the entries were set, so the summary text matches
			// the list text. A release of "4.4" starts with '4' and picks the plain labels, while
			// "2.3" picks the percent labels.
			if(Build.VERSION.RELEASE.charAt(0) != '2')
			{
				tmp_data_str = storagerate_entry_string[value_index];
			}
			else
			{
				tmp_data_str = storagerate_entry_string_with_percent[value_index];
			}
			StorageRateList.setSummary(tmp_data_str);		
			break;
		case E_AutoParking:		
			
			AutoParkingCheckBox.setSummary(value_str);
			
			break;
		case E_NORMALSENSOR1:
			
			// Sensor summaries show the raw 0..100 number.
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
		// Reached by E_FileFormat, which no case handles.
		default:
			break;
		}
	}
	
	/**
	 * Loads the firmware settings from the INI into the widgets and refreshes their summaries. It
	 * returns -2 at the first out-of-range numeric value, leaving the earlier widgets already set.
	 * A missing key or non-numeric text throws from parseInt or compareTo, and onCreate catches
	 * that. Outside firmware mode it touches nothing and returns 0.
	 */
	public int InitDynamicPreference()
	{
		if( (mConfMode & PREF_FW_CONF_MODE) == PREF_FW_CONF_MODE)
		{
			File tmp_file = new File(mIniPath);
			
			tmp_file.exists();
			
			// The INIFile is built from the path held in mIniPath; it becomes the shared iniConfig
			// that every later write-back uses.
			iniConfig = new INIFile( tmp_file.getPath());
					
			String TimeZone, ImageSetting, PROFILETYPE, Brightness, NormalRecord, VoiceRecord, DateDisplay, 
						SpeedUnit, NormalRecordTime, EventRecordTime, StorageSetting, StorageRate, AutoParking;
			int tmp_data_index;

		
			// All Tab1 keys are read up front; validation then proceeds in screen order, so the
			// first bad key decides the failure.
			TimeZone 		= iniConfig.getStringProperty("Tab1", "TimeZone");
			ImageSetting 	= iniConfig.getStringProperty("Tab1", "ImageSetting");
			PROFILETYPE 	= iniConfig.getStringProperty("Tab1", "PROFILETYPE");
			Brightness 		= iniConfig.getStringProperty("Tab1", "Brightness");
			NormalRecord 	= iniConfig.getStringProperty("Tab1", "NormalRecord");
			VoiceRecord 	= iniConfig.getStringProperty("Tab1", "VoiceRecord");
			DateDisplay 	= iniConfig.getStringProperty("Tab1", "DateDisplay");
			SpeedUnit 		= iniConfig.getStringProperty("Tab1", "SpeedUnit");
			NormalRecordTime = iniConfig.getStringProperty("Tab1", "NormalRecordTime");
			EventRecordTime 	= iniConfig.getStringProperty("Tab1", "EventRecordTime");
			StorageSetting	= iniConfig.getStringProperty("Tab1", "StorageSetting");
			StorageRate 	= iniConfig.getStringProperty("Tab1", "StorageRate");
			AutoParking 	= iniConfig.getStringProperty("Tab1", "AutoParking");

			// Example: TimeZone "12" passes 0..398, selects position 12 and shows
			// timezone_list[12]; "400" returns -2.
			tmp_data_index = Integer.parseInt( TimeZone);
			if( tmp_data_index < 0 || tmp_data_index > 398)
			{
				return -2;
			}
			
			TimeZoneList.setValueIndex(tmp_data_index);
			UpdateSummary(ENUM_INI_CATEGORY.E_TimeZone, "", tmp_data_index);
		
			// ImageSetting must be 2..4; "4" selects list position 2.
			tmp_data_index = Integer.parseInt( ImageSetting);
			if( tmp_data_index < 2 || tmp_data_index > 4)
			{
				return -2;
			}
			
			ImageSettingList.setValueIndex(tmp_data_index - 2);
			UpdateSummary(ENUM_INI_CATEGORY.E_ImageSetting, "", tmp_data_index);
			
			// PROFILETYPE is null-checked, so a missing key leaves the box unchecked. The later
			// check box keys call compareTo directly, so a missing one throws a
			// NullPointerException instead.
			if( PROFILETYPE != null 
					&& PROFILETYPE.compareTo("1") == 0)
			{
				ProfileTypeCheckBox.setChecked(true);
				
				UpdateSummary(ENUM_INI_CATEGORY.E_PROFILETYPE, "Enabled", 0);
			}
			else
			{
				ProfileTypeCheckBox.setChecked(false);
				
				UpdateSummary(ENUM_INI_CATEGORY.E_PROFILETYPE, "Disabled", 0);				
			}
			
			// 0~4 의 값이 들어오면 1~5로 변경한다.
			tmp_data_index = Integer.parseInt( Brightness);
			if( tmp_data_index < 0 || tmp_data_index > 4)
			{
				return -2;
			}
			
			tmp_data_index += 1;
			
			BrightnessSeekBar.setPos(tmp_data_index);
			
			UpdateSummary(ENUM_INI_CATEGORY.E_Brightness, "", tmp_data_index);
			
			// NormalRecord, VoiceRecord, DateDisplay and AutoParking use inverted polarity: "0"
			// means checked and any other value means unchecked. Their listeners write "0" when
			// checked and "1" when cleared to match.
			if( NormalRecord.compareTo("0") == 0)
			{
				NormalRecordCheckBox.setChecked(true);				
		
				UpdateSummary(ENUM_INI_CATEGORY.E_NormalRecord, "Enabled", 0);
			}
			else
			{
				NormalRecordCheckBox.setChecked(false);
				
				UpdateSummary(ENUM_INI_CATEGORY.E_NormalRecord, "Disabled", 0);
			}
			
			if( VoiceRecord.compareTo("0") == 0)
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
			
			if( DateDisplay.compareTo("0") == 0)
			{
				DateDisplayCheckBox.setChecked(true);
			
				UpdateSummary(ENUM_INI_CATEGORY.E_DateDisplay, "Enabled", 0);
			}
			else
			{
				DateDisplayCheckBox.setChecked(false);
				
				UpdateSummary(ENUM_INI_CATEGORY.E_DateDisplay, "Disabled", 0);
			}
			
			// SpeedUnit must be 0..2 and is used directly as the list position.
			tmp_data_index = Integer.parseInt( SpeedUnit);
			if( tmp_data_index < 0 || tmp_data_index > 2)
			{
				return -2;
			}
			
			SpeedUnitList.setValueIndex(tmp_data_index);
			UpdateSummary(ENUM_INI_CATEGORY.E_SpeedUnit, "", tmp_data_index);
		
			// Record times are validated as 1..3, then selected by value string with setValue
			// rather than by position, so the entry values must contain "1", "2" and "3".
			tmp_data_index = Integer.parseInt( NormalRecordTime);
			if( tmp_data_index < 1 || tmp_data_index > 3)
			{
				return -2;
			}
			
			NormalRecordTimeList.setValue(NormalRecordTime);
			UpdateSummary(ENUM_INI_CATEGORY.E_NormalRecordTime, NormalRecordTime, 0);
			
			tmp_data_index = Integer.parseInt( EventRecordTime);
			if( tmp_data_index < 1 || tmp_data_index > 3)
			{
				return -2;
			}
			
			EventRecordTimeList.setValue(EventRecordTime);
			UpdateSummary(ENUM_INI_CATEGORY.E_EventRecordTime, EventRecordTime, 0);
						
			// StorageSetting must be 0..1; it also decides below whether the storage rate list is
			// enabled.
			tmp_data_index = Integer.parseInt( StorageSetting);
			if( tmp_data_index < 0 || tmp_data_index > 1)
			{
				return -2;
			}
			
			StorageSettingList.setValueIndex(tmp_data_index);
			UpdateSummary(ENUM_INI_CATEGORY.E_StorageSetting, "", tmp_data_index);
			
			// Android verison check to retrieve correct recording rate...
			
			StorageRateList = (ListPreference) findPreference("StorageRate");
			
			String android_ver = Build.VERSION.RELEASE;
			
			// major_ver holds the character code of the first release character; comparing it with
			// '2' is a numeric comparison with the same code. "2.3.6" matches, while "12" starts
			// with '1' and does not.
			int major_ver = android_ver.charAt(0);
									
			if( major_ver != '2')
			{
				StorageRateList.setEntries(storagerate_entry_string);
			}
			else
			{
				StorageRateList.setEntries(storagerate_entry_string_with_percent);
			}
			
			// Entry values "0".."17" line up with the eighteen labels in either array.
			StorageRateList.setEntryValues(storagerate_entry_index);
			
			
			// The bound 17 equals the last index of the eighteen-entry arrays, so the
			// UpdateSummary lookup stays in range.
			tmp_data_index = Integer.parseInt( StorageRate);
			if( tmp_data_index < 0 || tmp_data_index > 17)
			{
				return -2;
			}
			
			StorageRateList.setValueIndex(tmp_data_index);
			
			UpdateSummary(ENUM_INI_CATEGORY.E_StorageRate, "", tmp_data_index);			

			// StorageSetting "0" disables the rate list and "1" enables it; the StorageSetting
			// listener applies the same rule by list position.
			if( StorageSetting.compareTo("0") == 0)
			{
				StorageRateList.setEnabled(false);
			}
			else
			{
				StorageRateList.setEnabled(true);
			}
			
			if( AutoParking.compareTo("0") == 0)
			{
				AutoParkingCheckBox.setChecked(true);
			
				UpdateSummary(ENUM_INI_CATEGORY.E_AutoParking, "Enabled", 0);
			}
			else
			{
				AutoParkingCheckBox.setChecked(false);
				
				UpdateSummary(ENUM_INI_CATEGORY.E_AutoParking, "Disabled", 0);				
			}
			
			String NORMALSENSOR1, NORMALSENSOR2, NORMALSENSOR3, PARKINGSENSOR1, PARKINGSENSOR2, PARKINGSENSOR3, MOTIONSENSOR;
			
			// Sensitivity keys come from section Tab2, each validated as 0..100 and passed to
			// setPos unchanged.
			NORMALSENSOR1 	= iniConfig.getStringProperty("Tab2", "NORMALSENSOR1");
			NORMALSENSOR2 	= iniConfig.getStringProperty("Tab2", "NORMALSENSOR2");
			NORMALSENSOR3 	= iniConfig.getStringProperty("Tab2", "NORMALSENSOR3");
			PARKINGSENSOR1 	= iniConfig.getStringProperty("Tab2", "PARKINGSENSOR1");
			PARKINGSENSOR2 	= iniConfig.getStringProperty("Tab2", "PARKINGSENSOR2");
			PARKINGSENSOR3 	= iniConfig.getStringProperty("Tab2", "PARKINGSENSOR3");
			MOTIONSENSOR 	= iniConfig.getStringProperty("Tab2", "MOTIONSENSOR");
			
			tmp_data_index = Integer.parseInt( NORMALSENSOR1);
			if( tmp_data_index < 0 || tmp_data_index > 100)
			{
				return -2;
			}
			
			NormalGSensorTopBottomSeekBar.setPos(tmp_data_index);
			UpdateSummary(ENUM_INI_CATEGORY.E_NORMALSENSOR1, "", tmp_data_index);			
			
			tmp_data_index = Integer.parseInt( NORMALSENSOR2);
			if( tmp_data_index < 0 || tmp_data_index > 100)
			{
				return -2;
			}
			
			NormalGSensorLeftRightSeekBar.setPos(tmp_data_index);
			UpdateSummary(ENUM_INI_CATEGORY.E_NORMALSENSOR2, "", tmp_data_index);			
			
			tmp_data_index = Integer.parseInt( NORMALSENSOR3);
			if( tmp_data_index < 0 || tmp_data_index > 100)
			{
				return -2;
			}
			
			NormalGSensorFrontBackSeekBar.setPos(tmp_data_index);
			UpdateSummary(ENUM_INI_CATEGORY.E_NORMALSENSOR3, "", tmp_data_index);			

			tmp_data_index = Integer.parseInt( PARKINGSENSOR1);
			if( tmp_data_index < 0 || tmp_data_index > 100)
			{
				return -2;
			}
			
			ParkingGSensorTopBottomSeekBar.setPos(tmp_data_index);
			UpdateSummary(ENUM_INI_CATEGORY.E_PARKINGSENSOR1, "", tmp_data_index);			

			tmp_data_index = Integer.parseInt( PARKINGSENSOR2);
			if( tmp_data_index < 0 || tmp_data_index > 100)
			{
				return -2;
			}
			
			ParkingGSensorLeftRightSeekBar.setPos(tmp_data_index);
			UpdateSummary(ENUM_INI_CATEGORY.E_PARKINGSENSOR2, "", tmp_data_index);			

			tmp_data_index = Integer.parseInt( PARKINGSENSOR3);
			if( tmp_data_index < 0 || tmp_data_index > 100)
			{
				return -2;
			}
			
			ParkingGSensorFrontBackSeekBar.setPos(tmp_data_index);
			UpdateSummary(ENUM_INI_CATEGORY.E_PARKINGSENSOR3, "", tmp_data_index);			
			
			tmp_data_index = Integer.parseInt( MOTIONSENSOR);
			if( tmp_data_index < 0 || tmp_data_index > 100)
			{
				return -2;
			}
			
			MotionDetectionSeekBar.setPos(tmp_data_index);
			UpdateSummary(ENUM_INI_CATEGORY.E_MOTIONSENSOR, "", tmp_data_index);			

			// Tab3 holds the LED, voice guide, volume and AV out values.
			String LED2, NORMALCOLOR, PARKINGCOLOR, STARTVOICE, NORMALSTARTVOICE, EVENTSTARTVOICE, CHANGERECORDMODEVOICE, PARKINGMODEVOICE, ENDVOICE, VOLUME, AVOUT;

			iniConfig.getStringProperty("Tab3", "LED1");
			LED2 			= iniConfig.getStringProperty("Tab3", "LED2");
			NORMALCOLOR 		= iniConfig.getStringProperty("Tab3", "NORMALCOLOR");
			PARKINGCOLOR 	= iniConfig.getStringProperty("Tab3", "PARKINGCOLOR");
			STARTVOICE 		= iniConfig.getStringProperty("Tab3", "STARTVOICE");
			NORMALSTARTVOICE = iniConfig.getStringProperty("Tab3", "NORMALSTARTVOICE");
			EVENTSTARTVOICE = iniConfig.getStringProperty("Tab3", "EVENTSTARTVOICE");
			CHANGERECORDMODEVOICE = iniConfig.getStringProperty("Tab3", "CHANGERECORDMODEVOICE");
			PARKINGMODEVOICE = iniConfig.getStringProperty("Tab3", "PARKINGMODEVOICE");
			ENDVOICE = iniConfig.getStringProperty("Tab3", "ENDVOICE");
			VOLUME 			= iniConfig.getStringProperty("Tab3", "VOLUME");
			AVOUT 			= iniConfig.getStringProperty("Tab3", "AVOUT");
			
			
			// Tab3 check boxes use direct polarity: "1" means checked.
			if( LED2.compareTo("1") == 0)
			{
				LEDRecordStateCheckBox.setChecked(true);
				
				UpdateSummary(ENUM_INI_CATEGORY.E_LED2, "Enabled", 0);				
			}
			else
			{
				LEDRecordStateCheckBox.setChecked(false);
				
				UpdateSummary(ENUM_INI_CATEGORY.E_LED2, "Disabled", 0);				
			}
			
			// Only "1" checks the color boxes; the listener writes "7" when cleared, and "7" or
			// any other value loads as unchecked.
			if( NORMALCOLOR.compareTo("1") == 0)
			{
				LEDNormalModeColorCheckBox.setChecked(true);
				
				UpdateSummary(ENUM_INI_CATEGORY.E_NORMALCOLOR, "Enabled", 0);				
			}
			else
			{
				LEDNormalModeColorCheckBox.setChecked(false);
				
				UpdateSummary(ENUM_INI_CATEGORY.E_NORMALCOLOR, "Disabled", 0);				
			}
			
			if( PARKINGCOLOR.compareTo("1") == 0)
			{
				LEDParkingModeColorCheckBox.setChecked(true);
				
				UpdateSummary(ENUM_INI_CATEGORY.E_PARKINGCOLOR, "Enabled", 0);				
			}
			else
			{
				LEDParkingModeColorCheckBox.setChecked(false);
				
				UpdateSummary(ENUM_INI_CATEGORY.E_PARKINGCOLOR, "Disabled", 0);				
			}
						
			if( STARTVOICE.compareTo("1") == 0)
			{
				StartGuideCheckBox.setChecked(true);
				
				UpdateSummary(ENUM_INI_CATEGORY.E_STARTVOICE, "Enabled", 0);				
			}
			else
			{
				StartGuideCheckBox.setChecked(false);
				
				UpdateSummary(ENUM_INI_CATEGORY.E_STARTVOICE, "Disabled", 0);				
			}

			if( NORMALSTARTVOICE.compareTo("1") == 0)
			{
				NormalRecordStartCheckBox.setChecked(true);
				
				UpdateSummary(ENUM_INI_CATEGORY.E_NORMALSTARTVOICE, "Enabled", 0);				
			}
			else
			{
				NormalRecordStartCheckBox.setChecked(false);
				
				UpdateSummary(ENUM_INI_CATEGORY.E_NORMALSTARTVOICE, "Disabled", 0);				
			}

			if( EVENTSTARTVOICE.compareTo("1") == 0)
			{
				EventRecordStartCheckBox.setChecked(true);
				
				UpdateSummary(ENUM_INI_CATEGORY.E_EVENTSTARTVOICE, "Enabled", 0);				
			}
			else
			{
				EventRecordStartCheckBox.setChecked(false);
				
				UpdateSummary(ENUM_INI_CATEGORY.E_EVENTSTARTVOICE, "Disabled", 0);				
			}
			
			if( CHANGERECORDMODEVOICE.compareTo("1") == 0)
			{
				RecordModeChangeCheckBox.setChecked(true);
				
				UpdateSummary(ENUM_INI_CATEGORY.E_CHANGERECORDMODEVOICE, "Enabled", 0);				
			}
			else
			{
				RecordModeChangeCheckBox.setChecked(false);
				
				UpdateSummary(ENUM_INI_CATEGORY.E_CHANGERECORDMODEVOICE, "Disabled", 0);				
			}
			
			if( PARKINGMODEVOICE.compareTo("1") == 0)
			{
				ParkingModeRepeatAlarmCheckBox.setChecked(true);
				
				UpdateSummary(ENUM_INI_CATEGORY.E_PARKINGMODEVOICE, "Enabled", 0);				
			}
			else
			{
				ParkingModeRepeatAlarmCheckBox.setChecked(false);
				
				UpdateSummary(ENUM_INI_CATEGORY.E_PARKINGMODEVOICE, "Disabled", 0);				
			}
			
			if( ENDVOICE.compareTo("1") == 0)
			{
				FinishGuideCheckBox.setChecked(true);
				
				UpdateSummary(ENUM_INI_CATEGORY.E_ENDVOICE, "Enabled", 0);				
			}
			else
			{
				FinishGuideCheckBox.setChecked(false);
				
				UpdateSummary(ENUM_INI_CATEGORY.E_ENDVOICE, "Disabled", 0);				
			}			
			
			
			// Volume must be 0..100, like the sensor bars.
			tmp_data_index = Integer.parseInt( VOLUME);
			if( tmp_data_index < 0 || tmp_data_index > 100)
			{
				return -2;
			}
			
			VolumeSeekBar.setPos(tmp_data_index);
			UpdateSummary(ENUM_INI_CATEGORY.E_VOLUME, "", tmp_data_index);			
			
			// AVOUT
			tmp_data_index = Integer.parseInt( AVOUT);
			// AVOUT must be 0..1 and is used as the list position.
			if( tmp_data_index < 0 || tmp_data_index > 1)
			{
				return -2;
			}
			
			AVOUTTypeList.setValueIndex(tmp_data_index);
			
			UpdateSummary(ENUM_INI_CATEGORY.E_AVOUT, "", tmp_data_index);			
			
			return 0;
		}
		return 0;
	}
	/**
	 * Registers this activity for SharedPreferences changes, which carry the seek bar values. In
	 * firmware mode it also gives each list and check box a change listener. Each listener writes
	 * its INI key, saves, refreshes the summary and returns true so the preference accepts the new
	 * value. It must run after InitDynamicPreference, which creates iniConfig.
	 */
	public void InitPreferenceEvent()
	{
		getPreferenceScreen().getSharedPreferences().registerOnSharedPreferenceChangeListener(this);
		
		if( (mConfMode & PREF_FW_CONF_MODE) == PREF_FW_CONF_MODE)
		{
		
		TimeZoneList.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {				

			public boolean onPreferenceChange(Preference preference, Object newValue) 
			{
				// newValue is the selected entry value string; it is written to the INI as is and
				// parsed again as the summary index.
				String val = newValue.toString();
				
				File file = new File(mIniPath);
				
				iniConfig.setStringProperty("Tab1", "TimeZone", val);
				iniConfig.save();
				
				UpdateSummary(ENUM_INI_CATEGORY.E_TimeZone, "", Integer.parseInt(val));
				
				return true;
			}
		});	
		
		ImageSettingList.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {				

			public boolean onPreferenceChange(Preference preference, Object newValue) 
			{
				// The selected entry value is written raw, and UpdateSummary subtracts 2 from it,
				// so the image setting entry values share the INI's 2..4 scale.
				String val = newValue.toString();
				
				File file = new File(mIniPath);
				
				iniConfig.setStringProperty("Tab1", "ImageSetting", val);
				iniConfig.save();
				
				UpdateSummary(ENUM_INI_CATEGORY.E_ImageSetting, "", Integer.parseInt(val));
				
				return true;
			}
		});		

		ProfileTypeCheckBox.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {				

			public boolean onPreferenceChange(Preference preference, Object newValue) 
			{
				String val;
				
				// newValue is a Boolean whose text is "true" or "false"; here checked writes "1".
				if( newValue.toString().compareTo("true") == 0)
				{
					val = "1";
					
					UpdateSummary(ENUM_INI_CATEGORY.E_PROFILETYPE, "Enabled", 0);
				}
				else
				{
					val = "0";
					
					UpdateSummary(ENUM_INI_CATEGORY.E_PROFILETYPE, "Disabled", 0);
				}
				
				File file = new File(mIniPath);
				
				iniConfig.setStringProperty("Tab1", "PROFILETYPE", val);
				iniConfig.save();
				
				return true;
			}
		});	

		NormalRecordCheckBox.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {				

			public boolean onPreferenceChange(Preference preference, Object newValue) 
			{
				String val;
				
				// Inverted polarity: checked writes "0" and cleared writes "1", matching the load
				// rule where "0" means checked.
				if( newValue.toString().compareTo("true") == 0)
				{
					val = "0";
					
					UpdateSummary(ENUM_INI_CATEGORY.E_NormalRecord, "Enabled", 0);
				}
				else
				{
					val = "1";
					
					UpdateSummary(ENUM_INI_CATEGORY.E_NormalRecord, "Disabled", 0);
				}
				
				File file = new File(mIniPath);
				
				iniConfig.setStringProperty("Tab1", "NormalRecord", val);
				iniConfig.save();
				
				return true;
			}
		});	
		
		VoiceRecordCheckBox.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {				

			public boolean onPreferenceChange(Preference preference, Object newValue) 
			{
				String val;
				
				if( newValue.toString().compareTo("true") == 0)
				{
					val = "0";				
					
					UpdateSummary(ENUM_INI_CATEGORY.E_VoiceRecord, "Enabled", 0);
				}
				else
				{
					val = "1";
					
					UpdateSummary(ENUM_INI_CATEGORY.E_VoiceRecord, "Disabled", 0);
				}
				
				File file = new File(mIniPath);
				
				iniConfig.setStringProperty("Tab1", "VoiceRecord", val);
				iniConfig.save();
				
				return true;
			}
		});	
		
		DateDisplayCheckBox.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {				

			public boolean onPreferenceChange(Preference preference, Object newValue) 
			{
				String val;
				
				if( newValue.toString().compareTo("true") == 0)
				{
					val = "0";
					
					UpdateSummary(ENUM_INI_CATEGORY.E_DateDisplay, "Enabled", 0);
				}
				else
				{
					val = "1";
				
					UpdateSummary(ENUM_INI_CATEGORY.E_DateDisplay, "Disabled", 0);
				}					
				
				File file = new File(mIniPath);
				
				iniConfig.setStringProperty("Tab1", "DateDisplay", val);
				iniConfig.save();
				
				return true;
			}
		});	
		
		SpeedUnitList.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {				

			public boolean onPreferenceChange(Preference preference, Object newValue) 
			{
				String val = newValue.toString();
				
				File file = new File(mIniPath);
				
				iniConfig.setStringProperty("Tab1", "SpeedUnit", val);
				iniConfig.save();
				
				UpdateSummary(ENUM_INI_CATEGORY.E_SpeedUnit, "", Integer.parseInt(val));
				
				return true;
			}
		});	

		NormalRecordTimeList.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {				

			public boolean onPreferenceChange(Preference preference, Object newValue) 
			{
				String val = newValue.toString();
				
				File file = new File(mIniPath);
				
				iniConfig.setStringProperty("Tab1", "NormalRecordTime", val);
				iniConfig.save();
				
				UpdateSummary(ENUM_INI_CATEGORY.E_NormalRecordTime, val, 0);
				
				return true;
			}
		});	
		
		EventRecordTimeList.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {				

			public boolean onPreferenceChange(Preference preference, Object newValue) 
			{
				String val = newValue.toString();
				
				File file = new File(mIniPath);
				
				iniConfig.setStringProperty("Tab1", "EventRecordTime", val);
				iniConfig.save();
				
				UpdateSummary(ENUM_INI_CATEGORY.E_EventRecordTime, val, 0);				
				
				return true;
			}
		});	
		
		StorageSettingList.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {				

			public boolean onPreferenceChange(Preference preference, Object newValue) 
			{
				String val = newValue.toString();
				
				File file = new File(mIniPath);
				
				iniConfig.setStringProperty("Tab1", "StorageSetting", val);
				iniConfig.save();
				
				UpdateSummary(ENUM_INI_CATEGORY.E_StorageSetting, "", Integer.parseInt(val));
				
				// The rate list is enabled only when the chosen value sits at position 1 of
				// recordspacetype_index; choosing position 0 disables it, as at load time.
				int index = StorageSettingList.findIndexOfValue(val);
				
				if( index == 1)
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
		
		StorageRateList.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {				

			public boolean onPreferenceChange(Preference preference, Object newValue) 
			{
				String val = newValue.toString();		
				
				File file = new File(mIniPath);
				
				// The value is one of "0".."17" from storagerate_entry_index, the same scale the
				// load code validates.
				iniConfig.setStringProperty("Tab1", "StorageRate", val);
				iniConfig.save();
				
				UpdateSummary(ENUM_INI_CATEGORY.E_StorageRate, "", Integer.parseInt(val));
				
				return true;
			}
		});	
				
		AutoParkingCheckBox.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {				

			public boolean onPreferenceChange(Preference preference, Object newValue) 
			{
				String val;
				
				if( newValue.toString().compareTo("true") == 0)
				{
					// Inverted like NormalRecord: checked stores "0".
					val = "0";				
					
					UpdateSummary(ENUM_INI_CATEGORY.E_AutoParking, "Enabled", 0);
				}
				else
				{
					val = "1";
					
					UpdateSummary(ENUM_INI_CATEGORY.E_AutoParking, "Disabled", 0);
				}
				
				File file = new File(mIniPath);
				
				iniConfig.setStringProperty("Tab1", "AutoParking", val);
				iniConfig.save();
				
				return true;
			}
		});	
		
		getPreferenceScreen().getSharedPreferences().registerOnSharedPreferenceChangeListener(this);
		
		LEDRecordStateCheckBox.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {				

			public boolean onPreferenceChange(Preference preference, Object newValue) 
			{
				String val;
				
				if( newValue.toString().compareTo("true") == 0)
				{
					// Tab3 LED and voice guide boxes store "1" when checked and "0" when cleared.
					val = "1";
					
					UpdateSummary(ENUM_INI_CATEGORY.E_LED2, "Enabled", 0);
				}
				else
				{
					val = "0";
					
					UpdateSummary(ENUM_INI_CATEGORY.E_LED2, "Disabled", 0);
				}
				
				File file = new File(mIniPath);
				
				iniConfig.setStringProperty("Tab3", "LED2", val);
				iniConfig.save();
				
				return true;
			}
		});	
		
		LEDNormalModeColorCheckBox.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {				

			public boolean onPreferenceChange(Preference preference, Object newValue) 
			{
				String val;
				
				if( newValue.toString().compareTo("true") == 0)
				{
					val = "1";
					
					UpdateSummary(ENUM_INI_CATEGORY.E_NORMALCOLOR, "Enabled", 0);
				}
				else
				{
					// A cleared color box stores "7" rather than "0"; the load code treats
					// anything but "1" as unchecked.
					val = "7";
					
					UpdateSummary(ENUM_INI_CATEGORY.E_NORMALCOLOR, "Disabled", 0);
				}
				
				File file = new File(mIniPath);
				
				iniConfig.setStringProperty("Tab3", "NORMALCOLOR", val);
				iniConfig.save();
				
				return true;
			}
		});	
		
		LEDParkingModeColorCheckBox.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {				

			public boolean onPreferenceChange(Preference preference, Object newValue) 
			{
				String val;
				
				if( newValue.toString().compareTo("true") == 0)
				{
					val = "1";
					
					UpdateSummary(ENUM_INI_CATEGORY.E_PARKINGCOLOR, "Enabled", 0);
				}
				else
				{
					val = "7";
					
					UpdateSummary(ENUM_INI_CATEGORY.E_PARKINGCOLOR, "Disabled", 0);
				}
				
				File file = new File(mIniPath);
				
				iniConfig.setStringProperty("Tab3", "PARKINGCOLOR", val);
				iniConfig.save();
				
				return true;
			}
		});
		
		StartGuideCheckBox.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {				

			public boolean onPreferenceChange(Preference preference, Object newValue) 
			{
				String val;
				
				if( newValue.toString().compareTo("true") == 0)
				{
					val = "1";
					
					UpdateSummary(ENUM_INI_CATEGORY.E_STARTVOICE, "Enabled", 0);
				}
				else
				{
					val = "0";
					
					UpdateSummary(ENUM_INI_CATEGORY.E_STARTVOICE, "Disabled", 0);
				}
				
				File file = new File(mIniPath);
				
				iniConfig.setStringProperty("Tab3", "STARTVOICE", val);
				iniConfig.save();
				
				return true;
			}
		});
		
		NormalRecordStartCheckBox.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {				

			public boolean onPreferenceChange(Preference preference, Object newValue) 
			{
				String val;
				
				if( newValue.toString().compareTo("true") == 0)
				{
					val = "1";
					
					UpdateSummary(ENUM_INI_CATEGORY.E_NORMALSTARTVOICE, "Enabled", 0);
				}
				else
				{
					val = "0";
					
					UpdateSummary(ENUM_INI_CATEGORY.E_NORMALSTARTVOICE, "Disabled", 0);
				}
				
				File file = new File(mIniPath);
				
				iniConfig.setStringProperty("Tab3", "NORMALSTARTVOICE", val);
				iniConfig.save();
				
				return true;
			}
		});
		
		EventRecordStartCheckBox.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {				

			public boolean onPreferenceChange(Preference preference, Object newValue) 
			{
				String val;
				
				if( newValue.toString().compareTo("true") == 0)
				{
					val = "1";
					
					UpdateSummary(ENUM_INI_CATEGORY.E_EVENTSTARTVOICE, "Enabled", 0);
				}
				else
				{
					val = "0";
					
					UpdateSummary(ENUM_INI_CATEGORY.E_EVENTSTARTVOICE, "Disabled", 0);
				}
				
				File file = new File(mIniPath);
				
				iniConfig.setStringProperty("Tab3", "EVENTSTARTVOICE", val);
				iniConfig.save();
				
				return true;
			}
		});
		
		RecordModeChangeCheckBox.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {				

			public boolean onPreferenceChange(Preference preference, Object newValue) 
			{
				String val;
				
				if( newValue.toString().compareTo("true") == 0)
				{
					val = "1";
					
					UpdateSummary(ENUM_INI_CATEGORY.E_CHANGERECORDMODEVOICE, "Enabled", 0);
				}
				else
				{
					val = "0";
					
					UpdateSummary(ENUM_INI_CATEGORY.E_CHANGERECORDMODEVOICE, "Disabled", 0);
				}
				
				File file = new File(mIniPath);
				
				iniConfig.setStringProperty("Tab3", "CHANGERECORDMODEVOICE", val);
				iniConfig.save();
				
				return true;
			}
		});
		
		ParkingModeRepeatAlarmCheckBox.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {				

			public boolean onPreferenceChange(Preference preference, Object newValue) 
			{
				String val;
				
				if( newValue.toString().compareTo("true") == 0)
				{
					val = "1";
					
					UpdateSummary(ENUM_INI_CATEGORY.E_PARKINGMODEVOICE, "Enabled", 0);
				}
				else
				{
					val = "0";
					
					UpdateSummary(ENUM_INI_CATEGORY.E_PARKINGMODEVOICE, "Disabled", 0);
				}
				
				File file = new File(mIniPath);
				
				iniConfig.setStringProperty("Tab3", "PARKINGMODEVOICE", val);
				iniConfig.save();
				
				return true;
			}
		});
		
		FinishGuideCheckBox.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {				

			public boolean onPreferenceChange(Preference preference, Object newValue) 
			{
				String val;
				
				if( newValue.toString().compareTo("true") == 0)
				{
					val = "1";
					
					UpdateSummary(ENUM_INI_CATEGORY.E_ENDVOICE, "Enabled", 0);
				}
				else
				{
					val = "0";
					
					UpdateSummary(ENUM_INI_CATEGORY.E_ENDVOICE, "Disabled", 0);
				}
				
				File file = new File(mIniPath);
				
				iniConfig.setStringProperty("Tab3", "ENDVOICE", val);
				iniConfig.save();
				
				return true;
			}
		});
		
		AVOUTTypeList.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {				

			public boolean onPreferenceChange(Preference preference, Object newValue) 
			{
				String val = newValue.toString();
				
				File file = new File(mIniPath);
				
				// The AVOUT value written is the selected entry value, which is also parsed as the
				// summary position.
				iniConfig.setStringProperty("Tab3", "AVOUT", val);
				iniConfig.save();
				
				UpdateSummary(ENUM_INI_CATEGORY.E_AVOUT, "", Integer.parseInt(val));				
				
				return true;
			}
		});
		
		}
		
	}
	
	public void onClick(DialogInterface dialog, int which) 
	{		

	}

	public void onClick(View v) 
	{

	}

	/**
	 * Acts only on the keys Brightness, NORMALSENSOR1..3, PARKINGSENSOR1..3, MOTIONSENSOR and
	 * VOLUME. Check box and list keys also arrive here when stored, but match no branch, since
	 * their INI writes happen in the change listeners. The keys are distinct, so at most one
	 * branch runs per call.
	 */
	public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) 
	{
		if(key.equals("Brightness"))
		{
			int value = sharedPreferences.getInt("Brightness", 0);
			
			File file = new File(mIniPath);
			
			// Example: position 4 shows "4" as the summary and writes "3" to the INI, undoing the
			// +1 applied on load.
			UpdateSummary(ENUM_INI_CATEGORY.E_Brightness, "", value);
			String num_str = Integer.toString( value - 1);
									
			iniConfig.setStringProperty("Tab1", "Brightness", num_str);			
			iniConfig.save();			
		}
		
		if(key.equals("NORMALSENSOR1"))
		{
			// Sensor values are written unchanged; a bar at 75 stores "75" under Tab2.
			int value = sharedPreferences.getInt("NORMALSENSOR1", 0);
			
			File file = new File(mIniPath);				
									
			String num_str = Integer.toString(value);
			iniConfig.setStringProperty("Tab2", "NORMALSENSOR1", num_str);			
			iniConfig.save();
			
			UpdateSummary(ENUM_INI_CATEGORY.E_NORMALSENSOR1, "", value);
		}
		else if(key.equals("NORMALSENSOR2"))
		{
			int value = sharedPreferences.getInt("NORMALSENSOR2", 0);
			
			File file = new File(mIniPath);				
									
			String num_str = Integer.toString(value);
			iniConfig.setStringProperty("Tab2", "NORMALSENSOR2", num_str);			
			iniConfig.save();
			
			UpdateSummary(ENUM_INI_CATEGORY.E_NORMALSENSOR2, "", value);
		}
		else if(key.equals("NORMALSENSOR3"))
		{
			int value = sharedPreferences.getInt("NORMALSENSOR3", 0);
			
			File file = new File(mIniPath);	
									
			String num_str = Integer.toString(value);
			iniConfig.setStringProperty("Tab2", "NORMALSENSOR3", num_str);			
			iniConfig.save();	
			
			UpdateSummary(ENUM_INI_CATEGORY.E_NORMALSENSOR3, "", value);
		}		
		else if(key.equals("PARKINGSENSOR1"))
		{
			int value = sharedPreferences.getInt("PARKINGSENSOR1", 0);
			
			File file = new File(mIniPath);
									
			String num_str = Integer.toString(value);
			iniConfig.setStringProperty("Tab2", "PARKINGSENSOR1", num_str);			
			iniConfig.save();
			
			UpdateSummary(ENUM_INI_CATEGORY.E_PARKINGSENSOR1, "", value);
		}
		else if(key.equals("PARKINGSENSOR2"))
		{
			int value = sharedPreferences.getInt("PARKINGSENSOR2", 0);
			
			File file = new File(mIniPath);				
									
			String num_str = Integer.toString(value);
			iniConfig.setStringProperty("Tab2", "PARKINGSENSOR2", num_str);			
			iniConfig.save();
			
			UpdateSummary(ENUM_INI_CATEGORY.E_PARKINGSENSOR2, "", value);
		}
		else if(key.equals("PARKINGSENSOR3"))
		{
			int value = sharedPreferences.getInt("PARKINGSENSOR3", 0);
			
			File file = new File(mIniPath);				
									
			String num_str = Integer.toString(value);
			iniConfig.setStringProperty("Tab2", "PARKINGSENSOR3", num_str);			
			iniConfig.save();
			
			UpdateSummary(ENUM_INI_CATEGORY.E_PARKINGSENSOR3, "", value);
		}
		else if(key.equals("MOTIONSENSOR"))
		{
			int value = sharedPreferences.getInt("MOTIONSENSOR", 0);
			
			File file = new File(mIniPath);	
									
			String num_str = Integer.toString(value);
			iniConfig.setStringProperty("Tab2", "MOTIONSENSOR", num_str);			
			iniConfig.save();

			
			UpdateSummary(ENUM_INI_CATEGORY.E_MOTIONSENSOR, "", value);
		}
		
		if(key.equals("VOLUME"))
		{
			// Volume is handled by its own if rather than the sensor chain and is stored under
			// Tab3 unchanged.
			int value = sharedPreferences.getInt("VOLUME", 0);			
			
			File file = new File(mIniPath);	
									
			String num_str = Integer.toString(value);
			iniConfig.setStringProperty("Tab3", "VOLUME", num_str);			
			iniConfig.save();
			
			UpdateSummary(ENUM_INI_CATEGORY.E_VOLUME, "", value);
		}
	}

	/**
	 * Stores USEPLAYER under section APP of prog2.ini. The path is built from the package name
	 * under /data/data. If the file is missing, an empty one is created with openFileOutput in
	 * MODE_PRIVATE so INIFile opens an existing file. An IOException is printed and the write
	 * still proceeds.
	 */
	public void WriteDefaultPlayerConfig(String val)
    {
    	String tmp_pkg_name = getApplicationContext().getPackageName();
    	String internal_mem_dir = "/data/data/" + tmp_pkg_name + "/files/";
    	String tmp_file_path = internal_mem_dir + "prog2.ini";
    	File tmp_file = new File(tmp_file_path);
		
		if(tmp_file.exists() == false)
		{
			try {
				this.openFileOutput("prog2.ini", MODE_PRIVATE).close();
			} 
			catch (IOException e) {
				e.printStackTrace();
			}
		}
			
		AppIniConfig = new INIFile(tmp_file.getPath());

		AppIniConfig.setStringProperty("APP", "USEPLAYER", val);
		AppIniConfig.save();
    }
    
    /**
     * Same file handling as WriteDefaultPlayerConfig, but writes the MANUALPATH key.
     */
    public void WriteManualPathConfig(String val)
    {
    	String tmp_pkg_name = getApplicationContext().getPackageName();
    	String internal_mem_dir = "/data/data/" + tmp_pkg_name + "/files/";
    	String tmp_file_path = internal_mem_dir + "prog2.ini";
    	File tmp_file = new File(tmp_file_path);
		
		if(tmp_file.exists() == false)
		{
			try {
				this.openFileOutput("prog2.ini", MODE_PRIVATE).close();
			} 
			catch (IOException e) {
				e.printStackTrace();
			}
		}
			
		AppIniConfig = new INIFile(tmp_file.getPath());
    	
    	AppIniConfig.setStringProperty("APP", "MANUALPATH", val);
    	AppIniConfig.save();
    }
    
    /**
     * Takes the package name from glob_application.getAppContext() rather than this activity. It
     * returns "0" when USEPLAYER is absent, so callers get a non-null string.
     */
    public String ReadDefaultPlayerConfig()
    {
    	String tmp_pkg_name = glob_application.getAppContext().getPackageName();
    	String internal_mem_dir = "/data/data/" + tmp_pkg_name + "/files/";
     	String tmp_file_path = internal_mem_dir + "prog2.ini";
     	File tmp_file = new File(tmp_file_path);
		
		if(tmp_file.exists() == false)
		{
			try {
				this.openFileOutput("prog2.ini", MODE_PRIVATE).close();
			} 
			catch (IOException e) {
				e.printStackTrace();
			}
		}
		
		AppIniConfig = new INIFile(tmp_file.getPath());
		String USEPLAYER = AppIniConfig.getStringProperty("APP", "USEPLAYER");
		
		if(USEPLAYER == null)
		{
			USEPLAYER = "0";
		}
		
		return USEPLAYER;
    }
    
    /**
     * Returns getStringProperty's result as it comes, with no default applied, unlike
     * ReadDefaultPlayerConfig.
     */
    public String ReadManualPathConfig()
    {
    	String tmp_pkg_name = glob_application.getAppContext().getPackageName();
    	String internal_mem_dir = "/data/data/" + tmp_pkg_name + "/files/";
     	String tmp_file_path = internal_mem_dir + "prog2.ini";
     	File tmp_file = new File(tmp_file_path);
		
		if(tmp_file.exists() == false)
		{
			try {
				this.openFileOutput("prog2.ini", MODE_PRIVATE).close();
			} 
			catch (IOException e) {
				e.printStackTrace();
			}
		}
		
		AppIniConfig = new INIFile(tmp_file.getPath());
	
		return AppIniConfig.getStringProperty("APP", "MANUALPATH");
    }
    
    /**
     * Reads WIFISIGNALCHECKER with the same create-if-missing step and no default.
     */
    public String ReadWIFISignalCheckerConfig()
    {
    	String tmp_pkg_name = glob_application.getAppContext().getPackageName();
    	String internal_mem_dir = "/data/data/" + tmp_pkg_name + "/files/";
     	String tmp_file_path = internal_mem_dir + "prog2.ini";
     	File tmp_file = new File(tmp_file_path);
		
		if(tmp_file.exists() == false)
		{
			try {
				this.openFileOutput("prog2.ini", MODE_PRIVATE).close();
			} 
			catch (IOException e) {
				e.printStackTrace();
			}
		}
		
		AppIniConfig = new INIFile(tmp_file.getPath());
		
		return AppIniConfig.getStringProperty("APP", "WIFISIGNALCHECKER");
    }
    
    /**
     * Writes WIFISIGNALCHECKER under APP and saves; the file is reopened first, so values written
     * by the other helpers are kept.
     */
    public void WriteWIFISignalCheckerConfig(String val)
    {
    	String tmp_pkg_name = getApplicationContext().getPackageName();
    	String internal_mem_dir = "/data/data/" + tmp_pkg_name + "/files/";
    	String tmp_file_path = internal_mem_dir + "prog2.ini";
    	File tmp_file = new File(tmp_file_path);
		
		if(tmp_file.exists() == false)
		{
			try {
				this.openFileOutput("prog2.ini", MODE_PRIVATE).close();
			} 
			catch (IOException e) {
				e.printStackTrace();
			}
		}
		
		AppIniConfig = new INIFile(tmp_file.getPath());
    	
    	AppIniConfig.setStringProperty("APP", "WIFISIGNALCHECKER", val);
    	AppIniConfig.save();
    }

	@Override
	protected void onDestroy()
	{
		// Unregisters before super.onDestroy, undoing the registration made in InitPreferenceEvent
		// so that SharedPreferences stops calling back into a destroyed activity.
		getPreferenceScreen().getSharedPreferences().unregisterOnSharedPreferenceChangeListener(this);
		
		super.onDestroy();
	}
}
