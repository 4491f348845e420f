/*
 * Opens PopUpAct with the phone's network country set through the TelephonyManager shadow, then
 * presses its buttons. Cancel closes the pop-up, and FAQ opens the support page in a viewer. On
 * the camera's Wi-Fi, FAQ is refused with a dialog whose OK closes the pop-up. The call layout
 * appears only on a "kr" network, where the call button starts ACTION_CALL with a tel Uri.
 */
package comb.BBClient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowWifiInfo;

/** The A/S pop-up that the home screen's A/S button opens. */
@RunWith(RobolectricTestRunner.class)
public class PopUpActTest {
	final Context app = RuntimeEnvironment.getApplication();

	PopUpAct open(String networkCountry) {
		// The country must be set before the Activity is built, because the call button's
		// visibility is already checked right after setup.
		shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setNetworkCountryIso(networkCountry);
		return Robolectric.buildActivity(PopUpAct.class).setup().get();
	}

	@Test
	public void cancelCloses() {
		PopUpAct act = open("us");
		act.findViewById(R.id.as_cancel_button).performClick();
		assertTrue(act.isFinishing());
	}

	@Test
	public void faqOpensTheVendorsPage() {
		PopUpAct act = open("us");
		act.findViewById(R.id.faq_link_button).performClick();
		Intent page = shadowOf(act).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, page.getAction());
		assertEquals("http://www.dashcam-vendor.example/support/faq/", page.getDataString());
	}

	@Test
	public void faqIsRefusedOnTheCamerasNetwork() {
		WifiInfo info = ShadowWifiInfo.newInstance();
		// This SSID and BSSID make the phone look joined to the camera's network.
		shadowOf(info).setSSID("Cam1");
		shadowOf(info).setBSSID("00:25:42:00:00:02");
		shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(info);
		PopUpAct act = open("us");
		act.findViewById(R.id.faq_link_button).performClick();

		AlertDialog refusal = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(act.getString(R.string.only_mobile_network_function), shadowOf(refusal).getMessage().toString());
		// No page was started, only the dialog was shown.
		assertNull(shadowOf(act).getNextStartedActivity());
		refusal.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Idling lets the dialog's click handler run before the finish check.
		ShadowLooper.idleMainLooper();
		assertTrue(act.isFinishing());
	}

	@Test
	public void callButtonOnlyWhereTheNetworkIsKorean() {
		PopUpAct abroad = open("us");
		assertEquals(View.GONE, abroad.findViewById(R.id.cs_call_layout).getVisibility());
		// Outside Korea, the call button is both hidden and disabled.
		assertFalse(abroad.findViewById(R.id.cs_call_button).isEnabled());

		PopUpAct korea = open("kr");
		assertEquals(View.VISIBLE, korea.findViewById(R.id.cs_call_layout).getVisibility());
		korea.findViewById(R.id.cs_call_button).performClick();
		Intent call = shadowOf(korea).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel", call.getData().getScheme());
	}
}
