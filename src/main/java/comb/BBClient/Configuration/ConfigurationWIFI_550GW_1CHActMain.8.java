package comb.BBClient.Configuration;

import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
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

/**
 * Settings screen whose listeners copy each change into local INI files. Every listener returns
 * true, so Android also keeps the new value in the preference itself, even when a listener ignores
 * the input.
 */
public class ConfigurationWIFI_550GW_1CHActMain
        extends PreferenceActivity
        implements View.OnClickListener,
        DialogInterface.OnClickListener,
        SharedPreferences.OnSharedPreferenceChangeListener,
        CommuDataExternalChangeListener,
        GlobalDefine
{

    /**
     * This flag is static, so it is shared by every instance. It must hold its final value before
     * InitPreferenceEvent runs, or the user info listener is not attached.
     */
    public static boolean ENABLE_USER_INFO_FEATURE = false;
    /**
     * This works like the flag above, but for the language selector. The selector is also skipped
     * while LanguageList is null.
     */
    public static boolean ENABLE_LANGUAGE = false;
    private CheckBoxPreference LEDNormalModeColorCheckBox;
    private CheckBoxPreference LEDParkingModeColorCheckBox;
    /**
     * Picks which group of listeners InitPreferenceEvent attaches: 2 for the app-side options and
     * 6 for the INI-backed options. Any other value attaches none.
     */
    private int mConfMode;
    /**
     * Read only in WiFi connect mode. There it must be non-null and still hold more than six
     * characters after its colons are removed.
     */
    private String mMacStr;
    /**
     * Non-null selects WiFi connect mode in the AP auth listener; null selects local mode.
     */
    private String mWifiIpStr;
    /**
     * While this is false the video quality listener is attached. Setting it true leaves
     * VideoQualityList with no listener.
     */
    private boolean ENABLE_550GW_TEMPORARY = false;
    /**
     * Gates both the speed alert voice listener and the speed alert value listener. It starts
     * false, so neither is attached unless it is changed first.
     */
    private boolean ENABLE_SPEED_ALERT_FEATURE = false;
    /**
     * Set true after any accepted AP auth change. Nothing in this method resets it.
     */
    private boolean mSaveWIFIAuthToIni = false;
    private ListPreference TimeZoneList = null;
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
    private SpeedAlertPreference SpeedAlertDialog = null;
    private CheckBoxPreference LEDRecordStateCheckBox = null;
    private CheckBoxPreference StartGuideCheckBox = null;
    private CheckBoxPreference NormalRecordStartCheckBox = null;
    private CheckBoxPreference EventRecordStartCheckBox = null;
    private CheckBoxPreference RecordModeChangeCheckBox = null;
    private CheckBoxPreference ParkingModeRepeatAlarmCheckBox = null;
    private CheckBoxPreference FinishGuideCheckBox = null;
    private CheckBoxPreference SpeedAlertVoiceCheckBox = null;
    private AuthConfigurationPreference mAPAuthConfiguration = null;
    private CheckBoxPreference OnStartCheckBox = null;
    private UserInfoDialog mUserInfoDialog = null;
    private INIFile iniConfig = null;
    private INIFile iniVersion = null;
    private ListPreference LanguageList = null;


    /**
     * Attaches listeners for the current mConfMode. Every preference field that mode uses must
     * already be assigned, except LanguageList, which is null-checked. The flags above must
     * already hold their final values.
     */
    public void InitPreferenceEvent() {
        // The activity also gets SharedPreferences callbacks. The per-preference listeners below
        // run first, before the new value is stored.
        getPreferenceScreen().getSharedPreferences().
            registerOnSharedPreferenceChangeListener(this);

        if(mConfMode == 2) {
            DefaultPlayerCheckBox.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                @Override
                public boolean onPreferenceChange(Preference preference, Object newValue) {
                    // For this option, checked maps to "0" and unchecked maps to "1", the reverse
                    // of the usual order.
                    String val;
                    if(newValue.toString().compareTo("true") == 0){
                             // "Enabled"
                             val = "0";
                        UpdateSummary(ENUM_INI_CATEGORY.E_BlackVuePlayer, "Enabled",  0);
                        }
                    else {
                             // "Disabled"
                             val = "1";
                        UpdateSummary(ENUM_INI_CATEGORY.E_BlackVuePlayer, "Disabled", 0);
                        }
                    // These app-side options are written through their own helpers, not through
                    // iniConfig like the mode 6 options.
                    WriteDefaultPlayerConfig(val);
                    return true;
                }
            });

            WifiSignalCheckerOffCheckBox.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                @Override
                public boolean onPreferenceChange(Preference preference, Object newValue) {
                    String val;
                    if(newValue.toString().compareTo("true") == 0){
                                 // "Enabled"
                                 val = "0";
                        UpdateSummary(ENUM_INI_CATEGORY.E_BlackVueWiFiSignal, "Enabled",  0);
                        }
                    else {
                                 // "Disabled"
                                 val = "1";
                        UpdateSummary(ENUM_INI_CATEGORY.E_BlackVueWiFiSignal, "Disabled", 0);
                        }
                    WriteWIFISignalCheckerConfig(val);
                    return true;
                }
            });

            AutoRotationModeList.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                @Override
                public boolean onPreferenceChange(Preference preference, Object newValue) {
                    String val = newValue.toString();
                    // Only "0" and "1" are matched. Any other value is stored as "2" and shown as
                    // Vertical.
                    if(val.compareTo("0") == 0){
                                 // "Auto"
                                 val = "0";
                        UpdateSummary(ENUM_INI_CATEGORY.E_AppAutoRotation, "Auto",  0);
                        }
                    else if(val.compareTo("1") == 0) {
                                 val = "1";
                        UpdateSummary(ENUM_INI_CATEGORY.E_AppAutoRotation, "Horizontal",  0);
                        }
                    else {
                                 val = "2";
                        UpdateSummary(ENUM_INI_CATEGORY.E_AppAutoRotation, "Vertical",    0);
                        }
                    WriteAutoRotationCheckerConfig(val);
                    return true;
                }
            });

        }


        if(mConfMode == 6) {

            TimeZoneList.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                @Override
                public boolean onPreferenceChange(Preference preference, Object newValue) {
                    String val = newValue.toString();

                    // Local ini file save
                    iniConfig.setStringProperty("Tab1", "TimeZone", val);
                    iniConfig.save();

                    // The file is already saved at this point. A non-numeric val makes parseInt
                    // throw after the write, not before it.
                    UpdateSummary(ENUM_INI_CATEGORY.E_TimeZone, "", Integer.parseInt(val));
                    return true;
                }
            });

            ImageSettingList.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                @Override
                public boolean onPreferenceChange(Preference preference, Object newValue) {
                    String val = newValue.toString();

                    // Local ini file save
                    iniConfig.setStringProperty("Tab1", "ImageSetting", val);
                    iniConfig.save();

                    UpdateSummary(ENUM_INI_CATEGORY.E_ImageSetting, "", Integer.parseInt(val));
                    return true;
                }
            });

            BrightnessSeekBar.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                @Override
                public boolean onPreferenceChange(Preference preference, Object newValue) {
                    String val = newValue.toString();
                    // The summary gets the slider value as shown, but the file gets one less. For
                    // example, slider 5 gives summary 5 and Brightness "4", and slider 0 would
                    // store "-1". parseInt runs before any write, so a bad value writes nothing.
                    UpdateSummary(ENUM_INI_CATEGORY.E_Brightness, "", Integer.parseInt(val));

                    int value                   = Integer.parseInt(val);
                    String num_str              = Integer.toString(value-1);

                    // Local ini file save
                    iniConfig.setStringProperty("Tab1", "Brightness", num_str);
                    iniConfig.save();

                    return true;
                }
            });

            if(ENABLE_550GW_TEMPORARY == false) {
                VideoQualityList.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                    @Override
                    public boolean onPreferenceChange(Preference preference, Object newValue) {
                        String val = newValue.toString();

                        // Quality 3 writes PROFILETYPE "0" and every other quality writes "1".
                        // Both keys go out in the single save below.
                        if(Integer.parseInt(val) == 3) {
                            iniConfig.setStringProperty("Tab1", "PROFILETYPE", "0");
                        } else {
                            iniConfig.setStringProperty("Tab1", "PROFILETYPE", "1");
                        }

                        // Local ini file save
                        iniConfig.setStringProperty("Tab1", "VideoQuality", val);
                        iniConfig.save();

                        UpdateSummary(ENUM_INI_CATEGORY.E_VideoQuality, "", Integer.parseInt(val));
                        return true;
                    }
                });
            }



            NormalRecordCheckBox.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                @Override
                public boolean onPreferenceChange(Preference preference, Object newValue) {
                    // Tab1 toggles store checked as "0" and unchecked as "1". New Tab1 toggles
                    // must keep this inverted encoding.
                    String val;
                    if(newValue.toString().compareTo("true") == 0){
                             // "Enabled"
                             val = "0";
                        UpdateSummary(ENUM_INI_CATEGORY.E_NormalRecord, "Enabled",  0);
                        }
                    else {
                             // "Disabled"
                             val = "1";
                        UpdateSummary(ENUM_INI_CATEGORY.E_NormalRecord, "Disabled", 0);
                        }

                    // Local ini file save
                    iniConfig.setStringProperty("Tab1", "NormalRecord", val);
                    iniConfig.save();

                    return true;
                }
            });

            VoiceRecordCheckBox.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                @Override
                public boolean onPreferenceChange(Preference preference, Object newValue) {
                    // Same inverted Tab1 encoding as NormalRecord.
                    String val;
                    if(newValue.toString().compareTo("true") == 0){
                             // "Enabled"
                             val = "0";
                        UpdateSummary(ENUM_INI_CATEGORY.E_VoiceRecord, "Enabled",  0);
                        }
                    else {
                             // "Disabled"
                             val = "1";
                        UpdateSummary(ENUM_INI_CATEGORY.E_VoiceRecord, "Disabled", 0);
                        }

                    // Local ini file save
                    iniConfig.setStringProperty("Tab1", "VoiceRecord", val);
                    iniConfig.save();

                    return true;
                }
            });

            DateDisplayCheckBox.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                @Override
                public boolean onPreferenceChange(Preference preference, Object newValue) {
                    // Same inverted Tab1 encoding as NormalRecord.
                    String val;
                    if(newValue.toString().compareTo("true") == 0){
                             // "Enabled"
                             val = "0";
                        UpdateSummary(ENUM_INI_CATEGORY.E_DateDisplay, "Enabled",  0);
                        }
                    else {
                             // "Disabled"
                             val = "1";
                        UpdateSummary(ENUM_INI_CATEGORY.E_DateDisplay, "Disabled", 0);
                        }

                    // Local ini file save
                    iniConfig.setStringProperty("Tab1", "DateDisplay", val);
                    iniConfig.save();

                    return true;
                }
            });

            SpeedUnitList.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                @Override
                public boolean onPreferenceChange(Preference preference, Object newValue) {
                    String val = newValue.toString();
                    // Local ini file save
                    iniConfig.setStringProperty("Tab1", "SpeedUnit", val);
                    iniConfig.save();

                    UpdateSummary(ENUM_INI_CATEGORY.E_SpeedUnit, "", Integer.parseInt(val));
                    return true;
                }
            });

            NormalRecordTimeList.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                @Override
                public boolean onPreferenceChange(Preference preference, Object newValue) {
                    // Unlike the lists above, the raw string is the summary text with index 0.
                    // Nothing is parsed, so any value is accepted without throwing.
                    String val = newValue.toString();
                    // Local ini file save
                    iniConfig.setStringProperty("Tab1", "NormalRecordTime", val);
                    iniConfig.save();

                    UpdateSummary(ENUM_INI_CATEGORY.E_NormalRecordTime, val, 0);
                    return true;
                }
            });

            EventRecordTimeList.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                @Override
                public boolean onPreferenceChange(Preference preference, Object newValue) {
                    String val = newValue.toString();
                    // Local ini file save
                    iniConfig.setStringProperty("Tab1", "EventRecordTime", val);
                    iniConfig.save();

                    UpdateSummary(ENUM_INI_CATEGORY.E_EventRecordTime, val, 0);
                    return true;
                }
            });

            AutoParkingCheckBox.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                @Override
                public boolean onPreferenceChange(Preference preference, Object newValue) {
                    // Same inverted Tab1 encoding as NormalRecord.
                    String val;
                    if(newValue.toString().compareTo("true") == 0){
                             // "Enabled"
                             val = "0";
                        UpdateSummary(ENUM_INI_CATEGORY.E_AutoParking, "Enabled",  0);
                        }
                    else {
                             // "Disabled"
                             val = "1";
                        UpdateSummary(ENUM_INI_CATEGORY.E_AutoParking, "Disabled", 0);
                        }

                    // Local ini file save
                    iniConfig.setStringProperty("Tab1", "AutoParking", val);
                    iniConfig.save();

                    return true;
                }
            });

            LEDRecordStateCheckBox.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                @Override
                public boolean onPreferenceChange(Preference preference, Object newValue) {
                    // Tab3 toggles use the opposite encoding to Tab1: checked is "1" and unchecked
                    // is "0".
                    String val;
                    if(newValue.toString().compareTo("true") == 0){
                             // "Enabled"
                             val = "1";
                        UpdateSummary(ENUM_INI_CATEGORY.E_LED2, "Enabled",  0);
                        }
                    else {
                             // "Disabled"
                             val = "0";
                        UpdateSummary(ENUM_INI_CATEGORY.E_LED2, "Disabled", 0);
                        }

                    // Local ini file save
                    iniConfig.setStringProperty("Tab3", "LED2", val);
                    iniConfig.save();

                    return true;
                }
            });

            LEDNormalModeColorCheckBox.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                @Override
                public boolean onPreferenceChange(Preference preference, Object newValue) {
                    // The LED colour toggles store "1" when checked and "7" when unchecked, never
                    // "0".
                    String val;
                    if(newValue.toString().compareTo("true") == 0){
                             // "Enabled"
                             val = "1";
                        UpdateSummary(ENUM_INI_CATEGORY.E_NORMALCOLOR, "Enabled",  0);
                        }
                    else {
                             // "Disabled"
                             val = "7";
                        UpdateSummary(ENUM_INI_CATEGORY.E_NORMALCOLOR, "Disabled", 0);
                        }

                    // Local ini file save
                    iniConfig.setStringProperty("Tab3", "NORMALCOLOR", val);
                    iniConfig.save();

                    return true;
                }
            });

            LEDParkingModeColorCheckBox.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                @Override
                public boolean onPreferenceChange(Preference preference, Object newValue) {
                    // Same "1"/"7" encoding as NORMALCOLOR.
                    String val;
                    if(newValue.toString().compareTo("true") == 0){
                             // "Enabled"
                             val = "1";
                        UpdateSummary(ENUM_INI_CATEGORY.E_PARKINGCOLOR, "Enabled",  0);
                        }
                    else {
                             // "Disabled"
                             val = "7";
                        UpdateSummary(ENUM_INI_CATEGORY.E_PARKINGCOLOR, "Disabled", 0);
                        }

                    // Local ini file save
                    iniConfig.setStringProperty("Tab3", "PARKINGCOLOR", val);
                    iniConfig.save();

                    return true;
                }
            });

            StartGuideCheckBox.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                @Override
                public boolean onPreferenceChange(Preference preference, Object newValue) {
                    String val;
                    if(newValue.toString().compareTo("true") == 0){
                             // "Enabled"
                             val = "1";
                        UpdateSummary(ENUM_INI_CATEGORY.E_STARTVOICE, "Enabled",  0);
                        }
                    else {
                             // "Disabled"
                             val = "0";
                        UpdateSummary(ENUM_INI_CATEGORY.E_STARTVOICE, "Disabled", 0);
                        }

                    // Local ini file save
                    iniConfig.setStringProperty("Tab3", "STARTVOICE", val);
                    iniConfig.save();

                    return true;
                }
            });

            NormalRecordStartCheckBox.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                @Override
                public boolean onPreferenceChange(Preference preference, Object newValue) {
                    String val;
                    if(newValue.toString().compareTo("true") == 0){
                             // "Enabled"
                             val = "1";
                        UpdateSummary(ENUM_INI_CATEGORY.E_NORMALSTARTVOICE, "Enabled",  0);
                        }
                    else {
                             // "Disabled"
                             val = "0";
                        UpdateSummary(ENUM_INI_CATEGORY.E_NORMALSTARTVOICE, "Disabled", 0);
                        }

                    // Local ini file save
                    iniConfig.setStringProperty("Tab3", "NORMALSTARTVOICE", val);
                    iniConfig.save();

                    return true;
                }
            });

            EventRecordStartCheckBox.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                @Override
                public boolean onPreferenceChange(Preference preference, Object newValue) {
                    String val;
                    if(newValue.toString().compareTo("true") == 0){
                             // "Enabled"
                             val = "1";
                        UpdateSummary(ENUM_INI_CATEGORY.E_EVENTSTARTVOICE, "Enabled",  0);
                        }
                    else {
                             // "Disabled"
                             val = "0";
                        UpdateSummary(ENUM_INI_CATEGORY.E_EVENTSTARTVOICE, "Disabled", 0);
                        }

                    // Local ini file save
                    iniConfig.setStringProperty("Tab3", "EVENTSTARTVOICE", val);
                    iniConfig.save();

                    return true;
                }
            });

            RecordModeChangeCheckBox.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                @Override
                public boolean onPreferenceChange(Preference preference, Object newValue) {
                    String val;
                    if(newValue.toString().compareTo("true") == 0){
                             // "Enabled"
                             val = "1";
                        UpdateSummary(ENUM_INI_CATEGORY.E_CHANGERECORDMODEVOICE, "Enabled",  0);
                        }
                    else {
                             // "Disabled"
                             val = "0";
                        UpdateSummary(ENUM_INI_CATEGORY.E_CHANGERECORDMODEVOICE, "Disabled", 0);
                        }

                    // Local ini file save
                    iniConfig.setStringProperty("Tab3", "CHANGERECORDMODEVOICE", val);
                    iniConfig.save();

                    return true;
                }
            });

            ParkingModeRepeatAlarmCheckBox.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                @Override
                public boolean onPreferenceChange(Preference preference, Object newValue) {
                    String val;
                    if(newValue.toString().compareTo("true") == 0){
                             // "Enabled"
                             val = "1";
                        UpdateSummary(ENUM_INI_CATEGORY.E_PARKINGMODEVOICE, "Enabled",  0);
                        }
                    else {
                             // "Disabled"
                             val = "0";
                        UpdateSummary(ENUM_INI_CATEGORY.E_PARKINGMODEVOICE, "Disabled", 0);
                        }

                    // Local ini file save
                    iniConfig.setStringProperty("Tab3", "PARKINGMODEVOICE", val);
                    iniConfig.save();

                    return true;
                }
            });

            FinishGuideCheckBox.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                @Override
                public boolean onPreferenceChange(Preference preference, Object newValue) {
                    String val;
                    if(newValue.toString().compareTo("true") == 0){
                             // "Enabled"
                             val = "1";
                        UpdateSummary(ENUM_INI_CATEGORY.E_ENDVOICE, "Enabled",  0);
                        }
                    else {
                             // "Disabled"
                             val = "0";
                        UpdateSummary(ENUM_INI_CATEGORY.E_ENDVOICE, "Disabled", 0);
                        }

                    // Local ini file save
                    iniConfig.setStringProperty("Tab3", "ENDVOICE", val);
                    iniConfig.save();

                    return true;
                }
            });

            if(ENABLE_SPEED_ALERT_FEATURE == true) {
                SpeedAlertVoiceCheckBox.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                    @Override
                    public boolean onPreferenceChange(Preference preference, Object newValue) {
                        String val;
                        if(newValue.toString().compareTo("true") == 0){
                                 // "Enabled"
                                 val = "1";
                                 UpdateSummary(ENUM_INI_CATEGORY.E_SPEEDALERTVOICE, "Enabled",  0);
                           }
                        else {
                                 // "Disabled"
                                 val = "0";
                            UpdateSummary(ENUM_INI_CATEGORY.E_SPEEDALERTVOICE, "Disabled", 0);
                           }

                        // Local ini file save
                        iniConfig.setStringProperty("Tab3", "SPEEDALERTVOICE", val);
                        iniConfig.save();

                        return true;
                    }
                });
            }

            mAPAuthConfiguration.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                @Override
                public boolean onPreferenceChange(Preference preference, Object newValue) {
                    // The expected form is "id####password". split drops trailing empty strings,
                    // so an empty password leaves one element and the change is ignored while
                    // still returning true. An empty id gives ["", password], which is accepted.
                    String[] tmpArray = newValue.toString().split("####");

                    if(tmpArray.length == 2 && tmpArray[1] != null) {
                        String id_str       = tmpArray[0];
                        String pass_str     = tmpArray[1];

                        PittaCrypto tmp_crypt   = new PittaCrypto();
                        // Only the encoded password goes to the file; the preference itself
                        // receives the plain one.
                        String encoded_str      = tmp_crypt.PittaEncode(pass_str);

                        if(mWifiIpStr != null) {
                            // WiFi Connect Mode
                            String tmpFWModel       = iniVersion.getStringProperty("firmware", "model");
                            // Keeps everything after the sixth hex digit. For example,
                            // "00:11:22:AA:BB:CC" becomes "001122AABBCC" and then "AABBCC". A
                            // shorter string makes substring throw before anything is saved.
                            String mac_tail_str     = mMacStr.replace(":", "").substring(6);
                            // For example, model "X" with the tail above gives "DRX-AABBCC".
                            String ap_ssid_name     = "DR" + tmpFWModel + "-" + mac_tail_str.toUpperCase();

                            // for empty
                            if(id_str == null || id_str.compareTo("") ==0) {
                                iniConfig.setStringProperty("Wifi", "ap_ssid", "");
                                iniConfig.setStringProperty("Wifi", "ap_pw", encoded_str);
                                iniConfig.save();

                                mAPAuthConfiguration.setAuthInfo(ap_ssid_name, pass_str);
                                mSaveWIFIAuthToIni = true;
                            } else {
                                // normal case
                                iniConfig.setStringProperty("Wifi", "ap_ssid", id_str);
                                iniConfig.setStringProperty("Wifi", "ap_pw", encoded_str);
                                iniConfig.save();

                                mAPAuthConfiguration.setAuthInfo(id_str, pass_str);
                                mSaveWIFIAuthToIni = true;
                            }
                       } else {
                           // ONLY Local Mode
                           iniConfig.setStringProperty("Wifi", "ap_ssid", id_str);
                           iniConfig.setStringProperty("Wifi", "ap_pw", encoded_str);
                           iniConfig.save();

                           mAPAuthConfiguration.setAuthInfo(id_str, pass_str);
                           mSaveWIFIAuthToIni = true;
                       }
                    }

                    return true;
                }
            });

            // "onstart" option
            OnStartCheckBox.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                @Override
                public boolean onPreferenceChange(Preference preference, Object newValue) {
                    String val;

                    // Like the Tab3 toggles, checked is "1" and unchecked is "0", but the value
                    // goes to the Wifi section.
                    if(newValue.toString().compareTo("true") == 0) {
                        val = "1";
                        UpdateSummary(ENUM_INI_CATEGORY.E_AUTORUN, "Enabled",  0);
                        }
                    else {
                        val = "0";
                        UpdateSummary(ENUM_INI_CATEGORY.E_AUTORUN, "Disabled", 0);
                        }

                    iniConfig.setStringProperty("Wifi", "onstart", val);
                    iniConfig.save();

                    return true;
                }
            });

            if(ENABLE_SPEED_ALERT_FEATURE == true) {
                SpeedAlertDialog.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                    @Override
                    public boolean onPreferenceChange(Preference preference, Object newValue) {
                        // The expected form is "choice####km####mph". An empty mph is a trailing
                        // empty string, which split drops, leaving two elements, so the change is
                        // ignored. An empty km in the middle survives as "" and becomes "0" below.
                        String[] tmpArray = newValue.toString().split("####");

                        if(tmpArray.length == 3 && tmpArray[1] != null) {
                            String choice_str       = tmpArray[0];      // Choice
                            String km_str           = tmpArray[1];      // km/h
                            String mph_str          = tmpArray[2];      // mph

                            if(km_str == null || km_str.equals(""))
                                km_str  = "0";

                            if(mph_str == null || mph_str.equals(""))
                                mph_str  = "0";

                            // An empty choice falls back to "2", which the summary below shows as
                            // off.
                            if(choice_str == null || choice_str.equals(""))
                                choice_str  = "2";

                            // A non-numeric choice makes Integer.valueOf throw before anything is
                            // written.
                            int tmp_choice = Integer.valueOf(choice_str);

                            // Both limits are stored whatever the choice, so the unused unit keeps
                            // its value when the user switches units.
                            iniConfig.setStringProperty("Tab2", "kmLimit", km_str);             // km/h
                            iniConfig.setStringProperty("Tab2", "mileLimit", mph_str);          // mph
                            iniConfig.setStringProperty("Tab2", "SpeedAlert", choice_str);
                            iniConfig.save();

                            SpeedAlertDialog.setSpeedAlertMode(tmp_choice);
                            SpeedAlertDialog.setSpeedAlertValInfo(km_str, mph_str);

                            // Only 0 (km/h) and 1 (mph) show a limit. Any other choice shows the
                            // off string.
                            if(tmp_choice == 0) {
                                    UpdateSummary(ENUM_INI_CATEGORY.E_SPEEDALERT, (km_str + " Km/h"),  -1);
                                } else if(tmp_choice == 1) {
                                    UpdateSummary(ENUM_INI_CATEGORY.E_SPEEDALERT, (mph_str + " Mph"),  -1);
                                } else {
                                    UpdateSummary(ENUM_INI_CATEGORY.E_SPEEDALERT, getString(R.string.off),  -1);
                                }
                        }

                        return true;
                    }
                });
            }

            if(ENABLE_USER_INFO_FEATURE == true) {
                mUserInfoDialog.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                    @Override
                    public boolean onPreferenceChange(Preference preference, Object newValue) {
                        String tmpStrVal = newValue.toString();

                        if (tmpStrVal != null) {
                            iniConfig.setStringProperty("Tab3", "userString", tmpStrVal);
                            iniConfig.save();

                            mUserInfoDialog.setUsertInfo(tmpStrVal);
                            UpdateSummary(ENUM_INI_CATEGORY.E_USERINFO, tmpStrVal, -1);
                        }
                        return true;
                    }
                });
            }

            // Language Selector
            if(ENABLE_LANGUAGE == true && LanguageList != null) {
                LanguageList.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                    @Override
                    public boolean onPreferenceChange(Preference preference, Object newValue) {
                        String val = newValue.toString();

                        // val is an index into R.array.language_string. A non-numeric or
                        // out-of-range value throws during the lookup, before either section is
                        // written.
                        int index = Integer.valueOf(val);
                        String[] languageString = getResources().getStringArray(R.array.language_string);
                        String selectLanguage = languageString[index];

                        // saved under both the firmware and software sections
                        iniVersion.setStringProperty("firmware", "language", selectLanguage);
                        iniVersion.setStringProperty("software", "language", selectLanguage);
                        iniVersion.save();

                        // A new task is created for each change because an AsyncTask instance can
                        // be executed only once. The INI file is saved before the task starts.
                        LanguageAsyncTask languageAsyncTask = new LanguageAsyncTask();
                        languageAsyncTask.setLanguage(selectLanguage);
                        languageAsyncTask.execute();

                        UpdateSummary(ENUM_INI_CATEGORY.E_LanguageSelect, "", index);
                        return true;
                    }
                });
            }
        }
    }

}
