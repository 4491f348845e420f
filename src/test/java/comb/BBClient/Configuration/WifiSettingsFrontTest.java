/*
 * Drives the front list screens of the camera's Wi-Fi settings under Robolectric against a
 * CameraStandIn on the CAMERA address shared with WifiSettingsTest. setUp starts the camera, opens
 * the control link through the application's CommuManager, waits for its first callback, enters
 * the file view and writes a downloaded_info.txt for model 550GW1CH. front builds a screen with
 * the extras the recordings list sends, and tap clicks one row and returns the intent that the
 * click started, or null. The tests check each row's target, the refusal when setting mode is
 * already taken, the reconnect path and the end of the screen when the link drops.
 */
package comb.BBClient.Configuration;

import static comb.BBClient.Configuration.WifiSettingsTest.CAMERA;
import static comb.BBClient.Configuration.WifiSettingsTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ListActivity;
import android.content.Intent;

import comb.BBClient.FirmwareUpgrader;
import comb.BBClient.R;
import comb.BBClient.glob_application;
import comb.commu.CommuConnector;
import comb.commu.CommuManager;

import java.io.File;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import standin.CameraStandIn;

/** The front screens of the camera's settings, as the Wi-Fi recordings list starts them. */
@RunWith(RobolectricTestRunner.class)
public class WifiSettingsFrontTest {
	CameraStandIn camera;
	CommuManager commu;

	/** The list has the control link open and a newer firmware of the camera's model downloaded. */
	@Before
	public void setUp() throws Exception {
		// The camera answers on the control port and on port 80 and serves the files under
		// stubs/camera; start returns the started instance, so it can be stored in the same
		// statement.
		camera = new CameraStandIn(CAMERA, CommuConnector.COMMU_PORT, 80, new File("stubs/camera")).start();
		commu = glob_application.getAmbaManager();
		// The log is cleared before open so that the waitFor below passes only on a callback from
		// this open.
		commu.clearCallbackEventLog();
		// open answers 0 when the link comes up, so any other answer fails setUp at once.
		assertEquals(0, commu.open(CAMERA, null));
		waitFor(commu::getCallbackEventLog);
		assertEquals(1, commu.enterFileView(true)); // the list shows the camera's recordings
		File files = RuntimeEnvironment.getApplication().getFilesDir();
		files.mkdirs();
		// With this file present the 550GW1CH front shows three rows, the last one firmware
		// upgrade; the 750LW front, of another model, shows two.
		Files.write(new File(files, "downloaded_info.txt").toPath(), "550GW1CH\nEnglish\n1.020\n".getBytes());
	}

	@After
	public void tearDown() throws Exception {
		// tearDown also runs after aClosedLinkEndsTheFrontWith8012, whose camera has already been
		// stopped inside the test.
		commu.close();
		camera.stop();
	}

	/**
	 * Fixes storage 2, port 80, one MAC, an empty login, language English and firmware 1.010; only
	 * the model and config version vary. setup runs create, start and resume, so the list is
	 * filled when this returns.
	 */
	static <T extends Activity> T front(Class<T> cls, String model, String conf) {
		Intent i = new Intent(RuntimeEnvironment.getApplication(), cls).putExtra("storage", 2).putExtra("ip", CAMERA)
				.putExtra("port", 80).putExtra("mac", "00:11:22:AA:BB:CC").putExtra("auth_id", "")
				.putExtra("auth_password", "").putExtra("fw_model_name", model).putExtra("fw_lang_name", "English")
				.putExtra("fw_ver_name", "1.010").putExtra("fw_conf_name", conf);
		return Robolectric.buildActivity(cls, i).setup().get();
	}

	static Intent tap(ListActivity front, int row) {
		// Idling the main looper runs whatever the click posted, so a started activity or a shown
		// dialog is in place before it is read; getNextStartedActivity gives null when nothing
		// started, which cameraAlreadyInSettingModeIsRefused relies on.
		shadowOf(front.getListView()).performItemClick(row);
		ShadowLooper.idleMainLooper();
		return shadowOf(front).getNextStartedActivity();
	}

	@Test
	public void rowsOpenTheAppSettingsTheCamerasSettingsAndTheFirmwareUpdate() throws Exception {
		ConfigurationWIFI_550GW_1CHActFront front = front(ConfigurationWIFI_550GW_1CHActFront.class, "550GW1CH", "1.060");
		// Row 0 is the app's settings, row 1 the camera's settings and row 2 the firmware upgrade.
		assertEquals(3, front.getListAdapter().getCount());
		assertEquals(front.getString(R.string.firmware_upgrade), front.getListAdapter().getItem(2));
		// No row has been tapped yet, and the camera's flags already read 0 although setUp entered
		// the file view.
		assertEquals("the front leaves the file view", 0, camera.flags());

		// Row 0 opens the main settings screen in mode 2.
		Intent app = tap(front, 0);
		assertEquals(ConfigurationWIFI_550GW_1CHActMain.class.getName(), app.getComponent().getClassName());
		assertEquals(2, app.getIntExtra("mode", 0));

		Intent update = tap(front, 2);
		assertEquals(FirmwareUpgrader.class.getName(), update.getComponent().getClassName());
		assertEquals("the firmware's language", "English", update.getStringExtra("upgrade_language"));
		assertEquals("550GW1CH", update.getStringExtra("upgrade_model"));
		assertEquals(CAMERA, update.getStringExtra("target_ip"));

		// Row 1 is tapped last because it changes the camera: the test waits until bit 0x8000 of
		// its flags is set, and the intent carries mode 6 with the address and MAC taken from the
		// front's own extras.
		Intent camSettings = tap(front, 1);
		waitFor(() -> (camera.flags() & 0x8000) != 0);
		assertEquals(ConfigurationWIFI_550GW_1CHActMain.class.getName(), camSettings.getComponent().getClassName());
		assertEquals(6, camSettings.getIntExtra("mode", 0));
		assertEquals(CAMERA, camSettings.getStringExtra("ip"));
		assertEquals("00:11:22:AA:BB:CC", camSettings.getStringExtra("mac"));

		// Handing RESULT_CANCELED back for that intent is enough for the front to clear bit 0x8000
		// again.
		shadowOf(front).receiveResult(camSettings, Activity.RESULT_CANCELED, null);
		waitFor(() -> (camera.flags() & 0x8000) == 0);
	}

	@Test
	public void cameraAlreadyInSettingModeIsRefused() throws Exception {
		ConfigurationWIFI_750LWActFront front = front(ConfigurationWIFI_750LWActFront.class, "750LW", "1.061");
		assertEquals(2, front.getListAdapter().getCount());
		// The test's own link takes setting mode first (answer 1), and a second request answers
		// -2, so the front's request on tapping must fail too.
		assertEquals(1, commu.enterSetting(true)); // another phone's settings screen
		assertEquals(-2, commu.enterSetting(true));
		// Clearing the recorded dialogs makes getLatestAlertDialog return only one shown by this
		// tap.
		ShadowAlertDialog.reset();
		// No activity starts; the refusal is an alert with the setting_mode_fail text.
		assertNull(tap(front, 1));
		assertEquals(front.getString(R.string.setting_mode_fail),
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
	}

	@Test
	public void aReconnectRequestOpensTheLinkAgainAndBackAnswers1500() throws Exception {
		ConfigurationWIFI_750LWActFront front = front(ConfigurationWIFI_750LWActFront.class, "750LW", "1.061");
		Intent camSettings = tap(front, 1);
		// Right after the tap the flags hold exactly 0x8000 and no other bit.
		assertEquals(0x8000, camera.flags());
		commu.close(); // as the settings screen does after saving, before it answers 100
		// The link was closed just above, so the front has to open it again itself on
		// CONF_RECONNECT.
		shadowOf(front).receiveResult(camSettings, ConfigurationWIFI_750LWActFront.CONF_RECONNECT, null);
		waitFor(() -> camera.flags() == 0); // reconnected, then out of the file view

		// After a reconnect, Back finishes the front with result 1500.
		front.onBackPressed();
		assertEquals(1500, shadowOf(front).getResultCode());
		assertTrue(front.isFinishing());
	}

	@Test
	public void aClosedLinkEndsTheFrontWith8012() throws Exception {
		ConfigurationWIFI_750LWActFront front = front(ConfigurationWIFI_750LWActFront.class, "750LW", "1.061");
		// Stopping the camera drops the link under the open front; waitFor idles the main looper
		// for up to ten seconds until the front finishes, and its result is 8012.
		camera.stop();
		waitFor(front::isFinishing);
		assertEquals(8012, shadowOf(front).getResultCode());
	}
}
