/*
 * Checks UpnpViewAct's list of the phone's own addresses and its discovery search against the
 * CameraSsdp program in the other namespace. onlyInThePhonesNamespace fails the whole class
 * outside the expected namespace. cameraOn launches the responder as a separate java process and
 * reads its MAC from its first output line, and cameraOff stops it after each test. Starting the
 * camera before or after the activity decides which search must list it: the first search, or a
 * later one triggered by choosing the address or by refresh.
 */
package comb.BBClient;

import static comb.BBClient.WifiJoinTest.dialogSaying;
import static comb.BBClient.WifiJoinTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.ArrayList;
import java.util.Collections;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * UpnpViewAct searches the network of the phone's own addresses, so it runs only in the network
 * namespaces of .ci/netns (pom.xml's netns execution): the phone at 10.231.0.1, the camera's
 * discovery answer (standin.CameraSsdp, stubs/camera) in the other namespace at 10.231.0.2.
 */
@RunWith(RobolectricTestRunner.class)
public class UpnpViewActNetnsTest {
	static final String PHONE = "10.231.0.1", CAMERA = "10.231.0.2";
	Process camera;
	String cameraMac;
	UpnpViewAct act;

	@BeforeClass
	public static void onlyInThePhonesNamespace() throws Exception {
		// Collects every non-loopback IPv4 address of this host. Exactly the phone's one address
		// must be present, or every test here fails with the message.
		ArrayList<String> own = new ArrayList<String>();
		for (NetworkInterface nif : Collections.list(NetworkInterface.getNetworkInterfaces()))
			for (InetAddress a : Collections.list(nif.getInetAddresses()))
				if (a instanceof Inet4Address && !a.isLoopbackAddress())
					own.add(a.getHostAddress());
		assertEquals("not inside .ci/netns's bbc-phone", Collections.singletonList(PHONE), own);
	}

	void cameraOn() throws Exception {
		// ip netns exec runs the responder in the bbc-cam namespace. It uses this JVM's java and
		// the compiled test classes, with the camera's address, port 8080 and the data folder as
		// arguments.
		camera = new ProcessBuilder("ip", "netns", "exec", "bbc-cam", System.getProperty("java.home") + "/bin/java",
				"-cp", "target/test-classes", "standin.CameraSsdp", CAMERA, "8080", "stubs/camera")
				.redirectErrorStream(true).start();
		// Blocks until the responder prints its first line. Errors share the stream, and a process
		// that exits silently makes readLine return null. The MAC is the text after " MAC ".
		String ready = new BufferedReader(new InputStreamReader(camera.getInputStream())).readLine();
		cameraMac = ready.replaceAll(".* MAC ", "");
	}

	@After
	public void cameraOff() throws Exception {
		if (act != null)
			act.finish();
		if (camera != null) {
			// Waiting after destroy lets the process end before the next test starts its own.
			camera.destroy();
			camera.waitFor();
		}
	}

	ListView list() {
		return (ListView) act.findViewById(R.id.upnp_device_list);
	}

	void cameraListed() throws InterruptedException {
		// Row 0 shows "(Not Found)" until a camera answers. Then it shows the camera's MAC
		// followed by its model in parentheses.
		waitFor(() -> !"(Not Found)".equals(list().getItemAtPosition(0)));
		assertEquals(cameraMac + " (750LW)", list().getItemAtPosition(0));
	}

	@Test
	public void listsThePhonesAddresses() {
		act = Robolectric.setupActivity(UpnpViewAct.class);
		RadioGroup group = (RadioGroup) act.findViewById(R.id.tethering_ip_radio_group);
		// There is one radio button per own address, so exactly one here, showing PHONE.
		assertEquals(1, group.getChildCount());
		RadioButton address = (RadioButton) group.getChildAt(0);
		assertEquals(PHONE, address.getText());
		View screen = (View) group.getParent();
		// The background comes from the screen, or else from the window. getCurrent picks the
		// drawable for the current state, and its color must differ from the text color so the
		// address can be read.
		Drawable behind = (screen.getBackground() != null ? screen.getBackground() : act.getWindow().getDecorView().getBackground()).getCurrent();
		assertNotEquals("the address reads on the screen's background", ((ColorDrawable) behind).getColor(), address.getCurrentTextColor());
	}

	@Test
	public void searchesFromTheChosenAddress() throws Exception {
		act = Robolectric.setupActivity(UpnpViewAct.class);
		// The camera starts after the activity, so only the click on the address can find it.
		cameraOn();
		((RadioGroup) act.findViewById(R.id.tethering_ip_radio_group)).getChildAt(0).performClick();
		cameraListed();
	}

	@Test
	public void refreshSearchesAgain() throws Exception {
		act = Robolectric.setupActivity(UpnpViewAct.class);
		cameraOn();
		act.findViewById(R.id.upnp_refresh_button).performClick();
		cameraListed();
		// The refresh button is enabled again once the search has listed the camera.
		assertTrue(act.findViewById(R.id.upnp_refresh_button).isEnabled());
	}

	@Test
	public void tapOnFoundCameraAnswersItsAddress() throws Exception {
		// The camera starts before the activity, so the first search finds it. Tapping the row
		// sets RESULT_UPNP_SEARCH_FILE_OK with the camera's address and port 8080.
		cameraOn();
		act = Robolectric.setupActivity(UpnpViewAct.class);
		cameraListed();
		list().performItemClick(list().getAdapter().getView(0, null, list()), 0, 0);
		assertEquals(UpnpViewAct.RESULT_UPNP_SEARCH_FILE_OK, shadowOf(act).getResultCode());
		assertEquals(CAMERA, shadowOf(act).getResultIntent().getStringExtra("upnp_ip"));
		assertEquals(8080, shadowOf(act).getResultIntent().getIntExtra("upnp_port", 0));
	}

	@Test
	public void notFoundShowsConnectionFail() throws Exception {
		act = Robolectric.setupActivity(UpnpViewAct.class);
		// With no camera running, tapping the "(Not Found)" row shows the connection failure
		// dialog.
		list().performItemClick(list().getAdapter().getView(0, null, list()), 0, 0);
		dialogSaying(act.getString(R.string.connection_fail));
	}
}
