/*
 * Drives LocalListViewerAct under Robolectric over a phone folder and a card folder that setUp
 * builds through StorageManager. Each test starts the screen with start(0) for the phone or
 * start(1) for the card, then taps rows and buttons. Long taps open a menu screen: openStarted
 * builds it, and answer returns the chosen button's result through the Intent saved in started.
 * File operations finish on another thread, so tests poll the disk or a button state with waitFor.
 * The tests check the listing, player and settings Intents, and the results handed back to the
 * home screen.
 */
package comb.BBClient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

/** The phone's and the card's recordings lists, on folders the test makes. */
@RunWith(RobolectricTestRunner.class)
public class LocalListViewerActTest {
	/**
	 * NF and NR share the prefix 20240101_120000_N, as do the .gps and .3gf files made in setUp,
	 * so those files sit beside both recordings; EF, from another day, has no R file beside it.
	 */
	private static final String NF = "20240101_120000_NF.mp4", NR = "20240101_120000_NR.mp4", EF = "20240102_090000_EF.mp4";
	private final Context app = RuntimeEnvironment.getApplication();
	/**
	 * Read from StorageManager in setUp; cardRoot is where Config/version.bin is written, and
	 * cardVideo is where the card's recordings are made.
	 */
	private String phone, cardRoot, cardVideo;
	/**
	 * Set by openStarted and used again by answer, so the menu screen's result goes back to the
	 * list under the Intent that started it.
	 */
	private Intent started;

	@Before
	public void setUp() throws Exception {
		// The card lives under the app's cache folder, with CAMERA_NAME/Record and
		// CAMERA_NAME/Config made beneath it.
		File card = new File(app.getCacheDir(), "card");
		new File(card, HostApplication.CAMERA_NAME + "/Record").mkdirs();
		new File(card, HostApplication.CAMERA_NAME + "/Config").mkdirs();
		StorageManager storage = new StorageManager();
		storage.CreateStorageManager(app);
		storage.set_external_sd_path_to_info_file(card.getPath());
		// With all four filter bits set, every kind of file is listed at the start;
		// makesANewFolderAndKeepsTheFilter shows that clearing two checkboxes leaves 1 | 4.
		storage.SetFilterAttribute(1 | 2 | 4 | 8);
		// The manager is built again only after the card path and filter are written, and the
		// three paths are read after that.
		storage.CreateStorageManager(app);
		phone = storage.GetDefaultInternalVideoPath();
		cardRoot = storage.GetDefaultExternalRootPath();
		cardVideo = storage.GetDefaultExternalVideoPath();
		// Each file's content is its own name, so its length equals the name's length; the YouTube
		// and backup tests rely on this.
		make(phone, NF, NR, "20240101_120000_N.gps", "20240101_120000_N.3gf", EF);
		// An empty folder to walk into and paste into.
		new File(phone, "old").mkdir();
	}

	@After
	public void tearDown() {
		// The thumbnail-finished flag is static and the thumbnail test sets it, so it is cleared
		// here before the next test runs.
		StorageActivity.setThumbnailFinishedState(false);
	}

	@Test
	public void listsThePhonesRecordingsNewestFirstAndGoesIntoFolders() {
		LocalListViewerAct list = start(0);
		// The folder comes first, then the later day's EF; within the one 20240101_120000 prefix
		// the names run in ascending order.
		assertEquals(Arrays.asList("old", EF, "20240101_120000_N.3gf", "20240101_120000_N.gps", NF, NR), names(list));
		// The EF and NF labels are drawn in two different colours.
		assertEquals(0xFFEA6062, label(list, EF).getCurrentTextColor());
		assertEquals(0xFF00A000, label(list, NF).getCurrentTextColor());
		// The path bar shows "/" followed by the storage's name.
		assertEquals("/" + list.getString(R.string.internal_storage_text), text(list, R.id.path_text));

		tap(list, "old", false);
		// An empty folder lists the single row "(No File)".
		assertEquals(Arrays.asList("(No File)"), names(list));
		assertEquals("/" + list.getString(R.string.internal_storage_text) + "/old", text(list, R.id.path_text));
		click(list, R.id.goupper_button);
		click(list, R.id.goupper_button);
		// Back on the phone's top level, all six entries are listed again.
		assertEquals(6, names(list).size());
	}

	@Test
	public void showsTheScansThumbnailsInThumbnailMode() throws Exception {
		LocalListViewerAct list = start(0);
		// The PNG is 7 pixels wide so that isThumbnail can tell it apart.
		String png = StorageActivity.APP_DATA_THUMB_MEM_FOLDER + "/20240101_120000_NF.png";
		new File(png).getParentFile().mkdirs();
		Bitmap.createBitmap(7, 5, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, new FileOutputStream(png));
		// Each line of BBThumbs.db ties a recording's full path to its PNG, here for NF only.
		write(StorageActivity.APP_DATA_THUMB_MEM_FOLDER + "/BBThumbs.db", phone + "/" + NF + ";0;" + png + "\n");
		StorageActivity.setThumbnailFinishedState(true);
		app.sendBroadcast(new Intent("comb.BBClient.SHOWTHUMBNAIL"));
		// Idling the main looper delivers the broadcast to the open list.
		ShadowLooper.idleMainLooper();

		// Outside thumbnail mode, NF still shows its type icon.
		assertFalse(isThumbnail(icon(list, NF)));
		click(list, R.id.thumbnail_button);
		assertTrue(isThumbnail(icon(list, NF)));
		assertFalse("no thumbnail: the type's icon", isThumbnail(icon(list, NR)));
	}

	@Test
	public void homeShortcutsAndNetworkProblemsAnswerTheHomeScreen() {
		LocalListViewerAct list = start(0);
		// Each exit finishes the list with a result code and a "process" extra; the phone list
		// answers RESULT_INTERNAL_OK and the card list answers RESULT_EXTERNAL_OK.
		click(list, R.id.gohome_button);
		assertAnswer(list, LocalListViewerAct.RESULT_INTERNAL_OK, "none");
		list = start(0);
		click(list, R.id.shortcut_button);
		assertAnswer(list, LocalListViewerAct.RESULT_INTERNAL_OK, "shift_to_external");
		list = start(1);
		click(list, R.id.shortcut_button);
		assertAnswer(list, LocalListViewerAct.RESULT_EXTERNAL_OK, "shift_to_internal");
		list = start(1);
		click(list, R.id.wifi_shortcut_button);
		assertAnswer(list, LocalListViewerAct.RESULT_EXTERNAL_OK, "shift_to_wifi");

		list = start(1);
		click(list, R.id.info_button);
		// Whatever result code the info screen returns, the list finishes with that same code.
		shadowOf(list).receiveResult(shadowOf(list).getNextStartedActivity(), 8012, new Intent());
		assertTrue(list.isFinishing());
		assertEquals(8012, shadowOf(list).getResultCode());
	}

	@Test
	public void playsARecordingWithItsRearTwinInThePlayerProg2IniChooses() throws Exception {
		LocalListViewerAct list = start(0);
		// A plain tap plays the file, while a long tap opens the menu instead.
		tap(list, NF, false);
		Intent player = shadowOf(list).getNextStartedActivity();
		assertEquals("the phone has the maps library", UnifiedViewAct.class.getName(), player.getComponent().getClassName());
		assertEquals(phone + "/" + NF, player.getStringExtra("MEDIA_PATH"));
		// SECOND_EXIST is true because NR lies beside NF.
		assertTrue(player.getBooleanExtra("SECOND_EXIST", false));
		tap(list, EF, false);
		assertFalse("no rear twin", shadowOf(list).getNextStartedActivity().getBooleanExtra("SECOND_EXIST", true));

		// USEPLAYER=1 in prog2.ini sends the recording to the system's viewer as a file Uri,
		// instead of to UnifiedViewAct.
		write("/data/data/comb.BBClient/files/prog2.ini", "[APP]\nUSEPLAYER=1\n");
		tap(list, NR, false);
		player = shadowOf(list).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, player.getAction());
		assertEquals(Uri.fromFile(new File(phone, NR)), player.getData());
	}

	@Test
	public void copiesOrCutsAPhoneRecordingWithItsSidecarsAndPastesItIntoAFolder() throws Exception {
		LocalListViewerAct list = start(0);
		// The paste button stays disabled until something is copied or cut.
		assertFalse(list.findViewById(R.id.edit_button).isEnabled());
		tap(list, NF, true);
		answer(list, openStarted(list), R.id.copy_button);
		assertTrue(list.findViewById(R.id.edit_button).isEnabled());
		tap(list, "old", false);
		click(list, R.id.edit_button);
		// Pasting runs on its own thread and disables the button again when it ends.
		waitFor(() -> !list.findViewById(R.id.edit_button).isEnabled());
		assertTrue(new File(phone, "old/" + NF).exists());
		// Copying NF also carries its .gps (and .3gf) files along.
		assertTrue(new File(phone, "old/20240101_120000_N.gps").exists());
		assertTrue("a copy keeps the source", new File(phone, NF).exists());

		click(list, R.id.goupper_button);
		tap(list, EF, true);
		answer(list, openStarted(list), R.id.cut_button);
		tap(list, "old", false);
		click(list, R.id.edit_button);
		waitFor(() -> !list.findViewById(R.id.edit_button).isEnabled());
		// After the cut, old holds EF together with NF and both files copied along with it
		// earlier.
		assertEquals(Arrays.asList(EF, "20240101_120000_N.3gf", "20240101_120000_N.gps", NF), names(list));
		assertFalse(new File(phone, EF).exists());
	}

	@Test
	public void deletesARecordingWithItsSidecarsAndThumbnailAndSharesOneToYoutube() throws Exception {
		// The thumbnail is named after the recording, with .png in place of .mp4.
		String png = StorageActivity.APP_DATA_THUMB_MEM_FOLDER + "/20240101_120000_NR.png";
		write(png, "png");
		LocalListViewerAct list = start(0);
		tap(list, NR, true);
		answer(list, openStarted(list), R.id.delete_button);
		assertFalse(new File(phone, NR).exists());
		// Deleting NR also removes the shared .gps file and the PNG.
		assertFalse(new File(phone, "20240101_120000_N.gps").exists());
		assertFalse(new File(png).exists());
		assertFalse(names(list).contains(NR));

		tap(list, NF, true);
		answer(list, openStarted(list), R.id.youtube_share_button);
		Intent youtube = shadowOf(list).getNextStartedActivity();
		assertEquals(YoutubeAct.class.getName(), youtube.getComponent().getClassName());
		assertEquals(phone + "/" + NF, youtube.getStringExtra("file_name"));
		// The size equals NF's name length, because make writes each name as the file's content.
		assertEquals(NF.length(), youtube.getLongExtra("file_size", -1));
	}

	@Test
	public void backsUpACardRecordingToThePhoneAskingBeforeItOverwrites() throws Exception {
		// A card recording with its .gps file.
		make(cardVideo, "20240103_100000_PF.mp4", "20240103_100000_P.gps");
		LocalListViewerAct list = start(1);
		assertEquals("/" + list.getString(R.string.external_storage_text), text(list, R.id.path_text));
		tap(list, "20240103_100000_PF.mp4", true);
		answer(list, openStarted(list), R.id.backup_button);
		// The wait ends on the .gps file, and the checks below confirm the recording arrived too.
		waitFor(() -> new File(phone, "20240103_100000_P.gps").exists());
		assertTrue(new File(phone, "20240103_100000_PF.mp4").exists());
		// A backup keeps the card's copy.
		assertTrue(new File(cardVideo, "20240103_100000_PF.mp4").exists());

		new File(phone, "20240103_100000_PF.mp4").delete();
		// The recording is put back on the phone, so the next backup meets an existing file and
		// asks first.
		make(phone, "20240103_100000_PF.mp4");
		tap(list, "20240103_100000_PF.mp4", true);
		answer(list, openStarted(list), R.id.backup_button);
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(list.getString(R.string.do_you_want_to_overwrite), shadowOf(ask).getMessage().toString());
		// The positive button lets the overwrite go ahead.
		ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		waitFor(() -> new File(phone, "20240103_100000_PF.mp4").length() == "20240103_100000_PF.mp4".length());
	}

	@Test
	public void makesANewFolderAndKeepsTheFilter() throws Exception {
		LocalListViewerAct list = start(0);
		click(list, R.id.newfolder_button);
		// The new-folder button starts a name screen, whose OK result creates the folder.
		Activity name = openStarted(list);
		((EditText) name.findViewById(R.id.text_edit)).setText("trip");
		answer(list, name, R.id.ok_button);
		assertTrue(new File(phone, "trip").isDirectory());

		click(list, R.id.filter_button);
		Activity filter = openStarted(list);
		((CheckBox) filter.findViewById(R.id.checkbox_e)).setChecked(false);
		((CheckBox) filter.findViewById(R.id.checkbox_etc)).setChecked(false);
		answer(list, filter, R.id.filter_ok_button);
		// With the filter at 1 | 4, EF and the .gps and .3gf files drop out, and the new folder
		// trip is listed before old.
		assertEquals(Arrays.asList("trip", "old", NF, NR), names(list));
		StorageManager storage = new StorageManager();
		// A fresh StorageManager reads back the filter the filter screen saved.
		storage.CreateStorageManager(app);
		assertEquals(1 | 4, storage.GetFilterAttribute());
	}

	@Test
	public void multiModeDeletesOrBacksUpTheSelectedFiles() throws Exception {
		LocalListViewerAct list = start(0);
		click(list, R.id.multi_button);
		click(list, R.id.multi_delete_button);
		// Deleting with nothing selected only shows the multi_select_message dialog.
		assertEquals(list.getString(R.string.multi_select_message), message());
		tap(list, NF, false);
		tap(list, EF, false);
		// Tapping a folder in multi mode does not select it.
		tap(list, "old", false);
		click(list, R.id.multi_delete_button);
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		// NF and EF are gone, along with the .gps and .3gf files that shared NF's prefix.
		assertEquals("the folder stays unselected", Arrays.asList("old", NR), names(list));

		make(cardVideo, "20240103_100000_PF.mp4", "20240103_100000_PR.mp4");
		list = start(1);
		click(list, R.id.multi_button);
		click(list, R.id.multi_select_all_button);
		// Select-all followed by cut moves both card recordings to the phone and removes them from
		// the card.
		click(list, R.id.multi_cut_button);
		waitFor(() -> new File(phone, "20240103_100000_PR.mp4").exists() && !new File(cardVideo, "20240103_100000_PR.mp4").exists());
		assertFalse(new File(cardVideo, "20240103_100000_PF.mp4").exists());
	}

	@Test
	public void configOpensTheCardModelsSettingsAfterTheVersionCheck() throws Exception {
		LocalListViewerAct list = start(1);
		click(list, R.id.config_button);
		// With no version.bin, conf_file_error is shown.
		assertEquals(list.getString(R.string.conf_file_error), message());

		write(cardRoot + "/Config/version.bin", "[firmware]\nmodel=400\nlanguage=English\n[config]\nversion=2.000\n");
		click(list, R.id.config_button);
		// This model and version are refused with low_app_version_error.
		assertEquals(list.getString(R.string.low_app_version_error), message());

		write(cardRoot + "/Config/version.bin", "[firmware]\nmodel=380G\nlanguage=English\n[config]\nversion=1.010\n");
		click(list, R.id.config_button);
		// A 380G model opens Configuration380GAct.
		assertEquals("a 380 keeps its settings in config.ini", comb.BBClient.Configuration.Configuration380GAct.class.getName(),
				shadowOf(list).getNextStartedActivity().getComponent().getClassName());

		write(cardRoot + "/Config/version.bin", "[firmware]\nmodel=750LW\nlanguage=English\n[config]\nversion=1.061\n");
		click(list, R.id.config_button);
		Intent settings = shadowOf(list).getNextStartedActivity();
		assertEquals(comb.BBClient.Configuration.ConfigurationWIFI_750LWActFront.class.getName(), settings.getComponent().getClassName());
		assertEquals(1, settings.getIntExtra("storage", -1));
		assertEquals(cardRoot, settings.getStringExtra("path"));
		// The 750LW screen gets the storage type, the card's root and the mode extra.
		assertEquals(6, settings.getIntExtra("mode", -1));
	}

	@Test
	public void infoShowsTheVersionsOfTheCard() throws Exception {
		LocalListViewerAct list = start(1);
		click(list, R.id.info_button);
		// Without version.bin, the language extra is an empty string.
		assertEquals("no version.bin: no language", "", shadowOf(list).getNextStartedActivity().getStringExtra("language"));
		write(cardRoot + "/Config/version.bin", "[firmware]\nmodel=750LW\nversion=1.003\n[software]\nlanguage=English\n");
		click(list, R.id.info_button);
		Intent info = shadowOf(list).getNextStartedActivity();
		assertEquals(InfoAct.class.getName(), info.getComponent().getClassName());
		assertEquals("1.003", info.getStringExtra("FW_VER"));
		// This version.bin has no [config] section, so the config version comes out as "0.000".
		assertEquals("0.000", info.getStringExtra("CONFIG_VER"));
		assertEquals("750LW", info.getStringExtra("model"));
		// Here the language is read from the [software] section.
		assertEquals("English", info.getStringExtra("language"));
	}

	private LocalListViewerAct start(int storage_type) {
		Intent i = new Intent(app, LocalListViewerAct.class);
		i.putExtra("storage_type", storage_type);
		// Each start gets a new FileManager.
		i.putExtra("LocalFileManager", new FileManager());
		return Robolectric.buildActivity(LocalListViewerAct.class, i).setup().get();
	}

	/** Builds the screen that act started last, with the Intent it was given. */
	private Activity openStarted(Activity act) throws Exception {
		started = shadowOf(act).getNextStartedActivity();
		// The class is looked up from the started Intent, so any screen the list opens can be
		// built.
		Class<? extends Activity> screen = Class.forName(started.getComponent().getClassName()).asSubclass(Activity.class);
		return Robolectric.buildActivity(screen, started).setup().get();
	}

	/** Clicks the screen's button and hands its answer back to act. */
	private void answer(Activity act, Activity screen, int button_id) {
		click(screen, button_id);
		// The screen's own result code and Intent are delivered to the list under the saved
		// Intent.
		shadowOf(act).receiveResult(started, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
	}

	/**
	 * The adapter's items are the row names as Strings, in row order.
	 */
	private static List<String> names(Activity act) {
		ListView list = (ListView) act.findViewById(R.id.file_list);
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < list.getAdapter().getCount(); i++)
			names.add((String) list.getAdapter().getItem(i));
		return names;
	}

	private static android.view.View row(Activity act, String name) {
		ListView list = (ListView) act.findViewById(R.id.file_list);
		// A new row view is built each time (a null convertView), from the row's position in
		// names.
		return list.getAdapter().getView(names(act).indexOf(name), null, list);
	}

	private static void tap(Activity act, String name, boolean long_click) {
		ListView list = (ListView) act.findViewById(R.id.file_list);
		// The row's position is passed as both the position and the id.
		int i = names(act).indexOf(name);
		if (long_click)
			list.getOnItemLongClickListener().onItemLongClick(list, row(act, name), i, i);
		else
			list.performItemClick(row(act, name), i, i);
	}

	private static TextView label(Activity act, String name) {
		return (TextView) row(act, name).findViewById(R.id.label);
	}

	private static Drawable icon(Activity act, String name) {
		return ((ImageView) row(act, name).findViewById(R.id.icon)).getDrawable();
	}

	private static boolean isThumbnail(Drawable icon) {
		// Only a bitmap 7 pixels wide, which the thumbnail test writes, counts as a thumbnail.
		return icon instanceof BitmapDrawable && ((BitmapDrawable) icon).getBitmap().getWidth() == 7;
	}

	private static void click(Activity act, int id) {
		act.findViewById(id).performClick();
	}

	private static String text(Activity act, int id) {
		return ((TextView) act.findViewById(id)).getText().toString();
	}

	private static String message() {
		return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
	}

	private static void assertAnswer(Activity act, int result_code, String process) {
		// Checks that the list finished, with this result code and this "process" extra.
		assertTrue(act.isFinishing());
		assertEquals(result_code, shadowOf(act).getResultCode());
		assertEquals(process, shadowOf(act).getResultIntent().getStringExtra("process"));
	}

	/** File operations run on their own thread and report through the main looper. */
	private static void waitFor(BooleanSupplier done) throws InterruptedException {
		// Up to 100 rounds of 50 ms, about 5 s, idling the main looper each time so that posted
		// results run.
		for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
			Thread.sleep(50);
			ShadowLooper.idleMainLooper();
		}
		// If the condition never held, the test fails here.
		assertTrue(done.getAsBoolean());
	}

	private static void make(String dir, String... names) throws Exception {
		new File(dir).mkdirs();
		for (String name : names)
			write(dir + "/" + name, name);
	}

	private static void write(String path, String text) throws Exception {
		// Parent folders are made first, so any path can be written.
		new File(path).getParentFile().mkdirs();
		Files.write(new File(path).toPath(), text.getBytes("UTF-8"));
	}
}
