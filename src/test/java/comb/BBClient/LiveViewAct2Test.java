package comb.BBClient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import comb.commu.CommuConnector;
import comb.commu.CommuManager;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import standin.CameraStandIn;

@RunWith(RobolectricTestRunner.class)
public class LiveViewAct2Test {
	private CameraStandIn camera;
	/**
	 * Every screen started, so tearDown can finish each one even when a test fails partway.
	 */
	private final List<LiveViewAct2> started = new ArrayList<LiveViewAct2>();

	@Before
	public void setUp() throws Exception {
		camera = new CameraStandIn("127.0.0.2", CommuConnector.COMMU_PORT, 80, new File("stubs/camera")).start();
	}

	@After
	public void tearDown() throws Exception {
		for (LiveViewAct2 act : started)
			act.finish(); // closes its stream
		// The login flag is static and would otherwise carry into later tests.
		glob_application.mIsAuthRequired = false;
		glob_application.getAmbaManager().close();
		camera.stop();
	}

	private LiveViewAct2 start(int port, boolean dual, String model) {
		// The screen is named by package and class, so the intent targets the app's own component.
		Intent i = new Intent(Intent.ACTION_MAIN).setClassName("comb.BBClient", LiveViewAct2.class.getName());
		i.putExtra("upnp_ip", "127.0.0.2");
		i.putExtra("upnp_port", port);
		i.putExtra("auth_id", "admin");
		i.putExtra("auth_password", "secret");
		i.putExtra("dual_channel", dual);
		i.putExtra("fw_model_name", model);
		i.putExtra("fw_ver_name", "1.000");
		i.putExtra("fw_conf_name", "1.060");
		started.add(Robolectric.buildActivity(LiveViewAct2.class, i).setup().get());
		return started.get(started.size() - 1);
	}

	/**
	 * Checks up to 100 times, 50 ms apart, about five seconds, and then asserts, so a timeout
	 * fails on the last check.
	 */
	private static void waitFor(Callable<Boolean> done) throws Exception {
		for (int i = 0; i < 100 && !done.call(); i++)
			Thread.sleep(50);
		assertTrue(done.call());
	}

	/**
	 * The bitmap the surface view is drawing, read from its private field.
	 */
	private static Bitmap frame(LiveViewAct2 act) {
		return ReflectionHelpers.getField(act.findViewById(R.id.live_surface_view), "mBitmap");
	}

	/**
	 * 0 until the first raw frame has been decoded.
	 */
	private static int rawWidth(LiveViewAct2 act) {
		Bitmap raw = ReflectionHelpers.getField(act, "mRaw_bitmap");
		return raw == null ? 0 : raw.getWidth();
	}

	/**
	 * Dialogs are shown from work posted to the main looper, so each check runs that looper first.
	 */
	private static AlertDialog dialog() throws Exception {
		waitFor(() -> {
			ShadowLooper.idleMainLooper();
			return ShadowAlertDialog.getLatestAlertDialog() != null;
		});
		return (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
	}

	private static void tap(View v) {
		// A single ACTION_DOWN at (1, 1), with no matching up event.
		v.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, 1, 1, 0));
	}

	@Test
	public void showsTheFrontChannelFrameAfterFrameWithTheLogin() throws Exception {
		camera.setLogin("admin:secret");
		glob_application.mIsAuthRequired = true;
		final LiveViewAct2 act = start(80, false, "600GW");
		waitFor(() -> frame(act) != null);
		final Bitmap first = frame(act);
		// The first shown frame is 512 wide, while the raw frame behind it is 640 (checked below).
		assertEquals(512, first.getWidth());
		// A different bitmap object means a later frame was drawn, so frames keep coming.
		waitFor(() -> frame(act) != first);
		assertEquals(640, rawWidth(act));
	}

	@Test
	public void tapShowsTheSwitchOnDualCameraAndTheSwitchGoesToTheRear() throws Exception {
		LiveViewAct2 single = start(80, false, "600GW");
		View button = single.findViewById(R.id.live_view_shift_imagebutton);
		tap(single.findViewById(R.id.live_surface_view));
		// On a single-channel camera a tap does not show the channel switch.
		assertEquals(View.INVISIBLE, button.getVisibility());
		single.finish();

		final LiveViewAct2 act = start(80, true, "650GW");
		button = act.findViewById(R.id.live_view_shift_imagebutton);
		View surface = act.findViewById(R.id.live_surface_view);
		tap(surface);
		tap(surface);
		// After two taps on the dual-channel camera the switch is still hidden; the third tap
		// shows it.
		assertEquals(View.INVISIBLE, button.getVisibility());
		tap(surface);
		assertEquals(View.VISIBLE, button.getVisibility());
		// Front-channel frames are 640 wide; after the switch the raw frames are 320 wide.
		waitFor(() -> rawWidth(act) == 640);
		button.performClick();
		waitFor(() -> rawWidth(act) == 320);
		// The switch reconnects in mConnectAsyncTask; the channel flag is checked only after that
		// task has finished.
		waitFor(() -> {
			ShadowLooper.idleMainLooper();
			return ((AsyncTask<?, ?, ?>) ReflectionHelpers.getField(act, "mConnectAsyncTask")).getStatus() == AsyncTask.Status.FINISHED;
		});
		assertFalse((Boolean) ReflectionHelpers.getField(act, "mFrontChannel"));
	}

	@Test
	public void backAnswersOk() {
		LiveViewAct2 act = start(80, false, "600GW");
		// Back finishes the screen with RESULT_OK rather than a cancel.
		act.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(act.isFinishing());
		assertEquals(LiveViewAct2.RESULT_OK, shadowOf(act).getResultCode());
	}

	@Test
	public void wrongAddressEndsWithCannotFindTheCamera() throws Exception {
		// Nothing listens on port 81, so connecting fails and the screen reports it cannot find
		// the camera.
		LiveViewAct2 act = start(81, false, "600GW");
		AlertDialog alert = dialog();
		assertEquals(act.getString(R.string.cannot_find_live_camera), shadowOf(alert).getMessage().toString());
		alert.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		assertEquals(LiveViewAct2.RESULT_CONNECTION_ERROR, shadowOf(act).getResultCode());
	}

	/** A camera that answers one stream and closes it after what it sent. */
	private static int serveOnce(final String stream) throws Exception {
		// Port 0 takes any free port, with a backlog of one, on the same address as the camera.
		final ServerSocket server = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.2"));
		new Thread(() -> {
			// The server and the single accepted socket are both closed when the try block ends,
			// so the stream ends after what was sent.
			try (ServerSocket ss = server; Socket s = ss.accept()) {
				BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream()));
				// Skips the request headers up to the blank line that ends them.
				while (!in.readLine().isEmpty())
					;
				// An HTTP 200 answer, a part boundary --f, and one part announced as 100 bytes,
				// followed by the given stream.
				s.getOutputStream().write(("HTTP/1.0 200 OK\r\n\r\n--f\r\nContent-Length: 100\r\n\r\n" + stream)
						.getBytes("ISO-8859-1"));
			} catch (Exception e) {
			}
		}).start();
		return server.getLocalPort();
	}

	@Test
	public void streamThatClosesKeepsTheViewButABrokenOneEndsWithConnectionError() throws Exception {
		// The stream holds all 100 announced bytes and then ends; after the reading thread stops,
		// no dialog appears and the screen stays open.
		LiveViewAct2 act = start(serveOnce(new String(new char[100]) + "\r\n"), false, "600GW");
		((Thread) ReflectionHelpers.getField(act, "mJpegThread")).join(5000);
		ShadowLooper.idleMainLooper();
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		assertFalse(act.isFinishing());

		// Only 3 of the 100 announced bytes arrive, so the screen shows the connection-failed
		// dialog and ends with a connection error.
		act = start(serveOnce("cut"), false, "600GW");
		AlertDialog alert = dialog();
		assertEquals(act.getString(R.string.network_connection_failed), shadowOf(alert).getMessage().toString());
		alert.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		assertEquals(LiveViewAct2.RESULT_CONNECTION_ERROR, shadowOf(act).getResultCode());
	}

	@Test
	public void cameraEnteringSettingEndsTheLiveView() throws Exception {
		LiveViewAct2 act = start(80, false, "750LW");
		CommuManager commu = glob_application.getAmbaManager();
		assertEquals(0, commu.open("127.0.0.2", null));
		// Puts the camera into setting mode through a separate command connection; 1 is what
		// enterSetting returns here.
		assertEquals(1, commu.enterSetting(true));
		commu.close();
		// A new connection is opened after the close, and the screen then shows the dialog pressed
		// below.
		assertEquals(0, commu.open("127.0.0.2", null));
		dialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		assertTrue(act.isFinishing());
		// Pressing this dialog finishes the screen without setting a result, so the code stays
		// RESULT_CANCELED.
		assertEquals("no result, unlike the error dialogs", Activity.RESULT_CANCELED, shadowOf(act).getResultCode());
	}
}
