/*
 * Opens UnifiedViewAct with the extras the camera's recording list sends, while PhonePlayer
 * supplies the media, the clock and the Wi-Fi signal. A CameraStandIn serves the GPS track, so the
 * tests follow the map centre as playing time advances and work the zoom and map buttons. Other
 * tests end the player in three ways: a weak signal, a Wi-Fi disconnect broadcast, or the camera
 * closing the control link. Each then checks the result code the player finishes with. The
 * prog2.ini file in the app's files folder decides whether the weak-signal check ends the player.
 */
package comb.BBClient;

import static comb.BBClient.PhonePlayer.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.view.View;

import com.google.android.maps.GeoPoint;

import comb.commu.CommuConnector;
import comb.commu.CommuManager;
import comb.gui.GoogleMapView;

import java.io.File;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

import standin.CameraStandIn;

/** The player with the map, on recordings of the camera (stand-in on 127.0.0.2) or of the card. */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "comb.BBClient") // the app's clock is the test's
public class UnifiedViewActTest {
	/**
	 * Front recording on the camera. The track is copied under the same time stamp ending in N.gps
	 * so the player finds it beside the recording.
	 */
	private static final String URL = "http://127.0.0.2:80/Record/20240101_120000_NF.mp4";
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();
	private CameraStandIn camera;

	@After
	public void tearDown() {
		if (camera != null)
			camera.stop();
	}

	/** The Intent of the camera's recording list. */
	private static Intent fromCamera(String mediaPath) {
		// The login matches setLogin("admin:secret") in the first test, and SECOND_EXIST is set to
		// true.
		return new Intent().putExtra("MEDIA_PATH", mediaPath).putExtra("device_ip", "127.0.0.2")
				.putExtra("device_port", 80).putExtra("auth_id", "admin").putExtra("auth_password", "secret")
				.putExtra("SECOND_EXIST", true);
	}

	private static void assertCenter(GoogleMapView map, double lat, double lon) {
		GeoPoint center = map.getMapCenter();
		// GeoPoint stores microdegrees, so 37.390945 becomes 37390945, and the tolerance of 5
		// allows 0.000005 degrees. Exactly one overlay must be on the map.
		assertEquals(lat * 1e6, center.getLatitudeE6(), 5);
		assertEquals(lon * 1e6, center.getLongitudeE6(), 5);
		assertEquals(1, map.getOverlays().size());
	}

	@Test
	public void gpsTrackFromTheCameraMovesTheMarkerWithThePlayingTime() throws Exception {
		File record = folder.newFolder("card", "Record");
		Files.copy(new File("src/test/resources/track.gps").toPath(), new File(record, "20240101_120000_N.gps").toPath());
		// The camera serves the card folder, the parent of Record, so the URL's /Record/ path
		// resolves to the copied files.
		camera = new CameraStandIn("127.0.0.2", CommuConnector.COMMU_PORT, 80, record.getParentFile())
				.setLogin("admin:secret").start();
		// A signal of -40 is strong enough that the signal check doesn't end the player; -90 in a
		// later test does.
		PhonePlayer.wifi(-40);
		UnifiedViewAct act = PhonePlayer.start(UnifiedViewAct.class, fromCamera(PhonePlayer.media(URL, 60000)));
		GoogleMapView map = act.findViewById(R.id.unified_map);
		assertEquals(View.VISIBLE, map.getVisibility());

		// idle advances the app's clock. After 1 s, and again at 3 s, the map centre sits at the
		// track's point for that time.
		idle(1000);
		assertCenter(map, 37.390945, 126.968723);
		idle(2000);
		assertCenter(map, -37.4, -126.983333);

		// One plus click from the start gives 20 and two minus clicks give 18, so each click moves
		// the zoom by one.
		act.findViewById(R.id.unified_map_plus_button).performClick();
		assertEquals(20, map.getZoomLevel());
		act.findViewById(R.id.unified_map_minus_button).performClick();
		act.findViewById(R.id.unified_map_minus_button).performClick();
		assertEquals(18, map.getZoomLevel());
		// The extending button toggles the map between INVISIBLE and VISIBLE.
		act.findViewById(R.id.unified_map_extending_button).performClick();
		assertEquals(View.INVISIBLE, map.getVisibility());
		act.findViewById(R.id.unified_map_extending_button).performClick();
		assertEquals(View.VISIBLE, map.getVisibility());
	}

	@Test
	public void theStandInCamerasOwnRecordingShowsItsTrack() throws Exception {
		camera = new CameraStandIn("127.0.0.2", CommuConnector.COMMU_PORT, 80, new File("stubs/camera")).start();
		PhonePlayer.wifi(-40);
		UnifiedViewAct act = PhonePlayer.start(UnifiedViewAct.class, fromCamera(PhonePlayer.media(URL, 60000)));
		GoogleMapView map = act.findViewById(R.id.unified_map);
		idle(1000);
		GeoPoint start = map.getMapCenter();
		assertEquals(37.5665, start.getLatitudeE6() / 1e6, 0.0001);
		assertEquals(126.978, start.getLongitudeE6() / 1e6, 0.0001);
		idle(10000);
		// Ten seconds later the longitude must have grown by more than 1000 microdegrees, which is
		// 0.001 degree.
		assertTrue("driving east", map.getMapCenter().getLongitudeE6() > start.getLongitudeE6() + 1000);
	}

	@Test
	public void weakSignalEndsThePlayerUnlessProg2IniTurnsTheCheckOff() throws Exception {
		PhonePlayer.media(URL, 60000);
		PhonePlayer.wifi(-90);
		File ini = new File(glob_application.getAppContext().getFilesDir(), "prog2.ini");
		// CRLF lines in an [APP] section. With this setting present, the player keeps playing at
		// -90 after 12 s and no dialog appears.
		Files.write(ini.toPath(), "[APP]\r\nWIFISIGNALCHECKER=1\r\n".getBytes());
		UnifiedViewAct kept = PhonePlayer.start(UnifiedViewAct.class, fromCamera(URL));
		idle(12000);
		assertTrue("the check is off: the player goes on", PhonePlayer.player().isPlaying());
		assertNull(ShadowAlertDialog.getLatestDialog());
		assertFalse(kept.isFinishing());

		// Without the file the check runs. After 12 s at -90 a dialog appears, and confirming it
		// ends with UNIFIED_PLAYER_RESULT_WIFI_ERROR.
		ini.delete();
		UnifiedViewAct ended = PhonePlayer.start(UnifiedViewAct.class, fromCamera(URL));
		idle(12000);
		PhonePlayer.confirmDialog();
		assertTrue(ended.isFinishing());
		assertEquals(UnifiedViewAct.UNIFIED_PLAYER_RESULT_WIFI_ERROR, shadowOf(ended).getResultCode());
	}

	@Test
	public void lostWifiAndTheCamerasStreamErrorsEndThePlayer() throws Exception {
		PhonePlayer.media(URL, 60000);
		PhonePlayer.wifi(-40);
		UnifiedViewAct act = PhonePlayer.start(UnifiedViewAct.class, fromCamera(URL));
		// Broadcasts a disconnected Wi-Fi state; idling 10 ms lets the receiver run and raise the
		// dialog.
		act.sendBroadcast(new Intent(WifiManager.NETWORK_STATE_CHANGED_ACTION).putExtra(WifiManager.EXTRA_NETWORK_INFO,
				ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_WIFI, 0,
						false, NetworkInfo.State.DISCONNECTED)));
		idle(10);
		PhonePlayer.confirmDialog();
		assertEquals(UnifiedViewAct.UNIFIED_PLAYER_RESULT_WIFI_ERROR, shadowOf(act).getResultCode());

		camera = new CameraStandIn("127.0.0.2", CommuConnector.COMMU_PORT, 80, folder.getRoot()).start();
		CommuManager commu = glob_application.getAmbaManager();
		// A return of 0 from open is needed before the player starts with a model name.
		assertEquals(0, commu.open("127.0.0.2", null));
		act = PhonePlayer.start(UnifiedViewAct.class, fromCamera(URL).putExtra("fw_model_name", "750LW"));
		// The latest dialog is remembered so the loop below can tell when a new one appears.
		Dialog wifiLost = ShadowAlertDialog.getLatestDialog();
		camera.stop(); // the camera closes the control link
		// Polls up to 50 times, with 100 ms of real time and 10 ms of app time each, so about 5 s,
		// for the dialog raised by the closed link. Confirming that dialog ends with
		// GLOBAL_CANCEL.
		for (int i = 0; i < 50 && ShadowAlertDialog.getLatestDialog() == wifiLost; i++) {
			Thread.sleep(100);
			idle(10);
		}
		PhonePlayer.confirmDialog();
		commu.close();
		assertEquals(glob_application.GLOBAL_CANCEL, shadowOf(act).getResultCode());
	}
}
