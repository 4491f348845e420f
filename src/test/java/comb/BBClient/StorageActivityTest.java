/*
 * Drives StorageActivity under Robolectric from a launcher start, with the phone joined to the
 * Home Wi-Fi before each test. Helpers set up what the screen reads. card() records a chosen card
 * folder through StorageManager, camera() and vendor() start CameraStandIn and VendorStandIn
 * servers over temporary data, and PhonePlayer.media places recordings. Tests then click buttons,
 * feed onActivityResult through answer(), or press back. They check labels, toasts, dialogs found
 * by dialogSaying(), and screens popped one at a time by next(). start() consumes the launch
 * splash, so a test's next() sees only the screens that test causes, and stop() shuts down
 * whatever a test started.
 */
package comb.BBClient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static comb.BBClient.WifiJoinTest.joined;
import static comb.BBClient.WifiJoinTest.press;
import static comb.BBClient.WifiJoinTest.waitFor;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.view.KeyEvent;
import android.widget.TextView;

import comb.android.etc.INIFile;
import comb.commu.CommuConnector;
import comb.gui.AutoFitTextView;

import java.io.File;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import standin.CameraStandIn;
import standin.VendorStandIn;

/** The home screen, started as the launcher starts it, with the phone on its Wi-Fi "Home". */
@RunWith(RobolectricTestRunner.class)
public class StorageActivityTest {
	/**
	 * CAM and HOME are the BSSIDs given to joined() for the camera's network and the home network.
	 * PHONE is the app's movie folder on the phone, where recordings are placed and counted.
	 */
	static final String CAM = "00:25:42:00:00:02", HOME = "11:22:33:44:55:66", PHONE = glob_application.NEW_APP_DATA_MOVIE_FOLDER;
	/**
	 * Fresh for each test. The card folder, the camera's data and the vendor's data all live under
	 * it, so no files carry over between tests.
	 */
	@Rule public TemporaryFolder folder = new TemporaryFolder();
	final Context app = RuntimeEnvironment.getApplication();
	/**
	 * Robolectric shadows this service, so networks added here can later be looked up, or checked
	 * for removal, through shadowOf(wifi).
	 */
	final WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
	/**
	 * Network id of Home. The back-twice test checks that this id is the last one enabled after
	 * the app quits.
	 */
	int homeId;
	StorageActivity act;
	CameraStandIn camera;
	VendorStandIn vendor;

	@Before
	public void onTheHomeWifi() {
		// These lists are static, so they are emptied before each test. Otherwise camera networks
		// registered by the back-twice test would reach later tests.
		glob_application.mAPNetworkIdList.clear();
		glob_application.mApSSIDList.clear();
		// Home is both registered with WifiManager and joined, so the activity starts on a known
		// network that is not the camera's.
		homeId = wifi.addNetwork(network("Home", HOME));
		joined("Home", HOME);
	}

	@After
	public void stop() {
		if (act != null)
			act.finish(); // ends the thumbnail thread
		if (camera != null)
			camera.stop();
		if (vendor != null)
			vendor.stop();
	}

	static WifiConfiguration network(String ssid, String bssid) {
		WifiConfiguration c = new WifiConfiguration();
		// WifiConfiguration expects a plain-text SSID wrapped in double quotes, so Home is stored
		// as "Home" with the quotes included.
		c.SSID = "\"" + ssid + "\"";
		c.BSSID = bssid;
		return c;
	}

	/** Started as the launcher starts it; its splash screen is taken off the started list. */
	void start() throws Exception {
		// The package manager's launch Intent carries the same action and category the launcher
		// sends, so the activity takes its normal start path.
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		act = Robolectric.buildActivity(StorageActivity.class, launch).setup().get();
		// The counts appear after setup returns. This waits until the button shows the "(count)"
		// suffix that label() builds, so later asserts don't race it.
		waitFor(() -> text(R.id.internal_storage_button).contains("("));
		// A launcher start queues SplashAct first. Popping it here keeps it out of each test's
		// next().
		assertEquals(SplashAct.class.getName(), nextScreen());
	}

	/** The card's root as the user chose it, and its camera's recording folder. */
	String card() throws Exception {
		// The first manager writes the chosen root into its info file. A second
		// CreateStorageManager call re-reads that file, so GetDefaultExternalVideoPath reflects
		// the new card. As StorageManagerTest shows, the result is a child folder of the card plus
		// "/Record".
		StorageManager m = new StorageManager();
		m.CreateStorageManager(app);
		m.set_external_sd_path_to_info_file(folder.newFolder("card").getPath());
		m.CreateStorageManager(app);
		return m.GetDefaultExternalVideoPath();
	}

	void vendor(File data) throws Exception {
		// Served on VendorStandIn.ADDRESS at port 80 from the given folder. The field lets stop()
		// shut it down.
		vendor = new VendorStandIn(VendorStandIn.ADDRESS, 80, data).start();
	}

	/** The camera stand-in, its version.bin telling this model, settings version and firmware. */
	void camera(String model, String config, String firmware) throws Exception {
		File data = new File(folder.getRoot(), "camera");
		new File(data, "Config").mkdirs();
		// Written as INI text. The [config] section holds the model and the settings version; the
		// [firmware] section holds the firmware version and the language.
		Files.write(new File(data, "Config/version.bin").toPath(), ("[config]\nmodel=" + model + "\nversion=" + config
				+ "\n[firmware]\nversion=" + firmware + "\nlanguage=English\n").getBytes());
		// The server starts only once per test. Later calls just rewrite version.bin, so the same
		// running camera reports the new model; the camera-button test relies on this with three
		// calls.
		if (camera == null)
			camera = new CameraStandIn("127.0.0.2", CommuConnector.COMMU_PORT, 80, data).start();
	}

	String text(int id) {
		return ((TextView) act.findViewById(id)).getText().toString();
	}

	String label(int res, int count) {
		// Matches the button text format, for example the string resource followed by "(2)" for
		// two recordings.
		return act.getString(res) + "(" + count + ")";
	}

	Intent next() throws InterruptedException {
		// peek is used while waiting so the Intent stays queued. getNextStartedActivity then
		// removes it, so each call consumes exactly one started screen, in order.
		waitFor(() -> shadowOf(act).peekNextStartedActivity() != null);
		return shadowOf(act).getNextStartedActivity();
	}

	String nextScreen() throws InterruptedException {
		return next().getComponent().getClassName();
	}

	void click(int id) {
		act.findViewById(id).performClick();
		// Runs work the click posted to the main thread, so toasts, dialogs and started screens
		// are in place before the test looks.
		ShadowLooper.idleMainLooper();
	}

	void answer(int resultCode, Intent data) {
		// The request code is always 0, so these tests steer onActivityResult by result code and
		// data alone. Idling the looper then lets any resulting dialog or screen appear.
		act.onActivityResult(0, resultCode, data);
		ShadowLooper.idleMainLooper();
	}

	void back() {
		// Only the key-down is sent, and that is all onKeyDown sees. Two calls count as two
		// presses.
		act.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
	}

	/** The showing dialog with this message. */
	static AlertDialog dialogSaying(String message) throws InterruptedException {
		// A one-element array holds the match because the lambda may only capture effectively
		// final locals.
		AlertDialog[] found = new AlertDialog[1];
		waitFor(() -> {
			// Each poll rescans every dialog ever shown. It keeps one that is still showing, is an
			// AlertDialog and has exactly this message. String.valueOf turns a missing message
			// into "null", so equals never throws.
			for (Dialog d : ShadowDialog.getShownDialogs())
				if (d.isShowing() && d instanceof AlertDialog && message.equals(String.valueOf(shadowOf((AlertDialog) d).getMessage())))
					found[0] = (AlertDialog) d;
			return found[0] != null;
		});
		return found[0];
	}

	@Test
	public void startShowsTheCountsAndANewerAppAndMakesThumbnails() throws Exception {
		// The vendor's version_info.txt announces app version 9.9, which should raise the
		// newer-app dialog checked below.
		File data = folder.newFolder("vendor");
		Files.write(new File(data, "version_info.txt").toPath(), "[version]\napp=9.9\n[last]\nfinal_data=end\n".getBytes());
		vendor(data);
		// Two recordings on the phone, one of them in a year subfolder, plus one on the card, give
		// the counts 2 and 1 asserted after start.
		PhonePlayer.media(PHONE + "/a.mp4", 1000);
		PhonePlayer.media(PHONE + "/2024/b.mp4", 1000);
		PhonePlayer.media(card() + "/c.mp4", 1000);
		start();
		assertEquals(label(R.string.internal_storage_text_multi_line, 2), text(R.id.internal_storage_button));
		assertEquals(label(R.string.external_storage_text_multi_line, 1), text(R.id.sd_storage_button));
		dialogSaying(act.getString(R.string.new_app_version, "9.9"));

		// A background thread writes the thumbnail database and images, so the test waits for its
		// finished flag first. The image mirrors the recording's subfolder: PHONE/2024/b.mp4 gets
		// 2024/b.png under the thumbnail folder.
		waitFor(StorageActivity::getThumbnailFinishedState);
		String db = new String(Files.readAllBytes(new File(StorageActivity.APP_DATA_THUMB_MEM_FOLDER, "BBThumbs.db").toPath()));
		assertTrue(db, db.contains(PHONE + "/2024/b.mp4"));
		assertTrue(new File(StorageActivity.APP_DATA_THUMB_MEM_FOLDER + "/2024/b.png").exists());
	}

	@Test
	@Config(qualifiers = "w800dp-h1280dp")
	public void aTallScreenGetsTheTabletLayout() throws Exception {
		start();
		assertTrue(act.findViewById(R.id.home_space01) instanceof AutoFitTextView);
		assertEquals(label(R.string.internal_storage_text_multi_line, 0), text(R.id.internal_storage_button));
	}

	@Test
	public void firstStartChainsEndOfSupportConsentAndDrivingWarningAndNoQuits() throws Exception {
		start();
		// The negative answer on the end-of-support dialog lets startup continue to the location
		// consent.
		press(dialogSaying(act.getString(R.string.this_app_is_no_longer_supported)), AlertDialog.BUTTON_NEGATIVE);
		press(dialogSaying(act.getString(R.string.location_history)), AlertDialog.BUTTON_POSITIVE);
		dialogSaying(act.getString(R.string.warning_while_driving_text));
		// Accepting the consent stores LOCATION=1 in the [APP] section of this file, and the
		// driving warning follows.
		File config = new File("/data/data/comb.BBClient/files/prog2.ini");
		assertEquals("1", new INIFile(config.getPath()).getStringProperty("APP", "LOCATION"));

		// Deleting the file makes the next start ask for consent again. Refusing it then finishes
		// the activity.
		act.finish();
		config.delete();
		start();
		press(dialogSaying(act.getString(R.string.this_app_is_no_longer_supported)), AlertDialog.BUTTON_NEGATIVE);
		press(dialogSaying(act.getString(R.string.location_history)), AlertDialog.BUTTON_NEGATIVE);
		assertTrue(act.isFinishing());

		start();
		// The positive answer on the end-of-support dialog opens the app's store page Intent and
		// finishes the activity.
		press(dialogSaying(act.getString(R.string.this_app_is_no_longer_supported)), AlertDialog.BUTTON_POSITIVE);
		assertTrue(next().getDataString().startsWith("market://details?id="));
		assertTrue(act.isFinishing());
	}

	@Test
	public void startMovesTheOldAppFolderToTheNewOne() throws Exception {
		// A recording in the old folder layout. After start, the old files folder is gone and the
		// recording sits under PHONE in its 2023 subfolder, counted once.
		new File(glob_application.APP_DATA_MOVIE_FOLDER + "/2023").mkdirs();
		new File(glob_application.APP_DATA_MOVIE_FOLDER + "/2023/a.mp4").createNewFile();
		start();
		assertFalse(new File(glob_application.APP_FILES_FOLDER).exists());
		assertTrue(new File(PHONE + "/2023/a.mp4").exists());
		assertEquals(label(R.string.internal_storage_text_multi_line, 1), text(R.id.internal_storage_button));
	}

	@Test
	public void recordingButtonsOpenTheListsOrSayWhyNotAndARescanFindsTheCard() throws Exception {
		start();
		click(R.id.internal_storage_button);
		Intent list = next();
		assertEquals(LocalListViewerAct.class.getName(), list.getComponent().getClassName());
		// Using -1 as the default makes a missing STORAGE_TYPE extra fail the assert instead of
		// matching an index.
		assertEquals(StorageActivity.INTERNAL_STORAGE_INDEX, list.getIntExtra(StorageActivity.STORAGE_TYPE, -1));
		click(R.id.sd_storage_button);
		// With no card chosen, the card button only shows a toast and starts nothing.
		assertEquals(act.getString(R.string.external_storage_invalid), ShadowToast.getTextOfLatestToast());

		String record = card();
		// After a card is chosen, answering with result code 800 and no data is followed by the
		// card being seen. The card is still empty, so its button gives a different toast.
		answer(800, null);
		click(R.id.sd_storage_button);
		assertEquals(act.getString(R.string.blackvue_storage_invalid), ShadowToast.getTextOfLatestToast());

		PhonePlayer.media(record + "/c.mp4", 1000);
		// After a recording is placed and code 800 is answered again, the card shows count 1. Its
		// button then opens the list with EXTERNAL_STORAGE_INDEX.
		answer(800, null);
		assertEquals(label(R.string.external_storage_text_multi_line, 1), text(R.id.sd_storage_button));
		click(R.id.sd_storage_button);
		assertEquals(StorageActivity.EXTERNAL_STORAGE_INDEX, next().getIntExtra(StorageActivity.STORAGE_TYPE, -1));
	}

	@Test
	public void cameraButtonOnTheCamerasNetworkChecksTheModelOpensTheLinkAndTheCameraList() throws Exception {
		start();
		// First camera: the list screen gets the camera's address and model as extras.
		camera("530W", "1.000", "1.100");
		joined("Cam", CAM);
		click(R.id.wifi_bb_button);
		Intent list = next();
		assertEquals(WIFIListViewerAct.class.getName(), list.getComponent().getClassName());
		assertEquals("127.0.0.2", list.getStringExtra("upnp_ip"));
		assertEquals("530W", list.getStringExtra("fw_model_name"));
		assertNull(glob_application.getAmbaManager().mIpStr); // this model has no control link

		// Same running camera with a new version.bin. This model and firmware also open the list,
		// and now the control link holds the camera's address.
		camera("650GW", "1.060", "1.500");
		click(R.id.wifi_bb_button);
		assertEquals(WIFIListViewerAct.class.getName(), nextScreen());
		assertEquals("127.0.0.2", glob_application.getAmbaManager().mIpStr);

		// With this model and firmware, the button shows the use-new-app dialog and starts no
		// screen.
		camera("600GW", "1.060", "3.000");
		click(R.id.wifi_bb_button);
		dialogSaying(act.getString(R.string.use_new_app));
		assertNull(shadowOf(act).getNextStartedActivity());
	}

	@Test
	public void cameraButtonOpensTheListOfTheStandInsOwnCamera() throws Exception {
		start();
		// Serves the data in stubs/camera, whose version.bin reports the model the list is
		// expected to receive.
		camera = new CameraStandIn("127.0.0.2", CommuConnector.COMMU_PORT, 80, new File("stubs/camera")).start();
		joined("Cam", CAM);
		click(R.id.wifi_bb_button);
		Intent list = next();
		assertEquals(WIFIListViewerAct.class.getName(), list.getComponent().getClassName());
		assertEquals("750LW", list.getStringExtra("fw_model_name"));
	}

	@Test
	public void otherButtonsOpenTheirScreens() throws Exception {
		start();
		click(R.id.wifi_bb_button); // off the camera's network
		assertEquals(WifiAccessHelper.class.getName(), nextScreen());
		click(R.id.wifi_select_button);
		assertEquals(WifiChooseHelper.class.getName(), nextScreen());
		click(R.id.as_manager_button);
		assertEquals(PopUpAct.class.getName(), nextScreen());
	}

	@Test
	public void sdSelectSetsTheChosenMountPathOrNone() throws Exception {
		start();
		click(R.id.sd_select_button);
		// Choosing a card path starts with a warning; its positive button opens the list of mount
		// paths.
		press(dialogSaying(act.getString(R.string.external_storage_path_selection_warning_message)), AlertDialog.BUTTON_POSITIVE);
		StorageManager m = new StorageManager();
		// A fresh manager lists the same mount paths the dialog shows, so item 0 in the dialog is
		// this mount.
		m.CreateStorageManager(app);
		String mount = m.get_mount_path_array().get(0);
		AlertDialog paths = (AlertDialog) ShadowDialog.getLatestDialog();
		shadowOf(paths.getListView()).performItemClick(0);
		press(paths, AlertDialog.BUTTON_POSITIVE);
		// The confirming message names the chosen mount. After it, a new read of the info file
		// returns that mount.
		press(dialogSaying(act.getString(R.string.external_storage_path_selection_warning_message2, mount)), AlertDialog.BUTTON_POSITIVE);
		assertEquals(mount, m.get_external_sd_path_from_info_file());
		assertEquals(label(R.string.internal_storage_text_multi_line, 0), text(R.id.internal_storage_button)); // the card is the phone's storage

		click(R.id.sd_select_button);
		press(dialogSaying(act.getString(R.string.external_storage_path_selection_warning_message)), AlertDialog.BUTTON_POSITIVE);
		paths = (AlertDialog) ShadowDialog.getLatestDialog();
		// Picking the last item and confirming clears the info file, so the card button shows the
		// unrecognized text with 0.
		shadowOf(paths.getListView()).performItemClick(paths.getListView().getCount() - 1); // none
		press(paths, AlertDialog.BUTTON_POSITIVE);
		assertNull(m.get_external_sd_path_from_info_file());
		assertEquals(label(R.string.unrecognized_external_storage_text, 0), text(R.id.sd_storage_button));
	}

	@Test
	public void firmwareButtonListsTheVendorsModelsOnlyOffTheCamerasNetwork() throws Exception {
		start();
		click(R.id.front_fw_download_button);
		// Without a reachable VendorStandIn, the button only shows the not-in-network toast.
		assertEquals(act.getString(R.string.not_in_network), ShadowToast.getTextOfLatestToast());

		vendor(new File("stubs/vendor"));
		click(R.id.front_fw_download_button);
		Intent menu = next();
		assertEquals(FirmwareMenu.class.getName(), menu.getComponent().getClassName());
		// The menu gets the download target in the app's files folder and, as a parcel, the
		// vendor's list of models and regions.
		assertEquals("/data/data/comb.BBClient/files/tmp.dat", menu.getStringExtra(StorageActivity.STORAGE_DOWNLOAD_PATH));
		FirmwareModelManager models = menu.getParcelableExtra(StorageActivity.FIRMWARE_MODEL_MANAGER_TYPE_TEXT);
		assertTrue(models.is_this_exist_in_the_list("750LW", "Japan"));

		// On the camera's network the button is refused with a dialog, and no screen is started.
		joined("Cam", CAM);
		click(R.id.front_fw_download_button);
		dialogSaying(act.getString(R.string.only_mobile_network_function));
		assertNull(shadowOf(act).getNextStartedActivity());
	}

	@Test
	public void shiftAnswersOpenTheAskedStorage() throws Exception {
		start();
		// Each answer names a storage in its process extra. The external one has no card, so it
		// only toasts, while Wi-Fi opens WifiAccessHelper.
		answer(0, new Intent().putExtra("process", "shift_to_internal"));
		assertEquals(LocalListViewerAct.class.getName(), nextScreen());
		answer(1, new Intent().putExtra("process", "shift_to_external"));
		assertEquals(act.getString(R.string.external_storage_invalid), ShadowToast.getTextOfLatestToast());
		answer(2, new Intent().putExtra("process", "shift_to_wifi"));
		assertEquals(WifiAccessHelper.class.getName(), nextScreen());
	}

	@Test
	public void wifiHelperAnswersConnectToTheCameraAfterTheDefaultPasswordWarning() throws Exception {
		start();
		camera("650GW", "1.060", "1.500");
		joined("Cam", CAM);
		// A plain OK from the Wi-Fi helper opens the camera list straight away. The
		// default-password OK first shows a warning, whose positive button leads to the same list.
		answer(WifiAccessHelper.RESULT_WIFIHELPER_OK, null);
		assertEquals(WIFIListViewerAct.class.getName(), nextScreen());
		answer(WifiAccessHelper.RESULT_WIFIHELPER_DEFAULT_PASSWORD_OK, null);
		press(dialogSaying(act.getString(R.string.default_passwd_error)), AlertDialog.BUTTON_POSITIVE);
		assertEquals(WIFIListViewerAct.class.getName(), nextScreen());
	}

	@Test
	public void firmwareMenuAnswersStartTheDownloaderOrTheUpgrader() throws Exception {
		start();
		// The same Intent is reused, and putExtra replaces upgrade_path, so the two answers differ
		// only in path. A path in the app's files folder starts FirmwareDownloader; the card path
		// starts FirmwareUpgrader.
		Intent choice = new Intent().putExtra("upgrade_model", "650GW").putExtra("upgrade_language", "English");
		answer(1000, choice.putExtra("upgrade_path", "/data/data/comb.BBClient/files/tmp.dat"));
		Intent download = next();
		assertEquals(FirmwareDownloader.class.getName(), download.getComponent().getClassName());
		assertEquals("650GW", download.getStringExtra("upgrade_model"));
		answer(1000, choice.putExtra("upgrade_path", "/mnt/sdcard/card"));
		assertEquals(FirmwareUpgrader.class.getName(), nextScreen());
		// Result code 801 with no data reopens FirmwareMenu.
		answer(801, null);
		assertEquals(FirmwareMenu.class.getName(), nextScreen());
	}

	@Test
	public void fileEditAnswersDeleteAllMakeTheRemovableFolderAndNetworkError() throws Exception {
		PhonePlayer.media(PHONE + "/a.mp4", 1000);
		// card() returns root/child/Record, so the grandparent of that path is the chosen card
		// folder itself.
		String root = new File(card()).getParentFile().getParent();
		start();
		// A delete answer for PHONE asks first. After confirmation and the success dialog, the
		// recording is gone and the count is 0.
		answer(200, new Intent().putExtra("oper", "delete").putExtra("path_result", PHONE));
		press(dialogSaying(act.getString(R.string.delete_all_internal_ask)), AlertDialog.BUTTON_POSITIVE);
		dialogSaying(act.getString(R.string.delete_file_success));
		assertFalse(new File(PHONE + "/a.mp4").exists());
		assertEquals(label(R.string.internal_storage_text_multi_line, 0), text(R.id.internal_storage_button));

		// The removable_internal answer creates Android/data/package/files/Removable plus the name
		// of NEW_APP_FILES_FOLDER, then /Movies, under the card folder.
		answer(200, new Intent().putExtra("oper", "removable_internal").putExtra("path_result", ""));
		dialogSaying(act.getString(R.string.made_removable_internal_storage));
		assertTrue(new File(root + "/Android/data/comb.BBClient/files/Removable" + new File(glob_application.NEW_APP_FILES_FOLDER).getName() + "/Movies").isDirectory());

		// This result code alone, with no data, brings up the network problem dialog.
		answer(glob_application.GLOBAL_CANCEL_WITH_NETWORKERROR, null);
		dialogSaying(act.getString(R.string.network_problem));
	}

	@Test
	public void backTwiceRemovesTheCameraNetworksAndRejoinsThePreviousWifi() throws Exception {
		// The camera network is registered in WifiManager and listed by id and by name in both
		// static lists.
		int cam = wifi.addNetwork(network("Cam", CAM));
		glob_application.mAPNetworkIdList.add(cam);
		glob_application.mApSSIDList.add("Cam");
		start();
		joined("Cam", CAM);
		// The first back only shows the quit guide toast; the second back finishes the activity.
		back();
		assertEquals(act.getString(R.string.app_quit_guide), ShadowToast.getTextOfLatestToast());
		assertFalse(act.isFinishing());
		back();
		waitFor(act::isFinishing);
		// On quitting, the camera's configuration is removed and Home's id is the last enabled
		// one. The cast unboxes the Integer in the Pair.
		assertNull(shadowOf(wifi).getWifiConfiguration(cam));
		assertEquals(homeId, (int) shadowOf(wifi).getLastEnabledNetwork().first);
	}
}
