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

public class ConfigurationWIFI_750LWActMain extends PreferenceActivity implements
        View.OnClickListener, DialogInterface.OnClickListener, 
        SharedPreferences.OnSharedPreferenceChangeListener, CommuDataExternalChangeListener, GlobalDefine
{
    /**
     * Feature switches, read only while createFWPreferenceHierarchy runs. They are static, so one
     * setting applies to every instance of this activity, and a change takes effect only on the
     * next build. When a switch is false, this method does not assign the matching preference
     * field.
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

    /**
     * Holds only the task from the most recent tap of the sync button. It stays null until that
     * button is tapped.
     */
    private AutoSyncDateTimeAsyncTask mAutoSyncDateTimeAsyncTask;

    /**
     * Only the value 6 builds the settings tree. For any other value createFWPreferenceHierarchy
     * returns the root with just its title and no entries.
     */
    private int mConfMode;

    /**
     * Labels handed to the SeekBarPreference constructors at build time. They start null, so they
     * must be filled before createFWPreferenceHierarchy runs. The constructors receive the string
     * references held at that moment, so assigning these fields later does not change seek bars
     * already built.
     */
    private String insensitive_str = null;
    private String sensitive_str = null;
    private String bright_str = null;
    private String normal_str = null;
    private String quieter_str = null;
    private String louder_str = null;

    private boolean ENABLE_550GW_TEMPORARY = false;
    private boolean ENABLE_750LW_1_050_TEMPORARY = false;
    
    /**
     * References to the built preferences. Each build replaces them with the newest instances.
     * They stay null until a build with mConfMode 6, and flag-gated ones stay null while their
     * flag is off, so code using them must check for null.
     */
    private ListPreference TimeZoneList = null;  // Basic
    private ListPreference ImageSettingList = null;  // Basic - ImageSetting
    private ListPreference VideoQualityList = null;  // Basic - ImageSetting
    private SeekBarPreference BrightnessSeekBar = null;  // Basic - ImageSetting
    private SeekBarPreference BrightnessRearSeekBar = null;  // Basic - ImageSetting
    private CheckBoxPreference NormalRecordCheckBox = null; // Basic - RecordingSetting
    private CheckBoxPreference VoiceRecordCheckBox = null; // Basic - RecordingSetting
    private CheckBoxPreference DateDisplayCheckBox = null; // Basic - RecordingSetting
    private ListPreference SpeedUnitList = null;  // Basic - RecordingSetting
    private ListPreference NormalRecordTimeList = null;  // Basic - RecordingSetting
    private CheckBoxPreference AutoParkingCheckBox = null; // Basic - RecordingSetting
    private SeekBarPreference NormalGSensorTopBottomSeekBar = null;  // Sensitivity-GSensor
    private SeekBarPreference NormalGSensorLeftRightSeekBar = null;  // Sensitivity-GSensor
    private SeekBarPreference NormalGSensorFrontBackSeekBar = null;  // Sensitivity-GSensor
    private SeekBarPreference ParkingGSensorTopBottomSeekBar = null;  // Sensitivity-GSensor
    private SeekBarPreference ParkingGSensorLeftRightSeekBar = null;  // Sensitivity-GSensor
    private SeekBarPreference ParkingGSensorFrontBackSeekBar = null;  // Sensitivity-GSensor
    private SeekBarPreference MotionDetectionSeekBar = null;  // Sensitivity
    private SpeedAlertPreference SpeedAlertDialog = null;  // Sensitivity
    private CheckBoxPreference LEDRecordStateCheckBox = null; // Etcetera
    private CheckBoxPreference LEDNormalModeColorCheckBox; // Etcetera - SecurityLED
    private CheckBoxPreference LEDParkingModeColorCheckBox; // Etcetera - SecurityLED
    private CheckBoxPreference SpeakerOutCheckBox = null; // Etcetera
    private SeekBarPreference VolumeSeekBar = null;  // Etcetera
    private AuthConfigurationPreference mAPAuthConfiguration = null;  // Authorization
    private UserInfoDialog mUserInfoDialog = null;
    private ListPreference ScreenBrightnessList = null;
    private ListPreference ScreenOnTimeList = null;
    private ListPreference RearMirrorList = null;
    private ListPreference BatterySaveModeList = null;
    private ListPreference VoltageList = null;
    private ListPreference SafetyTimeList = null;
    private ListPreference FormatPeriodList = null;
    private ListPreference RearCameraLRInvision = null;
    
    private ListPreference LanguageList = null;

    /**
     * Builds and returns a new root screen; nothing here attaches it to the activity. Each call
     * creates fresh preference objects and overwrites the fields above, so references taken from
     * an earlier call point at a tree no longer returned.
     */
    public PreferenceScreen createFWPreferenceHierarchy() {
        // Root
        PreferenceManager prefMgr = getPreferenceManager();
        // The tree is built in code, so which items exist depends on mConfMode and the static
        // flags at call time. The order of addPreference calls is the order shown on screen.
        PreferenceScreen pref_screen_main_root = prefMgr.createPreferenceScreen(this);
        
        String tmpModelName = glob_application.getApplicationFullModelName("750LW");
        pref_screen_main_root.setTitle(tmpModelName);
        
        // Dynamic Preference view for Configuration Mode
        if (mConfMode == 6) {

            // [Basic Setting]
            PreferenceScreen pref_screen_basic = prefMgr.createPreferenceScreen(this);
            // title_str, summary_str, dialog_title_str, entry_array and entry_value_array are
            // reused for every item below. Each setter reads the value assigned just before it, so
            // every item must reassign them. Otherwise it inherits the previous item's text or
            // array.
            String title_str = getString(R.string.BASIC_SETTING);
            pref_screen_basic.setTitle(title_str);
            String summary_str = getString(R.string.BASIC_SETTING_DESCRIPTION);
            pref_screen_basic.setSummary(summary_str);

            // Time Zone
            TimeZoneList = new CustomListPreference(this);
            // The key names the SharedPreferences entry the value is stored under, and it is the
            // key passed to onSharedPreferenceChanged. Renaming a key leaves values stored under
            // the old name behind, and code matching on the old name stops firing.
            TimeZoneList.setKey("TimeZone");
            title_str = getString(R.string.BASIC_SETTING_TITLE_TIMEZONE);
            TimeZoneList.setTitle(title_str);
            summary_str = getString(R.string.BASIC_SETTING_TITLE_TIMEZONE);
            TimeZoneList.setSummary(summary_str);
            String[] entry_array = getResources().getStringArray(R.array.timezone_list);
            // Labels (setEntries) and stored values (setEntryValues) are matched by position.
            // timezone_list and timezone_index must have the same length and order, and the same
            // holds for every list built below.
            TimeZoneList.setEntries(entry_array);
            String[] entry_value_array = getResources().getStringArray(R.array.timezone_index);
            TimeZoneList.setEntryValues(entry_value_array);
            String dialog_title_str = getString(R.string.BASIC_SETTING_TITLE_TIMEZONE);            
            TimeZoneList.setDialogTitle(dialog_title_str);
            pref_screen_basic.addPreference(TimeZoneList);                       

            //--------------------------
            // Start - Image Setting
            //--------------------------
            PreferenceScreen pref_screen_basic_image_setting = prefMgr
                    .createPreferenceScreen(this);
            title_str = getString(R.string.BASIC_SETTING_TITLE_IMAGESETTING);
            pref_screen_basic_image_setting.setTitle(title_str);
            summary_str = getString(R.string.BASIC_SETTING_TITLE_IMAGESETTING);
            pref_screen_basic_image_setting.setSummary(summary_str);
            
            //Image Setting
            ImageSettingList = new ListPreference(this);
            ImageSettingList.setLayoutResource(R.layout.custom_preference);
            ImageSettingList.setKey("ImageSetting");
            title_str = getString(R.string.BASIC_SETTING_CONF_IMAGEQUALITY);            
            ImageSettingList.setTitle(title_str);
            String ImageQualityText = title_str;
            summary_str = ImageQualityText;
            ImageSettingList.setSummary(summary_str);
            entry_array = getResources().getStringArray(R.array.video_resolution_750LW_list);
            ImageSettingList.setEntries(entry_array);
            entry_value_array = getResources().getStringArray(R.array.video_resolution_750LW_index);
            ImageSettingList.setEntryValues(entry_value_array);
            dialog_title_str = ImageQualityText;            
            ImageSettingList.setDialogTitle(dialog_title_str);
            pref_screen_basic_image_setting.addPreference(ImageSettingList);   
            
            // ENABLE_550GW_TEMPORARY is false at declaration, so the video quality list is added
            // unless the flag is set before this runs.
            if(!ENABLE_550GW_TEMPORARY)
            {
                // Video Quality
                VideoQualityList = new CustomListPreference(this);
                VideoQualityList.setLayoutResource(R.layout.custom_preference);
                VideoQualityList.setKey("VideoQuality");
                title_str = getString(R.string.BASIC_SETTING_CONF_VIDEO_PROFILE_QUALITY_TYPE);            
                VideoQualityList.setTitle(title_str);
                summary_str = getString(R.string.BASIC_SETTING_CONF_VIDEO_PROFILE_QUALITY_TYPE);            
                VideoQualityList.setSummary(summary_str);
                entry_array = getResources().getStringArray(R.array.videoprofilequality_list);
                VideoQualityList.setEntries(entry_array);
                entry_value_array = getResources().getStringArray(R.array.videoprofilequality_index);
                VideoQualityList.setEntryValues(entry_value_array);
                dialog_title_str = getString(R.string.BASIC_SETTING_CONF_VIDEO_PROFILE_QUALITY_TYPE);
                VideoQualityList.setDialogTitle(dialog_title_str);            
                pref_screen_basic_image_setting.addPreference(VideoQualityList);
            }
            
            //Brightness Setting
            BrightnessSeekBar = new SeekBarPreference(this, 1, 5, 3, normal_str, bright_str);	
            BrightnessSeekBar.setLayoutResource(R.layout.custom_preference);
            BrightnessSeekBar.setKey("Brightness");
            title_str = getString(R.string.BASIC_SETTING_CONF_FRONT_BRIGHTNESS);        
            BrightnessSeekBar.setTitle(title_str);
            summary_str = getString(R.string.BASIC_SETTING_CONF_FRONT_BRIGHTNESS);        
            BrightnessSeekBar.setSummary(summary_str);
            dialog_title_str = getString(R.string.BASIC_SETTING_CONF_FRONT_BRIGHTNESS);    
            BrightnessSeekBar.setDialogTitle(dialog_title_str);
            // With persistence on, the seek bar saves its value under its key in the
            // SharedPreferences of this activity's PreferenceManager.
            BrightnessSeekBar.setPersistent(true);
            pref_screen_basic_image_setting.addPreference(BrightnessSeekBar);            

            // When off, the rear brightness bar is neither created nor added, and
            // BrightnessRearSeekBar keeps whatever it held before this call.
            if(ENABLE_REAR_CAMERA_BRIGHTNESS)
            {
                // Rear Brightness Setting
                BrightnessRearSeekBar = new SeekBarPreference(this, 1, 5, 3, normal_str, bright_str);	
                BrightnessRearSeekBar.setLayoutResource(R.layout.custom_preference);
                BrightnessRearSeekBar.setKey("RearBrightness");
                title_str = getString(R.string.BASIC_SETTING_CONF_REAR_BRIGHTNESS);
                BrightnessRearSeekBar.setTitle(title_str);
                summary_str = getString(R.string.BASIC_SETTING_CONF_REAR_BRIGHTNESS);        
                BrightnessRearSeekBar.setSummary(summary_str);
                dialog_title_str = getString(R.string.BASIC_SETTING_CONF_REAR_BRIGHTNESS);    
                BrightnessRearSeekBar.setDialogTitle(dialog_title_str);
                BrightnessRearSeekBar.setPersistent(true);
                pref_screen_basic_image_setting.addPreference(BrightnessRearSeekBar);                            
            }
            
            // A nested PreferenceScreen opens as its own page when tapped. Items added to it
            // appear only on that page, not on the parent.
            pref_screen_basic.addPreference(pref_screen_basic_image_setting);
            //--------------------------
            // End - Image Setting
            //--------------------------                       

            
           //--------------------------
           // Start - Recording Setting
           //--------------------------           
            PreferenceScreen pref_screen_basic_recording_setting = prefMgr
                    .createPreferenceScreen(this);
            title_str = getString(R.string.BASIC_SETTING_TITLE_RECORDINGSETTING);
            pref_screen_basic_recording_setting.setTitle(title_str);
            summary_str = getString(R.string.BASIC_SETTING_TITLE_RECORDINGSETTING);
            pref_screen_basic_recording_setting.setSummary(summary_str);
            
            // A check box stores a boolean under its key, while ListPreference stores the selected
            // entry value as a string. A key therefore must not be shared between these two types,
            // or reading it back fails on the type.
            NormalRecordCheckBox = new CheckBoxPreference(this);
            NormalRecordCheckBox.setLayoutResource(R.layout.custom_preference);
            NormalRecordCheckBox.setKey("NormalRecord");
            title_str = getString(R.string.BASIC_SETTING_CONF_NORMALRECORD);              
            NormalRecordCheckBox.setTitle(title_str);
            summary_str = getString(R.string.BASIC_SETTING_CONF_NORMALRECORD);               
            NormalRecordCheckBox.setSummary(summary_str);
            pref_screen_basic_recording_setting.addPreference(NormalRecordCheckBox);                       

            VoiceRecordCheckBox = new CheckBoxPreference(this);
            VoiceRecordCheckBox.setLayoutResource(R.layout.custom_preference);
            VoiceRecordCheckBox.setKey("VoiceRecord");
            title_str = getString(R.string.BASIC_SETTING_CONF_VOICERECORD);            
            VoiceRecordCheckBox.setTitle(title_str);
            summary_str = getString(R.string.BASIC_SETTING_CONF_VOICERECORD);                
            VoiceRecordCheckBox.setSummary(summary_str);
            pref_screen_basic_recording_setting.addPreference(VoiceRecordCheckBox);                      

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
            entry_array = getResources().getStringArray(R.array.speedunit_list);
            SpeedUnitList.setEntries(entry_array);
            entry_value_array = getResources().getStringArray(R.array.speedunit_index);
            SpeedUnitList.setEntryValues(entry_value_array);
            dialog_title_str = getString(R.string.BASIC_SETTING_CONF_SPEEDUNIT);            
            SpeedUnitList.setDialogTitle(dialog_title_str);
            pref_screen_basic_recording_setting.addPreference(SpeedUnitList);                    

            NormalRecordTimeList = new ListPreference(this);
            NormalRecordTimeList.setLayoutResource(R.layout.custom_preference);
            NormalRecordTimeList.setKey("NormalRecordTime");
            title_str = getString(R.string.BASIC_SETTING_CONF_FILERECORDINGUNIT);
            NormalRecordTimeList.setTitle(title_str);
            summary_str = getString(R.string.BASIC_SETTING_CONF_FILERECORDINGUNIT);                
            NormalRecordTimeList.setSummary(summary_str);
            entry_array = getResources().getStringArray(R.array.recorddurationalways_list);
            NormalRecordTimeList.setEntries(entry_array);
            entry_value_array = getResources().getStringArray(R.array.recorddurationalways_index);
            NormalRecordTimeList.setEntryValues(entry_value_array);
            dialog_title_str = getString(R.string.BASIC_SETTING_CONF_FILERECORDINGUNIT);            
            NormalRecordTimeList.setDialogTitle(dialog_title_str);
            pref_screen_basic_recording_setting.addPreference(NormalRecordTimeList);                                
            
            AutoParkingCheckBox = new BBCheckBoxPreference(this);
            AutoParkingCheckBox.setLayoutResource(R.layout.custom_preference);
            AutoParkingCheckBox.setKey("AutoParking");
            title_str = getString(R.string.BASIC_SETTING_CONF_AUTOSWITCHING);              
            AutoParkingCheckBox.setTitle(title_str);
            summary_str = getString(R.string.BASIC_SETTING_CONF_AUTOSWITCHING);                
            AutoParkingCheckBox.setSummary(summary_str);
            pref_screen_basic_recording_setting.addPreference(AutoParkingCheckBox);                

            // Add Recording Preference Category
            pref_screen_basic.addPreference(pref_screen_basic_recording_setting);                
           //--------------------------
           // End - Recording Setting
           //--------------------------            
            pref_screen_main_root.addPreference(pref_screen_basic);                      

            //============================
            // SENSITIVITY SETTING
            //============================
            PreferenceScreen pref_screen_sensitivity = prefMgr.createPreferenceScreen(this);
            title_str = getString(R.string.SENSITIVITY_SETTING);
            pref_screen_sensitivity.setTitle(title_str);
            summary_str = getString(R.string.SENSITIVITY_SETTING_DESCRIPTION);
            pref_screen_sensitivity.setSummary(summary_str);           
            
            // [Sensitivity]
            // [Normal-GSensor Setting]
            PreferenceScreen pref_screen_sensitivity_normal_g_sensor = prefMgr
                    .createPreferenceScreen(this);
            title_str = getString(R.string.SENSITIVITY_SETTING_NORMAL_G_SENSOR);            
            pref_screen_sensitivity_normal_g_sensor.setTitle(title_str);
            
            // The flag changes only the third constructor argument, 5 instead of 10, and the other
            // arguments stay equal. The same switch repeats for all six G-sensor seek bars, so
            // they change together.
            if(ENABLE_750LW_1_050_TEMPORARY)
            {
                NormalGSensorTopBottomSeekBar = new SeekBarPreference(this, 0, 5, 0, insensitive_str, sensitive_str);
            }
            else
            {
                NormalGSensorTopBottomSeekBar = new SeekBarPreference(this, 0, 10, 0, insensitive_str, sensitive_str);         
            }
            // Keys NORMALSENSOR1, 2, 3 and PARKINGSENSOR1, 2, 3 follow top-bottom, left-right,
            // front-back order. Swapping two keys swaps which axis a stored value belongs to.
            NormalGSensorTopBottomSeekBar.setKey("NORMALSENSOR1");
            title_str = getString(R.string.SENSITIVITY_SETTING_CONF_NORMAL_TB);            
            NormalGSensorTopBottomSeekBar.setTitle(title_str);
            summary_str = getString(R.string.SENSITIVITY_SETTING_CONF_NORMAL_TB);                
            NormalGSensorTopBottomSeekBar.setSummary(summary_str);
            dialog_title_str = getString(R.string.SENSITIVITY_SETTING_CONF_NORMAL_TB);                
            NormalGSensorTopBottomSeekBar.setDialogTitle(dialog_title_str);
            NormalGSensorTopBottomSeekBar.setPersistent(true);
            pref_screen_sensitivity_normal_g_sensor
                    .addPreference(NormalGSensorTopBottomSeekBar);

            if(ENABLE_750LW_1_050_TEMPORARY)
            {
                NormalGSensorLeftRightSeekBar = new SeekBarPreference(this, 0, 5, 0, insensitive_str, sensitive_str);
            }
            else
            {
                NormalGSensorLeftRightSeekBar = new SeekBarPreference(this, 0, 10, 0, insensitive_str, sensitive_str);
            }
            NormalGSensorLeftRightSeekBar.setKey("NORMALSENSOR2");
            title_str = getString(R.string.SENSITIVITY_SETTING_CONF_NORMAL_LR);             
            NormalGSensorLeftRightSeekBar.setTitle(title_str);
            summary_str = getString(R.string.SENSITIVITY_SETTING_CONF_NORMAL_LR);                
            NormalGSensorLeftRightSeekBar.setSummary(summary_str);
            dialog_title_str = getString(R.string.SENSITIVITY_SETTING_CONF_NORMAL_LR);                 
            NormalGSensorLeftRightSeekBar.setDialogTitle(dialog_title_str);
            NormalGSensorLeftRightSeekBar.setPersistent(true);
            pref_screen_sensitivity_normal_g_sensor
                    .addPreference(NormalGSensorLeftRightSeekBar);

            if(ENABLE_750LW_1_050_TEMPORARY)
            {
                 NormalGSensorFrontBackSeekBar = new SeekBarPreference(this, 0, 5, 0, insensitive_str, sensitive_str);
            }
            else
            {
                 NormalGSensorFrontBackSeekBar = new SeekBarPreference(this, 0, 10, 0, insensitive_str, sensitive_str);                
            }            
            NormalGSensorFrontBackSeekBar.setKey("NORMALSENSOR3");
            title_str = getString(R.string.SENSITIVITY_SETTING_CONF_NORMAL_FB);            
            NormalGSensorFrontBackSeekBar.setTitle(title_str);
            summary_str = getString(R.string.SENSITIVITY_SETTING_CONF_NORMAL_FB);                
            NormalGSensorFrontBackSeekBar.setSummary(summary_str);
            dialog_title_str = getString(R.string.SENSITIVITY_SETTING_CONF_NORMAL_FB);                   
            NormalGSensorFrontBackSeekBar.setDialogTitle(dialog_title_str );
            NormalGSensorFrontBackSeekBar.setPersistent(true);
            pref_screen_sensitivity_normal_g_sensor
                    .addPreference(NormalGSensorFrontBackSeekBar);
            // [End - Normal-GSensor Setting]
            pref_screen_sensitivity.addPreference(pref_screen_sensitivity_normal_g_sensor);

            // [Parking-GSensor Setting]
            PreferenceScreen pref_screen_sensitivity_parking_g_sensor = prefMgr.createPreferenceScreen(this);
            title_str = getString(R.string.SENSITIVITY_SETTING_PARKING_G_SENSOR);  
            pref_screen_sensitivity_parking_g_sensor.setTitle(title_str);
            if(ENABLE_750LW_1_050_TEMPORARY)
            {
                ParkingGSensorTopBottomSeekBar = new SeekBarPreference(this, 0, 5, 0, insensitive_str, sensitive_str);                
            }
            else
            {
                ParkingGSensorTopBottomSeekBar = new SeekBarPreference(this, 0, 10, 0, insensitive_str, sensitive_str);                
            }
            ParkingGSensorTopBottomSeekBar.setKey("PARKINGSENSOR1");
            title_str = getString(R.string.SENSITIVITY_SETTING_CONF_PARKING_TB);  
            ParkingGSensorTopBottomSeekBar.setTitle(title_str);
            summary_str = getString(R.string.SENSITIVITY_SETTING_CONF_PARKING_TB);                
            ParkingGSensorTopBottomSeekBar.setSummary(summary_str);
            dialog_title_str = getString(R.string.SENSITIVITY_SETTING_CONF_PARKING_TB);                 
            ParkingGSensorTopBottomSeekBar.setDialogTitle(dialog_title_str);
            ParkingGSensorTopBottomSeekBar.setPersistent(true);
            pref_screen_sensitivity_parking_g_sensor.addPreference(
                    ParkingGSensorTopBottomSeekBar);

            if(ENABLE_750LW_1_050_TEMPORARY)
            {
                ParkingGSensorLeftRightSeekBar = new SeekBarPreference(this, 0, 5, 0,insensitive_str, sensitive_str);                
            }
            else
            {
                ParkingGSensorLeftRightSeekBar = new SeekBarPreference(this, 0, 10, 0,insensitive_str, sensitive_str);                
            }
            ParkingGSensorLeftRightSeekBar.setKey("PARKINGSENSOR2");
            title_str = getString(R.string.SENSITIVITY_SETTING_CONF_PARKING_LR); 
            ParkingGSensorLeftRightSeekBar.setTitle(title_str);
            summary_str = getString(R.string.SENSITIVITY_SETTING_CONF_PARKING_LR);                
            ParkingGSensorLeftRightSeekBar.setSummary(summary_str);
            dialog_title_str = getString(R.string.SENSITIVITY_SETTING_CONF_PARKING_LR);                  
            ParkingGSensorLeftRightSeekBar.setDialogTitle(dialog_title_str);
            ParkingGSensorLeftRightSeekBar.setPersistent(true);
            pref_screen_sensitivity_parking_g_sensor.addPreference(
                    ParkingGSensorLeftRightSeekBar);

            if(ENABLE_750LW_1_050_TEMPORARY)
            {
                ParkingGSensorFrontBackSeekBar = new SeekBarPreference(this, 0, 5, 0,insensitive_str, sensitive_str);                
            }
            else
            {
                ParkingGSensorFrontBackSeekBar = new SeekBarPreference(this, 0, 10, 0,insensitive_str, sensitive_str);
            }
            ParkingGSensorFrontBackSeekBar.setKey("PARKINGSENSOR3");
            title_str = getString(R.string.SENSITIVITY_SETTING_CONF_PARKING_FB);  
            ParkingGSensorFrontBackSeekBar.setTitle(title_str);
            summary_str = getString(R.string.SENSITIVITY_SETTING_CONF_PARKING_FB);                
            ParkingGSensorFrontBackSeekBar.setSummary(summary_str);
            dialog_title_str = getString(R.string.SENSITIVITY_SETTING_CONF_PARKING_FB);                  
            ParkingGSensorFrontBackSeekBar.setDialogTitle(dialog_title_str);
            ParkingGSensorFrontBackSeekBar.setPersistent(true);
            pref_screen_sensitivity_parking_g_sensor.addPreference(
                    ParkingGSensorFrontBackSeekBar);
            pref_screen_sensitivity.addPreference(pref_screen_sensitivity_parking_g_sensor);

            // [END - Parking-GSensor Setting]

            // [Motion detection Setting]
            PreferenceScreen pref_screen_sensitivity_motion_detection = prefMgr.createPreferenceScreen(this);
            title_str = getString(R.string.SENSITIVITY_SETTING_MOD);  
            pref_screen_sensitivity_motion_detection.setTitle(title_str);
            if(ENABLE_750LW_1_050_TEMPORARY)
            {
                 MotionDetectionSeekBar  = new SeekBarPreference(this, 0, 5, 0, insensitive_str, sensitive_str);
            }
            else
            {
                MotionDetectionSeekBar = new SeekBarPreference(this, 0, 5, 0, insensitive_str, sensitive_str);
            }
            MotionDetectionSeekBar.setKey("MOTIONSENSOR");
            title_str = getString(R.string.SENSITIVITY_SETTING_CONF_MOTIONDETECTION);  
            MotionDetectionSeekBar.setTitle(title_str);
            summary_str = getString(R.string.SENSITIVITY_SETTING_CONF_PARKING_TB);                
            MotionDetectionSeekBar.setSummary(summary_str);
            dialog_title_str = getString(R.string.SENSITIVITY_SETTING_CONF_MOTIONDETECTION);                   
            MotionDetectionSeekBar.setDialogTitle(dialog_title_str);
            MotionDetectionSeekBar.setPersistent(true);
            pref_screen_sensitivity_motion_detection.addPreference(
                    MotionDetectionSeekBar);
            pref_screen_sensitivity.addPreference(pref_screen_sensitivity_motion_detection);
            // [END - Motion detection Setting]

            // Speed Alert
            if(ENABLE_SPEED_ALERT_FEATURE)
            {
                SpeedAlertDialog =  new SpeedAlertPreference(this, "0", "0",0);
                SpeedAlertDialog.setKey("SENS_SPEEDALERT");
                title_str = getString(R.string.SENSITIVITY_SETTING_CONF_SPEEDALERT);                 
                SpeedAlertDialog.setTitle(title_str);
                summary_str = getString(R.string.SENSITIVITY_SETTING_CONF_SPEEDALERT);
                SpeedAlertDialog.setSummary(summary_str);
                dialog_title_str = getString(R.string.SENSITIVITY_SETTING_CONF_SPEEDALERT);
                SpeedAlertDialog.setDialogTitle(dialog_title_str);
                SpeedAlertDialog.setPersistent(true);
                pref_screen_sensitivity.addPreference(SpeedAlertDialog);
             }    
            
            pref_screen_main_root.addPreference(pref_screen_sensitivity);

            // [Authorization Setting]
            PreferenceScreen pref_screen_auth = prefMgr
                    .createPreferenceScreen(this);            
            title_str = getString(R.string.AUTH_SETTING);
            pref_screen_auth.setTitle(title_str);
            summary_str = getString(R.string.AUTH_SETTING_DESCRIPTION);
            pref_screen_auth.setSummary(summary_str);

            //--------------------------
            // START - AP Login Authentication Setting
            //--------------------------
            mAPAuthConfiguration = new AuthConfigurationPreference(this, null);
            // No key is set, so the framework keeps no stored value for this entry, and
            // onSharedPreferenceChanged never reports it.
            mAPAuthConfiguration.setAuthMode(1);
            mAPAuthConfiguration.setLayoutResource(R.layout.custom_preference);
            title_str = getString(R.string.AP_AUTH_SETTING_TITLE_LOGIN);
            mAPAuthConfiguration.setTitle(title_str);
            summary_str = getString(R.string.AP_AUTH_SETTING_DESC_LOGIN);
            mAPAuthConfiguration.setSummary(summary_str);
            pref_screen_auth.addPreference(mAPAuthConfiguration);
            //--------------------------
            // END - AP Login Authentication Setting
            //--------------------------
            pref_screen_main_root.addPreference(pref_screen_auth);                        

            // [Etc Setting]
            PreferenceScreen pref_screen_etcetera = prefMgr
                    .createPreferenceScreen(this);
            title_str = getString(R.string.ETCETERA_SETTING);
            pref_screen_etcetera.setTitle(title_str);
            summary_str = getString(R.string.ETCETERA_SETTING_DESCRIPTION);
            pref_screen_etcetera.setSummary(summary_str);

            // Status LED on/off
            LEDRecordStateCheckBox = new BBCheckBoxPreference(this, null);
            LEDRecordStateCheckBox.setLayoutResource(R.layout.custom_preference);
            LEDRecordStateCheckBox.setKey("LED2");
            title_str = getString(R.string.ETCETERA_SETTING_CONF_LED2_NEW);
            LEDRecordStateCheckBox.setTitle(title_str);
            summary_str = getString(R.string.ETCETERA_SETTING_CONF_LED2_NEW);
            LEDRecordStateCheckBox.setSummary(summary_str);
            pref_screen_etcetera.addPreference(LEDRecordStateCheckBox);         
            //--------------------------
            // START - LED CHANGE [security led]
            //--------------------------
            PreferenceScreen pref_screen_etcetera_security_led = prefMgr.createPreferenceScreen(this);
            title_str = getString(R.string.ETCETERA_SETTING_CONF_SECURITYLED);
            pref_screen_etcetera_security_led.setTitle(title_str);
            summary_str = getString(R.string.ETCETERA_SETTING_CONF_SECURITYLED);
            pref_screen_etcetera_security_led.setSummary(summary_str);
            
            //normalmode
            LEDNormalModeColorCheckBox = new BBCheckBoxPreference(this);
            title_str = getString(R.string.ETCETERA_SETTING_CONF_NORMALSECURITYCOLOR);
            LEDNormalModeColorCheckBox.setTitle(title_str);
            summary_str = getString(R.string.ETCETERA_SETTING_CONF_NORMALSECURITYCOLOR);
            LEDNormalModeColorCheckBox.setSummary(summary_str);
            pref_screen_etcetera_security_led.addPreference(LEDNormalModeColorCheckBox);

            //parkingmode
            LEDParkingModeColorCheckBox = new BBCheckBoxPreference(this);
            title_str = getString(R.string.ETCETERA_SETTING_CONF_PARKINGSECURITYCOLOR);
            LEDParkingModeColorCheckBox.setTitle(title_str);
            summary_str = getString(R.string.ETCETERA_SETTING_CONF_PARKINGSECURITYCOLOR);
            LEDParkingModeColorCheckBox.setSummary(summary_str);
            pref_screen_etcetera_security_led.addPreference(LEDParkingModeColorCheckBox);
            
            pref_screen_etcetera.addPreference(pref_screen_etcetera_security_led);
            //------------------------------
            // END - LED CHANGE [security led]
            //------------------------------

            // Speaker on/off
            SpeakerOutCheckBox = new BBCheckBoxPreference(this);
            SpeakerOutCheckBox.setLayoutResource(R.layout.custom_preference);
            SpeakerOutCheckBox.setKey("SPEAKER");
            title_str = getString(R.string.ETCETERA_SETTING_SPEAKER);
            SpeakerOutCheckBox.setTitle(title_str);
            summary_str = getString(R.string.ETCETERA_SETTING_SPEAKER);
            SpeakerOutCheckBox.setSummary(summary_str); 
            pref_screen_etcetera.addPreference(SpeakerOutCheckBox);
            

            // Volume
            VolumeSeekBar = new SeekBarPreference(this, 0, 4, 0,  quieter_str, louder_str);
            VolumeSeekBar.setKey("VOLUME");
            title_str = getString(R.string.ETCETERA_SETTING_VOLUME);            
            VolumeSeekBar.setTitle(title_str);
            summary_str = getString(R.string.ETCETERA_SETTING_VOLUME);    
            VolumeSeekBar.setSummary(summary_str);
            dialog_title_str = getString(R.string.ETCETERA_SETTING_VOLUME);                 
            VolumeSeekBar.setDialogTitle(dialog_title_str);
            VolumeSeekBar.setPersistent(true);
            pref_screen_etcetera.addPreference(VolumeSeekBar);


            if(ENABLE_USER_INFO_FEATURE)
            {
                //Users Register
               mUserInfoDialog = new UserInfoDialog(this,"");
               mUserInfoDialog.setKey("USER_INFO_TEXT");
                title_str = getString(R.string.ETCETERA_SETTING_USER_INFO_REG);    
                mUserInfoDialog.setTitle(title_str);
               
                summary_str = getString(R.string.ETCETERA_SETTING_USER_INFO_REG);    
                mUserInfoDialog.setSummary(summary_str);
               
                dialog_title_str = getString(R.string.ETCETERA_SETTING_USER_INFO_REG);    
                mUserInfoDialog.setDialogTitle(dialog_title_str);
               
                mUserInfoDialog.setPersistent(true);
               
               pref_screen_etcetera.addPreference( mUserInfoDialog);
            }
            
           
            pref_screen_main_root.addPreference(pref_screen_etcetera);            
           
           // [Safety Setting]
           PreferenceScreen pref_screen_lcd_safety = prefMgr.createPreferenceScreen(this);
           title_str = getString(R.string.LCD_SAFETY_SETTING);  
           pref_screen_lcd_safety.setTitle(title_str);
           summary_str = getString(R.string.LCD_SAFETY_SETTING_DESCRIPTION);
           pref_screen_lcd_safety.setSummary(summary_str);

           // Screen Brightness
           ScreenBrightnessList = new ListPreference(this);
           ScreenBrightnessList.setLayoutResource(R.layout.custom_preference);
           ScreenBrightnessList.setKey("ScreenBrightness");
           title_str = getString(R.string.LCD_SAFETY_SETTING_CONF_SCREEN_BRIGHTNESS); 
           ScreenBrightnessList.setTitle(title_str);
           summary_str = getString(R.string.LCD_SAFETY_SETTING_CONF_SCREEN_BRIGHTNESS); 
           ScreenBrightnessList.setSummary(summary_str);
           entry_array = getResources().getStringArray(R.array.screen_brightness_list);
           ScreenBrightnessList.setEntries(entry_array);
           entry_value_array = getResources().getStringArray(R.array.screen_brightness_index);
           ScreenBrightnessList.setEntryValues(entry_value_array);
           dialog_title_str = getString(R.string.LCD_SAFETY_SETTING_CONF_SCREEN_BRIGHTNESS);    
           ScreenBrightnessList.setDialogTitle(dialog_title_str);
           pref_screen_lcd_safety.addPreference(ScreenBrightnessList);                
           
           // Screen On Time
           ScreenOnTimeList = new ListPreference(this);
           ScreenOnTimeList.setLayoutResource(R.layout.custom_preference);
           ScreenOnTimeList.setKey("ScreenOnTime");
           title_str = getString(R.string.LCD_SAFETY_SETTING_CONF_SCREEN_ONTIME);                
           ScreenOnTimeList.setTitle(title_str);
           summary_str = getString(R.string.LCD_SAFETY_SETTING_CONF_SCREEN_ONTIME);                             
           ScreenOnTimeList.setSummary(summary_str);
           entry_array = getResources().getStringArray(R.array.screen_ontime_list);
           ScreenOnTimeList.setEntries(entry_array);
           entry_value_array = getResources().getStringArray(R.array.screen_ontime_index);
           ScreenOnTimeList.setEntryValues(entry_value_array);
           dialog_title_str = getString(R.string.LCD_SAFETY_SETTING_CONF_SCREEN_ONTIME);               
           ScreenOnTimeList.setDialogTitle(dialog_title_str);
           pref_screen_lcd_safety.addPreference(ScreenOnTimeList);                

           
           if(ENABLE_REAR_MIRROR)
           {
               // Rear Mirror
               RearMirrorList = new ListPreference(this);
               RearMirrorList.setLayoutResource(R.layout.custom_preference);
               RearMirrorList.setKey("RearMirror");
               title_str = getString(R.string.LCD_SAFETY_SETTING_CONF_REAR_MIRROR);                                              
               RearMirrorList.setTitle(title_str);
               summary_str = getString(R.string.LCD_SAFETY_SETTING_CONF_REAR_MIRROR);                                                              
               RearMirrorList.setSummary(summary_str);
               entry_array = getResources().getStringArray(R.array.rear_mirror_list);                
               RearMirrorList.setEntries(entry_array);
               entry_value_array = getResources().getStringArray(R.array.rear_mirror_index);
               RearMirrorList.setEntryValues(entry_value_array);
               dialog_title_str = getString(R.string.LCD_SAFETY_SETTING_CONF_REAR_MIRROR);                               
               RearMirrorList.setDialogTitle(dialog_title_str);
               pref_screen_lcd_safety.addPreference(RearMirrorList);
           }
          
           if(ENABLE_BATTERY_SAVE_MODE)
           {
               // BATTERY_SAVE_MODE
               BatterySaveModeList = new ListPreference(this);
               BatterySaveModeList.setLayoutResource(R.layout.custom_preference);
               BatterySaveModeList.setKey("BatterySave");
               title_str = getString(R.string.LCD_SAFETY_SETTING_CONF_SAFETY_TIME);
               BatterySaveModeList.setTitle(title_str);
               summary_str = getString(R.string.LCD_SAFETY_SETTING_CONF_SAFETY_TIME);                                              
               BatterySaveModeList.setSummary(summary_str);
               entry_array = getResources().getStringArray(R.array.battery_save_mode_list);                
               entry_value_array = getResources().getStringArray(R.array.battery_save_mode_index);
               BatterySaveModeList.setEntries(entry_array);
               BatterySaveModeList.setEntryValues(entry_value_array);
               dialog_title_str = getString(R.string.LCD_SAFETY_SETTING_CONF_SAFETY_TIME);                               
               BatterySaveModeList.setDialogTitle(dialog_title_str);
               pref_screen_lcd_safety.addPreference(BatterySaveModeList);
           }
          
          // Battery Voltage
          VoltageList = new ListPreference(this);
          VoltageList.setLayoutResource(R.layout.custom_preference);
          VoltageList.setKey("RearMirror");
          title_str = getString(R.string.LCD_SAFETY_SETTING_CONF_VOLTAGE); 
          VoltageList.setTitle(title_str);
          summary_str = getString(R.string.LCD_SAFETY_SETTING_CONF_VOLTAGE);                                                            
          VoltageList.setSummary(summary_str);
          entry_array = getResources().getStringArray(R.array.voltage_list);                
          entry_value_array = getResources().getStringArray(R.array.voltage_index);
          VoltageList.setEntries(entry_array);
          VoltageList.setEntryValues(entry_value_array);
          dialog_title_str = getString(R.string.LCD_SAFETY_SETTING_CONF_VOLTAGE);                               
          VoltageList.setDialogTitle(dialog_title_str);
          pref_screen_lcd_safety.addPreference(VoltageList);

          // Safety Time
          SafetyTimeList = new ListPreference(this);
          SafetyTimeList.setLayoutResource(R.layout.custom_preference);
          SafetyTimeList.setKey("SafetyTime");
          title_str = getString(R.string.LCD_SAFETY_SETTING_CONF_TIME_OUT);
          SafetyTimeList.setTitle(title_str);
          summary_str = getString(R.string.LCD_SAFETY_SETTING_CONF_TIME_OUT);                                                            
          SafetyTimeList.setSummary(summary_str);
          // Entries come from one of two arrays depending on ENABLE_safety_time_1_052, but the
          // values below always come from safety_time_index. ListPreference pairs label and value
          // by position, so both entry arrays must match the index array in length and order.
          // Otherwise a selection shows the wrong label or indexes past the end of the shorter
          // array.
          if(ENABLE_safety_time_1_052)
          {
              entry_array = getResources().getStringArray(R.array.safety_time_list_1_052);   
          }
          else
          {
              entry_array = getResources().getStringArray(R.array.safety_time_list);
          }
              
          SafetyTimeList.setEntries(entry_array);
          entry_value_array = getResources().getStringArray(R.array.safety_time_index);
          SafetyTimeList.setEntryValues(entry_value_array);
          dialog_title_str = getString(R.string.LCD_SAFETY_SETTING_CONF_TIME_OUT);            
          SafetyTimeList.setDialogTitle(dialog_title_str);
          pref_screen_lcd_safety.addPreference(SafetyTimeList);

            // Format Period
            FormatPeriodList = new ListPreference(this);
            FormatPeriodList.setLayoutResource(R.layout.custom_preference);
            FormatPeriodList.setKey("FormatPeriod");
            title_str = getString(R.string.LCD_SAFETY_SETTING_CONF_FORMAT_PERIOD);
            FormatPeriodList.setTitle(title_str);
            summary_str = getString(R.string.LCD_SAFETY_SETTING_CONF_FORMAT_PERIOD);
            FormatPeriodList.setSummary(summary_str);
            entry_array = getResources().getStringArray(R.array.format_period_list);                
            FormatPeriodList.setEntries(entry_array);
            entry_value_array = getResources().getStringArray(R.array.format_period_index);
            FormatPeriodList.setEntryValues(entry_value_array);
            dialog_title_str = getString(R.string.LCD_SAFETY_SETTING_CONF_FORMAT_PERIOD);                               
            FormatPeriodList.setDialogTitle(dialog_title_str);
           pref_screen_lcd_safety.addPreference(FormatPeriodList);

           if(ENABLE_REAR_CAMERA_LR_INVERSION)
           {
                // Rear camera left/right inversion
                RearCameraLRInvision = new ListPreference(this);
                RearCameraLRInvision.setLayoutResource(R.layout.custom_preference);
                RearCameraLRInvision.setKey("SubMirror");
                title_str = getString(R.string.LCD_SAFETY_SETTING_CONF_REAR_MIRROR);
                RearCameraLRInvision.setTitle(title_str);
                summary_str = getString(R.string.LCD_SAFETY_SETTING_CONF_REAR_MIRROR);
                RearCameraLRInvision.setSummary(summary_str);
                entry_array = getResources().getStringArray(R.array.rear_camera_mirror_list);                
                entry_value_array = getResources().getStringArray(R.array.rear_camera_mirror_index);
                RearCameraLRInvision.setEntries(entry_array);
                RearCameraLRInvision.setEntryValues(entry_value_array);
                dialog_title_str = getString(R.string.LCD_SAFETY_SETTING_CONF_REAR_MIRROR);                               
                RearCameraLRInvision.setDialogTitle(dialog_title_str);
                pref_screen_lcd_safety.addPreference(RearCameraLRInvision);
           }
           
            // Top-level order ends here as basic, sensitivity, authorization, etcetera, safety.
            // The optional sync button and language list follow.
            pref_screen_main_root.addPreference(pref_screen_lcd_safety); 
               

            if(ENABLE_TIMESYNC)
            {
                // Add Button : Sync Date & Time
                CustomPreference myPref = new CustomPreference(this); 
                // The sync button goes straight onto the root, not into a sub-screen, so it is
                // reachable from the first page.
                myPref.setTitle(getString(R.string.wifi_auto_sync_button_text));
                myPref.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() 
                { 
                   @Override
                	public boolean onPreferenceClick(Preference preference) { 
                        // An AsyncTask instance can run only once, and calling execute() on one
                        // that has already started throws IllegalStateException. That is why every
                        // tap builds a fresh task. An earlier task is not cancelled here when a
                        // new tap replaces the field.
                        mAutoSyncDateTimeAsyncTask = new AutoSyncDateTimeAsyncTask(); 
                        mAutoSyncDateTimeAsyncTask.execute(); 
                        // Returning true tells the preference framework the click is handled, so
                        // no default click handling runs for this entry.
                        return true; 
                   } 
                });

                pref_screen_main_root.addPreference(myPref);
            }

            
           // Language List
           if(ENABLE_LANGUAGE)
           {
               // The language list also sits on the root page, added last, so it appears below
               // every other entry when enabled.
               LanguageList = new CustomListPreference(this,true, true);            
               title_str = getString(R.string.language_change);
               LanguageList.setTitle(title_str);
               summary_str = getString(R.string.wifi_auto_sync_summary);
               LanguageList.setSummary(summary_str);
               entry_array = getResources().getStringArray(R.array.language_list);                
               LanguageList.setEntries(entry_array);
               entry_value_array = getResources().getStringArray(R.array.language_index);
               LanguageList.setEntryValues(entry_value_array);
               dialog_title_str = getString(R.string.language_change);                                              
               LanguageList.setDialogTitle(dialog_title_str);
               pref_screen_main_root.addPreference(LanguageList);       
           }
        }
        return pref_screen_main_root;
    }
}
