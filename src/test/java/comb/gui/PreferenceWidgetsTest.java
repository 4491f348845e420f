/*
 * Tests the custom preference widgets on an empty PreferenceScreen hosted by Configuration380Act.
 * open() adds a widget and taps it as the screen would. The button and item helpers click, then
 * idle the main looper so the dialog's handlers run. The record listener accepts every change and
 * keeps its value in changes, so a test can check what was reported, in order, with toString.
 */
package comb.gui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceScreen;
import android.widget.EditText;
import android.widget.SeekBar;

import comb.BBClient.Configuration.Configuration380Act;
import comb.BBClient.R;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class PreferenceWidgetsTest {
	PreferenceActivity host;
	PreferenceScreen screen;
	final List<Object> changes = new ArrayList<Object>();
	/**
	 * Returning true lets each preference store the new value.
	 */
	final Preference.OnPreferenceChangeListener record = new Preference.OnPreferenceChangeListener() {
		public boolean onPreferenceChange(Preference preference, Object newValue) {
			changes.add(newValue);
			return true;
		}
	};

	@Before
	public void setUp() {
		// A settings screen with no part built (mode 0) hosts the widgets.
		Intent intent = new Intent().putExtra("path", "").putExtra("mode", 0);
		host = Robolectric.buildActivity(Configuration380Act.class, intent).setup().get();
		// Made by the host's PreferenceManager, so added preferences share its SharedPreferences,
		// which the seek-bar test reads.
		screen = host.getPreferenceManager().createPreferenceScreen(host);
		host.setPreferenceScreen(screen);
	}

	/** Adds the widget to the screen and opens its dialog, as a tap on its row does. */
	Dialog open(Preference p) {
		// A widget opened again is already on the screen and is not added twice.
		if (p.getPreferenceManager() == null)
			screen.addPreference(p);
		p.performClick(screen);
		ShadowLooper.idleMainLooper();
		return ShadowDialog.getLatestDialog();
	}

	void press(Dialog dialog, int id) {
		dialog.findViewById(id).performClick();
		ShadowLooper.idleMainLooper();
	}

	void button(AlertDialog dialog, int which) {
		dialog.getButton(which).performClick();
		ShadowLooper.idleMainLooper();
	}

	String latestAlert() {
		ShadowAlertDialog alert = Shadow.extract(ShadowAlertDialog.getLatestAlertDialog());
		// A missing message gives null rather than the string "null".
		return alert.getMessage() == null ? null : alert.getMessage().toString();
	}

	@Test
	public void seekBarPersistsItsValueOnlyOnOk() {
		// With these arguments the bar's progress is the value minus 1: default 3 shows progress
		// 2, and progress 3 saves 4.
		SeekBarPreference bar = new SeekBarPreference(host, 1, 5, 3, null, null);
		bar.setKey("bar");
		AlertDialog dialog = (AlertDialog) open(bar);
		assertEquals(2, ((SeekBar) dialog.findViewById(R.id.seek_bar)).getProgress());
		((SeekBar) dialog.findViewById(R.id.seek_bar)).setProgress(3);
		button(dialog, DialogInterface.BUTTON_POSITIVE);
		assertEquals(4, screen.getSharedPreferences().getInt("bar", 0));

		dialog = (AlertDialog) open(bar);
		((SeekBar) dialog.findViewById(R.id.seek_bar)).setProgress(0);
		// Cancel leaves 4 stored, and reopening shows progress 3 again.
		button(dialog, DialogInterface.BUTTON_NEGATIVE);
		assertEquals(4, screen.getSharedPreferences().getInt("bar", 0));
		assertEquals(3, ((SeekBar) open(bar).findViewById(R.id.seek_bar)).getProgress());
	}

	CustomListPreference list(boolean yesNo) {
		CustomListPreference list = new CustomListPreference(host, false, yesNo);
		list.setKey("list");
		list.setEntries(new String[] {"A", "B", "C"});
		list.setEntryValues(new String[] {"0", "1", "2"});
		list.setOnPreferenceChangeListener(record);
		screen.addPreference(list);
		// setValueIndex does not call the change listener, so changes starts empty.
		list.setValueIndex(0);
		return list;
	}

	void tap(int row) {
		ShadowAlertDialog dialog = Shadow.extract(ShadowAlertDialog.getLatestAlertDialog());
		// clickOnItem takes the row index, 0 for the first entry.
		dialog.clickOnItem(row);
		ShadowLooper.idleMainLooper();
	}

	@Test
	public void customListInImmediateModeReportsAndKeepsTheTappedRow() {
		CustomListPreference list = list(false);
		Dialog dialog = open(list);
		tap(2);
		// Immediate mode reports the tapped value once and closes the dialog.
		assertEquals("[2]", changes.toString());
		assertEquals("2", list.getValue());
		assertFalse(dialog.isShowing());
	}

	@Test
	public void customListInYesNoModeReportsOnYesAndRestoresOnNo() {
		CustomListPreference list = list(true);
		AlertDialog dialog = (AlertDialog) open(list);
		tap(1);
		tap(2);
		// In yes/no mode taps report nothing; No discards them and the value stays "0".
		button(dialog, DialogInterface.BUTTON_NEGATIVE);
		assertEquals("[]", changes.toString());
		assertEquals("0", list.getValue());

		dialog = (AlertDialog) open(list);
		tap(1);
		button(dialog, DialogInterface.BUTTON_POSITIVE);
		assertEquals("[1]", changes.toString());
		assertEquals("1", list.getValue());

		dialog = (AlertDialog) open(list);
		tap(2);
		// No after an earlier Yes keeps the value that was accepted, "1".
		button(dialog, DialogInterface.BUTTON_NEGATIVE);
		assertEquals("1", list.getValue());
	}

	/** Types id and password into the auth dialog and presses Yes; gives the alert shown, if any. */
	String auth(int mode, String id, String password) {
		// Each call uses a new preference with empty auth info. The reset below means any alert
		// found afterwards came from the OK press.
		AuthConfigurationPreference auth = new AuthConfigurationPreference(host, null);
		auth.setAuthMode(mode);
		auth.setAuthInfo("", "");
		auth.setOnPreferenceChangeListener(record);
		Dialog dialog = open(auth);
		((EditText) dialog.findViewById(R.id.wifi_login_editId)).setText(id);
		((EditText) dialog.findViewById(R.id.wifi_login_editPassword)).setText(password);
		ShadowAlertDialog.reset();
		press(dialog, R.id.conf_ok_button);
		return ShadowAlertDialog.getLatestAlertDialog() == null ? null : latestAlert();
	}

	@Test
	public void authDialogChecksLengthsAndCharactersPerMode() {
		// Web mode rejects the four-letter id, the id with a space and the 33-character password;
		// "admin_1" with "se-cret" passes.
		assertEquals(host.getString(R.string.id_is_too_short), auth(AuthConfigurationPreference.WEB_MODE, "abcd", "secret"));
		assertEquals(host.getString(R.string.id_character_is_invalid), auth(AuthConfigurationPreference.WEB_MODE, "ab cd", "secret"));
		assertEquals(host.getString(R.string.pw_is_too_long), auth(AuthConfigurationPreference.WEB_MODE, "admin", "123456789012345678901234567890123"));
		assertNull(auth(AuthConfigurationPreference.WEB_MODE, "admin_1", "se-cret"));
		// AP mode takes an 8-digit password but not a 7-digit one; station mode rejects the
		// four-letter name "home" and a 7-digit password.
		assertEquals(host.getString(R.string.pw_is_wrong), auth(AuthConfigurationPreference.AP_MODE, "", "1234567"));
		assertNull(auth(AuthConfigurationPreference.AP_MODE, "", "12345678"));
		assertEquals(host.getString(R.string.ssid_is_5_limit), auth(AuthConfigurationPreference.STA_MODE, "home", "12345678"));
		assertEquals(host.getString(R.string.pw_is_too_short), auth(AuthConfigurationPreference.STA_MODE, "homenet", "1234567"));
		// Only accepted entries are reported, as id####password, so AP mode's empty id gives
		// "####12345678".
		assertEquals("[admin_1####se-cret, ####12345678]", changes.toString());
	}

	@Test
	public void speedAlertKeepsLimitsInRangeAndReportsModeAndBothValues() {
		SpeedAlertPreference speed = new SpeedAlertPreference(host, "100", "60", SpeedAlertPreference.KM_MODE);
		speed.setOnPreferenceChangeListener(record);
		Dialog dialog = open(speed);
		EditText km = (EditText) dialog.findViewById(R.id.speed_alert_km_editId);
		EditText mile = (EditText) dialog.findViewById(R.id.speed_alert_mph_editId);
		km.setText("300");
		// Input that goes out of range is dropped: 300 leaves the field empty, and appending 9 to
		// 299 keeps 299. The mile field drops 200 in the same way.
		assertEquals("", km.getText().toString());
		km.setText("299");
		km.getText().append("9");
		assertEquals("299", km.getText().toString());
		mile.setText("200");
		assertEquals("", mile.getText().toString());
		mile.setText("199");
		// Choosing miles disables the km field and enables the mile field.
		press(dialog, R.id.speed_alert_mille_value);
		assertFalse(km.isEnabled());
		assertTrue(mile.isEnabled());
		press(dialog, R.id.conf_ok_button);
		// The change is reported as mode####km####mile, here mode 1 after choosing miles.
		assertEquals("[1####299####199]", changes.toString());

		dialog = open(speed);
		press(dialog, R.id.speed_alert_off_value);
		((EditText) dialog.findViewById(R.id.speed_alert_km_editId)).setText("");
		press(dialog, R.id.conf_cencel_button);
		// Cancel discards the change to off and the emptied field, so no new value is reported.
		assertEquals(1, changes.size());
	}
}
