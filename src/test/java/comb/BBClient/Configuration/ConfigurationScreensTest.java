package comb.BBClient.Configuration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.widget.SeekBar;

import comb.BBClient.R;
import comb.BBClient.glob_application;
import comb.android.etc.INIFile;

import java.io.File;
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
	static final String INI = "[Tab1]\nTimeZone=10\nImageSetting=3\nPROFILETYPE=0\nBrightness=2\nNormalRecord=0\n"
			+ "VoiceRecord=0\nDateDisplay=1\nSpeedUnit=1\nNormalRecordTime=1\nEventRecordTime=2\nStorageSetting=1\n"
			+ "StorageRate=5\nAutoParking=0\n[Tab2]\nNORMALSENSOR1=10\nNORMALSENSOR2=20\nNORMALSENSOR3=30\n"
			+ "PARKINGSENSOR1=40\nPARKINGSENSOR2=50\nPARKINGSENSOR3=60\nMOTIONSENSOR=70\n[Tab3]\nLED1=1\nLED2=1\n"
			+ "NORMALCOLOR=1\nPARKINGCOLOR=2\nSTARTVOICE=1\nNORMALSTARTVOICE=1\nEVENTSTARTVOICE=0\n"
			+ "CHANGERECORDMODEVOICE=1\nPARKINGMODEVOICE=0\nENDVOICE=1\nVOLUME=80\nAVOUT=1\n";

	/** A card root holding Config/NAME with the given bytes. */
	static File card(String name, byte[] data) throws Exception {
		File root = Files.createTempDirectory(RuntimeEnvironment.getApplication().getCacheDir().toPath(), "card").toFile();
		new File(root, "Config").mkdirs();
		Files.write(new File(root, "Config/" + name).toPath(), data);
		return root;
	}

	static <T extends PreferenceActivity> T open(Class<T> screen, File root, int mode) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen)
				.putExtra("path", root.getPath()).putExtra("mode", mode);
		return Robolectric.buildActivity(screen, intent).setup().get();
	}

	static Preference click(PreferenceActivity screen, String key) {
		Preference p = screen.findPreference(key);
		p.performClick(screen.getPreferenceScreen());
		ShadowLooper.idleMainLooper();
		return p;
	}

	static void pick(PreferenceActivity screen, String key, int index) {
		click(screen, key);
		ShadowAlertDialog dialog = Shadow.extract(ShadowAlertDialog.getLatestAlertDialog());
		dialog.clickOnItem(index);
		ShadowLooper.idleMainLooper();
	}

	static void slide(PreferenceActivity screen, String key, int progress) {
		click(screen, key);
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		((SeekBar) dialog.findViewById(R.id.seek_bar)).setProgress(progress);
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
	}

	@Test
	public void screen380WritesListCheckBoxAndSeekBarToConfigIni() throws Exception {
		File root = card("config.ini", INI.getBytes());
		Configuration380Act screen = open(Configuration380Act.class, root, 4);
		assertEquals("Time zone 11", screen.findPreference("TimeZone").getSummary());
		pick(screen, "TimeZone", 5);
		click(screen, "NormalRecord");
		slide(screen, "NORMALSENSOR1", 55);
		INIFile ini = new INIFile(root + "/Config/config.ini");
		assertEquals("5", ini.getStringProperty("Tab1", "TimeZone"));
		assertEquals("1", ini.getStringProperty("Tab1", "NormalRecord"));
		assertEquals("55", ini.getStringProperty("Tab2", "NORMALSENSOR1"));
		assertEquals("Time zone 6", screen.findPreference("TimeZone").getSummary());
		assertEquals("55", screen.findPreference("NORMALSENSOR1").getSummary());
	}
}
