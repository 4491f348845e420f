/*
 * Drives WIFIFileManager over HTTP against a CameraStandIn that serves a per-test copy of
 * stubs/camera on port 80 of the access-point IP, configured as the setup method shows: create,
 * IP, port, backup folder, then an empty login. Tests list the Record folder, back recordings up
 * into the app's movies folder, cancel a download through the shared MutableBoolean, check the
 * login paths and delete local files. They read results from the Bundles the handler captures and
 * from the insert and delete statements on Robolectric's content resolver.
 */
package comb.BBClient;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import comb.android.common.MutableBoolean;
import comb.commu.CommuConnector;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Stream;

import org.apache.http.impl.client.DefaultHttpClient;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowContentResolver;

import standin.CameraStandIn;

/** WIFIFileManager against the camera stand-in, set up as WIFIListViewerAct sets it up. */
@RunWith(RobolectricTestRunner.class)
public class WIFIFileManagerTest {
	/**
	 * The recording most tests back up; the listing reports it as 12000 bytes.
	 */
	static final String NF = "20240101_120000_NF.mp4";
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();
	final String ip = WifiAccessHelper.AP_STATIC_IP;
	final List<Bundle> sent = new ArrayList<>();
	final MutableBoolean cancel = new MutableBoolean(false);
	boolean cancelOnProgress;
	/**
	 * Messages sent through this handler end in sendMessageAtTime, so each progress Bundle is
	 * stored in sent and never queued on the main looper. Each message also copies
	 * cancelOnProgress into cancel, so a test that sets the flag cancels the transfer at its first
	 * progress report.
	 */
	final Handler handler = new Handler(Looper.getMainLooper()) {
		@Override
		public boolean sendMessageAtTime(Message msg, long when) {
			sent.add(msg.getData());
			cancel.setBoolean(cancelOnProgress);
			return true;
		}
	};
	File data, backup;
	CameraStandIn camera;
	WIFIFileManager wifi = new WIFIFileManager();

	/** A copy of the stand-in's data folder, stubs/camera, that a test may change. */
	static File cameraData(TemporaryFolder tmp) throws Exception {
		Path from = Paths.get("stubs/camera"), to = tmp.getRoot().toPath().resolve("camera");
		// Files.walk yields the root first and each folder before its contents, so Files.copy
		// makes every folder (empty, for a folder source) before files are copied into it. The
		// root relativizes to an empty path, so it lands on "to" itself.
		try (Stream<Path> files = Files.walk(from)) {
			for (Path p : (Iterable<Path>) files::iterator)
				Files.copy(p, to.resolve(from.relativize(p).toString()));
		}
		return to.toFile();
	}

	@Before
	public void camera() throws Exception {
		data = cameraData(tmp);
		camera = new CameraStandIn(ip, CommuConnector.COMMU_PORT, 80, data).start();
		// The backup target is the app's movies folder, created up front so copies have somewhere
		// to land.
		backup = new File(glob_application.getAppMoviesFolderPathStr());
		backup.mkdirs();
		wifi.CreateWIFIFileManager();
		wifi.SetIP(ip);
		wifi.SetPort(80);
		wifi.SetBackupPath(backup.getPath());
		wifi.SetAuth("", "");
	}

	@After
	public void stop() {
		camera.stop();
		glob_application.mIsAuthRequired = false;
	}

	/**
	 * Varargs helper that turns a row literal into a String[] for the expected table.
	 */
	String[] row(String... cells) {
		return cells;
	}

	@Test
	public void listIsTheRecordingsNewestFirstAndNullWithoutCamera() {
		String[][] rows = wifi.GetFileListForCurrentFolder();
		// The expected rows are newest first by the timestamp in the name: 120200, then 120100,
		// then the two 120000 files. Arrays.copyOf pads with nulls, so a shorter list fails the
		// comparison instead of throwing.
		assertArrayEquals(new String[][] { row("Record", "20240101_120200_PF.mp4", "3000"),
				row("Record", "20240101_120100_EF.mp4", "6000"), row("Record", NF, "12000"),
				row("Record", "20240101_120000_NR.mp4", "9000") }, Arrays.copyOf(rows, 4));
		camera.stop();
		// With the camera stopped, the listing returns null rather than an empty table.
		assertNull(wifi.GetFileListForCurrentFolder());
	}

	@Test
	public void backupDownloadsTheRecordingWithItsGpsAnd3gfAndKnowsItThen() throws Exception {
		wifi.SetPathToSavePath("/Record/" + NF, 12000);
		assertEquals(0, wifi.IsSameFileListExistInMemory(true));
		assertEquals(0, wifi.ExecuteBackupOper(handler, true, cancel));
		// The .gps and .3gf that share the recording's timestamp are fetched alongside the video
		// and must match byte for byte.
		for (String name : new String[] { NF, "20240101_120000_N.gps", "20240101_120000_N.3gf" })
			assertArrayEquals(name, Files.readAllBytes(new File(data, "Record/" + name).toPath()),
					Files.readAllBytes(new File(backup, name).toPath()));
		Bundle last = sent.get(sent.size() - 1);
		// A total of 100 on the last message means the progress reached its end.
		assertEquals(100, last.getLong("total"));
		assertEquals(WIFIFileManager.MODE_COPY, last.getInt(WIFIFileManager.OPER_MODE));
		assertEquals(NF, last.getString(WIFIFileManager.FILE_NAME));
		// The finished copy is registered in the media store with its backup path in the _data
		// column.
		assertEquals(backup + "/" + NF, shadowOf(RuntimeEnvironment.getApplication().getContentResolver())
				.getInsertStatements().get(0).getContentValues().getAsString("_data"));

		wifi.SetPathToSavePath("/Record/" + NF, 12000);
		assertEquals(-1, wifi.IsSameFileListExistInMemory(true));
	}

	@Test
	public void cancelStopsTheDownloadAndDropsThePart() throws Exception {
		// 3 << 20 is 3,145,728 zero bytes. The same size is passed to SetPathToSavePath.
		Files.write(new File(data, "Record/20240102_090000_NF.mp4").toPath(), new byte[3 << 20]);
		wifi.SetPathToSavePath("/Record/20240102_090000_NF.mp4", 3 << 20);
		cancelOnProgress = true;
		// -5 is the cancelled result. The first progress report is below 100, and the partial file
		// must be gone.
		assertEquals(-5, wifi.ExecuteBackupOper(handler, true, cancel));
		assertTrue(sent.get(0).getLong("total") < 100);
		assertFalse(new File(backup, "20240102_090000_NF.mp4").exists());
	}

	@Test
	public void loginCameraIsFoundAndServesOnlyWithTheLogin() throws Exception {
		// The login given as id:password.
		camera.setLogin("admin:pass1");
		String version = "http://" + ip + ":80/Config/version.bin";
		DefaultHttpClient client = new DefaultHttpClient();
		// Both probes return -1 because the camera asks for a login, and asking again on the same
		// client gives the same answer.
		assertEquals(-1, wifi.peek_web_auth_cancelable(version, client, cancel));
		assertEquals("asked again on the same client", -1, wifi.peek_web_auth_cancelable(version, client, cancel));
		// The wrong password gives -1; the right one gives 0 and saves the file in the app's files
		// folder as v.bin.
		assertEquals(-1, wifi.download_from_http_with_auth(ip, version, "v.bin", "admin", "pass2", 0, -1));
		assertEquals(0, wifi.download_from_http_with_auth(ip, version, "v.bin", "admin", "pass1", 0, -1));
		assertArrayEquals(Files.readAllBytes(new File(data, "Config/version.bin").toPath()),
				Files.readAllBytes(RuntimeEnvironment.getApplication().getFileStreamPath("v.bin").toPath()));

		// A global flag; stop() resets it so later tests start without it.
		glob_application.mIsAuthRequired = true;
		wifi.SetAuth("admin", "pass1");
		// Index 2 of the newest-first listing is the NF recording.
		assertEquals(NF, wifi.GetFileListForCurrentFolder()[2][1]);
		wifi.SetPathToSavePath("/Record/" + NF, 12000);
		assertEquals(0, wifi.ExecuteBackupOper(handler, false, cancel));
		assertEquals(12000, new File(backup, NF).length());
		// The companion .3gf is fetched with the login too; the copied data holds it as 60 bytes.
		assertEquals(60, new File(backup, "20240101_120000_N.3gf").length());
	}

	@Test
	public void deleteRemovesTheFileFromTheMediaStoreAndRefusesFullFolders() throws Exception {
		// A folder that still holds a file is refused with -1. Deleting the file itself returns 0,
		// adds nothing to the media store and issues one delete whose selection argument is the
		// file's path.
		File folder = tmp.newFolder("Record"), file = new File(folder, NF);
		file.createNewFile();
		assertEquals(-1, wifi.DeleteCurrentPath(folder.getPath()));
		assertEquals(0, wifi.DeleteCurrentPath(file.getPath()));
		assertFalse(file.exists());
		ShadowContentResolver store = shadowOf(RuntimeEnvironment.getApplication().getContentResolver());
		assertTrue(store.getInsertStatements().isEmpty());
		assertArrayEquals(new String[] { file.getPath() }, store.getDeleteStatements().get(0).getSelectionArgs());
	}
}
