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
 * Settings screen that writes each preference change straight into the config or version ini file
 * and refreshes that item's summary.
 */
public class ConfigurationWIFI_750LWActMain extends PreferenceActivity implements View.OnClickListener, 
DialogInterface.OnClickListener, SharedPreferences.OnSharedPreferenceChangeListener, CommuDataExternalChangeListener, GlobalDefine {

	/**
	 * These are static, so they are shared by every instance. A flag changed after
	 * InitPreferenceEvent has run does not add or remove its handler.
	 */
	public static boolean ENABLE_SPEED_ALERT_FEATURE = false;
	public static boolean ENABLE_USER_INFO_FEATURE = false;
	public static boolean ENABLE_REAR_MIRROR = false;
	public static boolean ENABLE_REAR_CAMERA_BRIGHTNESS = false;
	public static boolean ENABLE_BATTERY_SAVE_MODE = false;
	public static boolean ENABLE_REAR_CAMERA_LR_INVERSION = false;
	public static boolean ENABLE_LANGUAGE = false;


	
	private boolean ENABLE_550GW_TEMPORARY = false;
	
	private String mWifiIpStr;
	private String mMacStr;
	private boolean mSaveWIFIAuthToIni = false;
	
	private int mConfMode;
	private ListPreference TimeZoneList = null;
	private ListPreference ImageSettingList = null;
	private ListPreference VideoQualityList = null;
	private ListPreference AutoRotationModeList = null;
	private ListPreference SpeedUnitList = null;
	private ListPreference NormalRecordTimeList = null;
	
	private SpeedAlertPreference SpeedAlertDialog = null;
	private SeekBarPreference BrightnessSeekBar = null;
	private SeekBarPreference BrightnessRearSeekBar = null;
	private CheckBoxPreference DefaultPlayerCheckBox = null;
	private CheckBoxPreference WifiSignalCheckerOffCheckBox = null;
	private CheckBoxPreference NormalRecordCheckBox = null;
	private CheckBoxPreference VoiceRecordCheckBox = null;
	private CheckBoxPreference DateDisplayCheckBox = null;
	private CheckBoxPreference AutoParkingCheckBox = null;
	private CheckBoxPreference LEDRecordStateCheckBox = null;
	private CheckBoxPreference LEDNormalModeColorCheckBox;
	private CheckBoxPreference LEDParkingModeColorCheckBox;
	private CheckBoxPreference SpeakerOutCheckBox = null;
	private AuthConfigurationPreference mAPAuthConfiguration = null;
	private UserInfoDialog mUserInfoDialog = null;
	private ListPreference ScreenBrightnessList = null;
	private ListPreference ScreenOnTimeList = null;
	private ListPreference RearMirrorList = null;
	private ListPreference BatterySaveModeList = null;
	private ListPreference VoltageList = null;
	private ListPreference SafetyTimeList = null;
	private ListPreference FormatPeriodList = null;
	private ListPreference RearCameraLRInvision = null;
	private INIFile iniConfig = null;
	private INIFile iniVersion = null;
	private ListPreference LanguageList = null;
	
	/**
	 * Registers this activity for shared-preference changes and attaches a handler to each
	 * control. Handlers are attached only for mode 2 (app settings) or mode 6 (device settings).
	 * Every control used in a mode must already be non-null, and the static flags are read only
	 * once, at this point.
	 */
	public void InitPreferenceEvent()
	{
		getPreferenceScreen().getSharedPreferences() 
		.registerOnSharedPreferenceChangeListener(this); 
				
		// 앱 설정
		if(mConfMode == 2)
		{
			DefaultPlayerCheckBox.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {

				@Override
				public boolean onPreferenceChange(Preference preference,
						Object newValue) {
					String val = null;
					
					// The new value is a Boolean, compared through its text. Checked stores "0"
					// and unchecked stores "1", the reverse of the box state. Most checkboxes
					// below follow this rule.
					if(newValue.toString().compareTo("true") == 0)   // 체크
					{
						val = "0";
						UpdateSummary(ENUM_INI_CATEGORY.E_BlackVuePlayer, "Enabled", 0);
					}
					else
					{
						val = "1";
						UpdateSummary(ENUM_INI_CATEGORY.E_BlackVuePlayer, "Disabled", 0);
					}

					// ini 파일 값 수정
					WriteDefaultPlayerConfig(val);

					// Returning true lets the preference keep the new value. Every handler here
					// returns true, even when it ignores its input.
					return true;
				}
			});
			
			WifiSignalCheckerOffCheckBox.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {

				@Override
				public boolean onPreferenceChange(Preference preference,
						Object newValue) {
					String val = null;
					
					if(newValue.toString().compareTo("true") == 0)   // 체크
					{
						val = "0";
						UpdateSummary(ENUM_INI_CATEGORY.E_BlackVueWiFiSignal, "Enabled", 0);
					}
					else
					{
						val = "1";
						UpdateSummary(ENUM_INI_CATEGORY.E_BlackVueWiFiSignal, "Disabled", 0);
					}

					// ini 파일 값 수정
					WriteWIFISignalCheckerConfig(val);

					return true;
				}
			});
			
			AutoRotationModeList.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {

				@Override
				public boolean onPreferenceChange(Preference preference,
						Object newValue) {
					String val = newValue.toString();
					
					// "0" and "1" pass through unchanged. Any other value is stored as "2"
					// (Vertical).
					if(val.compareTo("0") == 0)
					{
						val = "0";
						UpdateSummary(ENUM_INI_CATEGORY.E_AppAutoRotation, "Auto", 0);
					}
					else if(val.compareTo("1") == 0)
					{
						val = "1";
						UpdateSummary(ENUM_INI_CATEGORY.E_AppAutoRotation, "Horizontal", 0);
					}
					else
					{
						val = "2";
						UpdateSummary(ENUM_INI_CATEGORY.E_AppAutoRotation, "Vertical", 0);
					}
					

					// ini 파일 값 수정
					WriteAutoRotationCheckerConfig(val);

					return true;
				}
			});
		}
		
		
		// 블랙박스 설정
		if(mConfMode == 6)
		{
			// 시간대 설정
			TimeZoneList.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {

				@Override
				public boolean onPreferenceChange(Preference preference,
						Object newValue) {
					String val = newValue.toString();
					
					// Each list handler sets the key, saves the file, then parses the value for
					// the summary. A non-numeric value therefore throws only after the ini is
					// already saved.
					iniConfig.setStringProperty("Tab1", "TimeZone", val);
					iniConfig.save();
					
					UpdateSummary(ENUM_INI_CATEGORY.E_TimeZone, "", Integer.parseInt(val));
					
					return true;
				}
			});
			
			// 차량 조명 환경 설정
			ImageSettingList.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {

				@Override
				public boolean onPreferenceChange(Preference preference,
						Object newValue) {
					String val = newValue.toString();
					
					iniConfig.setStringProperty("Tab1", "ImageSetting", val);
					iniConfig.save();
					
					UpdateSummary(ENUM_INI_CATEGORY.E_ImageSetting, "", Integer.parseInt(val));
					
					return true;
				}
			});
			
			// 화면 밝기 설정
			BrightnessSeekBar.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {

				@Override
				public boolean onPreferenceChange(Preference preference,
						Object newValue) {
					String val = newValue.toString();
					
					
					
					// The summary is parsed before the save here, so a non-numeric value throws
					// before the ini is touched. The list handlers save first and parse
					// afterwards.
					UpdateSummary(ENUM_INI_CATEGORY.E_Brightness, "", Integer.parseInt(val));
					
					int value = Integer.parseInt(val);
					// The seek bar value is one higher than the stored value. For example, slider
					// 3 is saved as "2". The summary receives the unshifted slider value.
					String num_str = Integer.toString(value - 1);
					
					iniConfig.setStringProperty("Tab1", "Brightness", num_str);
					iniConfig.save();
					
					return true;
				}
			});
			
			
			// 후방 카메라 화면 밝기 설정
			if(ENABLE_REAR_CAMERA_BRIGHTNESS == true)
			{
				BrightnessRearSeekBar.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {

					@Override
					public boolean onPreferenceChange(Preference preference,
							Object newValue) {
						String val = newValue.toString();

						UpdateSummary(ENUM_INI_CATEGORY.E_Brightness_Rear, "", Integer.parseInt(val));
						
						int value = Integer.parseInt(val);
						String num_str = Integer.toString(value - 1);
						
						iniConfig.setStringProperty("Tab1", "RearBrightness", num_str);
						iniConfig.save();
						
						return true;
					}
				});
			}
			
			
			
			// 영상 녹화 품질 설정
			if(ENABLE_550GW_TEMPORARY == false)
			{
				VideoQualityList.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {

					@Override
					public boolean onPreferenceChange(Preference preference,
							Object newValue) {
						String val = newValue.toString();
						
						// VIDEO 보기 포맷.
						if(Integer.parseInt(val) == 3)
						{
							iniConfig.setStringProperty("Tab1","PROFILETYPE", "0");
						}
						else
						{
							iniConfig.setStringProperty("Tab1","PROFILETYPE", "1");
						}
						
						iniConfig.setStringProperty("Tab1", "VideoQuality", val);
						iniConfig.save();
						
						UpdateSummary(ENUM_INI_CATEGORY.E_VideoQuality, "", Integer.parseInt(val));
						
						return true;
					}
				});
			}
			
			// Normal 녹화 설정
			NormalRecordCheckBox.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {

				@Override
				public boolean onPreferenceChange(Preference preference,
						Object newValue) {
					String val = null;
					
					if(newValue.toString().compareTo("true") == 0)   // 체크
					{
						val = "0";
						UpdateSummary(ENUM_INI_CATEGORY.E_NormalRecord, "Enabled", 0);
					}
					else
					{
						val = "1";
						UpdateSummary(ENUM_INI_CATEGORY.E_NormalRecord, "Disabled", 0);
					}
					
					iniConfig.setStringProperty("Tab1", "NormalRecord", val);
					iniConfig.save();

					return true;
				}
			});
			
			// Normal 녹화 시 음성 녹음 설정
			VoiceRecordCheckBox.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {

				@Override
				public boolean onPreferenceChange(Preference preference,
						Object newValue) {
					String val = null;
					
					if(newValue.toString().compareTo("true") == 0)   // 체크
					{
						val = "0";
						UpdateSummary(ENUM_INI_CATEGORY.E_VoiceRecord, "Enabled", 0);
					}
					else
					{
						val = "1";
						UpdateSummary(ENUM_INI_CATEGORY.E_VoiceRecord, "Disabled", 0);
					}
					
					iniConfig.setStringProperty("Tab1", "VoiceRecord", val);
					iniConfig.save();
							
					return true;
				}
			});
			
			// 화면에 날짜 표시 설정
			DateDisplayCheckBox.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {

				@Override
				public boolean onPreferenceChange(Preference preference,
						Object newValue) {
					String val = null;
					
					if(newValue.toString().compareTo("true") == 0)   // 체크
					{
						val = "0";
						UpdateSummary(ENUM_INI_CATEGORY.E_DateDisplay, "Enabled", 0);
					}
					else
					{
						val = "1";
						UpdateSummary(ENUM_INI_CATEGORY.E_DateDisplay, "Disabled", 0);
					}
					
					iniConfig.setStringProperty("Tab1", "DateDisplay", val);
					iniConfig.save();
					
					return true;
				}
			});
			
			// 속도 단위 설정
			SpeedUnitList.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {

				@Override
				public boolean onPreferenceChange(Preference preference,
						Object newValue) {
					String val = newValue.toString();
					
					iniConfig.setStringProperty("Tab1", "SpeedUnit", val);
					iniConfig.save();
					
					UpdateSummary(ENUM_INI_CATEGORY.E_SpeedUnit, "", Integer.parseInt(val));
					
					return true;
				}
			});
			
			// 일반 녹화 시간 설정
			NormalRecordTimeList.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {

				@Override
				public boolean onPreferenceChange(Preference preference,
						Object newValue) {
					String val = newValue.toString();
					
					iniConfig.setStringProperty("Tab1", "NormalRecordTime", val);
					// One choice sets both the normal and the event record time to the same value.
					iniConfig.setStringProperty("Tab1", "EventRecordTime", val);
					iniConfig.save();
					
					UpdateSummary(ENUM_INI_CATEGORY.E_NormalRecordTime, val, 0);
					
					return true;
				}
			});
			
			// 자동 주차 모드 설정
			AutoParkingCheckBox.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {

				@Override
				public boolean onPreferenceChange(Preference preference,
						Object newValue) {
					String val = null;
					
					if(newValue.toString().compareTo("true") == 0)   // 체크
					{
						val = "0";
						UpdateSummary(ENUM_INI_CATEGORY.E_AutoParking, "Enabled", 0);
					}
					else
					{
						val = "1";
						UpdateSummary(ENUM_INI_CATEGORY.E_AutoParking, "Disabled", 0);
					}
					
					iniConfig.setStringProperty("Tab1", "AutoParking", val);
					iniConfig.save();		

					return true;
				}
			});
			
			
			// LED 녹화 상태 설정
			LEDRecordStateCheckBox.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {

				@Override
				public boolean onPreferenceChange(Preference preference,
						Object newValue) {
					String val = null;
					
					// This key is the opposite of the other checkboxes: checked stores "1" and
					// unchecked stores "0".
					if(newValue.toString().compareTo("true") == 0)   // 체크
					{
						val = "1";
						UpdateSummary(ENUM_INI_CATEGORY.E_LED2, "Enabled", 0);
					}
					else
					{
						val = "0";
						UpdateSummary(ENUM_INI_CATEGORY.E_LED2, "Disabled", 0);
					}
					
					
					// LED 정보 ini 파일 값 수정
					iniConfig.setStringProperty("Tab3", "LED2", val);
					iniConfig.save();
		
					return true;
				}
			});


			// LED 일반 모드 설정
			LEDNormalModeColorCheckBox.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {

				@Override
				public boolean onPreferenceChange(Preference preference,
						Object newValue) {
					String val = null;
					
					// Checked stores "0", but unchecked stores "7" rather than "1".
					if(newValue.toString().compareTo("true") == 0)   // 체크
					{
						val = "0";
						UpdateSummary(ENUM_INI_CATEGORY.E_NORMALCOLOR, "Enabled", 0);
					}
					else
					{
						val = "7";
						UpdateSummary(ENUM_INI_CATEGORY.E_NORMALCOLOR, "Disabled", 0);
					}
					
					// LED 정보 ini 파일 값 수정
					iniConfig.setStringProperty("Tab3", "NORMALCOLOR", val);
					iniConfig.save();
									
					return true;
				}
			});
			
			// LED 파킹 모드 설정
			LEDParkingModeColorCheckBox.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {

				@Override
				public boolean onPreferenceChange(Preference preference,
						Object newValue) {
					String val = null;
					
					// Same encoding as NORMALCOLOR: checked "0", unchecked "7".
					if(newValue.toString().compareTo("true") == 0)   // 체크
					{
						val = "0";
						UpdateSummary(ENUM_INI_CATEGORY.E_PARKINGCOLOR, "Enabled", 0);
					}
					else
					{
						val = "7";
						UpdateSummary(ENUM_INI_CATEGORY.E_PARKINGCOLOR, "Disabled", 0);
					}
					
					// LED 정보 ini 파일 값 수정
					iniConfig.setStringProperty("Tab3", "PARKINGCOLOR", val);
					iniConfig.save();
									
					return true;
				}
			});
			
			// 스피커 출력 설정
			SpeakerOutCheckBox.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {

				@Override
				public boolean onPreferenceChange(Preference preference,
						Object newValue) {
					String val = null;
					
					if(newValue.toString().compareTo("true") == 0)   // 체크
					{
						val = "0";
						UpdateSummary(ENUM_INI_CATEGORY.E_SPEAKEROUT, "Enabled", 0);
					}
					else
					{
						val = "1";
						UpdateSummary(ENUM_INI_CATEGORY.E_SPEAKEROUT, "Disabled", 0);
					}
					
					// 스피커 정보 ini 파일 값 수정
					iniConfig.setStringProperty("Tab3", "SPEAKER", val);
					iniConfig.save();
									
					return true;
				}
			});
			
			
			// AP 인증 설정
			mAPAuthConfiguration.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {

				@Override
				public boolean onPreferenceChange(Preference preference,
						Object newValue) {
					// The value arrives as "id####password". Java's split drops trailing empty
					// pieces, so an empty password gives one piece and the change is ignored with
					// nothing written. An empty id ("####pw") still gives two pieces and takes the
					// empty-id branch below.
					String tmpArray[] = newValue.toString().split("####");

					if(tmpArray.length != 2)
					{
						return true;
					}
					
					if(tmpArray[1] == null)
					{
						return true;
					}

					String id_str = tmpArray[0];
					String pass_str = tmpArray[1];
					
					// 문자 암호화
					PittaCrypto tmp_crypt = new PittaCrypto();
					// Only the encoded password goes into the ini. The preference itself is given
					// the plain password for display.
					String encoded_str = tmp_crypt.PittaEncode(pass_str);
					
					// ini 파일에 데이터 수정 ("Wifi")
					if(mWifiIpStr != null)
					{						
						// The shown SSID is built from the firmware model and the last six hex
						// digits of the MAC. For example, MAC 00:11:22:aa:bb:cc becomes
						// "001122aabbcc", then "aabbcc", then "DR" + model + "-AABBCC".
						// substring(6) throws if fewer than six characters remain after removing
						// the colons.
						String tmpFWModel = iniVersion.getStringProperty("firmware", "model");
						String mac_tail_str = mMacStr.replace(":", "");						
						mac_tail_str = mac_tail_str.substring(6);						
						String ap_ssid_name = "DR"+tmpFWModel+"-"+mac_tail_str.toUpperCase();
						
						
						// With an empty id, the ini stores an empty ap_ssid, while the preference
						// shows the MAC-based name built above. The ini and the on-screen name
						// therefore differ on purpose.
						if(id_str == null || id_str.compareTo("") == 0)    // id가 없다면 mac 기반 ssid 이름을 표시
						{
							iniConfig.setStringProperty("Wifi", "ap_ssid", "");
							iniConfig.setStringProperty("Wifi", "ap_pw", encoded_str);
							iniConfig.save();
							
							mAPAuthConfiguration.setAuthInfo(ap_ssid_name, pass_str);
							// Every accepted change sets this flag, whichever branch stored the
							// SSID.
							mSaveWIFIAuthToIni = true;
						}
						else
						{
							iniConfig.setStringProperty("Wifi", "ap_ssid", id_str);
							iniConfig.setStringProperty("Wifi", "ap_pw", encoded_str);
							iniConfig.save();
							
							mAPAuthConfiguration.setAuthInfo(id_str, pass_str);
							mSaveWIFIAuthToIni = true;
						}
					}
					else
					{
						iniConfig.setStringProperty("Wifi", "ap_ssid", id_str);
						iniConfig.setStringProperty("Wifi", "ap_pw", encoded_str);
						iniConfig.save();
						
						mAPAuthConfiguration.setAuthInfo(id_str, pass_str);
						mSaveWIFIAuthToIni = true;
					}
					
					return true;
				}
			});
					
			// 속도 제한 기능
			if(ENABLE_SPEED_ALERT_FEATURE == true)
			{
				SpeedAlertDialog.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {

					@Override
					public boolean onPreferenceChange(Preference preference,
							Object newValue) {
						// The value arrives as "choice####km####mph", and exactly three pieces are
						// required. Because split drops trailing empty pieces, an empty mph value
						// gives two pieces and the whole change is ignored. The empty-mph default
						// below is therefore reached only through the middle or first pieces.
						String tmpArray[] = newValue.toString().split("####");
	
						if(tmpArray.length != 3)
						{
							return true;
						}
						
						if(tmpArray[1] == null)
						{
							return true;
						}
	
						String choice_str = tmpArray[0];
						String km_str  	  = tmpArray[1];
						String mph_str 	  = tmpArray[2];
						int tmp_choice;
						
						if(km_str == null || km_str.equals("")) km_str = "0";
						if(mph_str == null || mph_str.equals(""))  mph_str = "0";
						// An empty choice falls back to "2". The summary below shows any choice
						// other than 0 or 1 as off. Integer.valueOf throws on non-numeric text
						// after these defaults.
						if(choice_str == null || choice_str.equals(""))  choice_str = "2";
						
						tmp_choice = Integer.valueOf(choice_str);
	
						// SPEEDALERT 정보 ini 파일 값 수정
						iniConfig.setStringProperty("Tab2", "kmLimit", km_str);
						iniConfig.setStringProperty("Tab2", "mileLimit", mph_str);
						iniConfig.setStringProperty("Tab2", "SpeedAlert", choice_str);
						iniConfig.save();
						
						SpeedAlertDialog.setSpeedAlertMode(tmp_choice);
						SpeedAlertDialog.setSpeedAlertValInfo(km_str, mph_str);
						
						// Choice 0 shows the km limit and 1 shows the mph limit. Both limits are
						// saved whatever the choice is.
						if(tmp_choice == 0)
						{
							UpdateSummary(ENUM_INI_CATEGORY.E_SPEEDALERT, km_str + " Km/h", -1);
						}
						else if(tmp_choice == 1)
						{
							UpdateSummary(ENUM_INI_CATEGORY.E_SPEEDALERT, mph_str + " Mph", -1);
						}
						else
						{
							UpdateSummary(ENUM_INI_CATEGORY.E_SPEEDALERT, getString(R.string.off), -1);
						}
						
						return true;
					}
				});
			}
						
			// 사용자 정보 기능			
			if(ENABLE_USER_INFO_FEATURE == true)
			{
				mUserInfoDialog.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {

					@Override
					public boolean onPreferenceChange(Preference preference,
							Object newValue) {
						String tmpStrVal = newValue.toString();

						if(tmpStrVal == null) return true;

						iniConfig.setStringProperty("Tab3", "userString", tmpStrVal);
						iniConfig.save();

						mUserInfoDialog.setUsertInfo(tmpStrVal);
						UpdateSummary(ENUM_INI_CATEGORY.E_USERINFO, tmpStrVal, -1);

						return true;
					}
				});
			}
			
		
			// 화면 밝기 설정
			ScreenBrightnessList.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {

				@Override
				public boolean onPreferenceChange(Preference preference,
						Object newValue) {
					String val = newValue.toString();
					
					iniConfig.setStringProperty("LCD", "ScreenBright", val);
					iniConfig.save();
					
					UpdateSummary(ENUM_INI_CATEGORY.E_ScreenBrightness, "", Integer.parseInt(val));
					
					return true;
				}
			});
			
			// 화면 On Time 설정
			ScreenOnTimeList.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
				
				@Override
				public boolean onPreferenceChange(Preference preference,
						Object newValue) {
					String val = newValue.toString();
					
					iniConfig.setStringProperty("LCD", "ScreenOnTime", val);
					iniConfig.save();
					
					UpdateSummary(ENUM_INI_CATEGORY.E_ScreenOnTime, "", Integer.parseInt(val));
					
					return true;
				}
			});
			
			
			// 후방 카메라 상하 대칭 설정
			if(ENABLE_REAR_MIRROR == true)
			{
				RearMirrorList.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
					
					@Override
					public boolean onPreferenceChange(Preference preference,
							Object newValue) {
						String val = newValue.toString();
						
						iniConfig.setStringProperty("LCD", "RearMirror", val);
						iniConfig.save();
						
						UpdateSummary(ENUM_INI_CATEGORY.E_RearMirror, "", Integer.parseInt(val));
						
						return true;
					}
				});	
			}
			
			
			// 배터리 세이브 설정
			if(ENABLE_BATTERY_SAVE_MODE == true)
			{
				BatterySaveModeList.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
					
					@Override
					public boolean onPreferenceChange(Preference preference,
							Object newValue) {
						String val = newValue.toString();
						
						iniConfig.setStringProperty("Safty", "BatterySave", val);
						iniConfig.save();
						
						UpdateSummary(ENUM_INI_CATEGORY.E_BatterySaveMode, "", Integer.parseInt(val));

						int select = Integer.parseInt(val);
						
						// Option 0 turns battery save mode on, and every other option turns it
						// off. The ini is saved before the mode changes.
						if(select == 0)
						{
							enableBatterySaveMode(true);
						}
						else
						{
							enableBatterySaveMode(false);
						}

						return true;
					}
				});
			}
			
			
			// Voltage 설정
			VoltageList.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
				
				@Override
				public boolean onPreferenceChange(Preference preference,
						Object newValue) {
					String val = newValue.toString();
					
					iniConfig.setStringProperty("Safty", "Voltage", val);
					iniConfig.save();
					
					UpdateSummary(ENUM_INI_CATEGORY.E_SafetyVoltage, "", Integer.parseInt(val));

					return true;
				}
			});
			
			
			// Safety 시간 설정
			SafetyTimeList.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
				
				@Override
				public boolean onPreferenceChange(Preference preference,
						Object newValue) {
					String val = newValue.toString();
					
					iniConfig.setStringProperty("Safty", "Time", val);
					iniConfig.save();
					
					UpdateSummary(ENUM_INI_CATEGORY.E_SafetyTime, "", Integer.parseInt(val));
					
					return true;
				}
			});
			
			
			// Safety 포맷 주기
			FormatPeriodList.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
				
				@Override
				public boolean onPreferenceChange(Preference preference,
						Object newValue) {
					String val = newValue.toString();
					
					iniConfig.setStringProperty("Safty", "FormatPeriod", val);
					iniConfig.save();
					
					UpdateSummary(ENUM_INI_CATEGORY.E_SafetyFormatPeriod, "", Integer.parseInt(val));
					
					return true;
				}
			});
			
			
			// 후방 카메라 좌우 대칭 설정
			if(ENABLE_REAR_CAMERA_LR_INVERSION == true)
			{
				RearCameraLRInvision.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
					
					@Override
					public boolean onPreferenceChange(Preference preference,
							Object newValue) {
						String val = newValue.toString();
						
						iniConfig.setStringProperty("LCD", "SubMirror", val);
						iniConfig.save();
						
						UpdateSummary(ENUM_INI_CATEGORY.E_RearLRInversion, "", Integer.parseInt(val));
						
						return true;
					}
				});
			}
			
			
			// 언어 설정
			if((ENABLE_LANGUAGE == true) && (LanguageList != null))
			{
				LanguageList.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
					
					@Override
					public boolean onPreferenceChange(Preference preference,
							Object newValue) {
						String val = newValue.toString();
						// The list value is used as an index into language_string. A value outside
						// that array throws after nothing has been written. The language name, not
						// the index, is what gets stored.
						int index = Integer.valueOf(val);

						String languageString[] = getResources().getStringArray(R.array.language_string);
						String selectLanguage = languageString[index];

						/**
						 * iniVersion 에 firmware, software 모두 값을 동일하게 설정한다.
						 */
						iniVersion.setStringProperty("firmware", "language", selectLanguage);
						iniVersion.setStringProperty("software", "language", selectLanguage);
						iniVersion.save();

						// The task starts only after both version keys are saved, so it runs on
						// the already persisted language.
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
