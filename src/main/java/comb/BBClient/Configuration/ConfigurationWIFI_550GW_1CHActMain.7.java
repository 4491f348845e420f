package comb.BBClient.Configuration;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.preference.PreferenceActivity;
import android.util.Log;
import android.view.View;

import comb.BBClient.GlobalDefine;
import comb.BBClient.R;
import comb.android.etc.INIFile;
import comb.android.etc.PittaCrypto;
import comb.commu.CommuDataExternalChangeListener;
import comb.gui.AuthConfigurationPreference;
import comb.gui.SeekBarPreference;
import comb.gui.SpeedAlertPreference;
import comb.gui.UserInfoDialog;
import java.io.File;

/**
 * Settings screen that mirrors an INI configuration into preference widgets, with a per-key
 * display summary for each setting.
 */
public class ConfigurationWIFI_550GW_1CHActMain extends PreferenceActivity implements View.OnClickListener, DialogInterface.OnClickListener, SharedPreferences.OnSharedPreferenceChangeListener , CommuDataExternalChangeListener, GlobalDefine{
    private final static String TAG = ConfigurationWIFI_550GW_1CHActMain.class.getSimpleName();

    /**
     * While false, the VideoQuality block runs.
     */
    private boolean ENABLE_550GW_TEMPORARY = false;

    /**
     * Both flags are public and static, so changing them affects every instance. While false, the
     * user info and language blocks are skipped.
     */
    public static boolean ENABLE_USER_INFO_FEATURE = false;
    public static boolean ENABLE_LANGUAGE = false;

    /**
     * While false, the speed alert values and voice flag are read but never shown.
     */
    private boolean ENABLE_SPEED_ALERT_FEATURE = false;

    /**
     * The mode 6 path uses these preferences without looking them up, so they must be assigned
     * before InitDynamicPreference runs. A null field throws NullPointerException.
     */
    private ListPreference TimeZoneList= null;
    private ListPreference ImageSettingList = null;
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
    private CheckBoxPreference LEDNormalModeColorCheckBox;
    private CheckBoxPreference LEDParkingModeColorCheckBox;
    private CheckBoxPreference StartGuideCheckBox = null;
    private CheckBoxPreference NormalRecordStartCheckBox = null;
    private CheckBoxPreference EventRecordStartCheckBox = null;
    private CheckBoxPreference RecordModeChangeCheckBox = null;
    private CheckBoxPreference ParkingModeRepeatAlarmCheckBox = null;
    private CheckBoxPreference FinishGuideCheckBox = null;

    private CheckBoxPreference SpeedAlertVoiceCheckBox = null;

    private SeekBarPreference VolumeSeekBar = null;

    private AuthConfigurationPreference mAPAuthConfiguration = null;
    private CheckBoxPreference OnStartCheckBox = null;

    private UserInfoDialog mUserInfoDialog = null;

    private INIFile iniConfig = null;
    private INIFile iniVersion = null;

    private ListPreference LanguageList= null;

    /**
     * Only the values 2 and 6 fill anything. Any other mode leaves every preference untouched and
     * still returns 0.
     */
    private int mConfMode;
    private String mWifiIpStr;
    private String mMacStr;
    private String mSDConfigIniPath;
    private String mNetConfigIniPath;


    /**
     * Loads the config INI and copies its values into the preference widgets. Returns -2 as soon
     * as a numeric field is out of range and 0 otherwise. An early -2 leaves the preferences
     * before the failing field updated and every later one at its previous value. Integer.parseInt
     * throws NumberFormatException on a null or non-numeric string, so every field parsed without
     * a null check must be present in the file.
     */
    public int InitDynamicPreference()
	{
        // A non-null Wi-Fi IP selects the INI fetched over the network. Otherwise the copy at the
        // SD path is used.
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

        // Mode 2 reads app-side settings, and its widgets are looked up here by key. Mode 6 reads
        // the device INI and uses fields that must already be assigned.
        if ( mConfMode == 2)
        {
            String BlackVuePlayer = ReadDefaultPlayerConfig();
            DefaultPlayerCheckBox = (CheckBoxPreference)getPreferenceScreen().findPreference("BlackVuePlayer");

            // "0" selects the default player and checks the box. A missing value or any other
            // value unchecks it.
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
            // The stored value is inverted here: "1" unchecks the box and shows Disabled. Any
            // other value, including a missing key, checks it.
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
            // Index 0 is Auto, 1 is Horizontal and 2 is Vertical. The range check keeps
            // setValueIndex within the three list entries.
            int tmp_data_index = Integer.parseInt(autoRotation);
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

            // Valid indexes are 0..398, so the TimeZone list must hold at least 399 entries or
            // setValueIndex goes past its end.
            int tmp_data_index = Integer.parseInt(TimeZone);
            if( (tmp_data_index < 0) || (tmp_data_index > 398) ){
                return -2;
            }

            TimeZoneList.setValueIndex(tmp_data_index);
            UpdateSummary(ENUM_INI_CATEGORY.E_TimeZone,"", tmp_data_index);


            // If the firmware language matches no entry in language_string, the list keeps its
            // current value while the summary is built from index 0. iniVersion must be loaded
            // whenever this flag is on.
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

            tmp_data_index = Integer.parseInt(ImageSetting);
            if( (tmp_data_index < 0) || (tmp_data_index > 3) ){
                return -2;
            }
            ImageSettingList.setValueIndex(tmp_data_index);			//change default value
            UpdateSummary(ENUM_INI_CATEGORY.E_ImageSetting,"", tmp_data_index);

            // VideoQuality is the only list key allowed to be missing. A missing key falls back to
            // index 2, while a present value outside 0..3 still aborts.
            if(ENABLE_550GW_TEMPORARY == false)
            {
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

            tmp_data_index = Integer.parseInt(Brightness);
            if( (tmp_data_index < 0) || (tmp_data_index > 4) )
            {
                return -2;
            }
            // The INI stores brightness as 0..4 and the seek bar shows 1..5, so INI 0 is position
            // 1 and INI 4 is position 5. Anything that writes the value back must subtract one.
            tmp_data_index = tmp_data_index +1;
            BrightnessSeekBar.setPos(tmp_data_index);
            UpdateSummary(ENUM_INI_CATEGORY.E_Brightness,"",tmp_data_index);

            // NormalRecord, VoiceRecord, DateDisplay and AutoParking use "0" for enabled. The Tab3
            // voice and LED2 flags below use "1" for enabled. Any other value, including an
            // unknown one, counts as disabled.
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

            // Set by value, not by index, so the list's entry values must be the strings "1", "2"
            // and "3". The range check above runs first so that no other value reaches the list.
            NormalRecordTimeList.setValue(NormalRecordTime);    // NormalRecordTime : 1,2,3
            UpdateSummary(ENUM_INI_CATEGORY.E_NormalRecordTime,NormalRecordTime, 0);

            tmp_data_index = Integer.parseInt(EventRecordTime);
            if( (tmp_data_index < 1) || (tmp_data_index > 3) )
            {
                return -2;
            }

            EventRecordTimeList.setValue(EventRecordTime);                  // EventRecordTime : 1,2,3
            UpdateSummary(ENUM_INI_CATEGORY.E_EventRecordTime,EventRecordTime, 0);

            // StorageSetting is only range-checked here and is not applied to any preference. An
            // out-of-range value still aborts the whole load.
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

            // G-sensor, motion and volume values map one to one onto seek bar positions 0..100.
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


            // Missing speed alert keys default to mode "2" (off) and limits of "0". Mode 0 shows
            // the km/h limit, mode 1 the mph limit, and modes 2 and 3 show off.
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
                // The mode is handed to the dialog before the 0..3 range check below runs.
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

            // Colour value "7" means the LED colour is turned off. Every other colour value shows
            // as enabled.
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

            // A missing SPEEDALERTVOICE key counts as "0", which is disabled.
            if(ENABLE_SPEED_ALERT_FEATURE)
            {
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

            tmp_data_index = Integer.parseInt(VOLUME);
            if( (tmp_data_index < 0) || (tmp_data_index > 100) )
            {
                return -2;
            }
            VolumeSeekBar.setPos(tmp_data_index);
            UpdateSummary(ENUM_INI_CATEGORY.E_VOLUME,"",tmp_data_index);


            // AVOUT is likewise only validated as 0 or 1.
            tmp_data_index = Integer.parseInt(AVOUT);
            if( (tmp_data_index < 0) || (tmp_data_index > 1) )
            {
                return -2;
            }

            PittaCrypto tmp_crypt = new PittaCrypto();
            String ap_ssid = iniConfig.getStringProperty("Wifi", "ap_ssid");
            String ap_pw = iniConfig.getStringProperty("Wifi", "ap_pw");
            String onstart = iniConfig.getStringProperty("Wifi", "onstart");

            // The SSID and the password must both be present, or the auth preference is left
            // untouched. The password is stored encoded and is decoded before it reaches the
            // preference.
            if( (ap_ssid != null) && (ap_pw != null) )
            {
                String decoded_ap_pw = tmp_crypt.PittaDecode(ap_pw);
                // The default SSID is built only when reading over the network with a non-empty
                // firmware model and MAC. In every other case, including an empty ap_ssid, the
                // stored SSID is passed on as it is.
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
                                // Example: a MAC of "00:11:22:aa:bb:cc" becomes "001122aabbcc",
                                // substring(6) keeps "aabbcc", and a model of "M" gives
                                // "DRM-AABBCC". The MAC needs at least six characters once colons
                                // are removed, or substring throws.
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

            // A missing onstart key counts as disabled.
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

            // User info is applied only when the feature flag is on and the key exists. Otherwise
            // the dialog and summary keep their current state.
            if(ENABLE_USER_INFO_FEATURE)
            {
                if(UserInfo != null)
                {
                    mUserInfoDialog.setUsertInfo(UserInfo);
                    UpdateSummary(ENUM_INI_CATEGORY.E_USERINFO,UserInfo,-1);
                }
            }
		}

		return 0;

	}

}
