/*
 * Tests the screen that picks a firmware model and language before a download or install. menu()
 * fills a FirmwareModelManager with two models, puts it and one path extra in an intent, and sends
 * that intent through a Parcel so the manager is written and read back as between activities, then
 * starts the screen. Each test reads or sets the two spinners, clicks ok or cancel, and checks the
 * result code and the result intent's upgrade_model, upgrade_language and upgrade_path extras.
 */
package comb.BBClient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Parcel;
import android.view.KeyEvent;
import android.widget.Spinner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/** The model and language choice that the SD card screen starts before a firmware download or install. */
@RunWith(RobolectricTestRunner.class)
public class FirmwareMenuTest {
	/**
	 * Two paths the screen must hand back unchanged as upgrade_path: one under the app's files
	 * folder for a download, one on the SD card for an install.
	 */
	static final String DOWNLOAD = "/data/data/comb.BBClient/files/tmp.dat", CARD = "/mnt/sdcard/card";

	/** Started as StorageActivity starts it, the models going through a parcel as between screens. */
	static Activity menu(String pathExtra, String path) {
		FirmwareModelManager models = new FirmwareModelManager();
		models.add_supported_model(model("650GW", "English", "Korea"));
		models.add_supported_model(model("750LW", "English", "Japan"));
		Intent i = new Intent(RuntimeEnvironment.getApplication(), FirmwareMenu.class).putExtra(pathExtra, path)
				.putExtra("FirmwareModelManager", models);
		// The intent is written to a Parcel and read back, so the screen gets a manager rebuilt
		// from its parcelled form and not the object built here.
		Parcel p = Parcel.obtain();
		i.writeToParcel(p, 0);
		// Rewinds the parcel so createFromParcel reads from the start of what was written.
		p.setDataPosition(0);
		Intent sent = Intent.CREATOR.createFromParcel(p);
		// The rebuilt intent's extras are read with this class loader, which is needed to turn the
		// FirmwareModelManager extra back into that class.
		sent.setExtrasClassLoader(FirmwareModelManager.class.getClassLoader());
		// setup() runs create, start and resume, so both spinners are filled before the test reads
		// them.
		return Robolectric.buildActivity(FirmwareMenu.class, sent).setup().get();
	}

	/**
	 * Languages are added in the order given, and the tests expect them in that order in the
	 * language spinner, for example English then Korea for 650GW.
	 */
	static FirmwareModelManager.SupportedModel model(String name, String... languages) {
		FirmwareModelManager.SupportedModel m = new FirmwareModelManager.SupportedModel();
		m.model_name = name;
		m.language_array.addAll(Arrays.asList(languages));
		return m;
	}

	/**
	 * Collects every entry of the spinner's adapter, in position order, so whole lists can be
	 * compared.
	 */
	static List<Object> items(Spinner s) {
		List<Object> l = new ArrayList<Object>();
		for (int i = 0; i < s.getCount(); i++)
			l.add(s.getItemAtPosition(i));
		return l;
	}

	@Test
	public void pickingAModelRefillsItsLanguagesAndOkAnswersTheChoiceWithTheDownloadPath() {
		Activity act = menu("download_path", DOWNLOAD);
		Spinner model = (Spinner) act.findViewById(R.id.model_spinner), language = (Spinner) act.findViewById(R.id.language_spinner);
		// The spinner shows each model as DR plus its name plus -2CH, while the answer carries
		// only the bare name, such as 750LW.
		assertEquals(Arrays.asList("DR650GW-2CH", "DR750LW-2CH"), items(model));
		assertEquals(Arrays.asList("English", "Korea"), items(language));

		model.setSelection(1);
		// Runs what the selection posted to the main looper; the language list is refilled only
		// after this.
		ShadowLooper.idleMainLooper();
		assertEquals(Arrays.asList("English", "Japan"), items(language));
		language.setSelection(1);
		act.findViewById(R.id.model_choice_ok_button).performClick();

		assertEquals(FirmwareMenu.RESULT_OK, shadowOf(act).getResultCode());
		Intent answer = shadowOf(act).getResultIntent();
		assertEquals("750LW", answer.getStringExtra("upgrade_model"));
		assertEquals("Japan", answer.getStringExtra("upgrade_language"));
		assertEquals(DOWNLOAD, answer.getStringExtra("upgrade_path"));
	}

	@Test
	public void backIsIgnoredAndOkAnswersTheFirstModelWithTheInstallPath() {
		Activity act = menu("install_path", CARD);
		act.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		// Back is ignored, so the screen keeps running and an answer can still be given with ok.
		assertFalse(act.isFinishing());

		// No selection was made, so ok answers the first model and its first language.
		act.findViewById(R.id.model_choice_ok_button).performClick();
		Intent answer = shadowOf(act).getResultIntent();
		assertEquals(FirmwareMenu.RESULT_OK, shadowOf(act).getResultCode());
		assertEquals("650GW", answer.getStringExtra("upgrade_model"));
		assertEquals("English", answer.getStringExtra("upgrade_language"));
		assertEquals(CARD, answer.getStringExtra("upgrade_path"));
	}

	@Test
	public void cancelAnswers1001WithoutAChoice() {
		Activity act = menu("install_path", CARD);
		act.findViewById(R.id.model_choice_cancel_button).performClick();
		assertEquals(FirmwareMenu.RESULT_CANCEL, shadowOf(act).getResultCode());
		// The result intent exists but carries no chosen model.
		assertNull(shadowOf(act).getResultIntent().getStringExtra("upgrade_model"));
	}
}
