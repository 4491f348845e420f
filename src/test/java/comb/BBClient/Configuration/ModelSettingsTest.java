/*
 * Tests the settings of models that reuse another model's screen: 540W and 650GW1CH over Wi-Fi on
 * the 750LW and 550GW 1CH screens, 730L on a card with the 500 screen, and screens that refuse a
 * model. camera writes a Config folder with config.ini and version.bin, keeps the same version as
 * net_version.bin in the app's files dir, and starts a CameraStandIn on those files. cameraIni
 * reads back what a save left on the camera. tearDown closes the link and stops the camera, and
 * ModelFrontsTest reuses these helpers through an instance.
 */
package comb.BBClient.Configuration;

import static comb.BBClient.Configuration.ConfigurationScreensTest.click;
import static comb.BBClient.Configuration.ConfigurationScreensTest.pick;
import static comb.BBClient.Configuration.WifiSettingsTest.CAMERA;
import static comb.BBClient.Configuration.WifiSettingsTest.press;
import static comb.BBClient.Configuration.WifiSettingsTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ListActivity;
import android.content.Intent;

import comb.BBClient.R;
import comb.BBClient.glob_application;
import comb.android.etc.INIFile;
import comb.commu.CommuConnector;
import comb.commu.CommuManager;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import standin.CameraStandIn;

/** The settings of the models whose fronts share another model's screen. */
@RunWith(RobolectricTestRunner.class)
public class ModelSettingsTest {
	CameraStandIn camera;
	CommuManager commu;

	@After
	public void tearDown() throws Exception {
		if (commu != null)
			commu.close();
		if (camera != null)
			camera.stop();
	}

	static String version(String model, String config) {
		// version("540W", "1.040") gives model=540W, language=English and firmware version 1.010
		// under [firmware], and version=1.040 under [config]. The firmware version is always
		// 1.010.
		return "[firmware]\nmodel=" + model + "\nlanguage=English\nversion=1.010\n[config]\nversion=" + config + "\n";
	}

	/** The camera's version.bin as the list of recordings fetched it. */
	static void netVersion(String version) throws Exception {
		File files = RuntimeEnvironment.getApplication().getFilesDir();
		// Files.write does not create parent directories, so the files dir is made first.
		files.mkdirs();
		Files.write(new File(files, "net_version.bin").toPath(), version.getBytes());
	}

	/** A camera of the model with its config.ini (null: the 750LW's of stubs/camera, every group its screen reads). */
	void camera(String version, String ini) throws Exception {
		// A new temporary directory on each call keeps one test's saves away from the next.
		File data = Files.createTempDirectory("camera").toFile(), config = new File(data, "Config");
		config.mkdirs();
		// The path is relative to the working directory. The copy is always made, and a non-null
		// ini then overwrites it.
		Files.copy(Paths.get("stubs/camera/Config/config.ini"), new File(config, "config.ini").toPath());
		if (ini != null)
			Files.write(new File(config, "config.ini").toPath(), ini.getBytes());
		Files.write(new File(config, "version.bin").toPath(), version.getBytes());
		netVersion(version);
		// Started last, so the camera serves the files written just above.
		camera = new CameraStandIn(CAMERA, CommuConnector.COMMU_PORT, 80, data).start();
	}

	INIFile cameraIni() {
		// Parses the file again on each call, so it reflects the latest save.
		return new INIFile(camera.data() + "/Config/config.ini");
	}

	/** Clicks the front's row and returns the Intent it started, checking that it opens the screen. */
	static Intent row(ListActivity front, int position, Class<?> screen, int mode) {
		// No row view is passed. The position also serves as the item id.
		front.getListView().performItemClick(null, position, position);
		Intent started = shadowOf(front).getNextStartedActivity();
		assertEquals(screen.getName(), started.getComponent().getClassName());
		// A missing mode extra reads as 0, so it only passes if 0 is expected.
		assertEquals(mode, started.getIntExtra("mode", 0));
		return started;
	}

	@Test
	public void a540WsSettingsOpenFromItsFrontOnThe750LWScreenAndReachTheCamera() throws Exception {
		camera(version("540W", "1.040"), null);
		// Unlike ModelFrontsTest.front, no link is opened first and no firmware extras are given.
		Intent start = new Intent(RuntimeEnvironment.getApplication(), ConfigurationWIFI_540WActFront.class)
				.putExtra("storage", 2).putExtra("ip", CAMERA).putExtra("port", 80).putExtra("mac", "00:11:22:AA:BB:CC")
				.putExtra("auth_id", "").putExtra("auth_password", "");
		ListActivity front = Robolectric.buildActivity(ConfigurationWIFI_540WActFront.class, start).setup().get();
		assertEquals(2, front.getListAdapter().getCount());
		row(front, 0, ConfigurationWIFI_750LWActMain.class, 2);
		Intent settings = row(front, 1, ConfigurationWIFI_750LWActMain.class, 6);
		ConfigurationWIFI_750LWActMain screen = Robolectric.buildActivity(ConfigurationWIFI_750LWActMain.class, settings).setup().get();
		// The shared 750LW screen takes the model name as its title.
		assertEquals("540W", screen.getPreferenceScreen().getTitle());
		pick(screen, "TimeZone", 5);
		click(screen, "NormalRecord");
		screen.findViewById(R.id.alarm_save).performClick();
		waitFor(screen::isFinishing);
		assertEquals("5", cameraIni().getStringProperty("Tab1", "TimeZone"));
		assertEquals("1", cameraIni().getStringProperty("Tab1", "NormalRecord"));
		// After the save, the camera's config.ini holds both changes and the screen finishes with
		// result code 100.
		assertEquals(100, shadowOf(screen).getResultCode());
	}

	@Test
	public void a650GW1CHInSettingModeIsTakenByThe550GW1CHScreenWhichSaves() throws Exception {
		camera(version("650GW1CH", "1.060"), WifiSettingsTest.INI_550);
		commu = glob_application.getAmbaManager();
		assertEquals(0, commu.open(CAMERA, null));
		// The link is put in setting mode before the screen opens, so no front is involved.
		assertEquals(1, commu.enterSetting(true));
		ConfigurationWIFI_550GW_1CHActMain screen = WifiSettingsTest.open(ConfigurationWIFI_550GW_1CHActMain.class, "650GW1CH", "1.060");
		assertEquals("DR650GW-1CH", screen.getPreferenceScreen().getTitle());
		pick(screen, "TimeZone", 5);
		screen.findViewById(R.id.alarm_save).performClick();
		// Here the save ends in the reboot warning dialog rather than a finish, so the test polls
		// for that message.
		waitFor(() -> screen.getString(R.string.wifi_will_be_disconnected_because_of_reboot)
				.equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage())));
		assertEquals(1, camera.saveCount());
		assertEquals("5", cameraIni().getStringProperty("Tab1", "TimeZone"));
	}

	@Test
	public void a730LCardsSettingsOpenFromItsFrontOnThe500ScreenAndAreKeptOnTheCard() throws Exception {
		// The card gets the shared INI plus a 730L version.bin, and the front is started with
		// storage 1 and the card path.
		File root = ConfigurationScreensTest.card("config.ini", ConfigurationScreensTest.INI.getBytes());
		Files.write(new File(root, "Config/version.bin").toPath(), version("730L", "1.051").getBytes());
		Intent start = new Intent(RuntimeEnvironment.getApplication(), Configuration730LActFront.class)
				.putExtra("storage", 1).putExtra("path", root.getPath()).putExtra("mode", 6);
		ListActivity front = Robolectric.buildActivity(Configuration730LActFront.class, start).setup().get();
		row(front, 0, Configuration_500ActMain.class, 2);
		Intent settings = row(front, 1, Configuration_500ActMain.class, 6);
		Configuration_500ActMain screen = Robolectric.buildActivity(Configuration_500ActMain.class, settings).setup().get();
		assertEquals("730L", screen.getPreferenceScreen().getTitle());
		pick(screen, "TimeZone", 5);
		click(screen, "NormalRecord");
		// There is no save step on the card screen: each pick or click is read straight back from
		// the card's file.
		INIFile card = new INIFile(root + "/Config/config.ini");
		assertEquals("5", card.getStringProperty("Tab1", "TimeZone"));
		assertEquals("1", card.getStringProperty("Tab1", "NormalRecord"));
	}

	/**
	 * The latest dialog must carry conf_file_error, and pressing it must finish the screen.
	 */
	static void endsInConfFileError(Activity screen) {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(screen.getString(R.string.conf_file_error), String.valueOf(shadowOf(dialog).getMessage()));
		press(dialog);
		assertTrue(screen.isFinishing());
	}

	@Test
	public void aModelThatTheScreenDoesNotTakeEndsInTheConfFileErrorDialog() throws Exception {
		// Each case pairs a screen with a model it does not take: 550GW1CH on the 750LW screen,
		// 650GW on the 550GW 1CH screen, and a 540W card on the 500 screen. net_version.bin is
		// rewritten to that model before each Wi-Fi screen opens, and no camera is started.
		netVersion(version("550GW1CH", "1.060"));
		endsInConfFileError(WifiSettingsTest.open(ConfigurationWIFI_750LWActMain.class, "550GW1CH", "1.060"));
		netVersion(version("650GW", "1.060"));
		endsInConfFileError(WifiSettingsTest.open(ConfigurationWIFI_550GW_1CHActMain.class, "650GW", "1.060"));
		File root = ConfigurationScreensTest.card("version.bin", version("540W", "1.040").getBytes());
		endsInConfFileError(ConfigurationScreensTest.open(Configuration_500ActMain.class, root, 6));
	}
}
