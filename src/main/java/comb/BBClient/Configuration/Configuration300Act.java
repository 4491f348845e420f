/*
 * Shows a three-level preference tree for the settings in a fixed-layout binary file,
 * Config/config.bin under a folder passed in the launching intent, and writes each user change
 * straight back to that file. onCreate builds the tree, clears the app's shared preferences, then
 * loads the file through the inner BinData class and copies each decoded value into its widget and
 * summary. If a value is out of range, it shows an error toast and closes. Listeners are attached
 * only after a successful load. Each change sets one field on the single BinData instance and
 * rewrites the whole file.
 */
package comb.BBClient.Configuration;

import android.content.DialogInterface;
import android.content.Intent;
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
import comb.gui.BBCheckBoxPreference;
import comb.gui.SeekBarPreference;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * Holds one widget reference per editable setting. createPreferenceHierarchy fills these fields,
 * and they must be set before InitDynamicPreference and InitPreferenceEvent run, because both use
 * them directly. binConfig is the only in-memory copy of the file and every listener shares it, so
 * edits build up in it and each save writes the full record. List and checkbox changes come in
 * through per-preference listeners, while slider changes come in through
 * onSharedPreferenceChanged. The two click interfaces are implemented only with empty handlers.
 */
public class Configuration300Act extends PreferenceActivity implements SharedPreferences.OnSharedPreferenceChangeListener, View.OnClickListener, DialogInterface.OnClickListener, GlobalDefine { 
	
	public static final String PREF_OPER_TYPE = "oper";
	/**
	 * Intent extra key whose value is the folder holding the config file. onCreate appends
	 * /Config/config.bin to that value, so a folder X gives X/Config/config.bin.
	 */
	public static final String PREF_OPER_PATH = "path";
	
	public static final String LANGUAGE_US = "US";
    public static final String LANGUAGE_UK = "UK";
    public static final String LANGUAGE_KR = "KR";
	
    /**
     * Full path to the binary config file. It stays null when the intent's path extra is missing
     * or empty. Every BinData read and write, and every listener, goes through this one path.
     */
    private String mBinPath;
	/**
	 * Scratch array that UpdateSummary reuses to hold the display strings of whichever list it is
	 * updating. Its contents matter only within one call.
	 */
	private String[] PreferenceTextArray;
	private glob_application mGlobApplication;
	
	/**
	 * The widgets below are created in createPreferenceHierarchy and read by the load and listener
	 * methods. The key set on each one is also its BinData property name, so renaming a key means
	 * changing it in every method that passes it as a string.
	 */
	private ListPreference TimeZoneList;
	private ListPreference ImageSettingList;
	private ListPreference FrameRateList;
	private SeekBarPreference BrightnessSeekBar;
	private CheckBoxPreference NormalRecordCheckBox;
	private CheckBoxPreference VoiceRecordCheckBox;
	private CheckBoxPreference DateDisplayCheckBox;
	private ListPreference NormalRecordTimeList;
	private ListPreference EventRecordTimeList;
	private ListPreference StorageSettingList;
	private ListPreference StorageRateList;
	private CheckBoxPreference AutoParkingCheckBox;
	private SeekBarPreference NormalGSensorTopBottomSeekBar;
	private SeekBarPreference NormalGSensorLeftRightSeekBar;
	private SeekBarPreference NormalGSensorFrontBackSeekBar;
	private SeekBarPreference ParkingGSensorTopBottomSeekBar;
	private SeekBarPreference ParkingGSensorLeftRightSeekBar;
	private SeekBarPreference ParkingGSensorFrontBackSeekBar;
	private SeekBarPreference MotionDetectionSeekBar;
	private CheckBoxPreference LEDButtonCheckBox;
	private CheckBoxPreference LEDRecordStateCheckBox;
	private CheckBoxPreference StartGuideCheckBox;
	private CheckBoxPreference NormalRecordStartCheckBox;
	private CheckBoxPreference EventRecordStartCheckBox;
	private CheckBoxPreference EventRecordSpaceShortageCheckBox;
	private CheckBoxPreference RecordModeChangeCheckBox;
	private CheckBoxPreference ParkingModeRepeatAlarmCheckBox;
	private CheckBoxPreference FinishGuideCheckBox;
	private SeekBarPreference VolumeSeekBar;
	private ListPreference AVOUTTypeList;
	
	/**
	 * The decoded config record. Each load method creates it fresh, then every listener changes it
	 * before saving. Its fields therefore always match what was last written, or what was read if
	 * nothing has changed yet.
	 */
	private BinData binConfig;
	
	/**
	 * Entry values for the storage-rate list: the string form of each row index in
	 * storagerate_int_array. A chosen value can be parsed straight back to a row number, e.g. "7"
	 * selects the row 40, 30, 30.
	 */
	private static final String[] storagerate_entry_index = {"0","1","2","3","4","5","6","7","8","9","10","11","12","13","14"};
	
	/**
	 * Display labels for the storage-rate list, one per row of storagerate_int_array and in the
	 * same order. N, E and P show the Protected_Normal, Protected_Event and Protected_Parking
	 * shares that setStringProperty copies from that row.
	 */
	private static final String[] storagerate_entry_string = {"N:20 E:60 P:20","N:30 E:50 P:20","N:40 E:40 P:20","N:50 E:30 P:20","N:60 E:20 P:20",
		"N:20 E:50 P:30","N:30 E:40 P:30","N:40 E:30 P:30","N:50 E:20 P:30",
		"N:20 E:40 P:40","N:30 E:30 P:40","N:40 E:20 P:40",
		"N:20 E:30 P:50","N:30 E:20 P:50"
		,"N:20 E:20 P:60"			
	};

	/**
	 * The same fifteen labels with a percent sign after each share. These are used instead of the
	 * plain labels when the Android release string starts with '2', both for the list entries and
	 * for the summary.
	 */
	private static final String[] storagerate_entry_string_with_percent = {"N:20% E:60% P:20%","N:30% E:50% P:20%","N:40% E:40% P:20%","N:50% E:30% P:20%","N:60% E:20% P:20%",
		"N:20% E:50% P:30%","N:30% E:40% P:30%","N:40% E:30% P:30%","N:50% E:20% P:30%",
		"N:20% E:40% P:40%","N:30% E:30% P:40%","N:40% E:20% P:40%",
		"N:20% E:30% P:50%","N:30% E:20% P:50%"
		,"N:20% E:20% P:60%"			
	};
	
	/**
	 * Allowed triples of Normal, Event and Parking shares. Every row sums to 100, e.g. row 7 is
	 * 40, 30, 30. getStringProperty finds the row that matches the three file fields, and
	 * setStringProperty copies a row back. The row order must therefore stay in step with both
	 * label arrays and the index strings.
	 */
	private static final int[][] storagerate_int_array = {{20,60,20},{30,50,20},{40,40,20},{50,30,20},{60,20,20},
		{20,50,30},{30,40,30},{40,30,30},{50,20,30},
		{20,40,40},{30,30,40},{40,20,40},
		{20,30,50},{30,20,50},{20,20,60}		
	};
	
	/**
	 * Names each setting so UpdateSummary knows which widget's summary to change and which
	 * argument to read. Nothing shown depends on the order of the constants.
	 */
	enum ENUM_INI_CATEGORY
	{
		E_TimeZone,E_ImageSetting,E_FrameRate,E_Brightness,
		E_NormalRecord,E_VoiceRecord,E_DateDisplay,
		E_NormalRecordTime,E_EventRecordTime,
		E_StorageSetting,
		E_StorageRate,
		E_AutoParking,
		E_NORMALSENSOR1,E_NORMALSENSOR2,E_NORMALSENSOR3,
		E_PARKINGSENSOR1,E_PARKINGSENSOR2,E_PARKINGSENSOR3,
		E_MOTIONSENSOR,
		E_LED1,E_LED2,
		E_STARTVOICE,
		E_NORMALSTARTVOICE,E_EVENTSTARTVOICE,
		E_EVENTRECORDSPACESHORTAGE,
		E_CHANGERECORDMODEVOICE,
		E_PARKINGMODEVOICE,
		E_ENDVOICE,
		E_VOLUME,
		E_AVOUT
	};
	
    /**
     * The order matters: orientation first, then the tree, then the clear and the load. The tree
     * must be set as the preference screen before RemovePreviousPreference, because that call
     * reaches the shared preferences through getPreferenceScreen. Listeners are attached only when
     * the load returns 0 or more. On a negative result the activity shows a toast, finishes and
     * plays the left-slide animation instead.
     */
    public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		mGlobApplication = (glob_application)getApplicationContext();
		// The isAutoRotation result picks the orientation: 2 forces portrait, 1 forces landscape,
		// and any other value leaves it to the system.
		int ret = mGlobApplication.isAutoRotation();
		if(ret==2)
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		else if(ret==1)
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		else
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
		
		PreferenceScreen pref_screen_root = this.createPreferenceHierarchy();
		setPreferenceScreen(pref_screen_root);
		
		// Cleared here; InitDynamicPreference rebuilds it from the file on disk.
		binConfig = null;
		
		Intent intent = getIntent();
		Bundle bundle = intent.getExtras();
		
		// getExtras is used without a null check, so the launching intent is expected to carry a
		// bundle that holds this key.
		String result_str = bundle.getString(PREF_OPER_PATH);
		
		// An absent or empty path leaves mBinPath unchanged. Any other value becomes that folder
		// with /Config/config.bin appended.
		if(result_str!=null&&result_str.compareTo("")!=0) {
			mBinPath=result_str+"/Config/config.bin";
		}
		
		// Wipes every stored preference value so nothing from an earlier session shows, then the
		// load fills them again from the file. The listeners are not registered yet, so clearing
		// triggers no file saves.
		RemovePreviousPreference();
		
		// Returns 0 when every file value passes its range check, and -2 at the first failure.
		// With a missing file every field stays zero. Time zone, image, frame rate and brightness
		// zeros pass, but a normal record time of 0 fails the 1-to-10 check, giving -2.
		int init_result = InitDynamicPreference();
		if(init_result<0) {
			
			String tmp_string = getString(R.string.conf_file_error);
			Toast.makeText(this, tmp_string, Toast.LENGTH_LONG).show();
			
			finish();
			overridePendingTransition(R.anim.leftin, R.anim.leftout);
			
		} else {
			
			// Listeners are attached only after the widgets hold the file's values, so filling
			// them in never writes back to the file.
			InitPreferenceEvent();
		}
    }
    
    /**
     * Builds the whole tree in code and stores each leaf in its field. The root gets three section
     * screens. The basic section holds the time zone plus image and recording sub-screens. The
     * sensitivity section holds normal G-sensor, parking G-sensor and motion sub-screens. The last
     * section holds two LED boxes, a voice-guide sub-screen, volume and AV-out. No values are set
     * here; loading does that. Each key set here is reused as a BinData property name, and for
     * sliders also as the key tested in onSharedPreferenceChanged.
     */
    public PreferenceScreen createPreferenceHierarchy() 
    { 
    	// Root 리스트 PreferenceScreen 구성
    	
    	PreferenceManager prefMgr = getPreferenceManager();
        // Root of the tree. Only the three section screens are added to it directly.
        PreferenceScreen pref_screen_root = prefMgr.createPreferenceScreen(this);
        
        PreferenceScreen pref_screen_basic = prefMgr.createPreferenceScreen(this);
        String title_str = getString(R.string.BASIC_SETTING);
        pref_screen_basic.setTitle(title_str);
        String summary_str = getString(R.string.BASIC_SETTING_DESCRIPTION);
        pref_screen_basic.setSummary(summary_str);
        
        {
        	TimeZoneList = new ListPreference(this);
        	TimeZoneList.setKey("TimeZone");
    		title_str = getString(R.string.BASIC_SETTING_TITLE_TIMEZONE);
    		TimeZoneList.setTitle(title_str);
    		summary_str = getString(R.string.BASIC_SETTING_TITLE_TIMEZONE);
    		TimeZoneList.setSummary(summary_str);
    		// Entries come from resources and their values are indexes. UpdateSummary reads the
    		// same timezone_list by index, so the list and index arrays must keep the same length
    		// and order. Loading accepts indexes 0 to 398, and the value is stored in
    		// time_zone_index.
    		String[] entry_array = getResources().getStringArray(R.array.timezone_list);
    		TimeZoneList.setEntries(entry_array);
			String[] entry_value_array = getResources().getStringArray(R.array.timezone_index);
			TimeZoneList.setEntryValues(entry_value_array);
			String dialog_title_str = getString(R.string.BASIC_SETTING_TITLE_TIMEZONE);
			TimeZoneList.setDialogTitle(dialog_title_str);
			pref_screen_basic.addPreference(TimeZoneList);
        }
        
        {
        	PreferenceScreen pref_screen_basic_image_setting = prefMgr.createPreferenceScreen(this);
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
        		// Image-quality choices. Loading accepts index 0 to 2. The chosen index is kept in
        		// BinData's video_bitrate field, which getStringProperty reports under the
        		// ImageSetting key.
        		String[] entry_array = getResources().getStringArray(R.array.videoquality_3xx_list);
        		ImageSettingList.setEntries(entry_array);
				String[] entry_value_array = getResources().getStringArray(R.array.videoquality_3xx_index);
				ImageSettingList.setEntryValues(entry_value_array);
				String dialog_title_str = getString(R.string.BASIC_SETTING_CONF_IMAGEQUALITY);
				ImageSettingList.setDialogTitle(dialog_title_str);
				pref_screen_basic_image_setting.addPreference(ImageSettingList);
            }
    		
    		{
        		FrameRateList = new ListPreference(this);
        		FrameRateList.setKey("FrameRate");
        		title_str = getString(R.string.BASIC_SETTING_CONF_FRAMERATE);
        		FrameRateList.setTitle(title_str);
        		summary_str = getString(R.string.BASIC_SETTING_CONF_FRAMERATE);
        		FrameRateList.setSummary(summary_str);
        		// Frame-rate choices. Loading accepts index 0 to 4, and the value is kept in
        		// video_fps.
        		String[] entry_array = getResources().getStringArray(R.array.framerate_3xx_list);
        		FrameRateList.setEntries(entry_array);
				String[] entry_value_array = getResources().getStringArray(R.array.framerate_3xx_index);
				FrameRateList.setEntryValues(entry_value_array);
				String dialog_title_str = getString(R.string.BASIC_SETTING_CONF_FRAMERATE);
				FrameRateList.setDialogTitle(dialog_title_str);
				pref_screen_basic_image_setting.addPreference(FrameRateList);
            }
    		
    	{
        		// Brightness shows as 1 to 5 while the file stores 0 to 4. Loading adds one and
        		// onSharedPreferenceChanged subtracts one, e.g. a stored 2 shows as 3. Its changes
        		// reach the file through the shared-preference callback, not a per-preference
        		// listener.
        		BrightnessSeekBar = new SeekBarPreference(this, 1, 5, 3, "Normal", "Bright");
        		BrightnessSeekBar.setKey("Brightness");
        		title_str = getString(R.string.BASIC_SETTING_CONF_BRIGHTNESS);
        		BrightnessSeekBar.setTitle(title_str);
        		summary_str = getString(R.string.BASIC_SETTING_CONF_BRIGHTNESS);
        		BrightnessSeekBar.setSummary(summary_str);
				String dialog_title_str = getString(R.string.BASIC_SETTING_CONF_BRIGHTNESS);
				BrightnessSeekBar.setDialogTitle(dialog_title_str);
				// Persistence lets the slider's value be stored under the Brightness key, which
				// onSharedPreferenceChanged reads back with getInt.
				BrightnessSeekBar.setPersistent(true);
	            pref_screen_basic_image_setting.addPreference(BrightnessSeekBar);
            }
    		
        	pref_screen_basic.addPreference(pref_screen_basic_image_setting);
        }
        
        {
        	PreferenceScreen pref_screen_basic_recording_setting = prefMgr.createPreferenceScreen(this);
    		title_str = getString(R.string.BASIC_SETTING_TITLE_RECORDINGSETTING);
    		pref_screen_basic_recording_setting.setTitle(title_str);
    		summary_str = getString(R.string.BASIC_SETTING_TITLE_RECORDINGSETTING);
    		pref_screen_basic_recording_setting.setSummary(summary_str);
    		
    		{
    			// This box is inverted in the file: checked means normal_recording is 0, and the
    			// listener writes "0" when it is ticked. The voice-record, date-display and
    			// auto-parking boxes follow the same rule, with audio_enable, overlay_text and
    			// auto_parking.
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
    			NormalRecordTimeList = new ListPreference(this);
    			NormalRecordTimeList.setKey("NormalRecordTime");
        		title_str = getString(R.string.BASIC_SETTING_CONF_NORMALRECORDINGUNIT);
        		NormalRecordTimeList.setTitle(title_str);
        		summary_str = getString(R.string.BASIC_SETTING_CONF_NORMALRECORDINGUNIT);
        		NormalRecordTimeList.setSummary(summary_str);
        		// Normal record-time choices. The listener saves the entry value itself into
        		// normal_recording_filesize, and the summary shows that raw value rather than the
        		// display label.
        		String[] entry_array = getResources().getStringArray(R.array.recorddurationalways_3xx_list);
        		NormalRecordTimeList.setEntries(entry_array);
				String[] entry_value_array = getResources().getStringArray(R.array.recorddurationalways_3xx_index);
				NormalRecordTimeList.setEntryValues(entry_value_array);
				String dialog_title_str = getString(R.string.BASIC_SETTING_CONF_NORMALRECORDINGUNIT);
				NormalRecordTimeList.setDialogTitle(dialog_title_str);
				pref_screen_basic_recording_setting.addPreference(NormalRecordTimeList);
            }
    		
    		{
    			EventRecordTimeList = new ListPreference(this);
    			EventRecordTimeList.setKey("EventRecordTime");
        		title_str = getString(R.string.BASIC_SETTING_CONF_EVENTPARKINGRECORDINGUNIT);
        		EventRecordTimeList.setTitle(title_str);
        		summary_str = getString(R.string.BASIC_SETTING_CONF_EVENTPARKINGRECORDINGUNIT);
        		EventRecordTimeList.setSummary(summary_str);
        		// Event record-time choices, saved the same way into g3_event_recording_filesize.
        		// Loading accepts 1 to 3.
        		String[] entry_array = getResources().getStringArray(R.array.recorddurationep_list);
        		EventRecordTimeList.setEntries(entry_array);
				String[] entry_value_array = getResources().getStringArray(R.array.recorddurationep_index);
				EventRecordTimeList.setEntryValues(entry_value_array);
				String dialog_title_str = getString(R.string.BASIC_SETTING_CONF_EVENTPARKINGRECORDINGUNIT);
				EventRecordTimeList.setDialogTitle(dialog_title_str);
				pref_screen_basic_recording_setting.addPreference(EventRecordTimeList);
            }
    		
    		{
    			StorageSettingList = new ListPreference(this);
    			StorageSettingList.setKey("StorageSetting");
        		title_str = getString(R.string.BASIC_SETTING_CONF_RECORDINGSTORAGESETTING);
        		StorageSettingList.setTitle(title_str);
        		summary_str = getString(R.string.BASIC_SETTING_CONF_RECORDINGSTORAGESETTING);
        		StorageSettingList.setSummary(summary_str);
        		// Two storage modes. Index 0 is stored as overwrite 1 and index 1 as overwrite 0.
        		// Only index 1 enables the storage-rate list.
        		String[] entry_array = getResources().getStringArray(R.array.recordspacetype_list);
        		StorageSettingList.setEntries(entry_array);
				String[] entry_value_array = getResources().getStringArray(R.array.recordspacetype_index);
				StorageSettingList.setEntryValues(entry_value_array);
				String dialog_title_str = getString(R.string.BASIC_SETTING_CONF_RECORDINGSTORAGESETTING);
				StorageSettingList.setDialogTitle(dialog_title_str);
				pref_screen_basic_recording_setting.addPreference(StorageSettingList);
            }
    		
    		{
    			// Entries and values are left empty here. The loader fills them from the static
    			// storage-rate arrays, because which label set is used depends on the Android
    			// release.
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
    			// A BBCheckBoxPreference held in a CheckBoxPreference field, so loading and the
    			// listener treat it as a plain checkbox. It is stored inverted, like the recording
    			// boxes.
    			AutoParkingCheckBox = new BBCheckBoxPreference(this);
    			AutoParkingCheckBox.setKey("AutoParking");
        		title_str = getString(R.string.BASIC_SETTING_CONF_AUTOSWITCHING);
        		AutoParkingCheckBox.setTitle(title_str);
        		summary_str = getString(R.string.BASIC_SETTING_CONF_AUTOSWITCHING);
        		AutoParkingCheckBox.setSummary(summary_str);
	            pref_screen_basic_recording_setting.addPreference(AutoParkingCheckBox);
            }
        	
        	pref_screen_basic.addPreference(pref_screen_basic_recording_setting);
        }
    	
    	pref_screen_root.addPreference(pref_screen_basic);
    	
    	PreferenceScreen pref_screen_sensitivity = prefMgr.createPreferenceScreen(this);
        title_str = getString(R.string.SENSITIVITY_SETTING);
        pref_screen_sensitivity.setTitle(title_str);
        summary_str = getString(R.string.SENSITIVITY_SETTING_DESCRIPTION);
		pref_screen_sensitivity.setSummary(summary_str);
		
		{
	    	PreferenceScreen pref_screen_sensitivity_normal_g_sensor = prefMgr.createPreferenceScreen(this);
	        title_str = getString(R.string.SENSITIVITY_SETTING_NORMAL_G_SENSOR);
	        pref_screen_sensitivity_normal_g_sensor.setTitle(title_str);
	        
			{
				// Normal G-sensor slider. It maps to g3_sensitivity_x. BinData clamps what it
				// reports for this key to 0 to 100, and loading accepts only that range.
				NormalGSensorTopBottomSeekBar = new SeekBarPreference(this, 0, 100, 0, "insensitive", "sensitive");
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
				// Maps to g3_sensitivity_y through the NORMALSENSOR2 key.
				NormalGSensorLeftRightSeekBar = new SeekBarPreference(this, 0, 100, 0, "insensitive", "sensitive");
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
				// Maps to g3_sensitivity_z through the NORMALSENSOR3 key. The three normal sliders
				// share one branch style in onSharedPreferenceChanged, which saves them unshifted.
				NormalGSensorFrontBackSeekBar = new SeekBarPreference(this, 0, 100, 0, "insensitive", "sensitive");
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
		
		{
	    	PreferenceScreen pref_screen_sensitivity_parking_g_sensor = prefMgr.createPreferenceScreen(this);
	        title_str = getString(R.string.SENSITIVITY_SETTING_PARKING_G_SENSOR);
	        pref_screen_sensitivity_parking_g_sensor.setTitle(title_str);
	        
			{
				// The parking sliders use PARKINGSENSOR1 to 3, which map to g3_modsensitivity_x, y
				// and z in the file, clamped to 0 to 100 like the normal ones.
				ParkingGSensorTopBottomSeekBar = new SeekBarPreference(this, 0, 100, 0, "insensitive", "sensitive");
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
				ParkingGSensorLeftRightSeekBar = new SeekBarPreference(this, 0, 100, 0, "insensitive", "sensitive");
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
				ParkingGSensorFrontBackSeekBar = new SeekBarPreference(this, 0, 100, 0, "insensitive", "sensitive");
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
		
		{
			PreferenceScreen pref_screen_sensitivity_motion_detection = prefMgr.createPreferenceScreen(this);
	        title_str = getString(R.string.SENSITIVITY_SETTING_MOD);
	        pref_screen_sensitivity_motion_detection.setTitle(title_str);
	        
			{
				// The motion slider is stored in mod_sensitivity and clamped to 0 to 100 on read,
				// like the G-sensor values.
				MotionDetectionSeekBar = new SeekBarPreference(this, 0, 100, 0, "insensitive", "sensitive");
	    		MotionDetectionSeekBar.setKey("MOTIONSENSOR");
	    		title_str = getString(R.string.SENSITIVITY_SETTING_CONF_MOTIONDETECTION);
	    		MotionDetectionSeekBar.setTitle(title_str);
	    		summary_str = getString(R.string.SENSITIVITY_SETTING_CONF_PARKING_TB);
	    		MotionDetectionSeekBar.setSummary(summary_str);
				String dialog_title_str = getString(R.string.SENSITIVITY_SETTING_CONF_MOTIONDETECTION);
				MotionDetectionSeekBar.setDialogTitle(dialog_title_str);
				MotionDetectionSeekBar.setPersistent(true);
				pref_screen_sensitivity_motion_detection.addPreference(MotionDetectionSeekBar);
	        }
			
			pref_screen_sensitivity.addPreference(pref_screen_sensitivity_motion_detection);
        }
		
		pref_screen_root.addPreference(pref_screen_sensitivity);
		
		PreferenceScreen pref_screen_etcetera = prefMgr.createPreferenceScreen(this);
        title_str = getString(R.string.ETCETERA_SETTING);
        pref_screen_etcetera.setTitle(title_str);
        summary_str = getString(R.string.ETCETERA_SETTING_DESCRIPTION);
        pref_screen_etcetera.setSummary(summary_str);
        
        {
        	// The LED and voice-guide boxes are not inverted: checked writes "1", and a file value
        	// of exactly "1" loads as checked. This is the opposite of the recording boxes. This
        	// one is stored in button_led.
        	LEDButtonCheckBox = new BBCheckBoxPreference(this);
    		LEDButtonCheckBox.setKey("LED1");
    		title_str = getString(R.string.ETCETERA_SETTING_CONF_LED1);
    		LEDButtonCheckBox.setTitle(title_str);
    		summary_str = getString(R.string.ETCETERA_SETTING_CONF_LED1);
    		LEDButtonCheckBox.setSummary(summary_str);
			pref_screen_etcetera.addPreference(LEDButtonCheckBox);
        }
        
        {
        	// Stored in led_recording under the LED2 key.
        	LEDRecordStateCheckBox = new BBCheckBoxPreference(this);
    		LEDRecordStateCheckBox.setKey("LED2");
    		title_str = getString(R.string.ETCETERA_SETTING_CONF_LED1);
    		LEDRecordStateCheckBox.setTitle(title_str);
    		summary_str = getString(R.string.ETCETERA_SETTING_CONF_LED1);
    		LEDRecordStateCheckBox.setSummary(summary_str);
	        pref_screen_etcetera.addPreference(LEDRecordStateCheckBox);
        }
    	
    	{
    		// Voice-guide sub-screen. Each box maps to one alert byte in the file, e.g. STARTVOICE
    		// to alert_booting, PARKINGMODEVOICE to alert_record_periodic and ENDVOICE to
    		// alert_power_off.
    		PreferenceScreen pref_screen_etcetera_verbal_guide = prefMgr.createPreferenceScreen(this);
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
    			EventRecordSpaceShortageCheckBox = new BBCheckBoxPreference(this);
    			EventRecordSpaceShortageCheckBox.setKey("EVENTRECORDSPACESHORTAGE");
                title_str = getString(R.string.ETCETERA_SETTING_CONF_EVENTRECORDSPACESHORTAGE);
                EventRecordSpaceShortageCheckBox.setTitle(title_str);
                summary_str = getString(R.string.ETCETERA_SETTING_CONF_EVENTRECORDSPACESHORTAGE);
                EventRecordSpaceShortageCheckBox.setSummary(summary_str);
	            pref_screen_etcetera_verbal_guide.addPreference(EventRecordSpaceShortageCheckBox);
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
    		// Volume slider, saved in alert_sound_volume. Loading accepts 0 to 100. Unlike the
    		// sensitivity values, BinData does not clamp it, so an out-of-range stored volume
    		// makes the load fail.
    		VolumeSeekBar = new SeekBarPreference(this, 0, 100, 0, "quieter", "louder");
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
        	// AV-out type list. Loading accepts index 0 or 1, and the value is stored in
        	// avouttype.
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
        
    	pref_screen_root.addPreference(pref_screen_etcetera);
    	
    	// The tree holds no values yet. The caller sets it as the screen and then loads the file.
    	return pref_screen_root;
    }
    
	/**
	 * Clears everything and commits synchronously, so the stored values are gone before loading
	 * starts. It needs the preference screen to be set already, because it reaches the shared
	 * preferences through it.
	 */
	public void RemovePreviousPreference()
	{
		SharedPreferences.Editor edit = getPreferenceScreen().getSharedPreferences().edit();
		edit.clear();
		edit.commit();
	}
	
	/**
	 * Sets the summary of the widget named by category. List settings use value_index to pick a
	 * display string, e.g. E_AVOUT with 1 shows the second avout_list entry. Sliders show
	 * value_index as a number. Checkboxes and record times show value_str directly. An index
	 * outside its array throws, so callers pass only range-checked indexes or values the list
	 * itself supplied.
	 */
	public void UpdateSummary(ENUM_INI_CATEGORY category,String value_str,int value_index)
	{
		switch(category)
		{
			case E_TimeZone:
			{
				PreferenceTextArray = getResources().getStringArray(R.array.timezone_list);
				String tmp_data_str = PreferenceTextArray[value_index];
				TimeZoneList.setSummary(tmp_data_str);
				break;
			}
			case E_ImageSetting:
			{
				PreferenceTextArray = getResources().getStringArray(R.array.videoquality_3xx_list);
				String tmp_data_str = PreferenceTextArray[value_index];
				ImageSettingList.setSummary(tmp_data_str);
				break;
			}
			case E_FrameRate:
			{
				PreferenceTextArray = getResources().getStringArray(R.array.framerate_3xx_list);
				String tmp_data_str = PreferenceTextArray[value_index];
				FrameRateList.setSummary(tmp_data_str);
				break;
			}
			// The slider number is shown as given. Callers pass the already shifted 1-to-5
			// brightness, not the stored 0-to-4 value.
			case E_Brightness:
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
			// Record-time summaries show the raw entry value string, e.g. "2", not its display
			// label.
			case E_NormalRecordTime:
				NormalRecordTimeList.setSummary(value_str);
				break;
			case E_EventRecordTime:
				EventRecordTimeList.setSummary(value_str);
				break;
			case E_StorageSetting:
			{
				PreferenceTextArray = getResources().getStringArray(R.array.recordspacetype_list);
				String tmp_data_str = PreferenceTextArray[value_index];
				StorageSettingList.setSummary(tmp_data_str);
				break;
			}
			case E_StorageRate:
			{
				String tmp_data_str;
				// Only the first character of the release string is tested. A release starting
				// with '2' gets the percent labels, and any other gets the plain ones, matching
				// the choice made when the entries were set.
				if(Build.VERSION.RELEASE.charAt(0)!='2')
					tmp_data_str = storagerate_entry_string[value_index];
				else
					tmp_data_str = storagerate_entry_string_with_percent[value_index];
				StorageRateList.setSummary(tmp_data_str);
				break;
			}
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
			case E_LED1:
				LEDButtonCheckBox.setSummary(value_str);
				break;
			case E_LED2:
				LEDRecordStateCheckBox.setSummary(value_str);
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
			case E_EVENTRECORDSPACESHORTAGE:
				EventRecordSpaceShortageCheckBox.setSummary(value_str);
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
			{
				PreferenceTextArray = getResources().getStringArray(R.array.avout_list);
				String tmp_data_str = PreferenceTextArray[value_index];
				AVOUTTypeList.setSummary(tmp_data_str);
				break;
			}
			default:break;
		}
	}
	
	/**
	 * Same load as InitDynamicPreference, but it fetches each widget again with findPreference
	 * before using it. It also accepts only 1 to 3 for the normal record time instead of 1 to 10.
	 * It returns 0 when every value is in range, or -2 as soon as one check fails, leaving later
	 * widgets untouched.
	 */
	public int InitBinPreference()
	{
int result=0;
		
		File tmp_file = new File(mBinPath);
		boolean is_exists = tmp_file.exists();
		// Replaces binConfig, so any record already in memory is dropped in favour of the file's
		// current contents.
		binConfig = new BinData(tmp_file.getPath());
		String TimeZone				= binConfig.getStringProperty("TimeZone");
		String ImageSetting 		= binConfig.getStringProperty("ImageSetting");
		String FrameRate      		= binConfig.getStringProperty("FrameRate");
		String Brightness      		= binConfig.getStringProperty("Brightness");
		String NormalRecord      	= binConfig.getStringProperty("NormalRecord");
		String VoiceRecord      	= binConfig.getStringProperty("VoiceRecord");
		String DateDisplay      	= binConfig.getStringProperty("DateDisplay");
		String NormalRecordTime    	= binConfig.getStringProperty("NormalRecordTime");
		String EventRecordTime  	= binConfig.getStringProperty("EventRecordTime");
		String StorageSetting      	= binConfig.getStringProperty("StorageSetting");
		String StorageRate      	= binConfig.getStringProperty("StorageRate");
		String AutoParking      	= binConfig.getStringProperty("AutoParking");
		
		// Each widget is looked up by its key, which gives back the same object
		// createPreferenceHierarchy added under that key.
		TimeZoneList = (ListPreference)findPreference("TimeZone");
		int tmp_data_index = Integer.parseInt(TimeZone);
		if (tmp_data_index >= 0 && tmp_data_index <= 398) {
			TimeZoneList.setValueIndex(tmp_data_index);
			UpdateSummary(ENUM_INI_CATEGORY.E_TimeZone,"",tmp_data_index);
			ImageSettingList = (ListPreference)findPreference("ImageSetting");
			tmp_data_index = Integer.parseInt(ImageSetting);
			if (tmp_data_index >= 0 && tmp_data_index <= 2) {
				ImageSettingList.setValueIndex(tmp_data_index);
				UpdateSummary(ENUM_INI_CATEGORY.E_ImageSetting,"",tmp_data_index);
				FrameRateList = (ListPreference)findPreference("FrameRate");
				tmp_data_index = Integer.parseInt(FrameRate);
				if (tmp_data_index >= 0 && tmp_data_index <= 4) {
					FrameRateList.setValueIndex(tmp_data_index);
					UpdateSummary(ENUM_INI_CATEGORY.E_FrameRate,"",tmp_data_index);
					BrightnessSeekBar = (SeekBarPreference)findPreference("Brightness");
					tmp_data_index = Integer.parseInt(Brightness);
					if (tmp_data_index >= 0 && tmp_data_index <= 4) {
						// Moves brightness from the file's 0 to 4 onto the slider's 1 to 5; the
						// saved value is shifted back in onSharedPreferenceChanged.
						tmp_data_index += 1;
						BrightnessSeekBar.setPos(tmp_data_index);
						UpdateSummary(ENUM_INI_CATEGORY.E_Brightness,"",tmp_data_index);
						NormalRecordCheckBox = (CheckBoxPreference)getPreferenceScreen().findPreference("NormalRecord");
						if(NormalRecord.compareTo("0")==0) {
							NormalRecordCheckBox.setChecked(true);
							UpdateSummary(ENUM_INI_CATEGORY.E_NormalRecord,"Enabled",0);
						} else {
							NormalRecordCheckBox.setChecked(false);
							UpdateSummary(ENUM_INI_CATEGORY.E_NormalRecord,"Disabled",0);
						}
						VoiceRecordCheckBox = (CheckBoxPreference)getPreferenceScreen().findPreference("VoiceRecord");
						if(VoiceRecord.compareTo("0")==0) {
							VoiceRecordCheckBox.setChecked(true);
							UpdateSummary(ENUM_INI_CATEGORY.E_VoiceRecord,"Enabled",0);
						} else {
							VoiceRecordCheckBox.setChecked(false);
							VoiceRecordCheckBox.setSummary("FALSE");
							UpdateSummary(ENUM_INI_CATEGORY.E_VoiceRecord,"Disabled",0);
						}
						DateDisplayCheckBox = (CheckBoxPreference)getPreferenceScreen().findPreference("DateDisplay");
						if(DateDisplay.compareTo("0")==0) {
							DateDisplayCheckBox.setChecked(true);
							UpdateSummary(ENUM_INI_CATEGORY.E_DateDisplay,"Enabled",0);
						} else {
							DateDisplayCheckBox.setChecked(false);
							UpdateSummary(ENUM_INI_CATEGORY.E_DateDisplay,"Disabled",0);
						}
						NormalRecordTimeList = (ListPreference)findPreference("NormalRecordTime");
						tmp_data_index = Integer.parseInt(NormalRecordTime);
						// This loader's narrower 1-to-3 check means a stored normal record time of
						// 4 to 10 ends it with -2.
						if (tmp_data_index >= 1 && tmp_data_index <= 3) {
							NormalRecordTimeList.setValue(NormalRecordTime);
							UpdateSummary(ENUM_INI_CATEGORY.E_NormalRecordTime,NormalRecordTime,0);
							EventRecordTimeList = (ListPreference)findPreference("EventRecordTime");
							tmp_data_index = Integer.parseInt(EventRecordTime);
							if (tmp_data_index >= 1 && tmp_data_index <= 3) {
								EventRecordTimeList.setValue(EventRecordTime);
								UpdateSummary(ENUM_INI_CATEGORY.E_EventRecordTime,EventRecordTime,0);
								StorageSettingList = (ListPreference)findPreference("StorageSetting");
								tmp_data_index = Integer.parseInt(StorageSetting);
								if (tmp_data_index >= 0 && tmp_data_index <= 1) {
									StorageSettingList.setValueIndex(tmp_data_index);
									UpdateSummary(ENUM_INI_CATEGORY.E_StorageSetting,"",tmp_data_index);
									StorageRateList = (ListPreference)findPreference("StorageRate");
									int major_ver;
									String android_ver = Build.VERSION.RELEASE;
									long tmp_value = android_ver.charAt(0);
									major_ver = (int)tmp_value;
									if(major_ver!=50)
										StorageRateList.setEntries(storagerate_entry_string);
									else
										StorageRateList.setEntries(storagerate_entry_string_with_percent);
									StorageRateList.setEntryValues(storagerate_entry_index);
									tmp_data_index = Integer.parseInt(StorageRate);
									if (tmp_data_index >= 0 && tmp_data_index <= 17) {
										StorageRateList.setValueIndex(tmp_data_index);
										UpdateSummary(ENUM_INI_CATEGORY.E_StorageRate,"",tmp_data_index);
										// Storage index 0, stored as overwrite 1, disables the
										// rate list, so the ratio can be changed only in mode 1.
										if(StorageSetting.compareTo("0")==0)
											StorageRateList.setEnabled(false);	
										else
											StorageRateList.setEnabled(true);
										AutoParkingCheckBox = (CheckBoxPreference)getPreferenceScreen().findPreference("AutoParking");
										if(AutoParking.compareTo("0")==0) {
											AutoParkingCheckBox.setChecked(true);
											UpdateSummary(ENUM_INI_CATEGORY.E_AutoParking,"Enabled",0);
										} else {
											AutoParkingCheckBox.setChecked(false);
											UpdateSummary(ENUM_INI_CATEGORY.E_AutoParking,"Disabled",0);
										}
										
										String  NORMALSENSOR1=binConfig.getStringProperty("NORMALSENSOR1");
										String  NORMALSENSOR2=binConfig.getStringProperty("NORMALSENSOR2");
										String  NORMALSENSOR3=binConfig.getStringProperty("NORMALSENSOR3");
										String  PARKINGSENSOR1=binConfig.getStringProperty("PARKINGSENSOR1");
										String  PARKINGSENSOR2=binConfig.getStringProperty("PARKINGSENSOR2");
										String  PARKINGSENSOR3=binConfig.getStringProperty("PARKINGSENSOR3");
										String  MOTIONSENSOR=binConfig.getStringProperty("MOTIONSENSOR");
										
										NormalGSensorTopBottomSeekBar=(SeekBarPreference)findPreference("NORMALSENSOR1");
										tmp_data_index = Integer.parseInt(NORMALSENSOR1);
										if (tmp_data_index >= 0 && tmp_data_index <= 100) {
											NormalGSensorTopBottomSeekBar.setPos(tmp_data_index);
											UpdateSummary(ENUM_INI_CATEGORY.E_NORMALSENSOR1,"",tmp_data_index);
											NormalGSensorLeftRightSeekBar=(SeekBarPreference)findPreference("NORMALSENSOR2");
											tmp_data_index = Integer.parseInt(NORMALSENSOR2);
											if (tmp_data_index >= 0 && tmp_data_index <= 100) {
												NormalGSensorLeftRightSeekBar.setPos(tmp_data_index);
												UpdateSummary(ENUM_INI_CATEGORY.E_NORMALSENSOR2,"",tmp_data_index);
												NormalGSensorFrontBackSeekBar=(SeekBarPreference)findPreference("NORMALSENSOR3");
												tmp_data_index = Integer.parseInt(NORMALSENSOR3);
												if (tmp_data_index >= 0 && tmp_data_index <= 100) {
													NormalGSensorFrontBackSeekBar.setPos(tmp_data_index);
													UpdateSummary(ENUM_INI_CATEGORY.E_NORMALSENSOR3,"",tmp_data_index);
													ParkingGSensorTopBottomSeekBar=(SeekBarPreference)findPreference("PARKINGSENSOR1");
													tmp_data_index = Integer.parseInt(PARKINGSENSOR1);
													if (tmp_data_index >= 0 && tmp_data_index <= 100) {
														ParkingGSensorTopBottomSeekBar.setPos(tmp_data_index);
														UpdateSummary(ENUM_INI_CATEGORY.E_PARKINGSENSOR1,"",tmp_data_index);
														ParkingGSensorLeftRightSeekBar=(SeekBarPreference)findPreference("PARKINGSENSOR2");
														tmp_data_index = Integer.parseInt(PARKINGSENSOR2);
														if (tmp_data_index >= 0 && tmp_data_index <= 100) {
															ParkingGSensorLeftRightSeekBar.setPos(tmp_data_index);
															UpdateSummary(ENUM_INI_CATEGORY.E_PARKINGSENSOR2,"",tmp_data_index);
															ParkingGSensorFrontBackSeekBar=(SeekBarPreference)findPreference("PARKINGSENSOR3");
															tmp_data_index = Integer.parseInt(PARKINGSENSOR3);
															if (tmp_data_index >= 0 && tmp_data_index <= 100) {
																ParkingGSensorFrontBackSeekBar.setPos(tmp_data_index);
																UpdateSummary(ENUM_INI_CATEGORY.E_PARKINGSENSOR3,"",tmp_data_index);
																MotionDetectionSeekBar=(SeekBarPreference)findPreference("MOTIONSENSOR");
																tmp_data_index = Integer.parseInt(MOTIONSENSOR);
																if (tmp_data_index >= 0 && tmp_data_index <= 100) {
																	MotionDetectionSeekBar.setPos(tmp_data_index);
																	UpdateSummary(ENUM_INI_CATEGORY.E_MOTIONSENSOR,"",tmp_data_index);
																	String  LED1=binConfig.getStringProperty( "LED1");
																	String  LED2=binConfig.getStringProperty( "LED2");
																	String  STARTVOICE=binConfig.getStringProperty( "STARTVOICE");
																	String  NORMALSTARTVOICE=binConfig.getStringProperty( "NORMALSTARTVOICE");
																	String  EVENTSTARTVOICE=binConfig.getStringProperty( "EVENTSTARTVOICE");
																	String  EVENTRECORDSPACESHORTAGE=binConfig.getStringProperty( "EVENTRECORDSPACESHORTAGE");
																	String  CHANGERECORDMODEVOICE=binConfig.getStringProperty( "CHANGERECORDMODEVOICE");
																	String  PARKINGMODEVOICE=binConfig.getStringProperty( "PARKINGMODEVOICE");
																	String  ENDVOICE=binConfig.getStringProperty( "ENDVOICE");
																	//0 이상
																	String  VOLUME=binConfig.getStringProperty("VOLUME");
																	String  AVOUT=binConfig.getStringProperty("AVOUT");
																	LEDButtonCheckBox = (CheckBoxPreference)getPreferenceScreen().findPreference( "LED1");
																	if(LED1.compareTo("1")==0) {
																		LEDButtonCheckBox.setChecked(true);
																		UpdateSummary(ENUM_INI_CATEGORY.E_LED1,"Enabled",0);
																	} else {
																		LEDButtonCheckBox.setChecked(false);
																		UpdateSummary(ENUM_INI_CATEGORY.E_LED1,"Disabled",0);
																	}
																	LEDRecordStateCheckBox = (CheckBoxPreference)getPreferenceScreen().findPreference( "LED2");
																	if(LED2.compareTo("1")==0) {
																		LEDRecordStateCheckBox.setChecked(true);
																		UpdateSummary(ENUM_INI_CATEGORY.E_LED2,"Enabled",0);
																	} else {
																		LEDRecordStateCheckBox.setChecked(false);
																		UpdateSummary(ENUM_INI_CATEGORY.E_LED2,"Disabled",0);
																	}
																	StartGuideCheckBox = (CheckBoxPreference)getPreferenceScreen().findPreference( "STARTVOICE");
																	if(STARTVOICE.compareTo("1")==0) {
																		StartGuideCheckBox.setChecked(true);
																		UpdateSummary(ENUM_INI_CATEGORY.E_STARTVOICE,"Enabled",0);
																	} else {
																		StartGuideCheckBox.setChecked(false);
																		UpdateSummary(ENUM_INI_CATEGORY.E_STARTVOICE,"Disabled",0);
																	}
																	NormalRecordStartCheckBox = (CheckBoxPreference)getPreferenceScreen().findPreference( "NORMALSTARTVOICE");
																	if(NORMALSTARTVOICE.compareTo("1")==0) {
																		NormalRecordStartCheckBox.setChecked(true);
																		UpdateSummary(ENUM_INI_CATEGORY.E_NORMALSTARTVOICE,"Enabled",0);
																	}
																	else {
																		NormalRecordStartCheckBox.setChecked(false);
																		UpdateSummary(ENUM_INI_CATEGORY.E_NORMALSTARTVOICE,"Disabled",0);
																	}
																	
																	EventRecordStartCheckBox = (CheckBoxPreference)getPreferenceScreen().findPreference( "EVENTSTARTVOICE");
																	if(EVENTSTARTVOICE.compareTo("1")==0) {
																		EventRecordStartCheckBox.setChecked(true);
																		UpdateSummary(ENUM_INI_CATEGORY.E_EVENTSTARTVOICE,"Enabled",0);
																	}
																	else {
																		EventRecordStartCheckBox.setChecked(false);
																		UpdateSummary(ENUM_INI_CATEGORY.E_EVENTSTARTVOICE,"Disabled",0);
																	}
																	
																	EventRecordSpaceShortageCheckBox = (CheckBoxPreference)getPreferenceScreen().findPreference( "EVENTRECORDSPACESHORTAGE");
																	if(EVENTRECORDSPACESHORTAGE.compareTo("1")==0) {
																		EventRecordSpaceShortageCheckBox.setChecked(true);
																		UpdateSummary(ENUM_INI_CATEGORY.E_EVENTRECORDSPACESHORTAGE,"Enabled",0);
																	}
																	else {
																		EventRecordSpaceShortageCheckBox.setChecked(false);
																		UpdateSummary(ENUM_INI_CATEGORY.E_EVENTRECORDSPACESHORTAGE,"Disabled",0);
																	}
																	
																	RecordModeChangeCheckBox = (CheckBoxPreference)getPreferenceScreen().findPreference( "CHANGERECORDMODEVOICE");
																	if(CHANGERECORDMODEVOICE.compareTo("1")==0) {
																		RecordModeChangeCheckBox.setChecked(true);
																		UpdateSummary(ENUM_INI_CATEGORY.E_CHANGERECORDMODEVOICE,"Enabled",0);
																	}
																	else {
																		RecordModeChangeCheckBox.setChecked(false);
																		UpdateSummary(ENUM_INI_CATEGORY.E_CHANGERECORDMODEVOICE,"Disabled",0);
																	}
																	
																	ParkingModeRepeatAlarmCheckBox = (CheckBoxPreference)getPreferenceScreen().findPreference( "PARKINGMODEVOICE");
																	if(PARKINGMODEVOICE.compareTo("1")==0) {
																		ParkingModeRepeatAlarmCheckBox.setChecked(true);
																		UpdateSummary(ENUM_INI_CATEGORY.E_PARKINGMODEVOICE,"Enabled",0);
																	}
																	else {
																		ParkingModeRepeatAlarmCheckBox.setChecked(false);
																		UpdateSummary(ENUM_INI_CATEGORY.E_PARKINGMODEVOICE,"Disabled",0);
																	}
																	
																	FinishGuideCheckBox = (CheckBoxPreference)getPreferenceScreen().findPreference( "ENDVOICE");
																	if(ENDVOICE.compareTo("1")==0) {
																		FinishGuideCheckBox.setChecked(true);	
																		UpdateSummary(ENUM_INI_CATEGORY.E_ENDVOICE,"Enabled",0);
																	}
																	else {
																		FinishGuideCheckBox.setChecked(false);
																		UpdateSummary(ENUM_INI_CATEGORY.E_ENDVOICE,"Disabled",0);
																	}
																	
																	VolumeSeekBar = (SeekBarPreference)findPreference( "VOLUME");
																	tmp_data_index = Integer.parseInt(VOLUME);
																	if (tmp_data_index >= 0 && tmp_data_index <= 100) {
																		VolumeSeekBar.setPos(tmp_data_index);
																		UpdateSummary(ENUM_INI_CATEGORY.E_VOLUME,"",tmp_data_index);
																		AVOUTTypeList = (ListPreference)findPreference( "AVOUT");
																		tmp_data_index = Integer.parseInt(AVOUT);
																		if (tmp_data_index >= 0 && tmp_data_index <= 1) {
																			AVOUTTypeList.setValueIndex(tmp_data_index);	
																			UpdateSummary(ENUM_INI_CATEGORY.E_AVOUT,"",tmp_data_index);
																			result = 0;
																		}
																		else result = -2;
																	} else result = -2;
																} else result = -2;
															} else result = -2;
														} else result = -2;
													} else result = -2;
												} else result = -2;
											} else result = -2;
										} else result = -2;
									} else result = -2;
								} else result = -2;
							} else result = -2;
						} else result = -2;
					} else result = -2;
				} else result = -2;
			} else result = -2;
		} else result = -2;
		return result;
	}
	
	/**
	 * Reads the file and pushes every value into the widget fields created by
	 * createPreferenceHierarchy. The checks run in a fixed order, and each value is applied only
	 * if it and all earlier ones are in range. The first failure sets -2 and skips the rest, so
	 * later widgets stay unset. Only the final AV-out branch sets 0. List and checkbox setters
	 * here also store their values in shared preferences, but no listener is registered yet, so
	 * nothing is written back.
	 */
	public int InitDynamicPreference()
	{
int result=0;
		
		File tmp_file = new File(mBinPath);
		boolean is_exists = tmp_file.exists();
		// If the file cannot be opened, BinData prints the exception and keeps its zero fields.
		// The record-time check below then fails and the method returns -2.
		binConfig = new BinData(tmp_file.getPath());
		// Each property comes back as a decimal string. These twelve are read up front; the
		// sensor, LED, voice, volume and AV-out values are read only after the earlier checks
		// pass.
		String TimeZone				= binConfig.getStringProperty("TimeZone");
		String ImageSetting 		= binConfig.getStringProperty("ImageSetting");
		String FrameRate      		= binConfig.getStringProperty("FrameRate");
		String Brightness      		= binConfig.getStringProperty("Brightness");
		String NormalRecord      	= binConfig.getStringProperty("NormalRecord");
		String VoiceRecord      	= binConfig.getStringProperty("VoiceRecord");
		String DateDisplay      	= binConfig.getStringProperty("DateDisplay");
		String NormalRecordTime    	= binConfig.getStringProperty("NormalRecordTime");
		String EventRecordTime  	= binConfig.getStringProperty("EventRecordTime");
		String StorageSetting      	= binConfig.getStringProperty("StorageSetting");
		String StorageRate      	= binConfig.getStringProperty("StorageRate");
		String AutoParking      	= binConfig.getStringProperty("AutoParking");
		
		// The time-zone index is accepted from 0 to 398 and applied with setValueIndex, which
		// selects by position in the entry-value array.
		int tmp_data_index = Integer.parseInt(TimeZone);
		if (tmp_data_index >= 0 && tmp_data_index <= 398) {
			TimeZoneList.setValueIndex(tmp_data_index);
			UpdateSummary(ENUM_INI_CATEGORY.E_TimeZone,"",tmp_data_index);
			tmp_data_index = Integer.parseInt(ImageSetting);
			if (tmp_data_index >= 0 && tmp_data_index <= 2) {
				ImageSettingList.setValueIndex(tmp_data_index);
				UpdateSummary(ENUM_INI_CATEGORY.E_ImageSetting,"",tmp_data_index);
				tmp_data_index = Integer.parseInt(FrameRate);
				if (tmp_data_index >= 0 && tmp_data_index <= 4) {
					FrameRateList.setValueIndex(tmp_data_index);
					UpdateSummary(ENUM_INI_CATEGORY.E_FrameRate,"",tmp_data_index);
					tmp_data_index = Integer.parseInt(Brightness);
					if (tmp_data_index >= 0 && tmp_data_index <= 4) {
						// The file stores brightness 0 to 4 and the slider shows 1 to 5, e.g. a
						// stored 0 shows as 1.
						tmp_data_index += 1;
						BrightnessSeekBar.setPos(tmp_data_index);
						UpdateSummary(ENUM_INI_CATEGORY.E_Brightness,"",tmp_data_index);
						// The recording, voice and date boxes are checked when the file holds 0;
						// any other value unchecks them.
						if(NormalRecord.compareTo("0")==0) {
							NormalRecordCheckBox.setChecked(true);
							UpdateSummary(ENUM_INI_CATEGORY.E_NormalRecord,"Enabled",0);
						} else {
							NormalRecordCheckBox.setChecked(false);
							UpdateSummary(ENUM_INI_CATEGORY.E_NormalRecord,"Disabled",0);
						}
						if(VoiceRecord.compareTo("0")==0) {
							VoiceRecordCheckBox.setChecked(true);
							UpdateSummary(ENUM_INI_CATEGORY.E_VoiceRecord,"Enabled",0);
						} else {
							VoiceRecordCheckBox.setChecked(false);
							// This summary is replaced at once by the UpdateSummary call that
							// follows.
							VoiceRecordCheckBox.setSummary("FALSE");
							UpdateSummary(ENUM_INI_CATEGORY.E_VoiceRecord,"Disabled",0);
						}
						if(DateDisplay.compareTo("0")==0) {
							DateDisplayCheckBox.setChecked(true);
							UpdateSummary(ENUM_INI_CATEGORY.E_DateDisplay,"Enabled",0);
						} else {
							DateDisplayCheckBox.setChecked(false);
							UpdateSummary(ENUM_INI_CATEGORY.E_DateDisplay,"Disabled",0);
						}
						// Record times are applied with setValue, which selects by value rather
						// than position. This loader accepts 1 to 10.
						tmp_data_index = Integer.parseInt(NormalRecordTime);
						if (tmp_data_index >= 1 && tmp_data_index <= 10) {
							NormalRecordTimeList.setValue(NormalRecordTime);
							UpdateSummary(ENUM_INI_CATEGORY.E_NormalRecordTime,NormalRecordTime,0);
							tmp_data_index = Integer.parseInt(EventRecordTime);
							if (tmp_data_index >= 1 && tmp_data_index <= 3) {
								EventRecordTimeList.setValue(EventRecordTime);
								UpdateSummary(ENUM_INI_CATEGORY.E_EventRecordTime,EventRecordTime,0);
								tmp_data_index = Integer.parseInt(StorageSetting);
								if (tmp_data_index >= 0 && tmp_data_index <= 1) {
									StorageSettingList.setValueIndex(tmp_data_index);
									UpdateSummary(ENUM_INI_CATEGORY.E_StorageSetting,"",tmp_data_index);
									// Looked up again by key, which returns the same object as the
									// field set in createPreferenceHierarchy.
									StorageRateList = (ListPreference)findPreference("StorageRate");
									int major_ver;
									String android_ver = Build.VERSION.RELEASE;
									long tmp_value = android_ver.charAt(0);
									major_ver = (int)tmp_value;
									// 50 is the character code of '2', so this is the same release
									// test as in UpdateSummary, and the list labels match the
									// summary.
									if(major_ver!=50)
										StorageRateList.setEntries(storagerate_entry_string);
									else
										StorageRateList.setEntries(storagerate_entry_string_with_percent);
									// Entry values are the row indexes 0 to 14, shared by both
									// label sets.
									StorageRateList.setEntryValues(storagerate_entry_index);
									tmp_data_index = Integer.parseInt(StorageRate);
									// The StorageRate value from BinData is the index of the
									// matching row, or 0 when no row matches the three stored
									// shares.
									if (tmp_data_index >= 0 && tmp_data_index <= 17) {
										StorageRateList.setValueIndex(tmp_data_index);
										UpdateSummary(ENUM_INI_CATEGORY.E_StorageRate,"",tmp_data_index);
										// Storage mode 0 disables the rate list, matching what the
										// storage-setting listener does when the mode changes.
										if(StorageSetting.compareTo("0")==0)
											StorageRateList.setEnabled(false);	
										else
											StorageRateList.setEnabled(true);
										
										// Auto parking follows the inverted rule: 0 in the file
										// means checked.
										if(AutoParking.compareTo("0")==0) {
											AutoParkingCheckBox.setChecked(true);
											UpdateSummary(ENUM_INI_CATEGORY.E_AutoParking,"Enabled",0);
										} else {
											AutoParkingCheckBox.setChecked(false);
											UpdateSummary(ENUM_INI_CATEGORY.E_AutoParking,"Disabled",0);
										}
										
										// Sensor values arrive already clamped to 0 to 100 by
										// getStringProperty, e.g. a stored 130 reads as 100, so
										// the range checks below pass for any stored sensor value.
										String  NORMALSENSOR1=binConfig.getStringProperty("NORMALSENSOR1");
										String  NORMALSENSOR2=binConfig.getStringProperty("NORMALSENSOR2");
										String  NORMALSENSOR3=binConfig.getStringProperty("NORMALSENSOR3");
										String  PARKINGSENSOR1=binConfig.getStringProperty("PARKINGSENSOR1");
										String  PARKINGSENSOR2=binConfig.getStringProperty("PARKINGSENSOR2");
										String  PARKINGSENSOR3=binConfig.getStringProperty("PARKINGSENSOR3");
										String  MOTIONSENSOR=binConfig.getStringProperty("MOTIONSENSOR");
										
										tmp_data_index = Integer.parseInt(NORMALSENSOR1);
										if (tmp_data_index >= 0 && tmp_data_index <= 100) {
											NormalGSensorTopBottomSeekBar.setPos(tmp_data_index);
											UpdateSummary(ENUM_INI_CATEGORY.E_NORMALSENSOR1,"",tmp_data_index);
											tmp_data_index = Integer.parseInt(NORMALSENSOR2);
											if (tmp_data_index >= 0 && tmp_data_index <= 100) {
												NormalGSensorLeftRightSeekBar.setPos(tmp_data_index);
												UpdateSummary(ENUM_INI_CATEGORY.E_NORMALSENSOR2,"",tmp_data_index);
												tmp_data_index = Integer.parseInt(NORMALSENSOR3);
												if (tmp_data_index >= 0 && tmp_data_index <= 100) {
													NormalGSensorFrontBackSeekBar.setPos(tmp_data_index);
													UpdateSummary(ENUM_INI_CATEGORY.E_NORMALSENSOR3,"",tmp_data_index);
													tmp_data_index = Integer.parseInt(PARKINGSENSOR1);
													if (tmp_data_index >= 0 && tmp_data_index <= 100) {
														ParkingGSensorTopBottomSeekBar.setPos(tmp_data_index);
														UpdateSummary(ENUM_INI_CATEGORY.E_PARKINGSENSOR1,"",tmp_data_index);
														tmp_data_index = Integer.parseInt(PARKINGSENSOR2);
														if (tmp_data_index >= 0 && tmp_data_index <= 100) {
															ParkingGSensorLeftRightSeekBar.setPos(tmp_data_index);
															UpdateSummary(ENUM_INI_CATEGORY.E_PARKINGSENSOR2,"",tmp_data_index);
															tmp_data_index = Integer.parseInt(PARKINGSENSOR3);
															if (tmp_data_index >= 0 && tmp_data_index <= 100) {
																ParkingGSensorFrontBackSeekBar.setPos(tmp_data_index);
																UpdateSummary(ENUM_INI_CATEGORY.E_PARKINGSENSOR3,"",tmp_data_index);
																tmp_data_index = Integer.parseInt(MOTIONSENSOR);
																if (tmp_data_index >= 0 && tmp_data_index <= 100) {
																	MotionDetectionSeekBar.setPos(tmp_data_index);
																	UpdateSummary(ENUM_INI_CATEGORY.E_MOTIONSENSOR,"",tmp_data_index);
																	// The LED, voice, volume and AV-out values are read
																	// only once every sensor value has passed.
																	String  LED1=binConfig.getStringProperty( "LED1");
																	String  LED2=binConfig.getStringProperty( "LED2");
																	String  STARTVOICE=binConfig.getStringProperty( "STARTVOICE");
																	String  NORMALSTARTVOICE=binConfig.getStringProperty( "NORMALSTARTVOICE");
																	String  EVENTSTARTVOICE=binConfig.getStringProperty( "EVENTSTARTVOICE");
																	String  EVENTRECORDSPACESHORTAGE=binConfig.getStringProperty( "EVENTRECORDSPACESHORTAGE");
																	String  CHANGERECORDMODEVOICE=binConfig.getStringProperty( "CHANGERECORDMODEVOICE");
																	String  PARKINGMODEVOICE=binConfig.getStringProperty( "PARKINGMODEVOICE");
																	String  ENDVOICE=binConfig.getStringProperty( "ENDVOICE");
																	//0 이상
																	String  VOLUME=binConfig.getStringProperty("VOLUME");
																	String  AVOUT=binConfig.getStringProperty("AVOUT");
																	// The LED and voice boxes are checked only when the
																	// file holds exactly 1; 0 or any other value
																	// unchecks them.
																	if(LED1.compareTo("1")==0) {
																		LEDButtonCheckBox.setChecked(true);
																		UpdateSummary(ENUM_INI_CATEGORY.E_LED1,"Enabled",0);
																	} else {
																		LEDButtonCheckBox.setChecked(false);
																		UpdateSummary(ENUM_INI_CATEGORY.E_LED1,"Disabled",0);
																	}
																	if(LED2.compareTo("1")==0) {
																		LEDRecordStateCheckBox.setChecked(true);
																		UpdateSummary(ENUM_INI_CATEGORY.E_LED2,"Enabled",0);
																	} else {
																		LEDRecordStateCheckBox.setChecked(false);
																		UpdateSummary(ENUM_INI_CATEGORY.E_LED2,"Disabled",0);
																	}
																	if(STARTVOICE.compareTo("1")==0) {
																		StartGuideCheckBox.setChecked(true);
																		UpdateSummary(ENUM_INI_CATEGORY.E_STARTVOICE,"Enabled",0);
																	} else {
																		StartGuideCheckBox.setChecked(false);
																		UpdateSummary(ENUM_INI_CATEGORY.E_STARTVOICE,"Disabled",0);
																	}
																	if(NORMALSTARTVOICE.compareTo("1")==0) {
																		NormalRecordStartCheckBox.setChecked(true);
																		UpdateSummary(ENUM_INI_CATEGORY.E_NORMALSTARTVOICE,"Enabled",0);
																	}
																	else {
																		NormalRecordStartCheckBox.setChecked(false);
																		UpdateSummary(ENUM_INI_CATEGORY.E_NORMALSTARTVOICE,"Disabled",0);
																	}
																	if(EVENTSTARTVOICE.compareTo("1")==0) {
																		EventRecordStartCheckBox.setChecked(true);
																		UpdateSummary(ENUM_INI_CATEGORY.E_EVENTSTARTVOICE,"Enabled",0);
																	}
																	else {
																		EventRecordStartCheckBox.setChecked(false);
																		UpdateSummary(ENUM_INI_CATEGORY.E_EVENTSTARTVOICE,"Disabled",0);
																	}
																	if(EVENTRECORDSPACESHORTAGE.compareTo("1")==0) {
																		EventRecordSpaceShortageCheckBox.setChecked(true);
																		UpdateSummary(ENUM_INI_CATEGORY.E_EVENTRECORDSPACESHORTAGE,"Enabled",0);
																	}
																	else {
																		EventRecordSpaceShortageCheckBox.setChecked(false);
																		UpdateSummary(ENUM_INI_CATEGORY.E_EVENTRECORDSPACESHORTAGE,"Disabled",0);
																	}
																	if(CHANGERECORDMODEVOICE.compareTo("1")==0) {
																		RecordModeChangeCheckBox.setChecked(true);
																		UpdateSummary(ENUM_INI_CATEGORY.E_CHANGERECORDMODEVOICE,"Enabled",0);
																	}
																	else {
																		RecordModeChangeCheckBox.setChecked(false);
																		UpdateSummary(ENUM_INI_CATEGORY.E_CHANGERECORDMODEVOICE,"Disabled",0);
																	}
																	if(PARKINGMODEVOICE.compareTo("1")==0) {
																		ParkingModeRepeatAlarmCheckBox.setChecked(true);
																		UpdateSummary(ENUM_INI_CATEGORY.E_PARKINGMODEVOICE,"Enabled",0);
																	}
																	else {
																		ParkingModeRepeatAlarmCheckBox.setChecked(false);
																		UpdateSummary(ENUM_INI_CATEGORY.E_PARKINGMODEVOICE,"Disabled",0);
																	}
																	if(ENDVOICE.compareTo("1")==0) {
																		FinishGuideCheckBox.setChecked(true);	
																		UpdateSummary(ENUM_INI_CATEGORY.E_ENDVOICE,"Enabled",0);
																	}
																	else {
																		FinishGuideCheckBox.setChecked(false);
																		UpdateSummary(ENUM_INI_CATEGORY.E_ENDVOICE,"Disabled",0);
																	}
																	// Volume is not clamped by BinData, so a stored
																	// value outside 0 to 100 ends the load with -2.
																	tmp_data_index = Integer.parseInt(VOLUME);
																	if (tmp_data_index >= 0 && tmp_data_index <= 100) {
																		VolumeSeekBar.setPos(tmp_data_index);
																		UpdateSummary(ENUM_INI_CATEGORY.E_VOLUME,"",tmp_data_index);
																		tmp_data_index = Integer.parseInt(AVOUT);
																		// AV-out is the last check, and only this branch
																		// sets the result to 0.
																		if (tmp_data_index >= 0 && tmp_data_index <= 1) {
																			AVOUTTypeList.setValueIndex(tmp_data_index);	
																			UpdateSummary(ENUM_INI_CATEGORY.E_AVOUT,"",tmp_data_index);
																			result = 0;
																		}
																		else result = -2;
																	} else result = -2;
																} else result = -2;
															} else result = -2;
														} else result = -2;
													} else result = -2;
												} else result = -2;
											} else result = -2;
										} else result = -2;
									} else result = -2;
								} else result = -2;
							} else result = -2;
						} else result = -2;
					} else result = -2;
				} else result = -2;
			} else result = -2;
		} else result = -2;
		
		return result;
	}
	
	/**
	 * Attaches a listener to every non-slider preference. Each converts the new value to the
	 * file's form, sets it on binConfig, saves the whole file and refreshes the summary. Each
	 * returns true so the widget keeps the new value. Sliders have no per-preference listener;
	 * they go through onSharedPreferenceChanged, which is registered here. This relies on
	 * binConfig having been built by a successful load.
	 */
	public void InitPreferenceEvent()
	{
		getPreferenceScreen().getSharedPreferences().registerOnSharedPreferenceChangeListener(this);
		TimeZoneList.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
		@Override
		public boolean onPreferenceChange(Preference	preference, Object newValue) {
			// For list preferences, newValue is the chosen entry value, an index string such as
			// "3". It is stored unchanged and parsed again for the summary lookup.
			String val = newValue.toString();
			File tmp_file = new File(mBinPath);
			binConfig.setStringProperty("TimeZone", val);
			// save rewrites the whole 240-byte record, not just the time-zone field.
			binConfig.save();
			UpdateSummary(ENUM_INI_CATEGORY.E_TimeZone,"",Integer.parseInt(val));
			return true;
		}
		});		
		
		// The chosen image-quality index goes into video_bitrate through the ImageSetting
		// property.
		ImageSettingList.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
		@Override
		public boolean onPreferenceChange(Preference	preference, Object newValue) {
			String val = newValue.toString();
			File tmp_file = new File(mBinPath);
			binConfig.setStringProperty("ImageSetting", val);
			binConfig.save();
			UpdateSummary(ENUM_INI_CATEGORY.E_ImageSetting,"",Integer.parseInt(val));
			return true;
		}
		});		
		
		// The chosen frame-rate index goes into video_fps.
		FrameRateList.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
		@Override
		public boolean onPreferenceChange(Preference	preference, Object newValue) {
			String val = newValue.toString();
			File tmp_file = new File(mBinPath);
			binConfig.setStringProperty("FrameRate", val);
			binConfig.save();
			UpdateSummary(ENUM_INI_CATEGORY.E_FrameRate,"",Integer.parseInt(val));
			return true;
		}
		});		
		
		NormalRecordCheckBox.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
		@Override
		public boolean onPreferenceChange(Preference	preference, Object newValue) {
			String val=newValue.toString();
			// Checkbox values arrive as a Boolean whose toString is "true" or "false". Ticked
			// becomes "0" for this inverted setting.
			if(val.compareTo("true")==0) {
				val="0";
				UpdateSummary(ENUM_INI_CATEGORY.E_NormalRecord, "Enabled", 0);
			}
			else {
				val="1";
				UpdateSummary(ENUM_INI_CATEGORY.E_NormalRecord, "Disabled", 0);
			}
			File tmp_file = new File(mBinPath);
			binConfig.setStringProperty("NormalRecord", val);
			binConfig.save();
			return true;
		}
		});		
    	
    	// Inverted like the normal-record box; stored in audio_enable.
    	VoiceRecordCheckBox.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
		@Override
		public boolean onPreferenceChange(Preference	preference, Object newValue) {
			String val=newValue.toString();
			if(val.compareTo("true")==0) {
				val="0";
				UpdateSummary(ENUM_INI_CATEGORY.E_VoiceRecord, "Enabled", 0);
			}
			else {
				val="1";
				UpdateSummary(ENUM_INI_CATEGORY.E_VoiceRecord, "Disabled", 0);
			}
			File tmp_file = new File(mBinPath);
			binConfig.setStringProperty("VoiceRecord", val);
			binConfig.save();
			return true;
		}
		});
    	
    	// Inverted; stored in overlay_text.
    	DateDisplayCheckBox.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
		@Override
		public boolean onPreferenceChange(Preference	preference, Object newValue) {
			String val=newValue.toString();
			if(val.compareTo("true")==0) {
				val="0";
				UpdateSummary(ENUM_INI_CATEGORY.E_DateDisplay, "Enabled", 0);
			}
			else {
				val="1";
				UpdateSummary(ENUM_INI_CATEGORY.E_DateDisplay, "Disabled", 0);
			}
			File tmp_file = new File(mBinPath);
			binConfig.setStringProperty("DateDisplay", val);
			binConfig.save();
			return true;
		}
		});
    	
    	// The raw value is both saved and shown, because this list's summary is not looked up by
    	// index.
    	NormalRecordTimeList.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
		@Override
		public boolean onPreferenceChange(Preference	preference, Object newValue) {
			String val = newValue.toString();
			File tmp_file = new File(mBinPath);
			binConfig.setStringProperty("NormalRecordTime", val);
			binConfig.save();
			UpdateSummary(ENUM_INI_CATEGORY.E_NormalRecordTime,val,0);
			return true;
		}
		});		
    	
    	// The event record time is saved as its raw value in g3_event_recording_filesize.
    	EventRecordTimeList.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
    		@Override
    		public boolean onPreferenceChange(Preference	preference, Object newValue) {
    			String val = newValue.toString();
    			File tmp_file = new File(mBinPath);
    			binConfig.setStringProperty("EventRecordTime", val);
    			binConfig.save();
    			UpdateSummary(ENUM_INI_CATEGORY.E_EventRecordTime,val,0);
    			return true;
    		}
    	});
        
    	// After saving, the rate list is enabled only for the second storage mode.
    	// findIndexOfValue gives the position of val among the entry values, so 1 means the second
    	// option.
    	StorageSettingList.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
    		@Override
    		public boolean onPreferenceChange(Preference	preference, Object newValue) {
    			String val = newValue.toString();
    			File tmp_file = new File(mBinPath);
    			binConfig.setStringProperty("StorageSetting", val);
    			binConfig.save();
    			UpdateSummary(ENUM_INI_CATEGORY.E_StorageSetting,"",Integer.parseInt(val));
	    		int index = StorageSettingList.findIndexOfValue(val);
	    		if(index==1) StorageRateList.setEnabled(true);
	    		else StorageRateList.setEnabled(false);
    			return true;
    		}
    	});
    		
    	// The chosen row index becomes three file fields at once through setStringProperty, e.g.
    	// "12" sets Normal 20, Event 30 and Parking 50.
    	StorageRateList.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
    		@Override
    		public boolean onPreferenceChange(Preference	preference, Object newValue) {
    			String val = newValue.toString();
    			File tmp_file = new File(mBinPath);
    			binConfig.setStringProperty("StorageRate", val);
    			binConfig.save();
    			UpdateSummary(ENUM_INI_CATEGORY.E_StorageRate,"",Integer.parseInt(val));
    			return true;
    		}
    	});

    	// Inverted; stored in auto_parking.
    	AutoParkingCheckBox.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
    		@Override
    		public boolean onPreferenceChange(Preference	preference, Object newValue) {
    			String val=newValue.toString();
    			if(val.compareTo("true")==0) {
    				val="0";
    				UpdateSummary(ENUM_INI_CATEGORY.E_AutoParking, "Enabled", 0);				
    				}
    			else {
    				val="1";
    				UpdateSummary(ENUM_INI_CATEGORY.E_AutoParking, "Disabled", 0);
    			}
    			File tmp_file = new File(mBinPath);
    			binConfig.setStringProperty("AutoParking", val);
    			binConfig.save();
    			return true;
    		}
    	});

		getPreferenceScreen().getSharedPreferences().registerOnSharedPreferenceChangeListener(this);
    	// From here on, the checkboxes use the direct mapping: ticked saves "1" and unticked saves
    	// "0".
    	LEDButtonCheckBox.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
    		@Override
    		public boolean onPreferenceChange(Preference	preference, Object newValue) {
    			String val=newValue.toString();
    			if(val.compareTo("true")==0) {
    				val="1";
    				UpdateSummary(ENUM_INI_CATEGORY.E_LED1, "Enabled", 0);				
    				}
    			else {
    				val="0";
    				UpdateSummary(ENUM_INI_CATEGORY.E_LED1, "Disabled", 0);
    			}
    			File tmp_file = new File(mBinPath);
    			binConfig.setStringProperty("LED1", val);
    			binConfig.save();
    			return true;
    		}
    	});
    			
    	LEDRecordStateCheckBox.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
    		@Override
    		public boolean onPreferenceChange(Preference	preference, Object newValue) {
    			String val=newValue.toString();
    			if(val.compareTo("true")==0) {
    				val="1";
    				UpdateSummary(ENUM_INI_CATEGORY.E_LED2, "Enabled", 0);				
    				}
    			else {
    				val="0";
    				UpdateSummary(ENUM_INI_CATEGORY.E_LED2, "Disabled", 0);
    			}
    			File tmp_file = new File(mBinPath);
    			binConfig.setStringProperty("LED2", val);
    			binConfig.save();
    			return true;
    		}
    	});
    	
    	// Stored in alert_booting.
    	StartGuideCheckBox.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
    		@Override
    		public boolean onPreferenceChange(Preference	preference, Object newValue) {
    			String val=newValue.toString();
    			if(val.compareTo("true")==0) {
    				val="1";
    				UpdateSummary(ENUM_INI_CATEGORY.E_STARTVOICE, "Enabled", 0);				
    				}
    			else {
    				val="0";
    				UpdateSummary(ENUM_INI_CATEGORY.E_STARTVOICE, "Disabled", 0);
    			}
    			File tmp_file = new File(mBinPath);
    			binConfig.setStringProperty("STARTVOICE", val);
    			binConfig.save();
    			return true;
    		}
    	});
    	
    	// Stored in alert_record_start.
    	NormalRecordStartCheckBox.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
    		@Override
    		public boolean onPreferenceChange(Preference	preference, Object newValue) {
    			String val=newValue.toString();
    			if(val.compareTo("true")==0) {
    				val="1";
    				UpdateSummary(ENUM_INI_CATEGORY.E_NORMALSTARTVOICE, "Enabled", 0);				
    				}
    			else {
    				val="0";
    				UpdateSummary(ENUM_INI_CATEGORY.E_NORMALSTARTVOICE, "Disabled", 0);
    			}
    			File tmp_file = new File(mBinPath);
    			binConfig.setStringProperty("NORMALSTARTVOICE", val);
    			binConfig.save();
    			return true;
    		}
    	});
    	
    	// Stored in alert_record_3g_event.
    	EventRecordStartCheckBox.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
    		@Override
    		public boolean onPreferenceChange(Preference	preference, Object newValue) {
    			String val=newValue.toString();
    			if(val.compareTo("true")==0) {
    				val="1";
    				UpdateSummary(ENUM_INI_CATEGORY.E_EVENTSTARTVOICE, "Enabled", 0);				
    				}
    			else {
    				val="0";
    				UpdateSummary(ENUM_INI_CATEGORY.E_EVENTSTARTVOICE, "Disabled", 0);
    			}
    			File tmp_file = new File(mBinPath);
    			binConfig.setStringProperty("EVENTSTARTVOICE", val);
    			binConfig.save();
    			return true;
    		}
    	});
    	
    	// Stored in alert_storage_shortage.
    	EventRecordSpaceShortageCheckBox.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
    		@Override
    		public boolean onPreferenceChange(Preference	preference, Object newValue) {
    			String val=newValue.toString();
    			if(val.compareTo("true")==0) {
    				val="1";
    				UpdateSummary(ENUM_INI_CATEGORY.E_EVENTRECORDSPACESHORTAGE, "Enabled", 0);				
    				}
    			else {
    				val="0";
    				UpdateSummary(ENUM_INI_CATEGORY.E_EVENTRECORDSPACESHORTAGE, "Disabled", 0);
    			}
    			File tmp_file = new File(mBinPath);
    			binConfig.setStringProperty("EVENTRECORDSPACESHORTAGE", val);
    			binConfig.save();
    			return true;
    		}
    	});
    	
    	// Stored in alert_record_mod_event.
    	RecordModeChangeCheckBox.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
    		@Override
    		public boolean onPreferenceChange(Preference	preference, Object newValue) {
    			String val=newValue.toString();
    			if(val.compareTo("true")==0) {
    				val="1";
    				UpdateSummary(ENUM_INI_CATEGORY.E_CHANGERECORDMODEVOICE, "Enabled", 0);				
    				}
    			else {
    				val="0";
    				UpdateSummary(ENUM_INI_CATEGORY.E_CHANGERECORDMODEVOICE, "Disabled", 0);
    			}
    			File tmp_file = new File(mBinPath);
    			binConfig.setStringProperty("CHANGERECORDMODEVOICE", val);
    			binConfig.save();
    			return true;
    		}
    		});
    	
    	// Stored in alert_record_periodic.
    	ParkingModeRepeatAlarmCheckBox.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
    		@Override
    		public boolean onPreferenceChange(Preference	preference, Object newValue) {
    			String val=newValue.toString();
    			if(val.compareTo("true")==0) {
    				val="1";
    				UpdateSummary(ENUM_INI_CATEGORY.E_PARKINGMODEVOICE, "Enabled", 0);				
    				}
    			else {
    				val="0";
    				UpdateSummary(ENUM_INI_CATEGORY.E_PARKINGMODEVOICE, "Disabled", 0);
    			}
    			File tmp_file = new File(mBinPath);
    			binConfig.setStringProperty("PARKINGMODEVOICE", val);
    			binConfig.save();
    			return true;
    		}
    		});
    	
    	// Stored in alert_power_off.
    	FinishGuideCheckBox.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
    		@Override
    		public boolean onPreferenceChange(Preference	preference, Object newValue) {
    			String val=newValue.toString();
    			if(val.compareTo("true")==0) {
    				val="1";
    				UpdateSummary(ENUM_INI_CATEGORY.E_ENDVOICE, "Enabled", 0);				
    				}
    			else {
    				val="0";
    				UpdateSummary(ENUM_INI_CATEGORY.E_ENDVOICE, "Disabled", 0);
    			}
    			File tmp_file = new File(mBinPath);
    			binConfig.setStringProperty("ENDVOICE", val);
    			binConfig.save();
    			return true;
    		}
    		});
    	
    	// The AV-out index is saved as avouttype and shown through avout_list.
    	AVOUTTypeList.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
    		@Override
    		public boolean onPreferenceChange(Preference	preference, Object newValue) {
    			String val = newValue.toString();
    			File tmp_file = new File(mBinPath);
    			binConfig.setStringProperty("AVOUT", val);
    			binConfig.save();
    			UpdateSummary(ENUM_INI_CATEGORY.E_AVOUT,"",Integer.parseInt(val));
    			return true;
    		}
    	});
	}
	
	/**
	 * Required by View.OnClickListener; this activity handles no view clicks.
	 */
	@Override
    public void onClick(View v) {
    	return;
    }
	/**
	 * Required by DialogInterface.OnClickListener; no dialog buttons are handled.
	 */
	@Override
    public void onClick(DialogInterface dialog, int which) {
    	return;
    }
	
	/**
	 * Receives every shared-preference change while registered, including list and checkbox
	 * writes, but acts only on the slider keys. Each slider branch reads the stored int, with 0 if
	 * it is absent, writes it to binConfig and saves the file. Brightness and VOLUME are separate
	 * if statements around the sensor else-if chain. Because the keys differ, only one branch runs
	 * per call.
	 */
	public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
    	if (key.equals("Brightness")) {
    		int value = sharedPreferences.getInt("Brightness", 0);
    		File tmp_file = new File(mBinPath);
    		UpdateSummary(ENUM_INI_CATEGORY.E_Brightness,"",value);
    		// Converts the slider's 1 to 5 back to the file's 0 to 4, e.g. slider 4 is saved as 3.
    		// The summary keeps the slider's own number.
    		String num_str=Integer.toString(value-1);
    		binConfig.setStringProperty("Brightness", num_str);
    		binConfig.save();
        }
    	if (key.equals("NORMALSENSOR1")) {
    		// Sensor values are saved unshifted, so slider 70 is stored as 70.
    		int value = sharedPreferences.getInt("NORMALSENSOR1", 0);
    		File tmp_file = new File(mBinPath);
    		String num_str=Integer.toString(value);
    		binConfig.setStringProperty("NORMALSENSOR1", num_str);
    		binConfig.save();
    		UpdateSummary(ENUM_INI_CATEGORY.E_NORMALSENSOR1,"",value);
        }
    	else if(key.equals("NORMALSENSOR2")) {
    		int value = sharedPreferences.getInt("NORMALSENSOR2", 0);
    		File tmp_file = new File(mBinPath);
    		String num_str=Integer.toString(value);
    		binConfig.setStringProperty("NORMALSENSOR2", num_str);
    		binConfig.save();
    		UpdateSummary(ENUM_INI_CATEGORY.E_NORMALSENSOR2,"",value);

    	}
    	else if(key.equals("NORMALSENSOR3")) {
    		int value = sharedPreferences.getInt("NORMALSENSOR3", 0);
    		File tmp_file = new File(mBinPath);
    		String num_str=Integer.toString(value);
    		binConfig.setStringProperty("NORMALSENSOR3", num_str);
    		binConfig.save();
    		UpdateSummary(ENUM_INI_CATEGORY.E_NORMALSENSOR3,"",value);
    	}
    	else if(key.equals("PARKINGSENSOR1")) {
    		int value = sharedPreferences.getInt("PARKINGSENSOR1", 0);
    		File tmp_file = new File(mBinPath);
    		String num_str=Integer.toString(value);
    		binConfig.setStringProperty("PARKINGSENSOR1", num_str);
    		binConfig.save();
    		UpdateSummary(ENUM_INI_CATEGORY.E_PARKINGSENSOR1,"",value);

    	}
    	else if(key.equals("PARKINGSENSOR2")) {
    		int value = sharedPreferences.getInt("PARKINGSENSOR2", 0);
    		File tmp_file = new File(mBinPath);
    		String num_str=Integer.toString(value);
    		binConfig.setStringProperty("PARKINGSENSOR2", num_str);
    		binConfig.save();
    		UpdateSummary(ENUM_INI_CATEGORY.E_PARKINGSENSOR2,"",value);

    	}
    	else if(key.equals("PARKINGSENSOR3")) {
    		int value = sharedPreferences.getInt("PARKINGSENSOR3", 0);
    		File tmp_file = new File(mBinPath);
    		String num_str=Integer.toString(value);
    		binConfig.setStringProperty("PARKINGSENSOR3", num_str);
    		binConfig.save();
    		UpdateSummary(ENUM_INI_CATEGORY.E_PARKINGSENSOR3,"",value);

    	}
    	else if(key.equals("MOTIONSENSOR")) {
    		int value = sharedPreferences.getInt("MOTIONSENSOR", 0);
    		File tmp_file = new File(mBinPath);
    		String num_str=Integer.toString(value);
    		binConfig.setStringProperty("MOTIONSENSOR", num_str);
    		binConfig.save();
    		UpdateSummary(ENUM_INI_CATEGORY.E_MOTIONSENSOR,"",value);
    	}
    	// Volume is saved unshifted and not clamped.
    	if (key.equals("VOLUME")) {
    		int value = sharedPreferences.getInt("VOLUME", 0);
    		File tmp_file = new File(mBinPath);
    		String num_str=Integer.toString(value);
    		binConfig.setStringProperty("VOLUME",num_str);
    		binConfig.save();
    		UpdateSummary(ENUM_INI_CATEGORY.E_VOLUME,"",value);
    	}
    }
    @Override
    protected void onDestroy() {
    	   // Unregisters the callback registered in InitPreferenceEvent, so no saves happen after
    	   // the activity is gone.
    	   getPreferenceScreen().getSharedPreferences().unregisterOnSharedPreferenceChangeListener(this);
    	   super.onDestroy();
    }
	
	/**
	 * In-memory copy of one config record. The constructor reads the file right away.
	 * getStringProperty and setStringProperty translate between UI keys and fields, and save
	 * writes every field back in the same order. Fields without a UI key are still read and
	 * written, so the rest of the file is rewritten with the values read from it.
	 */
	public class BinData
	{
		/**
		 * Path of the file this record was read from and is saved to.
		 */
		String mPath_str;
	    /**
	     * The field order matches the file order used by read_BBConfig and save: sixteen 4-byte
	     * ints, sixteen single bytes, four ints, a 16-byte serial and a 128-byte name, 240 bytes
	     * in all.
	     */
	    int Protected_Event;
	    int Protected_Normal;
	    int Protected_Parking;
	    int  brightness;
	    int  video_fps;
	    int  video_bitrate;
	    int  video_resolution;
	    int  mod_sensitivity;
	    int  g3_sensitivity_x;
	    int  g3_sensitivity_y;
	    int  g3_sensitivity_z;
	    int  g3_modsensitivity_x;
	    int  g3_modsensitivity_y;
	    int  g3_modsensitivity_z;
	    int  time_zone_index;
	    int  alert_sound_volume;
	    /**
	     * One-byte flags held as char. Integer.toString on them gives the numeric code, e.g. a
	     * byte of 1 becomes "1".
	     */
	    char alert_power_off;
	    char alert_storage_shortage;
	    char alert_booting;
	    char alert_record_periodic;
	    char alert_record_start;
	    char alert_record_3g_event;
	    char alert_record_mod_event;
	    char audio_enable;
	    char button_led;
	    char led_recording;
	    char led_gps;
	    char normal_recording;
	    char recording_type;
	    char overwrite;
	    char overlay_text;
	    char auto_parking;
	    int  normal_recording_filesize;
	    int  g3_event_recording_filesize;
	    int  avouttype;
	    int  speedtype;
	    /**
	     * Fixed-size raw byte blocks, read and written as they are. Their lengths decide how many
	     * bytes the read and the write use.
	     */
	    byte[] serial_num = new byte[16];
	    byte[] name = new byte[128];
	    
		/**
		 * Reads the file during construction. A failed read is printed and leaves the fields at
		 * their defaults instead of throwing.
		 */
		public BinData(String path_str)
		{
			mPath_str = path_str;
			read_BBConfig();
		}
		
		/**
		 * Reads the fields in strict file order; changing any step shifts every later field.
		 * Four-byte fields go through ByteArrayToInt with offset 0, which decodes them
		 * little-endian. Any exception, including a missing file, is printed and swallowed, so
		 * fields keep whatever had been read before the failure.
		 */
		private void read_BBConfig() {
			try 
	        {  
	            // One 4-byte buffer is reused for every integer field. Each ByteArrayToInt call
	            // decodes it before the next read overwrites it.
	            byte[] int_buf = new byte[4]; 
	            
	            FileInputStream fis = new FileInputStream(mPath_str);  
	            DataInputStream dis = new DataInputStream(fis);
	            try {
	            dis.read(int_buf);
	            Protected_Event = ByteArrayToInt(int_buf,0);
	            dis.read(int_buf);
	            Protected_Normal = ByteArrayToInt(int_buf,0);
	            dis.read(int_buf);
	            Protected_Parking = ByteArrayToInt(int_buf,0);
	            dis.read(int_buf);
	            brightness = ByteArrayToInt(int_buf,0);
	            dis.read(int_buf);
	            video_fps = ByteArrayToInt(int_buf,0);
	            dis.read(int_buf);
	            video_bitrate = ByteArrayToInt(int_buf,0);
	            dis.read(int_buf);
	            video_resolution = ByteArrayToInt(int_buf,0);
	            dis.read(int_buf);
	            mod_sensitivity = ByteArrayToInt(int_buf,0);
	            dis.read(int_buf);
	            g3_sensitivity_x = ByteArrayToInt(int_buf,0);
	            dis.read(int_buf);
	            g3_sensitivity_y = ByteArrayToInt(int_buf,0);
	            dis.read(int_buf);
	            g3_sensitivity_z = ByteArrayToInt(int_buf,0);
	            dis.read(int_buf);
	            g3_modsensitivity_x = ByteArrayToInt(int_buf,0);
	            dis.read(int_buf);
	            g3_modsensitivity_y = ByteArrayToInt(int_buf,0);
	            dis.read(int_buf);
	            g3_modsensitivity_z = ByteArrayToInt(int_buf,0);
	            dis.read(int_buf);
	            time_zone_index = ByteArrayToInt(int_buf,0);
	            dis.read(int_buf);
	            alert_sound_volume = ByteArrayToInt(int_buf,0);
	            // readByte returns a signed byte, and casting a negative one to char sign-extends
	            // it, e.g. 0xFF becomes 65535. save writes back only the low eight bits, so the
	            // byte comes back unchanged.
	            alert_power_off = (char)dis.readByte();
	            alert_storage_shortage = (char)dis.readByte();
	            alert_booting = (char)dis.readByte();
	            alert_record_periodic = (char)dis.readByte();
	            alert_record_start = (char)dis.readByte();
	            alert_record_3g_event = (char)dis.readByte();
	            alert_record_mod_event = (char)dis.readByte();
	            audio_enable = (char)dis.readByte();
	            button_led = (char)dis.readByte();
	            led_recording = (char)dis.readByte();
	            led_gps = (char)dis.readByte();
	            normal_recording = (char)dis.readByte();
	            recording_type = (char)dis.readByte();
	            overwrite = (char)dis.readByte();
	            overlay_text = (char)dis.readByte();
	            auto_parking = (char)dis.readByte();
	            dis.read(int_buf);
	            normal_recording_filesize = ByteArrayToInt(int_buf,0);
	            dis.read(int_buf);
	            g3_event_recording_filesize = ByteArrayToInt(int_buf,0);
	            dis.read(int_buf);
	            avouttype = ByteArrayToInt(int_buf,0);
	            dis.read(int_buf);
	            speedtype = ByteArrayToInt(int_buf,0);
	            
	            // The serial and name blocks are kept as raw bytes so save can write them back.
	            // The decoded strings are not stored anywhere.
	            dis.read(serial_num);
	            String tmp_str = new String(serial_num);
	            
	            dis.read(name);
	            tmp_str = new String(name);
	            
	            } finally {
	            // Closing both streams in finally releases the file even when a read throws.
	            dis.close();
	            fis.close(); 
	            }
	        }  
	        catch(Exception e) 
	        {     
	            System.out.println("Exception: "+e);  
	        }			
		}
		
		/**
		 * Writes the full record over the file, replacing its old contents, in exactly the order
		 * read_BBConfig reads. Failures are printed and swallowed, so callers cannot tell whether
		 * the save worked.
		 */
		public void save() {
			try {
				FileOutputStream fos = new FileOutputStream(mPath_str);
				DataOutputStream dos = new DataOutputStream(fos);
				try {
				byte[] int_buf;
				
				// IntToByteArray writes the low byte first, matching the little-endian decode in
				// read_BBConfig, e.g. 300 is written as 0x2C, 0x01, 0, 0.
				int_buf = IntToByteArray(Protected_Event);
		        dos.write(int_buf);
		        int_buf = IntToByteArray(Protected_Normal);
		        dos.write(int_buf);
		        int_buf = IntToByteArray(Protected_Parking);
		        dos.write(int_buf);
		        int_buf = IntToByteArray(brightness);
		        dos.write(int_buf);
		        int_buf = IntToByteArray(video_fps);
		        dos.write(int_buf);
		        int_buf = IntToByteArray(video_bitrate);
		        dos.write(int_buf);
		        int_buf = IntToByteArray(video_resolution);
		        dos.write(int_buf);
		        int_buf = IntToByteArray(mod_sensitivity);
		        dos.write(int_buf);
		        int_buf = IntToByteArray(g3_sensitivity_x);
		        dos.write(int_buf);
		        int_buf = IntToByteArray(g3_sensitivity_y);
		        dos.write(int_buf);
		        int_buf = IntToByteArray(g3_sensitivity_z);
		        dos.write(int_buf);
		        int_buf = IntToByteArray(g3_modsensitivity_x);
		        dos.write(int_buf);
		        int_buf = IntToByteArray(g3_modsensitivity_y);
		        dos.write(int_buf);
		        int_buf = IntToByteArray(g3_modsensitivity_z);
		        dos.write(int_buf);
		        int_buf = IntToByteArray(time_zone_index);
		        dos.write(int_buf);
		        int_buf = IntToByteArray(alert_sound_volume);
		        dos.write(int_buf);
		        
		        // DataOutputStream.write(int) keeps only the low eight bits of each char flag.
		        dos.write(alert_power_off);
		        dos.write(alert_storage_shortage); 
		        dos.write(alert_booting);
		        dos.write(alert_record_periodic);
		        dos.write(alert_record_start);
		        dos.write(alert_record_3g_event);
		        dos.write(alert_record_mod_event);
		        dos.write(audio_enable);
	            dos.write(button_led);
	            dos.write(led_recording);
	            dos.write(led_gps);
	            
	            dos.write(normal_recording);
		        dos.write(recording_type);
		        dos.write(overwrite);
		        dos.write(overlay_text);
		        dos.write(auto_parking);

		        int_buf = IntToByteArray(normal_recording_filesize);
		        dos.write(int_buf);
		        int_buf = IntToByteArray(g3_event_recording_filesize);
		        dos.write(int_buf);
		        int_buf = IntToByteArray(avouttype);
		        dos.write(int_buf);
		        int_buf = IntToByteArray(speedtype);
		        dos.write(int_buf);
		        dos.write(serial_num);
		        dos.write(name);

				} finally {
		        dos.close();
	            fos.close(); 
				}
			} catch(Exception e) {     
	            System.out.println("Exception: "+e);  
	        }	
		}
		
		/**
		 * Maps a UI key to its file field as a decimal string. Flags and indexes are returned as
		 * stored, the storage mode is inverted, the storage rate is looked up as a row index, and
		 * sensor values are clamped to 0 to 100. An unknown key returns null.
		 */
		public String getStringProperty(String type_str) {
			if(type_str.compareTo("TimeZone")==0) {
				return Integer.toString(time_zone_index);
			} else if(type_str.compareTo("ImageSetting")==0) {
				return Integer.toString(video_bitrate);
			} else if(type_str.compareTo("FrameRate")==0) {
				return Integer.toString(video_fps);
			} else if(type_str.compareTo("Brightness")==0) {
				return Integer.toString(brightness);
			} else if(type_str.compareTo("NormalRecord")==0) {
				return Integer.toString(normal_recording);
			} else if(type_str.compareTo("VoiceRecord")==0) {
				return Integer.toString(audio_enable);
			} else if(type_str.compareTo("DateDisplay")==0) {
				return Integer.toString(overlay_text);
			} else if(type_str.compareTo("NormalRecordTime")==0) {
				return Integer.toString(normal_recording_filesize);
			} else if(type_str.compareTo("EventRecordTime")==0) {
				return Integer.toString(g3_event_recording_filesize);
			} else if(type_str.compareTo("StorageSetting")==0) {
				// Inverted: overwrite 0 is reported as storage mode "1", and any other value as
				// "0".
				if(overwrite==0) return "1";
				return "0";
			} else if(type_str.compareTo("StorageRate")==0) {
				// Searches for the row equal to Protected_Normal, Protected_Event and
				// Protected_Parking, e.g. 30, 40, 30 returns "6". No match returns "0", which
				// selects the first row.
				for(int y=0;y<storagerate_int_array.length;y++) {
					if(storagerate_int_array[y][0]!=Protected_Normal)
						continue;
					if(storagerate_int_array[y][1]!=Protected_Event)
						continue;
					if(storagerate_int_array[y][2]!=Protected_Parking)
						continue;
					return Integer.toString(y);
				}
				return "0";
			} else if(type_str.compareTo("AutoParking")==0) {
				return Integer.toString(auto_parking);
			} else if(type_str.compareTo("NORMALSENSOR1")==0) {
				// Clamped so the slider never gets a value outside its range, e.g. -5 reads as "0"
				// and 130 as "100". The field itself is not changed, so the file keeps the
				// out-of-range value until this slider is moved.
				if(g3_sensitivity_x<0) return "0";
				if(g3_sensitivity_x>100) return "100";
				return Integer.toString(g3_sensitivity_x);
			} else if(type_str.compareTo("NORMALSENSOR2")==0) {
				if(g3_sensitivity_y<0) return "0";
				if(g3_sensitivity_y>100) return "100";
				return Integer.toString(g3_sensitivity_y);
			} else if(type_str.compareTo("NORMALSENSOR3")==0) {
				if(g3_sensitivity_z<0) return "0";
				if(g3_sensitivity_z>100) return "100";
				return Integer.toString(g3_sensitivity_z);
			} else if(type_str.compareTo("PARKINGSENSOR1")==0) {
				if(g3_modsensitivity_x<0) return "0";
				if(g3_modsensitivity_x>100) return "100";
				return Integer.toString(g3_modsensitivity_x);
			} else if(type_str.compareTo("PARKINGSENSOR2")==0) {
				if(g3_modsensitivity_y<0) return "0";
				if(g3_modsensitivity_y>100) return "100";
				return Integer.toString(g3_modsensitivity_y);
			} else if(type_str.compareTo("PARKINGSENSOR3")==0) {
				if(g3_modsensitivity_z<0) return "0";
				if(g3_modsensitivity_z>100) return "100";
				return Integer.toString(g3_modsensitivity_z);
			} else if(type_str.compareTo("MOTIONSENSOR")==0) {
				if(mod_sensitivity<0) return "0";
				if(mod_sensitivity>100) return "100";
				return Integer.toString(mod_sensitivity);
			} else if(type_str.compareTo("LED1")==0) {
				return Integer.toString(button_led);
			} else if(type_str.compareTo("LED2")==0) {
				return Integer.toString(led_recording);
			} else if(type_str.compareTo("STARTVOICE")==0) {
				return Integer.toString(alert_booting);
			} else if(type_str.compareTo("NORMALSTARTVOICE")==0) {
				return Integer.toString(alert_record_start);
			} else if(type_str.compareTo("EVENTSTARTVOICE")==0) {
				return Integer.toString(alert_record_3g_event);
			} else if(type_str.compareTo("EVENTRECORDSPACESHORTAGE")==0) {
				return Integer.toString(alert_storage_shortage);
			} else if(type_str.compareTo("CHANGERECORDMODEVOICE")==0) {
				return Integer.toString(alert_record_mod_event);
			} else if(type_str.compareTo("PARKINGMODEVOICE")==0) {
				return Integer.toString(alert_record_periodic);
			} else if(type_str.compareTo("ENDVOICE")==0) {
				return Integer.toString(alert_power_off);
			} else if(type_str.compareTo("VOLUME")==0) {
				return Integer.toString(alert_sound_volume);
			} else if(type_str.compareTo("AVOUT")==0) {
				return Integer.toString(avouttype);
			}
			return null;
		}
		
		/**
		 * The inverse of getStringProperty: parses val_str into the matching field. Flag keys
		 * store 0 only for exactly "0" and 1 for anything else. Numeric keys use parseInt, which
		 * throws on a non-number. Unknown keys are ignored. Nothing reaches the disk until save.
		 */
		public void setStringProperty(String type_str, String val_str) {
			if(type_str.compareTo("TimeZone")==0) {
				time_zone_index = Integer.parseInt(val_str);
			} else if(type_str.compareTo("ImageSetting")==0) {
				video_bitrate = Integer.parseInt(val_str);
			} else if(type_str.compareTo("FrameRate")==0) {
				video_fps = Integer.parseInt(val_str);
			} else if(type_str.compareTo("Brightness")==0) {
				brightness = Integer.parseInt(val_str);
			} else if(type_str.compareTo("NormalRecord")==0) {
				if(val_str.compareTo("0")==0) normal_recording = 0;
				else normal_recording = 1;
			} else if(type_str.compareTo("VoiceRecord")==0) {
				if(val_str.compareTo("0")==0) audio_enable = 0;
				else audio_enable = 1;
			} else if(type_str.compareTo("DateDisplay")==0) {
				if(val_str.compareTo("0")==0) overlay_text = 0;
				else overlay_text = 1;
			} else if(type_str.compareTo("NormalRecordTime")==0) {
				normal_recording_filesize = Integer.parseInt(val_str);
			} else if(type_str.compareTo("EventRecordTime")==0) {
				g3_event_recording_filesize = Integer.parseInt(val_str);
			} else if(type_str.compareTo("StorageSetting")==0) {
				// Inverted to match getStringProperty: mode "0" stores overwrite 1.
				if(val_str.compareTo("0")==0) overwrite = 1;
				else overwrite = 0;
			} else if(type_str.compareTo("StorageRate")==0) {
				// val_str must be a row index from 0 to 14. A larger one throws
				// ArrayIndexOutOfBoundsException before any field changes.
				int y = Integer.parseInt(val_str);
				Protected_Normal = storagerate_int_array[y][0];
				Protected_Event = storagerate_int_array[y][1];
				Protected_Parking = storagerate_int_array[y][2];
			} else if(type_str.compareTo("AutoParking")==0) {
				if(val_str.compareTo("0")==0) auto_parking = 0;
				else auto_parking = 1;
			} else if(type_str.compareTo("NORMALSENSOR1")==0) {
				g3_sensitivity_x = Integer.parseInt(val_str);
			} else if(type_str.compareTo("NORMALSENSOR2")==0) {
				g3_sensitivity_y = Integer.parseInt(val_str);
			} else if(type_str.compareTo("NORMALSENSOR3")==0) {
				g3_sensitivity_z = Integer.parseInt(val_str);
			} else if(type_str.compareTo("PARKINGSENSOR1")==0) {
				g3_modsensitivity_x = Integer.parseInt(val_str);
			} else if(type_str.compareTo("PARKINGSENSOR2")==0) {
				g3_modsensitivity_y = Integer.parseInt(val_str);
			} else if(type_str.compareTo("PARKINGSENSOR3")==0) {
				g3_modsensitivity_z = Integer.parseInt(val_str);
			} else if(type_str.compareTo("MOTIONSENSOR")==0) {
				mod_sensitivity = Integer.parseInt(val_str);
			} else if(type_str.compareTo("LED1")==0) {
				if(val_str.compareTo("0")==0) button_led = 0;
				else button_led = 1;
			} else if(type_str.compareTo("LED2")==0) {
				if(val_str.compareTo("0")==0) led_recording = 0;
				else led_recording = 1;
			} else if(type_str.compareTo("STARTVOICE")==0) {
				if(val_str.compareTo("0")==0) alert_booting = 0;
				else alert_booting = 1;
			} else if(type_str.compareTo("NORMALSTARTVOICE")==0) {
				if(val_str.compareTo("0")==0) alert_record_start = 0;
				else alert_record_start = 1;
			} else if(type_str.compareTo("EVENTSTARTVOICE")==0) {
				if(val_str.compareTo("0")==0) alert_record_3g_event = 0;
				else alert_record_3g_event = 1;
			} else if(type_str.compareTo("EVENTRECORDSPACESHORTAGE")==0) {
				if(val_str.compareTo("0")==0) alert_storage_shortage = 0;
				else alert_storage_shortage = 1;
			} else if(type_str.compareTo("CHANGERECORDMODEVOICE")==0) {
				if(val_str.compareTo("0")==0) alert_record_mod_event = 0;
				else alert_record_mod_event = 1;
			} else if(type_str.compareTo("PARKINGMODEVOICE")==0) {
				if(val_str.compareTo("0")==0) alert_record_periodic = 0;
				else alert_record_periodic = 1;
			} else if(type_str.compareTo("ENDVOICE")==0) {
				if(val_str.compareTo("0")==0) alert_power_off = 0;
				else alert_power_off = 1;
			} else if(type_str.compareTo("VOLUME")==0) {
				alert_sound_volume = Integer.parseInt(val_str);
			} else if(type_str.compareTo("AVOUT")==0) {
				avouttype = Integer.parseInt(val_str);
			}
		}
		
		/**
		 * Uses the last four bytes of b, padding with leading zeros when b is shorter. It decodes
		 * them little-endian when offset is 0 and big-endian otherwise; offset is never used as a
		 * position. E.g. the bytes 0x2C, 0x01, 0, 0 with offset 0 give 300.
		 */
		public int ByteArrayToInt(byte[] b, int offset) {
	    	
	    	ByteBuffer buff = ByteBuffer.allocate(4);
	    	
	    	byte[] newBytes = new byte[4];
	    	for (int i = 0; i < 4; i++)
	    	{
	    		if ((b.length + i) < 4) { newBytes[i] = 0; }
	    		else { newBytes[i] = b[b.length + i - 4]; }
	    	}
	    	
	    	buff = ByteBuffer.wrap(newBytes);
	    	
	    	// Offset 0, which every caller here passes, selects little-endian to match
	    	// IntToByteArray.
	    	if(offset == 0) { buff.order(ByteOrder.LITTLE_ENDIAN); }
	    	else { buff.order(ByteOrder.BIG_ENDIAN); }
	    	
	    	return buff.getInt();
	    }
		
		/**
		 * Splits value into four bytes, least significant first. Unsigned shifts keep a negative
		 * number's bit pattern, e.g. -1 gives four 0xFF bytes.
		 */
		private final byte[] IntToByteArray(int value) {
		   byte[] b = new byte[4];
		   b[0] = (byte) value;
		   b[1] = (byte) (value >>> 8);
		   b[2] = (byte) (value >>> 16);
		   b[3] = (byte) (value >>> 24);
		 
		   return b;
		 }
	}
}
