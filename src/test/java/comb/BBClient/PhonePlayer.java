package comb.BBClient;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.ShadowWifiInfo;
import org.robolectric.shadows.util.DataSource;

/**
 * The phone's side of a player run on Robolectric (the host's part): Robolectric's MediaPlayer
 * plays what is registered here, with its length (and a local file's first frame), and the
 * phone's surface, player and Wi-Fi tell the Activity what a phone would.
 */
final class PhonePlayer {
	private static final List<MediaPlayer> sPlayers = new ArrayList<MediaPlayer>();

	/** A recording of durationMs at a URL, or at a path where an empty file is made for it. */
	static String media(String pathOrUrl, int durationMs) throws IOException {
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(pathOrUrl), new ShadowMediaPlayer.MediaInfo(durationMs, 0));
		if (!pathOrUrl.startsWith("http")) {
			new File(pathOrUrl).getParentFile().mkdirs();
			new File(pathOrUrl).createNewFile();
			ShadowMediaMetadataRetriever.addMetadata(pathOrUrl, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, "64");
			ShadowMediaMetadataRetriever.addMetadata(pathOrUrl, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, "48");
			ShadowMediaMetadataRetriever.addMetadata(pathOrUrl, MediaMetadataRetriever.METADATA_KEY_DURATION, "" + durationMs);
			ShadowMediaMetadataRetriever.addFrame(pathOrUrl, durationMs * 500L, Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888));
		}
		return pathOrUrl;
	}

	/** Starts the player with the callers' Intent, gives it its surface, reports the media ready. */
	static <T extends Activity> T start(Class<T> player, Intent intent) {
		sPlayers.clear();
		ShadowMediaPlayer.setCreateListener((mp, shadow) -> sPlayers.add(mp));
		T act = Robolectric.buildActivity(player, intent.setClass(RuntimeEnvironment.getApplication(), player)).setup().get();
		SurfaceView surface = act.findViewById(R.id.unified_surface);
		ShadowSurfaceView.FakeSurfaceHolder holder = Shadow.<ShadowSurfaceView>extract(surface).getFakeSurfaceHolder();
		for (SurfaceHolder.Callback callback : new ArrayList<SurfaceHolder.Callback>(holder.getCallbacks()))
			callback.surfaceCreated(holder);
		idle(100);
		shadowOf(player()).invokePreparedListener();
		((MediaPlayer.OnVideoSizeChangedListener) act).onVideoSizeChanged(player(), 640, 480);
		return act;
	}

	static MediaPlayer player() {
		return sPlayers.get(sPlayers.size() - 1);
	}

	/** The phone's Wi-Fi link at this signal strength (dBm). */
	static void wifi(int rssi) {
		WifiInfo info = ShadowWifiInfo.newInstance();
		Shadow.<ShadowWifiInfo>extract(info).setRssi(rssi);
		WifiManager wifi = (WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE);
		shadowOf(wifi).setConnectionInfo(info);
	}

	static void idle(long ms) {
		ShadowLooper.idleMainLooper(ms, TimeUnit.MILLISECONDS);
	}

	/** Presses the positive button of the dialog on the screen. */
	static void confirmDialog() {
		((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle(10);
	}
}
