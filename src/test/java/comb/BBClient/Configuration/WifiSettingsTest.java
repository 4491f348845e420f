/*
 * Tests the settings screens of two models, 550GW1CH and 750LW, from picking values up to the
 * config.ini that the CameraStandIn saves. camera copies stubs/camera/Config into a fresh
 * temporary folder, optionally overwrites version.bin and config.ini, starts the camera there,
 * copies version.bin to the app's net_version.bin, opens the link and enters setting mode; open
 * then builds a screen in mode 6. After a save, each test reads the camera's file back through
 * cameraIni. waitFor is also used by WifiSettingsFrontTest, and tearDown closes the link, stops
 * the camera and clears the login flag that two tests set.
 */
package comb.BBClient.Configuration;

import static comb.BBClient.Configuration.ConfigurationScreensTest.click;
import static comb.BBClient.Configuration.ConfigurationScreensTest.pick;
import static comb.BBClient.Configuration.ConfigurationScreensTest.slide;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceGroup;
import android.widget.EditText;

import comb.BBClient.HostApplication;
import comb.BBClient.R;
import comb.BBClient.glob_application;
import comb.android.etc.INIFile;
import comb.commu.CommuConnector;
import comb.commu.CommuManager;
import comb.gui.AuthConfigurationPreference;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import standin.CameraStandIn;

/** The camera's settings over Wi-Fi, through the camera stand-in (a 750LW: stubs/camera). */
@RunWith(RobolectricTestRunner.class)
public class WifiSettingsTest {
	/**
	 * Also used by WifiSettingsFrontTest through a static import, so both files talk to a camera
	 * at the same address.
	 */
	static final String CAMERA = "127.0.0.2";
	/**
	 * Its model and config version, 550GW1CH and 1.060, are the ones the 550GW1CH tests pass to
	 * open.
	 */
	static final String VERSION_550 = "[firmware]\nmodel=550GW1CH\nlanguage=English\nversion=1.010\n[config]\nversion=1.060\n";
	/**
	 * Known starting values for the 550GW1CH: for example TimeZone is 10 before a test picks 5,
	 * and userString MY CAR is never edited, so a save must carry it through unchanged.
	 */
	static final String INI_550 = "[Tab1]\nTimeZone=10\nImageSetting=1\nBrightness=2\nNormalRecord=0\nVoiceRecord=0\n"
			+ "DateDisplay=0\nSpeedUnit=0\nNormalRecordTime=1\nEventRecordTime=1\nStorageSetting=0\nStorageRate=5\n"
			+ "AutoParking=0\n[Tab2]\nNORMALSENSOR1=60\nNORMALSENSOR2=60\nNORMALSENSOR3=60\nPARKINGSENSOR1=40\n"
			+ "PARKINGSENSOR2=40\nPARKINGSENSOR3=40\nMOTIONSENSOR=30\nSpeedAlert=0\nkmLimit=100\nmileLimit=60\n[Tab3]\n"
			+ "LED1=1\nLED2=1\nNORMALCOLOR=1\nPARKINGCOLOR=1\nSTARTVOICE=1\nNORMALSTARTVOICE=1\nEVENTSTARTVOICE=1\n"
			+ "SPEEDALERTVOICE=1\nCHANGERECORDMODEVOICE=1\nPARKINGMODEVOICE=1\nENDVOICE=1\nVOLUME=50\nAVOUT=0\n"
			+ "userString=MY CAR\n[Wifi]\nap_ssid=\nap_pw=2B4BF39333CB6B0E\nonstart=1\n";
	CameraStandIn camera;
	CommuManager commu;

	@After
	public void tearDown() throws Exception {
		// Both fields stay null in appSettingsOfBothScreensAreKeptInProg2Ini, which never calls
		// camera.
		if (commu != null)
			commu.close();
		if (camera != null)
			camera.stop();
		// mIsAuthRequired is static state of the application, so it is reset here to keep the two
		// login tests from affecting later ones.
		glob_application.mIsAuthRequired = false;
	}

	/**
	 * Checks first, so a condition that is already true returns without sleeping; otherwise it
	 * makes up to 100 rounds of 100 ms plus a main looper idle, about ten seconds, and idling is
	 * what lets work posted from other threads run. The last assert checks once more, so a timeout
	 * fails the test instead of returning quietly.
	 */
	static void waitFor(BooleanSupplier done) throws InterruptedException {
		for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
			Thread.sleep(100);
			ShadowLooper.idleMainLooper();
		}
		assertTrue(done.getAsBoolean());
	}

	/**
	 * A camera with the model's files (null: the 750LW of stubs/camera), whose version.bin the list
	 * of recordings has fetched, put in setting mode by the front screen.
	 */
	void camera(String version, String ini) throws Exception {
		// A new temporary folder on each call means saves never change stubs/camera or leak into
		// another test.
		File data = Files.createTempDirectory("camera").toFile(), config = new File(data, "Config");
		config.mkdirs();
		// Both stub files are copied first, so a null argument keeps the stub's file and a given
		// string then overwrites it.
		for (String name : new String[] {"version.bin", "config.ini"})
			Files.copy(Paths.get("stubs/camera/Config", name), new File(config, name).toPath());
		if (version != null)
			Files.write(new File(config, "version.bin").toPath(), version.getBytes());
		if (ini != null)
			Files.write(new File(config, "config.ini").toPath(), ini.getBytes());
		camera = new CameraStandIn(CAMERA, CommuConnector.COMMU_PORT, 80, data).start();
		File files = RuntimeEnvironment.getApplication().getFilesDir();
		files.mkdirs();
		// REPLACE_EXISTING lets this copy overwrite a net_version.bin that is already in the files
		// folder instead of throwing.
		Files.copy(new File(config, "version.bin").toPath(), new File(files, "net_version.bin").toPath(),
				StandardCopyOption.REPLACE_EXISTING);
		commu = glob_application.getAmbaManager();
		commu.clearCallbackEventLog();
		assertEquals(0, commu.open(CAMERA, null));
		waitFor(commu::getCallbackEventLog);
		// 1 means the camera accepted; WifiSettingsFrontTest shows that a second request is
		// refused with -2.
		assertEquals(1, commu.enterSetting(true));
	}

	/** The screen as the front starts it for the camera's settings (mode 6). */
	static <T extends Activity> T open(Class<T> cls, String model, String confVersion) {
		// Empty id and password are passed when the camera asks for no login.
		return open(cls, model, confVersion, "", "");
	}

	/** The same, signed in to the camera with this id and password. */
	static <T extends Activity> T open(Class<T> cls, String model, String confVersion, String id, String password) {
		// Unlike the front's intent this one sets mode 6 and carries no storage or fw_lang_name
		// extra.
		Intent i = new Intent(RuntimeEnvironment.getApplication(), cls).putExtra("mode", 6).putExtra("ip", CAMERA)
				.putExtra("port", 80).putExtra("mac", "00:11:22:AA:BB:CC").putExtra("auth_id", id)
				.putExtra("auth_password", password).putExtra("fw_model_name", model).putExtra("fw_ver_name", "1.010")
				.putExtra("fw_conf_name", confVersion);
		return Robolectric.buildActivity(cls, i).setup().get();
	}

	/**
	 * Parsed anew on each call, so it shows what the camera's file holds at that moment, before or
	 * after a save.
	 */
	INIFile cameraIni() {
		return new INIFile(camera.data() + "/Config/config.ini");
	}

	/**
	 * Clicks the positive button, then idles the main looper so the click's handler has run before
	 * the test goes on.
	 */
	static void press(Dialog dialog) {
		((AlertDialog) dialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
	}

	/**
	 * Depth first: each preference is checked against the class and title (a null title matches
	 * any) before its own children are searched, and the first match wins; null when nothing
	 * matches.
	 */
	static Preference find(PreferenceGroup group, Class<?> kind, String title) {
		for (int i = 0; i < group.getPreferenceCount(); i++) {
			Preference p = group.getPreference(i);
			if (kind.isInstance(p) && (title == null || title.equals(String.valueOf(p.getTitle()))))
				return p;
			Preference inside = p instanceof PreferenceGroup ? find((PreferenceGroup) p, kind, title) : null;
			if (inside != null)
				return inside;
		}
		return null;
	}

	@Test
	public void appSettingsOfBothScreensAreKeptInProg2Ini() {
		// Both screens run in mode 2, the app's settings, with no camera, one after the other.
		for (Class<? extends PreferenceActivity> cls : java.util.Arrays.asList(
				ConfigurationWIFI_550GW_1CHActMain.class, ConfigurationWIFI_750LWActMain.class)) {
			Intent i = new Intent(RuntimeEnvironment.getApplication(), cls).putExtra("mode", 2);
			ActivityController<? extends PreferenceActivity> shown = Robolectric.buildActivity(cls, i).setup();
			PreferenceActivity screen = shown.get();
			// The checkbox state is read before the clicks, and both expected prog2.ini values
			// below are derived from it instead of being fixed.
			boolean player = ((android.preference.CheckBoxPreference) screen.findPreference(HostApplication.CAMERA_NAME + "Player")).isChecked();
			click(screen, HostApplication.CAMERA_NAME + "Player");
			click(screen, "WIFISignalChecker");
			// Index 2 of AutoRotationList is stored as "2" and shown as the summary Vertical.
			pick(screen, "AutoRotationList", 2);
			// The path is the app's files folder under Robolectric's package data folder.
			INIFile prog2 = new INIFile("/data/data/comb.BBClient/files/prog2.ini");
			assertEquals(player ? "1" : "0", prog2.getStringProperty("APP", "USEPLAYER"));
			assertEquals(cls.getSimpleName(), player ? "1" : "0", prog2.getStringProperty("APP", "WIFISIGNALCHECKER"));
			assertEquals("2", prog2.getStringProperty("APP", "AUTOROTATIONCHECKER"));
			assertEquals("Vertical", screen.findPreference("AutoRotationList").getSummary());
			// The first screen is fully destroyed before the second one is built.
			shown.pause().stop().destroy();
		}
	}

	@Test
	public void savedSettingsOf550GW1CHReachTheCameraWhichSavesThem() throws Exception {
		camera(VERSION_550, INI_550);
		ConfigurationWIFI_550GW_1CHActMain screen = open(ConfigurationWIFI_550GW_1CHActMain.class, "550GW1CH", "1.060");
		// TimeZone index 5 is picked while the camera's file still says 10, and the assert below
		// shows nothing reaches the camera before Save.
		pick(screen, "TimeZone", 5);
		click(screen, "NormalRecord");
		slide(screen, "NORMALSENSOR1", 55);
		assertEquals("10", cameraIni().getStringProperty("Tab1", "TimeZone"));
		// The wait ends once the reboot warning shows, and by then the camera has saved once with
		// all three changes and the untouched userString.
		screen.findViewById(R.id.alarm_save).performClick();
		waitFor(() -> screen.getString(R.string.wifi_will_be_disconnected_because_of_reboot)
				.equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage())));
		assertEquals(1, camera.saveCount());
		assertEquals("5", cameraIni().getStringProperty("Tab1", "TimeZone"));
		assertEquals("1", cameraIni().getStringProperty("Tab1", "NormalRecord"));
		assertEquals("55", cameraIni().getStringProperty("Tab2", "NORMALSENSOR1"));
		assertEquals("MY CAR", cameraIni().getStringProperty("Tab3", "userString"));
		// Confirming the warning finishes the screen with result 8011.
		press(ShadowAlertDialog.getLatestAlertDialog());
		assertEquals(8011, shadowOf(screen).getResultCode());
		assertTrue(screen.isFinishing());
	}

	@Test
	public void savedSettingsOf750LWReachTheCameraWhichSavesThem() throws Exception {
		camera(null, null);
		ConfigurationWIFI_750LWActMain screen = open(ConfigurationWIFI_750LWActMain.class, "750LW", "1.061");
		// The camera's ScreenOnTime of 1 is shown as the summary 1 minute before anything changes.
		assertEquals("1 minute", screen.findPreference("ScreenOnTime").getSummary());
		pick(screen, "ScreenOnTime", 3);
		click(screen, "SPEAKER");
		slide(screen, "RearBrightness", 3);
		screen.findViewById(R.id.alarm_save).performClick();
		// The 750LW screen finishes by itself after the save, with result 100, and no warning has
		// to be confirmed first.
		waitFor(screen::isFinishing);
		assertEquals(1, camera.saveCount());
		assertEquals("3", cameraIni().getStringProperty("LCD", "ScreenOnTime"));
		assertEquals("1", cameraIni().getStringProperty("Tab3", "SPEAKER"));
		assertEquals("3", cameraIni().getStringProperty("Tab1", "RearBrightness"));
		assertEquals(100, shadowOf(screen).getResultCode());

		// The screen closed the link after saving, so it is opened again and the log is cleared to
		// wait for that open's callback only.
		commu.clearCallbackEventLog();
		assertEquals(0, commu.open(CAMERA, null)); // the link opened again, as by the home screen's camera button
		waitFor(commu::getCallbackEventLog);
		// A new front has its row 1 tapped; getting an intent back shows that the camera accepts
		// setting mode again.
		Intent again = WifiSettingsFrontTest.tap(WifiSettingsFrontTest.front(ConfigurationWIFI_750LWActFront.class, "750LW", "1.061"), 1);
		assertNotNull("refused: the camera stayed in setting mode after saving", again);
		assertEquals(ConfigurationWIFI_750LWActMain.class.getName(), again.getComponent().getClassName());
	}

	@Test
	public void savedSettingsReachACameraThatAsksForALogin() throws Exception {
		camera(VERSION_550, INI_550);
		// The camera now asks for admin:pass1, and the screen is opened with that same id and
		// password.
		camera.setLogin("admin:pass1");
		glob_application.mIsAuthRequired = true;
		ConfigurationWIFI_550GW_1CHActMain screen = open(ConfigurationWIFI_550GW_1CHActMain.class, "550GW1CH", "1.060", "admin", "pass1");
		pick(screen, "TimeZone", 5);
		screen.findViewById(R.id.alarm_save).performClick();
		waitFor(() -> screen.getString(R.string.wifi_will_be_disconnected_because_of_reboot)
				.equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage())));
		// The value arriving on the camera shows the login was accepted.
		assertEquals("5", cameraIni().getStringProperty("Tab1", "TimeZone"));
	}

	@Test
	public void savedSettingsReachA750LWThatAsksForALogin() throws Exception {
		camera(null, null);
		camera.setLogin("admin:pass1");
		glob_application.mIsAuthRequired = true;
		ConfigurationWIFI_750LWActMain screen = open(ConfigurationWIFI_750LWActMain.class, "750LW", "1.061", "admin", "pass1");
		pick(screen, "ScreenOnTime", 3);
		screen.findViewById(R.id.alarm_save).performClick();
		waitFor(screen::isFinishing);
		assertEquals("3", cameraIni().getStringProperty("LCD", "ScreenOnTime"));
	}

	@Test
	public void cancelLeavesSettingModeWithoutUploading() throws Exception {
		camera(null, null);
		ConfigurationWIFI_750LWActMain screen = open(ConfigurationWIFI_750LWActMain.class, "750LW", "1.061");
		pick(screen, "ScreenOnTime", 3);
		// Cancel finishes the screen at once; the flags returning to 0 show the camera has left
		// setting mode, while ScreenOnTime keeps its stub value 1 and nothing is saved.
		screen.findViewById(R.id.alarm_cancel).performClick();
		assertTrue(screen.isFinishing());
		waitFor(() -> camera.flags() == 0);
		assertEquals("1", cameraIni().getStringProperty("LCD", "ScreenOnTime"));
		assertEquals(0, camera.saveCount());
	}

	@Test
	public void dateAndTimeSyncSendsThePhonesTime() throws Exception {
		camera(VERSION_550, INI_550);
		ConfigurationWIFI_550GW_1CHActMain screen = open(ConfigurationWIFI_550GW_1CHActMain.class, "550GW1CH", "1.060");
		// Taken in seconds before the click, and the camera's clock must land within 2 seconds of
		// it.
		long now = System.currentTimeMillis() / 1000;
		// The sync item is looked up by its title among nested groups.
		find(screen.getPreferenceScreen(), Preference.class, screen.getString(R.string.wifi_auto_sync_button_text))
				.performClick(screen.getPreferenceScreen());
		waitFor(() -> screen.getString(R.string.success_of_auto_sync)
				.equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage())));
		assertTrue(Math.abs(camera.timeSeconds() - now) <= 2);
		// Two dialogs are confirmed in turn, each time the latest one, and after both the screen
		// ends with 8011.
		press(ShadowAlertDialog.getLatestAlertDialog());
		press(ShadowAlertDialog.getLatestAlertDialog());
		assertEquals(8011, shadowOf(screen).getResultCode());
	}

	@Test
	public void newWifiNameAndPasswordReachTheCameraAndEndWith8011() throws Exception {
		camera(null, null);
		ConfigurationWIFI_750LWActMain screen = open(ConfigurationWIFI_750LWActMain.class, "750LW", "1.061");
		// The Wi-Fi login preference is found by class alone.
		Preference auth = find(screen.getPreferenceScreen(), AuthConfigurationPreference.class, null);
		auth.performClick(screen.getPreferenceScreen());
		ShadowLooper.idleMainLooper();
		Dialog dialog = ShadowDialog.getLatestDialog();
		EditText ssid = (EditText) dialog.findViewById(R.id.wifi_login_editId);
		// The proposed name ends in AABBCC, the last three bytes of the mac extra
		// 00:11:22:AA:BB:CC.
		assertEquals("an empty name shows the camera's own", "DR750LW-AABBCC", ssid.getText().toString());
		ssid.setText("MyCamera");
		((EditText) dialog.findViewById(R.id.wifi_login_editPassword)).setText("pass_123");
		dialog.findViewById(R.id.conf_ok_button).performClick();
		ShadowLooper.idleMainLooper();
		screen.findViewById(R.id.alarm_save).performClick();
		waitFor(screen::isFinishing);
		assertEquals(8011, shadowOf(screen).getResultCode());
		assertEquals("MyCamera", cameraIni().getStringProperty("Wifi", "ap_ssid"));
		// ap_pw is stored encoded, and PittaDecode gives back the typed password.
		assertEquals("pass_123", new comb.android.etc.PittaCrypto().PittaDecode(cameraIni().getStringProperty("Wifi", "ap_pw")));
	}

	@Test
	public void valueOutOfRangeEndsInTheErrorToast() throws Exception {
		// With ImageSetting 4 the screen finishes as soon as it is built and shows the
		// conf_file_error toast.
		camera(VERSION_550, INI_550.replace("ImageSetting=1", "ImageSetting=4"));
		Activity screen = open(ConfigurationWIFI_550GW_1CHActMain.class, "550GW1CH", "1.060");
		assertTrue(screen.isFinishing());
		assertEquals(screen.getString(R.string.conf_file_error), ShadowToast.getTextOfLatestToast());
	}
}
