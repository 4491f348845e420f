/*
 * Runs the application's shared CommuManager against a CameraStandIn on its own loopback address,
 * using the stubs/camera data folder. The listener queues the type of every external event, so
 * tests can wait for a stream closing or failing to connect. Each test opens a link, sends control
 * commands and checks the state the camera kept, then tearDown closes the manager and stops the
 * camera.
 */
package comb.commu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import comb.BBClient.glob_application;

import java.io.File;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.CameraStandIn;

@RunWith(RobolectricTestRunner.class)
public class CommuManagerTest {
	private CameraStandIn camera;
	private CommuManager commu;
	private final LinkedBlockingQueue<Integer> events = new LinkedBlockingQueue<Integer>();

	@Before
	public void setUp() throws Exception {
		// Control port COMMU_PORT and HTTP port 80, on an address of its own.
		camera = new CameraStandIn("127.0.0.21", CommuConnector.COMMU_PORT, 80, new File("stubs/camera")).start();
		// The manager comes from the application and outlives each test, which is why tearDown
		// closes it.
		commu = glob_application.getAmbaManager();
		commu.setOnExternalDataChangeListener(new CommuDataExternalChangeListener() {
			public void onExternalDataChanged(int type, int param, int param2) {
				events.add(type);
			}
		});
	}

	@After
	public void tearDown() throws Exception {
		commu.close();
		camera.stop();
	}

	@Test
	public void controlLinkToTheCamera() throws Exception {
		commu.clearCallbackEventLog();
		// The camera sends a status frame as soon as a link connects; the loop waits up to 50 ×
		// 100 ms = 5 s for the manager to log that callback.
		assertEquals(0, commu.open("127.0.0.21", null));
		for (int i = 0; i < 50 && !commu.getCallbackEventLog(); i++)
			Thread.sleep(100);
		assertTrue("the camera's state frame arrives after open", commu.getCallbackEventLog());

		assertEquals(1, commu.enterSetting(true));
		// The camera keeps the flags from the status request, so 0x8000 shows that setting mode
		// was asked for.
		assertEquals(0x8000, camera.flags());
		// Entering setting mode twice returns -2 and sends nothing.
		assertEquals("already in setting mode", -2, commu.enterSetting(true));
		assertEquals(1, commu.enterSetting(false));
		assertEquals(0, camera.flags());

		long now = System.currentTimeMillis() / 1000;
		assertEquals(0, commu.setTime());
		// Up to 2 s are allowed between reading the clock here and the camera storing the time.
		assertTrue(Math.abs(camera.timeSeconds() - now) <= 2);
		assertEquals(0, commu.restart());
		assertEquals(0, commu.setLanguage("English"));
		assertEquals("English", camera.language());
		assertEquals(1, commu.saveSetting());

		// Closing the camera side ends the link, and the manager reports COMMU_STREAM_CLOSE.
		camera.stop();
		assertEquals(Integer.valueOf(CommuDataExternalChangeListener.COMMU_STREAM_CLOSE), events.poll(5, TimeUnit.SECONDS));
	}

	@Test
	public void openWithoutCameraFails() throws Exception {
		camera.stop();
		// With nothing listening, open returns a negative value and reports
		// COMMU_STREAM_NOT_CONNECTED.
		assertTrue(commu.open("127.0.0.21", null) < 0);
		assertEquals(Integer.valueOf(CommuDataExternalChangeListener.COMMU_STREAM_NOT_CONNECTED), events.poll(5, TimeUnit.SECONDS));
	}
}
