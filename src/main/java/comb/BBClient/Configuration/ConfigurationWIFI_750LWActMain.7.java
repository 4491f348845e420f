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
 * A preference screen that loads device settings from the config and version ini files into its
 * widgets and their summaries.
 */
public class ConfigurationWIFI_750LWActMain extends PreferenceActivity implements View.OnClickListener, 
																						DialogInterface.OnClickListener,
																						SharedPreferences.OnSharedPreferenceChangeListener,
																						CommuDataExternalChangeListener,
																						GlobalDefine
{
	private static final String TAG = ConfigurationWIFI_750LWActMain.class.getSimpleName();
	
	////////////////////////////////////////////////////////////////////////////////////////////////////////
	//// Values of FEATURE
	public static boolean ENABLE_SPEED_ALERT_FEATURE = false; 
	public static boolean ENABLE_USER_INFO_FEATURE = false;
	public static boolean ENABLE_REAR_MIRROR = false;
	public static boolean ENABLE_REAR_CAMERA_BRIGHTNESS = false;
	public static boolean ENABLE_BATTERY_SAVE_MODE = false;
	public static boolean ENABLE_REAR_CAMERA_LR_INVERSION = false;
	public static boolean ENABLE_LANGUAGE = false;
	
	private String mWifiIpStr;
	private String mMacStr;
	private int mConfMode;
	private String mNetConfigIniPath;
	private String mSDConfigIniPath;
	private CheckBoxPreference LEDNormalModeColorCheckBox;
	private CheckBoxPreference LEDParkingModeColorCheckBox;
		
	private ListPreference TimeZoneList;
	private ListPreference ImageSettingList;
	private ListPreference VideoQualityList;
	private SeekBarPreference BrightnessSeekBar;
	private SeekBarPreference BrightnessRearSeekBar;
	private CheckBoxPreference DefaultPlayerCheckBox;
	private CheckBoxPreference WifiSignalCheckerOffCheckBox;
	private ListPreference AutoRotationModeList;
	private CheckBoxPreference NormalRecordCheckBox;
	private CheckBoxPreference VoiceRecordCheckBox;
	private CheckBoxPreference DateDisplayCheckBox;
	private ListPreference SpeedUnitList;
	private ListPreference NormalRecordTimeList;
	private CheckBoxPreference AutoParkingCheckBox;
	private SeekBarPreference NormalGSensorTopBottomSeekBar;
	private SeekBarPreference NormalGSensorLeftRightSeekBar;
	private SeekBarPreference NormalGSensorFrontBackSeekBar;
	private SeekBarPreference ParkingGSensorTopBottomSeekBar;
	private SeekBarPreference ParkingGSensorLeftRightSeekBar;
	private SeekBarPreference ParkingGSensorFrontBackSeekBar;
	private SeekBarPreference MotionDetectionSeekBar;
	private SpeedAlertPreference SpeedAlertDialog;
	private CheckBoxPreference LEDRecordStateCheckBox;
	private CheckBoxPreference SpeakerOutCheckBox;
	private SeekBarPreference VolumeSeekBar;
	private AuthConfigurationPreference mAPAuthConfiguration;
	private UserInfoDialog mUserInfoDialog;
	private ListPreference ScreenBrightnessList;
	private ListPreference ScreenOnTimeList;
	private ListPreference RearMirrorList;
	private ListPreference BatterySaveModeList;
	private ListPreference VoltageList;
	private ListPreference SafetyTimeList;
	private ListPreference FormatPeriodList;
	private ListPreference RearCameraLRInvision;
	private INIFile iniConfig = null;
	private INIFile iniVersion = null;
	private ListPreference LanguageList;
	
	/**
	 * While this is false, VideoQuality is read and applied.
	 */
	private boolean ENABLE_550GW_TEMPORARY = false;
	
	
	/**
	 * Returns 0 when every shown value was applied and -2 as soon as one numeric ini value falls
	 * outside its range. Settings after the failing one keep whatever state they had, so moving a
	 * block changes which preferences are left unset. Integer.parseInt throws
	 * NumberFormatException on a missing (null) or non-numeric value, and compareTo on a missing
	 * flag throws NullPointerException. Only mConfMode 2 and 6 read anything.
	 */
	public int InitDynamicPreference()
	{
		File tmp_file;
		
		// Reload Data Sources
		if(mWifiIpStr != null)
		{
			tmp_file = new File(mNetConfigIniPath);
			tmp_file.exists();
			iniConfig = new INIFile(tmp_file.getPath());
		}
		else
		{
			iniConfig = new INIFile(mSDConfigIniPath);
		}
		
		// App-side settings
		if (mConfMode == 2)
		{
			// Read default player info
			String BlackVuePlayer = ReadDefaultPlayerConfig();
			DefaultPlayerCheckBox = (CheckBoxPreference)getPreferenceScreen().findPreference("BlackVuePlayer");
			
			// In this ini the flags are inverted: "0" means enabled. A null or any other value
			// leaves the box unchecked.
			if(BlackVuePlayer != null && BlackVuePlayer.compareTo("0") == 0)
			{
				DefaultPlayerCheckBox.setChecked(true);
				UpdateSummary(ENUM_INI_CATEGORY.E_BlackVuePlayer, "Enabled", 0);
			}
			else
			{
				DefaultPlayerCheckBox.setChecked(false);	
				UpdateSummary(ENUM_INI_CATEGORY.E_BlackVuePlayer, "Disabled", 0);
			}
			
			// Read WIFI Signal checker on/off mode info
			String WifiSignal = ReadWIFISignalCheckerConfig();
			WifiSignalCheckerOffCheckBox = (CheckBoxPreference)getPreferenceScreen().findPreference("WIFISignalChecker");
			
			// "1" means the signal checker is off. A missing value counts as on.
			if(WifiSignal != null && WifiSignal.compareTo("1") == 0)
			{
				WifiSignalCheckerOffCheckBox.setChecked(false);
				UpdateSummary(ENUM_INI_CATEGORY.E_BlackVueWiFiSignal, "Disabled", 0);
			}
			else
			{
				WifiSignalCheckerOffCheckBox.setChecked(true);	
				UpdateSummary(ENUM_INI_CATEGORY.E_BlackVueWiFiSignal, "Enabled", 0);
			}
			
			// AppAutoRotation
			String autoRotation = ReadAutoRotationCheckerConfig();
			AutoRotationModeList = (ListPreference)getPreferenceScreen().findPreference("AutoRotationList");

			// Index 0 is Auto, 1 is Horizontal and 2 is Vertical. A missing value throws inside
			// parseInt before the range check.
			int tmp_data_index = Integer.parseInt(autoRotation);
			if(tmp_data_index < 0 || tmp_data_index > 2)
				return -2;
			AutoRotationModeList.setValueIndex(tmp_data_index);
			if(autoRotation.compareTo("2") == 0)
			{				
				UpdateSummary(ENUM_INI_CATEGORY.E_AppAutoRotation, "Vertical", 0);
			}
			else if (autoRotation.compareTo("1") == 0)
			{
				UpdateSummary(ENUM_INI_CATEGORY.E_AppAutoRotation, "Horizontal", 0);
			}
			else
			{
				UpdateSummary(ENUM_INI_CATEGORY.E_AppAutoRotation, "Auto", 0);
			}
		}
			
		// Device settings read from the config ini
		if (mConfMode == 6)
		{			
			String TimeZone = iniConfig.getStringProperty("Tab1", "TimeZone");
			String ImageSetting = iniConfig.getStringProperty("Tab1", "ImageSetting");
			String Brightness = iniConfig.getStringProperty("Tab1", "Brightness");
			String BrightnessRear = iniConfig.getStringProperty("Tab1", "RearBrightness");
			String NormalRecord = iniConfig.getStringProperty("Tab1", "NormalRecord");
			String VoiceRecord = iniConfig.getStringProperty("Tab1", "VoiceRecord");
			String DateDisplay = iniConfig.getStringProperty("Tab1", "DateDisplay");
			String SpeedUnit = iniConfig.getStringProperty("Tab1", "SpeedUnit");
			String NormalRecordTime = iniConfig.getStringProperty("Tab1", "NormalRecordTime");
			iniConfig.getStringProperty("Tab1", "EventRecordTime");
			iniConfig.getStringProperty("Tab1", "StorageSetting");
			String AutoParking = iniConfig.getStringProperty("Tab1", "AutoParking");
			
			///// [Image Settings]
			////// TimeZone
			int tmp_data_index = Integer.parseInt(TimeZone);
			// The time zone list has 399 entries (indexes 0..398).
			if(tmp_data_index < 0 || tmp_data_index > 398)
				return -2;
			TimeZoneList.setValueIndex(tmp_data_index);
			UpdateSummary(ENUM_INI_CATEGORY.E_TimeZone, "", tmp_data_index);
			////// Language
			if(ENABLE_LANGUAGE)
			{
				String tmpLang = iniVersion.getStringProperty("firmware", "language");
				String[] languageString = getResources().getStringArray(R.array.language_string);
				// If the firmware language matches no entry, index stays 0 and LanguageList is not
				// changed, yet the summary is still built from index 0. iniVersion must already be
				// loaded, and a missing language key throws on equals.
				int index = 0;
				int count = languageString.length;
				for(int i = 0; i < count; i++)
				{
					if(tmpLang.equals(languageString[i]))
					{
						index = i;
						LanguageList.setValueIndex(index);
						break;
					}
				}
				UpdateSummary(ENUM_INI_CATEGORY.E_LanguageSelect, "", index);
			}
			
			////// Image Setting
			tmp_data_index = Integer.parseInt(ImageSetting);
			if(tmp_data_index < 0 || tmp_data_index > 3)
				return -2;
			ImageSettingList.setValueIndex(tmp_data_index);
			UpdateSummary(ENUM_INI_CATEGORY.E_ImageSetting, "", tmp_data_index);

			if(ENABLE_550GW_TEMPORARY == false)
			{
				////// Video Quality
				String VideoQuality = iniConfig.getStringProperty("Tab1", "VideoQuality");
				// A missing VideoQuality key falls back to index 2 instead of failing. A present
				// but out-of-range value still returns -2.
				if(VideoQuality != null)
				{
					tmp_data_index = Integer.parseInt(VideoQuality);
					if(tmp_data_index < 0 || tmp_data_index > 3)
						return -2;
				}
				else
				{
					tmp_data_index = 2;
				}
				VideoQualityList.setValueIndex(tmp_data_index);
				UpdateSummary(ENUM_INI_CATEGORY.E_VideoQuality, "", tmp_data_index);
			}
			////// Brightness
			tmp_data_index = Integer.parseInt(Brightness);
			if(tmp_data_index < 0 || tmp_data_index > 4)
				return -2;
			// The ini stores brightness as 0..4 but the seek bar position is 1..5. For example "0"
			// becomes 1 and "4" becomes 5, and the summary also receives the shifted value.
			tmp_data_index++;
			BrightnessSeekBar.setPos(tmp_data_index);
			UpdateSummary(ENUM_INI_CATEGORY.E_Brightness, "", tmp_data_index);
			
			////// Rear Camaera Brightness
			if(ENABLE_REAR_CAMERA_BRIGHTNESS)
			{
				tmp_data_index = Integer.parseInt(BrightnessRear);
				if(tmp_data_index < 0 || tmp_data_index > 4)
					return -2;
				tmp_data_index++;
				BrightnessRearSeekBar.setPos(tmp_data_index);
				UpdateSummary(ENUM_INI_CATEGORY.E_Brightness_Rear, "", tmp_data_index);
			}
			////// Normal Record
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
			
			////// Voice Record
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
			
			////// Date Display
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
			
			////// Speed Unit
			tmp_data_index = Integer.parseInt(SpeedUnit);
			if(tmp_data_index < 0 || tmp_data_index > 2)
				return -2;
			SpeedUnitList.setValueIndex(tmp_data_index);
			UpdateSummary(ENUM_INI_CATEGORY.E_SpeedUnit, "", tmp_data_index);
			
			///// [Storage]
			////// Normal Record Time
			tmp_data_index = Integer.parseInt(NormalRecordTime);
			if(tmp_data_index < 1 || tmp_data_index > 3)
				return -2;

			// The valid range is 1..3, not 0-based. The raw string goes to setValue rather than
			// setValueIndex, so the list's entry values must match "1".."3".
			NormalRecordTimeList.setValue(NormalRecordTime);
			UpdateSummary(ENUM_INI_CATEGORY.E_NormalRecordTime, NormalRecordTime, 0);
			
			////// Auto Parking Mode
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
			
			///// [G-Sensor]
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
			
			////// Normal G-Sensor Top/Bottom Sensitivity
			tmp_data_index = Integer.parseInt(NORMALSENSOR1);
			if(tmp_data_index < 0 || tmp_data_index > 100)
				return -2;
			// The sensitivities for every G-sensor axis and for motion detection are 0..100 and
			// are used directly as seek bar positions.
			NormalGSensorTopBottomSeekBar.setPos(tmp_data_index);
			UpdateSummary(ENUM_INI_CATEGORY.E_NORMALSENSOR1, "", tmp_data_index);
			
			////// Normal G-Sensor Left/Right Sensitivity
			tmp_data_index = Integer.parseInt(NORMALSENSOR2);
			if(tmp_data_index < 0 || tmp_data_index > 100)
				return -2;
			NormalGSensorLeftRightSeekBar.setPos(tmp_data_index);
			UpdateSummary(ENUM_INI_CATEGORY.E_NORMALSENSOR2, "", tmp_data_index);
			
			////// Normal G-Sensor Front/Back Sensitivity
			tmp_data_index = Integer.parseInt(NORMALSENSOR3);
			if(tmp_data_index < 0 || tmp_data_index > 100)
				return -2;
			NormalGSensorFrontBackSeekBar.setPos(tmp_data_index);
			UpdateSummary(ENUM_INI_CATEGORY.E_NORMALSENSOR3, "", tmp_data_index);
			
			////// Parking G-Sensor Top/Bottom Sensitivity
			tmp_data_index = Integer.parseInt(PARKINGSENSOR1);
			if(tmp_data_index < 0 || tmp_data_index > 100)
				return -2;
			ParkingGSensorTopBottomSeekBar.setPos(tmp_data_index);
			UpdateSummary(ENUM_INI_CATEGORY.E_PARKINGSENSOR1, "", tmp_data_index);
			
			///// Parking G-Sensor Left/Right Sensitivity
			tmp_data_index = Integer.parseInt(PARKINGSENSOR2);
			if(tmp_data_index < 0 || tmp_data_index > 100)
				return -2;
			ParkingGSensorLeftRightSeekBar.setPos(tmp_data_index);
			UpdateSummary(ENUM_INI_CATEGORY.E_PARKINGSENSOR2, "", tmp_data_index);
					
			////// Parking G-Sensor Front/Back Sensitivity
			tmp_data_index = Integer.parseInt(PARKINGSENSOR3);
			if(tmp_data_index < 0 || tmp_data_index > 100)
				return -2;
			ParkingGSensorFrontBackSeekBar.setPos(tmp_data_index);
			UpdateSummary(ENUM_INI_CATEGORY.E_PARKINGSENSOR3, "", tmp_data_index);
			
			////// Motion Detecton Sensitivity
			tmp_data_index = Integer.parseInt(MOTIONSENSOR);
			if(tmp_data_index < 0 || tmp_data_index > 100)
				return -2;
			MotionDetectionSeekBar.setPos(tmp_data_index);
			UpdateSummary(ENUM_INI_CATEGORY.E_MOTIONSENSOR, "", tmp_data_index);
			
			////// SpeedAlert
			if(ENABLE_SPEED_ALERT_FEATURE)
			{
				// If a key is missing, mode "2" is used and both limits default to "0". Mode 0
				// shows the km/h limit, mode 1 the mph limit, and modes 2 and 3 show "off".
				if(SpeedAlert == null) SpeedAlert = "2";
				if(kmLimit == null) kmLimit = "0";
				if(mileLimit == null) mileLimit = "0";
				
				// The mode is handed to the dialog before the 0..3 check below, so a value outside
				// that range reaches the dialog before -2 is returned.
				SpeedAlertDialog.setSpeedAlertMode(Integer.valueOf(SpeedAlert));
				SpeedAlertDialog.setSpeedAlertValInfo(kmLimit,mileLimit);

				tmp_data_index = Integer.parseInt(SpeedAlert);
				if(tmp_data_index < 0 || tmp_data_index > 3)
					return -2;
				if(tmp_data_index == 0)
				{
					UpdateSummary(ENUM_INI_CATEGORY.E_SPEEDALERT, kmLimit + " Km/h", -1);
				}
				else if(tmp_data_index ==1) 
				{
					UpdateSummary(ENUM_INI_CATEGORY.E_SPEEDALERT, mileLimit + " Mph", -1);
				}
				else
				{
					UpdateSummary(ENUM_INI_CATEGORY.E_SPEEDALERT,
							      getString(R.string.off), -1);
				}
			}
				
				
			///// [Other]
			String NORMALCOLOR = iniConfig.getStringProperty("Tab3", "NORMALCOLOR");
			String PARKINGCOLOR = iniConfig.getStringProperty("Tab3", "PARKINGCOLOR");
			String LED2 = iniConfig.getStringProperty("Tab3", "LED2");
			String SPEAKER = iniConfig.getStringProperty("Tab3", "SPEAKER");
			String VOLUME = iniConfig.getStringProperty("Tab3", "VOLUME");
			String AVOUT = iniConfig.getStringProperty("Tab3", "AVOUT");
			String UserInfo = iniConfig.getStringProperty("Tab3", "userString");
			
			////// LED Record State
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
			
			
			////// LED_Normal Mode Emit Color
			if (NORMALCOLOR.compareTo("7") == 0)
			{				
				LEDNormalModeColorCheckBox.setChecked(false);		
				UpdateSummary(ENUM_INI_CATEGORY.E_NORMALCOLOR, "Disabled", 0);
			}
			else
			{
				LEDNormalModeColorCheckBox.setChecked(true);	
				UpdateSummary(ENUM_INI_CATEGORY.E_NORMALCOLOR, "Enabled", 0);
			}
			Log.e(TAG, "NORMALCOLOR ="+NORMALCOLOR);
			
			////// LED_Parking Mode Emit Color
			if (PARKINGCOLOR.compareTo("7") == 0)
			{				
				LEDParkingModeColorCheckBox.setChecked(false);	
				UpdateSummary(ENUM_INI_CATEGORY.E_PARKINGCOLOR, "Disabled", 0);
			}
			else
			{
				LEDParkingModeColorCheckBox.setChecked(true);			
				UpdateSummary(ENUM_INI_CATEGORY.E_PARKINGCOLOR, "Enabled", 0);
			}
			Log.e(TAG, "PARKINGCOLOR ="+PARKINGCOLOR);
				
			// A missing SPEAKER key or "1" means speaker out is disabled. Any other value enables
			// it.
			if (SPEAKER != null && SPEAKER.compareTo("1") != 0)
			{
				SpeakerOutCheckBox.setChecked(true);			
				UpdateSummary(ENUM_INI_CATEGORY.E_SPEAKEROUT, "Enabled", 0);
			}
			else
			{
				SpeakerOutCheckBox.setChecked(false);	
				UpdateSummary(ENUM_INI_CATEGORY.E_SPEAKEROUT, "Disabled", 0);
			}
			
			////// Volume
			tmp_data_index = Integer.parseInt(VOLUME);
			if(tmp_data_index < 0 || tmp_data_index > 4)
				return -2;
			// Volume 0..4 goes to the seek bar unchanged, unlike brightness, which is shifted by
			// one.
			VolumeSeekBar.setPos(tmp_data_index);
			UpdateSummary(ENUM_INI_CATEGORY.E_VOLUME, "", tmp_data_index);

			////// AV OUT
			tmp_data_index = Integer.parseInt(AVOUT);
			if(tmp_data_index < 0 || tmp_data_index > 1)
				return -2;
						
			// AP Password
			PittaCrypto tmp_crypt = new PittaCrypto();
			String ap_ssid = iniConfig.getStringProperty("Wifi", "ap_ssid");
			String ap_pw = iniConfig.getStringProperty("Wifi", "ap_pw");
			// The password is decoded and the auth dialog is filled only when both ap_ssid and
			// ap_pw are present. Otherwise the dialog keeps its previous content.
			if(ap_ssid != null && ap_pw != null)
			{
				String decoded_ap_pw = tmp_crypt.PittaDecode(ap_pw);
				
				if(mWifiIpStr != null)
				{
					// The model is read only for the network config path, so iniVersion must be
					// non-null whenever mWifiIpStr is set and both Wifi keys exist.
					String tmpFWModel = iniVersion.getStringProperty("firmware", "model");
					
					if (tmpFWModel == null || tmpFWModel.compareTo("") == 0)
					{
						mAPAuthConfiguration.setAuthInfo(ap_ssid, decoded_ap_pw);
					}
					else
					{
						if(mMacStr != null && mMacStr.compareTo("") != 0)
						{
							if(ap_ssid.compareTo("") == 0)
							{
								// Empty SSID: build the default name from the model and the MAC tail
								String tmpPurifiedMacStr = mMacStr.replace(":", "");
								// Example: MAC "00:11:22:33:44:55" strips to "001122334455" and
								// keeps "334455" from offset 6, giving "DR" + model + "-334455".
								// Lower-case hex such as "aabbcc" becomes "AABBCC". substring
								// throws if fewer than 6 characters remain after the colons are
								// removed.
								String mac_tail_str = tmpPurifiedMacStr.substring(6);
								String ap_ssid_name = "DR" + tmpFWModel + "-" + mac_tail_str.toUpperCase();
								mAPAuthConfiguration.setAuthInfo(ap_ssid_name, decoded_ap_pw);
							}
							else
							{
								mAPAuthConfiguration.setAuthInfo(ap_ssid, decoded_ap_pw);
							}
						}
						else
							mAPAuthConfiguration.setAuthInfo(ap_ssid, decoded_ap_pw);
					}
				}
				else
					mAPAuthConfiguration.setAuthInfo(ap_ssid, decoded_ap_pw);
			}
			
			// User info is applied only when the feature is on and the key exists. An empty string
			// is still applied.
			if (ENABLE_USER_INFO_FEATURE && UserInfo != null)
			{
				mUserInfoDialog.setUsertInfo(UserInfo);	
				UpdateSummary(ENUM_INI_CATEGORY.E_USERINFO, UserInfo, -1);
			}
			
			/////////////////////////////////////////////////////////////////////////// [Setup Items]
			String ScreenBrightness = iniConfig.getStringProperty("LCD", "ScreenBright");
			String ScreenOnTime = iniConfig.getStringProperty("LCD", "ScreenOnTime");
			String RearMirror = iniConfig.getStringProperty("LCD", "RearMirror");
			String SubMirror = iniConfig.getStringProperty("LCD", "SubMirror");
			
			iniConfig.getStringProperty("Safty", "Temperature");
			String BatterySaveMode = iniConfig.getStringProperty("Safty", "BatterySave");
			String Voltage = iniConfig.getStringProperty("Safty", "Voltage");
			String Time = iniConfig.getStringProperty("Safty", "Time");
			String FormatPeriod = iniConfig.getStringProperty("Safty", "FormatPeriod");
			
			////// Screen Brightness
			tmp_data_index = Integer.parseInt(ScreenBrightness);
			if(tmp_data_index < 1 || tmp_data_index > 5)
				return -2;
			// Screen brightness is stored as 1..5 but the list index is 0..4. For example "3"
			// selects index 2, while UpdateSummary still gets the unshifted 3.
			ScreenBrightnessList.setValueIndex(tmp_data_index-1);
			UpdateSummary(ENUM_INI_CATEGORY.E_ScreenBrightness, "", tmp_data_index);
			
			////// Screen On Time
			tmp_data_index = Integer.parseInt(ScreenOnTime);
			if(tmp_data_index < 0 || tmp_data_index > 3)
				return -2;
			ScreenOnTimeList.setValueIndex(tmp_data_index);
			UpdateSummary(ENUM_INI_CATEGORY.E_ScreenOnTime, "", tmp_data_index);

			////// Rear Mirror
			if(ENABLE_REAR_MIRROR)
			{
				tmp_data_index = Integer.parseInt(RearMirror);
				if(tmp_data_index < 0 || tmp_data_index > 3)
					return -2;
				RearMirrorList.setValueIndex(tmp_data_index);
				UpdateSummary(ENUM_INI_CATEGORY.E_RearMirror, "", tmp_data_index);
			}
			
			////// Battery Save Mode
			if(ENABLE_BATTERY_SAVE_MODE)
			{
				tmp_data_index = Integer.parseInt(BatterySaveMode);
				if(tmp_data_index < 0 || tmp_data_index > 2)
					return -2;
				BatterySaveModeList.setValueIndex(tmp_data_index);
				UpdateSummary(ENUM_INI_CATEGORY.E_BatterySaveMode, "", tmp_data_index);
				// Index 0 enables battery save. With the feature flag off,
				// enableBatterySaveMode(true) is always called and BatterySave is never parsed.
				if(tmp_data_index == 0) enableBatterySaveMode(true);
				else enableBatterySaveMode(false);
			}
			else
			{
				enableBatterySaveMode(true);
			}
			
			////// Voltage
			tmp_data_index = Integer.parseInt(Voltage);
			if(tmp_data_index < 0 || tmp_data_index > 4)
				return -2;
			VoltageList.setValueIndex(tmp_data_index);
			UpdateSummary(ENUM_INI_CATEGORY.E_SafetyVoltage, "", tmp_data_index);
			
			////// Safety Time
			tmp_data_index = Integer.parseInt(Time);
			if(tmp_data_index < 0 || tmp_data_index > 5)
				return -2;
			SafetyTimeList.setValueIndex(tmp_data_index);
			UpdateSummary(ENUM_INI_CATEGORY.E_SafetyTime, "", tmp_data_index);
			
			////// Format Period
			tmp_data_index = Integer.parseInt(FormatPeriod);
			// Both the safety time and the format period accept 0..5, and voltage accepts 0..4.
			// The index goes straight into each list.
			if(tmp_data_index < 0 || tmp_data_index > 5)
				return -2;
			
			FormatPeriodList.setValueIndex(tmp_data_index);
			UpdateSummary(ENUM_INI_CATEGORY.E_SafetyFormatPeriod, "", tmp_data_index);

			////// Rear Inversion Setting
			if(ENABLE_REAR_CAMERA_LR_INVERSION)
			{
				tmp_data_index = Integer.parseInt(SubMirror);
				// SubMirror accepts 0..2, one fewer choice than RearMirror's 0..3.
				if(tmp_data_index < 0 || tmp_data_index > 2)
					return -2;
				RearCameraLRInvision.setValueIndex(tmp_data_index);
				UpdateSummary(ENUM_INI_CATEGORY.E_RearLRInversion, "", tmp_data_index);
			}
			
		}
		return 0;
	}
	
}
