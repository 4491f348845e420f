package comb.BBClient;

import static comb.BBClient.FirmwareDownloaderTest.FILES;
import static comb.BBClient.FirmwareDownloaderTest.VENDOR;
import static comb.BBClient.WifiJoinTest.dialogSaying;
import static comb.BBClient.WifiJoinTest.press;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import comb.commu.CommuConnector;
import comb.commu.CommuManager;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import standin.CameraStandIn;
import standin.VendorStandIn;

/** The firmware install: onto the SD card from the vendor's server, or a downloaded one over Wi-Fi. */
@RunWith(RobolectricTestRunner.class)
public class FirmwareUpgraderTest {
	final Context app = RuntimeEnvironment.getApplication();
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();
	VendorStandIn vendor;
	CameraStandIn camera;

	@Before
	public void setUp() {
		FirmwareDownloaderTest.onWifi();
		// mCurrentMode is static and outlives each activity, so a mode left by an earlier test
		// would change where the next one starts.
		FirmwareUpgrader.mCurrentMode = FirmwareUpgrader.mSTART_MODE; // kept between screens
	}

	@After
	public void tearDown() throws Exception {
		if (vendor != null)
			vendor.stop();
		if (camera != null) {
			glob_application.getAmbaManager().close();
			camera.stop();
		}
	}

	/**
	 * Creates missing parent folders first, so any nested path such as Config/version.bin can be
	 * written directly.
	 */
	static void write(File file, String text) throws Exception {
		file.getParentFile().mkdirs();
		Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
	}

	/** The card the user chose: its camera folder, whose Config/version.bin holds this version. */
	File card(String version) throws Exception {
		StorageManager storage = new StorageManager();
		storage.CreateStorageManager(app);
		// The card folder lives in the test's temporary folder; CreateStorageManager runs again
		// after this, so GetDefaultExternalRootPath reflects the chosen path.
		storage.set_external_sd_path_to_info_file(tmp.newFolder("card").getPath());
		storage.CreateStorageManager(app);
		File folder = new File(storage.GetDefaultExternalRootPath());
		// Model 650GW, English, and the given version; the server offers 1.010, so 1.000 is older.
		write(new File(folder, "Config/version.bin"), "[firmware]\nmodel=650GW\nlanguage=English\nversion=" + version + "\n");
		return folder;
	}

	/** As the SD card screen starts it when the server has newer firmware than the card. */
	Activity upgraderForTheCard() {
		// Empty model and language extras start the card flow rather than the camera one.
		Intent i = new Intent(app, FirmwareUpgrader.class).putExtra("upgrade_model", "").putExtra("upgrade_language", "");
		return Robolectric.buildActivity(FirmwareUpgrader.class, i).setup().get();
	}

	@Test
	public void offersTheNewerFirmwareAndInstallsItOnTheCardInPlaceOfItsFolders() throws Exception {
		vendor = new VendorStandIn(VendorStandIn.ADDRESS, 80, VENDOR.toFile()).start();
		File folder = card("1.000");
		// A file in a firmware folder that the install must remove, next to a recording outside
		// those folders that must stay.
		write(new File(folder, "Software/old.bin"), "old");
		write(new File(folder, "Record/20200101_000000_NF.mp4"), "video");
		Activity act = upgraderForTheCard();
		// The screen shows the server's newer version before anything is installed.
		assertTrue(((TextView) act.findViewById(R.id.version_information)).getText().toString().contains("1.010"));

		act.findViewById(R.id.upgrade_ok_button).performClick();
		press(dialogSaying(act.getString(R.string.fw_upgrade_completed)), AlertDialog.BUTTON_POSITIVE);
		// Unpacks the same firmware zip separately, so each installed file can be compared byte
		// for byte with its source.
		Path unpacked = tmp.newFolder("zip").toPath();
		ZipUtils.unzip_with_state(VENDOR.resolve("fw_folder/firmware.zip").toFile(), unpacked.toFile(), false, null);
		for (String f : new String[] { "Software/camera.bin", "Application/recorder.cfg", "System/system.cfg", "Doc/notes.txt" })
			assertArrayEquals(f, Files.readAllBytes(unpacked.resolve(f)), Files.readAllBytes(new File(folder, f).toPath()));
		assertFalse(new File(folder, "Software/old.bin").exists());
		assertTrue(new File(folder, "Record/20200101_000000_NF.mp4").exists());
		// The downloaded archive is removed from the app's files once the install is done.
		assertFalse(new File(FILES + "tmp.dat").exists());

		// After the completion dialog, ok ends the screen with RESULT_OK.
		act.findViewById(R.id.upgrade_ok_button).performClick();
		assertEquals(FirmwareUpgrader.RESULT_OK, shadowOf(act).getResultCode());
	}

	@Test
	public void aFirmwareListWithoutItsEndIsRefused() throws Exception {
		// Vendor data built by FirmwareDownloaderTest.vendorDataWith with final_data=end and an
		// empty string; the screen must refuse that list, toast the missing-config message and
		// finish.
		File data = FirmwareDownloaderTest.vendorDataWith(tmp.newFolder(), "final_data=end", "");
		vendor = new VendorStandIn(VendorStandIn.ADDRESS, 80, data).start();
		card("1.000");
		Activity act = upgraderForTheCard();
		assertEquals(act.getString(R.string.no_server_fw_upgrade_config), ShadowToast.getTextOfLatestToast());
		assertTrue(act.isFinishing());
	}

	@Test
	public void overWifiFormatsTheCardThenSendsTheDownloadedFirmwareToTheCameraWhole() throws Exception {
		File data = tmp.newFolder("camera");
		// The camera reports firmware 9.000 and config 1.060; the config version also goes in as
		// the config_version extra.
		write(new File(data, "Config/version.bin"), "[firmware]\nmodel=650GW\nlanguage=English\nversion=9.000\n[config]\nversion=1.060\n");
		// A recording that the format step must erase.
		write(new File(data, "Record/20240101_120000_NF.mp4"), "recording");
		camera = new CameraStandIn("127.0.0.2", CommuConnector.COMMU_PORT, 80, data).start();
		CommuManager commu = glob_application.getAmbaManager();
		// The shared manager must be connected to the camera before the screen starts; 0 means the
		// open succeeded.
		assertEquals(0, commu.open("127.0.0.2", null));
		byte[] zip = Files.readAllBytes(VENDOR.resolve("fw_folder/firmware.zip"));
		// Leaves a finished download in the app's files: the firmware zip, plus an info file with
		// model, language and version on CRLF lines.
		Files.write(new File(FILES + "tmp.zip").toPath(), zip);
		write(new File(FILES + "downloaded_info.txt"), "650GW\r\nEnglish\r\n9.100\r\n");

		// as the camera's settings screen starts it
		Intent i = new Intent(app, FirmwareUpgrader.class).putExtra("upgrade_model", "650GW").putExtra("upgrade_language", "English")
				.putExtra("config_version", "1.060").putExtra("target_ip", "127.0.0.2").putExtra("target_port", 80);
		Activity act = Robolectric.buildActivity(FirmwareUpgrader.class, i).setup().get();
		// The format question is built from the model and the downloaded version, 650GW and 9.100.
		press(dialogSaying(act.getString(R.string.ask_format_before_fw_upgrade, "650GW", "9.100")), AlertDialog.BUTTON_POSITIVE);
		press(dialogSaying(act.getString(R.string.format_successful)), AlertDialog.BUTTON_POSITIVE);
		// Formatting emptied the camera's Record folder.
		assertEquals(0, new File(data, "Record").list().length);

		press(dialogSaying(act.getString(R.string.completed)), AlertDialog.BUTTON_POSITIVE);
		press(dialogSaying(act.getString(R.string.wifi_will_be_disconnected_because_of_reboot)), AlertDialog.BUTTON_POSITIVE);
		// The camera received exactly the bytes of the downloaded zip, not a part or a repacked
		// copy.
		assertArrayEquals(zip, camera.upload());
		assertEquals(8011, shadowOf(act).getResultCode());
	}
}
