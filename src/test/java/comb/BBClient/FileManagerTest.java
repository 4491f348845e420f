/*
 * Exercises FileManager on a Record folder in the cache folder, filled as the camera names its
 * files: one time A with front and rear videos plus its .gps and .3gf, and one front video a day
 * later. setUp creates the manager and makes that folder both root and default path before each
 * test. The tests cover list order, moving between folders, reserved copy and cut pastes, backup
 * to the app's movies folder, deletes that take the shared .gps and .3gf files, thumbnail deletion
 * and the folder name dialog. Paste and backup are given handler, which runs on the main looper.
 */
package comb.BBClient;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.widget.EditText;

import comb.android.common.MutableBoolean;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** FileManager on recordings folders the test makes: names as the camera writes them. */
@RunWith(RobolectricTestRunner.class)
public class FileManagerTest {
	/**
	 * Adding F or R plus .mp4 gives the front or rear video of this time, while the .gps and .3gf
	 * files take the prefix as it stands.
	 */
	private static final String A = "20140101_120000_N";
	private final Handler handler = new Handler(Looper.getMainLooper());
	private File card;
	private FileManager fm;

	@Before
	public void setUp() throws Exception {
		card = new File(RuntimeEnvironment.getApplication().getCacheDir(), "Record");
		card.mkdirs();
		for (String name : new String[] { A + "F.mp4", A + "R.mp4", A + ".gps", A + ".3gf", "20140102_080000_NF.mp4" })
			new File(card, name).createNewFile();
		fm = new FileManager();
		fm.CreateFileManager();
		fm.SetRootPath(card.getPath());
		fm.SetDefaultPath(card.getPath());
	}

	private String[] names(File dir) {
		// The names come in the order FileManager lists them, which the assertions rely on.
		File[] files = fm.GetFileList(dir.getPath());
		String[] names = new String[files.length];
		for (int i = 0; i < files.length; ++i)
			names[i] = files[i].getName();
		return names;
	}

	@Test
	public void listIsNewestFirstWithFrontRearAndSidecarsOfOneTimeTogether() {
		// The later day comes first, then A's four files together; GetSubMediaFileCount counts 3,
		// one for each mp4.
		assertArrayEquals(new String[] { "20140102_080000_NF.mp4", A + ".3gf", A + ".gps", A + "F.mp4", A + "R.mp4" }, names(card));
		assertEquals(3, fm.GetSubMediaFileCount(card.getPath()));
	}

	@Test
	public void goesIntoAndUpFromFoldersAndCreatesOne() {
		// The folder is made inside the current path, card, and a second attempt answers false.
		assertTrue(fm.CreateDirectory("trip"));
		assertTrue(fm.IsDirectoryExist("trip"));
		assertFalse(fm.CreateDirectory("trip"));
		fm.GoDirectory(card.getPath() + "/trip");
		// Up from trip gives card, and up again stays at the root card.
		assertEquals(card.getPath(), fm.GoUpper());
		assertEquals(card.getPath(), fm.getCurrentPath());
		assertEquals(card.getPath(), fm.GoUpper());
	}

	@Test
	public void copyThenCutPasteCarryTheSharedSidecars() {
		File trip = new File(card, "trip");
		trip.mkdir();
		// Pasting while still in card, the source's own folder, answers -3 and copies nothing.
		fm.SetPathToSavePath(card + "/" + A + "F.mp4");
		assertEquals(-3, fm.ExecuteReservedPasteOper(handler, false, new MutableBoolean(false)));
		fm.GoDirectory(trip.getPath());
		// From trip the check against card answers -2, and the paste that follows answers 0.
		assertEquals(-2, fm.IsSameFileListExistInPath(true, card.getPath()));
		assertEquals(0, fm.ExecuteReservedPasteOper(handler, false, new MutableBoolean(false)));
		// Copying the front video brings A's .3gf and .gps along, and the original stays in card.
		assertArrayEquals(new String[] { A + ".3gf", A + ".gps", A + "F.mp4" }, names(trip));
		assertTrue(new File(card, A + "F.mp4").exists());

		// The cut moves the rear video into trip next to the copies and removes it from card.
		fm.SetPathToCutPath(card + "/" + A + "R.mp4");
		assertEquals(0, fm.ExecuteReservedPasteOper(handler, false, new MutableBoolean(false)));
		assertArrayEquals(new String[] { A + ".3gf", A + ".gps", A + "F.mp4", A + "R.mp4" }, names(trip));
		assertFalse(new File(card, A + "R.mp4").exists());
	}

	@Test
	public void backupCopiesAFileToThePhonesFolder() {
		File phone = new File(glob_application.getAppMoviesFolderPathStr());
		phone.mkdirs();
		fm.SetBackupPath(phone.getPath());
		fm.SetPathToSavePath(card + "/20140102_080000_NF.mp4");
		// The check answers 0 before the backup and -1 once the file is in the backup folder.
		assertEquals(0, fm.IsSameFileListExistInMemory(true));
		assertEquals(0, fm.ExecuteBackupOper(handler, true, new MutableBoolean(false)));
		assertTrue(new File(phone, "20140102_080000_NF.mp4").exists());
		assertEquals(-1, fm.IsSameFileListExistInMemory(true));
	}

	@Test
	public void deleteTakesSidecarsOnlyWhenThePartnerIsGone() {
		new File(card, A + "F.mp4").delete();
		// With F gone but R still there, the .gps and .3gf stay; deleting R then takes them too,
		// leaving only the other day's file.
		fm.DeleteGPSAndGfFile(card + "/" + A + "F.mp4");
		assertTrue(new File(card, A + ".gps").exists());
		assertEquals(0, fm.DeleteCurrentPath(card + "/" + A + "R.mp4"));
		assertArrayEquals(new String[] { "20140102_080000_NF.mp4" }, names(card));
		// card's parent lies above the root, and deleting it answers -1.
		assertEquals(-1, fm.DeleteCurrentPath(card.getParent()));
	}

	@Test
	public void deleteTakesTheThumbnailsAndTheirDbLines() throws Exception {
		String movie = glob_application.getAppMoviesFolderPathStr() + "/trip/" + A + "F.mp4";
		// In mode 0 the thumbnail path follows the movie's path below the movies folder, trip/A
		// then F.png.
		File memThumb = new File(StorageActivity.APP_DATA_THUMB_MEM_FOLDER + "/trip/" + A + "F.png");
		memThumb.getParentFile().mkdirs();
		memThumb.createNewFile();
		fm.DeleteThumbnailList(new ArrayList<String>(Arrays.asList(movie)), 0);
		assertFalse(memThumb.exists());

		// In mode 1 card is the SD video base, so the thumbnail sits at the top of the SD
		// thumbnail folder.
		fm.SetSDVideoPath(card.getPath());
		String sdMovie = card + "/" + A + "F.mp4";
		File sdThumb = new File(StorageActivity.APP_DATA_THUMB_SD_FOLDER + "/" + A + "F.png");
		sdThumb.getParentFile().mkdirs();
		sdThumb.createNewFile();
		// The static database gets a line for the movie; DeleteThumbnail removes the png and that
		// line, and a database read fresh from BBThumbs.db shows the change was saved.
		StorageActivity.mSDThumbnailDBManager = new ThumbnailDBManager();
		StorageActivity.mSDThumbnailDBManager.AddThumbnail(sdMovie, 0, sdThumb.getPath());
		fm.DeleteThumbnail(sdMovie, 1);
		assertFalse(sdThumb.exists());
		ThumbnailDBManager db = new ThumbnailDBManager();
		db.LoadDB(StorageActivity.APP_DATA_THUMB_SD_FOLDER + "/BBThumbs.db");
		assertNull(db.GetThumbnailPath(sdMovie));
	}

	@Test
	public void textEditAnswersANewFolderNameOnly() {
		new File(card, "trip").mkdir();
		Intent i = new Intent(RuntimeEnvironment.getApplication(), TextEditAct.class).putExtra("FileManagerType", 0x01).putExtra("LocalFileManager", fm);
		TextEditAct act = Robolectric.buildActivity(TextEditAct.class, i).setup().get();
		EditText edit = (EditText) act.findViewById(R.id.text_edit);
		edit.setText("trip");
		act.findViewById(R.id.ok_button).performClick();
		// A folder name that already exists is refused and the dialog stays open; a new one is
		// answered with RESULT_OK and the name.
		assertFalse(act.isFinishing());
		edit.setText("holiday");
		act.findViewById(R.id.ok_button).performClick();
		assertEquals(TextEditAct.RESULT_OK, shadowOf(act).getResultCode());
		assertEquals("holiday", shadowOf(act).getResultIntent().getStringExtra(TextEditAct.TEXT_RESULT));
	}
}
