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

//Camera Configuration Main Activity
public class ConfigurationWIFI_550GW_1CHActMain extends PreferenceActivity implements View.OnClickListener, DialogInterface.OnClickListener, SharedPreferences.OnSharedPreferenceChangeListener, CommuDataExternalChangeListener, GlobalDefine
{	
	/**
	 * Lookup from ENUM_INI_CATEGORY ordinal to the branch number used in UpdateSummary.
	 */
	private static int[] $SWITCH_TABLE$comb$BBClient$Configuration$ConfigurationWIFI_550GW_1CHActMain$ENUM_INI_CATEGORY;
	
//	드롭다운 리스트
	private ListPreference TimeZoneList = null;
	private ListPreference ImageSettingList = null;
	private ListPreference VideoQualityList = null;
	private ListPreference AutoRotationModeList = null;
	private ListPreference SpeedUnitList = null;
	private ListPreference NormalRecordTimeList = null;
	private ListPreference EventRecordTimeList = null;
	
//	체크박스
	private CheckBoxPreference ProfileTypeCheckBox = null;
	private CheckBoxPreference DefaultPlayerCheckBox = null;
	private CheckBoxPreference WifiSignalCheckerOffCheckBox = null;
	private CheckBoxPreference NormalRecordCheckBox = null;
	private CheckBoxPreference VoiceRecordCheckBox = null;
	private CheckBoxPreference DateDisplayCheckBox = null;
	private CheckBoxPreference AutoParkingCheckBox = null;
	private CheckBoxPreference LEDRecordStateCheckBox = null;
	private CheckBoxPreference StartGuideCheckBox = null;
	private CheckBoxPreference NormalRecordStartCheckBox = null;
	private CheckBoxPreference EventRecordStartCheckBox = null;
	private CheckBoxPreference RecordModeChangeCheckBox = null;
	private CheckBoxPreference ParkingModeRepeatAlarmCheckBox = null;
	private CheckBoxPreference FinishGuideCheckBox = null;
	private CheckBoxPreference SpeedAlertVoiceCheckBox = null;
	private CheckBoxPreference OnStartCheckBox = null;
	private CheckBoxPreference LEDNormalModeColorCheckBox;
	private CheckBoxPreference LEDParkingModeColorCheckBox;
	
//	슬라이드 바
	private SeekBarPreference BrightnessSeekBar = null;
	private SeekBarPreference NormalGSensorTopBottomSeekBar = null;
	private SeekBarPreference NormalGSensorLeftRightSeekBar = null;
	private SeekBarPreference NormalGSensorFrontBackSeekBar = null;
	private SeekBarPreference ParkingGSensorTopBottomSeekBar = null;
	private SeekBarPreference ParkingGSensorLeftRightSeekBar = null;
	private SeekBarPreference ParkingGSensorFrontBackSeekBar = null;
	private SeekBarPreference MotionDetectionSeekBar = null;
	private SeekBarPreference VolumeSeekBar = null;
	
//	사용자 정의 설정
	private SpeedAlertPreference SpeedAlertDialog = null;
	private UserInfoDialog mUserInfoDialog = null;
	
	/**
	 * Holds only the string array looked up most recently; each list case reloads it before use.
	 */
	private String PreferenceTextArray[] = null;
	public static boolean ENABLE_VIDEO_QUALITY_CHANGE = false;	//true일 경우 1.061 화질 목록 사용
	
//	새로 갱신될 데이터로 요약 텍스트 갱신
	public void UpdateSummary(ENUM_INI_CATEGORY ini_category, String value_str, int value_index)
	{
		String tmp_data_str;
		
		//항목별 분기 번호는 switch 테이블에서 구함
		switch($SWITCH_TABLE$comb$BBClient$Configuration$ConfigurationWIFI_550GW_1CHActMain$ENUM_INI_CATEGORY()[ini_category.ordinal()])
		{
			case 1:
				// Each preference field must be assigned before its category is passed in,
				// otherwise setSummary throws NullPointerException.
				DefaultPlayerCheckBox.setSummary(value_str);
				break;
				
			case 2:
				WifiSignalCheckerOffCheckBox.setSummary(value_str);
				break;
				
			case 3:
				AutoRotationModeList.setSummary(value_str);
				break;

			case 5:
				PreferenceTextArray = this.getResources().getStringArray(R.array.timezone_list);
				// value_index is used directly as an array position, so it must lie within
				// timezone_list; a value outside it throws ArrayIndexOutOfBoundsException. The
				// same holds for cases 6, 8 and 13 with their own arrays.
				tmp_data_str = PreferenceTextArray[value_index];
				TimeZoneList.setSummary(tmp_data_str);
				break;
				
			case 6:
				PreferenceTextArray = this.getResources().getStringArray(R.array.video_resolution_list_1ch);
				tmp_data_str = PreferenceTextArray[value_index];
				ImageSettingList.setSummary(tmp_data_str);
				break;
				
			case 7:
				ProfileTypeCheckBox.setSummary(value_str);
				break;
				
			case 8:
				// Which list is used depends on a static flag shared by every instance, so the
				// same index can give different text depending on that flag.
				if(ENABLE_VIDEO_QUALITY_CHANGE == false)
					PreferenceTextArray = this.getResources().getStringArray(R.array.videoprofilequality_list);
				else
					PreferenceTextArray = this.getResources().getStringArray(R.array.videoprofilequality_list_1_061);
				tmp_data_str = PreferenceTextArray[value_index];
				VideoQualityList.setSummary(tmp_data_str);
				break;
				
			case 9:
				// Seek bars show the number in value_index and ignore value_str. Check boxes and
				// the record time lists show value_str and ignore the index.
				BrightnessSeekBar.setSummary(String.valueOf(value_index));
				break;
				
			case 10:
				NormalRecordCheckBox.setSummary(value_str);
				break;

			case 11:
				VoiceRecordCheckBox.setSummary(value_str);
				break;
				
			case 12:
				DateDisplayCheckBox.setSummary(value_str);
				break;
				
			case 13:
				PreferenceTextArray = this.getResources().getStringArray(R.array.speedunit_list);
				tmp_data_str = PreferenceTextArray[value_index];
				SpeedUnitList.setSummary(tmp_data_str);
				break;
				
			case 14:
				NormalRecordTimeList.setSummary(value_str);
				break;
				
			case 15:
				EventRecordTimeList.setSummary(value_str);
				break;
				
			case 18:
				AutoParkingCheckBox.setSummary(value_str);
				break;
				
			case 20:
				NormalGSensorTopBottomSeekBar.setSummary(String.valueOf(value_index));
				break;
				
			case 21:
				NormalGSensorLeftRightSeekBar.setSummary(String.valueOf(value_index));
				break;
				
			case 22:
				NormalGSensorFrontBackSeekBar.setSummary(String.valueOf(value_index));
				break;
				
			case 23:
				ParkingGSensorTopBottomSeekBar.setSummary(String.valueOf(value_index));
				break;
				
			case 24:
				ParkingGSensorLeftRightSeekBar.setSummary(String.valueOf(value_index));
				break;
				
			case 25:
				ParkingGSensorFrontBackSeekBar.setSummary(String.valueOf(value_index));
				break;
				
			case 26:
				MotionDetectionSeekBar.setSummary(String.valueOf(value_index));
				break;
				
			case 27:
				SpeedAlertDialog.setSummary(value_str);
				break;
				
			case 28:
				LEDRecordStateCheckBox.setSummary(value_str);
				break;
				
			case 29:
				LEDNormalModeColorCheckBox.setSummary(value_str);
				break;
				
			case 30:
				LEDParkingModeColorCheckBox.setSummary(value_str);
				break;
				
			case 31:
				StartGuideCheckBox.setSummary(value_str);
				break;
				
			case 32:
				NormalRecordStartCheckBox.setSummary(value_str);
				break;
				
			case 33:
				EventRecordStartCheckBox.setSummary(value_str);
				break;
				
			case 34:
				RecordModeChangeCheckBox.setSummary(value_str);
				break;
				
			case 35:
				ParkingModeRepeatAlarmCheckBox.setSummary(value_str);
				break;
				
			case 36:
				FinishGuideCheckBox.setSummary(value_str);
				break;
				
			case 37:
				SpeedAlertVoiceCheckBox.setSummary(value_str);
				break;
				
			case 38:
				VolumeSeekBar.setSummary(String.valueOf(value_index));
				break;
				
			case 40:
				mUserInfoDialog.setSummary(value_str);
				break;
				
			case 42:
				OnStartCheckBox.setSummary(value_str);
				break;
				
			default:
				break;
		}
	}
	
//	저장된 설정 값을 모두 지움
	public void RemovePreviousPreference()
	{
		SharedPreferences.Editor editor = this.getPreferenceScreen().getSharedPreferences().edit();
		// Removes every key in the preferences file behind this screen, including keys used
		// outside it. commit() writes synchronously, and its result is not checked.
		editor.clear();
		editor.commit();
	}

}
