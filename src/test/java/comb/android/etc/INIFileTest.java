/*
 * Reads, changes and saves INI files through INIFile. Lookups give null for a missing key, section
 * or file. A save rewrites the file keeping comments, blank lines and CRLF endings, writes changed
 * keys as key=value, appends new keys to their section and new sections at the end.
 */
package comb.android.etc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class INIFileTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void readsChangesAndSavesKeepingUntouchedLines() throws Exception {
		File f = tmp.newFile("config.ini");
		// The spaces around " = 2 " are trimmed on reading, and the value is written back as
		// "VideoQuality=3".
		Files.write(f.toPath(), "; camera\r\n[Tab1]\r\nVideoQuality = 2 \r\nnote=x\r\n\r\n[Tab2]\r\nA=1\r\n"
				.getBytes(StandardCharsets.UTF_8));
		INIFile ini = new INIFile(f.getPath());
		assertEquals("2", ini.getStringProperty("Tab1", "VideoQuality"));
		// A key is looked up only in its own section: A exists under Tab2 but not under Tab1.
		assertNull(ini.getStringProperty("Tab1", "A"));
		assertNull(ini.getStringProperty("Tab9", "A"));

		ini.setStringProperty("Tab1", "VideoQuality", "3");
		ini.setStringProperty("Tab1", "New", "n");
		ini.setStringProperty("Tab3", "B", "b");
		ini.save();

		// New=n goes after Tab1's last key but before the blank line, and Tab3 is added after
		// Tab2.
		assertEquals("; camera\r\n[Tab1]\r\nVideoQuality=3\r\nnote=x\r\nNew=n\r\n\r\n[Tab2]\r\nA=1\r\n[Tab3]\r\nB=b\r\n",
				new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8));
		assertEquals("n", new INIFile(f.getPath()).getStringProperty("Tab1", "New"));
	}

	@Test
	public void missingFileHasNoDataAndSaveCreatesIt() {
		File f = new File(tmp.getRoot(), "prog2.ini");
		INIFile ini = new INIFile(f.getPath());
		assertNull(ini.getStringProperty("APP", "USEPLAYER"));
		ini.setStringProperty("APP", "USEPLAYER", "1");
		ini.save();
		assertEquals("1", new INIFile(f.getPath()).getStringProperty("APP", "USEPLAYER"));
		// A null path also gives no data rather than failing.
		assertNull(new INIFile(null).getStringProperty("APP", "USEPLAYER"));
	}
}
