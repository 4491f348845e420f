package comb.BBClient.Configuration;

import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;
import android.preference.PreferenceScreen;
import android.view.View;

import comb.BBClient.GlobalDefine;
import comb.BBClient.R;
import comb.BBClient.glob_application;
import comb.commu.CommuDataExternalChangeListener;
import comb.gui.AuthConfigurationPreference;
import comb.gui.BBCheckBoxPreference;
import comb.gui.CustomListPreference;
import comb.gui.CustomPreference;
import comb.gui.SeekBarPreference;
import comb.gui.SpeedAlertPreference;
import comb.gui.UserInfoDialog;

/**
 * Settings activity for the 550GW 1CH over Wi-Fi. It builds its whole preference tree in code
 * rather than from XML. Each setting's stored value lives in the default SharedPreferences under
 * the key given to its preference.
 */
@SuppressWarnings("deprecation")
public class ConfigurationWIFI_550GW_1CHActMain extends PreferenceActivity implements View.OnClickListener, DialogInterface.OnClickListener, SharedPreferences.OnSharedPreferenceChangeListener, CommuDataExternalChangeListener, GlobalDefine {
	// Application features
	public static boolean ENABLE_USER_INFO_FEATURE = false;
	public static boolean ENABLE_TIMESYNC = false;      // ONにすると画面最下部に「日時を自動合わせ」メニューが現れる
	public static boolean ENABLE_LANGUAGE = false;      // ONにすると画面最下部に「言語切り替え」メニューが現れる
	public static boolean ENABLE_VIDEO_QUALITY_CHANGE = false;
	
	private CheckBoxPreference LEDNormalModeColorCheckBox;  // 通常モード時のLED色
	private CheckBoxPreference LEDParkingModeColorCheckBox; // 駐車モード時のLED色
	
	/**
	 * Holds only the most recent date-sync task. Each menu click replaces it with a fresh
	 * instance.
	 */
	private AutoSyncDateTimeAsyncTask mAutoSyncDateTimeAsyncTask;
	/**
	 * Read only at build time. Any value other than 6 yields a root screen with a title and no
	 * children.
	 */
	private int mConfMode;
	
	private String insensitive_str = null;
	private String sensitive_str = null;
	private String bright_str = null;
	private String normal_str = null;
	private String quieter_str = null;
	private String louder_str = null;
	
	// 550GWテンポラリー
	private boolean ENABLE_550GW_TEMPORARY = false;
	
	// オプション機能
	private boolean ENABLE_SPEED_ALERT_FEATURE = false;
	
	//Basic ListPreferences...
	private ListPreference TimeZoneList = null;
	/**
	 * Stays null when ENABLE_550GW_TEMPORARY is set, so code that reads it must allow for null.
	 */
	private ListPreference ImageSettingList = null;
	private ListPreference VideoQualityList = null;
	
	//Basic SeekBar Preferences
	private SeekBarPreference BrightnessSeekBar = null;
	
	private CheckBoxPreference NormalRecordCheckBox = null;
	private CheckBoxPreference VoiceRecordCheckBox = null;
	private CheckBoxPreference DateDisplayCheckBox = null;
	private ListPreference SpeedUnitList = null;
	private ListPreference NormalRecordTimeList = null;
	private ListPreference EventRecordTimeList = null;
	private CheckBoxPreference AutoParkingCheckBox = null;
	
	//Sensitivity Preferences
	private SeekBarPreference NormalGSensorTopBottomSeekBar = null;
	private SeekBarPreference NormalGSensorLeftRightSeekBar = null;
	private SeekBarPreference NormalGSensorFrontBackSeekBar = null;
	private SeekBarPreference ParkingGSensorTopBottomSeekBar = null;
	private SeekBarPreference ParkingGSensorLeftRightSeekBar = null;
	private SeekBarPreference ParkingGSensorFrontBackSeekBar = null;
	private SeekBarPreference MotionDetectionSeekBar = null;
	/**
	 * Stays null unless ENABLE_SPEED_ALERT_FEATURE is set.
	 */
	private SpeedAlertPreference SpeedAlertDialog = null;
	
	//Etc Preferences CheckBox
	private CheckBoxPreference LEDRecordStateCheckBox = null;
	private CheckBoxPreference StartGuideCheckBox = null;
	private CheckBoxPreference NormalRecordStartCheckBox = null;
	private CheckBoxPreference EventRecordStartCheckBox = null;
	private CheckBoxPreference RecordModeChangeCheckBox = null;
	private CheckBoxPreference ParkingModeRepeatAlarmCheckBox = null;
	private CheckBoxPreference FinishGuideCheckBox = null;
	
	//Etc速度お知らせ機能追加
	private CheckBoxPreference SpeedAlertVoiceCheckBox = null;
	
	private SeekBarPreference VolumeSeekBar = null;
	
	//AP AuthPreference
	private AuthConfigurationPreference mAPAuthConfiguration = null;
	
	private CheckBoxPreference OnStartCheckBox = null;
	
	/**
	 * Stays null unless ENABLE_USER_INFO_FEATURE is set.
	 */
	private UserInfoDialog mUserInfoDialog = null;
	
	// 言語切替メニュ-
	private ListPreference LanguageList = null;

	/**
	 * 550GW 1CH用のWi-Fi設定画面を作成する。
	 */
	public PreferenceScreen createFWPreferenceHierarchy( ){
        // Root
        PreferenceManager prefMgr = getPreferenceManager();
        // Every preference field is reassigned on each call, so a second call replaces the
        // previous objects. Requires the activity's preference manager, which exists once the
        // activity is created.
        PreferenceScreen pref_screen_main_root = prefMgr.createPreferenceScreen(this);
        String tmpModelName = glob_application.getApplicationFullModelName("550GW1CH");
        pref_screen_main_root.setTitle( tmpModelName );
        // Only configuration mode 6 gets the full tree. Every other mode returns the titled, empty
        // root at the end of this method.
        if(mConfMode == 6){
        	//Basic
	        {
		        PreferenceScreen pref_screen_basic = prefMgr.createPreferenceScreen(this);
				// These locals are redeclared in each top-level block, so the names are reused per
				// group and do not leak between groups.
				String title_str, summary_str, sub_str[], dialog_title_str;
		        title_str = this.getString(R.string.BASIC_SETTING);
		        pref_screen_basic.setTitle(title_str);
		        summary_str = this.getString(R.string.BASIC_SETTING_DESCRIPTION);
		        pref_screen_basic.setSummary(summary_str);

		        //TimeZone
		        {
					TimeZoneList = new CustomListPreference(this);
					TimeZoneList.setKey("TimeZone");
					title_str = this.getString(R.string.BASIC_SETTING_TITLE_TIMEZONE);
					TimeZoneList.setTitle(title_str);
					summary_str = this.getString(R.string.BASIC_SETTING_TITLE_TIMEZONE);
					TimeZoneList.setSummary(summary_str);
					// Entries are the display text and entry values are what gets stored. The two
					// arrays are matched by position, so they must have the same length and order;
					// a mismatch stores the wrong value or fails on selection.
					sub_str = this.getResources().getStringArray(R.array.timezone_list);
					TimeZoneList.setEntries(sub_str);
					sub_str = this.getResources().getStringArray(R.array.timezone_index);
					TimeZoneList.setEntryValues(sub_str);
					dialog_title_str = this.getString(R.string.BASIC_SETTING_TITLE_TIMEZONE);
					TimeZoneList.setDialogTitle(dialog_title_str);

					// Children appear in the order they are added. The position of each
					// addPreference call is the on-screen order.
					pref_screen_basic.addPreference(TimeZoneList);
				}

		        //ImageSetting
		        {
		        	PreferenceScreen pref_screen_basic_image_setting = prefMgr.createPreferenceScreen(this);
		        	title_str = this.getString(R.string.BASIC_SETTING_TITLE_IMAGESETTING);
		        	pref_screen_basic_image_setting.setTitle(title_str);
		        	summary_str = this.getString(R.string.BASIC_SETTING_TITLE_IMAGESETTING);
		        	pref_screen_basic_image_setting.setSummary(summary_str);

		        	// One string serves as title, summary and dialog title, so a single resource
		        	// edit renames all three.
		        	final String ImageQualityText = this.getString(R.string.BASIC_SETTING_CONF_IMAGEQUALITY);

		        	ImageSettingList = new ListPreference(this);
		        	ImageSettingList.setLayoutResource(R.layout.custom_preference);
		        	ImageSettingList.setKey("ImageSetting");
		        	title_str = ImageQualityText;
		        	ImageSettingList.setTitle(title_str);
		        	summary_str = ImageQualityText;
		        	ImageSettingList.setSummary(summary_str);
		        	sub_str = this.getResources().getStringArray(R.array.video_resolution_list_1ch);
		        	ImageSettingList.setEntries(sub_str);
		        	sub_str = this.getResources().getStringArray(R.array.video_resolution_index_1ch);
		        	ImageSettingList.setEntryValues(sub_str);
		        	dialog_title_str = ImageQualityText;
		        	ImageSettingList.setDialogTitle(dialog_title_str);

		        	// Image quality is always added first. Video quality and brightness follow it
		        	// only in the order below.
		        	pref_screen_basic_image_setting.addPreference(ImageSettingList);

		        	// 550GW テンポラリー
		        	if (!ENABLE_550GW_TEMPORARY) {
						VideoQualityList = new CustomListPreference(this);
						VideoQualityList.setLayoutResource(R.layout.custom_preference);
						VideoQualityList.setKey("VideoQuality");
						title_str = this.getString(R.string.BASIC_SETTING_CONF_VIDEO_PROFILE_QUALITY_TYPE);
						VideoQualityList.setTitle(title_str);
						summary_str = this.getString(R.string.BASIC_SETTING_CONF_VIDEO_PROFILE_QUALITY_TYPE);
						VideoQualityList.setSummary(summary_str);

						String[] value_str;
						// The display list and the value list switch together. Mixing arrays from
						// the two pairs would pair labels with values from the other set.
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
			        	// Brightness ranges over 1 to 5 and starts at 3, the midpoint.
			        	int max = 5;
			        	int start_num = 3;

			        	// The label strings are read here, at construction. Whatever these fields
			        	// hold at this moment, including null, is what the seek bar gets;
			        	// assigning them later does not reach bars already built.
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

		        	// The sub-screen is attached to the basic screen only after all its children
		        	// are in place, so it is complete when added.
		        	pref_screen_basic.addPreference(pref_screen_basic_image_setting);
		        }

		        //RecordingSetting
		        {
		        	PreferenceScreen pref_screen_basic_recording_setting = prefMgr.createPreferenceScreen(this);
		        	title_str = this.getString(R.string.BASIC_SETTING_TITLE_RECORDINGSETTING);
		        	pref_screen_basic_recording_setting.setTitle(title_str);
		        	summary_str = this.getString(R.string.BASIC_SETTING_TITLE_RECORDINGSETTING);
		        	pref_screen_basic_recording_setting.setSummary(summary_str);

		        	//NormalRecordCheckBox
		        	NormalRecordCheckBox = new CheckBoxPreference(this);
		        	NormalRecordCheckBox.setLayoutResource(R.layout.custom_preference);
		        	// Keys are the SharedPreferences names. Renaming one leaves the old stored
		        	// value behind, and the row then shows its default. Any code that matches on
		        	// the old name stops seeing changes.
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

		        // Top-level order is basic, sensitivity, other settings, authorization, then the
		        // optional date-sync and language rows last, which puts those two at the bottom of
		        // the screen.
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
		        	int max = 100;
		        	// With max 100 this gives 0, so each sensor bar starts at its minimum. The
		        	// start follows max if the range changes, for example 0 to 50 still starts at
		        	// 0.
		        	int start_num = max - 100;

		        	//Top-Bottom
		        	{
		        		// All three normal-mode axes share one range, one start value and the same
		        		// insensitive/sensitive labels. Keys 1, 2 and 3 follow the order
		        		// top-bottom, left-right, front-back.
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
		        	// Same derivation as the normal-mode sensors, giving a start of 0 on a 0 to
		        	// 100 range.
		        	int start_num = max - 100;

		        	//Top-Bottom
		        	{
		        		// Parking-mode axes mirror the normal ones. PARKINGSENSOR1 to 3 map to
		        		// top-bottom, left-right and front-back, in that order.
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
		        	// Gives 0 with max 100, the same as the sensor bars above.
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
		        	// This is the only checkbox built with the two-argument constructor, passing
		        	// null for the second argument.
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
		        	// Volume starts at 0, its minimum, on a 0 to 100 range, labelled from quieter
		        	// to louder.
		        	int start_num = 0;


		        	// quieter_str and louder_str are read at construction, just like the
		        	// sensitivity labels, so their values must be in place before this point.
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
		        CustomPreference myPref = new CustomPreference(ConfigurationWIFI_550GW_1CHActMain.this);
		        myPref.setTitle(this.getString(R.string.wifi_auto_sync_button_text));
		        myPref.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
		            @Override
		            public boolean onPreferenceClick(Preference preference) {
		            	// A new task is made on every click because an AsyncTask instance can be
		            	// executed only once; a second execute on the same instance throws
		            	// IllegalStateException.
		            	mAutoSyncDateTimeAsyncTask = new AutoSyncDateTimeAsyncTask();
        	        	mAutoSyncDateTimeAsyncTask.execute();
		            	return true;
		            }
		        });
		        pref_screen_main_root.addPreference(myPref);
	        }
	        
	        // 言語切り替え（オプション機能）
	        if (ENABLE_LANGUAGE) {
	            // The language list gets no key, so the framework does not persist its selection
	            // under any preference name.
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

        // The root is returned unattached. The caller decides when to install it as the activity's
        // screen.
        return pref_screen_main_root;
    }
    
}
