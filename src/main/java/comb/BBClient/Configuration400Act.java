/*
 * Shows a nested preference screen for editing two INI files: a config.ini under a folder passed
 * in the starting intent, and a small prog2.ini in the app's private storage. The mode bits in the
 * intent decide which subtrees createPreferenceHierarchy builds. InitDynamicPreference then loads
 * each value from the files into its widget and summary. InitPreferenceEvent attaches listeners
 * that write each user change straight back and refresh the summary through UpdateSummary, while
 * seek bars go through onSharedPreferenceChanged instead. onCreate must keep its order (build,
 * clear stored values, load, then register listeners) so that loading does not write back to the
 * files.
 */
package comb.BBClient;

import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.res.Configuration;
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

import comb.tools.INIFile;

import java.io.File;
import java.io.IOException;
import java.util.Locale;

/**
 * Implements the shared-preference listener to catch seek-bar changes, which have no per-widget
 * listener; the two click-listener interfaces are implemented with empty bodies.
 */
public class Configuration400Act extends PreferenceActivity implements
		SharedPreferences.OnSharedPreferenceChangeListener, View.OnClickListener,
		DialogInterface.OnClickListener {
	/**
	 * Passed to glob_application.getApplicationFullModelName to form the root screen title when
	 * the firmware bit is set.
	 */
	public static final String MODEL_NAME = "400";

	private static final boolean PROFILE_SETTING = false;

	public static final int PREF_RESULT_CANCEL = 701;
	public static final int PREF_RESULT_OK = 700;

	/**
	 * Bit flags read from the PREF_CONF_MODE extra and each tested with a mask, so a mode of 6
	 * sets both bits and builds both the app and the firmware subtrees, while a mode of 0 builds
	 * neither and leaves an empty root screen.
	 */
	public static final int PREF_APP_CONF_MODE = 2;
	public static final int PREF_FW_CONF_MODE = 4;

	/**
	 * Intent extra keys: PREF_OPER_PATH carries the root folder that holds Config/config.ini, and
	 * PREF_CONF_MODE carries the bit mask described above.
	 */
	public static final String PREF_OPER_PATH = "path";
	public static final String PREF_CONF_MODE = "mode";
	public static final String PREF_OPER_TYPE = "oper";

	/**
	 * Compared with Locale.getDefault().getCountry() in onCreate; a match keeps the current
	 * resource configuration, and any other country code switches this activity's resources to
	 * English.
	 */
	public static final String LANGUAGE_US = "US";
	public static final String LANGUAGE_UK = "UK";
	public static final String LANGUAGE_KR = "KR";

	/**
	 * Handle on prog2.ini. Each Read and Write helper below replaces it with a freshly opened
	 * INIFile, so it holds whatever the most recent helper call opened rather than a long-lived
	 * copy.
	 */
	private INIFile AppIniConfig;

	/**
	 * Handle on config.ini, opened once in the firmware branch of InitDynamicPreference and then
	 * shared by every firmware listener and by onSharedPreferenceChanged; each of those edits one
	 * key in memory and calls save() right away. The keys that reach it only exist when the
	 * firmware subtree was built.
	 */
	private INIFile iniConfig;

	/**
	 * Scratch holder reused by UpdateSummary for the entries array of whichever list it is
	 * updating; overwritten on every list case.
	 */
	private String[] PreferenceTextArray;

	/**
	 * Entry values for the storage rate list: the strings 0 through 17, one per row of the two
	 * label arrays below, so a stored value's parsed integer is also its row index.
	 */
	private static final String[] storagerate_entry_index = new String[] { "0",
			"1", "2", "3", "4", "5", "6", "7", "8", "9", "10", "11", "12",
			"13", "14", "15", "16", "17" };

	/**
	 * Labels for the 18 storage rate choices. In every triple the three numbers add up to 100; for
	 * example row 5 is N:20 E:50 P:30. The order must stay aligned with storagerate_entry_index
	 * and with the 0 to 17 range check in InitDynamicPreference.
	 */
	private static final String[] storagerate_entry_string = new String[] {
			"N:20 E:60 P:20", "N:30 E:50 P:20", "N:40 E:40 P:20",
			"N:50 E:30 P:20", "N:60 E:20 P:20", "N:20 E:50 P:30",
			"N:30 E:40 P:30", "N:40 E:30 P:30", "N:50 E:20 P:30",
			"N:20 E:40 P:40", "N:30 E:30 P:40", "N:40 E:20 P:40",
			"N:20 E:30 P:50", "N:30 E:20 P:50", "N:20 E:20 P:60",
			"N:40 E:60 P:0", "N:50 E:50 P:0", "N:60 E:40 P:0" };
	/**
	 * The same 18 choices with percent signs, row for row; used instead of the plain labels when
	 * the OS release string starts with '2', both for the list entries and for the summary text.
	 */
	private static final String[] storagerate_entry_string_with_percent = new String[] {
			"N:20% E:60% P:20%", "N:30% E:50% P:20%", "N:40% E:40% P:20%",
			"N:50% E:30% P:20%", "N:60% E:20% P:20%", "N:20% E:50% P:30%",
			"N:30% E:40% P:30%", "N:40% E:30% P:30%", "N:50% E:20% P:30%",
			"N:20% E:40% P:40%", "N:30% E:30% P:40%", "N:40% E:20% P:40%",
			"N:20% E:30% P:50%", "N:30% E:20% P:50%", "N:20% E:20% P:60%",
			"N:40% E:60% P:0%", "N:50% E:50% P:0%", "N:60% E:40% P:0%" };

	/**
	 * Full path of config.ini, built from the PREF_OPER_PATH extra. It stays null when that extra
	 * is missing or empty; in firmware mode new File(null) then throws NullPointerException, which
	 * onCreate turns into the error toast and an early finish.
	 */
	private String mIniPath;
	private String mAppIniPath;
	private String mDefaultExternalRootPath;
	/**
	 * Bit mask of PREF_APP_CONF_MODE and PREF_FW_CONF_MODE from the intent;
	 * createPreferenceHierarchy, InitDynamicPreference and InitPreferenceEvent all test the same
	 * bits so that they only touch widgets that were actually created.
	 */
	private int mConfMode;

	/**
	 * Localized end labels handed to the seek bars: insensitive and sensitive for the sensor
	 * levels, normal and bright for brightness, quieter and louder for volume. They are loaded in
	 * onCreate before createPreferenceHierarchy needs them.
	 */
	private String insensitive_str = null;
	private String sensitive_str = null;
	private String bright_str = null;
	private String normal_str = null;
	private String quieter_str = null;
	private String louder_str = null;

	/**
	 * Widget fields filled by createPreferenceHierarchy. Only those in the subtrees chosen by
	 * mConfMode are created and the rest stay null, which is why loading and listener setup repeat
	 * the same mode tests before touching them.
	 */
	private ListPreference TimeZoneList = null;
	private ListPreference ImageSettingList = null;
	private CheckBoxPreference ProfileTypeCheckBox = null;
	private SeekBarPreference BrightnessSeekBar = null;
	private CheckBoxPreference DefaultPlayerCheckBox = null;
	private CheckBoxPreference WifiSignalCheckerOffCheckBox = null;
	private CheckBoxPreference NormalRecordCheckBox = null;
	private CheckBoxPreference VoiceRecordCheckBox = null;
	private CheckBoxPreference DateDisplayCheckBox = null;
	private ListPreference SpeedUnitList = null;
	private ListPreference NormalRecordTimeList = null;
	private ListPreference EventRecordTimeList = null;
	private ListPreference StorageSettingList = null;
	private ListPreference StorageRateList = null;
	private CheckBoxPreference AutoParkingCheckBox = null;
	private SeekBarPreference NormalGSensorTopBottomSeekBar = null;
	private SeekBarPreference NormalGSensorLeftRightSeekBar = null;
	private SeekBarPreference NormalGSensorFrontBackSeekBar = null;
	private SeekBarPreference ParkingGSensorTopBottomSeekBar = null;
	private SeekBarPreference ParkingGSensorLeftRightSeekBar = null;
	private SeekBarPreference ParkingGSensorFrontBackSeekBar = null;
	private SeekBarPreference MotionDetectionSeekBar = null;
	private CheckBoxPreference LEDRecordStateCheckBox = null;
	private ListPreference NormalModeColorList = null;
	private ListPreference ParkingModeColorList = null;
	private CheckBoxPreference StartGuideCheckBox = null;
	private CheckBoxPreference NormalRecordStartCheckBox = null;
	private CheckBoxPreference EventRecordStartCheckBox = null;
	private CheckBoxPreference RecordModeChangeCheckBox = null;
	private CheckBoxPreference ParkingModeRepeatAlarmCheckBox = null;
	private CheckBoxPreference FinishGuideCheckBox = null;
	private SeekBarPreference VolumeSeekBar = null;
	private ListPreference AVOUTTypeList = null;

	/**
	 * Sets the screen up in a fixed order: pick the locale, read the intent extras, load labels,
	 * build the hierarchy, clear stored values, load values from the files, then attach listeners.
	 * If loading fails the activity shows conf_file_error and closes instead of showing
	 * half-filled settings.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Locale defLocale = getResources().getConfiguration().locale;
		String country_str = Locale.getDefault().getCountry();
		// fall back to English for countries without a dedicated translation
		if ((country_str.compareTo(LANGUAGE_US) != 0)
				&& (country_str.compareTo(LANGUAGE_UK) != 0)
				&& (country_str.compareTo(LANGUAGE_KR) != 0)) {
			// Copies the current configuration and swaps in English; updateConfiguration changes
			// this Resources object, so every later getString in this activity, including the
			// seek-bar labels below, comes from English resources. Example: a default country of
			// DE fails all three compareTo tests and lands here.
			Configuration conf = new Configuration(getResources()
					.getConfiguration());
			conf.locale = Locale.ENGLISH;
			getResources().updateConfiguration(conf,
					getResources().getDisplayMetrics());
		}

		// Assumes the starting intent carries an extras bundle; this lookup sits outside the try
		// block below, so only the later loading failures are turned into the error toast.
		Bundle onMainIni = getIntent().getExtras();
		String result_str = onMainIni.getString(PREF_OPER_PATH);
		// Both null and the empty string skip path setup and leave all three paths null. Example:
		// a root of "root" gives root/Config/config.ini and root/Config/app.ini.
		if ((result_str != null) && (result_str.compareTo("") != 0)) {
			mIniPath = result_str + "/Config/config.ini";
			mAppIniPath = result_str + "/Config/app.ini";
			mDefaultExternalRootPath = result_str;
		}

		mConfMode = 0;

		// getInt returns 0 when the key is absent, so a missing extra builds a root screen with no
		// subtrees and InitDynamicPreference loads nothing and returns 0.
		mConfMode = getIntent().getExtras().getInt(PREF_CONF_MODE);

		insensitive_str = getString(R.string.configuration_insensitive);
		sensitive_str = getString(R.string.configuration_sensitive);
		bright_str = getString(R.string.configuration_bright);
		normal_str = getString(R.string.configuration_normal);
		quieter_str = getString(R.string.configuration_quieter);
		louder_str = getString(R.string.configuration_louder);

		SharedPreferences prefs = PreferenceManager
				.getDefaultSharedPreferences(this);
		// Clears every stored preference before the screen exists. Checkbox and list preferences
		// take their stored value when they are attached, so leftovers from an earlier session
		// could otherwise show instead of the file values.
		prefs.edit().clear().commit();

		// Builds the tree for the mode bits read above, so mConfMode must already be set at this
		// point.
		setPreferenceScreen(createPreferenceHierarchy());

		iniConfig = null;
		// A second synchronous clear, through the screen's own SharedPreferences and after the
		// hierarchy is attached, wiping anything stored while attaching so that every widget value
		// comes from the files in the next step.
		RemovePreviousPreference();
		// ret starts at 0, so ret |= leaves it equal to the return value: 0 for success or -2 for
		// the first out-of-range number.
		int ret = 0;
		try {
			ret |= InitDynamicPreference();
		} catch (NumberFormatException ex) {
			ret = -2;
		} catch (NullPointerException ex) {
			ret = -2;
		}

		// Any negative result finishes the activity with a long toast; InitPreferenceEvent is
		// skipped, so no listener gets to write to a file that failed to load.
		if (ret < 0) {
			String tmp_string = getString(R.string.conf_file_error);
			Toast.makeText(this, tmp_string, Toast.LENGTH_LONG).show();
			finish();
			// Plays the leftin and leftout animations for the closing activity; it follows
			// finish() so it applies to this exit.
			overridePendingTransition(R.anim.leftin, R.anim.leftout);
		} else {
			// Listeners are attached only after loading, so the setChecked, setValueIndex and
			// setPos calls made while loading do not trigger writes back to either INI file.
			InitPreferenceEvent();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	/**
	 * Builds the whole tree in code from mConfMode: an app subtree with two checkboxes and a
	 * firmware subtree with basic, sensitivity and other screens, each nested under titled
	 * PreferenceScreens. A widget's key doubles as its SharedPreferences key, which findPreference
	 * and onSharedPreferenceChanged rely on. Entries and entry values come from paired
	 * string-array resources, except the storage rate list, whose entries are set later in
	 * InitDynamicPreference.
	 */
	@SuppressWarnings("deprecation")
	public PreferenceScreen createPreferenceHierarchy() {
		PreferenceManager prefMgr = getPreferenceManager();

		PreferenceScreen pref_screen_main_root = prefMgr
				.createPreferenceScreen(this);

		// Resolved up front even in app-only mode, but used only as the root title when the
		// firmware bit is set.
		String tmpModelName = glob_application
				.getApplicationFullModelName(MODEL_NAME);
		String title_str;
		String summary_str;
		String dialog_title_str;
		String[] entry_array;
		String[] entry_value_array;

		// When both bits are set, the firmware block below runs second and overwrites this root
		// title with the model name.
		if ((mConfMode & PREF_APP_CONF_MODE) == PREF_APP_CONF_MODE) {
			pref_screen_main_root.setTitle("BlackVue");
			// application setting
			PreferenceScreen pref_screen_app_setting = prefMgr
					.createPreferenceScreen(this);
			title_str = getString(R.string.APP_SETTING_TITLE);
			pref_screen_app_setting.setTitle(title_str);
			summary_str = getString(R.string.APP_SETTING_TITLE);
			pref_screen_app_setting.setSummary(summary_str);
			{
				DefaultPlayerCheckBox = new CheckBoxPreference(this);
				DefaultPlayerCheckBox
						.setLayoutResource(R.layout.custom_preference);
				// InitDynamicPreference looks this checkbox up again by this key, so the key and
				// that lookup must stay identical.
				DefaultPlayerCheckBox.setKey("BlackVuePlayer");
				title_str = getString(R.string.APP_SETTING_CONF_DEFAULTPLAYERSETTING);
				DefaultPlayerCheckBox.setTitle(title_str);
				summary_str = getString(R.string.APP_SETTING_CONF_DEFAULTPLAYERSETTING);
				DefaultPlayerCheckBox.setSummary(summary_str);
				pref_screen_app_setting.addPreference(DefaultPlayerCheckBox);

				WifiSignalCheckerOffCheckBox = new CheckBoxPreference(this);
				WifiSignalCheckerOffCheckBox
						.setLayoutResource(R.layout.custom_preference);
				WifiSignalCheckerOffCheckBox.setKey("WIFISignalChecker");
				title_str = getString(R.string.WIFISIGNALCHECKER);
				WifiSignalCheckerOffCheckBox.setTitle(title_str);
				summary_str = getString(R.string.WIFISIGNALCHECKER);
				WifiSignalCheckerOffCheckBox.setSummary(summary_str);
				pref_screen_app_setting
						.addPreference(WifiSignalCheckerOffCheckBox);

				pref_screen_main_root.addPreference(pref_screen_app_setting);
			}
		}

		if ((mConfMode & PREF_FW_CONF_MODE) == PREF_FW_CONF_MODE) {
			pref_screen_main_root.setTitle(tmpModelName);
			// firmware setting
			PreferenceScreen pref_screen_fw_root = prefMgr
					.createPreferenceScreen(this);
			title_str = getString(R.string.FW_SETTING_TITLE);
			pref_screen_fw_root.setTitle(title_str);
			summary_str = getString(R.string.FW_SETTING_TITLE);
			pref_screen_fw_root.setSummary(summary_str);
			// firmware basic setting
			PreferenceScreen pref_screen_basic = prefMgr
					.createPreferenceScreen(this);
			title_str = getString(R.string.BASIC_SETTING);
			pref_screen_basic.setTitle(title_str);
			summary_str = getString(R.string.BASIC_SETTING_DESCRIPTION);
			pref_screen_basic.setSummary(summary_str);
			{
				// A CustomListPreference held through a ListPreference field. timezone_index
				// supplies the stored values, and the listener and UpdateSummary treat each value
				// as a row number in timezone_list.
				TimeZoneList = new CustomListPreference(this);
				TimeZoneList.setKey("TimeZone");
				title_str = getString(R.string.BASIC_SETTING_TITLE_TIMEZONE);
				TimeZoneList.setTitle(title_str);
				summary_str = getString(R.string.BASIC_SETTING_TITLE_TIMEZONE);
				TimeZoneList.setSummary(summary_str);
				entry_array = getResources().getStringArray(
						R.array.timezone_list);
				TimeZoneList.setEntries(entry_array);
				entry_value_array = getResources().getStringArray(
						R.array.timezone_index);
				TimeZoneList.setEntryValues(entry_value_array);
				dialog_title_str = getString(R.string.BASIC_SETTING_TITLE_TIMEZONE);
				TimeZoneList.setDialogTitle(dialog_title_str);
				pref_screen_basic.addPreference(TimeZoneList);
			}
			// image setting
			PreferenceScreen pref_screen_basic_image_setting = prefMgr
					.createPreferenceScreen(this);
			title_str = getString(R.string.BASIC_SETTING_TITLE_IMAGESETTING);
			pref_screen_basic_image_setting.setTitle(title_str);
			summary_str = getString(R.string.BASIC_SETTING_TITLE_IMAGESETTING);
			pref_screen_basic_image_setting.setSummary(summary_str);
			{
				ImageSettingList = new ListPreference(this);
				ImageSettingList.setLayoutResource(R.layout.custom_preference);
				ImageSettingList.setKey("ImageSetting");
				title_str = getString(R.string.BASIC_SETTING_CONF_IMAGEQUALITY);
				ImageSettingList.setTitle(title_str);
				summary_str = getString(R.string.BASIC_SETTING_CONF_IMAGEQUALITY);
				ImageSettingList.setSummary(summary_str);
				entry_array = getResources().getStringArray(
						R.array.videoquality_list);
				ImageSettingList.setEntries(entry_array);
				entry_value_array = getResources().getStringArray(
						R.array.videoquality_index);
				ImageSettingList.setEntryValues(entry_value_array);
				dialog_title_str = getString(R.string.BASIC_SETTING_CONF_IMAGEQUALITY);
				ImageSettingList.setDialogTitle(dialog_title_str);
				pref_screen_basic_image_setting.addPreference(ImageSettingList);

				// Built with 1, 5 and 3 plus the normal and bright labels; InitDynamicPreference
				// shifts the stored value up by one before setPos, and onSharedPreferenceChanged
				// subtracts one before writing it back.
				BrightnessSeekBar = new SeekBarPreference(this, 1, 5, 3,
						normal_str, bright_str);
				BrightnessSeekBar.setLayoutResource(R.layout.custom_preference);
				BrightnessSeekBar.setKey("Brightness");
				title_str = getString(R.string.BASIC_SETTING_CONF_BRIGHTNESS);
				BrightnessSeekBar.setTitle(title_str);
				summary_str = getString(R.string.BASIC_SETTING_CONF_BRIGHTNESS);
				BrightnessSeekBar.setSummary(summary_str);
				dialog_title_str = getString(R.string.BASIC_SETTING_CONF_BRIGHTNESS);
				BrightnessSeekBar.setDialogTitle(dialog_title_str);
				// onSharedPreferenceChanged reads this value back with getInt under the Brightness
				// key, so the write-back depends on this seek bar persisting its position.
				BrightnessSeekBar.setPersistent(true);
				pref_screen_basic_image_setting.addPreference(BrightnessSeekBar);

				{
					pref_screen_basic.addPreference(pref_screen_basic_image_setting);
				}
			}
			// recording setting
			PreferenceScreen pref_screen_basic_recording_setting = prefMgr
					.createPreferenceScreen(this);
			title_str = getString(R.string.BASIC_SETTING_TITLE_RECORDINGSETTING);
			pref_screen_basic_recording_setting.setTitle(title_str);
			summary_str = getString(R.string.BASIC_SETTING_TITLE_RECORDINGSETTING);
			pref_screen_basic_recording_setting.setSummary(summary_str);
			{
				NormalRecordCheckBox = new CheckBoxPreference(this);
				NormalRecordCheckBox.setLayoutResource(R.layout.custom_preference);
				NormalRecordCheckBox.setKey("NormalRecord");
				title_str = getString(R.string.BASIC_SETTING_CONF_NORMALRECORD);
				NormalRecordCheckBox.setTitle(title_str);
				summary_str = getString(R.string.BASIC_SETTING_CONF_NORMALRECORD);
				NormalRecordCheckBox.setSummary(summary_str);
				pref_screen_basic_recording_setting
						.addPreference(NormalRecordCheckBox);

				VoiceRecordCheckBox = new CheckBoxPreference(this);
				VoiceRecordCheckBox.setLayoutResource(R.layout.custom_preference);
				VoiceRecordCheckBox.setKey("VoiceRecord");
				title_str = getString(R.string.BASIC_SETTING_CONF_VOICERECORD);
				VoiceRecordCheckBox.setTitle(title_str);
				summary_str = getString(R.string.BASIC_SETTING_CONF_VOICERECORD);
				VoiceRecordCheckBox.setSummary(summary_str);
				pref_screen_basic_recording_setting
						.addPreference(VoiceRecordCheckBox);

				DateDisplayCheckBox = new CheckBoxPreference(this);
				DateDisplayCheckBox.setLayoutResource(R.layout.custom_preference);
				DateDisplayCheckBox.setKey("DateDisplay");
				title_str = getString(R.string.BASIC_SETTING_CONF_DATETIME);
				DateDisplayCheckBox.setTitle(title_str);
				summary_str = getString(R.string.BASIC_SETTING_CONF_DATETIME);
				DateDisplayCheckBox.setSummary(summary_str);
				pref_screen_basic_recording_setting
						.addPreference(DateDisplayCheckBox);

				{
					SpeedUnitList = new ListPreference(this);
					SpeedUnitList.setLayoutResource(R.layout.custom_preference);
					SpeedUnitList.setKey("SpeedUnit");
					title_str = getString(R.string.BASIC_SETTING_CONF_SPEEDUNIT);
					SpeedUnitList.setTitle(title_str);
					summary_str = getString(R.string.BASIC_SETTING_CONF_SPEEDUNIT);
					SpeedUnitList.setSummary(summary_str);
					entry_array = getResources().getStringArray(
							R.array.speedunit_list);
					SpeedUnitList.setEntries(entry_array);
					entry_value_array = getResources().getStringArray(
							R.array.speedunit_index);
					SpeedUnitList.setEntryValues(entry_value_array);
					dialog_title_str = getString(R.string.BASIC_SETTING_CONF_SPEEDUNIT);
					SpeedUnitList.setDialogTitle(dialog_title_str);
					pref_screen_basic_recording_setting
							.addPreference(SpeedUnitList);
				}
				{
					// Unlike most lists here, its stored value is handled as the raw value string,
					// not as an index: InitDynamicPreference accepts 1 to 3 and calls setValue
					// with the string, so those strings must appear in recorddurationalways_index.
					NormalRecordTimeList = new ListPreference(this);
					NormalRecordTimeList.setLayoutResource(R.layout.custom_preference);
					NormalRecordTimeList.setKey("NormalRecordTime");
					title_str = getString(R.string.BASIC_SETTING_CONF_NORMALRECORDINGUNIT);
					NormalRecordTimeList.setTitle(title_str);
					summary_str = getString(R.string.BASIC_SETTING_CONF_NORMALRECORDINGUNIT);
					NormalRecordTimeList.setSummary(summary_str);
					entry_array = getResources().getStringArray(
							R.array.recorddurationalways_list);
					NormalRecordTimeList.setEntries(entry_array);
					entry_value_array = getResources().getStringArray(
							R.array.recorddurationalways_index);
					NormalRecordTimeList.setEntryValues(entry_value_array);
					dialog_title_str = getString(R.string.BASIC_SETTING_CONF_NORMALRECORDINGUNIT);
					NormalRecordTimeList.setDialogTitle(dialog_title_str);
					pref_screen_basic_recording_setting
							.addPreference(NormalRecordTimeList);
				}
				{
					EventRecordTimeList = new ListPreference(this);
					EventRecordTimeList
							.setLayoutResource(R.layout.custom_preference);
					EventRecordTimeList.setKey("EventRecordTime");
					title_str = getString(R.string.BASIC_SETTING_CONF_EVENTPARKINGRECORDINGUNIT);
					EventRecordTimeList.setTitle(title_str);
					summary_str = getString(R.string.BASIC_SETTING_CONF_EVENTPARKINGRECORDINGUNIT);
					EventRecordTimeList.setSummary(summary_str);
					entry_array = getResources().getStringArray(
							R.array.recorddurationep_list);
					EventRecordTimeList.setEntries(entry_array);
					entry_value_array = getResources().getStringArray(
							R.array.recorddurationep_index);
					EventRecordTimeList.setEntryValues(entry_value_array);
					dialog_title_str = getString(R.string.BASIC_SETTING_CONF_EVENTPARKINGRECORDINGUNIT);
					EventRecordTimeList.setDialogTitle(dialog_title_str);
					pref_screen_basic_recording_setting
							.addPreference(EventRecordTimeList);
				}
				{
					// Its choice enables or disables StorageRateList, both on load and in its
					// change listener.
					StorageSettingList = new ListPreference(this);
					StorageSettingList
							.setLayoutResource(R.layout.custom_preference);
					StorageSettingList.setKey("StorageSetting");
					title_str = getString(R.string.BASIC_SETTING_CONF_RECORDINGSTORAGESETTING);
					StorageSettingList.setTitle(title_str);
					summary_str = getString(R.string.BASIC_SETTING_CONF_RECORDINGSTORAGESETTING);
					StorageSettingList.setSummary(summary_str);
					entry_array = getResources().getStringArray(
							R.array.recordspacetype_list);
					StorageSettingList.setEntries(entry_array);
					entry_value_array = getResources().getStringArray(
							R.array.recordspacetype_index);
					StorageSettingList.setEntryValues(entry_value_array);
					dialog_title_str = getString(R.string.BASIC_SETTING_CONF_RECORDINGSTORAGESETTING);
					StorageSettingList.setDialogTitle(dialog_title_str);
					pref_screen_basic_recording_setting
							.addPreference(StorageSettingList);
				}
				{
					// Built without entries or entry values; InitDynamicPreference fills them from
					// the arrays in this class after the OS release check, and must do so before
					// its setValueIndex call.
					StorageRateList = new ListPreference(this);
					StorageRateList.setLayoutResource(R.layout.custom_preference);
					StorageRateList.setKey("StorageRate");
					title_str = getString(R.string.BASIC_SETTING_CONF_RECORDINGSTORAGETYPE);
					StorageRateList.setTitle(title_str);
					summary_str = getString(R.string.BASIC_SETTING_CONF_RECORDINGSTORAGETYPE);
					StorageRateList.setSummary(summary_str);
					dialog_title_str = getString(R.string.BASIC_SETTING_CONF_RECORDINGSTORAGETYPE);
					StorageRateList.setDialogTitle(dialog_title_str);
					pref_screen_basic_recording_setting
							.addPreference(StorageRateList);
				}
				{
					AutoParkingCheckBox = new CheckBoxPreference(this);
					AutoParkingCheckBox
							.setLayoutResource(R.layout.custom_preference);
					AutoParkingCheckBox.setKey("AutoParking");
					title_str = getString(R.string.BASIC_SETTING_CONF_AUTOSWITCHING);
					AutoParkingCheckBox.setTitle(title_str);
					summary_str = getString(R.string.BASIC_SETTING_CONF_AUTOSWITCHING);
					AutoParkingCheckBox.setSummary(summary_str);
					pref_screen_basic_recording_setting
							.addPreference(AutoParkingCheckBox);
				}
				{
					pref_screen_basic.addPreference(pref_screen_basic_recording_setting);
				}
			}
			{
				pref_screen_fw_root.addPreference(pref_screen_basic);
			}
			// firmware sensitivity setting
			PreferenceScreen pref_screen_sensitivity = prefMgr
					.createPreferenceScreen(this);
			title_str = getString(R.string.SENSITIVITY_SETTING);
			pref_screen_sensitivity.setTitle(title_str);
			summary_str = getString(R.string.SENSITIVITY_SETTING_DESCRIPTION);
			pref_screen_sensitivity.setSummary(summary_str);
			// sensitivity - normal g sensor
			PreferenceScreen pref_screen_sensitivity_normal_g_sensor = prefMgr
					.createPreferenceScreen(this);
			title_str = getString(R.string.SENSITIVITY_SETTING_NORMAL_G_SENSOR);
			pref_screen_sensitivity_normal_g_sensor.setTitle(title_str);
			{
				// Built with 0 and 100 and the insensitive and sensitive labels;
				// InitDynamicPreference accepts exactly 0 to 100 from the file for this key, and
				// onSharedPreferenceChanged writes the value back unchanged. The other five
				// g-sensor bars and the motion bar below follow the same pattern with their own
				// keys.
				NormalGSensorTopBottomSeekBar = new SeekBarPreference(this, 0,
						100, 0, insensitive_str, sensitive_str);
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
			}
			{
				NormalGSensorLeftRightSeekBar = new SeekBarPreference(this, 0,
						100, 0, insensitive_str, sensitive_str);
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
			}
			{
				NormalGSensorFrontBackSeekBar = new SeekBarPreference(this, 0,
						100, 0, insensitive_str, sensitive_str);
				NormalGSensorFrontBackSeekBar.setKey("NORMALSENSOR3");
				title_str = getString(R.string.SENSITIVITY_SETTING_CONF_NORMAL_FB);
				NormalGSensorFrontBackSeekBar.setTitle(title_str);
				summary_str = getString(R.string.SENSITIVITY_SETTING_CONF_NORMAL_FB);
				NormalGSensorFrontBackSeekBar.setSummary(summary_str);
				dialog_title_str = getString(R.string.SENSITIVITY_SETTING_CONF_NORMAL_FB);
				NormalGSensorFrontBackSeekBar.setDialogTitle(dialog_title_str);
				NormalGSensorFrontBackSeekBar.setPersistent(true);
				pref_screen_sensitivity_normal_g_sensor
						.addPreference(NormalGSensorFrontBackSeekBar);
			}
			{
				pref_screen_sensitivity
						.addPreference(pref_screen_sensitivity_normal_g_sensor);
			}
			// sensitivity - parking g sensor
			PreferenceScreen pref_screen_sensitivity_parking_g_sensor = prefMgr
					.createPreferenceScreen(this);
			title_str = getString(R.string.SENSITIVITY_SETTING_PARKING_G_SENSOR);
			pref_screen_sensitivity_parking_g_sensor.setTitle(title_str);
			{
				ParkingGSensorTopBottomSeekBar = new SeekBarPreference(this,
						0, 100, 0, insensitive_str, sensitive_str);
				ParkingGSensorTopBottomSeekBar.setKey("PARKINGSENSOR1");
				title_str = getString(R.string.SENSITIVITY_SETTING_CONF_PARKING_TB);
				ParkingGSensorTopBottomSeekBar.setTitle(title_str);
				summary_str = getString(R.string.SENSITIVITY_SETTING_CONF_PARKING_TB);
				ParkingGSensorTopBottomSeekBar.setSummary(summary_str);
				dialog_title_str = getString(R.string.SENSITIVITY_SETTING_CONF_PARKING_TB);
				ParkingGSensorTopBottomSeekBar.setDialogTitle(dialog_title_str);
				ParkingGSensorTopBottomSeekBar.setPersistent(true);
				pref_screen_sensitivity_parking_g_sensor
						.addPreference(ParkingGSensorTopBottomSeekBar);
			}
			{
				ParkingGSensorLeftRightSeekBar = new SeekBarPreference(this, 0,
						100, 0, insensitive_str, sensitive_str);
				ParkingGSensorLeftRightSeekBar.setKey("PARKINGSENSOR2");
				title_str = getString(R.string.SENSITIVITY_SETTING_CONF_PARKING_LR);
				ParkingGSensorLeftRightSeekBar.setTitle(title_str);
				summary_str = getString(R.string.SENSITIVITY_SETTING_CONF_PARKING_LR);
				ParkingGSensorLeftRightSeekBar.setSummary(summary_str);
				dialog_title_str = getString(R.string.SENSITIVITY_SETTING_CONF_PARKING_LR);
				ParkingGSensorLeftRightSeekBar.setDialogTitle(dialog_title_str);
				ParkingGSensorLeftRightSeekBar.setPersistent(true);
				pref_screen_sensitivity_parking_g_sensor
						.addPreference(ParkingGSensorLeftRightSeekBar);
			}
			{
				ParkingGSensorFrontBackSeekBar = new SeekBarPreference(this, 0,
						100, 0, insensitive_str, sensitive_str);
				ParkingGSensorFrontBackSeekBar.setKey("PARKINGSENSOR3");
				title_str = getString(R.string.SENSITIVITY_SETTING_CONF_PARKING_FB);
				ParkingGSensorFrontBackSeekBar.setTitle(title_str);
				summary_str = getString(R.string.SENSITIVITY_SETTING_CONF_PARKING_FB);
				ParkingGSensorFrontBackSeekBar.setSummary(summary_str);
				dialog_title_str = getString(R.string.SENSITIVITY_SETTING_CONF_PARKING_FB);
				ParkingGSensorFrontBackSeekBar.setDialogTitle(dialog_title_str);
				ParkingGSensorFrontBackSeekBar.setPersistent(true);
				pref_screen_sensitivity_parking_g_sensor
						.addPreference(ParkingGSensorFrontBackSeekBar);
			}
			{
				pref_screen_sensitivity
						.addPreference(pref_screen_sensitivity_parking_g_sensor);
			}
			// sensitivity - motion detection
			PreferenceScreen pref_screen_sensitivity_motion_detection = prefMgr
					.createPreferenceScreen(this);
			title_str = getString(R.string.SENSITIVITY_SETTING_MOD);
			pref_screen_sensitivity_motion_detection.setTitle(title_str);
			{
				MotionDetectionSeekBar = new SeekBarPreference(this, 0, 100, 0,
						insensitive_str, sensitive_str);
				MotionDetectionSeekBar.setKey("MOTIONSENSOR");
				title_str = getString(R.string.SENSITIVITY_SETTING_CONF_MOTIONDETECTION);
				MotionDetectionSeekBar.setTitle(title_str);
				summary_str = getString(R.string.SENSITIVITY_SETTING_CONF_PARKING_TB);
				MotionDetectionSeekBar.setSummary(summary_str);
				dialog_title_str = getString(R.string.SENSITIVITY_SETTING_CONF_MOTIONDETECTION);
				MotionDetectionSeekBar.setDialogTitle(dialog_title_str);
				MotionDetectionSeekBar.setPersistent(true);
				pref_screen_sensitivity_motion_detection
						.addPreference(MotionDetectionSeekBar);
			}
			{
				pref_screen_sensitivity
						.addPreference(pref_screen_sensitivity_motion_detection);
			}
			{
				pref_screen_fw_root.addPreference(pref_screen_sensitivity);
			}
			// firmware etcetera setting
			PreferenceScreen pref_screen_etcetera = prefMgr
					.createPreferenceScreen(this);
			title_str = getString(R.string.ETCETERA_SETTING);
			pref_screen_etcetera.setTitle(title_str);
			summary_str = getString(R.string.ETCETERA_SETTING_DESCRIPTION);
			pref_screen_etcetera.setSummary(summary_str);

			{
				// LED2 uses the Tab3 convention where "1" means checked, the reverse of the Tab1
				// checkboxes in the recording screen.
				LEDRecordStateCheckBox = new CheckBoxPreference(this);
				LEDRecordStateCheckBox.setKey("LED2");
				title_str = getString(R.string.ETCETERA_SETTING_CONF_LED2);
				LEDRecordStateCheckBox.setTitle(title_str);
				summary_str = getString(R.string.ETCETERA_SETTING_CONF_LED2);
				LEDRecordStateCheckBox.setSummary(summary_str);
				pref_screen_etcetera.addPreference(LEDRecordStateCheckBox);

				// No key is set, so this list is reached only through its field, both when loading
				// and when its listener is attached.
				NormalModeColorList = new ListPreference(this);
				title_str = getString(R.string.ETCETERA_SETTING_CONF_NORMALCOLOR);
				NormalModeColorList.setTitle(title_str);
				summary_str = getString(R.string.ETCETERA_SETTING_CONF_NORMALCOLOR);
				NormalModeColorList.setSummary(summary_str);
				entry_array = getResources().getStringArray(
						R.array.normalmodecolor_list);
				NormalModeColorList.setEntries(entry_array);
				entry_value_array = getResources().getStringArray(
						R.array.normalmodecolor_index);
				NormalModeColorList.setEntryValues(entry_value_array);
				dialog_title_str = getString(R.string.ETCETERA_SETTING_CONF_NORMALCOLOR);
				NormalModeColorList.setDialogTitle(dialog_title_str);
				pref_screen_etcetera.addPreference(NormalModeColorList);

				// Reuses the normal-mode colour arrays, so both colour lists offer the same
				// choices and share the 0 to 7 range check on load.
				ParkingModeColorList = new ListPreference(this);
				title_str = getString(R.string.ETCETERA_SETTING_CONF_PARKINGCOLOR);
				ParkingModeColorList.setTitle(title_str);
				summary_str = getString(R.string.ETCETERA_SETTING_CONF_PARKINGCOLOR);
				ParkingModeColorList.setSummary(summary_str);
				entry_array = getResources().getStringArray(
						R.array.normalmodecolor_list);
				ParkingModeColorList.setEntries(entry_array);
				entry_value_array = getResources().getStringArray(
						R.array.normalmodecolor_index);
				ParkingModeColorList.setEntryValues(entry_value_array);
				dialog_title_str = getString(R.string.ETCETERA_SETTING_CONF_PARKINGCOLOR);
				ParkingModeColorList.setDialogTitle(dialog_title_str);
				pref_screen_etcetera.addPreference(ParkingModeColorList);
			}

			{
				// etcetera/verbal guide

				PreferenceScreen pref_screen_etcetera_verbal_guide = prefMgr
						.createPreferenceScreen(this);
				title_str = getString(R.string.ETCETERA_SETTING_TITLE_VERBALGUIDE);
				pref_screen_etcetera_verbal_guide.setTitle(title_str);
				summary_str = getString(R.string.ETCETERA_SETTING_TITLE_VERBALGUIDE);
				pref_screen_etcetera_verbal_guide.setSummary(summary_str);
				{
					// The six voice-prompt checkboxes below all map to Tab3 keys named by their
					// setKey strings and use the "1" means checked convention.
					StartGuideCheckBox = new CheckBoxPreference(this);
					StartGuideCheckBox
							.setLayoutResource(R.layout.custom_preference);
					StartGuideCheckBox.setKey("STARTVOICE");
					title_str = getString(R.string.ETCETERA_SETTING_CONF_VERBALGUIDESTART);
					StartGuideCheckBox.setTitle(title_str);
					summary_str = getString(R.string.ETCETERA_SETTING_CONF_VERBALGUIDESTART);
					StartGuideCheckBox.setSummary(summary_str);
					pref_screen_etcetera_verbal_guide
							.addPreference(StartGuideCheckBox);

					NormalRecordStartCheckBox = new CheckBoxPreference(this);
					NormalRecordStartCheckBox
							.setLayoutResource(R.layout.custom_preference);
					NormalRecordStartCheckBox.setKey("NORMALSTARTVOICE");
					title_str = getString(R.string.ETCETERA_SETTING_CONF_NORMALRECORDSTART);
					NormalRecordStartCheckBox.setTitle(title_str);
					summary_str = getString(R.string.ETCETERA_SETTING_CONF_NORMALRECORDSTART);
					NormalRecordStartCheckBox.setSummary(summary_str);
					pref_screen_etcetera_verbal_guide
							.addPreference(NormalRecordStartCheckBox);

					EventRecordStartCheckBox = new CheckBoxPreference(this);
					EventRecordStartCheckBox
							.setLayoutResource(R.layout.custom_preference);
					EventRecordStartCheckBox.setKey("EVENTSTARTVOICE");
					title_str = getString(R.string.ETCETERA_SETTING_CONF_EVENTRECORDSTART);
					EventRecordStartCheckBox.setTitle(title_str);
					summary_str = getString(R.string.ETCETERA_SETTING_CONF_EVENTRECORDSTART);
					EventRecordStartCheckBox.setSummary(summary_str);
					pref_screen_etcetera_verbal_guide
							.addPreference(EventRecordStartCheckBox);

					RecordModeChangeCheckBox = new CheckBoxPreference(this);
					RecordModeChangeCheckBox
							.setLayoutResource(R.layout.custom_preference);
					RecordModeChangeCheckBox.setKey("CHANGERECORDMODEVOICE");
					title_str = getString(R.string.ETCETERA_SETTING_CONF_RECORDMODECHANGE);
					RecordModeChangeCheckBox.setTitle(title_str);
					summary_str = getString(R.string.ETCETERA_SETTING_CONF_RECORDMODECHANGE);
					RecordModeChangeCheckBox.setSummary(summary_str);
					pref_screen_etcetera_verbal_guide
							.addPreference(RecordModeChangeCheckBox);

					ParkingModeRepeatAlarmCheckBox = new CheckBoxPreference(
							this);
					ParkingModeRepeatAlarmCheckBox
							.setLayoutResource(R.layout.custom_preference);
					ParkingModeRepeatAlarmCheckBox.setKey("PARKINGMODEVOICE");
					title_str = getString(R.string.ETCETERA_SETTING_CONF_PARKINGMODE);
					ParkingModeRepeatAlarmCheckBox.setTitle(title_str);
					summary_str = getString(R.string.ETCETERA_SETTING_CONF_PARKINGMODE);
					ParkingModeRepeatAlarmCheckBox.setSummary(summary_str);
					pref_screen_etcetera_verbal_guide
							.addPreference(ParkingModeRepeatAlarmCheckBox);

					FinishGuideCheckBox = new CheckBoxPreference(this);
					FinishGuideCheckBox
							.setLayoutResource(R.layout.custom_preference);
					FinishGuideCheckBox.setKey("ENDVOICE");
					title_str = getString(R.string.ETCETERA_SETTING_CONF_VERBALGUIDEEND);
					FinishGuideCheckBox.setTitle(title_str);
					summary_str = getString(R.string.ETCETERA_SETTING_CONF_VERBALGUIDEEND);
					FinishGuideCheckBox.setSummary(summary_str);
					pref_screen_etcetera_verbal_guide
							.addPreference(FinishGuideCheckBox);
				}
				{
					pref_screen_etcetera
							.addPreference(pref_screen_etcetera_verbal_guide);
				}
			}
			{
				// Uses the quieter and louder labels; like the sensor bars, its 0 to 100 value is
				// written back by onSharedPreferenceChanged rather than by a change listener.
				VolumeSeekBar = new SeekBarPreference(this, 0, 100, 0,
						quieter_str, louder_str);
				VolumeSeekBar.setKey("VOLUME");
				title_str = getString(R.string.ETCETERA_SETTING_VOLUME);
				VolumeSeekBar.setTitle(title_str);
				summary_str = getString(R.string.ETCETERA_SETTING_VOLUME);
				VolumeSeekBar.setSummary(summary_str);
				dialog_title_str = getString(R.string.ETCETERA_SETTING_VOLUME);
				VolumeSeekBar.setDialogTitle(dialog_title_str);
				VolumeSeekBar.setPersistent(true);
				pref_screen_etcetera.addPreference(VolumeSeekBar);

				// Only 0 and 1 are accepted on load; UpdateSummary maps the value to a row of
				// avout_list by index.
				AVOUTTypeList = new ListPreference(this);
				AVOUTTypeList.setKey("AVOUT");
				title_str = getString(R.string.ETCETERA_SETTING_AVOUT);
				AVOUTTypeList.setTitle(title_str);
				summary_str = getString(R.string.ETCETERA_SETTING_AVOUT);
				AVOUTTypeList.setSummary(summary_str);
				entry_array = getResources().getStringArray(R.array.avout_list);
				AVOUTTypeList.setEntries(entry_array);
				entry_value_array = getResources().getStringArray(
						R.array.avout_index);
				AVOUTTypeList.setEntryValues(entry_value_array);
				dialog_title_str = getString(R.string.ETCETERA_SETTING_AVOUT);
				AVOUTTypeList.setDialogTitle(dialog_title_str);
				pref_screen_etcetera.addPreference(AVOUTTypeList);
			}
			{
				pref_screen_fw_root.addPreference(pref_screen_etcetera);
			}
			{
				// The firmware subtree is attached last, after the app subtree when both bits are
				// set.
				pref_screen_main_root.addPreference(pref_screen_fw_root);
			}
		}
		return pref_screen_main_root;
	}

	/**
	 * Selects which widget UpdateSummary rewrites; the names mirror the INI keys. E_FileFormat has
	 * no case there and falls to the default branch.
	 */
	enum ENUM_INI_CATEGORY {
		E_BlackVuePlayer, E_BlackVueWiFiSignal, E_TimeZone, E_ImageSetting, E_PROFILETYPE, E_Brightness, E_NormalRecord, E_VoiceRecord, E_DateDisplay, E_SpeedUnit, E_NormalRecordTime, E_EventRecordTime, E_StorageSetting, E_StorageRate, E_AutoParking, E_FileFormat, E_NORMALSENSOR1, E_NORMALSENSOR2, E_NORMALSENSOR3, E_PARKINGSENSOR1, E_PARKINGSENSOR2, E_PARKINGSENSOR3, E_MOTIONSENSOR, E_LED2, E_NORMALCOLOR, E_PARKINGCOLOR, E_STARTVOICE, E_NORMALSTARTVOICE, E_EVENTSTARTVOICE, E_CHANGERECORDMODEVOICE, E_PARKINGMODEVOICE, E_ENDVOICE, E_VOLUME, E_AVOUT
	}

	/**
	 * Clears the SharedPreferences behind the current screen with a synchronous commit, so the
	 * clear is finished before InitDynamicPreference sets values. It dereferences
	 * getPreferenceScreen(), so setPreferenceScreen must have run first.
	 */
	public void RemovePreviousPreference() {
		SharedPreferences.Editor edit = getPreferenceScreen().getSharedPreferences().edit();
		edit.clear();
		edit.commit();
	}

	/**
	 * Rewrites one widget's summary. Checkboxes take value_str verbatim, seek bars show
	 * value_index as a number, most lists look value_index up in their entries resource, and the
	 * two record-time lists show value_str as given. Example: E_SpeedUnit with index 1 shows row 1
	 * of speedunit_list. An index outside the array throws ArrayIndexOutOfBoundsException, so the
	 * load path range-checks first and listeners pass values drawn from the list's own entry
	 * values.
	 */
	public void UpdateSummary(ENUM_INI_CATEGORY category, String value_str,
			int value_index) {
		String tmp_data_str;

		switch (category) {
		case E_BlackVuePlayer:
			DefaultPlayerCheckBox.setSummary(value_str);
			break;
		case E_BlackVueWiFiSignal:
			WifiSignalCheckerOffCheckBox.setSummary(value_str);
			break;
		case E_TimeZone:
			// Reloaded from resources on each call rather than cached; PreferenceTextArray only
			// holds it for the lookup on the next line.
			PreferenceTextArray = getResources().getStringArray(
					R.array.timezone_list);
			tmp_data_str = PreferenceTextArray[value_index];
			TimeZoneList.setSummary(tmp_data_str);
			break;
		case E_ImageSetting:
			PreferenceTextArray = getResources().getStringArray(
					R.array.videoquality_list);
			tmp_data_str = PreferenceTextArray[value_index];
			ImageSettingList.setSummary(tmp_data_str);
			break;
		case E_PROFILETYPE:
			ProfileTypeCheckBox.setSummary(value_str);
			break;
		case E_Brightness:
			// Receives the 1 to 5 seek bar position, so the summary shows 1 to 5 while the file
			// holds 0 to 4.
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
			PreferenceTextArray = getResources().getStringArray(
					R.array.speedunit_list);
			tmp_data_str = PreferenceTextArray[value_index];
			SpeedUnitList.setSummary(tmp_data_str);
			break;
		case E_NormalRecordTime:
			// Shows the raw stored string, such as "2", not a label from the entries array.
			NormalRecordTimeList.setSummary(value_str);
			break;
		case E_EventRecordTime:
			EventRecordTimeList.setSummary(value_str);
			break;
		case E_StorageSetting:
			PreferenceTextArray = getResources().getStringArray(
					R.array.recordspacetype_list);
			tmp_data_str = PreferenceTextArray[value_index];
			StorageSettingList.setSummary(tmp_data_str);
			break;
		// value_index picks the same row that StorageRateList shows, because InitDynamicPreference
		// chose its entries with the same release test.
		case E_StorageRate:
			// Android 2.x gets the variant with percent signs
			if (Build.VERSION.RELEASE.charAt(0) != '2')
				tmp_data_str = storagerate_entry_string[value_index];
			else
				tmp_data_str = storagerate_entry_string_with_percent[value_index];

			StorageRateList.setSummary(tmp_data_str);
			break;
		case E_AutoParking:
			AutoParkingCheckBox.setSummary(value_str);
			break;
		case E_NORMALSENSOR1:
			NormalGSensorTopBottomSeekBar.setSummary(String
					.valueOf(value_index));
			break;
		case E_NORMALSENSOR2:
			NormalGSensorLeftRightSeekBar
					.setSummary(String.valueOf(value_index));
			break;
		case E_NORMALSENSOR3:
			NormalGSensorFrontBackSeekBar
					.setSummary(String.valueOf(value_index));
			break;
		case E_PARKINGSENSOR1:
			ParkingGSensorTopBottomSeekBar.setSummary(String
					.valueOf(value_index));
			break;
		case E_PARKINGSENSOR2:
			ParkingGSensorLeftRightSeekBar.setSummary(String
					.valueOf(value_index));
			break;
		case E_PARKINGSENSOR3:
			ParkingGSensorFrontBackSeekBar.setSummary(String
					.valueOf(value_index));
			break;
		case E_MOTIONSENSOR:
			MotionDetectionSeekBar.setSummary(String.valueOf(value_index));
			break;
		case E_LED2:
			LEDRecordStateCheckBox.setSummary(value_str);
			break;
		case E_NORMALCOLOR:
			PreferenceTextArray = getResources().getStringArray(
					R.array.normalmodecolor_list);
			tmp_data_str = PreferenceTextArray[value_index];

			NormalModeColorList.setSummary(tmp_data_str);
			break;
		case E_PARKINGCOLOR:
			// Parking colour labels come from normalmodecolor_list as well, matching the entries
			// createPreferenceHierarchy gave this list.
			PreferenceTextArray = getResources().getStringArray(
					R.array.normalmodecolor_list);
			tmp_data_str = PreferenceTextArray[value_index];

			ParkingModeColorList.setSummary(tmp_data_str);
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
			PreferenceTextArray = getResources().getStringArray(
					R.array.avout_list);
			tmp_data_str = PreferenceTextArray[value_index];

			AVOUTTypeList.setSummary(tmp_data_str);
			break;
		// Reached only by E_FileFormat, which leaves every summary unchanged.
		default:
			break;
		}
	}

	/**
	 * Loads each value for the enabled subtrees into its widget and summary, returning 0 on
	 * success or -2 at the first out-of-range number. An early return leaves later widgets at
	 * their freshly cleared defaults, which onCreate answers by closing the activity. Parse and
	 * null failures are thrown rather than returned and are handled by onCreate.
	 */
	public int InitDynamicPreference() {
		if ((mConfMode & PREF_APP_CONF_MODE) == PREF_APP_CONF_MODE) {
			// ReadDefaultPlayerConfig returns "0" when the key is missing, so with an empty
			// prog2.ini the checkbox starts checked and shows Enabled.
			String BlackVuePlayer = ReadDefaultPlayerConfig();
			DefaultPlayerCheckBox = (CheckBoxPreference) this
					.getPreferenceScreen().findPreference("BlackVuePlayer");
			// Only the exact string "0" counts as checked; "1", any other text or null leaves it
			// unchecked. The listener writes "0" for checked and "1" for unchecked, the same
			// mapping.
			if ((BlackVuePlayer == null) || (BlackVuePlayer.compareTo("0") != 0)) {
				DefaultPlayerCheckBox.setChecked(false);
				UpdateSummary(ENUM_INI_CATEGORY.E_BlackVuePlayer, "Disabled", 0);
			} else {
				DefaultPlayerCheckBox.setChecked(true);
				UpdateSummary(ENUM_INI_CATEGORY.E_BlackVuePlayer, "Enabled", 0);
			}

			String WifiSignal = ReadWIFISignalCheckerConfig();
			WifiSignalCheckerOffCheckBox = (CheckBoxPreference) this
					.getPreferenceScreen().findPreference("WIFISignalChecker");
			// Inverse test: the checkbox is checked unless the stored value is exactly "1", so a
			// missing key gives checked and Enabled. Example: WIFISIGNALCHECKER=1 gives unchecked
			// and Disabled.
			if ((WifiSignal == null) || (WifiSignal.compareTo("1") != 0)) {
				WifiSignalCheckerOffCheckBox.setChecked(true);
				UpdateSummary(ENUM_INI_CATEGORY.E_BlackVueWiFiSignal, "Enabled",
						0);
			} else {
				WifiSignalCheckerOffCheckBox.setChecked(false);
				UpdateSummary(ENUM_INI_CATEGORY.E_BlackVueWiFiSignal,
						"Disabled", 0);
			}
		}
		if ((mConfMode & PREF_FW_CONF_MODE) == PREF_FW_CONF_MODE) {
			// Opens config.ini once for the whole activity; the listeners installed later reuse
			// this iniConfig. A null mIniPath throws NullPointerException here, which onCreate
			// catches.
			File tmp_file = new File(mIniPath);
			tmp_file.exists();
			iniConfig = new INIFile(tmp_file.getPath());

			// Keys live in three sections: Tab1 for basic settings, Tab2 for sensor levels and
			// Tab3 for LEDs, voice prompts, volume and AV output. The Tab1 strings are read
			// together here, then each is parsed and range-checked just before it is applied.
			String TimeZone = iniConfig.getStringProperty("Tab1", "TimeZone");
			String ImageSetting = iniConfig.getStringProperty("Tab1",
					"ImageSetting");
			iniConfig.getStringProperty("Tab1", "PROFILETYPE");
			String Brightness = iniConfig.getStringProperty("Tab1",
					"Brightness");
			String NormalRecord = iniConfig.getStringProperty("Tab1",
					"NormalRecord");
			String VoiceRecord = iniConfig.getStringProperty("Tab1",
					"VoiceRecord");
			String DateDisplay = iniConfig.getStringProperty("Tab1",
					"DateDisplay");
			String SpeedUnit = iniConfig.getStringProperty("Tab1", "SpeedUnit");
			String NormalRecordTime = iniConfig.getStringProperty("Tab1",
					"NormalRecordTime");
			String EventRecordTime = iniConfig.getStringProperty("Tab1",
					"EventRecordTime");
			String StorageSetting = iniConfig.getStringProperty("Tab1",
					"StorageSetting");
			String StorageRate = iniConfig.getStringProperty("Tab1",
					"StorageRate");
			String AutoParking = iniConfig.getStringProperty("Tab1",
					"AutoParking");
			// TimeZone must parse to 0 to 398; setValueIndex and the summary lookup both use it as
			// a row in the timezone arrays, so those arrays need at least 399 rows.
			int tmp_data_index = Integer.parseInt(TimeZone);
			if ((tmp_data_index < 0) || (tmp_data_index > 398)) {
				return -2;
			}
			TimeZoneList.setValueIndex(tmp_data_index);
			UpdateSummary(ENUM_INI_CATEGORY.E_TimeZone, "", tmp_data_index);

			// ImageSetting must be 0 to 4 and is used as a row in the videoquality arrays.
			tmp_data_index = Integer.parseInt(ImageSetting);
			if ((tmp_data_index < 0) || (tmp_data_index > 4)) {
				return -2;
			}
			ImageSettingList.setValueIndex(tmp_data_index);
			UpdateSummary(ENUM_INI_CATEGORY.E_ImageSetting, "", tmp_data_index);

			// Example: a stored Brightness of 2 passes the 0 to 4 check and becomes position 3.
			tmp_data_index = Integer.parseInt(Brightness);
			if ((tmp_data_index < 0) || (tmp_data_index > 4)) {
				return -2;
			}
			// the seek bar runs from 1 to 5, the config stores 0 to 4
			tmp_data_index += 1;
			BrightnessSeekBar.setPos(tmp_data_index);
			UpdateSummary(ENUM_INI_CATEGORY.E_Brightness, "", tmp_data_index);

			// Tab1 flags use "0" for on: "0" checks the box and anything else, including "1",
			// unchecks it. A null value throws NullPointerException at compareTo, which onCreate
			// catches.
			if (NormalRecord.compareTo("0") == 0) {
				NormalRecordCheckBox.setChecked(true);
				UpdateSummary(ENUM_INI_CATEGORY.E_NormalRecord, "Enabled", 0);
			} else {
				NormalRecordCheckBox.setChecked(false);
				UpdateSummary(ENUM_INI_CATEGORY.E_NormalRecord, "Disabled", 0);
			}

			if (VoiceRecord.compareTo("0") == 0) {
				VoiceRecordCheckBox.setChecked(true);
				UpdateSummary(ENUM_INI_CATEGORY.E_VoiceRecord, "Enabled", 0);
			} else {
				VoiceRecordCheckBox.setChecked(false);
				VoiceRecordCheckBox.setSummary("FALSE");
				UpdateSummary(ENUM_INI_CATEGORY.E_VoiceRecord, "Disabled", 0);
			}

			if (DateDisplay.compareTo("0") == 0) {
				DateDisplayCheckBox.setChecked(true);
				UpdateSummary(ENUM_INI_CATEGORY.E_DateDisplay, "Enabled", 0);
			} else {
				DateDisplayCheckBox.setChecked(false);
				UpdateSummary(ENUM_INI_CATEGORY.E_DateDisplay, "Disabled", 0);
			}

			// SpeedUnit must be 0 to 2, a row in the speedunit arrays.
			tmp_data_index = Integer.parseInt(SpeedUnit);
			if ((tmp_data_index < 0) || (tmp_data_index > 2)) {
				return -2;
			}
			SpeedUnitList.setValueIndex(tmp_data_index);
			UpdateSummary(ENUM_INI_CATEGORY.E_SpeedUnit, "", tmp_data_index);

			// The range is checked on the parsed number, but setValue and the summary use the
			// string as read, so the list selection depends on that exact text matching an entry
			// value.
			tmp_data_index = Integer.parseInt(NormalRecordTime);
			if ((tmp_data_index < 1) || (tmp_data_index > 3)) {
				return -2;
			}
			NormalRecordTimeList.setValue(NormalRecordTime);
			UpdateSummary(ENUM_INI_CATEGORY.E_NormalRecordTime,
					NormalRecordTime, 0);

			tmp_data_index = Integer.parseInt(EventRecordTime);
			if ((tmp_data_index < 1) || (tmp_data_index > 3)) {
				return -2;
			}
			EventRecordTimeList.setValue(EventRecordTime);
			UpdateSummary(ENUM_INI_CATEGORY.E_EventRecordTime, EventRecordTime,
					0);

			// StorageSetting must be 0 or 1; the result also drives whether StorageRateList is
			// enabled a few steps below.
			tmp_data_index = Integer.parseInt(StorageSetting);
			if ((tmp_data_index < 0) || (tmp_data_index > 1)) {
				return -2;
			}
			StorageSettingList.setValueIndex(tmp_data_index);
			UpdateSummary(ENUM_INI_CATEGORY.E_StorageSetting, "",
					tmp_data_index);

			// Looked up again by key; its entries are filled here because
			// createPreferenceHierarchy left them empty, and setValueIndex further down needs
			// them.
			StorageRateList = (ListPreference) findPreference("StorageRate");
			String android_ver = Build.VERSION.RELEASE;
			// charAt returns a char, widened here to its code value. Example: release "2.3" gives
			// the percent labels, while "4.4" gives 0x34 and the plain ones.
			int major_ver = android_ver.charAt(0);
			// 0x32 is '2', i.e. Android 2.x
			if (major_ver != 0x32) {
				StorageRateList.setEntries(storagerate_entry_string);
			} else {
				StorageRateList
						.setEntries(storagerate_entry_string_with_percent);
			}
			StorageRateList.setEntryValues(storagerate_entry_index);

			// 0 to 17 matches the 18 rows of the storage rate arrays.
			tmp_data_index = Integer.parseInt(StorageRate);
			if ((tmp_data_index < 0) || (tmp_data_index > 17)) {
				return -2;
			}
			StorageRateList.setValueIndex(tmp_data_index);
			UpdateSummary(ENUM_INI_CATEGORY.E_StorageRate, "", tmp_data_index);

			// Because StorageSetting was already limited to 0 or 1, this test and the listener's
			// index == 1 test give the same result; the rate value is still loaded and shown while
			// the list is disabled.
			if (StorageSetting.compareTo("0") == 0) {
				StorageRateList.setEnabled(false);
			} else {
				StorageRateList.setEnabled(true);
			}

			// AutoParking follows the Tab1 convention: "0" checks the box.
			if (AutoParking.compareTo("0") == 0) {
				AutoParkingCheckBox.setChecked(true);
				UpdateSummary(ENUM_INI_CATEGORY.E_AutoParking, "Enabled", 0);
			} else {
				AutoParkingCheckBox.setChecked(false);
				UpdateSummary(ENUM_INI_CATEGORY.E_AutoParking, "Disabled", 0);
			}

			// Tab2 holds the six g-sensor levels and the motion level, each read as a string and
			// parsed below.
			String NORMALSENSOR1 = iniConfig.getStringProperty("Tab2",
					"NORMALSENSOR1");
			String NORMALSENSOR2 = iniConfig.getStringProperty("Tab2",
					"NORMALSENSOR2");
			String NORMALSENSOR3 = iniConfig.getStringProperty("Tab2",
					"NORMALSENSOR3");
			String PARKINGSENSOR1 = iniConfig.getStringProperty("Tab2",
					"PARKINGSENSOR1");
			String PARKINGSENSOR2 = iniConfig.getStringProperty("Tab2",
					"PARKINGSENSOR2");
			String PARKINGSENSOR3 = iniConfig.getStringProperty("Tab2",
					"PARKINGSENSOR3");
			String MOTIONSENSOR = iniConfig.getStringProperty("Tab2",
					"MOTIONSENSOR");

			// Each sensor level must be 0 to 100 and is applied unchanged, with the summary
			// showing the bare number.
			tmp_data_index = Integer.parseInt(NORMALSENSOR1);
			if ((tmp_data_index < 0) || (tmp_data_index > 100)) {
				return -2;
			}
			NormalGSensorTopBottomSeekBar.setPos(tmp_data_index);
			UpdateSummary(ENUM_INI_CATEGORY.E_NORMALSENSOR1, "",
					tmp_data_index);

			tmp_data_index = Integer.parseInt(NORMALSENSOR2);
			if ((tmp_data_index < 0) || (tmp_data_index > 100)) {
				return -2;
			}
			NormalGSensorLeftRightSeekBar.setPos(tmp_data_index);
			UpdateSummary(ENUM_INI_CATEGORY.E_NORMALSENSOR2, "",
					tmp_data_index);

			tmp_data_index = Integer.parseInt(NORMALSENSOR3);
			if ((tmp_data_index < 0) || (tmp_data_index > 100)) {
				return -2;
			}
			NormalGSensorFrontBackSeekBar.setPos(tmp_data_index);
			UpdateSummary(ENUM_INI_CATEGORY.E_NORMALSENSOR3, "",
					tmp_data_index);

			tmp_data_index = Integer.parseInt(PARKINGSENSOR1);
			if ((tmp_data_index < 0) || (tmp_data_index > 100)) {
				return -2;
			}
			ParkingGSensorTopBottomSeekBar.setPos(tmp_data_index);
			UpdateSummary(ENUM_INI_CATEGORY.E_PARKINGSENSOR1, "",
					tmp_data_index);

			tmp_data_index = Integer.parseInt(PARKINGSENSOR2);
			if ((tmp_data_index < 0) || (tmp_data_index > 100)) {
				return -2;
			}
			ParkingGSensorLeftRightSeekBar.setPos(tmp_data_index);
			UpdateSummary(ENUM_INI_CATEGORY.E_PARKINGSENSOR2, "",
					tmp_data_index);

			tmp_data_index = Integer.parseInt(PARKINGSENSOR3);
			if ((tmp_data_index < 0) || (tmp_data_index > 100)) {
				return -2;
			}
			ParkingGSensorFrontBackSeekBar.setPos(tmp_data_index);
			UpdateSummary(ENUM_INI_CATEGORY.E_PARKINGSENSOR3, "",
					tmp_data_index);

			tmp_data_index = Integer.parseInt(MOTIONSENSOR);
			if ((tmp_data_index < 0) || (tmp_data_index > 100)) {
				return -2;
			}
			MotionDetectionSeekBar.setPos(tmp_data_index);
			UpdateSummary(ENUM_INI_CATEGORY.E_MOTIONSENSOR, "", tmp_data_index);

			iniConfig.getStringProperty("Tab3", "LED1");
			// Tab3 values are read together here, then checked and applied one by one below.
			String LED2 = iniConfig.getStringProperty("Tab3", "LED2");
			String NORMALCOLOR = iniConfig.getStringProperty("Tab3",
					"NORMALCOLOR");
			String PARKINGCOLOR = iniConfig.getStringProperty("Tab3",
					"PARKINGCOLOR");
			String STARTVOICE = iniConfig.getStringProperty("Tab3",
					"STARTVOICE");
			String NORMALSTARTVOICE = iniConfig.getStringProperty("Tab3",
					"NORMALSTARTVOICE");
			String EVENTSTARTVOICE = iniConfig.getStringProperty("Tab3",
					"EVENTSTARTVOICE");
			String CHANGERECORDMODEVOICE = iniConfig.getStringProperty("Tab3",
					"CHANGERECORDMODEVOICE");
			String PARKINGMODEVOICE = iniConfig.getStringProperty("Tab3",
					"PARKINGMODEVOICE");
			String ENDVOICE = iniConfig.getStringProperty("Tab3", "ENDVOICE");
			String VOLUME = iniConfig.getStringProperty("Tab3", "VOLUME");
			String AVOUT = iniConfig.getStringProperty("Tab3", "AVOUT");

			// Tab3 flags use "1" for on, the reverse of Tab1: "1" checks the box and anything else
			// unchecks it. The listeners write the same mapping back.
			if (LED2.compareTo("1") == 0) {
				LEDRecordStateCheckBox.setChecked(true);
				UpdateSummary(ENUM_INI_CATEGORY.E_LED2, "Enabled", 0);
			} else {
				LEDRecordStateCheckBox.setChecked(false);
				UpdateSummary(ENUM_INI_CATEGORY.E_LED2, "Disabled", 0);
			}

			// Colours must be 0 to 7; example: NORMALCOLOR=3 selects and shows row 3 of
			// normalmodecolor_list.
			tmp_data_index = Integer.parseInt(NORMALCOLOR);
			if ((tmp_data_index < 0) || (tmp_data_index > 7)) {
				return -2;
			}
			NormalModeColorList.setValueIndex(tmp_data_index);
			UpdateSummary(ENUM_INI_CATEGORY.E_NORMALCOLOR, "", tmp_data_index);

			tmp_data_index = Integer.parseInt(PARKINGCOLOR);
			if ((tmp_data_index < 0) || (tmp_data_index > 7)) {
				return -2;
			}
			ParkingModeColorList.setValueIndex(tmp_data_index);
			UpdateSummary(ENUM_INI_CATEGORY.E_PARKINGCOLOR, "", tmp_data_index);

			// The six voice-prompt flags below all share the Tab3 "1" means checked test.
			if (STARTVOICE.compareTo("1") == 0) {
				StartGuideCheckBox.setChecked(true);
				UpdateSummary(ENUM_INI_CATEGORY.E_STARTVOICE, "Enabled", 0);
			} else {
				StartGuideCheckBox.setChecked(false);
				UpdateSummary(ENUM_INI_CATEGORY.E_STARTVOICE, "Disabled", 0);
			}

			if (NORMALSTARTVOICE.compareTo("1") == 0) {
				NormalRecordStartCheckBox.setChecked(true);
				UpdateSummary(ENUM_INI_CATEGORY.E_NORMALSTARTVOICE, "Enabled",
						0);
			} else {
				NormalRecordStartCheckBox.setChecked(false);
				UpdateSummary(ENUM_INI_CATEGORY.E_NORMALSTARTVOICE, "Disabled",
						0);
			}

			if (EVENTSTARTVOICE.compareTo("1") == 0) {
				EventRecordStartCheckBox.setChecked(true);
				UpdateSummary(ENUM_INI_CATEGORY.E_EVENTSTARTVOICE, "Enabled", 0);
			} else {
				EventRecordStartCheckBox.setChecked(false);
				UpdateSummary(ENUM_INI_CATEGORY.E_EVENTSTARTVOICE, "Disabled",
						0);
			}

			if (CHANGERECORDMODEVOICE.compareTo("1") == 0) {
				RecordModeChangeCheckBox.setChecked(true);
				UpdateSummary(ENUM_INI_CATEGORY.E_CHANGERECORDMODEVOICE,
						"Enabled", 0);
			} else {
				RecordModeChangeCheckBox.setChecked(false);
				UpdateSummary(ENUM_INI_CATEGORY.E_CHANGERECORDMODEVOICE,
						"Disabled", 0);
			}

			if (PARKINGMODEVOICE.compareTo("1") == 0) {
				ParkingModeRepeatAlarmCheckBox.setChecked(true);
				UpdateSummary(ENUM_INI_CATEGORY.E_PARKINGMODEVOICE, "Enabled",
						0);
			} else {
				ParkingModeRepeatAlarmCheckBox.setChecked(false);
				UpdateSummary(ENUM_INI_CATEGORY.E_PARKINGMODEVOICE, "Disabled",
						0);
			}

			if (ENDVOICE.compareTo("1") == 0) {
				FinishGuideCheckBox.setChecked(true);
				UpdateSummary(ENUM_INI_CATEGORY.E_ENDVOICE, "Enabled", 0);
			} else {
				FinishGuideCheckBox.setChecked(false);
				UpdateSummary(ENUM_INI_CATEGORY.E_ENDVOICE, "Disabled", 0);
			}

			// Volume must be 0 to 100 and is applied unchanged.
			tmp_data_index = Integer.parseInt(VOLUME);
			if ((tmp_data_index < 0) || (tmp_data_index > 100)) {
				return -2;
			}
			VolumeSeekBar.setPos(tmp_data_index);
			UpdateSummary(ENUM_INI_CATEGORY.E_VOLUME, "", tmp_data_index);

			// AVOUT must be 0 or 1, a row in the avout arrays.
			tmp_data_index = Integer.parseInt(AVOUT);
			if ((tmp_data_index < 0) || (tmp_data_index > 1)) {
				return -2;
			}
			AVOUTTypeList.setValueIndex(tmp_data_index);
			UpdateSummary(ENUM_INI_CATEGORY.E_AVOUT, "", tmp_data_index);
		}

		// Also reached in mode 0, where nothing was loaded and the result is still success.
		return 0;
	}

	/**
	 * Attaches write-back handlers once values are loaded. Checkboxes and lists get per-widget
	 * OnPreferenceChangeListeners, which fire on user changes before the new value is stored and
	 * return true to accept it. Seek bars rely on the SharedPreferences listener registered first.
	 * Each handler converts the new value to the file's encoding, updates the summary and saves.
	 */
	public void InitPreferenceEvent() {
		// Registered in both modes; onSharedPreferenceChanged only acts on firmware seek-bar keys.
		getPreferenceScreen().getSharedPreferences()
				.registerOnSharedPreferenceChangeListener(this);

		if ((mConfMode & PREF_APP_CONF_MODE) == PREF_APP_CONF_MODE) {
			DefaultPlayerCheckBox
					.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
						@Override
						public boolean onPreferenceChange(
								Preference preference, Object newValue) {
							String val = "";
							// For a CheckBoxPreference newValue is a Boolean, so toString gives
							// "true" or "false".
							if (newValue.toString().compareTo("true") == 0) {
								// Checked is stored as "0" in USEPLAYER, matching the read in
								// InitDynamicPreference.
								val = "0";
								UpdateSummary(
										ENUM_INI_CATEGORY.E_BlackVuePlayer,
										"Enabled", 0);
							} else {
								val = "1";
								UpdateSummary(
										ENUM_INI_CATEGORY.E_BlackVuePlayer,
										"Disabled", 0);
							}

							// Each toggle reopens and saves prog2.ini through
							// WriteDefaultPlayerConfig.
							WriteDefaultPlayerConfig(val);

							return true;
						}
					});
		}
		// The WiFi checker listener is attached whenever the app mode bit is set, so toggling it
		// writes to prog2.ini.
		if ((mConfMode & PREF_APP_CONF_MODE) == PREF_APP_CONF_MODE) {
			WifiSignalCheckerOffCheckBox
					.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
						@Override
						public boolean onPreferenceChange(
								Preference preference, Object newValue) {
							String val = "";
							if (newValue.toString().compareTo("true") == 0) {
								// Checked writes "0" and unchecked "1"; InitDynamicPreference
								// reads any value other than "1" as checked, so a value written
								// here reads back the same way.
								val = "0";
								UpdateSummary(
										ENUM_INI_CATEGORY.E_BlackVueWiFiSignal,
										"Enabled", 0);
							} else {
								val = "1";
								UpdateSummary(
										ENUM_INI_CATEGORY.E_BlackVueWiFiSignal,
										"Disabled", 0);
							}

							WriteWIFISignalCheckerConfig(val);

							return true;
						}
					});
		}
		if ((mConfMode & PREF_FW_CONF_MODE) == PREF_FW_CONF_MODE) {
			TimeZoneList
					.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
						@Override
						public boolean onPreferenceChange(
								Preference preference, Object newValue) {
							// newValue is the chosen entry value; it is written as-is and also
							// parsed as the summary row, which assumes each timezone_index value
							// equals its own row number.
							String val = newValue.toString();
							File tmp_file = new File(mIniPath);
							// Edits the shared iniConfig in memory and saves the file at once, so
							// each change reaches config.ini before the dialog returns.
							iniConfig.setStringProperty("Tab1", "TimeZone", val);
							iniConfig.save();

							UpdateSummary(ENUM_INI_CATEGORY.E_TimeZone, "",
									Integer.parseInt(val));

							return true;
						}
					});

			ImageSettingList
					.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
						@Override
						public boolean onPreferenceChange(
								Preference preference, Object newValue) {
							String val = newValue.toString();
							File tmp_file = new File(mIniPath);
							iniConfig.setStringProperty("Tab1", "ImageSetting",
									val);
							iniConfig.save();

							UpdateSummary(ENUM_INI_CATEGORY.E_ImageSetting, "",
									Integer.parseInt(val));

							return true;
						}
					});

			NormalRecordCheckBox
					.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
						@Override
						public boolean onPreferenceChange(
								Preference preference, Object newValue) {
							String val = "";
							if (newValue.toString().compareTo("true") == 0) {
								// Tab1 mapping for this and the two checkboxes after it: checked
								// becomes "0", unchecked "1".
								val = "0";
								UpdateSummary(
										ENUM_INI_CATEGORY.E_NormalRecord,
										"Enabled", 0);
							} else {
								val = "1";
								UpdateSummary(
										ENUM_INI_CATEGORY.E_NormalRecord,
										"Disabled", 0);
							}
							File tmp_file = new File(mIniPath);
							iniConfig.setStringProperty("Tab1", "NormalRecord",
									val);
							iniConfig.save();

							return true;
						}
					});

			VoiceRecordCheckBox
					.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
						@Override
						public boolean onPreferenceChange(
								Preference preference, Object newValue) {
							String val = "";
							if (newValue.toString().compareTo("true") == 0) {
								val = "0";
								UpdateSummary(
										ENUM_INI_CATEGORY.E_VoiceRecord,
										"Enabled", 0);
							} else {
								val = "1";
								UpdateSummary(
										ENUM_INI_CATEGORY.E_VoiceRecord,
										"Disabled", 0);
							}
							File tmp_file = new File(mIniPath);
							iniConfig.setStringProperty("Tab1", "VoiceRecord",
									val);
							iniConfig.save();

							return true;
						}
					});

			DateDisplayCheckBox
					.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
						@Override
						public boolean onPreferenceChange(
								Preference preference, Object newValue) {
							String val = "";
							if (newValue.toString().compareTo("true") == 0) {
								val = "0";
								UpdateSummary(
										ENUM_INI_CATEGORY.E_DateDisplay,
										"Enabled", 0);
							} else {
								val = "1";
								UpdateSummary(
										ENUM_INI_CATEGORY.E_DateDisplay,
										"Disabled", 0);
							}
							File tmp_file = new File(mIniPath);
							iniConfig.setStringProperty("Tab1", "DateDisplay",
									val);
							iniConfig.save();

							return true;
						}
					});

			SpeedUnitList
					.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
						@Override
						public boolean onPreferenceChange(
								Preference preference, Object newValue) {
							// Written as-is and parsed as a row of speedunit_list for the summary.
							String val = newValue.toString();
							File tmp_file = new File(mIniPath);
							iniConfig.setStringProperty("Tab1", "SpeedUnit",
									val);
							iniConfig.save();

							UpdateSummary(ENUM_INI_CATEGORY.E_SpeedUnit, "",
									Integer.parseInt(val));

							return true;
						}
					});

			NormalRecordTimeList
					.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
						@Override
						public boolean onPreferenceChange(
								Preference preference, Object newValue) {
							// Passes the value string straight to the summary, matching how it was
							// shown on load.
							String val = newValue.toString();
							File tmp_file = new File(mIniPath);
							iniConfig.setStringProperty("Tab1",
									"NormalRecordTime", val);
							iniConfig.save();

							UpdateSummary(
									ENUM_INI_CATEGORY.E_NormalRecordTime, val,
									0);

							return true;
						}
					});

			EventRecordTimeList
					.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
						@Override
						public boolean onPreferenceChange(
								Preference preference, Object newValue) {
							String val = newValue.toString();
							File tmp_file = new File(mIniPath);
							iniConfig.setStringProperty("Tab1",
									"EventRecordTime", val);
							iniConfig.save();

							UpdateSummary(
									ENUM_INI_CATEGORY.E_EventRecordTime, val, 0);

							return true;
						}
					});

			StorageSettingList
					.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
						@Override
						public boolean onPreferenceChange(
								Preference preference, Object newValue) {
							// Written and then parsed as a row of recordspacetype_list for the
							// summary.
							String val = newValue.toString();
							File tmp_file = new File(mIniPath);
							iniConfig.setStringProperty("Tab1",
									"StorageSetting", val);
							iniConfig.save();

							UpdateSummary(
									ENUM_INI_CATEGORY.E_StorageSetting, "",
									Integer.parseInt(val));
							// the storage rate only applies to the second storage type
							int index = StorageSettingList
									.findIndexOfValue(val);
							if (index == 1) {
								StorageRateList.setEnabled(true);
							} else {
								StorageRateList.setEnabled(false);
							}

							return true;
						}
					});

			StorageRateList
					.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
						@Override
						public boolean onPreferenceChange(
								Preference preference, Object newValue) {
							// val is one of storagerate_entry_index, so "5" is written and the
							// summary shows row 5, N:20 E:50 P:30 with the plain labels.
							String val = newValue.toString();

							File tmp_file = new File(mIniPath);
							iniConfig.setStringProperty("Tab1", "StorageRate",
									val);
							iniConfig.save();

							UpdateSummary(
									ENUM_INI_CATEGORY.E_StorageRate, "",
									Integer.parseInt(val));

							return true;
						}
					});

			AutoParkingCheckBox
					.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
						@Override
						public boolean onPreferenceChange(
								Preference preference, Object newValue) {
							String val = "";
							// AutoParking keeps the Tab1 mapping: checked becomes "0".
							if (newValue.toString().compareTo("true") == 0) {
								val = "0";
								UpdateSummary(ENUM_INI_CATEGORY.E_AutoParking,
										"Enabled", 0);
							} else {
								val = "1";
								UpdateSummary(ENUM_INI_CATEGORY.E_AutoParking,
										"Disabled", 0);
							}
							File tmp_file = new File(mIniPath);
							iniConfig.setStringProperty("Tab1", "AutoParking",
									val);
							iniConfig.save();

							return true;
						}
					});

			{
				// firmware sensitivity setting

				getPreferenceScreen().getSharedPreferences()
						.registerOnSharedPreferenceChangeListener(this);
			}

			{
				// firmware etcetera setting

				LEDRecordStateCheckBox
						.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
							@Override
							public boolean onPreferenceChange(
									Preference preference, Object newValue) {
								String val = "";
								if (newValue.toString().compareTo("true") == 0) {
									// Tab3 mapping: checked becomes "1", the opposite of the Tab1
									// checkboxes above.
									val = "1";
									UpdateSummary(ENUM_INI_CATEGORY.E_LED2,
											"Enabled", 0);
								} else {
									val = "0";
									UpdateSummary(ENUM_INI_CATEGORY.E_LED2,
											"Disabled", 0);
								}
								File tmp_file = new File(mIniPath);
								iniConfig.setStringProperty("Tab3", "LED2", val);
								iniConfig.save();

								return true;
							}
						});

				NormalModeColorList
						.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
							@Override
							public boolean onPreferenceChange(
									Preference preference, Object newValue) {
								// Written as-is and parsed as a row of normalmodecolor_list for
								// the summary.
								String val = newValue.toString();
								File tmp_file = new File(mIniPath);
								iniConfig.setStringProperty("Tab3",
										"NORMALCOLOR", val);
								iniConfig.save();

								UpdateSummary(ENUM_INI_CATEGORY.E_NORMALCOLOR,
										"", Integer.parseInt(val));

								return true;
							}
						});

				ParkingModeColorList
						.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
							@Override
							public boolean onPreferenceChange(
									Preference preference, Object newValue) {
								// Same write and summary lookup as the normal colour, under
								// PARKINGCOLOR.
								String val = newValue.toString();
								File tmp_file = new File(mIniPath);
								iniConfig.setStringProperty("Tab3",
										"PARKINGCOLOR", val);
								iniConfig.save();

								UpdateSummary(
										ENUM_INI_CATEGORY.E_PARKINGCOLOR, "",
										Integer.parseInt(val));

								return true;
							}
						});

				StartGuideCheckBox
						.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
							@Override
							public boolean onPreferenceChange(
									Preference preference, Object newValue) {
								String val = "";
								if (newValue.toString().compareTo("true") == 0) {
									// Tab3 mapping again; the same pattern repeats for each
									// voice-prompt checkbox below with its own key.
									val = "1";
									UpdateSummary(ENUM_INI_CATEGORY.E_STARTVOICE,
											"Enabled", 0);
								} else {
									val = "0";
									UpdateSummary(ENUM_INI_CATEGORY.E_STARTVOICE,
											"Disabled", 0);
								}
								File tmp_file = new File(mIniPath);
								iniConfig.setStringProperty("Tab3",
										"STARTVOICE", val);
								iniConfig.save();

								return true;
							}
						});

				NormalRecordStartCheckBox
						.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
							@Override
							public boolean onPreferenceChange(
									Preference preference, Object newValue) {
								String val = "";
								if (newValue.toString().compareTo("true") == 0) {
									val = "1";
									UpdateSummary(
											ENUM_INI_CATEGORY.E_NORMALSTARTVOICE,
											"Enabled", 0);
								} else {
									val = "0";
									UpdateSummary(
											ENUM_INI_CATEGORY.E_NORMALSTARTVOICE,
											"Disabled", 0);
								}
								File tmp_file = new File(mIniPath);
								iniConfig.setStringProperty("Tab3",
										"NORMALSTARTVOICE", val);
								iniConfig.save();

								return true;
							}
						});

				EventRecordStartCheckBox
						.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
							@Override
							public boolean onPreferenceChange(
									Preference preference, Object newValue) {
								String val = "";
								if (newValue.toString().compareTo("true") == 0) {
									val = "1";
									UpdateSummary(
											ENUM_INI_CATEGORY.E_EVENTSTARTVOICE,
											"Enabled", 0);
								} else {
									val = "0";
									UpdateSummary(
											ENUM_INI_CATEGORY.E_EVENTSTARTVOICE,
											"Disabled", 0);
								}
								File tmp_file = new File(mIniPath);
								iniConfig.setStringProperty("Tab3",
										"EVENTSTARTVOICE", val);
								iniConfig.save();

								return true;
							}
						});

				RecordModeChangeCheckBox
						.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
							@Override
							public boolean onPreferenceChange(
									Preference preference, Object newValue) {
								String val = "";
								if (newValue.toString().compareTo("true") == 0) {
									val = "1";
									UpdateSummary(
											ENUM_INI_CATEGORY.E_CHANGERECORDMODEVOICE,
											"Enabled", 0);
								} else {
									val = "0";
									UpdateSummary(
											ENUM_INI_CATEGORY.E_CHANGERECORDMODEVOICE,
											"Disabled", 0);
								}
								File tmp_file = new File(mIniPath);
								iniConfig.setStringProperty("Tab3",
										"CHANGERECORDMODEVOICE", val);
								iniConfig.save();

								return true;
							}
						});

				ParkingModeRepeatAlarmCheckBox
						.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
							@Override
							public boolean onPreferenceChange(
									Preference preference, Object newValue) {
								String val = "";
								if (newValue.toString().compareTo("true") == 0) {
									val = "1";
									UpdateSummary(
											ENUM_INI_CATEGORY.E_PARKINGMODEVOICE,
											"Enabled", 0);
								} else {
									val = "0";
									UpdateSummary(
											ENUM_INI_CATEGORY.E_PARKINGMODEVOICE,
											"Disabled", 0);
								}
								File tmp_file = new File(mIniPath);
								iniConfig.setStringProperty("Tab3",
										"PARKINGMODEVOICE", val);
								iniConfig.save();

								return true;
							}
						});

				FinishGuideCheckBox
						.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
							@Override
							public boolean onPreferenceChange(
									Preference preference, Object newValue) {
								String val = "";
								if (newValue.toString().compareTo("true") == 0) {
									val = "1";
									UpdateSummary(ENUM_INI_CATEGORY.E_ENDVOICE,
											"Enabled", 0);
								} else {
									val = "0";
									UpdateSummary(ENUM_INI_CATEGORY.E_ENDVOICE,
											"Disabled", 0);
								}
								File tmp_file = new File(mIniPath);
								iniConfig.setStringProperty("Tab3", "ENDVOICE",
										val);
								iniConfig.save();

								return true;
							}
						});

				AVOUTTypeList
						.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
							@Override
							public boolean onPreferenceChange(
									Preference preference, Object newValue) {
								// Written as-is and parsed as a row of avout_list for the summary.
								String val = newValue.toString();
								File tmp_file = new File(mIniPath);
								iniConfig.setStringProperty("Tab3", "AVOUT",
										val);
								iniConfig.save();
								UpdateSummary(ENUM_INI_CATEGORY.E_AVOUT, "",
										Integer.parseInt(val));

								return true;
							}
						});
			}
		}
	}

	/**
	 * Empty body required by View.OnClickListener; a click delivered here does nothing.
	 */
	@Override
	public void onClick(View v) {

	}

	/**
	 * Empty body required by DialogInterface.OnClickListener; a dialog button delivered here does
	 * nothing.
	 */
	@Override
	public void onClick(DialogInterface dialog, int which) {

	}

	/**
	 * Writes seek-bar changes to config.ini. It fires for every key that changes, including
	 * checkbox and list keys, but acts only on Brightness, the seven sensor keys and VOLUME; since
	 * a key matches at most one test, the separate if blocks never both run. Values are read with
	 * getInt, which gives 0 if the key is missing.
	 */
	@Override
	public void onSharedPreferenceChanged(SharedPreferences sharedPreferences,
			String key) {
		int value = 0;

		if (key.equals("Brightness")) {
			// Example: moving the bar to 4 sets the summary to 4 and writes "3", undoing the +1
			// applied on load.
			value = sharedPreferences.getInt("Brightness", 0);

			File tmp_file = new File(mIniPath);

			UpdateSummary(ENUM_INI_CATEGORY.E_Brightness, "", value);
			String num_str = Integer.toString(value - 1);
			iniConfig.setStringProperty("Tab1", "Brightness", num_str);
			iniConfig.save();
		}
		if (key.equals("NORMALSENSOR1")) {
			value = sharedPreferences.getInt("NORMALSENSOR1", 0);

			File tmp_file = new File(mIniPath);

			// Sensor levels are written without any shift, then the summary is refreshed; the
			// other sensor branches below do the same with their own keys.
			String num_str = Integer.toString(value);
			iniConfig.setStringProperty("Tab2", "NORMALSENSOR1", num_str);
			iniConfig.save();
			UpdateSummary(ENUM_INI_CATEGORY.E_NORMALSENSOR1, "", value);
		} else if (key.equals("NORMALSENSOR2")) {
			value = sharedPreferences.getInt("NORMALSENSOR2", 0);

			File tmp_file = new File(mIniPath);

			String num_str = Integer.toString(value);
			iniConfig.setStringProperty("Tab2", "NORMALSENSOR2", num_str);
			iniConfig.save();
			UpdateSummary(ENUM_INI_CATEGORY.E_NORMALSENSOR2, "", value);
		} else if (key.equals("NORMALSENSOR3")) {
			value = sharedPreferences.getInt("NORMALSENSOR3", 0);

			File tmp_file = new File(mIniPath);

			String num_str = Integer.toString(value);
			iniConfig.setStringProperty("Tab2", "NORMALSENSOR3", num_str);
			iniConfig.save();
			UpdateSummary(ENUM_INI_CATEGORY.E_NORMALSENSOR3, "", value);
		} else if (key.equals("PARKINGSENSOR1")) {
			value = sharedPreferences.getInt("PARKINGSENSOR1", 0);

			File tmp_file = new File(mIniPath);

			String num_str = Integer.toString(value);
			iniConfig.setStringProperty("Tab2", "PARKINGSENSOR1", num_str);
			iniConfig.save();
			UpdateSummary(ENUM_INI_CATEGORY.E_PARKINGSENSOR1, "", value);
		} else if (key.equals("PARKINGSENSOR2")) {
			value = sharedPreferences.getInt("PARKINGSENSOR2", 0);

			File tmp_file = new File(mIniPath);

			String num_str = Integer.toString(value);
			iniConfig.setStringProperty("Tab2", "PARKINGSENSOR2", num_str);
			iniConfig.save();
			UpdateSummary(ENUM_INI_CATEGORY.E_PARKINGSENSOR2, "", value);
		} else if (key.equals("PARKINGSENSOR3")) {
			value = sharedPreferences.getInt("PARKINGSENSOR3", 0);

			File tmp_file = new File(mIniPath);

			String num_str = Integer.toString(value);
			iniConfig.setStringProperty("Tab2", "PARKINGSENSOR3", num_str);
			iniConfig.save();
			UpdateSummary(ENUM_INI_CATEGORY.E_PARKINGSENSOR3, "", value);
		} else if (key.equals("MOTIONSENSOR")) {
			value = sharedPreferences.getInt("MOTIONSENSOR", 0);

			File tmp_file = new File(mIniPath);

			String num_str = Integer.toString(value);
			iniConfig.setStringProperty("Tab2", "MOTIONSENSOR", num_str);
			iniConfig.save();
			UpdateSummary(ENUM_INI_CATEGORY.E_MOTIONSENSOR, "", value);
		}

		if (key.equals("VOLUME")) {
			// Volume is written without any shift into Tab3.
			value = sharedPreferences.getInt("VOLUME", 0);

			File tmp_file = new File(mIniPath);

			String num_str = Integer.toString(value);
			iniConfig.setStringProperty("Tab3", "VOLUME", num_str);
			iniConfig.save();
			UpdateSummary(ENUM_INI_CATEGORY.E_VOLUME, "", value);
		}
	}

	/**
	 * Stores val under APP/USEPLAYER in prog2.ini. The path is built by hand from the package
	 * name; if the file is missing, openFileOutput with MODE_PRIVATE creates an empty file of that
	 * name in the app's private files directory before INIFile opens the path. A creation failure
	 * is only printed, and the method carries on.
	 */
	public void WriteDefaultPlayerConfig(String val) {
		String tmp_pkg_name = getApplicationContext().getPackageName();
		String internal_mem_dir = "/data/data/" + tmp_pkg_name + "/" + "files"
				+ "/";

		String tmp_file_path = internal_mem_dir + "prog2.ini";

		File tmp_file = new File(tmp_file_path);

		if (tmp_file.exists() == false) {
			try {
				openFileOutput("prog2.ini", Context.MODE_PRIVATE).close();
			} catch (IOException ex) {
				ex.printStackTrace();
			}
		}

		// A fresh INIFile replaces AppIniConfig on each call rather than reusing the previous one.
		AppIniConfig = new INIFile(tmp_file.getPath());

		AppIniConfig.setStringProperty("APP", "USEPLAYER", val);
		AppIniConfig.save();
	}

	/**
	 * Same pattern as WriteDefaultPlayerConfig, for APP/MANUALPATH in the same file.
	 */
	public void WriteManualPathConfig(String val) {
		String tmp_pkg_name = getApplicationContext().getPackageName();
		String internal_mem_dir = "/data/data/" + tmp_pkg_name + "/" + "files"
				+ "/";

		String tmp_file_path = internal_mem_dir + "prog2.ini";

		File tmp_file = new File(tmp_file_path);

		if (tmp_file.exists() == false) {
			try {
				openFileOutput("prog2.ini", Context.MODE_PRIVATE).close();
			} catch (IOException ex) {
				ex.printStackTrace();
			}
		}

		AppIniConfig = new INIFile(tmp_file.getPath());

		AppIniConfig.setStringProperty("APP", "MANUALPATH", val);
		AppIniConfig.save();
	}

	/**
	 * Returns APP/USEPLAYER from prog2.ini, or "0" when getStringProperty gives null. The package
	 * name comes from glob_application.getAppContext(); the file is created first if it is missing
	 * so the read has something to open.
	 */
	public String ReadDefaultPlayerConfig() {
		String tmp_pkg_name = glob_application.getAppContext().getPackageName();
		String internal_mem_dir = "/data/data/" + tmp_pkg_name + "/" + "files"
				+ "/";

		String tmp_file_path = internal_mem_dir + "prog2.ini";

		File tmp_file = new File(tmp_file_path);

		if (tmp_file.exists() == false) {
			try {
				openFileOutput("prog2.ini", Context.MODE_PRIVATE).close();
			} catch (IOException ex) {
				ex.printStackTrace();
			}
		}
		AppIniConfig = new INIFile(tmp_file.getPath());

		String USEPLAYER = AppIniConfig.getStringProperty("APP", "USEPLAYER");

		if (USEPLAYER == null) {
			USEPLAYER = "0";
		}

		return USEPLAYER;
	}

	/**
	 * Same pattern for APP/MANUALPATH, but with no default, so whatever getStringProperty gives
	 * for a missing key is returned as-is.
	 */
	public String ReadManualPathConfig() {
		String tmp_pkg_name = glob_application.getAppContext().getPackageName();
		String internal_mem_dir = "/data/data/" + tmp_pkg_name + "/" + "files"
				+ "/";

		String tmp_file_path = internal_mem_dir + "prog2.ini";

		File tmp_file = new File(tmp_file_path);

		if (tmp_file.exists() == false) {
			try {
				openFileOutput("prog2.ini", Context.MODE_PRIVATE).close();
			} catch (IOException ex) {
				ex.printStackTrace();
			}
		}
		AppIniConfig = new INIFile(tmp_file.getPath());

		String pathval = AppIniConfig.getStringProperty("APP", "MANUALPATH");

		return pathval;
	}

	/**
	 * Reads APP/WIFISIGNALCHECKER with no default; InitDynamicPreference treats a null result like
	 * any value other than "1".
	 */
	public String ReadWIFISignalCheckerConfig() {
		String tmp_pkg_name = glob_application.getAppContext().getPackageName();
		String internal_mem_dir = "/data/data/" + tmp_pkg_name + "/" + "files"
				+ "/";

		String tmp_file_path = internal_mem_dir + "prog2.ini";

		File tmp_file = new File(tmp_file_path);

		if (tmp_file.exists() == false) {
			try {
				openFileOutput("prog2.ini", Context.MODE_PRIVATE).close();
			} catch (IOException ex) {
				ex.printStackTrace();
			}
		}
		AppIniConfig = new INIFile(tmp_file.getPath());

		String pathval = AppIniConfig.getStringProperty("APP",
				"WIFISIGNALCHECKER");

		return pathval;
	}

	/**
	 * Stores val under APP/WIFISIGNALCHECKER, creating prog2.ini first if it is missing, as the
	 * other write helper does.
	 */
	public void WriteWIFISignalCheckerConfig(String val) {
		String tmp_pkg_name = getApplicationContext().getPackageName();
		String internal_mem_dir = "/data/data/" + tmp_pkg_name + "/" + "files"
				+ "/";

		String tmp_file_path = internal_mem_dir + "prog2.ini";

		File tmp_file = new File(tmp_file_path);

		if (tmp_file.exists() == false) {
			try {
				openFileOutput("prog2.ini", Context.MODE_PRIVATE).close();
			} catch (IOException ex) {
				ex.printStackTrace();
			}
		}

		AppIniConfig = new INIFile(tmp_file.getPath());

		AppIniConfig.setStringProperty("APP", "WIFISIGNALCHECKER", val);
		AppIniConfig.save();
	}

	/**
	 * Unregisters the listener added in InitPreferenceEvent, so preference changes after teardown
	 * no longer reach this activity. If onCreate finished early, the listener was never registered
	 * and this call removes nothing.
	 */
	@Override
	protected void onDestroy() {
		getPreferenceScreen().getSharedPreferences()
				.unregisterOnSharedPreferenceChangeListener(this);

		super.onDestroy();
	}
}
