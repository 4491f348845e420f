/*
 * Tests the 650GW and 650GW1CH front lists, each of which opens another model's settings screen.
 * front starts a camera with the model's version and config.ini through a ModelSettingsTest
 * instance, opens the shared control link and puts it in file view, then starts the front with
 * connection and firmware extras. Both rows must open the shared screen, row 0 in mode 2 and row 1
 * in mode 6. The helper's tearDown closes the link and stops the camera after each test.
 */
package comb.BBClient.Configuration;

import static comb.BBClient.Configuration.ConfigurationScreensTest.pick;
import static comb.BBClient.Configuration.ModelSettingsTest.row;
import static comb.BBClient.Configuration.ModelSettingsTest.version;
import static comb.BBClient.Configuration.WifiSettingsTest.CAMERA;
import static comb.BBClient.Configuration.WifiSettingsTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ListActivity;
import android.content.Intent;

import comb.BBClient.R;
import comb.BBClient.glob_application;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The fronts with a control link of the models that share the 750LW's and the 550GW 1CH's screens. */
@RunWith(RobolectricTestRunner.class)
public class ModelFrontsTest {
	/**
	 * Holds the camera and commu fields, so the helper's tearDown can release what front started.
	 */
	final ModelSettingsTest models = new ModelSettingsTest();

	@After
	public void tearDown() throws Exception {
		models.tearDown();
	}

	/** The Wi-Fi recordings list's camera of the model: control link open, in the file view. */
	<T extends ListActivity> T front(Class<T> cls, String model, String ini) throws Exception {
		models.camera(version(model, "1.060"), ini);
		models.commu = glob_application.getAmbaManager();
		// Cleared before open so that waitFor only sees callbacks from this connection.
		models.commu.clearCallbackEventLog();
		assertEquals(0, models.commu.open(CAMERA, null));
		waitFor(models.commu::getCallbackEventLog);
		// open must return 0 and enterFileView 1 before the front starts; the front must then list
		// exactly two rows.
		assertEquals(1, models.commu.enterFileView(true));
		Intent i = new Intent(RuntimeEnvironment.getApplication(), cls).putExtra("storage", 2).putExtra("ip", CAMERA)
				.putExtra("port", 80).putExtra("mac", "00:11:22:AA:BB:CC").putExtra("auth_id", "")
				.putExtra("auth_password", "").putExtra("fw_model_name", model).putExtra("fw_lang_name", "English")
				.putExtra("fw_ver_name", "1.010").putExtra("fw_conf_name", "1.060");
		T front = Robolectric.buildActivity(cls, i).setup().get();
		assertEquals(2, front.getListAdapter().getCount());
		return front;
	}

	@Test
	public void a650GWsFrontOpensThe750LWScreenInSettingModeWhichSaves() throws Exception {
		ConfigurationWIFI_650GWActFront front = front(ConfigurationWIFI_650GWActFront.class, "650GW", null);
		row(front, 0, ConfigurationWIFI_750LWActMain.class, 2);
		Intent settings = row(front, 1, ConfigurationWIFI_750LWActMain.class, 6);
		// Once the mode-6 row has been clicked, the camera reports flag bit 0x8000.
		assertEquals(0x8000, models.camera.flags());
		ConfigurationWIFI_750LWActMain screen = Robolectric.buildActivity(ConfigurationWIFI_750LWActMain.class, settings).setup().get();
		// The shared 750LW screen shows this model's own title.
		assertEquals("DR650GW-2CH", screen.getPreferenceScreen().getTitle());
		pick(screen, "TimeZone", 5);
		screen.findViewById(R.id.alarm_save).performClick();
		waitFor(screen::isFinishing);
		assertEquals(1, models.camera.saveCount());
		assertEquals("5", models.cameraIni().getStringProperty("Tab1", "TimeZone"));
		// After the save, the camera has counted one save and holds the new TimeZone, and the
		// screen finishes with result code 100.
		assertEquals(100, shadowOf(screen).getResultCode());
	}

	@Test
	public void a650GW1CHsFrontOpensThe550GW1CHScreenInSettingModeAndLeavesItAfter() throws Exception {
		ConfigurationWIFI_650GW_1CHActFront front = front(ConfigurationWIFI_650GW_1CHActFront.class, "650GW1CH",
				WifiSettingsTest.INI_550);
		row(front, 0, ConfigurationWIFI_550GW_1CHActMain.class, 2);
		Intent settings = row(front, 1, ConfigurationWIFI_550GW_1CHActMain.class, 6);
		assertEquals(0x8000, models.camera.flags());
		// The front passes its own model name through to the shared screen unchanged.
		assertEquals("650GW1CH", settings.getStringExtra("fw_model_name"));
		ConfigurationWIFI_550GW_1CHActMain screen = Robolectric.buildActivity(ConfigurationWIFI_550GW_1CHActMain.class, settings).setup().get();
		assertEquals("DR650GW-1CH", screen.getPreferenceScreen().getTitle());
		shadowOf(front).receiveResult(settings, Activity.RESULT_CANCELED, null);
		// Once the front receives RESULT_CANCELED from the settings screen, bit 0x8000 must clear
		// on the camera. It is polled with waitFor rather than checked once.
		waitFor(() -> (models.camera.flags() & 0x8000) == 0);
	}
}
