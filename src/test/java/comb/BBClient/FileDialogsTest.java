/*
 * Starts the small dialog activities of the file lists, FileEditAct, FilterEditAct and
 * TextShowAct, directly with the intents their callers send, and checks the buttons they offer and
 * the result they send back. A last test writes a ThumbnailDBManager to a file and reads it back.
 */
package comb.BBClient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The small dialogs of the file lists, started with the extras their callers send. */
@RunWith(RobolectricTestRunner.class)
public class FileDialogsTest {
	private static <T extends Activity> T start(Class<T> type, Intent i) {
		// setClass points the component-less intent at the activity under test before it is built
		// and brought up.
		return Robolectric.buildActivity(type, i.setClass(RuntimeEnvironment.getApplication(), type)).setup().get();
	}

	@Test
	public void fileEditOffersBackupOfACameraFileAndAnswersWithIt() {
		// as the Wi-Fi list sends it for a file when the phone has storage of its own
		Intent i = new Intent().putExtra("storage_type", 2).putExtra("from", "file").putExtra("to", "backup")
				.putExtra("sub_opt", "yes_int").putExtra("file_path", "/Record/20140101_120000_NF.mp4")
				.putExtra("file_size", 1234L).putExtra("file_mode", 1);
		// With from file and to backup only backup is offered, and move and delete are hidden.
		FileEditAct act = start(FileEditAct.class, i);
		assertEquals(View.GONE, act.findViewById(R.id.move_button).getVisibility());
		assertEquals(View.GONE, act.findViewById(R.id.delete_button).getVisibility());
		act.findViewById(R.id.backup_button).performClick();

		assertTrue(act.isFinishing());
		// The answer repeats the path and size it was given, along with oper backup.
		assertEquals(FileEditAct.FILEOPER_RESULT_OK, shadowOf(act).getResultCode());
		Intent result = shadowOf(act).getResultIntent();
		assertEquals("backup", result.getStringExtra("oper"));
		assertEquals("/Record/20140101_120000_NF.mp4", result.getStringExtra("path_result"));
		assertEquals(1234L, result.getLongExtra("file_size", 0));
	}

	@Test
	public void fileEditSdManagerModeOffersTheRemovableInternalFolder() {
		// storage_type -1 with from empty_dir gives the storage manager form, titled
		// title_storage_manager.
		Intent i = new Intent().putExtra("storage_type", -1).putExtra("from", "empty_dir").putExtra("to", "removable_internal_dir");
		FileEditAct act = start(FileEditAct.class, i);
		assertEquals(act.getString(R.string.title_storage_manager), ((TextView) act.findViewById(R.id.text_message)).getText().toString());
		act.findViewById(R.id.create_removable_internal_button).performClick();
		assertEquals("removable_internal", shadowOf(act).getResultIntent().getStringExtra("oper"));
	}

	@Test
	public void filterEditShowsTheMaskAndAnswersTheNewOne() {
		// The mask 0x25 ticks N (0x1) and P (0x4) and leaves E clear; after E (0x2) is clicked the
		// answer is 0x07, so the bit 0x20 is not carried over.
		FilterEditAct act = start(FilterEditAct.class, new Intent().putExtra("filter_val", 0x1 | 0x4 | 0x20));
		assertTrue(((CheckBox) act.findViewById(R.id.checkbox_n)).isChecked());
		assertFalse(((CheckBox) act.findViewById(R.id.checkbox_e)).isChecked());
		assertTrue(((CheckBox) act.findViewById(R.id.checkbox_p)).isChecked());
		act.findViewById(R.id.checkbox_e).performClick();
		act.findViewById(R.id.filter_ok_button).performClick();
		assertEquals(FilterEditAct.FILTER_RESULT_OK, shadowOf(act).getResultCode());
		assertEquals(0x1 | 0x2 | 0x4, shadowOf(act).getResultIntent().getIntExtra("filter_val", -1));
	}

	@Test
	public void textShowShowsTheReadmeUntilOk() {
		TextShowAct act = start(TextShowAct.class, new Intent().putExtra("show_text", "1.010: faster start"));
		assertEquals("1.010: faster start", ((TextView) act.findViewById(R.id.text_show_box)).getText().toString());
		act.findViewById(R.id.ok_button).performClick();
		assertTrue(act.isFinishing());
	}

	@Test
	public void thumbnailDbKeepsLinesAcrossSaveAndLoad() {
		String db = new File(RuntimeEnvironment.getApplication().getCacheDir(), "BBThumbs.db").getPath();
		ThumbnailDBManager saved = new ThumbnailDBManager();
		// Three entries, the third removed before saving, so the file holds only a and b.
		saved.AddThumbnail("/v/a_NF.mp4", ThumbnailDBManager.THUMBNAIL_ENABLED, "/t/a_NF.png");
		saved.AddThumbnail("/v/b_NF.mp4", ThumbnailDBManager.THUMBNAIL_DISABLED, "");
		saved.AddThumbnail("/v/c_NF.mp4", 0, "/t/c_NF.png");
		saved.RemoveThumbnail("/v/c_NF.mp4");
		saved.SaveDB(db);

		ThumbnailDBManager loaded = new ThumbnailDBManager();
		// LoadDB answers 0 for a file it read and -1 for a missing one, as the last line checks.
		assertEquals(0, loaded.LoadDB(db));
		assertEquals("/t/a_NF.png", loaded.GetThumbnailPath("/v/a_NF.mp4"));
		// Each entry keeps its state, here b's DISABLED with an empty path.
		assertEquals(ThumbnailDBManager.THUMBNAIL_DISABLED, loaded.GetDB().get("/v/b_NF.mp4").thumbnail_state);
		assertFalse(loaded.IsMediaFileExistInDB("/v/c_NF.mp4"));
		assertEquals(-1, loaded.LoadDB(db + ".none"));
	}
}
