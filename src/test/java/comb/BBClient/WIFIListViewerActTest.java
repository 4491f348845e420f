/*
 * Launches WIFIListViewerAct through Robolectric with the extras the home screen passes, against a
 * CameraStandIn that serves a fresh copy of the camera data on port 80, and drives it by clicks.
 * The tests cover the listing and its E and F filters, the login dialog, playback, backup through
 * FileEditAct, configuration, live view, info, the shortcut buttons and the exits on a weak signal
 * or a stream error. The list and dialogs appear from background work, so helpers poll with
 * WifiJoinTest.waitFor, which idles the main looper between checks. Each test starts from a -50
 * dBm signal on the shadow WifiManager.
 */
package comb.BBClient;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import comb.BBClient.Configuration.ConfigurationWIFI_750LWActFront;
import comb.commu.CommuConnector;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowWifiInfo;

import standin.CameraStandIn;

/** WIFIListViewerAct as the home screen starts it, against the camera stand-in. */
@RunWith(RobolectricTestRunner.class)
public class WIFIListViewerActTest {
	/**
	 * The four recordings in the copied Record folder. Sorted newest first by timestamp they come
	 * out PF, EF, NF, NR.
	 */
	static final String PF = "20240101_120200_PF.mp4", EF = "20240101_120100_EF.mp4", NF = "20240101_120000_NF.mp4",
			NR = "20240101_120000_NR.mp4";
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();
	final Application app = RuntimeEnvironment.getApplication();
	final String ip = WifiAccessHelper.AP_STATIC_IP;
	File data;
	CameraStandIn camera;

	@Before
	public void camera() throws Exception {
		data = WIFIFileManagerTest.cameraData(tmp);
		camera = new CameraStandIn(ip, CommuConnector.COMMU_PORT, 80, data).start();
		// A strong signal, so the screen's RSSI check lets it stay open.
		signal(-50);
		new File(glob_application.getAppMoviesFolderPathStr()).mkdirs();
	}

	@After
	public void stop() {
		camera.stop();
		glob_application.mIsAuthRequired = false;
	}

	/**
	 * Replaces the shadow WifiManager's connection info with one reporting this RSSI; the screen
	 * reads the signal from there.
	 */
	void signal(int rssi) {
		WifiInfo info = ShadowWifiInfo.newInstance();
		shadowOf(info).setRssi(rssi);
		shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(info);
	}

	/**
	 * The extras mirror the home screen's launch. setup() runs create, start and resume, so
	 * loading has begun when this returns.
	 */
	WIFIListViewerAct open() {
		Intent i = new Intent(app, WIFIListViewerAct.class)
				.putExtra(StorageActivity.STORAGE_TYPE, StorageActivity.STORAGE_INDEX_WIFI)
				.putExtra(StorageActivity.LOCALFILEMANAGER_TYPE_TEXT, new FileManager()).putExtra("upnp_ip", ip)
				.putExtra("upnp_port", 80).putExtra("passwd_warning", -1).putExtra("fw_model_name", "650GW")
				.putExtra("fw_lang_name", "US").putExtra("fw_ver_name", "1.000").putExtra("fw_conf_name", "1.040");
		// Model and version checks later read the camera's version.bin, not these extras: info
		// reports 750LW and 1.061 although 650GW and 1.040 are passed here.
		return Robolectric.buildActivity(WIFIListViewerAct.class, i).setup().get();
	}

	static ListView list(Activity act) {
		return (ListView) act.findViewById(R.id.wifi_file_list);
	}

	/**
	 * Reads the adapter as it stands without waiting, so call it after listed or inside a waitFor.
	 */
	static List<Object> names(Activity act) {
		List<Object> names = new ArrayList<>();
		for (int i = 0; i < list(act).getAdapter().getCount(); i++)
			names.add(list(act).getAdapter().getItem(i));
		return names;
	}

	/** The names, once the camera's list has loaded. */
	static List<Object> listed(Activity act) throws InterruptedException {
		// Waits only for the adapter to exist; the names are then whatever it holds.
		WifiJoinTest.waitFor(() -> list(act).getAdapter() != null);
		return names(act);
	}

	static Intent started(Activity act) throws InterruptedException {
		WifiJoinTest.waitFor(() -> shadowOf(act).peekNextStartedActivity() != null);
		return shadowOf(act).getNextStartedActivity();
	}

	void tap(Activity act, int position) {
		// No row view is passed; position doubles as the row id.
		list(act).performItemClick(null, position, position);
	}

	@Test
	public void listShowsRecordingsNewestFirstWithIconsFiltersKeptAndRefreshes() throws Exception {
		WIFIListViewerAct act = open();
		assertEquals(Arrays.asList(PF, EF, NF, NR), listed(act));
		ImageView icon = (ImageView) list(act).getAdapter().getView(0, null, list(act)).findViewById(R.id.icon);
		// The first row, PF, shows the videop drawable.
		assertEquals(R.drawable.videop, shadowOf(icon.getDrawable()).getCreatedFromResId());

		// Hiding E drops EF. Hiding F then drops every name containing F, which leaves only NR.
		act.findViewById(R.id.e_filter_button).performClick();
		assertEquals(Arrays.asList(PF, NF, NR), names(act));
		act.findViewById(R.id.f_filter_button).performClick();
		assertEquals("front hidden: names with F. go, the rear stays", Arrays.asList(NR), names(act));
		// A newly opened screen shows only NR, so the filter choices outlive the activity.
		assertEquals(Arrays.asList(NR), listed(open()));

		WIFIListViewerAct all = open();
		// Both filters are still off from above, so one click on each turns them back on.
		listed(all); // E and F on again:
		all.findViewById(R.id.e_filter_button).performClick();
		all.findViewById(R.id.f_filter_button).performClick();
		// Removing NR from the camera's folder shows up only after a refresh, which reloads in the
		// background, hence the wait.
		new File(data, "Record/" + NR).delete();
		all.findViewById(R.id.wifi_refresh_button).performClick();
		WifiJoinTest.waitFor(() -> names(all).equals(Arrays.asList(PF, EF, NF)));
	}

	/** The login dialog, once the camera has asked for a login. */
	static AlertDialog login(String id, String password) throws InterruptedException {
		// Waits for an alert that holds an editId field, so an earlier error alert is not taken
		// for the login dialog.
		WifiJoinTest.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
				&& ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.editId) != null);
		AlertDialog login = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) login.findViewById(R.id.editId)).setText(id);
		((EditText) login.findViewById(R.id.editPassword)).setText(password);
		login.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		return login;
	}

	@Test
	public void loginIsAskedRefusedAndAccepted() throws Exception {
		camera.setLogin("admin:pass1");
		WIFIListViewerAct act = open();
		// Empty fields give the id error. Adding an id gives the password error, and a wrong
		// password gives the login failure, whose OK ends the screen. The same login dialog object
		// is reused between attempts.
		AlertDialog login = login("", "");
		WifiJoinTest.dialogSaying(app.getString(R.string.wifi_id_error));
		((EditText) login.findViewById(R.id.editId)).setText("admin");
		login.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		WifiJoinTest.dialogSaying(app.getString(R.string.wifi_password_error));
		((EditText) login.findViewById(R.id.editPassword)).setText("pass2");
		login.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		WifiJoinTest.dialogSaying(app.getString(R.string.wifi_auth_loing_fail)).getButton(AlertDialog.BUTTON_POSITIVE)
				.performClick();
		// Runs the finish that the OK button posts before the check.
		ShadowLooper.idleMainLooper();
		assertTrue(act.isFinishing());

		WIFIListViewerAct again = open();
		login("admin", "pass1");
		assertEquals(Arrays.asList(PF, EF, NF, NR), listed(again));
		// The last dialog is the sign-in progress, and it must be dismissed once the list has
		// loaded.
		assertFalse("the sign-in spinner stays over the list", ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void aCameraWithoutRecordingsListsNoFile() throws Exception {
		// An empty Record folder yields a single placeholder row.
		for (File f : new File(data, "Record").listFiles())
			f.delete();
		assertEquals(Arrays.asList("(No File)"), listed(open()));
	}

	@Test
	public void tapPlaysTheRecordingWithItsRearTwinInThePlayerThePhoneHas() throws Exception {
		WIFIListViewerAct act = open();
		listed(act);
		// Row 2 is NF. Its rear twin NR exists, so SECOND_EXIST is true and the URL points at the
		// camera's HTTP port.
		tap(act, 2);
		Intent play = started(act);
		assertEquals(UnifiedViewAct.class.getName(), play.getComponent().getClassName());
		assertEquals("http://" + ip + ":80/Record/" + NF, play.getStringExtra("MEDIA_PATH"));
		assertTrue(play.getBooleanExtra("SECOND_EXIST", false));

		// With the maps library present, PF still opens in UnifiedViewAct, and no rear twin of PF
		// exists.
		shadowOf(app.getPackageManager()).addSystemSharedLibraryName("com.google.android.maps");
		tap(act, 0);
		play = started(act);
		assertEquals(UnifiedViewAct.class.getName(), play.getComponent().getClassName());
		assertFalse(play.getBooleanExtra("SECOND_EXIST", true));

		// USEPLAYER=1 in prog2.ini makes a tap start an intent carrying EF's URL as its data.
		Files.write(app.getFileStreamPath("prog2.ini").toPath(), "[APP]\nUSEPLAYER=1\n".getBytes());
		tap(act, 1);
		assertEquals("http://" + ip + ":80/Record/" + EF, started(act).getDataString());
	}

	@Test
	public void longClickBacksUpTheRecordingAndAsksBeforeOverwriting() throws Exception {
		WIFIListViewerAct act = open();
		listed(act);
		// A long click on NF starts FileEditAct with the file size. That activity is built from
		// the intent, its backup button clicked and its result fed back through receiveResult.
		list(act).getOnItemLongClickListener().onItemLongClick(list(act), null, 2, 2);
		Intent edit = shadowOf(act).getNextStartedActivity();
		assertEquals(12000, edit.getLongExtra("file_size", 0));
		FileEditAct editAct = Robolectric.buildActivity(FileEditAct.class, edit).setup().get();
		editAct.findViewById(R.id.backup_button).performClick();
		shadowOf(act).receiveResult(edit, shadowOf(editAct).getResultCode(), shadowOf(editAct).getResultIntent());
		// The backup runs on that result and reports success with the file name.
		WifiJoinTest.dialogSaying(String.format(app.getString(R.string.copy_is_successful), NF));
		Path copy = new File(glob_application.getAppMoviesFolderPathStr(), NF).toPath();
		assertArrayEquals(Files.readAllBytes(new File(data, "Record/" + NF).toPath()), Files.readAllBytes(copy));
		// On a phone (working folder "/") the .gps and .3gf come along; this host's working folder
		// is the project's, so they are not checked here (WIFIFileManagerTest checks them).

		shadowOf(act).receiveResult(edit, shadowOf(editAct).getResultCode(), shadowOf(editAct).getResultIntent());
		// Delivering the same result again finds the copy already in the movies folder and asks
		// before overwriting.
		WifiJoinTest.dialogSaying(app.getString(R.string.do_you_want_to_overwrite));
	}

	@Test
	public void configOpensTheModelsSettingsOrTellsTheVersionError() throws Exception {
		WIFIListViewerAct act = open();
		listed(act);
		act.findViewById(R.id.wifi_config_button).performClick();
		Intent conf = started(act);
		// The settings screen is chosen from the model in version.bin and gets the camera IP.
		assertEquals(ConfigurationWIFI_750LWActFront.class.getName(), conf.getComponent().getClassName());
		assertEquals(ip, conf.getStringExtra("ip"));

		Path version = new File(data, "Config/version.bin").toPath();
		// Lowering the version string in version.bin makes the config button show the version
		// error instead of opening settings.
		Files.write(version, new String(Files.readAllBytes(version)).replace("1.061", "1.030").getBytes());
		act.findViewById(R.id.wifi_config_button).performClick();
		WifiJoinTest.dialogSaying(app.getString(R.string.low_disk_version_error));
	}

	@Test
	public void liveViewInfoHomeAndShortcuts() throws Exception {
		WIFIListViewerAct act = open();
		listed(act);
		act.findViewById(R.id.wifi_live_viewer_button).performClick();
		Intent live = started(act);
		assertEquals(LiveViewAct2.class.getName(), live.getComponent().getClassName());
		// The live viewer is started in dual-channel mode.
		assertTrue(live.getBooleanExtra("dual_channel", false));
		act.findViewById(R.id.wifi_info_button).performClick();
		Intent info = started(act);
		assertEquals(InfoAct.class.getName(), info.getComponent().getClassName());
		assertEquals("1.061", info.getStringExtra("CONFIG_VER"));
		assertEquals("750LW", info.getStringExtra("model"));

		// Each button finishes with result code 0 and a process extra. The first uses the open
		// screen; the others open a new one, since that screen is already finishing.
		int[] buttons = { R.id.wifi_gohome_button, R.id.wifi_mem_shortcut_button, R.id.wifi_sd_shortcut_button };
		String[] process = { "none", "shift_to_internal", "shift_to_external" };
		for (int b = 0; b < buttons.length; b++) {
			WIFIListViewerAct screen = b == 0 ? act : open();
			screen.findViewById(buttons[b]).performClick();
			assertTrue(screen.isFinishing());
			assertEquals(0, shadowOf(screen).getResultCode());
			assertEquals(process[b], shadowOf(screen).getResultIntent().getStringExtra("process"));
		}
	}

	@Test
	public void weakSignalAndStreamErrorsEndTheScreen() throws Exception {
		WIFIListViewerAct act = open();
		listed(act);
		signal(-90);
		// The screen reacts to the RSSI broadcast; the shadow connection info is lowered too so a
		// re-check reads -90.
		app.sendBroadcast(new Intent(WifiManager.RSSI_CHANGED_ACTION).putExtra("newRssi", -90));
		WifiJoinTest.dialogSaying(app.getString(R.string.no_wifi_signal_error)).getButton(AlertDialog.BUTTON_POSITIVE)
				.performClick();
		ShadowLooper.idleMainLooper();
		assertTrue(act.isFinishing());

		// WIFISIGNALCHECKER=1 in prog2.ini turns the check off, so checkWeakRssiAndQuit returns
		// false though the signal is still -90.
		Files.write(app.getFileStreamPath("prog2.ini").toPath(), "[APP]\nWIFISIGNALCHECKER=1\n".getBytes());
		WIFIListViewerAct unchecked = open();
		assertFalse(unchecked.checkWeakRssiAndQuit());
		// Stream event 2 ends the screen with result code 8012.
		unchecked.onExternalDataChanged(2, 0, 0);
		ShadowLooper.idleMainLooper();
		assertTrue(unchecked.isFinishing());
		assertEquals(8012, shadowOf(unchecked).getResultCode());
	}
}
