/*
 * Checks StorageManager on its own in four situations: no card, a chosen card folder with its
 * version.bin, the card root set to MNT_PATH, and the stored filter value. Most checks build a new
 * manager with created() after a change. This shows the settings are kept outside any one instance
 * and read again on CreateStorageManager.
 */
package comb.BBClient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import java.io.File;
import java.io.FileWriter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class StorageManagerTest {
	private final Application app = RuntimeEnvironment.getApplication();

	private StorageManager created() {
		StorageManager m = new StorageManager();
		m.CreateStorageManager(app);
		return m;
	}

	@Test
	public void withoutCardThePhoneAloneServes() {
		// Without a card, the external root is null, the video path is "/", IsSDCardEmpty gives -1
		// and the firmware version is "0.0". execute_command returns the output with its trailing
		// newline, or null when the command can't run.
		StorageManager m = created();
		assertNull(m.get_micro_sd_root_path());
		assertEquals("/", m.GetDefaultExternalVideoPath());
		assertNull(m.GetDefaultExternalRootPath());
		assertEquals(-1, m.IsSDCardEmpty());
		assertEquals("0.0", m.GetFirmwareVer());
		assertEquals(glob_application.getAppMoviesFolderPathStr(), m.GetDefaultInternalVideoPath());
		assertTrue(m.IsEmulatedInternalStorageExist());
		assertEquals("hi\n", StorageManager.execute_command("echo hi"));
		assertNull(StorageManager.execute_command("/no/such/command"));
	}

	@Test
	public void chosenCardRootIsKeptAndReadUntilRemoved() throws Exception {
		File card = new File(app.getCacheDir(), "card");
		card.mkdirs();
		created().set_external_sd_path_to_info_file(card.getPath());
		StorageManager m = created();
		assertEquals(card.getPath(), m.get_micro_sd_root_path());
		// IsSDCardEmpty gives 0 for a card without Config/version.bin and 1 once the file exists.
		assertEquals(0, m.IsSDCardEmpty());
		String root = m.GetDefaultExternalRootPath();
		// The external root is a child folder of the chosen card, and the video path is that root
		// plus "/Record".
		assertEquals(card.getPath(), new File(root).getParent());
		assertEquals(root + "/Record", m.GetDefaultExternalVideoPath());
		assertEquals(root, m.GetDefaultExternalRootPath3());

		new File(root + "/Config").mkdirs();
		FileWriter w = new FileWriter(root + "/Config/version.bin");
		w.write("[firmware]\nmodel=380G\nlanguage=US\nversion=1.010\n");
		w.close();
		assertEquals(1, m.IsSDCardEmpty());
		assertEquals("1.010", m.GetFirmwareVer());
		assertEquals("380G", m.GetFirmwareModel());
		assertEquals("US", m.GetFirmwareLanguage());
		assertTrue(m.Is3xxModel());

		m.remove_external_sd_path_from_info_file();
		assertNull(created().get_micro_sd_root_path());
	}

	@Test
	public void cardInThePhonesPlaceNeedsTheRemovableInternalFolder() {
		// With the card set to MNT_PATH, the phone's own storage counts as missing until the
		// Removable Movies folder exists. Calling CreateStorageManager again on the same instance
		// picks the folder up.
		created().set_external_sd_path_to_info_file(glob_application.MNT_PATH);
		StorageManager m = created();
		assertFalse(m.IsEmulatedInternalStorageExist());
		assertFalse(m.IsInternalSubstitutionExist());

		String folder = m.GetDefaultExternalRootPath2() + "/Android/data/" + app.getPackageName() + "/files/Removable"
				+ new File(glob_application.NEW_APP_FILES_FOLDER).getName() + "/Movies";
		new File(folder).mkdirs();
		m.CreateStorageManager(app);
		assertTrue(m.IsInternalSubstitutionExist());
		assertTrue(m.IsEmulatedInternalStorageExist());
		assertEquals(folder, m.GetDefaultInternalVideoPath());
	}

	@Test
	public void filterDefaultsToAllAndIsKept() {
		// 0x1 | 0x20 is 0x21, and a third new instance reads it back.
		assertEquals(0x6F, created().GetFilterAttribute());
		created().SetFilterAttribute(0x1 | 0x20);
		assertEquals(0x21, created().GetFilterAttribute());
	}
}
