/*
 * Runs ProfileActivity against a VendorStandIn service that keeps its profiles in a temporary
 * folder. form() gets past the front page and the terms dialog. send() fills the name, telephone,
 * passcode and repeated passcode fields, presses a button and returns the toast that answers.
 * profile() reads the file the service keeps for telephone 0101234: the passcode, then the name.
 */
package comb.android.apps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.EditText;

import comb.android.R;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import standin.VendorStandIn;

@RunWith(RobolectricTestRunner.class)
public class ProfileActivityTest {
	@Rule
	public TemporaryFolder data = new TemporaryFolder();
	private VendorStandIn vendor;

	@Before
	public void startVendor() throws Exception {
		// The temporary folder's root is the service's storage, and profile() reads it there.
		vendor = new VendorStandIn(VendorStandIn.ADDRESS, 80, data.getRoot()).start();
	}

	@After
	public void stopVendor() {
		vendor.stop();
	}

	/** The form, after the front page and agreeing to the terms. */
	private static ProfileActivity form() {
		ProfileActivity act = Robolectric.buildActivity(ProfileActivity.class).setup().get();
		// Tapping the front page opens the terms dialog, whose positive button agrees to them.
		act.findViewById(R.id.intro_vertical_layout).performClick();
		((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		return act;
	}

	/** Fills the form, presses the button and gives the toast that answers. */
	private static String send(ProfileActivity act, int button, String... fields) throws Exception {
		int[] ids = { R.id.text_name_edit, R.id.text_tel_edit, R.id.text_passcode_edit, R.id.text_passcode_edit2 };
		for (int i = 0; i < ids.length; i++)
			((EditText) act.findViewById(ids[i])).setText(fields[i]);
		// Counting toasts before the click makes the loop wait for a new one: up to 300 × 20 ms =
		// 6 s. If no new toast comes, the previous toast's text is returned and the assertion
		// fails.
		int shown = ShadowToast.shownToastCount();
		act.findViewById(button).performClick();
		for (int i = 0; i < 300 && ShadowToast.shownToastCount() == shown; i++) {
			Thread.sleep(20);
			ShadowLooper.idleMainLooper();
		}
		return ShadowToast.getTextOfLatestToast();
	}

	private String profile() throws Exception {
		return new String(Files.readAllBytes(new File(data.getRoot(), "profiles/0101234").toPath()), StandardCharsets.UTF_8);
	}

	@Test
	public void uploadsAfterTheChecksThenChangesOnlyWithThePasscode() throws Exception {
		ProfileActivity act = form();
		// Checks run in this order: empty telephone, empty passcode, then passcodes that differ.
		// Only the fourth try reaches the service.
		assertEquals(act.getString(R.string.telephone_field_empty), send(act, R.id.ok_button, "Kim", "", "1111", "1111"));
		assertEquals(act.getString(R.string.pass_field_empty), send(act, R.id.ok_button, "Kim", "0101234", "", ""));
		assertEquals(act.getString(R.string.invalid_passcode), send(act, R.id.ok_button, "Kim", "0101234", "1111", "2222"));
		assertEquals(act.getString(R.string.upload_success), send(act, R.id.ok_button, "Kim", "0101234", "1111", "1111"));
		assertTrue(act.isFinishing());
		assertEquals("1111\nKim\n", profile());

		act = form();
		// A second registration for the same number is refused. The fix button needs the stored
		// passcode: 9999 fails and 1111 replaces the name.
		assertEquals(act.getString(R.string.no_permission), send(act, R.id.ok_button, "Lee", "0101234", "1111", "1111"));
		assertEquals(act.getString(R.string.auth_fail), send(act, R.id.fix_button, "Lee", "0101234", "9999", "9999"));
		assertEquals(act.getString(R.string.fix_success), send(act, R.id.fix_button, "Lee", "0101234", "1111", "1111"));
		assertEquals("1111\nLee\n", profile());
	}
}
