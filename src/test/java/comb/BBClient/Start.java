/*
 * Runs the app's launcher Activity against a local camera server and vendor server, and prints
 * what the screen shows. main sets the hosts file and the camera's address property, then runs the
 * start test with JUnitCore and exits 0 or 1. The test copies stubs/camera to a temporary folder,
 * starts CameraStandIn and VendorStandIn, and fakes a finished Wi-Fi connection to the camera. It
 * then builds the launcher Activity, lets it work for about 3 s, and prints the visible texts and
 * any open alert dialogs. Finally it draws the screen into target/home.png and stops both servers
 * in finally.
 */
package comb.BBClient;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.wifi.SupplicantState;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import comb.commu.CommuConnector;

import java.io.File;
import java.io.FileOutputStream;
import java.net.InetAddress;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.stream.Stream;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowWifiInfo;

import standin.CameraStandIn;
import standin.VendorStandIn;

/**
 * Starts the program as its host does (the host's part only): the camera stand-in on a copy of
 * stubs/camera and the vendor stand-in, the phone on the camera's Wi-Fi, the camera's address
 * setting pointing at the camera stand-in, then the launcher Activity that the manifest names. It
 * prints what the screen shows and writes a picture of it to target/home.png. Run: see README.md.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {
	/**
	 * The camera's address; the phone's own address is derived from it, and CAMERA_MAC becomes the
	 * Wi-Fi BSSID.
	 */
	static final String CAMERA = "127.0.0.50", CAMERA_MAC = "00:25:42:00:00:50";

	public static void main(String[] args) {
		System.setProperty("jdk.net.hosts.file", "stubs/hosts"); // the vendor's names: its stand-in
		// These properties must be set before JUnitCore starts Robolectric, so the run picks them
		// up.
		System.setProperty(WifiAccessHelper.AP_STATIC_IP_PROPERTY, CAMERA);
		System.setProperty("robolectric.usePreinstrumentedJars", "false");
		Result result = JUnitCore.runClasses(Start.class);
		result.getFailures().forEach(f -> System.err.println(f.getTrace()));
		// The exit status reports whether the start test passed.
		System.exit(result.wasSuccessful() ? 0 : 1);
	}

	@Test
	public void start() throws Exception {
		Path data = Paths.get("stubs/camera"), copy = Files.createTempDirectory("camera"); // Save and format change it
		try (Stream<Path> files = Files.walk(data)) {
			// Files.walk lists each folder before its contents, so each folder is created in the
			// copy before its files; the root maps onto the existing temporary folder.
			for (Path p : (Iterable<Path>) files::iterator)
				Files.copy(p, copy.resolve(data.relativize(p).toString()), StandardCopyOption.REPLACE_EXISTING);
		}
		// The camera server listens on the app's CommuConnector port and on port 80, and works on
		// the copy.
		CameraStandIn camera = new CameraStandIn(CAMERA, CommuConnector.COMMU_PORT, 80, copy.toFile()).start();
		VendorStandIn vendor = new VendorStandIn(VendorStandIn.ADDRESS, 80, new File("stubs/vendor")).start();
		try {
			Context app = RuntimeEnvironment.getApplication();
			WifiInfo info = ShadowWifiInfo.newInstance();
			shadowOf(info).setSSID("Camera");
			shadowOf(info).setBSSID(CAMERA_MAC);
			// The phone gets address .2 on the camera's subnet, for example 127.0.0.2.
			shadowOf(info).setInetAddress(InetAddress.getByName(CAMERA.substring(0, CAMERA.lastIndexOf('.') + 1) + "2"));
			// A COMPLETED supplicant state makes the link look fully connected.
			shadowOf(info).setSupplicantState(SupplicantState.COMPLETED);
			shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(info);

			// The launcher is whatever Activity the package's launch Intent names.
			Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
			Class<? extends Activity> home = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
			Activity act = Robolectric.buildActivity(home, launch).setup().get();
			// The main looper is idled every 100 ms so that results posted by the background work
			// get handled.
			for (int i = 0; i < 30; i++) { // the start's background work, 3 s
				Thread.sleep(100);
				ShadowLooper.idleMainLooper();
			}
			View screen = act.getWindow().getDecorView();
			print(screen);
			// Only dialogs still showing and built as AlertDialog are printed, with their
			// messages.
			for (Dialog d : ShadowDialog.getShownDialogs())
				if (d.isShowing() && d instanceof AlertDialog)
					System.out.println("[dialog] " + shadowOf((AlertDialog) d).getMessage());

			// Native graphics mode lets the decor view really draw into the bitmap.
			Bitmap picture = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
			screen.draw(new Canvas(picture));
			try (FileOutputStream out = new FileOutputStream("target/home.png")) {
				picture.compress(Bitmap.CompressFormat.PNG, 100, out);
			}
			System.out.println("picture: target/home.png");
			// The Activity is finished before the servers are stopped in finally.
			act.finish();
		} finally {
			camera.stop();
			vendor.stop();
		}
	}

	static void print(View v) {
		// A view that is not visible is skipped together with all its children.
		if (v.getVisibility() != View.VISIBLE)
			return;
		if (v instanceof TextView && ((TextView) v).getText().length() > 0)
			System.out.println("[" + v.getClass().getSimpleName() + "] " + ((TextView) v).getText().toString().replace('\n', ' '));
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
				print(((ViewGroup) v).getChildAt(i));
	}
}
