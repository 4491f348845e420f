package comb.BBClient.Configuration;

import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.preference.PreferenceActivity;
import android.view.View;

import comb.BBClient.GlobalDefine;
import comb.BBClient.R;
import comb.commu.CommuDataExternalChangeListener;
import comb.gui.SeekBarPreference;
import comb.gui.SpeedAlertPreference;
import comb.gui.UserInfoDialog;

/**
 * Preference screen for the 750LW Wi-Fi settings. It is registered for view clicks, dialog clicks,
 * shared-preference changes and external communication data changes, and its fields hold the
 * preferences whose summaries UpdateSummary rewrites.
 */
@SuppressWarnings("deprecation")
public class ConfigurationWIFI_750LWActMain extends PreferenceActivity implements View.OnClickListener,  DialogInterface.OnClickListener, SharedPreferences.OnSharedPreferenceChangeListener, 
																CommuDataExternalChangeListener, GlobalDefine{	
		
	private ListPreference TimeZoneList  			= null;
	private ListPreference ImageSettingList  		= null;
	
	private ListPreference VideoQualityList  		= null;
				
	private ListPreference AutoRotationModeList  	= null;
	private ListPreference SpeedUnitList  			= null;
	private ListPreference NormalRecordTimeList  	= null;
	private ListPreference EventRecordTimeList  	= null;
	
	private ListPreference ScreenBrightnessList		= null;
	private ListPreference ScreenOnTimeList			= null;
	private ListPreference RearMirrorList			= null;
	
	private ListPreference BatterySaveModeList		= null;
	private ListPreference VoltageList				= null;
	private ListPreference SafetyTimeList			= null;
	private ListPreference FormatPeriodList			= null;
	
	private ListPreference RearCameraLRInvision		= null;
	
	private ListPreference LanguageList				= null;
	
	
	
	/** Declaration of the View Well */
	private SeekBarPreference BrightnessSeekBar    			= null;
	private SeekBarPreference BrightnessRearSeekBar			= null;
	
	private SeekBarPreference NormalGSensorTopBottomSeekBar = null;
	private SeekBarPreference NormalGSensorLeftRightSeekBar = null;
	private SeekBarPreference NormalGSensorFrontBackSeekBar = null;
	private SeekBarPreference ParkingGSensorTopBottomSeekBar = null;
	private SeekBarPreference ParkingGSensorLeftRightSeekBar = null;
	private SeekBarPreference ParkingGSensorFrontBackSeekBar = null;
	
	private SeekBarPreference MotionDetectionSeekBar		 = null;
		
	private SeekBarPreference VolumeSeekBar					 = null;
	
	
	private SpeedAlertPreference SpeedAlertDialog			 = null;
	
		
	
	/** Declaration of the CheckBox Well */
	private CheckBoxPreference ProfileTypeCheckBox			= null;	
	private CheckBoxPreference DefaultPlayerCheckBox		= null;	
	private CheckBoxPreference WifiSignalCheckerOffCheckBox	= null;
	
	private CheckBoxPreference NormalRecordCheckBox			= null;
	private CheckBoxPreference VoiceRecordCheckBox			= null;
	private CheckBoxPreference DateDisplayCheckBox			= null;	
	private CheckBoxPreference AutoParkingCheckBox			= null;
	
	private CheckBoxPreference LEDRecordStateCheckBox		= null;
	private CheckBoxPreference LEDNormalModeColorCheckBox;
	private CheckBoxPreference LEDParkingModeColorCheckBox;
	
	private CheckBoxPreference StartGuideCheckBox			= null;
	private CheckBoxPreference NormalRecordStartCheckBox	= null;
	private CheckBoxPreference EventRecordStartCheckBox		= null;
	private CheckBoxPreference RecordModeChangeCheckBox		= null;
	private CheckBoxPreference ParkingModeRepeatAlarmCheckBox = null;
	private CheckBoxPreference FinishGuideCheckBox			  = null;
	
	private CheckBoxPreference SpeakerOutCheckBox			= null;

	private CheckBoxPreference OnStartCheckBox				= null;
	
	private UserInfoDialog mUserInfoDialog					= null;
	
	/** Declaration of the String Well */
	private String[] PreferenceTextArray;
	
	/** Selects the alternative safety time list */
	public static boolean ENABLE_safety_time_1_052	= false;
	
	
	/** Method: RemovePreviousPreference (clears all stored preferences) */
	public void RemovePreviousPreference() {
		// This reads the shared preferences behind the whole preference screen, so clear() drops
		// every key in that store, not only this screen's.
		SharedPreferences sharedPreferences = getPreferenceScreen().getSharedPreferences();
		SharedPreferences.Editor sharedPrefsEditor = sharedPreferences.edit();
		sharedPrefsEditor.clear();
		// commit() writes synchronously before returning, so the cleared state is on disk when
		// this method ends. Its boolean result is not checked.
		sharedPrefsEditor.commit();
	}
	
	
	/** Method: UpdateSummary (요약 표기 업데이트) */
	public void UpdateSummary(ENUM_INI_CATEGORY CurrCategory, String szDataString, int Data){
		// The case labels are the values the lookup table returns for the category's ordinal, not
		// the ordinal itself. Reordering ENUM_INI_CATEGORY changes the table, not these labels. A
		// category with no matching case falls to default and leaves every summary unchanged.
		switch($SWITCH_TABLE$comb$BBClient$Configuration$ConfigurationWIFI_750LWActMain$ENUM_INI_CATEGORY()[CurrCategory.ordinal()]){
		// For checkbox, user-info and speed-alert entries the caller supplies the summary text in
		// szDataString, and Data is ignored.
		case 1: // 기본 플레이어 공급자
			DefaultPlayerCheckBox.setSummary(szDataString);
			break;
			
		case 2: // 와이파이 신호측정 사용여부
			WifiSignalCheckerOffCheckBox.setSummary(szDataString);
			break;
			
		case 3: // 수평모드 업데이트
			AutoRotationModeList.setSummary(szDataString);
			break;
			
		// In the list cases Data is a zero-based index into the resource array. For example, Data
		// 2 shows the third entry. An index below 0 or at or past the array length throws
		// ArrayIndexOutOfBoundsException.
		case 5: // 날짜시간 표기 리스트
			PreferenceTextArray = getResources().getStringArray(R.array.timezone_list);
			final String tmp_data_str = PreferenceTextArray[Data];
			TimeZoneList.setSummary(tmp_data_str);
			break;
		
		case 6: // 동영상 해상도 세트
			PreferenceTextArray = getResources().getStringArray(R.array.video_resolution_750LW_list);
			final String tmp_data_data = PreferenceTextArray[Data];
			ImageSettingList.setSummary(tmp_data_data);
			break;
			
		case 7:
			ProfileTypeCheckBox.setSummary(szDataString);
			break;
	
		case 8: // 프로파일 품질
			PreferenceTextArray = getResources().getStringArray(R.array.videoprofilequality_list);
			final String tmp_data_quality = PreferenceTextArray[Data];
			VideoQualityList.setSummary(tmp_data_quality);
			break;
			
		case 9: // 프론트카메라 밝기 조절
			// For seek bars the summary is the raw number, so Data 5 displays "5". szDataString is
			// ignored here.
			BrightnessSeekBar.setSummary(String.valueOf(Data));
			break;
		
		case 10: // 리어카메라 밝기 조절
			BrightnessRearSeekBar.setSummary(String.valueOf(Data));
			break;
			
		case 11: // 일반 녹화
			NormalRecordCheckBox.setSummary(szDataString);
			break;
		
		case 12: // 음성녹화 사용
			VoiceRecordCheckBox.setSummary(szDataString);
			break;
		
		case 13: // 날짜시간 
			DateDisplayCheckBox.setSummary(szDataString);
			break;
			
		case 14: // Speed unit 설정(km/h or mph)
			PreferenceTextArray = getResources().getStringArray(R.array.speedunit_list);
			final String tmp_data_unit = PreferenceTextArray[Data];
			SpeedUnitList.setSummary(tmp_data_unit);	
			break;
			
		case 15: // 일반녹화 시간간격 
			NormalRecordTimeList.setSummary(szDataString);
			break;
			
		case 16: // 이벤트 녹화 시간간격 
			EventRecordTimeList.setSummary(szDataString);
			break;
			
		case 19: // 주차모드
			AutoParkingCheckBox.setSummary(szDataString);
			break;
			
		case 21:
			// The six G-sensor cases each set their own seek bar, normal mode then parking mode,
			// in top-bottom, left-right and front-back order.
			NormalGSensorTopBottomSeekBar.setSummary(String.valueOf(Data));
			break;
			
		case 22:
			NormalGSensorLeftRightSeekBar.setSummary(String.valueOf(Data));
			break;
			
		case 23:
			NormalGSensorFrontBackSeekBar.setSummary(String.valueOf(Data));
			break;
			
		case 24:
			ParkingGSensorTopBottomSeekBar.setSummary(String.valueOf(Data));
			break;
			
		case 25:
			ParkingGSensorLeftRightSeekBar.setSummary(String.valueOf(Data));
			break;
			
		case 26:
			ParkingGSensorFrontBackSeekBar.setSummary(String.valueOf(Data));
			
			break;
			
		case 27:
			MotionDetectionSeekBar.setSummary(String.valueOf(Data));
			break;
		
		case 28:
			SpeedAlertDialog.setSummary(szDataString);
			break;
		
		case 29:
			LEDRecordStateCheckBox.setSummary(szDataString);
			break;
			
		case 30:
			LEDNormalModeColorCheckBox.setSummary(szDataString);
			break;
			
		case 31:
			LEDParkingModeColorCheckBox.setSummary(szDataString);
			break;
			
		case 32: // 녹화 기능 시작시
			StartGuideCheckBox.setSummary(szDataString);
			break;
		
		case 33: // 일반 녹화 모드 시작시
			NormalRecordStartCheckBox.setSummary(szDataString);
			break;
		
		case 34: // 이벤트 녹화 모드 시작시
			EventRecordStartCheckBox.setSummary(szDataString);
			break;
		
		case 35: // 녹화 모드 전환시
			RecordModeChangeCheckBox.setSummary(szDataString);
			break;
		
		case 36:  // (주차모드) 녹화 종료 알림 반복 기능
			ParkingModeRepeatAlarmCheckBox.setSummary(szDataString);
			break;
			
		case 37:  // 녹화 종료 시
			FinishGuideCheckBox.setSummary(szDataString);
			break;
		
		case 38:  // 스피커가 사운드 출력 
			SpeakerOutCheckBox.setSummary(szDataString);
			break;
			
		case 39:  // 음량 크기 설정
			VolumeSeekBar.setSummary(String.valueOf(Data));			
			break;
			
		case 41:
			mUserInfoDialog.setSummary(szDataString);
			break;
			
		case 43:  // 전원 켜질 때 
			OnStartCheckBox.setSummary(szDataString);			
			break;
			
		case 44:
			// the stored brightness value starts at 1
			PreferenceTextArray = getResources().getStringArray(R.array.screen_brightness_list);
			// Data must be at least 1. Data 1 maps to element 0, and Data 0 gives index -1, which
			// throws.
			final String tmp_sceenbrightness_str = PreferenceTextArray[Data-1];
			ScreenBrightnessList.setSummary(tmp_sceenbrightness_str);
			break;
		case 45:
			PreferenceTextArray = getResources().getStringArray(R.array.screen_ontime_list);
			final String tmp_sceen_str = PreferenceTextArray[Data];
			ScreenOnTimeList.setSummary(tmp_sceen_str);
			break;
		
		case 46:
			PreferenceTextArray = getResources().getStringArray(R.array.rear_mirror_list);
			final String tmp_rear_mirror_str = PreferenceTextArray[Data];
			RearMirrorList.setSummary(tmp_rear_mirror_str);
			break;
			
		case 47:
			PreferenceTextArray = getResources().getStringArray(R.array.battery_save_mode_list);
			final String tmp_battery_mode_str = PreferenceTextArray[Data];
			BatterySaveModeList.setSummary(tmp_battery_mode_str);
			break;

		case 48:
			PreferenceTextArray = getResources().getStringArray(R.array.voltage_list);
			final String tmp_voltage_str = PreferenceTextArray[Data];
			VoltageList.setSummary(tmp_voltage_str);
			break;
			
			
		// The index in Data is read against whichever array the flag selects, so it must be in
		// range for that array.
		case 49:
			if(ENABLE_safety_time_1_052)
			{
				PreferenceTextArray = getResources().getStringArray(R.array.safety_time_list_1_052);
			}
			else
			{
				PreferenceTextArray = getResources().getStringArray(R.array.safety_time_list);
			}
			
			final String tmp_safety_time_str = PreferenceTextArray[Data];
			SafetyTimeList.setSummary(tmp_safety_time_str);
			break;
			
		case 50:
			PreferenceTextArray = getResources().getStringArray(R.array.format_period_list);
			
			final String tmp_format_str = PreferenceTextArray[Data];
			FormatPeriodList.setSummary(tmp_format_str);
			break;
			
		case 51:
			PreferenceTextArray = getResources().getStringArray(R.array.rear_camera_mirror_list);
			
			final String tmp_mirror_str = PreferenceTextArray[Data];
			RearCameraLRInvision.setSummary(tmp_mirror_str);
			break;
			
		case 52:
			PreferenceTextArray = getResources().getStringArray(R.array.language_list);
			
			final String tmp_language_str = PreferenceTextArray[Data];
			LanguageList.setSummary(tmp_language_str);
			break;
			
		// Cases that reach a field still holding null throw NullPointerException, so each
		// preference must be assigned before its category is sent here.
		default:
			break;
		}
	}

}
