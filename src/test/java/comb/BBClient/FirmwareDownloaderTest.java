/*
 * Tests FirmwareDownloader, which fetches a firmware from a VendorStandIn server now and keeps it
 * for a later install. Each test puts the phone on Wi-Fi, serves stubs/vendor or an altered copy
 * of it, and builds the downloader for model 650GW in English with a tmp.dat path in the app's
 * files folder. The first test follows the full path from the version box and readme to the saved
 * zip and its info files; the others cover cancel, a hash that does not match and a phone without
 * mobile data. waitFor, press and dialogSaying come from WifiJoinTest, and tearDown stops the
 * server when one was started.
 */
package comb.BBClient;

import static comb.BBClient.WifiJoinTest.dialogSaying;
import static comb.BBClient.WifiJoinTest.press;
import static comb.BBClient.WifiJoinTest.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.TextView;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

import standin.VendorStandIn;

/** Download now, install later: the firmware from the vendor's server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class FirmwareDownloaderTest {
	/**
	 * The app's files folder under Robolectric, where the downloader writes tmp.zip and the
	 * downloaded_info files.
	 */
	static final String FILES = "/data/data/comb.BBClient/files/";
	static final Path VENDOR = new File("stubs/vendor").toPath();
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();
	VendorStandIn vendor;

	/** The phone is on Wi-Fi (Robolectric's network is mobile only). */
	static void onWifi() {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		// The Wi-Fi entry is marked connected and available.
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
	}

	/** The vendor's data, with one line of the firmware list replaced. */
	static File vendorDataWith(File folder, String line, String replacement) throws Exception {
		Files.createDirectories(folder.toPath().resolve("fw_folder"));
		for (String f : new String[] { "fw_folder/firmware.zip", "fw_folder/readme.txt" })
			Files.copy(VENDOR.resolve(f), folder.toPath().resolve(f));
		String ini = new String(Files.readAllBytes(VENDOR.resolve("fw_folder/new_firmware_info.txt")), StandardCharsets.UTF_8);
		// String.replace swaps every occurrence, so with the line hash_string= the value that
		// follows keeps its text with a 0 put in front of it.
		Files.write(folder.toPath().resolve("fw_folder/new_firmware_info.txt"), ini.replace(line, replacement).getBytes(StandardCharsets.UTF_8));
		return folder;
	}

	/** The shown dialog with this message, whichever came last (the download may end meanwhile). */
	static AlertDialog shown(String message) throws InterruptedException {
		// A one-element array lets the lambda store what it finds, since captured locals must be
		// effectively final.
		AlertDialog[] found = new AlertDialog[1];
		waitFor(() -> {
			// Every shown dialog is scanned instead of only the latest, because another one may
			// open after the wanted one; the last match in the list wins.
			for (Dialog d : ShadowDialog.getShownDialogs())
				if (d instanceof AlertDialog && d.isShowing() && message.equals(String.valueOf(shadowOf((AlertDialog) d).getMessage())))
					found[0] = (AlertDialog) d;
			return found[0] != null;
		});
		return found[0];
	}

	void serve(File data) throws Exception {
		vendor = new VendorStandIn(VendorStandIn.ADDRESS, 80, data).start();
	}

	/** As the SD card screen starts it after the model choice. */
	static Activity downloader() {
		// upgrade_path names tmp.dat, while the zip is saved as tmp.zip beside it, as the first
		// test checks.
		Intent i = new Intent(RuntimeEnvironment.getApplication(), FirmwareDownloader.class).putExtra("upgrade_model", "650GW")
				.putExtra("upgrade_language", "English").putExtra("upgrade_path", FILES + "tmp.dat");
		return Robolectric.buildActivity(FirmwareDownloader.class, i).setup().get();
	}

	@Before
	public void setUp() {
		onWifi();
	}

	@After
	public void tearDown() {
		if (vendor != null)
			vendor.stop();
	}

	@Test
	public void showsTheServersFirmwareAndReadmeThenProceedDownloadsAndChecksIt() throws Exception {
		serve(VENDOR.toFile());
		Activity act = downloader();
		String readme = new String(Files.readAllBytes(VENDOR.resolve("fw_folder/readme.txt")), StandardCharsets.UTF_8);
		String box = ((TextView) act.findViewById(R.id.server_version_info_box)).getText().toString();
		// The box shows version 1.010 and the size as 1 KBytes.
		assertTrue(box, box.contains("1.010") && box.contains("1 KBytes"));
		// The readme opens in TextShowAct only after it arrives from the server, so the test waits
		// for the started activity.
		waitFor(() -> shadowOf(act).peekNextStartedActivity() != null);
		Intent shown = shadowOf(act).getNextStartedActivity();
		assertEquals(TextShowAct.class.getName(), shown.getComponent().getClassName());
		assertEquals(readme, shown.getStringExtra("show_text"));
		assertFalse("the download path is a file's, not a card folder", new File(FILES + "tmp.dat").isDirectory());

		// The completion dialog comes once the zip matches the server's byte for byte and
		// downloaded_info.txt lists model, language and version one per line, the form
		// WifiSettingsFrontTest writes.
		act.findViewById(R.id.upgrade_ok_button).performClick();
		dialogSaying(act.getString(R.string.fw_download_completed));
		assertArrayEquals(Files.readAllBytes(VENDOR.resolve("fw_folder/firmware.zip")), Files.readAllBytes(new File(FILES + "tmp.zip").toPath()));
		assertEquals(Arrays.asList("650GW", "English", "1.010"), Files.readAllLines(new File(FILES + "downloaded_info.txt").toPath()));
		assertEquals(readme, new String(Files.readAllBytes(new File(FILES + "downloaded_info_readme.txt").toPath()), StandardCharsets.UTF_8));
	}

	@Test
	public void cancelDuringTheDownloadAsksAndAnswers801() throws Exception {
		serve(VENDOR.toFile());
		Activity act = downloader();
		act.findViewById(R.id.upgrade_ok_button).performClick();
		// Cancel right after starting asks first; confirming, then confirming the canceled
		// message, finishes with RESULT_CANCEL.
		act.findViewById(R.id.upgrade_cancel_button).performClick();
		press(shown(act.getString(R.string.do_you_want_to_cancel_download)), AlertDialog.BUTTON_POSITIVE);
		press(shown(act.getString(R.string.fw_upgrade_canceled)), AlertDialog.BUTTON_POSITIVE);
		assertTrue(act.isFinishing());
		assertEquals(FirmwareDownloader.RESULT_CANCEL, shadowOf(act).getResultCode());
	}

	@Test
	public void aFirmwareWhoseHashDiffersIsRefused() throws Exception {
		serve(vendorDataWith(tmp.newFolder(), "hash_string=", "hash_string=0"));
		Activity act = downloader();
		act.findViewById(R.id.upgrade_ok_button).performClick();
		TextView state = (TextView) act.findViewById(R.id.firmware_upgrade_state);
		// A wrong hash shows download_firmware_error_try_again in the state line and writes no
		// downloaded_info.txt.
		waitFor(() -> act.getString(R.string.download_firmware_error_try_again).equals(state.getText().toString()));
		assertFalse(new File(FILES + "downloaded_info.txt").exists());
	}

	@Test
	public void aPhoneWithoutMobileDataShowsTheServersFirmware() throws Exception {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		// Removing the mobile entry leaves only the Wi-Fi one set in setUp, and the server's
		// version still shows.
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
		serve(VENDOR.toFile());
		Activity act = downloader();
		assertTrue(((TextView) act.findViewById(R.id.server_version_info_box)).getText().toString().contains("1.010"));
	}
}
