package comb.BBClient;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.view.View;

import comb.android.apps.ProfileActivity;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowWifiInfo;

import standin.VendorStandIn;

@RunWith(RobolectricTestRunner.class)
public class InfoActTest {
	/**
	 * The phone path of the app's files, which the test host links to each test's own data folder.
	 */
	private static final String FILES = "/data/data/comb.BBClient/files/";

	/** As the Wi-Fi list's info button starts it. */
	private static InfoAct start() {
		// FW_VER reappears in the version dialog and language is passed on to the notice viewer.
		Intent i = new Intent(RuntimeEnvironment.getApplication(), InfoAct.class).putExtra("CONFIG_VER", "1.001")
				.putExtra("SW_VER", "1.0").putExtra("FW_VER", "1.234").putExtra("model", "M1").putExtra("language", "English");
		return Robolectric.buildActivity(InfoAct.class, i).setup().get();
	}

	private static void write(String name, String text) throws Exception {
		new File(FILES).mkdirs();
		Files.write(new File(FILES + name).toPath(), text.getBytes(StandardCharsets.UTF_8));
	}

	private static byte[] read(String path) throws Exception {
		return Files.readAllBytes(new File(path).toPath());
	}

	@Test
	public void versionDialogShowsAppVersionBuildDateAndFirmware() {
		InfoAct act = start();
		act.findViewById(R.id.version_view_button).performClick();
		String text = shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
		// Each line of the version dialog is a label, " : ", a value and a newline; the app
		// version line is checked whole.
		assertTrue(text, text.contains(act.getString(R.string.app_ver_label_text) + " : " + act.getString(R.string.app_ver_text) + "\n"));
		// Also checks that the dialog shows the build date and the FW_VER extra 1.234.
		assertTrue(text, text.contains("2026-08-01") && text.contains(" : 1.234"));
	}

	@Test
	public void buttonsOpenNoticesProfileAndTheStorePageOfANewerApp() throws Exception {
		// Written before the screen starts; its app version 9.9 makes the newer-version button
		// visible, and final_data=end closes the list.
		write("tmp2.ini", "[version]\napp=9.9\n[last]\nfinal_data=end\n");
		InfoAct act = start();
		View newer = act.findViewById(R.id.new_version_shortcut_button);
		assertEquals(View.VISIBLE, newer.getVisibility());
		newer.performClick();
		Intent store = shadowOf(act).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, store.getAction());
		// The button opens the store's details page for this package.
		assertTrue(store.getDataString().endsWith("details?id=comb.BBClient"));

		act.findViewById(R.id.notice_view_button).performClick();
		Intent notices = shadowOf(act).getNextStartedActivity();
		assertEquals(NoticeViewerAct.class.getName(), notices.getComponent().getClassName());
		assertEquals("English", notices.getStringExtra("language"));
		act.findViewById(R.id.profile_view_button).performClick();
		assertEquals(ProfileActivity.class.getName(), shadowOf(act).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void onTheCameraNetworkTheInternetButtonsAreHidden() {
		// Connection info for a camera's network, set before the screen starts so that it sees it.
		WifiInfo camera = ShadowWifiInfo.newInstance();
		shadowOf(camera).setBSSID("00:25:42:12:34:56");
		shadowOf(camera).setSSID("\"Camera\"");
		shadowOf((WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(camera);
		InfoAct act = start();
		assertEquals(View.GONE, act.findViewById(R.id.notice_view_button).getVisibility());
		assertEquals(View.GONE, act.findViewById(R.id.profile_view_button).getVisibility());
		assertEquals(View.GONE, act.findViewById(R.id.new_version_shortcut_button).getVisibility());
		act.findViewById(R.id.help_view_button).performClick(); // no manual downloaded yet
		assertEquals(act.getString(R.string.no_downloaded_pdf_file),
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
	}

	/** Presses the manual button and waits for the viewer to be started. */
	private static Intent openManual(InfoAct act) throws Exception {
		// The manual is fetched in the background and the viewer is started through the main
		// looper, so each pass runs that looper and checks for a started activity.
		act.findViewById(R.id.help_view_button).performClick();
		// Up to 300 passes with a 20 ms sleep, about six seconds, before the test fails.
		for (int i = 0; i < 300; i++) {
			ShadowLooper.idleMainLooper();
			Intent viewer = shadowOf(act).getNextStartedActivity();
			if (viewer != null)
				return viewer;
			Thread.sleep(20);
		}
		fail("no viewer started");
		// fail throws, so this return is only there for the compiler.
		return null;
	}

	@Test
	public void manualIsDownloadedWhenNewerAndOpened() throws Exception {
		// Serves stubs/vendor on port 80, the source of both manuals.
		VendorStandIn vendor = new VendorStandIn(VendorStandIn.ADDRESS, 80, new File("stubs/vendor")).start();
		try {
			InfoAct act = start();
			Intent viewer = openManual(act); // nothing local: downloads both
			assertEquals(Intent.ACTION_VIEW, viewer.getAction());
			assertEquals("application/pdf", viewer.getType());
			// The English manual is opened because the screen was started with language English.
			assertEquals(FILES + InfoAct.PDF_NAME_ENG, viewer.getData().getPath());
			byte[] eng = read("stubs/vendor/app_folder/Eng.pdf");
			assertArrayEquals(eng, read(FILES + InfoAct.PDF_NAME_ENG));
			// The Korean manual is fetched in the same pass, though only the English one is shown.
			assertArrayEquals(read("stubs/vendor/app_folder/Kor.pdf"), read(FILES + InfoAct.PDF_NAME_KOR));

			// Replaces the English file with other content, to see whether the next open downloads
			// it again.
			write(InfoAct.PDF_NAME_ENG, "kept");
			openManual(act); // same version as the server's: opens what is there
			assertEquals("kept", new String(read(FILES + InfoAct.PDF_NAME_ENG), StandardCharsets.UTF_8));

			// The local info now lists English at 0.9, older than the server's, and Korean at 1.0.
			write(InfoAct.LOCAL_PDF_INFO_FILE, "[PDF_Korea]\nlast_version=1.0\n[PDF_English]\nlast_version=0.9\n[last]\nfinal_data=end\n");
			openManual(act); // the server's is newer
			// The English manual was fetched again, so its bytes match the server's file once
			// more.
			assertArrayEquals(eng, read(FILES + InfoAct.PDF_NAME_ENG));
		} finally {
			vendor.stop();
		}
	}
}
