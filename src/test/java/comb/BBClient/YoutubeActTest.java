/*
 * Drives YoutubeAct under Robolectric against a YouTubeStandIn service that each test starts on a
 * temporary folder holding two accounts. The helpers open the activity with the intent extras it
 * reads, press upload, fill the login dialog and wait for the post dialog, then fill in the title,
 * description and tags. The service keeps each upload as a video file and an entry file in its
 * uploads folder, and the tests read these back. Results come back to the main thread from other
 * threads, so every wait polls while idling the main looper.
 */
package comb.BBClient;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import comb.commu.CommuConnector;
import comb.gui.DoubleProgressDialog;

import java.io.File;
import java.io.RandomAccessFile;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;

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
import org.robolectric.shadows.ShadowLooper;

import standin.CameraStandIn;
import standin.YouTubeStandIn;

@RunWith(RobolectricTestRunner.class)
public class YoutubeActTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();
	private YouTubeStandIn service;
	private File uploads;

	@Before
	public void setUp() throws Exception {
		File data = tmp.newFolder("service");
		// Each line holds an id, a password and an optional channel name; the second account has
		// no channel, which the account-fault test depends on.
		Files.writeString(data.toPath().resolve("accounts"), "me@example.com pw1 MyChannel\nnew@example.com pw2\n");
		// Only the path is set here; the service creates the folder, so a null list from it later
		// means nothing was ever stored.
		uploads = new File(data, "uploads");
		// A fresh service for each test, stopped in tearDown, so uploads from one test never show
		// up in another.
		service = new YouTubeStandIn(YouTubeStandIn.ADDRESS, 80, data).start();
	}

	@After
	public void tearDown() {
		service.stop();
	}

	/**
	 * A phone file is opened with size 0 and no device address; a camera recording passes its card
	 * path, its byte size and the camera's address, and the login is the one the camera checks.
	 * setup() runs the activity through create, start and resume.
	 */
	private static YoutubeAct open(String path, long size, String deviceIp) {
		Intent i = new Intent(RuntimeEnvironment.getApplication(), YoutubeAct.class).putExtra("file_name", path)
				.putExtra("file_size", size).putExtra("device_ip", deviceIp)
				.putExtra("auth_id", "admin").putExtra("auth_password", "cam");
		return Robolectric.buildActivity(YoutubeAct.class, i).setup().get();
	}

	/**
	 * setLength makes a file of exactly size bytes, and the short text written at offset 0 keeps
	 * its start from being all zeros; clip(300000) gives a 300000-byte file.
	 */
	private File clip(long size) throws Exception {
		File f = tmp.newFile();
		try (RandomAccessFile r = new RandomAccessFile(f, "rw")) {
			r.setLength(size);
			r.write("a dash camera clip".getBytes());
		}
		return f;
	}

	/**
	 * Always the newest alert dialog, whichever dialog the activity opened last.
	 */
	private static AlertDialog dialog() {
		return (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
	}

	private static String message() {
		return String.valueOf(shadowOf(dialog()).getMessage());
	}

	/**
	 * Checks every 20 ms for up to 20 s, idling the main looper each round so callbacks posted
	 * from worker threads run; it fails with "timed out" when the time runs out.
	 */
	private static void waitFor(BooleanSupplier done) throws InterruptedException {
		for (long end = System.currentTimeMillis() + 20000; !done.getAsBoolean(); Thread.sleep(20)) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			ShadowLooper.idleMainLooper();
		}
	}

	private static void fill(AlertDialog d, int id, String text) {
		((EditText) d.findViewById(id)).setText(text);
	}

	/**
	 * The idle after the click lets handlers posted by the button run before the caller asserts
	 * anything.
	 */
	private static void ok(AlertDialog d) {
		d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
	}

	/** Presses upload; fills the login dialog when it comes; waits for the post dialog. */
	private static AlertDialog signIn(YoutubeAct act, String id, String pw) throws InterruptedException {
		act.findViewById(R.id.youtube_ok_button).performClick();
		// A null id means the account is remembered and no login dialog appears.
		if (id != null) {
			fill(dialog(), R.id.editId, id);
			fill(dialog(), R.id.editPassword, pw);
			ok(dialog());
		}
		// The post dialog is the first dialog to carry a title field.
		waitFor(() -> dialog().findViewById(R.id.editTitle) != null);
		return dialog();
	}

	/**
	 * There is no looper idle here: the title, description and tag checks answer at once, and
	 * uploads are awaited with waitFor.
	 */
	private static void post(AlertDialog d, String title, String desc, String tags) {
		fill(d, R.id.editTitle, title);
		fill(d, R.id.editDesc, desc);
		fill(d, R.id.editTag, tags);
		d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
	}

	/**
	 * The service names both files after the video id: <id>.mp4 for the video and <id>.xml for the
	 * entry.
	 */
	private File uploaded(String id, String ext) {
		return new File(uploads, id + "." + ext);
	}

	@Test
	public void uploadsPhoneRecordingSharesLinkAndRemembersAccount() throws Exception {
		File clip = clip(300000);
		YoutubeAct act = open(clip.getPath(), 0, null);
		((CheckBox) act.findViewById(R.id.youtube_auto_login_check)).setChecked(true);
		post(signIn(act, "me@example.com", "pw1"), "Night drive", "Rain <on> the road", "rain,night");
		waitFor(() -> message().equals(act.getString(R.string.youtube_video_in_progress)));
		// Exactly one .mp4 exists, and its name minus the extension is the video id.
		String id = uploads.list((d, n) -> n.endsWith(".mp4"))[0].replace(".mp4", "");
		assertArrayEquals(Files.readAllBytes(clip.toPath()), Files.readAllBytes(uploaded(id, "mp4").toPath()));
		String entry = Files.readString(uploaded(id, "xml").toPath());
		// The entry must carry the description XML-escaped, the Autos category and the tags as
		// typed.
		assertTrue(entry, entry.contains("Rain &lt;on&gt; the road") && entry.contains(">Autos<") && entry.contains(">rain,night<"));

		// Dismissing the completion dialog puts the watch link on the clipboard and shows the
		// share list.
		ok(dialog());
		String link = "http://www.youtube.com/watch?v=" + id;
		ClipboardManager clipboard = (ClipboardManager) act.getSystemService(Context.CLIPBOARD_SERVICE);
		assertEquals(link, clipboard.getText().toString());
		ListView share = (ListView) act.findViewById(R.id.youtube_send_service_list);
		// Row 0 opens the link itself, and row 1 starts an SMS with the link as its body.
		assertEquals(3, share.getCount());
		share.performItemClick(null, 0, 0);
		assertEquals(link, shadowOf(act).getNextStartedActivity().getDataString());
		share.performItemClick(null, 1, 0); // SMS, on a phone with telephony
		Intent sms = shadowOf(act).getNextStartedActivity();
		assertEquals("smsto:", sms.getDataString());
		assertEquals(link, sms.getStringExtra("sms_body"));

		// remembered: the next upload signs in without the login dialog; unticking forgets it
		YoutubeAct again = open(clip.getPath(), 0, null);
		// The checkbox comes back ticked from the saved account.
		assertTrue(((CheckBox) again.findViewById(R.id.youtube_auto_login_check)).isChecked());
		signIn(again, null, null);
		((CheckBox) again.findViewById(R.id.youtube_auto_login_check)).setChecked(false);
		// Unticking it deletes account.dat from the files folder at once.
		assertFalse(new File(act.getFilesDir(), "account.dat").exists());
	}

	@Test
	public void downloadsFromCameraThenUploads() throws Exception {
		File card = tmp.newFolder("card");
		new File(card, "Record").mkdir();
		// 27 bytes repeated 5000 times give a 135000-byte recording.
		byte[] bytes = "a clip on the camera's card".repeat(5000).getBytes();
		Files.write(new File(card, "Record/20240101_120000_NF.mp4").toPath(), bytes);
		// The login "admin:cam" matches the auth extras that open() passes, so the download passes
		// Basic authentication.
		CameraStandIn camera = new CameraStandIn("127.0.0.2", CommuConnector.COMMU_PORT, 80, card).setLogin("admin:cam").start();
		try {
			YoutubeAct act = open("Record/20240101_120000_NF.mp4", bytes.length, "127.0.0.2");
			post(signIn(act, "me@example.com", "pw1"), "Camera clip", "From the card", "");
			// When downloading from the camera the progress dialog has two bars, and both must
			// reach 100.
			DoubleProgressDialog progress = (DoubleProgressDialog) dialog();
			waitFor(() -> message().equals(act.getString(R.string.youtube_video_in_progress)));
			for (int bar : new int[] { R.id.progress_bar, R.id.secondaryProgress })
				assertEquals(100, ((ProgressBar) progress.findViewById(bar)).getProgress());
			String[] names = uploads.list((d, n) -> n.endsWith(".mp4"));
			assertArrayEquals(bytes, Files.readAllBytes(new File(uploads, names[0]).toPath()));
			// The activity downloads into tmp.dat in its files folder and deletes it after
			// uploading.
			assertFalse("the downloaded copy is removed", new File(act.getFilesDir(), "tmp.dat").exists());
		} finally {
			camera.stop();
		}
	}

	@Test
	public void cancelStopsTheUpload() throws Exception {
		// 64L << 20 is 67108864 bytes (64 MiB), big enough that the upload is still running when
		// cancel is pressed.
		YoutubeAct act = open(clip(64L << 20).getPath(), 0, null);
		post(signIn(act, "me@example.com", "pw1"), "Long clip", "Too long", "");
		AlertDialog progress = dialog();
		progress.findViewById(R.id.upload_cancel_button).performClick();
		// Cancel first asks for confirmation; the upload stops only after OK.
		assertEquals(act.getString(R.string.youtube_cancel_uploading_checking), message());
		ok(dialog());
		waitFor(() -> message().equals(act.getString(R.string.youtube_upload_canceled)));
		assertFalse(progress.isShowing());
		// A null list means the uploads folder was never created, so nothing was stored.
		assertNull(uploads.list());
	}

	@Test
	public void loginAndPostDialogsRefuseMissingOrShortEntries() throws Exception {
		YoutubeAct act = open(clip(1000).getPath(), 0, null);
		// Each row holds an id, a password and the name of the error string expected; the name is
		// turned into a resource id by getIdentifier below.
		String[][] logins = { { "", "pw1", "id_error" }, { "me@example.com", "", "passwd_error" },
				{ "me@example.com", "wrong", "login_error" } };
		for (String[] login : logins) {
			act.findViewById(R.id.youtube_ok_button).performClick();
			AlertDialog d = dialog();
			assertEquals(act.getString(R.string.wifi_auth_id_text), String.valueOf(((EditText) d.findViewById(R.id.editId)).getHint()));
			assertEquals(act.getString(R.string.wifi_auth_password_text), String.valueOf(((EditText) d.findViewById(R.id.editPassword)).getHint()));
			fill(d, R.id.editId, login[0]);
			fill(d, R.id.editPassword, login[1]);
			ok(d);
			int text = act.getResources().getIdentifier(login[2], "string", act.getPackageName());
			waitFor(() -> message().equals(act.getString(text)));
		}
		// After the three refusals, the right login still leads to the post dialog.
		AlertDialog post = signIn(act, "me@example.com", "pw1");
		post(post, "", "desc", "");
		assertEquals(act.getString(R.string.title_error), message());
		post(post, "title", "", "");
		assertEquals(act.getString(R.string.description_error), message());
		post(post, "title", "desc", "rain,x");
		// The message names the rejected tag "x", while "rain" passes.
		assertEquals(act.getString(R.string.YOUTUBE_UPLOAD_METADATA_INPUT_FILL_TAG, "x"), message());
		// Refused entries leave the post dialog open, so the same dialog is reused for each try.
		assertTrue("the post dialog stays open", post.isShowing());
	}

	@Test
	public void uploadRefusedForAccountWithoutChannelShowsAccountFault() throws Exception {
		YoutubeAct act = open(clip(1000).getPath(), 0, null);
		post(signIn(act, "new@example.com", "pw2"), "title", "desc", "");
		// The account without a channel is refused by the service, and the activity shows the
		// account fault, the error menu and the upload-error state.
		waitFor(() -> message().equals(act.getString(R.string.youtube_account_fault)));
		assertEquals(View.VISIBLE, act.findViewById(R.id.youtube_error_menu_layout).getVisibility());
		assertEquals(act.getString(R.string.youtube_video_upload_error),
				((TextView) act.findViewById(R.id.youtube_upload_state)).getText().toString());
	}
}
