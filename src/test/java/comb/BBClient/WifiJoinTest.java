/*
 * Exercises WifiAccessHelper and WifiChooseHelper, the screens that list camera access points and
 * join one. The phone's Wi-Fi is Robolectric's shadow WifiManager, and tests set its scan results
 * and connection info. A test taps a row, fills the login dialog, calls joined() to report a
 * completed connection to the camera's BSSID, and answers the save prompt. It then checks the
 * configured networks, the result code and what WifiAccessDataManager stored. waitFor and
 * dialogSaying are static so WIFIListViewerActTest can reuse them.
 */
package comb.BBClient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.net.wifi.SupplicantState;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowScanResult;
import org.robolectric.shadows.ShadowWifiInfo;

/** The phone's Wi-Fi is Robolectric's WifiManager: its scan results and connection info. */
@RunWith(RobolectricTestRunner.class)
public class WifiJoinTest {
	/**
	 * Of these three BSSIDs the tests expect only the two Cam entries to be listed.
	 */
	static final String CAM1 = "78:44:76:A6:80:01", CAM2 = "00:25:42:00:00:02", HOME = "11:22:33:44:55:66";
	final Context app = RuntimeEnvironment.getApplication();
	final WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);

	@Before
	public void cameraAndHomeInReach() {
		// All three networks are at -40 dBm on 2412 MHz, so signal strength does not decide which
		// are listed.
		shadowOf(wifi).setScanResults(Arrays.asList(ShadowScanResult.newInstance("Cam1", CAM1, "[WPA2-PSK]", -40, 2412),
				ShadowScanResult.newInstance("Home", HOME, "[WPA2-PSK]", -40, 2412),
				ShadowScanResult.newInstance("Cam2", CAM2, "[WPA2-PSK]", -40, 2412)));
		// The phone starts on the home network, so the helpers must move it to a camera.
		joined("Home", HOME);
	}

	/** The phone's Wi-Fi joined to this network. */
	static void joined(String ssid, String bssid) {
		WifiInfo info = ShadowWifiInfo.newInstance();
		shadowOf(info).setSSID(ssid);
		shadowOf(info).setBSSID(bssid);
		shadowOf(info).setSupplicantState(SupplicantState.COMPLETED);
		shadowOf((WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(info);
	}

	static void waitFor(BooleanSupplier done) throws InterruptedException {
		// Polls up to 300 times with 100 ms sleeps, about 30 s. Each round idles the main looper
		// so posted dialogs and adapter updates run, and the final assert fails the test if time
		// ran out.
		for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
			Thread.sleep(100);
			ShadowLooper.idleMainLooper();
		}
		assertTrue(done.getAsBoolean());
	}

	static AlertDialog dialogSaying(String message) throws InterruptedException {
		// String.valueOf turns a null message into "null", so an alert without a message never
		// matches.
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
				&& message.equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage())));
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	static List<String> listed(Activity act) {
		ListView list = (ListView) act.findViewById(R.id.wifi_list);
		String[] ssids = new String[list.getAdapter().getCount()];
		for (int i = 0; i < ssids.length; i++)
			ssids[i] = ((TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.label)).getText().toString();
		return Arrays.asList(ssids);
	}

	static void press(AlertDialog dialog, int button) {
		dialog.getButton(button).performClick();
		ShadowLooper.idleMainLooper();
	}

	static AlertDialog tap(Activity act, int row) {
		// Idles after the click so the login dialog it opens is the latest alert returned.
		shadowOf((ListView) act.findViewById(R.id.wifi_list)).performItemClick(row);
		ShadowLooper.idleMainLooper();
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	static void ok(AlertDialog login, String ssid, String password) {
		((EditText) login.findViewById(R.id.editId)).setText(ssid);
		((EditText) login.findViewById(R.id.editPassword)).setText(password);
		press(login, AlertDialog.BUTTON_POSITIVE);
	}

	WifiConfiguration configured(String ssid) {
		// Configured SSIDs are stored in double quotes, so the name is quoted before comparing;
		// null means the network is absent.
		for (WifiConfiguration c : wifi.getConfiguredNetworks())
			if (c.SSID.equals("\"" + ssid + "\""))
				return c;
		return null;
	}

	@Test
	public void turnsWifiOnListsOnlyCamerasAndSearchesAgain() throws Exception {
		// The helper must switch Wi-Fi on by itself at create.
		wifi.setWifiEnabled(false);
		Activity act = Robolectric.buildActivity(WifiAccessHelper.class).setup().get();
		assertTrue(wifi.isWifiEnabled());
		assertEquals(Arrays.asList("Cam1", "Cam2"), listed(act));
		// The no-camera text layout is hidden while cameras are listed and shown when none are
		// found.
		assertEquals(View.GONE, act.findViewById(R.id.wifi_text_layout).getVisibility());

		shadowOf(wifi).setScanResults(Arrays.asList(ShadowScanResult.newInstance("Home", HOME, "[WPA2-PSK]", -40, 2412)));
		act.findViewById(R.id.wifi_refresh_button).performClick();
		// The searching dialog is captured right after the click and must close once the new scan
		// is listed.
		Dialog searching = ShadowDialog.getLatestDialog(); // the list is rebuilt in the background meanwhile
		waitFor(() -> !searching.isShowing());
		assertTrue(listed(act).isEmpty());
		assertEquals(View.VISIBLE, act.findViewById(R.id.wifi_text_layout).getVisibility());
	}

	@Test
	public void joinsTheChosenCameraOffersToSaveAndAnswers80() throws Exception {
		Activity act = Robolectric.buildActivity(WifiAccessHelper.class).setup().get();
		// Row 0 is Cam1 with an eight-character password. joined() then reports the connection the
		// helper waits for.
		ok(tap(act, 0), "Cam1", "12345678");
		joined("Cam1", CAM1);
		press(dialogSaying(act.getString(R.string.do_you_want_to_save_wifi_connection_info)), AlertDialog.BUTTON_POSITIVE);

		assertTrue(act.isFinishing());
		assertEquals(WifiAccessHelper.RESULT_WIFIHELPER_OK, shadowOf(act).getResultCode());
		WifiConfiguration c = configured("Cam1");
		assertEquals(CAM1, c.BSSID);
		// The key is stored quoted, as WifiConfiguration expects, with WPA_PSK key management and
		// the scanned BSSID.
		assertEquals("\"12345678\"", c.preSharedKey);
		assertTrue(c.allowedKeyManagement.get(WifiConfiguration.KeyMgmt.WPA_PSK));
		WifiAccessDataManager saved = new WifiAccessDataManager(act);
		assertEquals("Cam1", saved.getSavedSSID());
		assertEquals("12345678", saved.getSavedPW());
		assertTrue(saved.getWifiAutoLogin());
		// The IP the other test classes start the camera on.
		assertEquals("127.0.0.2", WifiAccessHelper.AP_STATIC_IP);
	}

	@Test
	public void autoLoginJoinsTheSavedCameraAndAnswers82ForTheDefaultPassword() throws Exception {
		WifiAccessDataManager saved = new WifiAccessDataManager(app);
		saved.setSavedSSID("Cam1");
		saved.setSavedBSTR(CAM1);
		// The saved password is the camera name lower-cased, which the helper answers with
		// RESULT_WIFIHELPER_DEFAULT_PASSWORD_OK instead of the plain OK.
		saved.setSavedPW(HostApplication.CAMERA_NAME.toLowerCase());
		saved.setWifiAutoLogin(true);
		Activity act = Robolectric.buildActivity(WifiAccessHelper.class).setup().get();
		// Auto-login first asks, with the saved SSID in the title.
		press(dialogSaying(act.getString(R.string.wifi_auto_login_title, "Cam1")), AlertDialog.BUTTON_POSITIVE);
		joined("Cam1", CAM1);

		waitFor(act::isFinishing);
		assertEquals(WifiAccessHelper.RESULT_WIFIHELPER_DEFAULT_PASSWORD_OK, shadowOf(act).getResultCode());
		assertEquals("\"" + HostApplication.CAMERA_NAME.toLowerCase() + "\"", configured("Cam1").preSharedKey);
	}

	@Test
	public void loginDialogRefusesEmptyNameEmptyPasswordAndNotEightCharactersAndCancelAnswers81() throws Exception {
		Activity act = Robolectric.buildActivity(WifiAccessHelper.class).setup().get();
		AlertDialog login = tap(act, 0);
		// An empty name, a password of only spaces and a seven-character password each give their
		// own error. The login stays open after each error is dismissed, and no network is added.
		Object[][] cases = { { "", "12345678", R.string.wifi_id_error }, { "Cam1", "   ", R.string.wifi_password_error },
				{ "Cam1", "1234567", R.string.wifi_password_only_8_error } };
		for (Object[] c : cases) {
			ok(login, (String) c[0], (String) c[1]);
			dialogSaying(act.getString((Integer) c[2])).dismiss();
			assertTrue(login.isShowing());
		}
		assertTrue(wifi.getConfiguredNetworks().isEmpty());
		// The negative button cancels and reports RESULT_WIFIHELPER_CANCEL.
		press(login, AlertDialog.BUTTON_NEGATIVE);
		assertEquals(WifiAccessHelper.RESULT_WIFIHELPER_CANCEL, shadowOf(act).getResultCode());
	}

	@Test
	public void chooseHelperNeverAutoLoginsAndJoinsTheChosenCamera() throws Exception {
		WifiAccessDataManager saved = new WifiAccessDataManager(app);
		saved.setSavedSSID("Cam1");
		saved.setSavedPW("12345678");
		saved.setWifiAutoLogin(true);
		Activity act = Robolectric.buildActivity(WifiChooseHelper.class).setup().get();
		// The saved auto-login is ignored here: no alert appears before the list.
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		assertEquals(Arrays.asList("Cam1", "Cam2"), listed(act));

		ok(tap(act, 1), "Cam2", "abcdefgh");
		joined("Cam2", CAM2);
		// Declining to save still finishes with RESULT_WIFIHELPER_OK and leaves Cam2 configured
		// with its BSSID.
		press(dialogSaying(act.getString(R.string.do_you_want_to_save_wifi_connection_info)), AlertDialog.BUTTON_NEGATIVE);
		assertTrue(act.isFinishing());
		assertEquals(WifiChooseHelper.RESULT_WIFIHELPER_OK, shadowOf(act).getResultCode());
		assertEquals(CAM2, configured("Cam2").BSSID);
	}

	@Test
	public void aCameraSavedBeforeTakesTheNewPasswordInItsOneEntry() throws Exception {
		for (Class<? extends Activity> helper : Arrays.asList(WifiAccessHelper.class, WifiChooseHelper.class)) {
			// All networks are removed on each round, so each helper starts with only the old Cam1
			// entry added below.
			for (WifiConfiguration c : wifi.getConfiguredNetworks())
				wifi.removeNetwork(c.networkId);
			joined("Home", HOME);
			WifiConfiguration saved = new WifiConfiguration();
			saved.SSID = "\"Cam1\"";
			saved.preSharedKey = "\"oldpass1\"";
			wifi.addNetwork(saved);
			Activity act = Robolectric.buildActivity(helper).setup().get();
			ok(tap(act, 0), "Cam1", "12345678");
			joined("Cam1", CAM1);
			press(dialogSaying(act.getString(R.string.do_you_want_to_save_wifi_connection_info)), AlertDialog.BUTTON_NEGATIVE);
			// Joining updates the existing Cam1 entry instead of adding a second one, and it then
			// holds the new key.
			assertEquals(1, wifi.getConfiguredNetworks().stream().filter(c -> c.SSID.equals("\"Cam1\"")).count());
			assertEquals(helper.getName(), "\"12345678\"", configured("Cam1").preSharedKey);
		}
	}

	@Test
	public void leavingWhileTheLoginWaitsForTheCameraEndsAtOnce() throws Exception {
		for (Class<? extends Activity> helper : Arrays.asList(WifiAccessHelper.class, WifiChooseHelper.class)) {
			ActivityController<? extends Activity> screen = Robolectric.buildActivity(helper).setup();
			// An ASSOCIATING state never completes, so the helper keeps waiting for the camera.
			shadowOf(wifi.getConnectionInfo()).setSupplicantState(SupplicantState.ASSOCIATING); // the camera does not answer
			ok(tap(screen.get(), 0), "Cam1", "12345678");
			String waiting = screen.get().getString(R.string.network_data_loading);
			// Waits until the loading dialog is up, so the teardown below happens mid-wait.
			waitFor(() -> waiting.equals(String.valueOf(shadowOf(ShadowDialog.getLatestDialog()).getTitle())));
			long start = System.currentTimeMillis();
			screen.pause().stop().destroy();
			// Pausing, stopping and destroying must return within 3000 ms instead of waiting out
			// the join.
			assertTrue(helper.getName(), System.currentTimeMillis() - start < 3000);
		}
	}

	@Test
	public void savedLoginAndPreviousWifiReadBackAndThePasswordIsNotKeptPlain() throws Exception {
		WifiAccessDataManager data = new WifiAccessDataManager(app);
		data.setSavedPW("Pa55word");
		data.setTempSSID("Home");
		data.setTempBSTR(HOME);
		// The config file in the app's files folder must not contain the password as typed.
		assertFalse(new String(Files.readAllBytes(Paths.get("/data/data/comb.BBClient/files/wifi_config.ini"))).contains("Pa55word"));

		// A new manager reads back the password and the previous network's SSID and BSSID from
		// storage.
		WifiAccessDataManager again = new WifiAccessDataManager(app);
		assertEquals("Pa55word", again.getSavedPW());
		assertEquals("Home", again.getTempSSID());
		assertEquals(HOME, again.getTempBSTR());
	}
}
