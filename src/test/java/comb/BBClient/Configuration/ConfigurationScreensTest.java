/*
 * Robolectric tests that open each configuration PreferenceActivity on a temporary card directory,
 * work its preferences through their dialogs and read back the file written under Config. card
 * builds the directory and open starts the screen with path and mode extras. click, pick and slide
 * each act on one preference and then run the main looper, so posted work is done before anything
 * is asserted. The text-file screens share the INI values and changeOneOfEachKind. The 300 screen
 * reads the 240-byte little-endian config.bin made by bin. An out-of-range value or an absent file
 * must finish the screen with the conf_file_error toast.
 */
package comb.BBClient.Configuration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.preference.PreferenceActivity;
import android.widget.SeekBar;

import comb.BBClient.HostApplication;
import comb.BBClient.R;
import comb.BBClient.glob_application;
import comb.android.etc.INIFile;

import java.io.File;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ConfigurationScreensTest {
	/**
	 * Starting values for the three groups. The tests change TimeZone, NormalRecord and
	 * NORMALSENSOR1, and replace AVOUT=1 with AVOUT=2 for the out-of-range case.
	 */
	static final String INI = "[Tab1]\nTimeZone=10\nImageSetting=3\nPROFILETYPE=0\nBrightness=2\nNormalRecord=0\n"
			+ "VoiceRecord=0\nDateDisplay=1\nSpeedUnit=1\nNormalRecordTime=1\nEventRecordTime=2\nStorageSetting=1\n"
			+ "StorageRate=5\nAutoParking=0\n[Tab2]\nNORMALSENSOR1=10\nNORMALSENSOR2=20\nNORMALSENSOR3=30\n"
			+ "PARKINGSENSOR1=40\nPARKINGSENSOR2=50\nPARKINGSENSOR3=60\nMOTIONSENSOR=70\n[Tab3]\nLED1=1\nLED2=1\n"
			+ "NORMALCOLOR=1\nPARKINGCOLOR=2\nSTARTVOICE=1\nNORMALSTARTVOICE=1\nEVENTSTARTVOICE=0\n"
			+ "CHANGERECORDMODEVOICE=1\nPARKINGMODEVOICE=0\nENDVOICE=1\nVOLUME=80\nAVOUT=1\n";

	/** A card root holding Config/NAME with the given bytes. */
	static File card(String name, byte[] data) throws Exception {
		// Each call makes a new directory under the app's cache dir, so no two screens share a
		// file.
		File root = Files.createTempDirectory(RuntimeEnvironment.getApplication().getCacheDir().toPath(), "card").toFile();
		new File(root, "Config").mkdirs();
		Files.write(new File(root, "Config/" + name).toPath(), data);
		return root;
	}

	static <T extends PreferenceActivity> T open(Class<T> screen, File root, int mode) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen)
				.putExtra("path", root.getPath()).putExtra("mode", mode);
		// setup runs the activity through create, start and resume, so its preferences are already
		// loaded from the file when the test reads them.
		return Robolectric.buildActivity(screen, intent).setup().get();
	}

	static void click(PreferenceActivity screen, String key) {
		screen.findPreference(key).performClick(screen.getPreferenceScreen());
		// Runs whatever the click posted to the main looper before the caller checks any result.
		ShadowLooper.idleMainLooper();
	}

	static void pick(PreferenceActivity screen, String key, int index) {
		click(screen, key);
		// The list dialog is the latest AlertDialog the click showed. clickOnItem chooses by
		// position, not by stored value.
		ShadowAlertDialog dialog = Shadow.extract(ShadowAlertDialog.getLatestAlertDialog());
		dialog.clickOnItem(index);
		ShadowLooper.idleMainLooper();
	}

	static void slide(PreferenceActivity screen, String key, int progress) {
		click(screen, key);
		// The seek bar's dialog is taken as the latest dialog. Its seek_bar is moved and then
		// confirmed with the positive button.
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		((SeekBar) dialog.findViewById(R.id.seek_bar)).setProgress(progress);
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
	}

	/** Changes a list, a check box and a seek bar, and reads config.ini back. */
	static void changeOneOfEachKind(Class<? extends PreferenceActivity> cls, int mode) throws Exception {
		File root = card("config.ini", INI.getBytes());
		PreferenceActivity screen = open(cls, root, mode);
		// Summaries show the entry label, not the stored value. TimeZone=10 reads "Time zone 11",
		// and picking index 5 below stores "5" and reads "Time zone 6".
		assertEquals("Time zone 11", screen.findPreference("TimeZone").getSummary());
		assertEquals("Enabled", screen.findPreference("NormalRecord").getSummary());
		assertEquals("10", screen.findPreference("NORMALSENSOR1").getSummary());
		pick(screen, "TimeZone", 5);
		// The check box turns NormalRecord from 0, shown as "Enabled", into 1, shown as
		// "Disabled".
		click(screen, "NormalRecord");
		slide(screen, "NORMALSENSOR1", 55);
		// Reads the file from disk, so these checks prove that each change was written through and
		// not only held by the screen.
		INIFile ini = new INIFile(root + "/Config/config.ini");
		assertEquals("5", ini.getStringProperty("Tab1", "TimeZone"));
		assertEquals("1", ini.getStringProperty("Tab1", "NormalRecord"));
		assertEquals("55", ini.getStringProperty("Tab2", "NORMALSENSOR1"));
		assertEquals("Time zone 6", screen.findPreference("TimeZone").getSummary());
		assertEquals("Disabled", screen.findPreference("NormalRecord").getSummary());
		assertEquals("55", screen.findPreference("NORMALSENSOR1").getSummary());
	}

	@Test
	public void screen380WritesEachKindOfSettingToConfigIni() throws Exception {
		changeOneOfEachKind(Configuration380Act.class, 4);
	}

	@Test
	public void screen380GWritesEachKindOfSettingToConfigIni() throws Exception {
		changeOneOfEachKind(Configuration380GAct.class, 4);
	}

	@Test
	public void screen380GTWritesEachKindOfSettingToConfigIni() throws Exception {
		changeOneOfEachKind(Configuration380GTAct.class, 4);
	}

	@Test
	public void screen400IIWritesEachKindOfSettingToConfigIni() throws Exception {
		changeOneOfEachKind(Configuration400IIAct.class, 4);
	}

	@Test
	public void screen400WithBothPartsWritesEachKindOfSettingToConfigIni() throws Exception {
		// This screen is opened with mode 6 where the others use 4, and the same three changes are
		// expected in config.ini.
		changeOneOfEachKind(Configuration400Act.class, 6);
	}

	@Test
	public void screen400AppPartWritesProg2IniAndAppliesTheRotation() throws Exception {
		// Opened with mode 2, these preferences are written to prog2.ini in the app's files dir
		// under APP, not to the card.
		Configuration400Act screen = open(Configuration400Act.class, card("config.ini", INI.getBytes()), 2);
		assertEquals("Vertical", screen.findPreference("AutoRotationList").getSummary());
		// The player preference's key is HostApplication.CAMERA_NAME followed by "Player".
		click(screen, HostApplication.CAMERA_NAME + "Player");
		click(screen, "WIFISignalChecker");
		pick(screen, "AutoRotationList", 1);
		INIFile prog2 = new INIFile("/data/data/comb.BBClient/files/prog2.ini");
		assertEquals("1", prog2.getStringProperty("APP", "USEPLAYER"));
		assertEquals("1", prog2.getStringProperty("APP", "WIFISIGNALCHECKER"));
		assertEquals("1", prog2.getStringProperty("APP", "AUTOROTATIONCHECKER"));
		// Picking index 1 must both set the application's rotation to horizontal and ask for
		// landscape on this screen.
		assertEquals(glob_application.ROTATION_HORIZONTAL, ((glob_application) screen.getApplication()).isAutoRotation());
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, screen.getRequestedOrientation());
	}

	/** config.bin of 240 bytes: 16 ints, 16 flag bytes, 4 ints, serial and name. */
	static ByteBuffer bin() {
		// Ints at offsets 0, 4 and 8 are the StorageRate parts shown as E, N and P. The int at 32
		// is NORMALSENSOR1, the int at 56 is TimeZone and byte 75 is NormalRecord. The values at
		// 80, 84 and 239 are not driven by any pick.
		ByteBuffer b = ByteBuffer.allocate(240).order(ByteOrder.LITTLE_ENDIAN);
		b.putInt(0, 50).putInt(4, 30).putInt(8, 20).putInt(32, 10).putInt(56, 10).putInt(80, 2).putInt(84, 3);
		b.put(75, (byte) 1).put(239, (byte) 7);
		return b;
	}

	@Test
	public void screen300WritesEachKindOfSettingToConfigBin() throws Exception {
		File root = card("config.bin", bin().array());
		Configuration300Act screen = open(Configuration300Act.class, root, 0);
		assertEquals("Time zone 11", screen.findPreference("TimeZone").getSummary());
		assertEquals("N:30 E:50 P:20", screen.findPreference("StorageRate").getSummary());
		assertEquals("Disabled", screen.findPreference("NormalRecord").getSummary());
		pick(screen, "TimeZone", 5);
		pick(screen, "StorageRate", 6);
		click(screen, "NormalRecord");
		slide(screen, "NORMALSENSOR1", 55);
		// The file must still be exactly 240 bytes after every write.
		ByteBuffer b = ByteBuffer.wrap(Files.readAllBytes(new File(root, "Config/config.bin").toPath())).order(ByteOrder.LITTLE_ENDIAN);
		assertEquals(240, b.capacity());
		assertEquals(5, b.getInt(56));
		// Picking StorageRate index 6 turns E:50 N:30 P:20 into E:40 N:30 P:30.
		assertEquals(40, b.getInt(0));
		assertEquals(30, b.getInt(4));
		assertEquals(30, b.getInt(8));
		// Here the stored 1 showed "Disabled" and the click clears it to 0.
		assertEquals(0, b.get(75));
		assertEquals(55, b.getInt(32));
		// Offsets 84 and 239 are not touched by any step, so these checks show that each write
		// keeps the bytes it does not set.
		assertEquals(3, b.getInt(84));
		assertEquals(7, b.get(239));
		assertEquals("N:30 E:40 P:30", screen.findPreference("StorageRate").getSummary());
	}

	@Test
	public void valueOutOfRangeEndsInTheErrorToast() throws Exception {
		File ini = card("config.ini", INI.replace("AVOUT=1", "AVOUT=2").getBytes());
		Class<?>[] screens = {Configuration380Act.class, Configuration380GAct.class, Configuration380GTAct.class,
				Configuration400Act.class, Configuration400IIAct.class, Configuration300Act.class};
		for (Class<?> cls : screens) {
			// The 300 screen reads config.bin, so it gets its own card with 4 at offset 84. The
			// others share the one INI card with AVOUT=2.
			File root = cls == Configuration300Act.class ? card("config.bin", bin().putInt(84, 4).array()) : ini;
			PreferenceActivity screen = open((Class<PreferenceActivity>) cls, root, 4);
			// The screen already finishes during setup.
			assertTrue(cls.getSimpleName(), screen.isFinishing());
			assertEquals(screen.getString(R.string.conf_file_error), ShadowToast.getTextOfLatestToast());
			// Cleared so the next screen's check cannot pass on this screen's toast.
			ShadowToast.reset();
		}
	}

	@Test
	public void aCardWithoutConfigIniEndsInTheErrorToast() throws Exception {
		// The card holds only Config/version.bin, so each text-file screen finds no config.ini.
		File root = card("version.bin", "[firmware]\nmodel=380\n".getBytes());
		Class<?>[] screens = {Configuration380Act.class, Configuration380GAct.class, Configuration380GTAct.class,
				Configuration400Act.class, Configuration400IIAct.class};
		for (Class<?> cls : screens) {
			PreferenceActivity screen = open((Class<PreferenceActivity>) cls, root, 4);
			assertTrue(cls.getSimpleName(), screen.isFinishing());
			assertEquals(screen.getString(R.string.conf_file_error), ShadowToast.getTextOfLatestToast());
			ShadowToast.reset();
		}
	}
}
